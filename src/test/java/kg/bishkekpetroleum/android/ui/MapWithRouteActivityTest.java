/*
 * Opens MapWithRouteActivity with a station and a starting point, then reads back the markers and
 * lines it put on the map. A marker must stand at the station. Once the route request answers,
 * exactly one line must run from the starting point to the station. With the server stopped, the
 * screen must show error_message and draw no line.
 */
package kg.bishkekpetroleum.android.ui;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.List;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.TestSupport;
import kg.bishkekpetroleum.android.data.Station;

import static org.junit.Assert.*;

public class MapWithRouteActivityTest extends TestSupport {

    private static MapWithRouteActivity open() {
        Station station = new Station();
        station.title = "АЗС №3";
        station.lat = 42.8748;
        station.lon = 74.5685;
        // EXTRA_LAN carries the starting latitude and EXTRA_LON its longitude.
        return start(MapWithRouteActivity.class, new Intent()
                .putExtra(MapWithRouteActivity.EXTRA_STATION, station)
                .putExtra(MapWithRouteActivity.EXTRA_LAN, 42.84)
                .putExtra(MapWithRouteActivity.EXTRA_LON, 74.61));
    }

    private static GoogleMap map(MapWithRouteActivity a) {
        return ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void showsStationAndRouteFromOrigin() {
        MapWithRouteActivity a = open();
        GoogleMap map = map(a);
        Marker marker = map.getMarkers().get(0);
        assertEquals("АЗС №3", marker.getTitle());
        assertEquals(new LatLng(42.8748, 74.5685), marker.getPosition());
        // The marker is checked before any waiting, while the line is awaited, because the line
        // appears only after the route request.
        waitFor(() -> map.getPolylines().size() == 1);
        List<LatLng> points = map.getPolylines().get(0).getPoints();
        // Only the first and last points are checked, within 1e-5 degrees; the points in between
        // are not checked.
        assertEquals(42.84, points.get(0).latitude, 1e-5);
        assertEquals(74.61, points.get(0).longitude, 1e-5);
        assertEquals(42.8748, points.get(points.size() - 1).latitude, 1e-5);
        assertEquals(74.5685, points.get(points.size() - 1).longitude, 1e-5);
    }

    @Test
    public void serverDownShowsError() {
        int port = server.port();
        server.stop();
        try {
            MapWithRouteActivity a = open();
            waitFor(() -> a.getString(R.string.error_message).equals(lastToast()));
            assertTrue(map(a).getPolylines().isEmpty());
        } finally {
            // Restarted on the same port inside finally, so later tests find the server even when
            // an assertion here fails.
            server = startServer(port);
        }
    }
}
