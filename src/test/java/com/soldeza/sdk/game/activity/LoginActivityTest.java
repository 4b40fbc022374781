/*
 * Checks that LoginActivity's login button validates the fields in order. With both fields empty
 * it shows the account toast. Once a name is typed, it shows the password toast, so the name is
 * checked first.
 */
package com.soldeza.sdk.game.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.soldeza.sdk.game.GameTestBase;
import com.soldeza.sdk.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends GameTestBase {

    @Test
    public void emptyNameOrPasswordIsRefusedWithAToast() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_login_port1).performClick();
        assertEquals("請輸入賬號", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_login_username)).setText("alice");
        activity.findViewById(R.id.btn_login_port1).performClick();
        assertEquals("請輸入密碼", ShadowToast.getTextOfLatestToast());
    }
}
