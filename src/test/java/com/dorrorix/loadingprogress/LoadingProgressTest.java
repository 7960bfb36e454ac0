/*
 * Robolectric tests of KnLoadingProgress and IjmTools after AppActivity has started them. They
 * cover the network-tip window shown from a background thread, silent hiding on pause, the network
 * type read from the active connection, the emulator check, download speed from per-uid received
 * bytes, total RAM and resource lookup by name. windows() and button() come from
 * NetworkMonitorTest; windows() idles the main looper before it reads the views on screen.
 */
package com.dorrorix.loadingprogress;

import static com.dorrorix.loadingprogress.NetworkMonitorTest.button;
import static com.dorrorix.loadingprogress.NetworkMonitorTest.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dorrorix.ui.view.ResUtils;
import com.dorrorix.ui.view.ball.BaseSystemWindow;
import com.dorrorix.ui.view.ball.NetworkingTipsWindow;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The loading-progress library, after AppActivity has started it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingProgressTest {
    private Application app;

    @Before
    public void startApp() {
        // setup runs create, start and resume, so AppActivity.onCreate has already started
        // IjmTools and staticOasisSDK before each test.
        Robolectric.buildActivity(AppActivity.class).setup();
        // Stopping the monitors after setup catches the threads this setup just started as well as
        // earlier ones, so none of their polls opens a window during a test.
        NetworkMonitorTest.stopNetworkMonitors();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void tipWindowAskedFromAnotherThreadShowsAndItsButtonsHideIt() throws Exception {
        // The request is made from another thread and joined before windows() idles the main
        // looper, which checks that it still ends in a window on screen.
        Thread monitor = new Thread(new Runnable() {
            @Override
            public void run() {
                KnLoadingProgress.showNetTipWindow(app);
            }
        });
        monitor.start();
        monitor.join();
        assertEquals(1, windows().size());
        View window = windows().get(0);
        assertEquals("Yes", ((TextView) button(window, "dianyou_tips_yes")).getText().toString());
        assertEquals("No", ((TextView) button(window, "dianyou_tips_no")).getText().toString());

        // Yes hides the window and leaves the process alive. No, below, hides it and kills the
        // process; ShadowProcess records the kill instead of ending the test run.
        button(window, "dianyou_tips_yes").performClick();
        assertEquals(0, windows().size());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // This second request is made on the test thread, after Yes, and must show a window again.
        KnLoadingProgress.showNetTipWindow(app);
        assertEquals(1, windows().size());
        button(windows().get(0), "dianyou_tips_no").performClick();
        assertEquals(0, windows().size());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void pauseHidesShowingWindowsSilentlyAndResumeShowsThemAgain() {
        // A one-element array lets the anonymous listener count into a value the test can read.
        final int[] closes = {0};
        NetworkingTipsWindow window = new NetworkingTipsWindow(app);
        window.setOnWindowCloseListener(new BaseSystemWindow.IWindowCloseListener() {
            @Override
            public void onWindowClose() {
                closes[0]++;
            }
        });
        window.show();
        assertEquals(1, windows().size());

        // windows() idles the main looper before counting, so any work that onPause or onResume
        // posted has run before each count.
        IjmTools.onPause();
        assertEquals(0, windows().size());
        // Zero closes shows the window was taken down without its close listener, unlike a plain
        // hide().
        assertEquals(0, closes[0]);
        IjmTools.onResume();
        assertEquals(1, windows().size());
    }

    /**
     * Fakes a connected active network of the given type and extra info, then returns the type
     * code that KnLoadingProgress derives from it.
     */
    private int networkType(int type, String extraInfo) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(extraInfo);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return KnLoadingProgress.getNetworkType(app);
    }

    @Test
    public void networkTypeIsWifiCmnetCmwapOrNone() {
        assertEquals(KnLoadingProgress.NETTYPE_WIFI, networkType(ConnectivityManager.TYPE_WIFI, null));
        // The mobile cases are told apart by the extra info as written here; mobile without extra
        // info and no active network at all both give 0.
        assertEquals(KnLoadingProgress.NETTYPE_CMNET, networkType(ConnectivityManager.TYPE_MOBILE, "CMNet"));
        assertEquals(KnLoadingProgress.NETTYPE_CMWAP, networkType(ConnectivityManager.TYPE_MOBILE, "cmwap"));
        assertEquals(0, networkType(ConnectivityManager.TYPE_MOBILE, null));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, KnLoadingProgress.getNetworkType(app));
    }

    @Test
    public void emulatorIsTheAllZeroDeviceIdUnlessThePhoneStateIsDenied() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The first id is one the check treats as an emulator. Denying the phone-state permission
        // turns the answer to false, and an ordinary id answers false as well.
        phone.setDeviceId("000000000000000");
        assertTrue(KnLoadingProgress.isEmulator(app));
        phone.setReadPhoneStatePermission(false);
        assertFalse(KnLoadingProgress.isEmulator(app));
        phone.setReadPhoneStatePermission(true);
        phone.setDeviceId("356938035643809");
        assertFalse(KnLoadingProgress.isEmulator(app));
    }

    @Test
    public void speedIsMeasuredFromTheBytesThisAppReceived() throws Exception {
        int uid = app.getApplicationInfo().uid;
        // The shadow serves this uid's received bytes; the first call, with 1000 bytes counted,
        // must answer 300.
        ShadowUidTrafficStats.uidRxBytes.put(uid, 1000L);
        long before = System.currentTimeMillis();
        assertEquals(300, KnLoadingProgress.getSpeed1());
        // 512000 more bytes is 500 KB at 1024 bytes per KB. Over a gap of at least 1 s the speed
        // is at most 500, and if both calls took 1.25 s in all it is at least (int) (500 / 1.25) =
        // 400.
        ShadowUidTrafficStats.uidRxBytes.put(uid, 1000L + 512000);
        Thread.sleep(1000);
        int speed = KnLoadingProgress.getSpeed1();
        // 500 KB over at least 1 s, and at most the time both calls took
        float longest = (System.currentTimeMillis() - before) / 1000.0F;
        assertTrue("speed " + speed, speed >= (int) (500 / longest) && speed <= 500);
        // getSpeed must return the value that the getSpeed1 call just before it measured.
        assertEquals(speed, KnLoadingProgress.getSpeed());
    }

    @Test
    public void totalRamIsTheFirstMeminfoLineInMegabytes() throws Exception {
        BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
        // The first meminfo line splits into label, kB count and unit, and the count is the second
        // field; for example, 8192000 kB is 8000 MB, and the method may differ from that by up to
        // 1.
        long kB = Long.parseLong(meminfo.readLine().split("\\s+")[1]);
        meminfo.close();
        assertEquals(kB / 1024.0, KnLoadingProgress.getTotalRam(), 1.0);
    }

    @Test
    public void uiResourcesAreFoundByNameInDianyouUi() {
        ResUtils res = ResUtils.getInstance();
        // Lookups by name give a real id for names in the UI resources and 0 for a name with no
        // such resource.
        assertNotEquals(0, res.getLayoutId("dianyou_networking_tips"));
        assertNotEquals(0, res.getId("dianyou_tips_no"));
        assertEquals(0, res.getLayoutId("no_such_layout"));
    }
}
