/*
 * Lists ModelWeiba entries, each with a check mark. A row shows the entry's intro when type is 1
 * and its weiba name for any other type, and the icon follows isChecked. Rows are recycled through
 * a Holder kept as the view's tag.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelWeiba;

import java.util.List;

public class AdapterAddYuQuanBlackRoom extends BaseAdapter {
	private Context context;
	private List<ModelWeiba> list;
	private int type;

	public AdapterAddYuQuanBlackRoom(Context context, List<ModelWeiba> list, int type) {
		super();
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.list_item_add_black_room, null);
			// The title id comes from com.dordeno.tschat.R, not the app's R, and it must exist in
			// the inflated layout.
			holder.tv_title = (TextView) convertView.findViewById(com.dordeno.tschat.R.id.tv_title);
			holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (type == 1) {
			holder.tv_title.setText(list.get(position).getIntro());
		} else {
			holder.tv_title.setText(list.get(position).getWeiba_name());
		}

		// The icon is recomputed on each bind, so a change to isChecked shows only after the list
		// is redrawn.
		if (list.get(position).isChecked()) {
			holder.iv_choose.setImageResource(R.drawable.ic_selected_blue);
		} else {
			holder.iv_choose.setImageResource(R.drawable.ic_unselected_white);
		}

		return convertView;
	}

	private static class Holder {
		public TextView tv_title;
		public ImageView iv_choose;
	}
}
