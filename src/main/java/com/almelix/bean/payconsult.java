/*
 * Plain serializable data holder for one paid consultation record. Every field is public and
 * mutable, so callers read and write the fields directly. The default constructor leaves the int
 * fields at zero and the String fields at null.
 */
package com.almelix.bean;

import java.io.Serializable;

//通过接口获取的付费咨询的bean
public class payconsult implements Serializable{

	private static final long serialVersionUID = 1L;
	public int Id;

	public int Uid;

	public String name;

	public int sex;

	public int age;

	public String content;

	public String Createtime;

	public String img;

	public String kesi;

	public String Renstate;

	public String state;

	public String score;

	public String Rentime;

	public String time;
	
	public String careers;
	public String Ordertime;




	/**
	 * Prints every field in declaration order, so a String field that is still null prints as the
	 * text null rather than throwing.
	 */
	@Override
	public String toString() {
		return "payconsult [Id=" + Id + ", Uid=" + Uid + ", name=" + name
				+ ", sex=" + sex + ", age=" + age + ", content=" + content
				+ ", Createtime=" + Createtime + ", img=" + img + ", kesi="
				+ kesi + ", Renstate=" + Renstate + ", state=" + state
				+ ", score=" + score + ", Rentime=" + Rentime + ", time="
				+ time + ", careers=" + careers + ", Ordertime=" + Ordertime
				+ "]";
	}
	
}
