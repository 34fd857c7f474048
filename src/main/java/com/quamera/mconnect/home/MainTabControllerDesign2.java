/*
 * Hosts the signed-in screen: a header, a sliding side menu whose list is built from listItem, and
 * one frame_container where a content fragment is swapped in for each menu choice. onCreate reads
 * the HomeModel extra, then initView fills the header and the menu header from it, and
 * initFragment shows HomeFragment. Menu taps, back presses and HomeFragment's
 * onTransactionSelected callback each end in a fragment replace. They share previousPosition and
 * stack, so back walks through earlier menu positions until nothing is left and the exit dialog
 * appears. LogoutAsynchtask posts a session value to the logout service off the UI thread.
 */
package com.quamera.mconnect.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.adapter.HomepageAdapter;
import com.quamera.mconnect.customstack.MyStackList;
import com.quamera.mconnect.dialogs.ConfirmationDialog;
import com.quamera.mconnect.fragmentmodule.HomeFragment;
import com.quamera.mconnect.fragmentmodule.InvoiceDownload;
import com.quamera.mconnect.fragmentmodule.MConnectTourFragment;
import com.quamera.mconnect.fragmentmodule.MConnectWebContent;
import com.quamera.mconnect.fragmentmodule.SearchTransaction;
import com.quamera.mconnect.manager.CustomProgressDialog;
import com.quamera.mconnect.manager.Headermanager;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.manager.SlidingManager;
import com.quamera.mconnect.model.HomeModel;
import com.quamera.mconnect.slidinglib.SlidingMenu;
import com.quamera.mconnect.utils.IIntentConstants;
import com.quamera.mconnect.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p> Here we design the Sliding menu and main part of the navigation</p>
 *<p> Here we hold the fragments which display the individual Content</p>
 *<p> From here handle the Navigation</p>
 * 
 *@see SlidingMenu
 */

public class MainTabControllerDesign2 extends FragmentActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,IIntentConstants, HomeFragment.OnTransactionListener {

	/**
	 * Menu position now shown, counted so that position p shows listItem[p-1]; 1 is Home. It is
	 * static, so it is shared by every instance of this activity and outlives it.
	 */
	public static int previousPosition = 1;
	
	/**
	 * Fragments used for implement navigation drawer
	 */
	private FragmentActivity context;
	FragmentManager fragmentManager;
	HomeFragment fragmentHome = null;
	InvoiceDownload fragmentDownload = null;
	MConnectTourFragment fragmentTour =null; 
	MConnectWebContent mMConnectWebContent=null;
	TextView username,userEmail;

	/**
	 * Earlier menu positions, pushed by onItemClick and searchTransactionFromGraph and popped by
	 * the back key.
	 */
	MyStackList<Integer> stack;
	
	/**
	 * Login data from the "homeModel" extra; initView and searchTransactionFromGraph read it
	 * directly, so the extra must be present when the activity starts.
	 */
	HomeModel mHomeModel;

	InternetManager manager;
	
