/*
 * Shows an update dialog. The cancel button is hidden and the back key swallowed when the update
 * is forced, and the update button opens apk_url with an ACTION_VIEW intent.
 */
package com.soldeza.sdk.game.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;

//版本更新：show为"1"时强制更新，为"2"时可取消
public class Check_Update_Activity extends BaseActivity {
    private boolean mustUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update);
        final String apk_url = getIntent().getStringExtra("apk_url");
        // Any value other than "1", including a missing extra, makes the update optional.
        mustUpdate = "1".equals(getIntent().getStringExtra("show"));
        // Touches outside the window never close it, in either mode.
        setFinishOnTouchOutside(false);
        View cancel = findViewById(R.id.btn_cancel);
        cancel.setVisibility(mustUpdate ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open behind the viewer, so a forced update still blocks when
                // the user returns.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apk_url)));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mustUpdate && keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key only when the update is forced; every other
            // key, and back in optional mode, goes to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
