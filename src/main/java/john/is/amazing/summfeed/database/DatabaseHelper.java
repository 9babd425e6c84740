package john.is.amazing.summfeed.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens feeds.db at schema version 1 through SQLiteOpenHelper and creates the feed table the first
 * time the file is made. Both columns are text and UNIQUE, so the database rejects an insert whose
 * name or URL matches an existing row.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "feeds.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds "CREATE TABLE IF NOT EXISTS feed_table( feed_name TEXT UNIQUE, feed_url TEXT
        // UNIQUE)".
        String createQuery = "CREATE TABLE IF NOT EXISTS "
                + DatabaseConstants.FEED_TABLE + "( "
                + DatabaseConstants.FEED_NAME + " " + DatabaseConstants.TEXT_TYPE +" UNIQUE, "
                + DatabaseConstants.FEED_URL + " " + DatabaseConstants.TEXT_TYPE + " UNIQUE)";

        db.execSQL(createQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
