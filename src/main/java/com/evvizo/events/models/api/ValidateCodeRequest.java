package com.evvizo.events.models.api;

/**
 * An invite code to check.
 */
public class ValidateCodeRequest extends BaseRequest {

	private String code;

	public void setCode(String code) {
		this.code = code;
	}

}
