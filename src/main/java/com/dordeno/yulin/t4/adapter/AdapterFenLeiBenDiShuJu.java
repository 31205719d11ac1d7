/*
 * Shows a grid of function entries, binding each ModelMyFunction's name and drawable id into a
 * cell through the CShawnAdapter base.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelMyFunction;

import java.util.List;

public class AdapterFenLeiBenDiShuJu extends CShawnAdapter<ModelMyFunction>{


    public AdapterFenLeiBenDiShuJu(Context context, List<ModelMyFunction> list) {
        super(context, list);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelMyFunction model) {
        ((TextView) holder.getView(R.id.tv_function_name)).setText(model.getFunctionName());
        ((ImageView) holder.getView(R.id.iv_function_img)).setImageResource(model.getDrawbleId());
    }

    @Override
    protected int getLayoutId() {
        // initView looks up tv_function_name and iv_function_img, so this layout must contain both
        // ids.
        return R.layout.grid_item_fenlei_bendi_shuju;
    }


}
