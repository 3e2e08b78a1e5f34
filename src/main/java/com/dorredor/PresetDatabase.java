/*
 * Wrapper over PresetDatabaseHelper: open must come before insertPreset or deletePreset, which use
 * the database it fetched, and close releases it through the helper.
 */
package com.dorredor;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes the presets table.
 */
public class PresetDatabase {
    private final PresetDatabaseHelper dbHelper;
    /**
     * Null until open runs.
     */
    private SQLiteDatabase database;

    public PresetDatabase(Context context) {
        dbHelper = new PresetDatabaseHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Values come in as strings but go into INTEGER columns, where SQLite's type affinity stores
     * numeric text as integers, so "-15" is kept as -15.
     */
    public void insertPreset(String title, String f60, String f230, String f910, String f3, String f14, String bass, String virt) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("F60", f60);
        values.put("F230", f230);
        values.put("F910", f910);
        values.put("F3", f3);
        values.put("F14", f14);
        values.put("BASS", bass);
        values.put("VIRT", virt);
        database.insert("presets", null, values);
    }

    public void close() {
        dbHelper.close();
    }

    public void deletePreset(int id) {
        database.delete("presets", "_id = ?", new String[]{String.valueOf(id)});
    }
}
