/*
 * Adapts an array of section titles into home list rows built from home_listview_customrow.
 * getView inflates a fresh row for every position rather than reusing convertView, then decorates
 * two positions: row 2 gets a thin divider line added along its bottom, and row 3 gets extra top
 * padding. Every row's title is set from the array at its position.
 */
package com.quamera.mconnect.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamera.mconnect.R;

public class HomepageAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public String[] mMainSections;
	public FragmentActivity mContext;

	public HomepageAdapter(FragmentActivity context, String[] mainSections) {
		mMainSections = mainSections;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}

	@Override
	public int getCount() {
		return mMainSections.length;
	}

	@Override
	public Object getItem(int position) {
		return mMainSections[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows 2 and 3 start from a fresh layout too, so a recycled row gains no second divider and
		// keeps no padding or divider from another position.
		if (convertView == null || position == 2 || position == 3)
			convertView = mInflater.inflate(R.layout.home_listview_customrow, parent, false);

		// The divider is a plain View 2dp tall with the list_divider_home colour, aligned to the
		// bottom of mainContainer.
		if (position == 2) {
			RelativeLayout mainContainer = (RelativeLayout) convertView.findViewById(R.id.mainContainer);
			RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					convertDpIntoPixels(2));

			// First index is align type, other index is the target
			rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			// Left, top, right and bottom margins of 0, 25, 10 and 35dp, converted to pixels for
			// this screen.
			rLParams.setMargins(0, convertDpIntoPixels(25), convertDpIntoPixels(10), convertDpIntoPixels(35));

			View view = new View(mContext);
			view.setBackgroundColor(mContext.getResources().getColor(R.color.list_divider_home));

			mainContainer.addView(view, rLParams);
		} else if (position == 3) {
			// Only the top padding is non-zero, which opens a 25dp gap above row 3's content.
			convertView.setPadding(0, convertDpIntoPixels(25), convertDpIntoPixels(0), convertDpIntoPixels(0));
		} else
			convertView = mInflater.inflate(R.layout.home_listview_customrow, parent, false);

		TextView sectionTitle = (TextView) convertView.findViewById(R.id.sectionTitle);
		sectionTitle.setText(mMainSections[position]);
		return convertView;
	}

	public int convertDpIntoPixels(int padding_in_dp) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// The +0.5 rounds to the nearest pixel: 25dp at density 2.0 gives 50.5, cast to 50; at 1.5
		// it gives 38.0, cast to 38.
		return (int) (padding_in_dp * scale + 0.5f);
	}

}
