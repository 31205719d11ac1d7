/*
 * Lists experience or score records, each with a time, an action title and a signed amount. The
 * type passed to the constructor decides how the amount is read. Type 1 uses the record's numeric
 * value and derives the sign from its own type field. Type 2 shows the score string as given and
 * colors it by whether it contains "+".
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelTaskCenter;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.List;

public class AdapterMyExperience extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; getCount reads its size on every call, so the caller must notify the
	 * adapter after changing it.
	 */
	private List<ModelTaskCenter.RecordBean> list;
	private int type;

	public AdapterMyExperience(Context context, List<ModelTaskCenter.RecordBean> list,int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		viewHolder holder = null;
		// Any non-null recycled view is assumed to have been inflated here, with a viewHolder
		// stored as its tag.
		if (view == null) {
			holder = new viewHolder();
			view = View.inflate(context, R.layout.list_item_my_experience, null);
			initViewHolder(holder, view);
			view.setTag(holder);
		} else {
			holder = (viewHolder) view.getTag();
		}
		holder.tv_time.setText(TimeHelper.getChatTimeStr(list.get(i).getCtime()));
		// Record type 1 counts as a gain: value 10 shows "+10" in cerulean. Any other record type
		// shows the value as is in red.
		if (type == 1) {
			if (list.get(i).getType() == 1) {
				holder.tv_num.setText("+" + list.get(i).getValue());
				holder.tv_num.setTextColor(context.getResources().getColor(R.color.cerulean));
			} else {
				holder.tv_num.setText(list.get(i).getValue() + "");
				holder.tv_num.setTextColor(context.getResources().getColor(R.color.text_red));
			}
		}else if (type ==2){
			if (list.get(i).getScore().contains("+")){
				holder.tv_num.setText(list.get(i).getScore());
				holder.tv_num.setTextColor(context.getResources().getColor(R.color.cerulean));
			}else {
				holder.tv_num.setText(list.get(i).getScore());
				holder.tv_num.setTextColor(context.getResources().getColor(R.color.text_red));
			}
		}
		holder.tv_title.setText(list.get(i).getAction());
		return view;
	}

	/**
	 * Called only for freshly inflated views, before the holder is stored as the tag.
	 */
	private void initViewHolder(viewHolder holder, View view) {
		holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
	}

	class viewHolder {
		private TextView tv_num, tv_title, tv_time;
	}
}
