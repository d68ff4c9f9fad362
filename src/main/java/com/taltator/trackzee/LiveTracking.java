/*
 * Shows one vehicle's latest position on a Google map and polls the server for it every 15 seconds
 * while the activity is visible. onResume sends the first GetDeviceTask with a JSON payload built
 * by getDeviceListPayload. onTaskFinish receives both device-list and reverse-geocode responses
 * and tells them apart by the shared count field. After a device response, initMap adds a marker
 * and redraws the trail. A marker click starts a GetAddressTask, whose answer comes back through
 * onTaskFinish to fill the info window. stopped, mapcount, counterror and arrayPoints carry state
 * between these callbacks, and onStop halts the polling.
 */
package com.taltator.trackzee;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taltator.trackzee.model.DeviceListResponseWrapper;
import com.taltator.trackzee.model.GeoCoingResultWrapper;
import com.taltator.trackzee.model.GetDeviceRequest;
import com.taltator.trackzee.model.PickVehicleHistory;
import com.taltator.trackzee.model.Result;
import com.taltator.trackzee.model.ServiceResponse;
import com.taltator.trackzee.task.GetAddressTask;
import com.taltator.trackzee.task.GetDeviceTask;
import com.taltator.trackzee.utills.Constants;
import com.taltator.trackzee.utills.OnTaskFinishListener;
import com.taltator.trackzee.utills.Online;
import com.taltator.trackzee.utills.Tracker;
import com.taltator.trackzee.utills.VTSUtills;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LiveTracking extends FragmentActivity implements
		OnTaskFinishListener {
	private GoogleMap googleMap = null;
	/**
	 * Device id passed in the intent; getDeviceListPayload parses it as an int on every request.
	 */
	private String live_device_id;
	private String date_time;
	/**
	 * Position of the last clicked marker; the second reverse-geocode lookup in onTaskFinish
	 * reuses it.
	 */
	private LatLng latlong;
	/**
	 * Map type name; initMap matches "Satelite", "Normal" and "Tarran", and any other value,
	 * including the default "normal", gives the normal map.
	 */
	String display;
	Tracker gps;
	private double mylatitude;
	private double mylongitude;
	/**
	 * Last geocoded address, shared by the marker snippets and the info window adapter; it stays
	 * null until the first lookup answers.
	 */
	String address = null;
	int mapResource = 0;
	int myLocationResource = 0;
	/**
	 * Every position received since the activity was created; it only grows, so the trail and
	 * camera bounds cover the whole session.
	 */
	private ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();
	/**
	 * Which request was started last: 1 for the device list, 2 for a reverse-geocode lookup;
	 * onTaskFinish uses it to decide how to read the response.
	 */
	private int count = 0;
	/**
	 * Counts marker clicks; a value of 0 or 1 when a geocode answer arrives makes onTaskFinish
	 * send one more lookup before it shows the info window.
	 */
	private int mapcount = 0;
	/**
	 * Vehicle marker from the latest initMap call; the my-location bounds and geocode snippets use
	 * it.
	 */
	Marker marker;
	Marker clickedMarker;
	Marker s1;
	DeviceListResponseWrapper listResponse;
	private Handler mHandler = new Handler();
	private String m_vehicle_no = null;
	private int m_status = 0;
	private int m_vehicle_type = 0;
	private double m_speed = 0.0;
	private double m_heading = 1.0;
	private String m_dateNtime = null;
	private double m_distance = 0.0;
	private double m_latitude = 0.0f;
	private double m_longitude = 0.0f;
	SharedPreferences pref;
	/**
	 * Failed device requests retried so far; it is never reset, so no more than three retries
	 * happen while this activity instance lives.
	 */
	private int counterror = 0;
	/**
	 * Set in onStop so a response that arrives after the activity is hidden does not schedule
	 * another refresh.
	 */
	private boolean stopped;
	TextView texttime;
	String status;
	String displayName;
	String dateTime;
	String heading;
	String speed;
	String distance;
	int DeviceId;
	private int i;
	SharedPreferences sharedPrefs;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		display = sharedPrefs.getString("prefmapdisplay", "normal");
		// Integer.parseInt in getDeviceListPayload throws NumberFormatException if this extra is
		// missing or not a number.
		live_device_id = getIntent().getStringExtra("live_tracking");
		date_time = getIntent().getStringExtra("live_lasttime");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume starts polling again, so the stop flag from onStop has to be cleared before the
		// first response arrives.
		stopped = false;
		GetDeviceTask task = new GetDeviceTask(this);
		task.execute(new String[] { getDeviceListPayload() });
		// The next response is read as a device list.
		count = 1;
	}

	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {
		try {
			if (!serviceResponse.isHavingException()) {
				// Posted Runnables are queued with what 0, so this drops any pending refresh
				// before a new one is scheduled and keeps at most one queued.
				mHandler.removeMessages(0);
				// refresh the live position every 15 seconds
				if (!stopped) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							GetDeviceTask task = new GetDeviceTask(
									LiveTracking.this);
							task.execute(new String[] { getDeviceListPayload() });
							count = 1;
						}
					}, 15000);
				}

				System.out.println(" COUNT = " + count);
				// A refresh is scheduled for any non-failed response, geocode answers included, so
				// polling resumes after a marker click has cancelled it.
				if (count == 1) {
					String result = serviceResponse.getResponseMessage();
					ServiceResponse outputObject = VTSUtills
							.parseServiceResponse(result,
									DeviceListResponseWrapper.class, this);
					listResponse = (DeviceListResponseWrapper) outputObject
							.getResponseObject();
					// Only a success code draws the map; any other status shows the server's
					// message with a prompt to log in again.
					if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
						// The fields are overwritten on each pass, so initMap() draws only the
						// last entry in the list.
						for (i = 0; i < listResponse.getResult().size(); i++) {
							System.out.println(" device id equals "
									+ listResponse.getResult().get(i)
											.getDeviceID());

							m_vehicle_no = listResponse.getResult().get(i)
									.getDisplayName();
							m_status = listResponse.getResult().get(i)
									.getLastLocation().getStatus();
							m_speed = listResponse.getResult().get(i)
									.getLastLocation().getSpeedKPH();
							m_dateNtime = listResponse.getResult().get(i)
									.getLastLocation().getDateTime();

							m_heading = listResponse.getResult().get(i)
									.getLastLocation().getHeading();
							m_vehicle_type = listResponse.getResult().get(i)
									.getVehicletype();
							System.out.println("Heading = " + m_heading);

							m_distance = listResponse.getResult().get(i)
									.getLastLocation().getTotalDistance();
							m_latitude = listResponse.getResult().get(i)
									.getLastLocation().getLatitude();
							m_longitude = listResponse.getResult().get(i)
									.getLastLocation().getLongitude();
							System.out.println("AAA "
									+ listResponse.getResult().get(i)
											.getLastLocation().getDateTime());
							System.out.println("AAA "
									+ listResponse.getResult().get(i)
											.getLastLocation().isACStatus());
							System.out.println("AAA "
									+ listResponse.getResult().get(i)
											.getDeviceID());

							System.out.println("AAA "
									+ listResponse.getResult().get(i)
											.getDeviceType());
							System.out.println("AAA "
									+ listResponse.getResult().get(i)
											.getDisplayName());
							System.out.println("AAA "
									+ listResponse.getResult().get(i)
											.getLastLocation().getHeading());
							System.out.println("AAA "
									+ listResponse.getResult().get(i)
											.getLastLocation().getIgnition());
							System.out.println("AAA "
									+ listResponse.getResult().get(i)
											.getLastLocation().getLatitude());
							System.out.println("AAA "
									+ listResponse.getResult().get(i)
											.getLastLocation().getLongitude());
							System.out.println("AAA "
									+ listResponse.getResult().get(i)
											.getLastLocation().getSpeedKPH());
							System.out.println("AAA "
									+ listResponse.getResult().get(i)
											.getLastLocation().getStatus());
						}
						// Called once per successful response, so each refresh adds another marker
						// and another polyline on top of the earlier ones.
						initMap();
					} else {
						VTSUtills
								.openAlert(
										this,
										listResponse.getResultStatus()
												.getStatusMessage()
												+ " Please Log out and login again.");
					}
				} else if (count == 2) {
					System.out.println("Map Count = " + mapcount);
					// A geocode response arrives already parsed, unlike the device list, which
					// comes as a raw message.
					GeoCoingResultWrapper resultWrapper = (GeoCoingResultWrapper) serviceResponse
							.getResponseObject();
					// Any status but OK, such as a quota error, leaves the address empty.
					if (!resultWrapper.getStatus().equals("OK")) {
						address = "";
					} else {
						// Takes the first result only; this assumes an OK status always carries at
						// least one result.
						address = resultWrapper.getResults().get(0)
								.getFormattedAddress();
					}
					// The snippet goes on the vehicle marker from the latest initMap, not on the
					// marker that was clicked.
					marker.setSnippet(address);
					// Example: the first click raises mapcount from 0 to 1, so its answer starts a
					// second lookup and sets mapcount to 2. That answer, and every answer after a
					// later click (mapcount 3, 4, ...), shows the window.
					if (mapcount == 1 || mapcount == 0) {
						GetAddressTask task = new GetAddressTask(this);
						task.execute(new String[] { String.format(
								Constants.REVERSE_GEOCODE_URL, latlong.latitude,
								latlong.longitude) });
						mapcount = 2;
						count = 2;
						clickedMarker.hideInfoWindow();
					} else {
						clickedMarker.showInfoWindow();
					}

					// The adapter is set again on each geocode answer; it reads the address field
					// when the window is drawn, so it always shows the latest lookup.
					googleMap
							.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

								@Override
								public View getInfoWindow(Marker marker) {
									// Returning null keeps the default window frame and puts
									// getInfoContents inside it.
									return null;
								}

								@Override
								public View getInfoContents(Marker marker) {
									View v = getLayoutInflater().inflate(
											R.layout.custom_info, null);
									TextView tvInfo = v.findViewById(R.id.info);
									tvInfo.setTextColor(Color.BLACK);
									// The my-location marker from the options menu has no title,
									// so it is the one labelled with "My Address".
									if (marker.getTitle() == null) {
										tvInfo.setText("My Address: " + address);
									} else {
										tvInfo.setText(marker.getTitle() + " "
												+ address);
									}
									marker.setSnippet(address);
									return v;
								}
							});
				}
			} else {
				// A failed response retries at once, with no delay, until three retries have been
				// used; after that the error is shown and polling stops, since nothing is
				// scheduled.
				if (counterror < 3) {
					GetDeviceTask task = new GetDeviceTask(this);
					task.execute(new String[] { getDeviceListPayload() });
					count = 1;
					counterror++;
				} else {
					VTSUtills.openAlert(this,
							serviceResponse.getResponseMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMap() {
		// Everything on the map depends on Play services being present; otherwise only the error
		// dialog is shown and no click listener is set.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());

		if (resultCode == ConnectionResult.SUCCESS) {
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Reads display again on each refresh, so a type picked from the menu stays in place.
			if (display != null && !display.equals("")) {
				if (display.equals("Satelite")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				} else if (display.equals("Normal")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				} else if (display.equals("Tarran")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				} else {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			} else {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// one of 8 compass sectors for the vehicle icon
			int heading = (int) (Math.round(m_heading / 45) % 8);

			System.out.println("veh = " + m_vehicle_type);
			// The sector above rounds heading/45 and wraps it with modulo 8: 100 degrees gives
			// 2.22, so sector 2, and 350 gives 7.78, rounded to 8 and wrapped to 0. Stop and
			// not-working icons ignore direction. If the status matches no branch, status and
			// mapResource keep their values from the previous call.
			if (m_status == Constants.IN_MOTION) {
				status = "Motion";
				mapResource = PickVehicleHistory.getgreen(heading);
			} else if (m_status == Constants.IDLING) {
				status = "Idling";
				mapResource = PickVehicleHistory.getyellow(heading);
			} else if (m_status == Constants.STOP) {
				status = "Stop";
				mapResource = PickVehicleHistory.getred();
			} else if (m_status == Constants.NOTWORKING) {
				status = "Not Working";
				mapResource = PickVehicleHistory.getred();
			}
			// The point is added before the bounds are built, so the camera always includes the
			// newest position.
			arrayPoints.add(new LatLng(m_latitude, m_longitude));
			// Title and snippet are built from the fields left by the last entry of the device
			// loop; the address is whatever the last lookup returned.
			marker = googleMap
					.addMarker(new MarkerOptions()
							.position(new LatLng(m_latitude, m_longitude))
							.title(m_vehicle_no + "\n" + "Status :" + status
									+ "\n" + "Speed : " + m_speed + " Km/Hr "
									+ "\n" + "DateTime : " + m_dateNtime + "\n"
									+ "Distance : " + m_distance + " Kms "
									+ "\n" + "Address : ").snippet(address)
							.icon(BitmapDescriptorFactory
									.fromResource(mapResource)));
			for (int j = 0; j < arrayPoints.size(); j++) {
				builder.include(arrayPoints.get(j));
			}
			// 90 px of padding keeps the edge markers clear of the screen border; with a single
			// point the bounds collapse to that point.
			googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
					builder.build(), 90));

			// The whole trail is redrawn from arrayPoints each time rather than extended.
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.color(Color.RED);
			polylineOptions.width(5);
			polylineOptions.addAll(arrayPoints);
			googleMap.addPolyline(polylineOptions);
		} else {
			// Request code passed to the Play services error dialog.
			int requestCode = 10;

			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
					requestCode);
			dialog.show();
			return;
		}
		googleMap
				.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						// Saved so that a follow-up lookup in onTaskFinish can geocode the same
						// point.
						latlong = marker.getPosition();
						// Pauses polling while the address is fetched; the geocode response
						// schedules it again.
						mHandler.removeMessages(0);
						clickedMarker = marker;
						clickedMarker.hideInfoWindow();
						GetAddressTask task = new GetAddressTask(
								LiveTracking.this);
						task.execute(new String[] { String.format(
								Constants.REVERSE_GEOCODE_URL, latlong.latitude,
								latlong.longitude) });
						// The next response is read as a geocode result.
						count = 2;
						// Returning true below stops the map from showing its own info window;
						// onTaskFinish shows it once the address is known.
						mapcount++;
						return true;
					}
				});
	}

	private String getDeviceListPayload() {
		// Login values come from the private "MyPref" file, not the default preferences read in
		// onCreate.
		pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		GetDeviceRequest payload = new GetDeviceRequest();
		payload.setAppVersion(Constants.DEFAULT_APP_VERSION);
		// Each login value is stored as <name>Preference; a key that is not found gives null.
		payload.setIMEI(pref.getString("imeiPreference", null));
		payload.setPassword(pref.getString("passwordPreference", null));
		payload.setPhoneModel(pref.getString("phoneModelPreference", null));
		payload.setRegID(pref.getString("regIdPreference", null));
		payload.setUserName(pref.getString("userNamePreference", null));
		// Throws NumberFormatException when the intent extra is null or not numeric.
		payload.setDeviceid(Integer.parseInt(live_device_id));
		System.out.println(" paylod " + payload.toString());
		ObjectMapper objectMapper = new ObjectMapper();
		String payloadData = null;
		try {
			// Jackson serialises the request's bean properties to JSON.
			payloadData = objectMapper.writeValueAsString(payload);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null if serialisation failed; the task is still started with it.
		return payloadData;
	}

	@Override
	protected void onStop() {
		// Clears a pending refresh; stopped below stops a request already in flight from
		// scheduling a new one.
		mHandler.removeMessages(0);
		stopped = true;
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// googleMap is only set by initMap or the my-location item, so it stays null if no map was
		// ever drawn.
		if (googleMap != null) {
			googleMap.clear();
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_map2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean consumed = false;
		switch (item.getItemId()) {
		case R.id.action_my_location:
			// Each selection creates a new Tracker, so the position is read fresh.
			gps = new Tracker(LiveTracking.this);

			// check if GPS enabled
			if (gps.canGetLocation()) {

				mylatitude = gps.getLatitude();
				mylongitude = gps.getLongitude();
				if (googleMap != null) {

					// Fetches the map from the fragment again; the non-null check above means a
					// map has already been drawn.
					googleMap = ((SupportMapFragment) getSupportFragmentManager()
							.findFragmentById(R.id.map)).getMap();
					LatLng my_location = new LatLng(mylatitude, mylongitude);
					View mapView = getSupportFragmentManager()
							.findFragmentById(R.id.map).getView();
					// This marker has no title, which the info window adapter uses to tell it
					// apart from the vehicle marker.
					myLocationResource = R.drawable.ic_latitude;
					googleMap.addMarker(new MarkerOptions()
							.position(my_location).icon(
									BitmapDescriptorFactory
											.fromResource(myLocationResource)));

					// The bounds cover both the user and the vehicle, with 60 px padding; marker
					// is the vehicle marker set by the latest initMap.
					if (mapView.getViewTreeObserver().isAlive()) {
						LatLngBounds bounds = new LatLngBounds.Builder()
								.include(my_location)
								.include(marker.getPosition()).build();
						googleMap.moveCamera(CameraUpdateFactory
								.newLatLngBounds(bounds, 60));
					}
				}

			} else {
				// can't get location
				// GPS or Network is not enabled
				// Ask user to enable GPS/network in settings
				gps.showSettingsAlert();
			}
			consumed = true;
			break;

		case R.id.satelite_view2:
			// Tile types are switched only when the device is online; offline, both the map and
			// display stay as they were.
			if (Online.isOnline(LiveTracking.this)) {
				if (googleMap != null) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				}
				// Records the chosen type in the same strings initMap() checks.
				display = "Satelite";

			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_LONG).show();
			}
			consumed = true;
			break;

		case R.id.normal_view2:
			if (Online.isOnline(LiveTracking.this)) {
				if (googleMap != null) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
				// Kept in memory only; onCreate reads the stored preference again if the activity
				// is recreated.
				display = "Normal";

			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_LONG).show();
			}
			consumed = true;
			break;

		case R.id.tarran_view2:
			if (Online.isOnline(LiveTracking.this)) {
				if (googleMap != null) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				}
				display = "Tarran";

			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_LONG).show();
			}
			consumed = true;
			break;
		}
		// Items not handled above go to the default handling.
		if (!consumed) {
			consumed = super.onOptionsItemSelected(item);
		}

		return consumed;
	}

}
