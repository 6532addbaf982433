/*
 * Covers the station list and the search screen that edits its filter. The first test requires
 * fuel 98 before MainActivity starts, so the list opens filtered; it then resets the filter, opens
 * a station and opens search. The second test drives SearchActivity alone and reads what apply
 * wrote to the SearchFilter-v1 preferences.
 */
package kg.bishkekpetroleum.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;


import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.TestSupport;
import kg.bishkekpetroleum.android.data.SearchFilter;
import kg.bishkekpetroleum.android.data.Station;
import kg.bishkekpetroleum.android.ui.SearchActivity;
import kg.bishkekpetroleum.android.ui.StationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StationListFragmentTest extends TestSupport {

    /** The singleton outlives each test's Application and would keep its stale prefs. */
    @Test
    public void listsFilteredStationsByDistanceResetsOpensStationAndSearch() {
        sync();
        setDeviceLocation(42.8746, 74.5698);
        // Set on the instance TestSupport has just cleared, so the list reads it when it loads.
        SearchFilter.getInstance(app).setFuelEnabled(SearchFilter.FUEL_98, true);
        MainActivity a = start(MainActivity.class, null);
        a.getMenuDrawer().selectItem(2);
        // The list view and its adapter exist only after the section has loaded.
        waitFor(() -> a.findViewById(R.id.list_view) != null
                && ((ListView) a.findViewById(R.id.list_view)).getAdapter() != null);
        ListView rows = (ListView) a.findViewById(R.id.list_view);
        // ids joins station ids in row order. With 98 required only stations 3 and 1 remain,
        // nearest first.
        assertEquals("31", ids(rows));
        View notice = a.findViewById(R.id.filter_notification);
        assertEquals(View.VISIBLE, notice.getVisibility());

        a.findViewById(R.id.reset_filter).performClick();
        // After reset all four stations appear, still ordered by distance, and the notice hides.
        assertEquals("3214", ids(rows));
        assertEquals(View.GONE, notice.getVisibility());

        shadowOf(rows).performItemClick(0);
        Intent next = nextStarted(a);
        assertEquals(StationActivity.class.getName(), next.getComponent().getClassName());
        // The first row's station, id 3, is the one passed to StationActivity.
        assertEquals(3, ((Station) next.getParcelableExtra("EXTRA_STATION")).id);

        shadowOf(a).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void searchTogglesRowsAndApplySavesWithOk() {
        SearchActivity s = start(SearchActivity.class, null);
        // Clicks in order: distance 3 then 5, so 5 is kept. 95, diesel and wheel pump are each
        // clicked once, so they end on. 80 and the 24-hour row are each clicked twice, so they end
        // off.
        for (int id : new int[] { R.id.distance_3km, R.id.distance_5km, R.id.fuel_95, R.id.fuel_diesel,
                R.id.fuel_80, R.id.fuel_80, R.id.service_wheelpump, R.id.service_24, R.id.service_24 }) {
            s.findViewById(id).performClick();
        }
        // checkbox reads the row's second child, its ImageView, and returns the resource its
        // drawable came from.
        assertEquals(R.drawable.ic_checkbox_checked, checkbox(s, R.id.service_wheelpump));
        assertEquals(R.drawable.ic_checkbox_unchecked, checkbox(s, R.id.service_24));
        s.findViewById(R.id.apply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());

        SharedPreferences p = app.getSharedPreferences("SearchFilter-v1", 0);
        assertEquals(5, p.getInt("PREFS_DISTANCE", 0));
        assertTrue(p.getBoolean("PREFS_FUEL_95", false) && p.getBoolean("PREFS_FUEL_DIESEL", false));
        assertTrue(p.getBoolean("PREFS_SERVICE_WHEEL_PUMP", false));
        // Defaults of true mean these keys must have been written as false.
        assertFalse(p.getBoolean("PREFS_FUEL_80", true) || p.getBoolean("PREFS_SERVICE_24", true));
    }

    private static int checkbox(Activity a, int row) {
        ImageView box = (ImageView) ((ViewGroup) a.findViewById(row)).getChildAt(1);
        return shadowOf(box.getDrawable()).getCreatedFromResId();
    }

    private static String ids(ListView rows) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) b.append(((Station) rows.getAdapter().getItem(i)).id);
        return b.toString();
    }
}
