/*
 * Shows help-and-feedback entries as list rows, each with a title and an icon loaded through
 * GlideUtils. getView reuses convertView when one is passed and reads its HolderRank back from the
 * tag_position tag, so findViewById runs once per inflated row. Every call then rebinds the title
 * and icon from the ModelHelp at that position.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelHelp;
import com.dordeno.yulin.t4.unit.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterHelpAndFeedback extends BaseAdapter {
    /**
     * The constructor replaces this empty list with its argument, so the list passed in must be
     * non-null for getCount and getView to work.
     */
    private List<ModelHelp> datas = new ArrayList<>();
    private Context mContext;

    public AdapterHelpAndFeedback(Context context, List<ModelHelp> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        View view;
        HolderRank holder;
        if (convertView == null) {
            holder = new HolderRank();
            view = View.inflate(mContext, R.layout.item_help_and_feedback, null);
            initHolder(holder, view);
            // The holder is stored under the same key that the reuse branch reads; with different
            // keys the cast there would yield null.
            view.setTag(com.dordeno.tschat.R.id.tag_position, holder);
        } else {
            view = convertView;
            holder = (HolderRank) view.getTag(com.dordeno.tschat.R.id.tag_position);
        }
        ModelHelp rankBean = datas.get(position);
        holder.tv.setText(rankBean.getTitle());
        // R.drawable.default_yulin is handed to GlideUtils as the fallback image for the icon URL.
        GlideUtils.getInstance().glideLoad(mContext, rankBean.getIcon_url(), holder.iv, R.drawable.default_yulin);
        return view;
    }

    private void initHolder(HolderRank holder, View view) {
        try {
            holder.tv = (TextView) view.findViewById(R.id.tv);
            holder.iv = (ImageView) view.findViewById(R.id.iv);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    private String getBlueText(String blueString) {
        return String.format("<font color=\"#4C7AAD\">%s</font>", blueString);
    }

    class HolderRank {
        ImageView iv;
        TextView tv;
    }
}
