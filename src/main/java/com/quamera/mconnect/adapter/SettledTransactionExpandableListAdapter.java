/*
 * Feeds an ExpandableListView from settled-transaction groups: each GroupModel is a header row,
 * and its children are the GroupToProduct entries of its getGroup_tnx_summary list. Child rows
 * show the product name, found by id in the separate products list, the amount in dollars and the
 * count. Ids are plain positions, and the click callback gets the same two positions, so the
 * caller indexes its own lists with them.
 */
package com.quamera.mconnect.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.model.GroupModel;
import com.quamera.mconnect.model.GroupToProduct;
import com.quamera.mconnect.model.ProductModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Settled-transaction groups, each expanding into its product summaries (name, amount and count);
 * a tap on a product row is reported through CustomChildClicked.
 */
public class SettledTransactionExpandableListAdapter extends BaseExpandableListAdapter {

	public LayoutInflater mInflater;
	public FragmentActivity mContext;
	private ArrayList<GroupModel> mGroupModels;
	private ArrayList<ProductModel> mProductModels;
	private CustomChildClicked mInterface;
	/**
	 * One shared instance is reused on every bind, giving two decimals with comma grouping:
	 * "1234567.8" becomes "1,234,567.80" and "0" becomes "0.00".
	 */
	private DecimalFormat format = new DecimalFormat("#,###,##0.00");

	public SettledTransactionExpandableListAdapter(FragmentActivity context, ArrayList<GroupModel> groupModels,
			ArrayList<ProductModel> productModels, CustomChildClicked childClicked) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mGroupModels = groupModels;
		mProductModels = productModels;
		mInterface = childClicked;
	}

	@Override
	public int getGroupCount() {
		return mGroupModels.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is the size of that group's summary list, and getChild and getChildView index
		// the same list.
		return mGroupModels.get(groupPosition).getGroup_tnx_summary().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupModels.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroupModels.get(groupPosition).getGroup_tnx_summary().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when the lists change, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is passed; inflating without attaching lets the list
		// add the view itself.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.settled_group_row, parent, false);
		TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
		tvGroupName.setText(mGroupModels.get(groupPosition).getGroup_name_tx());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.settled_child_row, parent, false);
		GroupToProduct summary = mGroupModels.get(groupPosition).getGroup_tnx_summary().get(childPosition);

		TextView tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
		TextView tvProductAmount = (TextView) convertView.findViewById(R.id.tvProductAmount);
		TextView tvProductCount = (TextView) convertView.findViewById(R.id.tvProductCount);
		tvProductName.setText(getProductName(summary.getSum_product_id()));
		// The amount arrives as text, and parseDouble throws NumberFormatException on non-numeric
		// text.
		tvProductAmount.setText("$ " + format.format(Double.parseDouble(summary.getSum_amount_no())));
		tvProductCount.setText(summary.getSum_count_no());

		// Set again on every bind so a recycled row reports the position it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInterface.customChildClicked(groupPosition, childPosition);
			}
		});
		return convertView;
	}

	// The summary only holds the product id; the name comes from the products list.
	private String getProductName(String productId) {
		// A linear scan where the first product whose id equals the summary's id wins; an
		// unmatched id is shown as the id itself.
		for (ProductModel productModel : mProductModels) {
			if (productModel.getProduct_id().equals(productId))
				return productModel.getProduct_name_tx();
		}
		return productId;
	}

	/**
	 * The owner implements this to handle a product row tap, given the group and child positions.
	 */
	public interface CustomChildClicked {
		void customChildClicked(int groupPosition, int childPosition);
	}
}
