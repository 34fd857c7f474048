/*
 * Shows a one-button, non-cancelable message pop-up whose title and text are chosen from a code
 * string, and whose OK action also depends on that code. onCreate resolves the texts with
 * initialiseErrorMessage before initView binds them to the labels. On OK, "998" only closes the
 * dialog, "804" closes it and finishes the hosting activity, and every other code sends the user
 * to LoginScreen.
 */
package com.quamera.mconnect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.home.LoginScreen;

public class ErrorDialog extends Dialog implements View.OnClickListener
{
	String			errorTitle, errormessage, errorCode;
	/**
	 * Used to start LoginScreen and to finish the screen behind the dialog.
	 */
	FragmentActivity	context;

	/**
	 * The code drives both the displayed texts and the OK action.
	 */
	public ErrorDialog(FragmentActivity context, String code)
	{
		super(context);
		errorCode = code;
		this.context = context;
	}

	public ErrorDialog(Context context, int theme)
	{
		super(context, theme);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		setContentView(R.layout.error_layout_dialog);

		// Must come before initView, which reads the fields set here.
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
		if (errorCode.equalsIgnoreCase("998"))
		{
			dismiss();
		}
		else if (errorCode.equalsIgnoreCase("999"))
		{
			showLogin();
		}
		else if (errorCode.equalsIgnoreCase("804"))
		{
			dismiss();
			context.finish();
		}
		else
		{
			showLogin();
		}

	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginScreen in the task; the
	 * current activity is then finished so it is not left behind.
	 */
	void showLogin()
	{

		Intent intent = new Intent(context, LoginScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		dismiss();
		context.finish();
	}

	public void initialiseErrorMessage()
	{
		// Texts are matched case-insensitively; for example, code "106", which ConfirmationDialog
		// sends when there is no connection, gets the network-problem texts.
		if (errorCode.equalsIgnoreCase("000"))
		{
			errorTitle = "successfully reset password";
			errormessage = "Your new password is sent to your registered email.";

		}
		else if (errorCode.equalsIgnoreCase("101"))
		{
			errorTitle = "Invalid user or password";
			errormessage = "Invalid userID/password. If you have any queries,please contact Acme Sales and CustomerService Hotline at (65) 5550 0100.";
		}
		else if (errorCode.equalsIgnoreCase("555"))
		{
			errorTitle = "UserID/Password Canot be Empty";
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
		else if (errorCode.equalsIgnoreCase("106"))
		{
			errorTitle = "Network Problem";
			errormessage = "Please ensure you\u2019re connected to the internet. If problem persists, please contatcs Acme support."; 
		}
		else
		{
			errorTitle = "Unknown technical error";
			errormessage = "Technical error. Please contact Acme support.";
		}
	}

}
