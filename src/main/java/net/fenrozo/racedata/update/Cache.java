/*
 * Stores fetched resource payloads in one SQLite table, keyed by the resource's path. Each row
 * holds the fetch time and the expiry time in milliseconds, an etag and the raw data text. Callers
 * build a Cache with a Context and call open() before any get, put or delete, then call close()
 * when done. After opening, those three methods skip their work while the database reports closed,
 * and get then returns null.
 */
package net.fenrozo.racedata.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.fenrozo.racedata.Resource;

/** Class to hold and retrieve all fetched data.
 *
 * Every Resource is stored in a SQLite table, keyed by its path.
 */
class Cache {
    private static final String TAG = "Cache";

    // Database fields
    private static final String DATABASE_RESOURCES_TABLE = "resources";
    public static final String KEY_RESOURCES_PATH = "path";
    public static final String KEY_RESOURCES_FETCHED = "fetched";
    public static final String KEY_RESOURCES_EXPIRES = "expires";
    public static final String KEY_RESOURCES_ETAG = "etag";
    public static final String KEY_RESOURCES_DATA = "data";
    public static final String KEY_MEMBERS_LOOKUPKEY = "lookupKey";

    /**
     * Both stay null until open() runs, so calling get, put or delete first fails on db.
     */
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    private static final String DATABASE_NAME = "racedatacache";
    private static final int DATABASE_VERSION = 7;

    private final Context context;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Path is the primary key, so each resource has at most one row. The fetched and
            // expires columns are required, while etag and data may be null.
            String createResourcesTable = "create table "+DATABASE_RESOURCES_TABLE+" ("
                    +KEY_RESOURCES_PATH+" varchar primary key"
                    +", "+KEY_RESOURCES_FETCHED+" integer not null"
                    +", "+KEY_RESOURCES_EXPIRES+" integer not null"
                    +", "+KEY_RESOURCES_ETAG+" varchar"
                    +", "+KEY_RESOURCES_DATA+" varchar"
                    +" );";
            db.execSQL(createResourcesTable);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any upgrade drops every cached row instead of migrating it, so after a version bump
            // every resource is fetched over the network again.
            db.execSQL("drop table if exists "+DATABASE_RESOURCES_TABLE);
            onCreate(db);
        }
    }

    public Cache(Context ctx) {
        this.context = ctx;
    }

    public Cache open() {
        helper = new DatabaseHelper(context);
        // The first call creates the database, or upgrades it through the helper, if needed.
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    // FIXME better use of generics
    public CacheValue get(Resource<?> resource) {
        CacheValue result = null;
        // A closed database gives null, which callers cannot tell apart from a cache miss.
        if (db.isOpen()) {
            String[] columns = {KEY_RESOURCES_PATH, KEY_RESOURCES_FETCHED, KEY_RESOURCES_EXPIRES, KEY_RESOURCES_ETAG, KEY_RESOURCES_DATA};
            String whereClause = KEY_RESOURCES_PATH + "=?";
            String[] whereArgs = new String[]{resource.getPath()};
            Cursor c = db.query(DATABASE_RESOURCES_TABLE, columns, whereClause, whereArgs, null, null, null, null);
            // The primary key guarantees zero or one matching row, so only the first row is read.
            if (c.moveToFirst()) {
                long fetched = c.getLong(c.getColumnIndex(KEY_RESOURCES_FETCHED));
                long expires = c.getLong(c.getColumnIndex(KEY_RESOURCES_EXPIRES));
                String etag = c.getString(c.getColumnIndex(KEY_RESOURCES_ETAG));
                String data = c.getString(c.getColumnIndex(KEY_RESOURCES_DATA));
                result = new CacheValue(etag, fetched, expires, data);
            }
            // The cursor is closed on both a hit and a miss.
            c.close();
        }
        return result;
    }

    // FIXME better use of generics
    public void put(Resource<?> resource, CacheValue value) {
        ContentValues values = new ContentValues();
        values.put(KEY_RESOURCES_PATH, resource.getPath());
        values.put(KEY_RESOURCES_FETCHED, value.fetched);
        values.put(KEY_RESOURCES_EXPIRES, value.expires);
        values.put(KEY_RESOURCES_ETAG, value.etag);
        values.put(KEY_RESOURCES_DATA, value.data);
        if (db.isOpen()) {
            // replace inserts the row, or overwrites the existing row with the same path, so
            // repeated puts keep exactly one entry per resource.
            db.replace(DATABASE_RESOURCES_TABLE, null, values);
        }
    }

    // FIXME better use of generics
    public void delete(Resource<?> resource) {
        String whereClause = KEY_RESOURCES_PATH + "=?";
        String[] whereArgs = new String[] {resource.getPath()};
        if(db.isOpen()) {
            // If no row has this path, nothing is deleted and no error is raised.
            db.delete(DATABASE_RESOURCES_TABLE, whereClause, whereArgs);
        }
    }
}
