/*
 * Shows up to 14 avatar URLs. When there are more than 14, the last slot becomes a "more" icon,
 * and an empty URL shows a question-mark icon. The first avatar gets a visible tag and a red
 * border.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterGroupHead extends CShawnAdapter<String> {
    public AdapterGroupHead(Context context, List<String> listDatas) {
        super(context, listDatas);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, String item) {
        // Example: with 20 URLs, getCount gives 14, positions 0–12 load their URLs and position 13
        // shows ic_more_circle. With exactly 14, position 13 loads its own URL.
        if ((position != 13 || mDatas.size() <= 14) && !NullUtil.isStringEmpty(item)) {
            UIImageLoader.getInstance(mContext).displayImage(item, (ImageView) holder.getView(R.id.riv_round_user));
        } else if (position == 13 && mDatas.size() > 14) {
            ((ImageView) holder.getView(R.id.riv_round_user)).setImageResource(R.drawable.ic_more_circle);
        } else if (NullUtil.isStringEmpty(item)){
            ((ImageView) holder.getView(R.id.riv_round_user)).setImageResource(R.drawable.ic_wenhao);
        }
        // Only position 0 shows the tag.
        holder.getView(R.id.tv_user_tag).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The else branch resets the border color, because a recycled view may have been position
        // 0 before.
        if (position == 0) {
            ((RoundedImageView) holder.getView(R.id.riv_round_user)).setBorderColor(mContext.getResources().getColor(R.color.red_seckill));
            ((RoundedImageView) holder.getView(R.id.riv_round_user)).setBorderWidth(2f);
        } else {
            ((RoundedImageView) holder.getView(R.id.riv_round_user)).setBorderColor(0);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_group_head;
    }

    @Override
    public int getCount() {
        // Caps the count at 14; shorter lists show every item.
        return super.getCount() > 14 ? 14 : super.getCount();
    }
}
