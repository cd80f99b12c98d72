/*
 * Serializable free-consultation record. sex, age, state, Renstate, score and Uid are ints that
 * default to 0, while the times and the department id keshiId are strings.
 */
package com.almelix.bean;

import java.io.Serializable;

/**
 * 免费咨询
 * */
public class freeconsult implements Serializable{
	private static final long serialVersionUID = 1L;
	public int Id;
	public String name;
	public int sex;
	public int age;
	public String content;
	public String keshiId;
	public int Renstate;
	public int state;
	public int score;
	public String Rentime;
	public String Createtime;
	public int Uid;
	public String careers;
	@Override
	public String toString() {
		// Prints every field in declaration order.
		return "freeconsult [Id=" + Id + ", name=" + name + ", sex=" + sex
				+ ", age=" + age + ", content=" + content + ", keshiId="
				+ keshiId + ", Renstate=" + Renstate + ", state=" + state
				+ ", score=" + score + ", Rentime=" + Rentime + ", Createtime="
				+ Createtime + ", Uid=" + Uid + ", careers=" + careers + "]";
	}
	
}
