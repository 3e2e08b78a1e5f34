/*
 * Robolectric tests of the preset popup that opens from EQ_full's preset label. The helpers drive
 * whatever popup and alert dialog Robolectric recorded last. openPresets taps the label and
 * returns the list, load clicks a title and runs idle(), and saveAs types a name into the save
 * dialog and confirms it. levels() snapshots the static band and bass fields of MusicVolumeEQ, so
 * a saved preset can be compared after it is reloaded. Nine presets are seeded and listed newest
 * first.
 */
package com.dorredor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PresetTest extends AppTest {
    /**
     * Set by each test from launch(). The helpers reach the screen through static fields and the
     * latest popup instead.
     */
    EQ_full screen;

    /** Taps the preset label and returns the popup's list. */
    ListView openPresets() {
        // presetText is static, so the tap needs no screen reference.
        EQ_full.presetText.performClick();
        // This is the latest popup app-wide, so calling again after reopening returns the new
        // list.
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list);
    }

    /**
     * Reads the latest popup, so call it after openPresets.
     */
    View saveButton() {
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.savepreset);
    }

    void load(String title) {
        ListView list = openPresets();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(title)) {
                list.performItemClick(null, i, 0);
                // idle() runs so the work posted by the click has happened before the caller
                // asserts.
                idle();
                return;
            }
        }
        // Titles must match exactly, and on a miss the error names the title and fails the test.
        throw new AssertionError(title + " not listed");
    }

    AlertDialog saveAs(String title) {
        openPresets();
        saveButton().performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Returned so callers can see whether it stayed open; an empty name keeps it showing.
        return dialog;
    }

    int[] levels() {
        return new int[]{MusicVolumeEQ.band60Level, MusicVolumeEQ.band230Level, MusicVolumeEQ.band910Level,
                MusicVolumeEQ.band3Level, MusicVolumeEQ.band14Level, MusicVolumeEQ.bassStrength};
    }

    @Test
    public void nineSeededPresetsListNewestFirstOnce() throws Exception {
        launch();
        // A second launch must not seed the presets again, so there are still nine.
        screen = launch();
        ListView list = openPresets();
        assertEquals(9, list.getCount());
        assertEquals("Pop", list.getItemAtPosition(0));
        assertEquals("Normal", list.getItemAtPosition(8));
        // Save stays hidden while a stored preset's name is shown. The default label brings it
        // back, and turning EQ off hides it again.
        assertEquals(View.GONE, saveButton().getVisibility());

        EQ_full.showDefaultPresetLabel();
        openPresets();
        assertEquals(View.VISIBLE, saveButton().getVisibility());
        screen.eqToggle.performClick();
        openPresets();
        assertEquals(View.GONE, saveButton().getVisibility());
    }

    /** Classical is 10, 6, -4, 8, 8: a step s is (s + 16) * 5 pixels, a negative one (s + 15) * 5. */
    @Test
    public void tappingAPresetLoadsItThroughTheService() throws Exception {
        screen = launch();
        levelRange(-1500, 1500);
        MusicVolumeEQ.bassStrength = 400;
        load("Classical");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Picking an entry closes the popup.
        assertFalse(popup.isShowing());
        assertEquals("Classical", EQ_full.presetText.getText().toString());
        // Classical's 10 at 60 gives (10 + 16) * 5 = 130 pixels, and -1500 + 130 * 3000 / 155 ≈
        // 1016.1 is kept as 1016. Its -4 at 910 gives (-4 + 15) * 5 = 55 pixels, and -1500 + 55 *
        // 3000 / 155 ≈ -435.5 is kept as -435.
        assertEquals(130, MusicVolumeEQ.band60Level);
        assertEquals(55, MusicVolumeEQ.band910Level);
        assertEquals(1016, band(0));
        assertEquals(-435, band(2));
        // Classical carries bass 0, which replaces the 400 set above.
        assertEquals(0, MusicVolumeEQ.bassBoost.getRoundedStrength());
        assertEquals("-4", screen.band910Label.getText().toString());

        // With EQ switched off, loading Jazz is refused with toast a17, and the label stays
        // Classical.
        screen.eqToggle.performClick();
        load("Jazz");
        assertEquals(app.getString(R.string.a17), ShadowToast.getTextOfLatestToast());
        assertEquals("Classical", EQ_full.presetText.getText().toString());
    }

    @Test
    public void longPressAsksThenDeletes() throws Exception {
        screen = launch();
        ListView list = openPresets();
        // Position 1 is Jazz, the second newest, and the long press asks before it deletes.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Jazz?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        list = openPresets();
        assertEquals(8, list.getCount());
        // Hip Hop moves up into Jazz's place.
        assertEquals("Hip Hop", list.getItemAtPosition(1));
    }

    @Test
    public void savedSoundLoadsBackAndReplacesItsName() throws Exception {
        screen = launch();
        levelRange(-1500, 1500);
        load("Classical");
        // Touching Bar60 and the right edge of the bass knob sets new band 60 and bass values,
        // which saved then snapshots.
        touch(screen.findViewById(R.id.Bar60), MotionEvent.ACTION_DOWN, 10, 0);
        View bass = screen.findViewById(R.id.circularBass);
        touch(bass, MotionEvent.ACTION_DOWN, bass.getWidth(), bass.getHeight() / 2);
        int[] saved = levels();

        // An empty name saves nothing and leaves the dialog open.
        AlertDialog dialog = saveAs("");
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(saveAs("Mine").isShowing());
        assertEquals("Mine", EQ_full.presetText.getText().toString());
        // Nine seeded presets plus Mine.
        assertEquals(10, openPresets().getCount());

        load("Normal");
        load("Mine");
        // Normal is loaded first, so the match proves Mine's stored values were applied and not
        // left over.
        assertEquals(java.util.Arrays.toString(saved), java.util.Arrays.toString(levels()));
        assertEquals(250, MusicVolumeEQ.bassBoost.getRoundedStrength());

        // The same name again replaces that preset
        touch(screen.findViewById(R.id.Bar14), MotionEvent.ACTION_DOWN, 10, 0);
        saveAs("Mine");
        // Still ten, because the same title overwrote the old Mine instead of adding a row.
        assertEquals(10, openPresets().getCount());
        load("Normal");
        load("Mine");
        // 155 pixels is the Bar14 touch that was saved the second time.
        assertEquals(155, MusicVolumeEQ.band14Level);
    }

    @Test
    public void presetExistsMatchesTheExactTitle() throws Exception {
        screen = launch();
        // Case and trailing spaces count, so only the exact title matches.
        assertFalse(EQ_full.presetExists(screen, "jazz"));
        assertFalse(EQ_full.presetExists(screen, "Jazz "));
        assertTrue(EQ_full.presetExists(screen, "Jazz"));
        // A match also sets screen.presetId, here 8 for Jazz.
        assertEquals(8, screen.presetId);
    }
}
