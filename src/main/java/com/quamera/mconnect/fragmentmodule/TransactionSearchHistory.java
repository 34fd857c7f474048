/*
 * Dialog that lists saved transaction searches, which are kept in preferences as one '#'-joined
 * string, newest first and at most four rows. getFirstFourSearchQRY parses that string into two
 * lists: transactionSearchHistoryModels, which the adapter shares and displays, and
 * transactionSearchHistoryModelsForGetAll, which holds every entry. Deleting a row rewrites the
 * preference from the full list, then reloads the lists and refreshes the adapter. Tapping a row
 * splits its comma-separated text into merchant, date, RID and TID, maps the merchant name to an
 * id, and starts SettledTransactionActivity for a result on the host activity.
 */
package com.quamera.mconnect.fragmentmodule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.model.TransactionSearchPopUpModel;
import com.quamera.mconnect.uicontroller.SettledTransactionActivity;
import com.quamera.mconnect.utils.IAPIConstants;
import com.quamera.mconnect.utils.IJsonTagConstants;
import com.quamera.mconnect.utils.IURLConstants;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransactionSearchHistory extends DialogFragment implements View.OnClickListener,IJsonTagConstants, IAPIConstants,IURLConstants {
	View				root;
	FragmentActivity		mContext;
	Button			btn_submit;
	ListView		lvHistory;
	ArrayList<TransactionSearchPopUpModel> mArrayListTid;
	
	ArrayList<TransactionSearchPopUpModel> mArrayListMerchant;

	RelativeLayout relativeProgress;
	
	ArrayList<TransactionSearchHistoryModel> transactionSearchHistoryModels;
	ArrayList<TransactionSearchHistoryModel> transactionSearchHistoryModelsForGetAll;
	
	String[] searchHistory;
	TransactionSearchHistoryAdapter transactionSearchHistoryAdapter;
	boolean isError=false;
	/**
	 * Request code passed to startActivityForResult on the host activity when a history row is
	 * tapped, so the result arrives at that activity and not at this dialog.
	 */
	public static final int REQUEST_CODE_SETTLED_TRANSACTION_ACTIVITY=7001;
	
	

	public TransactionSearchHistory() {

	}

	/**
	 * Creates a new instance of this dialog.
	 */
	public static TransactionSearchHistory newInstance() {
		return new TransactionSearchHistory();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The style must be set before the dialog is built in onCreateDialog, so this comes before
		// super.onCreate.
		setStyle(STYLE_NO_TITLE, 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears the window background so that only the inflated layout's own drawing shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		root = inflater.inflate(R.layout.transaction_search_history, container, false);
		mContext = getActivity();

		// Arguments are read without a null check. newInstance sets none, so callers must call
		// setArguments with a serializable list under "merchant_all" before showing. A missing key
		// leaves the list null, which searchMerchantId handles by using the stored merchant id.
		mArrayListMerchant = (ArrayList<TransactionSearchPopUpModel>) getArguments().getSerializable("merchant_all");
		
		lvHistory = (ListView) root.findViewById(R.id.lvMerchant);
		btn_submit = (Button) root.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		((TextView)root.findViewById(R.id.txt_titlename)).setText("Search History");
		mArrayListTid = new ArrayList<TransactionSearchPopUpModel>();
		relativeProgress = (RelativeLayout) root.findViewById(R.id.relativeProgress);
		transactionSearchHistoryModels=new ArrayList<TransactionSearchHistoryModel>();
		transactionSearchHistoryModelsForGetAll=new ArrayList<TransactionSearchHistoryModel>();
		// Must run after lvHistory and relativeProgress are found, because an empty history
		// changes their visibility. It fills transactionSearchHistoryModels before the adapter
		// wraps that list.
		getFirstFourSearchQRY();
		// The adapter keeps this same list object, so later clears and reloads of
		// transactionSearchHistoryModels appear after notifyDataSetChanged.
		transactionSearchHistoryAdapter=new TransactionSearchHistoryAdapter(mContext, transactionSearchHistoryModels);
		lvHistory.setAdapter(transactionSearchHistoryAdapter);
		return root;
	 
	}

	// Loads the saved searches newest first; only the first four are shown in the list.
	private ArrayList<TransactionSearchHistoryModel> getFirstFourSearchQRY(){
		@SuppressWarnings("static-access")
		 String[] searchHistoryTemp = MConnectPreference.getSearchQRY(mContext).split("#");
		
		 // An empty preference splits into one empty segment, and a single entry of one character
		 // is treated the same way; both show the empty-state layout and hide the list.
		 if (searchHistoryTemp.length == 1
					&& searchHistoryTemp[0].length() <= 1) {
				relativeProgress.setVisibility(View.VISIBLE);

				lvHistory.setVisibility(View.INVISIBLE);
			}
		 
		 // Only the full list is cleared here. Callers must clear transactionSearchHistoryModels
		 // first, or its rows are appended again.
		 transactionSearchHistoryModelsForGetAll.clear();
		 for(int i=0;i<searchHistoryTemp.length;i++){
			 TransactionSearchHistoryModel transactionSearchHistoryModel=new TransactionSearchHistoryModel();
			 // Segments are read from the end, so "A#B#C#D#E" gives E, D, C, B, A: E to B are
			 // shown and all five go into the full list. The four-row cap counts raw segments, so
			 // an empty segment between two '#' still uses a slot.
			 String temp=searchHistoryTemp[(searchHistoryTemp.length-1)-i];
			 if(temp.length()>0){
				 transactionSearchHistoryModel.setSearchKey(temp);
				 
				 if(i<4){
					 transactionSearchHistoryModels.add(transactionSearchHistoryModel);
				 }
				 transactionSearchHistoryModelsForGetAll.add(transactionSearchHistoryModel);
			 }
		 }
		 return transactionSearchHistoryModels;
	}
	/**
	 * Returns SourceString with every match of Regex upper-cased and the rest unchanged; for
	 * example "[a-c]+" on "xabz" gives "xABz". The result is also printed to standard output.
	 */
	private String removeSearckKey(String Regex, String SourceString) {

		// pattern we want to search for
		Pattern p = Pattern.compile(Regex);

		// search for it in this string
		Matcher m = p.matcher(SourceString);

		StringBuffer sb = new StringBuffer();
		while (m.find()) {

			// get the matching group
			String codeGroup = m.group().toUpperCase();

			m.appendReplacement(sb, codeGroup);
		}
		m.appendTail(sb);
		String s = sb.toString();

		System.out.println(s);
		return s;
	}
	/**
	 * Passes content under "tid_name" to the target fragment's onActivityResult with the target
	 * request code, then closes the dialog. A target fragment must have been set with
	 * setTargetFragment.
	 */
	private void sendResult(int resultCode, String content) {
		Intent i = new Intent();
		i.putExtra("tid_name", content);
		getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
		dismiss();
	}

	@Override
	public void onClick(View v) {
		// The submit button only closes the dialog; searches are started by tapping a row.
		if (v == btn_submit) {
			dismiss();
		}
	}

	// This will search the merchant id by merchant name as we are sending both
	// in post
	public String searchMerchantId(String merchantName) {
		// With a merchant list, returns the id of the first name that matches case-insensitively,
		// or "0" when none matches. With a null or empty list, it falls back to the merchant id
		// stored in preferences.
		if(mArrayListMerchant!=null && !mArrayListMerchant.isEmpty()){
		for (int i = 0; i < mArrayListMerchant.size(); i++) {
			if (mArrayListMerchant.get(i).getNameTx()
					.equalsIgnoreCase(merchantName)) {
				return mArrayListMerchant.get(i).getId();
			}
		}
		return "0";
		}
		return MConnectPreference.getMerchantId(getActivity());

	}
	

	/**
	 * Binds history entries to rows. mHistoryFiltor is the same list object as
	 * transactionSearchHistoryModels, so the row-tap handler can read either one.
	 */
	public class TransactionSearchHistoryAdapter extends BaseAdapter {

		public ArrayList<TransactionSearchHistoryModel> mHistoryFiltor;
		public LayoutInflater mInflater;
		public FragmentActivity mContext;

		public TransactionSearchHistoryAdapter(FragmentActivity context,
				ArrayList<TransactionSearchHistoryModel> mHistoryFiltor) {
			this.mHistoryFiltor =  mHistoryFiltor;
			mInflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			this.mContext = context;
		}

		public int getCount() {
			return mHistoryFiltor.size();
		}

		public Object getItem(int position) {
			return mHistoryFiltor.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			View rowView = convertView;
			// Recycled rows are reused, and both click listeners are set again on each bind so
			// that they capture the current position.
			if (convertView == null) {
				rowView = mInflater.inflate(R.layout.transaction_search_history_item,
						parent, false);
			}
			
			
			TextView tvHistoryItem = (TextView) rowView.findViewById(R.id.tvHistoryItem);
			tvHistoryItem.setText(mHistoryFiltor.get(position).getSearchKey());
			
			
			ImageView deleteSearchKey = (ImageView) rowView.findViewById(R.id.deleteSearchKey);
			deleteSearchKey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes every saved entry equal to this text, clears the shown list, refills
					// it from the rewritten preference, and refreshes the rows.
					String searchKey=mHistoryFiltor.get(position).getSearchKey();
					deleteSearcdQRY(transactionSearchHistoryModelsForGetAll,searchKey);
					transactionSearchHistoryModels.clear();
					getFirstFourSearchQRY();
					filter(transactionSearchHistoryModels);
					
				}
			});
			 
			tvHistoryItem.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        try{	
		        	// Entries need at least four comma-separated parts. With fewer, an exception
		        	// is thrown inside the try, and the empty catch drops it, so nothing opens.
		        	String arg[] = transactionSearchHistoryModels.get(position).getSearchKey().split(",");

					String merchant_nameStr = arg[0].trim();
					String date_nameStr = arg[1].trim();
					String rid_nameStr = arg[2].trim();
					String tid_nameStr = arg[3].trim();

					
					// The "All" placeholders are sent as empty strings. Example: "Shop A, Today,
					// RID (All), T9" yields merchant "Shop A", date "Today", RID "" and TID "T9".
					if(rid_nameStr.equals("RID (All)")){
						rid_nameStr="";
					}
					if(tid_nameStr.equals("TID (All)")){
						tid_nameStr="";
					}
					
					System.out.println("merchant_nameStr:"+merchant_nameStr);
					
					String merchantID = searchMerchantId(merchant_nameStr);
					System.out.println("merchant_nameStr:merchantID:"+merchantID);
					System.out.println("04may2015 sarch values:"+merchant_nameStr+","+date_nameStr+","+rid_nameStr+","+tid_nameStr);

					Intent intent = new Intent(mContext,
							SettledTransactionActivity.class);
					intent.putExtra(
							"merchant_name", merchant_nameStr);
					intent.putExtra(
							"date_name", date_nameStr);
					intent.putExtra("rid_name", rid_nameStr);
					intent.putExtra("rid_name1", rid_nameStr);
					intent.putExtra("tid_name", tid_nameStr);
					intent.putExtra("merchant_id",
							merchantID);
					
					mContext.startActivityForResult(intent,
							REQUEST_CODE_SETTLED_TRANSACTION_ACTIVITY);
					}catch(Exception e){
						
					}
		        }
		    });

			return rowView;
		}
		public void filter(ArrayList<TransactionSearchHistoryModel> mHistoryFiltorTemp) {
			// Copy first: the given list may be the same list this adapter shows.
			ArrayList<TransactionSearchHistoryModel> temp=new ArrayList<TransactionSearchHistoryModel>(mHistoryFiltorTemp);
			mHistoryFiltor.clear();
			if(temp.size()!=0){
				mHistoryFiltor.addAll(temp);
				}
			notifyDataSetChanged();
		}
	}
