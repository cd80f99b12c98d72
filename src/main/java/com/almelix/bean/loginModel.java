/*
 * Serializable doctor-account record. It overlaps MyCenter in many fields, but DoctorID here is an
 * int where MyCenter keeps it as a string.
 */
package com.almelix.bean;

import java.io.Serializable;

public class loginModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public int DoctorID;
	public String UserName;
	public String name;
	public String PassWord;
	public String ProID;
	public String CtiyID;
	public String HosId;
	public String Email;
	
	/**
	 * These eight strings start as "" rather than null. A newly constructed object that is never
	 * filled therefore gives empty text for them, while every other String field stays null.
	 */
	public String MenZname="";
	public String ProName="";
	public String CityName="";
	public String Dname="";
	public String Xname="";
	public String Hosname="";
	public String clinicID;
	public String DKeShiId;
	public String XKeShiId;
	public String provinceandcity;
	public String unit;
	
	public String Infirmaryname;
	public String clinic;
	public String department;
	public String illness;
	public String ContactUs;
	public String Type;
	public String CarID;
	public String LicenseID;
	/**
	 * The license image and badge paths likewise default to "", so a check for null alone will not
	 * detect that they are unset.
	 */
	public String LicenseImg="";
	public String Badge="";
	
	public String NickName;
	public String Sex;
	public String Brief;
	public String Tel;
	public String Img;
	
	public String skytime;
	public String Tgrade;
	public String Mencharge;
	public String Imgcharge;
	public String Telcharge;
	public String Privatedoctor;
	public String sremark;
	public String experience;
	
	public String State;
	public String shenheName;
	public String shenheCreatetime;
	public String shenhereason;
	/**
	 * The score, weekly score, RecID, Isclinic and Id fields are ints that default to 0 when they
	 * are never assigned.
	 */
	public int score;
	public int  Weekscore;
	public int RecID;
	public int Isclinic;
	
	
	public int Id;

	

	@Override
	public String toString() {
		// Prints every declared field, including PassWord, in declaration order.
		return "loginModel [DoctorID=" + DoctorID + ", UserName=" + UserName
				+ ", name=" + name + ", PassWord=" + PassWord + ", ProID="
				+ ProID + ", CtiyID=" + CtiyID + ", HosId=" + HosId
				+ ", Email=" + Email + ", MenZname=" + MenZname + ", ProName="
				+ ProName + ", CityName=" + CityName + ", Dname=" + Dname
				+ ", Xname=" + Xname + ", Hosname=" + Hosname + ", clinicID="
				+ clinicID + ", DKeShiId=" + DKeShiId + ", XKeShiId="
				+ XKeShiId + ", provinceandcity=" + provinceandcity + ", unit="
				+ unit + ", Infirmaryname=" + Infirmaryname + ", clinic="
				+ clinic + ", department=" + department + ", illness="
				+ illness + ", ContactUs=" + ContactUs + ", Type=" + Type
				+ ", CarID=" + CarID + ", LicenseID=" + LicenseID
				+ ", LicenseImg=" + LicenseImg + ", Badge=" + Badge
				+ ", NickName=" + NickName + ", Sex=" + Sex + ", Brief="
				+ Brief + ", Tel=" + Tel + ", Img=" + Img + ", skytime="
				+ skytime + ", Tgrade=" + Tgrade + ", Mencharge=" + Mencharge
				+ ", Imgcharge=" + Imgcharge + ", Telcharge=" + Telcharge
				+ ", Privatedoctor=" + Privatedoctor + ", sremark=" + sremark
				+ ", experience=" + experience + ", State=" + State
				+ ", shenheName=" + shenheName + ", shenheCreatetime="
				+ shenheCreatetime + ", shenhereason=" + shenhereason
				+ ", score=" + score + ", Weekscore=" + Weekscore + ", RecID="
				+ RecID + ", Isclinic=" + Isclinic + ", Id=" + Id + "]";
	}
	

	
	
}
