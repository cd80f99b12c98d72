/*
 * Serializable phone-consultation record. Every field is a string, including age, score and price,
 * so callers must parse numeric values themselves.
 */
package com.almelix.bean;

import java.io.Serializable;

/**
 * 电话咨询
 * */
public class PhoneConsultBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * ID
	 * */
	public String Id;
	/**
	 * 姓名
	 * */
	public String name;
	/**
	 * 性别
	 * */
	public String sex;
	/**
	 *年龄
	 * */
	public String age;
	/**
	 * casecontent has no descriptive comment and is printed by toString like every other field.
	 */
	public String casecontent;
	/**
	 * 头像
	 * */
	public String img;
	/**
	 * 创建时间
	 * */
	public String Createtime;
	/**
	 *预约时间
	 * */
	public String Ordertime;
	/**
	 *状态
	 * */
	public String state;
	/**
	 *病患状况
	 * */
	public String careers;
	/**
	 * 回复时间
	 * */
	public String Rentime;
	/**
	 * 回复状况
	 * */
	public String Renstate;
	/**
	 * 评分
	 * */
	public String score;
	/**
	 * 用户id
	 * */
	public String UID;
	/**
	 * 咨询价格
	 * */
	public String Dprice;
	/**
	 * 电话
	 * */
	public String Tel;
	@Override
	public String toString() {
		// Prints every field in declaration order.
		return "PhoneConsultBean [Id=" + Id + ", name=" + name + ", sex=" + sex
				+ ", age=" + age + ", casecontent=" + casecontent + ", img="
				+ img + ", Createtime=" + Createtime + ", Ordertime="
				+ Ordertime + ", state=" + state + ", careers=" + careers
				+ ", Rentime=" + Rentime + ", Renstate=" + Renstate + ", score="
				+ score + ", UID=" + UID + ", Dprice=" + Dprice + ", Tel="
				+ Tel + "]";
	}
	
	
}
