package kg.bishkekpetroleum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kg.bishkekpetroleum.android.data.FuelPrice;
import kg.bishkekpetroleum.android.data.Station;

/**
 * Maps Station objects to rows of the STATION table and back. open() must be called before any
 * other method, or mDatabase is null.
 */
public final class StationDataSource {
    private static final String TAG = "StationDataSource";

    private MySQLiteHelper mDbHelper;
    private SQLiteDatabase mDatabase;

    /**
     * Must name every column that cursorToObject reads. A name left out makes getColumnIndex
     * return -1 for that field.
     */
    private String[] allColumns = { "_id",
                                    "title",
                                    "address",
                                    "phone",
                                    "break_time",
                                    "lat",
                                    "lon",

                                    "price_80",
                                    "price_92",
                                    "price_95",
                                    "price_98",
                                    "price_gas",
                                    "price_diesel",

                                    "has_247",
                                    "has_80",
                                    "has_92",
                                    "has_95",
                                    "has_98",
                                    "has_atm",
                                    "has_carwash",
                                    "has_coffee",
                                    "has_diesel",
                                    "has_gas",
                                    "has_glasscleaning",
                                    "has_pos",
                                    "has_selfservice",
                                    "has_shop",
                                    "has_techstation",
                                    "has_terminal",
                                    "has_toilet",
                                    "has_wheelpump"
                                  };

