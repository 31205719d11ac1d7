/*
 * Shows one live-stream trailer and the goods tied to it, using the trailer id passed in the
 * intent. getData fetches the trailer, fills a list header (media banner, author, title, intro,
 * start time, subscribe button) and picks one of two modes. In auction mode the auction goods come
 * whole in that response and pulling is disabled. Otherwise initCommonGoods pages through the live
 * user's goods, 20 per request, on pull-up. isFollow, detail and mPage are shared by the
 * callbacks, and changeFollowState flips the subscription through doFollow or unFollow.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.TrailerBean;
import com.dordeno.yulin.model.TrailerDetail;
import com.dordeno.yulin.t4.adapter.AdapterTrailerDetail;
import com.dordeno.yulin.t4.adapter.AdapterTrailerDetailBanner;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.live.auction.ActivityAuctionDetail;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelVideo;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Pull-down reloads the whole trailer through getData, while pull-up only fetches the next goods
 * page.
 */
public class ActivityTrailerDetail extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Comes from the "trailer_id" intent extra; it is null if the extra is absent and is passed
     * unchanged to getTrailerInfo.
     */
    private String trailer_id;
    private PullToRefreshListView ptRefreshListView;
    private View headerView;
    private RelativeLayout rl_attachs_container;
    private ViewPager viewpager_attachs;
    private TextView tv_img_count;
    private ImageView iv_uhead;
    private RelativeLayout time_layout;
    private LinearLayout ll_user_group;
    private TextView tv_uname;
    private TextView tv_trailer_title;
    private TextView tv_trailer_content;
    private TextView show_time;
    private LinearLayout head_root;
    /**
     * Created on the first successful load and bound to whichever list the mode chose then; later
     * loads only call notifyDataSetChanged.
     */
    private AdapterTrailerDetail mAdapter;
    /**
     * Null until the first successful trailer response; the avatar, subscribe and share handlers
     * all read it.
     */
    private TrailerDetail detail;
    /**
     * True when the server's follow flag is nonzero; set locally after a follow or unfollow
     * request returns status 1.
     */
    private boolean isFollow;
    private TextView tv_subscribe_status;
    /**
     * Next goods page to request. It starts at 1, is reset to 1 by pull-down and grows only when a
     * page returns items.
     */
    private int mPage = 1;
    /**
     * Taken from the trailer's live_uid, and only in the non-auction branch; initCommonGoods
     * requests goods for this user.
     */
    private int liveUserId;
    /**
     * Decides which list item clicks index into and which accent colour the subscribe button uses.
     */
    private boolean isAuction;
    private List<CommonBean> goodsData = new ArrayList<>();
    /**
     * Grows by addAll on each successful auction-mode load.
     */
    private List<GoodsBean> auctionGoodsData = new ArrayList<>();
    @Override
    protected CustomTitle setCustomTitle() {
        // The right-hand share icon is wired to the popup returned by getRightListener.
        return new LeftAndRightTitle(this,R.drawable.img_back,com.dordeno.yulin.android.R.drawable.ic_share_gray);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the id is set before any base-class setup runs.
        trailer_id = getIntent().getStringExtra("trailer_id");
        super.onCreate(savedInstanceState);
        // initView must come first, because initData attaches the headerView that initView
        // inflates.
        initView();
        initData();
    }

    private void initView() {
        ptRefreshListView = findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        ptRefreshListView.getRefreshableView().setDivider(null);
        ptRefreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        ptRefreshListView.setOnRefreshListener(this);
        // The list index comes from id rather than position. ListView positions count the header
        // view and the pull-to-refresh views, while id comes from the wrapped adapter's getItemId.
        ptRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAuction){
                    // The mode decides which list is indexed, so an auction trailer opens the
                    // auction detail screen and a normal one opens the commodity screen.
                    if (!NullUtil.isListEmpty(auctionGoodsData)){
                        Intent intent = new Intent(ActivityTrailerDetail.this, ActivityAuctionDetail.class);
                        intent.putExtra("auction_goods_id", auctionGoodsData.get((int)id).getAuction_goods_id());
                        startActivity(intent);
                    }
                }else {
                    if (!NullUtil.isListEmpty(goodsData)){
                        Intent intent = new Intent(ActivityTrailerDetail.this, ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid", goodsData.get((int)id).getGoods_commonid());
                        startActivity(intent);
                    }
                }
            }
        });
        //初始化header部分
        headerView = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.headview_trailer_detail, ptRefreshListView, false);
        rl_attachs_container = (RelativeLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.rl_attachs_container);
        viewpager_attachs = (ViewPager) headerView.findViewById(com.dordeno.yulin.android.R.id.viewpager_attachs);
        tv_img_count = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_img_count);
        iv_uhead = (ImageView)headerView.findViewById(com.dordeno.yulin.android.R.id.iv_uhead);
        time_layout = (RelativeLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.time_layout);
        ll_user_group = (LinearLayout)headerView.findViewById(com.dordeno.yulin.android.R.id.ll_user_group);
        tv_uname = (TextView) headerView.findViewById(R.id.tv_uname);
        tv_trailer_title = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_trailer_title);
        tv_trailer_content = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_trailer_content);
        show_time = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.show_time);
        tv_subscribe_status = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_subscribe_status);
        head_root = (LinearLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.head_root);
        iv_uhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the tap when the trailer or its author is absent from the response.
                if (detail.getTrailer() != null && detail.getTrailer().getUser_info() != null){
                    Intent in = new Intent(ActivityTrailerDetail.this, ActivityUserInfo.class);
                    in.putExtra("uid", detail.getTrailer().getUser_info().getUid());
                    startActivity(in);
                }
            }
        });
    }

    private void initData() {
        // ListView header views need AbsListView.LayoutParams, so the params from inflation are
        // replaced before addHeaderView.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        // The false flag makes the header unselectable, so taps on it do not reach the item click
        // listener.
        ptRefreshListView.getRefreshableView().addHeaderView(headerView, null, false);
        getData();
    }

    private void getData() {
        // When offline, no dialog is shown; any running pull is ended and a network toast appears.
        if (UnitSociax.isNetWorkON(this)){
            showDialog(smallDialog);
            try {
                new Api.Live().getTrailerInfo(trailer_id, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (response != null && JsonUtil.getInstance().isSuccess(response)){
                            // The whole response is parsed into TrailerDetail, which holds the
                            // trailer and its auction goods.
                            detail = UnitSociax.parseJsonToBean(response.toString(), TrailerDetail.class);
                            // The pull indicator is ended before detail is checked, so a null
                            // parse still stops the spinner.
                            ptRefreshListView.onRefreshComplete();
                            if (detail != null){
                                isFollow = detail.getTrailer().getFollow() != 0;
                                // An is_auction value of 1 selects auction mode. Its goods arrive
                                // in this same response with no paging, so pulling is switched
                                // off.
                                if (1 == detail.getTrailer().getIs_auction()){
                                    isAuction = true;
                                    ptRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    LogUtil.i("trailer_debug", "1");
                                    time_layout.setBackgroundColor(getResources().getColor(R.color.yellow_358));
                                    auctionGoodsData.addAll(detail.getAuction_goods());
                                    if (mAdapter == null){
                                        // Auction mode binds the adapter to auctionGoodsData with
                                        // the auction flag set to true.
                                        mAdapter = new AdapterTrailerDetail(ActivityTrailerDetail.this, true, auctionGoodsData);
                                    }else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }else {
                                    isAuction = false;
                                    if (mAdapter == null){
                                        mAdapter = new AdapterTrailerDetail(ActivityTrailerDetail.this, false, goodsData);
                                    }else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    // Non-auction mode keeps the live user id and loads goods from
                                    // mPage. After a pull-down, mPage is 1, so the first page is
                                    // fetched again.
                                    liveUserId = detail.getTrailer().getLive_uid();
                                    initCommonGoods();
                                }
                                // The adapter is set again on every successful load, even when it
                                // already exists.
                                ptRefreshListView.setAdapter(mAdapter);
                                // The banner is rebuilt from the fresh trailer on each load.
                                initHorizontalImage(detail);
                                //具体的设值
                                UserInfoBean info = detail.getTrailer().getUser_info();
                                if (info != null){
                                    PublicMethodUtil.setStringContent(tv_uname, info.getUname());
                                    GlideUtils.getInstance().glideLoadWithCircle(ActivityTrailerDetail.this, info.getAvatar().getAvatar_middle(),iv_uhead, R.drawable.default_user);
                                    if (!NullUtil.isListEmpty(info.getUser_group())) {
                                        // Adds one badge per user group into ll_user_group. When
                                        // there are no groups, old badges are removed instead, so
                                        // a reload never shows stale ones.
                                        UnitSociax.addUserGroup(ActivityTrailerDetail.this, detail.getTrailer().getUser_info().getUser_group(), ll_user_group, 12);
                                    } else {
                                        ll_user_group.removeAllViews();
                                    }
                                }
                                // An empty title leaves whatever text the view already has.
                                if (!NullUtil.isStringEmpty(detail.getTrailer().getTitle())){
                                    tv_trailer_title.setText(detail.getTrailer().getTitle());
                                }
                                if (!NullUtil.isStringEmpty(detail.getTrailer().getIntroduction())){
                                    tv_trailer_content.setText("内容简介："+detail.getTrailer().getIntroduction());
                                }else {
                                    // When the introduction is empty, the default sentence is
                                    // shown instead.
                                    tv_trailer_content.setText("内容简介：好懒哦，简介都没写！");
                                }
                                // The start time is formatted by TimeHelper and followed by the
                                // start label.
                                show_time.setText(TimeHelper.getLiveTrailerTime(detail.getTrailer().getStime())+" 开播");
                                if (isFollow){
                                    tv_subscribe_status.setText("已提醒");
                                    tv_subscribe_status.setTextColor(getResources().getColor(R.color.text_bbb));
                                }else {
                                    tv_subscribe_status.setText("开播提醒");
                                    // The not-subscribed colour follows the mode: yellow for
                                    // auctions and blue otherwise. unFollow uses the same rule.
                                    tv_subscribe_status.setTextColor(getResources().getColor(isAuction ? R.color.yellow_358 : R.color.bg_text_blue));
                                }
                                // The header root becomes visible only after all fields are
                                // filled, so a failed load never shows it.
                                head_root.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // Shows the server's message when the response has one, and the fixed
                            // failure text otherwise.
                            ToastUtils.showToastWithImg(ActivityTrailerDetail.this, JsonUtil.getInstance().getMsgFromResponse(response, "获取直播预告详情失败"), 30);
                            ptRefreshListView.onRefreshComplete();
                        }
                        // Runs on both branches of a completed response, so the dialog closes
                        // whether parsing succeeded or not.
                        hideDialog(smallDialog);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Failures only finish the pull indicator, hide the dialog and show no message.
                        ptRefreshListView.onRefreshComplete();
                        hideDialog(smallDialog);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        ptRefreshListView.onRefreshComplete();
                        hideDialog(smallDialog);
                    }
                });
            } catch (ApiException e) {
                // When the call throws, the request is not sent and the exception is only printed.
                e.printStackTrace();
            }
            //提醒点击
            tv_subscribe_status.setOnClickListener(new NoLoginClickListener() {
                @Override
                public void onNoLoginClick(View v) {
                    changeFollowState();
                }
            });
        }else {
            // Guarded because the list view might not be set up when this runs.
            if (ptRefreshListView!=null)ptRefreshListView.onRefreshComplete();
            ToastUtils.showToast("请检查网络设置");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting mPage first means a non-auction reload asks initCommonGoods for page 1 again.
        mPage = 1;
        getData();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page held in mPage; the page size is fixed at 20 in initCommonGoods.
        initCommonGoods();
    }

    /**
     * Loads one page of the live user's goods into the adapter and sets the pull mode from the
     * page size, so paging stops when a short or empty page arrives.
     */
    private void initCommonGoods() {
        try {
            new Api.Live().getGoods(liveUserId, mPage, 20,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The pull indicator is re-enabled and completed only when a pull is running;
                    // the first load from getData has none.
                    if (ptRefreshListView.isRefreshing()){
                        ptRefreshListView.setEnabled(true);
                        ptRefreshListView.onRefreshComplete();
                    }
                    if (response != null && JsonUtil.getInstance().isSuccess(response)){
                        BaseResponse<List<CommonBean>> baseResponse = JsonUtil.getInstance().getDataArray(response, CommonBean.class);
                        if (!NullUtil.isListEmpty(baseResponse.getData())){
                            // mPage advances only on a non-empty page. For example, 20 items move
                            // mPage from 1 to 2 and keep pull-up on.
                            mPage++;
                            mAdapter.addData(baseResponse.getData());
                            // A short page ends paging: 7 items set DISABLED, while exactly 20
                            // keep PULL_FROM_END for the next request.
                            ptRefreshListView.setMode(baseResponse.getData().size() < 20?PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                            LogUtil.i("trailer_debug", "2");
                        }else {
                            // An empty page and an unsuccessful response both disable pulling, so
                            // no further pages are requested.
                            ptRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            LogUtil.i("trailer_debug", "3");
                        }
                    }else {
                        ptRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        LogUtil.i("trailer_debug", "4");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // A transport failure only ends the pull, leaving mPage and the mode
                    // unchanged, so the next pull-up asks for the same page.
                    ptRefreshListView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ptRefreshListView.onRefreshComplete();
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout supplies the pull_refresh_list that initView looks up.
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "预告详情";
    }

    /**
     * Subscribes to this trailer's start reminder using the id from detail, so it needs a loaded
     * trailer. The UI changes only when the response status is 1.
     */
    private void doFollow(){
        showDialog(smallDialog);
        try {
            new Api.Live().doFollowTrailer(detail.getTrailer().getTrailer_id(), new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The status is read by parsing the response as a BaseResponse; any value
                    // other than 1 counts as failure.
                    if (JsonUtil.getInstance().getDataArray(response, BaseResponse.class).getStatus() == 1) {
                        tv_subscribe_status.setText("已提醒");
                        tv_subscribe_status.setTextColor(getResources().getColor(R.color.text_bbb));
                        isFollow = true;
                        // After a successful change, an "update_trailer_list" broadcast tells any
                        // registered receiver that trailer follow state changed.
                        sendBroadcast(new Intent("update_trailer_list"));
                    }else {
                        Toast.makeText(ActivityTrailerDetail.this,"订阅失败",Toast.LENGTH_LONG).show();
                    }
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the request from the local isFollow flag; that flag changes only when the server
     * confirms.
     */
    private void changeFollowState() {
        if (isFollow){
            unFollow();
        }else {
            doFollow();
        }
    }

    /**
     * Mirrors doFollow. On status 1 it restores the reminder label and the mode colour, and clears
     * isFollow.
     */
    private void unFollow() {
        showDialog(smallDialog);
        try {
            new Api.Live().unFollowTrailer(detail.getTrailer().getTrailer_id(), new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (JsonUtil.getInstance().getDataArray(response, BaseResponse.class).getStatus() == 1) {
                        tv_subscribe_status.setText("开播提醒");
                        tv_subscribe_status.setTextColor(getResources().getColor(isAuction ? R.color.yellow_358 : R.color.bg_text_blue));
                        isFollow = false;
                        sendBroadcast(new Intent("update_trailer_list"));
                    }else {
                        Toast.makeText(ActivityTrailerDetail.this,"取消订阅失败",Toast.LENGTH_LONG).show();
                    }
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the loaded detail through the share popup, anchored at the bottom of the
                // list.
                new PopupWindowShare(ActivityTrailerDetail.this, detail, 67).showBottom(ptRefreshListView);
            }
        };
    }

    private void initHorizontalImage(TrailerDetail detail) {
        // Makes the media container square, one window width on each side.
        UnitSociax.setLayoutParams(rl_attachs_container, UnitSociax.getWindowWidth(this), UnitSociax.getWindowWidth(this));
        TrailerBean trailer = detail.getTrailer();
        // holds both the video info and the image attachments
        List attachlist = new ArrayList<>();
        if (trailer != null) {
            ModelVideo videoInfo = trailer.getVideo_info();
            if (videoInfo != null) {
                attachlist.add(videoInfo);
            }
            List<ModelImageAttach> attach_info = trailer.getAttach_info();
            if (attach_info != null && attach_info.size() > 0) {
                attachlist.addAll(attach_info);
            }
        }
        // Only a non-empty list sets the counter. A video plus 3 images gives 4 pages and shows
        // "1/4"; an empty list leaves the previous text.
        if (!NullUtil.isListEmpty(attachlist)){
            tv_img_count.setText("1/"+attachlist.size());
        }
        AdapterTrailerDetailBanner adapterLiveDetailBanner = new AdapterTrailerDetailBanner(this, attachlist);
        viewpager_attachs.setAdapter(adapterLiveDetailBanner);
        // Keeps up to 9 pages on each side of the current one alive.
        viewpager_attachs.setOffscreenPageLimit(9);
        // Each call adds another page listener, and each listener writes the counter from the
        // attachlist it captured.
        viewpager_attachs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions start at 0, so the 3rd of 4 pages (position 2) shows "3/4".
                tv_img_count.setText((position + 1) + "/" + attachlist.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
