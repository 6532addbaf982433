// Stand-in for Google Maps' Polyline: a line placed on a GoogleMap. Equality is identity.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<Polyline> map;
	private final List<LatLng> points;

	/** Used by GoogleMap: {@code map} is the map's line list, which remove() takes this out of. */
	public Polyline(List<Polyline> map, PolylineOptions options) {
		this.map = map;
		this.points = new ArrayList<LatLng>(options.getPoints());
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void remove() {
		map.remove(this);
	}
}
