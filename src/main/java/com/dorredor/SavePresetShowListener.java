/*
 * Save flow for a preset: onShow swaps in this object as the positive button's handler, and
 * onClick checks the name, converts the five pixel levels to stored steps with toStep, and writes
 * one row with the two strengths.
 */
package com.dorredor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.gwxkln.wejcnldcz.appstate.AppFlags;

/**
 * Takes over the save dialog's Save button, so that an empty name keeps the dialog open. A name
 * stores the current sound as a preset, replacing one of the same title.
 */
public class SavePresetShowListener implements DialogInterface.OnShowListener, View.OnClickListener {
    private final EQ_full activity;
    private final AlertDialog dialog;
    private final EditText input;
    private final Context context;

    public SavePresetShowListener(EQ_full activity, AlertDialog dialog, EditText input, Context context) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The button exists only once the dialog is shown, and taking over its listener stops the
        // dialog's automatic dismiss on click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String title = input.getText().toString();
        if (title.isEmpty()) {
            return;
        }
        // One stored step in pixels, as in EQ_full.loadPreset
        float skala2 = AppFlags.eqHeightPx / 31f;
        PresetDatabase presets = new PresetDatabase(context);
        presets.open();
        // The old row is removed by activity.presetId, so the replaced preset is whichever id that
        // field holds at this point.
        if (EQ_full.presetExists(activity, title)) {
            presets.deletePreset(activity.presetId);
        }
        presets.insertPreset(title, toStep(MusicVolumeEQ.band60Level, skala2), toStep(MusicVolumeEQ.band230Level, skala2),
                toStep(MusicVolumeEQ.band910Level, skala2), toStep(MusicVolumeEQ.band3Level, skala2),
                toStep(MusicVolumeEQ.band14Level, skala2), String.valueOf(MusicVolumeEQ.bassStrength),
                String.valueOf(MusicVolumeEQ.virtStrength));
        presets.close();
        // The label is set to the saved name only after the row is written and the database
        // closed.
        EQ_full.presetText.setText(title);
        dialog.dismiss();
    }

    /**
     * The inverse of loadPreset's rule, which puts steps -15..-1 at (step + 15) * skala2 pixels and
     * 0..15 at (step + 16) * skala2: the nearest whole count of skala2 gives the step.
     */
    static String toStep(int level, float skala2) {
        // With eqHeightPx 310, skala2 is 10: level 0 gives count 0 and step -15, 140 gives 14 and
        // -1, 160 gives 16 and 0, and 310 gives 31 and 15.
        int count = Math.round(level / skala2);
        // Count 15 also yields -1, because no step is placed at 15 * skala2.
        return String.valueOf(count < 15 ? count - 15 : count - 16);
    }
}
