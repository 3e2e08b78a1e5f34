/*
 * Keeps one progress value: onTouchEvent turns the finger's angle into 0..MAX and then tells the
 * listener, while setProgress stores a value and redraws without telling it. onDraw then sweeps an
 * accent arc in proportion to progress.
 */
package com.dorredor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round knob for the bass and virtualizer strengths: progress 0..1000 runs clockwise from the top,
 * drawn as an arc over a grey ring.
 */
public class CircularSeekBarBass extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(CircularSeekBarBass seekBar, int progress);
    }

    static final int MAX = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;
    private OnSeekBarChangeListener listener;

    public CircularSeekBarBass(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getResources().getDisplayMetrics()));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full stroke width is taken off so the stroke, centred on the ring, stays inside the
        // view; a 200 px square with a 16 px stroke gives radius 100 - 16 = 84.
        float radius = Math.min(getWidth(), getHeight()) / 2 - paint.getStrokeWidth();
        ring.set(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
        paint.setColor(Color.GRAY);
        canvas.drawOval(ring, paint);
        paint.setColor(getResources().getColor(R.color.accent));
        // -90 degrees is the top; progress 250 sweeps 360 * 250 / 1000 = 90 degrees, a quarter
        // turn clockwise to the right side.
        canvas.drawArc(ring, -90, 360.0F * progress / MAX, false, paint);
    }

    /**
     * The angle of the finger around the middle, clockwise from the top, gives the progress.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The x offset goes first and y is measured upwards, so straight up is 0 and angles grow
        // clockwise; right edge at mid-height gives atan2(w/2, 0) = 90, progress 250, and bottom
        // centre gives 180, progress 500.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2, getHeight() / 2 - event.getY()));
        // atan2 yields -180..180, so the left half is shifted into 180..360 to keep progress
        // non-negative.
        if (angle < 0) {
            angle += 360;
        }
        setProgress((int) (angle * MAX / 360));
        listener.onProgressChanged(this, progress);
        return true;
    }
}
