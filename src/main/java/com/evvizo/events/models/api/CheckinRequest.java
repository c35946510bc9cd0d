/*
 * Check-in request that adds a write-only result string to the inherited token.
 */
package com.evvizo.events.models.api;

public class CheckinRequest extends BaseRequest {

	private String result;

	public void setResult(String result) {
		this.result = result;
	}

}
