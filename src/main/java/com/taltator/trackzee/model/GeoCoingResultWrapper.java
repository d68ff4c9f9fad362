/*
 * Mirrors the reverse-geocoding reply: a status such as OK, ZERO_RESULTS or OVER_QUERY_LIMIT, and
 * results whose formatted_address field takes the JSON key of the same name.
 */
package com.taltator.trackzee.model;

import java.util.List;

public class GeoCoingResultWrapper {
	public String status;
	public List<GeoCoingResult> results;

	public String getStatus() {
		return status;
	}

	public List<GeoCoingResult> getResults() {
		return results;
	}

	public static class GeoCoingResult {
		public String formatted_address;

		public String getFormattedAddress() {
			return formatted_address;
		}
	}
}
