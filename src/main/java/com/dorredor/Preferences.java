/*
 * Builds its whole settings list from the preferences XML resource and adds no listeners or
 * handling of its own.
 */
package com.dorredor;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen (the menu key on EQ_full opens it). EQ_full listens to the changes and restarts
 * the service; the last entry opens Legal.
 */
public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
