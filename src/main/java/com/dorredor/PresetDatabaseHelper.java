/*
 * Creates the presets database at schema version 1 when it is first opened, and offers a static
 * query for a single preset row by id.
 */
package com.dorredor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The presets table: a title, the five band steps (-15..15) and the bass and virtualizer
 * strengths.
 */
public class PresetDatabaseHelper extends SQLiteOpenHelper {

    public PresetDatabaseHelper(Context context) {
        super(context, "presets.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, SQLite never hands a deleted preset's _id to a later insert.
        db.execSQL("CREATE TABLE presets (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, F60 INTEGER, F230 INTEGER,"
                + " F910 INTEGER, F3 INTEGER, F14 INTEGER, BASS INTEGER, VIRT INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Selects every column; the cursor is empty when no row has that id, and the caller has to
     * close it.
     */
    static Cursor queryPreset(SQLiteDatabase db, int id) {
        return db.query("presets", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }
}
