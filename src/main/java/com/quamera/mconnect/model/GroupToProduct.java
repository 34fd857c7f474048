/*
 * Holds one product's summed amount and count within a group summary, all kept as strings exactly
 * as supplied, so any arithmetic needs the caller to parse them first.
 */
package com.quamera.mconnect.model;

import java.io.Serializable;

/**
 * This class represents GroupToProduct from Group API
 */
public class GroupToProduct implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String sum_product_id;
	/**
	 * Kept as text rather than a number; a value such as "12.50" stays a string until a caller
	 * parses it.
	 */
	public String sum_amount_no;
	public String sum_count_no;
	
	public GroupToProduct(String sum_product_id, String sum_amount_no,
			String sum_count_no) {
		super();
		this.sum_product_id = sum_product_id;
		this.sum_amount_no = sum_amount_no;
		this.sum_count_no = sum_count_no;
	}
	
	public GroupToProduct() { }
	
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
	

}
