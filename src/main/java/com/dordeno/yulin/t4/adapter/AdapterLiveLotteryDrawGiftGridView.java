/*
 * Shows gifts in a grid; each cell has the gift's image, fish_money amount and name. The cell
 * whose gift has isChecked set gets a yellow outline. Cells are recycled through a ViewHolder kept
 * in the view's tag. Selection lives on the gift models, so after isChecked changes the grid has
 * to be redrawn for the outline to move.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelLiveGift;

import java.util.List;

public class AdapterLiveLotteryDrawGiftGridView extends BaseAdapter {
    /**
     * Holds the holder of the cell bound most recently; getView reassigns it on every call before
     * using it.
     */
    ViewHolder holder;
    private Context mContext;
    private List<ModelLiveGift> datas;

    public AdapterLiveLotteryDrawGiftGridView(Context mContext, List<ModelLiveGift> datas){
        this.mContext = mContext;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_lottery_draw_gift, null);

            holder.iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.tv_gift_yubi = (TextView) convertView.findViewById(R.id.tv_gift_yubi);
            holder.iv_gift_yubi = (ImageView) convertView.findViewById(R.id.iv_gift_yubi);
            holder.tv_gift_experience = (TextView) convertView.findViewById(R.id.tv_gift_experience);
            holder.ll_gift_all = (LinearLayout) convertView.findViewById(R.id.ll_gift_all);
            holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);

            // Later getView calls for this recycled view read the holder from here instead of
            // searching the layout again.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        ModelLiveGift model = datas.get(position);
        // Glide is given the application context, so the image load is tied to the application
        // rather than to an activity's lifecycle.
        Glide.with(mContext.getApplicationContext()).load(model.getImage_url()).into(holder.iv_gift);
        holder.tv_gift_yubi.setText(model.getFish_money()+"");
        holder.tv_gift_name.setText(model.getGift_name());

        // Unchecked cells get a transparent background, which also clears the outline a recycled
        // cell may still carry.
        if (model.isChecked){
            holder.ll_gift_all.setBackgroundResource(R.drawable.rect_stroke_yellow);
        }else {
            holder.ll_gift_all.setBackgroundResource(R.color.transparent);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_gift;
        TextView tv_gift_yubi;
        ImageView iv_gift_yubi;
        TextView tv_gift_experience;
        LinearLayout ll_gift_all;
        TextView tv_gift_name;
    }
}
