/*
 * Caches fuel stations in the STATION table and turns rows back into Station objects that carry a
 * nested FuelPrice. Each station is flattened on write: its text fields and coordinates map
 * directly to columns, its six prices come from station.price, and each boolean fuel or amenity
 * flag becomes an integer 0 or 1. Reading reverses this in cursorToObject. As with the other data
 * sources, open must be called first to set the database handle, and close releases it through the
 * helper.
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

import kg.bishkekpetroleum.android.data.FuelPrice;
import kg.bishkekpetroleum.android.data.Station;

public final class StationDataSource {
    private static final String TAG = "StationDataSource";

    private MySQLiteHelper mDbHelper;
    private SQLiteDatabase mDatabase;

    /**
     * Every STATION column is requested; cursorToObject finds each one by name, so a column
     * dropped from this array makes getColumnIndex return -1 for it.
     */
    private String[] allColumns = { Station.COLUMN_ID,
                                    Station.COLUMN_TITLE,
                                    Station.COLUMN_ADDRESS,
                                    Station.COLUMN_PHONE,
                                    Station.COLUMN_BREAK_TIME,
                                    Station.COLUMN_LAT,
                                    Station.COLUMN_LON,

                                    Station.COLUMN_PRICE_80,
                                    Station.COLUMN_PRICE_92,
                                    Station.COLUMN_PRICE_95,
                                    Station.COLUMN_PRICE_98,
                                    Station.COLUMN_PRICE_GAS,
                                    Station.COLUMN_PRICE_DIESEL,

                                    Station.COLUMN_HAS_247,
                                    Station.COLUMN_HAS_80,
                                    Station.COLUMN_HAS_92,
                                    Station.COLUMN_HAS_95,
                                    Station.COLUMN_HAS_98,
                                    Station.COLUMN_HAS_ATM,
                                    Station.COLUMN_HAS_CARWASH,
                                    Station.COLUMN_HAS_COFFEE,
                                    Station.COLUMN_HAS_DIESEL,
                                    Station.COLUMN_HAS_GAS,
                                    Station.COLUMN_HAS_GLASSCLEANING,
                                    Station.COLUMN_HAS_POS,
                                    Station.COLUMN_HAS_SELFSERVICE,
                                    Station.COLUMN_HAS_SHOP,
                                    Station.COLUMN_HAS_TECHSTATION,
                                    Station.COLUMN_HAS_TERMINAL,
                                    Station.COLUMN_HAS_TOILET,
                                    Station.COLUMN_HAS_WHEELPUMP
                                  };

    /**
     * Only builds the helper; no database work happens until open is called.
     */
    public StationDataSource(Context context) {
       mDbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        Log.d(TAG, "Open database.");
        // getWritableDatabase creates the schema on first use, or runs the destructive upgrade if
        // the stored version is lower, so the first open after a version change may wipe the
        // cached stations.
        mDatabase = mDbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper's database, so the handle set by open must not be used again until open is
     * called once more.
     */
    public void close() {
        Log.d(TAG, "Close database.");
        mDbHelper.close();
    }

    public void createRecord(Station station) {
        // Calls station.toString(), so a null station throws here before anything is inserted.
        Log.d(TAG, "Create record " + station.toString());
        ContentValues values = new ContentValues();

        // The station's own id becomes the row id; inserting the same id twice makes insert return
        // -1, and the second row is dropped.
        values.put(Station.COLUMN_ID, station.id);
        values.put(Station.COLUMN_TITLE, station.title);
        values.put(Station.COLUMN_ADDRESS, station.address);
        values.put(Station.COLUMN_PHONE, station.phone);
        values.put(Station.COLUMN_BREAK_TIME, station.break_time);
        values.put(Station.COLUMN_LAT, station.lat);
        values.put(Station.COLUMN_LON, station.lon);

        // A null station.price throws here; each of the six price values is needed because those
        // columns are NOT NULL in the schema.
        values.put(Station.COLUMN_PRICE_80, station.price.price_80);
        values.put(Station.COLUMN_PRICE_92, station.price.price_92);
        values.put(Station.COLUMN_PRICE_95, station.price.price_95);
        values.put(Station.COLUMN_PRICE_98, station.price.price_98);
        values.put(Station.COLUMN_PRICE_GAS, station.price.price_gas);
        values.put(Station.COLUMN_PRICE_DIESEL, station.price.price_diesel);

        // Booleans are stored as 1 or 0 in the integer has_ columns; for example, has_247 set to
        // true is stored as 1. The byte cast makes the whole conditional a byte, so the Byte
        // overload of ContentValues.put is used.
        values.put(Station.COLUMN_HAS_247, station.has_247 ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_80, station.has_80 ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_92, station.has_92 ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_95, station.has_95 ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_98, station.has_98 ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_GAS, station.has_gas ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_DIESEL, station.has_diesel ? (byte)1 : 0);

        // Amenity flags use the same 0/1 encoding; the has_cofe field feeds the COLUMN_HAS_COFFEE
        // column.
        values.put(Station.COLUMN_HAS_ATM, station.has_atm ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_CARWASH, station.has_carwash ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_COFFEE, station.has_cofe ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_GLASSCLEANING, station.has_glasscleaning ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_POS, station.has_pos ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_SHOP, station.has_shop ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_SELFSERVICE, station.has_selfservice ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_TECHSTATION, station.has_techstation ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_TERMINAL, station.has_terminal ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_TOILET, station.has_toilet ? (byte)1 : 0);
        values.put(Station.COLUMN_HAS_WHEELPUMP, station.has_wheelpump ? (byte)1 : 0);

        // insert returns -1 instead of throwing when the row is rejected, so a failed insert goes
        // unnoticed by the caller.
        mDatabase.insert(Station.TABLE_NAME, null, values);
    }

    public void deleteAllRecords() {
        Log.d(TAG, "Delete all records.");
        // A null where clause removes every station row.
        mDatabase.delete(Station.TABLE_NAME, null, null);
    }

    public List<Station> getAllRecords() {
        List<Station> stationList = new ArrayList<Station>();
        // With no selection and no sort order, rows come back in whatever order SQLite returns
        // them.
        Cursor cursor = mDatabase.query(Station.TABLE_NAME, allColumns, null, null, null, null, null);
        // On an empty table the cursor is already past the last row, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Station station = cursorToObject(cursor);
            stationList.add(station);
            cursor.moveToNext();
        }
        cursor.close();
        return stationList;
    }

    /**
     * Reads the cursor's current row without moving it; getAllRecords advances the cursor itself.
     */
    private Station cursorToObject(Cursor cursor) {
        Station station = new Station();
        station.id = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_ID));
        station.title = cursor.getString(cursor.getColumnIndex(Station.COLUMN_TITLE));
        station.address = cursor.getString(cursor.getColumnIndex(Station.COLUMN_ADDRESS));
        station.phone = cursor.getString(cursor.getColumnIndex(Station.COLUMN_PHONE));
        station.break_time = cursor.getString(cursor.getColumnIndex(Station.COLUMN_BREAK_TIME));
        station.lat = cursor.getDouble(cursor.getColumnIndex(Station.COLUMN_LAT));
        station.lon = cursor.getDouble(cursor.getColumnIndex(Station.COLUMN_LON));
        // Any nonzero stored value reads as true, so the 1 written by createRecord comes back as
        // true and the 0 comes back as false.
        station.has_247 = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_247)) != 0;
        station.has_80 = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_80)) != 0;
        station.has_92 = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_92)) != 0;
        station.has_95 = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_95)) != 0;
        station.has_98 = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_98)) != 0;
        station.has_gas = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_GAS)) != 0;
        station.has_diesel = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_DIESEL)) != 0;
        station.has_atm = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_ATM)) != 0;
        station.has_carwash = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_CARWASH)) != 0;
        station.has_cofe = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_COFFEE)) != 0;
        station.has_glasscleaning = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_GLASSCLEANING)) != 0;
        station.has_pos = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_POS)) != 0;
        station.has_shop = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_SHOP)) != 0;
        station.has_selfservice = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_SELFSERVICE)) != 0;
        station.has_techstation = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_TECHSTATION)) != 0;
        station.has_terminal = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_TERMINAL)) != 0;
        station.has_toilet = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_TOILET)) != 0;
        station.has_wheelpump = cursor.getInt(cursor.getColumnIndex(Station.COLUMN_HAS_WHEELPUMP)) != 0;

        // Prices are rebuilt into a fresh FuelPrice and attached last, mirroring how createRecord
        // read them from station.price.
        FuelPrice fuelPrice = new FuelPrice();
        fuelPrice.price_80 = cursor.getFloat(cursor.getColumnIndex(Station.COLUMN_PRICE_80));
        fuelPrice.price_92 = cursor.getFloat(cursor.getColumnIndex(Station.COLUMN_PRICE_92));
        fuelPrice.price_95 = cursor.getFloat(cursor.getColumnIndex(Station.COLUMN_PRICE_95));
        fuelPrice.price_98 = cursor.getFloat(cursor.getColumnIndex(Station.COLUMN_PRICE_98));
        fuelPrice.price_gas = cursor.getFloat(cursor.getColumnIndex(Station.COLUMN_PRICE_GAS));
        fuelPrice.price_diesel = cursor.getFloat(cursor.getColumnIndex(Station.COLUMN_PRICE_DIESEL));
        station.price = fuelPrice;
        return station;
    }
}
