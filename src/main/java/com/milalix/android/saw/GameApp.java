package com.milalix.android.saw;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GameApp extends Application {
    private Tracker mTracker;

    /**
     * The tracker is made on first use and the same one is handed back afterwards.
     */
    synchronized public Tracker getDefaultTracker() {
        // Because the method is synchronized, two first calls on different threads still make only
        // one tracker.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
