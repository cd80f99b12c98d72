/*
 * Serializable case-history record. Age is an int, and every other field is a string.
 */
package com.almelix.bean;

import java.io.Serializable;

public class onecasehistory implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public String contest;
	public String name;
	public int age;
	public String Img;
	public String keshi;
	public String type;
	public String createtime;
	@Override
	public String toString() {
		// Prints every field in declaration order.
		return "onecasehistory [title=" + title + ", contest=" + contest
				+ ", name=" + name + ", age=" + age + ", Img=" + Img
				+ ", keshi=" + keshi + ", type=" + type + ", createtime="
				+ createtime + "]";
	}
	
}
