package com.dordeno.yulin.t4.android.weibo;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.presenter.PostDetailVideoPresenter;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.android.widget.TextDragLayout;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdCommon;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情界面
 */
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7
        implements View.OnClickListener, OnPostDetailListener, OnPostCommentListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterPostDetailNew.onItemViewClickListener, PicSelectGridAdapter.OnItemChangeListener, PostDetailHandlePresenter.IPostDetailHandle, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {

    // 要显示的微博实体
    private WeiboBean weiboBean;
    private View headerView;
    private PostDetailVideoPresenter mPresenter;

    private ImageButton ib_back, ib_close;
    private PullToRefreshListView pull_refresh_ListView;
    private ListView mListView;
    private AtEdittext et_comment, et_comment_second;
    private ListFaceView face_view, face_view_second;
    private TextView img_face, img_face_second;
    private ImageView iv_at, iv_at_second;
    private ImageView iv_weibo_user_head, iv_weibo_user_head_title, iv_weibo_user_head_with_video;
    private TextView tv_send, tv_send_second;
    private TextView tv_add_follow, tv_add_follow_with_video, tv_follow_title;
    private ImageView bt_more;
    private TextView tv_comment, tv_comment_second, tv_num, tv_num_second, tv_comment_count_red;
    private TextView tv_weibo_user_name_title, tv_normal_title;
    private LinearLayout ll_bottom_container, ll_bottom_container_second;

    private TextView tv_upload_img, tv_upload_video;
    private AdapterPostDetailNew adapterPostDetailNew;
    private LinearLayout ll_top_container;
    private JzvdCommon player_list_video;
    private ImageView iv_replay_icon;
    private RelativeLayout rl_share_and_replay;
    private RelativeLayout rl_start;
    private ImageView iv_share_weixin;
    private LinearLayout ll_share_weixin;
    private ImageView iv_share_weixin_fav;
    private LinearLayout ll_share_weixin_fav;
    private LinearLayout ll_like_new;
    private ImageView iv_guide_weibo_shareimg;
    private ImageView iv_like, iv_like_second;
    private ImageView iv_comment, iv_share, iv_share_second;
    private ImageView iv_back_video, iv_more_video;
    private LinearLayout ll_diggest_post_reject, ll_diggest_post_pass;
    private RelativeLayout rl_root;

    // 评论输入内容的长度
    private int send_length, send_length_second;

    private int post_id, parent_comment_id, parent_reply_id;
    private String type = "post";
    private boolean mFirstComeInLoginState;//记录第一次进来的登录状态

    private RefreshLoadMoreRecyclerView rlm_recycler_view;

    private List<ModelCommentInfo> datas_comment = new ArrayList<>();

    private int feed_id;

    TextDragLayout mTextDragLayout;
    private int mTouchShop;                    //滑动距离阈值，数值越大滑动手势识别度越小
    private int mFirstDownY;                   //第一次手指按下的坐标
    private int mCurrentScrollY;               //当前的坐标，FirstDown--CurrentScroll方向判断，最小滑动距离识别之内
    private boolean isScrollDown;

    private boolean isPrestrain;//是否进行预加载
    private void initListener() {
        // Slop is in pixels for this device, so the direction threshold scales with density.
        mTouchShop = ViewConfiguration.get(this).getScaledTouchSlop();
        ll_top_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetCommentUI();
                // Returning false leaves the event unconsumed, so scrolling and clicks still work
                // after the comment UI resets.
                return false;
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstDownY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Finger y growing by more than mTouchShop sets isScrollDown false,
                        // shrinking by more sets it true, and moves within the slop keep the
                        // previous value. With slop 8, down at y=400 and move to 390 gives 10 > 8,
                        // so true.
                        mCurrentScrollY = (int) event.getY();
                        //离第一次按下坐标移动了一定距离后
                        if (mCurrentScrollY - mFirstDownY > mTouchShop) {
                            //向上滑动了
                            isScrollDown = false;
                        } else if (mFirstDownY - mCurrentScrollY > mTouchShop) {
                            //向下滑动了
                            isScrollDown = true;
                        }
                        break;
                }
                resetCommentUI();
                // The comment UI is reset on every touch event, not only on down.
                return false;
            }
        });

        rlm_recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetCommentUISecond();
                return false;
            }
        });
        tv_upload_img.setOnClickListener(this);
        tv_upload_video.setOnClickListener(this);
        pull_refresh_ListView.setOnRefreshListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        tv_comment.setOnClickListener(this);
        tv_comment_second.setOnClickListener(this);
        img_face.setOnClickListener(this);
        img_face_second.setOnClickListener(this);
        iv_at.setOnClickListener(this);
        iv_at_second.setOnClickListener(this);
        et_comment.setOnClickListener(this);
        et_comment_second.setOnClickListener(this);
        ll_bottom_container.setOnClickListener(this);
        ll_bottom_container_second.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_send_second.setOnClickListener(this);
        iv_back_video.setOnClickListener(this);
        iv_more_video.setOnClickListener(this);
        tv_follow_title.setOnClickListener(this);
        tv_add_follow.setOnClickListener(this);
        tv_add_follow_with_video.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        iv_like_second.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative id is skipped, and nothing happens while no comments are loaded. The
                // id is used as the index into datas_comment.
                if (datas_comment.size() != 0 && id >= 0)
                    openSecond((int) id);
            }
        });
        iv_share.setOnClickListener(this);
        iv_share_second.setOnClickListener(this);
        bt_more.setOnClickListener(this);
        iv_weibo_user_head.setOnClickListener(this);
        iv_weibo_user_head_with_video.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        ib_close.setOnClickListener(this);
        ll_diggest_post_reject.setOnClickListener(this);
        ll_diggest_post_pass.setOnClickListener(this);
        iv_guide_weibo_shareimg.setOnClickListener(this);
        et_comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All three watcher callbacks call the counter. beforeTextChanged passes the
                // length before the edit, so the final state comes from afterTextChanged.
                showPingLunNum(s.length(), tv_num, tv_send);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                showPingLunNum(s.length(), tv_num, tv_send);
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPingLunNum(s.length(), tv_num, tv_send);
            }
        });

        // 跳转@监听
        et_comment.setOnJumpListener(new AtEdittext.OnJumpListener() {
            @Override
            public void goToChooseContact() {
                SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this, "at_x", "评论");
                // Request code 178 belongs to the main comment box; the reply box uses 179.
                startActivityForResult(new Intent(ActivityPostDetailVideo.this, ActivityAtPeople.class), 178);
            }
        });

        et_comment_second.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showPingLunNum(s.length(), tv_num_second, tv_send_second);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                showPingLunNum(s.length(), tv_num_second, tv_send_second);
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPingLunNum(s.length(), tv_num_second, tv_send_second);
            }
        });

        // 跳转@监听
        et_comment_second.setOnJumpListener(new AtEdittext.OnJumpListener() {
            @Override
            public void goToChooseContact() {
                SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this, "at_x", "回复评论");
                startActivityForResult(new Intent(ActivityPostDetailVideo.this, ActivityAtPeople.class), 179);
            }
        });


        iv_comment.setOnClickListener(this);
        ll_like_new.setOnClickListener(this);
        ll_share_weixin.setOnClickListener(this);
        ll_share_weixin_fav.setOnClickListener(this);

        initVideoListener();

        rl_root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The keyboard is judged open or closed when the root's bottom edge moves by more
                // than a third of the display height. On a 1920px display that is 640px. A zero
                // old or new bottom, such as the first layout pass, is ignored.
                int heightThird = getWindowManager().getDefaultDisplay().getHeight() / 3;
                //软键盘弹起
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > heightThird)) {

                    showBottomView(true);
                    showBottomViewSecond(true);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > heightThird)) {//软件盘蹦下
                    // While the face panel is showing in place of the keyboard, the bottom bar
                    // stays expanded.
                    if (face_view.getVisibility() != View.VISIBLE)
                        showBottomView(false);
                    if (face_view_second.getVisibility() != View.VISIBLE)
                        showBottomViewSecond(false);
                }
            }
        });

    }
    /**
     * Ranges: 0 hides the counter and leaves the send colour as it is. 1–479 hides the counter and
     * turns send blue. 480–500 shows the chars left, e.g. 490 gives "10". Above 500 the value goes
     * negative, e.g. 505 gives "-5", and send turns gray.
     */
    public void showPingLunNum(int newStart, TextView tv_num,
                               TextView tv_send_input) {
        // Both length fields get the same value, whichever input box called.
        send_length = newStart;
        send_length_second = newStart;
        if (send_length == 0) {
            tv_num.setVisibility(View.GONE);
        } else if (send_length > 0 && send_length < 480) {
            tv_num.setVisibility(View.GONE);
            tv_send_input.setTextColor(getResources().getColorStateList(com.dordeno.tschat.R.color.bg_text_blue));
        } else if (send_length >= 480 && send_length <= 500) {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText((500 - send_length) + "");
            tv_send_input.setTextColor(getResources().getColorStateList(com.dordeno.tschat.R.color.bg_text_blue));
        } else {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText((500 - send_length) + "");
            tv_send_input.setTextColor(getResources().getColorStateList(com.dordeno.tschat.R.color.gray));
        }
    }

    private int secondP;

    /**
     * Each call toggles the reply panel open or closed and always reloads it for the given
     * comment.
     */
    public void openSecond(int secondP){
        if ( !mTextDragLayout.isOpen()){
            mTextDragLayout.open();
        } else {
            mTextDragLayout.close();
        }
        resetCommentUISecond();
        if (et_comment_second != null){
            // The draft and focus from the last comment are dropped so the text doesn't carry over
            // to a different comment.
            et_comment_second.setText("");
            et_comment_second.clearFocus();
        }

        // Zeroed so a new reply targets the tapped comment, not a reply picked earlier.
        parent_comment_id = 0;
        parent_reply_id = 0;

        // Throws if secondP is outside datas_comment. The index is stored only after the panel
        // data loads.
        initDataSecond(datas_comment.get(secondP));
        this.secondP = secondP;
    }


    private void initVideoListener() {

        // An empty listener still makes the overlay clickable. Taps on it are consumed and don't
        // reach the player below.
        rl_share_and_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        iv_replay_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_share_and_replay.setVisibility(View.GONE);
                // Hides the share/replay overlay before replaying so it doesn't cover the video.
                player_list_video.replay();
            }
        });
        rl_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_start.setVisibility(View.GONE);
                player_list_video.replay();
            }
        });

        iv_share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs both the bean and a non-empty share url. Without them the tap does
                // nothing.
                if (weiboBean != null && !TextUtils.isEmpty(weiboBean.getShareurl())) {
                    shareWeibo(Wechat.NAME);
                }
            }
        });
        iv_share_weixin_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weiboBean != null && !TextUtils.isEmpty(weiboBean.getShareurl())) {
                    shareWeibo(WechatMoments.NAME);
                }
            }
        });
        player_list_video.setOnAutoCompleteListener(new OnVideoAutoCompleteListener() {
            @Override
            public void onAutoCompltete() {
                // The share/replay overlay comes back each time playback finishes.
                rl_share_and_replay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickPause(boolean isCurrentPlay) {

            }
        });

    }

    /**
     * 滚动监听
     */
    private void scroll(AbsListView view, int firstVisibleItem, int
            visibleItemCount, int totalItemCount) {
        //预加载
        if (adapterPostDetailNew != null) {
            int last = view.getLastVisiblePosition();
            // Preloading fires only when the last visible row equals exactly count - 5 and the
            // finger moved up the screen. With 25 rows that is position 20. last >= 5 keeps short
            // lists from triggering.
            int preloadResTotalCount = adapterPostDetailNew.getCount() - 5;
            LogUtil.i("onScroll", last +
                    "|" + preloadResTotalCount
                    + "||" + last + isScrollDown
            );
            //滑动到倒数第5个条目的时候预加载下一页数据
            if (last >= 5 && last == preloadResTotalCount && isScrollDown) {
                LogUtil.i("isPrestrain", isPrestrain + "");
                // One-shot gate: it is cleared once the load-more request starts, so later scroll
                // callbacks at the same row send nothing more until it is set again.
                if (isPrestrain) {//表示加载更多
                    onPullUpToRefresh(pull_refresh_ListView);
                    isPrestrain = false;
                }
            }
        }

        // Both header and title views must exist; before that only the preload check runs.
        if (headerView != null && tv_follow_title != null) {
            // && binds tighter than ||. Either row 1 is first with at least one row after it, or
            // the list is past row 1. Then the icon switches to the back-to-top style and the red
            // count hides.
            if (mListView.getFirstVisiblePosition() == 1 && mListView
                    .getLastVisiblePosition() -
                    mListView.getFirstVisiblePosition() >= 1 || mListView
                    .getFirstVisiblePosition() > 1) {
                iv_comment.setBackgroundResource(R.drawable.ic_top_withbg);
                tv_comment_count_red.setVisibility(View.GONE);
            } else {
                if (weiboBean != null && weiboBean.getComment_count() > 0) {
                    tv_comment_count_red.setVisibility(View.VISIBLE);
                }
                iv_comment.setBackgroundResource(R.drawable.ic_comment_detail);
            }

            // Once the first row is off screen the title bar always shows the author. Returning
            // here skips the 90dp header-offset check below.
            if (firstVisibleItem > 0) {
                if (weiboBean != null && weiboBean.getUser_info() != null && weiboBean.getUser_info().getFollow_state().getFollowing() == 0) {
                    tv_follow_title.setVisibility(View.VISIBLE);
                }
                if (Thinksns.getMy() != null) {
                    if (weiboBean.getUid() == Thinksns.getMy().getUid()) {
                        tv_add_follow.setVisibility(View.GONE);
                        tv_follow_title.setVisibility(View.GONE);
                    }
                }

                iv_weibo_user_head_title.setVisibility(View.VISIBLE);
                tv_weibo_user_name_title.setVisibility(View.VISIBLE);
                tv_normal_title.setVisibility(View.GONE);
                return;
            }
            // getTop() is negative while the header scrolls up, so this reads "header moved up by
            // at least 90dp".
            if (-headerView.getTop() >= UnitSociax.dip2px(this, 90)) {
                if (weiboBean != null && weiboBean.getUser_info() != null && weiboBean.getUser_info().getFollow_state().getFollowing() == 0) {
                    tv_follow_title.setVisibility(View.VISIBLE);
                }
                if (Thinksns.getMy() != null) {
                    if (weiboBean.getUid() == Thinksns.getMy().getUid()) {
                        tv_add_follow.setVisibility(View.GONE);
                        tv_follow_title.setVisibility(View.GONE);
                    }
                }
                iv_weibo_user_head_title.setVisibility(View.VISIBLE);
                tv_weibo_user_name_title.setVisibility(View.VISIBLE);
                tv_normal_title.setVisibility(View.GONE);
            } else {
                tv_follow_title.setVisibility(View.GONE);
                iv_weibo_user_head_title.setVisibility(View.GONE);
                tv_weibo_user_name_title.setVisibility(View.GONE);
                tv_normal_title.setVisibility(View.VISIBLE);

            }
        }

    }


    private void initData() {
        // "postrichtext" loads a weiba post by sid or post_id. Any other type loads a weibo by
        // feed_id.
        if (!"postrichtext".equals(type)) {
            // The bean may be null here and its content is inflated before the detail request.
            // When it is null the ids come from feed_id/post_id, and the dialog is shown while
            // that request runs.
            inflateWeiboContent(weiboBean);
            if (weiboBean != null) {
                mPresenter.getWeiboDetail(weiboBean.getFeed_id());
            } else {
                showDialog(smallDialog);
                mPresenter.getWeiboDetail(feed_id);
            }
        } else {
            inflateWeibaContent(weiboBean);
            if (weiboBean != null) {
                mPresenter.getWeibaDetail(weiboBean.getSid());
            } else {
                showDialog(smallDialog);
                mPresenter.getWeibaDetail(post_id);
            }
        }
        //获取登录状态
        mFirstComeInLoginState = Thinksns.isLogin();
    }
}
