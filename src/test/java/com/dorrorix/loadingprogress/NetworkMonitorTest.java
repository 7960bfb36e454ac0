/*
 * One Robolectric test of NetworkMonitor and the tip window it drives, plus helpers shared with
 * LoadingProgressTest for finding monitor threads, reading the system windows on screen and their
 * buttons, and probing predownload. The test checks that the window is asked for once per switch
 * to mobile and that Yes turns predownload on. It also checks that, once the download is finished,
 * a thread started by checkNetwork ends and leaves no window up.
 */
package com.dorrorix.loadingprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.dorrorix.ui.Utils;
import com.dorrorix.ui.view.ResUtils;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The network monitor with the tip window it drives. Predownload is seen through the native
 * stand-in: a speed counts towards the pack only while predownload is on, so the pack, once
 * complete, stays complete for this process; that is why this is one test in a class of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    /**
     * A thread counts as a monitor thread when any frame of its current stack runs code in a
     * nested or anonymous class of NetworkMonitor.
     */
    static List<Thread> monitorThreads() {
        List<Thread> threads = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(NetworkMonitor.class.getName() + "$")) {
                    threads.add(thread);
                    break;
                }
            }
        }
        return threads;
    }

    /** Ends the monitor threads of earlier starts, so that none of their polls decides a result. */
    static void stopNetworkMonitors() {
        // Interrupting only asks a thread to stop; it ends only if its code reacts to the
        // interrupt.
        for (Thread thread : monitorThreads())
            thread.interrupt();
    }

    /** The system windows shown, once the main looper has run. */
    static List<View> windows() {
        // Idling first runs whatever was posted to the main looper, such as a window requested
        // from another thread.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = new ArrayList<View>();
        Context app = RuntimeEnvironment.getApplication();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only views whose layout params have TYPE_TOAST are counted; any other views the
            // window manager holds are ignored.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_TOAST)
                windows.add(view);
        }
        return windows;
    }

    static View button(View window, String name) {
        return window.findViewById(ResUtils.getInstance().getId(name));
    }

    private static boolean predownloadOn() {
        // Feeds the largest possible speed, then reads completion: with predownload off the speed
        // is not counted, so false means predownload is off.
        KnLoadingProgress.setNetSpeed(Integer.MAX_VALUE);
        return KnLoadingProgress.isDownAllFinish();
    }

    @Test
    public void mobileSwitchesPauseAndAskOnceAndAFinishedDownloadStopsTheMonitor() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Stopping this setup's monitor threads leaves only the direct onMobile, onWifi and
        // onUnknown calls below to decide which windows appear.
        stopNetworkMonitors();

        NetworkMonitor.onMobile();
        assertEquals(1, windows().size());
        assertFalse(predownloadOn());
        // Sending nFuncNumber 1 straight to the tip window's cookie must take the window down.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Utils.ACTION_UI)
                .putExtra("nCookie", Utils.NET_TIP_WINDOW_COOKIE).putExtra("nFuncNumber", 1));
        assertEquals(0, windows().size());

        // A second onMobile with no switch in between asks nothing; going to wifi and back to
        // mobile asks again.
        NetworkMonitor.onMobile();
        assertEquals(0, windows().size());
        NetworkMonitor.onWifi();
        NetworkMonitor.onMobile();
        assertEquals(1, windows().size());

        // Switching to wifi and then to an unknown network leaves the window up and predownload
        // off, so only the Yes click below turns predownload on.
        NetworkMonitor.onWifi();
        NetworkMonitor.onUnknown();
        assertFalse(predownloadOn());
        button(windows().get(0), "dianyou_tips_yes").performClick();
        assertEquals(0, windows().size());
        assertTrue(predownloadOn());

        // With the download completed above, a fresh checkNetwork thread must end by itself and
        // take the window down. The sleep gives the thread time to start before monitorThreads
        // looks for it.
        KnLoadingProgress.showNetTipWindow(RuntimeEnvironment.getApplication());
        assertEquals(1, windows().size());
        NetworkMonitor.checkNetwork();
        Thread.sleep(500);
        for (Thread thread : monitorThreads())
            thread.join(10000);
        assertTrue(monitorThreads().isEmpty());
        assertEquals(0, windows().size());
    }
}
