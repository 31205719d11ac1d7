/*
 * Shows ModelWeibo entries as goods rows in a ListView. AppendGoods builds each row's holder and
 * binds its data. This adapter handles the optional section header and sends taps on the text and
 * on the image strip to the list's normal item-click path. It also looks up positions by weibo id
 * and reports the last goods id for paging.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.data.AppendGoods;
import com.dordeno.yulin.t4.android.interfaces.WeiboListViewClickListener;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;

public class AdapterNeighborGoods extends ListBaseAdapter<ModelWeibo> {
    protected ListView mListView;
    protected AppendGoods append;

    public AdapterNeighborGoods(Context context, WeiboListViewClickListener listener, ListView mListView) {
        super(context);
        this.mListView = mListView;
        // AppendGoods receives this adapter and the click listener when it is created, and gets
        // the holder and item on each bind.
        append = new AppendGoods(context, this, listener);
    }

    @Override
    public void setItem(int i, ModelWeibo weibo) {
        // Does nothing while the data list is null; otherwise it replaces the entry at index i in
        // place.
        if (this.mDatas != null)
            mDatas.set(i, weibo);
    }

    @Override
    public int getItemForPosition(ModelWeibo weibo) {
        // Linear search by weibo id; it returns -1 when nothing matches or when the argument is
        // null, since a null argument never matches.
        int i = 0;
        for (; i < this.mDatas.size(); i++) {
            ModelWeibo internalWeibo = this.mDatas.get(i);
            if (internalWeibo != null && weibo != null && internalWeibo.getWeiboId() == weibo.getWeiboId())
                break;
        }
        return (i == mDatas.size()) ? -1 : i;
    }

    @Override
    public int getMaxId() {
        if (this.mDatas.size() == 0)
            return 0;
        // Parses the goods id of the last item, not its weibo id; an empty list gives 0.
        return UnitSociax.stringParseInt(this.mDatas.get(-1 + this.mDatas.size()).getGoods_id());
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        HolderSociax holder = null;
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            convertView = getLayoutInflater(mContext).inflate(R.layout.item_goods_display, null);
            holder = append.initHolder(convertView);
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        }
        ModelWeibo weibo = this.getItem(position);
        // The header is shown only on the first item of a section, with that item's section text.
        // Otherwise it is hidden, so recycled rows drop an old header.
        if (weibo.isFirstInPart()) {
            holder.vs_goods_header.setVisibility(View.VISIBLE);
            ((TextView) holder.vs_goods_header.findViewById(R.id.tv_goods_header)).setText(weibo.getFirstText());
        } else {
            holder.vs_goods_header.setVisibility(View.GONE);
        }

        holder.tv_weibo_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the list itself as the view and the position as the id, so the ListView's
                // item-click listener handles taps on these children, which take the touch first.
                mListView.performItemClick(mListView, position, position);
            }
        });
        holder.ll_scroll_goods_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.performItemClick(mListView, position, position);
            }
        });

        // Binding runs after the header and click setup on every call, whether the holder was just
        // created or recycled.
        append.appendGoodsItemDataWithNoBackGround(position, holder, weibo);
        return convertView;
    }

}
