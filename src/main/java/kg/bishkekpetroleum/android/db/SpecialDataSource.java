/*
 * Caches specials in the SPECIALS table, using the table and column names that Special defines.
 * Records are written one at a time by createRecord, read either all at once newest first or
 * singly by id, and cleared wholesale by deleteAllRecords. open must run before any of these,
 * because each one uses the handle it stores, and close hands the connection back to the helper.
 */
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

public class SpecialDataSource {
    private static final String TAG = "SpecialDataSource";

    private MySQLiteHelper mDbHelper;
    private SQLiteDatabase mDatabase;
    private String[] allColumns = { Special.COLUMN_ID,
            Special.COLUMN_TITLE,
            Special.COLUMN_CONTENT,
            Special.COLUMN_IMAGE,
            Special.COLUMN_TIMESTAMP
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

    public void createRecord(Special special) {
        Log.d(TAG, "Create record: " + special.title);
        ContentValues values = new ContentValues();
        // The id is stored as given rather than generated, so a repeated id makes the insert fail
        // and return -1 without throwing.
        values.put(Special.COLUMN_ID, special.id);
        values.put(Special.COLUMN_TITLE, special.title);
        values.put(Special.COLUMN_CONTENT, special.content);
        values.put(Special.COLUMN_IMAGE, special.image);
        values.put(Special.COLUMN_TIMESTAMP, special.timestamp);
        mDatabase.insert(Special.TABLE_NAME, null, values);
    }

    /**
     * Returns the matching Special, or null when no row has that id; the id arrives as a string
     * and is bound to the _id column.
     */
    public Special getRecordById(String special_id) {
        Special special = null;
        String selection = "_id=?";
        String[] selectionArgs = new String[] { special_id };
        Cursor cursor = mDatabase.query(Special.TABLE_NAME, allColumns, selection, selectionArgs, null, null, null);
        // Checking the count first avoids reading columns from a cursor that has no row.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            special = cursorToObject(cursor);
        }
        cursor.close();
        return special;
    }

    public void deleteAllRecords() {
        Log.d(TAG, "Delete all records.");
        mDatabase.delete(Special.TABLE_NAME, null, null);
    }

    public List<Special> getAllRecords() {
        List<Special> specialList = new ArrayList<Special>();
        // Newest first, ordered by the integer timestamp column.
        String sortOrder = "special_timestamp DESC";
        Cursor cursor = mDatabase.query(Special.TABLE_NAME, allColumns, null, null, null, null, sortOrder);
        // For an empty table isAfterLast is true straight away, so an empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Special special = cursorToObject(cursor);
            specialList.add(special);
            cursor.moveToNext();
        }
        cursor.close();
        return specialList;
    }

    /**
     * Reads the row the cursor currently points at, looking each column up by name; it does not
     * move the cursor.
     */
    public Special cursorToObject(Cursor cursor) {
        Special special = new Special();
        special.id = cursor.getInt(cursor.getColumnIndex(Special.COLUMN_ID));
        special.timestamp = cursor.getInt(cursor.getColumnIndex(Special.COLUMN_TIMESTAMP));
        special.title = cursor.getString(cursor.getColumnIndex(Special.COLUMN_TITLE));
        special.content = cursor.getString(cursor.getColumnIndex(Special.COLUMN_CONTENT));
        special.image = cursor.getString(cursor.getColumnIndex(Special.COLUMN_IMAGE));
        return special;
    }
}
