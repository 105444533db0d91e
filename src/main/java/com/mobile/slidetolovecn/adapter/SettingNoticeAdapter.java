/*
 * Shows notices as expandable rows: each row shows a title and date, and tapping it toggles an
 * open flag kept on the Notice object, which swaps the arrow image and shows or hides the body
 * text. Because the open flag lives in the data rather than the view, getView reapplies it on
 * every bind so that recycled rows show the right state. Like the payment list, it calls the
 * listener's moreLoad when the last row is bound while isExistMore is set, and it keeps page for
 * the caller.
 */
package com.mobile.slidetolovecn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.model.Notice;

import java.util.ArrayList;

/**
 * 설정 공지사항
 */

public class SettingNoticeAdapter extends ArrayAdapter<Notice> {

	private Context context;
	/**
	 * Read for count and binding; refreshAdapter replaces this field, not the list given to the
	 * superclass.
	 */
	ArrayList<Notice> objects;
	private LayoutInflater inflater;
	private int page = 1;
	private boolean isExistMore;
	private SettingNoticeAdapterListener settingNoticeAdapterListener;

	public SettingNoticeAdapter(Context context, int textViewResourceId, ArrayList<Notice> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		this.context = context;

		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSettingNoticeAdapterListener(SettingNoticeAdapterListener settingNoticeAdapterListener) {
		this.settingNoticeAdapterListener = settingNoticeAdapterListener;
	}

	public interface SettingNoticeAdapterListener {
		public void moreLoad();
	}


	public void refreshAdapter(ArrayList<Notice> arrayList) {
		objects = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not identify notices.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = null;

		if (convertView == null || convertView.getTag() == null) {
			view = inflater.inflate(R.layout.adapter_notice_list, parent,
					false);
			holder = new ViewHolder();

			holder.rootView = (FrameLayout) view.findViewById(R.id.rootview);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.arrow = (ImageView) view.findViewById(R.id.arrow);
			holder.childContainer = (LinearLayout) view.findViewById(R.id.child);
            holder.childTv = (TextView) view.findViewById(R.id.child_text);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final Notice notice = objects.get(position);

		holder.content.setText(notice.getTitle());
		holder.date.setText(notice.getReg_date());

		// A fresh listener is attached on each bind, capturing this bind's notice, holder and
		// position, so a recycled row toggles the item it currently shows.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(notice.isOpen()) {
                    objects.get(position).setOpen(false);
                    holder.arrow.setImageResource(R.drawable.arrow_btn_03);
                    holder.childContainer.setVisibility(View.GONE);
                } else {
                    objects.get(position).setOpen(true);
                    holder.arrow.setImageResource(R.drawable.arrow_btn_04);
                    holder.childContainer.setVisibility(View.VISIBLE);
                    // Body text is filled only when opening; closing just hides the container.
                    holder.childTv.setText(notice.getContent());
                    holder.childTv.setVisibility(View.VISIBLE);
                }
			}
		});

        // Reapplies the stored open state on every bind, since a recycled view may still be
        // expanded from another item.
        if(notice.isOpen()) {
            holder.arrow.setImageResource(R.drawable.arrow_btn_04);
            holder.childContainer.setVisibility(View.VISIBLE);
            holder.childTv.setText(notice.getContent());
            holder.childTv.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setImageResource(R.drawable.arrow_btn_03);
            holder.childContainer.setVisibility(View.GONE);
        }

		// Same paging trigger as the payment list: binding the last position with isExistMore set
		// calls moreLoad, so the listener must be set first.
		if (isExistMore && (position == getCount() - 1)) {
			settingNoticeAdapterListener.moreLoad();
		}

		return view;
	}

	public class ViewHolder {
		TextView content, date;
		FrameLayout rootView;
		ImageView arrow;
        LinearLayout childContainer;
        TextView childTv;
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
