/*
 * Shared integer request and result codes for starting screens for a result, plus the string keys
 * used for extras or stored values about login, profile fields, push and app version. Callers on
 * both sides must use the same constant for a value to be found.
 */
package com.tordalor.common;

public class KeyCode {
    /**
     * 跳转用户强求登录
     */
    public static final int USER_MESSAGE_REQUEST_CODE = 100;
    /**
     * The three codes after the user-message request are kept distinct so one onActivityResult can
     * tell the login request and its yes or no outcome apart.
     */
    public static final int REQUEST_CODE_LOGIN = 101;
    public static final int RESULT_CODE_LOGIN_YES = 102;
    public static final int RESULT_CODE_LOGIN_NO = 103;
    /**
     * The string keys are lookup names only; renaming one breaks reading any value already saved
     * under the old name.
     */
    public static final String LOGIN_DATE = "login_date";
    public static final String LOGIN_FLAG = "isLogin";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String CHECK_CODE = "check_code";
    public static final String SEX_CODE = "sex_code";
    public static final String BIRTH_CODE = "birth_code";
    public static final String SIGNATURE_CODE = "signature_code";
    public static final String USERNAME_CODE = "user_name_code";
    public static final String UN_DOWNLOAD_CODE = "un_down_load_code";
    /**推送标志位*/
    public static final String ENABLE_PUSH_CODE = "enable_push_code";
    public static final String USER_INFO = "user_info";
    public static final String YVERSION = "yversion";
    public static final String YTYPE = "ytype";

    public static final String USER_ID = "userId";

    public static final String TOKEN = "token";//access_token
}
