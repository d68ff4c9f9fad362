/*
 * One device from the device-list reply, bound from the JSON by field name, with its last reported
 * position and state nested in LastLocation.
 */
package com.taltator.trackzee.model;

public class Result {
	public int deviceID;
	public String displayName;
	public String deviceType;
	public int vehicletype;
	/**
	 * Null when the reply has no lastLocation object, so check it before reading position or
	 * state.
	 */
	public LastLocation lastLocation;

	public int getDeviceID() {
		return deviceID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public int getVehicletype() {
		return vehicletype;
	}

	public LastLocation getLastLocation() {
		return lastLocation;
	}

	public static class LastLocation {
		public int status;
		public double speedKPH;
		public String dateTime;
		public double heading;
		public double totalDistance;
		/**
		 * A missing coordinate stays 0.0, which is also a valid point, so an absent value cannot
		 * be told apart from real data here.
		 */
		public double latitude;
		public double longitude;
		public boolean acStatus;
		public int ignition;

		public int getStatus() {
			return status;
		}

		public double getSpeedKPH() {
			return speedKPH;
		}

		public String getDateTime() {
			return dateTime;
		}

		public double getHeading() {
			return heading;
		}

		public double getTotalDistance() {
			return totalDistance;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public boolean isACStatus() {
			return acStatus;
		}

		public int getIgnition() {
			return ignition;
		}
	}
}
