/*
 * Shows goods posts in a two-column grid. Each cell has a square cover image, an optional
 * recommendation tag, price, address, relative post time and text. Cells are recycled through
 * convertView, and their ViewHolder is kept as the view's tag.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

public class AdapterGoodsListGridView extends BaseAdapter {

    private ListData<ModelWeibo> datas = new ListData<ModelWeibo>();
    private Context mContext;

    public AdapterGoodsListGridView(Context m, ListData<ModelWeibo> data) {
        super();
        this.mContext = m;
        this.datas = data;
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

    /**
     * Held as a field but reassigned on every getView call, so it is only meaningful during the
     * current call.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_gridview_layout, null);
            holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
            holder.iv_goods_tag = (ImageView) convertView.findViewById(R.id.iv_goods_tag);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_my_location = (TextView) convertView.findViewById(R.id.tv_my_location);
            holder.tv_post_time = (TextView) convertView.findViewById(R.id.tv_post_time);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ModelWeibo item = (ModelWeibo) getItem(position);

        // Glide caches all versions on disk, center-crops the cover, and shows default_yulin both
        // while loading and on error.
        Glide.with(mContext).load(item.getCover()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.default_yulin).error(R.drawable.default_yulin).into(holder.iv_goods_img);
        // Makes the cover image square at half the usable screen width.
        inflateTopic(holder.iv_goods_img);

        // is_recommend 0 hides the tag, while 1 and 2 load different tag images. Any other value
        // leaves the tag as the recycled cell had it.
        if (item.getIs_recommend() == 0) {
            holder.iv_goods_tag.setVisibility(View.GONE);
        } else if (item.getIs_recommend() == 1) {
            holder.iv_goods_tag.setVisibility(View.VISIBLE);
            // Appending the current time gives each load a distinct URL, so Glide's URL-keyed
            // cache never returns an earlier tag image.
            Glide.with(mContext.getApplicationContext()).load(AppConstant.EVENT_LEFT_TOP + System.currentTimeMillis()).into(holder.iv_goods_tag);
        } else if (item.getIs_recommend() == 2) {
            holder.iv_goods_tag.setVisibility(View.VISIBLE);
            Glide.with(mContext.getApplicationContext()).load(AppConstant.MEET_LEFT_TOP + System.currentTimeMillis()).into(holder.iv_goods_tag);
        }

        holder.tv_des.setText(item.getContent());
        // PriceUtils formats the raw price with its sign for display.
        holder.tv_goods_price.setText(PriceUtils.parsePriceSign(item.getPrice()));
        holder.tv_my_location.setText(item.getAddress());
        // TimeHelper turns the post's xtime into relative text.
        holder.tv_post_time.setText(TimeHelper.friendlyTime(item.getXtime()));


        return convertView;
    }

    /**
     * The side is (screen width − 22 dp) / 2. For example, on a 1080 px screen at density 3 this
     * is (1080 − 66) / 2 = 507 px. RelativeLayout params are used, so the image's parent must be a
     * RelativeLayout.
     */
    private void inflateTopic(View convertView) {
        int padding = UnitSociax.dip2px(mContext, 11+11);
        int width = (UnitSociax.getWindowWidth(mContext) - padding) /2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,width);
        convertView.setLayoutParams(layoutParams);
    }

    class ViewHolder {
        ImageView iv_goods_img;
        ImageView iv_goods_tag;
        TextView tv_goods_price;
        TextView tv_my_location;
        TextView tv_post_time;
        TextView tv_des;
    }

}
