/*
 * Serializable user record. Uid, sex, score and Id are ints that default to 0, while Age, Height
 * and Weight are strings.
 */
package com.almelix.bean;

import java.io.Serializable;

public class oneuser implements Serializable{
	private static final long serialVersionUID = 1L;
	public int Uid;
	public String UserName;
	public String careers;
	public String password;
	public String name;
	public String Height;
	public int sex;
	public String Tels;
	public String Age;
	public String Weight;
	public String CarID;
	public String Addres;
	public String RecommendID;
	public int score;
	public int Id;
	public String Email;
	
	@Override
	public String toString() {
		// Prints every field in declaration order.
		return "oneuser [Uid=" + Uid + ", UserName=" + UserName + ", careers="
				+ careers + ", password=" + password + ", name=" + name
				+ ", Height=" + Height + ", sex=" + sex + ", Tels=" + Tels
				+ ", Age=" + Age + ", Weight=" + Weight + ", CarID=" + CarID
				+ ", Addres=" + Addres + ", RecommendID=" + RecommendID
				+ ", score=" + score + ", Id=" + Id + ", Email=" + Email + "]";
	}
	
}
