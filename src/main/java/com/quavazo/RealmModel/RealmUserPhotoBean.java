/*
 * Realm model for one photo record. It holds string fields such as content_hash, review_status and
 * url_string, int ids resource_id and user_id, and two boolean flags. It has no primary key and no
 * link field, so it is tied to a user only through RealmUserProfileBean's photos list or by
 * comparing user_id values. Every public accessor delegates to a realmGet$/realmSet$ method that,
 * on an unmanaged instance, only reads or assigns the matching field.
 */
package com.quavazo.RealmModel;

import io.realm.RealmObject;
import io.realm.com_quavazo_RealmModel_RealmUserPhotoBeanRealmProxyInterface;

public class RealmUserPhotoBean extends RealmObject implements com_quavazo_RealmModel_RealmUserPhotoBeanRealmProxyInterface {

    /**
     * Field names are snake_case and the accessors keep them, as in getContent_hash. Realm derives
     * column names from these field names, so renaming a field renames its column.
     */
    public String content_hash;
    /**
     * The getter for this boolean is named isIs_avatar, while its Realm pair keeps the field name,
     * realmGet$is_avatar.
     */
    public boolean is_avatar;
    public String machine;
    public String manual;
    /**
     * An int field defaulting to 0 on a new unmanaged instance, so a stored 0 looks the same as a
     * value that was never set.
     */
    public int resource_id;
    public String review_status;
    public String url_string;
    /**
     * An int like RealmUserInfoBean.user_id and RealmUserProfileBean.user_id, so matching a photo
     * to a user means comparing these values.
     */
    public int user_id;
    /**
     * Defaults to false until setExternal is called.
     */
    public boolean external;

    /**
     * Only a managed proxy subclass gets its Realm context injected; a plain instance keeps its
     * own field values.
     */
    public RealmUserPhotoBean() {
        // set up state when this is a managed proxy instance
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getContent_hash() {
        return realmGet$content_hash();
    }

    public void setContent_hash(String content_hash) {
        realmSet$content_hash(content_hash);
    }

    /**
     * Reads through realmGet$is_avatar, so a proxy override also decides this result.
     */
    public boolean isIs_avatar() {
        return realmGet$is_avatar();
    }

    public void setIs_avatar(boolean is_avatar) {
        realmSet$is_avatar(is_avatar);
    }

    public String getMachine() {
        return realmGet$machine();
    }

    public void setMachine(String machine) {
        realmSet$machine(machine);
    }

    public String getManual() {
        return realmGet$manual();
    }

    public void setManual(String manual) {
        realmSet$manual(manual);
    }

    public int getResource_id() {
        return realmGet$resource_id();
    }

    public void setResource_id(int resource_id) {
        realmSet$resource_id(resource_id);
    }

    public String getReview_status() {
        return realmGet$review_status();
    }

    public void setReview_status(String review_status) {
        realmSet$review_status(review_status);
    }

    public String getUrl_string() {
        return realmGet$url_string();
    }

    public void setUrl_string(String url_string) {
        realmSet$url_string(url_string);
    }

    public int getUser_id() {
        return realmGet$user_id();
    }

    public void setUser_id(int user_id) {
        realmSet$user_id(user_id);
    }

    /**
     * Reads through realmGet$external, like the other getters.
     */
    public boolean isExternal() {
        return realmGet$external();
    }

    public void setExternal(boolean external) {
        realmSet$external(external);
    }

    @Override
    public String realmGet$content_hash() {
        return content_hash;
    }

    @Override
    public boolean realmGet$is_avatar() {
        return is_avatar;
    }

    @Override
    public String realmGet$machine() {
        return machine;
    }

    @Override
    public String realmGet$manual() {
        return manual;
    }

    @Override
    public int realmGet$resource_id() {
        return resource_id;
    }

    @Override
    public String realmGet$review_status() {
        return review_status;
    }

    @Override
    public String realmGet$url_string() {
        return url_string;
    }

    @Override
    public int realmGet$user_id() {
        return user_id;
    }

    @Override
    public boolean realmGet$external() {
        return external;
    }

    /**
     * The setters only assign their field. No value is checked, so null strings and any int are
     * stored as given.
     */
    @Override
    public void realmSet$content_hash(String content_hash) {
        this.content_hash = content_hash;
    }

    @Override
    public void realmSet$is_avatar(boolean is_avatar) {
        this.is_avatar = is_avatar;
    }

    @Override
    public void realmSet$machine(String machine) {
        this.machine = machine;
    }

    @Override
    public void realmSet$manual(String manual) {
        this.manual = manual;
    }

    @Override
    public void realmSet$resource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    @Override
    public void realmSet$review_status(String review_status) {
        this.review_status = review_status;
    }

    @Override
    public void realmSet$url_string(String url_string) {
        this.url_string = url_string;
    }

    @Override
    public void realmSet$user_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public void realmSet$external(boolean external) {
        this.external = external;
    }
}
