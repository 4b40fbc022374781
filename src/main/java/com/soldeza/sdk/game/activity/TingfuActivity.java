/*
 * Displays the page given in the urlp extra in a WebView with default settings, so JavaScript
 * stays off, unlike on the certification page.
 */
package com.soldeza.sdk.game.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;

//停服公告
public class TingfuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tingfu);
        WebView web = findViewById(R.id.web);
        web.loadUrl(getIntent().getStringExtra("urlp"));
    }
}
