// Stand-in for the QuickBlox SDK (com.quickblox.users.model): a QuickBlox user, known by its id and login.
package com.quickblox.users.model;

public class QBUser {
	private Integer id;
	private String login;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}
}
