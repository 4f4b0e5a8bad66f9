/*
 * Groups two SocketMenu values that Gson reads from the keys socket_server and password_enable; a
 * key absent from the JSON leaves its field null, and only the implicit empty constructor exists.
 */
package com.welmevan.app.object;

import com.google.gson.annotations.SerializedName;

public class MobileSetting {

	@SerializedName("socket_server")
	private SocketMenu socketsetting;

	@SerializedName("password_enable")
	private SocketMenu passwordsetting;

	public SocketMenu getSocketsetting() {
		return socketsetting;
	}

	public void setSocketsetting(SocketMenu socketsetting) {
		this.socketsetting = socketsetting;
	}

	public SocketMenu getPasswordsetting() {
		return passwordsetting;
	}

	public void setPasswordsetting(SocketMenu passwordsetting) {
		this.passwordsetting = passwordsetting;
	}

	@Override
	public String toString() {
		return "MobileSetting{" +
				"socketsetting=" + socketsetting +
				", passwordsetting=" + passwordsetting +
				'}';
	}
}
