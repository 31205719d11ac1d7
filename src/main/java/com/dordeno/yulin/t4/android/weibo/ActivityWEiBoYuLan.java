/*
 * Shows a vertical, paged feed of posts that opens on the post passed in the Intent and fetches
 * more posts from an endpoint chosen by jumpType, using max_id as a cursor or page number. On
 * release after a drag, the list snaps so that one post lines up with the top. A per-post more
 * menu sends collect, delete, stamp, top, digest, report, contribute, copy-link and share-as-image
 * actions, mostly through a PostDetailHandlePresenter; its results come back through the
 * IPostDetailHandle callbacks, which update the tapped button and the post. Two stacked comment
 * drag layouts show a post's comments and one comment's detail, and the top open layer receives
 * activity results and back presses. EventBus post events replace or remove listed posts, or open
 * a post's comments.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelCommentInfoSection;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterComment;
import com.dordeno.yulin.t4.adapter.AdapterWeiBoYuLan;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.baike.ActivityBaikeContribute;
import com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareWeiBo;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.popupwindow.DeletePostReasonDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.DragLayout.CommentDragLayout;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ArrayWheelAdapter;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博预览
 */
public class ActivityWEiBoYuLan extends ThinksnsAbscractActivity implements View.OnClickListener, PostDetailHandlePresenter.IPostDetailHandle {
    private RecyclerView recyclerView;
    private AdapterWeiBoYuLan mAdapter;
    /**
     * Backing list handed to the adapter when it is built. It starts with only the opening post,
     * and dealWithData may later swap the adapter onto a response list through setNewData.
     */
    private List<WeiboBean> weiboList = new ArrayList<>();
    protected EmptyLayout mEmptyLayout;
    /**
     * Layer that lists a post's comments; it is opened from the adapter's comment callback or by
     * an EventBus event of type 21.
     */
    private CommentDragLayout commentDragLayout;
    /**
     * Layer that shows one comment's detail over the comment list. While it is open,
     * onActivityResult and onBack act on it first.
     */
    private CommentDragLayout commentDragLayout2;
    /**
     * Opening post from the Intent. It seeds the cursor in setDefaultMaxId and is put back at the
     * head of the list whenever a first page replaces the adapter data.
     */
    private WeiboBean intentWeibo;
    private int jumpType; // 0 微吧推荐，1首页，2微吧发现，3按apiUrl请求，4话题最火,5话题最新,6话题(type=1)
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Set by the scroll listener: true when the last scroll step moved the content toward later
     * items (dy > 0). The touch listener reads it on ACTION_UP.
     */
    public boolean booleanUpScroll = false;
    /**
     * Sum of dy since the list last went idle. On ACTION_UP its magnitude decides whether a drag
     * snaps back or moves on to the next post.
     */
    public int scrollY = 0;

    /**
     * Endpoint used only when jumpType is 3.
     */
    private String apiUrl;
    /**
     * Sent as topic_id for the topic modes, jumpType 4 to 6.
     */
    private String data;


    @Override
    protected int getTitleRes() {
        // Title bar id from the chat module's R class, not this module's R.
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base class's no-title create path, and the status bar gets dark icons.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registered before any data loads so that updateWeiBo receives post events for the whole
        // life of the screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Must run before initView, because the adapter is built around weiboList, which
        // initIntent fills with the opening post.
        initIntent();
        initView();
        // Runs last, because the listeners it installs use smartRefreshLayout, mAdapter and
        // recyclerView created in initView.
        initListener();
    }

    private void initIntent() {
        // A missing jumpType falls back to 0, the first branch in initData.
        jumpType = getIntent().getIntExtra("jumpType", 0);
        apiUrl = getIntent().getStringExtra("apiUrl");
        data = getIntent().getStringExtra("data");

        intentWeibo = (WeiboBean) getIntent().getSerializableExtra("weiboBean");
        // Puts the opening post first, so the list shows it before any request returns.
        weiboList.add(0, intentWeibo);

        // Sets the first cursor value from the opening post.
        setDefaultMaxId();
    }

    /**
     * Sets the paging start from the opening post. Topic modes start at page 1 and also record the
     * post's feed_id. The home feed (jumpType 1) uses the post's feed_id as the cursor, and the
     * other modes use its post_id. For example, jumpType 0 with an opening post_id of 500 gives
     * max_id = 500, so the first request asks for posts after that one.
     */
    private void setDefaultMaxId() {
        if (jumpType == 4 || jumpType == 5 || jumpType == 6) { //话题预览(topic_id)
            // In topic modes max_id is a page number, not an id; dealWithData adds 1 to it after
            // each non-empty page.
            max_id = 1;
            feed_id = intentWeibo.getFeed_id();
        }else {
            // 0 微吧推荐，1首页，2微吧发现，3按apiUrl请求
            if (jumpType ==1){
                // The home feed pages by feed_id, matching the cursor update in dealWithData.
                max_id = intentWeibo.getFeed_id();
            }else {
                max_id = intentWeibo.getPost_id();
            }
        }
    }

    private void initView() {
        mEmptyLayout = findViewById(com.dordeno.tschat.R.id.error_layout);
        recyclerView = findViewById(R.id.recyclerView);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh and the layout's own load-more are turned off, while over-scroll
        // dragging stays on. Further pages come from the adapter's load-more callback set in
        // initListener.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);

        // smoothMoveToPosition and the touch listener cast this manager to LinearLayoutManager, so
        // the cast must keep holding if it is replaced.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter starts on weiboList, which so far holds only the opening post.
        mAdapter = new AdapterWeiBoYuLan(this, weiboList);
        recyclerView.setAdapter(mAdapter);

        //设置评论列表
        commentDragLayout = findViewById(R.id.commentDragLayout);
        //显示评论详情
        commentDragLayout2 = findViewById(R.id.commentDragLayout2);

        // Both comment layers start the @-people picker with their own request code.
        // onActivityResult sends the result back to whichever layer is open.
        commentDragLayout.setOnHandleListener(requestCode -> {
            Intent intent = new Intent(ActivityWEiBoYuLan.this, ActivityAtPeople.class);
            startActivityForResult(intent, requestCode);
        });

        commentDragLayout2.setOnHandleListener(requestCode -> {
            Intent intent = new Intent(ActivityWEiBoYuLan.this, ActivityAtPeople.class);
            startActivityForResult(intent, requestCode);
        });

        // Deleting a comment in the detail layer also removes it, by the same position, from the
        // list layer beneath.
        commentDragLayout2.setOnDeleteCommentListener(position -> {
            //删除评论
            commentDragLayout.deleteOnceComment(position);
        });

        // Tapping a comment opens the detail layer for that comment, keyed by its row_id as a
        // string.
        commentDragLayout.setOnItemClickListener((adapter, view, position) -> {
            ModelCommentInfoSection mModelComment = ((AdapterComment) adapter).getItem(position);
            //展示评论详情
            commentDragLayout2.open(mModelComment.t.getRow_id() + "", mModelComment.t, ActivityWEiBoYuLan.this);
        });
    }

