// Stand-in for Google Play services' LocationClient: connects at once (callback posted to the main
// looper) and answers the last location from Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient {
	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;
	private int connection; // counts connect() calls, so a stale posted callback does not fire

	public LocationClient(Context context, ConnectionCallbacks callbacks,
			OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
	}

	@Override
	public void connect() {
		connected = true;
		final int current = ++connection;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (connected && current == connection && callbacks != null) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	@Override
	public void disconnect() {
		connected = false;
	}

	public Location getLastLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			Location location;
			try {
				location = lm.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				continue;
			}
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}
}
