/*
 * Login response whose content carries the user's id, name, surname and email, together with an
 * access token, a status, an integer level and a creation month. All of these are read-only
 * through getters that keep the snake_case field names, such as getAccess_token and getId_level.
 */
package com.evvizo.events.models.api;

public class LoginResponse extends BaseResponse {
	private LoginResponseContent content;

	public static class LoginResponseContent {
		private int id;
		private String name, surname, email;
		private String access_token, status, creation_month;
		private int id_level;

		public String getAccess_token() {
			return access_token;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSurname() {
			return surname;
		}

		public String getEmail() {
			return email;
		}

		public int getId_level() {
			return id_level;
		}

		public String getStatus() {
			return status;
		}

		public String getCreation_month() {
			return creation_month;
		}
	}

	public LoginResponseContent getContent() {
		return content;
	}
}
