/*
 * Shows the splash layout, then a background thread waits about 1.2 seconds in 100 ms steps before
 * finishing this activity and starting LoginScreen. _active and _splashTime control that wait and
 * are shared with a second delayed thread, which ends the app's process instead.
 */
package com.quamera.mconnect.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.manager.MConnectPreference;

public class SplashScreen extends FragmentActivity
{
	TextView textView;
	final  String[] imes={"350000000000001",
			"350000000000002 ",
			"350000000000003",
			"350000000000004",
			"350000000000005",
			"350000000000006",
			"350000000000007",
			"350000000000008",
			"350000000000009",
			"350000000000010"
	};
	// Splash screen timer
	protected boolean _active = true;
	/**
	 * In milliseconds; with 100 ms steps the loop sleeps 12 times, since 1200 / 100 = 12.
	 */
	protected int _splashTime = 1200;
	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setContentView(R.layout.splash_screen);
		secondsplash();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	private boolean checkImes(){

		boolean isfound=true;

		TelephonyManager manger=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String ime=manger.getDeviceId();
		// Matches each entry ignoring case; the first match stores the authenticated flag and
		// returns true.
		for(int i=0;i<imes.length;i++){
			if(imes[i].equalsIgnoreCase(ime))
			{
				MConnectPreference.saveAuthenticate(true, this);
				return isfound;
			}
		}

		isfound=false;
		return isfound;
	}
	private void secondsplash()
	{
		Thread splashTread = new Thread() {
			@Override
			public void run()
			{
				int waited = 0;
				try {
					while(_active && (waited < _splashTime)) {
						sleep(100);
						// waited only grows while _active is true; once it turns false the loop
						// ends at its next check.
						if(_active) {
							waited += 100;
						}
					}
				} catch(InterruptedException e) {
					// do nothing
				} finally
				{
					// In finally, so an interrupt still moves on to the login screen.
					Intent i=new Intent(SplashScreen.this,LoginScreen.class);
					finish();
					startActivity(i);
				}
			}
		};
		splashTread.start();
	}
	private void killProcess()
	{
		Thread killProcess = new Thread()
		{
			@Override
			public void run()
			{
				int waited = 0;
				try {
					while(_active && (waited < _splashTime)) {
						sleep(100);
						if(_active) {
							waited += 100;
						}
					}
				} catch(InterruptedException e) {
					// do nothing
				} finally
				{
					// Ends this app's own process once the wait is over or interrupted.
					android.os.Process.killProcess(android.os.Process.myPid());

				}
			}
		};
		killProcess.start();
	}
}