    /**
     * Paging cursor: the id of the last loaded post for modes 0 to 3, or the next page number for
     * topic modes. It is 0 only when the opening post's id was 0.
     */
    private int max_id = 0;
    /**
     * Set only in topic modes and sent with every topic request; it stays the opening post's
     * feed_id while paging.
     */
    private int feed_id = 0;


    /**
     * Sends one page request for the current jumpType, with max_id as the cursor or page. It is
     * called by the adapter's load-more callback and by the refresh listener. Every branch shares
     * mMoreResponseHandler, so all results pass through dealWithData. A jumpType outside 0 to 6
     * sends nothing.
     */
    public void initData() {
        switch (jumpType) {

            case 0: { //微吧推荐
                Map map = new HashMap();
                map.put("max_id", max_id + "");
                map.put("count", "10");
                // Saved subscription and device values are read from preferences for each request,
                // so changes elsewhere apply from the next page.
                map.put("customize_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
                map.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
                OKhttpUtils.getInstance().doPost(this, new String[]{"WeibaIndex", "recommendImageTimeLine"}, map, mMoreResponseHandler);
                break;
            }

            case 1: { //首页
                Map map = new HashMap();
                map.put("max_id", max_id + "");
                map.put("count", "10");
                map.put("is_image", "1");
                OKhttpUtils.getInstance().doPost(this, new String[]{"WeiboIndex", "newTimeline"}, map, mMoreResponseHandler);
                break;
            }

            case 2: { //微吧发现
                Map map = new HashMap();
                map.put("max_id", max_id + "");
                map.put("count", "10");
                map.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
                map.put("subscribe_weiba_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
                OKhttpUtils.getInstance().doPost(this, new String[]{"WeiboIndex", "discoverImageTimeLine"}, map, mMoreResponseHandler);
                break;
            }

            case 3: { //按传入的apiUrl请求
                Map map = new HashMap();
                map.put("max_id", max_id + "");
                // Page size comes from PAGE_SIZE in the base class here, while the other branches
                // fix it at 10.
                map.put("count", PAGE_SIZE + "");
                map.put("is_image", "1");
                // The url-string form of doPost is used, with the caller-supplied apiUrl; the
                // other branches pass a controller/action pair.
                OKhttpUtils.getInstance().doPost(this, apiUrl, map, mMoreResponseHandler);
                break;
            }

            case 4:   //话题最火 order_type=hot
            case 5:   //话题最新 order_type=time
            case 6: { //话题 order_type=hot, type=1
                Map map = new HashMap();
                map.put("topic_id", data);

                // The three topic modes differ only in order_type and type: 4 is hot/0, 5 is
                // time/0 and 6 is hot/1.
                if (jumpType == 4) {
                    map.put("order_type", "hot");
                    map.put("type", "0");
                } else if (jumpType == 5) {
                    map.put("order_type", "time");
                    map.put("type", "0");
                } else if (jumpType == 6) {
                    map.put("order_type", "hot");
                    map.put("type", "1");
                }

                // For topics the cursor is sent as a page number under the key "page".
                map.put("page", max_id + "");
                map.put("feed_id", feed_id + "");
                map.put("is_image", "1");
                map.put("count", "10");
                OKhttpUtils.getInstance().doPost(this, new String[]{"Topic", "topicTimeline"}, map, mMoreResponseHandler);
                break;
            }
        }
    }

    /**
     * Shared by every request branch. Success goes to dealWithData, which decides between
     * replacing and appending. Failure stops any refresh animation, marks the load-more as failed
     * so the adapter can offer a retry, and shows a toast.
     */
    private JsonResponseHandler mMoreResponseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            dealWithData(response);
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            smartRefreshLayout.finishRefresh();
            mAdapter.loadMoreFail();
            ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, "网络请求失败", 30);
        }
    };

    /**
     * Handles one page. On success it parses the list, places it in the adapter and moves the
     * cursor on. On an empty page it ends load-more. On a server error it shows the server's
     * message and marks the load as failed.
     */
    private void dealWithData(JSONObject response) {
        smartRefreshLayout.finishRefresh();
        if (JsonUtil.getInstance().isSuccess(response)) {
            List<WeiboBean> dataList = null;
            //首页接口和其他接口json解析Key不同
            if (jumpType != 1) {
                // Every mode except the home feed returns the list directly under the standard
                // data key.
                dataList = JsonUtil.getInstance().getDataArray(response, WeiboBean.class).getData();
            } else {
                try {
                    // The home feed nests its list as data.feed_list.
                    JSONObject data = response.getJSONObject("data");
                    dataList = JsonUtil.getInstance().getDataArrayByName(data, "feed_list", WeiboBean.class);
                } catch (JSONException e) {
                    // A malformed home response leaves dataList null. It then falls through to the
                    // empty case below and ends load-more instead of failing.
                    e.printStackTrace();
                }
            }

            if (!NullUtil.isListEmpty(dataList)) {
                mAdapter.loadMoreComplete();
                // A zero cursor means a first page from scratch, so the response replaces the list
                // with the opening post prepended. For example, an opening post with post_id 0
                // gives max_id 0, so the first reply of 10 posts becomes 11 items.
                if (max_id == 0) {
                    dataList.add(0, intentWeibo);
                    mAdapter.setNewData(dataList);
                } else {

                    // Topic mode on page 1 also replaces the list and keeps the opening post
                    // first. The check depends on max_id still being 1, since it is bumped only
                    // after this.
                    if ((jumpType == 4 || jumpType == 5 || jumpType == 6) && max_id == 1) { //话题预览(topic_id)的第一页
                        dataList.add(0, intentWeibo);
                        mAdapter.setNewData(dataList);
                    } else {
                        // Later pages, and the first page of modes 0 to 3 with a non-zero cursor,
                        // are appended after the opening post that is already in the list.
                        mAdapter.addData(dataList);
                    }
                }

                if (jumpType == 4 || jumpType == 5 || jumpType == 6) { //话题预览(topic_id)
                    // Topic paging moves to the next page number: after page 1 the next request
                    // asks for page 2.
                    max_id++;
                }else {
                    // 0 微吧推荐，1首页，2微吧发现，3按apiUrl请求
                    if (jumpType ==1){
                        // The cursor becomes the last received post's id. For example, a page
                        // whose last item has feed_id 7310 makes the next home request send max_id
                        // 7310. The list is known to be non-empty here.
                        max_id = dataList.get(dataList.size() - 1).getFeed_id();
                    }else {
                        max_id = dataList.get(dataList.size() - 1).getPost_id();
                    }
                }

            } else {
                // An empty page ends paging and leaves the cursor unchanged.
                mAdapter.loadMoreEnd();
            }
        } else {
            ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"), 30);
            mAdapter.loadMoreFail();
        }
    }


    /**
     * Scrolls so that the item at mPosition sits at the top of the list. Items above or below the
     * visible range use smoothScrollToPosition. A visible item is scrolled by its view's top
     * offset. Positions outside the data, such as -1 when nothing is visible or one past the last
     * post, are ignored.
     */
    private void smoothMoveToPosition(int mPosition) {
        if (mPosition >= 0 && mPosition < mAdapter.getData().size()) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstItem = manager.findFirstVisibleItemPosition();
            int lastItem = manager.findLastVisibleItemPosition();

            //然后区分情况
            if (mPosition <= firstItem) {
                //当要置顶的项在当前显示的第一个项的前面时
                recyclerView.smoothScrollToPosition(mPosition);
            } else if (mPosition <= lastItem) {
                //当要置顶的项已经在屏幕上显示时
                int top = recyclerView.getChildAt(mPosition - firstItem).getTop();
                // Scrolling by the child's top edge brings that edge to the list top. For example,
                // with firstItem 3 and mPosition 4, child index 1 with top 620 gives a scroll of
                // 620 px.
                recyclerView.smoothScrollBy(0, top);
            } else {
                //当要置顶的项在当前显示的最后一项的后面时
                recyclerView.smoothScrollToPosition(mPosition);
            }
        }
    }


    public void initListener() {


        // Resets the cursor to the opening post before reloading, so the reply is handled as a
        // first page.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                setDefaultMaxId();
                initData();
            }
        });

        // The adapter calls this when the user reaches the end of the list, which is how every
        // page after the opening post is fetched.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initData();
            }
        }, recyclerView);

        // Callbacks from a post row. Both store the row's post in weiboBean before acting, because
        // the menu actions and presenter callbacks read that field.
        mAdapter.setOnMoreListener(new AdapterWeiBoYuLan.OnMoreListener() {
            @Override
            public void onMoreCallBack(WeiboBean weiboBean) {
                ActivityWEiBoYuLan.this.weiboBean = weiboBean;
                // Builds and shows the more menu for the post just stored.
                initShare();
            }

            @Override
            public void onCommentCallBack(WeiboBean weiboBean, boolean isOpenIMM) {
                ActivityWEiBoYuLan.this.weiboBean = weiboBean;
                // Opens the comment list for this post, keyed by its feed_id. The isOpenIMM flag
                // from the row is passed through unchanged.
                commentDragLayout.open(ActivityWEiBoYuLan.this.weiboBean.getFeed_id() + "", ActivityWEiBoYuLan.this.weiboBean, ActivityWEiBoYuLan.this, isOpenIMM);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only the latest step's direction is kept, so the snap direction follows the last
                // movement before release.
                booleanUpScroll = dy > 0;
                LogUtil.d("onScrolled", dy + "------");
                scrollY += dy;
                LogUtil.d("scrollY", scrollY + "------");
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Idle ends a gesture, so the next drag measures its distance from zero.
                    scrollY = 0;
                }
            }
        });

        // On finger release, picks which post to bring to the top. A forward drag under 100 px
        // snaps back to the first visible post, and a longer one moves on to the next. A backward
        // drag does the reverse: under 100 px returns to the next post, and longer settles on the
        // first visible one. Other touch actions are not consumed.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstItem = manager.findFirstVisibleItemPosition();
                        // Uses the last fully visible position, so the end-of-list check below
                        // trips only when the final row is fully on screen.
                        int lastItem = manager.findLastCompletelyVisibleItemPosition();
                        View view = manager.findViewByPosition(firstItem);
                        // A missing view counts as offset 0, which, together with firstItem 0, is
                        // treated as already at the top.
                        int distanceFromTop = view == null ? 0 : view.getTop();
                        LogUtil.d("distanceFromTop", distanceFromTop + "------");


                        if (booleanUpScroll) {
                            // Forward snapping stops once the last post, or the row just past the
                            // data such as a load-more footer, is fully visible, so the end of the
                            // list is not pulled away.
                            if (lastItem != mAdapter.getData().size() - 1 && lastItem != mAdapter.getData().size()) {
                                // For example, a forward drag of 60 px keeps firstItem at the top,
                                // while 250 px scrolls to firstItem + 1.
                                if (Math.abs(scrollY) < 100) {
                                    smoothMoveToPosition(firstItem);
                                } else {
                                    smoothMoveToPosition(firstItem + 1);
                                }
                            }
                        } else if (firstItem != 0 || distanceFromTop != 0) {
                            // Runs for backward drags unless the list already rests exactly at the
                            // top, with item 0 at offset 0. A short backward drag returns to the
                            // post that was showing, firstItem + 1.
                            if (Math.abs(scrollY) < 100) {
                                smoothMoveToPosition(firstItem + 1);
                            } else {
                                smoothMoveToPosition(firstItem);
                            }
                        }

                        break;
                    default:
                        return false;
                }
                // Consuming ACTION_UP keeps it from the list's own touch handling, so no fling
                // starts and only the snap scroll above moves the list.
                return true;
            }
        });
    }


    /**
     * Menu entries for the post whose menu is open. It is reused: initShare clears and refills it
     * each time.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<>();
    private PopupWindowShare mPopupWindowShareFun;
    /**
     * Post the open menu and the presenter act on. It is set by the row callbacks, and every menu
     * action and IPostDetailHandle callback reads it.
     */
    private WeiboBean weiboBean;
    /**
     * These type keys are switch case labels in initFunListener, so they must stay final and set
     * from literals to remain compile-time constants.
     */
    private final String STORE = "store";        //收藏
    private final String COPY_URL = "copyUrl";  //复制链接
    private final String DELETE = "delete";       //删除动态
    private final String STAMP = "stamp";        //图章
    private final String SET_TOP = "setTop";      //置顶
    private final String DIGEST = "digest";       //加精
    private final String SELF_REQUEST_DIGEST = "selfRequestDigest";       //加精申请
    private final String REPORT = "report";        //举报
    private final String CONTRIBUTE = "contribute";        //投稿
    private final String WEIBOIMGSHARE = "weiboimgshare";        //分享为图片

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 打开分享的popWindow
     */
    private void initShare() {
        // A new presenter is created per menu, bound to the post in weiboBean at this moment.
        handlePresenter = new PostDetailHandlePresenter(weiboBean, this, smallDialog);
        Map<String, String> map = new HashMap<>();
        map.put("action", "post_share");
        if (weiboBean == null) {
            return;
        }

        // Clears the previous menu's entries so that items do not pile up across openings.
        if (funDataList.size() > 0) {
            funDataList.clear();
        }

        //收藏
        ModelShareFunMore modelShareFun_collect = new ModelShareFunMore();
        // Collect entry. Its icon and text show the current favorite state: is_favorite 1 shows
        // the cancel form.
        modelShareFun_collect.setType(STORE);
        modelShareFun_collect.setImageDrawbleId(R.drawable.ic_more_collect);
        modelShareFun_collect.setDesc("收藏");
        if (weiboBean.getIs_favorite() == 1) {
            modelShareFun_collect.setImageDrawbleId(R.drawable.ic_more_collected);
            modelShareFun_collect.setDesc("取消收藏");
        }
        modelShareFun_collect.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelShareFun_collect);


        // Share-as-image entry, offered for every post.
        ModelShareFunMore modelShareFun_shareIamge = new ModelShareFunMore();
        modelShareFun_shareIamge.setImageDrawbleId(R.drawable.ic_share_pic);
        modelShareFun_shareIamge.setType(WEIBOIMGSHARE);
        modelShareFun_shareIamge.setDesc("分享图");
        modelShareFun_shareIamge.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelShareFun_shareIamge);

        //管理员
        switch (weiboBean.getAdmin_type()) {
            // Menu extras depend on admin_type. 0 adds only copy-link. 1 and 3 add delete and
            // copy-link. 2 adds delete, copy-link, stamp, contribute, top, and digest for weiba
            // posts. 4 adds the same as 2 except top. Any other value adds nothing here, leaving
            // collect, share-image and report.
            case 0:
                ModelShareFunMore modelShareFun_copyUrl = new ModelShareFunMore();
                modelShareFun_copyUrl.setImageDrawbleId(R.drawable.ic_copy_url);
                modelShareFun_copyUrl.setType(COPY_URL);
                modelShareFun_copyUrl.setDesc("复制链接");
                modelShareFun_copyUrl.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_copyUrl);

                break;
            case 1:
                ModelShareFunMore modelShareFun_delete1 = new ModelShareFunMore();
                modelShareFun_delete1.setImageDrawbleId(R.drawable.ic_more_delete);
                modelShareFun_delete1.setType(DELETE);
                modelShareFun_delete1.setDesc("删除");
                modelShareFun_delete1.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_delete1);

                ModelShareFunMore modelShareFun_copyUrl1 = new ModelShareFunMore();
                modelShareFun_copyUrl1.setImageDrawbleId(R.drawable.ic_copy_url);
                modelShareFun_copyUrl1.setType(COPY_URL);
                modelShareFun_copyUrl1.setDesc("复制链接");
                modelShareFun_copyUrl1.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_copyUrl1);

                break;
            case 2:
                ModelShareFunMore modelShareFun_delete2 = new ModelShareFunMore();
                modelShareFun_delete2.setImageDrawbleId(R.drawable.ic_more_delete);
                modelShareFun_delete2.setType(DELETE);
                modelShareFun_delete2.setDesc("删除");
                modelShareFun_delete2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_delete2);

                ModelShareFunMore modelShareFun_copyUrl2 = new ModelShareFunMore();
                modelShareFun_copyUrl2.setImageDrawbleId(R.drawable.ic_copy_url);
                modelShareFun_copyUrl2.setType(COPY_URL);
                modelShareFun_copyUrl2.setDesc("复制链接");
                modelShareFun_copyUrl2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_copyUrl2);


                ModelShareFunMore modelShareFun_stamp2 = new ModelShareFunMore();
                modelShareFun_stamp2.setImageDrawbleId(R.drawable.ic_more_stamp);
                modelShareFun_stamp2.setDesc("图章");
                modelShareFun_stamp2.setType(STAMP);
                // A post that already has stamp_info shows the cancel-stamp form; setSatmp makes
                // the same check to pick cancel or add.
                if (weiboBean != null && weiboBean.getStamp_info() != null) {
                    modelShareFun_stamp2.setImageDrawbleId(R.drawable.ic_more_stamped);
                    modelShareFun_stamp2.setDesc("取消图章");
                }
                modelShareFun_stamp2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_stamp2);

                ModelShareFunMore modelShareFun_contribute2 = new ModelShareFunMore();
                modelShareFun_contribute2.setImageDrawbleId(R.drawable.icon_goto_contribute_gary);
                modelShareFun_contribute2.setType(CONTRIBUTE);
                modelShareFun_contribute2.setDesc("投稿");
                modelShareFun_contribute2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_contribute2);


                //置顶
                ModelShareFunMore modelShareFun_setTop2 = new ModelShareFunMore();
                modelShareFun_setTop2.setImageDrawbleId(R.drawable.ic_more_totop);
                modelShareFun_setTop2.setDesc("置顶");
                // top equal to 1 shows the cancel form; toTop flips the label and the flag
                // together.
                if (1 == weiboBean.getTop()) {
                    modelShareFun_setTop2.setImageDrawbleId(R.drawable.ic_more_totoped);
                    modelShareFun_setTop2.setDesc("取消置顶");
                }
                modelShareFun_setTop2.setType(SET_TOP);
                modelShareFun_setTop2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_setTop2);

                //是否是微吧帖子
                if ("weiba".equals(weiboBean.getApp_name())) {
                    // Digest is offered only for weiba posts; digest equal to 1 shows the cancel
                    // form.
                    ModelShareFunMore modelShareFun_digest2 = new ModelShareFunMore();
                    modelShareFun_digest2.setType(DIGEST);
                    modelShareFun_digest2.setImageDrawbleId(R.drawable.ic_more_digest);
                    modelShareFun_digest2.setDesc("加精");
                    if (weiboBean.getDigest() == 1) {
                        modelShareFun_digest2.setImageDrawbleId(R.drawable.ic_more_digested);
                        modelShareFun_digest2.setDesc("取消加精");
                    }
                    modelShareFun_digest2.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(modelShareFun_digest2);
                }
                break;
            case 3:
                // admin_type 3 gets delete and copy-link only.
                ModelShareFunMore modelShareFun_delete3 = new ModelShareFunMore();
                modelShareFun_delete3.setImageDrawbleId(R.drawable.ic_more_delete);
                modelShareFun_delete3.setType(DELETE);
                modelShareFun_delete3.setDesc("删除");
                modelShareFun_delete3.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_delete3);

                ModelShareFunMore modelShareFun_copyUrl3 = new ModelShareFunMore();
                modelShareFun_copyUrl3.setImageDrawbleId(R.drawable.ic_copy_url);
                modelShareFun_copyUrl3.setType(COPY_URL);
                modelShareFun_copyUrl3.setDesc("复制链接");
                modelShareFun_copyUrl3.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_copyUrl3);

                break;
            case 4:
                // admin_type 4 gets the admin set of case 2 but no top entry.
                ModelShareFunMore modelShareFun_delete4 = new ModelShareFunMore();
                modelShareFun_delete4.setImageDrawbleId(R.drawable.ic_more_delete);
                modelShareFun_delete4.setType(DELETE);
                modelShareFun_delete4.setDesc("删除");
                modelShareFun_delete4.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_delete4);

                ModelShareFunMore modelShareFun_copyUrl4 = new ModelShareFunMore();
                modelShareFun_copyUrl4.setImageDrawbleId(R.drawable.ic_copy_url);
                modelShareFun_copyUrl4.setType(COPY_URL);
                modelShareFun_copyUrl4.setDesc("复制链接");
                modelShareFun_copyUrl4.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_copyUrl4);


                ModelShareFunMore modelShareFun_stamp4 = new ModelShareFunMore();
                modelShareFun_stamp4.setImageDrawbleId(R.drawable.ic_more_stamp);
                modelShareFun_stamp4.setDesc("图章");
                if (weiboBean != null && weiboBean.getStamp_info() != null) {
                    modelShareFun_stamp4.setImageDrawbleId(R.drawable.ic_more_stamped);
                    modelShareFun_stamp4.setDesc("取消图章");
                }
                modelShareFun_stamp4.setType(STAMP);
                modelShareFun_stamp4.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_stamp4);


                ModelShareFunMore modelShareFun_contribute4 = new ModelShareFunMore();
                modelShareFun_contribute4.setImageDrawbleId(R.drawable.icon_goto_contribute_gary);
                modelShareFun_contribute4.setType(CONTRIBUTE);
                modelShareFun_contribute4.setDesc("投稿");
                modelShareFun_contribute4.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFun_contribute4);

                //是否是微吧帖子
                if ("weiba".equals(weiboBean.getApp_name())) {
                    ModelShareFunMore modelShareFun_digest4 = new ModelShareFunMore();
                    modelShareFun_digest4.setImageDrawbleId(R.drawable.ic_more_digest);
                    modelShareFun_digest4.setType(DIGEST);
                    modelShareFun_digest4.setDesc("加精");
                    if (weiboBean.getDigest() == 1) {
                        modelShareFun_digest4.setImageDrawbleId(R.drawable.ic_more_digested);
                        modelShareFun_digest4.setDesc("取消加精");
                    }
                    modelShareFun_digest4.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(modelShareFun_digest4);
                }


                break;
        }

        //举报
        ModelShareFunMore modelShareFun_report = new ModelShareFunMore();
        // Report is always the last entry.
        modelShareFun_report.setImageDrawbleId(R.drawable.ic_more_report);
        modelShareFun_report.setType(REPORT);
        modelShareFun_report.setDesc("举报");
        modelShareFun_report.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelShareFun_report);


        // The popup receives the post and the finished entry list, then opens at the bottom,
        // anchored on the list.
        mPopupWindowShareFun = new PopupWindowShare(this, weiboBean, funDataList, 72);


        mPopupWindowShareFun.showBottom(recyclerView);
    }

    /**
     * @return 更多功能按钮监听
     */
    private ListenerShareButtomFunOnClick initFunListener() {
        // Returns one click handler that dispatches on the tapped entry's type. Collect, stamp,
        // top and digest keep the menu open and pass the tapped view on, so their callbacks can
        // change its icon and text in place. The other actions close the menu. A user who is not
        // logged in has the menu closed without the action running.
        ListenerShareButtomFunOnClick listener = new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View v) {
                // Expects the clicked view's tag to hold its ModelShareFunMore entry; the type
                // string from that entry selects the case.
                String type = ((ModelShareFunMore) v.getTag()).getType();
                switch (type) {
                    case STORE:
                        if (Thinksns.isLogin(ActivityWEiBoYuLan.this)) {
                            setCollect(v);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case COPY_URL:
                        // Copies the post's share URL. The success toast is posted 500 ms later on
                        // a Handler of the calling thread's looper.
                        UnitSociax.copy(weiboBean.getShareurl(), ActivityWEiBoYuLan.this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, "复制成功", 10);
                            }
                        }, 500);
                        dissmissPopupWindow();
                        break;
                    case DELETE:
                        // Delete and report close the menu whether or not the user is logged in.
                        if (Thinksns.isLogin(ActivityWEiBoYuLan.this)) {
                            setDelete();
                        }
                        dissmissPopupWindow();
                        break;
                    case STAMP:
                        if (Thinksns.isLogin(ActivityWEiBoYuLan.this)) {
                            // Stamp either cancels or picks a new stamp; see setSatmp.
                            setSatmp(v);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case SET_TOP:
                        if (Thinksns.isLogin(ActivityWEiBoYuLan.this)) {
                            // Top requests send weiba_id, post_id and the current top flag; the
                            // result arrives in toTop.
                            handlePresenter.topPost(weiboBean.getWeiba_id(), weiboBean.getPost_id(), weiboBean.getTop(), v);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case DIGEST:
                        if (Thinksns.isLogin(ActivityWEiBoYuLan.this)) {
                            // Admin digest toggling; the result arrives in adminApply.
                            handlePresenter.diggestAdminOperate(weiboBean, v);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case SELF_REQUEST_DIGEST:
                        if (Thinksns.isLogin(ActivityWEiBoYuLan.this)) {
                            // digest 1 means already digested and 2 means the request is under
                            // review; any other value sends a new request, whose result goes to
                            // selfApplyDigest.
                            if (weiboBean.getDigest() == 1) {
                                ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, "自己已申请加精成功", 10);
                            } else if (weiboBean.getDigest() == 2) {
                                ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, "加精审核中", 10);
                            } else {
                                handlePresenter.diggestCheckApply(weiboBean.getPost_id(), v);
                            }
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case REPORT:
                        if (Thinksns.isLogin(ActivityWEiBoYuLan.this)) {
                            // Asks the presenter for report reasons; they come back through
                            // showResultWindow for the user to pick.
                            handlePresenter.requestDelResult(ActivityWEiBoYuLan.this);
                        }
                        dissmissPopupWindow();
                        break;
                    case CONTRIBUTE:
                        // Opens the contribute screen with the post's weiba_id and feed_id.
                        Intent intent = new Intent(ActivityWEiBoYuLan.this, ActivityBaikeContribute.class);
                        intent.putExtra("weiba_id", weiboBean.getWeiba_id());
                        intent.putExtra("feed_id", weiboBean.getFeed_id());
                        startActivity(intent);
                        dissmissPopupWindow();
                        break;
                    case WEIBOIMGSHARE:
                        // Passes the whole post to the share-as-image screen under the key
                        // "weiboBean".
                        Intent WeiboImgShareIntent = new Intent(ActivityWEiBoYuLan.this, ActivityShareWeiBo.class);
                        WeiboImgShareIntent.putExtra("weiboBean", weiboBean);
                        startActivity(WeiboImgShareIntent);
                        dissmissPopupWindow();
                        break;
                    default:
                        break;
                }
            }
        };
        return listener;
    }

    private void dissmissPopupWindow() {
        // Safe to call before any menu has been shown, since it checks for null.
        if (mPopupWindowShareFun != null) {
            mPopupWindowShareFun.dismiss();
        }
    }

    // 加图章
    private boolean stampAsFeed = false;


    /**
     * Toggles the stamp on weiboBean. A stamped post is cancelled by sending stamp id 0. Otherwise
     * the weiba's stamp list is fetched and shown in a wheel, and the chosen stamp is applied. On
     * success, the menu button v and the post's stamp_info are updated and the list redraws.
     */
    private void setSatmp(View v) {

        // The tapped button's icon and label views are captured here and updated from inside the
        // network callbacks.
        TextView tv_fun_icon = v.findViewById(R.id.tv_fun_icon);
        TextView tv_fun = v.findViewById(R.id.tv_fun);

        if (NullUtil.isListEmpty(weiboBean.getAttach_info())) {
            weiboBean.getImg();
        }
        int id;
        // Posts whose type is not "postrichtext" are stamped by feed_id with stampAsFeed true. Others are
        // stamped by post_id with stampAsFeed false. stampAsFeed is a field, so the callbacks below read
        // whatever value it holds when they run.
        if (!"postrichtext".equals(weiboBean.getType())) {
            stampAsFeed = true;
            id = weiboBean.getFeed_id();
        } else {
            stampAsFeed = false;
            id = weiboBean.getPost_id();
        }

        // Cancel path: the server clears the stamp when given stamp id 0.
        if (weiboBean != null && weiboBean.getStamp_info() != null) {
            //取消图章
            new Api.WeibaApi().setStamp(stampAsFeed, id, 0, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        // An unparseable or unsuccessful reply leaves the button and the post
                        // unchanged.
                        JSONObject jsob = new JSONObject(response);
                        if (!JsonUtil.getInstance().isSuccess(jsob)) {
                            ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, JsonUtil.getInstance().getMsgFromResponse(jsob, "操作失败"), 30);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, "取消成功", 10);
                    tv_fun_icon.setBackgroundResource(R.drawable.ic_more_stamp);
                    tv_fun.setText("图章");
                    // Clearing stamp_info locally makes the next menu, and the row, show the
                    // unstamped state.
                    weiboBean.setStamp_info(null);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, getResources().getString(R.string.net_fail), 30);
                }
            });
        } else {
            // Add path: the target id chosen above is fixed for the nested callbacks.
            final int longWeiboId = id;
            //加图章
            new Api.WeibaApi().getStampAll(weiboBean.getWeiba_id(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // Stamp list for the post's weiba. The parsed data is stored before the status
                    // is checked, so the fields always hold the latest reply.
                    BaseResponse mResultList = JsonUtil.getInstance().getDataArray(response, ModelStamp.class);
                    list_stamp_Arrays = (List<ModelStamp>) mResultList.getData();
                    // Only status 1 continues; any other status returns with no message.
                    if (mResultList.getStatus() == 1) {
                        if (!NullUtil.isListEmpty(list_stamp_Arrays)) {
                            // Titles are copied in list order, so index i in stamp_Arrays matches
                            // entry i in list_stamp_Arrays.
                            stamp_Arrays = new String[list_stamp_Arrays.size()];
                            for (int i = 0; i < list_stamp_Arrays.size(); i++) {
                                stamp_Arrays[i] = list_stamp_Arrays.get(i).getStamp_title();
                            }
                        } else {
                            // An empty stamp list ends the action with no wheel shown.
                            return;
                        }
                        // The wheel window appears at the top of the title bar with the stamp
                        // titles.
                        WheelWindow mImgWheel = new WheelWindow(ActivityWEiBoYuLan.this);
                        mImgWheel.setData("", new ArrayWheelAdapter(ActivityWEiBoYuLan.this, stamp_Arrays));
                        mImgWheel.showAtLocation(getTitleBar(), Gravity.TOP, 0, 0);
                        mImgWheel.setOnSelectedListener(new WheelWindow.OnSelectedListener() {

                            @Override
                            public void onSelected(int index) {
                                // Guards the wheel index against the title array before the
                                // lookup.
                                if (index < stamp_Arrays.length) {
                                    for (int i = 0; i < list_stamp_Arrays.size(); i++) {
                                        // The stamp is found by title, not by index. With
                                        // duplicate titles the first matching stamp is used, and
                                        // the id, color and title fields keep that stamp for the
                                        // success callback.
                                        if (stamp_Arrays[index].equals(list_stamp_Arrays.get(i).getStamp_title())) {
                                            stamp_id = list_stamp_Arrays.get(i).getStamp_id();
                                            stamp_color = list_stamp_Arrays.get(i).getStamp_color();
                                            stamp_title = list_stamp_Arrays.get(i).getStamp_title();
                                            break;
                                        }
                                    }
                                    // stampAsFeed is read when this line runs, after the user
                                    // picks a stamp.
                                    new Api.WeibaApi().setStamp(stampAsFeed, longWeiboId, stamp_id, new MyJsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String response) {
                                            try {
                                                JSONObject jsob = new JSONObject(response);
                                                if (JsonUtil.getInstance().isSuccess(jsob)) {
                                                    tv_fun_icon.setBackgroundResource(R.drawable.ic_more_stamped);
                                                    tv_fun.setText("取消图章");
                                                    // The new stamp_info is built locally from the
                                                    // chosen stamp's fields instead of being read from
                                                    // the reply.
                                                    ModelStamp modelStamp = new ModelStamp();
                                                    modelStamp.setStamp_id(stamp_id);
                                                    modelStamp.setStamp_color(stamp_color);
                                                    modelStamp.setStamp_title(stamp_title);
                                                    weiboBean.setStamp_info(modelStamp);
                                                    mAdapter.notifyDataSetChanged();
                                                    ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, JsonUtil.getInstance().getMsgFromResponse(jsob, "成功"), 10);
                                                } else {
                                                    ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, JsonUtil.getInstance().getMsgFromResponse(jsob, "操作失败"), 20);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                            ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, "操作失败", 30);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, getResources().getString(R.string.net_fail), 30);
                }
            });
        }

    }

    // 图章
    private String[] stamp_Arrays;
    /**
     * Stamp list from the last getStampAll reply; stamp_Arrays holds its titles in the same order.
     */
    private List<ModelStamp> list_stamp_Arrays = new ArrayList<>();
    private String stamp_title;
    /**
     * Chosen stamp's id; it starts at 0 and keeps the last pick between menu openings.
     */
    private int stamp_id = 0;

    private String stamp_color;

    // 收藏操作
    private void setCollect(View v) {

        // 是否是微吧帖子
        if ("weiba".equals(weiboBean.getApp_name())) {
            // Weiba posts use the post-level collect call, which needs post_id, weiba_id, the
            // author's uid and the current user's uid. With no current user, nothing is sent and
            // the menu stays open.
            if (weiboBean.getIs_favorite() == 0) {//收藏
                if (Thinksns.getMy() != null) {
                    handlePresenter.requsetPostCollect(weiboBean.getPost_id(), weiboBean.getWeiba_id(), weiboBean.getUid(), Thinksns.getMy().getUid(), v);
                }
            } else {
                if (Thinksns.getMy() != null) {
                    handlePresenter.requsetPostUnCollect(weiboBean.getPost_id(), weiboBean.getWeiba_id(), weiboBean.getUid(), Thinksns.getMy().getUid(), v);
                }
            }
        } else {//微博
            // Other posts are collected by feed_id. Results for both kinds arrive in collectResult
            // with the tapped view.
            if (weiboBean.getIs_favorite() == 0) {//收藏
                handlePresenter.requsetWeiboCollect(weiboBean.getFeed_id(), v);
            } else {
                handlePresenter.requsetWeiboUnCollect(weiboBean.getFeed_id(), v);
            }
        }
    }

    /**
     * Created anew by each initShare for the post in weiboBean; the menu actions call it.
     */
    private PostDetailHandlePresenter handlePresenter;

    //删除
    private void setDelete() {
        // The author deleting their own post goes straight to the presenter. Anyone else, and the
        // case where no current user is known, gets the delete-reason dialog.
        if (Thinksns.getMy() != null && weiboBean.getUser_info().getUid() == Thinksns.getMy().getUid()) {
            // 是自己 进行了删除操作
            handlePresenter.deletePostBySelf(ActivityWEiBoYuLan.this, weiboBean);
        } else {
            // The reason dialog handles its own request; its success callback here does nothing.
            DeletePostReasonDialog deletePostReasonDialog = new DeletePostReasonDialog(ActivityWEiBoYuLan.this, weiboBean);
            deletePostReasonDialog.setOnDeleteSuccessListener(new DeletePostReasonDialog.OnDeleteSuccessListener() {
                @Override
                public void onDeleteSuccess() {

                }
            });
            deletePostReasonDialog.show();
        }
    }

    @Override
    public void deletePost() {

    }

    /**
     * Presenter callback with report reasons. The picked reason is sent as a post report for weiba
     * posts, or as a feed report for other posts.
     */
    @Override
    public void showResultWindow(List<String> dataList) {
        BottomSelectDialog dialog = new BottomSelectDialog(this, dataList);
        dialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 是否是微吧帖子
                if ("weiba".equals(weiboBean.getApp_name())) {
                    // The reason text itself is sent, taken from the same list shown in the
                    // dialog.
                    handlePresenter.requestPostReport(weiboBean.getPost_id(), dataList.get(position));
                } else {
                    handlePresenter.requestWeiboReport(weiboBean.getFeed_id(), dataList.get(position));
                }
            }
        });
        dialog.show();
    }

    /**
     * Throughout this screen, the third toast argument is 10 for success messages and 30 for
     * failures.
     */
    @Override
    public void showResultToast(boolean isSuccess, String toastText) {
        if (isSuccess) {
            ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, toastText, 10);
        } else {
            ToastUtils.showToastWithImg(ActivityWEiBoYuLan.this, toastText, 30);
        }
    }

    @Override
    public void collectResult(boolean isSuccess, String text, boolean isCollectOp, View v) {
        // Icon and label views inside the tapped menu button, updated to match the resulting
        // state.
        TextView tvFunIcon = v.findViewById(R.id.tv_fun_icon);
        TextView tvFUn = v.findViewById(R.id.tv_fun);
        if (isSuccess) {
            ToastUtils.showToastWithImg(this, text, 10);
        } else {
            ToastUtils.showToastWithImg(this, text, 30);
        }

        // isCollectOp is the collect state the post ends up in (the presenter passes the unchanged
        // state when the request failed). It sets the button, the is_favorite flag and the bus
        // type marker (18 or 19) on the post.
        if (isCollectOp) {//收藏操作
            tvFUn.setText("取消收藏");
            tvFunIcon.setBackgroundResource(R.drawable.ic_more_collected);
            weiboBean.setIs_favorite(1);
            weiboBean.setEventBusType(18);
        } else {
            tvFUn.setText("收藏");
            tvFunIcon.setBackgroundResource(R.drawable.ic_more_collect);
            weiboBean.setIs_favorite(0);
            weiboBean.setEventBusType(19);
        }
        // Redraws rows so that the post's new favorite state shows in the list.
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Digest toggle result. A digest of 0 or more means success and is the state before the
     * toggle: 1 becomes 0 with the add label, and anything else becomes 1 with the cancel label. A
     * negative value means failure and shows only the toast.
     */
    @Override
    public void adminApply(int digest, String toastText, View v) {
        if (digest >= 0) {
            TextView tvFunIcon = v.findViewById(R.id.tv_fun_icon);
            TextView tvFUn = v.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(this, toastText, 10);
            if (digest == 1) {//取消加精
                weiboBean.setDigest(0);
                tvFunIcon.setBackgroundResource(R.drawable.ic_more_digest);
                tvFUn.setText("加精");
            } else {
                weiboBean.setDigest(1);
                tvFunIcon.setBackgroundResource(R.drawable.ic_more_digested);
                tvFUn.setText("取消加精");
            }
            mAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToastWithImg(this, toastText, 30);
        }
    }

    /**
     * Top toggle result. On success the label is picked from the top flag before it is flipped,
     * then the flag is flipped and a broadcast tells other screens to refresh. For example, top 1
     * shows "置顶" and becomes 0.
     */
    @Override
    public void toTop(boolean isSuccess, String toastText, View v) {
        if (isSuccess) {
            TextView tvFunIcon = v.findViewById(R.id.tv_fun_icon);
            TextView tvFUn = v.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(this, toastText, 10);
            if (weiboBean.getTop() == 1) {
                tvFUn.setText("置顶");
                tvFunIcon.setBackgroundResource(R.drawable.ic_more_totop);
            } else {
                tvFUn.setText("取消置顶");
                tvFunIcon.setBackgroundResource(R.drawable.ic_more_totoped);
            }
            // 设置置顶
            weiboBean.setTop(weiboBean.getTop() == 1 ? 0 : 1);
            // The plain broadcast action "update_yuquan_detail" is sent so that listeners outside
            // this screen can reload.
            sendBroadcast(new Intent("update_yuquan_detail"));
        } else {
            ToastUtils.showToastWithImg(this, toastText, 30);
        }
    }

    /**
     * Self-applied digest result. On success digest is set to 2, which the SELF_REQUEST_DIGEST
     * case later reports as under review instead of sending a new request.
     */
    @Override
    public void selfApplyDigest(boolean isSuccess, String toastText, View v) {
        if (isSuccess) {
            TextView tvFunIcon = v.findViewById(R.id.tv_fun_icon);
            TextView tvFUn = v.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(this, toastText, 10);
            weiboBean.setDigest(2);
            tvFunIcon.setBackgroundResource(R.drawable.ic_self_digested);
            tvFUn.setText("申请加精中");
        } else {
            ToastUtils.showToastWithImg(this, toastText, 30);
        }
    }

    /**
     * EventBus subscriber run on the main thread. Type 46 replaces matching listed posts with the
     * event's post, type 20 removes them, and type 21 opens the comment list for the event's post.
     * Posts match by sid when the event's post_id is 0, otherwise by post_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeiBo(WeiboBean weiBoSetData) {
        if (weiBoSetData.getEventBusType() == 46) {//更新微博列表
            for (WeiboBean weiboBean : mAdapter.getData()) {
                //post_id为0时按sid匹配
                if (weiBoSetData.getPost_id() == 0) {
                    if (weiBoSetData.getSid() == weiboBean.getSid()) {
                        // Finds the adapter index of the matched item so the adapter's setData can
                        // replace it in place.
                        int index = UnitSociax.getItemForPosition(weiboBean, mAdapter.getData());
                        mAdapter.setData(index, weiBoSetData);
                    }
                } else {
                    if (weiBoSetData.getPost_id() == weiboBean.getPost_id()) {
                        int index = UnitSociax.getItemForPosition(weiboBean, mAdapter.getData());
                        mAdapter.setData(index, weiBoSetData);
                    }
                }
            }
        }
        if (weiBoSetData.getEventBusType() == 20) {//从微博列表删除
            // Removes through the iterator, which is the only way to drop elements during
            // iteration without a ConcurrentModificationException; every match is removed, not
            // just the first.
            Iterator<WeiboBean> it = mAdapter.getData().iterator();
            while (it.hasNext()) {
                WeiboBean weiboBeans = it.next();
                //post_id为0时按sid匹配
                if (weiBoSetData.getPost_id() == 0) {
                    if (weiBoSetData.getSid() == weiboBeans.getSid()) {
                        it.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (weiBoSetData.getPost_id() == weiboBeans.getPost_id()) {
                        it.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        if (weiBoSetData.getEventBusType() == 21) {//打开评论列表
            int feed_id2 = weiBoSetData.getFeed_id();
            // Opens the comment list keyed by the event post's feed_id, with true passed as the
            // last argument.
            commentDragLayout.open(feed_id2 + "", weiBoSetData, this, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the destroyed screen gets no more post
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail layer sits on top, so it gets the @-people result while open; otherwise the
        // comment list gets it. Both use the same request-code path.
        if (commentDragLayout2.isOpen()) {
            if (commentDragLayout2 != null) {
                commentDragLayout2.handleResult(requestCode, resultCode, data);
            }
        } else {
            if (commentDragLayout != null) {
                commentDragLayout.handleResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Closes the top open comment layer, detail first, then the list. It returns that layer's open
     * state after close() is called. With no layer open it returns false.
     */
    public boolean onBack() {
        //关闭查看评论详情
        if (commentDragLayout2 != null && commentDragLayout2.isOpen()) {
            if (commentDragLayout2.isOpen()) {
                commentDragLayout2.close();
            }
            return commentDragLayout2.isOpen();
        } else {
            //关闭查看评论
            if (commentDragLayout == null) {
                return false;
            }
            if (commentDragLayout.isOpen()) {
                commentDragLayout.close();
            }
            return commentDragLayout.isOpen();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen through the default back handling only when onBack returns false.
        if (!onBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weibo_yulan;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }
}
