/*
 * Keeps an error code and the FragmentActivity it belongs to, alongside a shared "000" result-code
 * constant.
 */
package com.quamera.mconnect.uicontroller;

import android.support.v4.app.FragmentActivity;

public class ErrorHandlingMechanism {
	
	public static final String RES_RESULT_OK = "000";

	String errorCode;
	FragmentActivity context;

	String message = "Error";

	public ErrorHandlingMechanism(FragmentActivity context, String errorCode, String message){
		this.errorCode = errorCode;
		this.context = context;
	}
}
