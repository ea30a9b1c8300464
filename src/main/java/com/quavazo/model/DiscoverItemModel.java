package com.quavazo.model;

/**
 * One app of the discover list ({title, name, avatar, logo, detail, home}).
 */
public class DiscoverItemModel {

    private String title;
    private String name;
    private String avatar;
    private String logo;
    private String detail;
    private String home;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLogo() {
        return logo;
    }

    public String getDetail() {
        return detail;
    }

    public String getHome() {
        return home;
    }
}
