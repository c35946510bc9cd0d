/*
 * Carries the email, password, name, surname and phone of a new account, each set separately
 * through its own setter.
 */
package com.evvizo.events.models.api;

/**
 * Fields of a new account, sent to users.
 */
public class RegisterRequest extends BaseRequest {

	private String email;
	private String pwd;
	private String name;
	private String surname;
	private String phone;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
