/*
 * Lists digg (like) notifications on top of ListBaseAdapter. AppendCommentList builds each row's
 * holder and fills its content. Clicks on a row are forwarded to the owning ListView as item
 * clicks, so the ListView's item listener handles them.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.data.AppendCommentList;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.model.DiggMeBean;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

public class AdapterDiggMeList extends ListBaseAdapter<DiggMeBean> {
    private AppendCommentList append;
    protected ListView mListView;

    public AdapterDiggMeList(Context context, ListView mListView) {
        super(context);
        append = new AppendCommentList(context);
        this.mListView = mListView;
    }
    /**
     * The value is the last item's digg_id, taken without scanning the list, or 0 when the list is
     * empty.
     */
    @Override
    public int getMaxId() {
        return NullUtil.isListEmpty(mDatas) ? 0 : mDatas.get(mDatas.size() - 1).getDigg_id();
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        HolderSociax holder = null;
        // A recycled view that has no holder under tag_viewholder is discarded and a new row is
        // inflated, so a view without that tag is never cast.
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            convertView = getLayoutInflater(mContext)
                    .inflate(R.layout.listitem_commentme_weibo, null);
            holder = append.initHolder(convertView,0);
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        }
        // The current item is stored under tag_weibo on every bind, so a recycled row always
        // carries the bean it now shows.
        convertView.setTag(R.id.tag_weibo, getItem(position));

        // If binding throws OutOfMemoryError, the application cache and the app cache are cleared
        // and the data is bound once more. A second failure is only printed, and the row is
        // returned as it stands.
        try {

            holder.view_click.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LogUtil.print("点文字");
                            // This call passes the ListView itself as the clicked view and
                            // getItemId as the id. The row listener below passes the row view and
                            // uses the position as the id.
                            mListView.performItemClick(mListView,
                                    position,
                                    getItemId(position));
                        }
                    });
            append.appendDiggMeData(position,holder,getItem(position));
        } catch (OutOfMemoryError e) {
            ((Thinksns) mContext.getApplicationContext())
                    .clearCache();
            UnitSociax.clearAppCache(mContext);
            try {
                append.appendDiggMeData(position,holder,getItem(position));
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        }
        convertView.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mListView.performItemClick(v,
                                position,
                                position);
                    }
                });

        return convertView;
    }
}
