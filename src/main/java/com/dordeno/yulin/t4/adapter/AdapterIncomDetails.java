/*
 * Shows income detail rows (time, an optional name and the formatted profit) in a
 * refresh/load-more recycler view, with its own empty-state image and title. The type given at
 * construction picks the row arrangement: type 3 hides the name and moves the money and time text
 * further right, and every other type shows the name with smaller margins.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.ShouYiMingXiBean;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterIncomDetails extends RecyclerViewBaseAdapter {
    Context mcontext;
    /**
     * Row mode taken from the constructor; only the value 3 is treated specially in binding.
     */
    int type;

    public AdapterIncomDetails(Context mcontext, RefreshLoadMoreRecyclerView mRecyclerView, List<ShouYiMingXiBean.ListBean> mData, int type) {
        super(mcontext, mData, mRecyclerView);
        this.mcontext = mcontext;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row keeps the layout params
        // from its XML.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_incom_detaills, parent, false);
        return new ContentViewHolder(contentView);
    }

    /**
     * 初始化EmptyView
     *
     * @param iv_empty_image
     * @param tv_empty_title
     * @param tv_empty_subtitle
     */
    @Override
    protected void setEmptyImage(ImageView iv_empty_image, TextView tv_empty_title, TextView tv_empty_subtitle) {
        // Only the title and image are set; the subtitle view is left untouched.
        tv_empty_title.setText("暂无数据～");
        iv_empty_image.setImageResource(R.drawable.img_no_refund);
        iv_empty_image.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty-list and null-entry guards return without touching the holder, so a recycled
        // row keeps whatever it showed before.
        if (NullUtil.isListEmpty(mData)) return;
        ShouYiMingXiBean.ListBean itemData = (ShouYiMingXiBean.ListBean) mData.get(position);
        if (null == itemData) return;
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.tv_time.setText(itemData.getTime_format());
            // An empty uname clears the name text.
            if (!NullUtil.isStringEmpty(itemData.getUname())) {
                contentViewHolder.tv_name.setText(itemData.getUname());
            } else {
                contentViewHolder.tv_name.setText("");
            }
            // The profit string is shown as the server formatted it.
            contentViewHolder.tv_money.setText(itemData.getProfit_format());
            // The bean is stored as the row's tag so it can be read back from the view later.
            holder.itemView.setTag(itemData);
            // Both casts need the money and time views to sit in a LinearLayout. Margins are
            // converted from dp on each bind: type 3 gives money 45 dp and time 50 dp, and other
            // types give 10 dp and 16 dp. Both branches set visibility and margins, so a recycled
            // row never keeps the other mode's values.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentViewHolder.tv_money.getLayoutParams();
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) contentViewHolder.tv_time.getLayoutParams();
            if (type == 3) {
                contentViewHolder.tv_name.setVisibility(View.GONE);
                lp.leftMargin = UnitSociax.dip2px(mcontext, 45);
                lp1.leftMargin = UnitSociax.dip2px(mcontext, 50);
            } else {
                contentViewHolder.tv_name.setVisibility(View.VISIBLE);
                lp.leftMargin = UnitSociax.dip2px(mcontext, 10);
                lp1.leftMargin = UnitSociax.dip2px(mcontext, 16);
            }
        }
    }

    /**
     * Only time, name and money are looked up in the constructor; the other fields are never
     * assigned here and stay null.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_time;

        private TextView tv_name;// 昵称

        private TextView tv_money;

        private TextView tv_title_stamp;

        private TextView tv_weibo_from;

        private TextView tv_comment;

        private RelativeLayout rl_video;

        private TextView tv_img_count;

        private SimpleDraweeView iv_video;

        private RelativeLayout rl_img;

        private SimpleDraweeView iv_img;

        private TextView tv_title;

        private TextView tv_content;

        public ImageView iv_user_head;
        public SimpleDraweeView iv_headwear;
        public ImageView img_level;

        public TextView tv_user_name;
        public LinearLayout ll_uname_adn;

        public LinearLayout ll_title;

        public ContentViewHolder(View itemView) {
            super(itemView);

            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);

            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }
}
