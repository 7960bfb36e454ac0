/*
 * Robolectric shadow of TrafficStats whose getUidRxBytes reads a static map that tests fill, so
 * the code under test sees exactly the byte counts a test sets for its uid.
 */
package com.dorrorix.loadingprogress;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.HashMap;
import java.util.Map;

/** Lets a test set the bytes received per uid; -1 (unsupported) for the others. */
@Implements(TrafficStats.class)
public class ShadowUidTrafficStats extends ShadowTrafficStats {
    static final Map<Integer, Long> uidRxBytes = new HashMap<Integer, Long>();

    @Implementation
    protected static long getUidRxBytes(int uid) {
        Long bytes = uidRxBytes.get(uid);
        return bytes == null ? -1 : bytes;
    }
}
