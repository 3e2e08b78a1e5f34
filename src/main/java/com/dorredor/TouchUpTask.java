/*
 * Runnable for one F910View: it clears the knob's dirty flag and then calls the static
 * F910View.refreshEqualizer, in that order.
 */
package com.dorredor;

/**
 * Runs after the finger left F910View: the knob stops pushing its band and the equalizer is
 * refreshed from the stored positions.
 */
public class TouchUpTask implements Runnable {
    private final F910View knob;

    public TouchUpTask(F910View knob) {
        this.knob = knob;
    }

    @Override
    public void run() {
        knob.dirty = false;
        F910View.refreshEqualizer();
    }
}
