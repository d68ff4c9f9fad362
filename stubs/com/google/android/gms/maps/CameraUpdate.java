// Stand-in for Google Maps (stubs/).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
	public final LatLngBounds bounds;

	CameraUpdate(LatLngBounds bounds) {
		this.bounds = bounds;
	}
}
