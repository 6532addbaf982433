package kg.bishkekpetroleum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kg.bishkekpetroleum.android.data.Special;

/**
 * Reads and writes the SPECIALS table. open() must be called first, or mDatabase is null.
 */
public class SpecialDataSource {
    private static final String TAG = "SpecialDataSource";

    private MySQLiteHelper mDbHelper;
    private SQLiteDatabase mDatabase;
    private String[] allColumns = { "_id",
            "title",
            "content",
            "image",
            "special_timestamp"
    };

    public SpecialDataSource(Context context) {
        mDbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        Log.d(TAG, "Open database.");
        mDatabase = mDbHelper.getWritableDatabase();
    }

    public void close() {
        Log.d(TAG, "Close database.");
        mDbHelper.close();
    }

    /**
     * The _id comes from the object. A row whose id already exists is not inserted, because insert
     * returns -1 rather than throwing.
     */
    public void createRecord(Special special) {
        Log.d(TAG, "Create record: " + special.title);
        ContentValues values = new ContentValues();
        values.put("_id", special.id);
        values.put("title", special.title);
        values.put("content", special.content);
        values.put("image", special.image);
        values.put("special_timestamp", special.timestamp);
        mDatabase.insert("SPECIALS", null, values);
    }

    /**
     * Returns null when no row has this id. Since _id is the primary key, at most one row can
     * match.
     */
    public Special getRecordById(String special_id) {
        Special special = null;
        String selection = "_id=?";
        String[] selectionArgs = new String[] { special_id };
        Cursor cursor = mDatabase.query("SPECIALS", allColumns, selection, selectionArgs, null, null, null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            special = cursorToObject(cursor);
        }
        cursor.close();
        return special;
    }

    public void deleteAllRecords() {
        Log.d(TAG, "Delete all records.");
        mDatabase.delete("SPECIALS", null, null);
    }

    public List<Special> getAllRecords() {
        List<Special> specialList = new ArrayList<Special>();
        // Newest first. An empty table gives an empty list, because the loop never runs.
        String sortOrder = "special_timestamp DESC";
        Cursor cursor = mDatabase.query("SPECIALS", allColumns, null, null, null, null, sortOrder);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Special news = cursorToObject(cursor);
            specialList.add(news);
            cursor.moveToNext();
        }
        cursor.close();
        return specialList;
    }

    /**
     * Expects a cursor placed on a row that holds every name in allColumns. A missing column makes
     * getColumnIndex return -1.
     */
    public Special cursorToObject(Cursor cursor) {
        Special special = new Special();
        special.id = cursor.getInt(cursor.getColumnIndex("_id"));
        special.timestamp = cursor.getInt(cursor.getColumnIndex("special_timestamp"));
        special.title = cursor.getString(cursor.getColumnIndex("title"));
        special.content = cursor.getString(cursor.getColumnIndex("content"));
        special.image = cursor.getString(cursor.getColumnIndex("image"));
        return special;
    }
}
