/*
 * Serializable holder for a single string Id.
 */
package com.almelix.bean;

import java.io.Serializable;

public class Dregister implements Serializable{
	private static final long serialVersionUID = 1L;
	public String Id;
	@Override
	public String toString() {
		return "Dregister [Id=" + Id + "]";
	}
	
}
