/*
 * Collects the user id and password and runs LoginTask, which posts GetToken and then Login with
 * the password RSA-encrypted under the returned modulus and exponent. The result code of the reply
 * picks the next step. Success saves the session and merchant id and moves on, "102" starts
 * ResetPassword for a result with the token and key, and other outcomes go to ErrorDialogLogin.
 * server_token and publicKey are written on the background thread and read later in onPostExecute.
 */
package com.quamera.mconnect.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.dialogs.DisclaimerDialog;
import com.quamera.mconnect.dialogs.ErrorDialogLogin;
import com.quamera.mconnect.manager.CustomProgressDialog;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.model.HomeModel;
import com.quamera.mconnect.model.HomeToProduct;
import com.quamera.mconnect.model.ProductModel;
import com.quamera.mconnect.utils.IAPIConstants;
import com.quamera.mconnect.utils.IIntentConstants;
import com.quamera.mconnect.utils.IJsonTagConstants;
import com.quamera.mconnect.utils.IURLConstants;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: fetches a token and RSA key, posts the user id with the encrypted password, and
 * opens the home screen, the first-use disclaimer or the change of a temporary password.
 */
public class LoginScreen extends FragmentActivity implements
		View.OnClickListener,IJsonTagConstants,IAPIConstants,IURLConstants,IIntentConstants {

	/**
	 * Links startActivityForResult on ResetPassword to the check in onActivityResult.
	 */
	public static final int REQUEST_CODE_RESET_PASSWORD = 305;

	EditText etUserName,etPassword;
	Button btLogin;
	TextView tvForgotPassword;
	FragmentActivity mContext;

	/**
	 * token_tx, modulus_tx and exponent_tx of the last GetToken, and the key made from them.
	 */
	String []server_token;
	PublicKey publicKey;

	InternetManager manager;
	@Override
	protected void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);
		setContentView(R.layout.login_screen);
		mContext=this;
		etUserName=(EditText)findViewById(R.id.etUserName);
		etPassword=(EditText)findViewById(R.id.etPassword);
		btLogin=(Button)findViewById(R.id.btLogin);
		tvForgotPassword=(TextView)findViewById(R.id.tvForgotPassword);
		btLogin.setOnClickListener(this);
		tvForgotPassword.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==btLogin){
			// If either field is empty, ErrorDialogLogin is shown with code "555" and nothing is
			// sent.
			if(etUserName.getText().toString().equalsIgnoreCase("")||etPassword.getText().toString().equalsIgnoreCase("")){
				ErrorDialogLogin dialog=new ErrorDialogLogin(this, "555");
				dialog.show();
			}
			else{
				// The raw user id and password reach the task as params[0] and params[1].
				new LoginTask().execute(etUserName.getText().toString(),etPassword.getText().toString());
			}
		}else if(v==tvForgotPassword){
			startActivity(new Intent(this, ForgetPassword.class));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the temporary password is changed the user logs in with the new one.
		if(requestCode==REQUEST_CODE_RESET_PASSWORD&&resultCode==RESULT_OK)
			etPassword.setText("");
	}

	/**
	 * Hex text of the RSA/ECB/PKCS1Padding ciphertext of text; null if encryption fails.
	 */
	public static String rsaEncrypt(String text, PublicKey key) {
		try {
			Cipher cipher=Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			StringBuilder hex=new StringBuilder();
			// Each ciphertext byte becomes two lowercase hex digits, with a byte of -1 giving
			// "ff", so the text is twice the ciphertext length.
			for(byte b:cipher.doFinal(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			// Any failure gives null instead of an exception.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds an RSA public key from the modulus and public exponent, or returns null if the
	 * factory rejects them.
	 */
	public static PublicKey generateRsaPublicKey(BigInteger modulus, BigInteger exponent) {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * GetToken, then Login with the password encrypted under the token's key; params are user id
	 * and password. A GetToken reply other than "000" is passed on as the result.
	 */
	public class LoginTask extends AsyncTask<String, Integer, String>{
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
			try {
				manager=new InternetManager(URL_HEAD+URL_METHOD_GETTOKEN);
				// A single empty pair; InternetManager skips empty names, so GetToken is posted
				// with an empty body.
				String name[]={""};
				String value[]={""};
				response=manager.commonPostData(URL_HEAD+URL_METHOD_GETTOKEN, name, value);
				JSONObject tokenObject=new JSONObject(response);
				if(tokenObject.optString(JTAG_RESULT).equalsIgnoreCase("000")){
					server_token=new String[]{tokenObject.optString(JTAG_TOKEN_TX),tokenObject.optString(JTAG_MODULE_TX),tokenObject.optString(JTAG_EXPONENT_TX)};
					// The modulus and exponent arrive as hex text, hence radix 16.
					publicKey=generateRsaPublicKey(new BigInteger(server_token[1], 16), new BigInteger(server_token[2], 16));
					String loginName[]={PARAM_USER_ID,PARAM_PASSWORD_TX,PARAM_TOKEN_TX};
					// The values follow loginName's order: user id, hex ciphertext, token.
					String loginValue[]={params[0],rsaEncrypt(params[1], publicKey),server_token[0]};
					manager=new InternetManager(URL_HEAD+URL_METHOD_LOGIN);
					response=manager.commonPostData(URL_HEAD+URL_METHOD_LOGIN, loginName, loginValue);
				}
			} catch (Exception e) {
				// Any exception in either call, including unparseable JSON or a failed key, leaves
				// the result null, and onPostExecute treats that as failure.
				e.printStackTrace();
				response=null;
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mCustomProgressDialog.dismiss();
			// "804" is not in ErrorDialogLogin's table, so no reply or an unreadable one shows its
			// technical-error text.
			String status="804";
			try {
				if(result!=null){
					JSONObject rootObject=new JSONObject(result);
					status=rootObject.optString(JTAG_RESULT);
					if(status.equalsIgnoreCase("000")){
						HomeModel homeModel=getHomeModel(rootObject);
						// The session text is stored before any further screen opens, so later
						// calls can send it.
						MConnectPreference.savenekoTrevres(mContext, rootObject.optString(JTAG_SESSION_TX));
						MConnectPreference.saveMerchantId(mContext, homeModel.getMerchant_id());
						// A first-launch flag of "0" shows the disclaimer first, with the model
						// passed along; otherwise home opens and the login screen closes.
						if(MConnectPreference.getFirstLaunch(mContext).equals("0")){
							new DisclaimerDialog(LoginScreen.this, homeModel).show();
						}else{
							Intent homeIntent=new Intent(mContext, MainTabControllerDesign2.class);
							homeIntent.putExtra(INENT_HOME_PARAMS, homeModel);
							startActivity(homeIntent);
							finish();
						}
						// These returns skip the error dialog at the end, which only the other
						// statuses reach.
						return;
					}else if(status.equalsIgnoreCase("102")){
						MConnectPreference.savenekoTrevres(mContext, rootObject.optString(JTAG_SESSION_TX));
						Intent resetIntent=new Intent(mContext, ResetPassword.class);
						resetIntent.putExtra(INTENT_SERVER_TOKEN, server_token);
						// The key is carried as a Serializable extra.
						resetIntent.putExtra("com.quamera.mconnect.publickey", publicKey);
						startActivityForResult(resetIntent, REQUEST_CODE_RESET_PASSWORD);
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Needed because status can already be "000" when getHomeModel fails on a missing
				// array.
				status="804";
			}
			ErrorDialogLogin dialog=new ErrorDialogLogin(mContext, status);
			dialog.show();
		}
	}

	private HomeModel getHomeModel(JSONObject rootObject) throws JSONException {
		ArrayList<ProductModel> products=new ArrayList<ProductModel>();
		// getJSONArray throws when the products or transaction summary array is missing, while
		// optString fills missing fields with an empty string.
		JSONArray productArray=rootObject.getJSONArray(JTAG_PRODUCTS);
		for(int i=0;i<productArray.length();i++){
			JSONObject product=productArray.getJSONObject(i);
			products.add(new ProductModel(product.optString(JATG_PRODUCTS_ID),product.optString(JTAG_PRODUCT_NAME_TX),product.optString(JTAG_PRODUCT_TYPE_FL)));
		}
		ArrayList<HomeToProduct> tnxSummary=new ArrayList<HomeToProduct>();
		JSONArray summaryArray=rootObject.getJSONArray(JTAG_TNX_SUMMARY);
		for(int i=0;i<summaryArray.length();i++){
			JSONObject summary=summaryArray.getJSONObject(i);
			tnxSummary.add(new HomeToProduct(summary.optString(JTAG_SUM_PRODUCT_ID),summary.optString(JATG_SUM_AMOUNT_NO),summary.optString(JTAG_SUM_COUNT_NO),summary.optString(JTAG_SUM_SETTLE_DT)));
		}
		// Arguments must follow the order of the HomeModel constructor's parameters.
		return new HomeModel(rootObject.optString(JTAG_RESULT),rootObject.optString(JTAG_USER_ID),rootObject.optString(JTAG_USER_NAME_TX),
				rootObject.optString(JTAG_LAST_LOGIN_DT),rootObject.optString(JTAG_ANNOUNCEMENT_TX),rootObject.optString(JTAG_MERCHANT_ID),
				rootObject.optString(JTAG_MERCHANT_NAME_TX),products,tnxSummary);
	}
}
