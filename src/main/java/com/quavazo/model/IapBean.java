package com.quavazo.model;

/**
 * One entry of a profile's "iap" list: a purchase valid until expires_date (server ISO time).
 */
public class IapBean {

    private String expires_date;

    public String getExpires_date() {
        return expires_date;
    }
}
