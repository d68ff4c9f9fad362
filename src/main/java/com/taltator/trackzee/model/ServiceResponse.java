/*
 * Immutable outcome of a task. On failure havingException is true, the message is the exception
 * text and the object is null. On success the message is the raw reply and the object is the
 * parsed value, or null when nothing was parsed.
 */
package com.taltator.trackzee.model;

public class ServiceResponse {
	private final boolean havingException;
	private final String responseMessage;
	private final Object responseObject;

	public ServiceResponse(boolean havingException, String responseMessage, Object responseObject) {
		this.havingException = havingException;
		this.responseMessage = responseMessage;
		this.responseObject = responseObject;
	}

	public boolean isHavingException() {
		return havingException;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public Object getResponseObject() {
		return responseObject;
	}
}
