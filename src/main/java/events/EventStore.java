/*
 * Keeps events in one SQLite table in fb_events.db, tagged by bizCode, until they are deleted by
 * id. Every call reaches the database through db(), which builds the open helper from LocalStore's
 * context, so LocalStore must be initialized first. insertEvents and deleteByIds each run as one
 * transaction, so a batch is applied or rolled back whole, and getEvents returns one bizCode's
 * rows oldest first.
 */
package events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import store.LocalStore;

/**
 * Events waiting for upload, in SQLite, per bizCode.
 */
public class EventStore {
    private static final String TABLE = "events";

    private static DbHelper helper;

    private static class DbHelper extends SQLiteOpenHelper {
        final Context context;

        DbHelper(Context context) {
            super(context, "fb_events.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT PRIMARY KEY, biz_code TEXT, content TEXT, timestamp INTEGER, user_id INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        Context context = LocalStore.getContext();
        // The helper is rebuilt when LocalStore's context differs from the one it was made with,
        // for example after a second initialize.
        if (helper == null || helper.context != context) {
            helper = new DbHelper(context);
        }
        return helper.getWritableDatabase();
    }

    /**
     * Opens or creates the database early, and onCreate runs on the first open.
     */
    public void init() {
        db();
    }

    public synchronized void insertEvents(String bizCode, List<EventRecord> events) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (EventRecord event : events) {
                ContentValues values = new ContentValues();
                values.put("id", event.getId());
                values.put("biz_code", bizCode);
                values.put("content", event.getContent());
                values.put("timestamp", event.getTimestamp());
                values.put("user_id", event.getUserId());
                // CONFLICT_REPLACE makes a repeated id overwrite the stored row, so inserting the
                // same batch again does not duplicate events.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            // If a statement throws before setTransactionSuccessful, endTransaction rolls back
            // every row in the batch.
            db.endTransaction();
        }
    }

    public synchronized List<EventRecord> getEvents(String bizCode) {
        List<EventRecord> result = new ArrayList<>();
        try (Cursor cursor = db().query(TABLE, new String[]{"id", "content", "timestamp", "user_id"},
                "biz_code = ?", new String[]{bizCode}, null, null, "timestamp ASC")) {
            // Columns are read by position in projection order: id, content, timestamp, user_id.
            while (cursor.moveToNext()) {
                result.add(new EventRecord(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3)));
            }
        }
        return result;
    }

    public synchronized void deleteByIds(List<String> ids) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (String id : ids) {
                db.delete(TABLE, "id = ?", new String[]{id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
