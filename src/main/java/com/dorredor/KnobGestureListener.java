/*
 * Gesture callback for F910View: it claims each down event and passes vertical scroll distances to
 * the knob's moveBy.
 */
package com.dorredor;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical drag on F910View moves its knob by the same distance.
 */
public class KnobGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final F910View knob;

    public KnobGestureListener(F910View knob, View view) {
        this.knob = knob;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the last y minus the current y, so it is negated; dragging down 10 px
        // passes +10 to moveBy.
        knob.moveBy(-distanceY);
        return true;
    }
}
