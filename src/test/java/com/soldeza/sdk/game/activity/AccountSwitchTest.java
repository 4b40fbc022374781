/*
 * Tests the account switch screen QhzhActivity, logging out, and the back key on the login dialog
 * YiJitanchung. Each test starts the game, usually logs in a guest, and then checks three things:
 * which broadcasts were sent, what was saved in preferences, and the static Constants.TFYBJ value.
 * In every switch test, TfyUtil.exchange is called before open(QhzhActivity.class). A confirmed
 * switch and TfyUtil.login_out leave TFYBJ at the same value, 2.
 */
package com.soldeza.sdk.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.soldeza.sdk.game.GameTestBase;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.service.LongRunningService;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class AccountSwitchTest extends GameTestBase {

    @Test
    public void confirmedSwitchClearsTheLoginAndOpensTheDialog() {
        startGame();
        quickLogin();
        TfyUtil.exchange(game.get());
        QhzhActivity switcher = open(QhzhActivity.class);
        switcher.findViewById(R.id.btn_qhzh_qr).performClick();
        assertNotNull(broadcast(Constants.LOGIN_OUT));
        assertEquals("", saved().getString("tfy_name", ""));
        // A confirmed switch sets TFYBJ to 2. The cancel test below expects it to stay at 1.
        assertEquals(2, Constants.TFYBJ);
        assertTrue(switcher.isFinishing());
        // Confirming the switch also brings the login dialog back, so open must find YiJitanchung.
        open(YiJitanchung.class);
    }

    @Test
    public void cancelledSwitchOnlyCloses() {
        startGame();
        quickLogin();
        TfyUtil.exchange(game.get());
        QhzhActivity switcher = open(QhzhActivity.class);
        switcher.findViewById(R.id.btn_qhzh_qx).performClick();
        assertTrue(switcher.isFinishing());
        // Cancelling only closes the screen: no LOGIN_OUT broadcast and no change to TFYBJ.
        assertNull(broadcast(Constants.LOGIN_OUT));
        assertEquals(1, Constants.TFYBJ);
    }

    @Test
    public void switchSignsOutOfGoogle() {
        startGame();
        YiJitanchung dialog = open(YiJitanchung.class);
        dialog.findViewById(R.id.btn_google).performClick();
        // The Google button starts a sign-in screen for a result. The test answers it with
        // RESULT_OK and an ID token extra, as the provider's screen would.
        ShadowActivity.IntentForResult signIn = shadowOf(dialog).getNextStartedActivityForResult();
        shadowOf(dialog).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token"));
        await(() -> broadcast(Constants.LOGIN_SUCCESS) != null);

        TfyUtil.exchange(game.get());
        open(QhzhActivity.class).findViewById(R.id.btn_qhzh_qr).performClick();
        // Confirming the switch after a Google login leaves no last signed-in Google account.
        assertNull(GoogleSignIn.getLastSignedInAccount(dialog));
    }

    @Test
    public void logOutAndClear() {
        startGame();
        quickLogin();
        TfyUtil.login_out(game.get());
        assertNotNull(broadcast(Constants.LOGIN_OUT));
        // login_out stops LongRunningService as well as broadcasting LOGIN_OUT.
        assertEquals(LongRunningService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(2, Constants.TFYBJ);
        // clear is a separate step from login_out, and it is what empties the saved tfy_type.
        TfyUtil.clear(game.get());
        assertEquals("", saved().getString("tfy_type", ""));
    }

    @Test
    public void backKeyOnTheLoginDialogAsksTheGameToExit() {
        startGame();
        YiJitanchung dialog = open(YiJitanchung.class);
        // A true return from onKeyDown means the dialog consumed the back key instead of closing.
        // It then asks the host to quit through a Constants.Exit broadcast.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNotNull(broadcast(Constants.Exit));
    }
}
