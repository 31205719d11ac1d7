package com.dordeno.yulin.t4.android.interfaces;

import com.dordeno.yulin.t4.model.ModelComment;
import com.dordeno.yulin.t4.model.ModelWeibo;

/**
 * Taps on a post row of the feed lists (AppendGoods, DynamicInflateForWeibo), handled by the
 * screen that hosts the list.
 */
public interface WeiboListViewClickListener {

    /** Long press on the post's text. */
    void onContentLongClick(ModelWeibo weibo);

    /**
     * Comment on the post at list position {@code position}; {@code comment} is the comment
     * being answered, or null for a comment on the post itself.
     */
    void onCommentWeibo(int position, ModelWeibo weibo, ModelComment comment);
}
