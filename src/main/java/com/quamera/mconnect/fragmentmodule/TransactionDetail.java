/*
 * Shows a paged list of transactions for the merchant, settlement date, retailer, terminal and
 * product passed in the launch intent, above a summary of total amount and count and logos picked
 * by group. onCreate reads the extras and then calls initView, which fills the summary, adds a
 * column header, attaches the adapter to an empty shared list and sends the first request. Each
 * request runs as an AsyncTask that posts the filters with start_row_no = rowindex + 1; its reply
 * appends rows to the list and updates rowindex and totalCountNo. More pages load from the "Show
 * More" footer or when the list comes to rest on its last item, while rowindex is below
 * totalCountNo. Leaving through the header's left button or the back key returns RESULT_OK with
 * data_from_child_activity set to false.
 */
package com.quamera.mconnect.fragmentmodule;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.adapter.TransactionDetailAdapter;
import com.quamera.mconnect.dialogs.ErrorDialogTransactionDetail;
import com.quamera.mconnect.manager.CustomProgressDialog;
import com.quamera.mconnect.manager.DisplayManagerScale;
import com.quamera.mconnect.manager.Headermanager;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.model.TransactionDetailData;
import com.quamera.mconnect.utils.IAPIConstants;
import com.quamera.mconnect.utils.IIntentConstants;
import com.quamera.mconnect.utils.IJsonTagConstants;
import com.quamera.mconnect.utils.IURLConstants;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionDetail extends FragmentActivity implements
		View.OnClickListener, IJsonTagConstants, IAPIConstants, IURLConstants,IIntentConstants {

	FragmentActivity context;

	RelativeLayout header;
	Headermanager headermanager;

	ImageView splitIcon;

	RelativeLayout rlGroupLogo, container3;
	TextView tvTotalCreditAmount, tvTotalTransactionCount,
			tvTotalTransactionCountValue, tvTotalCreditAmountValue,searchLabel,tvsearchkeyword;
	/**
	 * Created in initView and used for both the summary total and every row amount, so initView
	 * must run before any reply is parsed.
	 */
	DecimalFormat format;
	ImageView imgmerchantIcon1, imgmerchantIcon2;

	ArrayList<TransactionDetailData> mArrayListTransactionDetil;
	ListView lvTransactionDetail;
	TransactionDetailAdapter mAdapter;
	TextView footer;
	/**
	 * Holds the row_no of the last row received, or -1 before any reply, so the first request
	 * sends start_row_no=0.
	 */
	int rowindex = -1;
	String merchant_id, session_tx, settle_dt, retailer_name, terminal_name,
			product_id,retailer_nameWithOutlet,searchkeyword,settle_dateTemp;
	/**
	 * Taken from total_count_no of the latest successful reply; it stays 0 until then, so the
	 * first page decides whether a footer appears.
	 */
	int totalCountNo = 0;
	/**
	 * These starting values are replaced in getRequestParam by the intent extras, which are null
	 * when an extra is absent; only amount gets its default back, in initView.
	 */
	String group_name = "EFTPOS",product_name="",mname="";
	String amount="0.00";
	String count="0";
	DisplayManagerScale mDisplayManagerScale;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.fragment_transaction_detail);
		context = this;
		getRequestParam();
		initView();
	}
	/**
	 * The merchant_name extra must be present, because equalsIgnoreCase is called on it; an empty
	 * value falls back to the merchant id saved in preferences, and the session value always comes
	 * from preferences.
	 */
	private void getRequestParam() {
		merchant_id = getIntent().getStringExtra("merchant_name");
		if (merchant_id.equalsIgnoreCase("")){
			merchant_id = MConnectPreference.getMerchantId(context);
		}	
		settle_dt = getIntent().getStringExtra("date_name");
		settle_dateTemp= getIntent().getStringExtra("date_name1");
		session_tx = MConnectPreference.getnekoTrevres(context);
		product_id = getIntent().getStringExtra("product_id");
		group_name = getIntent().getStringExtra("group_name");
		amount = getIntent().getStringExtra("amount");
		retailer_name = getIntent().getStringExtra("rid_name");
		retailer_nameWithOutlet = getIntent().getStringExtra("rid_name1");
		terminal_name = getIntent().getStringExtra("tid_name");
		product_name = getIntent().getStringExtra("product_name");
		mname = getIntent().getStringExtra("mname");
		count=getIntent().getStringExtra("count");
		searchkeyword = getIntent().getStringExtra("searchkeyword");
	}

	public void initView() {
		mDisplayManagerScale = new DisplayManagerScale(context);
		tvTotalTransactionCountValue = (TextView) findViewById(R.id.tvTotalTransactionCountValue);
		tvTotalCreditAmountValue = (TextView) findViewById(R.id.tvTotalCreditAmountValue);
		container3 = (RelativeLayout) findViewById(R.id.container3);
		tvTotalCreditAmount = (TextView) findViewById(R.id.tvTotalCreditAmount);
		tvTotalTransactionCount = (TextView) findViewById(R.id.tvTotalTransactionCount);
		searchLabel=(TextView)findViewById(R.id.tvsearchkeyword);
		// The label joins the display name, the display date and the retailer with outlet, which
		// come from extras other than the ones sent to the server.
		searchLabel.setText(mname+" , "+settle_dateTemp+" , "+retailer_nameWithOutlet+" , "+terminal_name);

		rlGroupLogo = (RelativeLayout) findViewById(R.id.rlGroupLogo);
		// The pattern forces at least two decimals and the call allows a third, so 1234.5 formats
		// as "1,234.50" and 12.345 as "12.345".
		format = new DecimalFormat("#,###,##0.00");
		format.setMaximumFractionDigits(3);
		if(amount==null)
			amount="0.00";	
		tvTotalTransactionCountValue.setText(count);
	    // The FieldPosition records where the fraction digits fall in the output; for "12.345" it
	    // spans three characters, so the check below trims the total to "12.34".
	    FieldPosition pos = new FieldPosition(
	            DecimalFormat.FRACTION_FIELD);
	        StringBuffer destAmount = new StringBuffer();
	    String    totalAmount = format
		.format(Double.parseDouble(amount), destAmount, pos).toString();
	    // drop the last character when the fraction part came out with three digits
	    if((pos.getEndIndex()-pos.getBeginIndex())>=3)
	    	totalAmount=totalAmount.substring(0, (totalAmount.length()-1));
		tvTotalCreditAmountValue.setText("$ "+totalAmount);
		header = (RelativeLayout) findViewById(R.id.relative_header);
		headermanager = new Headermanager(
				context,
				context.getString(R.string.transactionDetail));
		headermanager.getHeader(header, 4);
		splitIcon = headermanager.getLeftButton();
		
		// Widths are fractions of the device width: the logo area takes 30%, each label 40% and
		// each value 30%.
		rlGroupLogo.getLayoutParams().width=(int) (mDisplayManagerScale.getDeviceWidth() * 0.3);
		tvTotalCreditAmount.getLayoutParams().width=(int)(mDisplayManagerScale.getDeviceWidth() * 0.4);
		tvTotalTransactionCount.getLayoutParams().width=(int)(mDisplayManagerScale.getDeviceWidth() * 0.4);
		tvTotalCreditAmountValue.getLayoutParams().width=(int)(mDisplayManagerScale.getDeviceWidth() * 0.3);
		tvTotalTransactionCountValue.getLayoutParams().width=(int)(mDisplayManagerScale.getDeviceWidth() * 0.3);
		imgmerchantIcon1 = (ImageView) findViewById(R.id.gropuLogo1);
		imgmerchantIcon2 = (ImageView) findViewById(R.id.gropuLogo2);	
		// The checks use contains, so the group only has to include the keyword, and they run in
		// order, EFTPOS first. Any other group, like a CROSSBORDER product named unionpaybca, gets
		// two half-width logos.
		if(group_name.contains("EFTPOS")){
			imgmerchantIcon1.getLayoutParams().width=rlGroupLogo.getLayoutParams().width;
			imgmerchantIcon2.setVisibility(View.GONE);
			imgmerchantIcon1.setImageResource(R.drawable.nets);
		}else if(group_name.contains("CASHCARD")){
			// Only the CASHCARD group changes the label, because it covers both credit and debit.
			tvTotalCreditAmount.setText("Total Credit/Debit Amount");
			imgmerchantIcon1.getLayoutParams().width=(int)(rlGroupLogo.getLayoutParams().width *0.5);
			imgmerchantIcon2.getLayoutParams().width=(int)(rlGroupLogo.getLayoutParams().width *0.5);
			imgmerchantIcon1.setImageResource(R.drawable.netscard);
			imgmerchantIcon2.setImageResource(R.drawable.netsflashpay);
		}
		else if(group_name.contains("CROSSBORDER")) {
			if(product_name.equalsIgnoreCase("unionpaybca")){
				imgmerchantIcon1.getLayoutParams().width=(int)(rlGroupLogo.getLayoutParams().width *0.5);
				imgmerchantIcon2.getLayoutParams().width=(int)(rlGroupLogo.getLayoutParams().width *0.5);
				imgmerchantIcon1.setImageResource(R.drawable.bca);
				imgmerchantIcon2.setImageResource(R.drawable.unionpay);
			}else{
				imgmerchantIcon1.getLayoutParams().width=rlGroupLogo.getLayoutParams().width;
				imgmerchantIcon2.setVisibility(View.GONE);
				imgmerchantIcon1.setImageResource(R.drawable.unionpay);
			}
		}else{
			imgmerchantIcon1.getLayoutParams().width=(int)(rlGroupLogo.getLayoutParams().width *0.5);
			imgmerchantIcon2.getLayoutParams().width=(int)(rlGroupLogo.getLayoutParams().width *0.5);
			imgmerchantIcon1.setImageResource(R.drawable.bca);
			imgmerchantIcon2.setImageResource(R.drawable.unionpay);
		}
		headermanager.setButtonLeftSelector(R.drawable.backnew,
				R.drawable.backnew);
		headermanager.getTvuserDetails().setText(
				"Welcome " + MConnectPreference.getUserId(this));
		headermanager.getTvLastLogin().setText(
				"last login on "
						+ MConnectPreference.getLastLoginTime(this));
		splitIcon.setOnClickListener(this);

		lvTransactionDetail = (ListView) findViewById(R.id.lvTransactionDetail);
		// The list is fixed at 44% of the device height.
		lvTransactionDetail.getLayoutParams().height = (int) (new DisplayManagerScale(
				context).getDeviceHeight() * 0.44);
		lvTransactionDetail.setOnScrollListener(new ScrollChangeListner());
		// The header is added before setAdapter, which older platform versions require. It also
		// counts in the item totals that the scroll listener compares.
		initHeader();
		mArrayListTransactionDetil = new ArrayList<TransactionDetailData>();
		mAdapter = new TransactionDetailAdapter(TransactionDetail.this,
				mArrayListTransactionDetil);
		lvTransactionDetail.setAdapter(mAdapter);
		// Sends the request for the first page once the empty list and adapter are in place.
		getTransactionDetail();
	}

	/**
	 * Each call starts a new task that asks for the rows after rowindex and adds them to the
	 * shared list. initView, the footer and the scroll listener all call it.
	 */
	public void getTransactionDetail() {

		new AsyncTask<Void, Void, String>() {
			CustomProgressDialog mCustomProgressDialog;
			// Set in doInBackground when the post throws and read in onPostExecute. A successful
			// "000" reply clears it.
			boolean isError = false;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				mCustomProgressDialog = CustomProgressDialog.show(
						TransactionDetail.this, false);
				mCustomProgressDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String response = null;
				// The endpoint is given both to the constructor and to commonPostData.
				InternetManager manager = new InternetManager("https://portal.example/bin/mobile/GetTnx");
				// When rowindex is 20, this asks for rows from 21.
				StringBuilder inputParamString = new StringBuilder(
						"merchant_id=" + merchant_id + "&session_tx="
								+ session_tx + "&product_id=" + product_id
								+ "&start_row_no="
								+ (rowindex + 1));

				// settle_dt, retailer_name and terminal_name must not be null. A filter is left
				// out when it is empty or holds the "RID (All)" or "TID (All)" placeholder.
				if (!settle_dt.equalsIgnoreCase(""))
					inputParamString.append("&settle_dt=" + settle_dt);
				if (!retailer_name.equalsIgnoreCase("")&&!retailer_name.equalsIgnoreCase("RID (All)"))
					inputParamString.append("&retailer_id=" + retailer_name);

				if (!terminal_name.equalsIgnoreCase("")&&!terminal_name.equalsIgnoreCase("TID (All)"))
					inputParamString.append("&terminal_id=" + terminal_name);
				
				// The values are joined and then split again on '&' and at each pair's first '=', so
				// an empty value or one holding '=' keeps its place; a value holding '&' would not.
				String[] inputParameter = inputParamString.toString().split("&");

				// name and value are parallel arrays, one entry per pair, in the order they were
				// appended.
				String[] name = new String[inputParameter.length];
				String[] value = new String[inputParameter.length];
				for (int i = 0; i < inputParameter.length; i++) {
					name[i] = inputParameter[i].split("=")[0];
					value[i] = inputParameter[i].split("=", 2)[1];
					
				}
				try {
					response = manager.commonPostData("https://portal.example/bin/mobile/GetTnx",name, value);
				} catch (Exception e) {
					// A failed post leaves response null, and onPostExecute then reports code
					// "804".
					isError = true;
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				// Error codes follow the path taken: "804" for no response, "999" for an
				// unreadable reply, otherwise the reply's result field. A missing result field
				// gives "", which is not "000", so it is treated as an error.
				String errorCode = "999";
				if (result != null) {
					try {
						JSONObject respObj = new JSONObject(result);
						errorCode = respObj.optString("result");
						if (respObj.optString("result").equals(
								"000")) {
							isError = false;
							String count = respObj
									.optString("total_count_no");
							// An empty total_count_no adds no rows but is still a success, so the
							// footer decision below uses the previous rowindex and totalCountNo.
							if (!count.equalsIgnoreCase("")) {
								// A non-numeric count throws here and is handled as code "999".
								totalCountNo = Integer.parseInt(count);
								tvTotalTransactionCountValue.setText(respObj
										.optString("total_count_no"));

								JSONArray resArray = respObj
										.getJSONArray("transactions");

								// Rows are appended, so pages build up in the same list that the
								// adapter displays.
								for (int i = 0; i < resArray.length(); i++) {
									TransactionDetailData mModel = new TransactionDetailData();
									JSONObject modelObject = resArray
											.getJSONObject(i);
									// Each amount goes through the same formatter as the total,
									// parsed at double precision so two-decimal amounts show exactly.
									mModel.setAmount("$   "
											+ format.format(Double
													.parseDouble(modelObject
															.optString("amount_no"))));
									mModel.setRID(modelObject
											.optString("retailer_id"));
									mModel.setTID(modelObject
											.optString("terminal_id"));
									mModel.setTimeDate(modelObject
											.optString("tnx_dt"));
									mModel.setStatus(modelObject
											.optString("void_fl"));
									mModel.setStatusType(modelObject
											.optString("type_fl"));
									// rowindex ends up at the row_no of the last row received. The
									// next request asks for rowindex + 1, and, row_no being 1-based,
									// the test rowindex < totalCountNo decides whether more remain.
									rowindex = Integer.parseInt(modelObject
											.optString("row_no"));

									mArrayListTransactionDetil.add(mModel);
								}
							}
						} else {
							isError = true;
						}

					} catch (Exception e) {
						isError = true;
						// An unreadable reply counts as "999", and the rows read before it are shown.
						errorCode = "999";
						mAdapter.notifyDataSetChanged();
						e.printStackTrace();
					}
				} else {
					errorCode = "804";
				}
				if (isError) {

					// Codes "998" and "999" close quietly without a dialog. Any other code, "804"
					// included, opens the error dialog.
					if (errorCode != null
							&& !errorCode.equalsIgnoreCase("998")
							&& !errorCode.equalsIgnoreCase("999")) {
						ErrorDialogTransactionDetail dialog = new ErrorDialogTransactionDetail(
								TransactionDetail.this, errorCode);
						dialog.show();
					}
				} else {
					mAdapter.notifyDataSetChanged();
					// Example: when 45 exist and the first page ends at row_no 20, then 20 < 45
					// and the footer reads "Showing 20 of 45". A final page that ends at 45
					// removes the footer.
					if (rowindex < totalCountNo)
						initFooter();
					else {
						// The footer is found by the id that initFooter gave it.
						lvTransactionDetail.removeFooterView(lvTransactionDetail
								.findViewById(773654));
					}
				}
				// The progress dialog is dismissed on every path, including errors.
				mCustomProgressDialog.dismiss();
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {

		// Only the header's left button is handled. It returns the same result as the back key and
		// closes the activity.
		if (v == splitIcon) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("data_from_child_activity", false);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		// The result is set before the default back handling finishes the activity, so the caller
		// receives it.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("data_from_child_activity", false);
		setResult(RESULT_OK, resultIntent);
		super.onBackPressed();
	}
	/**
	 * Inflates the normal row layout and fills it with white "Details" and "Amount" titles, so the
	 * header lines up with the data rows.
	 */
	public void initHeader() {
		View header = getLayoutInflater().inflate(
				R.layout.transaction_detail_row_item, null);
		TextView mHeaderDetails = (TextView) header.findViewById(R.id.tvDetails);
		TextView mHeaderAmount = (TextView) header.findViewById(R.id.tvAmount);
		mHeaderDetails.setTextColor(getResources().getColor(android.R.color.white));
		mHeaderAmount.setTextColor(getResources().getColor(
				android.R.color.white));
		mHeaderDetails.setText("Details");
		mHeaderAmount.setText("Amount");
		lvTransactionDetail.addHeaderView(header);
	}

	/**
	 * Builds the footer the first time and only updates its text on later calls. It is called only
	 * after a successful reply, when rowindex is below totalCountNo.
	 */
	public void initFooter() {

		if (footer == null) {
			AbsListView.LayoutParams relativeParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

			footer = new TextView(context);
			// This id lets onPostExecute find and remove the footer after the last page.
			footer.setId(773654);
			footer.setLayoutParams(relativeParams);
			footer.setGravity(Gravity.CENTER);
			footer.setTextColor(getResources().getColor(android.R.color.black));
			footer.setBackgroundColor(getResources()
					.getColor(android.R.color.white));

			if (rowindex != -1) {
				footer.setText("Show More..." + "\n" + " Showing " + (rowindex)
						+ " of " + (totalCountNo) + " transactions");
			}

			footer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the footer loads the next page, the same as scrolling to the end.
					getTransactionDetail();
				}
			});

			lvTransactionDetail.setFooterDividersEnabled(true);
			lvTransactionDetail.addFooterView(footer);
		} else {

			if (rowindex != -1) {
				footer.setText("Show More..." + "\n" + " Showing " + (rowindex)
						+ " of " + (totalCountNo) + " transactions");
			}
		}
	}

	/**
	 * Keeps the most recent onScroll values and checks them whenever the scroll state changes, so
	 * a page loads only after scrolling stops.
	 */
	private class ScrollChangeListner implements AbsListView.OnScrollListener {
		private int currentFirstVisibleItem = 0;
		private int currentVisibleItemCount = 0;
		private int totalItemCount = 0;
		private int currentScrollState = 0;
		public boolean _active = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.currentScrollState = scrollState;
			this.isScrollCompleted();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Only events from the transaction list are recorded.
			switch (view.getId()) {
			case R.id.lvTransactionDetail:

				this.currentFirstVisibleItem = firstVisibleItem;
				this.currentVisibleItemCount = visibleItemCount;
				this.totalItemCount = totalItemCount;
				break;

			}
		}

		// loads the next page once the list rests at its last item
		private void isScrollCompleted() {
			// Example: with 22 items (header, 20 rows and footer), a first visible index of 12 and
			// 10 visible items add up to 22, so the list is at its end and the next page is
			// requested.
			if (this.currentVisibleItemCount > 0
					&& this.currentScrollState == SCROLL_STATE_IDLE) {
				if ((this.currentVisibleItemCount + this.currentFirstVisibleItem) == this.totalItemCount) {
					if (rowindex < totalCountNo) {
						getTransactionDetail();
					}
				}
			}
		}
	}
}
