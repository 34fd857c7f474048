/*
 * Shows settled transactions as an expandable list of groups and their products, built from a JSON
 * summary read from the bundled asset GetTnxSummary. onCreateView inflates the layout, stores the
 * host activity in mContext and starts GetTnxSummary. The task reads the asset off the UI thread,
 * then in onPostExecute parses products first and groups second into its own lists and hands both
 * to SettledTransactionExpandableListAdapter. A result code other than "000" goes to
 * ErrorHandlingMechanism instead. Clicking a group header opens the TransactionDetail activity.
 */
package com.quamera.mconnect.fragmentmodule;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.adapter.SettledTransactionExpandableListAdapter;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.model.GroupModel;
import com.quamera.mconnect.model.GroupToProduct;
import com.quamera.mconnect.model.ProductModel;
import com.quamera.mconnect.uicontroller.ErrorHandlingMechanism;
import com.quamera.mconnect.utils.IJsonTagConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettledTransaction extends Fragment implements View.OnClickListener,IJsonTagConstants,
ExpandableListView.OnGroupClickListener{
	
	View view;
	ExpandableListView lvTransactionDetail;
	/**
	 * Host activity, set in onCreateView before the task starts; the task uses it to open the
	 * asset, build the adapter and report errors, and onGroupClick uses it to start the detail
	 * screen.
	 */
	FragmentActivity mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.fragment_transaction_settled, container, false);
		mContext = getActivity();
		lvTransactionDetail = (ExpandableListView)view.findViewById(R.id.lvTransactionDetail);
		lvTransactionDetail.setOnGroupClickListener(this);
		// doInBackground ignores the empty-string argument; the list has no adapter, and shows
		// nothing, until onPostExecute sets one.
		new GetTnxSummary().execute("");
		return view;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	
	/**
	 * Each execution gets fresh lists in onPreExecute, fills them on the UI thread in
	 * onPostExecute and only then binds them to the list view through a new adapter.
	 */
	private class GetTnxSummary extends AsyncTask<String, Integer,String>{
		
		ArrayList<GroupModel> mGroupModels;
		ArrayList<ProductModel> mProductModels;
		SettledTransactionExpandableListAdapter mSettledTransactionExpandableListAdapter;
		InternetManager manager;
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProductModels = new ArrayList<ProductModel>();
			mGroupModels = new ArrayList<GroupModel>();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String mLine = "";
			StringBuilder returnString = new StringBuilder();
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open("GetTnxSummary"), "UTF-8"));
				// Only the first line of the asset is read, so the whole JSON document must sit on
				// one line; any later lines are ignored.
				mLine = reader.readLine();
				returnString.append(mLine);
			}catch (IOException e) {
				// If the asset can't be opened or read, an empty string is returned; new
				// JSONObject then throws in onPostExecute, that catch handles it, and the list is
				// left without an adapter.
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
			return returnString.toString();
		}
		
		@Override
		protected void onPostExecute(String response) {
			try{
				if(response != null){
					JSONObject rootObject = new JSONObject(response);
					String result = rootObject.optString("result");
					// Code "000" means success; both lists are filled before the adapter is
					// created.
					if (result.equalsIgnoreCase("000")){
						
						//product
						JSONArray productArray = rootObject.getJSONArray("products");
						parseProductModels(productArray);
						
						//groups
						JSONArray groupArray = rootObject.getJSONArray("groups");
						parseGroupModels(groupArray);
						
						mSettledTransactionExpandableListAdapter = new SettledTransactionExpandableListAdapter(mContext,mGroupModels,mProductModels,new SettledTransactionExpandableListAdapter.CustomChildClicked() {
							@Override
							public void customChildClicked(int groupPosition,int childPosition) {
								
							}
						});
						lvTransactionDetail.setAdapter(mSettledTransactionExpandableListAdapter);
								
					}else{
						// Any other code, with the response's message_tx text, is passed to
						// ErrorHandlingMechanism, and the list stays empty.
						new ErrorHandlingMechanism(mContext, result, 
								rootObject.optString("message_tx"));
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Parses all products in the array and
		 * adds them to the product model list.
		 * @param productArray
		 */
		public void parseProductModels(JSONArray productArray) {
			for (int i = 0; i < productArray.length(); i++) {
				// The try sits inside the loop, so a malformed entry is skipped and the remaining
				// products are still added; with three entries where the second is not an object,
				// two products end up in the list.
				try{
					JSONObject productModelJson = productArray.getJSONObject(i);
					ProductModel mProductModel = new ProductModel();
					mProductModel.setProduct_id(productModelJson.optString("product_id"));
					mProductModel.setProduct_name_tx(productModelJson.optString("product_name_tx"));
					mProductModel.setProduct_type_fl(productModelJson.optString("product_type_fl"));
					
					mProductModels.add(mProductModel);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Parses all groups, with their transaction summaries per product,
		 * and adds them to the group model list.
		 * @param groupArray
		 */
		public void parseGroupModels(JSONArray groupArray) {
			// The try wraps the whole loop, so the first group that is not an object or lacks
			// group_tnx_summary stops parsing: that group and all later ones are dropped while
			// earlier ones stay. With groups A, B, C and B missing its summary array, only A is
			// added.
			try {
				for (int i = 0; i < groupArray.length(); i++) {
					JSONObject groupModelJson = groupArray.getJSONObject(i);
					GroupModel groupModel = new GroupModel();
					groupModel.setGroup_id(groupModelJson.optString("group_id"));
					groupModel.setGroup_name_tx(groupModelJson.optString("group_name_tx"));
					
					 // Each group gets its own summary list; each entry keeps sum_product_id,
					 // amount and count as the raw strings optString returns, which are empty when
					 // a key is absent.
					 ArrayList<GroupToProduct> mGroupToProducts = new ArrayList<GroupToProduct>();
					 
					 //groupTnxSummaryArry
					 JSONArray groupTnxSummaryArry = groupModelJson.getJSONArray("group_tnx_summary");
					
					for(int j = 0; j < groupTnxSummaryArry.length();j++){
						JSONObject groupTnxSummaryObject = groupTnxSummaryArry.getJSONObject(j);
						GroupToProduct  groupToProductModel = new GroupToProduct();
						groupToProductModel.setSum_product_id(groupTnxSummaryObject.optString("sum_product_id"));
						groupToProductModel.setSum_amount_no(groupTnxSummaryObject.optString("sum_amount_no"));
						groupToProductModel.setSum_count_no(groupTnxSummaryObject.optString("sum_count_no"));
						mGroupToProducts.add(groupToProductModel);
					}
					// The group is added only after all its summary entries have parsed, so no
					// partly filled group reaches mGroupModels.
					groupModel.setGroup_tnx_summary(mGroupToProducts);
					mGroupModels.add(groupModel);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	
	}
	

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		Intent mIntent = new Intent(mContext, TransactionDetail.class);
		mContext.startActivity(mIntent);
		// Returning false leaves the click unconsumed, so the list still expands or collapses the
		// group as well as starting TransactionDetail.
		return false;
	}
}
