/*
 * Carries an email and password for login, set through the two setters.
 */
package com.evvizo.events.models.api;

/**
 * Credentials sent to users/login.
 */
public class LoginRequest extends BaseRequest {

	private String email;
	private String pwd;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

}
