/*
 * Base for responses, holding a success flag and a message that are readable but never set here.
 */
package com.evvizo.events.models.api;

import java.io.Serializable;

public class BaseResponse implements Serializable{
	private boolean success;
	private String message;
	public boolean isSuccess() {
		return success;
	}
	public String getMessage() {
		return message;
	}
}
