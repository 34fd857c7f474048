/*
 * Describes one product by id, display name and a type flag, all strings. Public fields and the
 * getters and setters reach the same values, and the no-argument constructor leaves them null.
 */
package com.quamera.mconnect.model;

import java.io.Serializable;

/**
 * This class represents ProductModel from home API
 */
public class ProductModel implements Serializable {

	private static final long serialVersionUID = -6400799665970376383L;

	public String product_id;
	public String product_name_tx;
	/**
	 * Held as a raw string; this class gives its values no meaning and does not check them.
	 */
	public String product_type_fl;
	
	public ProductModel(String product_id, String product_name_tx,
			String product_type_fl) {
		
		this.product_id = product_id;
		this.product_name_tx = product_name_tx;
		this.product_type_fl = product_type_fl;
	}
	
	public ProductModel() { }

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name_tx() {
		return product_name_tx;
	}

	public void setProduct_name_tx(String product_name_tx) {
		this.product_name_tx = product_name_tx;
	}

	public String getProduct_type_fl() {
		return product_type_fl;
	}

	public void setProduct_type_fl(String product_type_fl) {
		this.product_type_fl = product_type_fl;
	}
	
}
