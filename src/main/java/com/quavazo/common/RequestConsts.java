/*
 * Holds the server's endpoint paths, request codes and some fixed error strings. Most paths are
 * relative and built from the prefixes here. RCManager.getIMToken appends API_GET_IM_TOKEN to
 * BASE_URL in this way. A few values are full addresses or plain text and are not joined like
 * that.
 */
package com.quavazo.common;

/***
 *@Description 请求参数
 */
public class RequestConsts {
    public static final String       BASE_URL                        = "https://api.example";

    /**
     * Prefixes nest: every prefix below except PREFIX_SYSTEM is built on PREFIX_API. So
     * PREFIX_USERS is "/api/users" and PREFIX_API_SYSTEM is "/api/system".
     */
    public static final String       PREFIX_SERVICE                  = "/service";
    public static final String       PREFIX_API                      = "/api";
    public static final String       PREFIX_USERS                    = PREFIX_API+"/users";
    public static final String       PREFIX_RECOMMAND                = PREFIX_API+"/recsys";
    public static final String       PREFIX_FRIENDS                  = PREFIX_API+"/friends";
    public static final String       PREFIX_RESOURCES                = PREFIX_API+"/resources";
    public static final String       PREFIX_SYSTEM                   = "/system";
    public static final String       PREFIX_API_SYSTEM               = PREFIX_API+PREFIX_SYSTEM;
    public static final String       PREFIX_SETTINGS                 = PREFIX_API+"/settings";
    public static final String       PREFIX_IAP                      = PREFIX_API+"/iap";

    /* 登录 register 相关 */
    public static final String API_PWD_EMAIL                           = PREFIX_SERVICE + "/password-email";
    /**
     * Login and register carry no prefix at all, so after BASE_URL they resolve to just "/login"
     * and "/register".
     */
    public static final String API_LOGIN                               = "/login";                //登录
    public static final String API_REGISTERED                          = PREFIX_SERVICE + "/registered";    //email是否注册
    public static final String API_SEND_OTP                            =  PREFIX_SERVICE + "/code/check-send"; //发送验证码短信
    public static final String API_VERIFY_OTP                          = PREFIX_SERVICE + "/code/verify";
    public static final String API_REGISTER                            = "/register";     // 注册用户
    /**
     * As a composed example, PREFIX_USERS plus "/profiles/update" gives
     * "/api/users/profiles/update".
     */
    public static final String API_UPDATE_PROFILE                      = PREFIX_USERS   + "/profiles/update";               //更新个人信息
    /**
     * Built on PREFIX_SYSTEM, not PREFIX_API_SYSTEM, so the path is "/system/upload-photo" with no
     * "/api" in front.
     */
    public static final String API_UPLOAD_SYS_PHOTO                    = PREFIX_SYSTEM +  "/upload-photo";     //上传用户头像
    public static final String API_UPDATE_SETTINGS                     = PREFIX_USERS +  "/settings/update";      // 更新用户的一般信息
    public static final String API_UPDATE_PWD                           = PREFIX_USERS + "/update-password"; //修改密码
    public static final String API_VERIFY_PWD                          = PREFIX_USERS + "/verify-password";     //校验密码
    public static final String API_DELETE_USER                         = PREFIX_USERS + "/delete";            //删除用户
    public static final String API_BIND                                = PREFIX_USERS + "/facebook-binding";        //绑定facebook
    public static final String API_DELETE_USER_PHOTO                  = PREFIX_RESOURCES + "/user-photos/delete";  //删除用户指定照片
    public static final String API_UPLOAD_USER_PHOTO                  = PREFIX_RESOURCES + "/user-photos/upload";      // 上传用户照片
    public static final String API_UPDATE_AVATAR                       = PREFIX_RESOURCES + "/user-photos/update-avatar";
    public static final String API_VERIFY_PHOTO                        = PREFIX_API + "/verify-photos/upload";
    public static final String API_EMAIL_VERIFY                        = PREFIX_USERS + "/email-verify";

    /* 推荐用户 */
    public static final String API_USER_LATEST                         = PREFIX_RECOMMAND+"/users/latest";//取得最新的被推荐用户列表
    /**
     * Recommendation paths sit under "/api/recsys". This one is "/api/recsys/users", and
     * API_USER_LATEST adds "/latest" to it.
     */
    public static final String API_RECOMMAND_USER                      = PREFIX_RECOMMAND + "/users";                   // 获取推荐用户:
    public static final String API_RECOMMAND_REACTION                  = PREFIX_RECOMMAND + "/swipe-react";            // 显示推荐用户,所感到的(like/super like/nope)
    public static final String API_SUPER_LIKE                          = PREFIX_RECOMMAND+"/superlike/like";
    public static final String API_DAILY_RECOMMAND                     = PREFIX_RECOMMAND+"/daily";
    public static final String API_FIRST_VISIT                         = PREFIX_RECOMMAND+"/featured/first-visit";

