// Stand-in for Google Maps' CameraUpdate: a camera move, which the map stand-in does not draw.
package com.google.android.gms.maps;

public final class CameraUpdate {
	CameraUpdate() {
	}
}
