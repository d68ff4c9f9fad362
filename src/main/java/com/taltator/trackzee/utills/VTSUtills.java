/*
 * HTTP and JSON helpers for the tasks: request returns a whole reply as one string,
 * parseServiceResponse binds that string with one shared mapper into a ServiceResponse, and
 * openAlert shows a message with an OK button.
 */
package com.taltator.trackzee.utills;

import android.app.AlertDialog;
import android.content.Context;

import com.taltator.trackzee.model.ServiceResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class VTSUtills {
	/**
	 * Unknown keys are skipped, so replies may carry fields that the model classes lack.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(
			DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static ServiceResponse parseServiceResponse(String json, Class<?> type, Context context) {
		try {
			// Malformed or mismatched JSON throws an IOException subtype, which becomes
			// havingException with its text instead of propagating to the caller.
			return new ServiceResponse(false, json, MAPPER.readValue(json, type));
		} catch (IOException e) {
			return new ServiceResponse(true, e.getMessage(), null);
		}
	}

	/** GETs the URL, or POSTs the body if there is one. */
	public static String request(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.getOutputStream().write(body.getBytes("UTF-8"));
		}
		// \\A matches only at the start of the input, so the whole stream is one token; an empty
		// reply has no token and gives an empty string.
		Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		return reply.hasNext() ? reply.next() : "";
	}

	public static void openAlert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}
}
