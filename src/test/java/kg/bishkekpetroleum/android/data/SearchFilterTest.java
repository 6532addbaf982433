/*
 * Exercises SearchFilter: the inclusive distance bound, required fuels and services, rejection of
 * unknown codes, and the applied flag with its saved preferences. Each test takes the singleton
 * from getInstance(app). TestSupport clears it before every test, so a new instance is built for
 * that test's Application. CODES holds fuel codes below 200 and service codes from 200 up, and the
 * tests split them on that bound.
 */
package kg.bishkekpetroleum.android.data;

import android.location.Location;

import org.junit.Test;

import java.util.List;

import kg.bishkekpetroleum.android.TestSupport;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class SearchFilterTest extends TestSupport {

    /** The singleton outlives each test's Application and would keep its stale prefs. */
    private static final int[] CODES = { 98, 95, 92, 80, 100, 110, 200, 201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211 };

    @Test
    public void distanceBoundIsInclusiveAndAnyKeepsAll() {
        Location here = new Location("gps");
        Station edge = new Station(), beyond = new Station();
        // Bisects the latitude between 0 and 0.02 for a point at distance exactly 1 from a default
        // Location. After 100 halvings, hi is the smallest latitude tried whose distance is not
        // below 1. The assert confirms it lies on the bound, and beyond sits 1% further out.
        double lo = 0, hi = 0.02;
        for (int i = 0; i < 100; i++) {
            edge.lat = (lo + hi) / 2;
            if (edge.distanceTo(here) < 1f) lo = edge.lat; else hi = edge.lat;
        }
        edge.lat = hi;
        beyond.lat = hi * 1.01;
        assertEquals(1f, edge.distanceTo(here), 0f);
        List<Station> all = asList(edge, beyond);
        SearchFilter f = SearchFilter.getInstance(app);
        // With no criterion set, filter returns the very list passed in, not a copy.
        assertSame(all, f.filter(all, here));
        f.setDistance(SearchFilter.DISTANCE_1KM);
        // The 1 km bound keeps edge at distance exactly 1, so the bound is inclusive, and it drops
        // beyond.
        assertEquals(asList(edge), f.filter(all, here));
    }

    @Test
    public void everyTickedFuelAndServiceIsRequired() {
        Station full = new Station(), noDiesel = new Station(), noWheelPump = new Station();
        for (Station s : asList(full, noDiesel, noWheelPump)) {
            // Every fuel and service flag is set on all three stations, then one flag is cleared
            // on two of them. Each station therefore fails at most one requirement.
            s.has_80 = s.has_92 = s.has_95 = s.has_98 = s.has_gas = s.has_diesel = true;
            s.has_247 = s.has_shop = s.has_atm = s.has_pos = s.has_toilet = s.has_cofe = s.has_carwash
                    = s.has_techstation = s.has_wheelpump = s.has_glasscleaning = s.has_selfservice = s.has_terminal = true;
        }
        noDiesel.has_diesel = false;
        noWheelPump.has_wheelpump = false;
        List<Station> all = asList(full, noDiesel, noWheelPump);
        SearchFilter f = SearchFilter.getInstance(app);
        for (int code : CODES) {
            if (code < 200) f.setFuelEnabled(code, true);
        }
        // All fuels are required but no services yet, so only noDiesel is dropped. A null location
        // adds no distance check, and input order is kept.
        assertEquals(asList(full, noWheelPump), f.filter(all, null));
        // Clears the fuel requirements so the second pass tests services alone.
        f.reset();
        for (int code : CODES) {
            if (code >= 200) f.setServiceEnabled(code, true);
        }
        assertEquals(asList(full, noDiesel), f.filter(all, null));
    }

    @Test
    public void unknownCodesThrowAndChangeNothing() {
        SearchFilter f = SearchFilter.getInstance(app);
        // 96 is not in CODES, 200 is a service code asked as a fuel, 212 lies past the last
        // service code, and 98 is a fuel code asked as a service.
        assertThrows(IllegalArgumentException.class, () -> f.setFuelEnabled(96, true));
        assertThrows(IllegalArgumentException.class, () -> f.getFuelEnabled(200));
        assertThrows(IllegalArgumentException.class, () -> f.setServiceEnabled(212, true));
        assertThrows(IllegalArgumentException.class, () -> f.getServiceEnabled(98));
        // Still not applied, so none of the rejected calls left a criterion behind.
        assertFalse(f.isApplied());
    }

    @Test
    public void anyCriterionMakesItAppliedAndResetClearsAndSaves() {
        SearchFilter f = SearchFilter.getInstance(app);
        assertFalse(f.isApplied());
        f.setDistance(SearchFilter.DISTANCE_10KM);
        assertTrue(f.isApplied());
        f.reset();
        for (int code : CODES) {
            // Each code is tried alone. Enabling it marks the filter applied, apply() saves it,
            // and reset() must clear both the flag and the applied state.
            if (code < 200) f.setFuelEnabled(code, true); else f.setServiceEnabled(code, true);
            assertTrue(f.isApplied());
            f.apply();
            f.reset();
            assertFalse(f.isApplied());
            assertFalse(code < 200 ? f.getFuelEnabled(code) : f.getServiceEnabled(code));
        }
        // Read back with defaults 0 and true, these values show that the last reset wrote its
        // cleared state: distance -1 and the terminal service off.
        assertEquals(-1, app.getSharedPreferences("SearchFilter-v1", 0).getInt("PREFS_DISTANCE", 0));
        assertFalse(app.getSharedPreferences("SearchFilter-v1", 0).getBoolean("PREFS_SERVICE_TERMINAL", true));
    }
}
