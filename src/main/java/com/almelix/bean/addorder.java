/*
 * Serializable order record. All of its fields are strings, including age and Id.
 */
package com.almelix.bean;

import java.io.Serializable;

public class addorder implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	public String sex;
	public String age;
	public String Ordertime;
	public String careers;
	public String Id;
	public String state;
	@Override
	public String toString() {
		// Prints every field in declaration order.
		return "addorder [name=" + name + ", sex=" + sex + ", age=" + age
				+ ", Ordertime=" + Ordertime + ", careers=" + careers + ", Id="
				+ Id + ", state=" + state + "]";
	}
	
	
}
