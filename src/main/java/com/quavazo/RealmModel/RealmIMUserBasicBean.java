/*
 * Realm model for basic user data: name, age, gender and a photo Uri, all stored as strings and
 * keyed by userId. Each public getter and setter calls the realmGet$/realmSet$ pair for its field
 * instead of touching the field. A proxy subclass that overrides those pairs therefore redirects
 * every access, while a plain instance just reads and writes the public fields.
 */
package com.quavazo.RealmModel;

import io.realm.RealmObject;
import io.realm.com_quavazo_RealmModel_RealmIMUserBasicBeanRealmProxyInterface;

import io.realm.annotations.PrimaryKey;

public class RealmIMUserBasicBean extends RealmObject implements com_quavazo_RealmModel_RealmIMUserBasicBeanRealmProxyInterface {
    public String name;
    /**
     * Age is kept as a String, not a number, so no numeric range is enforced.
     */
    public String age;
    public String gender;
    public String photoUri;
    /**
     * Primary key, so each stored row is identified by userId and no two rows can share one.
     */
    @PrimaryKey
    public String userId;

    /**
     * The context is injected only when the instance is a managed proxy; an unmanaged object built
     * with new keeps plain field values.
     */
    public RealmIMUserBasicBean() {
        // set up state when this is a managed proxy instance
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getAge() {
        return realmGet$age();
    }

    public void setAge(String age) {
        realmSet$age(age);
    }

    public String getGender() {
        return realmGet$gender();
    }

    public void setGender(String gender) {
        realmSet$gender(gender);
    }

    public String getPhotoUri() {
        return realmGet$photoUri();
    }

    public void setPhotoUri(String photoUri) {
        realmSet$photoUri(photoUri);
    }

    /**
     * Goes through realmGet$userId like the other getters, so a proxy override also applies to the
     * key.
     */
    public String getUserId() {
        return  realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }


    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$age() {
        return age;
    }

    @Override
    public String realmGet$gender() {
        return gender;
    }

    @Override
    public String realmGet$photoUri() {
        return photoUri;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$age(String age) {
        this.age = age;
    }

    @Override
    public void realmSet$gender(String gender) {
        this.gender = gender;
    }

    /**
     * Only assigns the field; null and any string are accepted as they are.
     */
    @Override
    public void realmSet$photoUri(String photoUri) {
        this.photoUri = photoUri;

    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;

    }
}
