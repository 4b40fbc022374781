/*
 * Shows the remote certification page in a WebView with JavaScript on. The address is built from
 * the SDK base address, the caller's userid extra and the configured game id and agent. The close
 * button only finishes the activity.
 */
package com.soldeza.sdk.game.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.web.AppConfigUse;

//实名认证页面
public class Anti_Addiction_Web_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_addiction);
        WebView web = findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        // certify.php is appended straight to sCommonUrl, so the base must end with a separator. A
        // missing userid extra is concatenated as the text null, and game id and agent are empty
        // until the SDK sets them.
        web.loadUrl(AppConfigUse.sCommonUrl + "certify.php?userid=" + getIntent().getStringExtra("userid")
                + "&gameid=" + Constants.TFYAPPSDKGameID + "&agent=" + Constants.TFYAPPSDKAgent);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
