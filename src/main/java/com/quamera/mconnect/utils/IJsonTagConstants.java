/*
 * Field-name strings for JSON data, collected in one interface so every lookup spells each tag the
 * same way.
 */
package com.quamera.mconnect.utils;

public interface IJsonTagConstants {
    String JTAG_RESULT="result";
    String JTAG_PRODUCTS = "products";
    String JTAG_PRODUCT_NAME_TX = "product_name_tx";
    /**
     * Same text as PARAM_PRODUCT_ID in IAPIConstants, so one string names the product id in both
     * places.
     */
    String JATG_PRODUCTS_ID = "product_id";
    String JTAG_PRODUCT_TYPE_FL = "product_type_fl";
    /**
     * Session, token and user id tags also match their request parameter strings in IAPIConstants.
     */
    String JTAG_SESSION_TX = "session_tx";
    String JTAG_MERCHANT_ID = "merchant_id";
    String JTAG_USER_NAME_TX = "user_name_tx";
    String JTAG_EXPONENT_TX = "exponent_tx";
    String JTAG_TOKEN_TX = "token_tx";
    String JTAG_USER_ID = "user_id";
    String JTAG_GROUP_NAME_TX = "group_name_tx";
    String JTAG_MESSAGE_TX = "message_tx";
    String JTAG_ANNOUNCEMENT_TX = "announcement_tx";
    String JTAG_LAST_LOGIN_DT = "last_login_dt";
    String JTAG_GROUPS = "groups";
    String JTAG_GROUP_ID = "group_id";
    String JTAG_MERCHANT_NAME_TX =  "merchant_name_tx";
    /**
     * The constant name and the tag text differ here: the tag is modulus_tx.
     */
    String JTAG_MODULE_TX=  "modulus_tx";
    String JTAG_TNX_SUMMARY = "tnx_summary";
    String JTAG_GROUP_TNX_SUMMARY = "group_tnx_summary";
    /**
     * The four sum_ tags share one prefix covering settle date, count, amount and product id.
     */
    String JTAG_SUM_SETTLE_DT = "sum_settle_dt";
    String JTAG_SUM_COUNT_NO = "sum_count_no";
    String JATG_SUM_AMOUNT_NO = "sum_amount_no";
    String JTAG_SUM_PRODUCT_ID = "sum_product_id";
    String JTAG_ROW_NO = "row_no";
    String JTAG_INVOICES = "invoices";
    String JTAG_INVOICE_ID = "invoice_id";
    String JTAG_INVOICE_DT = "invoice_dt";
    String JTAG_INVOICE_NAME = "invoice_tx";

}
