/*
 * Renders ModelWeiba tabs through RecyclerViewBaseAdapter. The selected tab is enlarged, bolded
 * and underlined. A red dot appears on the tab named 关注 while showRedDot is true. The dot is
 * driven by a stored preference: the constructor reads it for a logged-in user and clears it at
 * once. So only an adapter built while the flag is still true shows the dot, and later ones start
 * with it hidden. Callers change the selection with setCheckedPosition and the dot with
 * setShowRedDot, and both redraw every row.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterYuQuanTab extends RecyclerViewBaseAdapter<ModelWeiba> {

    private int checkedPosition;

    private boolean showRedDot; // 默认隐藏红点

    public AdapterYuQuanTab(Context context, List mListWithHead, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView) {
        super(context, mListWithHead, refreshLoadMoreRecyclerView);

        // 判断是否显示红点
        if (Thinksns.isLogin() && PreferenceUtils.getBoolean("is_show_home_red", true)) {
            // The flag is cleared before the dot is even drawn. This instance keeps the dot
            // through its own field, and any adapter created afterwards reads false.
            PreferenceUtils.putBoolean("is_show_home_red", false);
            showRedDot = true;
        }
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    /**
     * Changes the dot state and redraws all rows, so the 关注 tab updates immediately.
     */
    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
        notifyDataSetChanged();
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yuquan_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound for an empty data list.
        if (!NullUtil.isListEmpty(mData)) {
            ModelWeiba model = mData.get(position);

            ((ViewHolder) holder).tab_red_circle.setVisibility("关注".equals(model.getWeiba_name()) && showRedDot ? View.VISIBLE : View.GONE);

            // Fake bold is set on the title's paint, and both branches reset it because holders
            // are reused.
            TextPaint paint = ((ViewHolder) holder).tv_title.getPaint();
            // The selected tab gets 17sp dark text and a visible underline. Other tabs get 15sp
            // grey text and an INVISIBLE underline, which still takes its space so rows keep the
            // same height.
            if (checkedPosition == position) {
                ((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                ((ViewHolder) holder).tv_title.setTextSize(17);
                ((ViewHolder) holder).line_tab.setVisibility(View.VISIBLE);
                paint.setFakeBoldText(true);
            } else {
                ((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
                ((ViewHolder) holder).tv_title.setTextSize(15);
                ((ViewHolder) holder).line_tab.setVisibility(View.INVISIBLE);
                paint.setFakeBoldText(false);
            }
            ((ViewHolder) holder).tv_title.setText(model.getWeiba_name());
            // Lets a click listener read the ModelWeiba back from the tapped view.
            holder.itemView.setTag(model);

        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        View line_tab;
        View tab_red_circle;

        public ViewHolder(View itemView) {
            super(itemView);
            // The title id comes from the com.dordeno.tschat R class, while the other two ids come
            // from this module's R.
            tv_title = itemView.findViewById(com.dordeno.tschat.R.id.tv_title);
            line_tab = itemView.findViewById(R.id.line_tab);
            tab_red_circle = itemView.findViewById(R.id.tab_red_circle);
        }
    }
}
