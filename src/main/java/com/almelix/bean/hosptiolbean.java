/*
 * Serializable pairing of a name with a string Id.
 */
package com.almelix.bean;

import java.io.Serializable;

public class hosptiolbean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	public String Id;
	@Override
	public String toString() {
		// Both fields are printed.
		return "hosptiolbean [name=" + name + ", Id=" + Id + "]";
	}
	
}
