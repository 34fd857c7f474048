/*
 * Shows a one-button, non-cancelable message pop-up for the password-reset flow, with the title
 * and text picked from a code string. initialiseErrorMessage fills in the texts before initView
 * binds them to the labels. Unlike ErrorDialog, OK only closes the dialog: every branch of onClick
 * dismisses, and none navigates or finishes the activity.
 */
package com.quamera.mconnect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamera.mconnect.R;

public class ErrorDialogForgetPassword extends Dialog implements View.OnClickListener
{
	String				errorTitle, errormessage, errorCode;
	FragmentActivity	context;

	/**
	 * The code chooses only the texts; it does not change what OK does.
	 */
	public ErrorDialogForgetPassword(FragmentActivity context, String code)
	{
		super(context);
		errorCode = code;
		this.context = context;
	}

	public ErrorDialogForgetPassword(Context context, int theme)
	{
		super(context, theme);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog is not cancelable, so OK is the only way to close it.
		setCancelable(false);
		setContentView(R.layout.error_layout_dialog);

		initialiseErrorMessage();

		initView();
	}

	private void initView()
	{

		TextView txt_titlename = (TextView) findViewById(R.id.txt_titlename);
		TextView tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
		tvErrorMessage.setText(errormessage);
		txt_titlename.setText(errorTitle);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		// All four branches end in dismiss, so the result is the same whatever the code.
		if (errorCode.equalsIgnoreCase("998") || errorCode.equalsIgnoreCase("999"))
		{
			dismiss();
		}
		else if (errorCode.equalsIgnoreCase("804"))
		{
			dismiss();
		}
		else if(errorCode.equalsIgnoreCase("000")){
			dismiss();

		}else {
			dismiss();
		}

	}
	
	public void initialiseErrorMessage()
	{
		// Here "000" is the success case, announcing a temporary password sent by email, worded
		// differently from ErrorDialog's "000".
		if (errorCode.equalsIgnoreCase("000"))
		{
			errorTitle = "mConnect temporary Password issued. ";
			errormessage = "Your new password is send to your registered email address.";

		}
		else if (errorCode.equalsIgnoreCase("101"))
		{
			errorTitle = "Invalid user or password";
			errormessage = "Invalid userID/password. If you have any queries,please contact Acme Sales and CustomerService Hotline at (65) 5550 0100.";
		}
		else if (errorCode.equalsIgnoreCase("555"))
		{
			errorTitle = "UserID/Password Cannot be Empty";
			errormessage = " Please fill in mandatory fields with valid data";
		}
		else if (errorCode.equalsIgnoreCase("102"))
		{
			errorTitle = "First time password";
			errormessage = "The password had been sent in a separate SMS.For system security issue, please log in to https://merchantconnect.example/mconnect/bin/merchant/login and change your password.";

		}

		else if (errorCode.equalsIgnoreCase("103"))
		{
			errorTitle = "User has been locked out";
			errormessage = "Invalid userID/password. If you have any queries,please contact Acme Sales and Customer Service Hotline at (65) 5550 0100.";

		}
		else if (errorCode.equalsIgnoreCase("998"))
		{
			errorTitle = "Invalid request parameter";
			errormessage = "Invalid request parameters.";
		}
		else if (errorCode.equalsIgnoreCase("100"))
		{
			errorTitle = "User need to be login";
			errormessage = "User need to be login to execute request";
		}

		else if (errorCode.equalsIgnoreCase("110"))
		{
			errorTitle = "Invalid user or email";
			errormessage = "The User ID/Registered Email is not correct.";
		}

		else if (errorCode.equalsIgnoreCase("804"))
		{
			errorTitle = "Network Time Out";
			errormessage = "Network has time out";
		}

		else if (errorCode.equalsIgnoreCase("104"))
		{
			errorTitle = "Password expired";
			errormessage = "Your new temporary password validity has expired as you did not logon within a given time frame. Please reset your password via Forgot Your Password or contact Acme Customer Service Hotline (65) 5550 0100 for assistance.";
		}
		else if (errorCode.equalsIgnoreCase("105"))
		{
			errorTitle = "New password expired";
			errormessage = "Your new  password validity has expired as you did not logon within a given time frame. Please reset your password via Forgot Your Password or contact Acme Customer Service Hotline (65) 5550 0100 for assistance.";
		}
		else
		{
			errorTitle = "Unknown technical error";
			errormessage = "Technical error. Please contact Acme support.";
		}
	}

}
