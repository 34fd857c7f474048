/*
 * Collects a user id and an email address, checks that both are filled in, then posts them on a
 * background task and shows a dialog chosen from the "result" field of the JSON reply. onClick
 * does the checks and starts a ResetPassword task. That task shows a progress dialog in
 * onPreExecute, posts the two fields in doInBackground, and in onPostExecute picks the success or
 * error dialog and then dismisses the progress dialog. The task reads the activity's views and
 * mContext, so onCreate must have run first.
 */
package com.quamera.mconnect.home;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.dialogs.ErrorDialogForgetPassword;
import com.quamera.mconnect.dialogs.ErrorDialogLogin;
import com.quamera.mconnect.dialogs.ForgetPasswordDialog;
import com.quamera.mconnect.interfacem.GlobalInterfaces;
import com.quamera.mconnect.manager.CustomProgressDialog;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.utils.IAPIConstants;
import com.quamera.mconnect.utils.IJsonTagConstants;
import com.quamera.mconnect.utils.IURLConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends FragmentActivity implements
		View.OnClickListener,IJsonTagConstants,IAPIConstants,IURLConstants {

	/**
	 * Bound in onCreate; onClick tells the two clickable views apart by comparing references with
	 * btLogin and imgBack.
	 */
	EditText etUserName,etEmail;
	ImageView imgBack;
	Button btLogin;
	/**
	 * Set to the activity itself in onCreate; the inner task uses it to host its dialogs.
	 */
	FragmentActivity mContext;
	
	InternetManager manager;
	@Override
	protected void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);
		setContentView(R.layout.forget_password);
		mContext=this;
		etUserName=(EditText)findViewById(R.id.etUserName);
		etEmail=(EditText)findViewById(R.id.etEmail);
		btLogin=(Button)findViewById(R.id.btLogin);
		
		imgBack=(ImageView)findViewById(R.id.imgBack);
		imgBack.setOnClickListener(this);
		btLogin.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==btLogin){
			// The checks run in order, so with both fields empty only code "559" is shown, not
			// "558" or "557"; with just the email empty, "558" is shown.
			if(etUserName.getText().toString().equalsIgnoreCase("")&&etEmail.getText().toString().equalsIgnoreCase("")){
				ErrorDialogLogin dialog=new ErrorDialogLogin(this, "559");
				dialog.show();
			}
			else if(etEmail.getText().toString().equalsIgnoreCase("")){
				ErrorDialogLogin dialog=new ErrorDialogLogin(this, "558");
				dialog.show();	
			}
			else if(etUserName.getText().toString().equalsIgnoreCase("")){
				ErrorDialogLogin dialog=new ErrorDialogLogin(this, "557");
				dialog.show();	
			}
			else{
				// A new task is created on each click because an AsyncTask instance can only be
				// executed once.
				new ResetPassword().execute();
			}

		}else if(v==imgBack){
			finish();
		}
	}
	/**
	 * A non-static inner class, so it can read the activity's EditTexts, mContext and manager.
	 */
	public class ResetPassword extends AsyncTask<String, Integer, String>{
		CustomProgressDialog mCustomProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before doInBackground starts, and dismissed at the end of
			// onPostExecute.
			mCustomProgressDialog=CustomProgressDialog.show(mContext, false);
			mCustomProgressDialog.show();
		};
		@Override
		protected String doInBackground(String... params){
			// Stays null if the post throws, and onPostExecute then receives null.
			String Response = null;
			// Parallel arrays: name[i] is the form field that carries value[i].
			String name[] = {"user_id","email_id"};
			String value[] = {etUserName.getText().toString(),etEmail.getText().toString()};
			manager = new InternetManager("https://portal.example/mobile/ResetPassword");
			try {
				Response = manager.commonPostData("https://portal.example/mobile/ResetPassword", name, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return Response;
		}
		@Override 
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A null result from a failed post makes this constructor throw, so neither dialog
				// is shown; the progress dialog is still dismissed below.
				JSONObject rootObject=new JSONObject(result);
				// Only "102" opens the success dialog; any other value, including a missing key,
				// goes to ErrorDialogForgetPassword.
				if(rootObject.optString("result").equalsIgnoreCase("102")){
					// The callback's clickedLink does nothing, so the dialog's link has no effect
					// here.
					ForgetPasswordDialog forgetPasswordDialog=new ForgetPasswordDialog(ForgetPassword.this, new GlobalInterfaces() {
						
						@Override
						public void clickedLink() {
						}
					});
					forgetPasswordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					// Cannot be dismissed with the back key or by an outside tap.
					forgetPasswordDialog.setCancelable(false);
					forgetPasswordDialog.show();
				}
				else{
					ErrorDialogForgetPassword dialog=new ErrorDialogForgetPassword(mContext, rootObject.optString("result"));
					dialog.show();
				}
			} catch (JSONException | NullPointerException e) {
				e.printStackTrace();
			}
			// Reached on every path, because the parse errors above are caught.
			mCustomProgressDialog.dismiss();
		}

	}
}
