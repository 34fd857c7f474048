/*
 * Shows a two-button confirmation pop-up whose title and text come from a code string, and runs a
 * network logout when the user confirms. onCreate fills errorTitle and errormessage from the code
 * before building the view, so the texts are already set when the labels are bound. Pressing OK
 * dismisses the dialog, then either starts LogoutAsynchtask with the value from
 * MConnectPreference.getnekoTrevres or, with no connection, shows ErrorDialog code "106". The task
 * posts that value as session_tx; a "Successful Logout" reply clears the stored authentication
 * flag and returns to LoginScreen, and any other outcome opens an ErrorDialog.
 */
package com.quamera.mconnect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.home.LoginScreen;
import com.quamera.mconnect.manager.CustomProgressDialog;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationDialog extends Dialog implements android.view.View.OnClickListener
{
	Button						btn_ok, btn_cancrel;
	String				errorTitle, errormessage, errorCode;
	/**
	 * Kept as a FragmentActivity so the logout task can start LoginScreen and finish this screen,
	 * and so ErrorDialog can be built from it.
	 */
	FragmentActivity				context;

	/**
	 * Assigned only inside the logout task's background step.
	 */
	InternetManager		manager;

	/**
	 * The caller's code picks the texts in initialiseErrorMessage.
	 */
	public ConfirmationDialog(FragmentActivity context, String code)
	{
		super(context);
		errorCode = code;
		this.context = context;
	}

	public ConfirmationDialog(Context context, int theme)
	{
		super(context, theme);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog is not cancelable, so the user must choose OK or Cancel.
		setCancelable(false);
		setContentView(R.layout.confirmation_layout_dialog);

		// Must run before initView, which copies errorTitle and errormessage into the labels.
		initialiseErrorMessage();

		initView();
	}

	private void initView()
	{

		TextView txt_titlename = (TextView) findViewById(R.id.txt_titlename);
		TextView tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
		tvErrorMessage.setText(errormessage);
		txt_titlename.setText(errorTitle);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_cancrel = (Button) findViewById(R.id.btn_cancel);
		btn_cancrel.setOnClickListener(this);

		
	}

	public void onClick(View v)
	{
		// This is the OK path; Cancel, or any other view, only dismisses.
		if (v == btn_ok)
		{
			dismiss();
			if(Utils.checkInternet(context))
			{
				new LogoutAsynchtask().execute(new String[] {MConnectPreference.getnekoTrevres(context)});
			}
			else
			{
				ErrorDialog error = new ErrorDialog(context, "106");
				error.show();
			}
		}
		else
		{
			dismiss();
		}
	}

	public void initialiseErrorMessage()
	{
		// Codes are matched case-insensitively; "000" leaves both texts null, so the labels show
		// nothing.
		if (errorCode.equalsIgnoreCase("000"))
		{
			// Success code leaves title and message unset
		}
		else if (errorCode.equalsIgnoreCase("101"))
		{
			errorTitle = "Invalid user or password";
			errormessage = "Invalid userID/password. If you have any queries,please contact Acme Sales and CustomerService Hotline at (65) 5550 0100.";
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
		else if (errorCode.equalsIgnoreCase("302"))
		{
			errorTitle = "Quit";
			errormessage = "Are you sure you want to exit now?";
		}
		else if (errorCode.equalsIgnoreCase("308"))
		{
			errorTitle = "Quit";
			errormessage = "Are you sure you want to exit now?";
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
	
	/**
	 * Inner task so it can reach the enclosing dialog, its activity and the manager field; it
	 * sends the logout request off the main thread and handles the reply on it.
	 */
	public class LogoutAsynchtask extends AsyncTask<String, Integer, String>
	{
		CustomProgressDialog mCustomProgressDialog;
		Boolean				isError	= true;

		/**
		 * Clears the saved authentication flag, then opens LoginScreen with
		 * FLAG_ACTIVITY_CLEAR_TOP so any screens above an existing LoginScreen in the task are
		 * removed, and finishes the current activity.
		 */
		void showLogin()
		{
			ConfirmationDialog.this.dismiss();
			MConnectPreference.saveAuthenticate(false, ConfirmationDialog.this.context);

			Intent intent = new Intent(ConfirmationDialog.this.context, LoginScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ConfirmationDialog.this.context.startActivity(intent);
			ConfirmationDialog.this.context.finish();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The progress dialog is attached to the activity rather than to this dialog, which OK
			// has already dismissed.
			mCustomProgressDialog = CustomProgressDialog.show(ConfirmationDialog.this.context, false);
			mCustomProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params)
		{

			String Result	= null;
			manager = new InternetManager("https://merchantconnect.example/mconnect/bin/mobile/Logout");

			try
			{
				// Sends one form field, session_tx, carrying the first value passed to execute.
				String uri[] = { "session_tx" };
				String values[] = { params[0] };
				Result = manager.commonPostData("https://merchantconnect.example/mconnect/bin/mobile/Logout", uri, values);
			}
			catch (Exception ex)
			{
				// Any failure becomes a null result, which onPostExecute reports as code "804".
				Log.e("Logout task", ex.getMessage());
				Result = null;
			}
			return Result;
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				try
				{
					// Success requires the reply's "result" to equal "Successful Logout", ignoring
					// case; a missing key gives an empty string and so leads to code "999".
					JSONObject job = new JSONObject(result);
					String logoutResult = job.optString("result");
					Log.d("******** Logout Result", logoutResult);
					if (logoutResult.equalsIgnoreCase("Successful Logout"))
					{
						showLogin();
					}
					else
					{
						ErrorDialog error = new ErrorDialog(ConfirmationDialog.this.context, "999");
						error.show();
					}
				}
				catch (JSONException ex)
				{
					Log.e("Logout task", ex.getMessage());
					ErrorDialog error = new ErrorDialog(ConfirmationDialog.this.context, "999");
					error.show();
				}

			}
			else
			{
				ErrorDialog error = new ErrorDialog(ConfirmationDialog.this.context, "804");
				error.show();
			}

			// Runs on every path, after any error dialog has been shown.
			mCustomProgressDialog.dismiss();
		}

	}

}
