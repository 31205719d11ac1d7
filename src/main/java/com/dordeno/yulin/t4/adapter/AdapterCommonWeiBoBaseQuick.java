/*
 * A list adapter for weibo posts that hands all row binding to an AppendWeiboData helper. The
 * helper is built with the adapter itself. setAppendWeibo sets the helper's tab label for a few
 * request types.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.data.AppendWeiboData;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder;

import java.util.List;

public class AdapterCommonWeiBoBaseQuick extends BaseMyQuickAdapter<WeiboBean, BaseRecyclerViewHolder> {

    private AppendWeiboData appendWeibo;

    public AdapterCommonWeiBoBaseQuick(Context context, List<WeiboBean> datas) {
        super(context, R.layout.item_common_weibo, datas, R.drawable.img_no_zonghe, "没有数据~", "", false);
        // The helper gets this adapter as well as the context.
        appendWeibo = new AppendWeiboData(context, this);
    }
    public AdapterCommonWeiBoBaseQuick(Context context, List<WeiboBean> datas, boolean isError) {
        super(context, R.layout.item_common_weibo, datas, isError);
        appendWeibo = new AppendWeiboData(context, this);
    }

    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, WeiboBean item) {
        // The row index comes from a linear indexOf, so equal items report the first match's
        // index.
        appendWeibo.appendWeiboRecyclerViewItem(getData().indexOf(item), item, helper);
    }

    /**
     * 设置item根据接口不同要隐藏的功能
     */
    public void setAppendWeibo(String tabName, int type) {

        // Only types 11, 10 and 6 set a label. Any other type leaves the helper's label as it was.
        switch (type) {
            case 11://搜索帖子
                appendWeibo.setTabTitle(tabName, "搜索帖子");
                break;
            case 10:
                appendWeibo.setTabTitle(tabName, "我的分享");
                break;
            case 6://单纯短视频
                appendWeibo.setTabTitle(tabName, "单纯跳短视频");
                break;

            default:
                break;
        }
    }
}
