/* Stand-in for the RongCloud IM kit's information notification (see io.rong.imkit.RongIM). */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {

	private final String extra;

	public InformationNotificationMessage(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}
}
