/*
 * ListView adapter that shows one ad image per ModelAds, in list order. The caller's list is kept
 * by reference, not copied, so getCount, getItem and getView all read that same list. getView
 * follows the view-holder pattern, reusing recycled rows and their holders instead of inflating
 * and searching again.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterCreateCenterList extends BaseAdapter {
    /**
     * This empty list is replaced by the constructor argument.
     */
    private List<ModelAds> datas = new ArrayList<>();
    private String num = "";
    private Context mContext;

    public AdapterCreateCenterList(Context mContext, List<ModelAds> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        final HolderRank holder;
        // A row is inflated and its holder built only when no recycled view is given; the holder
        // is stored under the R.id.tag_position key and read back from that key on reuse.
        if (convertView == null) {
            holder = new HolderRank();
            convertView = View.inflate(mContext, R.layout.item_create_center_list, null);
            initHolder(holder, convertView);
            convertView.setTag(R.id.tag_position, holder);
        } else {
            holder = (HolderRank) convertView.getTag(R.id.tag_position);
        }
        ModelAds entity = datas.get(position);
        // The image is set on every call so a recycled row never shows the previous ad;
        // default_yulin_slide is the fallback image.
        FrescoUtils.getInstance().setImageUri(holder.iv_ads, entity.getImage(), R.drawable.default_yulin_slide);
        return convertView;
    }

    private void initHolder(HolderRank holder, View convertView) {
        // If the lookup or cast throws, the stack trace is printed and iv_ads stays null.
        try {
            holder.iv_ads = (SimpleDraweeView) convertView.findViewById(R.id.iv_ads);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getBlueText(String str) {
        return String.format("<font color=\"#4C7AAD\">%s</font>", str);
    }

    class HolderRank {
        SimpleDraweeView iv_ads;
    }
}
