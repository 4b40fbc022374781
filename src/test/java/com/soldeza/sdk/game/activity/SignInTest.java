/*
 * Tests third-party sign-in from the login dialog with Facebook, Google and TapTap. answerSignIn
 * waits until the dialog has started a sign-in screen whose action matches the provider, then
 * feeds back a result. The signInWith helpers combine the button click with a successful answer.
 * The tests then check the LOGIN_SUCCESS broadcast, the saved tfy_type, relogin on the next start,
 * the outcome of a cancel, and the case where the server asks for certification.
 */
package com.soldeza.sdk.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.soldeza.sdk.game.GameTestBase;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SignInTest extends GameTestBase {

    /** Answers the sign-in screen that the dialog started for a result, as the provider's screen would. */
    private static void answerSignIn(YiJitanchung dialog, String action, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(dialog);
        // A one-element array lets the lambda hand out the matched intent, because a lambda can
        // only capture effectively final locals.
        Intent[] request = new Intent[1];
        await(() -> {
            // Each poll takes the next started activity for result. Entries whose action doesn't
            // match are passed over until the provider's screen appears.
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            request[0] = started == null ? null : started.intent;
            return request[0] != null && action.equals(request[0].getAction());
        });
        // The matched request intent tells the shadow which started activity this result answers.
        shadow.receiveResult(request[0], resultCode, data);
    }

    /** Clicks the Facebook button and answers its sign-in screen with a signed-in user. */
    private static void signInWithFacebook(YiJitanchung dialog) {
        dialog.findViewById(R.id.btn_fblogin).performClick();
        answerSignIn(dialog, LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-user-1").putExtra(LoginManager.EXTRA_TOKEN, "fb-token"));
    }

    /** Clicks the Google button and answers its sign-in screen with an account. */
    private static void signInWithGoogle(YiJitanchung dialog) {
        dialog.findViewById(R.id.btn_google).performClick();
        answerSignIn(dialog, GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token"));
    }

    @Test
    public void facebookSignInThenTheStoredOidLogsInOnTheNextStart() {
        startGame();
        YiJitanchung dialog = open(YiJitanchung.class);
        signInWithFacebook(dialog);
        await(() -> broadcast(Constants.LOGIN_SUCCESS) != null);
        // A Facebook login is saved with type "11"; the Google test below expects "7".
        assertEquals("11", saved().getString("tfy_type", ""));
        String userid = Constants.TFYuserid;

        restartGame();
        assertEquals(userid, broadcast(Constants.LOGIN_SUCCESS).getStringExtra("userid"));
    }

    @Test
    public void cancelledFacebookSignInSendsNothing() throws InterruptedException {
        startGame();
        YiJitanchung dialog = open(YiJitanchung.class);
        dialog.findViewById(R.id.btn_fblogin).performClick();
        answerSignIn(dialog, LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        // settle lets pending work finish first. Without it, the null check could pass only
        // because the broadcast had not arrived yet.
        settle();
        assertNull(broadcast(Constants.LOGIN_SUCCESS));
    }

    @Test
    public void googleSignInThenTheLastAccountLogsInOnTheNextStart() {
        startGame();
        YiJitanchung dialog = open(YiJitanchung.class);
        signInWithGoogle(dialog);
        await(() -> broadcast(Constants.LOGIN_SUCCESS) != null);
        assertEquals("7", saved().getString("tfy_type", ""));
        String userid = Constants.TFYuserid;

        restartGame();
        assertEquals(userid, broadcast(Constants.LOGIN_SUCCESS).getStringExtra("userid"));
    }

    @Test
    public void cancelledGoogleSignInSendsNothing() throws InterruptedException {
        startGame();
        YiJitanchung dialog = open(YiJitanchung.class);
        dialog.findViewById(R.id.btn_google).performClick();
        answerSignIn(dialog, GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_CANCELED, null);
        settle();
        assertNull(broadcast(Constants.LOGIN_SUCCESS));
    }

    @Test
    public void facebookAndGoogleSignInWaitForCertificationWhenTheServerAsksForIt() {
        server.needCertify = true;
        startGame();
        YiJitanchung dialog = open(YiJitanchung.class);
        signInWithFacebook(dialog);
        // With certification required, the certification page opens and no success is broadcast
        // yet.
        open(Anti_Addiction_Web_Activity.class);
        assertNull(broadcast(Constants.LOGIN_SUCCESS));

        // Clearing and logging in again reset the state, so the same test can repeat the check
        // with Google.
        TfyUtil.clear(game.get());
        TfyUtil.login(game.get());
        dialog = open(YiJitanchung.class);
        signInWithGoogle(dialog);
        open(Anti_Addiction_Web_Activity.class);
        assertNull(broadcast(Constants.LOGIN_SUCCESS));
    }

    @Test
    public void tapTapLoginTypeShowsItsButtonAndSignsIn() {
        // The taptap login type hides the quick login button and uses the TapTap button instead.
        System.setProperty("sdk.login_type", "taptap");
        startGame();
        YiJitanchung dialog = open(YiJitanchung.class);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_quick).getVisibility());
        dialog.findViewById(R.id.btn_taptap).performClick();
        // With no TapTap profile set, a click sends no success.
        assertNull(broadcast(Constants.LOGIN_SUCCESS));

        // Once a profile is set, the same click signs in.
        TapLoginHelper.setProfileForTest(new Profile("tap-open-1", "tap-union-1"));
        dialog.findViewById(R.id.btn_taptap).performClick();
        await(() -> broadcast(Constants.LOGIN_SUCCESS) != null);
    }
}
