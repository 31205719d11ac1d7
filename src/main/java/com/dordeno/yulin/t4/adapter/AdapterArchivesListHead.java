/*
 * Shows one cover thumbnail per post in a quick-adapter list. The thumbnail is the video's cover
 * frame for video posts and the first attachment's middle image for other posts.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 参数档案-列表-主贴
 */

public class AdapterArchivesListHead extends BaseMyQuickAdapter<WeiboBean, BaseViewHolder> {

    public AdapterArchivesListHead(Context context, List<WeiboBean> modelAttachList) {

        // Uses the no-post image and text "暂无帖子" for the empty state.
        super(context, R.layout.item_archives_head, modelAttachList, R.drawable.img_no_weibo, "暂无帖子", "", false);
    }

    /**
     * Lets the caller decide whether the empty view is used.
     */
    public AdapterArchivesListHead(Context context, List<WeiboBean> modelAttachList, boolean isUseEmpty) {
        super(context, R.layout.item_archives_head, modelAttachList, isUseEmpty);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeiboBean item) {
        // Only the type "postvideo" reads the video info. Any other type reads the attachment list
        // and passes an empty string when the list has no entries.
        if (item.getType().equals("postvideo")) {
            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_brand), item.getVideo_info().getFlashimg(), R.drawable.default_yulin);
        } else {
            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_brand), item.getAttach_info().size() > 0 ? item.getAttach_info().get(0).getAttach_middle() : "", R.drawable.default_yulin);
        }

    }
}
