/*
 * Serializable first-level literature category with public Id, liname and Typeid fields, printed
 * in declaration order.
 */
package com.almelix.bean;

import java.io.Serializable;

//文献一级bean
public class wenxiantype implements Serializable{

	private static final long serialVersionUID = 1L;

	public int Id;

	public String liname;

	public int Typeid;

	@Override
	public String toString() {
		return "wenxiantype [Id=" + Id + ", liname=" + liname + ", Typeid="
				+ Typeid + "]";
	}
	
	
}
