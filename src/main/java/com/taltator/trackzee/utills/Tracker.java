/*
 * Reads the position Android already holds for GPS, or else for the network provider, and offers
 * to open the location settings. Nothing here asks for updates, and getLatitude and getLongitude
 * each look the fix up again, so the two values can come from different fixes.
 */
package com.taltator.trackzee.utills;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class Tracker {
	private final Context context;
	private final LocationManager manager;

	public Tracker(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean canGetLocation() {
		// True when either provider is on, even if neither holds a fix yet.
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	private Location location() {
		Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public double getLatitude() {
		Location location = location();
		// No fix gives 0, which reads the same as a real position on the equator or the prime
		// meridian.
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		Location location = location();
		return location == null ? 0 : location.getLongitude();
	}

	public void showSettingsAlert() {
		new AlertDialog.Builder(context).setMessage("Location is off. Turn it on in the settings?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog and this call both use the constructor's context, which must
						// be an Activity for the dialog to show.
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
