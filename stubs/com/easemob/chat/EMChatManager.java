// Stand-in for the EaseMob chat SDK's EMChatManager (com.easemob.chat.EMChatManager).
// No chat server: the state lives in this process. Every user name that logs in joins a
// process-wide registry; the last one is the current user.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** Users that logged in during this process, in login order. */
	final Set<String> users = new LinkedHashSet<String>();
	/** Nick names by user name. */
	final Map<String, String> nicks = new ConcurrentHashMap<String, String>();
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Logs in any non-empty user name; the password is not checked. The callback runs on the
	 * caller's thread before this returns.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(userName)) {
			callback.onError(-1, "empty user name");
			return;
		}
		synchronized (users) {
			users.add(userName);
		}
		currentUser = userName;
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	/** Conversations are kept in memory for the whole process, so there is nothing to read in. */
	public void loadAllConversations() {
	}

	/** Stores the nick of the logged-in user; false when nobody is logged in. */
	public boolean updateCurrentUserNick(String nick) {
		String user = currentUser;
		if (user == null || nick == null) {
			return false;
		}
		nicks.put(user, nick);
		return true;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** Conversations by owner, then peer; group conversations are shared by every user. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final Map<String, EMConversation> groupConversations = new LinkedHashMap<String, EMConversation>();

	/** The current user's conversation with a user, or a group's conversation; made when absent. */
	public synchronized EMConversation getConversation(String id, boolean isGroup) {
		return isGroup ? groupConversation(id) : conversation(currentUser, id);
	}

	private EMConversation groupConversation(String groupId) {
		EMConversation c = groupConversations.get(groupId);
		if (c == null) {
			c = new EMConversation(groupId, true);
			groupConversations.put(groupId, c);
		}
		return c;
	}

	private EMConversation conversation(String owner, String peer) {
		Map<String, EMConversation> mine = conversations.get(owner);
		if (mine == null) {
			mine = new LinkedHashMap<String, EMConversation>();
			conversations.put(owner, mine);
		}
		EMConversation c = mine.get(peer);
		if (c == null) {
			c = new EMConversation(peer, false);
			mine.put(peer, c);
		}
		return c;
	}

	/** The current user's conversations and the group conversations, by peer, only those with messages. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> all = new LinkedHashMap<String, EMConversation>();
		Map<String, EMConversation> mine = conversations.get(currentUser);
		if (mine != null) {
			all.putAll(mine);
		}
		all.putAll(groupConversations);
		for (Iterator<EMConversation> it = all.values().iterator(); it.hasNext();) {
			if (it.next().getLastMessage() == null) {
				it.remove();
			}
		}
		return all;
	}

	/**
	 * Delivers a message: to the group's shared conversation, or to the sender's conversation with
	 * the receiver (read) and the receiver's conversation with the sender (unread).
	 */
	public synchronized void sendMessage(EMMessage message) throws EaseMobException {
		if (message.getFrom() == null || TextUtils.isEmpty(message.getTo())) {
			throw new EaseMobException("not logged in or no receiver");
		}
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			groupConversation(message.getTo()).addMessage(message, true);
		} else {
			conversation(message.getFrom(), message.getTo()).addMessage(message, true);
			if (!message.getTo().equals(message.getFrom())) {
				conversation(message.getTo(), message.getFrom()).addMessage(message, false);
			}
		}
	}
}
