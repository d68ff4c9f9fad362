/*
 * Shared fixture for the tests and for a manual run. open starts the stub server once, points both
 * service URLs at it, stores the login, optionally installs Play services, builds LiveTracking and
 * waits for a marker or an alert. The other helpers act on the static server, controller and map
 * that open leaves behind, pumping the main looper while tasks answer.
 */
package com.taltator.trackzee;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import stubserver.StubServer;

/** The start: LiveTracking in Robolectric as on a phone, with the stand-in servers of stubs/ (see README). */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static HttpServer server;
	static ActivityController<LiveTracking> controller;
	static GoogleMap map;

	static void open(String user, String password, String device, boolean playServices) throws Exception {
		// The properties are set only before the first server start: Constants reads them once at
		// class load, so the port must not change afterwards.
		if (server == null) {
			server = StubServer.start(0);
			String url = "http://localhost:" + server.getAddress().getPort() + "/";
			System.setProperty("trackzee.server", url);
			System.setProperty("trackzee.geocoder", url + "geocode/json");
		}
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("userNamePreference", user)
				.putString("passwordPreference", password).commit();
		if (playServices) {
			// An installed com.google.android.gms package is all that the stub availability check
			// looks for.
			PackageInfo gms = new PackageInfo();
			gms.packageName = "com.google.android.gms";
			shadowOf(app.getPackageManager()).installPackage(gms);
		}
		controller = Robolectric.buildActivity(LiveTracking.class, new Intent(app, LiveTracking.class)
				.putExtra("live_tracking", device).putExtra("live_lasttime", "")).setup();
		map = ((SupportMapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		until(() -> map.markers.size() > 0 || alert() != null);
	}

	/**
	 * Polls up to 500 times at 20 ms, about 10 s in all, idling the main looper so task callbacks
	 * run; on timeout it just returns, and the caller's assertion fails.
	 */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Moves the looper clock forward 15 s so a scheduled refresh can fire, then waits for more
	 * markers than before; if none come, the count stays as it was.
	 */
	static void refresh() throws InterruptedException {
		int drawn = map.markers.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		until(() -> map.markers.size() > drawn);
	}

	/**
	 * The wait ends once infoWindow is non-null, so it only waits when no window is set yet.
	 */
	static void tap(int marker) throws InterruptedException {
		map.onMarkerClickListener.onMarkerClick(map.markers.get(marker));
		until(() -> map.infoWindow != null);
	}

	/**
	 * Gives the message of the newest recorded dialog, or null; ShadowAlertDialog.reset clears
	 * that record.
	 */
	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Returns the shadow so a caller can chain calls, as with setLocationEnabled(false).
	 */
	static ShadowLocationManager locate(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		ShadowLocationManager gps = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
		gps.simulateLocation(here);
		return gps;
	}

	/**
	 * Manual run: user, password, device and menu come from system properties with demo defaults,
	 * and menu names an item id; the last marker is tapped and one refresh is waited for.
	 */
	@Test
	public void start() throws Exception {
		open(System.getProperty("user", "demo"), System.getProperty("password", "demo123"),
				System.getProperty("device", "101"), true);
		locate(12.9784, 77.6408);
		if (System.getProperty("menu") != null) {
			shadowOf(controller.get()).clickMenuItem(controller.get().getResources().getIdentifier(
					System.getProperty("menu"), "id", "com.taltator.trackzee"));
		}
		if (map.markers.size() > 0) {
			tap(map.markers.size() - 1);
			refresh();
		}
		System.out.println("alert: " + alert());
	}
}
