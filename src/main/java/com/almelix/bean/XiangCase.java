/*
 * Serializable case-detail record with string text fields and an int KeShiId.
 */
package com.almelix.bean;

import java.io.Serializable;

/**
 * 病例详情
 * */
public class XiangCase implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public String content;
	public String Createtime;
	public String img;
	public int KeShiId;
	public String CreateName;
	@Override
	public String toString() {
		// Prints every field in declaration order, including the int KeShiId, which defaults to 0
		// when never set.
		return "XiangCase [title=" + title + ", content=" + content
				+ ", Createtime=" + Createtime + ", img=" + img + ", KeShiId="
				+ KeShiId + ", CreateName=" + CreateName + "]";
	}
	
	
}
