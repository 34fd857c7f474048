/*
 * Holds one product's summary from the home data: product id, summed amount, summed count and a
 * settle date, all as strings stored without checks. Fields are public and mirrored by getters and
 * setters, and toString prints every field.
 */
package com.quamera.mconnect.model;

import java.io.Serializable;

/**
 * This class represents HomeToProduct from home API
 */
public class HomeToProduct implements Serializable{
	
	private static final long serialVersionUID = 3064785489791603218L;
	
	public String sum_product_id;
	public String sum_amount_no;
	public String sum_count_no;
	/**
	 * Compared with GroupToProduct, this adds a settle date, kept as an unparsed string.
	 */
	public String sum_settle_dt;
	
	public HomeToProduct(String sum_product_id, String sum_amount_no,
			String sum_count_no, String sum_settle_dt) {
		this.sum_product_id = sum_product_id;
		this.sum_amount_no = sum_amount_no;
		this.sum_count_no = sum_count_no;
		this.sum_settle_dt = sum_settle_dt;
	}
	
	public HomeToProduct() { }
	
	public String getSum_product_id() {
		return sum_product_id;
	}
	public void setSum_product_id(String sum_product_id) {
		this.sum_product_id = sum_product_id;
	}
	public String getSum_amount_no() {
		return sum_amount_no;
	}
	public void setSum_amount_no(String sum_amount_no) {
		this.sum_amount_no = sum_amount_no;
	}
	public String getSum_count_no() {
		return sum_count_no;
	}
	public void setSum_count_no(String sum_count_no) {
		this.sum_count_no = sum_count_no;
	}
	public String getSum_settle_dt() {
		return sum_settle_dt;
	}
	public void setSum_settle_dt(String sum_settle_dt) {
		this.sum_settle_dt = sum_settle_dt;
	}
	/**
	 * Builds fixed-format text such as HomeToProduct [sum_product_id=7, sum_amount_no=100,
	 * sum_count_no=3, sum_settle_dt=null]; a null field prints as the word null rather than
	 * throwing.
	 */
	@Override
	public String toString() {
		return "HomeToProduct [sum_product_id=" + sum_product_id
				+ ", sum_amount_no=" + sum_amount_no + ", sum_count_no="
				+ sum_count_no + ", sum_settle_dt=" + sum_settle_dt + "]";
	}
	
	

}
