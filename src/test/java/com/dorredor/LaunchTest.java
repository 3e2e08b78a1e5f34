/*
 * Robolectric tests of the launch screen EQ_full and the screens it leads to. Launching binds the
 * MusicVolumeEQ service, turns EQ on and posts a notification. Ads and analytics follow the static
 * AppFlags switches, and a theme preference selects the dark layouts. Menu, Back, the up arrow and
 * vubtn start Preferences or slider_full, and the volume slider writes to the music stream.
 * AppFlags and the MusicVolumeEQ effect fields are static, so a test that changes them must put
 * them back.
 */
package com.dorredor;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gwxkln.wejcnldcz.appstate.AppFlags;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    /** The README's start example: prints what the screen and the notification show. */
    @Test
    public void launcherOpensEqFullAndStartsTheService() throws Exception {
        EQ_full screen = launch();
        View notification = notificationView();
        System.out.println("Screen " + screen.getClass().getSimpleName() + ": preset " + EQ_full.presetText.getText()
                + ", EQ " + screen.eqToggle.isChecked() + ", Bass " + screen.bassToggle.isChecked() + ", Virtualizer " + screen.virtToggle.isChecked());
        // Prints the notinaslov and notitext texts, then the noticlose text in brackets, all read
        // from the notification's view.
        System.out.println("Notification: " + ((TextView) notification.findViewById(R.id.notinaslov)).getText() + " / "
                + ((TextView) notification.findViewById(R.id.notitext)).getText() + " [" + ((TextView) notification.findViewById(R.id.noticlose)).getText() + "]");
        assertNotNull(screen.getSupportActionBar());
        assertEquals("Normal", EQ_full.presetText.getText().toString());
        // The screen has bound to the service, and the EQ switch starts checked.
        assertTrue(screen.serviceBound && screen.eqToggle.isChecked());
        // equalizer is a static field of the service, so a non-null value shows the started
        // service built it.
        assertNotNull(MusicVolumeEQ.equalizer);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adViewEQ).getVisibility());
    }

    @Test
    public void adsAndAnalyticsFollowTheirFlags() throws Exception {
        // Both flags are static and outlive this test, so the finally block resets them even when
        // an assertion fails.
        AppFlags.adsDisabled = true;
        AppFlags.analyticsEnabled = true;
        try {
            EQ_full screen = launch();
            assertEquals(View.GONE, screen.findViewById(R.id.adViewEQ).getVisibility());
            // The Tracker stub logs the hit type and the screen name, and the first entry under
            // that tag must be this screen view.
            assertEquals("screenview EQ_full", ShadowLog.getLogsForTag("Tracker").get(0).msg);
        } finally {
            AppFlags.adsDisabled = false;
            AppFlags.analyticsEnabled = false;
        }
    }

    /** Theme 1 takes the dark screens, as the preset popup does */
    @Test
    public void themeOneOpensTheDarkScreens() throws Exception {
        // commit() writes synchronously, so the screen built next reads theme "1".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("teme_preference", "1").commit();
        EQ_full screen = launch();
        assertTrue(screen.eqToggle.isChecked());
        EQ compact = Robolectric.buildActivity(EQ.class).setup().get();
        // The compact EQ screen also opens under theme 1 and has a knob910 view.
        assertNotNull(compact.findViewById(R.id.knob910));
    }

    @Test
    public void backUpAndVuOpenSliderFullAndMenuOpensPreferences() throws Exception {
        EQ_full screen = launch();
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // getNextStartedActivity removes the intent it returns, so the loop below sees only what
        // Back started on this screen.
        assertEquals(Preferences.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Menu opens settings on top without closing the screen.
        assertFalse(screen.isFinishing());

        // Back is checked in the loop below, together with the up arrow and vubtn, each on its own
        // screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        EQ_full up = launch();
        shadowOf(up).clickMenuItem(android.R.id.home);
        EQ_full vu = launch();
        vu.findViewById(R.id.vubtn).performClick();
        for (EQ_full each : new EQ_full[]{screen, up, vu}) {
            assertEquals(slider_full.class.getName(), shadowOf(each).getNextStartedActivity().getComponent().getClassName());
            assertTrue(each.isFinishing());
        }
    }

    @Test
    public void vuOpensTheMusicVolumeSlider() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Set before launch so the slider reads 5 when it is built. Flag 0 asks for no UI or
        // sound.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        EQ_full screen = launch();
        screen.findViewById(R.id.vubtn).performClick();
        // The started intent is replayed into a real slider_full, so it receives whatever EQ_full
        // put in it.
        slider_full volumeScreen = Robolectric.buildActivity(slider_full.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        SeekBar volume = (SeekBar) volumeScreen.findViewById(R.id.volume);
        // The bar spans exactly the stream's volume steps and starts at the current 5.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        assertEquals(5, volume.getProgress());
        volume.setProgress(9);
        // Moving the bar writes straight back to the music stream volume.
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void settingsRestartTheServiceAndOpenLegal() throws Exception {
        launch();
        assertNotNull(notification());
        PreferenceActivity settings = Robolectric.buildActivity(Preferences.class).setup().get();
        // Settings rows are clicked by list position, so the numbers depend on the order of the
        // preference layout.
        ListView entries = settings.getListView();
        entries.performItemClick(null, 1, 0); // checkboxHide
        deliver();
        // Once deliver() has run, toggling checkboxHide has removed the notification.
        assertNull(notification());

        entries.performItemClick(null, 6, 0); // Legal
        Intent legalIntent = shadowOf(settings).getNextStartedActivity();
        Legal legal = Robolectric.buildActivity(Legal.class, legalIntent).setup().get();
        assertEquals("Legal", legal.getSupportActionBar().getTitle());
        // The up arrow closes Legal.
        shadowOf(legal).clickMenuItem(android.R.id.home);
        assertTrue(legal.isFinishing());
    }
}
