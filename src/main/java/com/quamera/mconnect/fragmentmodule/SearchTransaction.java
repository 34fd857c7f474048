/*
 * Lets the user build a settled-transaction search from four filters (merchant, cutover date,
 * retailer, terminal), then opens SettledTransactionActivity with them and records the search in a
 * '#'-separated preference string, of which up to four entries are listed for reuse. On start,
 * values come either from fragment arguments or from yesterday's date. From there getMerchant
 * fetches merchants, and when exactly one comes back it chains into getRID, which picks the
 * retailer itself when exactly one exists. Picker dialogs run as target fragments with request
 * codes 1001 to 1004 and report back through onActivityResult, which rewrites the labels. The
 * label texts are the shared state: a resource placeholder string means nothing chosen, while
 * merchant_id and RIDSelected hold the matching ids.
 */
package com.quamera.mconnect.fragmentmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.adapter.SearchHistoryAdapter;
import com.quamera.mconnect.dialogs.MCAlertDialog;
import com.quamera.mconnect.home.LoginScreen;
import com.quamera.mconnect.manager.CustomTextViewLabel;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.model.TransactionSearchPopUpModel;
import com.quamera.mconnect.uicontroller.SettledTransactionActivity;
import com.quamera.mconnect.utils.IAPIConstants;
import com.quamera.mconnect.utils.IIntentConstants;
import com.quamera.mconnect.utils.IJsonTagConstants;
import com.quamera.mconnect.utils.IURLConstants;
import com.quamera.mconnect.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fragment for searching settled transactions
 * 
 */
