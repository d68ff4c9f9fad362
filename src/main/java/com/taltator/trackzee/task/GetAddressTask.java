/*
 * Runs like GetDeviceTask, but its parameter is a whole URL that is fetched with GET and parsed as
 * GeoCoingResultWrapper.
 */
package com.taltator.trackzee.task;

import com.taltator.trackzee.model.GeoCoingResultWrapper;
import com.taltator.trackzee.model.ServiceResponse;
import com.taltator.trackzee.utills.OnTaskFinishListener;
import com.taltator.trackzee.utills.VTSUtills;

import java.io.IOException;

public class GetAddressTask extends GetDeviceTask {
	public GetAddressTask(OnTaskFinishListener listener) {
		super(listener);
	}

	@Override
	ServiceResponse response(String url) throws IOException {
		// A null body makes request use GET; parse failures come back with havingException set
		// rather than being thrown.
		return VTSUtills.parseServiceResponse(VTSUtills.request(url, null), GeoCoingResultWrapper.class, null);
	}
}
