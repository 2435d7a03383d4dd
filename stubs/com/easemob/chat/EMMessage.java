// Stand-in for the EaseMob chat SDK's EMMessage (com.easemob.chat.EMMessage).
// Text messages only; the sender is the user logged in when the message is sent.
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private String from;
	private String to;
	private TextMessageBody body;
	private ChatType chatType = ChatType.Chat;
	private long msgTime;

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
