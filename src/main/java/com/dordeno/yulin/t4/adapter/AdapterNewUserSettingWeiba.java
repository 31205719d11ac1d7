/*
 * Lists ModelRegisterWeiba groups, each row showing the group title and a GridView of its weiba,
 * backed by a new AdapterRegisterWeiba created on every bind. A group with more than 8 weiba first
 * shows 8 of them, and a toggle row switches between those 8 and the full list. Grid taps are
 * passed to an optional listener along with the nested adapter, the group's full weiba list and
 * the tapped index.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelRegisterWeiba;
import com.dordeno.yulin.t4.model.ModelWeiba;

import java.util.ArrayList;
import java.util.List;

public class AdapterNewUserSettingWeiba extends CShawnAdapter<ModelRegisterWeiba> {
    /**
     * May be null; it is checked when a tap happens, so it can be set after rows are bound.
     */
    private OnGridItemClickListener onGridItemClickListener;

    public interface OnGridItemClickListener {
        /**
         * Gets the nested adapter so the handler can refresh the grid it came from.
         */
        public void onGridItemClick(AdapterRegisterWeiba adapterRegisterWeiba, List<ModelWeiba> weibaList, int position);
    }

    public AdapterNewUserSettingWeiba(Context context, List<ModelRegisterWeiba> data) {
        super(context, data);
    }

    public void setOnGridItemClickListener(OnGridItemClickListener onGridItemClickListener){
        this.onGridItemClickListener = onGridItemClickListener;
    }

    @Override
    protected void initView(CShawnViewHolder mViewHolder, int position, ModelRegisterWeiba item) {
        TextView sort_title = (TextView) mViewHolder.getView(R.id.tv_weiba_name);
        sort_title.setText(item.getTitle());
        LinearLayout ll_more_weiba = (LinearLayout) mViewHolder.getView(R.id.ll_more_weiba);
        GridView gv_setting_weiba = (GridView) mViewHolder.getView(R.id.gv_setting_weiba);
        TextView tv_weiba_tips = (TextView) mViewHolder.getView(R.id.tv_weiba_tips);
        ImageView iv_double_arrow = (ImageView) mViewHolder.getView(R.id.iv_double_arrow);

        // A new nested adapter is created on each bind and starts empty; setData below fills it.
        AdapterRegisterWeiba adapterRegisterWeiba = new AdapterRegisterWeiba(mContext, new ArrayList<>());
        gv_setting_weiba.setAdapter(adapterRegisterWeiba);
        gv_setting_weiba.setOnItemClickListener((adapterView, view, i, l) -> {
            if (onGridItemClickListener != null) {
                // The index always points into the full list: when collapsed, the grid shows that
                // list's first 8 entries, so indices 0 to 7 match either way.
                onGridItemClickListener.onGridItemClick(adapterRegisterWeiba, item.getWeiba(), i);
            }
        });

        // For example, 12 weiba show 8 items plus the "more interests" toggle, while 8 or fewer
        // show all of them with the toggle hidden.
        if (item.getWeiba().size() > 8) {
            ll_more_weiba.setVisibility(View.VISIBLE);
            tv_weiba_tips.setText("更多兴趣");
            iv_double_arrow.setImageResource(R.drawable.double_arrow_down);
            // subList returns a view backed by the group's own list, covering indices 0 to 7.
            List<ModelWeiba> weibaList = item.getWeiba().subList(0, 8);
            adapterRegisterWeiba.setData(weibaList);

            // The expanded or collapsed state is read from the label text itself, so the literals
            // compared here must match the ones set on both branches.
            mViewHolder.getView(R.id.ll_more_weiba).setOnClickListener(view -> {//展开、收起操作
                if ("更多兴趣".equals(tv_weiba_tips.getText())) {
                    tv_weiba_tips.setText("收起");
                    iv_double_arrow.setImageResource(R.drawable.double_arrow_up);
                    adapterRegisterWeiba.setData(item.getWeiba());
                } else {
                    tv_weiba_tips.setText("更多兴趣");
                    iv_double_arrow.setImageResource(R.drawable.double_arrow_down);
                    adapterRegisterWeiba.setData(weibaList);
                }
            });
        } else {
            // The toggle row is hidden because the whole list already fits.
            adapterRegisterWeiba.setData(item.getWeiba());
            ll_more_weiba.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for each group row.
        return R.layout.listitem_new_user_weiba;
    }
}
