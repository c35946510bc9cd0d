/*
 * Check-in response whose content is a single User object.
 */
package com.evvizo.events.models.api;

import com.evvizo.events.models.User;

public class CheckinResponse extends BaseResponse {

	private User content;

	public User getContent() {
		return content;
	}

}
