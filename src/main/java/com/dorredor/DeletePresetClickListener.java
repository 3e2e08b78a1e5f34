/*
 * Deletes the preset whose row id was passed in when the dialog button is clicked, opening a
 * PresetDatabase just for that delete and closing it afterwards.
 */
package com.dorredor;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The delete dialog's Delete button: removes the preset.
 */
public class DeletePresetClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final int id;

    public DeletePresetClickListener(EQ_full activity, Context context, int id, String title) {
        this.context = context;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PresetDatabase presets = new PresetDatabase(context);
        presets.open();
        // An id that matches no row deletes nothing.
        presets.deletePreset(id);
        presets.close();
    }
}
