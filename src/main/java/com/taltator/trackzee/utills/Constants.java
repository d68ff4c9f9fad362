/*
 * Status codes, the default app version and the two service URLs. The URLs read their system
 * properties once, when the class loads, so later changes to those properties are not seen.
 */
package com.taltator.trackzee.utills;

/** The system properties trackzee.server and trackzee.geocoder set the servers' addresses. */
public class Constants {
	public static final int SERVER_SUCCESS_CODE = 200;
	public static final int IN_MOTION = 1;
	public static final int IDLING = 2;
	public static final int STOP = 3;
	public static final int NOTWORKING = 4;
	public static final String DEFAULT_APP_VERSION = "1.0";
	public static final String GET_DEVICE_LIST_URL = System.getProperty("trackzee.server",
			"http://localhost:8080/trackzee/") + "getDeviceList";
	/**
	 * After String.format, a query such as latlng=12.97,77.59&sensor=true splits on =, comma and &
	 * into latlng, 12.97, 77.59, sensor and true, which is why the stub server reads items 1 and
	 * 2.
	 */
	public static final String REVERSE_GEOCODE_URL = System.getProperty("trackzee.geocoder",
			"https://maps.googleapis.com/maps/api/geocode/json") + "?latlng=%s,%s&sensor=true";
}
