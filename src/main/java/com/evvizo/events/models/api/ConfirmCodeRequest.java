package com.evvizo.events.models.api;

/**
 * An invite code to confirm, with the password to set when one is needed.
 */
public class ConfirmCodeRequest extends BaseRequest {

	private String code;
	private String password;

	public void setCode(String code) {
		this.code = code;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
