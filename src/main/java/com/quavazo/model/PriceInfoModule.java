/*
 * Plain holder for one price row, filled through setters and read through getters. Every price
 * field is kept as display text, not as a number.
 */
package com.quavazo.model;

/**
 * One price row of a payment pop-up.
 */
public class PriceInfoModule {

    private String period;
    private String perPrice;
    private String discount;
    private String totalPrice;
    /**
     * Product id the row stands for, kept apart from the text that is shown.
     */
    private String skuId;
    /**
     * False until setPopular(true) is called.
     */
    private boolean popular;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPerPrice() {
        return perPrice;
    }

    public void setPerPrice(String perPrice) {
        this.perPrice = perPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public boolean isPopular() {
        return popular;
    }

    public void setPopular(boolean popular) {
        this.popular = popular;
    }
}
