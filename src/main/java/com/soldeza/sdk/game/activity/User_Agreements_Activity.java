/*
 * Shows the user agreement page in a WebView. The URL is built from Constants.user_URL with the
 * game id, agent and device type as query parameters; the close button only finishes.
 */
package com.soldeza.sdk.game.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;

public class User_Agreements_Activity extends BaseActivity {


    WebView web;
    ImageView finish_bt;

    @Override
    protected void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.user_agreements_layout);
        // initView must run after setContentView, because its findViewById calls look up views in
        // that layout.
        initView();
    }

    private void initView() {
        web = findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);//支持js

        web.getSettings().setSupportZoom(true);//設置縮放
        web.getSettings().setBuiltInZoomControls(false);//是否顯示縮放按鈕

        //自適應屏幕
        web.getSettings().setUseWideViewPort(true);//將圖片調整到適合webview的大小
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//設置流式佈局
        web.getSettings().setLoadWithOverviewMode(true);//縮放至屏幕大小

        // The values are joined without URL encoding, so they must already be safe to place in a
        // query string.
        web.loadUrl(Constants.user_URL+"?gameid="+Constants.TFYAPPSDKGameID+"&agent="+Constants.TFYAPPSDKAgent+"&deviceType=android");
        finish_bt=findViewById(R.id.finish_bt);
        finish_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
