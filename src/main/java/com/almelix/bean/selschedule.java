/*
 * Serializable follow-up status entry for the case detail view, carrying name, state, type, time
 * and an int Id, with a toString listing all five.
 */
package com.almelix.bean;

import java.io.Serializable;

//病例详情中跟进情况bean
public class selschedule implements Serializable{

	private static final long serialVersionUID = 1L;

	public String name;

	public String state;

	public String type;

	public String time;

	public int Id;

	@Override
	public String toString() {
		return "selschedule [name=" + name + ", state=" + state + ", type="
				+ type + ", time=" + time + ", Id=" + Id + "]";
	}
	
}
