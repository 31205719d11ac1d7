/*
 * Shows a list of circles with logo, short name and an action icon, and lets the caller react when
 * that icon is tapped. In edit mode the icon is visible and checked circles get an overlay view;
 * outside edit mode the icon is hidden but keeps its space. Checked circles show the red delete
 * icon and unchecked ones the blue add icon. Taps on the icon go to an optional
 * OnItemChildClickListener with the row position, and setEdit switches modes and redraws.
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
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Map;

public class AdapterQuanListNew extends BaseAdapter {

    private List<ModelWeiba> listInfo;
    private Context context;
    private boolean isEdit;
    /**
     * Optional; when it is null, icon taps are ignored.
     */
    private OnItemChildClickListener onItemChildClickListener;
    private List<Map<String, Object>> list_top;

    public AdapterQuanListNew(Context context, List<ModelWeiba> listInfo, boolean isEdit, List<Map<String, Object>> list_top) {
        this.context = context;
        this.listInfo = listInfo;
        this.list_top = list_top;
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return listInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.listitem_quan, null);
            holder.iv_logo = (SimpleDraweeView) convertView.findViewById(R.id.iv_logo);
            holder.name = (TextView) convertView.findViewById(com.dordeno.tschat.R.id.name);
            holder.iv_join = (ImageView) convertView.findViewById(R.id.iv_join);
            holder.v_logo = convertView.findViewById(R.id.v_logo);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (position != listInfo.size()) {
            if (isEdit) {
                holder.iv_join.setVisibility(View.VISIBLE);
            } else {
                holder.iv_join.setVisibility(View.INVISIBLE);
            }
            FrescoUtils.getInstance().setImageUri(holder.iv_logo, listInfo.get(position).getLogo_url(), R.drawable.default_yulin);
            // A checked circle shows the red delete icon here.
            holder.iv_join.setImageResource(listInfo.get(position).isChecked() ? R.drawable.ic_del_red : R.drawable.ic_add_blue_yuquan);
            // The overlay appears only in edit mode and only for checked circles.
            holder.v_logo.setVisibility(isEdit && listInfo.get(position).isChecked() ? View.VISIBLE : View.GONE);
            holder.name.setText(listInfo.get(position).getWeiba_name_short());
        }

        // A new listener is attached on every bind, so a recycled row always reports the position
        // it currently shows, not the one it was inflated for.
        holder.iv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view and row position are both passed, so the receiver can use
                // position as an index into the list it supplied.
                if (onItemChildClickListener != null)
                    onItemChildClickListener.onItemChildClick(v, position);
            }
        });
        return convertView;
    }

    private static class Holder {
        public SimpleDraweeView iv_logo;
        public ImageView iv_join;
        public TextView name;
        public View v_logo;
    }

    /**
     * Rebinds every row so the icon visibility and overlays follow the new mode together.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }
}
