/*
 * Screen-level tests on top of AppTest: each launches or starts the app, acts through views,
 * touches or the notification, and then checks MusicVolumeEQ's statics, the stored prefsEQOn flags
 * and the labels. Level checks first set a -1500..1500 range with levelRange.
 */
package com.dorredor;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EqScreenTest extends AppTest {

    /**
     * Defaults to true, so a missing key reads as on.
     */
    boolean storedOn(String key) {
        return app.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE).getBoolean(key, true);
    }

    @Test
    public void togglesReleaseAndMakeTheEffects() throws Exception {
        EQ_full screen = launch();
        // Each click is followed by deliver, because the toggles reach the service through start
        // commands.
        screen.eqToggle.performClick();
        deliver();
        assertNull(MusicVolumeEQ.equalizer);
        assertFalse(storedOn("prefsEQOn1"));
        screen.eqToggle.performClick();
        deliver();
        assertNotNull(MusicVolumeEQ.equalizer);
        assertTrue(storedOn("prefsEQOn1"));
        screen.bassToggle.performClick();
        deliver();
        assertNull(MusicVolumeEQ.bassBoost);
        assertFalse(storedOn("prefsBASSOn1"));

        // After the pause, the asserts expect the click to leave the toggle unchecked, the
        // virtualizer in place and its flag still on.
        launched.pause();
        screen.virtToggle.performClick();
        assertFalse(screen.virtToggle.isChecked());
        assertNotNull(MusicVolumeEQ.virtualizer);
        assertTrue(storedOn("prefsVIRTOn1"));
    }

    /** Bars in MusicVolumeEQ's band order; a touch at the top of a bar is the top level. */
    @Test
    public void slidersSetTheirBandsAndTheLabels() throws Exception {
        EQ_full screen = launch();
        levelRange(-1500, 1500);
        int[] bars = {R.id.Bar60, R.id.Bar230, R.id.Bar910, R.id.Bar3, R.id.Bar14};
        for (int band = 0; band < bars.length; band++) {
            // y 0 is the top of the bar, so F14View clamps the level to trackHeight, its highest
            // level.
            touch(screen.findViewById(bars[band]), MotionEvent.ACTION_DOWN, 10, 0);
            assertEquals(1499, band(band));
            for (int other = band + 1; other < bars.length; other++) {
                // Bars not yet touched still read below zero, so each touch moved only its own
                // band.
                assertTrue(band(other) < 0);
            }
        }
        assertEquals("+15", screen.band60Label.getText().toString());
        assertEquals("+15", screen.band14Label.getText().toString());
        assertEquals("Custom", EQ_full.presetText.getText().toString());
    }

    @Test
    public void knobsSetTheStrengths() throws Exception {
        EQ_full screen = launch();
        View bass = screen.findViewById(R.id.circularBass);
        View virt = screen.findViewById(R.id.circularVirt);
        // Right edge at mid-height is 90 degrees and progress 250; bottom centre is 180 degrees
        // and progress 500.
        touch(bass, MotionEvent.ACTION_DOWN, bass.getWidth(), bass.getHeight() / 2);
        touch(virt, MotionEvent.ACTION_DOWN, virt.getWidth() / 2, virt.getHeight());
        assertEquals(250, MusicVolumeEQ.bassBoost.getRoundedStrength());
        assertEquals(500, MusicVolumeEQ.virtualizer.getRoundedStrength());
    }

    @Test
    public void levelsAndLabelSurvivePauseAndANewScreen() throws Exception {
        EQ_full screen = launch();
        levelRange(-1500, 1500);
        touch(screen.findViewById(R.id.Bar60), MotionEvent.ACTION_DOWN, 10, 0);
        launched.pause().stop().destroy();
        // Cleared by hand, so the 155 read after the relaunch must be restored rather than left
        // over.
        MusicVolumeEQ.band60Level = 0;

        launch();
        assertEquals(155, MusicVolumeEQ.band60Level);
        assertEquals("Custom", EQ_full.presetText.getText().toString());

        // The service's next life replays them
        service.destroy();
        service = null;
        // The first start brings the new service up so levelRange has an equalizer to set, and
        // only the second start runs with the range in place.
        start();
        levelRange(-1500, 1500);
        start();
        assertEquals(1499, band(0));
    }

    @Test
    public void lockShowsANoticeWhileTheServiceRuns() throws Exception {
        EQ_full screen = launch();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MusicVolumeEQ.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Turning on checkboxLock while the service is listed as running should add exactly one
        // view with the a16 text to the screen's window.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkboxLock", true).commit();
        idle();
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.a16), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void compactScreenFromTheNotificationMovesBandTwo() throws Exception {
        start();
        levelRange(-1500, 1500);
        // The compact screen is built from the intent saved in the notification's content
        // PendingIntent, as a tap on the notification would open it.
        EQ compact = Robolectric.buildActivity(EQ.class, shadowOf(notification().contentIntent).getSavedIntent()).setup().get();
        assertEquals("0", EQ.text910.getText().toString());
        F910View knob = (F910View) compact.findViewById(R.id.knob910);
        // A down at y 80, then moves to 40 and -200: a drag well past the top should take band 2
        // to its highest level.
        touch(knob, MotionEvent.ACTION_DOWN, 20, 80);
        touch(knob, MotionEvent.ACTION_MOVE, 20, 40);
        touch(knob, MotionEvent.ACTION_MOVE, 20, -200);
        touch(knob, MotionEvent.ACTION_UP, 20, -200);
        // The draw is part of the check, since a dirty knob writes its band when drawn.
        knob.draw(new Canvas(Bitmap.createBitmap(40, 213, Bitmap.Config.ARGB_8888)));
        assertEquals(1499, band(2));
        assertEquals("+15", EQ.text910.getText().toString());

        // After the touch-up the five bands are applied again
        MusicVolumeEQ.equalizer.setBandLevel((short) 0, (short) 700);
        // Letting 600 ms pass runs the delayed touch-up work, which writes the stored levels over
        // the 700 set just before.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(-9, band(0));
        assertFalse(knob.dirty);

        // A reset puts the knob back where the stored level is, and the next draw keeps it
        MusicVolumeEQ.band910Level = 50;
        knob.resetKnob();
        knob.draw(new Canvas(Bitmap.createBitmap(40, 213, Bitmap.Config.ARGB_8888)));
        // band910Level is still 50 after the draw, so the reset knob pushed no new level.
        assertEquals(50, MusicVolumeEQ.band910Level);
    }
}