/**
 * After clearing the preference, this walks the newest-first full list and puts each kept key in
 * front of the stored string, which restores the oldest-to-newest order. Deleting C from E, D, C,
 * B, A saves "A#B#D#E". After the last entry is deleted, the reload reads an empty preference and
 * shows the empty state.
 */
private void deleteSearcdQRY(ArrayList<TransactionSearchHistoryModel> allSearchHistoryModels,String key) {
	MConnectPreference.saveSearchQRY(getActivity(), "");
	//No item left in the arraylist so the relative layout should be visible...
	if(allSearchHistoryModels.size()==0){
		relativeProgress.setVisibility(View.VISIBLE);
		lvHistory.setVisibility(View.INVISIBLE);
	}
	for(TransactionSearchHistoryModel transactionSearchHistoryModel:allSearchHistoryModels){
		if(!transactionSearchHistoryModel.getSearchKey().equals(key)){
			MConnectPreference.saveSearchQRY(getActivity(), transactionSearchHistoryModel.getSearchKey()+(MConnectPreference.getSearchQRY(getActivity()).length()==0?"":"#"+MConnectPreference.getSearchQRY(getActivity())));
			
		}
	}
	
}
/**
 * Holds one saved search as its raw comma-separated text.
 */
public class TransactionSearchHistoryModel{
	private String searchKey;

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
}

private void printValues() {
	for (TransactionSearchHistoryModel model : transactionSearchHistoryModels) {
	}
}
}
