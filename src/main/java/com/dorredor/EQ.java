/*
 * Inflates the compact layout and publishes its five band labels through static fields, then calls
 * refresh so the labels show the current levels at once.
 */
package com.dorredor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Compact equalizer screen: the five band labels and the band 2 knob (F910View). The labels are
 * static, so MusicVolumeEQ's static updaters can write them.
 */
public class EQ extends AppCompatActivity {
    /**
     * Reassigned on every onCreate, so they point at the labels of the most recently created
     * compact screen.
     */
    static TextView text60;
    static TextView text230;
    static TextView text910;
    static TextView text3;
    static TextView text14;

    /**
     * Applies the five stored band positions to the equalizer and the labels again.
     */
    public static void refresh() {
        MusicVolumeEQ.updateBand60();
        MusicVolumeEQ.updateBand230();
        MusicVolumeEQ.updateBand910();
        MusicVolumeEQ.updateBand3();
        MusicVolumeEQ.updateBand14();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eq_compact);
        text60 = (TextView) findViewById(R.id.text60);
        text230 = (TextView) findViewById(R.id.text230);
        text910 = (TextView) findViewById(R.id.text910);
        text3 = (TextView) findViewById(R.id.text3);
        text14 = (TextView) findViewById(R.id.text14);
        // Runs only after all five fields are set, since the updaters it calls write these labels.
        refresh();
    }
}
