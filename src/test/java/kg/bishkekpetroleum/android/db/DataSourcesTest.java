/*
 * Checks that local storage and parcelling keep data intact. roundTrips builds, for each public
 * has_* field of Station, a station with only that flag set plus fixed text, coordinates and
 * prices. It passes the station through a Trip and compares the result field by field. The station
 * test runs it once through StationDataSource and once through a Parcel. The last test checks news
 * ordering, grouping by createRecord's second argument, and special lookup by id.
 */
package kg.bishkekpetroleum.android.db;

import android.database.Cursor;
import android.os.Parcel;

import org.junit.Test;

import java.lang.reflect.Field;

import kg.bishkekpetroleum.android.TestSupport;
import kg.bishkekpetroleum.android.data.FuelPrice;
import kg.bishkekpetroleum.android.data.News;
import kg.bishkekpetroleum.android.data.Special;
import kg.bishkekpetroleum.android.data.Station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DataSourcesTest extends TestSupport {

    /**
     * Lets the same checks run over either round trip. It may throw because the table path uses
     * reflection and database calls.
     */
    interface Trip { Station apply(Station s) throws Exception; }

    /** For each has_* flag, a station with only that flag set keeps it, the other flags and the prices. */
    private static void roundTrips(Trip trip) throws Exception {
        int id = 0;
        for (Field flag : Station.class.getFields()) {
            if (!flag.getName().startsWith("has_")) continue;
            Station s = new Station();
            // Ids count up from 1 and the latitude grows with the id, so no two passes build the
            // same station.
            s.id = ++id;
            s.title = "t" + id;
            s.address = "a";
            s.phone = "p";
            s.break_time = "b";
            s.lat = 42.5 + id;
            s.lon = 74.5;
            s.price = new FuelPrice();
            s.price.price_80 = 80.5f; s.price.price_92 = 92.5f; s.price.price_95 = 95.5f;
            s.price.price_98 = 98.5f; s.price.price_gas = 25.5f; s.price.price_diesel = 54.5f;
            flag.setBoolean(s, true);
            Station back = trip.apply(s);
            // Joins toString with phone, break time and coordinates into one string, so a mismatch
            // in any of them fails with all of them shown.
            assertEquals(s + s.phone + s.break_time + s.lat + s.lon, back + back.phone + back.break_time + back.lat + back.lon);
            for (Field f : Station.class.getFields())
                if (f.getName().startsWith("has_")) assertEquals(f.getName(), f.equals(flag), f.getBoolean(back));
            for (Field f : FuelPrice.class.getFields())
                if (f.getName().startsWith("price")) assertEquals(f.getName(), f.getFloat(s.price), f.getFloat(back.price), 0);
        }
    }

    @Test
    public void stationRoundTripsThroughTableAndParcel() throws Exception {
        StationDataSource db = new StationDataSource(app);
        db.open();
        roundTrips(s -> {
            // Empties the table first, so the single row read back belongs to this pass's station.
            db.deleteAllRecords();
            db.createRecord(s);
            // Reads the raw row through a separate helper to check that each flag is stored as 1
            // or 0. The has_cofe field is stored in the has_coffee column.
            Cursor c = new MySQLiteHelper(app).getReadableDatabase().rawQuery("select * from STATION", null);
            c.moveToFirst();
            for (Field f : Station.class.getFields()) if (f.getName().startsWith("has_"))
                assertEquals(f.getName(), f.getBoolean(s) ? 1 : 0, c.getInt(c.getColumnIndexOrThrow(
                        f.getName().equals("has_cofe") ? "has_coffee" : f.getName())));
            return db.getAllRecords().get(0);
        });
        roundTrips(s -> {
            Parcel p = Parcel.obtain();
            s.writeToParcel(p, 0);
            // Writing leaves the parcel's position at its end, so it is rewound before reading.
            p.setDataPosition(0);
            return Station.CREATOR.createFromParcel(p);
        });
    }

    @Test
    public void newsNewestFirstAndSpecialsById() {
        NewsDataSource news = new NewsDataSource(app);
        news.open();
        // Inserted out of order (200, 300, 100), so the descending output proves sorting by
        // timestamp rather than insertion order.
        for (int t : new int[] { 200, 300, 100 }) {
            News n = new News();
            n.id = t;
            n.timestamp = t;
            n.title = n.content = "n";
            news.createRecord(n, 0);
        }
        News other = new News();
        other.id = other.timestamp = 400;
        other.title = other.content = "n";
        // Stored under 1 instead of 0, this newest item must not appear in the list read for 0.
        news.createRecord(other, 1);
        StringBuilder order = new StringBuilder();
        news.getAllRecords(0).forEach(n -> order.append(n.timestamp).append(' '));
        assertEquals("300 200 100 ", order.toString());

        SpecialDataSource specials = new SpecialDataSource(app);
        specials.open();
        Special s = new Special();
        s.id = 7;
        s.timestamp = 1;
        s.title = s.content = "Скидка";
        specials.createRecord(s);
        assertEquals("Скидка", specials.getRecordById("7").title);
        // An id with no row gives null.
        assertNull(specials.getRecordById("8"));
    }
}
