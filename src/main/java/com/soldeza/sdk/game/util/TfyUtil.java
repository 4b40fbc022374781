/*
 * Central static hub of a game SDK, covering startup, account login, the stop-service and update
 * checks, and Google Play billing. initView configures the analytics and login libraries, derives
 * a device id and channel, creates the one Volley queue, and starts a chain of signed POST
 * requests: get_sads.php, then xf_param.php, then check_server.php, then check_version.php.
 * Progress through that chain is kept in the static `init` string, which login() reads. A purchase
 * runs through pay.php, then the billing flow, then googlepay.php verification, then notify.php
 * polling, and ends in broadcasts the game listens for. Almost all state lives in static fields
 * and Constants, so initView must run first.
 */
package com.soldeza.sdk.game.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.pay.utils.BillingManager;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.SysApplication;
import com.soldeza.sdk.game.activity.Anti_Addiction_Web_Activity;
import com.soldeza.sdk.game.activity.Check_Update_Activity;
import com.soldeza.sdk.game.activity.QhzhActivity;
import com.soldeza.sdk.game.activity.TingfuActivity;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.soldeza.sdk.game.bean.GooglePayInfo;
import com.soldeza.sdk.game.floatviewnew.FloatLogoMenu;
import com.soldeza.sdk.game.service.FloatService;
import com.soldeza.sdk.game.service.LongRunningService;
import com.soldeza.sdk.game.web.AppConfigUse;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class is used almost entirely through static members. An instance only provides the window,
 * lifecycle and login helpers, and constructing one overwrites the static context field.
 */
@SuppressLint("ResourceType")
@SuppressWarnings("deprecation")
public class TfyUtil {

    /**
     * Created once in initView and shared by every request in this class. Calling any network
     * method before initView leaves getHttp() returning null.
     */
    static RequestQueue requestQueue;
    /**
     * Saved accounts in the order they were last used, most recent at the end. They are loaded
     * from the "members" entry of the userInfo preferences, and checkUser and saveSPMember rewrite
     * them.
     */
    public static List<UserInfo> memberBaseInfos;
    /**
     * google_pay and beginVerifyInfo dismiss this static dialog when verification ends. The
     * request methods that show a dialog declare their own local mDlg, which shadows this field
     * inside their callbacks.
     */
    static ShowProgressDialog mDlg;

    /**
     * Returns null until initView has built the queue.
     */
    public static RequestQueue getHttp() {
        return requestQueue;
    }

    /**
     * Created lazily by getInstance. Static callers such as login() use it to reach the instance
     * login methods.
     */
    private static TfyUtil instance;
    /**
     * Written by the constructor. getInstance constructs only once, so this normally holds the
     * Context of the first getInstance call. bdhttplogin, googleLogin, loginSuccess and the
     * AppsFlyer event calls read it, so it must be set before they run.
     */
    private static Context context;
    /**
     * Shown in onResume and OnRefresh only when Constants.TFYBJ is 1. It is hidden in onPause and
     * destroyed and nulled by destroyFloat, so every use checks it for null first.
     */
    @SuppressLint("StaticFieldLeak")
    public static FloatLogoMenu mFloatMenu;
    /**
     * Token returned by get_sads.php and sent to xf_param.php. It stays in this field so that
     * initFail can retry the second step without repeating the first.
     */
    static String xf_token = "";
    public static String orderidStr;
    /**
     * Overwritten with the url passed to initView. The requests build their URLs from
     * AppConfigUse.sCommonUrl, which initView sets to the same value.
     */
    public static String CommonUrl = "https://sdk.example";
    /**
     * Holds the app's versionName, filled in by initView and sent to check_version.php as
     * "version".
     */
    public static String appVersion = "";
    /**
     * Reset to false on every initView call.
     */
    public static boolean isExchange;
    //服务器下发的logo地址，为"1"时使用默认logo
    public static String sdk_logo = "1";
    /**
     * The "userInfo" preferences file. Its "members" string is the persisted form of
     * memberBaseInfos.
     */
    public static SharedPreferences sharedPreferences;
    public static String app_name = "";
    public static String flyerListener = "1";
    /**
     * Initialisation stage. "0" means not finished yet. "1" means get_sads.php failed. "2" means
     * xf_param.php failed. "3" means everything is ready. login() only proceeds at "3"; otherwise
     * it chooses which step to retry from this value.
     */
    static String init = "0";
    /**
     * Set to "yes" when login() is called before init reaches "3". From then on, failures open the
     * retry dialog and a later success in getResoure calls login() automatically, then resets this
     * to "no".
     */
    public static String init_try = "no";
    /**
     * Preferences named by Constants.GooglePay_info. Its "order_info" string stores purchases that
     * have not yet been confirmed as delivered.
     */
    static SharedPreferences google_sp;
    /**
     * In-memory copy of "order_info". saveGooglePay_info adds an entry when Google reports a
     * purchase, and delGooglePay_info removes it when the full paySuccess broadcast fires for its
     * order id.
     */
    public static ArrayList<GooglePayInfo> google_list;
    /**
     * The second and third dash-separated parts of the agent code, joined. For example, agent
     * "g-10-2" gives "102".
     */
    public static String channel = "";

