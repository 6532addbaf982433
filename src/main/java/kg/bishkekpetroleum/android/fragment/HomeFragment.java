/*
 * Builds the home screen: a pager of stored specials, the saved fuel prices, and the two stored
 * stations nearest the device. Specials and prices are filled once in onCreateView, while the
 * nearest-stations block stays hidden until the location client calls onConnected. That callback
 * records the last known location and calls displayStations. The client connects in onStart and
 * disconnects in onStop, and both data sources live from onCreateView to onDestroyView. Two
 * buttons hand navigation to the host MainActivity's drawer, and each special page opens
 * SpecialActivity.
 */
package kg.bishkekpetroleum.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kg.bishkekpetroleum.android.BPApplication;
import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.data.FuelPrice;
import kg.bishkekpetroleum.android.data.Special;
import kg.bishkekpetroleum.android.data.Station;
import kg.bishkekpetroleum.android.db.SpecialDataSource;
import kg.bishkekpetroleum.android.db.StationDataSource;
import kg.bishkekpetroleum.android.ui.SpecialActivity;

/**
 * Acts as its own location connection and failure listener, so the callbacks below run on this
 * instance.
 */
public class HomeFragment extends Fragment implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
    private ViewPager mPager;
    private View mRootView;

    /**
     * Last known location stored by onConnected; the station comparator and the distance texts
     * both measure against it.
     */
    private Location mCurrentLocation;
    /**
     * Built in onCreateView, which the fragment lifecycle runs before onStart connects it and
     * onStop disconnects it.
     */
    private LocationClient mLocationClient;

    /**
     * Opened in onCreateView and closed in onDestroyView; displayStations relies on
     * mStationDataSource still being open when onConnected fires.
     */
    private SpecialDataSource mSpecialDataSource;
    private StationDataSource mStationDataSource;
    /**
     * Hidden at inflation and made visible only after displayStations fills both station rows.
     */
    private View mStationsContainer;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Reports section number 1 to the host; the cast requires the fragment to be attached to
     * MainActivity.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity)getActivity()).onSectionAttached(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BPApplication application = (BPApplication) getActivity().getApplication();
        // Reports this screen's class name to the application's screen tracking.
        application.sendScreen(getClass().getName());

        mSpecialDataSource = new SpecialDataSource(getActivity());
        mSpecialDataSource.open();

        mStationDataSource = new StationDataSource(getActivity());
        mStationDataSource.open();

        // Created here rather than in onStart, so the same client is reused across every start and
        // stop of this view.
        mLocationClient = new LocationClient(getActivity(), this, this);

        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        mPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        mStationsContainer = mRootView.findViewById(R.id.station_container);
        // Kept hidden so the station rows are not shown before a location arrives.
        mStationsContainer.setVisibility(View.GONE);

        List<Special> specialList = mSpecialDataSource.getAllRecords();
        // With no stored specials the pager is hidden instead of being given an adapter with zero
        // pages.
        if (specialList.size() == 0) {
            mPager.setVisibility(View.GONE);
        } else {
            displaySpecials(specialList);
        }

        displayFuel();

        // Both buttons delegate to the host's menu drawer, selecting drawer items 4 and 2.
        mRootView.findViewById(R.id.open_display_calculator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).getMenuDrawer().selectItem(4);
            }
        });

        mRootView.findViewById(R.id.open_display_stations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).getMenuDrawer().selectItem(2);
            }
        });

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed here to match the opens in onCreateView; a new view opens fresh sources.
        mSpecialDataSource.close();
        mStationDataSource.close();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting is asynchronous; the station block fills only when onConnected is called
        // back.
        mLocationClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLocationClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Stored before displayStations because its comparator reads the field rather than a
        // parameter.
        mCurrentLocation = mLocationClient.getLastLocation();
        displayStations();
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection only shows a toast, so the station block stays hidden.
        Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
    }

    private void displayFuel() {
        // Each of the six prices is written with String.valueOf, so it shows without unit or
        // number formatting.
        FuelPrice fuelPrice = FuelPrice.restore(getActivity());

        ((TextView) mRootView.findViewById(R.id.price_98)).setText(String.valueOf(fuelPrice.price_98));
        ((TextView) mRootView.findViewById(R.id.price_95)).setText(String.valueOf(fuelPrice.price_95));
        ((TextView) mRootView.findViewById(R.id.price_92)).setText(String.valueOf(fuelPrice.price_92));
        ((TextView) mRootView.findViewById(R.id.price_80)).setText(String.valueOf(fuelPrice.price_80));

        ((TextView) mRootView.findViewById(R.id.price_diesel)).setText(String.valueOf(fuelPrice.price_diesel));

        ((TextView) mRootView.findViewById(R.id.price_gas)).setText(String.valueOf(fuelPrice.price_gas));
    }

    /**
     * Loads every stored station, sorts them ascending by distance to mCurrentLocation, and writes
     * the first two into the two fixed rows.
     */
    private void displayStations() {
        List<Station> stationList = mStationDataSource.getAllRecords();
        Collections.sort(stationList, new Comparator<Station>() {
            @Override
            public int compare(Station lhs, Station rhs) {
                float l = lhs.distanceTo(mCurrentLocation);
                float r = rhs.distanceTo(mCurrentLocation);
                // Compares the floats directly instead of subtracting and casting to int, so a gap
                // of 0.4 metres still orders correctly; for distances 120 and 80 it returns 1,
                // putting the 80 one first.
                return l == r ? 0 : l > r ? 1 : -1;
            }
        });

        // Reads indexes 0 and 1; with fewer than two stations the block stays hidden.
        if (stationList.size() < 2) return;
        // Nearest station after the ascending sort.
        Station station1 = stationList.get(0);
        ((TextView) mStationsContainer.findViewById(R.id.title_station_1)).setText(station1.title);
        ((TextView) mStationsContainer.findViewById(R.id.distance_station_1)).setText(station1.distanceToFormatted(mCurrentLocation));
        ((TextView) mStationsContainer.findViewById(R.id.address_station_1)).setText(station1.address);

        // Second-nearest station.
        Station station2 = stationList.get(1);
        ((TextView) mStationsContainer.findViewById(R.id.title_station_2)).setText(station2.title);
        ((TextView) mStationsContainer.findViewById(R.id.distance_station_2)).setText(station2.distanceToFormatted(mCurrentLocation));
        ((TextView) mStationsContainer.findViewById(R.id.address_station_2)).setText(station2.address);

        // Shown only after both rows are filled.
        mStationsContainer.setVisibility(View.VISIBLE);
    }

    private void displaySpecials(List<Special> specialList) {
        // Pages are hosted by the child fragment manager, so they go with this fragment.
        mPager.setAdapter(new SpecialAdapter(getChildFragmentManager(), specialList));
        // The indicator draws one icon per adapter page, taking each from getIconResId.
        IconPageIndicator indicator = (IconPageIndicator) mRootView.findViewById(R.id.bullets);
        indicator.setViewPager(mPager);
    }

    /**
     * One pager page for a single special; the special travels in the arguments bundle, which the
     * framework keeps when it recreates the fragment, so no constructor arguments are needed.
     */
    public static class SpecialFragment extends Fragment {
        public static final String ARG_SPECIAL = "ARG_SPECIAL";

        public static SpecialFragment newInstance(Special special) {
            SpecialFragment fragment = new SpecialFragment();

            Bundle args = new Bundle();
            args.putParcelable(ARG_SPECIAL, special);
            fragment.setArguments(args);

            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Read from the arguments set in newInstance; a fragment created without them would
            // fail here.
            final Special special = getArguments().getParcelable(ARG_SPECIAL);

            View rootView = inflater.inflate(R.layout.fragment_home_special, container, false);
            // The whole page is the tap target and opens SpecialActivity with the same special.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SpecialActivity.class);
                    intent.putExtra(SpecialActivity.EXTRA_SPECIAL, special);
                    startActivity(intent);
                }
            });

            // Loads an image only when the URL string is non-empty, leaving the layout's default
            // image otherwise.
            if (!TextUtils.isEmpty(special.image)) {
                Picasso.with(getActivity()).load(special.image).into((ImageView) rootView.findViewById(R.id.image));
            }
            ((TextView) rootView.findViewById(R.id.title)).setText(special.title);

            return rootView;
        }
    }

    /**
     * Creates a SpecialFragment for each page on demand; the state-pager base destroys off-screen
     * page fragments but keeps their saved state.
     */
    private class SpecialAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
        private List<Special> mSpecials;

        public SpecialAdapter(FragmentManager fm, List<Special> specialList) {
            super(fm);
            mSpecials = specialList;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns a new fragment on every call; the base adapter decides when to ask again.
            return SpecialFragment.newInstance(mSpecials.get(i));
        }

        @Override
        public int getCount() {
            return mSpecials.size();
        }

        @Override
        public int getIconResId(int i) {
            // Every page uses the same icon, so the indicator shows identical bullets.
            return R.drawable.ic_page;
        }
    }
}
