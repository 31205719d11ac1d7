package com.dordeno.yulin.t4.android.weibo;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.popupwindow.RedPocketWeiboOpenDialog;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.presenter.PostDetailVideoPresenter;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a post with video. It handles likes, comments with image or video attachments,
 * and replies to comments, for both feed posts and "postrichtext" posts.
 */
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements View.OnClickListener,
        OnPostDetailListener, OnPostCommentListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterPostDetailNew.onItemViewClickListener, PicSelectGridAdapter.OnItemChangeListener,
        PostDetailHandlePresenter.IPostDetailHandle, RecyclerViewBaseAdapter.OnRefreshListener,
        RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {

    private PostDetailVideoPresenter mPresenter;
    private WeiboBean weiboBean;

    private AtEdittext et_comment;
    private AtEdittext et_comment_second;
    private int parent_comment_id;
    private ListFaceView face_view_second;
    ModelCommentInfo modelCommentInfoSecond;
    private List<ModelCommentInfo> datas_comment_second;
    private int parent_reply_id;

    private TextView tv_upload_img;
    private TextView tv_upload_video;
    private LinearLayout ll_image_and_video;
    private RecyclerView rv_comment_imgs;
    private ArrayList<PhotoModel> photoList = new ArrayList<>();
    private int send_length;
    private int send_length_second;
    private String type = "post";     //来源（默认为普通微博post）
    private boolean isPrestrain;         //详情是否已加载
    private Dialog redPocketWeiboOpenDialog;     //微博红包打开的弹框


    private void digg() {

        // The "postrichtext" type uses the weiba calls keyed by post id. Any other type, including
        // the default "post", uses feed_id.
        if (!"postrichtext".equals(type)) {
            if (weiboBean != null) {
                // is_digg 0 sends a like and any other value removes it.
                if (weiboBean.getIs_digg() == 0) {
                    mPresenter.changeDiggWeiboAll(weiboBean.getFeed_id(), true);
                } else {
                    mPresenter.changeDiggWeiboAll(weiboBean.getFeed_id(), false);
                }
            }
        } else {
            if (weiboBean != null) {
                if (weiboBean.getIs_digg() == 0) {
                    mPresenter.diggWeibaAll(weiboBean.getPost_id(), weiboBean.getWeiba_id(), weiboBean.getPost_uid());
                } else {
                    mPresenter.delDiggWeibaAll(weiboBean.getPost_id(), weiboBean.getWeiba_id(), weiboBean.getPost_uid());
                }
            }
        }
    }

    private void commitComments() {
        if (weiboBean != null) {
            String content = et_comment.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToastWithImg(this, "请输入评论内容", 20);
                return;
            }
            // Text longer than 500, as counted in send_length, is dropped without any message to
            // the user.
            if (send_length > 500) {
                return;
            }
            RequestParams params = new RequestParams();
            params.put("from", 2);
            if (!"postrichtext".equals(type)) {
                params.put("feed_id", weiboBean.getFeed_id());
                params.put("content", content);
                // Only the first item decides the kind. A video there sends only its video_id.
                // Otherwise every item's attach_id is joined into attach_ids.
                if (photoList.size() > 0 && photoList.get(0).isVideo()) {
                    params.put("video_id", photoList.get(0).getAttach_id());
                } else if (photoList.size() > 0) {
                    params.put("attach_ids", getImgIdStr());
                }
                mPresenter.commitWeiboComments(params, 1);
                // The input is reset right after the request is handed to the presenter, without
                // waiting for its result.
                resetCommentUI();
            } else {
                params.put("post_id", weiboBean.getSid());
                params.put("content", content);
                if (photoList.size() > 0 && photoList.get(0).isVideo()) {
                    params.put("video_id", photoList.get(0).getAttach_id());
                } else if (photoList.size() > 0) {
                    params.put("attach_ids", getImgIdStr());
                }
                mPresenter.commitWeibaComments(params, 1);
                resetCommentUI();
            }
        }
    }

    private void commitCommentsSecond() {
        // A second-level reply needs a target comment. Without one, nothing is sent.
        if (weiboBean != null && modelCommentInfoSecond != null) {
            String content = et_comment_second.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToastWithImg(this, "评论文字不可为空", 20);
                return;
            }
            if (send_length_second > 500) {
                return;
            }
            RequestParams params = new RequestParams();
            params.put("from", 2);
            if (!type.equals("postrichtext")) {
                params.put("feed_id", weiboBean.getFeed_id());
                params.put("content", content);
                params.put("to_comment_id", modelCommentInfoSecond.getComment_id());
                params.put("to_comment_uid", modelCommentInfoSecond.getUid());
                // 0 means no parent, so the key is left out. The value is set in replyUser and is
                // not cleared here.
                if (parent_comment_id != 0) {
                    params.put("parent_comment_id", parent_comment_id);
                }
                mPresenter.commitWeiboComments(params, 2);
                resetCommentUISecond();
            } else {
                params.put("post_id", weiboBean.getSid());
                params.put("content", content);
                params.put("to_reply_id", modelCommentInfoSecond.getReply_id());
                params.put("to_reply_uid", modelCommentInfoSecond.getUid());
                if (parent_reply_id != 0) {
                    params.put("parent_reply_id", parent_reply_id);
                }
                mPresenter.commitWeibaComments(params, 2);
                resetCommentUISecond();
            }
        }
    }

    private void replyUser(int position) {
        // An out-of-range position keeps the parent id from an earlier reply.
        if (datas_comment_second.size() > position) {
            if (!type.equals("postrichtext")) {
                parent_comment_id = datas_comment_second.get(position).getComment_id();
            } else {
                parent_reply_id = datas_comment_second.get(position).getReply_id();
            }
        }
        if (face_view_second != null) {
            face_view_second.setVisibility(View.GONE);
        }
        if (et_comment_second != null) {
            showBottomViewSecond(true);
            et_comment_second.setFocusable(true);
            et_comment_second.setFocusableInTouchMode(true);
            et_comment_second.requestFocus();
            UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment_second);
        }
    }

    /**
     * 获取照片id字符串
     */
    public String getImgIdStr() {
        // Empty attach ids are skipped. For example, ids "12", "" and "34" give "12,34,", then
        // "12,34" after the trailing comma is cut. An empty list gives "".
        String imgIds = "";
        for (PhotoModel photoModel : photoList) {
            if (!NullUtil.isStringEmpty(photoModel.getAttach_id())) {
                imgIds += (photoModel.getAttach_id() + ",");
            }
        }
        return removeComma(imgIds);
    }

    /**
     * 去掉末尾的逗号
     */
    private String removeComma(String str) {
        // Null, empty, or strings without a trailing comma are returned as they are.
        if (NullUtil.isStringEmpty(str) || !str.endsWith(",")) {
            return str;
        } else {
            return str.substring(0, str.length() - 1);
        }
    }

    /**
     * 图片上传完成
     */
    @Override
    public void onImgUploadComplete(int code, String filePath, String info) {
        hideDialog(smallDialog);
        if (code == 1) {
            ToastUtils.showToastWithImg(this, filePath, 10);
            // One attachment of any kind locks out video, and image upload stays open only below 3
            // pictures. With 2 pictures it is still enabled; with 3 it is disabled.
            tv_upload_video.setEnabled(photoList.size() > 0 ? false : true);
            tv_upload_img.setEnabled(photoList.size() >= 3 ? false : true);
            // The picture list is added only while the container is empty, because adding a view
            // that already has a parent throws in Android.
            if (ll_image_and_video.getChildCount() == 0) {
                ll_image_and_video.addView(rv_comment_imgs);
            }
            // Focus and the soft keyboard are requested 50 ms later through the view's message
            // queue, not right away.
            et_comment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment);
                }
            }, 50);

        } else {
            ToastUtils.showToastWithImg(this, "" + filePath, 30);
        }
    }

    /**
     * 视频上传完成
     */
    @Override
    public void onVideoUploadComplete(int code, String filePath, String info) {
        hideDialog(smallDialog);
        if (code == 1) {
            ToastUtils.showToastWithImg(this, filePath, 10);
            // After a video upload both buttons are disabled, so a video is never combined with
            // images or a second video.
            tv_upload_img.setEnabled(photoList.size() > 0 ? false : true);
            tv_upload_video.setEnabled(photoList.size() > 0 ? false : true);
            if (ll_image_and_video.getChildCount() == 0) {
                ll_image_and_video.addView(rv_comment_imgs);
            }
            et_comment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment);
                }
            }, 50);
        } else {
            ToastUtils.showToastWithImg(this, "" + filePath, 30);
        }
    }

    @Override
    public void onLoadWeiboDetail(int code, WeiboBean weibo, String info) {
        hideDialog(smallDialog);
        if (code == 1) {
            inflateWeiboContent(weibo);
            //打开红包
            if (weibo != null && !NullUtil.isStringEmpty(weibo.getReward_money())) {
                // The red packet dialog opens only when the loaded post carries a reward amount.
                redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(this, weibo.getReward_money(), weibo.getWinning_id(), weibo.getWinning_code());
                redPocketWeiboOpenDialog.show();
            }
            // This is set only after a successful load.
            isPrestrain = true;
        } else {
            // A null info is shown as "null". On failure the screen is closed.
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "" + info, 20);
            Thinksns.finishActivity(this);
        }

    }

}
