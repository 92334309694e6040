/*
 * Paged response that carries a list of Message entries alongside the inherited page fields.
 */
package com.privavex.app.response;

import com.privavex.app.entity.Message;

import java.util.List;

public class MessageListResponse extends PagedResponse {

	private List<Message> messages;

	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

}
