/*
 * Checks the floating logo and menu that FloatService adds as windows. windows() reads every view
 * held by the shadow window manager and keeps only the ImageView logo and the FloatMenuView menu.
 * The test opens the menu from the logo and follows its single entry to QhzhActivity. It then
 * checks that the logo stays hidden while logged out and shows after a resume once logged in.
 * Finally, destroying the game must remove every window and clear TfyUtil.mFloatMenu.
 */
package com.soldeza.sdk.game.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldeza.sdk.game.GameTestBase;
import com.soldeza.sdk.game.activity.QhzhActivity;
import com.soldeza.sdk.game.floatviewnew.FloatMenuView;
import com.soldeza.sdk.game.util.TfyUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatServiceTest extends GameTestBase {

    /** The float windows that the SDK has added: its logo and, while open, its menu. */
    private static List<View> windows() {
        Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The views are copied into a new list, so removeIf filters the copy rather than the
        // shadow's own list.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews());
        views.removeIf(view -> !(view instanceof ImageView || view instanceof FloatMenuView));
        return views;
    }

    @Test
    public void floatMenuOpensSwitchAccountAndShowsOnlyWhenLoggedIn() {
        startGame();
        assertTrue(serviceStarted(FloatService.class));
        Robolectric.buildService(FloatService.class).create();
        // The logo is the first window added, so it sits at index 0.
        View logo = windows().get(0);

        logo.performClick();
        ViewGroup menu = (ViewGroup) windows().get(1);
        // The menu holds one entry, which opens the switch-account screen.
        assertEquals(1, menu.getChildCount());
        menu.getChildAt(0).performClick();
        assertEquals(QhzhActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Picking the entry closes the menu, leaving only the logo window.
        assertEquals(1, windows().size());

        game.pause().resume();
        // After a pause and resume while logged out, the logo stays hidden.
        assertEquals(View.GONE, logo.getVisibility());
        quickLogin();
        game.pause();
        // Logging in does not show the logo while the game is paused; only the next resume does.
        assertEquals(View.GONE, logo.getVisibility());
        game.resume();
        assertEquals(View.VISIBLE, logo.getVisibility());

        game.pause().stop().destroy();
        assertNull(TfyUtil.mFloatMenu);
        assertTrue(windows().isEmpty());
    }
}
