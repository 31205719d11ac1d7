/*
 * Shows the signed-in streamer's live dashboard. initView binds the views once, and initData makes
 * one asynchronous request whose parsed bean fills the header, room number, level, monthly
 * statistics, top-three contributors, trailer status and ad carousel. The same response supplies
 * live_uid and room_id, which the click handler later passes to the contribution-rank, fans-club
 * and lucky-draw screens. Until the request succeeds, those screens receive null extras. Other
 * entries open fixed pages in WebViewActivity. The ad carousel is stopped in onPause and restarted
 * in onResume when it is not already cycling.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ModelMyLiveBean;
import com.dordeno.yulin.model.TrailerBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的直播页面
 */
public class ActivityMyLive extends ThinksnsAbscractActivity implements View.OnClickListener {
    private SimpleDraweeView iv_uhead;
    private SimpleDraweeView iv_headwear;
    private SimpleDraweeView image_v;
    private TextView tv_uname;
    private TextView tv_live_level;
    private TextView tv_update_tips;
    private ProgressBar pb_level_progress;
    private TextView tv_last_month_times;
    private TextView tv_last_month_hot;
    private TextView tv_last_month_yupiao;
    private TextView tv_local_month_times;
    private TextView tv_local_month_hot;
    private TextView tv_local_month_yupiao;
    private LinearLayout ll_contribute;
    private LinearLayout ll_live_record;
    private LinearLayout ll_my_trailer;
    private LinearLayout ll_room_admin;
    private LinearLayout ll_my_fans;
    private LinearLayout ll_lucky_draw;
    private RelativeLayout rl_room_num;//房间号布局，判断是超级房间号还是普通房间号
    private TextView tv_room_num_type;//房间号类型
    private TextView tv_room_id;//房间号
    private TextView tv_room_time;//房间号时间、申请超级房间号

    private RelativeLayout rl_avatar1;
    private ImageView iv_avatar1;
    private RelativeLayout rl_avatar2;
    private ImageView iv_avatar2;
    private RelativeLayout rl_avatar3;
    private ImageView iv_avatar3;
    /**
     * Index-aligned with avartarsImageViews: entry i is the container for the i-th top
     * contributor, whose picture goes into the image view at the same index in the other list.
     */
    private List<RelativeLayout> avartars = new ArrayList<>();
    private List<ImageView> avartarsImageViews = new ArrayList<>();

    private TextView tv_check_introduction;//主播考核说明
    private TextView tv_check_standard;//五月主播奖励方案
    private TextView tv_trailer_stauts;//预告状态
    private FunctionAdvertise fc_ads;
    /**
     * Null until a successful response reaches showMyLiveInfo, which is the only place this and
     * room_id are assigned.
     */
    private String live_uid;//直播用户的uid
    private String room_id;//房间id

