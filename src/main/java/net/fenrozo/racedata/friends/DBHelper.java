/*
 * Keeps a SQLite table of followed runners, one row per event id and runner UUID pair. onCreate
 * goes through onUpgrade from version 0, so a fresh database runs the same step-by-step migrations
 * as an old one. The static helpers take an already open database and insert one pair, delete one
 * pair, or read the whole table back as a set of RunnerKey values.
 */
package net.fenrozo.racedata.friends;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fenrozo.racedata.runners.RunnerKey;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "brighton2015";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Starting from 0 makes the loop in onUpgrade run every step up to version 1.
        onUpgrade(db, 0, 1);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "database needs to be upgraded from " + oldVersion + " to " + newVersion);

        // Each version from oldVersion+1 to newVersion is applied in order; for example, 0 to 1
        // runs only case 1. A version with no case only logs.
        for (int v = oldVersion + 1; v <= newVersion; v++) {
            switch (v) {
                case 1:
                    upgradeToVersion1(db);
                    break;
            }
            Log.i(TAG, "upgraded to version " + v);
        }
    }

    private void upgradeToVersion1(SQLiteDatabase db) {
        // The composite primary key makes each event id and uuid pair unique, so the same runner
        // cannot appear twice for one event.
        db.execSQL("CREATE TABLE friends (event_id INTEGER NOT NULL, uuid TEXT NOT NULL, PRIMARY KEY (event_id, uuid))");
    }

    public static void insertOrUpdateFriend(SQLiteDatabase db, RunnerKey key) {
        ContentValues values = new ContentValues();
        values.put("event_id", key.eventId);
        values.put("uuid", key.uuid.toString());

        // CONFLICT_REPLACE makes an existing pair be replaced instead of raising a constraint
        // error, so calling this twice for one key leaves one row.
        db.insertWithOnConflict("friends", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteFriend(SQLiteDatabase db, RunnerKey key) {
        db.delete("friends", "event_id=? AND uuid=?", new String[]{String.valueOf(key.eventId), key.uuid.toString()});
    }

    public static Set<RunnerKey> getFriends(SQLiteDatabase db) {
        Set<RunnerKey> results = new HashSet<RunnerKey>();

        String[] columns = {"event_id", "uuid"};
        String selection = null;
        String[] selectionArgs = null;

        // A null selection reads every row; indexes 0 and 1 below follow the order of the columns
        // array.
        Cursor c = db.query("friends", columns, selection, selectionArgs, null, null, null);

        try {
            while (c.moveToNext()) {
                int eventId = c.getInt(0);
                // If a stored uuid text is not a valid UUID, fromString throws, and the finally
                // block still closes the cursor.
                UUID uuid = UUID.fromString(c.getString(1));

                results.add(new RunnerKey(eventId, uuid));
            }
        } finally {
            c.close();
        }

        return results;
    }
}
