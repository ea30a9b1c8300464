/*
 * Keeps the app's device-level state in one private SharedPreferences file. This covers account
 * identity, login flags, purchase and boost tokens, counters, search location and per-user
 * email-change records. A single instance is built by getInstance or init from the first Context
 * passed, and every setter writes through one Editor created in the constructor. Each setter has a
 * matching getter on the same key, and getters return a fixed default when the key was never
 * written. Some setters flush with commit, which writes to disk before returning; others use
 * apply, which updates memory at once and writes in the background.
 */
package com.quavazo.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class MyServicePreferences {

    /**
     * Name of the private preferences file; changing it leaves every value saved under the old
     * name unreachable.
     */
    public static final String SHARED_PREFERENCE_NAME = "QuavaZo";

    /**
     * Shared singleton, filled lazily by getInstance or init; it holds the Context it was built
     * with.
     */
    public static MyServicePreferences instance;

    public SharedPreferences pref;
    /**
     * One Editor reused by every setter, so a value put by one method is written by whichever
     * apply or commit runs next.
     */
    public SharedPreferences.Editor editor;

    public Context context;

    /**
     * Opens the file in MODE_PRIVATE and creates the shared Editor; getters read pref directly and
     * see a write as soon as apply or commit has run.
     */
    public MyServicePreferences(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Creates the instance only on the first call; later calls ignore their Context argument. init
     * does the same without returning anything.
     */
    public static final MyServicePreferences getInstance(Context context) {
        if (null == instance) {
            instance = new MyServicePreferences(context);
        }
        return instance;
    }

    public static void init(Context context){
        if (null == instance){
            instance = new MyServicePreferences(context);
        }
    }

    /**
     * Removes every key in the file, including the per-user email keys, and commits before
     * returning.
     */
    public void clearStore() {
        editor.clear();
        editor.commit();
    }

    public void setDeviceId(String deviceId) {
        editor.putString("deviceId", deviceId);
        editor.apply();
    }

    public String getDeviceId() {
        return pref.getString("deviceId", "");
    }

    public String getGcmRegId() {
        return pref.getString("gcmRegId", "");
    }

    /**
     * Integer.MIN_VALUE marks a version never saved, so any real stored version compares greater
     * than it.
     */
    public int getAppVersion() {
        return pref.getInt("appVersion", Integer.MIN_VALUE);
    }

    public void setAppVersion(int appVersion) {
        editor.putInt("appVersion", appVersion);
        editor.apply();
    }

    public void setGcmRegId(String gcmRegId) {
        editor.putString("gcmRegId", gcmRegId);
        // Uses commit rather than apply, so the registration id is on disk by the time this
        // returns.
        editor.commit();
    }

    public String getUserId() {
        return pref.getString("userId", "");
    }

    public void setUserId(String userId) {
        editor.putString("userId", userId);
        editor.apply();
    }

    public String getEmailAddress() {
        return pref.getString("emailAddress", "");
    }

    public void setEmailAddress(String emailAddress) {
        editor.putString("emailAddress", emailAddress);
        editor.commit();
    }


    public String getIMToken() {
        return pref.getString("imToken", "");
    }

    public void setIMToken(String imToken) {
        editor.putString("imToken", imToken);
        editor.apply();
    }

    public String getIMKey() {
        return pref.getString("imKey", "");
    }

    public void setIMKey(String imKey) {
        editor.putString("imKey", imKey);
        editor.apply();
    }

    public boolean getIsLogin() {
        return pref.getBoolean("isLogin", false);
    }

    public void setIsLogin(boolean isLogin) {
        editor.putBoolean("isLogin", isLogin);
        editor.apply();
    }

    public int getLoginType() {
        return pref.getInt("loginType", 100);
    }

    public void setInviteUserId(int inviteUserId) {
        editor.putInt("inviteUserId", inviteUserId);
        editor.apply();
    }

    /**
     * Returns -1 when no inviter id has been saved.
     */
    public int getInviteUserId() {
        return pref.getInt("inviteUserId", -1);
    }

    public boolean IsInviteUser() {
        return pref.getBoolean("isInviteUser", false);
    }

    public void setIsInviteUser(boolean isInviteUser) {
        editor.putBoolean("isInviteUser", isInviteUser);
        editor.commit();
    }

    public void setLoginType(int loginType) {
        editor.putInt("loginType", loginType);
        editor.commit();
    }

    public String getuserToken() {
        return pref.getString("userToken", "");
    }

    public void setUserToken(String userToken) {
        editor.putString("userToken", userToken);
        editor.apply();
    }

    public void setIsRate(boolean isRate) {
        editor.putBoolean("isRate", isRate);
        editor.apply();
    }

    public boolean getIsRate() {
        return pref.getBoolean("isRate", false);
    }


    public void setIsFirstIn(boolean isFirstIn) {
        editor.putBoolean("isFirstIn", isFirstIn);
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install reads as a first launch until setIsFirstIn(false) is
     * stored.
     */
    public boolean isFirstIn() {
        return pref.getBoolean("isFirstIn", true);
    }

    public void setIsRegistered(boolean isRegistered) {
        editor.putBoolean("isRegistered", isRegistered);
        editor.apply();
    }

    public boolean getIsRegistered() {
        return pref.getBoolean("isRegistered", false);
    }

    public void setBoostExpireTime(long boostExpireTime) {
        editor.putLong("boostExpireTime", boostExpireTime);
        // Boost expiry, boost and super-like counters are all committed synchronously; each getter
        // returns 0 when nothing was saved.
        editor.commit();
    }

    public long getBoostExpireTime() {
        return pref.getLong("boostExpireTime", 0);
    }

    public void setSuperLikeCounter(int superLikeCounter) {
        editor.putInt("superLikeCounter", superLikeCounter);
        editor.commit();
    }

    public int getSuperLikeCounter() {
        return pref.getInt("superLikeCounter", 0);
    }


    public void setBoostCounter(int boostCounter) {
        editor.putInt("boostCounter", boostCounter);
        editor.commit();
    }

    public int getBoostCounter() {
        return pref.getInt("boostCounter", 0);
    }


    public void setCreateTime(long createTime) {
        editor.putLong("createTime", createTime);
        editor.commit();
    }

    public long getCreateTime() {
        return pref.getLong("createTime", 0);
    }

    public void setLastBoostPayLoad(String boostPayLoad) {
        editor.putString("boostPayLoad", boostPayLoad);
        editor.commit();
    }

    /**
     * Reads the boostPayLoad key written by setLastBoostPayLoad.
     */
    public String getLastPayLoad() {
        return pref.getString("boostPayLoad", "");
    }

    public void setLastBoostToken(String boostToken) {
        editor.putString("boostToken", boostToken);
        editor.commit();
    }

    public void setLastCallTime(long lastCallTime) {
        editor.putLong("lastCallTime", lastCallTime);
        editor.commit();
    }

    public long getLastCallTime() {
        // When no call time was ever saved, the default is the current time, so the time elapsed
        // since the last call reads as about zero rather than the whole epoch span.
        return pref.getLong("lastCallTime", System.currentTimeMillis());
    }

    public String getLastBoostToken() {
        return pref.getString("boostToken", "");
    }


    public void setLastSuperPayLoad(String superPayLoad) {
        editor.putString("superPayLoad", superPayLoad);
        editor.commit();
    }

    /**
     * Reads the superPayLoad key written by setLastSuperPayLoad.
     */
    public String getLastSuperLoad() {
        return pref.getString("superPayLoad", "");
    }

    public void setLastSuperToken(String superToken) {
        editor.putString("superToken", superToken);
        editor.commit();
    }

    public String getLastSuperToken() {
        return pref.getString("superToken", "");
    }

    public void setOrderId(String orderId) {
        editor.putString("orderId", orderId);
        editor.apply();
    }

    /**
     * Reads the orderId key written by setOrderId.
     */
    public String getOderId() {
        return pref.getString("orderId", "");
    }

    /**
     * Both coordinates are stored as strings and written in a single commit.
     */
    public void setSearchLocation(String latitude, String longitude) {
        editor.putString("latitude", latitude);
        editor.putString("longitude", longitude);
        editor.commit();
    }


    /**
     * Returns latitude then longitude, or a zero-length array when either stored string is empty
     * according to CommonUtils.isEmptyString.
     */
    public Double[] getSearchLocation() {
        String latitude = pref.getString("latitude", "");
        String longitude = pref.getString("longitude", "");
        Double[] location = new Double[0];
        if (CommonUtils.isEmptyString(latitude) || CommonUtils.isEmptyString(longitude)) {
            return location;
        }

        // Example: latitude "31.2" and longitude "121.5" give [31.2, 121.5]; a stored string that
        // is not a number makes Double.valueOf throw NumberFormatException.
        location = new Double[2];
        Double longitudeDouble = Double.valueOf(longitude);
        Double latitudeDouble = Double.valueOf(latitude);
        location[0] = latitudeDouble;
        location[1] = longitudeDouble;
        return location;
    }


    public void setAvatar(String avatar) {
        editor.putString("avatar", avatar);
        editor.apply();
    }

    public String getAvatar() {
        return pref.getString("avatar", "");
    }

    public void setConfirmData(String confirmData) {
        editor.putString("confirmData", confirmData);
        editor.apply();
    }

    public void setGender(String gender) {
        editor.putString("gender", gender);
        editor.apply();
    }

    public String getGender() {
        return pref.getString("gender", "");
    }

    public void setConfirmProduct(String product) {
        editor.putString("product", product);
        editor.apply();
    }

    public void setConfirmBoost(String boost) {
        editor.putString("boost", boost);
        editor.apply();
    }

    public String getConfirmBoost() {
        return pref.getString("boost", "");
    }


    public String getConfirmData() {
        return pref.getString("confirmData", "");
    }

    public String getConfirmProduct() {
        return pref.getString("product", "");
    }

    /**
     * Resets user id, IM token, login flag, user token, invite count and the top-like set; device
     * id, registration id, email address and purchase token are left in place.
     */
    public void logout() {
        setUserId("");
        setIMToken("");
        setIsLogin(false);
        setUserToken("");
        setInviteNumber(0);
        setTopLike(new HashSet<>());
        editor.putStringSet("processedUser", new HashSet<>());
    }

    public void setExpireTimeStamp(long expireTime) {
        editor.putLong("expireTime", expireTime);
        editor.commit();
    }

    public long getExpireTimeStamp() {
        return pref.getLong("expireTime", 0);
    }

    public void setExpireDate(String expireDate) {
        editor.putString("expireDate", expireDate);
        editor.apply();
    }

    public String getExpireDate() {
        return pref.getString("expireDate", "");
    }

    public void setIsScammer(boolean isScammer) {
        editor.putBoolean("isScammer", isScammer);
        editor.apply();
    }

    public boolean isScammer() {
        return pref.getBoolean("isScammer", false);
    }

    public void setUserAge(int age) {
        editor.putInt("age", age);
        editor.apply();
    }

    public int getUserAge() {
        // An age that was never saved reads as 18.
        return pref.getInt("age", 18);
    }

    public void setIsChangeAge(boolean isChangeAge) {
        // The key is spelled isChangAge in both the setter and isChangeAge; changing the spelling
        // in only one place would lose stored values.
        editor.putBoolean("isChangAge", isChangeAge);
        editor.apply();
    }

    public boolean isChangeAge() {
        return pref.getBoolean("isChangAge", false);
    }

    public void setPurchaseToken(String purchaseToken) {
        editor.putString("purchaseToken", purchaseToken);
        editor.apply();
    }

    public String getPurchaseToken() {
        return pref.getString("purchaseToken", "");
    }

    public void setTopUserList(Set<String> topUserList) {
        editor.putStringSet("topList", topUserList);
        editor.apply();
    }

    public void setTopLike(Set<String> topLike) {
        editor.putStringSet("topPick", topLike);
        editor.apply();
    }

    public Set<String> getTopLike() {
        return pref.getStringSet("topPick", new HashSet<>());
    }

    public Set<String> getTopUserList() {
        return pref.getStringSet("topList", new HashSet<>());
    }

    public void setIntervalSecond(long intervalSecond) {
        editor.putLong("intervalSecond", intervalSecond);
        editor.apply();
    }

    public long getIntervalSecond() {
        return pref.getLong("intervalSecond", 43200);
    }

    public void setTimeInterval(long timeInterval) {
        editor.putLong("timeInterval", timeInterval);
        editor.apply();
    }

    public long getTimeInterval() {
        return pref.getLong("timeInterval", 0);
    }

    public void setLikeCount(int likeCount) {
        editor.putInt("likeCount", likeCount);
        editor.apply();
    }

    public int getLikeCount() {
        // Like count defaults to 1, not 0, when unset.
        return pref.getInt("likeCount", 1);
    }

    public void setTopCount(int topCount) {
        editor.putInt("topCount", topCount);
        editor.commit();
    }

    public void setUpdateEmailAddress(String updateEmailAddress) {
        // Email-change keys are prefixed with the current user id, so user "42" writes
        // "42updateEmailAddress" and each account keeps its own record. setUserId must run first,
        // or the value lands under the previous prefix.
        editor.putString(getUserId() + "updateEmailAddress", updateEmailAddress);
        editor.commit();
    }

    public void setUpdateEmailTime(long updateEmailTime) {
        editor.putLong(getUserId() + "updateEmailTime", updateEmailTime);
        editor.commit();
    }

    public long getUpdateEmailTime() {
        return pref.getLong(getUserId() + "updateEmailTime", 0);
    }

    /**
     * Reads any account's record by explicit id, without depending on the stored current user id.
     */
    public long getUpdateEmailTime(String userId) {
        return pref.getLong(userId + "updateEmailTime", 0);
    }

    public void setUpdateEmailStatus(boolean isUpdateEmail) {
        editor.putBoolean(getUserId() + "isUpdateEmail", isUpdateEmail);
        editor.commit();
    }

    /**
     * Reads the same prefixed key that setUpdateEmailAddress wrote for the current user.
     */
    public String getUpDateEmailAddress() {
        return pref.getString(getUserId() + "updateEmailAddress", "");
    }

    public boolean getUpdateEmailStatus() {
        return pref.getBoolean(getUserId() + "isUpdateEmail", false);
    }

    /**
     * Writes all three per-user email keys in one commit; when userId equals getUserId(), the
     * no-argument getters see the new values.
     */
    public void changeUpdateEmailAddress(String userId, boolean status, String address, long updateTime) {
        editor.putBoolean(userId + "isUpdateEmail", status);
        editor.putString(userId + "updateEmailAddress", address);
        editor.putLong(userId + "updateEmailTime", updateTime);
        editor.commit();
    }

    public void setUpdateEmailUserId(String updateEmailUserId) {
        editor.putString("updateEmailUserId", updateEmailUserId);
        editor.commit();
    }

    /**
     * Reads the updateEmailUserId key written by setUpdateEmailUserId.
     */
    public String getUpdateEmailId() {
        return pref.getString("updateEmailUserId", "");
    }

    public int getTopCount() {
        // Top count defaults to 4 when unset.
        return pref.getInt("topCount", 4);
    }

    public int getinviteNumber() {
        return pref.getInt("inviteNumber", 0);
    }

    public void setInviteNumber(int number) {
        editor.putInt("inviteNumber", number);
        editor.commit();
    }

    public void setIsSetPwd(boolean isSetPwd) {
        editor.putBoolean("isSetPwd", isSetPwd);
        editor.apply();
    }

    public boolean isSetPwd() {
        return pref.getBoolean("isSetPwd", false);
    }

    public void setIsUpdateEmailLink(boolean emailLink) {
        editor.putBoolean("isUpdateEmailLink", emailLink);
        editor.commit();
    }

    public boolean IsUpdateEmailLink() {
        return pref.getBoolean("isUpdateEmailLink", false);
    }

    public void setIsAcceptVideoCall(boolean isAcceptVideoCall) {
        editor.putBoolean("isAcceptVideoCall", isAcceptVideoCall);
        editor.commit();
    }

    public boolean isAcceptVideoCall() {
        // Video calls count as accepted until this is explicitly set to false.
        return pref.getBoolean("isAcceptVideoCall", true);
    }

    public void setCallCount(int callCount) {
        editor.putInt("callCount", callCount);
        editor.commit();
    }

    public int getCallCount() {
        return pref.getInt("callCount", 0);
    }

    /**
     * Read, increment, write: a stored 2 becomes 3 and 3 is returned, while with nothing stored
     * the count starts at 0 and 1 is returned. Committed so the next getCallCount sees it.
     */
    public int addCallCount() {
        int count = getCallCount();
        count ++;
        editor.putInt("callCount", count);
        editor.commit();
        return count;
    }

    public void setIsMatchChange(boolean isMatchChange) {
        editor.putBoolean("isMatchChange", isMatchChange);
        editor.commit();
    }

    public boolean getIsMatchChange() {
        return pref.getBoolean("isMatchChange", false);
    }


    public boolean isSuperLikeConsume() {
        // Defaults to true when unset, as isBoostConsume and isConfirmOrder also do.
        return pref.getBoolean("isSuperLikeConsume", true);
    }


    public void setIsSuperLikeConsume(boolean isSuperLikeConsume) {
        editor.putBoolean("isSuperLikeConsume", isSuperLikeConsume);
        editor.commit();
    }


    public void setIsBoostConsume(boolean isBoostConsume) {
        editor.putBoolean("isBoostConsume", isBoostConsume);
        editor.commit();
    }

    public boolean isBoostConsume() {
        return pref.getBoolean("isBoostConsume", true);
    }

    public boolean isConfirmOrder() {
        return pref.getBoolean("isConfirmOrder", true);
    }


    public void setConfirmOrder(boolean confirmOrder) {
        editor.putBoolean("isConfirmOrder", confirmOrder);
        editor.apply();
    }

    public void setLinkEmailAddress(String linkEmailAddress) {
        editor.putString("linkEmailAddress", linkEmailAddress);
        editor.commit();
    }

    public String getLinkEmailAddress() {
        return pref.getString("linkEmailAddress", "");
    }


    public boolean getPayStatus() {
        return pref.getBoolean("payStatus", false);
    }


    public void setPayStatus(boolean payStatus) {
        editor.putBoolean("payStatus", payStatus);
        editor.commit();
    }

    public void setLastLocationName(String location) {
        editor.putString("lastLocation", location);
        editor.commit();
    }

    public String getLastLocationName() {
        return pref.getString("lastLocation", "");
    }

    public void setIsShowChatRoom(boolean isShowChatRoom) {
        editor.putBoolean("isShowChatRoom", isShowChatRoom);
        editor.apply();
    }

    public boolean isShowChatRoom() {
        return pref.getBoolean("isShowChatRoom", true);
    }

    public void saveChatroomProcessedUser(int userId) {
        // copy: the set returned by SharedPreferences must not be modified in place
        Set<String> processedUsers = new HashSet<>(pref.getStringSet("processedUser", new HashSet<>()));
        // The id is stored as its decimal string, so 1234 becomes "1234", and membership checks
        // against getChatroomProcessedUser must use the same form.
        processedUsers.add(String.valueOf(userId));
        editor.putStringSet("processedUser", processedUsers);
        editor.commit();
    }

    public void setChatroomProcessedUser(Set<String> processedUsers) {
        editor.putStringSet("processedUser", processedUsers);
        editor.commit();
    }

    /**
     * Holds the ids as decimal strings written by saveChatroomProcessedUser or
     * setChatroomProcessedUser; a new empty set is returned when none were saved.
     */
    public Set<String> getChatroomProcessedUser() {
        return pref.getStringSet("processedUser", new HashSet<>());
    }

}
