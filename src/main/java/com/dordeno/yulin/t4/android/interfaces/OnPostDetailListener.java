package com.dordeno.yulin.t4.android.interfaces;

import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.WeiboBean;

import java.util.List;

/**
 * ActivityPostDetail(微吧帖子详情或微博详情)
 */

public interface OnPostDetailListener {

    //load weiba post detail or weibo detail
    void onLoadWeiboDetail(int webCode, WeiboBean mBean, String msg);

    /**
     * Same shape as onLoadWeiboDetail but for weiba posts; both carry webCode, the bean and a
     * message.
     */
    void onLoadWeibaDetail(int webCode, WeiboBean mBean, String msg);

    //load comments list
    void onLoadWeiboOrWeibaDetailSecond(int webCode, ModelCommentInfo commentInfo, String msg);

    /**
     * The loaded comments come as a list, but idList arrives as a single String.
     */
    void onLoadMoreCommentsComplete(int webCode, List<ModelCommentInfo> beanList, String idList);

    /**
     * mids arrives as one String, not a list of ids.
     */
    void onFollowCommplete(int webCode, String mids);

    //digg or unDigg weibo
    void onDiggWeiboOrWeibaComplete(int webCode, String msg, String isDigg, String thisPostInfo, String diggInfoJson);

    //digg or unDigg comment
    void onDiggCommentComplete(int webCode, String msg, int diggCount, String uid, String thisPostInfo, String hotCommentMid);

    //commit comment
    void onCommitCommentsComplete(int webCode, ModelCommentInfo commentInfo, String msg, String uid, String comment_id, String tosomeone_name);

    //commit comment
    void onCommitCommentsCompleteSecond(int webCode, ModelCommentInfo commentInfo, String msg, String uid, String comment_id, String tosomeone_name);
    //delete one comment
    void onDeleteCommentComplete(int webCode, String msg, int position);

    //denounce one comment
    void onDenouceCommentComplete(int webCode, String result);

}
