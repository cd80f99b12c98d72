/*
 * Serializable record carrying a name, a string Id and a Hosid.
 */
package com.almelix.bean;

import java.io.Serializable;

/**
 * 省份类别
 * */
public class ProvienceType implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	public String Id;
	
	public String Hosid;

	@Override
	public String toString() {
		// All three fields are printed.
		return "ProvienceType [name=" + name + ", Id=" + Id + ", Hosid="
				+ Hosid + "]";
	}
	
	
}
