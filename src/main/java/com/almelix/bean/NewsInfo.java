/*
 * Serializable news record. The text fields are strings, while the sort key, visibility flag,
 * category, click count and id are ints.
 */
package com.almelix.bean;

import java.io.Serializable;

/**
 * 新闻资讯
 * */
public class NewsInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 新闻标题
	 * */
	public String NTitle;
	/**
	 * 内容摘要
	 * */
	public String KeyContent;
	/**
	 * 发布人
	 * */
	public String Account;
	/**
	 * 图片
	 * */
	public String Img;
	/**
	 * 标签
	 * */
	public String Tags;
	/**
	 * Has no descriptive comment, unlike its neighbors, and is printed by toString like every
	 * other field.
	 */
	public String LinkUrl;
	/**
	 * 添加时间
	 * */
	public String AddTime;
	/**
	 * 新闻内容
	 * */
	public String Description;
	/**
	 * The int fields default to 0 when they are never assigned.
	 */
	public int SortId;
	/**
	 * 是否显示
	 * */
	public int IsShow;
	/**
	 * 分类
	 * */
	public int CateId;
	/**
	 * 阅读多少次
	 * */
	public int Clicks;
	/**
	 * Numeric id, unlike the string Id used by several other beans in this package.
	 */
	public int Id;

	@Override
	public String toString() {
		return "NewsInfo [NTitle=" + NTitle + ", KeyContent=" + KeyContent
				+ ", Account=" + Account + ", Img=" + Img + ", Tags=" + Tags
				+ ", LinkUrl=" + LinkUrl + ", AddTime=" + AddTime
				+ ", Description=" + Description + ", SortId=" + SortId
				+ ", IsShow=" + IsShow + ", CateId=" + CateId + ", Clicks="
				+ Clicks + ", Id=" + Id + "]";
	}



	
}
