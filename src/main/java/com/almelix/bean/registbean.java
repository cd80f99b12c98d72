/*
 * Serializable holder for registration details, filled in one step by its only constructor. There
 * is no no-argument constructor, and all twelve fields stay public for later writes.
 */
package com.almelix.bean;

import java.io.Serializable;

//注册信息bean
public class registbean implements Serializable{
	

	private static final long serialVersionUID = 1L;

	public String id;
	public String pId;
	public String cityId;
	public String name;
	public String licenseID;
	public String nickName;
	public String sex;
	public String hId;
	public String clinicID;
	public String dKeShiId;
	public String xKeShiId;
	public String carID;
	/**
	 * Copies each argument into the field of the same name without any checks. Because every
	 * parameter is a String, swapped arguments still compile, so calls must follow the declared
	 * order exactly.
	 */
	public registbean(String id, String pId, String cityId, String name,
			String licenseID, String nickName, String sex, String hId,
			String clinicID, String dKeShiId, String xKeShiId, String carID) {
		super();
		this.id = id;
		this.pId = pId;
		this.cityId = cityId;
		this.name = name;
		this.licenseID = licenseID;
		this.nickName = nickName;
		this.sex = sex;
		this.hId = hId;
		this.clinicID = clinicID;
		this.dKeShiId = dKeShiId;
		this.xKeShiId = xKeShiId;
		this.carID = carID;
	}
	
	
}
