/*
 * Robolectric tests of the MusicVolumeEQ service. Three preference stores steer it. prefsEQPos
 * holds the stored slider positions, the bass level, the preset label and the EQEnabled flag. The
 * default preferences hold the checkbox settings, and prefsEQOn holds one on flag per effect. Each
 * test writes these stores and then calls start(), and a later start() makes the running service
 * read them again.
 */
package com.dorredor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends AppTest {

    SharedPreferences positions() {
        return app.getSharedPreferences("prefsEQPos", Context.MODE_PRIVATE);
    }

    SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void startReplaysStoredStateAndPostsTheNotification() {
        positions().edit().putInt("prefsEQ60", 155).putInt("prefsEQ14", 0).putInt("BassLevel", 300)
                .putString("prefsEQPresetLabel", "Jazz").commit();
        settings().edit().putBoolean("checkboxBoot", true).commit();
        start();
        levelRange(-1500, 1500);
        // Started again after the range is set, so the stored positions are replayed onto
        // -1500..1500: 155 gives 1499 and 0 gives -1500.
        start();
        assertEquals(1499, band(0));
        assertEquals(-1500, band(4));
        assertEquals(300, MusicVolumeEQ.bassBoost.getRoundedStrength());
        assertNotNull(MusicVolumeEQ.virtualizer);
        assertEquals(shadowOf(service()).getLastForegroundNotification(), notification());
        // By default, tapping the notification opens EQ.
        assertEquals(EQ.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
        // With checkboxBoot on, the service records EQEnabled, which the boot test shows gates the
        // start at boot.
        assertTrue(positions().getBoolean("EQEnabled", false));

        settings().edit().putBoolean("checkboxBoot", false).putBoolean("checkboxStatusbar", false).putBoolean("checkboxMode", true).commit();
        start();
        // Turning checkboxBoot off clears EQEnabled again.
        assertFalse(positions().getBoolean("EQEnabled", true));
        // With these settings the notification opens slider_full instead.
        assertEquals(slider_full.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void hideLeavesNoNotificationAndAllEffectsOffStopsIt() {
        settings().edit().putBoolean("checkboxHide", true).commit();
        start();
        assertNull(notification());
        // The notification is hidden, yet the service keeps running.
        assertFalse(shadowOf(service()).isStoppedBySelf());

        app.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE).edit().putBoolean("prefsEQOn1", false)
                .putBoolean("prefsBASSOn1", false).putBoolean("prefsVIRTOn1", false).commit();
        start();
        // With all three effects off, the service stops itself and clears its static effect
        // fields.
        assertTrue(shadowOf(service()).isStoppedBySelf());
        assertNull(MusicVolumeEQ.equalizer);
        assertNull(MusicVolumeEQ.bassBoost);
    }

    @Test
    public void closeButtonStopsTheServiceAndUnbindsTheScreen() throws Exception {
        EQ_full screen = launch();
        notificationView().findViewById(R.id.noticlose).performClick();
        deliver();
        // After deliver(), the close tap has stopped the service and unbound the screen.
        assertTrue(shadowOf(service()).isStoppedBySelf());
        assertFalse(screen.serviceBound);
    }

    @Test
    public void bootStartsTheServiceOnlyWhenEnabled() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // With no EQEnabled flag stored, boot starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
        positions().edit().putBoolean("EQEnabled", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(MusicVolumeEQ.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void volumeLockPutsTheMusicVolumeBack() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // 5 is the value the lock holds.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        settings().edit().putBoolean("checkboxLock", true).commit();
        start();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Within one second of main-looper time the lock has put the volume back to 5.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        settings().edit().putBoolean("checkboxLock", false).commit();
        start();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the lock off, the change to 9 stands.
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Slider pixels 0..155 span the range; the top is held below the maximum, the label at +15. */
    @Test
    public void levelsAndLabelsFollowTheRange() {
        start();
        levelRange(-1500, 1500);
        MusicVolumeEQ eq = service();
        eq.setBand60Level(155);
        eq.setBand3Level(0);
        // 77 pixels gives -1500 + 77 * 3000 / 155 ≈ -9.7, which is kept as -9.
        eq.setBand910Level(77);
        assertEquals(1499, band(0));
        // Labels read as the level in hundredths, rounded: 1499 shows +15, -1500 shows -15 and -9
        // shows 0.
        assertEquals("+15", eq.label60);
        assertEquals(-1500, band(3));
        assertEquals("-15", eq.label3);
        assertEquals(-9, band(2));
        assertEquals("0", eq.label910);

        // No range loaded: a 3000 range is assumed and every band is held at max - 1
        levelRange(0, 0);
        eq.setBand230Level(155);
        eq.setBand14Level(100);
        assertEquals(-1, band(1));
        assertEquals("+15", eq.label230);
        assertEquals(-1, band(4));
        assertEquals("+15", eq.label14);
    }
}
