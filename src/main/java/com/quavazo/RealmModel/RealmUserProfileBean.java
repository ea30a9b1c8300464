/*
 * Realm model for a full user profile. It holds contact and personal strings, an int user_id, two
 * boolean flags, and four RealmLists: string tags, Double geolocation values, string iap entries
 * and linked RealmUserPhotoBean photos. Every getter and setter goes through a realmGet$/realmSet$
 * pair, so a proxy subclass that overrides those pairs redirects all access. On a plain instance
 * the pairs read and write the public fields. The list getters widen their result to List, while
 * the list setters still require a RealmList.
 */
package com.quavazo.RealmModel;

import f.a.Ba;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

public class RealmUserProfileBean extends RealmObject implements Ba {
    public String company;
    public String email;
    public String telephone;
    /**
     * Age is a String here, as in RealmIMUserBasicBean, so no numeric range is enforced.
     */
    public String age;
    public String job;
    /**
     * Null on a new unmanaged instance until setTags is called, so getTags can return null.
     */
    public RealmList<String> tags;
    public String about;
    /**
     * A plain flag defaulting to false; nothing in this class reads it.
     */
    public boolean system_blocked;
    public String gender;
    public String name;

    public int user_id;
    public boolean scammer;
    public String location;
    public String facebook_user_id;
    /**
     * A list of Double values whose order is kept as stored; this class does not check how many
     * values there are.
     */
    public RealmList<Double> geolocation;
    public RealmList<String> iap;
    /**
     * Links to RealmUserPhotoBean objects; the photo rows are stored separately and referenced,
     * not embedded.
     */
    public RealmList<RealmUserPhotoBean> photos;

    /**
     * Only a managed proxy subclass gets its Realm context injected; an unmanaged instance keeps
     * values in its fields.
     */
    public RealmUserProfileBean() {
        // set up state when this is a managed proxy instance
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getCompany() {
        return realmGet$company();
    }

    public void setCompany(String company) {
        realmSet$company(company);
    }

    public String getEmail() {
        return realmGet$email();

    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public String getTelephone() {
        return realmGet$telephone();
    }

    public void setTelephone(String telephone) {
        realmSet$telephone(telephone);
    }

    public String getAge() {
        return realmGet$age();
    }

    public void setAge(String age) {
        realmSet$age(age);
    }

    public String getJob() {
        return realmGet$job();
    }

    public void setJob(String job) {
        realmSet$job(job);
    }

    /**
     * The return type is widened to List<String>. On an unmanaged instance this is the field's own
     * RealmList, not a copy, so edits made through it change this profile.
     */
    public List<String> getTags() {
        return realmGet$tags();
    }

    /**
     * Takes a RealmList rather than any List, so callers holding an ArrayList must wrap it before
     * setting.
     */
    public void setTags(RealmList<String> tags) {
        realmSet$tags(tags);
    }

    public String getAbout() {
        return realmGet$about();
    }

    public void setAbout(String about) {
        realmSet$about(about);
    }

    public boolean isSystem_blocked() {
        return realmGet$system_blocked();
    }

    public void setSystem_blocked(boolean system_blocked) {
        realmSet$system_blocked(system_blocked);
    }

    public String getGender() {
        return realmGet$gender();
    }

    public void setGender(String gender) {
        realmSet$gender(gender);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int getUser_id() {
        return realmGet$user_id();
    }

    public void setUser_id(int user_id) {
        realmSet$user_id(user_id);
    }

    public boolean isScammer() {
        return realmGet$scammer();
    }

    public void setScammer(boolean scammer) {
        realmSet$scammer(scammer);
    }

    public String getLocation() {
        return realmGet$location();
    }

    public void setLocation(String location) {
        realmSet$location(location);
    }

    /**
     * Returns the raw RealmList from realmGet$geolocation as List<Double> through an unchecked
     * conversion.
     */
    public List<Double> getGeolocation() {
        return realmGet$geolocation();
    }

    /**
     * Requires a RealmList, like the other list setters.
     */
    public void setGeolocation(RealmList<Double> geolocation) {
        realmSet$geolocation(geolocation);
    }

    public List<String> getIap() {
        return realmGet$iap();
    }

    public void setIap(RealmList<String> iap) {
        realmSet$iap(iap);
    }

    /**
     * The photos are typed as List<RealmUserPhotoBean>; on an unmanaged instance this returns the
     * same list object the field holds.
     */
    public List<RealmUserPhotoBean> getPhotos() {
        return realmGet$photos();
    }

    public void setPhotos(RealmList<RealmUserPhotoBean> photos) {
        realmSet$photos(photos);
    }


    /**
     * Declared after the list accessors, but it delegates through realmGet$facebook_user_id like
     * every other getter.
     */
    public String getFacebook_user_id() {
        return realmGet$facebook_user_id();
    }

    public void setFacebook_user_id(String facebook_user_id) {
        realmSet$facebook_user_id(facebook_user_id);
    }

    @Override
    public String realmGet$company() {
        return company;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$telephone() {
        return telephone;
    }

    @Override
    public String realmGet$age() {
        return age;
    }

    @Override
    public String realmGet$job() {
        return job;
    }

    /**
     * Raw RealmList type; getTags applies the String element type only through an unchecked
     * conversion.
     */
    @Override
    public RealmList realmGet$tags() {
        return tags;
    }

    @Override
    public String realmGet$about() {
        return about;
    }

    @Override
    public boolean realmGet$system_blocked() {
        return system_blocked;
    }

    @Override
    public String realmGet$gender() {
        return gender;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$user_id() {
        return user_id;
    }

    @Override
    public boolean realmGet$scammer() {
        return scammer;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public String realmGet$facebook_user_id() {
        return facebook_user_id;
    }

    /**
     * Raw RealmList type; the Double element type comes only from the field and from
     * getGeolocation's signature.
     */
    @Override
    public RealmList realmGet$geolocation() {
        return geolocation;
    }

    @Override
    public RealmList realmGet$iap() {
        return iap;
    }

    @Override
    public RealmList realmGet$photos() {
        return photos;
    }

    @Override
    public void realmSet$company(String company) {
        this.company = company;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$telephone(String telephone) {
        this.telephone = telephone;
    }

    @Override
    public void realmSet$age(String age) {
        this.age = age;
    }

    @Override
    public void realmSet$job(String job) {
        this.job = job;
    }

    /**
     * Takes a raw RealmList; the element type is fixed only by the typed setTags that calls it.
     */
    @Override
    public void realmSet$tags(RealmList tags) {
        this.tags = tags;
    }

    @Override
    public void realmSet$about(String about) {
        this.about = about;
    }

    @Override
    public void realmSet$system_blocked(boolean system_blocked) {
        this.system_blocked = system_blocked;
    }

    @Override
    public void realmSet$gender(String gender) {
        this.gender = gender;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$user_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public void realmSet$scammer(boolean scammer) {
        this.scammer = scammer;
    }

    @Override
    public void realmSet$location(String location) {
        this.location = location;
    }

    @Override
    public void realmSet$facebook_user_id(String facebook_user_id) {
        this.facebook_user_id = facebook_user_id;
    }

    @Override
    public void realmSet$geolocation(RealmList geolocation) {
        this.geolocation = geolocation;
    }

    @Override
    public void realmSet$iap(RealmList iap) {
        this.iap = iap;
    }

    /**
     * Replaces the whole photo list reference; the previous list object is not cleared or changed.
     */
    @Override
    public void realmSet$photos(RealmList photos) {
        this.photos = photos;
    }
}
