/*
 * Serializable chat contact holding a username, a nickname and a header letter, with plain
 * accessors that neither check nor change the values.
 */
package com.easemob.chatuidemo.domain;

import java.io.Serializable;

/**
 * 聊天联系人
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String nick;
	/** 首字母，用于联系人排序 */
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
