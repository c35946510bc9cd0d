/*
 * Base for request bodies, carrying a request token that the caller sets and reads back.
 */
package com.evvizo.events.models.api;

import java.io.Serializable;

public class BaseRequest implements Serializable{

	private String requestToken;

	public void setRequestToken(String token) {
		requestToken = token;
	}
	public String getRequestToken() {
		return requestToken;
	}
}