    /**
     * initView comes before initData so that every field the response callback writes to is
     * already bound when the callback runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    /**
     * Looks up every view once and registers this activity as the click listener of ten views;
     * onClick then dispatches on their ids.
     */
    private void initView() {
        iv_uhead = (SimpleDraweeView) findViewById(R.id.iv_uhead);
        iv_headwear = (SimpleDraweeView) findViewById(R.id.iv_headwear);
        image_v = (SimpleDraweeView) findViewById(R.id.image_v);
        tv_uname = (TextView) findViewById(R.id.tv_uname);
        tv_live_level = (TextView) findViewById(R.id.tv_live_level);
        tv_update_tips = (TextView) findViewById(R.id.tv_update_tips);
        pb_level_progress = (ProgressBar) findViewById(R.id.pb_level_progress);
        tv_last_month_times = (TextView) findViewById(R.id.tv_last_month_times);
        tv_last_month_hot = (TextView) findViewById(R.id.tv_last_month_hot);
        tv_last_month_yupiao = (TextView) findViewById(R.id.tv_last_month_yupiao);
        tv_local_month_times = (TextView) findViewById(R.id.tv_local_month_times);
        tv_local_month_hot = (TextView) findViewById(R.id.tv_local_month_hot);
        tv_local_month_yupiao = (TextView) findViewById(R.id.tv_local_month_yupiao);
        ll_contribute = (LinearLayout) findViewById(R.id.ll_contribute);
        ll_live_record = (LinearLayout) findViewById(R.id.ll_live_record);
        ll_my_trailer = (LinearLayout) findViewById(R.id.ll_my_trailer);
        ll_room_admin = (LinearLayout) findViewById(R.id.ll_room_admin);
        ll_my_fans = (LinearLayout) findViewById(R.id.ll_my_fans);
        ll_lucky_draw = (LinearLayout) findViewById(R.id.ll_lucky_draw);
        rl_room_num = (RelativeLayout) findViewById(R.id.rl_room_num);
        tv_room_num_type = (TextView) findViewById(R.id.tv_room_num_type);
        tv_room_id = (TextView) findViewById(R.id.tv_room_id);
        tv_room_time = (TextView) findViewById(R.id.tv_room_time);

        rl_avatar1 = (RelativeLayout) findViewById(R.id.rl_avatar1);
        iv_avatar1 = (ImageView) findViewById(R.id.iv_avatar1);
        rl_avatar2 = (RelativeLayout) findViewById(R.id.rl_avatar2);
        iv_avatar2 = (ImageView) findViewById(R.id.iv_avatar2);
        rl_avatar3 = (RelativeLayout) findViewById(R.id.rl_avatar3);
        iv_avatar3 = (ImageView) findViewById(R.id.iv_avatar3);
        // Order matters: showMyLiveInfo uses each top-three entry's list index to pick the
        // container and image view, so slot 1 is index 0.
        avartars.add(rl_avatar1);
        avartars.add(rl_avatar2);
        avartars.add(rl_avatar3);
        avartarsImageViews.add(iv_avatar1);
        avartarsImageViews.add(iv_avatar2);
        avartarsImageViews.add(iv_avatar3);

        tv_check_introduction = (TextView) findViewById(R.id.tv_check_introduction);
        tv_check_standard = (TextView) findViewById(R.id.tv_check_standard);
        tv_trailer_stauts = (TextView) findViewById(R.id.tv_trailer_stauts);
        fc_ads = (FunctionAdvertise) findViewById(R.id.fc_ads);

        ll_contribute.setOnClickListener(this);
        ll_live_record.setOnClickListener(this);
        ll_my_trailer.setOnClickListener(this);
        ll_room_admin.setOnClickListener(this);
        ll_my_fans.setOnClickListener(this);
        ll_lucky_draw.setOnClickListener(this);
        tv_update_tips.setOnClickListener(this);
        tv_check_introduction.setOnClickListener(this);
        tv_check_standard.setOnClickListener(this);
        tv_room_time.setOnClickListener(this);
    }

