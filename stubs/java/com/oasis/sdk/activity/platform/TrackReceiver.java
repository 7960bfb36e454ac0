package com.oasis.sdk.activity.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oasis.sdk.OASISPlatform;

/**
 * Stand-in for the platform SDK's install-referrer tracker: it logs the referrer.
 */
public class TrackReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(OASISPlatform.TAG, "referrer " + intent.getStringExtra("referrer"));
    }
}
