/*
 * Links the binding to EQ_full: a connect stores the service and sets serviceBound, a disconnect
 * clears both, and other code checks serviceBound before using the service.
 */
package com.dorredor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds EQ_full to MusicVolumeEQ; once connected, the screen shows the service's state.
 */
public class EqServiceConnection implements ServiceConnection {
    private final EQ_full activity;

    public EqServiceConnection(EQ_full activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.service = ((LocalBinder) binder).getService();
        activity.serviceBound = true;
        // Called last, so the service field and the flag are already set when the screen restores.
        activity.restoreState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.service = null;
        activity.serviceBound = false;
    }
}
