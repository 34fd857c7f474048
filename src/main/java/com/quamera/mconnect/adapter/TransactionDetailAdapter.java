/*
 * Binds a list of TransactionDetailData to rows: one text view stacks time and date, RID, TID and
 * a status word, and another holds the amount. Rows are recycled, so the background, both text
 * colours and both texts are set again on each bind.
 */
package com.quamera.mconnect.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.model.TransactionDetailData;

import java.util.ArrayList;

/**
 * Transaction rows: time and date, RID, TID and status on the left, the amount on the right, with
 * background shades alternating by position parity. The row layout's own colours are the list
 * header's.
 */
public class TransactionDetailAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public Activity mContext;
	private ArrayList<TransactionDetailData> mTransactionDetails;

	public TransactionDetailAdapter(Activity context, ArrayList<TransactionDetailData> transactionDetails) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mTransactionDetails = transactionDetails;
	}

	@Override
	public int getCount() {
		return mTransactionDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return mTransactionDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.transaction_detail_row_item, parent, false);

		TextView tvDetails = (TextView) convertView.findViewById(R.id.tvDetails);
		TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
		TransactionDetailData data = mTransactionDetails.get(position);

		// Even positions get dark_first and odd ones dark_second, so rows 0, 2 and 4 share one
		// shade.
		convertView.setBackgroundColor(mContext.getResources().getColor(
				position % 2 == 0 ? R.color.dark_first : R.color.dark_second));
		tvDetails.setTextColor(mContext.getResources().getColor(android.R.color.black));
		tvAmount.setTextColor(mContext.getResources().getColor(android.R.color.black));

		// void_fl "Y" marks a voided transaction.
		String status = "Y".equalsIgnoreCase(data.getStatus()) ? "Void" : "Settled";
		tvDetails.setText(data.getTimeDate() + "\nRID : " + data.getRID() + "\nTID : " + data.getTID() + "\nStatus : "
				+ status);
		// The amount is shown exactly as stored, with no formatting.
		tvAmount.setText(data.getAmount());
		return convertView;
	}
}
