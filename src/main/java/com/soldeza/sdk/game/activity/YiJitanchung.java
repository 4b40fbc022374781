/*
 * Shows the login chooser screen and turns each choice into a login against the game backend:
 * quick login, TapTap, Facebook and Google, plus a link to the account login screen. The TapTap
 * and quick paths post signed Volley requests and copy the reply into static fields on Constants
 * before calling TfyUtil.loginSuccess. Facebook first asks the server whether to run the Facebook
 * SDK, then hands off through Myhandler, and Google and Facebook results both return through
 * onActivityResult. Constants.TFYBJ is shared state across these paths, and the static activity
 * field lets static helpers finish or sign out the last created instance.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.EncryptUtil;
import com.soldeza.sdk.game.util.MyLog;
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.util.ToastHelper;
import com.soldeza.sdk.game.web.AppConfigUse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YiJitanchung extends BaseActivity {
    RelativeLayout btnksdl, btn_fblogin, btn_googlelogin;
    TextView user, btn_quick, btn_taptap;
    Myhandler myHandler;
    /**
     * Request code passed to startActivityForResult for Google sign-in and matched again in
     * onActivityResult to pick out the Google result.
     */
    private static final int RC_SIGN_IN = 100001;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Declared here, but no code in this class assigns or reads it; Google sign-in goes through
     * mGoogleSignInClient.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built in onCreate and given every activity result, so the Facebook SDK can deliver the login
     * outcome to the callback registered in Myhandler.
     */
    CallbackManager callbackManager;
    /**
     * Last created instance, set in onCreate and never cleared in this class; onfinish and
     * GoogleSingOut use it, so they need onCreate to have run first.
     */
    static Activity activity;
    /**
     * getFB adds tip=clear to its request only when this equals "is_fbexchange"; with the default
     * value that parameter is not sent.
     */
    public static String is_exchange = "qq&wx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialog);
        TfyUtil.setSdk_Logo(YiJitanchung.this);
        TfyUtil.getInstance(YiJitanchung.this).setWindow(this, 0.8, 0.5);
        Constants.TFYTanChuan = 1;


        // Must be set before any login reply arrives, because the success handlers call the static
        // onfinish, which finishes whatever this field holds.
        activity = this;
        //创建回调管理实例
        callbackManager = CallbackManager.Factory.create();
        // The no-argument constructor binds the handler to the looper of the thread running
        // onCreate, the main thread, so Facebook login is started on the UI thread.
        myHandler = new Myhandler();
        find();
        //配置google登录
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Constants.clientId)
                .requestEmail()
                .build();
        // requestIdToken makes the account returned later carry an ID token, which
        // handleSignInResult passes to the backend login.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The TapTap and quick paths set the flag to 1 on success, so if this screen comes back to
        // the front after such a login, for example when returning from a screen it started, it
        // closes itself.
        if (Constants.TFYBJ == 1) {
            this.finish();
        }

    }


    /**
     * Binds the views and sends every click to the one shared listener; the field initializer for
     * onClickListener runs at construction, so it already exists when onCreate calls this.
     */
    public void find() {
        btnksdl = findViewById(R.id.btn_myaidlog_ksdl);
        btnksdl.setOnClickListener(onClickListener);
        user = findViewById(R.id.user);
        user.setOnClickListener(onClickListener);
        btn_fblogin = findViewById(R.id.btn_fblogin);
        btn_fblogin.setOnClickListener(onClickListener);
        btn_googlelogin = findViewById(R.id.btn_google);
        btn_googlelogin.setOnClickListener(onClickListener);
        btn_quick = findViewById(R.id.btn_quick);
        btn_quick.setOnClickListener(onClickListener);
        btn_taptap = findViewById(R.id.btn_taptap);
        btn_taptap.setOnClickListener(onClickListener);

        btn_quick.setVisibility(View.VISIBLE);
        btn_taptap.setVisibility(View.GONE);

        // Only the exact value "taptap" swaps the quick button for the TapTap button; any other
        // value, including an empty string, shows the quick button.
        if (Constants.XF_loginType.equals("taptap")) {
            btn_quick.setVisibility(View.GONE);
            btn_taptap.setVisibility(View.VISIBLE);
        } else {
            btn_quick.setVisibility(View.VISIBLE);
            btn_taptap.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on view id: quick runs urlConn, TapTap runs getTapTapLogin, user opens
     * LoginActivity, and the Facebook and Google buttons start their own flows.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_quick) {
                urlConn();
            } else if (v.getId() == R.id.btn_taptap) {
                getTapTapLogin();
            } else if (v.getId() == R.id.user) {
                Intent intent = new Intent();
                intent.setClass(YiJitanchung.this, LoginActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.btn_fblogin) {
                getFB();
            } else if (v.getId() == R.id.btn_google) {
                googleSinginLogin();
            }

        }
    };


    /**
     * The callback is registered before startTapLogin so the result of this attempt reaches it; on
     * success the profile's openid and unionid go to httpTapTapLogin.
     */
    protected void getTapTapLogin() {
        MyLog.e("TAG", "getTapTapLogin:111111111 ");
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken token) {
                Log.d("TAG", "TapTap authorization succeed");
                Profile profile = TapLoginHelper.getCurrentProfile();
                MyLog.e("profile", "profile-------" + profile);
                // The second argument, sent to the server as access_token, is the profile's
                // unionid.
                httpTapTapLogin(profile.getOpenid(), profile.getUnionid());
            }

            @Override
            public void onLoginCancel() {
                Log.d("TAG", "TapTap authorization cancelled");
            }

            @Override
            public void onLoginError(AccountGlobalError error) {
                Log.d("TAG", "TapTap authorization failed. cause: " + error.getMessage());
            }

        });
        // Asks TapTap for the public_profile scope only.
        TapLoginHelper.startTapLogin(YiJitanchung.this, "public_profile");

    }

    /**
     * Shows the BaseActivity progress dialog and posts the TapTap identity to taptap/login.php;
     * both the reply and error listeners dismiss the dialog.
     */
    protected void httpTapTapLogin(String openid, String access_token) {
        mDlg.show();
        String url = TfyUtil.CommonUrl + "taptap/login.php";
        MyLog.e("URL", "url-------" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------taptap------->", response);
                mDlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");

                    // Set for any reply that parses with status and msg, whether it succeeds or
                    // fails, because it comes before the status check.
                    Constants.is_taptaplogin = true;
                    // The four session values are read in order, so a missing key throws
                    // JSONException after the earlier ones are stored; the catch below only prints
                    // it and the screen stays open.
                    if (status.equals("success")) {
                        Constants.TFYuserid = jsonObject.getString("userid");
                        Constants.TFYToken = jsonObject.getString("token");
                        Constants.IS_Bind_mobile = jsonObject.getString("is_bind_mobile");
                        Constants.Loginid = jsonObject.getString("loginid");

                        if (msg.equals("登录成功")) {
                            ToastHelper.toast(getApplicationContext(), "Login Success");
                        }
                        Constants.TFYBJ = 1;
                        Intent intent = new Intent();
                        // A fresh, empty Intent goes to loginSuccess with the login type "taptap";
                        // the activity then finishes through the static reference.
                        TfyUtil.loginSuccess(activity, intent, Constants.TFYuserid, Constants.TFYToken, Constants.IS_Bind_mobile, Constants.Loginid, "taptap");
                        onfinish();
                    }

                    // Any status other than success or fail does nothing beyond setting the flag
                    // above.
                    if (status.equals("fail")) {
                        ToastHelper.toast(YiJitanchung.this.getApplication(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                mDlg.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("openid", openid);
                params.put("access_token", access_token);
                params.put("deviceType", "android");
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                // The signature is computed over every entry already in the map, combined with
                // Constants.SignKey by formatUrlMap and then MD5-hashed; sign itself is left out
                // because it is added last, and any new parameter must be put before this line or
                // it goes unsigned.
                params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
                MyLog.e("---params taptaplogin.php---", params.toString());
                return params;
            }
        };
        // Tags the request with this activity so the Volley queue can cancel it by this tag.
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }

    /**
     * Static so code without an instance of this screen can clear the TapTap session.
     */
    public static void taptapLogOut() {
        //退出登录状态，taptap登录该应用
        TapLoginHelper.logout();
    }

    /**
     * Facebook login is not started directly: the server reply decides whether the Facebook SDK
     * flow runs (is_call "1") or TfyUtil.fbbdhttplogin handles it (is_call "0"); other values do
     * nothing.
     */
    protected void getFB() {
        mDlg.show();
        String url = AppConfigUse.sCommonUrl + "facebook_login_check.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.e("------fb------->", response);
                        mDlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String is_call = jsonObject.getString("is_call");
                            if (is_call.equals("1")) {
                                // The flag is set to 5 before the SDK flow starts; the Facebook
                                // cancel and error callbacks later set it to 2.
                                Constants.TFYBJ = 5;
                                Message message = new Message();
                                message.what = 1;
                                // Goes through the handler, so the Facebook SDK is started from
                                // the main thread and not from inside the network callback.
                                myHandler.sendMessage(message);
                            } else if (is_call.equals("0")) {
                                TfyUtil.getInstance(YiJitanchung.this).fbbdhttplogin(YiJitanchung.this);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                mDlg.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("deviceType", "android");
                params.put("gameid", Constants.TFYAPPSDKGameID);
                if ("is_fbexchange".equals(is_exchange)) {
                    params.put("tip", "clear");
                }
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
                return params;
            }
        };
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);

    }

    /**
     * Only what == 1 is handled; it starts Facebook login and registers the callback that receives
     * its result.
     */
    class Myhandler extends Handler {
        public Myhandler() {
            super();
        }

        /**
         * The looper constructor lets a caller choose the thread; onCreate uses the no-argument
         * one.
         */
        public Myhandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Login is launched before the callback is registered; this works because the
                // result only arrives later through onActivityResult and callbackManager, by which
                // time registerCallback has run.
                LoginManager.getInstance().logInWithReadPermissions(YiJitanchung.this, Arrays.asList("public_profile"));
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                // The Facebook user id and access token are handed to
                                // TfyUtil.fbhttplogin, which does the backend login for this path.
                                String userid = loginResult.getAccessToken().getUserId();
                                String token = loginResult.getAccessToken().getToken();
                                MyLog.e("--->", userid);
                                TfyUtil.getInstance(YiJitanchung.this).fbhttplogin(YiJitanchung.this, userid, token);

                            }

                            @Override
                            public void onCancel() {
                                ToastHelper.toast(YiJitanchung.this, getResources().getString(R.string.user_cancle));
                                Constants.TFYBJ = 2;
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                // When authorization fails while a token is still cached, logging
                                // out clears it so the next attempt begins without the stale
                                // token.
                                if (exception instanceof FacebookAuthorizationException) {
                                    if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
                                        LoginManager.getInstance().logOut();
                                    }
                                }
                                ToastHelper.toast(YiJitanchung.this, getResources().getString(R.string.user_error));
                                exception.printStackTrace();
                                Constants.TFYBJ = 2;
                            }
                        });
            }
        }
    }

    /**
     * Quick login posts to quick.php with agent, gameid, device type, uuid and time, signed the
     * same way as the TapTap request.
     */
    protected void urlConn() {
        mDlg.show();
        String url = AppConfigUse.sCommonUrl + "quick.php";
        MyLog.e("URL", "url-------" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------quick------->", response);
                mDlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");

                    if (status.equals("success")) {
                        Constants.TFYuserid = jsonObject.getString("userid");
                        Constants.TFYToken = jsonObject.getString("token");
                        Constants.IS_Bind_mobile = jsonObject.getString("is_bind_mobile");
                        Constants.Loginid = jsonObject.getString("loginid");

                        if (msg.equals("登錄成功")) {
                            ToastHelper.toast(getApplicationContext(), "Login Success");
                        }
                        // Set before the account fields are read, so if username, password or
                        // user_type is missing the flag is still 1 and onResume closes the screen
                        // the next time it resumes.
                        Constants.TFYBJ = 1;


                        // commit writes the returned username, password and user type to this
                        // SharedPreferences file synchronously; saveSPMember then stores the same
                        // three values through TfyUtil.
                        YiJitanchung.this.getSharedPreferences(Constants.TFYLoginshuju, MODE_PRIVATE).edit()
                                .putString("tfy_name", jsonObject.getString("username"))
                                .putString("tfy_pwd", jsonObject.getString("password"))
                                .putString("tfy_type", jsonObject.getString("user_type"))
                                .commit();

                        TfyUtil.saveSPMember(jsonObject.getString("username"), jsonObject.getString("password")
                                , jsonObject.getString("user_type"));
                        Intent intent = new Intent();
                        // The same Intent is passed to loginSuccess and then reused: the name
                        // extra is added afterwards, and when is_certify is "1" it is pointed at
                        // Anti_Addiction_Web_Activity with the user's details and started.
                        TfyUtil.loginSuccess(activity, intent, Constants.TFYuserid, Constants.TFYToken, Constants.IS_Bind_mobile, Constants.Loginid, "quick");
                        intent.putExtra("name",jsonObject.getString("username"));
                        if (jsonObject.getString("is_certify").equals("1")) {
                            intent.setClass(YiJitanchung.this, Anti_Addiction_Web_Activity.class);
                            intent.putExtra("userid", jsonObject.getString("userid"));
                            intent.putExtra("user_type", jsonObject.getString("user_type"));
                            intent.putExtra("is_bind_mobile", jsonObject.getString("is_bind_mobile"));
                            intent.putExtra("quick", "quick");
                            startActivity(intent);
                        }
                        // Runs on every successful reply whether or not the certification screen
                        // was started, so this chooser never stays open under it.
                        onfinish();


                    }

                    if (status.equals("fail")) {
                        ToastHelper.toast(YiJitanchung.this.getApplication(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                mDlg.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("gameid", Constants.TFYAPPSDKGameID);
                params.put("deviceType", "android");
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
                MyLog.e("---params quick.php---", params.toString());
                return params;
            }
        };
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }

    /**
     * The result comes back to onActivityResult tagged with RC_SIGN_IN.
     */
    protected void googleSinginLogin() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, which is how Facebook login
        // completes; the Google result is then picked out by request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Google登录回调
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * getResult throws ApiException when sign-in fails or is cancelled; that case is only logged,
     * with no message to the user.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                TfyUtil.getInstance(YiJitanchung.this).googleLogin(this, account.getIdToken());
            } else {
                // A null account starts the Google sign-in screen again instead of reporting an
                // error.
                googleSinginLogin();
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            MyLog.e("signInResult", "signInResult:failed code=" + e.getStatusCode());
            MyLog.e("signInResult", "错误信息signInResult" + e.toString());
        }
    }

    /**
     * Builds a new client with the same options as onCreate, tied to the static activity, and
     * signs out; the empty listener means the outcome is not checked.
     */
    public static void GoogleSingOut() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Constants.clientId)
                .requestEmail().build();
        // Create a `GoogleSignInClient` with the options specified by `signInOptions`.
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, signInOptions);
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    //自定义返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed after broadcasting Constants.Exit instead of closing this screen; the
        // listed keys are swallowed with no action, and every other key goes to the default
        // handling.
        Intent i = new Intent();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                i.setAction(Constants.Exit);
                sendBroadcast(i);
            }
            return true;
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_SYM: {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing before the first onCreate; after that it finishes the last created instance,
     * even when called from a static context or a network callback.
     */
    public static void onfinish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
