// Stand-in for the EaseMob chat SDK's TextMessageBody (com.easemob.chat.TextMessageBody).
package com.easemob.chat;

public class TextMessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
