package com.dordeno.yulin.t4.android.weibo;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.jzvd.Jzvd;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.adapter.WeiboCommentPicAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.presenter.PostDetailVideoPresenter;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.android.widget.TextDragLayout;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdCommon;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.ScreenShotListenManager;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.github.florent37.viewanimator.ViewAnimator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Detail screen for a video post, with a comment list, two comment input bars and WeChat sharing.
 * It receives ModelCommentInfo events on the main thread and unregisters from EventBus in
 * onDestroy.
 */
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements View.OnClickListener, OnPostDetailListener, OnPostCommentListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterPostDetailNew.onItemViewClickListener, PicSelectGridAdapter.OnItemChangeListener, PostDetailHandlePresenter.IPostDetailHandle,RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {
    private ListView mListView;
    private PostDetailVideoPresenter mPresenter;
    private TextView tv_comment_count_red;

    private AtEdittext et_comment;
    private AtEdittext et_comment_second;
    private ImageView iv_more_video;
    private JzvdCommon player_list_video;
    private ImageView iv_back_video,iv_comment,iv_share;
    private ImageView iv_share_second;
    private ImageView iv_at, iv_at_second;
    private ImageView iv_guide_weibo_shareimg;



    private LinearLayout ll_bottom_top_view, ll_bottom_bottom_view;
    private LinearLayout ll_diggest_post_pass, ll_diggest_post_reject;


    TextDragLayout mTextDragLayout;
    private ImageButton ib_back, ib_close;


   private TextView tv_comment;
    private TextView tv_comment_second;
    private TextView tv_send, tv_send_second;
    private TextView tv_upload_img, tv_upload_video;
    private TextView img_face, img_face_second;

    private RelativeLayout rl_start;
    private ImageView iv_weibo_user_head;
    private List<ModelCommentInfo> datas_comment = new ArrayList<>();
    /**
     * When true, the video back button rotates to portrait instead of finishing.
     */
    private boolean isFullScreen = false;
    /**
     * Login state captured on entry and compared in onResume.
     */
    private boolean mFirstComeInLoginState;
    private LinearLayout ll_share_weixin,ll_share_weixin_fav;

    private Dialog redPocketWeiboOpenDialog;

    private ImageView bt_more;

    private TextView tv_add_follow, tv_follow_title;

    private WeiboBean weiboBean;
    private int id;
    private WebView wv_content;

    private ImageView iv_like;//发表评论的按钮喜欢数量
    private ImageView iv_like_second;
    private LinearLayout ll_like_new;//点赞布局
    private ImageView iv_like_icon_new;//点赞图标


    private ListFaceView face_view;
    private ListFaceView face_view_second;

    private AdapterPostDetailNew adapterPostDetailNew;

    private WeiboCommentPicAdapter commentPicAdapter;
    private RecyclerView rv_comment_imgs;

    private ArrayList<PhotoModel> photoList = new ArrayList<>();

    /**
     * The default is "post". The value "postrichtext" switches comment matching from comment_id to
     * reply_id.
     */
    private String type = "post";

    private boolean is_click_video = false;

    private ScreenShotListenManager manager;

    /**
     * Position of the comment that the second comment bar acts on.
     */
    private int secondP;
    /**
     * Parent ids for the reply being written. 0 is the value set when a reply is started from the
     * second bar.
     */
    private int parent_comment_id;
    private int parent_reply_id;

    /**
     * Keeps the loaded comments and the post's comment count in step with changes made on other
     * screens. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDiggstOrCommentCount(ModelCommentInfo bean) {
        if (bean == null) {
            return;
        }

        int event_bus_type = bean.getEventbus_type();

        // The event type selects the action: 1 refreshes a comment's like state, 2 copies a reply
        // count onto the loaded comment, and any other value removes the comment. Items are
        // matched by comment_id, or by reply_id when type is "postrichtext". When several items
        // match, the last index wins.
        if (event_bus_type == 1) {
            int int_position = 0;
            if (!"postrichtext".equals(type)) {
                for (int i = 0; i < datas_comment.size(); i++) {
                    if (datas_comment.get(i).getComment_id() == bean.getComment_id()) {
                        int_position = i;
                    }
                }
            } else {
                for (int i = 0; i < datas_comment.size(); i++) {
                    if (datas_comment.get(i).getReply_id() == bean.getReply_id()) {
                        int_position = i;
                    }
                }
            }

            // On an empty list this check is 0 < 0, which is false, so no like update is made.
            if (int_position < datas_comment.size()) {
                onDiggCommentComplete(1, "", int_position, "", "", "");
            }

        } else if (event_bus_type == 2) {
            int int_p = 0;
            if (!"postrichtext".equals(type)) {
                for (int i = 0; i < datas_comment.size(); i++) {
                    if (datas_comment.get(i).getComment_id() == bean.getComment_id()) {
                        int_p = i;
                    }
                }
                if (int_p < datas_comment.size()) {
                    datas_comment.get(int_p).setComment_count(bean.getComment_count());
                }
                if (adapterPostDetailNew != null) {
                    adapterPostDetailNew.notifyDataSetChanged();
                }

            } else {
                for (int i = 0; i < datas_comment.size(); i++) {
                    if (datas_comment.get(i).getReply_id() == bean.getReply_id()) {
                        int_p = i;
                    }
                }
                if (int_p < datas_comment.size()) {
                    if (bean!=null){
                        datas_comment.get(int_p).setReply_count(bean.getReply_count());
                    }
                }
                if (adapterPostDetailNew != null) {
                    adapterPostDetailNew.notifyDataSetChanged();
                }
            }

        } else {

            // For any other event type, the matched comment is removed from the loaded list.
            ModelCommentInfo findBean = null;
            for (int i = 0; i < datas_comment.size(); i++) {
                if (!"postrichtext".equals(type)) {
                    if (bean.getComment_id() == datas_comment.get(i).getComment_id()) {
                        findBean = datas_comment.get(i);
                    }
                } else {
                    if (bean.getReply_id() == datas_comment.get(i).getReply_id()) {
                        findBean = datas_comment.get(i);
                    }
                }
            }
            if (findBean != null) {// 已有评论  同步到列表
                datas_comment.remove(findBean);
                adapterPostDetailNew.notifyDataSetChanged();
            }

            //删除评论后帖子详情也要同步
            weiboBean.setComment_count(weiboBean.getComment_count() - 1);
            if (weiboBean.getComment_count() <= 0) {
                tv_comment_count_red.setVisibility(View.GONE);
            } else {
                tv_comment_count_red.setVisibility(View.VISIBLE);
                // Appending "" turns the count into a String, because TextView.setText(int) would
                // treat the number as a string resource id.
                tv_comment_count_red.setText(weiboBean.getComment_count() + "");
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 5: paused, 6: playback completed
        if (!player_list_video.isClickPause() && player_list_video.state == 5) {
            player_list_video.startButton.performClick();
        } else if (is_click_video && !player_list_video.isClickPause() && player_list_video.state != 6) {//点击其他的视频暂停了
            is_click_video = false;
            rl_start.setVisibility(View.VISIBLE);
        }


        if (manager != null) {
            //开始监听截屏动作
            manager.startListen();
        }

        //监听登录返回的值
        if (mFirstComeInLoginState != Thinksns.isLogin()) {
            initData();
        }
    }


    /**
     * Sets the flag that only onResume reads and clears.
     */
    public void videoPause() {
        is_click_video = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 4: playing
        if (player_list_video.state == 4) {
            if (JCMediaManager.instance().mediaPlayer != null) {
                try {
                    JCMediaManager.instance().mediaPlayer.pause();
                } catch (Exception e) {
                    Log.d("节操", e.toString());
                }
            }
            player_list_video.setClickPause(false);
        }

        if (manager != null) {
            //停止监听截屏动作
            manager.stopListen();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // The comment UI is also reset in finish, so it is cleared whether the screen is stopped
        // or closed.
        resetCommentUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (redPocketWeiboOpenDialog != null && redPocketWeiboOpenDialog.isShowing()) {
            redPocketWeiboOpenDialog.dismiss();
        }

        // Unregisters from EventBus first so no event handler touches views after teardown. Then
        // the players from both video libraries are released and the WebView is destroyed.
        EventBus.getDefault().unregister(this);
        JCVideoPlayer.releaseAllVideos();
        Jzvd.releaseAllVideos();
        wv_content.destroy();
        if (player_list_video != null) {
            // Clears the completion listener so the player no longer holds a callback into this
            // activity.
            player_list_video.setOnAutoCompleteListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_more://更多 分享
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityLogin.class);
                    startActivity(intent);
                } else {
                    initShare();
                }
                break;
            case R.id.ib_back://我论坛的返回键

                Thinksns.finishActivity(this);
                break;
            case R.id.ib_close:
                if (mTextDragLayout.isOpen()) {
                    mTextDragLayout.close();
                }
                break;

            case R.id.iv_at:
                if (et_comment != null) {
                    et_comment.getText().insert(et_comment.getSelectionStart(), "@");
                }
                break;
            case R.id.iv_at_second:
                if (et_comment_second != null) {
                    et_comment_second.getText().insert(et_comment_second.getSelectionStart(), "@");
                }
                break;
            case R.id.img_face:
                if (face_view.getVisibility() != View.VISIBLE) {
                    face_view.setVisibility(View.VISIBLE);
                    UnitSociax.hideSoftKeyboard(this, et_comment);
                } else {
                    face_view.setVisibility(View.GONE);
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    UnitSociax.showSoftKeyborad(this, et_comment);
                }
                break;
            case R.id.img_face_second:
                if (face_view_second.getVisibility() != View.VISIBLE) {
                    face_view_second.setVisibility(View.VISIBLE);
                    UnitSociax.hideSoftKeyboard(this, et_comment_second);
                } else {
                    face_view_second.setVisibility(View.GONE);
                    et_comment_second.setFocusable(true);
                    et_comment_second.setFocusableInTouchMode(true);
                    et_comment_second.requestFocus();
                    UnitSociax.showSoftKeyborad(this, et_comment_second);
                }
                break;

            case R.id.et_comment:
                if (face_view != null && face_view.getVisibility() == View.VISIBLE) {
                    face_view.setVisibility(View.GONE);
                }
                break;
            case R.id.et_comment_second:
                if (face_view_second != null && face_view_second.getVisibility() == View.VISIBLE) {
                    face_view_second.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_more_video://分享
                if (weiboBean != null) {

                    initShare();
                }
                break;
            case R.id.iv_share://发表评论的按钮 分享
            case R.id.iv_share_second://回复好友评论 分享
                initShare();
                break;
            case R.id.iv_back_video://视频的返回键
                // In full screen, back rotates to portrait instead of closing the screen.
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
                break;
            case R.id.iv_comment://在item点击评论
                // Toggles between the post and its comments. When comments are not on screen, it
                // jumps to position 2. Otherwise it jumps back to position 0. For example, first=1
                // and last=1 selects 2, while first=1 and last=3 selects 0. The second condition
                // is the exact negation of the first, so exactly one branch runs. Both jumps are
                // posted so they run after the pending layout pass.
                if (!(mListView.getFirstVisiblePosition() == 1 && mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() >= 1) && !(mListView.getFirstVisiblePosition() > 1)) {//当前没有显示评论
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(2);
                        }
                    });
                } else if ((mListView.getFirstVisiblePosition() == 1 && mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() >= 1) || (mListView.getFirstVisiblePosition() > 1)) {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(0);
                        }
                    });

                }
                break;
            case R.id.iv_like://喜欢和取消喜欢的按钮
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    // Scales up to 1.5x and back, over 200 ms each, so 400 ms in total.
                    ViewAnimator.animate(iv_like).scale(1f, 1.5f).duration(200).thenAnimate(iv_like).scale(1.5f, 1f).duration(200).start();
                    digg();
                }
                break;
            case R.id.iv_like_second:
                // Likes the comment at secondP. No login check is made on this path.
                onClickDigg(secondP);
                break;
            case R.id.ll_like_new://喜欢和取消喜欢的按钮
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    ViewAnimator.animate(iv_like_icon_new).scale(1f, 1.5f).duration(200).thenAnimate(iv_like_icon_new).scale(1.5f, 1f).duration(200).start();
                    digg();
                }
                break;

            case R.id.tv_comment://发表评论
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    if (et_comment != null) {
                        ll_bottom_top_view.setVisibility(View.VISIBLE);
                        ll_bottom_bottom_view.setVisibility(View.GONE);
                        et_comment.setFocusable(true);
                        et_comment.setFocusableInTouchMode(true);
                        et_comment.requestFocus();
                        UnitSociax.showSoftKeyborad(this, et_comment);
                    }
                }
                break;
            case R.id.tv_comment_second:// 回复好友评论
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    if (et_comment_second != null) {
                        showBottomViewSecond(true);
                        et_comment_second.setFocusable(true);
                        et_comment_second.setFocusableInTouchMode(true);
                        et_comment_second.requestFocus();
                        UnitSociax.showSoftKeyborad(this, et_comment_second);
                    }
                    // Clears any parent chosen earlier, so a reply started from this bar carries 0
                    // for both parent ids.
                    parent_comment_id = 0;
                    parent_reply_id = 0;
                }
                break;
            case R.id.tv_add_follow://关注
            case R.id.tv_follow_title:
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    if (weiboBean != null) {
                        mPresenter.addFollowing(weiboBean.getUid(), false);
                    }
                }
                break;
            case R.id.tv_upload_video://添加视频
                // Each tap builds a new adapter over the same photoList. Flag 1 puts it in video
                // mode.
                commentPicAdapter = new WeiboCommentPicAdapter(ActivityPostDetailVideo.this, photoList, 0, 1, this);
                commentPicAdapter.setFlag(1);
                commentPicAdapter.setOnItemChangeListener(this);
                rv_comment_imgs.setAdapter(commentPicAdapter);

                UnitSociax.jumpRecordVideo(ActivityPostDetailVideo.this, true);
                break;
            case R.id.tv_upload_img://添加图片
                // Image mode (flag 0) allows at most 3 pictures. Request code 111 identifies the
                // picker result.
                commentPicAdapter = new WeiboCommentPicAdapter(ActivityPostDetailVideo.this, photoList, 3, this);
                commentPicAdapter.setFlag(0);
                commentPicAdapter.setOnItemChangeListener(this);
                rv_comment_imgs.setAdapter(commentPicAdapter);

                UnitSociax.selectMulPic(ActivityPostDetailVideo.this, 3, photoList, false, 111);
                UnitSociax.hideSoftKeyboard(this, et_comment);
                break;
            case R.id.tv_send://评论的发送按钮
                if (Thinksns.isLogin()) {
                    commitComments();
                } else {
                    Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityLogin.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_send_second:// 回复好友发送按钮
                if (Thinksns.isLogin()) {
                    commitCommentsSecond();
                } else {
                    Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityLogin.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_weibo_user_head:
                if (weiboBean != null) {
                    jumpToUserInfo(weiboBean.getUser_info());
                }
                break;

            case R.id.ll_share_weixin://分享给好友
                if (weiboBean != null) {
                    shareWeibo(Wechat.NAME);
                    // The credit callback is posted after shareWeibo returns. Both its success and
                    // failure responses are ignored.
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "post_share");
                    OKhttpUtils
                            .getInstance()
                            .doPost(this, new String[]{"GrowthCenter", "creditCallBack"}, params, new JsonResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {

                                }
                            });
                }
                break;
            case R.id.ll_share_weixin_fav://分享到朋友圈
                if (weiboBean != null) {
                    shareWeibo(WechatMoments.NAME);
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "post_share");
                    OKhttpUtils
                            .getInstance()
                            .doPost(this, new String[]{"GrowthCenter", "creditCallBack"}, params, new JsonResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {

                                }
                            });
                }
                break;
            case R.id.ll_diggest_post_pass:
                showConfimDialog(true);
                break;
            case R.id.ll_diggest_post_reject:
                showConfimDialog(false);
                break;
            case R.id.iv_guide_weibo_shareimg://帖子引导图
                // Stores false so the guide image stays hidden on later visits.
                PreferenceUtils.putBoolean("PostDetailGuide",false);
                iv_guide_weibo_shareimg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void shareWeibo(String name) {
        // The WeChat install check applies only to the two WeChat platforms. A missing client
        // shows a toast and stops the share.
        if ((Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name))) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, ActivityPostDetailVideo.this.getString(R.string.wx_app_id), false);
            boolean hasInstall = api.isWXAppInstalled();
            if (!hasInstall) {
                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "您没有安装微信客户端", 30);
                return;
            }
        }
        FunctionThirdPlatForm share = new FunctionThirdPlatForm(this, ShareSDK.getPlatform(name));
        // weiboBean must be non-null here. Nothing is shared when the share URL is empty.
        if (!TextUtils.isEmpty(weiboBean.getShareurl())) {
            share.doShareWeb(weiboBean.getSharetitle(), weiboBean.getSharedescription(), weiboBean.getShareurl(), weiboBean.getShareimg());
        }

    }

    @Override
    public void finish() {
        // The comment UI is reset before finishing. The post is then broadcast with event type 46,
        // so other screens receive its latest state before this one closes.
        resetCommentUI();
        if (weiboBean != null) {
            weiboBean.setEventBusType(46);
            EventBus.getDefault().post(weiboBean);
        }
        super.finish();
    }

    /**
     * Does nothing when user_info is null.
     */
    public void jumpToUserInfo(UserInfoBean user_info) {
        if (user_info != null) {
            Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityUserInfo.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("uid", user_info.getUid());
            intent.putExtras(mBundle);
            startActivity(intent);
        }

    }
}
