/*
 * Serializable news-list item used by IndexNewsAdapter. The adapter reads NTitle, AddTime and
 * Account through the getters, and Img directly as a public field. The fields stay public, so the
 * getters and setters are not the only path to them.
 */
package com.almelix.bean;

import java.io.Serializable;

public class indexNews implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String NTitle;
	public String Img;
	public String AddTime;
	public String KeyContent;
	public String Account;
	public String ReadTimes;
	/**
	 * Lowercase id, unlike the capitalized names of the other fields.
	 */
	public int id;
	public int ReadCount;
	public int getId() {
		return id;
	}



	public void setId(int id) {
		// The parameter shadows the field, so this. is needed here. The setters below need no
		// this. because their lowercase parameters differ in case from the fields.
		this.id = id;
	}



	public String getNTitle() {
		return NTitle;
	}



	public void setNTitle(String nTitle) {
		NTitle = nTitle;
	}



	public String getImg() {
		return Img;
	}



	public void setImg(String img) {
		Img = img;
	}



	public String getAddTime() {
		return AddTime;
	}



	public void setAddTime(String addTime) {
		AddTime = addTime;
	}



	public String getAccount() {
		return Account;
	}



	public void setAccount(String account) {
		Account = account;
	}



	public String getKeyContent() {
		return KeyContent;
	}



	public void setKeyContent(String keyContent) {
		KeyContent = keyContent;
	}



	public String getReadTimes() {
		return ReadTimes;
	}



	public void setReadTimes(String readTimes) {
		ReadTimes = readTimes;
	}

	



	public int getReadCount() {
		return ReadCount;
	}



	public void setReadCount(int readCount) {
		ReadCount = readCount;
	}



	@Override
	public String toString() {
		// ReadCount is left out of this text, and the output ends with "];".
		return "indexNews [id=" + id + ",NTitle=" + NTitle + ",Img=" + Img + ",AddTime=" + AddTime + ",KeyContent=" + KeyContent
				+ ",Account=" + Account + ",ReadTimes=" + ReadTimes + "];";
	}
	
	
}
