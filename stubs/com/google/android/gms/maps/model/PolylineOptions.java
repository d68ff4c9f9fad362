// Stand-in for Google Maps (stubs/).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	public final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions color(int color) {
		// Color and width are dropped, unlike Google Maps.
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		points.forEach(this.points::add);
		return this;
	}
}
