/*
 * Serializable follow-up entry for the personal center, holding only a content text and its
 * creation time as public Strings.
 */
package com.almelix.bean;

import java.io.Serializable;

//个人中心的随访bean
public class seldy implements Serializable{

	private static final long serialVersionUID = 1L;

	public String content;

	public String Createtime;

	@Override
	public String toString() {
		return "seldy [content=" + content + ", Createtime=" + Createtime
				+ "]";
	}
	
	
}
