/*
 * Confirms an account switch. Confirm clears the stored session, broadcasts Constants.LOGIN_OUT,
 * signs out of every third-party login whose flag is set, then opens YiJitanchung and closes;
 * cancel only closes.
 */
package com.soldeza.sdk.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.login.LoginManager;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;

public class QhzhActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.activity_qhzh);
        TfyUtil.setSdk_Logo(this);
        TfyUtil.getInstance(this).setWindow(this, 0.8, 0.3);
        Button btn_qr = findViewById(R.id.btn_qhzh_qr);
        Button btn_qx = findViewById(R.id.btn_qhzh_qx);
        final ImageView back_image=findViewById(R.id.back_image);
        // The back image is hidden, so the screen is dismissed through the two buttons.
        back_image.setVisibility(View.GONE);
        btn_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TfyUtil.clear(QhzhActivity.this);
                Intent intent = new Intent();
                // The same Intent is used twice: it is first broadcast with the logout action,
                // then given a target class below and started, so YiJitanchung also receives that
                // action.
                intent.setAction(Constants.LOGIN_OUT);
                sendBroadcast(intent);
                Constants.TFYBJ=2;
                // Each provider flag is cleared before its sign-out call, and the checks are
                // independent, so more than one provider is signed out if several flags are set;
                // is_exchange is set only for the Facebook case.
                if(Constants.is_fb){
                    YiJitanchung.is_exchange="is_fbexchange";
                    Constants.is_fb=false;
                    LoginManager.getInstance().logOut();
                }
                if(Constants.is_googlelogin){
                    Constants.is_googlelogin=false;
                    YiJitanchung.GoogleSingOut();
                }
                if(Constants.is_taptaplogin){
                    Constants.is_taptaplogin=false;
                    YiJitanchung.taptapLogOut();
                }
                intent.setClass(QhzhActivity.this, YiJitanchung.class);
                startActivity(intent);
                TfyUtil.hideFloat();
                finish();
            }
        });
        btn_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
