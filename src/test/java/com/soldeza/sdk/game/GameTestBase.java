/*
 * Base for SDK tests that drive the example game. Before each test it restores the SDK's mutable
 * static fields to their first-seen values, sets device identity, and starts a fresh SdkServer
 * whose address goes into sdk.url. After each test it stops the SDK's HTTP side and the server.
 * Subclasses call startGame, then helpers such as quickLogin or restartGame, and check what
 * Robolectric records: broadcasts, started activities and services, and preferences. All waiting
 * goes through ExampleLauncher.await, because replies are only delivered while the main looper is
 * pumped.
 */
package com.soldeza.sdk.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.soldeza.example.ExampleLauncher;
import com.soldeza.example.GameActivity;
import com.soldeza.sdk.game.activity.LoginActivity;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.web.AppConfigUse;
import com.soldeza.sdk.server.SdkServer;
import com.taptap.sdk.TapLoginHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The example game against a fresh stand-in server; the SDK's static state is set back before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * The classes whose static fields carry state across tests, including third-party login and
     * billing classes; a class left out keeps its statics from the previous test.
     */
    private static final Class<?>[] STATEFUL = {Constants.class, TfyUtil.class, AppConfigUse.class, YiJitanchung.class,
            LoginActivity.class, com.facebook.AccessToken.class, GoogleSignIn.class, TapLoginHelper.class, BillingClient.class};
    /**
     * Filled on the first test in this JVM and reused afterwards; it is static so it outlives each
     * test instance.
     */
    private static final Map<Field, Object> DEFAULTS = new HashMap<>();

    protected SdkServer server;
    protected ActivityController<GameActivity> game;

    @Before
    public void startServer() throws Exception {
        for (Class<?> type : STATEFUL) {
            for (Field field : type.getDeclaredFields()) {
                // Final fields are skipped because reflection cannot set static finals, and
                // synthetic fields are skipped as well.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.isSynthetic()) {
                    // Lets private fields be read and written.
                    field.setAccessible(true);
                    if (DEFAULTS.containsKey(field)) {
                        field.set(null, DEFAULTS.get(field));
                    } else {
                        // On first sight, the current value becomes the default, so the defaults
                        // are whatever the fields held when the first test began.
                        DEFAULTS.put(field, field.get(null));
                    }
                }
            }
        }
        // Device identity has to exist before startGame creates the activity.
        ExampleLauncher.prepareDevice();
        server = new SdkServer();
        // Each test gets its own server, and its returned address replaces the sdk.url left by the
        // previous test.
        System.setProperty("sdk.url", server.start(0));
        // Resets the login type, which a test may change, so every test starts with quick.
        System.setProperty("sdk.login_type", "quick");
    }

    @After
    public void stopServer() {
        // getHttp can be null when the SDK never set one up, for example in a test that never
        // started the game.
        if (TfyUtil.getHttp() != null) {
            TfyUtil.getHttp().stop();
        }
        server.stop();
    }

    /** Starts the example game and waits for INIT_SUCCESS. */
    protected GameActivity startGame() {
        // Overwrites game, so the previous controller must already be torn down, as restartGame
        // does.
        game = Robolectric.buildActivity(GameActivity.class).setup();
        await(() -> broadcast(Constants.INIT_SUCCESS) != null);
        return game.get();
    }

    protected static void await(java.util.function.BooleanSupplier condition) {
        // Turns a timeout into a test failure, so a test never goes on after a condition that did
        // not hold.
        if (!ExampleLauncher.await(condition)) {
            throw new AssertionError("timed out");
        }
    }

    /** The SDK's saved login. */
    protected static SharedPreferences saved() {
        // Opens the same preference file name the SDK uses, through the application context.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.TFYLoginshuju, Context.MODE_PRIVATE);
    }

    /** Restarts the game, as the same player's next session would, and waits for its silent login. */
    protected void restartGame() {
        // Tearing down first unregisters the old receiver and releases the SDK, as ending a real
        // session would.
        game.pause().stop().destroy();
        // Clearing recorded broadcasts makes the waits below see only this session's INIT_SUCCESS
        // and LOGIN_SUCCESS, not the previous session's.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        startGame();
        await(() -> broadcast(Constants.LOGIN_SUCCESS) != null);
        // A silent login must not open the login dialog; started also drains the queue of started
        // activities on the way.
        assertNull(ExampleLauncher.started(YiJitanchung.class));
    }

    /** Gives a request that should not have been sent the time to come back. */
    protected static void settle() throws InterruptedException {
        // A fixed 300 ms allowance, not a wait on a condition: a stray reply has time to arrive,
        // and idle then runs whatever it posted, so checking for no effect means something.
        Thread.sleep(300);
        // idle runs only the tasks already due and does not move the looper clock.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The last broadcast sent with this action, or null. */
    protected static Intent broadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Walks backwards, so the newest match wins when the same action was sent more than once.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    /** Whether the SDK has started this service (since the last call). */
    protected static boolean serviceStarted(Class<?> type) {
        // getNextStartedService removes each intent it returns, so checking the same start a
        // second time gives false.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the SDK starts this activity, then creates and shows it. */
    protected static <T extends Activity> T open(Class<T> type) {
        Intent[] intent = new Intent[1];
        // The assignment inside the condition keeps the matching intent, so the activity is
        // created with it and its extras reach onCreate.
        await(() -> (intent[0] = ExampleLauncher.started(type)) != null);
        // setup runs the lifecycle through visible, so the views are ready for findViewById and
        // clicks.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Opens the login dialog that the game's login brings up, clicks its quick login and waits for LOGIN_SUCCESS. */
    protected YiJitanchung quickLogin() {
        YiJitanchung dialog = open(YiJitanchung.class);
        // R here is com.soldeza.sdk.game.R, the SDK's own resources, since this class shares that
        // package and imports no other R.
        dialog.findViewById(R.id.btn_quick).performClick();
        await(() -> broadcast(Constants.LOGIN_SUCCESS) != null);
        // Checks that login also filled Constants.TFYuserid, which the static reset before each
        // test puts back to its first-seen value.
        assertFalse(Constants.TFYuserid.isEmpty());
        return dialog;
    }
}
