/*
 * Lets the user tick one or more terminals in an untitled, non-cancelable dialog and returns the
 * chosen IDs to the fragment that opened it. onCreateView reads the "rid", "merchant" and
 * "cutoverdate" arguments, sets up a checkbox list bound to mArrayListTid and starts getTID.
 * getTID posts the session and filter values to the terminal service and fills the list from the
 * response's "terminals" array. Checkbox changes keep mSearchKeysId and the comma-joined
 * stringBuffer in step. Pressing submit hands the joined IDs to the target fragment's
 * onActivityResult under "tid_name" with code 100.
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
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.adapter.ListPopupWindowAdapter;
import com.quamera.mconnect.dialogs.ErrorDialog;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.model.TransactionSearchPopUpModel;
import com.quamera.mconnect.utils.IAPIConstants;
import com.quamera.mconnect.utils.IJsonTagConstants;
import com.quamera.mconnect.utils.IURLConstants;
import com.quamera.mconnect.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TIDDialogFragment extends DialogFragment implements View.OnClickListener, IJsonTagConstants, IAPIConstants,
			IURLConstants {

	ListPopupWindowAdapter mAdapter;
	ArrayList<TransactionSearchPopUpModel> mArrayListTid;
	ListView lvTid;
	View root;
	Button btn_submit;
	/**
	 * Selected IDs, each followed by a comma; printKeys rebuilds it whenever mSearchKeysId
	 * changes.
	 */
	StringBuffer stringBuffer;
	/**
	 * IDs of ticked terminals, in the order they were ticked.
	 */
	ArrayList<String> mSearchKeysId;

	FragmentActivity mContext;
	RelativeLayout relativeProgress;
	/**
	 * Written on the background thread and read in onPostExecute on the UI thread; only ever set
	 * to true, so it covers this dialog's single load.
	 */
	boolean isError = false;
	String retailerId = "";
	String cutoverDate;
	String merchant = "";

	public static TIDDialogFragment newInstance() {
		return new TIDDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int style = STYLE_NO_TITLE, theme = 0;
		setStyle(style, theme);
		// The style is set before the base onCreate so the dialog built later has no title bar;
		// theme 0 lets the framework choose the theme for that style.
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		retailerId = getArguments().getString("rid");
		merchant = getArguments().getString("merchant");
		// Requires the arguments Bundle to be set; only the first comma-separated part of "rid" is
		// used, so "R1,R2" becomes "R1".
		String[] arg = retailerId.split(",");
		retailerId = arg[0];

		cutoverDate = getArguments().getString("cutoverdate");

		// The reformatted date is what the request sends as settle_dt.
		cutoverDate = Utils.formatDateWithInputyyyymmddhhmmss(cutoverDate, "yyyyMMdd", "dd/MM/yyyy");

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Non-cancelable, so back and outside touches don't close it; only a click or an error
		// path does.
		setCancelable(false);
		root = inflater.inflate(R.layout.transaction_filter_merchant_dialog, container, false);

		lvTid = (ListView) root.findViewById(R.id.lvMerchant);
		btn_submit = (Button) root.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		((TextView) root.findViewById(R.id.txt_titlename)).setText("TID");

		mArrayListTid = new ArrayList<TransactionSearchPopUpModel>();
		stringBuffer = new StringBuffer();
		mSearchKeysId = new ArrayList<String>();
		relativeProgress = (RelativeLayout) root.findViewById(R.id.relativeProgress);

		mContext = getActivity();
		// Falls back to the target fragment's activity; if neither gives a context, getTID is
		// skipped, the list stays empty and the progress view is never hidden.
		if (mContext == null && getTargetFragment() != null) {
			mContext = getTargetFragment().getActivity();
		}

		// The adapter reports checkbox changes by list position; each handler maps the position to
		// its terminal ID and rebuilds stringBuffer.
		mAdapter = new ListPopupWindowAdapter(mContext, mArrayListTid, 4,
				new ListPopupWindowAdapter.CheckBoxstateChcngeListner() {
					@Override
					public void stateAdded(int position) {
						mSearchKeysId.add(mArrayListTid.get(position).getId());
						printKeys();
					}

					@Override
					public void stateRemoved(int position) {
						// remove(Object) drops only the first matching ID.
						mSearchKeysId.remove(mArrayListTid.get(position).getId());
						printKeys();
					}
				});

		lvTid.setAdapter(mAdapter);

		if (mContext != null)
			getTID();

		return root;
	}

	private void printKeys() {
		// Rebuilt from scratch each time: keys T1 and T2 give "T1,T2,", and onClick later strips
		// the last comma.
		stringBuffer.delete(0, stringBuffer.length());
		for (int i = 0; i < mSearchKeysId.size(); i++) {
			stringBuffer.append(mSearchKeysId.get(i) + ",");
		}
	}

	private void getTID() {

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				String response = null;
				InternetManager manager = new InternetManager("https://terminal-service.example/api/mobile/GetTerminal");

				// Names and values are parallel arrays matched by index, so their order must stay
				// in step; the session value comes from stored preferences.
				String[] name = { "session_tx", "settle_dt", "merchant_id", "retailer_id" };
				String[] value = { MConnectPreference.getnekoTrevres(mContext), cutoverDate, merchant, retailerId };

				try {
					response = manager.commonPostData("https://terminal-service.example/api/mobile/GetTerminal", name, value);

				} catch (Exception e) {
					// A network failure leaves response null, so onPostExecute adds no terminals,
					// hides the progress view and shows the error.
					isError = true;
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {

				relativeProgress.setVisibility(View.GONE);

				// A null result from a failed request skips parsing; the list is still sorted and
				// refreshed below.
				if (result != null) {
					try {
						JSONObject respObj = new JSONObject(result);
						if (respObj.optString("result").equals("000")) {

							JSONArray resArray = respObj.getJSONArray("terminals");
							for (int i = 0; i < resArray.length(); i++) {

								TransactionSearchPopUpModel popUpModel = new TransactionSearchPopUpModel();
								popUpModel.setId(resArray.getJSONObject(i).optString("terminal_id"));
								popUpModel.setNameTx(
										resArray.getJSONObject(i).optString("terminal_name_tx"));
								mArrayListTid.add(popUpModel);
							}
						} else {
							// A code other than "000" shows an ErrorDialog with that code and
							// closes the picker without adding any terminal.
							final ErrorDialog dialog = new ErrorDialog(mContext, respObj.optString("result"));
							dialog.show();
							dismiss();
						}
					} catch (JSONException e) {
						isError = true;
						e.printStackTrace();
					}
				}

				// Sorted by TransactionSearchPopUpModel's own ordering; the adapter is reattached
				// and notified so the new rows appear.
				Collections.sort(mArrayListTid);
				lvTid.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();

				// A failed or unreadable request is shown as a network error and closes this dialog.
				if (isError) {
					new ErrorDialog(mContext, "804").show();
					dismiss();
				}
				// A single terminal is selected automatically
				if (mArrayListTid.size() == 1) {
					// The ID goes straight into mSearchKeysId, so submit returns it even without a
					// checkbox event.
					mSearchKeysId.add(mArrayListTid.get(0).getId());
					printKeys();
				}
			}

		}.execute();
	}

	/**
	 * This is used to send data back to the target fragment via onActivityResult
	 * 
	 * @param resultCode
	 * @param content
	 */
	private void sendResult(int resultCode, String content) {
		Intent i = new Intent();
		i.putExtra("tid_name", content);
		// Calls the target fragment's onActivityResult directly, so the caller must have set a
		// target fragment; the dialog is then dismissed.
		getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
		dismiss();
	}

	@Override
	public void onClick(View v) {

		if (v == btn_submit) {

			if (stringBuffer != null && stringBuffer.length() > 0) {
				// Strips the trailing comma left by printKeys, so "T1,T2," is sent as "T1,T2";
				// with nothing selected an empty string is sent.
				sendResult(100, stringBuffer.substring(0, stringBuffer.length() - 1));
			} else {
				sendResult(100, "");
			}
		}
		// Runs for any view routed to this listener, so every such click closes the dialog, after
		// submit has already sent its result.
		dismiss();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mContext == null) {

		}
	}

}