public class SearchTransaction extends Fragment implements View.OnClickListener,
		IJsonTagConstants, IAPIConstants, IURLConstants, IIntentConstants, AdapterView.OnItemClickListener {

	/**
	 * Host activity, read in both onCreate and onCreateView; used for preferences, strings, the
	 * support fragment manager, and as the activity finished on return to LoginScreen.
	 */
	FragmentActivity mContext;
	
	ListView lvTransactionSearch;
	/**
	 * Merchants from the latest GetMerchant response. getMerchant replaces the list before its
	 * request starts, so until the response arrives it is empty; searchMerchantId and the history
	 * dialog read it.
	 */
	ArrayList<TransactionSearchPopUpModel> mArrayListMerchant;
	/**
	 * Retailers from the latest GetRetailer response, rebuilt on every getRID call and sorted by
	 * TransactionSearchPopUpModel's natural order.
	 */
	ArrayList<TransactionSearchPopUpModel> mArrayListRID;
	
	/**
	 * These labels hold the chosen values; each check compares the text against its resource
	 * placeholder (marchant_name, cutover_date, rid, tid) to tell "not chosen" from a real value.
	 */
	TextView filterCutoverDateText,filterTidText,filterMerchantText,filterRidText;
	Button btFilterTransaction;
	View view;
	
	/**
	 * Sent with the filter and history launches; onActivityResult only acts on it together with
	 * RESULT_OK.
	 */
	public static final int REQUEST_CODE_SETTLED_TRANSACTION_ACTIVITY = 7001;
	
	/**
	 * Merchant id sent to the RID and TID pickers and to SettledTransactionActivity. It starts
	 * from the stored preference and is overwritten by fragment arguments or the 1001 picker
	 * result; the single-merchant path in getMerchant passes its id to getRID without storing it
	 * here.
	 */
	String merchant_id;
	
	/**
	 * Retailer id matching the RID label, set by the single-retailer case in getRID or by the 1003
	 * result. Other handlers reset the RID label without clearing this field.
	 */
	String RIDSelected;
	
	RelativeLayout rlMerchantFilter,rlCutoverDate,rlRid,rlTid,topContainer;
	
	CustomTextViewLabel tvSearchHistory;
	TextView tvClear;
	/**
	 * Same array the adapter displays; onItemClick indexes into it by position, so it and
	 * mSearchHistoryAdapter.mHistoryFiltor are always replaced together.
	 */
	String searchHistory[];
	
	SearchHistoryAdapter mSearchHistoryAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Default merchant id, used until arguments or the merchant picker replace it.
		merchant_id = MConnectPreference.getMerchantId(mContext);
	}

	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		view = inflater.inflate(R.layout.fragment_transaction_search,
				container, false);
		
		mContext = getActivity();
				
		// Loaded before the adapter is built, because the adapter takes the array in its
		// constructor.
		searchHistory =getFirstFourSearchQRY();
		
		
		
		mSearchHistoryAdapter = new SearchHistoryAdapter(mContext, searchHistory);
		
		
		tvClear = (TextView)view.findViewById(R.id.tvClear);


		tvSearchHistory = (CustomTextViewLabel) view.findViewById(R.id.tvSearchHistory);
		topContainer = (RelativeLayout) view.findViewById(R.id.topContainer);
		
		
		btFilterTransaction = (Button) view.findViewById(R.id.btFilterTransaction);
		lvTransactionSearch = (ListView) view.findViewById(R.id.lvTransactionSearch); 
		lvTransactionSearch.setAdapter(mSearchHistoryAdapter);
		
		// Row taps replay a stored search via onItemClick.
		lvTransactionSearch.setOnItemClickListener(this);
		
		rlMerchantFilter = (RelativeLayout) view.findViewById(R.id.rlMerchantFilter);
		rlCutoverDate = (RelativeLayout) view.findViewById(R.id.rlCutoverDate);
		rlRid = (RelativeLayout) view.findViewById(R.id.rlRid);
		rlTid = (RelativeLayout) view.findViewById(R.id.rlTid);

		
		rlMerchantFilter.setOnClickListener(this);
		rlCutoverDate.setOnClickListener(this);
		rlRid.setOnClickListener(this);
		rlTid.setOnClickListener(this);
		
		filterMerchantText = (TextView) view.findViewById(R.id.filterMerchantText);
		filterCutoverDateText = (TextView) view.findViewById(R.id.filterCutoverDateText);
		filterRidText = (TextView) view.findViewById(R.id.filterRidText);
		filterTidText = (TextView) view.findViewById(R.id.filterTidText);

		btFilterTransaction.setOnClickListener(this);
		topContainer.setOnClickListener(this);
		
		tvSearchHistory.setOnClickListener(this);
		
		tvClear.setOnClickListener(this);
		
		try {
			
			// The key defaults to true, so when it is missing or true, the else branch below
			// applies yesterday's defaults. Only an explicit false restores the date and merchant
			// passed in.
			if (getArguments() != null && !getArguments().getBoolean("search_transaction_from_silde", true)) {
				String date_name = getArguments().getString("date_name");
				if (date_name.length() != 0) {
					filterCutoverDateText.setText(date_name);
				} else {
					filterCutoverDateText.setText(mContext.getString(R.string.cutover_date));
				}
				

				String merchant_name = getArguments().getString("merchant_name");
				// Replaces the preference-based id with the one handed over, so later RID, TID and
				// filter requests use it.
				merchant_id = getArguments().getString("merchant_id");
				if (merchant_name.length() != 0) {
					filterMerchantText.setText(merchant_name);
					filterRidText.setText(mContext.getString(R.string.rid));
					filterTidText.setText(mContext.getString(R.string.tid));
					
					// Second element is the date label text in dd/MM/yyyy; getRID reformats that
					// element inside its background task.
					String params[] = { merchant_id, date_name };
					getRID(params);
				} else {
					filterMerchantText.setText(mContext.getString(R.string.marchant_name));
					filterRidText.setText(mContext.getString(R.string.rid));
					filterTidText.setText(mContext.getString(R.string.tid));
				}
			}else{
				// default to yesterday's cutover date
				Calendar aCal = Calendar.getInstance();
				aCal.add(Calendar.DATE, -1);
				// The same formatted date goes to getMerchant so it can forward it to getRID. The
				// label set on the next line may still be reset to the placeholder when the
				// response does not hold exactly one merchant.
				getMerchant(Utils.formatDateWithInputCalenderDate(aCal, "dd/MM/yyyy"));
				filterCutoverDateText.setText(Utils.formatDateWithInputCalenderDate(aCal, "dd/MM/yyyy"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;

	}
	
	
	/**
	 * Posts the session value from MConnectPreference.getnekoTrevres on a background thread, then
	 * parses and updates labels on the UI thread. Exactly one merchant fills the merchant label
	 * and calls getRID with [that id, dateString]. Zero, several, a failed request or a non-"000"
	 * result resets all four labels, the date included, so the user must choose merchant and date
	 * again.
	 */
	public void getMerchant(final String dateString) {

		mArrayListMerchant = new ArrayList<TransactionSearchPopUpModel>();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				InternetManager iManager = new InternetManager(
						"https://portal.example/mconnect/bin/mobile/GetMerchant");
				// Stays null when the post throws; onPostExecute then skips parsing and, with the
				// list still empty, takes the reset branch.
				String response = null;
				String[] name = { "session_tx" };
				String[] value = { MConnectPreference.getnekoTrevres(mContext) };
				try {
					response = iManager.commonPostData(
							"https://portal.example/mconnect/bin/mobile/GetMerchant", name, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject respObj = new JSONObject(result);

						// Only "000" fills the list; any other result code leaves it empty.
						if (respObj.optString("result").equals("000")) {

							JSONArray resArray = respObj
									.getJSONArray("merchants");
							for (int i = 0; i < resArray.length(); i++) {

								TransactionSearchPopUpModel popUpModel = new TransactionSearchPopUpModel();
								popUpModel
										.setNameTx(resArray
												.getJSONObject(i)
												.optString(
														"merchant_name_tx"));
								popUpModel
										.setId(resArray
												.getJSONObject(i)
												.optString(
														"merchant_id"));
								
								
								mArrayListMerchant.add(popUpModel);
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// One merchant needs no choice, so it is selected and its retailers are loaded
				// straight away.
				if(mArrayListMerchant.size() == 1){
					filterMerchantText.setText(mArrayListMerchant.get(0).getNameTx());
					filterRidText.setText(mContext.getString(R.string.rid));
					filterTidText.setText(mContext.getString(R.string.tid));
					
					String params[] = { mArrayListMerchant.get(0).getId(), dateString };
					getRID(params);
				}else{
					filterMerchantText.setText(mContext.getResources().getString(R.string.marchant_name));
					filterRidText.setText(mContext.getString(R.string.rid));
					filterTidText.setText(mContext.getString(R.string.tid));
					filterCutoverDateText.setText(mContext.getString(R.string.cutover_date));
				}
			}

		}.execute();
	}


	/**
	 * Expects params[0] = merchant id and params[1] = cutover date label in dd/MM/yyyy. Exactly
	 * one retailer is selected into the RID label and RIDSelected; otherwise only the TID label is
	 * reset.
	 */
	public void getRID(final String[] params) {
		
		mArrayListRID = new ArrayList<TransactionSearchPopUpModel>();
		new AsyncTask<String, Void, String>() {
			

			@Override
			protected String doInBackground(String... params) {

				InternetManager iManager;
				String response = null;
				try {

					iManager = new InternetManager(
							"https://portal.example/mconnect/bin/mobile/GetRetailer");

					String[] name = { "session_tx",
							"merchant_id", "settle_dt"
					};

					// The varargs array here is the very array given to execute(params), so this
					// write also changes the caller's params[1].
					params[1] = Utils.formatDateWithInputyyyymmddhhmmss(
							params[1], "yyyyMMdd", "dd/MM/yyyy");
					// Order must match the names array: session value, merchant id, reformatted
					// settle date.
					String[] value = {
							MConnectPreference.getnekoTrevres(mContext),
							params[0], params[1]
					};

					response = iManager.commonPostData(
							"https://portal.example/mconnect/bin/mobile/GetRetailer", name, value);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject respObj = new JSONObject(result);

						if (respObj.optString("result").equals("000")) {

							JSONArray resArray = respObj
									.getJSONArray("retailers");
							for (int i = 0; i < resArray.length(); i++) {

								TransactionSearchPopUpModel popUpModel = new TransactionSearchPopUpModel();
								popUpModel
										.setId(resArray
												.getJSONObject(i)
												.optString(
														"retailer_id"));

								popUpModel
										.setNameTx(resArray
												.getJSONObject(i)
												.optString(
														"retailer_name_tx"));

								mArrayListRID.add(popUpModel);
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Sorting happens before the size check; with several retailers the sorted list is
				// kept for later use, and the labels are not changed.
				Collections.sort(mArrayListRID);
				if(mArrayListRID.size() == 1){
					
					filterRidText.setText(mArrayListRID.get(0).getNameTx());
					// Keeps the id in step with the label so the TID picker and the filter action
					// use this retailer.
					RIDSelected =  mArrayListRID.get(0).getId();
					filterTidText.setText(mContext.getString(R.string.tid));
				}else{
					 
					// A new retailer list makes any previous TID choice stale, so both branches
					// reset the TID label.
					filterTidText.setText(mContext.getString(R.string.tid));
				}
			}

		}.execute(params);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The settled-transaction result is handled in its own if, and the picker codes in the
		// chain below. A 7001 result therefore also reaches the final else and
		// super.onActivityResult.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SETTLED_TRANSACTION_ACTIVITY) {

			// When the child activity sets this flag, the app returns to LoginScreen, with
			// CLEAR_TOP removing the activities above it, and this activity finishes.
			if(data!=null && data.getBooleanExtra("data_from_child_activity", false)){
				Intent intent = new Intent(mContext, LoginScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				mContext.finish();
			}else{
				if (mContext != null) {
					Calendar aCal = Calendar.getInstance();
					aCal.add(Calendar.DATE, -1);
					// Reloads merchants for yesterday. The date label is then set to the
					// placeholder, and getMerchant's single-merchant branch does not set it again,
					// so a date must be picked before RID or filter.
					getMerchant(Utils.formatDateWithInputCalenderDate(aCal, "dd/MM/yyyy"));
					filterCutoverDateText.setText(mContext.getString(R.string.cutover_date));
				}
			}

		}
		// Merchant picker result. A new merchant invalidates retailer and terminal, so both labels
		// go back to their placeholders; no RID request is made here.
		if (requestCode == 1001) { //Merchant
			
			String merchant_name = data.getExtras().getString("merchant_name");
			merchant_id = data.getExtras().getString("merchant_id");
			if (merchant_name.length() != 0) {
				filterMerchantText.setText(merchant_name);
				filterRidText.setText(mContext.getString(R.string.rid));
				filterTidText.setText(mContext.getString(R.string.tid));
			} else {
				filterMerchantText.setText(mContext.getString(R.string.marchant_name));
				filterRidText.setText(mContext.getString(R.string.rid));
				filterTidText.setText(mContext.getString(R.string.tid));
			}
		} else if (requestCode == 1002) {
			// Date picker result; only the date label changes, and the RID and TID labels keep
			// their current text.
			String date_name = data.getExtras().getString("date_name");
			if (date_name.length() != 0) {
				filterCutoverDateText.setText(date_name);
			} else {
				filterCutoverDateText.setText(mContext.getString(R.string.cutover_date));
			}
		}else if (requestCode == 1003) {//RID
			
			// rid_name is the retailer id kept in RIDSelected, and rid_name1 is the text shown in
			// the RID label.
			String rid_name = data.getExtras().getString("rid_name");
			String rid_name1 = data.getExtras().getString("rid_name1");
			if (rid_name.length() != 0) {
				filterRidText.setText(rid_name1);
			    RIDSelected = rid_name;
				filterTidText.setText(mContext.getString(R.string.tid));
			}else{
				filterRidText.setText(mContext.getString(R.string.rid));
				filterTidText.setText(mContext.getString(R.string.tid));
			}
			
		} else if (requestCode == 1004) {
			// Both TIDDialogFragment and TransactionSearchHistory target this fragment with 1004,
			// so either one's result lands here.
			String tid_name = data.getExtras().getString("tid_name");
			if (tid_name.length() != 0) {
				filterTidText.setText(tid_name);
			} else {
				filterTidText.setText(mContext.getString(R.string.tid));
			}
		}else {			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		if(v==tvClear){
			// Saving an empty string makes getFirstFourSearchQRY return an empty array, so the
			// list empties after the refresh below.
			MConnectPreference.saveSearchQRY(mContext,"");
			searchHistory =getFirstFourSearchQRY();
			// The adapter's array field is swapped directly, and notifyDataSetChanged redraws the
			// list from it.
			mSearchHistoryAdapter.mHistoryFiltor = searchHistory;
			mSearchHistoryAdapter.notifyDataSetChanged();
		}
		
		if(v==tvSearchHistory){
			TransactionSearchHistory historyDialogFragment = TransactionSearchHistory
					.newInstance();

			Bundle bun = new Bundle();
			bun.putString("cutoverdate", filterCutoverDateText.getText().toString());
			bun.putString("rid", filterRidText.getText().toString());
			// Sends the loaded merchant list as a Serializable, along with the current date and
			// RID label texts.
			bun.putSerializable("merchant_all", mArrayListMerchant);
			historyDialogFragment.setArguments(bun);

			historyDialogFragment.setTargetFragment(SearchTransaction.this, 1004);
			historyDialogFragment.show(mContext.getSupportFragmentManager(),	"tIDDialogfragment");
		}
		
		
		
		if (v == rlMerchantFilter ) {
			MerchantDialogFragment merchantDialogfragment = MerchantDialogFragment
					.newInstance();

			merchantDialogfragment.setTargetFragment(SearchTransaction.this, 1001);
			merchantDialogfragment.show(mContext.getSupportFragmentManager(),
					"merchantDialogfragment");

		} else if (v==rlCutoverDate) {
			
			String merchantName = (String) filterMerchantText.getText();
			String defaultName = mContext.getString(R.string.marchant_name);
			// The date picker is refused until a real merchant is chosen.
			if(merchantName.length()>0 && !merchantName.equals(defaultName)){
			
				String dateString = filterCutoverDateText.getText().toString();
				// The current label is parsed so the dialog opens on the date already shown, for
				// example yesterday's.
				Calendar filterCal = Utils.parseDateWithInput(dateString, "dd/MM/yyyy");
				
				Date filterDate = filterCal.getTime();
				
				CutoverDialogFragment cutoverDialogfragment = CutoverDialogFragment
						.newInstance(filterDate);
				
				cutoverDialogfragment.setTargetFragment(SearchTransaction.this, 1002);
				cutoverDialogfragment.show(mContext.getSupportFragmentManager(),"cutoverDialogfragment");
			}else{
				MCAlertDialog dialog = new MCAlertDialog(mContext,"Select Merchant Name ");
				dialog.show();
			}
		} else if (v==rlRid) {
			
			// Retailers depend on both merchant and date, so both labels must hold real values;
			// otherwise the first missing one is reported.
			if ((filterMerchantText.getText().length() > 0 && !filterMerchantText
					.getText().toString()
					.equals(mContext.getString(R.string.marchant_name)))
					&& (filterCutoverDateText.getText().length() > 0 && !filterCutoverDateText
							.getText()
							.toString()
							.equals(mContext.getString(R.string.cutover_date)))) {
				RIDDialogFragment rIDDialogfragment = RIDDialogFragment
						.newInstance();

				Bundle bun = new Bundle();
				bun.putString("cutoverdate", filterCutoverDateText.getText().toString());
				bun.putString("merchant", merchant_id);
				rIDDialogfragment.setArguments(bun);

				rIDDialogfragment.setTargetFragment(SearchTransaction.this, 1003);
				rIDDialogfragment.show(mContext.getSupportFragmentManager(),	"rIDDialogfragment");
				
			} else if (filterMerchantText.getText().length() == 0||filterMerchantText.getText().toString().equals(mContext.getString(R.string.marchant_name))) {
				MCAlertDialog dialog = new MCAlertDialog(mContext,"Select Merchant Name ");
				dialog.show();
				
		     }else if (filterCutoverDateText.getText().length() == 0||filterCutoverDateText.getText().toString().equals(mContext.getString(R.string.cutover_date))) {
		    	 MCAlertDialog dialog = new MCAlertDialog(mContext,"Select Date ");
					dialog.show();
				
			}
		} else if (v==rlTid) {
			// Terminals are listed per retailer, so a chosen RID label is required; the request
			// also carries the date, RIDSelected and merchant_id.
			if (filterRidText.getText().length() > 0 && !filterRidText.getText().toString().equals(mContext.getString(R.string.rid))) {
				TIDDialogFragment tIDDialogfragment = TIDDialogFragment
						.newInstance();

				Bundle bun = new Bundle();
				bun.putString("cutoverdate", filterCutoverDateText.getText().toString());
				bun.putString("rid", RIDSelected);
				bun.putString("merchant", merchant_id);
				tIDDialogfragment.setArguments(bun);

				tIDDialogfragment.setTargetFragment(SearchTransaction.this, 1004);
				tIDDialogfragment.show(mContext.getSupportFragmentManager(),"tIDDialogfragment");
			}else {
				MCAlertDialog dialog = new MCAlertDialog(mContext,"Select Retailer");
				dialog.show();
		     }
		} else if (v==btFilterTransaction) {
			
			// Merchant, date and RID are required to search; TID is optional.
			if ((filterMerchantText.getText().length() > 0 && !filterMerchantText
					.getText().toString()
					.equals(mContext.getString(R.string.marchant_name)))
					&& (filterCutoverDateText.getText().length() > 0 && !filterCutoverDateText
							.getText()
							.toString()
							.equals(mContext.getString(R.string.cutover_date)))
							&& (filterRidText.getText().length() > 0 && !filterRidText
									.getText()
									.toString()
									.equals(mContext.getString(R.string.rid)))) {
				
				
				// Each value is cut at its first comma, so a label "Shop A, North" becomes "Shop
				// A". This keeps the ", " separators of the saved history entry from being broken.
				String merchant_name[]	 = filterMerchantText.getText().toString().split(",");
				String date_name[]	 = filterCutoverDateText.getText().toString().split(",");
				String rid_name1[]	 = filterRidText.getText().toString().split(",");
				String rid_name[]	 = RIDSelected.split(",");
				String tid_name[]	 = filterTidText.getText().toString().split(",");
				
				
				String merchant_nameStr="";
				String date_nameStr="";
				String rid_nameStr="";
				String rid_nameStr1="";
				String tid_nameStr="";
				
				if(merchant_name[0]!=null && merchant_name[0].length()!=0){
					merchant_nameStr = merchant_name[0];
				}
				if(date_name[0]!=null && date_name[0].length()!=0){
					date_nameStr = date_name[0];
				}
				
				if(rid_name[0]!=null && rid_name[0].length()!=0){
					rid_nameStr = rid_name[0];
				}
				if(rid_name1[0]!=null && rid_name1[0].length()!=0){
					rid_nameStr1 = rid_name1[0];
				}
				if(tid_name[0]!=null && tid_name[0].length()!=0){
					tid_nameStr = tid_name[0];
				}
				
				// These literal texts count as "unset": empty merchant, date or RID, while an
				// unchosen TID "TID" becomes "TID (All)".
				if(merchant_nameStr.equals("Merchant Name"))
					merchant_nameStr = "";
				if(date_nameStr.equals("Cutover Date"))
					date_nameStr = "";
				if(rid_nameStr.equals("RID"))
					rid_nameStr = "";
				if(tid_nameStr.equals("TID"))
					tid_nameStr = "TID (All)";
				
				// search history entries are stored '#'-separated
				String str = MConnectPreference.getSearchQRY(mContext);
				
				if(str.length()==0){
					// Entry format is "merchant , date , rid , tid ", for example "Shop A ,
					// 24/11/2014 , R9 , TID (All) ". The rid field stores the retailer id from
					// RIDSelected, not its label.
					MConnectPreference.saveSearchQRY(mContext,merchant_nameStr+" , "+date_nameStr+" , "+rid_nameStr+" , "+tid_nameStr+" ");
				}else{
					MConnectPreference.saveSearchQRY(mContext,str+"#"+merchant_nameStr+" , "+date_nameStr+" , "+rid_nameStr+" , "+tid_nameStr+" ");
				}
				
				
				
				// Rebuilds the displayed list so the new search shows at the top once more than
				// four are stored.
				searchHistory =getFirstFourSearchQRY();
				mSearchHistoryAdapter.mHistoryFiltor = searchHistory;
				mSearchHistoryAdapter.notifyDataSetChanged();
				
				
				
				Intent intent = new Intent(mContext, SettledTransactionActivity.class);
				intent.putExtra("merchant_name",merchant_nameStr);
				intent.putExtra("date_name",date_nameStr);
				// rid_name carries the retailer id and rid_name1 its display label.
				intent.putExtra("rid_name",rid_nameStr);
				intent.putExtra("rid_name1",rid_nameStr1);
				intent.putExtra("tid_name",tid_nameStr);
				intent.putExtra("merchant_id",merchant_id);
				
				startActivityForResult(intent, REQUEST_CODE_SETTLED_TRANSACTION_ACTIVITY);
				
				
			} else if (filterMerchantText.getText().length() == 0||filterMerchantText.getText().toString().equals(mContext.getString(R.string.marchant_name))) {
				MCAlertDialog dialog = new MCAlertDialog(mContext,"Select Merchant Name .");
				dialog.show();
				
		     }else if (filterCutoverDateText.getText().length() == 0||filterCutoverDateText.getText().toString().equals(mContext.getString(R.string.cutover_date))) {
		    	 MCAlertDialog dialog = new MCAlertDialog(mContext,"Select Date ");
					dialog.show();
				
		     }else if (filterRidText.getText().length() == 0||filterRidText.getText().toString().equals(mContext.getString(R.string.rid))) {
		    	 MCAlertDialog dialog = new MCAlertDialog(mContext,"Select RID to continue");
					dialog.show();
				
		     }

		}
	}
	

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 
		// Each history entry has the form "merchant , date , rid , tid ", as written in
		// onClick. Splitting on "," and trimming each piece gives the four fields back. The rid
		// value here is the retailer id (rid_nameStr), sent as the filter and as the label.
		String arg[] = searchHistory[position].split(",");
		
		
		String merchant_nameStr = arg[0].trim();
		String date_nameStr = arg[1].trim();
		String rid_nameStr = arg[2].trim();
		String tid_nameStr = arg[3].trim();
		// The merchant id is not stored in a history entry, so it is found again by name.
		String merchnat_idStr = searchMerchantId(merchant_nameStr);
		
		Log.v("LOG", "25112014  seach history click"+merchnat_idStr);
		
		
		
		if(rid_nameStr.equals("RID (All)"))
			rid_nameStr="";
		
		// For example, "Shop A , 24/11/2014 , R9 , TID (All) " is sent with tid_name "", the same
		// value sent when no TID is chosen.
		if(tid_nameStr.equals("TID (All)"))
			tid_nameStr="";
		
		
		Intent intent = new Intent(getActivity(), SettledTransactionActivity.class);
		intent.putExtra("merchant_name", merchant_nameStr);
		intent.putExtra("date_name",date_nameStr);
		intent.putExtra("rid_name",rid_nameStr);
		// A history entry holds only the retailer id, so the id is also sent as the RID label.
		intent.putExtra("rid_name1",rid_nameStr);
		intent.putExtra("tid_name",tid_nameStr);
		intent.putExtra("merchant_id", merchnat_idStr);
		
		
		startActivityForResult(intent, REQUEST_CODE_SETTLED_TRANSACTION_ACTIVITY);
		
	}
	
	
/**
 * Returns the id of the first merchant whose name matches case-insensitively. If the list is null,
 * has no match, or is still empty because a GetMerchant request is in progress, it falls back to
 * the stored preference id.
 */
public String searchMerchantId(String merchantName){
		
		if(mArrayListMerchant!=null){
			for(int i=0;i<mArrayListMerchant.size();i++){
				if(mArrayListMerchant.get(i).getNameTx().equalsIgnoreCase(merchantName)){
					return mArrayListMerchant.get(i).getId();
				}
			}
		}
		return MConnectPreference.getMerchantId(mContext);
	}

/**
 * Returns at most four history entries. With more than four stored, the last four are returned
 * newest first: for six stored entries, indices 5, 4, 3 and 2. With four or fewer, they come back
 * in stored order, oldest first. With nothing saved there are no entries.
 */
private String[] getFirstFourSearchQRY(){
	// With nothing stored, an empty array is returned rather than splitting the empty string,
	// which would give one empty entry.
	if(MConnectPreference.getSearchQRY(mContext).length()==0)
		return new String[0];
	String arrSearchHistory[] =  MConnectPreference.getSearchQRY(mContext).split("#");
	// keep only the four most recent entries, newest first
	if(arrSearchHistory.length>4){
		String arrSearchHistory4[]= new String[4];
		for(int i=0;i<4;i++){
			// Walks backwards from the last entry; with six stored entries, i = 0..3 picks indices
			// 5, 4, 3, 2.
			arrSearchHistory4[i] = arrSearchHistory[arrSearchHistory.length -1 - i];
		}
		
		return arrSearchHistory4;
	}
	return arrSearchHistory;
}
	
}
