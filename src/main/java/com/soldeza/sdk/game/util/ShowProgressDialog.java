/*
 * Wraps one ProgressDialog that the user cannot cancel, so it stays up until dismiss is called.
 */
package com.soldeza.sdk.game.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.soldeza.sdk.game.R;

public class ShowProgressDialog {
    private final ProgressDialog mDialog;

    public ShowProgressDialog(Context context) {
        mDialog = new ProgressDialog(context);
        mDialog.setCancelable(false);
    }

    public void show() {
        // The default message is the loading string from the dialog's own context resources.
        show(mDialog.getContext().getString(R.string.loading));
    }

    public void show(String message) {
        mDialog.setMessage(message);
        mDialog.show();
    }

    public void dismiss() {
        // Guarded so dismiss calls made when nothing is showing do nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
