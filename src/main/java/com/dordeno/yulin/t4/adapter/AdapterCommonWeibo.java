/*
 * Lists WeiboBean posts in an adapter built on CShawnAdapter with the item_common_weibo row
 * layout, and each row is filled by an AppendWeiboData helper. A row flagged as first in its part
 * shows a tappable strip that calls the LastPositionListener. addData recomputes that flag
 * whenever new posts arrive with lastPosition 0.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.data.AppendWeiboData;
import com.dordeno.yulin.t4.android.interfaces.LastPositionListener;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterCommonWeibo extends CShawnAdapter<WeiboBean> {
    private LastPositionListener lastPositionListener;
    protected AppendWeiboData appendWeibo;

    public AdapterCommonWeibo(Context context, List list) {
        super(context, list);
        appendWeibo = new AppendWeiboData(context, this);
    }

    /**
     * 搜索关键词
     *
     * @param wds
     */
    public void setWords(String wds) {
        // Passes the keyword as the tab title with a fixed search label; rows are not refreshed
        // here.
        if (appendWeibo != null) {
            appendWeibo.setTabTitle(wds, "搜索帖子");
        }
    }

    /***
     * 已经到最后一条数据 加载下一个作者或圈子的最新帖子
     *
     * @param lastPositionListener
     */
    public void setLastPositionListener(LastPositionListener lastPositionListener) {
        this.lastPositionListener = lastPositionListener;
    }

    /**
     * The whole list is scanned, so the last post with a matching id is removed; earlier
     * duplicates stay, and nothing changes when no id matches.
     */
    public void removeCheckedItem(int weiboId) {
        WeiboBean isChecked = null;
        for (WeiboBean weiboBean : mDatas) {
            if (weiboId == weiboBean.getPost_id()) {
                isChecked = weiboBean;
            }
        }
        if (isChecked != null) {
            mDatas.remove(isChecked);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void initView(CShawnViewHolder holder, final int position, WeiboBean o) {
        holder.getView(R.id.ll_last_position).setVisibility(View.VISIBLE);
        if (o.isFirstInPart()) {
            holder.getView(R.id.ll_last_position).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_last_position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lastPositionListener != null) {
                        lastPositionListener.loadMoreData();
                    }
                }
            });
        } else {
            holder.getView(R.id.ll_last_position).setVisibility(View.GONE);
        }
        // The helper fills the rest of the row after the strip state is set.
        appendWeibo.appendWeiboListViewItem(position, o, holder);
    }

    @Override
    public void addData(int lastPosition, List<WeiboBean> newData) {
        super.addData(lastPosition, newData);
        // Runs only for non-empty new data loaded at position 0. It clears every flag, then marks
        // the item right after the new block. For example, 5 new posts in a list of 12 flag
        // mDatas.get(5), while a list of exactly 5 flags nothing.
        if (!NullUtil.isListEmpty(newData)) {
            if (lastPosition == 0) {
                for (WeiboBean bean : mDatas) {
                    bean.setFirstInPart(false);
                }
                if (mDatas.size() > newData.size()) {
                    mDatas.get(newData.size()).setFirstInPart(true);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_common_weibo;
    }
}
