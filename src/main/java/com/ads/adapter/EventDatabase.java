/*
 * Stores event batches as JSON text rows in an SQLite table and moves each row through a small
 * state cycle. insertEvent writes a row with state 1, queryPendingEvents reads up to two state-1
 * rows and marks them state 2, and then deleteEvent removes a row or restoreEventState sets it
 * back to 1. Every public method is synchronized on the one shared instance, opens the writable
 * database and closes it in its finally block, so calls never overlap and no connection is held
 * between them. Exceptions are printed and swallowed, so callers see an empty list or no change
 * instead of an error.
 */
package com.ads.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylelix.innocommon.utils.captcha.LogUtil;

import java.util.ArrayList;

public class EventDatabase {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile EventDatabase instance;
    private static final String TAG = EventDatabase.class.getSimpleName();
    private EventDbHelper dbHelper;

    private EventDatabase(Context context) {
        // The helper keeps the application context, so the process-wide singleton does not hold on
        // to an Activity.
        dbHelper = new EventDbHelper(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static EventDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * The text is stored unchanged, and state 1 marks the row as waiting to be sent by
     * queryPendingEvents.
     */
    public synchronized void insertEvent(String eventData) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            LogUtil.d(TAG, "insertData ==" + eventData);
            ContentValues values = new ContentValues();
            values.put("event_text", eventData);
            values.put("state", 1);
            long id = -1;
            // insert returns the new row id, or -1 when the insert fails.
            id = db.insert("event_table", null, values);
            // rowId
            if (id > 0) {
                LogUtil.d(TAG, "数据插入成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * All matching rows are read into the list before any update, so the cursor is not walked
     * while its rows change. Marking them state 2 keeps the next call from returning the same rows
     * while they are being sent. On any error the rows read so far are still returned.
     */
    public synchronized ArrayList<EventRecord> queryPendingEvents() {
        ArrayList<EventRecord> eventRecords = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            // The limit of "2" caps each call at two rows, and with no ordering given, SQLite
            // chooses which pending rows come back.
            cursor = db.query("event_table", null, "state = ?", new String[]{"1"}, null, null, null, String.valueOf(2));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    String text = cursor.getString(cursor.getColumnIndex("event_text"));
                    EventRecord eventRecord = new EventRecord(id, text);
                    eventRecords.add(eventRecord);
                }
                for (EventRecord record : eventRecords) {
                    ContentValues values = new ContentValues();
                    values.put("state", 2);
                    int rows = db.update("event_table", values, "id = ?", new String[]{record.getId() + ""});
                    if (rows > 0) {
                        LogUtil.d(TAG, "getEventData 上传状态更新成功 id =" + record.getId());
                    }
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            LogUtil.d(TAG, "getEventData ==" + eventRecords.size());
        }
        return eventRecords;
    }

    /**
     * Deleting an id that no longer exists changes no rows and logs nothing.
     */
    public synchronized void deleteEvent(long id) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            int rows = db.delete("event_table", "id = ?", new String[]{id + ""});
            if (rows > 0) {
                LogUtil.d(TAG, "删除成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Setting state back to 1 lets a later queryPendingEvents return the row again for another
     * upload attempt.
     */
    public synchronized void restoreEventState(long id) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", 1);
            int rows = db.update("event_table", values, "id = ?", new String[]{id + ""});
            if (rows > 0) {
                LogUtil.d(TAG, "updateEventDataStateFail 失败状态更新成功 id==" + id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
}
