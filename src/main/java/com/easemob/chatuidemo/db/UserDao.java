/*
 * Stores chat contacts in a static map keyed by username, shared by all instances and kept only
 * while the process lives.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天联系人存储，按用户名保存在进程内存中
 */
public class UserDao {

	/**
	 * Insertion-ordered; a re-saved username replaces its value but keeps its first position.
	 */
	private static final Map<String, User> contacts = new LinkedHashMap<String, User>();

	public UserDao(Context context) {
	}

	/**
	 * 保存联系人列表，同名的联系人被替换
	 */
	public void saveContactList(List<User> users) {
		// Locks the shared map so concurrent saves cannot interleave.
		synchronized (contacts) {
			for (User user : users) {
				contacts.put(user.getUsername(), user);
			}
		}
	}
}
