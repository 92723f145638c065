// Stand-in for Google Analytics' tracker: nothing is sent anywhere, each hit is written to the log
// under the tag "Tracker".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Only logs; the real tracker queues hits for sending.
        Log.i("Tracker", mTrackingId + " " + mScreenName + " " + hit);
    }
}