	TextView tvLastLogin,tvUserDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab_controller_design2);

		if(getIntent().getExtras()!=null){
			mHomeModel=(HomeModel) getIntent().getExtras().getSerializable("homeModel");
		}
		context = this;
		stack = new MyStackList<Integer>();

		initView();

	}

	@SuppressLint("LongLogTag")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.i("MainTabControllerDesign2", String.format("request : %d result : %d",requestCode,resultCode));
		
		if(data != null){
			Log.i("MainTabControllerDesign2", String.format("Intent : %s", data.toString()));
		}
		
	}
	/**
	 * Back key goes to the previously shown menu item; with nothing left
	 * on the stack the exit confirmation dialog is shown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Stays true for the back key, so the event is consumed and the default back handling,
		// which would close the activity, does not run.
		boolean processState = true;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			// Example: Home (1) then Invoice (3) leaves [1] on the stack; back pops 1 and shows
			// Home, and a second back gets null and opens the exit confirmation.
			Integer topPos = stack.pop();
			if(topPos!=null){
				// Passing true keeps the revisited position off the stack.
				onItemClick(topPos,true);//back press button
			}
			else
				new ConfirmationDialog(context, "302").show();
		}else if(keyCode==KeyEvent.KEYCODE_HOME)
		{

			// The tag matches the one onItemClick gives the invoice fragment, so it is found only
			// after menu position 3 was shown.
			InvoiceDownload invoice=(InvoiceDownload)getSupportFragmentManager().findFragmentByTag("invoice_fragment");
			if(invoice!=null && invoice.isVisible()){
				invoice.custonKeyDown(keyCode, event);
			}
			// After the fragment sees the key, the default activity handling still decides the
			// return value.
			processState = super.onKeyDown(keyCode, event);
			
		}else
			processState = super.onKeyDown(keyCode, event);

		return processState;

	}

	/**
	 * Views of the header and the side menu; the side menu list uses HomepageAdapter
	 */
	private SlidingMenu slidingMenu;
	private ImageView splitIcon;
	private RelativeLayout header;
	ListView slidingListview;
	private SlidingManager slidingManager;
	private Headermanager headermanager;

	/**
	 * Position 0 of the side list is the user header, so menu position p shows listItem[p-1].
	 */
	public static final String[] listItem={ "Home", "Transaction Search", "Invoice", "Quick Tour", "Contact Us", "Privacy Policy", "Terms of Use","Security Guidelines"};

	private void initView() {

		//get fragment manager
		fragmentManager = context.getSupportFragmentManager();


		header=(RelativeLayout)findViewById(R.id.relative_header);
		// The header starts with the Home title, matching previousPosition 1.
		headermanager=new Headermanager(context,listItem[0]);
		headermanager.getHeader(header,0);
		splitIcon=headermanager.getLeftButton();
		headermanager.setButtonLeftSelector(R.drawable.backbutton,R.drawable.backbutton);

		
		tvUserDetails=headermanager.getTvuserDetails();
		tvLastLogin=headermanager.getTvLastLogin();

		tvUserDetails.setText("Welcome "+mHomeModel.getUser_name_tx());

		// The user name, and below it the formatted last-login time, are also saved to
		// MConnectPreference.
		MConnectPreference.saveUserId(context, mHomeModel.getUser_name_tx());
		
		// The same conversion runs twice with the same arguments, once for the label and once for
		// the stored value.
		tvLastLogin.setText("last login on "+Utils.formatDateWithInputyyyymmddhhmmss(mHomeModel.getLast_login_dt(),"dd/MM/yyyy HH:mm","yyyyMMdd-HHmmss"));
		
		MConnectPreference.saveLastLoginTime(context, Utils.formatDateWithInputyyyymmddhhmmss(mHomeModel.getLast_login_dt(),"dd/MM/yyyy HH:mm","yyyyMMdd-HHmmss"));
		
		
		splitIcon.setOnClickListener(this);
		slidingManager=new SlidingManager(context);
		slidingMenu=slidingManager.initSlidingMenu();
		slidingListview=slidingManager.getlistSlidermenu();

		HomepageAdapter homepageAdapter=new HomepageAdapter(context,listItem);
		
		View listHeader = getLayoutInflater().inflate(R.layout.homelistview_custom_header, null);
		username=(TextView)listHeader.findViewById(R.id.username);
		userEmail=(TextView)listHeader.findViewById(R.id.userEmail);
		
		username.setText(mHomeModel.getMerchant_name_tx());
		userEmail.setText(mHomeModel.getUser_id());
		
		// The header becomes list position 0, shifting the eight menu items to positions 1 to 8.
		slidingListview.addHeaderView(listHeader);
		
		slidingListview.setAdapter(homepageAdapter);
		slidingListview.setOnItemClickListener(this);

		initFragment();

	}


	@Override
	public void onClick(View v) {

		// Only the header's left button is registered with this listener; it opens or closes the
		// side menu.
		if(v==splitIcon)
		{
			slidingMenu.toggle();
		}
	}


	/**
	 * Called from initView; builds HomeFragment with the homeModel bundle and shows it, so menu
	 * position 1 later reuses this instance with its arguments.
	 */
	public void initFragment()
	{

		if(fragmentHome==null){
			fragmentHome = new HomeFragment();

			Bundle bundle=new Bundle();
			bundle.putSerializable("homeModel",mHomeModel);

			fragmentHome.setArguments(bundle);

		}
		// Insert the fragment by replacing any existing fragment
		fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentHome).commit();

		// Resets the static position to Home, since a value left by an earlier instance would
		// otherwise carry over.
		previousPosition=1;

	}

	//listview item click; position 0 is the list header
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position 0 is the user header view, not a menu item, so it is ignored.
		if(position>0){
			onItemClick(position,false);		
		}
	}
	//show Contact Us, Privacy Policy, Terms of Use, Security Guidelines
	public void initMConnectWebPage(int type)
	{
		// A new fragment is built on each call; the index value is the menu position, 5 to 8,
		// passed by onItemClick.
		mMConnectWebContent=new MConnectWebContent();
		Bundle bundleWebpage=new Bundle();

		bundleWebpage.putInt("index", type);
		mMConnectWebContent.setArguments(bundleWebpage);

		fragmentManager.beginTransaction().replace(R.id.frame_container, mMConnectWebContent).commit();

	}

	/**
	 * Shows the content for menu position 1 to 8 and records the move. listItem[position-1] is
	 * read before the switch, so the position must be in that range. backPress true means the call
	 * comes from the back key, and the position being left is not pushed again.
	 */
	public void onItemClick(int position, boolean backPress){

		// Touch mode is reset to 1 for every item; Invoice and Quick Tour then switch it to 2.
		slidingManager.setTouchModeAboveCustom(1);
		headermanager.setHeading(listItem[position-1]); 
		switch(position){
		//Navigation by menu item
		case 1: 
			// fragmentHome is already set by initFragment during onCreate, so this reuses it with
			// its homeModel arguments.
			if(fragmentHome==null)
				fragmentHome= new HomeFragment();
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentHome).commit();
			break;
		case 2:

			// A fresh search fragment each time, flagged as opened from the side menu, unlike the
			// one from searchTransactionFromGraph.
			SearchTransaction fragmentSearch = new SearchTransaction();
			Bundle initParam=new Bundle();
			initParam.putBoolean("search_transaction_from_silde", true);
			fragmentSearch.setArguments(initParam);
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentSearch).commit();

			break;

		case 3:
			// Kept across visits and tagged "invoice_fragment" so onKeyDown can find it for the
			// home key.
			if(fragmentDownload==null)
				fragmentDownload = new InvoiceDownload();
			// Insert the fragment by replacing any existing fragment
			fragmentManager.beginTransaction().replace(R.id.frame_container,fragmentDownload,"invoice_fragment").commit();		
			slidingManager.setTouchModeAboveCustom(2);
			break;
		case 4:
			if(fragmentTour==null)
				fragmentTour= new MConnectTourFragment();
			slidingManager.setTouchModeAboveCustom(2);
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentTour).commit();
			break;

		case 5:
			initMConnectWebPage(5);
			break;	

		case 6:
			initMConnectWebPage(6);
			break;

		case 7:
			initMConnectWebPage(7);
			break;	

		case 8:
			initMConnectWebPage(8);
			break;

		default:
			break;
		}

		// Closes the side menu if the choice was made while it was open.
		if(slidingMenu.isMenuShowing())
			slidingMenu.toggle();

		// Repeat taps on the current item and back navigation push nothing. Example: previous 3,
		// tap 3 again gives no push; tap 5 pushes 3, then previous becomes 5.
		if(!backPress&&previousPosition!=position)
			stack.push(previousPosition);

		previousPosition=position;

	}
	
	/**
	 * Opens transaction search prefilled with the merchant id, the merchant name and the value
	 * chosen in HomeFragment. It records this as position 2 without changing the side menu or its
	 * touch mode.
	 */
	private void searchTransactionFromGraph(String value){
		
		headermanager.setHeading("Transaction Search");

		SearchTransaction fragmentSearch = new SearchTransaction();
		Bundle initParam=new Bundle();
		
		initParam.putBoolean("search_transaction_from_silde", false);
		
		initParam.putString("merchant_id", MConnectPreference.getMerchantId(this));
		initParam.putString("merchant_name", mHomeModel.getMerchant_name_tx());
		initParam.putString("date_name", value);
		
		fragmentSearch.setArguments(initParam);
		fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentSearch).commit();

		
		// Same push rule as onItemClick: from Home (1) this pushes 1, so back returns to Home.
		if(previousPosition!=2)
			stack.push(previousPosition);
		previousPosition=2;	
	
	}

	/**
	 * Sends the session string given as the first execute argument to the logout service, with a
	 * progress dialog shown from start to finish.
	 */
	public class LogoutAsynchtask extends AsyncTask<String, Integer, String>{

		 CustomProgressDialog mCustomProgressDialog;

		Boolean isError=true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mCustomProgressDialog=CustomProgressDialog.show(context, false);
			mCustomProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String response=null;
			manager=new InternetManager("https://portal.example/bin/mobile/Logout");
			try {

				// Names and values are paired by index; only session_tx is sent.
				String name[]={"session_tx"};
				String value[]={params[0]};

				response=manager.commonPostData("https://portal.example/bin/mobile/Logout", name, value);

			} catch (Exception e) {
				Log.e("Logout task", e.getMessage());
			}

			return response;
		}	

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response, left when the request threw, skips parsing; the dialog is still
			// dismissed.
			if(result!=null)
				try {
					JSONObject root=new JSONObject(result);
					String resultValue=root.optString("result");


					// Only this exact text, ignoring case, counts as success; a missing result
					// field gives an empty string from optString and so an error.
					if(resultValue.equalsIgnoreCase("Successful Logout")){

						isError=false;
					}else
						isError=true;

				} catch (JSONException e) {
					Log.e("Logout task", e.getMessage());
					isError=true;
				}
			mCustomProgressDialog.dismiss();

			
		}}

	/**
	 * Callback from HomeFragment; passes the chosen value on to transaction search.
	 */
	@Override
	public void onTransactionSelected(String value) {

		searchTransactionFromGraph(value);
	}

}
