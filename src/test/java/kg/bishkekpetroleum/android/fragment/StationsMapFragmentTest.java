/*
 * Drives the stations map: markers for the stored stations, the info card a marker tap opens,
 * route drawing through the ApiServer's directions url, and the search result. open() starts
 * MainActivity, selects drawer item 3, and keeps the fragment's view and its GoogleMap in fields
 * for the helpers. The tests differ in whether a location fix exists and whether the server
 * answers.
 */
package kg.bishkekpetroleum.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import apistub.ApiServer;

import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.TestSupport;
import kg.bishkekpetroleum.android.data.SearchFilter;
import kg.bishkekpetroleum.android.data.Station;
import kg.bishkekpetroleum.android.ui.SearchActivity;
import kg.bishkekpetroleum.android.ui.StationActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StationsMapFragmentTest extends TestSupport {

    private MainActivity activity;
    private View view;
    private GoogleMap map;

    private void open() {
        activity = start(MainActivity.class, null);
        activity.getMenuDrawer().selectItem(3);
        waitFor(() -> true);
        view = activity.getFragmentManager().findFragmentById(R.id.container).getView();
        map = ((MapView) view.findViewById(R.id.mapview)).getMap();
    }

    private Marker tap(double lat) {
        // Compares latitudes exactly because markers sit at the stored coordinates. get() fails
        // the test if no marker matches.
        Marker marker = map.getMarkers().stream().filter(m -> m.getPosition().latitude == lat).findFirst().get();
        map.performMarkerClick(marker);
        return marker;
    }

    private static void assertNear(double lat, double lon, LatLng point) {
        // A tolerance of 1e-5 degrees lets route end points differ slightly from the exact
        // coordinates.
        assertEquals(lat, point.latitude, 1e-5);
        assertEquals(lon, point.longitude, 1e-5);
    }

    @Test
    public void markerCardDetailsRouteAndSearch() {
        sync();
        Location fix = setDeviceLocation(42.8746, 74.5698);
        open();
        // There is one marker per stored station, and the card stays hidden until a marker is
        // tapped.
        assertEquals(4, map.getMarkers().size());
        View card = view.findViewById(R.id.station_info);
        assertEquals(View.GONE, card.getVisibility());

        tap(42.8765);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("АЗС №2 проспект Чуй", text(R.id.title));
        assertEquals("г. Бишкек, пр. Чуй, 265", text(R.id.address));
        assertEquals("Расстояние до АЗС: 3.5 км", text(R.id.distance));

        view.findViewById(R.id.details).performClick();
        Intent details = nextStarted(activity);
        assertEquals(StationActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, ((Station) details.getParcelableExtra(StationActivity.EXTRA_STATION)).id);

        view.findViewById(R.id.draw_route).performClick();
        // The route is fetched in the background, so the test waits for its polyline.
        waitFor(() -> map.getPolylines().size() == 1);
        List<LatLng> points = map.getPolylines().get(0).getPoints();
        assertNear(fix.getLatitude(), fix.getLongitude(), points.get(0));
        // The route runs from the device fix to the tapped station.
        assertNear(42.8765, 74.612, points.get(points.size() - 1));

        // A second route replaces the first one.
        tap(42.844);
        view.findViewById(R.id.draw_route).performClick();
        // Waits until the only polyline passes the second station, so the first route was removed
        // rather than kept beside it.
        waitFor(() -> map.getPolylines().size() == 1
                && map.getPolylines().get(0).getPoints().contains(new LatLng(42.844, 74.5985)));

        // A tap on empty map hides the card.
        map.performMapClick(new LatLng(42.9, 74.6));
        assertEquals(View.GONE, card.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_search);
        Intent search = nextStarted(activity);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Changes the filter as the search screen would before returning.
        SearchFilter.getInstance(app).setDistance(SearchFilter.DISTANCE_1KM);
        // A cancelled result leaves all four markers in place.
        shadowOf(activity).receiveResult(search, Activity.RESULT_CANCELED, null);
        assertEquals(4, map.getMarkers().size());
        // An OK result reloads the markers through the filter, leaving only the station within 1
        // km of the fix.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent());
        assertEquals(1, map.getMarkers().size());
        assertEquals(42.8748, map.getMarkers().get(0).getPosition().latitude, 0);
    }

    @Test
    public void withoutFixWarnsAndRouteFails() {
        sync();
        open();
        // With no location fix, opening the map shows this toast.
        assertEquals(activity.getString(R.string.error_no_location), lastToast());
        tap(42.844);
        view.findViewById(R.id.draw_route).performClick();
        // Without a fix the route request ends in the error toast and draws no polyline.
        waitFor(() -> activity.getString(R.string.error_message).equals(lastToast()));
        assertTrue(map.getPolylines().isEmpty());

        // Leaving the map before the answer arrives drops the answer.
        view.findViewById(R.id.draw_route).performClick();
        // Switches to home and runs the pending transaction, so the map fragment is gone before
        // the route answer arrives.
        activity.getMenuDrawer().selectItem(1);
        activity.getFragmentManager().executePendingTransactions();
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order. Once this task has run,
        // any AsyncTask queued earlier on it has finished. The final waitFor idles the looper so
        // their results reach the departed fragment, and the test passes if nothing throws.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        waitFor(() -> true);
    }

    @Test
    public void unreachableDirectionsShowError() {
        sync();
        setDeviceLocation(42.8746, 74.5698);
        open();
        tap(42.844);
        // Stops the shared server so the directions request cannot connect.
        ApiServer stopped = server;
        stopped.stop();
        try {
            view.findViewById(R.id.draw_route).performClick();
            waitFor(() -> activity.getString(R.string.error_message).equals(lastToast()));
            assertTrue(map.getPolylines().isEmpty());
        } finally {
            // Restarts on the same port, and startServer sets the url properties again, so tests
            // run after this one still reach a server.
            server = startServer(stopped.port());
        }
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
