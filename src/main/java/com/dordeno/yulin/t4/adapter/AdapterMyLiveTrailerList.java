/*
 * A RecyclerView adapter listing live-broadcast trailers, each with a cover image, title, coloured
 * status label and planned start time. RecyclerViewBaseAdapter supplies mData, mContext and the
 * empty-state view, which is filled through setEmptyImage. This class contributes the row layout
 * and the binding. After binding, each row view is tagged with its TrailerBean so code holding the
 * view can get the bound item back.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.TrailerBean;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterMyLiveTrailerList extends RecyclerViewBaseAdapter {

    public AdapterMyLiveTrailerList(Context context, RefreshLoadMoreRecyclerView recyclerview, List<TrailerBean> datas) {
        super(context, datas, recyclerview);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_live_trailer_list, parent, false);
        return new ContentViewHolder(rootView);
    }

    @Override
    protected void setEmptyImage(ImageView img, TextView tvEmpty, TextView tvEmptyTip) {
        tvEmpty.setText("暂无直播预告数据~");
        img.setImageResource(R.drawable.img_no_live);
        img.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped when the list is empty or the item is null, which leaves the holder
        // showing its previous content.
        if (!NullUtil.isListEmpty(mData)) {
            TrailerBean item = (TrailerBean) mData.get(position);
            if (item != null) {
                //显示封面
                String img = item.getCover();
                // An empty cover string falls back to a bundled default drawable instead of a
                // network load.
                if (!NullUtil.isStringEmpty(img)) {
                    FrescoUtils.getInstance().setImageUri(((ContentViewHolder) holder).sdv_img, img, 0);
                } else {
                    ((ContentViewHolder) holder).sdv_img.setActualImageResource(R.drawable.default_yulin);
                }

                //标题
                PublicMethodUtil.setStringContent(((ContentViewHolder) holder).tv_title, item.getTitle());

                // A status value outside 0–4 leaves the label empty and does not change the text
                // colour the holder already had.
                String state_name = "";
                // Status colours: 0 and 2 are red, 1 and 3 are grey, 4 is blue.
                switch (item.getLive_status()) {
                    case 0:
                        //审核中
                        ((ContentViewHolder) holder).tv_status.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
                        state_name = "审核中";
                        break;
                    case 1:
                        //未开播
                        ((ContentViewHolder) holder).tv_status.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
                        state_name = "未播或未准时播";
                        break;
                    case 2:
                        //未通过
                        ((ContentViewHolder) holder).tv_status.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
                        state_name = "请修改后重新提交";
                        break;
                    case 3:
                        //已开播
                        ((ContentViewHolder) holder).tv_status.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
                        state_name = "已播";
                        break;
                    case 4:
                        //预告中
                        ((ContentViewHolder) holder).tv_status.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                        state_name = "预告中";
                        break;
                    default:
                        break;
                }
                PublicMethodUtil.setStringContent(((ContentViewHolder) holder).tv_status, state_name);

                //计划直播时间
                String data = PublicMethodUtil.longToStringTime("yyyy-MM-dd HH:mm:ss", item.getStime() * 1000L);
                PublicMethodUtil.setStringContent(((ContentViewHolder) holder).tv_time, data);

                holder.itemView.setTag(item);
            }
        }
    }

    /**
     * Holds the four bound views of a row; the title id comes from a different R class than the
     * other three.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdv_img;
        TextView tv_title;
        TextView tv_time;
        TextView tv_status;

        public ContentViewHolder(View view) {
            super(view);
            sdv_img = view.findViewById(R.id.sdv_img);
            tv_title = view.findViewById(com.dordeno.tschat.R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
            tv_status = view.findViewById(R.id.tv_status);
        }
    }
}
