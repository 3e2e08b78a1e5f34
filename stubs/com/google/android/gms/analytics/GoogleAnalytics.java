// Stand-in for the analytics library's entry point, which can't be had here: it hands out trackers
// that only log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        // Gives a new object on every call, while the library hands out one shared instance;
        // configResId below is ignored.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
