/*
 * Holds app-wide constants: integer list and request codes, string keys for stored or passed
 * values, time spans, URL and message templates, broadcast action names and fixed labels. Nothing
 * here computes. Each constant matters only where a writer and a reader use the same one, so
 * changing a string's text changes what every matching reader looks up.
 */
package com.quavazo.common;

public class AppConsts {

    /**
     * These are three distinct codes, 1 to 3, so one int can say which of the three lists is
     * meant. A switch on them needs the values to stay unique.
     */
    public static final int TYPE_MY_LIKES = 1;
    public static final int TYPE_MATCHES = 2;
    public static final int TYPE_LIKE_ME = 3;

    public static final int LOGIN_PHONE = 100;
    public static final int LOGIN_EMAIL = 101;
    public static final int TAKE_PICTURE = 100;
    public static final int ADD_IMAGE = 10002;

    /**
     * A value stored under one of these keys must be read back with the same text. Changing a
     * key's string breaks readers that still look up the old text.
     */
    public static final String DATA_KEY_USER_ID = "userId";
    public static final String DATA_KEY_IS_SHOW_SNAKEBAR = "showSnakebar";
    public static final String DATA_KEY_SNAKEBAR_CONTENT = "snakebarContent";
    public static final String DATA_KEY_USER_TAGS = "userTags";
    public static final String DATA_KEY_USER_PHOTO = "userPhoto";
    public static final String DATA_KEY_FIRST_USER_PHOTO = "firstUserPhoto";
    public static final String DATA_KEY_USER_NAME = "userName";
    public static final String DATA_KEY_USER_PROFILE = "user_profile";
    public static final String DATA_KEY_IS_VIP = "isVip";
    public static final String DATA_KEY_PHONE_NUMBER = "phoneNumber";
    public static final String DATA_KEY_IS_VERIFY_PHONE = "isVerifyPhone";
    public static final String DATA_KEY_IS_VERIFY_CODE = "isVerifyCode";
    public static final String DATA_KEY_IS_FROM_LOGIN = "isFromLogin";
    public static final String DATA_KEY_EMAIl = "email";
    public static final String DATA_KEY_GOOGLE = "google";
    public static final String DATA_KEY_FACE_BOOK_ID = "facebook_user_id";
    public static final String DATA_KEY_TOKEN = "token";
    public static final String DATA_KEY_COUNTRY_CODE = "countryCode";
    public static final String DATA_KEY_IMAGE_LIST = "imageList";
    public static final String DATA_KEY_EMAIL_ADDRESS = "emailAddress";
    public static final String DATA_KEY_TELEPHONE = "telephone";
    public static final String DATA_KEY_POSITION = "position";
    public static final String DATA_KEY_TAB_POSITION = "tabPosition";
    public static final String DATA_KEY_TYPE = "type";
    public static final String DATA_KEY_LOGIN_TYPE = "loginType";
    public static final String DATA_KEY_IS_FROM_CHATROOM = "fromChatRoom";
    public static final String DATA_IS_FROM_BLOCK = "isFromBlock";
    public static final String DATA_IS_FROM_TOP_PICK = "isFromTopPick";

    public static final String DATA_KEY_MATCHED = "matched";
    public static final String DATA_KEY_IS_SYSTEM_BLOCK = "isSystemBlock";
    public static final String DATA_KEY_IS_FROM_EMAIL = "isFromEmail";
    public static final String DATA_KEY_IS_FORGOT_PWD = "isForgotPwd";

    public static final String DATA_KEY_CHOOSE_USER_LIST = "chooseUserList";
    public static final String DATA_KEY_RANDOM_INDEX = "randomIndex";
    public static final String DATA_KEY_PUSH_MESSAGE = "pushMessage";
    public static final String DATA_KEY_IS_SELF = "isSelf";
    public static final String DATA_KEY_IS_MY_LIKE = "isMyLike";
    public static final String DATA_KEY_USER_INFO_POSITION = "userInfoPosition";
    public static final String DATA_KEY_NEW_INFO_STEP = "newInfoStep";
    public static final String DATA_KEY_SELECTED_LOCATION = "selectedLocation";
    public static final String DATA_KEY_IS_NEED_BACK = "isNeedBack";
    public static final String DATA_KEY_TNC_URL = "tncUrl";
    public static final String DATA_KEY_LOOKING_FOR = "lookingFor";
    public static final String DATA_KEY_IS_SETTING_CHANGE = "isSettingDataChange";
    public static final String DATA_KEY_PROCESSED_USER_ID = "processedUserId";



    /**
     * This has the same text as DATA_KEY_TOKEN, so either constant addresses the same entry.
     */
    public static final String TOKEN = "token";

