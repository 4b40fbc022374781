/*
 * Collects an account name and password, posts them to the server's login.php through the shared
 * Volley queue and, on a "success" status, copies the returned ids and token into the global
 * Constants fields before returning a result and closing. The raw response is kept in the static
 * json field so that loginSuccesss can parse it again after onResponse has checked the status. The
 * static activity field holds the latest instance, so onfinish can close it from other classes.
 * mDlg is shown just before the request is queued and dismissed on every response or error path.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.EncryptUtil;
import com.soldeza.sdk.game.util.StringUtil;
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.util.ToastHelper;
import com.soldeza.sdk.game.web.AppConfigUse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle key under which the logged-in user id is returned to the caller in the result Intent.
     */
    public static String sTagBundleKeyStr = "sTagBundleKeyStr";
    private EditText mEtName, mEtPwd;
    /**
     * Holds the most recently created instance, which onfinish and TfyUtil.loginSuccess use.
     */
    static Activity activity;
    ImageView btn_finish;
    /**
     * Last raw login response, shared between onResponse and loginSuccesss.
     */
    public static String json;

    @Override
    protected void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.activity_login);
        activity = this;
        TfyUtil.setSdk_Logo(this);
        TfyUtil.getInstance(activity).setWindow(activity, 0.8, 0.45);

        mEtName = findViewById(R.id.et_login_username);
        mEtPwd = findViewById(R.id.et_login_password);
        findViewById(R.id.back_image).setOnClickListener(this);
        findViewById(R.id.btn_login_port1).setOnClickListener(this);
        btn_finish = findViewById(R.id.finsh_image);
        btn_finish.setVisibility(View.VISIBLE);
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the back and close images finish without calling setResult, so the caller gets the
        // default canceled result.
        if (v.getId() == R.id.back_image||v.getId() == R.id.finsh_image) {
            finish();
        } else if (v.getId() == R.id.btn_login_port1) {
            clickBtnLogin();
        }
    }

    private void clickBtnLogin() {
        final String name = mEtName.getText().toString();
        String password = mEtPwd.getText().toString();
        // These checks run before any request is made; each one shows a toast and returns without
        // showing the dialog.
        if (StringUtil.isEmptyOrNull(name)) {
            ToastHelper.toast(getApplication(), "請輸入賬號");
            return;
        }
        if (StringUtil.isEmptyOrNull(password)) {
            ToastHelper.toast(getApplication(), "請輸入密碼");
            return;
        }
        // A password equal to the user name is sent with two trailing spaces
        if (mEtPwd.getText().toString().equals(mEtName.getText().toString())) {
            password = mEtPwd.getText().toString() + "  ";
        }

        // "login.php" is appended directly, so sCommonUrl must already end with the path
        // separator.
        String url = AppConfigUse.sCommonUrl + "login.php";
        mDlg.show();
        // Copies the possibly padded password into a final local so the anonymous getParams
        // override can capture it.
        final String finalPassword = password;
        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stored before parsing, so the field is overwritten even when the response later
                // fails to parse.
                json=response;
                mDlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // Only the exact strings "fail" and "success" are handled; any other status
                    // closes the dialog but shows nothing and leaves the screen open, and a
                    // missing "status" or "msg" key throws into the catch below.
                    if (status.equals("fail")) {
                        ToastHelper.toast(getApplication(), msg + "");
                    }
                    if (status.equals("success")) {
                        ToastHelper.toast(getApplication(), msg + "");
                        loginSuccesss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.toast(getApplication(), getString(R.string.content_fail));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors show the same content_fail text as a response that
                // cannot be parsed.
                Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                mDlg.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", name);
                map.put("password", finalPassword);
                map.put("gameid", Constants.TFYAPPSDKGameID);
                map.put("appid", Constants.TFYAPPSDKAppID);
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("deviceType", "android");
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", TfyUtil.logintime());
                // The sign is computed over the map as it stands here, so it covers every field
                // put above but not itself; a field added after this line would be left out of the
                // signature.
                map.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(map, Constants.SignKey)));
                return map;
            }
        };
        // Tagging with this activity lets the request be dropped later through the queue's
        // cancelAll(tag).
        request.setTag(this);
        TfyUtil.getHttp().add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parses the stored json again rather than reusing the object from onResponse. Keys are read
     * one by one, so a missing key throws partway through, after some Constants fields may already
     * have been overwritten; the exception is only printed, and the screen stays open with no
     * result set.
     */
    private void loginSuccesss() {
        JSONTokener jsonTokener = new JSONTokener(json);
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            Constants.TFYuserid = jsonObject.getString("userid");
            Constants.TFYToken = jsonObject.getString("token");
            Constants.IS_Bind_mobile = jsonObject.getString("is_bind_mobile");
            Constants.Loginid = jsonObject.getString("loginid");
            bundle.putString(sTagBundleKeyStr, Constants.TFYuserid);
            TfyUtil.saveSPMember(jsonObject.getString("username"),jsonObject.getString("password"),jsonObject.getString("user_type"));
            intent.putExtras(bundle);
            // The result is set before finish so that the starting activity receives RESULT_OK
            // with the user id under sTagBundleKeyStr.
            setResult(RESULT_OK, intent);
            // Set to 1 here, while the switch-account screen sets it to 2.
            Constants.TFYBJ = 1;
            TfyUtil.loginSuccess(activity,intent,Constants.TFYuserid,Constants.TFYToken,Constants.IS_Bind_mobile,Constants.Loginid,"account");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loginSuccess(String TFYuserid) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(sTagBundleKeyStr, TFYuserid);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Static so that other classes can close the current login screen without holding a reference;
     * it does nothing if no instance has been created yet.
     */
    public static void onfinish(){
        if (activity!=null){
            activity.finish();
        }

    }
}
