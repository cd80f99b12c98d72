/*
 * Serializable consultation order. Dprice is a double, and every other field, including the ids
 * and age, is a string.
 */
package com.almelix.bean;

import java.io.Serializable;

public class oneconsult implements Serializable{
	private static final long serialVersionUID = 1L;
	public String OrderNo;
	public String name;
	public String sex;
	public String age;
	public String keshi;
	public String keshiId;
	public String img;
	public String content;
	public String time;
	public String Createtime;
	public String type;
	public String DoctorID;
	public String UID;
	public String state;
	public String Renstate;
	public double Dprice;
	public String careers;

	@Override
	public String toString() {
		// Prints every field, with Dprice moved up to second place after OrderNo.
		return "oneconsult [OrderNo=" + OrderNo + ", Dprice=" + Dprice
				+ ", name=" + name + ", sex=" + sex + ", age=" + age
				+ ", keshi=" + keshi + ", keshiId=" + keshiId + ", content="
				+ content + ", img=" + img + ", time=" + time
				+ ", Createtime=" + Createtime + ", type=" + type
				+ ", DoctorID=" + DoctorID + ", UID=" + UID + ", state="
				+ state + ", Renstate=" + Renstate + ", careers=" + careers
				+ "]";
	}
	
	
	
}
