/*
 * Shows a list of SeckillBeginBean entries as full-width banner images, styled by each entry's
 * isStarted flag. getView asks getStartedPosition and getUnStartedPosition for the first index of
 * each state and shows a section header only on those rows. It then sizes the banner and its cover
 * overlay from the screen width, and shows the finish badge and cover on started entries. Rows are
 * reused through a Holder kept in the row view's tag.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.SeckillBeginBean;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

public class AdapterCampaignList extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, not copied, so later edits to the caller's list appear after
     * notifyDataSetChanged; every method here reads it without a null check.
     */
    private List<SeckillBeginBean> seckill_list;

    public AdapterCampaignList(Context context, List<SeckillBeginBean> seckill_list) {
        this.context = context;
        this.seckill_list = seckill_list;
    }

    /**
     * Returns the index of the first started entry, or 0 when none is started or the list is
     * empty, so a result of 0 covers both cases; flags [false, true, true] give 1. It scans the
     * list on every call, and getView calls it once per row bound.
     */
    public int getStartedPosition() {
        int started = 0;
        for (int i = 0; i < seckill_list.size(); i++) {
            if (seckill_list.get(i).isStarted()) {
                started = i;
                break;
            }
        }
        return started;
    }

    /**
     * Same scan for the first not-started entry, also falling back to 0; flags [false, true, true]
     * give 0.
     */
    public int getUnStartedPosition() {
        int unstart = 0;
        for (int i = 0; i < seckill_list.size(); i++) {
            if (!seckill_list.get(i).isStarted()) {
                unstart = i;
                break;
            }
        }
        return unstart;
    }

    @Override
    public int getCount() {
        return seckill_list.size();
    }

    @Override
    public Object getItem(int position) {
        return seckill_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // Holder stored in its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_campaign_list, null);

            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.img_finish = (ImageView) convertView.findViewById(R.id.img_finish);
            holder.ll_activity_status = (LinearLayout) convertView.findViewById(R.id.ll_activity_status);
            holder.tv_activity_status = (TextView) convertView.findViewById(R.id.tv_activity_status);
            holder.v_line = convertView.findViewById(R.id.v_line);
            holder.view_cover = convertView.findViewById(R.id.view_cover);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A section header is shown above the first item of each group. If both lookups return the
        // same index (for example, every item is started, so both return 0), the label and line
        // follow that item's own state.
        if (getStartedPosition() == position || getUnStartedPosition() == position) {
            holder.ll_activity_status.setVisibility(View.VISIBLE);
            holder.tv_activity_status.setText(!seckill_list.get(position).isStarted() ? "未开始" : "已结束");
            holder.v_line.setBackgroundColor(!seckill_list.get(position).isStarted() ? context.getResources().getColor(com.dordeno.tschat.R.color.blue) : context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        } else {
            holder.ll_activity_status.setVisibility(View.GONE);
        }
        Glide.with(context).load(seckill_list.get(position).getPic_format())
                .placeholder(R.drawable.default_yulin)
                .into(holder.iv);
        // The cast needs the banner's parent to be a RelativeLayout. Width is the window width
        // minus 24dp, and height keeps a 351:158 ratio, multiplying before the integer division; a
        // 1056px width gives 1056*158/351 = 475px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
        params.width = UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 24);

        params.height = params.width * 158 / 351;
        holder.iv.setLayoutParams(params);
        // The cover gets the same params object, so it has exactly the banner's size.
        holder.view_cover.setLayoutParams(params);

        // Both views are set on every bind, because a recycled row may still show the previous
        // entry's state.
        holder.img_finish.setVisibility(seckill_list.get(position).isStarted() ? View.VISIBLE : View.INVISIBLE);
        holder.view_cover.setVisibility(seckill_list.get(position).isStarted() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class Holder {
        public ImageView iv;
        public ImageView img_finish;
        public LinearLayout ll_activity_status;
        public TextView tv_activity_status;
        public View v_line;
        public View view_cover;

    }

}
