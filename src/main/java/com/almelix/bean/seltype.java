/*
 * Serializable category item with eight public fields; the int flags IsShow and is stay at zero
 * until set.
 */
package com.almelix.bean;

import java.io.Serializable;

//分类项的数据的bean
public class seltype implements Serializable{

	private static final long serialVersionUID = 1L;

	public int Id;

	public int TypeID;

	public String typename;

	public String img;

	public int IsShow;
	
	public int is;
	
	public String ingtypename;
	
	public int Pid;

	/**
	 * Prints is, ingtypename and Pid first and the other fields after them, so the output order
	 * differs from the declaration order.
	 */
	@Override
	public String toString() {
		return "seltype [is=" + is + ", ingtypename=" + ingtypename + ", Pid="
				+ Pid + ", Id=" + Id + ", TypeID=" + TypeID + ", typename="
				+ typename + ", img=" + img + ", IsShow=" + IsShow + "]";
	}
	
	
}
