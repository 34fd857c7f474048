/*
 * Lets the user check one or more merchants and returns the choice to the fragment that opened
 * this dialog. onCreateView sets up the list, adapter and selection lists, then getMerchant posts
 * the session value, fills the list from the "merchants" array and shows errors. Checkbox changes
 * update mSearchKeys and mSearchKeysId, and printKeys turns them into the buffers read on submit.
 * onClick passes those buffers to sendResult, which calls the target fragment's onActivityResult
 * with result code 100, so the dialog must be shown with setTargetFragment. Back and outside
 * touches do not cancel it; it closes through a click or after an error.
 */
package com.quamera.mconnect.fragmentmodule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quamera.mconnect.R;
import com.quamera.mconnect.adapter.ListPopupWindowAdapter;
import com.quamera.mconnect.dialogs.ErrorDialog;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.model.TransactionSearchPopUpModel;
import com.quamera.mconnect.utils.IAPIConstants;
import com.quamera.mconnect.utils.IJsonTagConstants;
import com.quamera.mconnect.utils.IURLConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantDialogFragment extends DialogFragment implements View.OnClickListener,IJsonTagConstants,IAPIConstants,IURLConstants {
	FragmentActivity mContext;
	View root;
	Button btn_submit;
	ListView lvMerchant;
	ListPopupWindowAdapter mAdapter;
	/**
	 * Holds merchants in server order, and adapter positions index into it.
	 */
	ArrayList<TransactionSearchPopUpModel> mArrayListMerchant;
	RelativeLayout relativeProgress;
	/**
	 * Names and ids of checked merchants, appended in the order they are checked; duplicates are
	 * not filtered out.
	 */
	ArrayList<String> mSearchKeys;
	ArrayList<String> mSearchKeysId;
	/**
	 * Rebuilt by printKeys after each selection change and read by onClick.
	 */
	StringBuffer stringBuffer;
	StringBuffer stringBufferId;
	/**
	 * Set on the background thread when the request throws, or on the UI thread when the response
	 * is not valid JSON, and read in onPostExecute.
	 */
	boolean isError = false;
	
	public static MerchantDialogFragment newInstance()
	{
		return new MerchantDialogFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A theme of 0 lets DialogFragment pick its default theme for the no-title style.
		int style = DialogFragment.STYLE_NO_TITLE, theme = 0;
		setStyle(style, theme);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		return super.onCreateDialog(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A transparent window lets the inflated layout's own background show instead of the
		// default dialog frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		root = inflater.inflate(R.layout.transaction_filter_merchant_dialog, container, false);
		lvMerchant = (ListView) root.findViewById(R.id.lvMerchant);
		btn_submit = (Button) root.findViewById(R.id.btn_submit);
		relativeProgress = (RelativeLayout) root.findViewById(R.id.relativeProgress);
		btn_submit.setOnClickListener(this);
		mArrayListMerchant = new ArrayList<TransactionSearchPopUpModel>();
		stringBuffer = new StringBuffer();
		stringBufferId = new StringBuffer();
		mSearchKeys = new ArrayList<String>();
		mSearchKeysId = new ArrayList<String>();
		mContext = getActivity();
		// When this fragment has no activity, the target fragment's activity is used. If that is
		// also unavailable, no request is made and the list stays empty.
		if(mContext == null && getTargetFragment()!=null)
		{
			mContext = getTargetFragment().getActivity();	
		}
		mAdapter = new ListPopupWindowAdapter(mContext, mArrayListMerchant, 1, new ListPopupWindowAdapter.CheckBoxstateChcngeListner() {
			@Override
			public void stateAdded(int position) {
				mSearchKeys.add(mArrayListMerchant.get(position).getNameTx());
				mSearchKeysId.add(mArrayListMerchant.get(position).getId());
				printKeys();
			}

			@Override
			public void stateRemoved(int position) {
				// Name and id go together, so the ids hold only the merchants still checked.
				mSearchKeys.remove(mArrayListMerchant.get(position).getNameTx());
				// remove(Object) takes out the first matching entry, e.g. keys [A, B, A] minus A
				// gives [B, A].
				mSearchKeysId.remove(mArrayListMerchant.get(position).getId());
				printKeys();
			}

		});

		if(mContext != null)
		{
			getMerchant();	
		}
		return root;
	}
	

	/**
	 * Rebuilds a comma-terminated name list, e.g. ["A","B"] gives "A,B,". The id buffer holds only
	 * the last id added, or nothing when no merchant is checked.
	 */
	private void printKeys() {
					stringBuffer.delete(0, stringBuffer.length());
					for (int i = 0; i < mSearchKeys.size(); i++) {
						stringBuffer.append(mSearchKeys.get(i) + ",");
					}
				stringBufferId.delete(0, stringBufferId.length());
				if (mSearchKeysId.size() > 0)
					stringBufferId.append(mSearchKeysId.get(mSearchKeysId.size()-1));
		
	}
	
	public void getMerchant() {
		new AsyncTask<Void, Void, String>() {
			
			@Override
			protected String doInBackground(Void... params) {
				String response = null;
				InternetManager manager = null;
				
				try {
					manager = new InternetManager("https://merchantportal.example/mconnect/bin/mobile/GetMerchant");
					String requestParam[] = new String[] { "session_tx" };
					// The session value from MConnectPreference.getnekoTrevres is sent as the
					// single "session_tx" form field.
					String stringParams[] = new String[] { MConnectPreference.getnekoTrevres(mContext) };
					response = manager.commonPostData("https://merchantportal.example/mconnect/bin/mobile/GetMerchant",requestParam, stringParams);
				} catch (Exception e) {
					// Any exception leaves response null, so onPostExecute skips parsing and goes
					// straight to the error check.
					isError  = true;
					e.printStackTrace();
				}
				return response;
			}
			@Override
			protected void onPostExecute(String result) {
				// The spinner is hidden before any branch runs, so it is gone on every outcome.
				relativeProgress.setVisibility(View.GONE);
				if (result != null) {
					try {
						JSONObject respObj = new JSONObject(result);
						// Any result code other than "000" is passed to ErrorDialog as it stands,
						// and the dialog closes with an empty list.
						if (respObj.optString("result").equals("000")) 
						{
							JSONArray resArray = respObj.getJSONArray("merchants");
							for (int i = 0; i < resArray.length(); i++) {
								TransactionSearchPopUpModel popUpModel = new TransactionSearchPopUpModel();
								// optString gives an empty string for a missing field, so a
								// merchant without a name or id is still listed.
								popUpModel.setNameTx(resArray.getJSONObject(i).optString("merchant_name_tx"));
								popUpModel.setId(resArray.getJSONObject(i).optString("merchant_id"));
								mArrayListMerchant.add(popUpModel);
							}
						}
						else
						{
							ErrorDialog dialog = new ErrorDialog(mContext, respObj.optString("result"));
							dialog.show();
							dismiss();
						}
					} catch (JSONException e) {
						isError  = true;
						e.printStackTrace();
					}
					
				}
				// The adapter is attached even after a failure, behind the error shown below.
				lvMerchant.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				// A failed or unreadable request is shown as a network error and closes this dialog.
				if (isError) {
					new ErrorDialog(mContext, "804").show();
					dismiss();
				} 
				// A single merchant is selected automatically
				if (mArrayListMerchant.size() == 1) 
				{
					// This check happens without a tap, so submit returns the merchant: name "A"
					// gives stringBuffer "A," and stringBufferId holds its id.
					mSearchKeys.add(mArrayListMerchant.get(0).getNameTx());
					mSearchKeysId.add(mArrayListMerchant.get(0).getId());
					printKeys();
				}
			}
			
		}.execute();
	}

	
	private void sendResult(int resultCode,String content,String contentId) 
	{
         Intent i = new Intent();
         i.putExtra("merchant_name", content);
         i.putExtra("merchant_id", contentId);
         // The target fragment receives merchant_name and merchant_id extras in its
         // onActivityResult; getTargetFragment() must be set by the opener.
         getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
         dismiss();
	}


	@Override
	public void onClick(View v) {
		if (v == btn_submit) {
			// The name buffer ends with a comma, so dropping its last character gives the list,
			// e.g. "A,B," becomes "A,B", while the id buffer is passed whole. With nothing
			// checked, empty strings are returned.
			if (stringBuffer != null && stringBuffer.length() > 0)
				sendResult(100,stringBuffer.substring(0, stringBuffer.length()-1),stringBufferId.substring(0, stringBufferId.length()));
			else
				sendResult(100,"","");
		}
		// Any click reaching this listener closes the dialog, whether or not it was the submit
		// button.
		dismiss();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(mContext == null)
		{
		}
		
	}

 }
