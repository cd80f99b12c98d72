/*
 * Serializable case-count holder. The unfinished and success totals and the type are all kept as
 * strings.
 */
package com.almelix.bean;

import java.io.Serializable;

/**
 * 病例总量
 * */
public class TypeSum implements Serializable{
	private static final long serialVersionUID = 1L;
	public String unfinishedSum;
	public String SuccessSum;
	public String type;
	
	@Override
	public String toString() {
		// Prints all three fields in declaration order.
		return "TypeSum [unfinishedSum=" + unfinishedSum + ", SuccessSum="
				+ SuccessSum + ", type=" + type + "]";
	}
	
}
