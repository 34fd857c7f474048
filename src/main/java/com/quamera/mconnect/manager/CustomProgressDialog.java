package com.quamera.mconnect.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamera.mconnect.R;

public class CustomProgressDialog extends Dialog {

	/**
	 * The text view found here is stored in the dialog's own field.
	 */
	public static CustomProgressDialog show(Context context,
			boolean cancelable) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setCancelable(cancelable);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated with no parent, then sized to full width and wrapped height when
		// added.
		View v = inflater.inflate(R.layout.progress_layout, null);
		dialog.loadingTxt = (TextView) v.findViewById(R.id.loadingTxt);
		dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	public CustomProgressDialog(Context context) {
		super(context, R.style.NewDialog);
	}

	/**
	 * Set by show(); null for a dialog made with the constructor alone.
	 */
	public TextView loadingTxt;

}
