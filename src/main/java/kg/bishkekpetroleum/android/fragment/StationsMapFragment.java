/*
 * Shows fuel stations as markers on a Google Map inside the fragment, with the station list read
 * from a local data source and narrowed by the app's search filter. Tapping a marker highlights it
 * and fills a card, from which the user opens the station screen or asks for a driving route. The
 * route is fetched in the background from the directions endpoint through Retrofit and drawn as
 * one polyline. The listeners, the lifecycle callbacks and the route task share the
 * marker-to-station map, the selected marker and the last known location. onCreateView must build
 * the map and open the data source before any markers are loaded.
 */
package kg.bishkekpetroleum.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kg.bishkekpetroleum.android.BPApplication;
import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.Settings;
import kg.bishkekpetroleum.android.data.ApiService;
import kg.bishkekpetroleum.android.data.Directions;
import kg.bishkekpetroleum.android.data.Route;
import kg.bishkekpetroleum.android.data.SearchFilter;
import kg.bishkekpetroleum.android.data.Station;
import kg.bishkekpetroleum.android.db.StationDataSource;
import kg.bishkekpetroleum.android.ui.SearchActivity;
import kg.bishkekpetroleum.android.ui.StationActivity;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public final class StationsMapFragment extends Fragment implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

    private static final String TAG = "STATION_MAP";
	private GoogleMap mMap;
    private MapView mMapView;
    private View mRootView;
	private LocationClient mLocationClient;
	private Marker mSelectedMarker;
	private Location mCurrentLocation;
	/**
	 * Links each marker on the map to its station so that clicks, the details button and the route
	 * task can find the station. reloadMarkers replaces it with a new map each time.
	 */
	private Map<Marker, Station> mStationByMarker = new HashMap<Marker, Station>();
	private StationDataSource mDataSource;
    private View mStationCard;
    private TextView mStationTitle;
    private TextView mStationAddress;
    private TextView mStationDistance;
    /**
     * Holds the route currently drawn, so that only one route is on the map at a time.
     */
    private Polyline mLastRoute;

	/**
	 * Opens the station screen for the selected marker's station, passing the station as an intent
	 * extra.
	 */
	private View.OnClickListener mOnDetailsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(StationsMapFragment.this.getActivity(),
					StationActivity.class);
			intent.putExtra(StationActivity.EXTRA_STATION,
					mStationByMarker.get(mSelectedMarker));
			startActivity(intent);
		}
	};

	private GoogleMap.OnMapClickListener mOnMapClickListener = new GoogleMap.OnMapClickListener()
	{
		@Override
		public void onMapClick(LatLng latLng)
		{
			//unselect current selected marker
			if(mSelectedMarker !=null)
				mSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_normal));

			//make no marker select
			mSelectedMarker=null;

			//hide station info card
			mStationCard.setVisibility(View.GONE);
		}
	};

	/**
	 * Moves the selection to the tapped marker: it resets the old icon, hides the card, then sets
	 * the active icon. The card is shown again only when the marker belongs to a station.
	 */
	private GoogleMap.OnMarkerClickListener mOnMarkerClickListener = new GoogleMap.OnMarkerClickListener()
	{

		@Override
		public boolean onMarkerClick(Marker marker)
		{

			if(mSelectedMarker!=null) {
				mSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_normal));
				mStationCard.setVisibility(View.GONE);
			}

			Station station = mStationByMarker.get(marker);

			mSelectedMarker = marker;
			mSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_active));

			if(station!=null)
			{
				mStationCard.setVisibility(View.VISIBLE);
				mStationTitle.setText(station.title);
				mStationAddress.setText(station.address);
				// The distance is formatted against mCurrentLocation, which stays null until the
				// location client first reports a location.
				mStationDistance.setText(station.distanceToFormatted(mCurrentLocation));
			}

			// Returning false lets the map run its default marker handling after this listener has
			// run.
			return false;
		}
	};

	public static StationsMapFragment newInstance()
	{
		return new StationsMapFragment();
	}

	/**
	 * The framework re-creates fragments through a public no-argument constructor, so it is kept
	 * empty.
	 */
	public StationsMapFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View layout;

		BPApplication app = ((BPApplication)getActivity().getApplication());
		app.sendScreen(getClass().getName());

		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getActivity());
		// Without Google Play services the fallback layout is inflated. The map view, location
		// client and data source then stay null, which is why the lifecycle methods null-check
		// them.
		if (status != ConnectionResult.SUCCESS)
		{
			layout = inflater.inflate(R.layout.activity_no_google_play_service,
					container, false);
		} else
		{
			mRootView = inflater.inflate(R.layout.fragment_stations_map,
													container, false);
			// The search menu is enabled only when the map layout is in use.
			setHasOptionsMenu(true);
			mRootView.findViewById(R.id.details).setOnClickListener(mOnDetailsClickListener);
			
			mDataSource = new StationDataSource(getActivity());
			// The data source must be open before initializeMap, because initializeMap ends by
			// reading all stations through reloadMarkers.
			mDataSource.open();
			
			initializeMap(savedInstanceState);
			// The client is only created here. onStart connects it, and the location arrives later
			// in onConnected.
			mLocationClient = new LocationClient(getActivity(), this, this);

            mStationCard = mRootView.findViewById(R.id.station_info);
            mStationCard.setVisibility(View.GONE);
            mStationTitle = (TextView)mStationCard.findViewById(R.id.title);
            mStationAddress = (TextView)mStationCard.findViewById(R.id.address);
            mStationDistance = (TextView)mStationCard.findViewById(R.id.distance);


            // Each tap starts a new DirectionsTask for whatever marker is selected at that moment.
            View button = mStationCard.findViewById(R.id.draw_route);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DirectionsTask().execute();
                }
            });

			layout = mRootView;
		}

		return layout;
	}

    private void initializeMap(Bundle savedInstanceState)
    {
        mMapView = (MapView) mRootView.findViewById(R.id.mapview);
        // A MapView only works when the fragment forwards its lifecycle; onResume, onPause,
        // onDestroy and onLowMemory forward it below.
        mMapView.onCreate(savedInstanceState);

        // Gets to GoogleMap from the MapView and does initialization stuff
        mMap = mMapView.getMap();
        // The my-location layer is enabled while the built-in button that recenters on it is
        // hidden.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setMyLocationEnabled(true);

        // Needs to call MapsInitializer before doing any CameraUpdateFactory call
        MapsInitializer.initialize(getActivity());

        UiSettings settings = mMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setCompassEnabled(false);
        settings.setScrollGesturesEnabled(true);
        settings.setZoomGesturesEnabled(true);

        mMap.setMyLocationEnabled(true);
        mMap.setOnMarkerClickListener(mOnMarkerClickListener);
        mMap.setOnMapClickListener(mOnMapClickListener);

        reloadMarkers();
    }

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.station_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_search)
		{
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			// The search result comes back to onActivityResult, which reloads the markers when the
			// filter was applied.
			startActivityForResult(intent, SearchActivity.REQUEST_SEARCH);

		} else
		{
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The client is null when Play services were unavailable, so connect and disconnect are
		// skipped.
		if (mLocationClient != null) 
		{
	        mLocationClient.connect();
	    }
	}

	@Override
	public void onStop()
	{
        super.onStop();
        if (mLocationClient != null) 
		{
	        mLocationClient.disconnect();
	    }
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mMapView != null)mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mMapView != null)mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mMapView !=null)mMapView.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The data source is closed with the view because onCreateView opens a new one each time
		// the view is built.
		if(mDataSource != null)mDataSource.close();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(mMapView !=null)mMapView.onLowMemory();
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		// Gives the most recent location the client knows of, which may be null. In that case a
		// toast is shown and the camera stays where it is.
		mCurrentLocation = mLocationClient.getLastLocation();

		if (mCurrentLocation == null)
		{
			Toast.makeText(getActivity(), R.string.error_no_location,
					Toast.LENGTH_SHORT).show();
		} else 
		{
			LatLng latlng = new LatLng(mCurrentLocation.getLatitude(),
					mCurrentLocation.getLongitude());
			
			if (mMap != null)
				mMap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(latlng, 12.5f));
		}
	}

	@Override
	public void onDisconnected()
	{
       
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) getActivity()).onSectionAttached(3);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult");
		
		// Only a search that ended with RESULT_OK causes a reload. A cancelled search keeps the
		// current markers.
		if(requestCode==SearchActivity.REQUEST_SEARCH && resultCode == Activity.RESULT_OK){
			Log.d(TAG, "Filter applied.");
			reloadMarkers();
		}
	}
	
	/**
	 * Rebuilds every marker from the database using the current filter. Old markers are removed
	 * from the map first, so a reload never leaves duplicates. The filter gets whatever location
	 * is known at that moment.
	 */
	private void reloadMarkers(){
		
		// Remove Markers
		for(Marker marker : mStationByMarker.keySet())
			marker.remove();

		// Add New Markers
		SearchFilter filter = SearchFilter.getInstance(getActivity().getApplication());
		List<Station> stations = filter.filter(mDataSource.getAllRecords(),
				mCurrentLocation);

		mStationByMarker = new HashMap<Marker, Station>();
		
		for (Station station : stations)
		{
			// Every station gets the normal icon. A selection exists only after the next marker
			// click.
			Marker marker = mMap.addMarker(new MarkerOptions()
					.position(new LatLng(station.lat, station.lon)).flat(true)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_normal)));
			mStationByMarker.put(marker, station);
		}
	}

    /**
     * Fetches directions from the current location to the selected station off the main thread,
     * then draws them on the main thread.
     */
    private class DirectionsTask extends AsyncTask<Void, Void, Directions> {
        @Override
        protected Directions doInBackground(Void... params) {

            // A new adapter is built for each request and logs full request and response bodies.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setEndpoint(Settings.URL_GOOGLE_DIRECTIONS_API)
                    .build();

            ApiService service = restAdapter.create(ApiService.class);
            // Reads the selection when the task runs, so the route follows the marker selected at
            // that time.
            Station station = mStationByMarker.get(mSelectedMarker);

            // Without a known location or a selected station no route can be requested
            if(mCurrentLocation==null || station==null){
                Log.e(TAG, "Directions failed");
                return null;
            }

            // The coordinates are joined as "lat,lon". For example, 42.87 and 74.6 give
            // "42.87,74.6".
            String origin = String.format("%s,%s", mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            String destination = String.format("%s,%s", station.lat, station.lon);

            Directions directions;
            try {
                // Retrofit reports network and HTTP failures as RetrofitError. Catching it turns
                // them into the same null result as a failed reply.
                directions = service.getDirections(origin, destination, true);
            } catch (RetrofitError e) {
                directions = null;
            }

            // A failed request, or a reply that is missing or not OK, becomes null, so onPostExecute
            // shows the error toast.
            if(directions!=null && directions.isOk()){
                Log.d(TAG, "Received directions.");
            }else{
                Log.e(TAG, "Directions failed");
                directions = null;
            }

            return directions;
        }

        @Override
        protected void onPostExecute(Directions directions) {
            // The user may have left the map while the request ran.
            if(!isAdded()) return;
            // The previous route is cleared before the result is checked, so a failed request also
            // leaves no route on the map.
            if(mLastRoute!=null){
                mLastRoute.remove();
                mLastRoute = null;
            }

            if(directions==null)
            {
                Toast.makeText(StationsMapFragment.this.getActivity(), R.string.error_message,
                        Toast.LENGTH_SHORT).show();
            }else
            {
                // The line uses the app's accent colour and a width of 5 pixels.
                PolylineOptions lineoption = new PolylineOptions()
                        .color(getResources().getColor(R.color.main_accent)).width(5);

                // The points of all returned routes are added to one polyline, in the order the
                // routes arrive.
                for (Route route : directions.getRoutes()) {
                    // Each route carries its overview path as an encoded polyline string.
                    // PolyUtil.decode expands it into a list of coordinates.
                    List<LatLng> points = PolyUtil.decode(route.overview_polyline.points);
                    for (LatLng point : points) {
                        lineoption.add(point);
                        Log.d(TAG, "LatLng: " + point.latitude + ", " + point.longitude);
                    }
                }

                // The new line is kept so that the next request can remove it.
                mLastRoute = mMap.addPolyline(lineoption);
            }
        }
    }
}
