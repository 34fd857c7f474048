/*
 * Binds a list of InvoiceDownloadItem objects to rows that show the invoice date and name with a
 * download button and a view button. Rows are recycled through a ParentViewHolder stored in the
 * view's tag, so the child views are looked up only when a row is first inflated. Button taps are
 * not handled here; each one is passed to the CustomButtonClicked callback with a button-type
 * constant from InvoiceDownload and the row position, and the callback decides what to do.
 */
package com.quamera.mconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.fragmentmodule.InvoiceDownload;
import com.quamera.mconnect.model.InvoiceDownloadItem;

import java.util.ArrayList;

public class InvoiceDownloadAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Receives every button tap from every row; getView calls it without a null check, so it must
	 * be supplied.
	 */
	private CustomButtonClicked mInterface;
	/**
	 * Read at bind time, so getCount and the row contents follow this list's current contents.
	 */
	private ArrayList<InvoiceDownloadItem> invoiceDownloadItems;

	public InvoiceDownloadAdapter(Context context, ArrayList<InvoiceDownloadItem> invoiceDownloadItems,
			CustomButtonClicked buttonClicked) {
		this.context = context;
		this.invoiceDownloadItems = invoiceDownloadItems;
		mInterface = buttonClicked;
	}

	/**
	 * Caches a row's five child views so that a recycled row can be rebound without findViewById.
	 */
	private static class ParentViewHolder {
		public final Button btDownLoad, btView;
		public final ImageView logoIcon;
		public final TextView invoiceDate, invoiceNo;

		public ParentViewHolder(Button btDownLoad, Button btView, ImageView logoIcon, TextView invoiceDate,
				TextView invoiceNo) {
			this.btDownLoad = btDownLoad;
			this.btView = btView;
			this.logoIcon = logoIcon;
			this.invoiceDate = invoiceDate;
			this.invoiceNo = invoiceNo;
		}
	}

	@Override
	public int getCount() {
		return invoiceDownloadItems.size();
	}

	@Override
	public Object getItem(int position) {
		return invoiceDownloadItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Button btDownLoad, btView;
		ImageView logoIcon;
		TextView invoiceDate, invoiceNo;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent; the holder is attached to the new row right after its views
			// are found.
			convertView = mInflater.inflate(R.layout.invoice_download_list_custom_row, null);
			btDownLoad = (Button) convertView.findViewById(R.id.btDownLoad);
			btView = (Button) convertView.findViewById(R.id.btView);
			logoIcon = (ImageView) convertView.findViewById(R.id.logoIcon);
			invoiceDate = (TextView) convertView.findViewById(R.id.invoiceDate);
			invoiceNo = (TextView) convertView.findViewById(R.id.invoiceNo);

			convertView.setTag(new ParentViewHolder(btDownLoad, btView, logoIcon, invoiceDate, invoiceNo));
		} else {
			// A recycled row always carries the holder set when it was inflated, since each
			// inflated row receives one.
			ParentViewHolder viewHolder = (ParentViewHolder) convertView.getTag();
			btDownLoad = viewHolder.btDownLoad;
			btView = viewHolder.btView;
			logoIcon = viewHolder.logoIcon;
			invoiceDate = viewHolder.invoiceDate;
			invoiceNo = viewHolder.invoiceNo;
		}

		// Listeners are replaced on every bind so that a recycled row reports its current position
		// rather than the one it was first built for.
		btDownLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInterface.buttonClicked(InvoiceDownload.BTN_DOWNLOAD_ID, position);
			}
		});

		btView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInterface.buttonClicked(InvoiceDownload.BTN_VIEW_FILE_ID, position);
			}
		});
		if (position == 2) {
			logoIcon.setImageResource(R.drawable.date);
		} else {
			logoIcon.setImageResource(R.drawable.date);
		}
		// position must be a valid index into the list; both date and name come from the same
		// item.
		invoiceDate.setText(invoiceDownloadItems.get(position).getInvoiceDate());
		invoiceNo.setText(invoiceDownloadItems.get(position).getInvoiceName());

		return convertView;
	}

	/**
	 * mBtnType is InvoiceDownload.BTN_DOWNLOAD_ID or BTN_VIEW_FILE_ID, and mPosition is the tapped
	 * row's index in the list.
	 */
	public interface CustomButtonClicked {
		void buttonClicked(int mBtnType, int mPosition);
	}
}
