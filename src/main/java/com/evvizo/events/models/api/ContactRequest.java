/*
 * Carries a sender's email, name and message; the fields are written through the setters and read
 * by none of the shown code.
 */
package com.evvizo.events.models.api;

/**
 * A message for the organiser.
 */
public class ContactRequest extends BaseRequest {

	private String email;
	private String message;
	private String name;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

}
