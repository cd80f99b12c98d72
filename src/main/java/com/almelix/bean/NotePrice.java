/*
 * Serializable record whose id, type, price and score are ints. The end time and both content
 * fields are strings.
 */
package com.almelix.bean;

import java.io.Serializable;

public class NotePrice implements Serializable{
	private static final long serialVersionUID = 1L;
	public int Id;
	public int type;
	public String name;
	public int Dprice;
	public String Endtime;
	public int score;
	public String content;
	public String EvaContent;
	/**
	 * Prints every field in declaration order.
	 */
	@Override
	public String toString() {
		return "NotePrice [Id=" + Id + ", type=" + type + ", name=" + name
				+ ", Dprice=" + Dprice + ", Endtime=" + Endtime + ", score="
				+ score + ", content=" + content + ", EvaContent="
				+ EvaContent + "]";
	}
	
}
