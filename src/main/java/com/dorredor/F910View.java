/*
 * Draws a draggable knob bitmap for one equalizer band and turns its vertical position into
 * MusicVolumeEQ.band910Level. onSizeChanged builds the sizes, the starting matrix from the stored
 * level, the gesture detector and the themed knob. onTouchEvent hands events to that detector,
 * whose listener is built with this view, and moveBy and resetKnob shift the matrix and redraw.
 * onDraw clamps the translation to the track, derives the level as trackHeight minus the offset,
 * and pushes it to the equalizer through updateBand910 once a move or reset has marked the view
 * dirty. onDraw needs scaledKnob, which only onSizeChanged creates.
 */
package com.dorredor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class F910View extends View {
    public static final String tag = null;
    private int startX = 0;

    private int initialY;
    private Matrix matrix;
    private GestureDetector gestureDetector;
    private int trackHeight;
    private int knobWidth, knobHeight;

    private Bitmap knobBitmap, scaledKnob;
    /**
     * Static, so shared by every instance; onSizeChanged sets it to 1 and onDraw divides the
     * offset by it.
     */
    private static int scale;

    /**
     * Scratch array reused by getValues and setValues on each draw.
     */
    float[] matrixValues = new float[9];
    private float offsetY;
    /**
     * Set by moveBy and resetKnob; onDraw only calls updateBand910 while it is true, so a draw
     * before any move or reset updates the level field but leaves the equalizer alone.
     */
    boolean dirty = false;

    public F910View(final Context context) {
        // Only this constructor makes the view focusable; the attribute-set constructors keep the
        // default.
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public F910View(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public F910View(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void refreshEqualizer() {
        EQ.refresh();
    }

    public final void resetKnob() {
        this.matrix = new Matrix();
        // Rebuilding the matrix from the stored level drops any earlier drag; with trackHeight 465
        // and band910Level 300 the knob sits 165 px down.
        this.matrix.postTranslate(0.0F, this.trackHeight - MusicVolumeEQ.band910Level);
        this.dirty = true;
        invalidate();
        // KnobResetTask gets this view and runs 500 ms later on the looper of the calling thread.
        new Handler().postDelayed(new KnobResetTask(this), 500L);
    }

    public final void moveBy(float dY) {
        this.dirty = true;
        // The translation is relative; a positive dY moves the knob down, which onDraw turns into
        // a lower level.
        this.matrix.postTranslate(0.0F, dY);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.matrix.getValues(this.matrixValues);
        // Keep the knob inside the track
        this.offsetY = this.matrixValues[Matrix.MTRANS_Y];
        if (this.offsetY <= 0.0F) {
            this.offsetY = 0.0F;
            // Writing the clamped value back into the matrix stops later moveBy calls from piling
            // up translation past the edge.
            this.matrixValues[Matrix.MTRANS_Y] = this.offsetY;
            this.matrix.setValues(this.matrixValues);
        }
        if (this.offsetY >= this.trackHeight) {
            this.offsetY = this.trackHeight;
            this.matrixValues[Matrix.MTRANS_Y] = this.offsetY;
            this.matrix.setValues(this.matrixValues);
        }
        canvas.drawBitmap(this.scaledKnob, this.matrix, null);
        // The level grows towards the top of the track
        MusicVolumeEQ.band910Level = (int) this.offsetY / scale;
        MusicVolumeEQ.band910Level = this.trackHeight - MusicVolumeEQ.band910Level;
        if (this.dirty) {
            MusicVolumeEQ.updateBand910();
        }
    }

    /**
     * Sizes are in dp. The initial Y is trackHeight - band910Level, the inverse of
     * the mapping in onDraw. Theme values -1 and 1 pick the dark knob bitmap, 0 the light one.
     * A non-numeric preference makes parseInt throw.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        scale = 1;
        knobWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F, getResources().getDisplayMetrics());
        knobHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 57.3F, getResources().getDisplayMetrics());
        this.trackHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155.0F, getResources().getDisplayMetrics());
        initialY = this.trackHeight - MusicVolumeEQ.band910Level;
        this.matrix = new Matrix();
        this.matrix.postTranslate(startX, initialY);
        this.gestureDetector = new GestureDetector(new KnobGestureListener(this, this));
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getContext().getApplicationContext());
        final String temochoice = sp.getString("teme_preference", "-1");
        switch (Integer.parseInt(temochoice)) {
            case 1:
            case -1: {
                this.knobBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.knobeq);
                break;
            }
            case 0: {
                this.knobBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.knobeq_svitla);
                break;
            }
        }
        this.scaledKnob = Bitmap.createScaledBitmap(this.knobBitmap, this.knobWidth, this.knobHeight, true);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // TouchUpTask runs 500 ms after the finger lifts, and every event
        // still goes to the gesture detector.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            new Handler().postDelayed(new TouchUpTask(this), 500L);
        }
        // Because the detector's result is returned, the view only keeps getting a gesture's later
        // events when the detector consumed its down event.
        return this.gestureDetector.onTouchEvent(event);
    }
}
