/*
 * Serializable second-level literature item with a public title, an int id and an addres string,
 * all printed by toString.
 */
package com.almelix.bean;

import java.io.Serializable;

//文献二级项数据
public class wenxianthree implements Serializable{
	

	private static final long serialVersionUID = 1L;

	public String title;

	public int id;

	public String addres;

	@Override
	public String toString() {
		return "wenxianthree [title=" + title + ", id=" + id + ", addres="
				+ addres + "]";
	}
	
	
}
