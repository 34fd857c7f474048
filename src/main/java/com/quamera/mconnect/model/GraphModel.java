/*
 * Holds one chart-ready aggregate: a list of CreditDebitModel entries plus a BigDecimal amount and
 * an int count, each read and replaced through plain getters and setters with no checks.
 */
package com.quamera.mconnect.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class GraphModel implements Serializable {
	
	
	ArrayList<CreditDebitModel> products;
	/**
	 * Starts at BigDecimal.ZERO, so getAmount_no returns zero rather than null before any setter
	 * call.
	 */
	BigDecimal amount_no = BigDecimal.ZERO;
	int count_no;
	private static final long serialVersionUID = -8773732227228379347L;
	
	public ArrayList<CreditDebitModel> getProduct_GraphModel() {
		return products;
	}
	public void setProduct_GraphModel(ArrayList<CreditDebitModel> products) {
		this.products = products;
	}
	public BigDecimal getAmount_no() {
		return amount_no;
	}
	public void setAmount_no(BigDecimal amount_no) {
		this.amount_no = amount_no;
	}
	

	public int getCount_no() {
		return count_no;
	}
	public void setCount_no(int count_no) {
		this.count_no = count_no;
	}
	
	

}
