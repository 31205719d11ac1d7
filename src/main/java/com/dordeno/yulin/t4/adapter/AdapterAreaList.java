/*
 * Backs an alphabetical ListView of provinces, cities or districts, with an optional check icon
 * per row and a letter header. getView asks the SectionIndexer methods for the row's first-letter
 * code and the first row carrying that code, and shows the header only on that row. Rows that
 * share a letter should therefore sit next to each other in the list for each group to get exactly
 * one header.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelAreaInfo;

import java.util.List;

/**
 * 省市区列表
 */
public class AdapterAreaList extends BaseAdapter implements
        SectionIndexer {

    private Context mContext;
    private List<ModelAreaInfo> list = null;
    private int type = 0;
    /**
     * When false, the check icon is hidden on every row, though its background is still set.
     */
    private boolean showSelect;

    public AdapterAreaList(Context mContext, List<ModelAreaInfo> list, int type, boolean showSelect) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
        this.showSelect = showSelect;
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

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final ModelAreaInfo mContent = list.get(position);
        // A new row view is inflated only when none is recycled; its child views are cached in the
        // tag so later binds skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.group_member_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title_area);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog_area);
            viewHolder.iv_check_area = (ImageView) view.findViewById(R.id.iv_check_area);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.iv_check_area.setVisibility(showSelect ? View.VISIBLE : View.GONE);
        // Disabled takes precedence: a disabled area shows the disabled icon whatever its select
        // flag says.
        if (mContent.isDisable()) {
            viewHolder.iv_check_area.setBackgroundResource(R.drawable.disable_check);
        } else {
            viewHolder.iv_check_area.setBackgroundResource(mContent.isSelect() ? R.drawable.btn_selected : R.drawable.ic_circle);
        }
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // For sortLetters "beijing", the section is 'b' (98); the scan returns the first row
            // whose lowercased first character is 98, and only that row shows the header.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            // The header text is the first character of sortLetters, uppercased, e.g. "B".
            viewHolder.tvLetter.setText(mContent.getSortLetters().toUpperCase().subSequence(0, 1));
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(this.list.get(position).getName());
        return view;

    }

    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        ImageView iv_check_area;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the character code of the first sort letter, so sortLetters must not be
        // empty or charAt(0) throws.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan runs on every getView call; -1 is returned when no row starts with the
        // given code, and then no row position can match it.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters().toLowerCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
