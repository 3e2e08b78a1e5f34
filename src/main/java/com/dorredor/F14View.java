/*
 * Vertical slider: the constructor sizes the track from a dp resource and loads a knob bitmap
 * chosen by theme, onDraw places that bitmap by level, and onTouchEvent turns the finger's y into
 * a clamped level and notifies the listener. setLevel only stores the value; redraw must follow to
 * show it.
 */
package com.dorredor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Band slider of EQ_full. The level is the knob's height above the bottom of the track in pixels,
 * 0..trackHeight, growing towards the top as in F910View. A drag reports the new level.
 */
public class F14View extends View {

    public interface OnLevelChangeListener {
        void onLevelChanged(F14View view, int level);
    }

    private final int trackHeight;
    private final Bitmap knob;
    private int level;
    private OnLevelChangeListener listener;

    public F14View(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // visina_y is read as dp and converted, so trackHeight and every level are device pixels,
        // not equalizer steps.
        trackHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.visina_y), metrics);
        // Theme 0 is the light one, as in F910View
        String temochoice = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("teme_preference", "-1");
        // A missing preference falls back to "-1", which picks the dark knob; a stored value that
        // is not a number makes parseInt throw.
        int knobId = Integer.parseInt(temochoice) == 0 ? R.drawable.knobeq_svitla : R.drawable.knobeq;
        knob = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), knobId),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F, metrics),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 57.3F, metrics), true);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void redraw() {
        invalidate();
    }

    public void setOnLevelChangeListener(OnLevelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The knob's top edge is drawn at trackHeight - level, so level 0 puts it at y =
        // trackHeight and level trackHeight puts it at y = 0.
        canvas.drawBitmap(knob, (getWidth() - knob.getWidth()) / 2, trackHeight - level, null);
    }

    /**
     * The knob's middle follows the finger, kept on the track.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        int knobTop = (int) event.getY() - knob.getHeight() / 2;
        // With trackHeight 155 and a 57 px knob, a touch at y 0 gives knobTop -28 and 155 + 28 =
        // 183, clamped to 155; a touch far below the track clamps to 0.
        level = Math.max(0, Math.min(trackHeight, trackHeight - knobTop));
        invalidate();
        // The clamped level is the one reported, so listeners only ever get 0..trackHeight.
        listener.onLevelChanged(this, level);
        return true;
    }
}
