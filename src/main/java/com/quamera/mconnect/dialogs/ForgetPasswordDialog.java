/*
 * Shows the temporary-password notice in the shared error layout. Pressing OK closes the dialog,
 * finishes the activity that opened it, and then calls the listener's clickedLink, in that order.
 */
package com.quamera.mconnect.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.interfacem.GlobalInterfaces;

/**
 * Tells the user that a temporary password was sent; its button closes the dialog and the
 * calling screen, then tells the listener.
 */
public class ForgetPasswordDialog extends Dialog implements View.OnClickListener {

	FragmentActivity context;
	GlobalInterfaces mListener;

	public ForgetPasswordDialog(FragmentActivity context, GlobalInterfaces listener) {
		super(context);
		this.context = context;
		this.mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView; requesting it after content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.error_layout_dialog);
		((TextView) findViewById(R.id.txt_titlename)).setText("mConnect temporary Password issued");
		((TextView) findViewById(R.id.tvErrorMessage)).setText("A temporary password has been sent to your registered email address. Please log in with it and change it.");
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The activity given to the constructor is closed too, not just the dialog.
		context.finish();
		mListener.clickedLink();
	}
}
