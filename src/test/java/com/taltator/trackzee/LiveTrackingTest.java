/*
 * Robolectric tests that drive LiveTracking through Start's static helpers against the stub
 * server, then read back what the stub map recorded: markers, icons, trail, camera, info window
 * and map type. data edits the server data from the next request on, and restoreData undoes that
 * edit after each test.
 */
package com.taltator.trackzee;

import static com.taltator.trackzee.Start.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTrackingTest {
	/**
	 * The replace is literal and works on a fresh copy of the original file: text must match
	 * exactly, spacing included, and edits from earlier calls do not stack.
	 */
	private static void data(String text, String replacement) throws Exception {
		File copy = File.createTempFile("data", ".json");
		Files.writeString(copy.toPath(), Files.readString(new File("stubs/server-data.json").toPath()).replace(text, replacement));
		System.setProperty("trackzee.data", copy.getPath());
	}

	@After
	public void restoreData() {
		System.clearProperty("trackzee.data");
	}

	/**
	 * Markers are indexed in the order the stub map received them.
	 */
	private static int icon(int marker) {
		return map.markers.get(marker).options.icon.resourceId;
	}

	@Test
	public void drawsTheDeviceAndRefreshesEvery15SecondsUntilStopped() throws Exception {
		open("demo", "demo123", "101", true);
		assertEquals("KA01 AB 1234\nStatus :Motion\nSpeed : 42.5 Km/Hr \nDateTime : 16-12-2026 10:15:00\n"
				+ "Distance : 1250.4 Kms \nAddress : ", map.markers.get(0).getTitle());
		assertEquals(R.drawable.green_e, icon(0));
		// This one edit turns the 1 before latitude 12.9716 into 2 and moves that latitude to
		// 12.99, which gives the yellow icon and a second trail point.
		data("1, \"latitude\": 12.9716", "2, \"latitude\": 12.99");
		refresh();
		assertEquals(R.drawable.yellow_e, icon(1));
		assertEquals("[(12.9716,77.5946), (12.99,77.5946)]", map.polyline.toString());
		// These are the bounds of the two fixes: south 12.9716, north 12.99, and west and east
		// both 77.5946.
		assertEquals("(12.9716,77.5946) to (12.99,77.5946)", map.camera.toString());
		controller.pause().stop().restart().resume().pause().stop();
		until(() -> map.markers.size() > 2);
		// refresh idles 15 s and then waits about 10 s; a count of 3 means one draw across the
		// restart and none after the final stop.
		refresh();
		assertEquals(3, map.markers.size());
	}

	@Test
	public void refusedOrFailedRequestIsShown() throws Exception {
		open("demo", "wrong", "101", true);
		assertEquals("Invalid user name or password. Please Log out and login again.", alert());
		int port = server.getAddress().getPort();
		// The server stops at once, so the next request is refused; reset drops the earlier dialog
		// so that only the new alert counts.
		server.stop(0);
		ShadowAlertDialog.reset();
		try {
			open("demo", "demo123", "101", true);
		} finally {
			// The server restarts on the same port because Constants fixed the server URL when it
			// loaded; finally restores it even if open throws.
			server = StubServer.start(port);
		}
		assertEquals("Connection refused", alert());
	}

	@Test
	public void tappedMarkerShowsItsAddressUntilTheQuotaIsUsedUp() throws Exception {
		open("demo", "demo123", "101", true);
		tap(0);
		assertEquals(map.markers.get(0).getTitle() + " MG Road, Bengaluru", map.infoWindow);
		// With the quota at 0, the stub's lookup count now exceeds it, so it replies
		// OVER_QUERY_LIMIT with no results and the window keeps just the title and a space.
		data(": 1000", ": 0");
		tap(0);
		assertEquals(map.markers.get(0).getTitle() + " ", map.infoWindow);
	}

	@Test
	public void myLocationIsFramedWithTheVehicleOrAsksForTheSettings() throws Exception {
		open("demo", "demo123", "101", true);
		// Marker 1 is framed with the vehicle: south and west are the minima of the two points,
		// 12.9352 and 77.5946, and north and east are their maxima.
		locate(12.9352, 77.6245);
		shadowOf(controller.get()).clickMenuItem(R.id.action_my_location);
		assertEquals(R.drawable.ic_latitude, icon(1));
		assertEquals("(12.9352,77.5946) to (12.9716,77.6245)", map.camera.toString());
		tap(1);
		assertEquals("My Address: 80 Feet Road, Koramangala", map.infoWindow);
		// With location off, the same item asks for the settings, and accepting opens the
		// location-source settings screen.
		locate(0, 0).setLocationEnabled(false);
		shadowOf(controller.get()).clickMenuItem(R.id.action_my_location);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
	}

	@Test
	public void mapTypeComesFromThePreferenceOrFromTheMenuWhenOnline() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefmapdisplay", "Tarran").commit();
		open("demo", "demo123", "101", true);
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mapType);
		shadowOf(controller.get()).clickMenuItem(R.id.satelite_view2);
		refresh();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType);
		// With no active network, the normal-view item leaves the map type alone and shows a toast
		// instead.
		shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(controller.get()).clickMenuItem(R.id.normal_view2);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType);
		assertEquals("Please Connect to the internet ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingPlayServicesShowTheErrorDialogInsteadOfTheMap() throws Exception {
		open("demo", "demo123", "101", false);
		shadowOf(controller.get()).clickMenuItem(R.id.satelite_view2);
		assertEquals(0, map.markers.size());
		assertEquals("Google Play services are missing.", alert());
	}
}
