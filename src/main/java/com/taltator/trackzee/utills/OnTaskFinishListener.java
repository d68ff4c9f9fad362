/*
 * Receives each task's ServiceResponse; it is called from onPostExecute on the main thread.
 */
package com.taltator.trackzee.utills;

import com.taltator.trackzee.model.ServiceResponse;

public interface OnTaskFinishListener {
	void onTaskFinish(ServiceResponse serviceResponse);
}
