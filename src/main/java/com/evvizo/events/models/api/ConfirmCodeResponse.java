/*
 * Code confirmation response whose content is a Serializable wrapper holding one User, read
 * through getContent().getUser().
 */
package com.evvizo.events.models.api;

import com.evvizo.events.models.User;

import java.io.Serializable;

public class ConfirmCodeResponse extends BaseResponse {
	private ConfirmCodeContent content;

	public ConfirmCodeContent getContent() {
		return content;
	}

	public static class ConfirmCodeContent implements Serializable {
		private User user;

		public User getUser() {
			return user;
		}
	}
}
