/*
 * Shows second-level goods categories in a GridView, one cell per category. Each cell shows the
 * category title above a FlowLayout of tappable chips, one for each child category. Tapping a chip
 * passes that child bean and the current top-level id to the registered MyOnItemClick. The caller
 * sets the top id with setTopId and swaps the whole list with setDatas.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterProductTypeTwo extends BaseAdapter {

    /**
     * Replaced, not copied, by the constructor and setDatas, so the adapter works on the caller's
     * list instance.
     */
    private List<GoodsTypeBean> datas = new ArrayList<GoodsTypeBean>();
    private Context mContext;
    private GridView mGridview;
    /**
     * Stays -1 until setTopId is called, and click callbacks report whatever value it holds at
     * click time.
     */
    private int topID = -1;
    private AdapterProductTypeTwo.MyOnItemClick onItemClick;

    public AdapterProductTypeTwo(Context context, List<GoodsTypeBean> Datas, GridView mGridview) {
        super();
        this.mContext = context;
        this.datas = Datas;
        this.mGridview = mGridview;
    }

    /**
     * Calls notifyDataSetChanged so the grid rebuilds every cell from the new list.
     */
    public void setDatas(List<GoodsTypeBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Does not refresh the grid; chip listeners read the field when tapped, so the new id takes
     * effect without rebinding.
     */
    public void setTopId(int id) {
        this.topID = id;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        HashMap<Integer, View> map = new HashMap<Integer, View>();
        if (!map.containsKey(position) || map.get(position) == null) {
            // Inflates a new cell on each call rather than reusing convertView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_two, null);
            holder = new ViewHolder();
            holder.tv_cat2_name = (TextView) convertView.findViewById(R.id.tv_cat2_name);
            holder.flowlayout = (FlowLayout) convertView.findViewById(R.id.flowlayout);
            convertView.setTag(holder);
            map.put(position, convertView);
        } else {
            convertView = map.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsTypeBean item = (GoodsTypeBean) getItem(position);

        holder.tv_cat2_name.setText(item.getCat_title() + "");
        // Replaces a null child list with an empty one on the bean itself, so the size check and
        // loop below never see null.
        if (item.getChild() == null) {
            item.setChild(new ArrayList<>());
        }
        // A category with no children hides its chip area completely instead of leaving an empty
        // gap.
        if (item.getChild().size() == 0) {
            holder.flowlayout.setVisibility(View.GONE);
        } else {
            holder.flowlayout.setVisibility(View.VISIBLE);
        }
        // Clears existing chips before adding new ones, so only the current bean's children
        // appear.
        holder.flowlayout.removeAllViews();
        for (int i = 0; i < item.getChild().size(); i++) {
            final GoodsTypeBean gtb = item.getChild().get(i);
            CheckedTextView rb = new CheckedTextView(mContext);
            rb.setTextSize(14);
            rb.setText(gtb.getCat_title());
            rb.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            rb.setBackgroundResource(R.drawable.bg_round_18);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Only right and bottom margins are set, so chips in the flow layout get a 10 dp gap
            // after and below each one, with no leading gap.
            params.setMargins(0, 0, UnitSociax.dip2px(mContext, 10), UnitSociax.dip2px(mContext, 10));
            rb.setLayoutParams(params);
            rb.setPadding(UnitSociax.dip2px(mContext, 15), UnitSociax.dip2px(mContext, 5),
                    UnitSociax.dip2px(mContext, 15), UnitSociax.dip2px(mContext, 5));
            // Tags the chip with its index in the child list.
            rb.setTag(i);

            // The listener captures this chip's own child bean and does nothing if no
            // MyOnItemClick has been registered.
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(gtb, topID);
                    }
                }
            });
            holder.flowlayout.addView(rb);
        }
        if (map.size() > 20) {
            synchronized (convertView) {
                for (int i = 1; i < mGridview.getFirstVisiblePosition() - 3; i++) {
                    map.remove(i);
                }
                for (int i = mGridview.getLastVisiblePosition() + 3; i < getCount(); i++) {
                    map.remove(i);
                }
            }
        }
        return convertView;
    }

    /**
     * Sets the single chip-click callback, replacing any earlier one; passing null turns chip
     * callbacks off.
     */
    public void setMyOnClick(AdapterProductTypeTwo.MyOnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface MyOnItemClick {
        void onItemClick(GoodsTypeBean goodsTypeBean, int id);
    }

    static class ViewHolder {
        TextView tv_cat2_name;
        FlowLayout flowlayout;
    }
}
