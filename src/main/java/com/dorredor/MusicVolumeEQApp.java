/*
 * Holds the last slider offsets recorded by MusicVolumeEQ's setBand methods and lazily builds one
 * analytics tracker from R.xml.global_tracker; synchronization makes concurrent getTracker calls
 * share that tracker.
 */
package com.dorredor;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MusicVolumeEQApp extends Application {
    public double level60;
    public double level14;
    public double level910;
    public double level230;
    public double level3;
    public int bassStrength;
    public int virtStrength;
    private Tracker tracker;

    public final synchronized Tracker getTracker() {
        if (this.tracker == null) {
            final GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
            this.tracker = googleAnalytics.newTracker(R.xml.global_tracker);
        }
        return this.tracker;
    }
}
