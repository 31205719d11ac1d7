/*
 * A list adapter for image attachments in which tapping an image makes it the only checked item,
 * redraws the list and reports that image's middle-size URL to an optional listener. The check
 * icon comes from each model's checked flag, but it is drawn as selected only while is_share_pic
 * is true. Rows reuse inflated views through a holder kept in the view tag.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterRecordShareAndSavePic extends BaseAdapter {

    private Context context;
    private List<ModelImageAttach> pic_list;
    /**
     * Starts true. When false, checked items are drawn with the same unselected icon as the
     * others, although their checked flag stays set. The change shows only when rows are next
     * redrawn.
     */
    private boolean is_share_pic = true;

    /**
     * 设置图片或者url监听
     */
    private OnCallbackCheckLisener onCallbackCheckLisener;

    public interface OnCallbackCheckLisener {
        void onChooseCallBack(String content);
    }

    /**
     * The list is kept as given, not copied, so the checked flags changed on tap are visible to
     * the caller's list.
     */
    public AdapterRecordShareAndSavePic(Context context, List<ModelImageAttach> list) {
        this.context = context;
        this.pic_list = list;
    }

    @Override
    public int getCount() {
        return pic_list.size();
    }

    @Override
    public Object getItem(int position) {
        return pic_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // A layout is inflated only when there is no recycled row. Otherwise the holder stored in
        // the tag gives the child views without another lookup.
        if (convertView == null) {
            View view = View.inflate(context, R.layout.list_item_activity_share_and_save_pic, null);
            holder = new viewHolder();
            holder.iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
            holder.iv_goods = (SimpleDraweeView) view.findViewById(R.id.iv_goods);
            convertView = view;
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        //封面图片
        FrescoUtils.getInstance().setImageUri(holder.iv_goods, pic_list.get(position).getAttach_middle(), R.drawable.default_yulin);

        // The selected icon needs both the item's flag and share mode. For example, a checked item
        // with is_share_pic false still gets ic_unselected_white.
        if (pic_list.get(position).isIs_checked()) {
            if (is_share_pic) {
                holder.iv_choose.setImageResource(com.dordeno.tschat.R.drawable.btn_selected);
            } else {
                holder.iv_choose.setImageResource(R.drawable.ic_unselected_white);
            }
        } else {
            holder.iv_choose.setImageResource(R.drawable.ic_unselected_white);
        }

        holder.iv_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flag is cleared before the tapped one is set, so at most one item stays
                // checked. Tapping the already checked item keeps it checked and fires the
                // callback again.
                for (int i = 0; i < pic_list.size(); i++) {
                    pic_list.get(i).setIs_checked(false);
                }
                pic_list.get(position).setIs_checked(true);
                notifyDataSetChanged();
                // The listener is optional. With none set, the tap only updates the flags and
                // redraws.
                if (onCallbackCheckLisener != null) {
                    onCallbackCheckLisener.onChooseCallBack(pic_list.get(position).getAttach_middle());
                }
            }
        });

        return convertView;
    }

    /**
     * 回调监听监听
     */
    public void setCheckLisener(OnCallbackCheckLisener onCallbackCheckLisener) {
        this.onCallbackCheckLisener = onCallbackCheckLisener;
    }

    public void setSharePicOrUrl(boolean is_share_pic) {
        this.is_share_pic = is_share_pic;
    }

    class viewHolder {
        private SimpleDraweeView iv_goods;
        private ImageView iv_choose;
    }

}
