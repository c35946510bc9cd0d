/*
 * Code validation response whose content reports whether the code is correct, whether it has been
 * used and whether a password is needed, along with the related User.
 */
package com.evvizo.events.models.api;

import com.google.gson.annotations.SerializedName;
import com.evvizo.events.models.User;

import java.io.Serializable;

public class ValidateCodeResponse extends BaseResponse {
	private ValidateCodeContent content;

	public ValidateCodeContent getContent() {
		return content;
	}

	public static class ValidateCodeContent implements Serializable {
		private User user;
		private boolean correct;
		private boolean used;
		/**
		 * Maps the snake_case need_password key onto the camelCase field, while the other three
		 * fields use their own names as keys.
		 */
		@SerializedName("need_password")
		private boolean needPassword;

		public boolean isCorrect() {
			return correct;
		}

		public boolean isUsed() {
			return used;
		}

		public User getUser() {
			return user;
		}

		public boolean isNeedPassword() {
			return needPassword;
		}
	}
}
