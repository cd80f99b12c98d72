/* Stand-in for the RongCloud IM library's message content (see io.rong.imkit.RongIM). */
package io.rong.imlib.model;

public abstract class MessageContent {
}
