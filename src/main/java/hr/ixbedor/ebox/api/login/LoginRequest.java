package hr.ixbedor.ebox.api.login;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of a login request, written by Gson.
 */
final class LoginRequest {

	@SerializedName("username")
	private final String username;

	@SerializedName("password")
	private final String password;

	LoginRequest(String username, String password) {
		assert username != null;
		assert password != null;
		this.username = username;
		this.password = password;
	}
}