    public StationDataSource(Context context) {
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
     * station.price must be non-null because it is read below. The _id comes from the object, so
     * inserting an existing id returns -1 and the row is skipped.
     */
    public void createRecord(Station station) {
        Log.d(TAG, "Create record " + station.toString());
        ContentValues values = new ContentValues();

        values.put("_id", station.id);
        values.put("title", station.title);
        values.put("address", station.address);
        values.put("phone", station.phone);
        values.put("break_time", station.break_time);
        values.put("lat", station.lat);
        values.put("lon", station.lon);

        values.put("price_80", station.price.price_80);
        values.put("price_92", station.price.price_92);
        values.put("price_95", station.price.price_95);
        values.put("price_98", station.price.price_98);
        values.put("price_gas", station.price.price_gas);
        values.put("price_diesel", station.price.price_diesel);

        // Each flag is written as 1 or 0. On read any nonzero value counts as true, so only 0
        // means absent.
        values.put("has_247", station.has_247 ? (byte)1 : 0);
        values.put("has_80", station.has_80 ? (byte)1 : 0);
        values.put("has_92", station.has_92 ? (byte)1 : 0);
        values.put("has_95", station.has_95 ? (byte)1 : 0);
        values.put("has_98", station.has_98 ? (byte)1 : 0);
        values.put("has_gas", station.has_gas ? (byte)1 : 0);
        values.put("has_diesel", station.has_diesel ? (byte)1 : 0);

        values.put("has_atm", station.has_atm ? (byte)1 : 0);
        values.put("has_carwash", station.has_carwash ? (byte)1 : 0);
        // The column has_coffee pairs with the field has_cofe. The read in cursorToObject must
        // keep this same pairing.
        values.put("has_coffee", station.has_cofe ? (byte)1 : 0);
        values.put("has_glasscleaning", station.has_glasscleaning ? (byte)1 : 0);
        values.put("has_pos", station.has_pos ? (byte)1 : 0);
        values.put("has_shop", station.has_shop ? (byte)1 : 0);
        values.put("has_selfservice", station.has_selfservice ? (byte)1 : 0);
        values.put("has_techstation", station.has_techstation ? (byte)1 : 0);
        values.put("has_terminal", station.has_terminal ? (byte)1 : 0);
        values.put("has_toilet", station.has_toilet ? (byte)1 : 0);
        values.put("has_wheelpump", station.has_wheelpump ? (byte)1 : 0);

        mDatabase.insert("STATION", null, values);
    }

    /**
     * A null where clause removes every row but keeps the table. The next createRecord calls
     * refill it.
     */
    public void deleteAllRecords() {
        Log.d(TAG, "Delete all records.");
        mDatabase.delete("STATION", null, null);
    }

    /**
     * No sort order is given, so the row order is whatever SQLite returns. An empty table yields
     * an empty list.
     */
    public List<Station> getAllRecords() {
        List<Station> stationList = new ArrayList<Station>();
        Cursor cursor = mDatabase.query("STATION", allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Station station = cursorToObject(cursor);
            stationList.add(station);
            cursor.moveToNext();
        }
        cursor.close();
        return stationList;
    }

    private Station cursorToObject(Cursor cursor) {
        Station station = new Station();
        station.id = cursor.getInt(cursor.getColumnIndex("_id"));
        station.title = cursor.getString(cursor.getColumnIndex("title"));
        station.address = cursor.getString(cursor.getColumnIndex("address"));
        station.phone = cursor.getString(cursor.getColumnIndex("phone"));
        station.break_time = cursor.getString(cursor.getColumnIndex("break_time"));
        station.lat = cursor.getDouble(cursor.getColumnIndex("lat"));
        station.lon = cursor.getDouble(cursor.getColumnIndex("lon"));
        station.has_247 = cursor.getInt(cursor.getColumnIndex("has_247")) != 0;
        station.has_80 = cursor.getInt(cursor.getColumnIndex("has_80")) != 0;
        station.has_92 = cursor.getInt(cursor.getColumnIndex("has_92")) != 0;
        station.has_95 = cursor.getInt(cursor.getColumnIndex("has_95")) != 0;
        station.has_98 = cursor.getInt(cursor.getColumnIndex("has_98")) != 0;
        station.has_gas = cursor.getInt(cursor.getColumnIndex("has_gas")) != 0;
        station.has_diesel = cursor.getInt(cursor.getColumnIndex("has_diesel")) != 0;
        station.has_atm = cursor.getInt(cursor.getColumnIndex("has_atm")) != 0;
        station.has_carwash = cursor.getInt(cursor.getColumnIndex("has_carwash")) != 0;
        // This is the same has_coffee to has_cofe pairing as in createRecord.
        station.has_cofe = cursor.getInt(cursor.getColumnIndex("has_coffee")) != 0;
        station.has_glasscleaning = cursor.getInt(cursor.getColumnIndex("has_glasscleaning")) != 0;
        station.has_pos = cursor.getInt(cursor.getColumnIndex("has_pos")) != 0;
        station.has_shop = cursor.getInt(cursor.getColumnIndex("has_shop")) != 0;
        station.has_selfservice = cursor.getInt(cursor.getColumnIndex("has_selfservice")) != 0;
        station.has_techstation = cursor.getInt(cursor.getColumnIndex("has_techstation")) != 0;
        station.has_terminal = cursor.getInt(cursor.getColumnIndex("has_terminal")) != 0;
        station.has_toilet = cursor.getInt(cursor.getColumnIndex("has_toilet")) != 0;
        station.has_wheelpump = cursor.getInt(cursor.getColumnIndex("has_wheelpump")) != 0;

        // Prices are rebuilt into a separate FuelPrice object, mirroring station.price in
        // createRecord, so callers always get a non-null price.
        FuelPrice fuelPrice = new FuelPrice();
        fuelPrice.price_80 = cursor.getFloat(cursor.getColumnIndex("price_80"));
        fuelPrice.price_92 = cursor.getFloat(cursor.getColumnIndex("price_92"));
        fuelPrice.price_95 = cursor.getFloat(cursor.getColumnIndex("price_95"));
        fuelPrice.price_98 = cursor.getFloat(cursor.getColumnIndex("price_98"));
        fuelPrice.price_gas = cursor.getFloat(cursor.getColumnIndex("price_gas"));
        fuelPrice.price_diesel = cursor.getFloat(cursor.getColumnIndex("price_diesel"));
        station.price = fuelPrice;
        return station;
    }
}
