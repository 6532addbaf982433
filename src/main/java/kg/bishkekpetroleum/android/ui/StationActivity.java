/*
 * Shows one fuel station: a fixed map preview pinned to it, its phone, address, break time, six
 * fuel prices, specials and service icons, plus actions to call, open comments and request a
 * route. The station arrives as a Parcelable from the launching intent on first creation, or from
 * the saved bundle after recreation; with neither, an error layout is shown and no station views
 * are set up. A LocationClient is connected between onStart and onStop, and when it connects the
 * last known location fills the distance label, reveals the route button and is later handed to
 * the route screen.
 */
package kg.bishkekpetroleum.android.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.data.Special;
import kg.bishkekpetroleum.android.data.Station;
import kg.bishkekpetroleum.android.helper.StationServicesColorer;

public final class StationActivity extends  Activity
  implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
  private static final String TAG = "StationActivity";
  /**
   * One key serves both as the incoming intent extra and as the saved-state entry, so both read
   * paths in onCreate use it.
   */
  public static final String EXTRA_STATION = "EXTRA_STATION";
  private Station mStation;

  /**
   * Last fix from the location client; stays null until onConnected runs, or if the client has no
   * fix, and the route button checks it before use.
   */
  private Location mCurrentLocation;
  private LocationClient mLocationClient;

  private GoogleMap mMap;
  private TextView mDistanceLabel;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created once here but connected only in onStart, so onConnected can only arrive after
    // onCreate has chosen and filled the layout.
    mLocationClient = new LocationClient(this, this, this);

    // A null bundle means a fresh launch, so the station must come from the intent; otherwise the
    // copy saved in onSaveInstanceState is used.
    if (savedInstanceState == null) {
      parseIntent();
    } else {
      parseOutState(savedInstanceState);
    }

    // A null station covers both a missing extra and a missing saved entry; the error layout lacks
    // the station views, so displayLoadedData must not run.
    if (mStation == null) {
      setContentView(R.layout.activity_error);
    } else {
      setContentView(R.layout.activity_station);
      displayLoadedData();

      ActionBar actionBar = getActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(mStation.title);
      }
    }
  }

  @Override protected void onStart() {
    super.onStart();
    mLocationClient.connect();
  }

  @Override protected void onStop() {
    mLocationClient.disconnect();
    super.onStop();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.about, menu);
    return true;
  }

  @Override public boolean onMenuItemSelected(int featureId, MenuItem item) {
    boolean result = false;
    // Home just finishes this activity. The comment action needs a station id, so on the error
    // layout it falls through to the superclass handler.
    if (item.getItemId() == android.R.id.home) {
      finish();
      result = true;
    } else if (item.getItemId() == R.id.action_comment && mStation != null) {
      Intent intent = new Intent(this, CommentsActivity.class);
      intent.putExtra(CommentsActivity.EXTRA_STATION_ID, mStation.id);
      startActivity(intent);
      result = true;
    }
    if (!result) {
      result = super.onMenuItemSelected(featureId, item);
    }
    return result;
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saving the station here is what lets parseOutState restore it after recreation without
    // reading the intent again.
    outState.putParcelable(EXTRA_STATION, mStation);
  }

  @Override public void onConnected(Bundle bundle) {
    Log.d(TAG, "onConnected");
    // getLastLocation may give null; distanceToFormatted receives it as is, and the route button
    // is only revealed when a fix exists.
    mCurrentLocation = mLocationClient.getLastLocation();
    // The error layout has no station views to update
    if (mStation == null) {
      return;
    }
    mDistanceLabel.setText(mStation.distanceToFormatted(mCurrentLocation));
    if (mCurrentLocation != null) {
      findViewById(R.id.draw_route).setVisibility(View.VISIBLE);
    }
  }


  @Override public void onDisconnected() {
    Log.d(TAG, "onDisconnected");
  }

  @Override public void onConnectionFailed(ConnectionResult connectionResult) {
    Log.d(TAG, "onConnectionFailed");
  }

  private void displayLoadedData() {
    MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
    UiSettings settings = fragment.getMap().getUiSettings();
    LatLng latLng = new LatLng(mStation.lat, mStation.lon);
    mMap = fragment.getMap();
    mMap.setMyLocationEnabled(true);
    // Zoom 14 centres the camera on the station itself, the same point the marker uses.
    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
    mMap.addMarker(new MarkerOptions()
      .position(new LatLng(mStation.lat, mStation.lon))
      .flat(true)
      .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_active)));

    // With controls and gestures off, the map works as a fixed preview; the my-location dot
    // enabled above is still drawn.
    settings.setMyLocationButtonEnabled(false);
    settings.setZoomControlsEnabled(false);
    settings.setCompassEnabled(false);
    settings.setScrollGesturesEnabled(false);
    settings.setZoomGesturesEnabled(false);


    Button btnCall = (Button) findViewById(R.id.make_call);
    btnCall.setText(mStation.phone);

    TextView location = (TextView) findViewById(R.id.location);
    location.setText(mStation.address);

    TextView breakTime = (TextView) findViewById(R.id.break_time);
    breakTime.setText(mStation.break_time);

    // Each grade shows its price only when its availability flag is set; otherwise displayPrice
    // writes a placeholder.
    displayPrice((TextView) findViewById(R.id.price_80), mStation.price.price_80, mStation.has_80);
    displayPrice((TextView) findViewById(R.id.price_92), mStation.price.price_92, mStation.has_92);
    displayPrice((TextView) findViewById(R.id.price_95), mStation.price.price_95, mStation.has_95);
    displayPrice((TextView) findViewById(R.id.price_98), mStation.price.price_98, mStation.has_98);
    displayPrice((TextView) findViewById(R.id.price_gas), mStation.price.price_gas, mStation.has_gas);
    displayPrice((TextView) findViewById(R.id.price_diesel), mStation.price.price_diesel, mStation.has_diesel);

    TextView txtSpecial = (TextView) findViewById(R.id.open_special);
    // Visibility follows hasSpecials, and a click opens only the first special; an empty list does
    // nothing.
    txtSpecial.setVisibility(mStation.hasSpecials(this) ? View.VISIBLE : View.GONE);
    txtSpecial.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        List<Special> specials = mStation.getSpecials(StationActivity.this);
        if (specials.size() > 0) {
          Intent intent = new Intent(StationActivity.this, SpecialActivity.class);
          intent.putExtra(SpecialActivity.EXTRA_SPECIAL, specials.get(0));
          startActivity(intent);
        }
      }
    });
    // Read here and written in onConnected, which runs only after connect in onStart, so this is
    // set by then.
    mDistanceLabel = (TextView) findViewById(R.id.distance);

    StationServicesColorer colorer =
      new StationServicesColorer(this, findViewById(R.id.services_container), mStation);
    colorer.colorize();

    findViewById(R.id.make_call).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // ACTION_CALL starts the call straight away with a tel: URI built from the station phone,
        // not the dialer screen.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mStation.phone));
        startActivity(intent);
      }
    });

    findViewById(R.id.draw_route).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // With no fix yet, a toast is shown instead of opening the route screen.
        if (mCurrentLocation == null) {
          Toast.makeText(StationActivity.this, R.string.error_no_location, Toast.LENGTH_SHORT).show();
        } else {
          Intent intent = new Intent(StationActivity.this, MapWithRouteActivity.class);
          intent.putExtra(MapWithRouteActivity.EXTRA_STATION, mStation);
          // The current position travels as two separate doubles next to the station Parcelable.
          intent.putExtra(MapWithRouteActivity.EXTRA_LON, mCurrentLocation.getLongitude());
          intent.putExtra(MapWithRouteActivity.EXTRA_LAN, mCurrentLocation.getLatitude());
          startActivity(intent);
        }
      }
    });
  }

  private void displayPrice(TextView txtView, float price, boolean hasPrice) {
    if (hasPrice) {
      // String.format with no Locale uses the default one, so 45.5f shows as "45.50", or "45,50"
      // under a comma-decimal locale.
      txtView.setText(String.format("%.2f", price));
    } else {
      txtView.setText("--.--");
    }
  }

  private void parseIntent() {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // Null extras or a missing entry leave mStation null, which sends onCreate to the error
      // layout.
      mStation = extras.getParcelable(EXTRA_STATION);
    }
  }

  private void parseOutState(Bundle savedInstance) {
    mStation = savedInstance.getParcelable(EXTRA_STATION);
  }
}
