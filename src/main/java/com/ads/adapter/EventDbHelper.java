/*
 * Creates the event_db SQLite file at version 1 with one table holding an autoincrement id, the
 * event JSON text and an integer state; the empty onUpgrade changes nothing on a version change.
 */
package com.ads.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDbHelper extends SQLiteOpenHelper {
    private final String createTableSql;

    public EventDbHelper(Context context) {
        super(context, "event_db", null, 1);
        createTableSql = "create table event_table(id integer primary key autoincrement, event_text text, state integer)";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
