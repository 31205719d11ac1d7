/*
 * Bottom-sheet or side-panel dialog for a live-room lottery that shows either a running event's
 * details or a finished draw's winners, plus a pageable list of events. Each constructor stores
 * one of two models, and initView picks the panel from whichever is non-null. show() then fills
 * that panel with initData and loads the first list page with initData1. The list pages on a
 * max_id cursor that pull-down resets and pull-up advances. The join button's label doubles as its
 * state: the click handler reads the text back to choose which listener callback to fire.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordeno.tschat.widget.GridViewNoScroll;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterLiveLotteryDrawDetailsDialog;
import com.dordeno.yulin.t4.adapter.AdapterLuckyDrawNow;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModleEventInfo;
import com.dordeno.yulin.t4.model.ModleLotteryDrawStop;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also the pull-to-refresh listener for its own list, so both refresh directions are routed to
 * initData1 with different cursor handling.
 */
public class LiveLotteryDrawNowPlayerDialog extends Dialog implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private Activity activity;
    private View view;
    private int progress;
    private boolean isJoinLotteryDraw;
    private ModleLotteryDrawStop modleLotteryDrawStop;
    private PullToRefreshListView tv_pull_refresh_list;
    /**
     * Backing list for adapterLuckyDrawNow; initData1 clears it on a first-page load and appends
     * on later pages.
     */
    private List<ModleEventInfo> list = new ArrayList<>();
    /**
     * Backing list for the winners grid; initData rebuilds it on each show and pads it to six
     * entries.
     */
    private List<UserInfoBean> listUsers = new ArrayList<>();
    private ListView mListView;
    private ModleEventInfo modleEventInfoStart;
    /**
     * Paging cursor sent to the server; 0 asks for the first page, otherwise it holds the event_id
     * of the last loaded item.
     */
    private int max_id = 0;
    private LinearLayout ll_null_layout, ll_detail, ll_data, ll_loding, ll_no;
    private RelativeLayout rl_room;
    private ScrollView sc_detail;
    private TextView tv_gift_name, tv_gift_zong_num, tv_join_condition, tv_time, tv_progress, tv_progress_all, tv_join_content_title, tv_join_content, tv_copy, tv_stop;
    private LinearLayout lin_progress;
    private ProgressBar pb_num;
    private TextView tv_lottery_draw_1, tv_lottery_draw_2;
    private View headerView;
    private TextView tv_join;
    private ImageView iv_type;
    private TextView tv_type1, tv_type2, tv_name_list;
    private GridViewNoScroll grid_view;
    private AdapterLiveLotteryDrawDetailsDialog adapterGrid;
    private AdapterLuckyDrawNow adapterLuckyDrawNow;

    public interface OnCallJoinLotteryDrawLisener {
        void joinCallBack();

        void joinCallBackDialog();
    }

    private OnCallJoinLotteryDrawLisener onCallJoinLotteryDrawLisener;

    /**
     * Running-event mode: modleLotteryDrawStop stays null, so initView shows the detail panel and
     * initData fills it from modleEventInfoStart.
     */
    public LiveLotteryDrawNowPlayerDialog(Activity context, int progress, ModleEventInfo modleEventInfoStart, boolean isJoinLotteryDraw) {
        super(context, R.style.BottomDialog);
        this.activity = context;
        this.progress = progress;
        this.modleEventInfoStart = modleEventInfoStart;
        this.isJoinLotteryDraw = isJoinLotteryDraw;
        initView();
    }

    /**
     * Finished-draw mode: modleEventInfoStart stays null, so initView shows the result panel and
     * initData fills the winners grid.
     */
    public LiveLotteryDrawNowPlayerDialog(Activity context, int progress, boolean isJoinLotteryDraw, ModleLotteryDrawStop modleLotteryDrawStop) {
        super(context, R.style.BottomDialog);
        this.activity = context;
        this.progress = progress;
        this.isJoinLotteryDraw = isJoinLotteryDraw;
        this.modleLotteryDrawStop = modleLotteryDrawStop;
        initView();
    }

    private void initView() {
        // Translucent status bar so the dialog window can draw under the status bar area.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view = View.inflate(activity, R.layout.dialog_lottery_draw_player_now, null);
        setContentView(view);

        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapterLuckyDrawNow = new AdapterLuckyDrawNow(activity, list);
        mListView.setAdapter(adapterLuckyDrawNow);
        tv_pull_refresh_list.setOnRefreshListener(this);
        // BOTH lets the user pull down to reload and pull up to fetch the next page; initData1
        // narrows this to PULL_FROM_START once a page comes back empty.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        headerView = LayoutInflater.from(activity).inflate(R.layout.headview_lucky_draw_now, null);
        mListView.addHeaderView(headerView);

        ll_null_layout = findViewById(R.id.ll_null_layout);
        rl_room = findViewById(R.id.rl_room);
        sc_detail = findViewById(R.id.sc_detail);
        ll_detail = findViewById(R.id.ll_detail);
        ll_data = findViewById(R.id.ll_data);
        ll_loding = findViewById(R.id.ll_loding);
        ll_no = findViewById(R.id.ll_no);
        tv_gift_name = findViewById(R.id.tv_gift_name);
        tv_gift_zong_num = findViewById(R.id.tv_gift_zong_num);
        tv_join_condition = findViewById(R.id.tv_join_condition);
        tv_time = findViewById(R.id.tv_time);
        tv_progress = findViewById(R.id.tv_progress);
        tv_progress_all = findViewById(R.id.tv_progress_all);
        tv_join_content = findViewById(R.id.tv_join_content);
        tv_join_content_title = findViewById(R.id.tv_join_content_title);
        tv_copy = findViewById(R.id.tv_copy);
        tv_stop = findViewById(R.id.tv_stop);
        lin_progress = findViewById(R.id.lin_progress);
        pb_num = findViewById(R.id.pb_num);
        tv_lottery_draw_1 = findViewById(R.id.tv_lottery_draw_1);
        tv_lottery_draw_2 = findViewById(R.id.tv_lottery_draw_2);
        tv_join = findViewById(R.id.tv_join);
        iv_type = findViewById(R.id.iv_type);
        tv_type1 = findViewById(R.id.tv_type1);
        tv_type2 = findViewById(R.id.tv_type2);
        tv_name_list = findViewById(R.id.tv_name_list);
        grid_view = findViewById(R.id.grid_view);
        adapterGrid = new AdapterLiveLotteryDrawDetailsDialog(activity, listUsers);
        grid_view.setAdapter(adapterGrid);
        // If both models were null, neither branch runs and the layout's default visibilities stay
        // in place.
        if (modleLotteryDrawStop != null) {
            ll_detail.setVisibility(View.GONE);
            ll_data.setVisibility(View.VISIBLE);
            ll_loding.setVisibility(View.VISIBLE);
        } else if (modleEventInfoStart != null) {
            ll_detail.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            ll_loding.setVisibility(View.GONE);
        }
        // First tab: highlights itself and shows the scrollable detail area, hiding the room list.
        tv_lottery_draw_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_lottery_draw_1.setBackgroundResource(R.drawable.bg_round_white_top_6);
                tv_lottery_draw_2.setBackgroundResource(0);
                tv_lottery_draw_1.setTextColor(activity.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_lottery_draw_2.setTextColor(activity.getResources().getColor(com.dordeno.tschat.R.color.white));
                rl_room.setVisibility(View.GONE);
                sc_detail.setVisibility(View.VISIBLE);
            }
        });
        // Second tab: the mirror of the first, showing the room list (rl_room) and hiding the
        // detail area.
        tv_lottery_draw_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_lottery_draw_1.setBackgroundResource(0);
                tv_lottery_draw_2.setBackgroundResource(R.drawable.bg_round_white_top_6);
                tv_lottery_draw_1.setTextColor(activity.getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_lottery_draw_2.setTextColor(activity.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                rl_room.setVisibility(View.VISIBLE);
                sc_detail.setVisibility(View.GONE);
            }
        });
        tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCallJoinLotteryDrawLisener != null) {
                    // The label is the only record of which mode the button is in, so this string
                    // must match the one setClick writes exactly, or every click falls through to
                    // joinCallBack.
                    if (tv_join.getText().equals("继续参与")) {
                        dismiss();
                        onCallJoinLotteryDrawLisener.joinCallBackDialog();
                    } else {
                        onCallJoinLotteryDrawLisener.joinCallBack();
                    }
                }
            }
        });
        // Copies whatever tv_join_content shows; initData makes the button visible only for
        // password events (type 2).
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UnitSociax.copy(tv_join_content.getText().toString(), activity);
            }
        });
        // Window size and gravity depend on orientation; see setDialogStyle.
        setDialogStyle();
        setCanceledOnTouchOutside(true);
        // The flag is inverted on the way in, so a constructor value of true ends up as
        // setClick(false) and the label "继续参与", while false gives the blue "一键参与抽奖" button.
        setClick(!isJoinLotteryDraw);
    }

    /**
     * Inside this method the parameter is true for the "一键参与抽奖" state; callers outside the class
     * pass it directly, without the inversion initView applies.
     */
    public void setClick(boolean isJoinLotteryDraw) {
        if (!isJoinLotteryDraw) {
            tv_join.setText("继续参与");
        } else {
            tv_join.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_gradient_round_blue);
            tv_join.setText("一键参与抽奖");
        }
    }

    /**
     * Fills whichever panel the constructor chose; runs on every show(), so the winners grid and
     * texts are rebuilt each time.
     */
    private void initData() {
        if (modleEventInfoStart != null) {
            int i = modleEventInfoStart.getEvent_type();
            String str = "";
            String dsc = "";
            // Type 1: fixed gift count; the shown cost is unit price times count, e.g. fish_money
            // 10 and live_gift_num 3 give "…*3（30龙币）".
            if (i == 1) {
                lin_progress.setVisibility(View.GONE);
                tv_join_content_title.setText("赠送：");
                tv_join_content.setText(modleEventInfoStart.getGift_info().getGift_name() + "*" + modleEventInfoStart.getLive_gift_num() + "（" + (modleEventInfoStart.getGift_info().getFish_money() * modleEventInfoStart.getLive_gift_num()) + "龙币）");
                dsc = "赠送礼物";
                tv_copy.setVisibility(View.GONE);
            } else if (modleEventInfoStart.getEvent_type() == 2) {
                lin_progress.setVisibility(View.GONE);
                tv_join_content_title.setText("口令内容：");
                tv_join_content.setText(modleEventInfoStart.getJoin_password());
                dsc = "发送消息";
                tv_copy.setVisibility(View.VISIBLE);
            } else if (modleEventInfoStart.getEvent_type() == 3) {
                lin_progress.setVisibility(View.VISIBLE);
                tv_join_content_title.setText("指定礼物：");
                tv_join_content.setText(modleEventInfoStart.getGift_info().getGift_name() + "（" + modleEventInfoStart.getGift_info().getFish_money() + "龙币）");
                pb_num.setMax(modleEventInfoStart.getEnd_gift_num());
                // progressMax is set only here, so setProgress clamps against 0 until a type-3
                // event has been loaded.
                progressMax = modleEventInfoStart.getEnd_gift_num();
                tv_progress_all.setText("" + modleEventInfoStart.getEnd_gift_num());
                // Clamp so the bar and counter never pass the target, e.g. max 100 and progress
                // 120 show 100.
                if (progress >= progressMax) {
                    pb_num.setProgress(progressMax);
                    tv_progress.setText("" + progressMax);
                } else {
                    pb_num.setProgress(progress);
                    tv_progress.setText("" + progress);
                }
                dsc = "赠送礼物";
                tv_copy.setVisibility(View.GONE);
            }
            // A join_type outside 1–4, like an event_type outside 1–3, leaves its part of the
            // condition text empty.
            if (modleEventInfoStart.getJoin_type() == 1) {
                str = "全部用户";
            } else if (modleEventInfoStart.getJoin_type() == 2) {
                str = "关注主播";
            } else if (modleEventInfoStart.getJoin_type() == 3) {
                str = "我的粉丝团";
            } else if (modleEventInfoStart.getJoin_type() == 4) {
                str = "关注主播且加入粉丝团";
            }
            tv_gift_name.setText(modleEventInfoStart.getPrize_name());
            tv_gift_zong_num.setText("共" + modleEventInfoStart.getPrize_num() + "人");
            tv_join_condition.setText("参与条件：" + str + "+" + dsc);
        }
        if (modleLotteryDrawStop != null) {
            ll_loding.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            // The result panel is held back behind the loading view for 2000 ms before the winners
            // appear.
            ll_loding.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ll_loding.setVisibility(View.GONE);
                    ll_data.setVisibility(View.VISIBLE);
                }
            }, 2000);
            listUsers.clear();
            // A null winners list is treated like an empty one.
            if (modleLotteryDrawStop.getWinners_info() != null) {
                listUsers.addAll(modleLotteryDrawStop.getWinners_info());
            }
            // Pads to six cells with one shared placeholder (uid 0, name " "); e.g. two winners
            // get four copies of the same object appended.
            if (listUsers.size() < 6) {
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setUid(0);
                userInfoBean.setUname(" ");
                int addSize = 6 - listUsers.size();
                for (int i = 0; i < addSize; i++) {
                    listUsers.add(userInfoBean);
                }
            }
            adapterGrid.notifyDataSetChanged();
            boolean isMy = false;
            // Compares every grid entry with the signed-in user's uid, placeholders included, and
            // stops at the first match; with no signed-in user isMy stays false.
            for (int i = 0; i < listUsers.size(); i++) {
                if (Thinksns.getMy() != null && listUsers.get(i).getUid() == Thinksns.getMy().getUid()) {
                    isMy = true;
                    break;
                }
            }
            if (isMy) {
                tv_type1.setText("恭喜您中奖啦！");
                iv_type.setImageResource(R.drawable.ic_lottery_draw_yes);
                tv_type2.setText(Html.fromHtml("<font color='#ff0000'>收货信息</font>请私信发给主播哦~"));
            } else {
                iv_type.setImageResource(R.drawable.ic_lottery_draw_no);
                tv_type1.setText("额…你离大奖就差一点点了~");
                tv_type2.setText(Html.fromHtml("前往<font color='#ff0000'>抽奖大厅</font>更多奖品等你拿~"));
            }
            // Relies on getEvent_info() being non-null in finished-draw mode.
            tv_name_list.setText("奖品：" + modleLotteryDrawStop.getEvent_info().getPrize_name());
            // Tests the server's winners list, not the padded listUsers, so with zero real winners
            // the "none" view replaces the grid even though the grid holds six placeholders.
            if (NullUtil.isListEmpty(modleLotteryDrawStop.getWinners_info())) {
                ll_no.setVisibility(View.VISIBLE);
                grid_view.setVisibility(View.GONE);
            } else {
                ll_no.setVisibility(View.GONE);
                grid_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads one page of events from LiveEvent/eventlists using max_id as the cursor. Results
     * arrive in the callback, where the list, the cursor and the refresh mode are updated.
     */
    private void initData1() {
        Map<String, String> map = new HashMap<>();
        map.put("max_id", "" + max_id);
        OKhttpUtils.getInstance().doPost(activity, new String[]{"LiveEvent", "eventlists"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseJsonObject) {
                if (tv_pull_refresh_list != null) {
                    // Stops the refresh spinner first so it ends whatever the response contains.
                    tv_pull_refresh_list.onRefreshComplete();
                }
                if (JsonUtil.getInstance().isSuccess(responseJsonObject)) {
                    List<ModleEventInfo> data = JsonUtil.getInstance().getDataArray(responseJsonObject, ModleEventInfo.class).getData();
                    if (data != null && data.size() > 0) {
                        // A zero cursor means a fresh load, so older items are dropped before the
                        // new page is appended.
                        if (max_id == 0) {
                            list.clear();
                        }
                        list.addAll(data);
                        adapterLuckyDrawNow.notifyDataSetChanged();
                        if (list.size() > 0) {
                            // Advances the cursor to the last item's event_id so the next pull-up
                            // asks for the page after it.
                            max_id = list.get(list.size() - 1).getEvent_id();
                        }
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                        ll_null_layout.setVisibility(View.GONE);
                    } else {
                        // An empty page after the first only stops paging; the empty-state view
                        // appears only when the first page itself is empty.
                        if (max_id == 0) {
                            ll_null_layout.setVisibility(View.VISIBLE);
                        }
                        // Pull-up is turned off until a non-empty page sets the mode back to BOTH.
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    // A non-success response shows the empty state on any page and leaves the list
                    // and cursor unchanged.
                    ll_null_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                // Failure only stops the spinner and shows a toast; the list and cursor are kept
                // as they were.
                ToastUtils.showToastWithImg(activity, "请求失败", 30);
            }

        });

    }

    private int progressMax;

    /**
     * Live progress update from outside. It clamps the same way initData does, e.g. with
     * progressMax 50 a value of 60 shows 50.
     */
    public void setProgress(int progress) {
        if (progress >= progressMax) {
            pb_num.setProgress(progressMax);
            tv_progress.setText("" + progressMax);
        } else {
            pb_num.setProgress(progress);
            tv_progress.setText("" + progress);
        }
    }

    @Override
    public void show() {
        // Showing a dialog on a finishing or destroyed activity would fail, so the call is dropped
        // silently and no data is loaded.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        super.show();
        // Data is filled after super.show(), on every call; initData1 uses the current max_id, so
        // a repeat show continues from the last page unless a pull-down reset the cursor.
        initData();
        initData1();
    }

    /**
     * Portrait docks a full-width panel 388 dp high at the bottom; landscape docks a full-height
     * panel 375 dp wide at the right. Any other orientation value leaves the attributes unchanged
     * before they are written back.
     */
    private void setDialogStyle() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int orientation = PublicMethodUtil.getScreenOrientation(getContext());//获取屏幕方向
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = UnitSociax.dip2px(activity, 388);
            getWindow().setWindowAnimations(R.style.AnimBottom);//设置弹出动画
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            lp.width = UnitSociax.dip2px(activity, 375);
            lp.height = WindowManager.LayoutParams.FILL_PARENT;
            lp.gravity = Gravity.RIGHT;
            getWindow().setWindowAnimations(R.style.AnimRight);//设置弹出动画
        }
        window.setAttributes(lp);
    }

    /**
     * Re-applies the orientation layout before showing, so a dialog built in one orientation sizes
     * itself correctly after rotation.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the cursor makes initData1 clear the list and reload from the first page.
        max_id = 0;
        initData1();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps the current cursor so the next page is appended.
        initData1();
    }

    /**
     * Without a listener, clicks on the join button do nothing.
     */
    public void setOnCallJoinLotteryDrawLisener(OnCallJoinLotteryDrawLisener onCallJoinLotteryDrawLisener) {
        this.onCallJoinLotteryDrawLisener = onCallJoinLotteryDrawLisener;
    }
}
