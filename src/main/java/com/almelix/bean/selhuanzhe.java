/*
 * Serializable patient entry for patient management, with public fields that callers read and
 * write directly.
 */
package com.almelix.bean;

import java.io.Serializable;

//患者管理中患者信息的bean
public class selhuanzhe implements Serializable{

	
	private static final long serialVersionUID = 1L;

	public int Id;
	//患者id
	public int Uid;
	
	public String name;
	
	public String sex;
	
	public int Age;
	
	public String careers;

	@Override
	public String toString() {
		return "selhuanzhe [Id=" + Id + ", Uid=" + Uid + ", name=" + name
				+ ", sex=" + sex + ", Age=" + Age + ", careers=" + careers
				+ "]";
	}

	/**
	 * Returns Id, not Uid; per the field comment, Uid holds the patient id.
	 */
	public int getId() {
		return this.Id;
	}
	
	
}
