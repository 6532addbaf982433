// Stand-in for Google Maps' Marker: a marker placed on a GoogleMap. Equality is identity.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> map;
	private final LatLng position;
	private final String title;

	/** Used by GoogleMap: {@code map} is the map's marker list, which remove() takes this out of. */
	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		this.position = options.getPosition();
		this.title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(BitmapDescriptor icon) {
	}

	public void remove() {
		map.remove(this);
	}
}
