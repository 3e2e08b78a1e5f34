/*
 * Routes CircularSeekBarBass touches to MusicVolumeEQ: the knob's view id picks which static
 * strength is stored and then applied.
 */
package com.dorredor;

/**
 * A knob's progress becomes the bass or the virtualizer strength, by the knob's id.
 */
public class BassKnobListener implements CircularSeekBarBass.OnSeekBarChangeListener {

    public BassKnobListener(EQ_full activity) {
    }

    /**
     * Any id other than the two checked here is ignored, so no strength changes.
     */
    @Override
    public void onProgressChanged(CircularSeekBarBass seekBar, int progress) {
        if (seekBar.getId() == R.id.circularBass) {
            MusicVolumeEQ.bassStrength = progress;
            MusicVolumeEQ.applyBassStrength();
        } else if (seekBar.getId() == R.id.circularVirt) {
            MusicVolumeEQ.virtStrength = progress;
            MusicVolumeEQ.applyVirtStrength();
        }
    }
}
