/*
 * Shows settled transaction totals for one merchant, settlement date, retailer and terminal, all
 * taken from the launching intent. onCreate normalises those extras and starts GetTnxSummary. That
 * task posts them off the main thread, parses the products and groups in the JSON reply into lists
 * the activity shares, fills the expandable list, and then sums the credit and debit totals.
 * Tapping a child row calls ChildClick, which opens TransactionDetail for that product. The result
 * that child returns, like the header back button and the system back key, decides whether this
 * screen closes and what its own caller is told.
 */
package com.quamera.mconnect.uicontroller;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.adapter.SettledTransactionExpandableListAdapter;
import com.quamera.mconnect.dialogs.ErrorDialogTransactionDetail;
import com.quamera.mconnect.fragmentmodule.TransactionDetail;
import com.quamera.mconnect.manager.CustomProgressDialog;
import com.quamera.mconnect.manager.Headermanager;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.model.GroupModel;
import com.quamera.mconnect.model.GroupToProduct;
import com.quamera.mconnect.model.ProductModel;
import com.quamera.mconnect.utils.IAPIConstants;
import com.quamera.mconnect.utils.IIntentConstants;
import com.quamera.mconnect.utils.IJsonTagConstants;
import com.quamera.mconnect.utils.IURLConstants;
import com.quamera.mconnect.utils.Utils;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettledTransactionActivity extends FragmentActivity implements View.OnClickListener, IJsonTagConstants,
		IURLConstants, IAPIConstants, IIntentConstants {

	private RelativeLayout header;
	private Headermanager headermanager;
	ExpandableListView lvTransactionDetail;
	String date_name, rid_name, tid_name, rid_name1;
	TextView searchKeyTextView, tvTotalCreditAmount, tvTotalCreditCount, tvTotalDebitAmount, tvTotalDebitCount;
	/**
	 * tempDateFroSearchView keeps the date extra exactly as received, in yyyyMMdd form, for the
	 * search summary and the child's date_name1, while date_name holds its dd/MM/yyyy form for the
	 * request.
	 */
	String tempDateFroSearchView = "", m_name = "", merchantId = "";
	private ImageView splitIcon;
	/**
	 * Request code for TransactionDetail; onActivityResult only reacts to results that carry it.
	 */
	public static final int REQUEST_CODE_DETAILED_PRODUCT_ACTIVITY = 7002;
	/**
	 * When true, every result this activity returns repeats the flag, so the caller that set it
	 * gets it back.
	 */
	boolean parent_graph_activity_return_back = false;

	/**
	 * This list and the next are only ever appended to by the parsers, so they hold one reply's
	 * data as long as a single summary request runs per activity instance.
	 */
	ArrayList<ProductModel> productModelsForSearch = new ArrayList<ProductModel>();
	ArrayList<GroupToProduct> groupToProductsForSearch = new ArrayList<GroupToProduct>();
	/**
	 * Recreated in onPreExecute and filled with non-empty groups only; ChildClick indexes into it
	 * with the adapter's group and child positions.
	 */
	ArrayList<GroupModel> mGroupModels;

	@Override
	protected void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);
		setContentView(R.layout.activity_transaction_settled);

		header = (RelativeLayout) findViewById(R.id.relative_header);
		headermanager = new Headermanager(SettledTransactionActivity.this, "Settled transactions");
		headermanager.getHeader(header, 0);
		splitIcon = headermanager.getLeftButton();
		headermanager.setButtonLeftSelector(R.drawable.backnew, R.drawable.backnew);
		headermanager.getTvuserDetails().setText("Welcome " + MConnectPreference.getUserId(this));
		headermanager.getTvLastLogin().setText("last login on " + MConnectPreference.getLastLoginTime(this));
		splitIcon.setOnClickListener(this);

		// Both fields get the raw extra before date_name is reformatted, so the search text shows
		// the unconverted value.
		tempDateFroSearchView =  date_name = getIntent().getStringExtra("date_name");
		if (date_name == null)
			date_name = "";
		else
		date_name = Utils.formatDateWithInputyyyymmddhhmmss(date_name,"yyyyMMdd","dd/MM/yyyy");

		rid_name = getIntent().getStringExtra("rid_name");
		rid_name1 = getIntent().getStringExtra("rid_name1");
		if (rid_name == null)
			rid_name = "";
		if (rid_name1 == null)
			rid_name1 = "";
		tid_name = getIntent().getStringExtra("tid_name");
		if (tid_name == null)
			tid_name = "";
		m_name = getIntent().getStringExtra("merchant_name");
		merchantId = getIntent().getStringExtra("merchant_id");
		// Without a merchant name, the merchant id comes from preferences even if a merchant_id
		// extra was supplied.
		if (m_name == null) {
			m_name = "";
			merchantId = MConnectPreference.getMerchantId(this);
		}
		
		parent_graph_activity_return_back = getIntent().getBooleanExtra("parent_graph_activity_return_back",false);

		searchKeyTextView = (TextView) findViewById(R.id.searchKeyText);
		tvTotalCreditAmount = (TextView) findViewById(R.id.tvTotalCreditAmount);
		tvTotalCreditCount = (TextView) findViewById(R.id.tvTotalCreditCount);
		tvTotalDebitAmount = (TextView) findViewById(R.id.tvTotalDebitAmount);
		tvTotalDebitCount = (TextView) findViewById(R.id.tvTotalDebitCount);
		lvTransactionDetail = (ExpandableListView) findViewById(R.id.lvTransactionDetail);

		// Order matters: doInBackground reads index 0 as merchant, 1 as date, 2 as retailer, 3 as
		// terminal and 4 as session.
		String[] paramsGetTnxSummary = new String[] { merchantId, date_name, rid_name, tid_name,
				MConnectPreference.getnekoTrevres(this) };

		// The request runs asynchronously, so the search text is set before any totals arrive.
		new GetTnxSummary().execute(paramsGetTnxSummary);
		setSearchText();

	}

	private void setSearchText() {
		String tid_nameTemp = tid_name;
		// An empty terminal id means no terminal filter, so the label reads as all terminals.
		if (tid_nameTemp.length() == 0)
			tid_nameTemp = "TID (All)";
		searchKeyTextView.setText(m_name + " , " + tempDateFroSearchView + " , " + rid_name1 + " , "
				+ tid_nameTemp);
	}

	@Override
	public void onClick(View v) {
		
		// Returning through the header button reports data_from_child_activity false, so the
		// caller does not treat this as data coming back from a detail screen.
		if (v == splitIcon) {
			
			Intent resultIntent = new Intent();
			
			if(parent_graph_activity_return_back)
			{
				resultIntent.putExtra("parent_graph_activity_return_back",true);
			}
			
			resultIntent.putExtra("data_from_child_activity", false);
			setResult(Activity.RESULT_OK, resultIntent);
			
			finish();
		}

	}

	@Override
	public void onBackPressed() {

		// Sends the same result as the header back button before the default back handling
		// finishes the activity.
		Intent resultIntent = new Intent();
		
		if(parent_graph_activity_return_back)
		{
			resultIntent.putExtra("parent_graph_activity_return_back",true);
		}
		
		resultIntent.putExtra("data_from_child_activity", false);
		setResult(Activity.RESULT_OK, resultIntent);
		
		super.onBackPressed();
	}

	/**
	 * Linear scan over every group's summaries with an exact id match, so if a product id occurs
	 * in several groups the first summary parsed wins; null when nothing matches.
	 */
	private GroupToProduct getProductById(String productId) {
		for (GroupToProduct product : groupToProductsForSearch) {
			if (product.getSum_product_id().equals(productId)) {
				return product;
			}
		}
		return null;
	}

	/**
	 * Fields below the methods hold this task's running totals, which start at zero for each new
	 * task.
	 */
	private class GetTnxSummary extends AsyncTask<String, Integer, String> {
		ArrayList<ProductModel> mProductModels;
		CustomProgressDialog mCustomProgressDialog;
		SettledTransactionExpandableListAdapter mSettledTransactionExpandableListAdapter;
		InternetManager manager;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mCustomProgressDialog = CustomProgressDialog.show(SettledTransactionActivity.this, false);
			mCustomProgressDialog.show();
			mProductModels = new ArrayList<ProductModel>();
			mGroupModels = new ArrayList<GroupModel>();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			// For example merchant M, session S, retailer "RID (All)" and terminal T1 give
			// merchant_id=M&session_tx=S&settle_dt=<date>&terminal_id=T1.
			StringBuilder inputParamString = new StringBuilder("merchant_id=" + params[0] + "&session_tx="
					+ params[4]);

			// Empty values and the "RID (All)" or "TID (All)" placeholders add no filter
			// parameter.
			if (!params[1].equalsIgnoreCase(""))
				inputParamString.append("&settle_dt=" + params[1]);
			if (!params[2].equalsIgnoreCase("") && !params[2].equalsIgnoreCase("RID (All)"))
				inputParamString.append("&retailer_id=" + params[2]);
			if (!params[3].equalsIgnoreCase("") && !params[3].equalsIgnoreCase("TID (All)"))
				inputParamString.append("&terminal_id=" + params[3]);

			// Each "name=value" pair is split on '&' and then at its first '='. A value containing
			// '&' would therefore be cut at that point, so merchant id, date, ids and session must
			// not contain it.
			String inputParameter[] = (inputParamString.toString()).split("&");
			String name[] = new String[inputParameter.length];
			String value[] = new String[inputParameter.length];
			// The name is the text before the first '='; the value uses a split limit of 2, so any
			// later '=' stays inside the value.
			for (int i = 0; i < inputParameter.length; i++) {
				name[i] = inputParameter[i].split("=")[0];
				value[i] = inputParameter[i].split("=", 2)[1];
			}

			manager = new InternetManager("https://api.example/mconnect/bin/mobile/GetTnxSummary");
			try {
				// Any exception leaves response null, which onPostExecute treats as a network
				// failure.
				response = manager.commonPostData("https://api.example/mconnect/bin/mobile/GetTnxSummary", name, value);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String responce) {
			mCustomProgressDialog.dismiss();
			Log.i("Response", "json Message : " + responce);

			if (responce != null) {
				try {
					JSONObject rootObject = new JSONObject(responce);
					// Only "000" counts as success; any other code, including a missing one that
					// optString turns into an empty string, is handed to the error dialog.
					String result = rootObject.optString("result");
					if (result.equalsIgnoreCase("000")) {

						JSONArray productArray = rootObject.getJSONArray("products");
						// Products are parsed before groups; getJSONArray throws if either key is
						// absent, the catch below swallows that, and the list then gets no
						// adapter.
						parseProductModels(productArray);

						JSONArray groupArray = rootObject.getJSONArray("groups");
						parseGroupModels(groupArray);
						// The adapter reports taps through the callback as a group position and a
						// child position, which ChildClick resolves against mGroupModels.
						mSettledTransactionExpandableListAdapter = new SettledTransactionExpandableListAdapter(
								SettledTransactionActivity.this, mGroupModels, mProductModels,
								new SettledTransactionExpandableListAdapter.CustomChildClicked() {
									public void customChildClicked(int head_position, int child_position) {
										ChildClick(head_position, child_position);
									}
								});

						lvTransactionDetail.setAdapter(mSettledTransactionExpandableListAdapter);

					} else {
						ErrorDialogTransactionDetail dialog = new ErrorDialogTransactionDetail(
								SettledTransactionActivity.this, result);
						dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The request failed, so a network error is shown rather than empty totals.
				new ErrorDialogTransactionDetail(SettledTransactionActivity.this, "804").show();
			}
			searchProduct();
		}

		/**
		 * Each element has its own try, so one malformed product is skipped while the rest are
		 * still added.
		 */
		public void parseProductModels(JSONArray productArray) {
			for (int i = 0; i < productArray.length(); i++) {
				try {
					JSONObject productModelJson = productArray.getJSONObject(i);
					ProductModel mProductModel = new ProductModel();
					mProductModel.setProduct_id(productModelJson.optString("product_id"));
					mProductModel.setProduct_name_tx(productModelJson.optString("product_name_tx"));
					mProductModel.setProduct_type_fl(productModelJson.optString("product_type_fl"));

					mProductModels.add(mProductModel);
					productModelsForSearch.add(mProductModel);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		public void parseGroupModels(JSONArray groupArray) {
			try {
				// A single try wraps the whole loop, so one malformed group stops parsing of every
				// group after it, while groups already added stay.
				for (int i = 0; i < groupArray.length(); i++) {

					JSONObject groupModelJson = groupArray.getJSONObject(i);
					GroupModel groupModel = new GroupModel();
					groupModel.setGroup_id(groupModelJson.optString("group_id"));
					groupModel.setGroup_name_tx(groupModelJson.optString("group_name_tx"));
					ArrayList<GroupToProduct> mGroupToProducts = new ArrayList<GroupToProduct>();
					// A group without a group_tnx_summary array throws here and ends the loop.
					JSONArray groupTnxSummaryArry = groupModelJson.getJSONArray("group_tnx_summary");
					for (int j = 0; j < groupTnxSummaryArry.length(); j++) {
						
						JSONObject groupTnxSummaryObject = groupTnxSummaryArry.getJSONObject(j);
						GroupToProduct groupToProductModel = new GroupToProduct();
						groupToProductModel.setSum_product_id(groupTnxSummaryObject.optString("sum_product_id"));
						groupToProductModel.setSum_amount_no(groupTnxSummaryObject.optString("sum_amount_no"));
						groupToProductModel.setSum_count_no(groupTnxSummaryObject.optString("sum_count_no"));

						mGroupToProducts.add(groupToProductModel);
						// Summaries also go into the shared search list, even those belonging to
						// groups that are later left out.
						groupToProductsForSearch.add(groupToProductModel);
					}
					groupModel.setGroup_tnx_summary(mGroupToProducts);

					// Groups without any product summary are not shown
					if (groupTnxSummaryArry.length() != 0)
						mGroupModels.add(groupModel);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * This runs even when the response was null or rejected; the totals then show "$ 0.00" and
		 * 0 behind the error dialog. Products flagged "N" or with any other flag are left out of both totals. A product
		 * without a matching summary is skipped, because the lookup returns null and the exception
		 * is caught.
		 */
		private void searchProduct() {
			for (ProductModel productModel : productModelsForSearch) {
				try {
					// Amount and count come from getProductById, so both use the first summary
					// with this product id across all groups.
					if (productModel.getProduct_type_fl().equals("C")) {
						creditAmount = creditAmount
								+ Double.parseDouble(getProductById(productModel.getProduct_id()).getSum_amount_no());
						// The count is parsed as a double and truncated after adding; for example
						// a count of "3" adds 3.
						creditCount = (int) (creditCount + Double.parseDouble(getProductById(
								productModel.getProduct_id()).getSum_count_no()));
					} else if (productModel.getProduct_type_fl().equals("D")) {
						debitAmount = debitAmount
								+ Double.parseDouble(getProductById(productModel.getProduct_id()).getSum_amount_no());
						debitCount = (int) (debitCount + Double.parseDouble(getProductById(
								productModel.getProduct_id()).getSum_count_no()));
					} else if (productModel.getProduct_type_fl().equals("N")) {
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// The pattern yields at least two decimals and the maximum is raised to three; the
			// check below then drops the third digit. For example 1234.567 formats as "1,234.567",
			// whose fraction field spans 3 characters, giving "1,234.56", while 1234.5 stays
			// "1,234.50".
			DecimalFormat formatCredit = new DecimalFormat("#,###,##0.00");
			formatCredit.setMaximumFractionDigits(3);
			FieldPosition posCredit = new FieldPosition(NumberFormat.FRACTION_FIELD);
			StringBuffer destCredit = new StringBuffer();
			String totalAmountCredit = formatCredit.format(creditAmount, destCredit, posCredit).toString();
			if (posCredit.getEndIndex() - posCredit.getBeginIndex() >= 3)
				totalAmountCredit = totalAmountCredit.substring(0, totalAmountCredit.length() - 1);

			tvTotalCreditAmount.setText("$ " + totalAmountCredit);
			tvTotalCreditCount.setText("" + creditCount);

			DecimalFormat format = new DecimalFormat("#,###,##0.00");
			format.setMaximumFractionDigits(3);
			FieldPosition pos = new FieldPosition(NumberFormat.FRACTION_FIELD);
			StringBuffer destDebit = new StringBuffer();
			String totalAmountDebit = format.format(debitAmount, destDebit, pos).toString();
			if (pos.getEndIndex() - pos.getBeginIndex() >= 3)
				totalAmountDebit = totalAmountDebit.substring(0, totalAmountDebit.length() - 1);

			tvTotalDebitAmount.setText("$ " + totalAmountDebit);
			tvTotalDebitCount.setText("" + debitCount);
		}

		/**
		 * Boxed Double totals; each + unboxes, adds and reboxes.
		 */
		Double creditAmount = 0.0;
		int creditCount = 0;
		Double debitAmount = 0.0;
		int debitCount = 0;
	}

	/**
	 * Builds the TransactionDetail request for the tapped summary row and starts it for a result.
	 */
	public void ChildClick(int head_position, int child_position) {
		System.out.println("28apr2015:date_name:"+date_name);
		Intent mIntent = new Intent(SettledTransactionActivity.this, TransactionDetail.class);
		mIntent.putExtra("date_name", date_name);
		mIntent.putExtra("date_name1", tempDateFroSearchView);
		// The child gets the merchant id under the key merchant_name and the display name under
		// mname.
		mIntent.putExtra("merchant_name", merchantId);
		mIntent.putExtra("mname", m_name);
		mIntent.putExtra("product_id", mGroupModels.get(head_position).getGroup_tnx_summary().get(child_position)
				.getSum_product_id());
		mIntent.putExtra("group_name", mGroupModels.get(head_position).getGroup_name_tx());

		double creditAmount = 0.0;
		int creditCount = 0;
		try {
			// The amount and count sent are those of the first summary anywhere with this product
			// id; if the lookup or parsing fails they stay 0.
			creditAmount = creditAmount
					+ Double.parseDouble(getProductById(
							mGroupModels.get(head_position).getGroup_tnx_summary().get(child_position)
									.getSum_product_id()).getSum_amount_no());
			creditCount = (int) (creditCount + Double.parseDouble(getProductById(
					mGroupModels.get(head_position).getGroup_tnx_summary().get(child_position).getSum_product_id())
					.getSum_count_no()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		mIntent.putExtra("amount", "" + creditAmount);
		mIntent.putExtra("count", "" + creditCount);

		mIntent.putExtra("rid_name", rid_name);
		
		mIntent.putExtra("rid_name1", rid_name1);
		mIntent.putExtra("tid_name", tid_name);

		// Crossborder groups go to the unionpay or the unionpay BCA flow
		
		String productNameInformation = "";
		
		// The match is case-sensitive, and any group whose name lacks it gets an empty
		// product_name.
		if(mGroupModels.get(head_position).getGroup_name_tx().contains("CROSSBORDER"))
		{
			boolean foundBca = false;
			ProductModel mProductModelRow;
			ArrayList<GroupToProduct> groupToProducts = mGroupModels.get(head_position).getGroup_tnx_summary();
			for(int k = 0 ; k < groupToProducts.size() ; k++)
			{
				mProductModelRow = productSearch(groupToProducts.get(k).getSum_product_id());
				
				if(mProductModelRow != null)
				{
					// A single product whose name contains "BCA" is enough to pick the BCA flow
					// for the whole group.
					if(mProductModelRow.getProduct_name_tx().contains("BCA"))
					{
						foundBca = true;
						break;
					}
				}
			}
			
			if(foundBca == false)
				 productNameInformation = "unionpay";
			else
				 productNameInformation = "unionpaybca";
		}
		
		mIntent.putExtra("product_name", productNameInformation);

		startActivityForResult(mIntent, REQUEST_CODE_DETAILED_PRODUCT_ACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When the detail screen reports data_from_child_activity true, this activity passes true
		// to its own caller and closes, so the whole chain unwinds; other results leave it open.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DETAILED_PRODUCT_ACTIVITY && data != null) {

			if (data.getBooleanExtra("data_from_child_activity", false)) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("data_from_child_activity", true);
				setResult(Activity.RESULT_OK, resultIntent);

				finish();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// Finds a product by id, ignoring case; null if there is none
	public ProductModel productSearch(String product_id)
	{
		// Returns the first product whose id matches regardless of case, unlike getProductById's
		// exact match.
		for(ProductModel productModel : productModelsForSearch)
		{
			if(productModel.getProduct_id().equalsIgnoreCase(product_id))
				return productModel;
		}
		
		return null;
	}

}
