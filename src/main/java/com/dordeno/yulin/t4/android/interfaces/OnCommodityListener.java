/*
 * Callback interface for a commodity detail screen, receiving the detail, the users who liked it,
 * its comments, and the results of like, comment add and comment delete actions.
 */
package com.dordeno.yulin.t4.android.interfaces;

import com.dordeno.yulin.model.ModelCommodityDetail;
import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.t4.model.ModelComment;

import java.util.List;

public interface OnCommodityListener {

    void setCommodityDetail(ModelCommodityDetail data);

    void setDiggUsers(List<ModelCommodityDetail.GoodsDiggBean> diggUsers);

    void addDiggUser(ModelCommodityDetail.GoodsDiggBean diggUser);

    void setCommodityComments(List<ModelComment> comments);

    /**
     *
     * @param thisDigg   0表示取消赞  1表示点赞
     */
    void digCommodityUI(ModelBackMessage data, int thisDigg);

    void addComment(ModelComment comment);

    void deleteComment(ModelComment comment);
}