    //设置当前activity窗口的宽高属性
    //按屏幕的宽度和高度计算
    public void setWindow(Activity activity, double ScreenWJ, double ScreenHJ) {
        // Both factors scale the current display size, but in landscape they swap roles. Portrait
        // 1080x1920 with ScreenWJ 0.9 and ScreenHJ 0.5 gives width 972 and height 960. Landscape
        // 1920x1080 gives height 1080*0.9=972 and width 1920*0.5=960, so the window keeps the same
        // pixel size after rotation.
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        // 竖屏
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            //设置窗口的宽高
            layoutParams.height = (int) (display.getHeight() * ScreenHJ);
            layoutParams.width = (int) (display.getWidth() * ScreenWJ);
        } else {
            //设置窗口的宽高
            layoutParams.height = (int) (display.getHeight() * ScreenWJ);
            layoutParams.width = (int) (display.getWidth() * ScreenHJ);
        }
        // Alpha 1 keeps the window fully opaque, and dimAmount 0 stops the content behind it from
        // being darkened.
        layoutParams.alpha = 1.0f;
        layoutParams.dimAmount = 0.0f; // 灰度
        activity.getWindow().setAttributes(layoutParams);
    }

    //构造方法
    public TfyUtil(Context context) {
        // Every construction replaces the shared static context used by the static request
        // methods.
        super();
        TfyUtil.context = context;
    }

    //获取单一实例的方式
    public static synchronized TfyUtil getInstance(Context context) {
        // Synchronized lazy creation. A later call with a different Context still returns the
        // first instance and leaves the static context unchanged.
        if (instance == null) {
            instance = new TfyUtil(context);
        }
        return instance;
    }


    /**
     * Request code for the phone-state permission prompt. The user's answer comes back
     * asynchronously to the activity's onRequestPermissionsResult with this code.
     */
    int REQUEST_PHONE_STATE = 4161;// 申请权限(电话)
    /**
     * Currency label passed to the SolarEngine order and payment events in tfy_googlepay and
     * google_pay.
     */
    private static String s_currencyType;

    //sdk初始化
    public void initView(String url, Activity activity, String app_name, String channelcode, boolean TFYAPPSDKDebug,
                         String appsFlyerKey, String googleClientId, String loginType,String solarEngineKey, String channel,String currencyType) {
        /*设置太阳引擎*/
        s_currencyType = currencyType;
        // 1. 调用getBuilder 方法获取 SolarEngineConfig 配置。
        SolarEngineConfig config = new SolarEngineConfig.Builder().build();

        // initView runs a fixed order of steps. It sets up SolarEngine, TapTap and AppsFlyer;
        // records the config values; creates the request queue; picks a device id; derives agent
        // and channel from the packaged channel string; loads saved accounts and pending
        // purchases; and finally sends the logo and parameter requests. The two requests go last
        // because getParams reads Constants.TFYuuid and Constants.TFYAPPSDKAgent, and both queue
        // onto requestQueue, so those must already be set.
        SolarEngineManager.getInstance().initialize(activity, solarEngineKey, channel, config);
        // Reads the visitor ID SolarEngine currently holds and writes the same value straight
        // back.
        String reyun_id = SolarEngineManager.getInstance().getVisitorID();
        SolarEngineManager.getInstance().setVisitorID(reyun_id);


        //配置taptap的regiontype
        LoginSdkConfig loginSdkConfig = new LoginSdkConfig();
        // TapTap login is configured for the IO region before the SDK is initialised with it.
        loginSdkConfig.regionType = RegionType.IO;
        TapLoginHelper.init(activity, "YOUR_TAPTAP_CLIENT_ID", loginSdkConfig);

        //配置AppsFlyeverKey
        AppsFlyerListener(activity, appsFlyerKey);

        // The Google client id is kept for googlefreeLogin, which requests an ID token for it.
        Constants.clientId = googleClientId;
        // The caller's channel code is the default agent. The packaged channel string below can
        // override it.
        Constants.TFYAPPSDKAgent = channelcode;
        isExchange = false;
        //获取各调试信息
        MyLog.sDebugMode = TFYAPPSDKDebug;
        // Only logs the Base64 SHA digest of each signing certificate. Nothing is stored.
        get_apkHash(activity);
        CommonUrl = url;
        // All request URLs are built from this base plus a file name, so it needs its trailing
        // separator.
        AppConfigUse.sCommonUrl = url;
        Log.d("url", url);
        Constants.XF_loginType = loginType;
        // Built from the application context so the queue is not tied to this activity's lifetime.
        // getSDK_Logo and getData at the end of this method depend on it.
        requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        SysApplication.getInstance().addActivity(activity);
        Log.d("11111", "initView:11111 ");
        // TapTap installs use a random UUID saved in the login preferences in place of hardware
        // ids, so no phone permission is requested. This branch reads the static context, so a
        // TfyUtil instance must already exist.
        if (Constants.XF_loginType.equals("taptap")) {
            SharedPreferences loginPrefs = context.getSharedPreferences(Constants.TFYLoginshuju, Context.MODE_PRIVATE);
            String savedUuid = loginPrefs.getString("android_uuid", "");
            // A UUID saved earlier always wins, which keeps the id stable across launches until
            // clear() wipes the login preferences.
            if (!savedUuid.equals("")) {
                Constants.TFYuuid = savedUuid;
                MyLog.e("--uniqueID--->", Constants.TFYuuid);
            } else if (Constants.TFYuuid == null || "" == Constants.TFYuuid || Constants.TFYuuid.equals("") || Constants.TFYuuid.equals("null")) {
                String uniqueID = UUID.randomUUID().toString();
                MyLog.e("--333uniqueID--->", uniqueID);
                // Committed synchronously and then read back, so Constants.TFYuuid is exactly the
                // stored value.
                loginPrefs.edit().putString("android_uuid", uniqueID).commit();
                Constants.TFYuuid = loginPrefs.getString("android_uuid", "");
            }
        } else {
            // The permission request is asynchronous. On a first launch this call therefore does
            // not obtain the IMEI, and the ANDROID_ID fallback below supplies the id.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
            } else {
                //申请权限(弹窗)
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 201012);

                } else {
                    // The IMEI is read only when both permissions are already granted.
                    TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    @SuppressLint("MissingPermission")
                    String imei = telephonyManager.getDeviceId();
                    Constants.TFYuuid = imei;
                }
            }

            //安卓ID
            String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID becomes the id whenever nothing usable was obtained above, for example on
            // a first launch while the permission prompt is still open.
            if (Constants.TFYuuid == null || "" == Constants.TFYuuid || Constants.TFYuuid.equals("") || Constants.TFYuuid.equals("null")) {
                Constants.TFYuuid = android_id;
            }
        }
        MyLog.e("--333--->", Constants.TFYuuid);
        // Channel strings look like "x_AGENT;rest". The part before the first ';' is taken, and
        // the segment after its first '_' replaces the agent. For example, "pkg_g-10-2;abc" gives
        // agent "g-10-2".
        String channelInfo = ChannelUtil.getChannel(activity);
        String versionName = getAppVersionName(activity);
        MyLog.e("---channelInfo--->", channelInfo + "---versionName--" + versionName);
        if (channelInfo.contains(";")) {
            String arr[] = channelInfo.split(";");
            String channelInfo2 = arr[0];
            MyLog.e("---agnet--->", channelInfo2);
            if (channelInfo2.contains("_")) {
                String agent[] = channelInfo2.split("_");
                Constants.TFYAPPSDKAgent = agent[1];
                MyLog.e("---", "agent" + Constants.TFYAPPSDKAgent);
            }
        }
        // Requires the agent to have at least three '-' separated parts; fewer makes the [2] index
        // throw. For "g-10-2" the result is "10" + "2" = "102".
        TfyUtil.channel = Constants.TFYAPPSDKAgent.split("-")[1] + Constants.TFYAPPSDKAgent.split("-")[2];
        MyLog.e("---channel-->", TfyUtil.channel);
        appVersion = versionName;
        TfyUtil.app_name = app_name;
        // The type of the last login is kept on the instance for reference.
        SharedPreferences loginPrefs = activity.getSharedPreferences(Constants.TFYLoginshuju, Context.MODE_PRIVATE);
        type = loginPrefs.getString("tfy_type", "");
        // Must be assigned before getSPMembers runs, because that method reads this field.
        sharedPreferences = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // getSPMembers returns null when no "members" string is stored, so an empty list is made
        // for saveSPMember and checkUser to append to.
        if (getSPMembers() == null) {
            memberBaseInfos = new ArrayList<>();
        } else {
            memberBaseInfos = getSPMembers();
        }

        //GooglePay记录订单号
        google_sp = activity.getSharedPreferences(Constants.GooglePay_info, Context.MODE_PRIVATE);
        // getPayList always returns a list, possibly empty, so google_list ends up non-null either
        // way.
        if (getPayList() == null) {
            google_list = new ArrayList<>();
        } else {
            google_list = getPayList();
        }

        // Sent alongside getData. It is signed with Constants.SignKey and game id, which
        // getResoure has not yet set during this run.
        getSDK_Logo(activity);
        //请求参数接口
        getData(activity);
    }

    /**
     * The listener only logs conversion and attribution data. AppsFlyer is initialised with the
     * app key and then started against the Application, so tracking does not depend on this
     * activity.
     */
    private static void AppsFlyerListener(Activity activity, String appsFlyerKey) {
        //AppsFlyer获取监听事件

        Log.d("", "AppsFlyerListener111111111111111");
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                //获取监听

                for (String attrName : map.keySet()) {

                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + map.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String error) {
                //获取监听失败
                Log.e("LOG_TAG", "error getting conversion data: " + error);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                //打印归因数据
                for (String attrName : map.keySet())
                    Log.e("LOG_TAG", "attribute: " + attrName + " = " + map.get(attrName));
            }

            @Override
            public void onAttributionFailure(String error) {
                //返回中获得的错误消息
                Log.e("LOG_TAG", "error onAttributionFailure : " + error);
            }
        };
        // Enables AppsFlyer's own verbose logging.
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().init(appsFlyerKey, conversionDataListener, activity.getApplicationContext());
        AppsFlyerLib.getInstance().start(activity.getApplication());
    }

    /**
     * SHA is the SHA-1 digest in the Java security provider. If the package is not found or the
     * algorithm is unavailable, the method silently does nothing.
     */
    private void get_apkHash(Activity activity) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MyLog.e("---222???", activity.getPackageName());
            Signature[] signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String shaKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                MyLog.e("KeyHash:", shaKey);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    //接口请求(参数接口)
    private static void getData(final Activity activity) {
        // getData performs the first init step. A "success" status stores xf_token and moves on to
        // getResoure. A "fail" status, an unparseable body or a network error sets init to "1",
        // and the retry dialog appears only if the player has already asked to log in.
        final String ANDROID_ID = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // For example, base ".../" plus "get_sads.php" gives the full endpoint. The base must
        // already end with a separator.
        String mDataUrl = AppConfigUse.sCommonUrl + "get_sads.php";
        MyLog.e("--path--", mDataUrl);
        StringRequest request = new StringRequest(Method.POST, mDataUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------ydy------->", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    //json解析语句
                    String status = obj.getString("status");
                    if (status.equals("success")) {
                        xf_token = obj.getString("xf_token");
                        // Step two runs only after step one succeeds, because it needs the token
                        // just received.
                        getResoure(activity, xf_token);
                    } else if (status.equals("fail")) {
                        // Marks step one as failed, so login() and initFail restart from getData.
                        init = "1";
                        if (init_try.equals("yes")) {
                            initFail(activity, init);
                        }
                    }
                } catch (Exception e) {
                    // Missing keys or a body that is not JSON count as a step-one failure, just
                    // like "fail".
                    e.printStackTrace();
                    init = "1";
                    if (init_try.equals("yes")) {
                        initFail(activity, init);
                    }
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                init = "1";
                if (init_try.equals("yes")) {
                    initFail(activity, init);
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body. The sign is computed over the other
                // five values and then added. Sorted by key, they are agent, android_id,
                // deviceType, logintime, tfyuuid. Their values are concatenated in that order,
                // Constants.sTagKey is appended, and the MD5 of the result is sent. sTagKey is
                // used because SignKey only arrives from xf_param.php.
                Map<String, String> map = new HashMap<>();
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("deviceType", "android");
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("android_id", ANDROID_ID);
                map.put("logintime", logintime());
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.sTagKey)));
                MyLog.e("--map--", map.toString());
                return map;
            }

        };

        // Tagging with the activity lets ondestory cancel this request through
        // cancelAll(activity).
        request.setTag(activity);
        getHttp().add(request);
    }

    private static void getResoure(final Activity activity, final String xf_token) {

        // getResoure performs the second init step. On success it stores the game id, app id,
        // request signing key and billing key; marks init "3"; sets up Google Play billing; runs a
        // pending login; broadcasts INIT_SUCCESS; and starts the stop-service check. Any failure
        // sets init to "2", so a retry repeats only this step with the stored xf_token.
        String mDataUrl = AppConfigUse.sCommonUrl + "xf_param.php";

        StringRequest request = new StringRequest(Method.POST, mDataUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------resoure------->", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    //json解析语句
                    String status = obj.getString("status");
                    if (status.equals("success")) {
                        Constants.TFYAPPSDKGameID = obj.getString("gameid");
                        Constants.TFYAPPSDKAppID = obj.getString("appid");
                        // From here on, every request is signed with this key instead of sTagKey.
                        Constants.SignKey = obj.getString("key");
                        String PrivateKey = obj.getString("reyunkey");
                        String sv_logintime = obj.getString("sv_logintime");

                        //配置init的状态
                        init = "3";
                        // The "reyunkey" value becomes the key BillingManager is created with.
                        initGooglePay(activity, PrivateKey);
                        //如果请求成功后再请求登陆
                        if (init_try.equals("yes")) {
                            // Reset before logging in, so later init failures do not reopen the
                            // retry dialog on their own.
                            init_try = "no";
                            login(activity);
                        }
                        Intent intent = new Intent();
                        intent.setAction(Constants.INIT_SUCCESS);
                        // Tells the game that initialisation finished. It fires on every success,
                        // whether or not a login was pending.
                        activity.sendBroadcast(intent);
                        //停服公告
                        getStopData(activity);

                    } else if (status.equals("fail")) {
                        // Marks step two as failed. The "1" path would redo the whole chain, while
                        // "2" redoes only xf_param.php.
                        init = "2";
                        if (init_try.equals("yes")) {
                            initFail(activity, init);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    init = "2";
                    if (init_try.equals("yes")) {
                        initFail(activity, init);
                    }
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                init = "2";
                if (init_try.equals("yes")) {
                    initFail(activity, init);
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sorted by key, the signed order is agent, deviceType, logintime, tfyuuid,
                // xf_token, followed by sTagKey.
                Map<String, String> map = new HashMap<>();
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("xf_token", xf_token);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", logintime());
                map.put("deviceType", "android");
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.sTagKey)));
                return map;
            }

        };
        request.setTag(activity);
        getHttp().add(request);
    }

    private static void getSDK_Logo(final Activity activity) {
        // getSDK_Logo asks the server for a custom logo. On "success", sdk_logo becomes the
        // returned "name", which setSdk_Logo loads as an image URL. On "fail" it goes back to "1".
        // A network or parse error leaves the previous value unchanged.
        String mDataUrl = AppConfigUse.sCommonUrl + "get_sdk_logo.php";

        StringRequest request = new StringRequest(Method.POST, mDataUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------sdk_logo------->", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    //json解析语句
                    String status = obj.getString("status");
                    if (status.equals("success")) {
                        sdk_logo = obj.getString("name");
                    } else if (status.equals("fail")) {
                        sdk_logo = "1";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("gameid", Constants.TFYAPPSDKGameID);
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("deviceType", "android");
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", logintime());
                // Signed with SignKey and the game id, which are only known after getResoure has
                // succeeded at least once.
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));
                return map;
            }

        };
        request.setTag(activity);
        getHttp().add(request);
    }

    //停服公告
    static String urlp;

    /**
     * getStopData asks whether the game server is open. On "success" it moves on to the version
     * check. On "fail" it opens the notice page and sets Constants.TFYTingfu to "1", which makes
     * OnRefresh reopen the notice. A network error only shows a toast and skips the update check.
     */
    private static void getStopData(final Activity activity) {
        String mDataUrl = AppConfigUse.sCommonUrl + "check_server.php";

        StringRequest request = new StringRequest(Method.POST, mDataUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------tingfu------->", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equals("success")) {
                        getUpdate(activity);
                    } else if (status.equals("fail")) {
                        // Kept in the static urlp so OnRefresh can reopen the same notice later.
                        urlp = obj.getString("msg_url");
                        Intent tingfu = new Intent();
                        tingfu.putExtra("urlp", urlp);
                        tingfu.setClass(activity, TingfuActivity.class);
                        activity.startActivity(tingfu);
                        Constants.TFYTingfu = "1";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("gameid", Constants.TFYAPPSDKGameID);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("deviceType", "android");
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("logintime", logintime());
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));
                return map;
            }

        };
        request.setTag(activity);
        getHttp().add(request);
    }

    //更新
    private static void getUpdate(final Activity activity) {
        // getUpdate acts only when is_update_version is "1". It passes apk_url and a "show" flag
        // to the update screen: "1" when the update is mandatory, "2" when it is optional. All
        // three keys are read before any check, so a missing one throws and nothing is shown.
        String mDataUrl = AppConfigUse.sCommonUrl + "check_version.php";
        StringRequest request = new StringRequest(Method.POST, mDataUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------updata------->", response);
                Intent updata = new Intent();
                try {
                    JSONObject obj = new JSONObject(response);
                    String is_update_version = obj.getString("is_update_version");
                    String is_must_update = obj.getString("is_must_update");
                    String apk_url = obj.getString("apk_url");
                    if (is_update_version.equals("1")) {
                        updata.putExtra("apk_url", apk_url);
                        if (is_must_update.equals("1")) {
                            updata.putExtra("show", "1");
                        } else {
                            updata.putExtra("show", "2");
                        }
                        updata.setClass(activity, Check_Update_Activity.class);
                        activity.startActivity(updata);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("gameid", Constants.TFYAPPSDKGameID);
                // The server compares this versionName against the current release.
                map.put("version", appVersion);
                map.put("deviceType", "android");
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("logintime", logintime());
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));
                return map;
            }

        };
        request.setTag(activity);
        getHttp().add(request);
    }

    //生命周期控制
    public void onCreate(Activity activity) {
        // Simply forwards to start.
        start(activity);
    }

    public void start(Activity activity) {

        // Shows the tips message and starts FloatService each time it is called.
        Toast tipsToast = Toast.makeText(activity, activity.getResources().getString(R.string.tips), Toast.LENGTH_LONG);
        tipsToast.show();
        Intent intentService = new Intent();
        intentService.setClass(activity, FloatService.class);
        activity.startService(intentService);
    }

    public void onResume(Activity activity) {
        // The float menu is shown only while TFYBJ is 1, the value the login methods set after a
        // successful login.
        if (Constants.TFYBJ == 1) {
            if (mFloatMenu != null) {
                mFloatMenu.show();
            }
        }
        //GooglePay补单
        if(billingManager!=null){
            // Purchases are queried only when the billing client reports OK, so nothing is queried
            // before setup finishes or after ondestory has nulled the manager.
            if (billingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
                billingManager.queryPurchases();
            }
        }

    }

    public void onPause() {
        // Hides the float menu but keeps it, so onResume can show it again.
        hideFloat();
    }

    public void ondestory(Activity activity) {
        // The order of teardown is as follows. The float service and menu go first. Next, requests
        // tagged with this activity are cancelled; requests tagged with the static context or with
        // this instance keep running. The background service is stopped, and finally the billing
        // manager is released and nulled so that onResume and googlePay skip it.
        destroyFloat(activity);
        //请求队列取消
        getHttp().cancelAll(activity);
        //销毁service后台
        Intent intentService = new Intent();
        intentService.setClass(activity, LongRunningService.class);
        activity.stopService(intentService);
        //GooglePay销毁
        try {
            if(billingManager!=null){
                billingManager.destroy();
                billingManager = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideFloat() {
        // Does nothing while no float menu exists.
        if (mFloatMenu != null) {
            mFloatMenu.hide();
        }
    }

    public void destroyFloat(Activity activity) {
        // Stops the service and nulls the menu reference, so hideFloat and onResume do nothing
        // until a new menu is assigned.
        Intent intentService = new Intent();
        intentService.setClass(activity, FloatService.class);
        activity.stopService(intentService);
        if (mFloatMenu != null) {
            mFloatMenu.destoryFloat();
        }
        mFloatMenu = null;
    }

    public void OnRefresh(Activity activity) {
        // The stop-service notice takes priority over everything else. Otherwise a logged-in state
        // (TFYBJ 1) resets TFYTanChuan and goes through onResume, which also re-queries purchases.
        // State 2 opens YiJitanchung.
        if (Constants.TFYTingfu.equals("1")) {
            Intent tingfu = new Intent();
            tingfu.putExtra("urlp", urlp);
            tingfu.setClass(activity, TingfuActivity.class);
            activity.startActivity(tingfu);

        } else if (Constants.TFYBJ == 1) {
            Constants.TFYTanChuan = 0;
            //调用控制个人中心入口
            onResume(activity);
        } else if (Constants.TFYBJ == 2) {
            //调用用户登录入口
            activity.startActivity(new Intent(activity, YiJitanchung.class));
        }
    }

    public void bdhttplogin(Activity activity) {
        // bdhttplogin signs in again with the name and password saved in the login preferences,
        // read through the static context. On success it stores the session fields, saves the
        // credentials again and moves the account to the end of the saved list. It then either
        // opens the certification page, when is_certify is "1", or calls loginSuccess. On "fail"
        // it opens the login UI with TFYBJ 2.
        SharedPreferences loginPrefs = context.getSharedPreferences(Constants.TFYLoginshuju, Context.MODE_PRIVATE);
        final String username = loginPrefs.getString("tfy_name", "");
        final String password = loginPrefs.getString("tfy_pwd", "");
        String url = AppConfigUse.sCommonUrl + "login.php";
        final ShowProgressDialog mDlg = new ShowProgressDialog(activity);
        // The local dialog is dismissed in both the response and error callbacks, before anything
        // else happens.
        mDlg.show(activity.getResources().getString(R.string.loading));
        StringRequest request = new StringRequest(Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------bd------->", response);
                if (mDlg != null) {
                    mDlg.dismiss();
                }
                Intent intent = new Intent();
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    // Read before the status check, so a response without "msg" throws and neither
                    // branch runs.
                    String msg = obj.getString("msg");
                    if (status.equals("success")) {
                        String userid = obj.getString("userid");
                        String token = obj.getString("token");
                        String is_bind_mobile = obj.getString("is_bind_mobile");
                        Constants.TFYToken = token;
                        Constants.TFYuserid = userid;
                        Constants.IS_Bind_mobile = is_bind_mobile;
                        String loginid = obj.getString("loginid");
                        Constants.Loginid = loginid;
                        // The English toast appears only when the server message is exactly this
                        // text.
                        if (msg.equals("登錄成功")) {
                            ToastHelper.toast(context.getApplicationContext(), "Login Success");
                        }
                        MyLog.e("status", "status json=" + status);
                        String user_type = obj.getString("user_type");
                        // Each key is committed synchronously on its own. tfy_type is what login()
                        // later uses to pick an automatic login route.
                        loginPrefs.edit().putString("tfy_name", username).commit();
                        loginPrefs.edit().putString("tfy_pwd", password).commit();
                        loginPrefs.edit().putString("tfy_type", user_type).commit();
                        // Re-saving moves this account to the end of the remembered list and
                        // rewrites the stored string.
                        saveSPMember(username, password, user_type);
                        Constants.TFYBJ = 1;
                        String is_certify = obj.getString("is_certify");
                        // When certification is required, the session is handed to
                        // Anti_Addiction_Web_Activity and loginSuccess is not called here.
                        if (is_certify.equals("1")) {
                            intent.setClass(context, Anti_Addiction_Web_Activity.class);
                            intent.putExtra("userid", userid);
                            intent.putExtra("user_type", user_type);
                            intent.putExtra("token1", token);
                            intent.putExtra("is_bind_mobile", is_bind_mobile);
                            activity.startActivity(intent);
                        } else {
                            loginSuccess(activity, intent, Constants.TFYuserid, Constants.TFYToken, Constants.IS_Bind_mobile, Constants.Loginid, "account");
                        }
                    }
                    // This is a separate check, not an else branch. Any status other than
                    // "success" or "fail" leaves the dialog closed and nothing else happening.
                    if (status.equals("fail")) {
                        ToastHelper.toast(context.getApplicationContext(), "" + msg);
                        Constants.TFYBJ = 2;
                        intent.setClass(activity, YiJitanchung.class);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                if (mDlg != null) {
                    mDlg.dismiss();
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The password is sent as entered. Sorted by key, the signed order is agent,
                // appid, deviceType, gameid, logintime, password, tfyuuid, username.
                Map<String, String> map = new HashMap<>();
                map.put("username", username);
                map.put("password", password);
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("gameid", Constants.TFYAPPSDKGameID);
                map.put("deviceType", "android");
                map.put("appid", Constants.TFYAPPSDKAppID);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", logintime());
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));
                return map;
            }
        };
        request.setTag(activity);
        getHttp().add(request);
    }

    public static boolean isPhoneNumberValid(String phoneNumber) {

        boolean isValid = false;
        // The pattern needs the whole string to be 11 digits with an allowed prefix. "13812345678"
        // and "14712345678" match. "15412345678" fails because 154 is excluded. A 10-digit string
        // fails the \d{8} length.
        String expression = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    //读取保存的玩家账号密码
    public static List<UserInfo> getSPMembers() {
        // getSPMembers returns null when nothing is stored. Records are "user/password/type" with
        // each part passed through Uri.encode, and records are joined with ','. For example,
        // "alice/p%2Fw/1,bob/pw/7" gives two accounts, with alice's password decoded back to
        // "p/w".
        List<UserInfo> members = null;
        String orderArray = sharedPreferences.getString("members", "");
        if (orderArray != "") {
            MyLog.e("----get-userinfos--->", String.valueOf(orderArray.split(",").length));
            // A single record has no ',' and takes the else path, which parses it in the same way.
            if (orderArray.contains(",")) {
                members = new ArrayList<>();
                String[] orderArr = orderArray.split(",");
                for (String order : orderArr) {
                    UserInfo member = new UserInfo();
                    String[] in = order.split("/");
                    member.setUser(Uri.decode(in[0]));
                    member.setPassword(Uri.decode(in[1]));
                    member.setType(Uri.decode(in[2]));
                    members.add(member);
                }
            } else {
                members = new ArrayList<>();
                UserInfo member = new UserInfo();
                String[] in = orderArray.split("/");
                member.setUser(Uri.decode(in[0]));
                member.setPassword(Uri.decode(in[1]));
                member.setType(Uri.decode(in[2]));
                members.add(member);
            }

        }
        return members;
    }

    //保存玩家账号密码
    public static void saveSPMember(String user, String password, String type) {
        // checkUser updates the in-memory list first, and then the whole list is re-encoded and
        // written back. memberBaseInfos must already exist, which initView guarantees.
        checkUser(user, password, type);
        String orderArray = "";
        for (UserInfo member : memberBaseInfos) {
            // Encoding every field stops a '/' or ',' inside a name or password from breaking the
            // split in getSPMembers.
            String order = Uri.encode(member.getUser()) + "/" + Uri.encode(member.getPassword()) + "/" + Uri.encode(member.getType());
            if (orderArray == "") {
                orderArray = order;
            } else {
                orderArray += "," + order;
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("members", orderArray);
        // commit writes synchronously, so the list is on disk before the method returns.
        editor.commit();
        MyLog.e("----set-userinfos--->", String.valueOf(memberBaseInfos.size()));
    }

    //同名账号先移除再追加到末尾
    public static void checkUser(String user, String password, String type) {
        // The first entry with the same user name (case-sensitive) is removed and the new one is
        // appended. Saving "bob" into [bob, alice] gives [alice, bob], so names never repeat and
        // the latest login is always last.
        UserInfo member = new UserInfo();
        int index = -1;
        if (memberBaseInfos != null) {
            if (memberBaseInfos.size() > 0) {
                for (int i = 0; i < memberBaseInfos.size(); i++) {
                    if (memberBaseInfos.get(i).getUser().equals(user)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        if (index > -1) {
            memberBaseInfos.remove(index);
        }
        member.setUser(user);
        member.setPassword(password);
        member.setType(type);
        // Appends without a null check, so memberBaseInfos must have been set by initView.
        memberBaseInfos.add(member);
    }

    public void sendCrash(Context context) {
        // Installs the crash handler with the given context.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);
    }

    public static String getAppVersionName(Context context) {
        // Returns "" when the package cannot be read or has no versionName, so callers never
        // receive null from this method.
        String versionName = "";
        try {
            //通过包管理器获取制定包名的包信息
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //初始化失败弹窗，step为"1"时重新请求参数接口，为"2"时重新请求资源接口
    private static void initFail(final Activity activity, final String step) {
        // The dialog cannot be dismissed by tapping outside it; the player must either retry or
        // exit.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.initfail_tips));
        builder.setMessage(activity.getString(R.string.initfail_tips_text));
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (step.equals("1")) {
                    // Step "1" restarts from get_sads.php, and its success flows on into
                    // getResoure exactly as at startup.
                    getData(activity);
                } else if (step.equals("2")) {
                    getResoure(activity, xf_token);
                }
            }
        }).setNegativeButton(activity.getString(R.string.login_out_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Choosing exit sets TFYBJ to 1 and broadcasts Constants.Exit, leaving shutdown to
                // whoever receives it.
                Constants.TFYBJ = 1;
                Intent intent = new Intent();
                intent.setAction(Constants.Exit);
                activity.sendBroadcast(intent);
            }
        });
        builder.create().show();
    }

    //登录入口，未初始化完成时先提示重试，否则按上次的登录方式自动登录
    public static void login(Activity activity) {
        // Until init is "3", login records that a login is pending and opens the retry dialog. A
        // value of "0" or "1" restarts the whole chain; "2" retries only xf_param.php. Once ready,
        // the saved tfy_type chooses the route: "1" uses the account login, "11" uses Facebook if
        // a token exists and has not expired, and "7" uses Google if a last account with an ID
        // token exists. For example, type "11" with an expired token falls through to
        // YiJitanchung.
        if (!init.equals("3")) {
            init_try = "yes";
            if (init.equals("1") || init.equals("0")) {
                initFail(activity, "1");
            } else if (init.equals("2")) {
                initFail(activity, "2");
            }
        } else {
            // These checks only ask the Facebook and Google SDKs about their cached state; no
            // network call happens here.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isFbLoggedIn = accessToken != null && !accessToken.isExpired();
            String loginType = activity.getSharedPreferences(Constants.TFYLoginshuju, Context.MODE_PRIVATE).getString("tfy_type", "");
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            boolean isGoogleLoggedIn = account != null && account.getIdToken() != null;
            if (loginType.equals("1")) {
                getInstance(activity).bdhttplogin(activity);
            } else if (loginType.equals("11") && isFbLoggedIn) {
                getInstance(activity).fbbdhttplogin(activity);
            } else if (loginType.equals("7") && isGoogleLoggedIn) {
                getInstance(activity).googlefreeLogin(activity);
            } else {
                // TFYBJ 2 marks the player as logged out before the login UI opens.
                Constants.TFYBJ = 2;
                Intent intent = new Intent();
                intent.setClass(activity, YiJitanchung.class);
                activity.startActivity(intent);
            }
        }
    }

    //切换账号
    public static void exchange(Activity activity) {
        // Opens the account-switch screen with no other state change.
        Intent intent = new Intent();
        intent.setClass(activity, QhzhActivity.class);
        activity.startActivity(intent);
    }

    //退出登录
    public static void login_out(Activity activity) {
        // The same Intent first carries the LOGIN_OUT broadcast and then, with an explicit class
        // set, stops LongRunningService.
        Intent intent = new Intent();
        intent.setAction(Constants.LOGIN_OUT);
        activity.sendBroadcast(intent);
        Constants.TFYBJ = 2;
        intent.setClass(activity, LongRunningService.class);
        activity.stopService(intent);
    }

    //清除本地登录信息
    public static void clear(Activity activity) {
        // Clears every key in the login preferences, including tfy_name, tfy_pwd, tfy_type,
        // tfy_oid and android_uuid. The next TapTap init therefore makes a new UUID if
        // Constants.TFYuuid is empty. The remembered account list in "userInfo" is left as it is.
        SharedPreferences.Editor editor = activity.getSharedPreferences(Constants.TFYLoginshuju, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        Constants.TFYBJ = 2;
    }

    /**
     * The activity of the latest purchase. Verification callbacks use it to show toasts and send
     * broadcasts.
     */
    static Activity payActivity;
    /**
     * Order id returned by pay.php. It is passed into the billing flow and used as the order id
     * for googlepay.php.
     */
    private static String sdk_orderid;
    /**
     * Amount text from tfy_googlepay. It is parsed as a double for the SolarEngine events and sent
     * as af_revenue to AppsFlyer.
     */
    private static String googl_amount;
    private static String googl_productid;
    private static String googl_productname;


    //googlepay.php校验的重试次数
    static int googlePayRetryCount;
    //google pay 支付结果
    private static void initGooglePay(Activity activity, String PrivateKey) {
        // initGooglePay creates the BillingManager once init succeeds. Every PURCHASED item
        // reported to onPurchasesUpdated is saved locally and then verified with the server. The
        // order id used for verification is the static sdk_orderid from the latest pay.php call,
        // not a value read from the purchase itself. Consumption results are only logged.
        payActivity = activity;
        //获取BillingManager初始化
        billingManager = new BillingManager(activity, PrivateKey, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {//初始化成功回调此方法,可以在此处理已购的商品
                MyLog.e("--->", "BillingManager初始化成功");
                MyLog.e("google_pay初始化成功", PrivateKey);
            }
            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {//购买成功后,在此处可做商品的消耗
                // An empty list does nothing. Each purchase in any state other than PURCHASED is
                // only logged.
                if (purchases.size() > 0) {
                    for (Purchase purchase : purchases) {
                        Log.d("", "谷歌支付结果: " + purchase);
                        if(purchase != null){
                            final int purchaseState = purchase.getPurchaseState();
                            Log.d("", "支付成功  purchaseState=" + purchaseState);
                            if (Purchase.PurchaseState.PURCHASED == purchaseState) {
                                Log.d("", "谷歌支付成功结果: " + purchase);
                                MyLog.e("orderid-->",purchase.getOriginalJson()+"--->?"+purchase.getSignature());
                                // Saved before verification starts, so the Google order and
                                // signature are on disk even if the app dies mid-request. The
                                // developer payload is stored as the order id that
                                // delGooglePay_info later matches.
                                saveGooglePay_info(purchase.getOrderId(),purchase.getSignature(), purchase.getDeveloperPayload());
                                //防止同一订单调用两次google_pay方法
                                if(!Constants.TFYOrderId.equals(sdk_orderid)){
                                    google_pay(payActivity, purchase.getOriginalJson(), purchase.getSignature(),sdk_orderid, purchase);
                                }
                                Log.d("", "purchase " + purchase);
                                Log.d("", "purchase.getOrderId: " + purchase.getOrderId());
                            } else {
                                Log.d("", "其他情况: " + purchase);
                            }
                        }
                    }
                }
            }

            @Override
            public void onConsumeFinished(BillingResult result, String token) {
                // A failed consume is only logged; no retry happens here.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d("onConsumeFinished", "Error while consuming:" + result.getResponseCode());
                }
            }
        });

    }

    /**
     * Last attach value passed to initiatePurchaseFlow. tfy_googlepay fills it with the pay.php
     * order id.
     */
    static String app_attach="";
    static String goodid="";
    /**
     * Null until getResoure succeeds, and again after ondestory. onResume and googlePay both check
     * for null before using it.
     */
    public static BillingManager billingManager;//google pay

    /**
     * googlePay launches the purchase only when the billing client code is above
     * SERVICE_DISCONNECTED (-1). OK (0) and positive codes pass; -1 and the lower timeout or
     * unsupported codes skip the flow with no callback.
     */
    private static void googlePay(final Activity activity, String goodid, String app_attach) {
        payActivity = activity;
        TfyUtil.goodid = goodid;
        TfyUtil.app_attach = app_attach;
        IsSelecet = true;
        if (billingManager != null && billingManager.getBillingClientResponseCode() > BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            billingManager.initiatePurchaseFlow(TfyUtil.goodid,TfyUtil.app_attach);
        }
        Log.e("billingManager==", billingManager + "aaa");
        Log.e("billingManager==", billingManager.getBillingClientResponseCode() + "aaa");

    }
    private static boolean IsSelecet;
    public static List<PackageInfo> getAllApps(Context context) {
        // Copies the list of installed packages queried with no extra flags into a new list.
        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        PackageManager pManger = context.getPackageManager();
        //获取手机内所有应用
        List<PackageInfo> paklist = pManger.getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);

            apps.add(pak);
        }
        return apps;
    }

    //google_pay
    public static void tfy_googlepay(final Activity activity, String rmb,String goodsName, String goodsId, String roleid, String serverid, String Extradata) {
        // tfy_googlepay starts a purchase. It creates an order on pay.php, then launches Google
        // billing for the product id the server returns, with the server order id as the attach
        // value. Verification continues later in onPurchasesUpdated. The amount, product id and
        // product name are kept in static fields for the analytics events sent after payment.
        googl_amount =  rmb;
        googl_productname = goodsName;
        googl_productid = goodsId;
        final String Uid = Constants.TFYuserid;

        final ShowProgressDialog mDlg = new ShowProgressDialog(activity);
        mDlg.show(activity.getResources().getString(R.string.downloading_text));
        // "%1s%2s" are minimum widths of 1 and 2. Both parts are normally longer than that, so the
        // result is plain concatenation.
        String mPayUrl = String.format("%1s%2s", AppConfigUse.sCommonUrl, "pay.php");
        StringRequest request = new StringRequest(Method.POST, mPayUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------pay------->", response);
                if (mDlg != null) {
                    mDlg.dismiss();
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if ("success".equals(status)) {

                        try {
                            // Stored statically so onPurchasesUpdated can match the purchase to
                            // this order.
                            sdk_orderid = obj.getString("orderid");
                            String productid = obj.getString("productid");
                            // The server's productid, not the goodsId passed in, is what the
                            // billing flow is launched with.
                            googlePay(activity, productid, sdk_orderid);
                            JSONObject eventproperty = new JSONObject();
                            // Runs after the billing flow has been launched. If rmb is not
                            // numeric, parseDouble throws into the inner catch, so only the event
                            // is lost.
                            SolarEngineManager.getInstance().track(
                                    sdk_orderid,
                                    Double.parseDouble(googl_amount),
                                    s_currencyType,
                                    "google",
                                    "下单成功",
                                    eventproperty
                            );


                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        // For any status other than "success", the server message is shown as a
                        // toast.
                        String msg = obj.getString("msg");
                        ToastHelper.toast(activity, msg + "");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                if (mDlg != null) {
                    mDlg.dismiss();
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Logged before "sign" is added. Every parameter, including type "bz" and payType
                // "googlepay", takes part in the signature.
                Map<String, String> map = new HashMap<>();
                map.put("gameid", Constants.TFYAPPSDKGameID);
                map.put("amount", rmb);
                map.put("appid", Constants.TFYAPPSDKAppID);
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("userid", Uid);
                map.put("type", "bz");
                map.put("productname", goodsName);
                map.put("roleid", roleid);
                map.put("serverid", serverid);
                map.put("attach", Extradata);
                map.put("productid", goodsId);
                map.put("deviceType", "android");
                map.put("payType", "googlepay");
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", logintime());
                MyLog.e("---pay_info---", map.toString());
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));
                return map;
            }

        };
        request.setTag(activity);
        getHttp().add(request);

    }

    // google_verify pay
    static int verifyRetryCount;
    private static void google_pay(final Activity activity, final String mOrder_info, final String sign, final String mOrderId,final Purchase purchase) {
        // googlePayRetryCount is incremented on every attempt and reset to 0 on success, on "fail"
        // and on the final give-up. Retries happen while it is at most 3: calls 1 to 3 retry, and
        // call 4 gives up, so there are at most four requests per purchase.
        googlePayRetryCount = googlePayRetryCount+1;
        // Marks this order as in flight so onPurchasesUpdated skips a duplicate report of it.
        Constants.TFYOrderId = mOrderId;
        String url = String.format("%1s%2s", AppConfigUse.sCommonUrl, "googlepay.php");
        StringRequest request = new StringRequest(Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------zhifu2------->", response);

                // 消耗这个商品,你才可以继续购买
                billingManager.consumeAsync(purchase);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    // After the server accepts the purchase, delivery is polled through notify.php
                    // using the order id the server returned.
                    if (status.equals("success")) {
                        String orderid = obj.getString("orderid");
                        googlePayRetryCount = 0;
                        beginVerifyInfo(orderid,activity);
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        // The revenue is the amount text from tfy_googlepay, not a value from
                        // Google.
                        eventValue.put("af_revenue",googl_amount);
                        eventValue.put("af_order_id", orderid);
                        AppsFlyerLib.getInstance().logEvent(context,"af_purchase",eventValue);
                        JSONObject eventproperty = new JSONObject();
                        SolarEngineManager.getInstance().track(
                                orderid,
                                Double.parseDouble(googl_amount),
                                s_currencyType,
                                "google",
                                googl_productid,
                                googl_productname,
                                1 ,
                                1,
                                "支付成功",
                                eventproperty
                        );


                    } else if (status.equals("fail")) {//支付无效
                        if (mDlg != null) {
                            mDlg.dismiss();
                        }
                        googlePayRetryCount = 0;
                       // "fail" means the server rejected the purchase. The player is told, a
                       // PAY_ERROR broadcast is sent, and no retry follows.
                       ToastHelper.toast(activity, activity.getString(R.string.pay_fail));
                        payError(activity);
                        Constants.TFYOrderId = "";
                    } else {
                        // Unknown statuses retry straight away with no delay. The last message
                        // from the server is shown only when the retry limit is reached.
                        Constants.TFYOrderId = "";
                        if (googlePayRetryCount <= 3) {
                            google_pay(activity, mOrder_info, sign, mOrderId, purchase);
                        } else {
                            googlePayRetryCount = 0;
                            String msg = obj.getString("msg");
                            if (mDlg != null) {
                                mDlg.dismiss();
                            }
                            ToastHelper.toast(activity, msg + "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Constants.TFYOrderId = "";
                    // A parse error counts as a retryable failure, the same as an unknown status.
                    if (googlePayRetryCount <= 3) {
                        google_pay(activity, mOrder_info, sign, mOrderId, purchase);
                    } else {
                        googlePayRetryCount = 0;
                        if (mDlg != null) {
                            mDlg.dismiss();
                        }
                        ToastHelper.toast(activity.getApplication(), activity.getString(R.string.pay_info));
                        payError(activity);
                    }

                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.TFYOrderId = "";
                // Network errors retry immediately. After the fourth attempt the player gets a
                // pay_info toast and a PAY_ERROR broadcast.
                if (googlePayRetryCount <= 3) {
                    google_pay(activity, mOrder_info, sign, mOrderId, purchase);
                } else {
                    googlePayRetryCount = 0;
                    if (mDlg != null) {
                        mDlg.dismiss();
                    }
                    ToastHelper.toast(activity.getApplication(), activity.getString(R.string.pay_info));
                    payError(activity);
                }
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sorted by key, the signed order is agent, data, deviceType, logintime, orderid,
                // signature, tfyuuid, userid. "data" is the purchase's original JSON and
                // "signature" is Google's signature for it.
                Map<String, String> map = new HashMap<>();
                map.put("userid", Constants.TFYuserid);
                map.put("orderid", mOrderId);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", logintime());
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("deviceType", "android");
                map.put("data", mOrder_info);
                map.put("signature", sign);
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));
                MyLog.e("---zhifu2_info---", map.toString());
                return map;
            }

        };
        request.setTag(activity);
        getHttp().add(request);

    }

    //支付成功广播
    public static void paySuccess(final Context context, String orderid) {
        // This two-argument form broadcasts only the order id and leaves the pending Google list
        // untouched.
        Intent intent = new Intent();
        Bundle chargeBundle = new Bundle();
        intent.setAction(Constants.PAY_SUCCESS);
        chargeBundle.putString("orderid", orderid);
        intent.putExtras(chargeBundle);
        context.sendBroadcast(intent);
    }

    //支付失败广播
    public static void payError(Context context) {
        // PAY_ERROR has no extras; receivers learn only that the payment did not complete.
        Intent intent = new Intent();
        intent.setAction(Constants.PAY_ERROR);
        context.sendBroadcast(intent);
    }

    //追加cp下单回调function
    public static void paySuccess(Context context,String orderid, String money, String roleid, String productid,String chargetime) {
        // The pending local record whose stored order id equals orderid is removed before the
        // broadcast, so an order confirmed by notify.php or sendOrder leaves the saved list.
        Intent intent = new Intent();
        Bundle chargeBundle = new Bundle();
        delGooglePay_info(orderid);
        intent.setAction(Constants.PAY_SUCCESS);
        chargeBundle.putString("orderid", orderid);
        chargeBundle.putString("amount", money);
        chargeBundle.putString("roleid", roleid);
        chargeBundle.putString("productid", productid);
        chargeBundle.putString("chargetime", chargetime);
        intent.putExtras(chargeBundle);
        context.sendBroadcast(intent);
    }

    //google_pay verify
    private static void beginVerifyInfo(final String mOrderId,final  Activity activity) {
        // beginVerifyInfo polls notify.php until the order is delivered. verifyRetryCount goes up
        // on each call. On "wait" it retries after one second while the count is at most 4: calls
        // 1 to 4 wait and retry, and call 5 gives up, so there are at most five requests about
        // four seconds apart. "success" broadcasts every order returned, "fail" broadcasts
        // PAY_ERROR, and both reset the counter.
        verifyRetryCount = verifyRetryCount + 1;
        String url = String.format("%1s%2s", AppConfigUse.sCommonUrl, "notify.php");
        final String userid = Constants.TFYuserid;
        StringRequest request = new StringRequest(Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------zhifu3------->", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equals("success")) {
                        // Any pending poll is cancelled first, so a success cannot be followed by
                        // another request for the same order.
                        if (pay_timer != null) {
                            pay_timer.cancel();
                            pay_timer = null;
                        }
                        if (mDlg != null) {
                            mDlg.dismiss();
                        }
                        verifyRetryCount = 0;
                        String order_info = obj.getString("order");
                        // "order" holds a JSON array in string form. Each element gives one full
                        // paySuccess broadcast, which also clears its local record.
                        JSONArray jsonArray = new JSONArray(order_info);
                        for (int a = 0; a < jsonArray.length(); a++) {
                            JSONObject orders = (JSONObject) jsonArray.get(a);
                            String orderid = orders.getString("orderid");
                            String money = orders.getString("amount");
                            String roleid = orders.getString("roleid");
                            String productid = orders.getString("productid");
                            String chargetime = orders.getString("chargetime");
                            MyLog.e("-----",orderid + "---" +money + "---" +roleid + "---" +productid + "---" + chargetime);
                            paySuccess(activity, orderid, money, roleid, productid, chargetime);
                        }
                        ToastHelper.toast(activity.getApplication(), activity.getString(R.string.pay_ok));

                    } else if (status.equals("fail")) {//支付无效
                        if (pay_timer != null) {
                            pay_timer.cancel();
                            pay_timer = null;
                        }
                        if (mDlg != null) {
                            mDlg.dismiss();
                        }
                        verifyRetryCount = 0;
                         ToastHelper.toast(activity.getApplication(), activity.getString(R.string.pay_fail));
                        payError(activity);
                    } else if (status.equals("wait")) {
                        // The previous timer is cancelled before a new one is made, so at most one
                        // poll is scheduled at any time.
                        if (pay_timer != null) {
                            pay_timer.cancel();
                            pay_timer = null;
                        }
                        if (verifyRetryCount <= 4) {
                            // A 1000 ms timer ticking every 500 ms whose ticks do nothing. Only
                            // onFinish matters, and it calls this method again one second later.
                            pay_timer = new CountDownTimer(1000, 500) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }
                                @Override
                                public void onFinish() {
                                    beginVerifyInfo(mOrderId, activity);
                                }
                            }.start();
                        } else {
                            if (pay_timer != null) {
                                pay_timer.cancel();
                                pay_timer = null;
                            }
                            verifyRetryCount = 0;
                            if (mDlg != null) {
                                mDlg.dismiss();
                            }
                            ToastHelper.toast(activity.getApplication(), activity.getString(R.string.pay_info));
                            payError(activity);
                        }
                    }
                } catch (Exception e) {
                    // A body that cannot be parsed ends polling at once with a pay_info toast and
                    // a PAY_ERROR broadcast.
                    e.printStackTrace();
                    if (mDlg != null) {
                        mDlg.dismiss();
                    }
                    ToastHelper.toast(activity.getApplication(), activity.getString(R.string.pay_info));
                    payError(activity);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error ends polling straight away; there is no retry on this path.
                if (mDlg != null) {
                    mDlg.dismiss();
                }
                Toast.makeText(activity, activity.getString(R.string.pay_info), Toast.LENGTH_SHORT).show();
                payError(activity);
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // userid was captured when polling started, so a later change to
                // Constants.TFYuserid does not affect this order's requests. Signed order: agent,
                // deviceType, logintime, orderid, tfyuuid, userid.
                Map<String, String> map = new HashMap<>();
                map.put("userid", userid);
                map.put("orderid", mOrderId);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", logintime());
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("deviceType", "android");
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));
                MyLog.e("---zhifu3_发货_info---", map.toString());
                return map;
            }

        };
        request.setTag(activity);
        getHttp().add(request);

    }

    /**
     * The single pending poll timer for beginVerifyInfo. It is cancelled and nulled whenever
     * polling ends or is rescheduled.
     */
    static CountDownTimer pay_timer;
    //GooglePay 保存信息，防止单号丢失
    private static void saveGooglePay_info(String order,String sign, String sdk_orderid){
        // saveGooglePay_info appends one purchase and rewrites the whole "order_info" string. Each
        // entry is "googleOrder/signature/orderId" with no encoding, and entries are joined by
        // ','. Two purchases give "a/s1/o1,b/s2/o2".
        GooglePayInfo google_info = new GooglePayInfo();
        google_info.setGoogle_order(order);
        google_info.setGoogle_sign(sign);
        google_info.setGoogle_cp_order(sdk_orderid);
        google_list.add(google_info);
        String orderInfo = "";
        for (GooglePayInfo Gpay_info : google_list) {
            String entry = Gpay_info.getGoogle_order() + "/" + Gpay_info.getGoogle_sign()+"/"+Gpay_info.getGoogle_cp_order();
            if (orderInfo.equals("")) {
                orderInfo = entry;
            } else {
                orderInfo = orderInfo + "," + entry;
            }
        }
        // Committed synchronously, so the record survives the app being killed right after the
        // purchase.
        google_sp.edit().putString("order_info", orderInfo).commit();
    }
    //通过CP订单号删除本地google_pay订单
    public static void delGooglePay_info(String cp_order){
        // delGooglePay_info removes only the first entry whose stored order id matches, then
        // rewrites the stored string from what remains. When the list is null or empty, nothing is
        // written.
        if (google_list != null && google_list.size() > 0) {
            int index = -1;
            for(int a = 0;a<google_list.size();a++){
                // Calling equals on cp_order means it must not be null; a stored order id of null
                // simply never matches.
                if (cp_order.equals(google_list.get(a).getGoogle_cp_order())) {
                    index = a;
                    break;
                }
            }
            if(index>-1){
                google_list.remove(index);
            }
            String orderInfo = "";
            for (GooglePayInfo Gpay_info : google_list) {
                String entry = Gpay_info.getGoogle_order() + "/" + Gpay_info.getGoogle_sign()+"/"+Gpay_info.getGoogle_cp_order();
                if (orderInfo.equals("")) {
                    orderInfo = entry;
                } else {
                    orderInfo = orderInfo + "," + entry;
                }
            }
            google_sp.edit().putString("order_info", orderInfo).commit();
        }
    }
    private static ArrayList<GooglePayInfo> getPayList(){
        // getPayList parses "order_info" back into objects using the same '/' and ',' layout that
        // saveGooglePay_info writes. It always returns a list, empty when nothing is stored.
        ArrayList<GooglePayInfo> GooglePay_list = new ArrayList<>();
        String orderArray = google_sp.getString("order_info", "");
        if (orderArray != "") {
            if (orderArray.contains(",")) {
                String[] orderArr = orderArray.split(",");
                for (String order : orderArr) {
                    String[] in = order.split("/");
                    GooglePayInfo google_info = new GooglePayInfo();
                    google_info.setGoogle_order(in[0]);
                    google_info.setGoogle_sign(in[1]);
                    google_info.setGoogle_cp_order(in[2]);
                    GooglePay_list.add(google_info);
                }
            } else {
                String[] in = orderArray.split("/");
                GooglePayInfo google_info = new GooglePayInfo();
                google_info.setGoogle_order(in[0]);
                google_info.setGoogle_sign(in[1]);
                google_info.setGoogle_cp_order(in[2]);
                GooglePay_list.add(google_info);
            }

        }
        return GooglePay_list;
    }
    private static void confirm_google_pay(final String mOrder_info) {
        // confirm_google_pay posts the purchase JSON to confirm_gpay.php. The response is only
        // logged and errors are ignored. It is tagged with the static context, so ondestory's
        // cancelAll(activity) does not cancel it.
        String url = String.format("%1s%2s", AppConfigUse.sCommonUrl, "confirm_gpay.php");
        StringRequest request = new StringRequest(Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------confirm_google------->", response);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid", Constants.TFYuserid);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", logintime());
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("deviceType", "android");
                map.put("data", mOrder_info);

                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));

                return map;
            }

        };
        request.setTag(context);
        getHttp().add(request);

    }

    /**
     * Instance copy of the last tfy_type, loaded in initView.
     */
    String type;

    public static void sendOrder(final Context context) {
        // sendOrder asks sendorder.php for the current user's delivered orders. Each returned
        // order is broadcast with paySuccess, which also removes its pending local record. Network
        // errors are ignored. Sorted by key, the signed order is agent, deviceType, logintime,
        // tfyuuid, userid.
        String url = AppConfigUse.sCommonUrl + "sendorder.php";
        StringRequest request = new StringRequest(Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------order------->", response);
                Intent intent = new Intent();
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equals("success")) {
                        String order_info = obj.getString("order");
                        JSONArray jsonArray = new JSONArray(order_info);
                        for (int a = 0; a < jsonArray.length(); a++) {
                            JSONObject orders = (JSONObject) jsonArray.get(a);
                            String orderid = orders.getString("orderid");
                            String money = orders.getString("amount");
                            String roleid = orders.getString("roleid");
                            String productid = orders.getString("productid");
                            String chargetime = orders.getString("chargetime");
                            MyLog.e("-----",orderid + "---" +money + "---" +roleid + "---" +productid + "---" + chargetime);
                            paySuccess(context, orderid, money, roleid, productid, chargetime);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("deviceType", "android");
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("logintime", logintime());
                map.put("userid", Constants.TFYuserid);
                MyLog.e("---sss222", map.toString());
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));
                return map;
            }

        };
        request.setTag(context);
        getHttp().add(request);
    }

    public static void get_Confirmorder(final Context context, final String orderid) {
        // Reports an order id to confirmorder.php. The reply is only logged and errors are
        // ignored.
        String url = AppConfigUse.sCommonUrl + "confirmorder.php";
        StringRequest request = new StringRequest(Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------order------->", response);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("deviceType", "android");
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("logintime", logintime());
                map.put("orderid", orderid);
                map.put("userid", Constants.TFYuserid);
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));
                return map;
            }

        };
        request.setTag(context);
        getHttp().add(request);
    }


    public static void loginSuccess(Activity activity, Intent intent, String userid, String token, String is_bind_mobile, String loginid, String loginType) {
        // A loginid of "0" sends the player back to the login UI with no success broadcast.
        // Otherwise LOGIN_SUCCESS is broadcast, and the same Intent, still carrying its extras,
        // starts LongRunningService. A login event then goes to AppsFlyer using the static context
        // and to SolarEngine labelled with loginType.
        if (loginid.equals("0")) {
            intent.setClass(activity, YiJitanchung.class);
            activity.startActivity(intent);
        } else {
            //发送广播 登陆成功
            intent.setAction(Constants.LOGIN_SUCCESS);
            Bundle chargeBundle = new Bundle();
            chargeBundle.putString("userid", userid);
            chargeBundle.putString("token", token);
            chargeBundle.putString("is_bind_mobile", is_bind_mobile);
            chargeBundle.putString("loginid", loginid);
            intent.putExtras(chargeBundle);
            activity.sendBroadcast(intent);
            intent.setClass(activity, LongRunningService.class);
            activity.startService(intent);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LOGIN, eventValue);
            JSONObject eventproperty = new JSONObject();
            SolarEngineManager.getInstance().trackAppLogin(loginType, "success", eventproperty);

        }
    }

    //facebook获取的用户信息
    public static void fbhttplogin(final Activity context, String fbuserid, String fbtoken) {
        // fbhttplogin handles a first Facebook login with the Facebook user id and token. Here the
        // parameter named context is the Activity and shadows the static field. On success it
        // stores the returned user type and facebook_oid, so login() can later choose the Facebook
        // route and fbbdhttplogin can send the oid. It then finishes through the certification
        // page or loginSuccess, and closes YiJitanchung.
        final ShowProgressDialog mDlg = new ShowProgressDialog(context);
        mDlg.show();
        String url = AppConfigUse.sCommonUrl + "facebook_login.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------fb------->", response);
                if (mDlg != null) {
                    mDlg.dismiss();
                }
                Intent intent = new Intent();
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    String msg = obj.getString("msg");
                    if (status.equals("success")) {
                        String user_type = obj.getString("user_type");
                        String facebook_oid = obj.getString("facebook_oid");
                        String loginid = obj.getString("loginid");
                        Constants.Loginid = loginid;
                        SharedPreferences loginPrefs = context.getSharedPreferences(Constants.TFYLoginshuju, Context.MODE_PRIVATE);
                        // tfy_type and tfy_oid saved here are what login() and fbbdhttplogin read
                        // on the next launch.
                        loginPrefs.edit().putString("tfy_type", user_type).commit();
                        loginPrefs.edit().putString("tfy_oid", facebook_oid).commit();
                        MyLog.e("------fb tfy_oid------->", loginPrefs.getString("tfy_oid", ""));
                        Constants.is_fb = true;
                        Constants.TFYuserid = obj.getString("userid");
                        Constants.TFYToken = obj.getString("token");
                        Constants.IS_Bind_mobile = obj.getString("is_bind_mobile");
                        Constants.TFYBJ = 1;
                        if (msg.equals("登錄成功")) {
                            ToastHelper.toast(context.getApplicationContext(), "Login Success");
                        }
                        String is_certify = obj.getString("is_certify");
                        if (is_certify.equals("1")) {
                            intent.setClass(context, Anti_Addiction_Web_Activity.class);
                            intent.putExtra("userid", obj.getString("userid"));
                            intent.putExtra("user_type", obj.getString("user_type"));
                            intent.putExtra("is_bind_mobile", obj.getString("is_bind_mobile"));
                            context.startActivity(intent);
                        } else {
                            loginSuccess(context, intent, Constants.TFYuserid, Constants.TFYToken, Constants.IS_Bind_mobile, Constants.Loginid, "facebook");
                        }
                        // Runs in both the certification and the direct-success branch.
                        YiJitanchung.onfinish();
                    }
                    if (status.equals("fail")) {
                        ToastHelper.toast(context.getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                if (mDlg != null) {
                    mDlg.dismiss();
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("openid", fbuserid);
                map.put("access_token", fbtoken);
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("gameid", Constants.TFYAPPSDKGameID);
                map.put("deviceType", "android");
                map.put("appid", Constants.TFYAPPSDKAppID);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", logintime());
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));
                // Only the parameter names are logged, not the token values.
                MyLog.e("------fbmap------->", map.keySet().toString());
                return map;
            }

        };
        request.setTag(context);
        getHttp().add(request);
    }

    public void fbbdhttplogin(final Activity activity) {
        // fbbdhttplogin logs in again with the facebook_oid saved by an earlier Facebook login.
        final ShowProgressDialog mDlg = new ShowProgressDialog(activity);
        mDlg.show(activity.getResources().getString(R.string.fb_loading));
        SharedPreferences loginPrefs = activity.getSharedPreferences(Constants.TFYLoginshuju, Context.MODE_PRIVATE);
        final String oid = loginPrefs.getString("tfy_oid", "");
        String url = AppConfigUse.sCommonUrl + "facebook_login_enter.php";
        StringRequest request = new StringRequest(Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------fbbd------->", response);
                if (mDlg != null) {
                    mDlg.dismiss();
                }
                Intent intent = new Intent();
                try {
                    JSONObject obj = new JSONObject(response);
                    // optString gives "" when the key is missing, so an absent is_oauth falls
                    // through to the status handling. A value of "1" skips the status entirely and
                    // opens the login UI with TFYBJ 2.
                    String is_oauth = obj.optString("is_oauth");
                    if (is_oauth.equals("1")) {
                        Constants.TFYBJ = 2;
                        Constants.is_fb = false;
                        intent.setClass(activity, YiJitanchung.class);
                        activity.startActivity(intent);
                    } else {
                        Constants.is_fb = true;
                        String status = obj.getString("status");
                        String msg = obj.getString("msg");
                        if (status.equals("success")) {
                            String userid = obj.getString("userid");
                            String token = obj.getString("token");
                            String is_bind_mobile = obj.getString("is_bind_mobile");
                            Constants.TFYuserid = userid;
                            Constants.TFYToken = token;
                            Constants.IS_Bind_mobile = is_bind_mobile;
                            String facebook_oid = obj.getString("facebook_oid");
                            String user_type = obj.getString("user_type");
                            String loginid = obj.getString("loginid");
                            Constants.Loginid = loginid;
                            loginPrefs.edit().putString("tfy_type", user_type).commit();
                            loginPrefs.edit().putString("tfy_oid", facebook_oid).commit();
                            Constants.TFYBJ = 1;
                            if (msg.equals("登錄成功")) {
                                // The toast uses the static context, not the activity passed in.
                                ToastHelper.toast(context.getApplicationContext(), "Login Success");
                            }
                            String is_certify = obj.getString("is_certify");
                            if (is_certify.equals("1")) {
                                intent.setClass(context, Anti_Addiction_Web_Activity.class);
                                intent.putExtra("userid", userid);
                                intent.putExtra("user_type", user_type);
                                intent.putExtra("token1", token);
                                intent.putExtra("is_bind_mobile", is_bind_mobile);
                                activity.startActivity(intent);
                            } else {
                                loginSuccess(activity, intent, Constants.TFYuserid, Constants.TFYToken, Constants.IS_Bind_mobile, Constants.Loginid, "facebook");
                                // In this method YiJitanchung is closed only on the direct-success
                                // path, not when the certification page opens.
                                YiJitanchung.onfinish();
                            }
                        }
                        // "fail" also marks the player logged out and opens the login UI again.
                        if (status.equals("fail")) {
                            Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            Constants.TFYBJ = 2;
                            intent.setClass(activity, YiJitanchung.class);
                            activity.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                if (mDlg != null) {
                    mDlg.dismiss();
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("oid", oid);
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("gameid", Constants.TFYAPPSDKGameID);
                map.put("deviceType", "android");
                map.put("appid", Constants.TFYAPPSDKAppID);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", logintime());
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));
                MyLog.e("------fbbdmap------->", map.toString());
                return map;
            }
        };
        request.setTag(activity);
        getHttp().add(request);
    }

    //谷歌登陆
    public void googleLogin(final Activity activity, String idToken) {
        // googleLogin exchanges a Google ID token on google_login.php and then follows the same
        // success path as the other logins, recording the server's user_type in tfy_type.
        final ShowProgressDialog mDlg = new ShowProgressDialog(activity);
        mDlg.show();
        String url = AppConfigUse.sCommonUrl + "google_login.php";
        StringRequest request = new StringRequest(Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------googleLogin------->", response);
                if (mDlg != null) {
                    mDlg.dismiss();
                }
                Intent intent = new Intent();
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    String msg = obj.getString("msg");
                    // Set as soon as the response parses, before the status is known, so it is
                    // true after a rejected login as well.
                    Constants.is_googlelogin = true;
                    if (status.equals("success")) {
                        String userid = obj.getString("userid");
                        String token = obj.getString("token");
                        String is_bind_mobile = obj.getString("is_bind_mobile");
                        Constants.TFYuserid = userid;
                        Constants.TFYToken = token;
                        Constants.IS_Bind_mobile = is_bind_mobile;
                        String loginid = obj.getString("loginid");
                        Constants.Loginid = loginid;
                        Constants.TFYBJ = 1;
                        // The login preferences are opened through the static context, not the
                        // activity passed in.
                        SharedPreferences loginPrefs = context.getSharedPreferences(Constants.TFYLoginshuju, Context.MODE_PRIVATE);
                        loginPrefs.edit().putString("tfy_type", obj.getString("user_type")).commit();
                        if (msg.equals("登錄成功")) {
                            ToastHelper.toast(context.getApplicationContext(), "Login Success");
                        }
                        String is_certify = obj.getString("is_certify");
                        if (is_certify.equals("1")) {
                            intent.setClass(context, Anti_Addiction_Web_Activity.class);
                            intent.putExtra("userid", obj.getString("userid"));
                            intent.putExtra("user_type", obj.getString("user_type"));
                            intent.putExtra("token1", token);
                            intent.putExtra("is_bind_mobile", obj.getString("is_bind_mobile"));
                            activity.startActivity(intent);
                        } else {
                            loginSuccess(activity, intent, Constants.TFYuserid, Constants.TFYToken, Constants.IS_Bind_mobile, Constants.Loginid, "google");
                        }
                        YiJitanchung.onfinish();
                    }
                    if (status.equals("fail")) {
                        ToastHelper.toast(activity.getApplication(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                if (mDlg != null) {
                    mDlg.dismiss();
                }

            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("deviceType", "android");
                // Sorted by key, the signed order is agent, deviceType, idToken, logintime,
                // tfyuuid.
                map.put("idToken", idToken);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", logintime());
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("sign", EncryptUtil.encodeByMD5(formatUrlMap(map, Constants.SignKey)));
                return map;
            }
        };
        // Tagged with this instance instead of the activity, so ondestory's cancelAll(activity)
        // leaves this request running.
        request.setTag(this);
        getHttp().add(request);
    }

    //googleLogin
    private GoogleSignInClient mGoogleSignInClient;

    public void googlefreeLogin(final Activity activity) {

        // Builds the same sign-in options as an interactive sign-in, requesting an ID token for
        // Constants.clientId and email, so the silent result carries a token googleLogin can send.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Constants.clientId)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        // silentSignIn may complete at once or later. Both cases end in googleLogin with the
        // account's ID token.
        Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
        if (task.isSuccessful()) {
            GoogleSignInAccount account = task.getResult();
            googleLogin(activity, account.getIdToken());
        } else {
            // A listener added to an already finished task is called right away, so a silent
            // sign-in that failed at once also reaches the catch below.
            task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    try {
                        // getResult(ApiException.class) rethrows the failure as ApiException,
                        // which the catch turns into the login UI with TFYBJ 2.
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        googleLogin(activity, account.getIdToken());
                    } catch (ApiException e) {
                        //Google登录过期或账号丢失时直接打开登录框
                        MyLog.e("------googlefreeLogin_error------->", e.getStatusCode() + "");
                        Constants.TFYBJ = 2;
                        Intent intent = new Intent();
                        intent.setClass(activity, YiJitanchung.class);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    //按key排序后拼接所有参数值，最后拼上签名key
    public static String formatUrlMap(Map<String, String> paraMap, String key) {
        // Only values are joined, never keys. For example, {"b":"2","a":"1"} with key "K" gives
        // "12K". Keys sort with String.compareTo, so uppercase letters would come before
        // lowercase. A null value is appended as the text "null". Any exception makes the method
        // return null.
        try {
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(paraMap.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> obj1, Map.Entry<String, String> obj2) {
                    return obj1.getKey().compareTo(obj2.getKey());
                }
            });
            StringBuilder buf = new StringBuilder();
            for (Map.Entry<String, String> item : infoIds) {
                buf.append(item.getValue());
            }
            buf.append(key);
            return buf.toString();
        } catch (Exception e) {
            return null;
        }
    }


    public static String logintime() {
        // Whole seconds since the epoch, truncated. A clock of 12,345,678 ms gives "12345". Every
        // signed request includes it.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static int RC_REQUEST = 10001;

    public static void setSdk_Logo(Activity activity) {
        // setSdk_Logo requires the activity's layout to contain R.id.tfy_logo.
        ImageView my_logo = activity.findViewById(R.id.tfy_logo);

        // Any value other than "1" is treated as an image URL. A new ImageLoader is built on the
        // shared queue for each call, and the default drawable is shown while loading and if
        // loading fails.
        if (!sdk_logo.equals("1")) {
            ImageLoader imageLoader = new ImageLoader(getHttp(), new BitmapCache());
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(my_logo, R.drawable.tfy_logo,
                    R.drawable.tfy_logo);
            imageLoader.get(sdk_logo, listener);
        } else {
            // The default logo is set as the background, not as the image content.
            my_logo.setBackgroundResource(R.drawable.tfy_logo);
        }
    }
}
