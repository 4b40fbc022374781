/*
 * Holds the SDK's process-wide values: fixed broadcast actions and preference file names, plus
 * mutable static fields that the SDK fills in during init and login and that other classes read
 * directly.
 */
package com.soldeza.sdk.game.util;

public class Constants {
    //广播action
    public static final String INIT_SUCCESS = "com.soldeza.sdk.game.INIT_SUCCESS";
    /**
     * All six actions share the SDK package prefix and are exactly the set GameActivity registers
     * for.
     */
    public static final String LOGIN_SUCCESS = "com.soldeza.sdk.game.LOGIN_SUCCESS";
    public static final String LOGIN_OUT = "com.soldeza.sdk.game.LOGIN_OUT";
    public static final String PAY_SUCCESS = "com.soldeza.sdk.game.PAY_SUCCESS";
    public static final String PAY_ERROR = "com.soldeza.sdk.game.PAY_ERROR";
    public static final String Exit = "com.soldeza.sdk.game.Exit";

    //初始化两个接口的签名key
    public static final String sTagKey = "tfy@sdk#init";
    //SharedPreferences名称
    public static final String TFYLoginshuju = "TFYLoginshuju";
    /**
     * A preference file separate from TFYLoginshuju, so clearing one does not touch the other.
     */
    public static final String GooglePay_info = "GooglePay_info";
    //用户协议页面
    public static String user_URL = "https://sdk.example/user_agreement.html";

    /**
     * Empty until the SDK sets them. Anti_Addiction_Web_Activity puts TFYAPPSDKGameID and
     * TFYAPPSDKAgent into its query as they stand, so before that the values are empty.
     */
    public static String TFYAPPSDKGameID = "";
    public static String TFYAPPSDKAppID = "";
    public static String TFYAPPSDKAgent = "";
    public static String SignKey = "";
    public static String TFYuuid = "";
    /**
     * GameTestBase checks that this is non-empty after a quick login, so a successful login fills
     * it.
     */
    public static String TFYuserid = "";
    public static String TFYToken = "";
    public static String IS_Bind_mobile = "";
    public static String Loginid = "";
    public static String clientId = "";
    public static String XF_loginType = "";
    //停服标记，"1"为停服
    public static String TFYTingfu = "0";
    //正在校验的订单号
    public static String TFYOrderId = "";
    //登录状态：1已登录，2未登录
    public static int TFYBJ = 0;
    //登录框是否弹出
    public static int TFYTanChuan = 0;
    /**
     * GameTestBase puts these and every other non-final static here back to their first-seen
     * values before each test, so nothing carries over between tests.
     */
    public static boolean is_fb;
    public static boolean is_googlelogin;
    public static boolean is_taptaplogin;
}
