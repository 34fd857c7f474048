/*
 * Displays each string of a history array as a row from transaction_search_history_item. Views are
 * recycled, because each bind overwrites the row's only varying content, its text.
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

public class SearchHistoryAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public FragmentActivity mContext;
	public String[] mHistoryFiltor;

	public SearchHistoryAdapter(FragmentActivity context, String[] historyFiltor) {
		mHistoryFiltor = historyFiltor;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}

	@Override
	public int getCount() {
		// The row count follows the array given to the constructor.
		return mHistoryFiltor.length;
	}

	@Override
	public Object getItem(int position) {
		return mHistoryFiltor[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, since setText below replaces all of its content.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.transaction_search_history_item, parent, false);
		TextView tvHistoryItem = (TextView) convertView.findViewById(R.id.tvHistoryItem);
		tvHistoryItem.setText(mHistoryFiltor[position]);
		return convertView;
	}
}
