/*
 * Carries one role report to the platform server: the account's name and token plus the role's
 * server id and name, role id and name, level and an op code chosen by the caller. Only username
 * and token have getters; the other fields are set here one by one through their setters.
 */
package com.quavizo.sdk.model;

/** A role report: who reports it and the role's server, name and level. op tells the occasion. */
public class GameDataParams {
	private String username;
	private String token;
	private int serverid;
	private String servername;
	private String role_id;
	private String role_name;
	private int op;
	private int game_level;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setServerid(int serverid) {
		this.serverid = serverid;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public void setGame_level(int game_level) {
		this.game_level = game_level;
	}
}