    /*Chat ideas*/
    public static final String API_GET_CHAT_IDEAS                  =  PREFIX_API_SYSTEM + "/chat-ideas";

    /**
     * Plain text values, not paths; they are never joined with a prefix or BASE_URL.
     */
    public static final String ERROR_WRONG_PASSWORD                = "wrong password";
    public static final String ERROR_NOT_REGISTERD                 = "not registered";
    public static final String ERROR_BLOCKED                       = "blocked";

    /*other*/
    public static final String API_GET_ALL_FRIENDS             =     PREFIX_FRIENDS+"/all";
    public static final String API_GET_LIKED_LIST              =     PREFIX_FRIENDS+"/liked-by";
    public static final String API_GET_LIKE_FRIENDS            =     PREFIX_FRIENDS+"/profiles/like";
    public static final String API_GET_SUPER_LIKE              =     PREFIX_FRIENDS+"/profiles/super-likes";
    public static final String API_GET_SUPER_LIKE_ME           =     PREFIX_FRIENDS+"/profiles/super-likes-me";
    /**
     * Resolves to "/api/friends/all", the same path as API_GET_ALL_FRIENDS.
     */
    public static final String API_GET_ALL_ID                  =     PREFIX_FRIENDS+"/all";
    public static final String API_MATCHED_USERS               =     PREFIX_FRIENDS+"/matched-users";
    public static final String API_BLOCK_USER                  =     PREFIX_FRIENDS+"/block";
    public static final String API_UNBLOCK_USER                =     PREFIX_FRIENDS+"/unblock";
    public static final String API_GET_BLOCK_LIST              =     PREFIX_FRIENDS+"/block-users";
    /**
     * The bare friends prefix, "/api/friends", with nothing appended.
     */
    public static final String API_OTHER_PROFILE               =     PREFIX_FRIENDS;
    public static final String API_ADD_REPORT                  =     PREFIX_API_SYSTEM+"/report";
    public static final String API_ADD_CONTACT                 =     PREFIX_API_SYSTEM+"/contact";
    public static final String API_ADD_FEEDBACK                =     PREFIX_API_SYSTEM+"/feedback";
    public static final String API_OPEN_LIKE_ME                =     PREFIX_USERS+"/settings/open-likes-me";
    public static final String API_OPEN_MSG                    =     PREFIX_USERS+"/settings/open-message";
    public static final String API_GET_LIKE_INTERVAL           =     PREFIX_FRIENDS+"/my-likes-interval";
    /**
     * Purchase paths sit under "/api/iap". The Android-specific ones carry "android" in their last
     * segment, such as "/api/iap/order/create/android".
     */
    public static final String API_VALIDATE_RECEIPTS           =     PREFIX_IAP+"/validate-receipts";
    public static final String API_BOOST_ADD                   =     PREFIX_IAP+"/boost/add";
    public static final String API_BOOST_ACTIVATE              =     PREFIX_IAP+"/boost/activate";
    public static final String API_ORDER_CREATE                =     PREFIX_IAP+"/order/create/android";
    public static final String API_VALIDATE_RECEIPTS_ANDROID   =     PREFIX_IAP+"/validate-receipts/android";
    public static final String API_SUPER_LIKE_VALIDATE         =     PREFIX_IAP+"/superlike/validate-android";
    public static final String API_BOOST_VALIDATE         =     PREFIX_IAP+"/boost/validate-android";
    /**
     * Written out in full rather than built from a prefix, but equal to PREFIX_API plus
     * "/rc/token". getIMToken appends it to BASE_URL.
     */
    public static final String API_GET_IM_TOKEN                =     "/api/rc/token";

    /**
     * Request codes run from 11001 to 11008 and are all distinct, so a reply tagged with one of
     * them maps back to exactly one request.
     */
    public static final int    REQUEST_GET_PROFILE             =     11001;
    public static final int    REQUEST_LIKE_ACTION    =     11002;
    public static final int    REQUEST_GET_LIKE_INTERVAL =11003;
    public static final int    REQUEST_VARIFY_PAYMENT =11004;
    public static final int    REQUEST_ORDER_CREATE =11005;
    public static final int    REQUEST_BOOST_ADD =11006;
    public static final int    REQUEST_BOOST_ACTIVATE =11007;
    public static final int    REQUEST_SUPER_LIKE     =     11008;

    public static final String API_GET_PRODUCTS                =     PREFIX_IAP+"/products";
    public static final String API_GET_SETTINS                 =     PREFIX_USERS+"/settings";
    /**
     * Resolves to "/api/users/profiles", which API_UPDATE_PROFILE extends with "/update".
     */
    public static final String API_GET_PROFILE                 =     PREFIX_USERS+"/profiles";

    /**
     * Full absolute addresses rather than paths, so they are not appended to BASE_URL; the two
     * differ only in host.
     */
    public static final String API_GET_DESCOVER_PROFILE_PRODUCT= "https://open.api.example/service/app/list";
    public static final String API_GET_DESCOVER_PROFILE_UAT= "https://developer.api.example/service/app/list";
}
