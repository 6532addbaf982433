/*
 * Defines the local SQLite schema with three tables (STATION, NEWS, SPECIALS) and lets Android's
 * SQLiteOpenHelper create it on first open or rebuild it when the version changes. Each data
 * source in this package builds its own instance of this helper against the same database file, so
 * all of them share one schema. Upgrades are destructive: every table is dropped and recreated, so
 * any cached rows must be fetched again after a version bump.
 */
package kg.bishkekpetroleum.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class MySQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = "MySQLiteHelper";
    private static final String DATABASE_NAME = "bishkekpetroleum.db";
    /**
     * Raising this number makes the first getWritableDatabase call on an existing install run
     * onUpgrade, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 2;

    // Database creation sql statement
    private static final String DATABASE_CREATE_STATION = " create table " +
            "STATION" + "(" + "_id integer primary key autoincrement, " +
            "title text not null, " +
            "address text not null, " +
            "phone text not null, " +
            "break_time text not null, " +
            "lat double not null, " +
            "lon double not null, " +

            "price_80 double not null, " +
            "price_92 double not null, " +
            "price_95 double not null, " +
            "price_98 double not null, " +
            "price_gas double not null, " +
            "price_diesel double not null, " +

            "has_247 integer not null, " +
            "has_80 integer not null, " +
            "has_92 integer not null, " +
            "has_95 integer not null, " +
            "has_98 integer not null, " +
            "has_atm integer not null, " +
            "has_carwash integer not null, " +
            "has_coffee integer not null, " +
            "has_diesel integer not null, " +
            "has_gas integer not null, " +
            "has_glasscleaning integer not null, " +
            "has_pos integer not null, " +
            "has_selfservice integer not null, " +
            "has_shop integer not null, " +
            "has_techstation integer not null, " +
            "has_terminal integer not null, " +
            "has_toilet integer not null, " +
            "has_wheelpump integer not null" +
            "); ";
    /**
     * image is the only nullable column in NEWS; news_type is the value NewsDataSource filters on
     * so that several kinds of news can share one table.
     */
    private static final String DATABASE_CREATE_NEWS = " create table " +
            "NEWS" + "(" + "_id integer primary key autoincrement, " +
            "title text not null, " +
            "content text not null, " +
            "image text, " +
            "news_timestamp integer not null, " +
            "news_type integer not null" +
            "); ";
    private static final String DATABASE_CREATE_SPECIALS = " create table " +
            "SPECIALS" + "(" + "_id integer primary key autoincrement, " +
            "title text not null, " +
            "content text not null, " +
            "image text, " +
            "special_timestamp integer not null" +
            "); ";

    /**
     * Only records the file name and version; the file is created or opened lazily when a data
     * source calls getWritableDatabase.
     */
    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.i(TAG, "onCreate");
        // The column names here must match the keys the data sources put into ContentValues,
        // because every column except _id and image is NOT NULL and an insert that lacks one is
        // rejected.
        database.execSQL(DATABASE_CREATE_STATION);
        database.execSQL(DATABASE_CREATE_NEWS);
        database.execSQL(DATABASE_CREATE_SPECIALS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // IF EXISTS keeps each drop from failing when a table is absent, so the upgrade always
        // reaches onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + "STATION");
        db.execSQL("DROP TABLE IF EXISTS " + "NEWS");
        db.execSQL("DROP TABLE IF EXISTS " + "SPECIALS");
        onCreate(db);
    }
}
