/*
 * Serializable personal-center record. Every field is a string, including the ids such as
 * DoctorID, ProID, HosId and the KeShiId pair.
 */
package com.almelix.bean;

import java.io.Serializable;

/**
 * 个人中心
 * */
public class MyCenter implements Serializable{
	/**
	 * An explicit UID stops the JVM from deriving one from the class shape, so editing fields does
	 * not by itself break deserialization of stored instances.
	 */
	private static final long serialVersionUID = 1L;
	public String Hosname;
	public String Xname;
	public String MenZname;
	public String Dname;
	public String Id;
	public String Img;
	public String name;
	public String State;
	public String NickName;
	public String Sex;
	public String Brief;
	public String illness;
	public String DoctorID;
	public String CityName;
	public String ProName;
	public String Email;
	public String CarID;
	public String ProID;
	public String CtiyID;
	public String HosId;
	public String clinicID;
	public String DKeShiId;
	public String XKeShiId;
	@Override
	public String toString() {
		// Prints every field, but in an order that differs from the declaration order.
		return "MyCenter [Hosname=" + Hosname + ", Xname=" + Xname
				+ ", Dname=" + Dname + ", Id=" + Id + ", Img=" + Img
				+ ", name=" + name + ", State=" + State + ", NickName="
				+ NickName + ", Sex=" + Sex + ", DoctorID=" + DoctorID
				+ ", Brief=" + Brief + ", illness=" + illness + ", CityName="
				+ CityName + ", ProName=" + ProName + ", MenZname=" + MenZname
				+ ", CarID=" + CarID + ", Email=" + Email + ", ProID=" + ProID
				+ ", CtiyID=" + CtiyID + ", HosId=" + HosId + ", clinicID="
				+ clinicID + ", DKeShiId=" + DKeShiId + ", XKeShiId="
				+ XKeShiId + "]";
	}
	
	
	
}
