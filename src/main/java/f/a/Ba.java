/*
 * Accessor contract for one stored user record. It holds a numeric user id, text profile fields, a
 * list of Double geolocation values, the boolean flags scammer and system_blocked, and lists of
 * RealmUserPhotoBean photos, tag strings and iap strings.
 */
package f.a;

import com.quavazo.RealmModel.RealmUserPhotoBean;

import io.realm.RealmList;

/**
 * Accessors come in realmGet$/realmSet$ pairs, one pair per stored field. Age is kept as a String,
 * and list fields use RealmList.
 */
public interface Ba {

   /**
    * user_id is the only int field; every other scalar is a String or a boolean.
    */
   int realmGet$user_id();

   String realmGet$facebook_user_id();

   String realmGet$email();

   String realmGet$name();

   String realmGet$about();

   String realmGet$job();

   String realmGet$company();

   String realmGet$age();

   String realmGet$gender();

   String realmGet$location();

   /**
    * The interface fixes neither how many values the list holds nor their order.
    */
   RealmList<Double> realmGet$geolocation();

   String realmGet$telephone();

   boolean realmGet$scammer();

   boolean realmGet$system_blocked();

   RealmList<RealmUserPhotoBean> realmGet$photos();

   RealmList<String> realmGet$tags();

   RealmList<String> realmGet$iap();

   void realmSet$user_id(int value);

   void realmSet$facebook_user_id(String value);

   void realmSet$email(String value);

   void realmSet$name(String value);

   void realmSet$about(String value);

   void realmSet$job(String value);

   void realmSet$company(String value);

   void realmSet$age(String value);

   void realmSet$gender(String value);

   void realmSet$location(String value);

   void realmSet$geolocation(RealmList<Double> value);

   void realmSet$telephone(String value);

   void realmSet$scammer(boolean value);

   void realmSet$system_blocked(boolean value);

   void realmSet$photos(RealmList<RealmUserPhotoBean> value);

   void realmSet$tags(RealmList<String> value);

   void realmSet$iap(RealmList<String> value);
}