    /**
     * This is one day in milliseconds: 24*60*60 = 86,400 as an int, then multiplying by 1000L
     * gives 86,400,000 as a long.
     */
    public static final long OFFSET_TIMESTAMP = 24 * 60 * 60 * 1000L;
    /**
     * 12*60*60*1 = 43,200, which is half a day counted in seconds, not in milliseconds like
     * OFFSET_TIMESTAMP.
     */
    public static final long HALF_DAY_TIMESTAMP = 12 * 60 * 60 * 1L;


    public static final String WOMAN = "woman";
    public static final String MAN = "man";

    /**
     * These are date patterns in the SimpleDateFormat style. The file variant drops the hyphens.
     * With fixed-width fields, both sort chronologically as text.
     */
    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_FILE_DATE = "yyyyMMdd";

    public static final String REGISTER_DATA = "register_data";

    public static final String BLOCKED = "blocked";


    /**
     * This is a format template with four %s slots filled in order: the token, the fp value and
     * two parts after "android-". String.format throws unless it gets all four arguments.
     */
    public static final String WS = "wss://events.app.example/socket/websocket?token=%s&fp=%s&platform=android-%s-%s";

    /**
     * These are broadcast action names. A receiver only gets an intent whose action matches its
     * filter exactly, so sender and receiver must use the same constant.
     */
    public static final String ROLE_RECEIVER_FILTER = "com.quavazo.role.receiver";
    public static final String STATUS_RECEIVER_FILTER = "com.oncloseer.status.receiver";

    public static final String OVERCOUNT_RECEIVER_FILTER = "com.quavazo.overcount.receiver";
    public static final String RECOMMOND_RECEIVER_FILTER = "com.quavazo.recommonddata.receiver";

    public static final String CHOICE_URL_ONE = "https://app.example/photos/verify/a.png";
    public static final String CHOICE_URL_TWO = "https://app.example/photos/verify/b.png";
    public static final String CHOICE_URL_THREE = "https://app.example/photos/verify/c.png";


    public static final String FOLDER_COMPRESS = "compress";
    public static final String FOLDER_NAME = "quavazo";

    public static final String TNC = "https://app.example/terms.html";
    public static final String PRIVACY = "https://app.example/privacy.html";

    /**
     * MALE and FEMALE are separate from WOMAN and MAN above. A comparison against one pair never
     * matches values from the other.
     */
    public static final String MALE = "male";
    public static final String FEMALE = "female";
    public static final String YES = "Yes";
    public static final String NO = "No";

    public static final int TOTAL_CALL_TIME = 300;
    public static final int TOTAL_CALL_COUNT = 5;

    /**
     * TYPE_EMAIL and TYPE_GOOGLE have the same text as DATA_KEY_EMAIl and DATA_KEY_GOOGLE, so a
     * type value and a key cannot be told apart by their strings.
     */
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_FACE_BOOK = "facebook";
    public static final String TYPE_GOOGLE = "google";
    public static final String TYPE_FACCOUNT_KIT = "accountkit";

    /**
     * SHARE_PROFILE_CONTENT has one %s slot that must be filled with String.format before sharing.
     * The other two texts are used as they are.
     */
    public static final String SHARE_CONTENT = "Come and join the chat group! https://app.example/download";
    public static final String SHARE_PROFILE_CONTENT = "What do you think about %s? https://app.example/members/1z2KoY";

    public static final String SHARE_ME = "Check out Closer...it shows you who likes you nearby! https://app.example/download";

    /**
     * 10*1000 = 10,000, which is ten seconds if read in milliseconds like OFFSET_TIMESTAMP.
     */
    public static final long RETRY_TIME = 10*1000;

    public static final String UPDATE_PASSWORD = "update-password";
    public static final String UPDATE_EMAIL = "verify-email";

    public static final String DATA_KEY_FAQ_POSITION = "faqPosition";

    public static final String PROFILE_RECEIVER_FILTER = "com.quavazo.profilechange.receiver";

    public static final String DATA_IS_NEW_USER = "isNewUser";
    public static final String DATA_IS_SUBSCRIPE = "isSubscripe";
    public static final String DATA_IS_DISPUTE = "isDispute";
    public static final String DATA_IS_SWIPE = "isSwipe";
    public static final String DATA_IS_SET_PWD = "isSetPwd";

    public static final String DATA_IS_SHOW_PAYMENT = "isShowPayment";

    public static final String DATA_IS_SHOW_RATING = "isShowRating";
    public static final String DATA_IS_SHOW_PWD = "isShowPwd";
    public static final String DATA_KEY_USER_SETTING_DATA = "userSettingData";
}
