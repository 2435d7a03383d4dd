// Stand-in for the EaseMob chat SDK's EMContactManager (com.easemob.chat.EMContactManager).
// No chat server: the contacts of the current user are the other users that logged in to
// this process; the black list is kept in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private final List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		EMChatManager chat = EMChatManager.getInstance();
		String current = chat.getCurrentUser();
		List<String> names = new ArrayList<String>();
		synchronized (chat.users) {
			for (String name : chat.users) {
				if (!name.equals(current)) {
					names.add(name);
				}
			}
		}
		return names;
	}

	public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		return new ArrayList<String>(blackList);
	}

	public synchronized void saveBlackList(List<String> names) {
		blackList.clear();
		blackList.addAll(names);
	}
}
