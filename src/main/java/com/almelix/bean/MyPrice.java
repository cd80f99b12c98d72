/*
 * Serializable holder for three price totals, each kept as a string.
 */
package com.almelix.bean;

import java.io.Serializable;

public class MyPrice implements Serializable{
	private static final long serialVersionUID = 1L;
	public String JinSumDprice;
	public String YiSumDprice;
	public String WeiSumDprice;
	@Override
	public String toString() {
		// Prints all three totals, so callers must parse them before doing any arithmetic.
		return "MyPrice [JinSumDprice=" + JinSumDprice + ", YiSumDprice="
				+ YiSumDprice + ", WeiSumDprice=" + WeiSumDprice + "]";
	}
	
}
