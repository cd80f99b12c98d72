/*
 * Serializable case record shown in the personal center. Callers set its eight public fields
 * directly, and toString prints all eight of them.
 */
package com.almelix.bean;

import java.io.Serializable;

//个人中心的病历bean
public class selcaseh implements Serializable {
	

	private static final long serialVersionUID = 1L;

	public String Createtime;
	
	public String name;
	
	public String contest;
	
	public int Uid;
	
	public String type;
	
	public String Img;
	
	public String TypeCome;
	
	public int Id;

	@Override
	public String toString() {
		return "selcaseh [Createtime=" + Createtime + ", name=" + name
				+ ", contest=" + contest + ", Uid=" + Uid + ", type=" + type
				+ ", Img=" + Img + ", TypeCome=" + TypeCome + ", Id=" + Id
				+ "]";
	}
	
	
}
