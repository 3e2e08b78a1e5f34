// Stand-in for the analytics library's hit builders, which can't be had here: a screen view hit is a
// map that names its type.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            // The library's builder stores the hit type under its own parameter key, not "type".
            // The Tracker stub here reads "type".
            hit.put("type", "screenview");
            return hit;
        }
    }
}
