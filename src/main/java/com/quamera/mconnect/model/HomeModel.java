/*
 * Gathers the data for one home screen response: a result string, user and merchant identity, last
 * login text, an announcement, the list of ProductModel entries and a list of HomeToProduct
 * totals. Fields are package-private, so classes in the same package may read them directly as
 * well as through the getters. Every value is stored as given with no parsing or validation, and
 * the two lists keep the caller's references. The no-argument constructor leaves all fields null
 * for filling through setters.
 */
package com.quamera.mconnect.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class represents home API
 */
public class HomeModel implements Serializable {
	private static final long serialVersionUID = 5756468410901091646L;
	
	String result;
	String user_id;
	String user_name_tx;
	/**
	 * Kept as text; no date parsing happens here.
	 */
	String last_login_dt;
	String announcement_tx;
	String merchant_id;
	String merchant_name_tx;
	ArrayList<ProductModel> products;
	ArrayList<HomeToProduct> tnx_summary;
	
	
	
	/**
	 * Seven of the nine parameters are Strings in a fixed order, so swapping two arguments still
	 * compiles yet puts, say, the user name into user_id.
	 */
	public HomeModel(String result, String user_id, String user_name_tx,
			String last_login_dt, String announcement_tx, String merchant_id,
			String merchant_name_tx, ArrayList<ProductModel> products,
			ArrayList<HomeToProduct> tnx_summary) {
		
		this.result = result;
		this.user_id = user_id;
		this.user_name_tx = user_name_tx;
		this.last_login_dt = last_login_dt;
		this.announcement_tx = announcement_tx;
		this.merchant_id = merchant_id;
		this.merchant_name_tx = merchant_name_tx;
		this.products = products;
		this.tnx_summary = tnx_summary;
	}
	
	public HomeModel() { }
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name_tx() {
		return user_name_tx;
	}
	public void setUser_name_tx(String user_name_tx) {
		this.user_name_tx = user_name_tx;
	}
	public String getLast_login_dt() {
		return last_login_dt;
	}
	public void setLast_login_dt(String last_login_dt) {
		this.last_login_dt = last_login_dt;
	}
	public String getAnnouncement_tx() {
		return announcement_tx;
	}
	public void setAnnouncement_tx(String announcement_tx) {
		this.announcement_tx = announcement_tx;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getMerchant_name_tx() {
		return merchant_name_tx;
	}
	public void setMerchant_name_tx(String merchant_name_tx) {
		this.merchant_name_tx = merchant_name_tx;
	}
	public ArrayList<ProductModel> getProducts() {
		return products;
	}
	public void setProducts(ArrayList<ProductModel> products) {
		this.products = products;
	}
	public ArrayList<HomeToProduct> getTnx_summary() {
		return tnx_summary;
	}
	public void setTnx_summary(ArrayList<HomeToProduct> tnx_summary) {
		this.tnx_summary = tnx_summary;
	}

}
