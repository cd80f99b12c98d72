/*
 * Serializable bean of five public String fields, set together through its only constructor.
 */
package com.almelix.bean;

import java.io.Serializable;

//通过Gson解析出来的申请协助医生的数据bean
public class yianbean implements Serializable{

	private static final long serialVersionUID = 1L;

	public String title;
	public String img;
	public String content;
	public String id;
	public String typename;
	/**
	 * The id is a String like every other parameter, so swapped arguments compile silently; values
	 * are stored exactly as given.
	 */
	public yianbean(String title, String img, String content, String id,
			String typename) {
		super();
		this.title = title;
		this.img = img;
		this.content = content;
		this.id = id;
		this.typename = typename;
	}
	
	
}
