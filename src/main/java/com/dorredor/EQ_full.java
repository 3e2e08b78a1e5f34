/*
 * Runs the full equalizer screen: five band sliders, bass and virtualizer knobs, three on/off
 * toggles and a preset menu backed by the presets SQLite table. Band levels and effect strengths
 * live in static fields of MusicVolumeEQ, which this activity reads, rescales to slider pixels and
 * writes back. The service is started in onCreate, bound in onResume and unbound in onPause, and
 * onPause also saves state to the prefsEQPos preferences. While the screen is resumed, a broadcast
 * receiver fills the band labels from service updates and can ask for an unbind. Preset selection,
 * saving and deletion go through static dialog helpers and listener classes that are handed this
 * activity.
 */
package com.dorredor;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gwxkln.wejcnldcz.appstate.AppFlags;

import java.util.ArrayList;

/**
 * Serves as its own preference-change, click and long-click listener, so the toggles, the preset
 * label and the settings store all report back to the methods below.
 */
public class EQ_full extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Set in onCreate from the teme_preference setting. 0 picks the svitla layouts, and -1 and 1
     * pick the others; the layout switches handle only these three values.
     */
    int themeMode;

    /**
     * Holds the text of R.string.a55 once onCreate has run. It is static so that
     * showDefaultPresetLabel can use it without an instance.
     */
    private static String defaultPresetLabel;

    /**
     * Static, so the static helpers can reach it through the class. It holds the label of the most
     * recently created instance and stays null until onCreate assigns it.
     */
    static TextView presetText;

    private PresetDatabase presetWriter;

    /**
     * Both fields are reassigned by every method that queries presets; each of those methods opens
     * the helper, reads and then closes it, so no connection is kept between calls.
     */
    PresetDatabaseHelper dbHelper;
    SQLiteDatabase database;

    private MusicVolumeEQApp app;

    /**
     * These static controls are filled in onCreate. loadPreset and restoreState check them for
     * null before use, so those methods can run before any layout exists.
     */
    static CircularSeekBarBass virtSeekBar = null;
    static CircularSeekBarBass bassSeekBar = null;
    static F14View bar14 = null;
    static F14View bar3 = null;
    static F14View bar230 = null;
    static F14View bar60 = null;
    static F14View bar910 = null;

    TextView band60Label;
    TextView band14Label;
    TextView band3Label;
    TextView band230Label;
    TextView band910Label;

    /**
     * Holds 152 dp converted to pixels in onCreate.
     */
    private static int barHeightPx;

    /**
     * Written as a side effect of presetExists, which sets it to the _id of the matched title.
     */
    int presetId;

    ToggleButton eqToggle;
    ToggleButton bassToggle;
    ToggleButton virtToggle;

    private Toolbar toolbar;

    private SharedPreferences prefs = null;

    MusicVolumeEQ service;
    MusicEqServiceReceiver receiver;

    /**
     * Gates the toggle handling in onClick and the whole of restoreState. onPause and the receiver
     * clear it when they unbind.
     */
    boolean serviceBound = false;
    /**
     * Mirrors the UNBIND extra of the latest broadcast received while the screen was resumed.
     */
    boolean unbindRequested = false;

    /**
     * This single instance is used both to bind in onResume and to unbind, because Android matches
     * an unbind to the connection object that was passed when binding.
     */
    ServiceConnection serviceConnection = new EqServiceConnection(this);

    // Tracker
    private Tracker tracker;

    /**
     * Builds and shows a popup under anchorView that lists every preset title. The popup carries a
     * tap listener to load a preset, a long-press listener to delete one, and a reset button.
     */
    private void showPresetMenu(final Context context, View anchorView) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView = null;
        switch (themeMode) {
            case -1:
                popupView = inflater.inflate(R.layout.dropdown_list, null);
                break;
            case 0:
                popupView = inflater.inflate(R.layout.dropdown_list_svitla, null);
                break;
            case 1:
                popupView = inflater.inflate(R.layout.dropdown_list, null);
                break;
        }

        int visinaHeader = 60;
        // Converts dp to pixels
        DisplayMetrics resources = context.getResources().getDisplayMetrics();
        // Converts the 60 dp header to pixels; at density 2.0 this gives 120 px. It serves only as
        // the first popup height, because the size is switched to wrap content just before the
        // popup is shown.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                visinaHeader,
                resources
        );

        // Starts at a fixed width of 250 px. Passing true for focusable, together with
        // outside-touch, lets a tap outside the popup or the back key dismiss it.
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                250,
                px,
                true
        );

        popupWindow.setContentView(popupView);

        // Set up touch closing outside of pop-up
        popupWindow.setOutsideTouchable(true);

        int bgDrawable = R.drawable.back_list;

        // The popup needs a background drawable so that outside touches can close it; here it is
        // decoded from R.drawable.back_list.
        Bitmap itemBackground = BitmapFactory.decodeResource(context.getResources(  ), bgDrawable);

        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(  ), itemBackground));

        // Allow taps outside popup menu to close it
        popupWindow.setFocusable(true);

        dbHelper = new PresetDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();

        // Reads rows from last to first, so the list shows them in the reverse of the query order.
        // keys stays aligned with values by position, so keys.get(i) is the _id of list item i.
        Cursor cursor = database.rawQuery("SELECT * FROM presets", null); // String-a u Array
        ArrayList<String> values = new ArrayList<>();
        ArrayList<Integer> keys = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToLast()) {
                do {
                    values.add(cursor.getString(cursor.getColumnIndex("title")));

                    keys.add(cursor.getInt(cursor.getColumnIndex("_id")));
                }
                while (cursor.moveToPrevious());
            }
            cursor.close();
        }

        // Closed once the cursor has been read fully, so the listeners get plain lists and no open
        // database.
        dbHelper.close();

        String[] lista = new String[values.size()];
        lista = values.toArray(lista);

        // The adapter layout follows the same theme choice as the popup layout.
        ListView lv = (ListView) popupView.findViewById(R.id.list);

        switch (themeMode) {
            case -1:
                lv.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.list_item, lista));
                break;
            case 0:
                lv.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.list_item_svitla, lista));
                break;
            case 1:
                lv.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.list_item, lista));
                break;
        }

        // Both listeners get the popup so that they can dismiss it once they act.
        lv.setOnItemClickListener(new PresetItemClickListener(this, keys, context, popupWindow));

        lv.setOnItemLongClickListener(new PresetItemLongClickListener(this, context, keys, popupWindow));

        View presetResetBtn = popupView.findViewById(R.id.savepreset);

        presetResetBtn.setOnClickListener(new PopupResetClickListener(this, popupWindow));

        final String custom = getString(R.string.a55);

        // The reset button is shown only when the current label equals the R.string.a55 text and
        // the equalizer is on; in every other case it keeps the visibility set by the layout.
        if (presetText.getText().toString().equals(custom)) {
            if (MusicVolumeEQ.eqEnabled) {
                presetResetBtn.setVisibility(View.VISIBLE);
            }
        }

        // Give a size to the pop-up window
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Display the pop-up under the anchor view
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * Forces the soft keyboard open, then builds a dialog with a single text field. Both buttons
     * are given null listeners, so clicking Save runs only what SavePresetShowListener attaches
     * once it receives the dialog and the field.
     */
    static void showSavePresetDialog(EQ_full activity, Context context) {
        ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        EditText input = new EditText(context);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.savePreset)
                .setMessage(R.string.a21)
                .setView(input)
                .setPositiveButton(R.string.Save, null)
                .setNegativeButton(R.string.Cancel, null)
                .create();

        // The save button is handled when the dialog is shown
        dialog.setOnShowListener(new SavePresetShowListener(activity, dialog, input, context));
        dialog.show();
    }

    /**
     * Builds the prompt as message, a space, the title and a question mark; for example, message
     * "Delete" and title "Jazz" give "Delete Jazz?". Only the positive button acts, and it hands
     * id and title to DeletePresetClickListener.
     */
    static void showDeleteDialog(EQ_full activity, Context context, String message, int id, String title) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.Delete)
                .setMessage(message + " " + title + "?")
                .setPositiveButton(R.string.Delete, new DeletePresetClickListener(activity, context, id, title))
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    // Looks up a preset by title and remembers its id
    static boolean presetExists(EQ_full activity, String title) {
        // Loads all rows in reverse order and then compares titles exactly, with case counting. If
        // several rows share a title, the first hit in the reversed list wins, which is the row
        // the query read last. If there is no match, presetId keeps its old value.
        activity.dbHelper = new PresetDatabaseHelper(activity.getApplicationContext());
        activity.database = activity.dbHelper.getWritableDatabase();

        Cursor cursor = activity.database.rawQuery("SELECT * FROM presets", null);
        ArrayList<String> values = new ArrayList<>();
        ArrayList<Integer> keys = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToLast()) {
                do {
                    values.add(cursor.getString(cursor.getColumnIndex("title")));

                    keys.add(cursor.getInt(cursor.getColumnIndex("_id")));
                }
                while (cursor.moveToPrevious());
            }
            cursor.close();
        }

        activity.dbHelper.close();

        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).equals(title)) {
                activity.presetId = keys.get(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the preset with the given id, converts its band values to slider pixel positions and
     * stores them in MusicVolumeEQ's static fields and on the app. It then refreshes the controls.
     * The band fields are rescaled in place, so afterwards they hold pixel positions rather than
     * the stored values.
     */
    final void loadPreset(int index) {

        Resources r2 = getResources();
        float px;

        // Checking orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int dp = r2.getInteger(R.integer.visina_y_land);
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        } else {
            int dp = r2.getInteger(R.integer.visina_y);
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        }

        // This is float division; for example, 300 px gives a factor of about 9.68 per step.
        float skala2 = px / 31;

        dbHelper = new PresetDatabaseHelper(this);
        database = dbHelper.getWritableDatabase();

        Cursor cursor = PresetDatabaseHelper.queryPreset(database, index);

        if (cursor != null) {
            // If the query returns more than one row, the loop runs from last to first, so the
            // values of the first row are the ones left in place.
            if (cursor.moveToLast()) {
                do {
                    presetText.setText(cursor.getString(cursor.getColumnIndex("title")));

                    MusicVolumeEQ.band60Level = cursor.getInt(cursor.getColumnIndex("F60"));

                    MusicVolumeEQ.band230Level = cursor.getInt(cursor.getColumnIndex("F230"));

                    MusicVolumeEQ.band910Level = cursor.getInt(cursor.getColumnIndex("F910"));

                    MusicVolumeEQ.band3Level = cursor.getInt(cursor.getColumnIndex("F3"));

                    MusicVolumeEQ.band14Level = cursor.getInt(cursor.getColumnIndex("F14"));

                    app.bassStrength = cursor.getInt(cursor.getColumnIndex("BASS"));

                    app.virtStrength = cursor.getInt(cursor.getColumnIndex("VIRT"));
                }
                while (cursor.moveToPrevious());
            }
            cursor.close();
        }

        dbHelper.close();

        // Negative stored values are shifted by 15 and all others by 16, then multiplied by skala2
        // and truncated toward zero. With skala2 = 9.68, stored -4 gives 11 × 9.68 = 106, stored 0
        // gives 16 × 9.68 = 154, and stored 10 gives 26 × 9.68 = 251.
        if (MusicVolumeEQ.band60Level < 0) {
            MusicVolumeEQ.band60Level = (int) ((MusicVolumeEQ.band60Level + 15) * skala2);
        } else {
            MusicVolumeEQ.band60Level = (int) ((MusicVolumeEQ.band60Level + 16) * skala2);
        }

        if (MusicVolumeEQ.band230Level < 0) {
            MusicVolumeEQ.band230Level = (int) ((MusicVolumeEQ.band230Level + 15) * skala2);
        } else {
            MusicVolumeEQ.band230Level = (int) ((MusicVolumeEQ.band230Level + 16) * skala2);
        }

        if (MusicVolumeEQ.band910Level < 0) {
            MusicVolumeEQ.band910Level = (int) ((MusicVolumeEQ.band910Level + 15) * skala2);
        } else {
            MusicVolumeEQ.band910Level = (int) ((MusicVolumeEQ.band910Level + 16) * skala2);
        }

        if (MusicVolumeEQ.band3Level < 0) {
            MusicVolumeEQ.band3Level = (int) ((MusicVolumeEQ.band3Level + 15) * skala2);
        } else {
            MusicVolumeEQ.band3Level = (int) ((MusicVolumeEQ.band3Level + 16) * skala2);
        }

        if (MusicVolumeEQ.band14Level < 0) {
            MusicVolumeEQ.band14Level = (int) ((MusicVolumeEQ.band14Level + 15) * skala2);
        } else {
            MusicVolumeEQ.band14Level = (int) ((MusicVolumeEQ.band14Level + 16) * skala2);
        }

        // Strengths are copied to the service without any scaling, unlike the bands.
        MusicVolumeEQ.bassStrength = app.bassStrength;
        MusicVolumeEQ.virtStrength = app.virtStrength;

        // Updating knobs and sliders
        if (bassSeekBar != null) {
            // The knobs are set from the strengths and the bars from the rescaled positions;
            // redraw makes each bar show its new level.
            bassSeekBar.setProgress(MusicVolumeEQ.bassStrength);
            virtSeekBar.setProgress(MusicVolumeEQ.virtStrength);
        }
        if (bar14 != null) {
            bar14.setLevel(MusicVolumeEQ.band14Level);
            bar14.redraw();
            bar3.setLevel(MusicVolumeEQ.band3Level);
            bar3.redraw();
            bar60.setLevel(MusicVolumeEQ.band60Level);
            bar60.redraw();
            bar230.setLevel(MusicVolumeEQ.band230Level);
            bar230.redraw();
            bar910.setLevel(MusicVolumeEQ.band910Level);
            bar910.redraw();
        }
    }

    /**
     * Depends on onCreate having set both presetText and defaultPresetLabel.
     */
    public static void showDefaultPresetLabel() {
        presetText.setText(defaultPresetLabel);
    }

    /**
     * Writes the band positions, the effect strengths, the app's float levels and the preset label
     * to prefsEQPos. commit blocks until the write is done. onResume reads back the Stanje floats
     * and onCreate reads back the label.
     */
    private void savePreferences() {

        // Reads the label through a view lookup, so this must run while the content view is still
        // set.
        TextView s = (TextView) this.findViewById(R.id.presettxt);

        SharedPreferences sharedPreferences = this.getSharedPreferences("prefsEQPos", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("prefsEQ60", MusicVolumeEQ.band60Level);
        editor.putInt("prefsEQ14", MusicVolumeEQ.band14Level);
        editor.putInt("prefsEQ230", MusicVolumeEQ.band230Level);
        editor.putInt("prefsEQ3", MusicVolumeEQ.band3Level);
        editor.putInt("prefsEQ910", MusicVolumeEQ.band910Level);
        editor.putInt("BassLevel", MusicVolumeEQ.bassStrength);
        editor.putInt("VirtLevel", MusicVolumeEQ.virtStrength);

        editor.putFloat("Stanje60", (float) app.level60);
        editor.putFloat("Stanje14", (float) app.level14);
        editor.putFloat("Stanje230", (float) app.level230);
        editor.putFloat("Stanje3", (float) app.level3);
        editor.putFloat("Stanje910", (float) app.level910);
        editor.putString("prefsEQPresetLabel", s.getText().toString());
        editor.commit();
    }

    /**
     * Does nothing unless the service is bound. It loads the three enabled flags from prefsEQOn,
     * defaulting to true, copies them into MusicVolumeEQ and the toggles, and then redraws the
     * controls from the current static levels without rescaling them.
     */
    final void restoreState() {
        Log.e("INIT ", "INIT");

        // IF SERVICE IS CONNECTED
        if (serviceBound) {
            SharedPreferences sharedPreferences2 = this.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE);
            MusicVolumeEQ.eqEnabled = sharedPreferences2.getBoolean("prefsEQOn1", true);
            MusicVolumeEQ.bassEnabled = sharedPreferences2.getBoolean("prefsBASSOn1", true);
            MusicVolumeEQ.virtEnabled = sharedPreferences2.getBoolean("prefsVIRTOn1", true);

            // Setting saved states
            if (MusicVolumeEQ.eqEnabled) {
                eqToggle.setChecked(true);
            } else {
                eqToggle.setChecked(false);
            }

            if (MusicVolumeEQ.bassEnabled) {
                bassToggle.setChecked(true);
            } else {
                bassToggle.setChecked(false);
            }

            if (MusicVolumeEQ.virtEnabled) {
                virtToggle.setChecked(true);
            } else {
                virtToggle.setChecked(false);
            }

            // Updating knobs and sliders
            if (bassSeekBar != null) {
                bassSeekBar.setProgress(MusicVolumeEQ.bassStrength);
                virtSeekBar.setProgress(MusicVolumeEQ.virtStrength);
            }
            if (bar14 != null) {
                bar14.setLevel(MusicVolumeEQ.band14Level);
                bar14.redraw();
                bar3.setLevel(MusicVolumeEQ.band3Level);
                bar3.redraw();
                bar60.setLevel(MusicVolumeEQ.band60Level);
                bar60.redraw();
                bar230.setLevel(MusicVolumeEQ.band230Level);
                bar230.redraw();
                bar910.setLevel(MusicVolumeEQ.band910Level);
                bar910.redraw();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result code 100 leads to a preset load; the Index extra
        // defaults to 0 when it is missing.
        if (requestCode == 0) {
            if (resultCode == 100) {

                int index = data.getIntExtra("Index", 0);

                // With the equalizer off, the R.string.a17 toast is shown and no preset is loaded.
                if (MusicVolumeEQ.eqEnabled) {
                    loadPreset(index);
                } else {
                    String handeq = getString(R.string.a17);
                    Toast.makeText(this, handeq, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Each id is tested on its own rather than with else-if, but a given view matches at most
        // one branch.
        int viewId = view.getId();

        if (viewId == R.id.OnEQ) {

            // The toggle branches act only while bound. When unbound, the button's checked state
            // still flips, but the service flags and prefsEQOn stay as they were.
            if (serviceBound) {
                if (eqToggle.isChecked()) {
                    // The steps run in this order: set the static flag, set up or release the
                    // effect, start the service so it gets a fresh start command, then save the
                    // flag under the same key that restoreState reads.
                    MusicVolumeEQ.eqEnabled = true;
                    MusicVolumeEQ.loadBandRange();
                    startService(new Intent(getApplicationContext(), MusicVolumeEQ.class));
                    SharedPreferences sharedPreferences3 = this.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = sharedPreferences3.edit();
                    editor3.putBoolean("prefsEQOn1", true);
                    editor3.apply();
                } else {
                    MusicVolumeEQ.eqEnabled = false;
                    MusicVolumeEQ.releaseEqualizer();
                    startService(new Intent(getApplicationContext(), MusicVolumeEQ.class));
                    SharedPreferences sharedPreferences3 = this.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = sharedPreferences3.edit();
                    editor3.putBoolean("prefsEQOn1", false);
                    editor3.apply();
                }
            }

        }

        if (viewId == R.id.OnBass) {

            if (serviceBound) {
                // This branch follows the same steps as the equalizer toggle, for bass boost under
                // the prefsBASSOn1 key.
                if (bassToggle.isChecked()) {
                    MusicVolumeEQ.bassEnabled = true;
                    MusicVolumeEQ.initBassBoost();
                    startService(new Intent(getApplicationContext(), MusicVolumeEQ.class));
                    SharedPreferences sharedPreferences3 = this.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = sharedPreferences3.edit();
                    editor3.putBoolean("prefsBASSOn1", true);
                    editor3.apply();
                } else {
                    MusicVolumeEQ.bassEnabled = false;
                    MusicVolumeEQ.releaseBassBoost();
                    startService(new Intent(getApplicationContext(), MusicVolumeEQ.class));
                    SharedPreferences sharedPreferences3 = this.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = sharedPreferences3.edit();
                    editor3.putBoolean("prefsBASSOn1", false);
                    editor3.apply();
                }
            }
        }

        if (viewId == R.id.OnVirt) {

            if (serviceBound) {
                // This branch follows the same steps for the virtualizer under the prefsVIRTOn1
                // key.
                if (virtToggle.isChecked()) {
                    MusicVolumeEQ.virtEnabled = true;
                    MusicVolumeEQ.initVirtualizer();
                    startService(new Intent(getApplicationContext(), MusicVolumeEQ.class));
                    SharedPreferences sharedPreferences3 = this.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = sharedPreferences3.edit();
                    editor3.putBoolean("prefsVIRTOn1", true);
                    editor3.apply();
                } else {
                    MusicVolumeEQ.virtEnabled = false;
                    MusicVolumeEQ.releaseVirtualizer();
                    startService(new Intent(getApplicationContext(), MusicVolumeEQ.class));
                    SharedPreferences sharedPreferences3 = this.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = sharedPreferences3.edit();
                    editor3.putBoolean("prefsVIRTOn1", false);
                    editor3.apply();
                }
            }
        }

        if (viewId == R.id.presettxt) {
            showPresetMenu(this, view);
        }

        // Moves to slider_full with the slide animations and finishes this screen. The back key
        // and the home arrow do the same.
        if (viewId == R.id.vubtn) {
            Intent samplerIntent = new Intent(this, slider_full.class);
            startActivity(samplerIntent);
            overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (MusicVolumeEQApp) getApplicationContext();

        // FILLING IN PRESET IF NOT EXISTS
        SharedPreferences sharedPreferences3 = this.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE);
        // PopuniEQ in prefsEQOn records that the default presets have been seeded. It is set only
        // after all nine inserts and the close, so a run that stops before that point seeds them
        // again on the next launch.
        boolean populujEQ = sharedPreferences3.getBoolean("PopuniEQ", false);

        if (!populujEQ) {

            presetWriter = new PresetDatabase(this);
            presetWriter.open();

            String reset = getString(R.string.a54);
            // Each insert passes a title and seven numeric strings; this first preset is all
            // zeros.
            presetWriter.insertPreset(reset, "0", "0", "0", "0", "0", "0", "0");

            String classical = getString(R.string.a53);
            presetWriter.insertPreset(classical, "10", "6", "-4", "8", "8", "0", "0");

            String dance = getString(R.string.a52);
            presetWriter.insertPreset(dance, "8", "2", "15", "6", "0", "0", "0");

            String flat = getString(R.string.a51);
            presetWriter.insertPreset(flat, "12", "4", "-6", "2", "14", "0", "0");

            String folk = getString(R.string.a50);
            presetWriter.insertPreset(folk, "-2", "4", "10", "2", "-4", "0", "0");

            String heavyMetal = getString(R.string.a49);
            presetWriter.insertPreset(heavyMetal, "12", "0", "4", "8", "2", "0", "0");

            String hiphop = getString(R.string.a48);
            presetWriter.insertPreset(hiphop, "10", "6", "-2", "6", "10", "0", "0");

            String jazz = getString(R.string.a47);
            presetWriter.insertPreset(jazz, "10", "6", "0", "2", "6", "0", "0");

            String pop = getString(R.string.a46);
            presetWriter.insertPreset(pop, "6", "2", "0", "2", "6", "0", "0");
            presetWriter.close();

            SharedPreferences.Editor editor3 = sharedPreferences3.edit();
            editor3.putBoolean("PopuniEQ", true);
            editor3.apply();
        }

        // STARTING EQUALIZER SERVICE
        startService(new Intent(getApplicationContext(), MusicVolumeEQ.class));

        // Sets bar height
        int dp = 152;
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // For example, 152 dp at density 2.0 gives 304 px.
        barHeightPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                metrics
        );

        SharedPreferences prefMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The setting is stored as a string and defaults to "-1"; parseInt throws if the stored
        // value is not a number.
        themeMode = Integer.parseInt(prefMode.getString("teme_preference", "-1"));

        switch (themeMode) {
            case -1:
            case 1:
                setContentView(R.layout.eq);
                break;
            case 0:
                setContentView(R.layout.eq_full_svitla);
                break;
        }

        // Listening for preference changes
        if (prefs == null) {

            // Load preferences
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // The null check keeps this to one registration per instance; onDestroy unregisters
            // the listener and clears the field.
            prefs.registerOnSharedPreferenceChangeListener(EQ_full.this);
        }

        eqToggle = (ToggleButton) findViewById(R.id.OnEQ);
        eqToggle.setOnClickListener(this);

        bassToggle = (ToggleButton) findViewById(R.id.OnBass);
        bassToggle.setOnClickListener(this);

        virtToggle = (ToggleButton) findViewById(R.id.OnVirt);
        virtToggle.setOnClickListener(this);

        findViewById(R.id.vubtn).setOnClickListener(this);

        bassSeekBar = (CircularSeekBarBass) findViewById(R.id.circularBass);
        virtSeekBar = (CircularSeekBarBass) findViewById(R.id.circularVirt);
        // Each knob and bar gets its own listener instance bound to this activity.
        bassSeekBar.setOnSeekBarChangeListener(new BassKnobListener(this));
        virtSeekBar.setOnSeekBarChangeListener(new BassKnobListener(this));
        bar14 = (F14View) findViewById(R.id.Bar14);
        bar3 = (F14View) findViewById(R.id.Bar3);
        bar60 = (F14View) findViewById(R.id.Bar60);
        bar230 = (F14View) findViewById(R.id.Bar230);
        bar910 = (F14View) findViewById(R.id.Bar910);
        bar14.setOnLevelChangeListener(new EqSliderTouchListener(this));
        bar3.setOnLevelChangeListener(new EqSliderTouchListener(this));
        bar60.setOnLevelChangeListener(new EqSliderTouchListener(this));
        bar230.setOnLevelChangeListener(new EqSliderTouchListener(this));
        bar910.setOnLevelChangeListener(new EqSliderTouchListener(this));

        // Converts dp to pixels
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                13,
                getResources().getDisplayMetrics()
        );

        // Converts dp to pixels
        int px2 = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                29,
                getResources().getDisplayMetrics()
        );

        presetText = (TextView) findViewById(R.id.presettxt);
        presetText.setOnClickListener(this);

        // Find hertz labels
        band60Label = (TextView) findViewById(R.id.text60);
        band14Label = (TextView) findViewById(R.id.text14);
        band3Label = (TextView) findViewById(R.id.text3);
        band230Label = (TextView) findViewById(R.id.text230);
        band910Label = (TextView) findViewById(R.id.text910);

        SharedPreferences sp = this.getSharedPreferences("prefsEQPos", Context.MODE_PRIVATE);
        String string = getString(R.string.a54);

        // Falls back to the R.string.a54 text, which is also the title of the first seeded preset.
        String presetName = sp.getString("prefsEQPresetLabel", string);

        presetText.setText(presetName);

        // Instantiate AdView
        final AdView mAdView = (AdView) findViewById(R.id.adViewEQ);

        // When AppFlags.adsDisabled is set, the ad view is removed from the layout.
        if (!AppFlags.adsDisabled) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("2312715064D24258E14362644B000735")
                    .addTestDevice("DAB98256062A44FF1FAB68540816B90B")
                    .build();

        } else {
            mAdView.setVisibility(View.GONE);
        }

        // DEFAULT PRESET TEXT
        defaultPresetLabel = getString(R.string.a55);

        // Setting action bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            // These two calls run only when the layout has a toolbar; they show the up arrow that
            // onOptionsItemSelected handles and hide the title.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Analytics tracker only when analytics is enabled
        if (AppFlags.analyticsEnabled) {
            // tracker stays null while analytics is off; onResume uses it only under the same
            // flag.
            MusicVolumeEQApp application = (MusicVolumeEQApp) getApplication();
            tracker = application.getTracker();
        }
    }

    @Override
    protected void onDestroy() {
        // Saves state again and then unregisters the listener. The empty catch covers prefs
        // already being null.
        super.onDestroy();

        savePreferences();

        // Unregister prefs listener
        try {

            prefs.unregisterOnSharedPreferenceChangeListener(EQ_full.this);
            prefs = null;
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // Moves to slider_full and finishes this screen, then still falls through to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent samplerIntent = new Intent(this, slider_full.class);
            startActivity(samplerIntent);
            overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
            finish();
        }

        // Opens Preferences on top of this screen without finishing it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent(getBaseContext(), Preferences.class);

            startActivity(intent);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns false, so the long click is not consumed and normal handling continues.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        // The up arrow follows the same path as the back key.
        if (id == android.R.id.home) {
            Intent samplerIntent = new Intent(this, slider_full.class);
            startActivity(samplerIntent);
            overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // Saves state first, then unbinds, then unregisters the receiver added in onResume. Both
        // release steps swallow exceptions; for example, unregisterReceiver throws
        // IllegalArgumentException when the receiver is not registered.
        super.onPause();
        Log.e("ON PAUSE_EQ_FULL", "ON PAUSE_EQ_FULL");

        savePreferences();

        Log.e("BandLevel14 ", String.valueOf(MusicVolumeEQ.band14Level));
        Log.e("BandLevel3 ", String.valueOf(MusicVolumeEQ.band3Level));
        Log.e("BandLevel910 ", String.valueOf(MusicVolumeEQ.band910Level));
        Log.e("BandLevel230 ", String.valueOf(MusicVolumeEQ.band230Level));
        Log.e("BandLevel60 ", String.valueOf(MusicVolumeEQ.band60Level));
        Log.e("VISINA_Y ", String.valueOf(AppFlags.eqHeightPx));

        // Unbinding EQ service
        if (serviceBound) {
            try {

                // Unbinds only when a service reference exists, but serviceBound is cleared in
                // either case, so the next onResume binds again.
                if (service != null) {
                    unbindService(serviceConnection);
                }
                serviceBound = false;

            } catch (Exception e) {
            }
        }

        try {
            unregisterReceiver(receiver);

        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        // Rebuilds band positions from the saved float levels, binds the service, and registers a
        // fresh receiver that onPause removes.
        super.onResume();
        Log.e("ON RESUME_EQ_FULL", "ON RESUME_EQ_FULL");

        SharedPreferences sharedPreferences2 = this.getSharedPreferences("prefsEQPos", Context.MODE_PRIVATE);

        // Fetching saved states
        app.level60 = sharedPreferences2.getFloat("Stanje60", 0);
        app.level14 = sharedPreferences2.getFloat("Stanje14", 0);
        app.level3 = sharedPreferences2.getFloat("Stanje3", 0);
        app.level230 = sharedPreferences2.getFloat("Stanje230", 0);
        app.level910 = sharedPreferences2.getFloat("Stanje910", 0);

        Resources r2 = getResources();

        // CHECKING ORIENTATION
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int dp = r2.getInteger(R.integer.visina_y_land);
            AppFlags.eqHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        } else {
            int dp = r2.getInteger(R.integer.visina_y);
            AppFlags.eqHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        }

        // Computes the span between the service's static band minimum and maximum.
        int bandRange = MusicVolumeEQ.maxBandLevel - MusicVolumeEQ.minBandLevel;

        // If bandRange is 0 set it to 3000
        if (bandRange == 0) {
            // Falls back to 3000 when the two limits are equal, which keeps the divisor below from
            // being zero.
            bandRange = 3000;
        }

        // This divisor converts saved levels to pixel positions. For example, a range of 3000 over
        // 300 px gives 10, so a saved 1500 becomes position 150.
        double nivoDelitelj = (double) bandRange / AppFlags.eqHeightPx;

        // CONVERTING SAVED FLOAT TO INT LEVELS
        MusicVolumeEQ.band14Level = (int) (app.level14 / nivoDelitelj);
        MusicVolumeEQ.band3Level = (int) (app.level3 / nivoDelitelj);
        MusicVolumeEQ.band910Level = (int) (app.level910 / nivoDelitelj);
        MusicVolumeEQ.band230Level = (int) (app.level230 / nivoDelitelj);
        MusicVolumeEQ.band60Level = (int) (app.level60 / nivoDelitelj);

        // Binding the service if not already bound
        if (!serviceBound) {
            bindService(new Intent(
                    getApplicationContext(), MusicVolumeEQ.class),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
            );
        }

        IntentFilter filter = new IntentFilter("com.gwxkln.wejcnldcz.MusicVolumeEQ.action.PODACI_UPDATE2"); // Filter for receiver
        // A new receiver is created on every resume and is paired with the unregister in onPause.
        receiver = new MusicEqServiceReceiver(this);
        registerReceiver(receiver, filter);

        // Analytics tracker only when analytics is enabled
        if (AppFlags.analyticsEnabled) {
            // Runs only when analytics is on, which is also the only case in which onCreate
            // assigns tracker.
            tracker.setScreenName(null); // Clearing the screen name
            tracker.setScreenName("EQ_full");
            tracker.send(new HitBuilders.ScreenViewBuilder().build()); // Sending screen name to GA
        }

        Log.e("BandLevel14 ", String.valueOf(MusicVolumeEQ.band14Level));
        Log.e("BandLevel3 ", String.valueOf(MusicVolumeEQ.band3Level));
        Log.e("BandLevel910 ", String.valueOf(MusicVolumeEQ.band910Level));
        Log.e("BandLevel230 ", String.valueOf(MusicVolumeEQ.band230Level));
        Log.e("BandLevel60 ", String.valueOf(MusicVolumeEQ.band60Level));
        Log.e("VISINA_Y ", String.valueOf(AppFlags.eqHeightPx));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // For checkboxLock, searches the running services for MusicVolumeEQ by class name. The
        // R.string.a16 snackbar appears only if the service is running and the lock is now on.
        if (key.equals("checkboxLock")) {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            boolean serviceRunning = false;
            for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (MusicVolumeEQ.class.getName().equals(serviceInfo.service.getClassName())) {
                    serviceRunning = true;
                    break;
                }
            }

            if (serviceRunning) {

                boolean lockOn = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxLock", false);
                if (lockOn) {

                    String lockMsg = getString(R.string.a16);

                    Snackbar.make(findViewById(R.id.graphics_holder2), lockMsg, Snackbar.LENGTH_LONG).show();
                }
            }

        }

        // Runs for every changed key, so the service gets a start command after any change to the
        // settings.
        startService(new Intent(this, MusicVolumeEQ.class));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Keeps a reference to the activity it updates; onResume creates and registers one instance
     * each time.
     */
    public static class MusicEqServiceReceiver extends BroadcastReceiver {
        final EQ_full activity;

        public MusicEqServiceReceiver(EQ_full eqFull) {
            super();
            activity = eqFull;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing label extra arrives as null, and setText(null) leaves that label empty.
            if (intent != null) {

                // Updating EQ band labels
                String filter60 = intent.getStringExtra("com.gwxkln.wejcnldcz.MusicVolumeEQ.TEXT_60");
                activity.band60Label.setText(filter60);

                String filter14 = intent.getStringExtra("com.gwxkln.wejcnldcz.MusicVolumeEQ.TEXT_14");
                activity.band14Label.setText(filter14);

                String filter3 = intent.getStringExtra("com.gwxkln.wejcnldcz.MusicVolumeEQ.TEXT_3");
                activity.band3Label.setText(filter3);

                String filter230 = intent.getStringExtra("com.gwxkln.wejcnldcz.MusicVolumeEQ.TEXT_230");
                activity.band230Label.setText(filter230);

                String filter910 = intent.getStringExtra("com.gwxkln.wejcnldcz.MusicVolumeEQ.TEXT_910");
                activity.band910Label.setText(filter910);

                // UNBINDING
                // Checking if unbinding is requested
                String unbindTrigger = intent.getStringExtra("com.gwxkln.wejcnldcz.MusicVolumeEQ.UNBIND");
                // Any value other than the exact string "true" clears the request.
                if (unbindTrigger.equals("true")) {
                    activity.unbindRequested = true;

                } else {
                    activity.unbindRequested = false;
                }
                // Unbinds only when the service is both bound and asked to unbind, using the same
                // pattern as onPause: serviceBound is cleared even if there is no service
                // reference.
                if (activity.serviceBound && activity.unbindRequested) {
                    try {

                        if (activity.service != null) {
                            activity.unbindService(activity.serviceConnection);
                        }
                        activity.serviceBound = false;

                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
