/*
 * Starts MusicVolumeEQ on any received broadcast only when EQEnabled, which the service copies
 * from the checkboxBoot preference, is true; a flag that was never written counts as false.
 */
package com.dorredor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MyRebootReceiver extends BroadcastReceiver {
    private boolean bootEnabled = false;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final SharedPreferences prefs = context.getSharedPreferences("prefsEQPos", Context.MODE_PRIVATE);
        this.bootEnabled = prefs.getBoolean("EQEnabled", false);
        if (this.bootEnabled) {
            final Intent i = new Intent(context, MusicVolumeEQ.class);
            context.startService(i);
        }
    }
}
