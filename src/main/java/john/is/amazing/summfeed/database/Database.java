package john.is.amazing.summfeed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Class Database allows for writing and reading data from the SQLite Database feeds.db
 */
public class Database {

    /**
     * Set by init. Every other method uses it, so init must run first.
     */
    private static SQLiteDatabase db;

    public static void init(Context c) {
        db = new DatabaseHelper(c).getWritableDatabase();
    }

    /**
     * Allows a feed name and url to pe inserted into the feed Table
     */
    public static void writeFeed(String name, String url) {
        ContentValues values = new ContentValues();
        values.put(DatabaseConstants.FEED_NAME, name);
        values.put(DatabaseConstants.FEED_URL, url);

        // Both columns are UNIQUE, so a repeated name or URL makes insert return -1 instead of
        // adding a row. That result is dropped.
        db.insert(DatabaseConstants.FEED_TABLE, null, values);
    }

    /**
     * Queries the database returning all the rows returned in the object Cursor
     * @return an object containing all the returned rows
     */
    public static Cursor readFeeds() {
        // The caller owns the returned cursor and has to close it.
        return db.query(DatabaseConstants.FEED_TABLE, null, null, null, null, null, null, null);
    }

    public static void delete(String feedName) {
        String where = DatabaseConstants.FEED_NAME + " = ?";
        // Names are UNIQUE, so this removes at most one row.
        db.delete(DatabaseConstants.FEED_TABLE, where, new String[]{String.valueOf(feedName)});
    }


}
