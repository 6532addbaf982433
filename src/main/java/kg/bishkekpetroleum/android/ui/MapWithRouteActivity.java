/*
 * Shows one station on a map and draws the route to it. onCreate takes the station and origin from
 * the intent extras, centers the map on the station and adds its marker. It then starts
 * DirectionsTask, which asks the directions service off the main thread for a route from the
 * origin to the station. A usable reply has its encoded points decoded and drawn as one polyline;
 * otherwise a toast reports the error.
 */
package kg.bishkekpetroleum.android.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.Settings;
import kg.bishkekpetroleum.android.data.ApiService;
import kg.bishkekpetroleum.android.data.Directions;
import kg.bishkekpetroleum.android.data.Route;
import kg.bishkekpetroleum.android.data.Station;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Shows the station passed under EXTRA_STATION and the route to it from the position passed under
 * EXTRA_LAN (latitude) and EXTRA_LON, as StationActivity sends them.
 */
public class MapWithRouteActivity extends Activity {

    public static final String EXTRA_STATION = "EXTRA_STATION";
    public static final String EXTRA_LAN = "EXTRA_LAN";
    public static final String EXTRA_LON = "EXTRA_LON";

    private GoogleMap mMap;
    private Station mStation;
    private LatLng mOrigin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_with_route);

        Bundle extras = getIntent().getExtras();
        // Both extras are needed: the station must be a parcelable Station, and a missing origin
        // coordinate reads as 0.
        mStation = extras.getParcelable(EXTRA_STATION);
        mOrigin = new LatLng(extras.getDouble(EXTRA_LAN), extras.getDouble(EXTRA_LON));

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(mStation.title);

        LatLng station = new LatLng(mStation.lat, mStation.lon);
        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        mMap.setMyLocationEnabled(true);
        // The camera centers on the station at zoom 12.5, not on the origin, so a long route can
        // extend past the screen.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(station, 12.5f));
        mMap.addMarker(new MarkerOptions().position(station).title(mStation.title)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_active)));

        new DirectionsTask().execute();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Up closes this screen and returns to the caller.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Fetches the route off the main thread; a failed or not OK reply gives null.
     */
    private class DirectionsTask extends AsyncTask<Void, Void, Directions> {
        @Override
        protected Directions doInBackground(Void... params) {
            // A separate adapter is built for the directions endpoint instead of the app's own API
            // adapter.
            ApiService service = new RestAdapter.Builder()
                    .setEndpoint(Settings.URL_GOOGLE_DIRECTIONS_API)
                    .build()
                    .create(ApiService.class);
            try {
                // Each point is sent as latitude,longitude text; 42.87 and 74.59 become
                // "42.87,74.59".
                Directions directions = service.getDirections(
                        String.format("%s,%s", mOrigin.latitude, mOrigin.longitude),
                        String.format("%s,%s", mStation.lat, mStation.lon), true);
                // A reply that is missing or not OK is handled like a failure.
                return directions != null && directions.isOk() ? directions : null;
            } catch (RetrofitError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Directions directions) {
            if (directions == null) {
                Toast.makeText(MapWithRouteActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
                return;
            }
            // The route is drawn in the accent color, 5 pixels wide.
            PolylineOptions route = new PolylineOptions()
                    .color(getResources().getColor(R.color.main_accent)).width(5);
            // Points of every route go into a single polyline in order, so several routes would be
            // joined end to start.
            for (Route item : directions.getRoutes()) {
                for (LatLng point : PolyUtil.decode(item.overview_polyline.points)) {
                    route.add(point);
                }
            }
            mMap.addPolyline(route);
        }
    }
}
