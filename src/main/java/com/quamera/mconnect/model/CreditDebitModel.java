package com.quamera.mconnect.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product's amount and count on a settlement day; GraphModel holds a list of these.
 */
public class CreditDebitModel implements Serializable {

	private static final long serialVersionUID = 1L;

	String productId;
	/**
	 * Fields are package-private and have no getters, so code outside this package can only set
	 * them. BigDecimal keeps cent amounts exact.
	 */
	BigDecimal amount;
	int count;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
