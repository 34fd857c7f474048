/*
 * A title-less dialog fragment that shows transaction history filters for merchant, cutover date,
 * RID and TID, with a filter button. onCreateView inflates the layout and sets the heading from an
 * HTML string resource. It routes clicks on the button and on three of the fields to onClick,
 * whose body is empty. onItemClick writes the chosen entry into the field whose popup is open,
 * checking merchant, then cutover date, then RID, and closes that popup. It needs each popup to be
 * paired with the list that fills it.
 */
package com.quamera.mconnect.fragmentmodule;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.ListPopupWindow;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quamera.mconnect.R;

import java.util.ArrayList;

public class TransactionFilterDialogFragment extends DialogFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	View root;
	TextView tvHistoryFilter, filterMerchantText, filterCutoverDateText,
			filterRidText, filterTidText;
	Button btFilterTransaction;
	ArrayList<String> mArrayListMerchant, mArrayListCutoverDate,
			mArrayListRID;
	ListPopupWindow mListPopupWindowMerchant, mListPopupWindowCutoverDate,
			mListPopupWindowRID;
	
	/**
	 * Takes no arguments, so the fragment starts with no preselected filter values.
	 */
	public static TransactionFilterDialogFragment newInstance() {
		return new TransactionFilterDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Style 0 for the theme keeps the default theme for the no-title style. setStyle is called
		// before super.onCreate so the style is in place before the dialog is built.
		int style = DialogFragment.STYLE_NO_TITLE, theme = 0;
		setStyle(style, theme);

		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.transaction_filter_dialog_fragment,
				container, false);
		tvHistoryFilter = (TextView) root.findViewById(R.id.tvHistoryFilter);
		filterMerchantText = (TextView) root
				.findViewById(R.id.filterMerchantText);
		filterCutoverDateText = (TextView) root
				.findViewById(R.id.filterCutoverDateText);
		filterRidText = (TextView) root.findViewById(R.id.filterRidText);
		filterTidText = (TextView) root.findViewById(R.id.filterTidText);
		btFilterTransaction = (Button) root
				.findViewById(R.id.btFilterTransaction);

		btFilterTransaction.setOnClickListener(this);
		filterMerchantText.setOnClickListener(this);
		filterCutoverDateText.setOnClickListener(this);
		filterRidText.setOnClickListener(this);

		tvHistoryFilter.setText(Html.fromHtml(getResources().getString(
				R.string.stringHistoryFilter)));

		return root;
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDismiss() {
		

	}
    
	/**
	 * position is used as an index into the list that belongs to the open popup, so each list must
	 * hold the same entries that its popup displays.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListPopupWindowMerchant != null
				&& mListPopupWindowMerchant.isShowing()) {
			filterMerchantText.setText(mArrayListMerchant.get(position));
			mListPopupWindowMerchant.dismiss();
		} else if (mListPopupWindowCutoverDate != null
				&& mListPopupWindowCutoverDate.isShowing()) {
			filterCutoverDateText.setText(mArrayListCutoverDate.get(position));
			mListPopupWindowCutoverDate.dismiss();
		} else if (mListPopupWindowRID != null
				&& mListPopupWindowRID.isShowing()) {
			filterRidText.setText(mArrayListRID.get(position));
			mListPopupWindowRID.dismiss();
		}
		
	}
}
