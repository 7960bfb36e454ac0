package fraudect.sdk.global.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import fraudect.sdk.global.FDSdk;

/**
 * Stand-in for the tracker SDK's install-referrer listener: it logs the referrer.
 */
public class IntentListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(FDSdk.TAG, "referrer " + intent.getStringExtra("referrer"));
    }
}
