/*
 * Shows a station from the synced data in StationActivity, then checks its texts, prices and
 * service icons, and the intents its buttons and menu start. The first test sets a device
 * location, so the distance and the route button are available. The second sets none and expects a
 * 0.0 km distance and hidden route and special buttons, even after recreate. The third passes no
 * station and expects error_no_station, with the comment menu starting nothing.
 */
package kg.bishkekpetroleum.android.ui;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.TestSupport;
import kg.bishkekpetroleum.android.data.Station;
import kg.bishkekpetroleum.android.db.StationDataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StationActivityTest extends TestSupport {

    /**
     * Runs sync() first so the local station table is filled, then picks the station by id; get()
     * throws NoSuchElementException when no station has that id.
     */
    private Station station(int id) {
        sync();
        StationDataSource source = new StationDataSource(app);
        source.open();
        return source.getAllRecords().stream().filter(s -> s.id == id).findFirst().get();
    }

    private static Intent intent(Station station) {
        return new Intent().putExtra(StationActivity.EXTRA_STATION, station);
    }

    private static String text(StationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStationAndOpensCallRouteSpecialAndComments() {
        Station station = station(2);
        // These edits change only the Station passed in the intent, not the stored record; a zero
        // price must still show as 0.00.
        station.price.price_92 = 0;
        station.price.price_98 = 60;
        Location fix = setDeviceLocation(42.8746, 74.5698);
        StationActivity a = start(StationActivity.class, intent(station));
        // Waits for the route button to appear; the second test shows it stays hidden when no
        // location is set.
        waitFor(() -> a.findViewById(R.id.draw_route).getVisibility() == View.VISIBLE);

        assertEquals("АЗС №2 проспект Чуй", a.getActionBar().getTitle());
        assertEquals("г. Бишкек, пр. Чуй, 265", text(a, R.id.location));
        assertEquals("12:30 - 13:00", text(a, R.id.break_time));
        // The expected 3.5 km is the distance from the location set above to station 2, shown with
        // one decimal.
        assertEquals("Расстояние до АЗС: 3.5 км", text(a, R.id.distance));
        assertEquals("46.90", text(a, R.id.price_80));
        assertEquals("0.00", text(a, R.id.price_92));
        assertEquals("--.--", text(a, R.id.price_98));
        assertEquals("--.--", text(a, R.id.price_gas));
        assertEquals("54.80", text(a, R.id.price_diesel));

        // The order of these flags must match the order of the children in services_container,
        // since icon i is checked against flag i.
        boolean[] has = { station.has_247, station.has_shop, station.has_atm, station.has_pos,
                station.has_toilet, station.has_cofe, station.has_carwash, station.has_techstation,
                station.has_wheelpump, station.has_glasscleaning, station.has_selfservice, station.has_terminal };
        ViewGroup services = (ViewGroup) a.findViewById(R.id.services_container);
        for (int i = 0; i < has.length; i++) {
            ImageView icon = (ImageView) services.getChildAt(i);
            // substring(8) drops the first eight characters of the icon's id name, leaving the
            // service name that the expected drawable name is built from.
            String name = a.getResources().getResourceEntryName(icon.getId()).substring(8);
            // getCreatedFromResId gives the resource the drawable was loaded from, so the check
            // compares resource names rather than images.
            int drawable = shadowOf(icon.getDrawable()).getCreatedFromResId();
            assertEquals("ic_station_" + name + (has[i] ? "_active" : "_inactive"),
                    a.getResources().getResourceEntryName(drawable));
        }

        a.findViewById(R.id.make_call).performClick();
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The phone number is expected exactly as stored, spaces included, after tel:.
        assertEquals("tel:+996 312 65 32 07", call.getDataString());

        a.findViewById(R.id.draw_route).performClick();
        Intent route = nextStarted(a);
        assertEquals(MapWithRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(2, ((Station) route.getParcelableExtra(MapWithRouteActivity.EXTRA_STATION)).id);
        // A delta of 0 requires the route intent to carry the location's coordinates exactly.
        assertEquals(fix.getLatitude(), route.getDoubleExtra(MapWithRouteActivity.EXTRA_LAN, 0), 0);
        assertEquals(fix.getLongitude(), route.getDoubleExtra(MapWithRouteActivity.EXTRA_LON, 0), 0);

        a.findViewById(R.id.open_special).performClick();
        assertEquals(SpecialActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        shadowOf(a).clickMenuItem(R.id.action_comment);
        Intent comments = nextStarted(a);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The station id travels as an int extra; the default of -1 would mean it was missing.
        assertEquals(2, comments.getIntExtra(CommentsActivity.EXTRA_STATION_ID, -1));
    }

    @Test
    public void withoutFixOrSpecialsHidesThemAndKeepsStationOnRecreate() {
        // recreate() rebuilds the activity after setup, and get() then returns the new instance,
        // so the checks below run on the rebuilt screen.
        StationActivity a = Robolectric.buildActivity(StationActivity.class, intent(station(4)))
                .setup().recreate().get();
        waitFor(() -> true);
        assertEquals("АЗС №4 Лебединовка", a.getActionBar().getTitle());
        // No location was set in this test, so the distance reads 0.0 km.
        assertEquals("Расстояние до АЗС: 0.0 км", text(a, R.id.distance));
        assertEquals(View.GONE, a.findViewById(R.id.draw_route).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.open_special).getVisibility());
    }

    @Test
    public void withoutStationShowsError() {
        StationActivity a = start(StationActivity.class, new Intent());
        waitFor(() -> true);
        // Without a station, the content view holds the error as its first child, which is read as
        // a TextView.
        TextView error = (TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(a.getString(R.string.error_no_station), error.getText().toString());
        // The menu click must start nothing when there is no station.
        shadowOf(a).clickMenuItem(R.id.action_comment);
        assertNull(nextStarted(a));
    }
}
