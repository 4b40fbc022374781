/*
 * Drives the example game without a device. main starts an SdkServer with port 0, publishes the
 * address that start returns as the sdk.url system property, and runs this class's one JUnit test
 * under Robolectric. It then exits with 0 or 1 according to the result. The test fakes device
 * identity, creates GameActivity through its lifecycle, and pumps the main looper until the SDK
 * starts YiJitanchung. prepareDevice, await and started are static so GameTestBase can reuse them,
 * and sdk.url must be set before any GameActivity is created.
 */
package com.soldeza.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.soldeza.sdk.game.activity.YiJitanchung;
import com.soldeza.sdk.server.SdkServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the example game under Robolectric against the stand-in SDK server on a free port.
 * Robolectric gives no ANDROID_ID and no package signature, which every device has: {@link #prepareDevice} sets both.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    public static void main(String[] args) throws Exception {
        SdkServer server = new SdkServer();
        // GameActivity reads this property back in onCreate; if it were set after runClasses,
        // System.getProperty would hand initView null.
        System.setProperty("sdk.url", server.start(0));
        System.out.println("SDK server at " + server.url());
        Result result = JUnitCore.runClasses(ExampleLauncher.class);
        // runClasses only collects failures in the Result and prints nothing itself, so each stack
        // trace is written out here.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        // The exit code is 0 only when every test passed, and System.exit ends the JVM even if
        // non-daemon threads remain.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed value, so every run and every test reports the same device id to whatever reads
        // ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Writes into the shadow package manager's own record for this app, so later signature
        // queries for the package return exactly this one Signature built from the hex string.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082016a30820113a0030201")};
    }

    /** Runs the main looper (where Volley delivers), 100 ms of its clock a step, until the condition holds; false after ten seconds. */
    public static boolean await(BooleanSupplier condition) {
        // 1000 rounds of a 10 ms real sleep give the ten seconds of wall time. Meanwhile the
        // looper clock moves 100 s, so tasks posted with delays up to that have fired.
        for (int i = 0; i < 1000; i++) {
            // idleFor advances the paused main looper's clock and runs every message due by then;
            // callbacks posted from other threads only run here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked after idling, so work already queued can satisfy the condition on the first
            // round.
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep lets background threads finish network work and post results
                // before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports the condition as not met instead of
                // looping on.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The next activity of that class the app has started, passing over others (permission requests); null if none. */
    public static Intent started(Class<?> activity) {
        // getNextStartedActivity removes each intent it returns, so intents skipped here are gone
        // and a later call sees only newer starts.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Intents with no explicit component, such as implicit permission or viewer intents,
            // are skipped rather than matched.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void runGame() {
        // Must come before setup so anything GameActivity.onCreate reads already sees the device
        // id and signature.
        prepareDevice();
        // setup runs create, start, postCreate, resume and visible, so the receiver is registered
        // and initView and onCreate have reached the SDK on return.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // A one-element array lets the lambda hand back the intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        boolean opened = await(() -> {
            started[0] = started(YiJitanchung.class);
            return started[0] != null;
        });
        System.out.println(opened ? "Login dialog opened: " + started[0].getComponent().getClassName()
                : "Login dialog did not open");
        // Tearing down reaches GameActivity.onDestroy, which releases the SDK and unregisters the
        // receiver.
        game.pause().stop().destroy();
    }
}
