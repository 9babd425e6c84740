/*
 * Names of the feed table, its columns and their type. DatabaseHelper's CREATE TABLE statement and
 * Database's insert, query and delete calls all share these names.
 */
package john.is.amazing.summfeed.database;

public class DatabaseConstants {
    public static final String TEXT_TYPE = "TEXT";

    public static final String FEED_TABLE = "feed_table";
    public static final String FEED_NAME = "feed_name";
    public static final String FEED_URL = "feed_url";
}
