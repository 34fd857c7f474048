/*
 * General message dialog on the same error layout as the other dialogs, titled "mConnect"; OK only
 * dismisses it.
 */
package com.quamera.mconnect.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamera.mconnect.R;

/**
 * One-button dialog that shows the given message.
 */
public class MCAlertDialog extends Dialog implements View.OnClickListener {

	String message;

	public MCAlertDialog(FragmentActivity context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own shape show without the default
		// dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.error_layout_dialog);
		((TextView) findViewById(R.id.txt_titlename)).setText("mConnect");
		((TextView) findViewById(R.id.tvErrorMessage)).setText(message);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Nothing else happens on OK, and the caller gets no callback.
		dismiss();
	}
}
