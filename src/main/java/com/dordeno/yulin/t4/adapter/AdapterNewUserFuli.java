/*
 * Binds each CommonBean goods item into an item_new_user_fuli row: the title, a FlowLayout of tag
 * labels, the minimum price with a custom font, and the product image through Fresco with a
 * default image. The tag container is kept in a field that convert sets for the current row before
 * initTags rebuilds its children, so those two steps must stay in that order. Tags are rebuilt
 * from scratch on every bind.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.TagArrBeanSimple;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class AdapterNewUserFuli extends BaseMyQuickAdapter<CommonBean, BaseViewHolder> {
    /**
     * Points at the tag container of the row being bound; it is reassigned on every convert call
     * and only valid for that call.
     */
    private FlowLayout fl_category_container;

    public AdapterNewUserFuli(Context context, List<CommonBean> data) {
        // Sets up the empty state with the no-coupon image and the "no coupons" message.
        super(context, R.layout.item_new_user_fuli, data, R.drawable.img_no_coupon, "暂无优惠券~", "", false);
    }

    public AdapterNewUserFuli(Context context, List<CommonBean> data, boolean isUseEmpty) {
        // Leaves the choice of whether to use an empty view to the caller.
        super(context, R.layout.item_new_user_fuli, data, isUseEmpty);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        // This id comes from a different package's R class than the other views in this row.
        helper.setText(com.dordeno.tschat.R.id.tv_title, item.getGoods_name());

        // Must be assigned before initTags, which reads this field instead of taking the view as a
        // parameter.
        fl_category_container = helper.getView(R.id.fl_category_container);
        initTags(item.getGoods_tags());
        // Prefixes the formatted minimum price with the yuan sign, so "12.50" is shown as
        // "￥12.50".
        helper.setText(R.id.tv_price, "￥" + item.getGoods_price_min_format());
        FontUtil.setFont(mContext,(TextView)helper.getView(R.id.tv_price));

        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img), item.getGoods_image(), R.drawable.default_yulin);
    }

    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }

    /**
     * Gives the container a fixed width of 108dp and wrapped height, empties it, then adds one
     * label per tag, or a single blank label when there are no tags.
     */
    private void initTags(List<TagArrBeanSimple> categoryList) {
        //设置宽度
        LinearLayout.LayoutParams FLP = new LinearLayout.LayoutParams((int) ScreenUtils.dp2px(mContext, 108), ViewGroup.LayoutParams.WRAP_CONTENT);
        fl_category_container.setLayoutParams(FLP);

        // Clears labels left from an earlier bind so a reused row does not show the previous
        // item's tags after the new ones.
        fl_category_container.removeAllViews();
        if (fl_category_container.getChildCount() == 0) {
            // For a null or empty list, adds one blank label with the same text size, margin and
            // padding as a real tag, so the container still holds one child.
            if (NullUtil.isListEmpty(categoryList)) {
                // 无标签时放一个空白占位
                CheckedTextView radioButton = new CheckedTextView(mContext);
                radioButton.setText("");
                radioButton.setTextSize(10);
                LinearLayout.LayoutParams RBLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                RBLP.setMargins((int) ScreenUtils.dp2px(mContext, 4), 0, 0, 0);
                radioButton.setLayoutParams(RBLP);
                radioButton.setPadding((int) ScreenUtils.dp2px(mContext, 2), 0, (int) ScreenUtils.dp2px(mContext, 2), 0);
                fl_category_container.addView(radioButton);
            }
            // The null check is part of the loop condition, so a null list simply adds nothing
            // here.
            for (int i = 0; categoryList != null && i < categoryList.size(); i++) {
                CheckedTextView radioButton = new CheckedTextView(mContext);
                // String concatenation turns a null tag name into the text "null".
                radioButton.setText("" + categoryList.get(i).getTag_name());
                radioButton.setTextSize(10);
                radioButton.setTextColor(mContext.getResources().getColor(R.color.color_ff5151));
                radioButton.setBackgroundResource(R.drawable.shape_round_ff5151_2dp);
                LinearLayout.LayoutParams RBLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 4dp left margin spaces the tags apart; 2dp horizontal padding keeps the text off
                // the rounded border.
                RBLP.setMargins((int) ScreenUtils.dp2px(mContext, 4), 0, 0, 0);
                radioButton.setLayoutParams(RBLP);
                radioButton.setPadding((int) ScreenUtils.dp2px(mContext, 2), 0, (int) ScreenUtils.dp2px(mContext, 2), 0);
                fl_category_container.addView(radioButton);
            }
        }
    }
}
