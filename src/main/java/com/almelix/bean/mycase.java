/*
 * Serializable case record. Id, age, sex and typeid are ints, and the text and image path are
 * strings.
 */
package com.almelix.bean;

import java.io.Serializable;

public class mycase implements Serializable{
	private static final long serialVersionUID = 1L;
	public int Id;
	public String content;
	public String CreateName;
	public int age;
	public String img;
	public int sex;
	public int typeid;
	public String title;
	@Override
	public String toString() {
		// Prints every field in declaration order.
		return "mycase [Id=" + Id + ", content=" + content + ", CreateName="
				+ CreateName + ", age=" + age + ", img=" + img + ", sex=" + sex
				+ ", typeid=" + typeid + ", title=" + title + "]";
	}
	
	
}
