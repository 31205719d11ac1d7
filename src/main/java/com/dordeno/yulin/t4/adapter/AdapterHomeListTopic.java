/*
 * Lists topics. Each cell shows the topic picture, the name prefixed with "#", and the view count
 * passed through UnitSociax.getWanString with 阅读 appended. Items are typed SociaxItem but cast to
 * ModelTopic, so every item must be a ModelTopic or binding throws ClassCastException.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterHomeListTopic extends CShawnAdapter<SociaxItem> {
    public AdapterHomeListTopic(Context context, List<SociaxItem> list) {
        super(context, list);
    }


    @Override
    protected void initView(CShawnViewHolder holder, int position, SociaxItem item) {
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_topic)
                , ((ModelTopic) item).getPic_120(), R.drawable.default_yulin);
        ((TextView) holder.getView(R.id.tv_topic_name)).setText("#" + ((ModelTopic) item).getTopic_name());
        ((TextView) holder.getView(R.id.tv_topic_num)).setText(UnitSociax.getWanString(((ModelTopic) item).getView_count()) + "阅读");

    }

    @Override
    public int getCount() {
        // Counts every entry of the base adapter's mDatas, so no cap on the number of shown topics
        // is applied here.
        return mDatas.size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_list_topic;
    }
}
