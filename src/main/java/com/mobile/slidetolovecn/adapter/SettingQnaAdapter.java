/*
 * Shows support inquiries as expandable rows: each row shows the question text, a date and a tag
 * styled by whether a reply exists, and tapping a row toggles an open flag on the Qna object to
 * show or hide the reply. The open flag is kept in the data and reapplied on every bind, so
 * recycled views match their item. A listener interface and setter exist, but getView never calls
 * the listener, and no paging state is kept.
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
import com.mobile.slidetolovecn.model.Qna;

import java.util.ArrayList;

/**
 * 설정 문의 내역
 */

public class SettingQnaAdapter extends ArrayAdapter<Qna> {

	Context context;
	ArrayList<Qna> objects;
	private LayoutInflater inflater;
	/**
	 * Stored by the setter but never called in this adapter.
	 */
	private SettingNoticeAdapterListener settingNoticeAdapterListener;

	public SettingQnaAdapter(Context context, int textViewResourceId, ArrayList<Qna> objects) {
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


	public void refreshAdapter(ArrayList<Qna> arrayList) {
		objects = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = null;

		if (convertView == null || convertView.getTag() == null) {
			view = inflater.inflate(R.layout.adapter_qna_list, parent,
					false);
			holder = new ViewHolder();

			holder.rootView = (FrameLayout) view.findViewById(R.id.rootview);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.arrow = (ImageView) view.findViewById(R.id.arrow);
			holder.childContainer = (LinearLayout) view.findViewById(R.id.child);
            holder.childTv = (TextView) view.findViewById(R.id.child_text);
			holder.tag = (TextView) view.findViewById(R.id.tag_reply);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final Qna qna = objects.get(position);

		holder.content.setText(qna.getContent());
		holder.date.setText(qna.getReg_date());

		// Only the exact string Y counts as answered; N, lowercase y or an empty string all get
		// the before-reply tag, and a null value throws at equals.
		if(!qna.getYn_reply().equals("Y")) {
			holder.tag.setBackgroundResource(R.drawable.reply_before);
			holder.tag.setTextColor(context.getResources().getColor(R.color.color_a0a0a0));
			holder.tag.setText(context.getString(R.string.qna_before));
		} else {
			holder.tag.setBackgroundResource(R.drawable.reply_after);
			holder.tag.setTextColor(context.getResources().getColor(R.color.color_282626));
			holder.tag.setText(context.getString(R.string.qna_after));
		}

		// Attached anew on each bind, capturing this bind's qna, holder and position, so a
		// recycled row toggles the item it now shows; objects.get(position) is the same Qna as the
		// captured one while the list is not replaced.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(qna.isOpen()) {
                    objects.get(position).setOpen(false);
                    holder.arrow.setImageResource(R.drawable.arrow_btn_03);
                    holder.childContainer.setVisibility(View.GONE);
                } else {
                    objects.get(position).setOpen(true);
                    holder.arrow.setImageResource(R.drawable.arrow_btn_04);
                    holder.childContainer.setVisibility(View.VISIBLE);
					// A reply that is null or has length 0 shows the fallback string
					// common_view_33 instead, so the expanded area is never blank; the null check
					// comes first so that length is not called on null.
					if(qna.getReply_content() == null || qna.getReply_content().length() == 0) {
						holder.childTv.setText(context.getString(R.string.common_view_33));
					} else {
						holder.childTv.setText(qna.getReply_content());
					}
                    holder.childTv.setVisibility(View.VISIBLE);
                }
			}
		});

        // Bind-time copy of the click logic: it reapplies the stored open state so recycled views
        // match their item, and the two branches must be kept the same.
        if(qna.isOpen()) {
            holder.arrow.setImageResource(R.drawable.arrow_btn_04);
            holder.childContainer.setVisibility(View.VISIBLE);
			if(qna.getReply_content() == null || qna.getReply_content().length() == 0) {
				holder.childTv.setText(context.getString(R.string.common_view_33));
			} else {
				holder.childTv.setText(qna.getReply_content());
			}
            holder.childTv.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setImageResource(R.drawable.arrow_btn_03);
            holder.childContainer.setVisibility(View.GONE);
        }

		return view;
	}

	public class ViewHolder {
		TextView content, date;
		FrameLayout rootView;
		ImageView arrow;
        LinearLayout childContainer;
        TextView childTv;
		TextView tag;
	}

}
