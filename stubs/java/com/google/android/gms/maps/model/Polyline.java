// Stand-in for Google Maps' Polyline: a line placed on a GoogleMap. Equality is identity.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<Polyline> map;
	private final List<LatLng> points;
	private final int color;
	private final float width;

	/** Used by GoogleMap: {@code map} is the map's line list, which remove() takes this out of. */
	public Polyline(List<Polyline> map, PolylineOptions options) {
		this.map = map;
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.color = options.getColor();
		this.width = options.getWidth();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	public void remove() {
		map.remove(this);
	}
}
