/*
 * Shows a list of ModelWeiba entries, one text row each, and reuses row views through a Holder
 * kept in the view tag.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelWeiba;

import java.util.List;

/**
 * 认证审认界面 适配器
 *
 */
public class AdapterAuthenArea extends BaseAdapter {
	private Context context;
	private List<ModelWeiba> listInterest;

	public AdapterAuthenArea(Context context, List<ModelWeiba> list) {
		this.context = context;
		this.listInterest = list;
	}

	@Override
	public int getCount() {
		return listInterest.size();
	}

	@Override
	public Object getItem(int position) {
		return listInterest.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder viewHolder = null;
		if (convertView == null) {
			viewHolder = new Holder();
			convertView = View.inflate(context, R.layout.item_authen_area, null);

			viewHolder.fish_name=(TextView) convertView.findViewById(R.id.fish_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Holder) convertView.getTag();
		}
		// Displays the name with its last character cut off, so a five-character name shows its
		// first four; the name must be non-null and at least one character long for substring to
		// succeed.
		viewHolder.fish_name.setText(listInterest.get(position).getWeiba_name().substring(0,listInterest.get(position).getWeiba_name().length()-1));
		return convertView;
	}


	/**
	 * Static, so it holds no reference to the adapter; only the one text view is cached.
	 */
	static private class Holder{
		public TextView		fish_name;
	}
}
