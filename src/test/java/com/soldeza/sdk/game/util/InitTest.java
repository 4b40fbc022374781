/*
 * Tests SDK start-up. A successful init fills Constants with the game id, app id, agent and a
 * 32-character sign key, then opens the login dialog. Other tests set fake server flags for a
 * failed init, a stopped server with a notice page, a forced update and an optional update. They
 * check the retry dialog, TingfuActivity and Check_Update_Activity.
 */
package com.soldeza.sdk.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.soldeza.example.GameActivity;
import com.soldeza.sdk.game.GameTestBase;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.activity.Check_Update_Activity;
import com.soldeza.sdk.game.activity.TingfuActivity;
import com.soldeza.sdk.game.activity.YiJitanchung;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class InitTest extends GameTestBase {

    @Test
    public void initSetsGameAppAndSignKeyThenOpensTheLoginDialog() {
        startGame();
        assertEquals("1001", Constants.TFYAPPSDKGameID);
        assertEquals("2001", Constants.TFYAPPSDKAppID);
        // Only the sign key's length is checked, not its value.
        assertEquals(32, Constants.SignKey.length());
        assertEquals("tfy-gp-01", Constants.TFYAPPSDKAgent);
        open(YiJitanchung.class);
    }

    @Test
    public void failedInitShowsRetryDialogWhoseTryAgainCompletesIt() {
        server.down = true;
        // The activity is built directly instead of through startGame, so the failing init can be
        // watched step by step.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // TfyUtil.init reaches "1" here even though the server is down. INIT_SUCCESS is still not
        // sent.
        await(() -> TfyUtil.init.equals("1"));
        // Asking for login after the failed init shows a retry dialog instead of the login dialog.
        TfyUtil.login(game);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(broadcast(Constants.INIT_SUCCESS));

        server.down = false;
        // With the server back up, the positive button runs init again, which now succeeds and
        // opens the login dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> broadcast(Constants.INIT_SUCCESS) != null);
        open(YiJitanchung.class);
    }

    @Test
    public void stoppedServerOpensTheNoticePage() {
        server.stopNoticeUrl = server.url() + "notice.html";
        startGame();
        TingfuActivity notice = open(TingfuActivity.class);
        assertEquals(server.url() + "notice.html", shadowOf((WebView) notice.findViewById(R.id.web)).getLastLoadedUrl());
        // While the server is stopped, TFYTingfu is "1" and the notice page loads the URL the
        // server gave.
        assertEquals("1", Constants.TFYTingfu);
    }

    @Test
    public void newerMustUpdateVersionLeavesNoWayPast() {
        // A forced newer version hides cancel, and the back key doesn't finish the screen. The
        // update button opens the server's apk URL with ACTION_VIEW.
        server.newestVersion = "1.2";
        server.apkUrl = "market://details?id=game";
        server.mustUpdate = true;
        startGame();
        Check_Update_Activity update = open(Check_Update_Activity.class);
        assertEquals(View.GONE, update.findViewById(R.id.btn_cancel).getVisibility());
        update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(update.isFinishing());
        update.findViewById(R.id.btn_update).performClick();
        Intent view = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=game", view.getDataString());
    }

    @Test
    public void newerOptionalVersionCanBeCancelled() {
        // "1.0.1" is newer than the app's "1.0" but not forced, so cancel is shown and closes the
        // screen.
        server.newestVersion = "1.0.1";
        startGame();
        Check_Update_Activity update = open(Check_Update_Activity.class);
        update.findViewById(R.id.btn_cancel).performClick();
        assertTrue(update.isFinishing());
    }
}
