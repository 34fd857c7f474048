/*
 * Shows a title-less dialog with a transparent window background, built from the calendar cutover
 * layout, and routes the cancel, next and previous buttons to one click handler. Cancel closes the
 * dialog. A picked date would reach the caller through sendResult, which passes an Intent carrying
 * the "date_name" extra to the target fragment's onActivityResult.
 */
package com.quamera.mconnect.fragmentmodule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quamera.mconnect.R;

public class CutoverCalender extends DialogFragment implements View.OnClickListener {
	Button btnPrev, btnNext, btnDate;
	Button btn_cancel;
	View root;
	@Override
	public void onClick(View v) {
		if (v == btn_cancel)
			dismiss();
		else if(v == btnNext){

		}
		else if(v == btnPrev){

		}
	}
	public CutoverCalender() {
	}
	public static CutoverCalender newInstance() {
		return new CutoverCalender();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setStyle has to run before the dialog is built, which is why it is called here ahead of
		// super.onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		super.onCreate(savedInstanceState);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		root = inflater.inflate(R.layout.transaction_filter_calcutover_dialog, container, false);
		btn_cancel = (Button) root.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btnNext = (Button) root.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		btnPrev = (Button) root.findViewById(R.id.btnPrev);
		btnPrev.setOnClickListener(this);
		btnDate = (Button) root.findViewById(R.id.btnDate);

		return root;
	}

	/**
	 * The caller must have set a target fragment and request code before showing the dialog. The
	 * result is handed to that fragment synchronously, and the dialog is dismissed only
	 * afterwards.
	 */
	private void sendResult(int resultCode, String date) {
		Intent intent = new Intent();
		intent.putExtra("date_name", date);
		getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
		dismiss();
	}
}
