/*
 * Server base address, two page addresses and the method name strings used to build requests.
 */
package com.quamera.mconnect.utils;

public interface IURLConstants {

    /**
     * Ends with a slash, so a bare method name such as Login can be appended directly to form a
     * full address.
     */
    String URL_HEAD="https://portal.example/mconnect/bin/mobile/";

    String TERMS_OF_USE = "https://portal.example/mconnect-www/cbrte/terms_of_use.htm";
    String SECURITY_GUIDELINES = "http://www.vendor.example/security-guidelines";
    /**
     * Method names carry no leading slash, matching the trailing slash on URL_HEAD.
     */
    String URL_METHOD_CHANGE_PASSWORD = "ChangePassword";
    String URL_METHOD_LOGIN = "Login";
    String URL_METHOD_LOGOUT = "Logout";
    String URL_METHOD_GETTOKEN = "GetToken";
    String URL_METHOD_RESET_PASSWORD = "ResetPassword";
    String URL_METHOD_GETMARCHANT = "GetMerchant";
    String URL_METHOD_GETRETAILER = "GetRetailer";
    String URL_METHOD_GETTERMINAL = "GetTerminal";
    String URL_METHOD_GETTNX = "GetTnx";
    String URL_METHOD_GETTNXSUMMARY = "GetTnxSummary";
    String URL_METHOD_GETINVOICE = "GetInvoice";
    String URL_METHOD_GETINVOICESUMMARY = "GetInvoiceSummary";

}
