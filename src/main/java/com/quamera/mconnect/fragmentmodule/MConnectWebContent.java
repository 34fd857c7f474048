/*
 * Shows one of several fixed web pages in a WebView, chosen by the "index" argument. onCreateView
 * inflates the layout and calls init, which finds the views and has gotoPage apply the shared
 * WebView settings and client. Only after that is the page picked and loaded, so the zoom and
 * scale set for the terms page override gotoPage's defaults. The WebViewClient keeps links inside
 * this WebView and shows the progress bar while a page loads.
 */
package com.quamera.mconnect.fragmentmodule;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quamera.mconnect.R;
import com.quamera.mconnect.utils.IURLConstants;

public class MConnectWebContent extends Fragment implements IURLConstants{
	View		root;
	WebView    mWebView;
	FragmentActivity context;
	int type;
	private WebSettings mwebSettings;
	ProgressBar mProgressBar;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		root = inflater.inflate(R.layout.fragment_mconnect_webcontent,container, false);
		context = getActivity();	
		init();
		// getArguments() must be non-null. A missing "index" falls back to 5, the contact page,
		// while any value outside 5 to 8 loads the home page.
		type = getArguments().getInt("index", 5);
		if(type == 5)
		{
			mWebView.loadUrl("https://www.payprovider.example/support/contact-us");
		}
		else if(type == 6)
		{
			mWebView.loadUrl("http://www.payprovider.example/privacy-policy");
		}
		else if(type == 7)
		{
			mwebSettings.setBuiltInZoomControls(true);// Setting this true -----
			// zoom in and zoom out is possible
			mwebSettings.setSupportZoom(true);
			mWebView.setInitialScale(140);// Larger initial scale for the terms of use
			mWebView.loadUrl("https://merchantportal.example/mconnect-www/cbrte/terms_of_use.htm");
		}
		else if(type == 8)
		{
			mWebView.loadUrl("http://www.payprovider.example/security-guidelines");
		}
		else
		{
			mWebView.loadUrl("https://www.payprovider.example/");
		}
		return root;
	}
	private void init()
	{
		mProgressBar = (ProgressBar)root.findViewById(R.id.progressBar);
		mWebView = (WebView)root.findViewById(R.id.webView);
		// Focus in touch mode lets form fields in the loaded page take keyboard input.
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient());
        gotoPage();
	}
	@Override
	public void onResume() {
		super.onResume();		
	}
	
	
	private void gotoPage()
	{
		
		mwebSettings = mWebView.getSettings();
		mwebSettings.setSaveFormData(true);
		mwebSettings.setBuiltInZoomControls(false);
		mwebSettings.setSupportZoom(false);
		mwebSettings.setPluginState(WebSettings.PluginState.ON);
		mwebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mwebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mwebSettings.setDomStorageEnabled(true);
		mwebSettings.setDatabaseEnabled(true);
		mwebSettings.setDefaultTextEncodingName("utf-8");
		mwebSettings.setLoadsImagesAutomatically(true);
		// 5 * 1024 * 1024 = 5,242,880 bytes for the application cache, which is stored in the
		// app's cache directory.
		int cacheSize = 5 * 1024 * 1024; //5 MiB
		mWebView.getSettings().setAppCacheMaxSize(cacheSize);
		mWebView.getSettings().setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it has expired, and goes to the
		// network only when no copy exists.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this WebView instead
				// of handing links to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageStarted and onPageFinished together show the progress bar for each load,
				// including links followed through shouldOverrideUrlLoading.
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

		});
		
	}
	
}
