/*
 * Shows equipment records as rows of equipment type, brand name and brand logo. onBindViewHolder
 * picks one of three displays. A record with brand_format shows that brand's title and loads its
 * logo over a default image. A non-empty brand_customize shows that name with a fixed custom
 * image, and anything else shows a placeholder name with a no-brand image. Only brands whose
 * weiba_id is above 0 show the tag icon and make the logo open ActivityBrandQuanDetail.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelRecordBrand;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterEquipmentInfo extends RecyclerView.Adapter<AdapterEquipmentInfo.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list, and getData returns that same list, so
     * edits made through it change what is shown once the adapter is notified.
     */
    private List<ModelRecordBrand> brandList = new ArrayList<>();
    private Context mContext;


    public AdapterEquipmentInfo(Context mContext, List<ModelRecordBrand> brandList) {
        this.brandList = brandList;
        this.mContext = mContext;
    }

    public List<ModelRecordBrand> getData() {
        return brandList;
    }

    @Override
    public int getItemCount() {
        return brandList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_equipment_info, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ModelRecordBrand brand = brandList.get(position);
        // A null entry is not bound, so the holder keeps showing whatever it was last bound to.
        if (brand != null) {
            if (brand.getEtype_format() != null) {
                holder.tv_equipment_kind.setText(brand.getEtype_format().getTitle());
            } else {
                holder.tv_equipment_kind.setText("");
            }
            // The click is cleared first because holders are reused; without this, a row for an
            // unlinked brand could keep a previous row's listener.
            holder.iv_brand_logo.setOnClickListener(null);
            if (brand.getBrand_format() != null) {
                // A weiba_id of 0 or less gets neither the tag icon nor a click handler.
                if (brand.getBrand_format().getWeiba_id() > 0) {
                    holder.iv_brand_tag.setVisibility(View.VISIBLE);
                    holder.iv_brand_logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ActivityBrandQuanDetail.class);
                            // The id is read at click time, from the brand captured when the row
                            // was bound.
                            intent.putExtra("weiba_id", brand.getBrand_format().getWeiba_id());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    holder.iv_brand_tag.setVisibility(View.GONE);
                }
                holder.tv_brand_name.setText(brand.getBrand_format().getTitle());
                //先加载默认图片
                FrescoUtils.getInstance().setImageUri(holder.iv_brand_logo, brand.getBrand_format().getPic_id_format(), R.drawable.default_yulin);
            } else {
                // Without brand_format, a non-empty brand_customize name is shown in preference to
                // the no-brand placeholder.
                if (!NullUtil.isStringEmpty(brand.getBrand_customize())) {
                    holder.tv_brand_name.setText(brand.getBrand_customize());
                    holder.iv_brand_tag.setVisibility(View.GONE);
                    FrescoUtils.getInstance().loadResPic(mContext, holder.iv_brand_logo, R.drawable.img_custom);
                } else {
                    holder.tv_brand_name.setText("暂无品牌");
                    holder.iv_brand_tag.setVisibility(View.GONE);
                    FrescoUtils.getInstance().loadResPic(mContext, holder.iv_brand_logo, R.drawable.img_no_brand);
                }
            }
        }
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_equipment_kind, tv_brand_name;
        SimpleDraweeView iv_brand_logo;
        ImageView iv_brand_tag;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_equipment_kind = (TextView) itemView.findViewById(R.id.tv_equipment_kind);
            tv_brand_name = (TextView) itemView.findViewById(R.id.tv_brand_name);
            iv_brand_logo = (SimpleDraweeView) itemView.findViewById(R.id.iv_brand_logo);
            iv_brand_tag = (ImageView) itemView.findViewById(R.id.iv_brand_tag);
        }
    }

}
