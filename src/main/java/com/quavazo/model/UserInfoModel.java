/*
 * Carries a user's profile as it is read from the server's JSON: ProfileBean keeps each JSON key
 * as a field of the same name, and PhotosBean holds one entry of its photos list. Both classes
 * implement Serializable, so a profile and its photos can pass through Java serialisation as one
 * value. Some fields have getters and setters, while others have only getters, so those change
 * only when a whole profile is read in. Getters and setters hand over the stored lists themselves,
 * so a change made through either shows in the profile.
 */
package com.quavazo.model;

import java.io.Serializable;
import java.util.List;

/**
 * Holder of the user bean the server sends as "profile" (same JSON names as the Realm beans
 * RealmUserProfileBean / RealmUserPhotoBean).
 */
public class UserInfoModel {

    /**
     * A user's profile. age is the birthday ("yyyy-MM-dd"); geolocation is [latitude, longitude];
     * iap holds the purchase entries (read as IapBean); verify is the photo-check state
     * {status, choice_url, uploaded_url}; open is false while a like has not been viewed.
     */
    public static class ProfileBean implements Serializable {

        /**
         * Has a getter but no setter, so the id is only ever what deserialisation put there; a
         * profile missing the key reads 0.
         */
        private int user_id;
        private String name;
        private String age;
        private String gender;
        private String email;
        private String telephone;
        private String location;
        /**
         * Read by index, as the class comment gives the order: get(0) is the latitude and get(1)
         * the longitude. The value is null when the key is absent.
         */
        private List<Double> geolocation;
        /**
         * Java serialisation of this profile also writes every element of this list, which is why
         * PhotosBean implements Serializable too.
         */
        private List<PhotosBean> photos;
        /**
         * The elements are typed as Object, so they are whatever the JSON reader produced. When
         * read by Gson, each JSON object arrives as a Map, and the caller converts it before use.
         */
        private List<Object> iap;
        /**
         * A missing key reads false, the same as a user explicitly not marked.
         */
        private boolean scammer;
        private String about;
        private String job;
        private String company;
        private String net_worth;
        private String height;
        private String body_type;
        private String sexuality;
        private String ethnicity;
        private String intensionString;
        private String petsString;
        private String isNewToArea;
        private String willTry;
        private List<String> tags;
        private List<String> movies;
        private List<String> songs;
        private List<String> artists;
        private List<String> travels;
        private List<String> sports;
        /**
         * Typed as Object, so its three keys are not fields here. When read by Gson, a JSON object
         * arrives as a Map and is looked up by key name.
         */
        private Object verify;
        /**
         * A missing key also reads false, so a profile without it counts as an unviewed like.
         */
        private boolean open;

        /**
         * The only way to learn the user's id; it is 0 if the server sent none.
         */
        public int getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the birthday string as stored, not an age in years; a caller wanting years
         * computes them from this date.
         */
        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getGender() {
            return gender;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getTelephone() {
            return telephone;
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

        /**
         * May be null when the key is absent, so callers check before taking the first photo.
         */
        public List<PhotosBean> getPhotos() {
            return photos;
        }

        public List<Object> getIap() {
            return iap;
        }

        public boolean isScammer() {
            return scammer;
        }

        public String getAbout() {
            return about;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getNet_worth() {
            return net_worth;
        }

        public void setNet_worth(String net_worth) {
            this.net_worth = net_worth;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getBody_type() {
            return body_type;
        }

        public void setBody_type(String body_type) {
            this.body_type = body_type;
        }

        public String getSexuality() {
            return sexuality;
        }

        public void setSexuality(String sexuality) {
            this.sexuality = sexuality;
        }

        public String getEthnicity() {
            return ethnicity;
        }

        public void setEthnicity(String ethnicity) {
            this.ethnicity = ethnicity;
        }

        public String getIntensionString() {
            return intensionString;
        }

        public void setIntensionString(String intensionString) {
            this.intensionString = intensionString;
        }

        public String getPetsString() {
            return petsString;
        }

        public void setPetsString(String petsString) {
            this.petsString = petsString;
        }

        public String getIsNewToArea() {
            return isNewToArea;
        }

        public void setIsNewToArea(String isNewToArea) {
            this.isNewToArea = isNewToArea;
        }

        public String getWillTry() {
            return willTry;
        }

        public void setWillTry(String willTry) {
            this.willTry = willTry;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public List<String> getMovies() {
            return movies;
        }

        public void setMovies(List<String> movies) {
            this.movies = movies;
        }

        public List<String> getSongs() {
            return songs;
        }

        public void setSongs(List<String> songs) {
            this.songs = songs;
        }

        public List<String> getArtists() {
            return artists;
        }

        public void setArtists(List<String> artists) {
            this.artists = artists;
        }

        public List<String> getTravels() {
            return travels;
        }

        public void setTravels(List<String> travels) {
            this.travels = travels;
        }

        public List<String> getSports() {
            return sports;
        }

        public void setSports(List<String> sports) {
            this.sports = sports;
        }

        /**
         * Callers cast or convert the result before reading status or either URL from it.
         */
        public Object getVerify() {
            return verify;
        }

        /**
         * True once the like has been viewed. There is no setter, so a changed state arrives only
         * with a freshly read profile.
         */
        public boolean isOpen() {
            return open;
        }

        /** One photo of a profile. */
        public static class PhotosBean implements Serializable {

            /**
             * The photo's address; setUrl_string lets a caller replace it without touching the id
             * fields.
             */
            private String url_string;
            /**
             * Both ids have getters only and read 0 if the server omits them.
             */
            private int resource_id;
            private int user_id;
            /**
             * Write-only: set by setManual and read by nothing in the class, so it leaves only
             * through serialisation.
             */
            private String manual;

            public String getUrl_string() {
                return url_string;
            }

            public void setUrl_string(String url_string) {
                this.url_string = url_string;
            }

            public int getResource_id() {
                return resource_id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setManual(String manual) {
                this.manual = manual;
            }
        }
    }
}
