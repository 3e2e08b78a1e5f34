/*
 * Item click handler for the preset list popup: it maps the tapped position to a database key
 * through the shared keys list. The popup is dismissed on every tap, whether or not the preset was
 * applied.
 */
package com.dorredor;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * A tap on a preset loads it and sends its levels through the bound service to the equalizer;
 * with the equalizer off it only asks to turn it on.
 */
public class PresetItemClickListener implements AdapterView.OnItemClickListener {
    private final EQ_full activity;
    /**
     * Parallel to the list's rows: keys.get(position) is the _id of the tapped row.
     */
    private final ArrayList<Integer> keys;
    private final Context context;
    private final PopupWindow popup;

    public PresetItemClickListener(EQ_full activity, ArrayList<Integer> keys, Context context, PopupWindow popup) {
        this.activity = activity;
        this.keys = keys;
        this.context = context;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (MusicVolumeEQ.eqEnabled) {
            activity.loadPreset(keys.get(position));
            // While unbound the band levels are not sent, but the bass and virtualizer strengths
            // below are still applied, since they go through MusicVolumeEQ's static methods.
            if (activity.serviceBound) {
                activity.service.setBand60Level(MusicVolumeEQ.band60Level);
                activity.service.setBand230Level(MusicVolumeEQ.band230Level);
                activity.service.setBand910Level(MusicVolumeEQ.band910Level);
                activity.service.setBand3Level(MusicVolumeEQ.band3Level);
                activity.service.setBand14Level(MusicVolumeEQ.band14Level);
            }
            MusicVolumeEQ.applyBassStrength();
            MusicVolumeEQ.applyVirtStrength();
        } else {
            Toast.makeText(context, context.getString(R.string.a17), Toast.LENGTH_SHORT).show();
        }
        popup.dismiss();
    }
}
