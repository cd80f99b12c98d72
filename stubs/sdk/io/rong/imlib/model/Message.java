/* Stand-in for the RongCloud IM library's message (see io.rong.imkit.RongIM). */
package io.rong.imlib.model;

public class Message {

	private final String targetId;
	private final MessageContent content;

	public Message(String targetId, MessageContent content) {
		this.targetId = targetId;
		this.content = content;
	}

	public MessageContent getContent() {
		return content;
	}
}
