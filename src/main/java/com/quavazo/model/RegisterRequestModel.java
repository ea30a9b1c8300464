/*
 * Describes the body of a registration request, which this class only fills and never reads back.
 * Only setters are declared, so the values leave the object through reflection-based
 * serialisation, with each field name used as its JSON key. The nested ProfileBean holds the new
 * user's profile and is attached with setProfile before sending.
 */
package com.quavazo.model;

import java.util.List;

/**
 * Body of /register: the sign-in identity, password, inviter and the new profile.
 */
public class RegisterRequestModel {

    private String email;
    private String facebook_user_id;
    private String google;
    private String telephone;
    private String password;
    /**
     * Being an int, inviter reads 0 when setInviter is never called, so a missing inviter is
     * written as 0 rather than left out.
     */
    private int inviter;
    /**
     * Stays null until setProfile is called, so a request built without it carries no profile at
     * all.
     */
    private ProfileBean profile;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebook_user_id(String facebook_user_id) {
        this.facebook_user_id = facebook_user_id;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setInviter(int inviter) {
        this.inviter = inviter;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public static class ProfileBean {

        private String gender;
        private String age;
        private String location;
        private String name;
        /**
         * Unlike the string fields, this is stored as the list the caller passes, not a copy, so
         * later changes to that list show in the request.
         */
        private List<Double> geolocation;
        private List<String> tags;
        private String email;

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setGeolocation(List<Double> geolocation) {
            this.geolocation = geolocation;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
