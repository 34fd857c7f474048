/*
 * Key strings for handing values between screens, gathered so the code that stores a value and the
 * code that reads it use identical text.
 */
package com.quamera.mconnect.utils;

public interface IIntentConstants {

	/**
	 * The explicit public static final modifiers repeat what interface fields already are and
	 * change nothing.
	 */
	public static final String INTENT_INVOICE_TYPE = "invoicetype";
	public static final String INTENT_TRANSACTION_SUMMARY = "transactionSummary";
	public static final String INTENT_CONTACT_US_TYPE = "contactustype";
	public static final String INTENT_INVOIC_ID = "invoiceId";
	public static final String INENT_HOME_PARAMS = "homeModel";
	public static final String INTENT_GRAPH_DATA_PARAMS = "graphModel";
	public static final String INVOICE_FRAGMENT = "invoice_fragment";
	public static final String INTENT_SEARCH_TRANSACTION_FROM_SLIDE = "search_transaction_from_silde";
	/**
	 * The key text differs from the constant name, so code should use the constant instead of
	 * retyping the string.
	 */
	public static final String INTENT_RETURN_DATA = "data_from_child_activity";
	public static final String INTENT_SERVER_TOKEN = "servertoken";
}
