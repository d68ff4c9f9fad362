/*
 * Fields of a device-list request, named as its JSON keys.
 */
package com.taltator.trackzee.model;

public class GetDeviceRequest {
	public String appVersion;
	public String IMEI;
	public String password;
	public String phoneModel;
	public String regID;
	public String userName;
	/**
	 * Kept an int so it goes out as a JSON number; the stub server matches it to deviceID by
	 * JsonNode equality, so a numeric value never equals a textual one.
	 */
	public int deviceid;

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public void setRegID(String regID) {
		this.regID = regID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setDeviceid(int deviceid) {
		this.deviceid = deviceid;
	}
}
