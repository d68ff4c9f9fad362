// Stand-in for Google Maps (stubs/): it draws nothing and prints what it would show.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;

	private final Context context;
	public int mapType = MAP_TYPE_NORMAL;
	public final List<Marker> markers = new ArrayList<Marker>();
	public List<LatLng> polyline;
	public LatLngBounds camera;
	public String infoWindow;
	private InfoWindowAdapter infoWindowAdapter;
	public OnMarkerClickListener onMarkerClickListener;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	GoogleMap(Context context) {
		this.context = context;
	}

	public void setMapType(int type) {
		System.out.println("map: type " + (mapType = type));
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		System.out.println("map: marker at " + marker.getPosition() + ", icon "
				+ context.getResources().getResourceEntryName(options.icon.resourceId) + ", title " + marker.getTitle());
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		System.out.println("map: trail " + (polyline = options.points));
	}

	public void animateCamera(CameraUpdate update) {
		// Jumps at once, unlike Google Maps, which animates the move.
		moveCamera(update);
	}

	public void moveCamera(CameraUpdate update) {
		System.out.println("map: camera on " + (camera = update.bounds));
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void clear() {
		// Only the markers go; the polyline and camera remain, unlike Google Maps' clear.
		markers.clear();
	}

	public void showInfoWindow(Marker marker) {
		// Needs an adapter that gives a TextView; Google Maps falls back to its default window
		// instead.
		View view = infoWindowAdapter.getInfoWindow(marker);
		if (view == null) {
			view = infoWindowAdapter.getInfoContents(marker);
		}
		infoWindow = ((TextView) view).getText().toString();
		System.out.println("map: info window " + infoWindow);
	}
}
