/*
 * Robolectric tests of the app's start against a local stats server. A started AppActivity is
 * resumed, registered with SDKManager and uploads the device info once, which is recorded as the
 * "dev" flag in the "ijm" preferences; with no server running, the flag stays unset.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrorix.loadingprogress.KnLoadingProgress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StatsServer;

/**
 * The start, with the stats replacement up: the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static SharedPreferences ijmPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ijm", Context.MODE_PRIVATE);
    }

    @Test
    public void startsResumedUploadsTheDeviceInfoOnceAndRunsItsLifecycle() throws Exception {
        // The server starts before the activity so the upload begun at start-up finds it
        // listening; the finally block stops it even when an assertion fails.
        StatsServer stats = new StatsServer(StatsServer.PORT);
        try {
            ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
            assertTrue(controller.get().isResumed());
            assertEquals(controller.get(), SDKManager.getContext());
            assertFalse(KnLoadingProgress.isDownAllFinish());

            // Polls up to 100 times, 100 ms apart, for about 10 s, because the upload runs off the
            // test thread and the flag appears only after it succeeds.
            for (int i = 0; i < 100 && !ijmPreferences().getBoolean("dev", false); i++)
                Thread.sleep(100);
            assertTrue(ijmPreferences().getBoolean("dev", false));
            assertEquals(1, stats.getRecords().size());
            JSONObject record = stats.getRecords().get(0);
            assertEquals("com.brirozo.newaov.android", record.getString("gameid"));
            assertEquals("G1001", record.getString("gameCode"));

            // A second start in the same process, with the flag already set, must not upload
            // again; half a second gives any stray upload time to arrive.
            Robolectric.buildActivity(AppActivity.class).setup();
            Thread.sleep(500);
            assertEquals(1, stats.getRecords().size());

            // Runs the activity through every remaining forwarded callback, which fails the test
            // if any of them throws.
            controller.pause().stop().restart().resume().pause().stop().destroy();
        } finally {
            stats.stop();
        }
    }

    @Test
    public void withNoServerTheUploadIsLeftToRetry() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // The start is given a second to try the upload, after which the flag must still be unset.
        Thread.sleep(1000);
        assertFalse(ijmPreferences().getBoolean("dev", false));
    }
}
