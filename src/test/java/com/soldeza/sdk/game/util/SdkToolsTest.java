/*
 * Covers assorted TfyUtil helpers and screens: the login dialog logo, the crash handler installed
 * by sendCrash, phone number checks, installed apps and version name, the user agreement URL, and
 * OnRefresh in its three states. The logo comes either from the packaged resource, set as the
 * background, or from a URL the server names, which replaces a placeholder drawable.
 * ExampleLauncher.started gives the intent last started for an activity class, or null.
 */
package com.soldeza.sdk.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.soldeza.example.ExampleLauncher;
import com.soldeza.sdk.game.GameTestBase;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.activity.TingfuActivity;
import com.soldeza.sdk.game.activity.User_Agreements_Activity;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SdkToolsTest extends GameTestBase {

    @Test
    public void loginDialogShowsTheDefaultLogoOrTheOneTheServerNames() throws Exception {
        startGame();
        ImageView logo = open(YiJitanchung.class).findViewById(R.id.tfy_logo);
        // The packaged logo is set as the background, and no drawable is set.
        assertNotNull(logo.getBackground());
        assertNull(logo.getDrawable());

        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/tfy_logo.png"));
        AtomicInteger fetched = new AtomicInteger();
        // Port 0 lets the system pick a free port, and fetched counts how many times the image is
        // requested.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/logo.png", exchange -> {
            fetched.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        server.logoUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/logo.png";
        // the logo request is signed with the key that init hands out, so the next start gets it
        game.pause().stop().destroy();
        startGame();
        await(() -> server.logoUrl.equals(TfyUtil.sdk_logo));
        ImageView served = open(YiJitanchung.class).findViewById(R.id.tfy_logo);
        // A placeholder is shown first, and the test waits until the downloaded image replaces it.
        Drawable placeholder = served.getDrawable();
        await(() -> served.getDrawable() != placeholder);
        // The image is fetched exactly once, and the background is removed once the served logo is
        // shown.
        assertEquals(1, fetched.get());
        assertNull(served.getBackground());
        images.stop(0);
    }

    @Test
    public void crashIsWrittenToAFileThenHandedOn() throws Exception {
        // The default handler is saved here and restored in finally, so other tests keep their
        // usual crash handling.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // sendCrash installs its own default handler, which writes a report and then passes
            // the throwable to the handler set just above.
            TfyUtil.getInstance(app).sendCrash(app);
            RuntimeException boom = new RuntimeException("boom");
            // The handler is called directly on the current thread, so nothing is actually thrown.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            assertSame(boom, handedOn[0]);
            File[] crashes = app.getFilesDir().listFiles();
            // Exactly one file is written under filesDir. It holds the exception line and a stack
            // trace that reaches this test class.
            assertEquals(1, crashes.length);
            String report = new String(Files.readAllBytes(crashes[0].toPath()));
            assertTrue(report.contains("java.lang.RuntimeException: boom"));
            assertTrue(report.contains("at com.soldeza.sdk.game.util.SdkToolsTest"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void phoneNumbersFollowTheMobilePrefixes() {
        // Prefixes 138 and 147 are accepted and 154 is refused. A 10-digit number is refused even
        // with a valid prefix.
        assertTrue(TfyUtil.isPhoneNumberValid("13812345678"));
        assertTrue(TfyUtil.isPhoneNumberValid("14712345678"));
        assertFalse(TfyUtil.isPhoneNumberValid("15412345678"));
        assertFalse(TfyUtil.isPhoneNumberValid("1381234567"));
    }

    @Test
    public void installedAppsAndVersionName() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TfyUtil.getAllApps(app).stream().anyMatch(info -> info.packageName.equals(app.getPackageName())));
        assertEquals("1.0", TfyUtil.getAppVersionName(app));
    }

    @Test
    public void userAgreementLoadsWithGameAndAgent() {
        startGame();
        User_Agreements_Activity agreement = Robolectric.buildActivity(User_Agreements_Activity.class).setup().get();
        // The URL joins Constants.user_URL with the game id 1001 and agent tfy-gp-01 that init
        // set, plus deviceType=android.
        assertEquals(Constants.user_URL + "?gameid=1001&agent=tfy-gp-01&deviceType=android",
                shadowOf((WebView) agreement.findViewById(R.id.web)).getLastLoadedUrl());
        agreement.findViewById(R.id.finish_bt).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void refreshShowsTheStopNoticeWhileStopped() {
        server.stopNoticeUrl = server.url() + "notice.html";
        startGame();
        open(TingfuActivity.class);
        TfyUtil.getInstance(game.get()).OnRefresh(game.get());
        // While the server is stopped, a refresh starts TingfuActivity again with the stop notice
        // URL in the urlp extra.
        assertEquals(server.stopNoticeUrl, ExampleLauncher.started(TingfuActivity.class).getStringExtra("urlp"));
    }

    @Test
    public void refreshOpensTheLoginDialogWhenLoggedOutAndNotWhenLoggedIn() {
        startGame();
        // This refresh happens while logged out, so it starts the login dialog.
        TfyUtil.getInstance(game.get()).OnRefresh(game.get());
        quickLogin();
        assertNotNull(ExampleLauncher.started(YiJitanchung.class));
        TfyUtil.getInstance(game.get()).OnRefresh(game.get());
        // The second refresh, made while logged in, leaves TFYTanChuan at 0 and starts no login
        // dialog.
        assertEquals(0, Constants.TFYTanChuan);
        assertNull(ExampleLauncher.started(YiJitanchung.class));
    }
}
