/*
 * Mirrors the server's settings object one field per JSON key, and is Serializable so a whole
 * settings object can travel as one value. The search filters and notification switches have both
 * getters and setters, so a screen can edit them and send the object back. The counters,
 * timestamps and password flag have getters only, so only a freshly read object changes them.
 */
package com.quavazo.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's search and notification settings, as the server's "settings" object. age is
 * [min, max]; geolocation is [latitude, longitude]; times are epoch seconds.
 */
public class UserSettingsModel implements Serializable {

    private List<String> gender;
    /**
     * Read as get(0) for the lower and get(1) for the upper bound. A missing key leaves the field
     * null rather than an empty list.
     */
    private List<Integer> age;
    /**
     * Held as text, so a caller parses it before doing arithmetic.
     */
    private String distance;
    private String location;
    private List<Double> geolocation;
    private String filter_by;
    private boolean notification;
    private boolean like_notification;
    private boolean match_notification;
    private boolean accept_video_call;
    /**
     * A flag, not the password text. With no setter, only the server's value sets it, and a
     * missing key reads false.
     */
    private boolean password;
    /**
     * These four counters read 0 when absent, so a missing count and a real zero look the same.
     */
    private int superlikes;
    private int boost_counter;
    private int invites;
    private int total_call;
    /**
     * Seconds, not milliseconds, so a check against the clock divides first: a value of
     * 1,700,000,000 is still ahead while System.currentTimeMillis() / 1000 is below 1,700,000,000.
     */
    private long boost_expires_at;
    private long last_call_time;
    /**
     * A missing creation time reads 0, the epoch itself, rather than null.
     */
    private long created_at;

    public List<String> getGender() {
        return gender;
    }

    public void setGender(List<String> gender) {
        this.gender = gender;
    }

    public List<Integer> getAge() {
        return age;
    }

    public void setAge(List<Integer> age) {
        this.age = age;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<Double> getGeolocation() {
        return geolocation;
    }

    public void setGeolocation(List<Double> geolocation) {
        this.geolocation = geolocation;
    }

    public String getFilter_by() {
        return filter_by;
    }

    public void setFilter_by(String filter_by) {
        this.filter_by = filter_by;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public boolean isLike_notification() {
        return like_notification;
    }

    public void setLike_notification(boolean like_notification) {
        this.like_notification = like_notification;
    }

    public boolean isMatch_notification() {
        return match_notification;
    }

    public void setMatch_notification(boolean match_notification) {
        this.match_notification = match_notification;
    }

    public boolean isAccept_video_call() {
        return accept_video_call;
    }

    public void setAccept_video_call(boolean accept_video_call) {
        this.accept_video_call = accept_video_call;
    }

    public boolean isPassword() {
        return password;
    }

    public int getSuperlikes() {
        return superlikes;
    }

    public int getBoost_counter() {
        return boost_counter;
    }

    public int getInvites() {
        return invites;
    }

    public int getTotal_call() {
        return total_call;
    }

    public long getBoost_expires_at() {
        return boost_expires_at;
    }

    public long getLast_call_time() {
        return last_call_time;
    }

    public long getCreated_at() {
        return created_at;
    }
}
