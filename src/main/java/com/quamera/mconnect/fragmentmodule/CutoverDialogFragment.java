/*
 * Lets the user pick a cutover date in a non-cancelable, title-less dialog, optionally preset from
 * the Date given to newInstance. On submit, the picked day is checked against a window that runs
 * from the first day of the month three months back up to today. An in-range date is formatted as
 * dd/MM/yyyy. An out-of-range date triggers a toast and is replaced by the app's cutover_date
 * string. Either value goes to the target fragment's onActivityResult with code 100 under the
 * "date_name" extra.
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
import android.widget.DatePicker;
import android.widget.Toast;

import com.quamera.mconnect.R;
import com.quamera.mconnect.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class CutoverDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Argument key that holds the preset date as epoch milliseconds.
	 */
	private static final String CURRENT_DATE = "current_date";
	Button btn_cancel, btn_submit;
	DatePicker dtPicker;
	View root;

	@Override
	public void onClick(View v) {
		if (v == btn_cancel)
			dismiss();
		else if (v == btn_submit) {
			// Clearing focus commits any value the user is still editing in the picker's fields
			// before the day, month and year are read.
			dtPicker.clearFocus();
			int day = dtPicker.getDayOfMonth();
			int month = dtPicker.getMonth();
			int year = dtPicker.getYear();

			Calendar calNow = Calendar.getInstance();
			// All three calendars pass through the same Utils helper, so the before/after
			// comparisons below work on values prepared the same way.
			calNow = Utils.resetTimepartInCalender(calNow);
			Calendar calSelcted = Calendar.getInstance();
			calSelcted.set(year, month, day);
			calSelcted = Utils.resetTimepartInCalender(calSelcted);

			// Earliest allowed date: first day of the month three months back
			Calendar daysBack90 = Calendar.getInstance();
			daysBack90.add(Calendar.MONTH, -3);
			// Worked example: from the 20th of month 5, the add gives the 20th of month 2 and this
			// set gives the 1st of month 2.
			daysBack90.set(Calendar.DATE, 1);
			daysBack90 = Utils.resetTimepartInCalender(daysBack90);


			// Both bounds are inclusive, so today and the window's first day are accepted.
			if (calSelcted.after(calNow) || calSelcted.before(daysBack90)) {
				Toast.makeText(getActivity(), "Date selected is out-of-range.", Toast.LENGTH_SHORT).show();
				sendResult(100, getActivity().getResources().getString(R.string.cutover_date));
			} else {
				// DatePicker months are 0-based, so picker month 0 with day 5 formats as "05/01/"
				// followed by the year.
				month++;
				String dateString = String.format("%02d", day) + "/" + String.format("%02d", month) + "/" + year;
				sendResult(100, dateString);
			}

			dismiss();
		}
	}

	public static CutoverDialogFragment newInstance(Date date) {
		CutoverDialogFragment fragment = new CutoverDialogFragment();

		Bundle b = new Bundle();
		// A null date throws NullPointerException here.
		b.putLong(CURRENT_DATE, date.getTime());
		fragment.setArguments(b);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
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
		// Back presses and outside touches do not close the dialog; only the two buttons do.
		setCancelable(false);
		root = inflater.inflate(R.layout.transaction_filter_cutover_dialog, container, false);

		btn_submit = (Button) root.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		btn_cancel = (Button) root.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		dtPicker = (DatePicker) root.findViewById(R.id.dtPicker);

		// A stored value of 0 leaves the picker on its default date. getArguments must be
		// non-null, which newInstance ensures.
		Long curDateMillisecond = getArguments().getLong(CURRENT_DATE, 0);
		if (curDateMillisecond != 0) {
			Date currentDate = new Date(curDateMillisecond);
			Calendar cal = Calendar.getInstance();
			cal.setTime(currentDate);

			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			dtPicker.updateDate(year, month, day);
		}

		return root;
	}

	private void sendResult(int resultCode, String date) {
		Intent intent = new Intent();
		intent.putExtra("date_name", date);
		// The result is delivered directly to the target fragment, which the caller must have set,
		// rather than through the fragment manager.
		getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
		dismiss();
	}
}
