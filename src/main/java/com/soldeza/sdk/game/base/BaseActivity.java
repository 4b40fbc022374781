/*
 * Common base for SDK activities: it hides the title bar and gives each activity its own progress
 * dialog in mDlg.
 */
package com.soldeza.sdk.game.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.soldeza.sdk.game.util.ShowProgressDialog;

public class BaseActivity extends Activity {
    protected ShowProgressDialog mDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate before setContentView, which keeps this request in time,
        // since window features cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDlg = new ShowProgressDialog(this);
    }
}
