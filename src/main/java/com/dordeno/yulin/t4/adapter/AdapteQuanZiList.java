/*
 * Binds each circle record to a search-result row: it loads the logo through Fresco with a
 * fallback drawable, fills in the name and intro, and picks the join button icon from the follow
 * flag. Clicks on the join button and on the whole row are registered as child clicks, so the host
 * handles them through the quick-adapter child-click listener rather than here.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelQuanZi;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapteQuanZiList extends BaseMyQuickAdapter<ModelQuanZi, BaseViewHolder> {

    public AdapteQuanZiList(Context context, List<ModelQuanZi> data) {
        // Unlike the next constructor, this one hands the base extra arguments, among them a
        // drawable and a message string, and fixes the last flag to false.
        super(context, R.layout.item_search_quanzi, data, 1, R.drawable.img_no_zonghe, "暂时没有找到您搜索的圈子~", "", false);
    }

    public AdapteQuanZiList(Context context, List<ModelQuanZi> data, boolean isShowLoadMore) {
        super(context, R.layout.item_search_quanzi, data, isShowLoadMore);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelQuanZi item) {
        SimpleDraweeView iv_logo = helper.getView(R.id.iv_logo);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_desc = helper.getView(R.id.tv_desc);
        ImageView iv_join = helper.getView(R.id.iv_join);
        helper.addOnClickListener(R.id.iv_join);
        helper.addOnClickListener(R.id.ll_all);

        FrescoUtils.getInstance().setImageUri(iv_logo, item.getLogo_url(), R.drawable.default_yulin);
        tv_name.setText(item.getWeiba_name());
        tv_desc.setText(item.getIntro());
        // Only the value 1 shows the red icon; any other value, 0 included, shows the blue add
        // icon.
        if (item.getIs_follow() == 1) {//已经加入圈子
            iv_join.setImageResource(R.drawable.ic_del_red);
        } else {
            iv_join.setImageResource(R.drawable.ic_add_blue_yuquan);
        }
    }

    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }
}
