/*
 * Robolectric tests of BaseSystemWindow through a fixed-size subclass that counts close-listener
 * calls and checks the layout-param position. They cover placement for each CenterType, hiding
 * with and without the listener, a smooth move settling at the nearer edge, and the close callback
 * for a touch and the back key. Expected positions are worked out from the screen size the window
 * recorded.
 */
package com.dorrorix.ui.view.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The system-window base, through a plain subclass of 100 x 50 pixels; margins are 5dp,
 * 5 pixels at the test screen's density.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSystemWindowTest {
    /**
     * Creating the float view in the constructor fixes the size at 100 by 50 pixels, which every
     * expected position below subtracts.
     */
    private static class Window extends BaseSystemWindow {
        int closes;

        Window() {
            super(RuntimeEnvironment.getApplication());
            createFloatView(new View(mContext), 100, 50);
            setOnWindowCloseListener(new IWindowCloseListener() {
                @Override
                public void onWindowClose() {
                    closes++;
                }
            });
        }

        void assertAt(int x, int y) {
            assertEquals(x, mWmParams.x);
            assertEquals(y, mWmParams.y);
        }
    }

    @Test
    public void eachCentringPlacesTheWindowAsItsTypeSays() {
        Window window = new Window();
        // On a 480 by 800 screen, the centre is ((480 - 100) / 2, (800 - 50) / 2) = (190, 375),
        // the left-centre x is the 5-pixel margin and the right-centre x is 480 - 100 - 5 = 375.
        int w = window.mScreenW, h = window.mScreenH;
        window.showWindowCentre(BaseSystemWindow.CenterType.WM_CENTER);
        assertTrue(window.isShowing());
        window.assertAt((w - 100) / 2, (h - 50) / 2);
        window.showWindowCentre(BaseSystemWindow.CenterType.WM_LEFT_CENTER);
        window.assertAt(5, (h - 50) / 2);
        window.showWindowCentre(BaseSystemWindow.CenterType.WM_RIGHT_CENTER);
        window.assertAt(w - 100 - 5, (h - 50) / 2);
        window.showWindowCentre(BaseSystemWindow.CenterType.WM_TOP_CENTER);
        window.assertAt((w - 100) / 2, 5);
        window.showWindowCentre(BaseSystemWindow.CenterType.WM_BOTTOM_CENTER);
        window.assertAt((w - 100) / 2, h - 50 - 5);
        // WM_NONE keeps the last position set, here the one given to updateWindowPosition.
        window.updateWindowPosition(7, 9);
        window.showWindowCentre(BaseSystemWindow.CenterType.WM_NONE);
        window.assertAt(7, 9);
    }

    @Test
    public void hidingRunsTheCloseListenerUnlessToldNotTo() {
        Window window = new Window();
        // hideWindow(false) is the silent path that SysWindowManager.hideAll uses.
        window.showWindow();
        window.hideWindow(false);
        assertFalse(window.isShowing());
        assertEquals(0, window.closes);
        window.showWindow();
        window.hideWindow();
        assertFalse(window.isShowing());
        assertEquals(1, window.closes);
    }

    @Test
    public void aSmoothMoveEndsAtTheNearerScreenEdge() {
        Window window = new Window();
        int w = window.mScreenW;
        // Starting at w / 2 - 50 puts the window's middle exactly mid-screen, and 20 pixels to the
        // right puts it in the right half, so it settles flush at w - 100 with no margin. Moving
        // left by w - 130 from there puts x at 30, in the left half, so it settles at 0.
        window.showWindow(w / 2 - 50, 100);
        window.updateWindowPositionAddBySmooth(20, 0);
        // Advancing the main looper's clock by a second lets the smooth move finish before the
        // position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.assertAt(w - 100, 100);
        window.updateWindowPositionAddBySmooth(-(w - 100) + 30, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.assertAt(0, 100);
    }

    @Test
    public void aTouchAndTheBackKeyRunTheCloseCallback() {
        final int[] calls = {0};
        Window window = new Window();
        window.showWindow();
        window.setTouchCloseListener(new Runnable() {
            @Override
            public void run() {
                calls[0]++;
            }
        });
        View view = window.getWindowView();
        // The down touch and the back key must both be consumed and call back; another key is not
        // consumed and calls nothing.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertEquals(1, calls[0]);
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, calls[0]);
        assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(2, calls[0]);
    }
}
