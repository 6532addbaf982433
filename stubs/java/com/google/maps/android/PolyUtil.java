// Stand-in for the Maps Android utility library's PolyUtil: decodes an encoded polyline with the
// decoder of google-maps-services and returns map LatLngs.
package com.google.maps.android;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.internal.PolylineEncoding;

public final class PolyUtil {
	private PolyUtil() {
	}

	public static List<LatLng> decode(String encodedPath) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (com.google.maps.model.LatLng p : PolylineEncoding.decode(encodedPath)) {
			points.add(new LatLng(p.lat, p.lng));
		}
		return points;
	}
}
