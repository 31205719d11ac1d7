/*
 * Shows topics as grid cells with only the picture and the "#"-prefixed name. Items arrive as
 * SociaxItem and are cast to ModelTopic, so any other item type makes initView throw
 * ClassCastException.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterHomeListTopicByGrid extends CShawnAdapter<SociaxItem> {
    public AdapterHomeListTopicByGrid(Context context, List<SociaxItem> list) {
        super(context, list);
    }


    @Override
    protected void initView(CShawnViewHolder holder, int position, SociaxItem item) {
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_topic)
                , ((ModelTopic) item).getPic_120(), R.drawable.default_yulin);
        ((TextView) holder.getView(R.id.tv_topic_name)).setText("#" + ((ModelTopic) item).getTopic_name());


    }

    @Override
    public int getCount() {
        // Reports the full size of mDatas, so every topic in the list gets a cell.
        return mDatas.size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_list_topic_bygrid;
    }


}
