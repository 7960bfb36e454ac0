/*
 * Each method only writes a log line under TAG, and getInstance always returns the same single
 * object.
 */
package fraudect.sdk.global;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

/**
 * Stand-in for the tracker SDK, which is not rebuilt here: each call writes a log line under TAG.
 */
public class FDSdk {
    public static final String TAG = "FDSdk";
    private static final FDSdk instance = new FDSdk();

    public static FDSdk getInstance() {
        return instance;
    }

    public void setAppInfo(Context context, String appId, String channel) {
        Log.i(TAG, "setAppInfo " + appId + " " + channel);
    }

    public void setTrackerType(Context context, TrackerType type) {
        Log.i(TAG, "setTrackerType " + type);
    }

    public void init(Context context) {
        Log.i(TAG, "init");
    }

    public void userActive() {
        Log.i(TAG, "userActive");
    }

    public void reportRevenueLevel(int level) {
        Log.i(TAG, "reportRevenueLevel " + level);
    }

    public void reportStageLevel(int level) {
        Log.i(TAG, "reportStageLevel " + level);
    }

    public void onStart(Context context, ViewGroup rootView) {
        Log.i(TAG, "onStart");
    }

    public void onStart(Context context, ViewGroup rootView, String sceneName) {
        Log.i(TAG, "onStart " + sceneName);
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }
}
