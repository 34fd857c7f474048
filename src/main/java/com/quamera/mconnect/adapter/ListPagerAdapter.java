/*
 * Adapts a string array into rows of list_pager_custom_row holding a time cell and an amount cell.
 * The array only sets the row count and getItem's result; the cells are filled with fixed time and
 * amount text. Rows after the first alternate colours by position parity, while row 0 is freshly
 * inflated and left as the layout defines it.
 */
package com.quamera.mconnect.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamera.mconnect.R;

public class ListPagerAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public FragmentActivity mContext;
	public String[] mPagerFiltor;

	public ListPagerAdapter(FragmentActivity context, String[] pagerFiltor) {
		mPagerFiltor = pagerFiltor;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}

	@Override
	public int getCount() {
		// One row per array entry, even though the entries themselves are not displayed.
		return mPagerFiltor.length;
	}

	@Override
	public Object getItem(int position) {
		return mPagerFiltor[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row 0 always starts from a fresh layout, so it shows the layout defaults.
		if (convertView == null || position == 0)
			convertView = mInflater.inflate(R.layout.list_pager_custom_row, parent, false);

		// Both cells are looked up on every bind because no holder is cached.
		TextView tvTimePage = (TextView) convertView.findViewById(R.id.tvTimePage);
		TextView tvAmountPage = (TextView) convertView.findViewById(R.id.tvAmountPage);

		// Row 0 matches neither branch, so it keeps the layout defaults.
		if (position != 0 && position % 2 == 1) {
			// Odd rows (1, 3, 5, ...) get dark_first behind both cells, black text and the fixed
			// time and amount.
			tvTimePage.setBackgroundColor(mContext.getResources().getColor(R.color.dark_first));
			tvAmountPage.setBackgroundColor(mContext.getResources().getColor(R.color.dark_first));
			tvTimePage.setText("12: 21 PM");
			tvTimePage.setTextColor(mContext.getResources().getColor(android.R.color.black));
			tvAmountPage.setTextColor(mContext.getResources().getColor(android.R.color.black));
			tvAmountPage.setText("$21.5");
		} else if (position != 0 && position % 2 == 0) {
			// Even rows after the first (2, 4, ...) put dark_second behind the time and dark_first
			// behind the amount. Since every row above 0 passes through one of these two branches,
			// a recycled view never shows another position's colours.
			tvTimePage.setBackgroundColor(mContext.getResources().getColor(R.color.dark_second));
			tvTimePage.setText("12: 21 PM");
			tvTimePage.setTextColor(mContext.getResources().getColor(android.R.color.black));
			tvAmountPage.setTextColor(mContext.getResources().getColor(android.R.color.black));
			tvAmountPage.setText("$21.5");
			tvAmountPage.setBackgroundColor(mContext.getResources().getColor(R.color.dark_first));
		}

		return convertView;
	}
}
