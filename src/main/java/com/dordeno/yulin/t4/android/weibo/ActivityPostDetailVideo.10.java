package com.dordeno.yulin.t4.android.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailSecondRe;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.adapter.WeiboCommentPicAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.presenter.PostDetailVideoPresenter;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.TextDragLayout;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.JsonHttpResponseHandler;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements View.OnClickListener, OnPostDetailListener, OnPostCommentListener
        , PullToRefreshBase.OnRefreshListener2<ListView>, AdapterPostDetailNew.onItemViewClickListener, PicSelectGridAdapter.OnItemChangeListener, PostDetailHandlePresenter.IPostDetailHandle, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {


    private List<ModelCommentInfo> datas_comment = new ArrayList<>();
    /**
     * Page sent on pull-up. It starts at 2 and is reset to 1 by changeList. The shown code never
     * increments it.
     */
    private int page = 2;
    private int feed_id;
    private WeiboBean weiboBean;
    private ImageView iv_diggest_icon;

    private WeiboCommentPicAdapter commentPicAdapter;
    private AtEdittext et_comment;
    private ArrayList<PhotoModel> photoList = new ArrayList<>();

    /**
     * "postrichtext" switches comment loading, liking and deletion to reply ids and the weiba API.
     */
    private String type = "post";


    private LinearLayout ll_diggest_post_all;
    private LinearLayout ll_comment;
    private PostDetailVideoPresenter mPresenter;
    private TextView tv_add_follow;
    private TextView tv_follow_title;
    private TextView tv_add_follow_with_video;
    private boolean is_DiggestPost_Verifing = true;

    /**
     * Sort order for comment requests, either "desc" or "asc".
     */
    private String list_type =  "desc";
    private PostDetailHandlePresenter handlePresenter;
    private int secondP;
    private AtEdittext et_comment_second;
    private List<ModelCommentInfo> datas_comment_second;
    private AdapterPostDetailSecondRe adapterPostDetailSecondRe;
    TextDragLayout mTextDragLayout;
    ModelCommentInfo modelCommentInfoSecond;

    @Override
    public void onFollowCommplete(int status, String msg) {
        // Only status 1 hides the follow views. The model is updated only when user_info exists,
        // and its follow state is then assumed non-null.
        if (status == 1) {
            if (weiboBean != null && weiboBean.getUser_info() != null) {
                weiboBean.getUser_info().getFollow_state().setFollowing(1);
            }
            tv_add_follow_with_video.setVisibility(View.GONE);
            tv_add_follow.setVisibility(View.GONE);
            tv_follow_title.setVisibility(View.GONE);

        }

    }

    @Override
    public void onDeleteCommentComplete(int status, String msg, int comId) {
        // Precondition: on success, modelCommentInfoSecond and datas_comment_second must be
        // non-null, because both are dereferenced without a check.
        if (status == 1) {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "" + msg, 10);
            ModelCommentInfo modelCommentInfo = null;
            // Rich-text posts identify comments by reply_id; every other type uses comment_id.
            // Both branches must use the same key as the list they search.
            if (type.equals("postrichtext")) {
                //二级
                if (comId == modelCommentInfoSecond.getReply_id()) {
                    if(mTextDragLayout != null && mTextDragLayout.isOpen()){
                        mTextDragLayout.close();
                    }
                    modelCommentInfoSecond.setEventbus_type(3);
                    EventBus.getDefault().post(modelCommentInfoSecond);
                    return;
                }
                // If several entries share the id, the last match is kept, and only one entry is
                // removed.
                for (int i = 0; i < datas_comment_second.size(); i++) {
                    if (comId == datas_comment_second.get(i).getReply_id()) {
                        modelCommentInfo = datas_comment_second.get(i);
                    }
                }
                //删除
                if (modelCommentInfo != null) {
                    datas_comment_second.remove(modelCommentInfo);
                    adapterPostDetailSecondRe.notifyDataSetChanged();
                }


            } else {
                if (comId == modelCommentInfoSecond.getComment_id()) {
                    if(mTextDragLayout != null && mTextDragLayout.isOpen()){
                        mTextDragLayout.close();
                    }
                    modelCommentInfoSecond.setEventbus_type(3);
                    EventBus.getDefault().post(modelCommentInfoSecond);
                    return;
                }
                //二级
                for (int i = 0; i < datas_comment_second.size(); i++) {
                    if (comId == datas_comment_second.get(i).getComment_id()) {
                        modelCommentInfo = datas_comment_second.get(i);
                    }
                }
                //删除
                if (modelCommentInfo != null) {
                    datas_comment_second.remove(modelCommentInfo);
                    adapterPostDetailSecondRe.notifyDataSetChanged();
                }
            }

        } else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "" + msg, 30);
        }
    }

    @Override
    public void onDenouceCommentComplete(int status, String msg) {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "" + msg, 10);

    }




    /**
     * Null posts are skipped, and non-null ones are passed to inflateWeiboContent.
     */
    private void inflateWeibaContent(WeiboBean weiboBean) {
        if (weiboBean != null) {
            inflateWeiboContent(weiboBean);
        }
    }


    /**
     * Set through setHasGotSet. When it is true, picked media are uploaded at once. Otherwise
     * getOssSetting is called first.
     */
    private boolean hasGotSet;

    public void setHasGotSet(boolean hasGotSet) {
        this.hasGotSet = hasGotSet;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Other result codes are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case 111:
                    if (data != null && commentPicAdapter != null) {
                        // The progress dialog is shown before any upload starts and is not hidden
                        // in this method.
                        showDialog(smallDialog);
                        if (hasGotSet) {
                            //oss上传
                            commentPicAdapter.uploadPhotos(data);
                        } else {
                            ArrayList<String> select_result = data.getStringArrayListExtra("select_result");
                            if (!NullUtil.isListEmpty(select_result)) {

                                // Rebuild photoList in the new selection order. Entries already in
                                // the old list (matched through PhotoModel equality) keep their
                                // progress, attach id and progress text, so a reselected picture
                                // is not shown as restarting.
                                ArrayList<PhotoModel> tempList = new ArrayList<>();
                                tempList.addAll(photoList);
                                photoList.clear();

                                for (String url : select_result) {
                                    PhotoModel photoModel = new PhotoModel();
                                    photoModel.setPath(url);
                                    if (tempList.contains(photoModel)) {
                                        photoModel.setProgress(tempList.get(tempList.indexOf(photoModel)).getProgress());
                                        photoModel.setAttach_id(tempList.get(tempList.indexOf(photoModel)).getAttach_id());
                                        photoModel.setProText(tempList.get(tempList.indexOf(photoModel)).getProText());
                                    } else {
                                        photoModel.setProgress(0);
                                        photoModel.setProText("压缩中");
                                    }
                                    photoList.add(photoModel);
                                }
                                // Video entries are not rebuilt from select_result, so they are
                                // carried over from the previous list and appended after the
                                // pictures.
                                for (PhotoModel video : tempList) {
                                    if (video.isVideo()) {
                                        photoList.add(video);
                                    }
                                }
                                commentPicAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs for both branches whenever photoList is non-empty, including right
                        // after uploadPhotos has been started.
                        if (!NullUtil.isListEmpty(photoList)) {
                            commentPicAdapter.getOssSetting();
                        }
                    }
                    break;

                case 178:
                    if (data != null) {
                        et_comment.handleResult(data);
                    }
                    // Posted with a delay so that focus and the soft keyboard are requested after
                    // this screen is back in front. The text is applied only when data is present,
                    // but focus is restored either way.
                    et_comment.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            et_comment.setFocusable(true);
                            et_comment.setFocusableInTouchMode(true);
                            et_comment.requestFocus();
                            UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment);
                        }
                    }, 50);
                    break;
                case 179:
                    if (data != null) {
                        et_comment_second.handleResult(data);
                    }
                    et_comment_second.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            et_comment_second.setFocusable(true);
                            et_comment_second.setFocusableInTouchMode(true);
                            et_comment_second.requestFocus();
                            UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment_second);
                        }
                    }, 50);
                    break;

                //视频上传选择返回
                case 308:
                    if (data != null && commentPicAdapter != null) {
                        String videopath = data.getStringExtra("video_path");
                        int duration = data.getIntExtra("duration", 0);
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setPath(videopath);
                        photoModel.setVideo(true);
                        photoList.add(photoModel);
                        commentPicAdapter.setDuration(duration);
                        commentPicAdapter.notifyDataSetChanged();
                        if (hasGotSet) {
                            if (photoList != null && photoList.size() > 0) {
                                // Every video entry in photoList is uploaded again with its
                                // current index, not only the one just added.
                                for (int i = 0; i < photoList.size(); i++) {
                                    PhotoModel video = photoList.get(i);
                                    if (video.isVideo() && !NullUtil.isStringEmpty(video.getPath())) {
                                        commentPicAdapter.doUploadVideosApi(video, i);
                                    }
                                }
                            }
                        } else {
                            // OSS settings have not been fetched yet, so fetch them first instead
                            // of uploading.
                            if (!NullUtil.isListEmpty(photoList)) {
                                commentPicAdapter.getOssSetting();
                            }
                        }

                    }
                    break;
            }

        } else if (resultCode == 0) {
            // Cancelling the picture or video picker only gives focus back to the main comment
            // box.
            switch (requestCode) {
                case 111:
                case 308:
                    et_comment.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            et_comment.setFocusable(true);
                            et_comment.setFocusableInTouchMode(true);
                            et_comment.requestFocus();
                            UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment);
                        }
                    }, 100);
                    break;
            }

        }
    }


    /**
     * Rich-text posts load replies by sid through the weiba API, and all other types load by
     * feed_id through the weibo API.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (weiboBean != null) {
            if (!"postrichtext".equals(type)) {
                int feedId = weiboBean.getFeed_id();
                mPresenter.getWeiboComments(list_type, feedId, page, 0);
            } else {
                int postId = weiboBean.getSid();
                mPresenter.getWeibaComments(list_type, postId, page, 0);
            }
        }
    }


    //评论列表正序倒序更换
    public void changeList() {
        // A new sort order always reloads from page 1.
        page =1;
        // A null, empty or "desc" value switches to "asc", and "asc" switches to "desc". Any other
        // value stays as it is and is only reloaded.
        if(NullUtil.isStringEmpty(list_type) || list_type.equals("desc")){
            list_type ="asc";

        }else if(list_type.equals("asc")){
            list_type =  "desc";

        }
        if (weiboBean != null) {
            if (!"postrichtext".equals(type)) {
                int feedId = weiboBean.getFeed_id();
                mPresenter.getWeiboComments(list_type, feedId, page, 0);
            } else {
                int postId = weiboBean.getSid();
                mPresenter.getWeibaComments(list_type, postId, page, 0);
            }
        }

    }

    /**
     * Likes the reply at secondP. onClickDigg repeats the login check itself.
     */
    public void diggInSecond(){
        if(!Thinksns.isLogin()){
            Intent login = new Intent(this, ActivityLogin.class);
            startActivity(login);
        }else {
            onClickDigg(secondP);
        }
    }

    @Override
    public void onClickDigg(int position) {
        if(!Thinksns.isLogin()){
            Intent login = new Intent(this, ActivityLogin.class);
            startActivity(login);
            return;
        }
        // position must be a valid index into datas_comment. An is_digg of 0 sends a digg, and any
        // other value sends an undigg.
        if (!"postrichtext".equals(type)) {
            ModelCommentInfo modelCommentInfo = datas_comment.get(position);
            int comment_id = modelCommentInfo.getComment_id();
            if (datas_comment.get(position).getIs_digg() == 0) {
                mPresenter.digg_weibo(comment_id, position);
            } else {
                mPresenter.undigg_weibo(comment_id, position);
            }
        } else {
            ModelCommentInfo modelCommentInfo = datas_comment.get(position);
            int reply_id = modelCommentInfo.getReply_id();
            if (datas_comment.get(position).getIs_digg() == 0) {
                mPresenter.digg_weiba(reply_id, position);
            } else {
                mPresenter.undigg_weiba(reply_id, position);
            }
        }

    }

    @Override
    public void onClickUserHead(int position) {
        ModelCommentInfo modelCommentInfo = datas_comment.get(position);
        jumpToUserInfo(modelCommentInfo.getUser_info());

    }

    @Override
    public void showResultWindow(final List<String> dataList) {
        final BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(this, dataList);
        bottomSelectDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Posts whose app_name is "weiba" are reported by post_id, and everything else is
                // reported by feed_id.
                if("weiba".equals(weiboBean.getApp_name())){
                    handlePresenter.requestPostReport(weiboBean.getPost_id(),dataList.get(position));
                }else {
                    handlePresenter.requestWeiboReport(weiboBean.getFeed_id(),dataList.get(position));
                }

            }
        });
        bottomSelectDialog.show();
    }

    @Override
    public void showResultToast(boolean success,String msg) {
        if(success){
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,10);
        }else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,30);
        }

    }

    @Override
    public void collectResult(boolean success, String msg, boolean isCollected, View funView) {
        TextView textView = funView.findViewById(R.id.tv_fun_icon);
        TextView tv_fun = funView.findViewById(R.id.tv_fun);
        // The toast reflects success, but the icon, text and favourite flag always follow
        // isCollected, even when the request failed.
        if(success){
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,10);
        }else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,30);
        }
        if(isCollected){
            tv_fun.setText("取消收藏");
            textView.setBackgroundResource(R.drawable.ic_more_collected);
            weiboBean.setIs_favorite(1);
            // The event type is 18 when the post is collected and 19 when it is uncollected, so
            // listeners can tell the two apart.
            weiboBean.setEventBusType(18);
        }else {
            tv_fun.setText("收藏");
            textView.setBackgroundResource(R.drawable.ic_more_collect);
            weiboBean.setIs_favorite(0);
            weiboBean.setEventBusType(19);
        }
        EventBus.getDefault().post(weiboBean);
    }

    @Override
    public void deletePost() {
        //删除成功
        finish();
    }

    @Override
    public void adminApply(int status ,String msg, View funView) {
        // Any status of 0 or more counts as handled. A status of 1 means the digest was removed
        // (digest 0). Any other non-negative status means it was set (digest 1).
        if(status>=0){
            TextView textView = funView.findViewById(R.id.tv_fun_icon);
            TextView tv_fun = funView.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,10);
            if(status!=1){
                weiboBean.setDigest(1);
                iv_diggest_icon.setVisibility(View.VISIBLE);
                textView.setBackgroundResource(R.drawable.ic_more_digested);
                tv_fun.setText("取消加精");
            }else {
                weiboBean.setDigest(0);
                iv_diggest_icon.setVisibility(View.GONE);
                textView.setBackgroundResource(R.drawable.ic_more_digest);
                tv_fun.setText("加精");
            }
        }else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,30);
        }
    }


    @Override
    public void selfApplyDigest(boolean success, String msg, View funView) {
        if(success){
            TextView textView = funView.findViewById(R.id.tv_fun_icon);
            TextView tv_fun = funView.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(this,msg,10);
            // Digest 2 marks a pending self-application. checkIsPostVerifing also treats digest 2
            // as the verifying state.
            weiboBean.setDigest(2);
            textView.setBackgroundResource(R.drawable.ic_self_digested);
            tv_fun.setText("申请加精中");
        }else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,30);
        }
    }

    @Override
    public void toTop(boolean success, String msg, View funView) {
        if(success){
            TextView textView = funView.findViewById(R.id.tv_fun_icon);
            TextView tv_fun = funView.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(this,msg,10);
            // Read before the flip: the button then offers the opposite action of the new state.
            int top = weiboBean.getTop();
            if(top==1){
                tv_fun.setText("置顶");
                textView.setBackgroundResource(R.drawable.ic_more_totop);
            }else {
                tv_fun.setText("取消置顶");
                textView.setBackgroundResource(R.drawable.ic_more_totoped);
            }
            // top toggles between 0 and 1. Any value other than 1 becomes 1.
            weiboBean.setTop(top==1?0:1);
            Intent broadCastYuquanDetail = new Intent();
            broadCastYuquanDetail.setAction("update_yuquan_detail");
            sendBroadcast(broadCastYuquanDetail);
        }else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,30);
        }
    }

    @Override
    public void onClickText(int position) {
        openSecond(position);
    }

    /**
     * Opens the reply screen for a comment, passing the comment, the post and type. A null comment
     * does nothing.
     */
    private void jumpToSecondComment(ModelCommentInfo bean){
        if(bean!=null) {
            Intent intent = new Intent(this, ActivityPostDetailSecond.class);
            intent.putExtra("modelCommentInfo", bean);
            intent.putExtra("weiboBean",weiboBean);
            intent.putExtra("type",type);
            startActivity(intent);
        }
    }

    //设置加精是否显示
    private void changeVerifingButtonStatus(boolean is_verifing) {
        if (is_verifing) {
            ll_diggest_post_all.setVisibility(View.VISIBLE);
        } else {
            ll_diggest_post_all.setVisibility(View.GONE);
            ll_comment.setVisibility(View.VISIBLE);
        }
    }

    //检查当前用户是不是超级管理员
    private void checkIsPostVerifing(WeiboBean data) {
        // Verifying only when digest is 2 and the current user has is_super_admin 1. The result is
        // kept in is_DiggestPost_Verifing.
        if (data.getDigest() == 2 && data.getIs_super_admin() == 1) {
            is_DiggestPost_Verifing = true;
        } else {
            is_DiggestPost_Verifing = false;
        }
    }

    //不通过
    private void commitRejectDiggest() {
        showDialog(smallDialog);
        Api.WeibaApi weibaApi = new Api.WeibaApi();
        weibaApi.diggestCheckReject(weiboBean.getWeiba_id(), weiboBean.getPost_id()+"", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The dialog is hidden on both success and failure, even when the response is
                // null.
                hideDialog(smallDialog);
                if (response != null) {
                    try {
                        int status = response.getInt("status");
                        String msg = response.getString("msg");
                        if (status == 1) {
                            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, msg, 10);
                            // A successful rejection clears digest, notifies listeners of
                            // update_diggest_verifing_list with the post_id, and closes this
                            // screen.
                            is_DiggestPost_Verifing = false;
                            changeVerifingButtonStatus(is_DiggestPost_Verifing);

                            weiboBean.setDigest(0);
                            //通知更新基础数据详情
                            Intent updateIntent = new Intent("update_diggest_verifing_list");
                            updateIntent.putExtra("post_id", weiboBean.getPost_id());
                            sendBroadcast(updateIntent);
                            finish();
                        } else {
                            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, msg, 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, getResources().getString(R.string.net_fail),30);
            }
        });

    }
}
