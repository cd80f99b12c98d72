/*
 * Serializable pairing of an int TypeID with a type name.
 */
package com.almelix.bean;

import java.io.Serializable;

public class casetype implements Serializable{
	private static final long serialVersionUID = 1L;
	public int TypeID;
	public String typename;
	@Override
	public String toString() {
		// Unlike most beans here, the output ends with "];".
		return "casetype [TypeID=" + TypeID + ",typename=" + typename + "];";
	}
	
}
