/*
 * Runs one request on AsyncTask's background thread and hands the ServiceResponse to the listener
 * on the main thread. response is the hook that GetAddressTask overrides; by default it posts the
 * parameter as the body to the device-list URL and passes the reply text on unparsed.
 */
package com.taltator.trackzee.task;

import android.os.AsyncTask;

import com.taltator.trackzee.model.ServiceResponse;
import com.taltator.trackzee.utills.Constants;
import com.taltator.trackzee.utills.OnTaskFinishListener;
import com.taltator.trackzee.utills.VTSUtills;

import java.io.IOException;

public class GetDeviceTask extends AsyncTask<String, Void, ServiceResponse> {
	private final OnTaskFinishListener listener;

	public GetDeviceTask(OnTaskFinishListener listener) {
		this.listener = listener;
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		try {
			return response(params[0]);
		} catch (IOException e) {
			// Network failures arrive with havingException set and the exception text as the
			// message, such as the Connection refused that the test expects.
			return new ServiceResponse(true, e.getMessage(), null);
		}
	}

	ServiceResponse response(String payload) throws IOException {
		return new ServiceResponse(false, VTSUtills.request(Constants.GET_DEVICE_LIST_URL, payload), null);
	}

	@Override
	protected void onPostExecute(ServiceResponse serviceResponse) {
		listener.onTaskFinish(serviceResponse);
	}
}
