/*
 * Fixed result strings: a logout message and the success code.
 */
package com.quamera.mconnect.utils;

public interface IResponseResultConstants {
    public static final String RES_LOGOUT_OK = "Successful Logout";
    public static final String RES_RESULT_OK = "000";
}
