/*
 * Click handler holding the screen and its popup: it dismisses the popup, then opens EQ_full's
 * save dialog, passing the screen as both arguments.
 */
package com.dorredor;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup's save button: closes the list and asks for the new preset's name.
 */
public class PopupResetClickListener implements View.OnClickListener {
    private final EQ_full activity;
    private final PopupWindow popup;

    public PopupResetClickListener(EQ_full activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        EQ_full.showSavePresetDialog(activity, activity);
    }
}
