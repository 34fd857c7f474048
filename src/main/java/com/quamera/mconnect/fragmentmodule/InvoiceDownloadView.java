/*
 * Shows an invoice in a WebView whose URL arrives as the "invoiceId" intent extra, behind a header
 * whose left button closes the screen. initView reads the extras and builds the FileCache before
 * loading the page, and GetInvoiceDownload depends on that state. GetInvoiceDownload fetches an
 * invoice through InternetManager into the same "Mconnect/invoice" cache folder. On a "000" result
 * it opens the cached file as a PDF when type is "1", or reports status with a toast otherwise.
 * The progress dialog is shown in onPreExecute and dismissed at the end of onPostExecute on every
 * branch.
 */
package com.quamera.mconnect.fragmentmodule;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quamera.mconnect.R;
import com.quamera.mconnect.manager.CustomProgressDialog;
import com.quamera.mconnect.manager.FileCache;
import com.quamera.mconnect.manager.Headermanager;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.utils.IAPIConstants;
import com.quamera.mconnect.utils.IIntentConstants;
import com.quamera.mconnect.utils.IJsonTagConstants;
import com.quamera.mconnect.utils.IResponseResultConstants;
import com.quamera.mconnect.utils.IURLConstants;

import java.io.File;

public class InvoiceDownloadView extends FragmentActivity implements View.OnClickListener,IAPIConstants,IURLConstants,IJsonTagConstants,IResponseResultConstants,IIntentConstants{
	
	Context			    	context;
	WebView				    wvDownloadView;
	FileCache				fileCache;
	Headermanager		    headermanager;
	RelativeLayout			header;
	ImageView               splitIcon;
	/**
	 * Both values are replaced by the intent extras in initView, so these defaults only stand when
	 * there is no intent.
	 */
	String				    invoiceId= "";
	String                  type = "1";
	
	

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.invoice_download_view);
		context = this;
		initView();
	}
	public void initView()
	{
		header				= (RelativeLayout) findViewById(R.id.relative_header);
		headermanager       = new Headermanager((Activity) context,"Invoice View");
		headermanager.getHeader(header, 4);
		splitIcon = headermanager.getLeftButton();
		headermanager.setButtonLeftSelector(R.drawable.backnew, R.drawable.backnew);
		splitIcon.setOnClickListener(this);
		wvDownloadView = (WebView) findViewById(R.id.wvDownloadView);
		if(getIntent() != null)
		{
			invoiceId = getIntent().getStringExtra("invoiceId");
			type = getIntent().getStringExtra("invoicetype");
			// The "invoicetype" extra must be a numeric string; a missing extra gives null here,
			// and Integer.parseInt then throws.
			fileCache = new FileCache(context, "Mconnect/"+"invoice",Integer.parseInt(type));
		}
		// The extra is loaded as a full URL; no request is built from it here.
		wvDownloadView.loadUrl(invoiceId);
	}
	
	@Override
	public void onClick(View v) 
	{
		// Only the header's left button is registered with this listener, so any click acts as
		// back and closes the activity.
		finish();
		
	}
	
	public class GetInvoiceDownload extends AsyncTask<String, Integer, String>
	{
		CustomProgressDialog mCustomProgressDialog;
		InternetManager manager;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mCustomProgressDialog = CustomProgressDialog.show(context, false);
			mCustomProgressDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String response=null;	
			// params must hold merchant id, session token and invoice id, in that order, and they
			// are appended to the query string without encoding. manager is kept in a field so
			// onPostExecute can look up the cached file by its URL.
			manager = new InternetManager("https://merchantportal.example/mconnect/bin/mobile/GetInvoice" + "?" + "merchant_id" + "=" + params[0] + "&" + "session_tx" + "=" + params[1]+"&"+"invoice_id"+"="+params[2]);
			try 
			{
				// A failed request is logged and leaves response null, which onPostExecute treats
				// like any non-"000" result.
				response = manager.URLRequestcache(context,
						"Mconnect" + "/"+ "invoice",type);
				

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Calling equalsIgnoreCase on the literal avoids a NullPointerException when the
			// request failed and result is null.
			if("000".equalsIgnoreCase(result))
			{
				if(type.equalsIgnoreCase("1"))
				{
					// The cache key is the same request URL used for the download, so this looks
					// up the file that request stored.
					File file = fileCache.getFile(manager.getUrl());
					 // A chooser lets the user pick a PDF viewer, and FLAG_ACTIVITY_NO_HISTORY
					 // keeps that viewer out of the back stack once it is left.
					 Intent target = new Intent(Intent.ACTION_VIEW);
			            target.setDataAndType((Uri.fromFile(file)),"application/pdf");
			            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			 
			            Intent intent = Intent.createChooser(target, "Open File");
			            try {
			                startActivity(intent);
			            } catch (ActivityNotFoundException e) 
			            {
			             
			            }
				}
				else
				{
					Toast.makeText(context, invoiceId+ " already exist.....", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				if(type.equalsIgnoreCase("1"))
				{
					Toast.makeText(context, invoiceId+ "does not  exist.....", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(context, invoiceId+ "is Downloading.....", Toast.LENGTH_SHORT).show();
				}
			}
			mCustomProgressDialog.dismiss();
		}
		
	}
}
