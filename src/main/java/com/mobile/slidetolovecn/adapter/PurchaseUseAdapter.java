/*
 * Binds Payment records to rows showing a date, a description and an optional coin amount, and
 * asks a listener for more rows once the last row is drawn while more data is flagged. Count, item
 * lookup and binding all read the objects field, so callers change what is shown by replacing or
 * editing that list through the adapter's methods, each of which calls notifyDataSetChanged. Page
 * and the more-data flag are state held for the caller; only the flag is read here.
 */
package com.mobile.slidetolovecn.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.model.Payment;

import java.util.ArrayList;
import java.util.List;

/**
 * 구매사용내역
 */

public class PurchaseUseAdapter extends ArrayAdapter<Payment> {

	private LayoutInflater inflater;
	/**
	 * Starts as the constructor's list; after refreshAdapter, addData and clearAdapter act on the
	 * replacement list.
	 */
	private List<Payment> objects;
	private int page = 1;
	private boolean isExistMore;
	private PurchaseUseAdapterListener purchaseUseAdapterListener;
	private Activity context;

	public PurchaseUseAdapter(Activity context, int textViewResourceId, ArrayList<Payment> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		this.context = context;

		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setPurchaseUseAdapterListener(PurchaseUseAdapterListener purchaseUseAdapterListener) {
		this.purchaseUseAdapterListener = purchaseUseAdapterListener;
	}

	public interface PurchaseUseAdapterListener {
		public void moreLoad();
	}


	/**
	 * Swaps the list by reference rather than copying it, so the caller's later edits to arrayList
	 * show on the next redraw.
	 */
	public synchronized void refreshAdapter(ArrayList<Payment> arrayList) {
		objects = arrayList;

		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void addData(Payment payment) {
		objects.add(payment);

		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void clearAdapter() {
		objects.clear();

		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Payment getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;

		if (convertView == null || convertView.getTag() == null) {
			view = inflater.inflate(R.layout.adapter_payment_list, parent,
					false);
			holder = new ViewHolder();

			holder.date = (TextView) view.findViewById(R.id.tv_date);
			holder.content = (TextView) view.findViewById(R.id.tv_content);
			holder.coin = (TextView) view.findViewById(R.id.tv_coin);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		Payment payment = objects.get(position);

		holder.date.setText(payment.getReg_date());
		holder.content.setText(payment.getDesc_detail());

		// Hiding with GONE stops a recycled row from showing a previous coin value and frees its
		// space.
		if (payment.getChange_coin() != null) {
			holder.coin.setVisibility(View.VISIBLE);
			holder.coin.setText(String.valueOf(payment.getChange_coin()));
		} else {
			holder.coin.setVisibility(View.GONE);
		}
		// With 20 rows, binding position 19 while isExistMore is true calls moreLoad, once per
		// bind of that row until the flag is cleared; the listener must already be set.
		if (isExistMore && (position == getCount() - 1)) {
			purchaseUseAdapterListener.moreLoad();
		}

		return view;
	}

	public class ViewHolder {
		TextView date, content, coin;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean isExistMore() {
		return isExistMore;
	}

	public void setExistMore(boolean isExistMore) {
		this.isExistMore = isExistMore;
	}
}
