/*
 * Stores and reads news items in the NEWS table, with each row tagged by an integer type so that
 * several lists share one table. Callers must call open before any other method, because insert,
 * delete and query all use the database handle that open sets; close releases the helper's
 * connection.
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

import kg.bishkekpetroleum.android.data.News;

public class NewsDataSource {
    private static final String TAG = "NewsDataSource";

    private MySQLiteHelper mDbHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Projection for queries; cursorToObject looks each column up by name, so the order here does
     * not matter.
     */
    private String[] allColumns = { "_id",
            "title",
            "content",
            "image",
            "news_timestamp",
            "news_type"
    };

    public NewsDataSource(Context context) {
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

    public void createRecord(News news, int type) {
        Log.d(TAG, "Create record: " + news.title);
        ContentValues values = new ContentValues();
        // The caller's id is used as the row id, so inserting an id that already exists makes
        // SQLiteDatabase.insert return -1 and the row is not stored.
        values.put("_id", news.id);
        values.put("title", news.title);
        values.put("content", news.content);
        values.put("image", news.image);
        values.put("news_timestamp", news.timestamp);
        values.put("news_timestamp", news.timestamp);
        values.put("news_type", type);
        mDatabase.insert("NEWS", null, values);
    }

    public void deleteAllRecords() {
        Log.d(TAG, "Delete all records.");
        // A null where clause deletes every row of every type.
        mDatabase.delete("NEWS", null, null);
    }

    public List<News> getAllRecords(int type) {
        List<News> newsList = new ArrayList<News>();
        // The type is bound as text; the column's INTEGER affinity converts it, so type 2 matches
        // rows stored with news_type 2.
        String selection = "news_type=?";
        String[] selectionArgs = new String[] { String.valueOf(type) };
        String sortOrder = "news_timestamp DESC";
        Cursor cursor = mDatabase.query("NEWS", allColumns, selection, selectionArgs, null, null, sortOrder);
        // On an empty result isAfterLast is already true, so the loop adds nothing and an empty
        // list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            News news = cursorToObject(cursor);
            newsList.add(news);
            cursor.moveToNext();
        }
        cursor.close();
        return newsList;
    }

    private News cursorToObject(Cursor cursor) {
        News news = new News();
        news.id = cursor.getInt(cursor.getColumnIndex("_id"));
        news.title = cursor.getString(cursor.getColumnIndex("title"));
        news.content = cursor.getString(cursor.getColumnIndex("content"));
        news.image = cursor.getString(cursor.getColumnIndex("image"));
        news.timestamp = cursor.getInt(cursor.getColumnIndex("news_timestamp"));
        return news;
    }
}
