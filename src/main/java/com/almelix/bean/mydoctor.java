/*
 * Serializable record whose fields are all strings, including Age, the creation and end times, and
 * states.
 */
package com.almelix.bean;

import java.io.Serializable;

public class mydoctor implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	public String Age;
	public String sex;
	public String careers;
	public String Createtime;
	public String EndTime;
	public String states;
	@Override
	public String toString() {
		// Prints every field in declaration order.
		return "mydoctor [name=" + name + ", Age=" + Age + ", sex=" + sex
				+ ", careers=" + careers + ", Createtime=" + Createtime
				+ ", EndTime=" + EndTime + ", states=" + states + "]";
	}
	
}
