// Stand-in for the EaseMob chat SDK's EMGroupManager (com.easemob.chat.EMGroupManager).
// No chat server: groups are kept in this process, and none is created by the app's code.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Groups live in memory only, so there is nothing to read in. */
	public void loadAllGroups() {
	}

	/** There is no server to fetch groups from; the groups in memory stay as they are. */
	public void getGroupsFromServer() throws EaseMobException {
	}
}
