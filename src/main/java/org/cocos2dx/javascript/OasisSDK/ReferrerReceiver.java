/*
 * Forwards each broadcast it receives to the OASIS TrackReceiver and then to the fraudect
 * IntentListener, creating a fresh instance of each per broadcast.
 */
package org.cocos2dx.javascript.OasisSDK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oasis.sdk.activity.platform.TrackReceiver;

import fraudect.sdk.global.listener.IntentListener;

public class ReferrerReceiver extends BroadcastReceiver {
    public ReferrerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new TrackReceiver().onReceive(context, intent);
        new IntentListener().onReceive(context, intent);
    }
}