    /**
     * Shows the small loading dialog and then starts the request. Every exit path hides the dialog
     * again: success, either failure callback, or an ApiException thrown while building the
     * request. There is no retry, and no error text is shown.
     */
    private void initData() {
        showDialog(smallDialog);
        try {
            new Api.Live().getMyLiveInfo(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);
                    // A response whose body is not marked successful is dropped silently, so the
                    // views keep the defaults from the layout.
                    if (response != null && JsonUtil.getInstance().isSuccess(response)) {
                        ModelMyLiveBean modelMyLiveBean = UnitSociax.parseJsonToBean(response.toString(), ModelMyLiveBean.class);
                        showMyLiveInfo(modelMyLiveBean);
                    }
                }

                // The JSON handler reports a JSON error body and a plain-string error body through
                // separate overloads, so both are overridden; each one only closes the dialog.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            // This is thrown synchronously before any callback can run, so the dialog must be
            // hidden here as well or it would stay on screen.
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    /**
     * Renders a parsed bean; a null bean leaves the page untouched. Name, avatar, verification
     * badge and headwear come from the locally stored current user, not from the bean, and are
     * skipped when getMy() returns null.
     */
    private void showMyLiveInfo(ModelMyLiveBean modelMyLiveBean) {
        if (modelMyLiveBean != null) {
            if (Thinksns.getMy() != null) {
                tv_uname.setText(Thinksns.getMy().getUserName());
                FrescoUtils.getInstance().setImageUri(iv_uhead, Thinksns.getMy().getFace(), R.drawable.default_user);
                //认证
                if (Thinksns.getMy().getUserApprove() != null && !NullUtil.isListEmpty(
                        Thinksns.getMy().getUserApprove().getApprove())) {
                    // Only the first verification image is shown; the empty-list check above keeps
                    // get(0) from running on an empty list.
                    FrescoUtils.getInstance().setImageUri(image_v, Thinksns.getMy().getUserApprove()
                            .getApprove().get(0), R.drawable.transparent);
                }
                //头饰
                if (Thinksns.getMy().getHeadwear() != null) {
                    // Visibility is set in both branches so that the headwear slot collapses when
                    // the user has none.
                    iv_headwear.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(iv_headwear, Thinksns.getMy()
                            .getHeadwear().getImg(), R.drawable.transparent);
                } else {
                    iv_headwear.setVisibility(View.GONE);
                }
            }
            // A super room gets a white ID on a gradient chosen by show_level, plus an expiry text
            // with clicks on it disabled. An ordinary room gets a grey ID on a plain background
            // and the apply text, which stays clickable and leads to the application rules in
            // onClick.
            if (modelMyLiveBean.getSuper_room_info() != null) {//是超级房间号
                if (modelMyLiveBean.getSuper_room_info().getIs_official() == 1) {
                    tv_room_num_type.setText("官方直播");
                } else {
                    tv_room_num_type.setText("超级房间号");
                }
                tv_room_id.setTextColor(getResources().getColor(R.color.white));
                // A show_level outside 1 to 4 sets no gradient, so tv_room_id keeps whatever
                // background it had before.
                if (modelMyLiveBean.getSuper_room_info().getShow_level() == 1) {//1.蓝色；2.黄色；3.红色；4.紫色
                    tv_room_id.setBackgroundResource(R.drawable.bg_gradient_round_blue);
                } else if (modelMyLiveBean.getSuper_room_info().getShow_level() == 2) {
                    tv_room_id.setBackgroundResource(R.drawable.bg_gradient_round_yellowc64);
                } else if (modelMyLiveBean.getSuper_room_info().getShow_level() == 3) {
                    tv_room_id.setBackgroundResource(R.drawable.bg_gradient_round_red);
                } else if (modelMyLiveBean.getSuper_room_info().getShow_level() == 4) {
                    tv_room_id.setBackgroundResource(R.drawable.bg_gradient_round_purple);
                }
                tv_room_id.setText("ID:" + modelMyLiveBean.getSuper_room_info().getSuper_room_id());
                tv_room_time.setTextColor(getResources().getColor(R.color.text_999));
                // getEnd_time() is formatted by TimeHelper, and the expiry word is appended
                // directly after the formatted time.
                String endTime = TimeHelper.getCustomerTime(modelMyLiveBean.getSuper_room_info().getEnd_time()) + "到期";
                tv_room_time.setText(endTime);
                tv_room_time.setClickable(false);
            } else {
                tv_room_num_type.setText("房间号");
                tv_room_id.setTextColor(getResources().getColor(R.color.text_bbb));
                tv_room_id.setBackgroundResource(R.drawable.bg_round_f4f6f8);
                tv_room_id.setText("ID:" + modelMyLiveBean.getRoom_id());
                tv_room_time.setTextColor(getResources().getColor(R.color.color_of_cursor));
                tv_room_time.setText("申请超级房间号");
            }

            // Both nesting levels are checked because getLevel() is dereferenced several times
            // below. The string resource receives the level prefixed with LV. and the amount still
            // needed, and Html.fromHtml lets the resource style parts of the text. The bar is
            // scaled to show_end_exp with show_now_exp as progress: for example, a max of 500 and
            // a progress of 125 fill a quarter of the bar.
            if (modelMyLiveBean.getRoom_level() != null && modelMyLiveBean.getRoom_level().getLevel() != null) {
                tv_live_level.setText(Html.fromHtml(getResources().getString(R.string.text_live_level
                        , "LV." + modelMyLiveBean.getRoom_level().getLevel().getLevel()
                        , modelMyLiveBean.getRoom_level().getLevel().getNext_need())));
                pb_level_progress.setMax(modelMyLiveBean.getRoom_level().getLevel().getShow_end_exp());
                pb_level_progress.setProgress(modelMyLiveBean.getRoom_level().getLevel().getShow_now_exp());
            }

            // The fans-club entry is visible only when has_nameplate is exactly 1; any other value
            // hides it.
            ll_my_fans.setVisibility(modelMyLiveBean.getHas_nameplate() == 1 ? View.VISIBLE : View.GONE);

            // Time spans are formatted by getTimeHm. The hot index and fish counts arrive as
            // strings, so they are parsed to long before getWanString formats them for display.
            tv_last_month_times.setText(TimeHelper.getTimeHm(modelMyLiveBean.getLast_month().getSum_time_span()));
            tv_last_month_hot.setText(UnitSociax.getWanString(UnitSociax.stringParseLong(modelMyLiveBean
                    .getLast_month().getSum_hot_index())));
            tv_last_month_yupiao.setText(UnitSociax.getWanString(UnitSociax.stringParseLong(modelMyLiveBean
                    .getLast_month().getSum_fish_count())));
            tv_local_month_times.setText(TimeHelper.getTimeHm(modelMyLiveBean.getThis_month().getSum_time_span()));
            tv_local_month_hot.setText(UnitSociax.getWanString(UnitSociax.stringParseLong(modelMyLiveBean
                    .getThis_month().getSum_hot_index())));
            tv_local_month_yupiao.setText(UnitSociax.getWanString(UnitSociax.stringParseLong(modelMyLiveBean
                    .getThis_month().getSum_fish_count())));

            // Each returned contributor reveals the slot at its own index. With two entries, for
            // example, slots 0 and 1 become visible and slot 2 keeps its layout visibility. Glide
            // loads each picture cropped to a circle, with the default user image as placeholder.
            if (!NullUtil.isListEmpty(modelMyLiveBean.getTop3())) {
                for (int i = 0; i < modelMyLiveBean.getTop3().size(); i++) {
                    avartars.get(i).setVisibility(View.VISIBLE);
                    GlideUtils.getInstance().glideLoadWithCircle(this, modelMyLiveBean.getTop3().get(i)
                            .getRank_user_info().getAvatar().getAvatar_middle(), avartarsImageViews
                            .get(i), R.drawable.default_user);
                }
            }

            // Kept for onClick, which forwards these values as extras to the screens that need the
            // room.
            live_uid = modelMyLiveBean.getLive_uid();
            room_id = modelMyLiveBean.getRoom_id();

            //预告
            if (modelMyLiveBean.getTrailer() != null) {
                TrailerBean trailerBean = modelMyLiveBean.getTrailer();
                int status = trailerBean.getStatus();
                if (status == 0) {//审核状态 0待审核,1通过,其他未通过
                    tv_trailer_stauts.setText("审核中");
                } else if (status == 1) {
                    tv_trailer_stauts.setText(TimeHelper.getLiveTrailerTime(trailerBean.getStime()) + " 开播");
                } else {
                    tv_trailer_stauts.setText("未通过审核");
                    tv_trailer_stauts.setTextColor(Color.parseColor("#E85062"));
                }
            } else {
                tv_trailer_stauts.setVisibility(View.GONE);
            }

            //轮播广告
            if (!NullUtil.isListEmpty(modelMyLiveBean.getAd_list())) {
                fc_ads.setVisibility(View.VISIBLE);
                List ads = modelMyLiveBean.getAd_list();
                ListData<SociaxItem> adList = new ListData<>();
                for (int i = 0; i < ads.size(); i++)
                    adList.add((SociaxItem) ads.get(i));
                fc_ads.initAds(adList);
            } else {
                fc_ads.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the carousel while the page is not in the foreground; onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        fc_ads.stopAutoCycle();
    }

    /**
     * The isCycling check avoids starting a second cycle. On first display this runs before the
     * asynchronous request returns, so startCycle is called before initAds has received any ads.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!fc_ads.isCycling()) {
            fc_ads.startCycle();
        }
    }

    /**
     * Layout resource that this activity's views are looked up in.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_live;
    }

    /**
     * Back icon on the left and help icon on the right; getRightListener supplies the action that
     * opens the FAQ page.
     */
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(ActivityMyLive.this, R.drawable.img_back, R.drawable.ic_mylive_help);
    }

    /**
     * A new listener is built on each call; it opens the live FAQ rule page with its title.
     */
    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebActivity("http://live.example/index.php?app=wap&mod=RuleCenter&act=detail&id=31", "示例直播FAQ");
            }
        };
    }

    @Override
    public String getTitleCenter() {
        return "我的直播";
    }

    /**
     * Passes the page title and address as intent extras named title and url.
     */
    private void showWebActivity(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Dispatches on the id of the clicked view. An id that matches no case falls through the
     * switch and does nothing. The contribution-rank and fans-club screens get both live_uid and
     * room_id, while the lucky-draw screen gets only room_id.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_contribute://贡献榜
                intent = new Intent(this, ActivityContributeRank.class);
                intent.putExtra("live_uid", live_uid);
                intent.putExtra("room_id", room_id);
                startActivity(intent);
                break;
            case R.id.ll_live_record://直播记录
                intent = new Intent(this, ActivityLiveRecord.class);
                startActivity(intent);
                break;
            case R.id.ll_lucky_draw://抽奖
                intent = new Intent(this, ActivityLuckyDraw.class);
                intent.putExtra("room_id", room_id);
                startActivity(intent);
                break;
            case R.id.ll_my_fans://我的粉丝
                intent = new Intent(this, ActivityMyFansClubRank.class);
                intent.putExtra("live_uid", live_uid);
                intent.putExtra("room_id", room_id);
                startActivity(intent);
                break;
            // The trailer list, live record and room admin screens are opened without extras.
            case R.id.ll_my_trailer://预告列表
                intent = new Intent(this, ActivityMyLiveTrailerList.class);
                startActivity(intent);
                break;
            case R.id.ll_room_admin://房管理
                intent = new Intent(this, ActivityRoomAdmin.class);
                startActivity(intent);
                break;
            case R.id.tv_check_introduction://考核说明
                showWebActivity("http://live.example/zhibo/zhubo_assess.html", "主播考核说明");
                break;
            case R.id.tv_check_standard://5月主播方案
                showWebActivity("http://live.example/zhibo/jlfa.html", "五月主播奖励方案");
                break;
            // Unlike the other web pages opened here, this intent sets only the url extra and no
            // title.
            case R.id.tv_update_tips://等级升级规则
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://live.example/index.php?app=wap&mod=RuleCenter&act=detail&id=23");
                startActivity(intent);
                break;
            // This view only reaches onClick while it is clickable; showMyLiveInfo turns that off
            // when the room is a super room, so only ordinary rooms open this page.
            case R.id.tv_room_time://申请超级房间号规则
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://live.example/index.php?app=wap&mod=RuleCenter&act=detail&id=49");
                intent.putExtra("title", "申请超级房间号");
                startActivity(intent);
                break;
        }
    }
}
