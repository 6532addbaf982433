/*
 * Checks the main screen under Robolectric. One test walks the navigation drawer through each
 * section position. The other confirms that push registration reaches the server and that an
 * analytics screen hit is sent. Both call sync() first so the database and preferences hold data
 * before MainActivity starts, and the drawer test also sets a device location before starting.
 */
package kg.bishkekpetroleum.android;

import android.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Map;

import kg.bishkekpetroleum.android.data.DrawerItem;
import kg.bishkekpetroleum.android.fragment.AboutFragment;
import kg.bishkekpetroleum.android.fragment.CalculatorFragment;
import kg.bishkekpetroleum.android.fragment.HomeFragment;
import kg.bishkekpetroleum.android.fragment.NewsListFragment;
import kg.bishkekpetroleum.android.fragment.SpecialsListFragment;
import kg.bishkekpetroleum.android.fragment.StationListFragment;
import kg.bishkekpetroleum.android.fragment.StationsMapFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends TestSupport {

    /**
     * Indexed by drawer position. A null marks a position that is not a section, so the loop skips
     * it: 0 is the photo header and 5 the separator, as asserted below. Index 1 is HomeFragment,
     * the section shown on start.
     */
    private static final Class<?>[] SECTIONS = { null, HomeFragment.class, StationListFragment.class,
            StationsMapFragment.class, CalculatorFragment.class, null, AboutFragment.class,
            NewsListFragment.class, SpecialsListFragment.class };

    @Test
    public void drawerSwitchesSectionsAndMarksTheActiveOne() {
        sync();
        setDeviceLocation(42.8746, 74.5698);
        MainActivity activity = start(MainActivity.class, null);
        ListView drawer = (ListView) activity.findViewById(R.id.menu_drawer);
        String[] titles = activity.getResources().getStringArray(R.array.menu_titles);

        assertEquals(DrawerItem.TYPE_PHOTO, ((DrawerItem) drawer.getAdapter().getItem(0)).getType());
        assertEquals(DrawerItem.TYPE_SEPARATOR, ((DrawerItem) drawer.getAdapter().getItem(5)).getType());
        assertTrue(section(activity) instanceof HomeFragment);
        assertEquals(titles[1], activity.getActionBar().getTitle());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.getMenuDrawer().isOpen());
        // Clicks positions 1 to 4 and 6 to 8 in order, and checks each one right after its click.
        for (int position = 1; position < SECTIONS.length; position++) {
            if (SECTIONS[position] == null) continue;
            shadowOf(drawer).performItemClick(position);
            // An always-true condition makes waitFor idle the main looper once, so the fragment
            // transaction and the drawer closing run before the asserts.
            waitFor(() -> true);
            assertEquals(SECTIONS[position], section(activity).getClass());
            assertEquals(titles[position], activity.getActionBar().getTitle());
            assertFalse(activity.getMenuDrawer().isOpen());
            DrawerItem item = (DrawerItem) drawer.getAdapter().getItem(position);
            // A null convertView makes the adapter build a fresh row, so its left drawable
            // reflects the row's current state rather than a reused view.
            TextView row = (TextView) drawer.getAdapter().getView(position, null, drawer);
            assertEquals(item.getImageActive(), shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId());
            TextView home = (TextView) drawer.getAdapter().getView(1, null, drawer);
            // On the first pass the home row is itself the active one. Only once another section
            // is selected must it show its inactive home icon.
            if (position != 1) {
                assertEquals(R.drawable.ic_menu_home, shadowOf(home.getCompoundDrawables()[0]).getCreatedFromResId());
            }
        }
    }

    @Test
    public void registersForPushAndSendsScreens() {
        sync();
        MainActivity activity = start(MainActivity.class, null);
        // Registration sends the device to the server in the background, so the test idles until
        // at least one device has arrived. It takes the last one because the server outlives each
        // test.
        waitFor(() -> !server.devices().isEmpty());
        JsonObject device = server.devices().get(server.devices().size() - 1);
        assertTrue(device.get("registration_id").getAsString().startsWith("APA91"));

        Tracker tracker = ((BPApplication) activity.getApplication()).getTracker();
        // The latest sent hit must be the home screen view, with the fragment's class name as the
        // screen name.
        Map<String, String> hit = tracker.getSentHits().get(tracker.getSentHits().size() - 1);
        assertEquals(HomeFragment.class.getName(), hit.get("&cd"));
        assertEquals("UA-00000000-1", hit.get("&tid"));
    }

    private static Fragment section(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }
}
