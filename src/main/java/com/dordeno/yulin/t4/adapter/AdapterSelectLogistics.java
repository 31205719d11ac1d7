/*
 * Lists express companies grouped by the first letter of their sort string, with a letter header
 * above the first company of each letter. getView asks getSectionForPosition for the row's
 * section, which is a character code, and asks getPositionForSection for the first index holding
 * that section. The header shows only when that index equals the row's own position. Rows that
 * share a letter must therefore be adjacent for each group to get its header at the top.
 * updateListView swaps in a new list and refreshes the view.
 */
package com.dordeno.yulin.t4.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.Express;

import java.util.List;

/**
 * 快递公司按字母排序adapter
 */
@SuppressLint("InflateParams")
public class AdapterSelectLogistics extends BaseAdapter implements SectionIndexer {
	private static final String TAG = "AreaGroupMemberAdapter";
	private Context mContext;
	private List<Express> list = null;
	int type=0;


	public static int LSAT_ID;

	public AdapterSelectLogistics(Context mContext, List<Express> list, int type) {
		this.mContext = mContext;
		this.list = list;
		this.type=type;
	}

	public void updateListView(List<Express> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "NewApi" })
	@SuppressWarnings("static-access")
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		final Express memberBean = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.group_member_item, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.title_area);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog_area);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Example with sort letters "b","b","c": row 0 has section 98 and the first match is index
		// 0, so header B shows. Row 1 also gets index 0 back, so its header is hidden.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(memberBean.getSortLetters()
					.toUpperCase().subSequence(0, 1));
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(this.list.get(position)
				.getE_name());
		return convertView;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * Returns the raw char code of the first sort letter, with no case change. An empty sort
	 * string throws here.
	 */
	public int getSectionForPosition(int position) {
		return this.list.get(position).getSortLetters()
				.charAt(0);
	}

	/**
	 * Scans linearly and compares each lowercased first letter with the section code. Returns -1
	 * when no entry matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (this.list.get(i).getSortLetters().toLowerCase()
					.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}
}
