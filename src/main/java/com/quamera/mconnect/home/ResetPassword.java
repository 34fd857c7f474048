/*
 * Lets the user change a password: the old and new values are RSA-encrypted with a public key from
 * the starting intent and posted to the change-password service, together with a server token and
 * the saved session value. onCreate wires the views, then getIntentData loads server_token and
 * publicKey, which onClick needs when the button is pressed. ChangePasswordApi runs the request
 * off the UI thread and reports success with a dialog, or failure with a toast and cleared fields.
 * GetRandomNumber instead fetches a fresh token and key from the server and then starts
 * ChangePasswordApi itself.
 */
package com.quamera.mconnect.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quamera.mconnect.R;
import com.quamera.mconnect.dialogs.ErrorDialogLogin;
import com.quamera.mconnect.manager.CustomProgressDialog;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.utils.IAPIConstants;
import com.quamera.mconnect.utils.IIntentConstants;
import com.quamera.mconnect.utils.IJsonTagConstants;
import com.quamera.mconnect.utils.IURLConstants;

import java.math.BigInteger;
import java.security.PublicKey;

import org.json.JSONException;
import org.json.JSONObject;

public  class ResetPassword extends FragmentActivity implements  View.OnClickListener,IJsonTagConstants, IAPIConstants,IURLConstants,IIntentConstants
{
	/**
	 * Replaced by the "servertoken" extra in getIntentData; only the first entry is sent.
	 */
	public String []server_token={"","",""};
	EditText etOldPassword,etNewPassword;
	Context mContext;
	/**
	 * Key from the starting intent, used to encrypt both passwords in onClick.
	 */
	public PublicKey publicKey;
	Button btResetPassword;
	ImageView imgBack;
 	@Override
	protected void onCreate(Bundle savedInstances)
	{
		super.onCreate(savedInstances);
		setContentView(R.layout.reset_password);
		initView();
		getIntentData();
	}
	public void initView()
	{
		mContext=this;
		etOldPassword=(EditText)findViewById(R.id.etOldPassword);
		etNewPassword=(EditText)findViewById(R.id.etNewPassword);

		btResetPassword=(Button)findViewById(R.id.btResetPassword);
		imgBack =(ImageView)findViewById(R.id.imgBack);
		
		imgBack.setOnClickListener(this);
		btResetPassword.setOnClickListener(this);
	}
	private void getIntentData(){
		server_token=getIntent().getStringArrayExtra("servertoken");
		publicKey= (PublicKey) getIntent().getSerializableExtra("com.quamera.mconnect.publickey");
	}
	InternetManager manager;

	@Override
	public void onClick(View v)
	{
		if(v == btResetPassword)
		{
			
			// Both fields must be non-empty; comparing to "" while ignoring case is a plain
			// emptiness test.
			if((!etOldPassword.getText().toString().equalsIgnoreCase("")) && (!etNewPassword.getText().toString().equalsIgnoreCase("")))
			{

			String old_passwordencrypt= LoginScreen.rsaEncrypt(etOldPassword.getText().toString(), publicKey);
			String new_passwordencrypt= LoginScreen.rsaEncrypt(etNewPassword.getText().toString(), publicKey);
			// The argument order must match the name array in ChangePasswordApi: old, new, token,
			// session.
			new ChangePasswordApi().execute(old_passwordencrypt,new_passwordencrypt,server_token[0],MConnectPreference.getnekoTrevres(mContext));
			
			}
			else
			{
				ErrorDialogLogin dialog=new ErrorDialogLogin(this, "556");
				dialog.show();
			}
		}
		else if(v==imgBack)
			finish();
	}
	 public class ChangePasswordApi extends AsyncTask<String, Integer, String>{
		
		 CustomProgressDialog mCustomProgressDialog;
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			mCustomProgressDialog=CustomProgressDialog.show(mContext, false);
			mCustomProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			
			String response=null;
			// Posted by index against params, so execute must receive exactly these four values in
			// this order.
			String name[]={"old_password_tx","new_password_tx","token_tx","session_tx"};
			manager=new InternetManager("https://portal.example/bin/mobile/ChangePassword");
			try {
				response =manager.commonPostData("https://portal.example/bin/mobile/ChangePassword", name, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		
		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			// Starts as failure, so a null response or unparsable JSON ends in the error path.
			boolean isError=true;
			try {
				if(result!=null){
					JSONObject rootObject=new JSONObject(result);
					String status=rootObject.optString("result");
					// Only result "000" counts as success; a missing field gives an empty string
					// from optString.
					if(status.equalsIgnoreCase("000"))
						isError=false;
					else
						isError=true;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Dismissed before either outcome is shown, on every path.
			mCustomProgressDialog.dismiss();
		if(isError){
			// Both fields are cleared on failure so the user types them again.
			etNewPassword.setText("");
			etOldPassword.setText("");
			Toast.makeText(ResetPassword.this, "Something went wrong please contact Contoso support", Toast.LENGTH_SHORT).show();
		}else {
			ErrorDialogLogin dialog=new ErrorDialogLogin(ResetPassword.this, "305");
			dialog.show();		
		}
		}

	
	 
	 }
	 /**
	  * Fetches a fresh token and RSA key, encrypts the current field values with that key, then
	  * runs ChangePasswordApi with that token instead of the one from the intent.
	  */
	 private class GetRandomNumber extends AsyncTask<String, Integer, String> {
			
			 CustomProgressDialog mCustomProgressDialog;
			
			@Override
			protected void onPreExecute() {
				
				super.onPreExecute();
				mCustomProgressDialog=CustomProgressDialog.show(mContext, true);
				mCustomProgressDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				
				
				String response=null;
				manager=new InternetManager("https://portal.example/bin/mobile/GetToken");
				String name[]={""};
				String value[]={""};
				try {
					response =manager.commonPostData("https://portal.example/bin/mobile/GetToken", name, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			
			@Override
			protected void onPostExecute(String response) {
				
				
				if(response!=null){
				
				try {
					JSONObject rootObject=new JSONObject(response);
					
					String status=rootObject.optString("result");
					// Any other status only dismisses the dialog, with no request and no message.
					if(status.equalsIgnoreCase("000"))
					{
					String token_tx=rootObject.optString("token_tx");
						String moduleString=rootObject.optString("modulus_tx");
						
						// Modulus and exponent arrive as hex text; for example "ff" parses to 255.
						BigInteger moduleValue=new BigInteger(moduleString, 16);
						
						String exponentString=rootObject.optString("exponent_tx");
						
						BigInteger exponentValue=new BigInteger(exponentString, 16);
						
						PublicKey publicKey=LoginScreen.generateRsaPublicKey(moduleValue, exponentValue);
						
					String	old_passwordencrypt= LoginScreen.rsaEncrypt(etOldPassword.getText().toString(), publicKey);
					String	new_passwordencrypt= LoginScreen.rsaEncrypt(etNewPassword.getText().toString(), publicKey);
					new ChangePasswordApi().execute(old_passwordencrypt,new_passwordencrypt,token_tx,MConnectPreference.getnekoTrevres(mContext));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				}
				mCustomProgressDialog.dismiss();
				
			}
		 
		 }
}
