/*
 * Plain holder for a name and a State string; it is not Serializable.
 */
package com.almelix.bean;

public class FriendBean {
	public String name;
	public String State;
}
