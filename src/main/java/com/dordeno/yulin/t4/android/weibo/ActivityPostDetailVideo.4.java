package com.dordeno.yulin.t4.android.weibo;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailSecondRe;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.android.widget.TextDragLayout;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdCommon;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video post detail screen with a player on top, comments below and a drag-out panel that lists
 * the replies to one comment.
 */
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements View.OnClickListener, OnPostDetailListener, OnPostCommentListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterPostDetailNew.onItemViewClickListener, PicSelectGridAdapter.OnItemChangeListener, PostDetailHandlePresenter.IPostDetailHandle, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {

    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    private LinearLayout ll_top_container;
    private RelativeLayout rl_video_container;
    private JzvdCommon player_list_video;
    private LinearLayout ll_bottom_container;
    protected static int mUrlPlayType = 4;

    private WeiboBean weiboBean;
    private String url = "http://static3.media.example/2017/1210/source/15128693713916456.mp4";

    private boolean isFullScreen = false;
    TextDragLayout mTextDragLayout;   //添加包裹listView的拖拉view
    private AdapterPostDetailSecondRe adapterPostDetailSecondRe;
    private LinearLayout ll_bottom_bottom_view_second, ll_bottom_top_view_second;
    private AtEdittext et_comment_second;
    private ListFaceView face_view_second;
    private int page_second;
    ModelCommentInfo modelCommentInfoSecond;
    private TextView tv_all_count;
    private int secondId1, secondId2;
    private boolean mNoMoreData;
    private String type = "post";

    private LinearLayout ll_bottom_top_view, ll_bottom_bottom_view;
    private ListFaceView face_view;
    private ProgressBar pb_loading;

    /**
     * Resets the reply panel for the comment in info and loads its first page of replies.
     */
    private void initDataSecond(ModelCommentInfo info) {
        mNoMoreData = false;
        // Page 1 is requested directly below, so page_second holds the next page for load-more to
        // fetch, starting at 2.
        page_second = 2;
        if (adapterPostDetailSecondRe != null) {
            adapterPostDetailSecondRe.setHeadDatas(null);
            adapterPostDetailSecondRe.clear();
            adapterPostDetailSecondRe.setType(type);
            adapterPostDetailSecondRe.notifyDataSetChanged();
            adapterPostDetailSecondRe.removeFooter(7);
        }
        // Rich-text posts load replies through WeibaApi keyed by sid and reply_id; every other
        // type uses StatusesApi keyed by feed_id and comment_id. getWeiboComments reuses the two
        // ids stored here, so it must run only after this method.
        if (!type.equals("postrichtext")) {
            secondId1 = weiboBean.getFeed_id();
            secondId2 = info.getComment_id();
            try {
                // Arguments are sort order, parent id, 10 items per page, page number and the
                // comment whose replies are listed.
                new Api.StatusesApi().getWeiboComments("asc", secondId1, 10, 1, secondId2, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        loadFinish();
                        try {
                            JSONObject json = new JSONObject(responseString);
                            if (JsonUtil.getInstance().isSuccess(json)) {
                                modelCommentInfoSecond = (ModelCommentInfo) JsonUtil.getInstance().parseJsonFromResponse(json, ModelCommentInfo.class);
                                // The parsed object becomes the panel header even when it is null.
                                // Only the non-null checks below protect the count and the list.
                                adapterPostDetailSecondRe.setHeadDatas(modelCommentInfoSecond);
                                adapterPostDetailSecondRe.notifyDataSetChanged();
                                if (modelCommentInfoSecond != null) {
                                    // Non-rich-text posts show comment_count and rich-text posts
                                    // show reply_count.
                                    if (!type.equals("postrichtext")) {
                                        tv_all_count.setText(modelCommentInfoSecond.getComment_count() + "条回复");
                                    } else {
                                        tv_all_count.setText(modelCommentInfoSecond.getReply_count() + "条回复");
                                    }
                                }
                                if (modelCommentInfoSecond != null && modelCommentInfoSecond.getComment_info() != null) {
                                    // When the comment has no replies yet, the reply bar opens and
                                    // the keyboard shows 500 ms later. The Handler posts to the
                                    // looper of the thread running this callback.
                                    if (modelCommentInfoSecond.getComment_info().size() == 0) {
                                        if (et_comment_second != null) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showBottomViewSecond(true);
                                                    et_comment_second.setFocusable(true);
                                                    et_comment_second.setFocusableInTouchMode(true);
                                                    et_comment_second.requestFocus();
                                                    UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment_second);
                                                }
                                            }, 500);
                                        }
                                    }
                                    if (!NullUtil.isListEmpty(modelCommentInfoSecond.getComment_info())) {
                                        adapterPostDetailSecondRe.addData(modelCommentInfoSecond.getComment_info());
                                    } else {
                                        adapterPostDetailSecondRe.addFooter(7);
                                        mNoMoreData = true;
                                        if (page_second == 1) {
                                            adapterPostDetailSecondRe.removeFooter(7);
                                        }
                                    }
                                }
                            } else {
                                JsonUtil.getInstance().getMsgFromResponse(json, "加载错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        loadFinish();
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else {
            secondId1 = weiboBean.getSid();
            secondId2 = info.getReply_id();
            try {
                new Api.WeibaApi().getWeibaComments("asc", secondId1, 10, 1, secondId2, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        loadFinish();
                        try {
                            JSONObject json = new JSONObject(responseString);
                            if (JsonUtil.getInstance().isSuccess(json)) {
                                modelCommentInfoSecond = (ModelCommentInfo) JsonUtil.getInstance().parseJsonFromResponse(json, ModelCommentInfo.class);
                                adapterPostDetailSecondRe.setHeadDatas(modelCommentInfoSecond);
                                adapterPostDetailSecondRe.notifyDataSetChanged();
                                if (modelCommentInfoSecond != null) {
                                    if (!type.equals("postrichtext")) {
                                        tv_all_count.setText(modelCommentInfoSecond.getComment_count() + "条回复");
                                    } else {
                                        tv_all_count.setText(modelCommentInfoSecond.getReply_count() + "条回复");
                                    }
                                }
                                if (modelCommentInfoSecond != null && modelCommentInfoSecond.getComment_info() != null) {
                                    if (modelCommentInfoSecond.getComment_info().size() == 0) {
                                        if (et_comment_second != null) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showBottomViewSecond(true);
                                                    et_comment_second.setFocusable(true);
                                                    et_comment_second.setFocusableInTouchMode(true);
                                                    et_comment_second.requestFocus();
                                                    UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment_second);
                                                }
                                            }, 500);
                                        }
                                    }
                                    // This branch clears the adapter again before adding rows, so
                                    // stale rows are dropped even if the adapter changed during
                                    // the request.
                                    adapterPostDetailSecondRe.clear();
                                    if (!NullUtil.isListEmpty(modelCommentInfoSecond.getComment_info())) {
                                        adapterPostDetailSecondRe.addData(modelCommentInfoSecond.getComment_info());
                                    } else {
                                        adapterPostDetailSecondRe.addFooter(7);
                                        mNoMoreData = true;
                                        if (page_second == 1) {
                                            adapterPostDetailSecondRe.removeFooter(7);
                                        }
                                    }
                                }
                            } else {
                                JsonUtil.getInstance().getMsgFromResponse(json, "加载错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        loadFinish();
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a load-more page of replies and appends it to the reply panel. A JSONException is
     * only printed, and the list stays as loadFinish left it.
     */
    public void infWeiboCommentSecond(String response) {
        loadFinish();
        try {
            JSONObject json = new JSONObject(response);
            if (JsonUtil.getInstance().isSuccess(json)) {
                List<ModelCommentInfo> data = (List<ModelCommentInfo>) JsonUtil.getInstance().getDataArray(json, ModelCommentInfo.class).getData();
                if (!NullUtil.isListEmpty(data)) {
                    // page_second advances only when a page returns data, so after an empty page
                    // the next load-more asks for the same page again.
                    page_second++;
                    if (page_second == 1) {
                        adapterPostDetailSecondRe.clear();
                    }
                    adapterPostDetailSecondRe.addData(data);
                } else {
                    // An empty page adds footer 7 and sets mNoMoreData.
                    adapterPostDetailSecondRe.addFooter(7);
                    mNoMoreData = true;
                    if (page_second == 1) {
                        adapterPostDetailSecondRe.removeFooter(7);
                    }
                }
            } else {
                JsonUtil.getInstance().getMsgFromResponse(json, "加载错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Load-more for the reply panel. It requests page_second with the ids saved by initDataSecond,
     * using the same API split by type.
     */
    public void getWeiboComments() {
        if (!type.equals("postrichtext")) {
            try {
                new Api.StatusesApi().getWeiboComments("asc", secondId1, 10, page_second, secondId2, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        infWeiboCommentSecond(responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        loadFinish();
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else {
            try {
                new Api.WeibaApi().getWeibaComments("asc", secondId1, 10, page_second, secondId2, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        infWeiboCommentSecond(responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        loadFinish();
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both success and failure paths call this to end the refresh indicator, drop footer 5 and
     * release the load-more lock. rlm_recycler_view has no null check, so it must already be
     * bound.
     */
    private void loadFinish() {
        if (adapterPostDetailSecondRe != null) {
            adapterPostDetailSecondRe.onRefreshFinished();
            adapterPostDetailSecondRe.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }

    /**
     * Unlike showBottomView(false), this also hides the keyboard and the face panel of the main
     * comment bar.
     */
    private void resetCommentUI() {
        UnitSociax.hideSoftKeyboard(this);
        if (ll_bottom_top_view != null) {
            ll_bottom_top_view.setVisibility(View.GONE);
        }
        if (ll_bottom_bottom_view != null) {
            ll_bottom_bottom_view.setVisibility(View.VISIBLE);
        }
        if (face_view != null) {
            face_view.setVisibility(View.GONE);
        }
    }

    /**
     * Same reset as resetCommentUI, applied to the reply panel's bar.
     */
    private void resetCommentUISecond() {
        UnitSociax.hideSoftKeyboard(this);
        if (ll_bottom_top_view_second != null) {
            ll_bottom_top_view_second.setVisibility(View.GONE);
        }
        if (ll_bottom_bottom_view_second != null) {
            ll_bottom_bottom_view_second.setVisibility(View.VISIBLE);
        }
        if (face_view_second != null) {
            face_view_second.setVisibility(View.GONE);
        }
    }

    /**
     * If either bar view is unbound, this does nothing. Otherwise exactly one of the pair is
     * visible: the input bar when show is true, the collapsed bar when false.
     */
    private void showBottomView(boolean show) {
        if (ll_bottom_top_view == null || ll_bottom_bottom_view == null) {
            return;
        }
        if (show) {
            ll_bottom_top_view.setVisibility(View.VISIBLE);
            ll_bottom_bottom_view.setVisibility(View.GONE);
        } else {
            ll_bottom_top_view.setVisibility(View.GONE);
            ll_bottom_bottom_view.setVisibility(View.VISIBLE);
        }
    }

    private void showBottomViewSecond(boolean show) {
        if (ll_bottom_top_view_second == null || ll_bottom_bottom_view_second == null) {
            return;
        }
        if (show) {
            ll_bottom_top_view_second.setVisibility(View.VISIBLE);
            ll_bottom_bottom_view_second.setVisibility(View.GONE);
        } else {
            ll_bottom_top_view_second.setVisibility(View.GONE);
            ll_bottom_bottom_view_second.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order of the checks matters. A non-http(s) URL gives 6. Otherwise ".flv" is tested
     * before ".m3u8" and then ".mp4", and the first match wins. Only the ".mp4" test ignores case.
     * Any other http URL keeps the previous value, and because mUrlPlayType is static that value
     * can come from another instance. The default is 4.
     */
    private void checkPlayUrl() {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            mUrlPlayType = 0x06;
        } else {
            if (url.contains(".flv")) {
                mUrlPlayType = 0x02;
            } else if (url.contains(".m3u8")) {
                mUrlPlayType = 0x03;
            } else if (url.toLowerCase().contains(".mp4")) {
                mUrlPlayType = 0x04;
            }
        }
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // The progress bar is shown only while the synchronous setup below runs and is hidden
        // before the delayed start.
        startLoadingAnimation();
        player_list_video.setUp(url, "", 0);
        JzvdCommon.setVideoImageDisplayType(0);
        // weiboBean.getVideo_info() must be non-null here, or this throws.
        GlideUtils.getInstance().glideLoad(this, weiboBean.getVideo_info().getFlashimg(), player_list_video.thumbImageView, R.drawable.transparent);
        // FULLSCREEN_ORIENTATION is static, so this landscape setting applies to every JzvdCommon
        // player in the process.
        JzvdCommon.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        stopLoadingAnimation();
        //延时点击播放按钮开始播放
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                player_list_video.startButton.performClick();
            }
        }, 100);
    }

    /**
     * 开始动画
     */
    private void startLoadingAnimation() {
        pb_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 停止动画
     */
    private void stopLoadingAnimation() {
        pb_loading.setVisibility(View.GONE);
    }

    /**
     * 横屏时进入全屏并隐藏底部栏和系统栏，竖屏时恢复
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This reads the orientation from the activity's resources after super has applied
        // newConfig. Landscape hides the bottom bar and the system bars and marks isFullScreen,
        // which onKeyDown uses for Back.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            ll_bottom_container.setVisibility(View.GONE);
            JZUtils.hideStatusBar(this);
            JZUtils.hideSystemUI(this);
        } else {
            isFullScreen = false;
            ll_bottom_container.setVisibility(View.VISIBLE);
            JZUtils.showStatusBar(this);
            JZUtils.showSystemUI(this);
        }
        initJCplayerSize();
    }

    /**
     * The casts require rl_video_container to sit in a LinearLayout and ll_top_container in a
     * RelativeLayout; any other parent throws ClassCastException.
     */
    private void setVideoViewScale(boolean isFullScreen) {
        if (isFullScreen) {
            LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) rl_video_container.getLayoutParams();
            rlParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rlParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_video_container.setLayoutParams(rlParams);
            RelativeLayout.LayoutParams llBottomParams = (RelativeLayout.LayoutParams) ll_top_container.getLayoutParams();
            // Full screen removes the bottom margin that is kept for the bottom bar in portrait.
            llBottomParams.bottomMargin = UnitSociax.dip2px(this, 0);
            ll_top_container.setLayoutParams(llBottomParams);
            ll_bottom_container.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) rl_video_container.getLayoutParams();
            rlParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // In portrait the video is 200 dp tall and the top container keeps a 50 dp bottom
            // margin above the bottom bar.
            rlParams.height = UnitSociax.dip2px(this, 200);
            rl_video_container.setLayoutParams(rlParams);
            RelativeLayout.LayoutParams llBottomParams = (RelativeLayout.LayoutParams) ll_top_container.getLayoutParams();
            llBottomParams.bottomMargin = UnitSociax.dip2px(this, 50);
            ll_top_container.setLayoutParams(llBottomParams);
            ll_bottom_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监听返回键手动控制全屏/返回/关闭窗口事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in a fixed order: leave full-screen video first, then close the open
        // drag layout, and only then fall through to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                JzvdCommon.backPress();
                return true;
            }
            if (mTextDragLayout != null && mTextDragLayout.isOpen()) {
                mTextDragLayout.close();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
