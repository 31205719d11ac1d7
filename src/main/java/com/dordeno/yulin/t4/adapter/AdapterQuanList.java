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

/**
 * Shows a list of circles, each with a logo, short name and a join/status icon. An edit flag
 * controls whether the icon is visible and whether checked circles get an extra overlay view.
 * setEdit switches the flag and redraws every row; the icon choice depends only on each circle's
 * checked flag.
 */
public class AdapterQuanList extends BaseAdapter {

    private List<ModelWeiba> listInfo;
    private Context context;
    /**
     * Passed in at construction and changed only through setEdit; each bind reads it to style the
     * icon and overlay.
     */
    private boolean isEdit;
    private List<Map<String, Object>> list_top;

    public AdapterQuanList(Context context, List<ModelWeiba> listInfo, boolean isEdit, List<Map<String, Object>> list_top) {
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
        if (position == listInfo.size()) {
            return convertView;
        }
        // INVISIBLE rather than GONE keeps the icon's space when not editing, so names and logos
        // do not shift when edit mode toggles.
        if (isEdit) {
            holder.iv_join.setVisibility(View.VISIBLE);
        } else {
            holder.iv_join.setVisibility(View.INVISIBLE);
        }
        // Loads the logo URL through FrescoUtils, with default_yulin as the fallback image.
        FrescoUtils.getInstance().setImageUri(holder.iv_logo, listInfo.get(position).getLogo_url(), R.drawable.default_yulin);
        // The icon image is chosen from the checked flag alone, whereas its visibility depends on
        // edit mode.
        holder.iv_join.setImageResource(listInfo.get(position).isChecked() ? R.drawable.ic_cannot_check_small : R.drawable.ic_add_blue_yuquan);
        // The overlay needs both conditions; for example, a checked circle outside edit mode still
        // hides it.
        holder.v_logo.setVisibility(isEdit && listInfo.get(position).isChecked() ? View.VISIBLE : View.GONE);
        holder.name.setText(listInfo.get(position).getWeiba_name_short());
        return convertView;
    }

    private static class Holder {
        public SimpleDraweeView iv_logo;
        public ImageView iv_join;
        public TextView name;
        public View v_logo;
    }

    /**
     * Redraws all rows so the icon visibility and overlays match the new mode at once.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }
}
