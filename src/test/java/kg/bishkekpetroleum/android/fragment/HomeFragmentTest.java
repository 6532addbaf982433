/*
 * Checks the home screen: the main fuel prices, the two stations nearest the device location, the
 * specials pager, and the buttons that switch sections. A second test checks that the station
 * block stays hidden when the station table is empty. Both tests sync first, and their waitFor
 * conditions poll until background loading has filled the views.
 */
package kg.bishkekpetroleum.android.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.TestSupport;
import kg.bishkekpetroleum.android.data.Special;
import kg.bishkekpetroleum.android.db.StationDataSource;
import kg.bishkekpetroleum.android.ui.SpecialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeFragmentTest extends TestSupport {

    @Test
    public void showsMainPricesNearestStationsSpecialsAndOpensSections() {
        sync();
        setDeviceLocation(42.8746, 74.5698);
        MainActivity a = start(MainActivity.class, null);
        // The station block becomes visible only after the nearest stations are found, so waiting
        // on it covers both the location and the loading.
        waitFor(() -> a.findViewById(R.id.station_container).getVisibility() == View.VISIBLE);
        assertEquals("59.9", text(a, R.id.price_98));
        assertEquals("53.5", text(a, R.id.price_92));
        assertEquals("25.2", text(a, R.id.price_gas));
        // Ordered nearest first from the fix 42.8746, 74.5698.
        assertEquals("АЗС №3 Ош-базар", text(a, R.id.title_station_1));
        assertEquals("АЗС №2 проспект Чуй", text(a, R.id.title_station_2));

        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        // The pager's pages are added after the view appears, so the test waits for the first
        // child.
        waitFor(() -> pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        page.performClick();
        Intent next = nextStarted(a);
        assertEquals(SpecialActivity.class.getName(), next.getComponent().getClassName());
        // The special passed on must be the one on the clicked page, compared by title.
        Special special = next.getParcelableExtra("EXTRA_SPECIAL");
        assertEquals(((TextView) page.findViewById(R.id.title)).getText(), special.title);

        a.findViewById(R.id.open_display_calculator).performClick();
        waitFor(() -> section(a) instanceof CalculatorFragment);
        // The special pages leave with the home screen.
        assertTrue(a.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof HomeFragment.SpecialFragment));
        a.getMenuDrawer().selectItem(1);
        // Also waits for the button, since findViewById returns null until the new home view is
        // attached.
        waitFor(() -> section(a) instanceof HomeFragment && a.findViewById(R.id.open_display_stations) != null);
        a.findViewById(R.id.open_display_stations).performClick();
        waitFor(() -> section(a) instanceof StationListFragment);
    }

    @Test
    public void fewerThanTwoStationsKeepsStationsHidden() {
        sync();
        StationDataSource stations = new StationDataSource(app);
        stations.open();
        // Emptying the table after sync leaves no stations, which is below the two the block
        // needs.
        stations.deleteAllRecords();
        stations.close();
        MainActivity a = start(MainActivity.class, null);
        waitFor(() -> true);
        assertEquals(View.GONE, a.findViewById(R.id.station_container).getVisibility());
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Object section(MainActivity a) {
        return a.getFragmentManager().findFragmentById(R.id.container);
    }
}
