/*
 * Runnable holding one F910View; when run it clears that knob's dirty flag and does nothing else.
 */
package com.dorredor;

/**
 * Ends the push that F910View.resetKnob started: later draws leave the band alone.
 */
public class KnobResetTask implements Runnable {
    private final F910View knob;

    public KnobResetTask(F910View knob) {
        this.knob = knob;
    }

    @Override
    public void run() {
        knob.dirty = false;
    }
}
