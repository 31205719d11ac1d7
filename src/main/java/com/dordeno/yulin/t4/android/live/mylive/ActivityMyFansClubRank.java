/*
 * Shows the ranked fans of a live room together with the room's fan nameplate, and links to a
 * nameplate settings screen. onCreate fires two independent requests.
 * LiveRoom/getLiveRoomNameplate stores the nameplate in liveNameplate and passes its text to the
 * adapter, and LiveRoom/getLiveRoomFansRank pages in the rank list using the page counter. Either
 * may finish first, so the adapter receives the fan name and the fan count whenever each arrives.
 * Opening settings from the header button or from the adapter callback goes through jump, and a
 * RESULT_OK from that screen closes this one.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelFansContribution;
import com.dordeno.yulin.model.ModelSettingNameplate;
import com.dordeno.yulin.t4.adapter.AdapterMyFansClubRankNew;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的粉丝列表 粉丝列表
 */
public class ActivityMyFansClubRank extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private String live_uid;
    private PullToRefreshListView tv_pull_refresh_list;  //刷新
    private ListView mListView;
    private EmptyLayout mEmptyLayout; //错误视图
    /**
     * Next page to request, starting at 1. Page 1 clears the list on success, and each non-empty
     * page moves the counter forward by one.
     */
    private int page = 1;
    private List<ModelFansContribution.RankBean> list = new ArrayList<>();
    private AdapterMyFansClubRankNew adapterMyFansClubRankNew;
    private View footView;
    private TextView tv_bottom_tips;
    private TextView tv_nameplate_text;
    private LinearLayout ll_nameplate;
    private String room_id;
    private TextView tv_setting;
    /**
     * Set by initTopData on a status-1 response and null until then; jump forwards whatever it
     * holds at that moment.
     */
    private ModelSettingNameplate liveNameplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
        initTopData();
        initFansData();

    }


    private void initIntent() {
        Intent intent = getIntent();
        live_uid = intent.getStringExtra("live_uid");
        room_id = intent.getStringExtra("room_id");
    }

    private void initView() {
        // Inflated without a parent and added as the list footer below; its tip text stays hidden
        // until a page with fans arrives.
        footView = getLayoutInflater().inflate(R.layout.footview_my_fans_club_rank_new, null, false);

        tv_bottom_tips = (TextView) footView.findViewById(R.id.tv_bottom_tips);
        tv_bottom_tips.setVisibility(View.GONE);

        tv_nameplate_text = findViewById(R.id.tv_nameplate_text);
        ll_nameplate = findViewById(R.id.ll_nameplate);
        tv_setting = findViewById(R.id.tv_setting);
        tv_pull_refresh_list = findViewById(R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapterMyFansClubRankNew = new AdapterMyFansClubRankNew(this, list);
        mListView.setAdapter(adapterMyFansClubRankNew);

        mEmptyLayout = findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.showTvNoData("还没有人加入粉丝团哦，快去直播圈粉吧~");
        mEmptyLayout.setErrorImag(R.drawable.img_no_fans);

        tv_pull_refresh_list.setOnRefreshListener(this);
        // Pull gestures are disabled, so the rank loads through the call in onCreate; the refresh
        // callbacks only run if the mode is changed.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.addFooterView(footView);

        // The adapter's setting callback and the header text button both call jump, so both open
        // the same settings screen with the same data.
        adapterMyFansClubRankNew.setOnClickSettingLIstener(new AdapterMyFansClubRankNew.onClickSettingLIstener() {
            @Override
            public void onClickSettingCallBack() {
                jump();
            }
        });
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump();
            }
        });


    }

    public void jump() {
        Intent intent = new Intent(ActivityMyFansClubRank.this, ActivityFansSetting.class);
        intent.putExtra("liveNameplate", liveNameplate);
        // liveNameplate is still null here if the nameplate request has not returned or did not
        // give status 1; it is sent as it is.
        startActivityForResult(intent, 0);
    }


    /**
     * 粉丝数据
     */
    private void initFansData() {
        Map<String, String> params = new HashMap<>();
        params.put("live_uid", live_uid);
        params.put("room_id", room_id);
        // The current page value is copied into the request now, so later changes to page affect
        // only the next call.
        params.put("page", page + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"LiveRoom", "getLiveRoomFansRank"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // Parses the whole response, not just its data field, into
                    // ModelFansContribution; a null result leaves the screen unchanged.
                    ModelFansContribution modelFansContribution = UnitSociax.parseJsonToBean(response.toString(), ModelFansContribution.class);
                    if (modelFansContribution != null) {
                        List<ModelFansContribution.RankBean> list_now = modelFansContribution.getData().getRankList();
                        // The fan total is passed to the adapter before the list check, so it is
                        // updated even when the page is empty.
                        adapterMyFansClubRankNew.setFansnum(modelFansContribution.getData().getFans_count() + "");
                        if (list_now != null && list_now.size() > 0) {
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(list_now);
                            adapterMyFansClubRankNew.notifyDataSetChanged();
                            // Advances only after a non-empty page. An empty page leaves page as
                            // it is, so a repeat asks for the same page.
                            page++;
                            // With fans present, the footer tip is shown and the ll_nameplate
                            // panel is hidden; the empty first-page case below shows that panel
                            // instead.
                            tv_bottom_tips.setVisibility(View.VISIBLE);
                            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            ll_nameplate.setVisibility(View.GONE);
                        } else {
                            // Only an empty first page means the room has no fans; an empty later
                            // page changes nothing on screen.
                            if (page == 1) {
                                //没有数据
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                ll_nameplate.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityMyFansClubRank.this, JsonUtil.getInstance().getMsgFromResponse(response, "获取商品列表失败"), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtils.showToastWithImg(ActivityMyFansClubRank.this, "获取商品列表失败", 20);
            }
        });

    }

    /**
     * 头部相关数据
     */
    private void initTopData() {

        // Sends no parameters; the response is read with getDataObject and used only when its
        // status is 1.
        OKhttpUtils.getInstance().doPost(this, new String[]{"LiveRoom", "getLiveRoomNameplate"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse<ModelSettingNameplate> baseResponse = JsonUtil.getInstance().getDataObject(response, ModelSettingNameplate.class);
                if (baseResponse.getStatus() == 1) {
                    liveNameplate = baseResponse.getData();
                    if (liveNameplate != null) {
                        tv_nameplate_text.setText(liveNameplate.getNameplate());
                        // The nameplate text is both shown in the header and given to the adapter
                        // as the fans name for its rows.
                        adapterMyFansClubRankNew.setFansname(liveNameplate.getNameplate());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });


    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_fans_club_rank;
    }

    @Override
    public String getTitleCenter() {
        return "我的粉丝团";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "");
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads with the current page counter, which is not reset here; only a value of 1 clears
        // the list.
        initFansData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        initFansData();
        // Runs after initFansData has copied page into its request, so this increment applies from
        // the next request on; a non-empty response also increments page.
        page += 1;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK returning to this activity closes it.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
