/*
 * Covers the login paths: quick guest login, the real-name certification page, silent relogin on
 * restart, and account-and-password login with the saved quick account. Each test starts the game
 * through the base class. It then reads the LOGIN_SUCCESS broadcast, the saved tfy_name and
 * tfy_pwd preferences, and the static Constants.TFYuserid to judge the outcome.
 */
package com.soldeza.sdk.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.soldeza.sdk.game.GameTestBase;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.service.LongRunningService;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginFlowTest extends GameTestBase {

    @Test
    public void quickLoginSavesTheAccountAndStartsOrderDelivery() {
        startGame();
        YiJitanchung dialog = quickLogin();
        Intent success = broadcast(Constants.LOGIN_SUCCESS);
        // The userid sent with LOGIN_SUCCESS must match the one kept in Constants.TFYuserid.
        assertEquals(Constants.TFYuserid, success.getStringExtra("userid"));
        String name = saved().getString("tfy_name", "");
        assertTrue(name.startsWith("guest"));
        // The guest name is saved both as tfy_name and as the first entry of the saved member
        // list.
        assertEquals(name, TfyUtil.getSPMembers().get(0).getUser());
        assertTrue(serviceStarted(LongRunningService.class));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void quickLoginOpensRealNamePageWhenCertificationIsNeeded() {
        // This flag makes the fake server ask for certification, so the certification page must
        // open.
        server.needCertify = true;
        startGame();
        quickLogin();
        Anti_Addiction_Web_Activity certify = open(Anti_Addiction_Web_Activity.class);
        certify.findViewById(R.id.close).performClick();
        assertTrue(certify.isFinishing());
    }

    @Test
    public void lastAccountLoginIsRepeatedSilentlyOnTheNextStart() {
        startGame();
        quickLogin();
        String userid = Constants.TFYuserid;
        restartGame();
        // After a restart, LOGIN_SUCCESS arrives with the same userid and no dialog interaction.
        assertEquals(userid, broadcast(Constants.LOGIN_SUCCESS).getStringExtra("userid"));
    }

    @Test
    public void accountLoginWithTheQuickAccountAndAWrongPassword() {
        startGame();
        quickLogin();
        String name = saved().getString("tfy_name", "");
        String password = saved().getString("tfy_pwd", "");
        // Clearing old broadcasts makes the later null check see only this test's own logins.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        TfyUtil.clear(game.get());
        TfyUtil.login(game.get());
        // clear followed by login brings the login dialog back. Its user button opens the
        // account-and-password screen.
        open(YiJitanchung.class).findViewById(R.id.user).performClick();

        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("wrong");
        login.findViewById(R.id.btn_login_port1).performClick();
        // The wrong-password refusal arrives asynchronously, so the test waits for the toast
        // instead of reading it at once.
        await(() -> "賬號或密碼錯誤".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(broadcast(Constants.LOGIN_SUCCESS));

        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login_port1).performClick();
        await(() -> broadcast(Constants.LOGIN_SUCCESS) != null);
        assertTrue(login.isFinishing());
    }
}
