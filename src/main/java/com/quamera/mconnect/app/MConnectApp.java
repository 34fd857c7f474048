/*
 * Application subclass whose startup only runs the platform's default onCreate.
 */
package com.quamera.mconnect.app;

import android.app.Application;

public class MConnectApp extends Application{
	@Override
	public void onCreate() 
	{
		super.onCreate();
	}


}
