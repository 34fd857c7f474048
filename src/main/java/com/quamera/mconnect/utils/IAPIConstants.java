/*
 * Request parameter names kept as string constants; fields in an interface are implicitly public
 * static final, so any class can import or implement this to share one spelling.
 */
package com.quamera.mconnect.utils;

public interface IAPIConstants {
    String PARAM_EMAIL_ID = "email_id";
    String PARAM_TOKEN_TX = "token_tx";
    String PARAM_USER_ID = "user_id";
    String PARAM_PASSWORD_TX = "password_tx";
    String PARAM_SESSION_TX = "session_tx";
    String PARAM_NEW_PASSWORD = "new_password_tx";
    String PARAM_OLD_PASSWORD = "old_password_tx";
    String PARAM_SETTLE_DT = "settle_dt";
    String PARAM_PRODUCT_ID = "product_id";
    String PARAM_MERCHANT_ID = "merchant_id";
    String PARAM_RETAILER_ID = "retailer_id";
    String PARAM_TERMINAL_ID = "terminal_id";
    String PARAM_INVOICE_ID = "invoice_id";
}
