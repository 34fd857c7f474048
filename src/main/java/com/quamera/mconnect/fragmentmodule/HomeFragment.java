package com.quamera.mconnect.fragmentmodule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.graphview.CustomLabelFormatter;
import com.quamera.mconnect.graphview.CustomLineGraphView;
import com.quamera.mconnect.graphview.GraphView;
import com.quamera.mconnect.graphview.GraphViewSeries;
import com.quamera.mconnect.graphview.GraphViewStyle;
import com.quamera.mconnect.home.GraphFullViewParentActivity;
import com.quamera.mconnect.home.LoginScreen;
import com.quamera.mconnect.model.CreditDebitModel;
import com.quamera.mconnect.model.GraphModel;
import com.quamera.mconnect.model.HomeModel;
import com.quamera.mconnect.model.HomeToProduct;
import com.quamera.mconnect.model.ProductModel;
import com.quamera.mconnect.utils.IIntentConstants;
import com.quamera.mconnect.utils.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home tab: shows yesterday's credit and debit totals, daily averages, two 30-day trend graphs and
 * a server announcement in a WebView. The host activity must implement OnTransactionListener.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, IIntentConstants, View.OnTouchListener, Handler.Callback
{
	private static final String TAG = HomeFragment.class.getSimpleName();

	public static final int REQUEST_CODE_ACTIVITY_FULL_GRAPH_AMOUNT = 7053;
	public static final int REQUEST_CODE_ACTIVITY_FULL_GRAPH_COUNT = 7052;
	public static final int REQUEST_CODE_SETTLED_TRANSACTION_ACTIVITY_YESTURDAY = 7008;

	HomeModel mHomeModel;
	TextView tvcreditAmountValue, tvcreditCountValue, tvdebitAmountValue, tvdebitCountValue, tvLastSettledTransactionDate, tvAverageCountValue, tvAverageAmountValue, tvSettledTransactionDate,
	tvcreditCount,tvdebitCount,tvYesturdayTransactionDate,tvuserDetails;
	WebView wvAnnouncement;
	LinearLayout lvGraphContainer,lvGraphContainerCount;
	FragmentActivity mContext;
	ImageView tv30dTrendGraphButton,tv30dTrendGraphButtonCount;
	/**
	 * Static, so the expanded or collapsed state is shared by every instance; initialiseUI resets
	 * it to collapsed each time the view is built.
	 */
	private static boolean isCollapse = true;
	HashMap<String, GraphModel> mGraHashMap;
	RelativeLayout rlBackgrounCount,rlBackgrounAmount,rlSettledTransactionContainer,container3;

	public static interface OnTransactionListener
	{
		/**
		 * onTransactionListener is used to pass date to other fragment
		 * 
		 * @param date - selected date
		 */
		public void onTransactionSelected(String date);
	};

	OnTransactionListener mCallback;

	private WebViewClient client;
	private static final int CLICK_ON_URL = 201;
	private static final int CLICK_ON_WEBVIEW = 200;
	private Handler handler = null;
	View rootView;

	/**
	 * The onCreateView method is called when Fragment should create its view object hierarchy, either dynamically or via XML layout inflation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// rootView must be inflated before initialiseUI, which looks up every view through it.
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		mContext = getActivity();
		initialiseUI();// Fragment Initialization
		if (getArguments() != null)
		{
			mHomeModel = (HomeModel) getArguments().getSerializable("homeModel");
		}
		// Without a "homeModel" argument no values are filled in and mGraHashMap stays null.
		if (mHomeModel != null)
		{
			settingValueFromHomeModel();// Setting data received from server to view

		}
		// The touch listener and WebViewClient only read this field when events arrive, so
		// creating it after initialiseUI is enough.
		handler = new Handler(this);
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are handled only for RESULT_OK. A true "data_from_child_activity" extra sends
		// the user to LoginScreen and finishes the host; otherwise a non-empty returned date is
		// forwarded to the host.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == REQUEST_CODE_SETTLED_TRANSACTION_ACTIVITY_YESTURDAY)
			{

				if (data != null && data.getBooleanExtra("data_from_child_activity", false))
				{
					Intent intent = new Intent(mContext, LoginScreen.class); intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); mContext.startActivity(intent); mContext.finish();
				}

			}
			else if (requestCode == REQUEST_CODE_ACTIVITY_FULL_GRAPH_COUNT)
			{
				if (data != null && data.getBooleanExtra("data_from_child_activity", false))
				{
					Intent intent = new Intent(mContext, LoginScreen.class); intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); mContext.startActivity(intent); mContext.finish();
				}
				else if (data != null && data.getStringExtra("parent_graph_activity_return_date") != null
						&& !data.getStringExtra("parent_graph_activity_return_date").equalsIgnoreCase(""))
				{
					mCallback.onTransactionSelected(data.getStringExtra("parent_graph_activity_return_date"));
				}
			}
			else if (requestCode == REQUEST_CODE_ACTIVITY_FULL_GRAPH_AMOUNT)
			{
				if (data != null && data.getBooleanExtra("data_from_child_activity", false))
				{
					Intent intent = new Intent(mContext, LoginScreen.class); 
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); mContext.startActivity(intent); mContext.finish();
				}
				else if (data != null && data.getStringExtra("parent_graph_activity_return_date") != null
						&& !data.getStringExtra("parent_graph_activity_return_date").equalsIgnoreCase(""))
				{
					mCallback.onTransactionSelected(data.getStringExtra("parent_graph_activity_return_date"));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		if (v == tv30dTrendGraphButton || v == lvGraphContainer)
		{
			Intent intent = new Intent(mContext, GraphFullViewParentActivity.class);
			// graphtype 1 opens the amount graph and 2 the count graph; the child gets the same
			// per-day map the small graphs are drawn from.
			intent.putExtra("graphtype", 1);
			intent.putExtra("merchant_name", mHomeModel.getMerchant_name_tx());
			Bundle bundle = new Bundle();
			bundle.putSerializable("graphModel", mGraHashMap);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_ACTIVITY_FULL_GRAPH_AMOUNT);
		}
		else if (v == tv30dTrendGraphButtonCount || v == lvGraphContainerCount)
		{
			Intent intent = new Intent(mContext, GraphFullViewParentActivity.class);
			intent.putExtra("graphtype", 2);
			intent.putExtra("merchant_name", mHomeModel.getMerchant_name_tx());
			Bundle bundle = new Bundle();
			bundle.putSerializable("graphModel", mGraHashMap);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_ACTIVITY_FULL_GRAPH_COUNT);
		}
		else if (v == rlSettledTransactionContainer)
		{
			Calendar mCalendar = Calendar.getInstance();

			// Passes yesterday as dd/MM/yyyy, which is the format the listener receives from this
			// fragment.
			mCalendar.add(Calendar.DATE, -1);
			mCallback.onTransactionSelected(Utils.formatDateWithInputCalenderDate(mCalendar, "dd/MM/yyyy"));

		}
		else if (v == wvAnnouncement)
		{
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{

			// Fails fast at attach time if the host does not implement the callback, rather than
			// at the first tap.
			mCallback = (OnTransactionListener) activity;

		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	public void initialiseUI()
	{
		wvAnnouncement = (WebView) rootView.findViewById(R.id.wvAnnouncement);
		tvSettledTransactionDate = (TextView) rootView.findViewById(R.id.tvSettledTransactionDate);
		lvGraphContainer = (LinearLayout) rootView.findViewById(R.id.lvGraphContainer);
		lvGraphContainerCount = (LinearLayout) rootView.findViewById(R.id.lvGraphContainerCount);
		tv30dTrendGraphButton = (ImageView) rootView.findViewById(R.id.tv30dTrendGraphButton);
		tv30dTrendGraphButtonCount = (ImageView) rootView.findViewById(R.id.tv30dTrendGraphButtonCount);
		rlSettledTransactionContainer = (RelativeLayout) rootView.findViewById(R.id.rlSettledTransactionContainer);
		rlSettledTransactionContainer.setOnClickListener(this);

		tv30dTrendGraphButton.setOnClickListener(this);
		tv30dTrendGraphButtonCount.setOnClickListener(this);
		lvGraphContainer.setOnClickListener(this);
		lvGraphContainerCount.setOnClickListener(this);

		tvcreditAmountValue = (TextView) rootView.findViewById(R.id.tvcreditAmountValue);
		tvcreditCountValue = (TextView) rootView.findViewById(R.id.tvcreditCountValue);
		tvcreditCount = (TextView) rootView.findViewById(R.id.tvcreditCount);
		tvdebitAmountValue = (TextView) rootView.findViewById(R.id.tvdebitAmountValue);
		tvdebitCountValue = (TextView) rootView.findViewById(R.id.tvdebitCountValue);
		tvdebitCount = (TextView) rootView.findViewById(R.id.tvdebitCount);
		tvLastSettledTransactionDate = (TextView) rootView.findViewById(R.id.tvLastSettledTransactionDate);
		tvAverageCountValue = (TextView) rootView.findViewById(R.id.tvAverageCountValue);
		tvAverageAmountValue = (TextView) rootView.findViewById(R.id.tvAverageAmountValue);
		container3 = (RelativeLayout) rootView.findViewById(R.id.container3);
		isCollapse = true;
		wvAnnouncement.setOnTouchListener(this);
		client = new WebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{

				// Lets the handler cancel the pending expand/collapse toggle, so tapping a link
				// does not also resize the panel. Returning false lets the WebView load the URL
				// itself.
				handler.sendEmptyMessage(CLICK_ON_URL);
				return false;
			}
		};

		wvAnnouncement.setWebViewClient(client);

		wvAnnouncement.getSettings().setJavaScriptEnabled(true);

		// transparent background
		wvAnnouncement.setBackgroundColor(Color.TRANSPARENT);
		wvAnnouncement.setVerticalScrollBarEnabled(false);// non-scrollbar
		rlBackgrounCount=(RelativeLayout)rootView.findViewById(R.id.rlBackgrounCount);
		rlBackgrounAmount=(RelativeLayout)rootView.findViewById(R.id.rlBackgrounAmount);
	}

	public void settingValueFromHomeModel()
	{


		StringBuffer htmlContent=new StringBuffer("<!DOCTYPE html>");
		htmlContent.append("<html><head lang=\"en\"><meta charset=\"UTF-8\" name=\"viewport\" content=\"width=device-width\">");
		htmlContent.append(" <link href=\"https://portal.example/mconnect-www/css/home-mobile.css\" rel=\"stylesheet\" type=\"text/css\"/>");
		htmlContent.append(" <link href=\"https://portal.example/mconnect-www/css/common.css\" rel=\"stylesheet\" type=\"text/css\"/>");
		htmlContent.append("</head><body>");
		// The announcement text goes into the body as raw HTML, so any markup in it is rendered,
		// and JavaScript is enabled above.
		htmlContent.append(mHomeModel.getAnnouncement_tx());
		htmlContent.append("</body></html>");
		wvAnnouncement.loadDataWithBaseURL("https://portal-uat.example/",htmlContent.toString(),"text/html","UTF-8", "");
		Calendar yesturday = Calendar.getInstance();		
		yesturday.add(Calendar.DATE, -1);
		tvSettledTransactionDate.setText(Utils.formatDateWithInputCalenderDate(yesturday, "ddMMMyyyy"));
		
		// processGraphData must run before the two graph builders, because they read mGraHashMap,
		// which it fills.
		processYesturdayTransaction();
		processGraphData();
		setTransactionAmount();
		addLast30DayTransactionamount();
		addLast30DayTransactioncount();
	}

	
	/**
	 * Totals for one settle date; amounts and counts start at zero, so a date with no matching
	 * product type shows zeros.
	 */
	private class DailyTransaction
	{
		String settleDate = "";
		BigDecimal creditAmount = BigDecimal.ZERO;
		BigDecimal debitAmount = BigDecimal.ZERO;
		Integer creditCount = 0;
		Integer debitCount = 0;
		
		@Override
		public String toString()
		{
			
			return "DailyTransaction [" +settleDate+",["+creditAmount+ " - "+ creditCount + "], [" + debitAmount+" - "+debitCount+"]";
		}
	
		}
	
	/**
	 * Groups the summary rows by settle date (yyyyMMdd), adding a row to debit for product type
	 * "D" and to credit for "C", case-insensitively. Rows of any other type still create the date
	 * with zero totals. Returns every date up to and including yeserdayDate in a HashMap, so
	 * callers get no ordering.
	 */
	private Map<String, DailyTransaction> displayData(String yeserdayDate)
	{
		ArrayList<HomeToProduct> mArrayListHomeToProdcut = mHomeModel.getTnx_summary();
		Map<String, DailyTransaction> tempMap = new HashMap<String, DailyTransaction>();
		for(HomeToProduct product :  mArrayListHomeToProdcut)
		{
			String settleDate = product.sum_settle_dt;

			DailyTransaction transaction = tempMap.get(settleDate);
			if(transaction == null)
			{
				transaction = new DailyTransaction();
				transaction.settleDate = settleDate;
			}
				

			// searchProduct returns the list size when no product id matches.
			int posProduct = searchProduct(product.getSum_product_id());
			String type = mHomeModel.getProducts().get(posProduct).product_type_fl;

			BigDecimal amount = new BigDecimal (product.getSum_amount_no());
			int count = Integer.parseInt(product.getSum_count_no());
			if (type.equalsIgnoreCase("D"))
			{
				transaction.debitAmount = transaction.debitAmount.add(amount);
				transaction.debitCount += count;
			}
			else if (type.equalsIgnoreCase("C"))
			{
				transaction.creditAmount = transaction.creditAmount.add(amount);
				transaction.creditCount += count;
			}
			tempMap.put(settleDate, transaction);
		}
		
		List<String> sortedKeys=new ArrayList<String>(tempMap.keySet());
		Collections.sort(sortedKeys);
		Collections.reverse(sortedKeys);
		
		Map<String, DailyTransaction> dailyTrans = new HashMap<String, DailyTransaction>();
		// Yesterday, or the latest earlier day when nothing was settled yesterday.
		int index = 0;
		// Plain string comparison is chronological here because yyyyMMdd is fixed-width; dates
		// after yesterday are skipped.
		while (index < sortedKeys.size() && sortedKeys.get(index).compareTo(yeserdayDate) > 0)
			index++;
		for (int i  = index ; i <sortedKeys.size() ; i++)
		{
			String key = sortedKeys.get(i);
			DailyTransaction tran = tempMap.get(key);
			dailyTrans.put(key, tran);
		}
		
		
		return dailyTrans;
	}
	
	public void setTransactionAmount()
	{
		Calendar yesturday = Calendar.getInstance();		
		yesturday.add(Calendar.DATE, -1);
		
		String yeserdayDate = Utils.formatDateWithInputCalenderDate(Utils.resetTimepartInCalender(yesturday), "yyyyMMdd");
		Map<String, DailyTransaction> dailySummaries = displayData(yeserdayDate);
		BigDecimal totalDebitAmount = BigDecimal.ZERO;
		BigDecimal totalCreditAmount = BigDecimal.ZERO;
		int totalDebitCount = 0;
		int totalCreditCount = 0;
		
		// Sums every returned day, not just the last 30, then divides by 30 whatever the number of
		// days present.
		List<String> sortedKeys=new ArrayList<String>(dailySummaries.keySet());
		for(int i  = 0 ; i <sortedKeys.size() ; i++)
		{
			String key = sortedKeys.get(i);
			DailyTransaction tran = dailySummaries.get(key);
			totalDebitAmount = totalDebitAmount.add(tran.debitAmount);
			totalCreditAmount =  totalCreditAmount.add(tran.creditAmount);
			totalDebitCount += tran.debitCount;
			totalCreditCount += tran.creditCount;
		}
		
		BigDecimal totalAmount = totalCreditAmount.subtract(totalDebitAmount);
		int netCount = totalCreditCount - totalDebitCount;
		DecimalFormat format = new DecimalFormat("#,###,##0.00");
		
		// Example: net 100.01 / 30 = 3.3336..., shown as "$3.33"; the average is negative when
		// debits exceed credits.
		BigDecimal average = totalAmount.divide(new BigDecimal(30), 2, BigDecimal.ROUND_HALF_UP);
		tvAverageAmountValue.setText("$"+format.format(average));
		
		// Rounds toward positive infinity: net 31 gives ceil(1.033) = 2, net -31 gives -1.
		int countVal = (int) Math.ceil(netCount/30.0);
		DecimalFormat formater = new DecimalFormat("#,###,##0");
		tvAverageCountValue.setText(""+formater.format(countVal));
	}
	
	public void addLast30DayTransactionamount()
	{
		
		// Index 0 is 30 days ago and index 29 is yesterday; days with no entry in mGraHashMap are
		// drawn as 0.
		GraphView.GraphViewData[] mGraphViewDatas = new GraphView.GraphViewData[30];
		Calendar daysBack30 = Calendar.getInstance();
		daysBack30.add(Calendar.DATE, -30);
		daysBack30 = Utils.resetTimepartInCalender(daysBack30);
		int pCount = 0;
		for (int i = 0; i < 30; i++)
		{
			String dateIteration = Utils.formatDateWithInputCalenderDate(daysBack30, "yyyyMMdd");
			mGraphViewDatas[i] = new GraphView.GraphViewData();
			if (mGraHashMap.containsKey(dateIteration))
			{
				pCount++;
				mGraphViewDatas[i].setValueX(i);
				mGraphViewDatas[i].setValueY(mGraHashMap.get(dateIteration).getAmount_no().doubleValue());
				
			}
			else
			{
				mGraphViewDatas[i].setValueX(i);
				mGraphViewDatas[i].setValueY(0);
				
			}
			daysBack30.add(Calendar.DATE, +1);
		}
		GraphViewSeries exampleSeries = new GraphViewSeries(mGraphViewDatas);
		CustomLineGraphView graphView = new CustomLineGraphView(mContext, "");
		graphView.getGraphViewStyle().setGridStyle(GraphViewStyle.GridStyle.NONE);
		

		graphView.getGraphViewStyle().setNumHorizontalLabels(5);
		if (pCount > 4)
		{
			graphView.getGraphViewStyle().setNumVerticalLabels(5);
		}
		else
		{
			graphView.getGraphViewStyle().setNumVerticalLabels(5);
		}
		graphView.getGraphViewStyle().setTextSize(26);
		graphView.setCustomLabelFormatter(new CustomLabelFormatter()
		{
			@Override
			public String formatLabel(double value, boolean isValueX)
			{
				if (isValueX)
				{
					Calendar labelDate = Calendar.getInstance();
					// x is the day index, so x = 29 labels yesterday and x = 0 labels 30 days ago,
					// counted from the current date when the label is formatted.
					labelDate.add(Calendar.DATE, (int) value - 30);
					return Utils.formatDateWithInputCalenderDate(Utils.resetTimepartInCalender(labelDate), "dd-MMM");
					
				}
				else
				{
					return (int) value + " ";
				}
			}
		});
		graphView.addSeries(exampleSeries); // data
		graphView.setDrawBackground(true);
		lvGraphContainer.addView(graphView);
	}
	
	public void addLast30DayTransactioncount()
	{
		Calendar daysBack30 = Calendar.getInstance();
		daysBack30.add(Calendar.DATE, -30);
		daysBack30 = Utils.resetTimepartInCalender(daysBack30);
		
		int cpount = 1, pCount = 0;
		GraphView.GraphViewData[] mGraphViewDatasCount = new GraphView.GraphViewData[30];
				for (int i = 0; i < 30; i++)
		{
			String dateIteration = Utils.formatDateWithInputCalenderDate(daysBack30, "yyyyMMdd");
			
			mGraphViewDatasCount[i] = new GraphView.GraphViewData();
			
			// pCount ends as the number of days present whose count differs from every earlier
			// point, including the zero points of missing days.
			if (mGraHashMap.containsKey(dateIteration))
			{
				pCount++;
				int j = 0;
				for (; j < i; j++)
				{
					
					if (mGraphViewDatasCount[j].getY() == mGraHashMap.get(dateIteration).getCount_no())
					{
						break;
					}
					
				}
				if (j == i)
				{
					cpount++;
				}
				else
				{
					pCount--;
				}
				mGraphViewDatasCount[i].setValueX(i);
				mGraphViewDatasCount[i].setValueY(mGraHashMap.get(dateIteration).getCount_no());
				
			}
			else
			{
				mGraphViewDatasCount[i].setValueX(i);
				mGraphViewDatasCount[i].setValueY(0);
			
			}
			daysBack30.add(Calendar.DATE, +1);
			
			
		}
		GraphViewSeries exampleSeriesCount = new GraphViewSeries(mGraphViewDatasCount);
	
		CustomLineGraphView graphViewCount = new CustomLineGraphView(mContext, "");
		graphViewCount.getGraphViewStyle().setNumHorizontalLabels(5);
		graphViewCount.getGraphViewStyle().setGridStyle(GraphViewStyle.GridStyle.NONE);
		if (pCount > 4)
		{
			graphViewCount.getGraphViewStyle().setNumVerticalLabels(5);
		}
		else
		{
			graphViewCount.getGraphViewStyle().setNumVerticalLabels(pCount + 1);
		}
		graphViewCount.getGraphViewStyle().setTextSize(26);
		graphViewCount.setCustomLabelFormatter(new CustomLabelFormatter()
		{
			@Override
			public String formatLabel(double value, boolean isValueX)
			{
				if (isValueX)
				{
					Calendar labelDate = Calendar.getInstance();
					labelDate.add(Calendar.DATE, (int) value - 30);
					return Utils.formatDateWithInputCalenderDate(Utils.resetTimepartInCalender(labelDate), "dd-MMM");
				}
				else
				{
					return (int) value + " ";
				}
			}
		});
		graphViewCount.getGraphViewStyle().setNumVerticalLabels(5);
		graphViewCount.addSeries(exampleSeriesCount); // data
		graphViewCount.setDrawBackground(true);
		lvGraphContainerCount.addView(graphViewCount);
	}
	
	public void processYesturdayTransaction()
	{
		Calendar yesturday = Calendar.getInstance();		
		yesturday.add(Calendar.DATE, -1);
		
		String yeserdayDate = Utils.formatDateWithInputCalenderDate(Utils.resetTimepartInCalender(yesturday), "yyyyMMdd");
		Map<String, DailyTransaction> dailySummaries = displayData(yeserdayDate);
		
		// When nothing settled yesterday, zeros are shown.
		DailyTransaction transaction = dailySummaries.get(yeserdayDate);
		if(transaction == null)
		{
			transaction = new DailyTransaction();
			transaction.settleDate = yeserdayDate;
		}	
		
		
		DecimalFormat format = new DecimalFormat("#,###,##0.00");
		
		tvcreditAmountValue.setText("$" + format.format(transaction.creditAmount));		
		tvdebitAmountValue.setText("$" + format.format(transaction.debitAmount));
		
		DecimalFormat formater = new DecimalFormat("#,###,##0");
		tvcreditCountValue.setText("" + formater.format(transaction.creditCount));
		tvdebitCountValue.setText("" + formater.format(transaction.debitCount));
		
		// Gives both count columns the larger of their two layout widths so the credit and debit
		// rows line up.
		if (tvcreditCountValue.getLayoutParams().width > tvdebitCountValue.getLayoutParams().width)
		{
			tvdebitCountValue.getLayoutParams().width = tvcreditCountValue.getLayoutParams().width;
			tvdebitCount.getLayoutParams().width = tvcreditCountValue.getLayoutParams().width;
		}
		else
		{
			tvcreditCountValue.getLayoutParams().width = tvdebitCountValue.getLayoutParams().width;
			tvcreditCount.getLayoutParams().width = tvdebitCountValue.getLayoutParams().width;
		}
	}
	
	/**
	 * Case-insensitive linear search. It returns the index of the first match, or the list size
	 * when none matches.
	 */
	private int searchProduct(String sum_product_id)
	{
		int i;
		for (i = 0; i < mHomeModel.getProducts().size(); i++)
		{
			if (mHomeModel.getProducts().get(i).getProduct_id().equalsIgnoreCase(sum_product_id))
			{
				break;
			}
			
		}
		return i;
	}
	
	/**
	 * Sets the date range label and rebuilds mGraHashMap: one entry per settle date up to
	 * yesterday, holding net amount and net count (credit minus debit). The graphs and the
	 * full-graph activity read this map.
	 */
	public void processGraphData()
	{
		StringBuffer last30Day = new StringBuffer("");
		Calendar yesturday = Calendar.getInstance();
		yesturday.add(Calendar.DATE, -1);
		yesturday = Utils.resetTimepartInCalender(yesturday);
		String yeserdayDate = Utils.formatDateWithInputCalenderDate(yesturday, "yyyyMMdd");
		
		Calendar daysBack30 = Calendar.getInstance();
		
		daysBack30.add(Calendar.DATE, -30);
		last30Day.append(Utils.formatDateWithInputCalenderDate(Utils.resetTimepartInCalender(daysBack30), "ddMMMyyyy"));
		last30Day.append(" - ");
		last30Day.append(Utils.formatDateWithInputCalenderDate(yesturday, "ddMMMyyyy"));
		tvLastSettledTransactionDate.setText(last30Day);
		mGraHashMap = new HashMap<String, GraphModel>();
		
		Map<String, DailyTransaction> dailySummaries = displayData(yeserdayDate);
		List<String> sortedKeys=new ArrayList<String>(dailySummaries.keySet());
		Collections.sort(sortedKeys);
		Collections.reverse(sortedKeys);
		
		for(int i  = 0 ; i <sortedKeys.size() ; i++)
		{
			String key = sortedKeys.get(i);
			DailyTransaction tran = dailySummaries.get(key);
			GraphModel graphModel = mGraHashMap.get(tran.settleDate);
			if (graphModel == null)
			{
				graphModel = new GraphModel();
			}
			BigDecimal netAmount = tran.creditAmount.subtract(tran.debitAmount);
			int count = tran.creditCount - tran.debitCount;
			graphModel.setAmount_no(netAmount);
			graphModel.setCount_no(count);
			mGraHashMap.put(tran.settleDate, graphModel);
		}
		
	}
	
	/**
	 * Builds mGraHashMap from rows settled between 30 days ago and yesterday inclusive, adding raw
	 * amounts and counts without a credit/debit sign and keeping a per-product breakdown for each
	 * date.
	 */
	public void processGraphData1()
	{
		StringBuffer last30Day = new StringBuffer("");
		Calendar yesturday = Calendar.getInstance();
		yesturday.add(Calendar.DATE, -1);
		yesturday = Utils.resetTimepartInCalender(yesturday);
		Calendar daysBack30 = Calendar.getInstance();
		daysBack30.add(Calendar.DATE, -30);
		daysBack30 = Utils.resetTimepartInCalender(daysBack30);
		last30Day.append(Utils.formatDateWithInputCalenderDate(daysBack30, "ddMMMyyyy"));
		last30Day.append(" - ");
		last30Day.append(Utils.formatDateWithInputCalenderDate(yesturday, "ddMMMyyyy"));
		tvLastSettledTransactionDate.setText(last30Day);
		mGraHashMap = new HashMap<String, GraphModel>();
		Calendar settleDate;
		ArrayList<HomeToProduct> mArrayListHomeToProdcut = mHomeModel.getTnx_summary();
		for (int i = 0; i < mArrayListHomeToProdcut.size(); i++)
		{
			HomeToProduct tempProduct = mArrayListHomeToProdcut.get(i);
			settleDate = Utils.parseDateWithInput(tempProduct.getSum_settle_dt(), "yyyyMMdd");
			// Rows outside the inclusive range are ignored; both range bounds have their time part
			// reset.
			if ((settleDate.before(daysBack30) && !settleDate.equals(daysBack30)) || (settleDate.after(yesturday)))
			{
			}
			else
			{
				if (mGraHashMap.containsKey(tempProduct.getSum_settle_dt()))
				{
					GraphModel graphModel = mGraHashMap.get(tempProduct.getSum_settle_dt());
					graphModel.setAmount_no(graphModel.getAmount_no().add(new BigDecimal(tempProduct.getSum_amount_no())));
					graphModel.setCount_no(graphModel.getCount_no() + Integer.parseInt(tempProduct.getSum_count_no()));
					ArrayList<CreditDebitModel> tempProductIdList = graphModel.getProduct_GraphModel();
					CreditDebitModel mCreditDebitModel = new CreditDebitModel();
					mCreditDebitModel.setProductId(tempProduct.getSum_product_id());
					mCreditDebitModel.setAmount(new BigDecimal(tempProduct.getSum_amount_no()));
					mCreditDebitModel.setCount(Integer.parseInt(tempProduct.getSum_count_no()));
					tempProductIdList.add(mCreditDebitModel);
					graphModel.setProduct_GraphModel(tempProductIdList);
					mGraHashMap.put(tempProduct.getSum_settle_dt(), graphModel);
				}
				else
				{
					GraphModel graphModel = new GraphModel();
					graphModel.setAmount_no(graphModel.getAmount_no().add(new BigDecimal(tempProduct.getSum_amount_no())));
					graphModel.setCount_no(Integer.parseInt(tempProduct.getSum_count_no()));
					ArrayList<CreditDebitModel> tempProductIdList = new ArrayList<CreditDebitModel>();
					CreditDebitModel mCreditDebitModel = new CreditDebitModel();
					mCreditDebitModel.setProductId(tempProduct.getSum_product_id());
					mCreditDebitModel.setAmount(new BigDecimal(tempProduct.getSum_amount_no()));
					mCreditDebitModel.setCount(Integer.parseInt(tempProduct.getSum_count_no()));
					tempProductIdList.add(mCreditDebitModel);
					graphModel.setProduct_GraphModel(tempProductIdList);
					mGraHashMap.put(tempProduct.getSum_settle_dt(), graphModel);
				}
			}
		}
	}
	
	/**
	 * Returns null when no product id matches, case-insensitively.
	 */
	public ProductModel productSearch(String productId)
	{
		for (ProductModel model : mHomeModel.getProducts())
		{
			if (model.getProduct_id().equalsIgnoreCase(productId))
			{
				return model;
			}
		}
		return null;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (v.getId())
		{
			case R.id.wvAnnouncement:
				// A tap on the announcement toggles the panel after 500 ms unless a link load
				// cancels it first. Returning false lets the WebView still receive the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					handler.sendEmptyMessageDelayed(CLICK_ON_WEBVIEW, 500);
				}
				
				break;
		}
		
		return false;
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		if (msg.what == CLICK_ON_URL)
		{
			// A link was followed, so the pending panel toggle is dropped.
			handler.removeMessages(CLICK_ON_WEBVIEW);
			return true;
		}
		else if (msg.what == CLICK_ON_WEBVIEW)
		{
			if (isCollapse)
			{
				Utils.expand(mContext, container3);
				isCollapse = false;
			}
			else
			{
				Utils.collapse(mContext, container3);
				isCollapse = true;
			}
			return true;
		}
		return false;
	}
}
