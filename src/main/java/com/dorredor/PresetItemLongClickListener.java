/*
 * Long-press handler for the preset list: it looks up the row's database key and passes it, with
 * the row's text as the title, to EQ_full's delete dialog.
 */
package com.dorredor;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * A long press on a preset closes the list and asks whether to delete that preset.
 */
public class PresetItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final EQ_full activity;
    private final Context context;
    private final ArrayList<Integer> keys;
    private final PopupWindow popup;

    public PresetItemLongClickListener(EQ_full activity, Context context, ArrayList<Integer> keys, PopupWindow popup) {
        this.activity = activity;
        this.context = context;
        this.keys = keys;
        this.popup = popup;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        popup.dismiss();
        // The key comes from keys, not from the adapter's id argument, and returning true marks
        // the long press as consumed.
        EQ_full.showDeleteDialog(activity, context, context.getString(R.string.Delete), keys.get(position),
                parent.getItemAtPosition(position).toString());
        return true;
    }
}
