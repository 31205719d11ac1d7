/*
 * Actions on a weibo item: commenting, with a comment it replies to, deleting a comment,
 * following, and opening a more menu returned as a PopupWindowShare.
 */
package com.dordeno.yulin.t4.android.interfaces;

import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.model.ModelComment;
import com.dordeno.yulin.t4.model.ModelWeibo;

public interface WeiboHandler {

    void commentWeibo(ModelWeibo sociaxItem, String comment, ModelComment replyToComment);

    void deleteWeiboComment(ModelComment comment);

    void followWeibo(ModelWeibo sociaxItem);

    PopupWindowShare doWeiboMore(ModelWeibo sociaxItem);


}
