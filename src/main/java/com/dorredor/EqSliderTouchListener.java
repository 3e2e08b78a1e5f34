/*
 * Receives F14View level changes and dispatches them by view id to the five band setters; the
 * label update runs on every change, bound or not.
 */
package com.dorredor;

/**
 * Sends a slider's new level to its band of the bound service; the sound is then no longer a
 * stored preset, so the preset label turns to the custom one.
 */
public class EqSliderTouchListener implements F14View.OnLevelChangeListener {
    private final EQ_full activity;

    public EqSliderTouchListener(EQ_full activity) {
        this.activity = activity;
    }

    @Override
    public void onLevelChanged(F14View view, int level) {
        // While unbound the level is not sent, so the service field is never used before a connect
        // or after a disconnect.
        if (activity.serviceBound) {
            int id = view.getId();
            if (id == R.id.Bar60) {
                activity.service.setBand60Level(level);
            } else if (id == R.id.Bar230) {
                activity.service.setBand230Level(level);
            } else if (id == R.id.Bar910) {
                activity.service.setBand910Level(level);
            } else if (id == R.id.Bar3) {
                activity.service.setBand3Level(level);
            } else if (id == R.id.Bar14) {
                activity.service.setBand14Level(level);
            }
        }
        // This call is outside the bound check, so the label turns custom even when the level went
        // nowhere.
        EQ_full.showDefaultPresetLabel();
    }
}
