/*
 * Shows brands as rows with a picture, name, store count, heat value and activity tag. The type
 * passed to the constructor picks the picture source for every row: 1 uses getLogo_url(), and any
 * other value uses getAvatar_big(). getView reuses rows through a holder kept under the
 * R.id.tag_viewholder key, and it sets each visibility on every bind so recycled rows do not keep
 * old state.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterYuQuanBrandClassify2 extends BaseAdapter {
    private Context mContext;
    private List<ModelWeiba> mDatas;
    /**
     * Fixed at construction and read in getView only to choose the picture URL.
     */
    private int type;

    public AdapterYuQuanBrandClassify2(Context context, List<ModelWeiba> mDatas, int type) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder = null;
        // A recycled view without a holder under R.id.tag_viewholder is inflated anew rather than
        // cast.
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            holder = new TopicViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_yuquan_brand_classify2, null);
            holder.iv_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_head);
            holder.iv_activity_tag = (ImageView) convertView.findViewById(R.id.iv_activity_tag);
            holder.tv_store_num = (TextView) convertView.findViewById(R.id.tv_store_num);
            holder.tv_hot_num = (TextView) convertView.findViewById(R.id.tv_hot_num);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.v = convertView.findViewById(R.id.v);

            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag(R.id.tag_viewholder);
        }

        // Binding runs only when both the list and the item are non-null.
        if (mDatas != null && getItem(position) != null) {

            ModelWeiba modelWeiba = (ModelWeiba) getItem(position);
            // A store count of 0 hides both the count text and the view v. Any other count shows
            // them again.
            if (modelWeiba.getStore_brand_count() == 0) {
                holder.v.setVisibility(View.GONE);
                holder.tv_store_num.setVisibility(View.GONE);
            } else {
                holder.v.setVisibility(View.VISIBLE);
                holder.tv_store_num.setVisibility(View.VISIBLE);
            }
            // The activity tag shows only when getIs_activity() equals 1.
            holder.iv_activity_tag.setVisibility(modelWeiba.getIs_activity() == 1 ? View.VISIBLE : View.GONE);
            if (type == 1) {
                FrescoUtils.getInstance().setImageUri(holder.iv_head, modelWeiba.getLogo_url(), R.drawable.default_yulin);
            } else {
                FrescoUtils.getInstance().setImageUri(holder.iv_head, modelWeiba.getAvatar_big(), R.drawable.default_yulin);
            }
            holder.tv_store_num.setText("门店数 " + modelWeiba.getStore_brand_count());
            // The heat value is formatted by UnitSociax.getWanString and placed after a fixed
            // label.
            holder.tv_hot_num.setText("品牌热度 " + UnitSociax.getWanString(modelWeiba.getHot_index()));
            holder.tv_title.setText(modelWeiba.getWeiba_name());

        }

        return convertView;
    }

    class TopicViewHolder {
        SimpleDraweeView iv_head;
        ImageView iv_activity_tag;
        TextView tv_store_num, tv_hot_num, tv_title;
        View v;
    }
}
