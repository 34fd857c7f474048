/*
 * Shows a checkbox list of TransactionSearchPopUpModel items, with each item's checked flag as the
 * source of each box's state. Tapping a box keeps a single selection: checking one row clears the
 * flag on every item and reports each through stateRemoved, then marks and reports the tapped row
 * through stateAdded and redraws the list. Unchecking reports only that row. The text shown is
 * each item's name.
 */
package com.quamera.mconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.model.TransactionSearchPopUpModel;

import java.util.ArrayList;

public class ListPopupWindowAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TransactionSearchPopUpModel> filterItems;
	LayoutInflater mInflater;
	int type;
	/**
	 * Listener told, by list index, which items are added to or removed from the selection.
	 */
	CheckBoxstateChcngeListner mChcngeListner;

	public ListPopupWindowAdapter(Context context, ArrayList<TransactionSearchPopUpModel> merchantFilters, int type,
			CheckBoxstateChcngeListner mChcngeListner) {
		this.context = context;
		filterItems = merchantFilters;
		this.type = type;
		this.mChcngeListner = mChcngeListner;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return filterItems.size();
	}

	@Override
	public Object getItem(int position) {
		return filterItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.list_popup_window_custom_row, null);
		}
		final CheckBox cbStatus = (CheckBox) view.findViewById(R.id.cbStatus);
		// The box is reset from the item's flag on every bind, so a recycled row does not keep a
		// previous row's tick.
		if (filterItems.get(position).getChecked()) {
			cbStatus.setChecked(true);
		} else {
			cbStatus.setChecked(false);
		}

		// With exactly one item the box is always drawn ticked, even when that item's flag is
		// false; the flag itself is not changed here.
		if (filterItems.size() == 1)
			cbStatus.setChecked(true);

		TextView tvPopupWindowMerchant = (TextView) view.findViewById(R.id.tvPopupWindowMerchant);
		if (this.type == 1) {
			tvPopupWindowMerchant.setText(filterItems.get(position).getNameTx());
		} else {
			tvPopupWindowMerchant.setText(filterItems.get(position).getNameTx());
		}

		// Replaced on every bind so the click acts on this row's current position.
		cbStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// is the view now checked?
				boolean checked = ((CheckBox) v).isChecked();
				if (checked) {

					// Before marking the new row, every item is unchecked and reported removed so
					// at most one stays selected, also on the first check.
					for (int i = 0; i < filterItems.size(); i++) {
						// Example with three items and row 1 tapped: the listener receives
						// stateRemoved(0), stateRemoved(1), stateRemoved(2), then stateAdded(1).
						mChcngeListner.stateRemoved(i);
						filterItems.get(i).setChecked(false);
					}
					mChcngeListner.stateAdded(position);
					filterItems.get(position).setChecked(true);
					// Rows are drawn again from the items, so no other row stays shown checked.
					notifyDataSetChanged();
				} else {
					// Unchecking affects only the tapped item; no other item's flag or listener
					// call changes.
					mChcngeListner.stateRemoved(position);
					filterItems.get(position).setChecked(false);
				}
			}
		});

		return view;
	}

	/**
	 * Callback for selection changes; positions are indices into the list given to the
	 * constructor.
	 */
	public interface CheckBoxstateChcngeListner {

		void stateAdded(int position);

		void stateRemoved(int position);

	}
}
