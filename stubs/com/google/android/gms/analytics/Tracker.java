// Stand-in for the analytics library's tracker, which can't be had here: a hit is written to the
// log under the tag "Tracker" with the screen name, and sent nowhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Writes one info log line, such as "screenview EQ_full", and sends nothing, while the
        // library's tracker dispatches the hit for upload.
        Log.i("Tracker", hit.get("type") + " " + screenName);
    }
}
