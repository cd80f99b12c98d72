/*
 * Serializable consultation record made of public string fields.
 */
package com.almelix.bean;

import java.io.Serializable;

/**
 * 咨询
 * */
public class Doctorconsult implements Serializable{
	private static final long serialVersionUID = 1L;
	public String Createtime;
	public String name;
	public String content;
	public String type;
	public String score;
	public String Tel;
	@Override
	public String toString() {
		// Tel is left out of this text, and every other field is printed.
		return "Doctorconsult [Createtime=" + Createtime + ", name=" + name
				+ ", content=" + content + ", type=" + type + ", score="
				+ score + "]";
	}
	
}
