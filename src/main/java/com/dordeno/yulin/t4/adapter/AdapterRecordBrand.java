/*
 * Binds brand records into a RecyclerViewBaseAdapter list, each row showing a brand logo, its
 * title and a tag icon when the brand has a positive weiba_id. onCreateDataViewHolder inflates the
 * row and caches its three views in ContentViewHolder; onBindDataViewHolder fills them from mData
 * and stores the bean in the item view's tag.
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
import com.dordeno.yulin.model.BrandBean;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterRecordBrand extends RecyclerViewBaseAdapter<BrandBean> {

    public AdapterRecordBrand(Context context, List<BrandBean> data, RefreshLoadMoreRecyclerView recyclerView) {
        super(context, data, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the row's layout params,
        // while the RecyclerView itself adds the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_record_brand, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty data list binds nothing, leaving the tag untouched.
        if (NullUtil.isListEmpty(mData)) {
            return ;
        }

        BrandBean brandInfo = mData.get(position);
        // A null bean or a holder of another type skips the view updates but still reaches the tag
        // assignment below.
        if (brandInfo != null && holder instanceof ContentViewHolder) {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            FrescoUtils.getInstance().setImageUri(contentHolder.iv_brand_logo, brandInfo.getPic_id_format(), R.drawable.default_yulin);
            contentHolder.tv_brand_uname.setText(brandInfo.getTitle());
            // The tag icon shows only for a weiba_id above 0; 0 or negative hides it.
            contentHolder.iv_brand_tag.setVisibility(brandInfo.getWeiba_id() > 0 ? View.VISIBLE : View.GONE);
        }

        // The tag is overwritten on every bind, even with null, so a recycled view never carries
        // the previous brand.
        holder.itemView.setTag(brandInfo);
    }

    /**
     * Static so it keeps no reference to the adapter; caches views found once per inflated row.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_brand_logo;
        ImageView iv_brand_tag;
        TextView tv_brand_uname;
        public ContentViewHolder(View itemView) {
            super(itemView);
            iv_brand_logo = itemView.findViewById(R.id.iv_brand_logo);
            iv_brand_tag = itemView.findViewById(R.id.iv_brand_tag);
            tv_brand_uname = itemView.findViewById(R.id.tv_brand_uname);
        }
    }
}
