/*
 * Mirrors the device-list reply: resultStatus carries a numeric code and a message, and result
 * lists the matching devices; the stub server sends result only on success, so otherwise it stays
 * null.
 */
package com.taltator.trackzee.model;

import java.util.List;

public class DeviceListResponseWrapper {
	public ResultStatus resultStatus;
	public List<Result> result;

	public ResultStatus getResultStatus() {
		return resultStatus;
	}

	public List<Result> getResult() {
		return result;
	}

	public static class ResultStatus {
		public int statusCode;
		public String statusMessage;

		public int getStatusCode() {
			return statusCode;
		}

		public String getStatusMessage() {
			return statusMessage;
		}
	}
}
