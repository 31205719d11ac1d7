/*
 * Adapts a ListView of comments on posts, leaving row layout setup and data binding to
 * AppendCommentList. A row's holder is cached under tag_viewholder and its item under tag_weibo. A
 * row click is passed on as a ListView item click. getMaxId reports the comment id of the last
 * loaded item.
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
import com.dordeno.yulin.t4.model.ModelComment;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.utils.NullUtil;

public class AdapterCommentMeWeiboList extends ListBaseAdapter<ModelComment> {
    private AppendCommentList append;
    protected ListView mListView;

    public AdapterCommentMeWeiboList(Context context, ListView listView) {
        super(context);
        this.append = new AppendCommentList(context);
        this.mListView = listView;
    }

    @Override
    public int getMaxId() {
        // A null or empty list gives 0; otherwise the result is the last item's comment_id, not
        // the largest id in the list.
        if (NullUtil.isListEmpty(mDatas)) {
            return 0;
        }

        return mDatas.get(mDatas.size() - 1).getComment_id();
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {

        final HolderSociax holder;
        // Also inflates again when a recycled view has no holder under tag_viewholder, so a view
        // without a holder is never cast.
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            convertView = getLayoutInflater(mContext).inflate(R.layout.listitem_commentme_weibo, null);
            holder = append.initHolder(convertView, 0);
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        }
        // The current item is stored on the row so code that handles the row view can reach its
        // comment.
        convertView.setTag(R.id.tag_weibo, getItem(position));
        try {
            this.append.appendCommentWeiboData(position, holder, getItem(position));
        } catch (OutOfMemoryError e) {
            ((Thinksns) mContext.getApplicationContext()).clearCache();
            UnitSociax.clearAppCache(mContext);
            try {
                this.append.appendCommentWeiboData(position, holder, getItem(position));
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the click to the ListView's item-click listener, with the position used as
                // both the position and the id.
                mListView.performItemClick(v, position, position);
            }
        });
        return convertView;
    }
}
