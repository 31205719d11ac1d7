/*
 * Binds each points-ledger record to one list row: action title, time, an optional image, a signed
 * amount with an optional cash part, a colour chosen by record type, and a shipping marker. Both
 * constructors use the same row layout. The two-argument one also passes an empty-state image, an
 * empty-state message ("no points details yet") and a false flag. The three-argument one passes
 * only the caller's show_empty_view choice.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.IntegralDetailBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.utils.DateUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * 积分详情
 */
public class AdapterIntegralDetail extends BaseMyQuickAdapter<IntegralDetailBean.Record, BaseViewHolder> {
    public AdapterIntegralDetail(Context context, List<IntegralDetailBean.Record> data) {
        super(context, R.layout.item_integral_detail, data, R.drawable.img_no_weibo, "暂无积分明细", "", false);
    }

    public AdapterIntegralDetail(Context context, List<IntegralDetailBean.Record> data, boolean show_empty_view) {
        super(context, R.layout.item_integral_detail, data, show_empty_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralDetailBean.Record item) {
        FontUtil.setFont(mContext, (TextView) helper.getView(R.id.tv_num));
        helper.setText(R.id.tvTitle, item.getAction());
        // getCtime is multiplied by 1000 before formatting, so it is treated as seconds. The 1000L
        // keeps the multiplication in long arithmetic.
        helper.setText(R.id.tv_time, DateUtil.getDateTimeFromMillis(item.getCtime() * 1000L));
        // A non-empty image URL is loaded through Glide with corner radius 8 on all four corners.
        // Otherwise the row gets the fixed default points icon.
        if (!NullUtil.isStringEmpty(item.getImg_url())) {
            GlideUtils.getInstance().glideLoadCornerTransform(mContext, item.getImg_url(), (ImageView) helper.getView(R.id.img), R.drawable.default_yulin, 8, true, true, true, true);
        } else {
            helper.setImageResource(R.id.img, R.drawable.icon_jifen_default);
        }
        // A positive price is in hundredths and is appended after the value. For example, value 50
        // and price 250 give "50+¥2.5".
        if (item.getPrice() > 0) {
            helper.setText(R.id.tv_num, item.getValue() + "+¥" + item.getPrice() / 100d);
        } else {
            // Without a price, only positive values get a plus sign. For example, 20 becomes
            // "+20", -20 stays "-20" and 0 stays "0".
            helper.setText(R.id.tv_num, item.getValue() > 0 ? "+" + item.getValue() : item.getValue() + "");
        }
        Resources resources = mContext.getResources();
        // Type 1 uses color_39A1FB, and every other type uses color_FF5151.
        helper.setTextColor(R.id.tv_num, item.getType() == 1 ? resources.getColor(com.dordeno.tschat.R.color.color_39A1FB) : resources.getColor(R.color.color_FF5151));
        // The tv_kuaidi marker is visible only when the record carries shipping info. Otherwise it
        // is gone.
        helper.setGone(R.id.tv_kuaidi, item.getShipping_info() != null);
    }
}
