/*
 * Shows a single hot-comment line: the commenter's name plus the comment text, with an image or
 * video tag appended when the comment carries either. It is rendered through UnitSociax, and a
 * click is forwarded to an optional listener.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterHotComment extends CShawnAdapter<ModelCommentInfo> {

    private OnHotCommentClickListener onHotCommentClickListener;

    public AdapterHotComment(Context context, List<ModelCommentInfo> alCommentInfos) {
        super(context, alCommentInfos);
    }

    public void setOnHotCommentClickListener(OnHotCommentClickListener onHotCommentClickListener) {
        this.onHotCommentClickListener = onHotCommentClickListener;
    }

    @Override
    protected void initView(final CShawnViewHolder hold, int position, final ModelCommentInfo commentInfo) {
        String content = "";
        // Attachments take precedence: a comment with both images and a video gets only the image
        // tag; a full-width colon separates the name from the text.
        if (!NullUtil.isListEmpty(commentInfo.getAttach_info())) {
            content = "：" + commentInfo.getContent() + "[图片]";
        } else if (commentInfo.getVideo_info() != null) {
            content = "：" + commentInfo.getContent() + "[视频]";
        } else {
            content = "：" + commentInfo.getContent();
        }
        UnitSociax.showContentLinkViewAndLinkMovementchat(mContext, commentInfo.getUser_info().getUname(), content, ((TextView) hold.getView(R.id.tv_hot_comment)), 14);
        hold.getView(R.id.tv_hot_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until a listener has been set.
                if (onHotCommentClickListener != null) {
                    onHotCommentClickListener.onhotClick();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_hot_comment;
    }

    @Override
    public int getCount() {
        // Always one row whatever the list size, so the list must hold at least one comment for
        // position 0 to bind.
        return 1;
    }

    public interface OnHotCommentClickListener {
        void onhotClick();
    }
}
