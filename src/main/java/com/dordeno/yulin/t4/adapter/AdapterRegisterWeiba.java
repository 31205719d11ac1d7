/*
 * Shows each weiba's logo and name and draws its checked state. A checked bean gets a 4-width blue
 * circular border, a visible selection tag and blue text. An unchecked bean gets a 1-width border
 * in another color, an invisible tag and darker text. The base adapter inflates the layout
 * returned by getLayoutId for each row.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterRegisterWeiba extends CShawnAdapter<ModelWeiba> {
    public AdapterRegisterWeiba(Context mContext) {
        super(mContext);
    }

    public AdapterRegisterWeiba(Context mContext, List<ModelWeiba> datas) {
        super(mContext, datas);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelWeiba bean) {
        TextView textView = (TextView)holder.getView(R.id.tv_weiba_name);
        textView.setText(bean.getWeiba_name());
        SimpleDraweeView iv_weiba_logo = (SimpleDraweeView)holder.getView(R.id.iv_weiba_logo);

        // The default_yulin drawable is the placeholder for a missing or still-loading avatar.
        FrescoUtils.getInstance().setImageUri(iv_weiba_logo, bean.getAvatar_big(),
                R.drawable.default_yulin);

        // Both branches install fresh rounding params on this hierarchy, so a recycled view never
        // keeps the previous item's border.
        GenericDraweeHierarchy hierarchy = iv_weiba_logo.getHierarchy();
        if(bean.isChecked()){
            RoundingParams param = new RoundingParams();
            param.setRoundAsCircle(true);
            param.setBorderWidth(4);
            param.setBorderColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            hierarchy.setRoundingParams(param);
            iv_weiba_logo.setHierarchy(hierarchy);
            holder.getView(R.id.selected_tag).setVisibility(View.VISIBLE);
            textView.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
        }else{
            RoundingParams param = new RoundingParams();
            param.setRoundAsCircle(true);
            param.setBorderWidth(1);
            param.setBorderColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.secondColor));
            hierarchy.setRoundingParams(param);
            iv_weiba_logo.setHierarchy(hierarchy);
            // INVISIBLE rather than GONE keeps the tag's space, so unchecked items do not shift
            // their layout.
            holder.getView(R.id.selected_tag).setVisibility(View.INVISIBLE);
            textView.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_register_weiba;
    }
}
