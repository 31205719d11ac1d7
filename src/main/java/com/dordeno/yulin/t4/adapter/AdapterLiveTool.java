/*
 * Shows live-room tool entries as icon and label cells and passes a tapped entry to the
 * LiveToolListener given at construction. setFunctionNotify swaps in a new ModelShareFunMore for
 * each entry whose type matches, so a caller can change an entry's icon or text without rebuilding
 * the list.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.popupwindow.AnchorToolMoreDialog;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterLiveTool extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this with the caller's list, so setFunctionNotify writes into that
     * same list.
     */
    private List<ModelShareFunMore> mDatas = new ArrayList<>();
    private AnchorToolMoreDialog.LiveToolListener liveToolListener;

    public AdapterLiveTool(Context context, List<ModelShareFunMore> list, AnchorToolMoreDialog.LiveToolListener liveToolListener) {
        this.context = context;
        this.mDatas = list;
        this.liveToolListener = liveToolListener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * @param modelShareFunMore
     * @功能描述: 设置工具栏提示
     */
    public void setFunctionNotify(ModelShareFunMore modelShareFunMore) {
        // Compares types with equals on the stored item, so every matching entry is replaced and a
        // redraw is requested once per match.
        if (!NullUtil.isListEmpty(mDatas)) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getType().equals(modelShareFunMore.getType())) {
                    mDatas.set(i, modelShareFunMore);
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final Holder holder;
        if (contentView == null) {
            holder = new Holder();
            contentView = View.inflate(context, R.layout.item_live_tool, null);
            holder.iv_tool_img = (ImageView) contentView.findViewById(R.id.iv_tool_img);
            holder.iv_guide = contentView.findViewById(R.id.iv_guide);
            holder.tv_tool_name = (TextView) contentView.findViewById(R.id.tv_tool_name);
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }
        final ModelShareFunMore modelShareFunMore = mDatas.get(position);
        if (modelShareFunMore != null) {
            holder.iv_tool_img.setBackgroundResource(modelShareFunMore.getImageDrawbleId());
            holder.tv_tool_name.setText(modelShareFunMore.getDesc());
        }
        // 只给幸运抽奖工具显示引导
        if (modelShareFunMore.getDesc().equals("幸运抽奖")){
            holder.iv_guide .setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the guide's space, so cells with and without the
            // guide keep the same size.
            holder.iv_guide .setVisibility(View.INVISIBLE);
        }
        // Set on each bind so the click reports the item at this position, not the one a recycled
        // view showed before; with a null listener the tap does nothing.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdapterLiveTool.this.liveToolListener != null) {
                    liveToolListener.onClickTool(modelShareFunMore);
                }
            }
        });
        return contentView;
    }

    /**
     * Static, so holders keep no reference to the adapter; one is stored per inflated row as its
     * tag.
     */
    private static class Holder {
        public ImageView iv_guide;
        public ImageView iv_tool_img;
        public TextView tv_tool_name;
    }
}
