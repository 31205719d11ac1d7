/*
 * Lists ModelAds banners as full-width images in a refresh-and-load-more RecyclerView. Once
 * setHeadData supplies entries, it also adds a header with two side-by-side tiles. Binding the
 * header sizes both tiles, loads the first two topDatas images and wires their clicks: the first
 * opens ActivityGainRewards, and the second fetches a URL from the API and opens it in
 * WebViewActivity. The bound header holder is kept in holdertop so setHoldertop can later swap the
 * second tile's image.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.task.ActivityGainRewards;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterWelfare extends RecyclerViewBaseAdapter {

    /**
     * Header entries; only indexes 0 and 1 are displayed.
     */
    List<ModelAds> topDatas;
    /**
     * The last header holder bound, null until onBindHeader1ViewHolder runs; setHoldertop reads
     * it.
     */
    RecyclerView.ViewHolder holdertop;

    public AdapterWelfare(Context mContext, RefreshLoadMoreRecyclerView refreshRecycleView, List<UserInfoBean> mData) {
        super(mContext, mData, refreshRecycleView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_welfare, parent, false);
        return new ContentViewHolder(itemView);
    }

    @Override
    protected void setEmptyImage(ImageView iv_empty, TextView tv_empty1, TextView tv_empty2) {
        // Unlike tv_empty1 and the image, tv_empty2 is left as the layout or an earlier call set
        // it.
        tv_empty1.setText("暂无活动~");
        iv_empty.setImageResource(R.drawable.img_no_activity);
        iv_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindDataViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped for an empty list, a null entry, or a holder that is not a
        // ContentViewHolder.
        if (!NullUtil.isListEmpty(mData)) {
            final ModelAds modelAds = (ModelAds) mData.get(position);
            if (modelAds == null) return;
            if (holder instanceof ContentViewHolder) {
                ContentViewHolder holderc = (ContentViewHolder) holder;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holderc.iv_content.getLayoutParams();
                int windowWidth = UnitSociax.getWindowWidth(mContext);
                // The width is the window minus 20dp, but the height is 402/710 of the full window
                // width. A 1080px window gives a height of about 611px.
                layoutParams.width = windowWidth - UnitSociax.dip2px(mContext, 20);
                layoutParams.height = (int) (UnitSociax.stringParseDouble(Arith.div("402", "710")) * windowWidth);
                holderc.iv_content.setLayoutParams(layoutParams);
                GlideUtils.getInstance().glideLoad(mContext, modelAds.getImage(), holderc.iv_content, R.drawable.default_yulin_slide);
                // The tag carries the bound ad, for code that reads the item view's tag.
                holder.itemView.setTag(modelAds);
            }
        }
    }

    /**
     * Only a non-empty list is stored and triggers addHeader; a null or empty list leaves the
     * previous topDatas untouched.
     */
    public void setHeadData(List<ModelAds> topDatas) {
        if (!NullUtil.isListEmpty(topDatas)) {
            this.topDatas = topDatas;
            addHeader(6);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeader1ViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_welfare_header, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindHeader1ViewHolder(RecyclerView.ViewHolder holder, int position) {
        holdertop = holder;
        ViewHolder vhtop = (ViewHolder) holder;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vhtop.iv_top1.getLayoutParams();
        // Each tile is half the window minus 15dp wide and 134/173 of that high. A 1080px window
        // at density 3 gives 495 by about 383px.
        int itemWidth = UnitSociax.getWindowWidth(mContext) / 2 - UnitSociax.dip2px(mContext, 15);
        double itemHeight = UnitSociax.stringParseDouble(Arith.div("134", "173")) * itemWidth;
        layoutParams.width = itemWidth;
        layoutParams.height = (int) itemHeight;
        vhtop.iv_top1.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) vhtop.iv_top2.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = (int) itemHeight;
        vhtop.iv_top2.setLayoutParams(layoutParams);

        // Images load only when there are at least two entries; otherwise the tiles keep what the
        // layout or an earlier bind left.
        if (!NullUtil.isListEmpty(topDatas) && topDatas.size() > 1) {
            GlideUtils.getInstance().glideLoad(mContext, topDatas.get(0).getImage(), vhtop.iv_top1, R.drawable.default_yulin_slide);
            GlideUtils.getInstance().glideLoad(mContext, topDatas.get(1).getImage(), vhtop.iv_top2, R.drawable.default_yulin_slide);
        }

        // Listeners are set again on every bind, replacing the previous ones on this holder.
        vhtop.iv_top1.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                // Reports a click event named welfare_task, then opens the rewards screen.
                SDKUtil.UMengClick(mContext, "welfare_task");
                mContext.startActivity(new Intent(mContext, ActivityGainRewards.class));
            }
        });
        vhtop.iv_top2.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengClick(mContext, "welfare_shell");
                try {
                    // The page URL comes from the server. On success it opens in WebViewActivity
                    // with api_version false. On an error callback or a thrown ApiException, the
                    // click ends with no screen opened.
                    new Api.Duiba().getDuibaUrl(new ApiHttpClient.HttpResponseListener() {
                        @Override
                        public void onSuccess(Object data) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("url", data.toString());
                            intent.putExtra("api_version", false);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onError(Object errorMsg) {

                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Does nothing until a header has been bound; after that it reloads the second tile from a
     * fixed image address.
     */
    public void setHoldertop() {
        if (holdertop != null) {
            GlideUtils.getInstance().glideLoad(mContext, "https://images.example/welfare/top2.png", ((ViewHolder) holdertop).iv_top2, R.drawable.default_yulin_slide);
        }
    }

    /**
     * Holds the two header tiles. As a non-static inner class, each instance refers to the
     * enclosing adapter.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_top1;
        private ImageView iv_top2;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_top1 = (ImageView) itemView.findViewById(R.id.iv_top1);
            iv_top2 = (ImageView) itemView.findViewById(R.id.iv_top2);
        }
    }

    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_content;

        public ContentViewHolder(final View itemView) {
            super(itemView);
            iv_content = (ImageView) itemView.findViewById(R.id.iv_content);
        }
    }

}
