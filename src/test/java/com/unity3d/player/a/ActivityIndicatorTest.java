/*
 * Runs inside a set-up PlayerActivity with a FrameLayout as its content view. It checks what two
 * calls of c.a, with 1 and then 2, leave on that layout, and that the view left first consumes
 * touch and back-key input.
 */
package com.unity3d.player.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import dk.jaltator.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The game's activity is the host; see PlayerActivityTest for why dk.jaltator.hockeysdk is instrumented.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "dk.jaltator.hockeysdk")
public class ActivityIndicatorTest {

    @Test
    public void indicatorCoversThePlayerAndSwallowsInput() {
        Activity game = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        FrameLayout player = new FrameLayout(game);
        game.setContentView(player);

        // The assertions below require this pair of calls to leave exactly two children on the
        // player, c.c at index 0 and c.b above it at index 1.
        c.a(game, player, 1);
        c.a(game, player, 2);

        assertEquals(2, player.getChildCount());
        assertSame(c.c, player.getChildAt(0));
        assertSame(c.b, player.getChildAt(1));
        // dispatchTouchEvent and dispatchKeyEvent return true when the event was consumed, so both
        // asserts require c.c to consume these events.
        assertTrue(c.c.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(c.c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
