/*
 * A grid version of the weibo adapter, with its own row layout and empty image. Row binding is
 * handed to an AppendWeiboDataByGrid helper, which is built with this adapter. setAppendWeibo maps
 * a request type to a label for that helper, covering personal page, topic, short video, share,
 * discover and search tabs.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.data.AppendWeiboDataByGrid;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder;

import java.util.List;

public class AdapterCommonWeiBoBaseQuickByGrid extends BaseMyQuickAdapter<WeiboBean, BaseRecyclerViewHolder> {

    private AppendWeiboDataByGrid appendWeibo;

    public AdapterCommonWeiBoBaseQuickByGrid(Context context, List<WeiboBean> datas) {
        super(context, R.layout.item_common_weibo_by_grid, datas, R.drawable.img_no_weibo, "没有数据~", "", false);
        // The helper is created after super returns, so it is set before any row can be converted.
        appendWeibo = new AppendWeiboDataByGrid(context, this);
    }
    public AdapterCommonWeiBoBaseQuickByGrid(Context context, List<WeiboBean> datas, boolean isError) {
        super(context, R.layout.item_common_weibo_by_grid, datas, isError);
        appendWeibo = new AppendWeiboDataByGrid(context, this);
    }

    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, WeiboBean item) {
        // The position comes from indexOf on the current data, so equal items get the first
        // match's index.
        appendWeibo.appendWeiboRecyclerViewItem(getData().indexOf(item), item, helper);
    }

    /**
     * 设置item根据接口不同要隐藏的功能
     */
    public void setAppendWeibo(String tabName, int type) {

        // Types 0 to 4, 6, 10, 20 and 11 each set one label. Other values, such as 5, fall to
        // default and leave the helper's label unchanged.
        switch (type) {
            case 0://个人主页精选
                appendWeibo.setTabTitle(tabName, "个人主页精选");
                break;
            case 1://个人主页全部
                appendWeibo.setTabTitle(tabName, "个人主页全部");
                break;
            case 2://话题最热
                appendWeibo.setTabTitle(tabName, "话题最热");
                break;
            case 3://话题最新
                appendWeibo.setTabTitle(tabName, "话题最新");
                break;
            case 4://话题精选
                appendWeibo.setTabTitle(tabName, "话题精选");
                break;
            case 6://单纯短视频
                appendWeibo.setTabTitle(tabName, "单纯跳短视频");
                break;
            case 10:
                appendWeibo.setTabTitle(tabName, "我的分享");
                break;
            case 20:
                appendWeibo.setTabTitle(tabName, "主页发现");

                break;
            case 11:
                appendWeibo.setTabTitle(tabName, "搜索帖子");
                break;
            default:
                break;
        }
    }
}
