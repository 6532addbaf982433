/*
 * Shows stored stations filtered by SearchFilter and sorted by distance from the device. The data
 * source stays open from onCreate to onDestroy, while the location client connects in onStart and
 * disconnects in onStop. Each successful connection stores the last known location and calls
 * loadStations, which builds a new adapter. The reset button clears the filter and reloads, the
 * search menu item opens SearchActivity, and tapping a row opens StationActivity with that
 * station.
 */
package kg.bishkekpetroleum.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kg.bishkekpetroleum.android.BPApplication;
import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.adapter.StationsAdapter;
import kg.bishkekpetroleum.android.data.SearchFilter;
import kg.bishkekpetroleum.android.data.Station;
import kg.bishkekpetroleum.android.db.StationDataSource;
import kg.bishkekpetroleum.android.ui.SearchActivity;
import kg.bishkekpetroleum.android.ui.StationActivity;

/**
 * Acts as its own location connection and failure listener.
 */
public final class StationListFragment extends Fragment implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
    private static final String TAG = "StationListFragment";

    private StationsAdapter mAdapter;
    private StationDataSource mDataSource;
    /**
     * Last known location from onConnected; it is passed to the filter, the comparator and the
     * adapter.
     */
    private Location mCurrentLocation;

    private LocationClient mLocationClient;

    private ListView mListView;
    private View mRootView;

    public static StationListFragment newInstance() {
        return new StationListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BPApplication application = (BPApplication) getActivity().getApplication();
        application.sendScreen(getClass().getName());

        mRootView = inflater.inflate(R.layout.fragment_station_list, container, false);
        // Required before onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        
        // Created with the view, before onStart can connect it.
        mLocationClient = new LocationClient(getActivity(), this, this);
        mListView = (ListView) mRootView.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(onStationItemClickListener);

        // Both listeners are field initializers, so they already exist when onCreateView wires
        // them.
        mRootView.findViewById(R.id.reset_filter).setOnClickListener(onResetFilterClickListener);

        return mRootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.station_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here; other items go to the base class, whose result is
        // returned.
        boolean intercepted = true;
        if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // The result arrives in onActivityResult, which only logs it; the list shows filter
            // changes when loadStations next runs.
            startActivityForResult(intent, SearchActivity.REQUEST_SEARCH);
        } else {
            intercepted = super.onOptionsItemSelected(item);
        }
        return intercepted;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity)getActivity()).onSectionAttached(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
    }

    @Override
    public void onStart() {
        super.onStart();
        mLocationClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLocationClient.disconnect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened in onCreate rather than with the view, so it stays open while the view is
        // destroyed and recreated.
        mDataSource = new StationDataSource(getActivity());
        mDataSource.open();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDataSource.close();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Set before loadStations, which reads the field.
        mCurrentLocation = mLocationClient.getLastLocation();
        loadStations();
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The list is filled only from onConnected or the reset button, so after a failure it
        // stays empty until a later connection or a reset.
        Toast.makeText(getActivity(), R.string.error_no_location, Toast.LENGTH_SHORT).show();
    }

    private void loadStations() {
        Log.d(TAG, "loadStations");
        View filterNotification = mRootView.findViewById(R.id.filter_notification);
        SearchFilter filter = SearchFilter.getInstance(getActivity().getApplication());
        // The filter runs before sorting, so only matching stations are ordered.
        List<Station> stationList = filter.filter(mDataSource.getAllRecords(), mCurrentLocation);
        Collections.sort(stationList, new Comparator<Station>() {
            @Override
            public int compare(Station lhs, Station rhs) {
                // Without a location every pair compares equal, and because Collections.sort is
                // stable the filter's order is kept; with distances 300 and 150 it returns 1,
                // putting the 150 one first.
                int res = 0;
                if (mCurrentLocation != null) {
                    float l = lhs.distanceTo(mCurrentLocation);
                    float r = rhs.distanceTo(mCurrentLocation);
                    res = l == r ? 0 : l > r ? 1 : -1;
                }
                return res;
            }
        });
        // The notification shows whenever the filter reports itself applied, next to the reset
        // button.
        filterNotification.setVisibility(filter.isApplied() ? View.VISIBLE : View.GONE);

        // A new adapter is built each time, so the list reflects the latest filter result and
        // location.
        mAdapter = new StationsAdapter(getActivity(), 0, stationList, mCurrentLocation);
        mListView.setAdapter(mAdapter);
    }

    private View.OnClickListener onResetFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the filter returned by getInstance, then reloads so the list and notification
            // reflect the reset.
            SearchFilter filter = SearchFilter.getInstance(getActivity().getApplication());
            filter.reset();
            loadStations();
        }
    };

    private AdapterView.OnItemClickListener onStationItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), StationActivity.class);
            // The station comes from the adapter built by the latest loadStations.
            intent.putExtra(StationActivity.EXTRA_STATION, mAdapter.getItem(position));
            startActivity(intent);
        }
    };
}
