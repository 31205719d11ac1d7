/*
 * Shows the credit task centre: today's experience and score above a list of credit tasks, all
 * loaded by a POST to GrowthCenter/get_award. onCreate builds the views and then attaches the
 * listeners. Each onResume reloads the list, first reporting the open_msg credit when
 * notifications are enabled. A load replaces the task list, hands it to the adapter and switches
 * the empty layout between hidden, no-data and error states. A tap on a task row is dispatched on
 * the task's name to the screen where that task can be done, and scrolling fades in the title bar.
 */
package com.dordeno.yulin.t4.android.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.TaskCenterBean;
import com.dordeno.yulin.t4.adapter.AdapterTaskCenter;
import com.dordeno.yulin.t4.adapter.AdapterTaskCenterChild;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.checkin.ActivityYuLinCheckIn;
import com.dordeno.yulin.t4.android.commodity.address.ActivityAddressList;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderLists;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreEnterApply;
import com.dordeno.yulin.t4.android.record.ActivityAddRecord;
import com.dordeno.yulin.t4.android.record.ActivityManageRecordList;
import com.dordeno.yulin.t4.android.setting.ActivityFeedBack;
import com.dordeno.yulin.t4.android.user.ActivityChangeUserInfo;
import com.dordeno.yulin.t4.android.user.ActivityInviteFriends;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 任务中心
 **/

public class ActivityTaskCenter extends com.dordeno.yulin.t4.android.ThinksnsAbscractActivity {
    private TextView tv_jifen, tv_jingyan, tv_guize;
    /**
     * Starts as the empty list the adapter is built with; initData replaces the reference with the
     * parsed list and passes it on through setNewData.
     */
    private List<TaskCenterBean.CreditAll> data = new ArrayList<>();
    private NestedScrollView scroll_view;
    private RecyclerView recycler_view;
    private AdapterTaskCenter adapter;
    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque.
     */
    private int topHeight = 600;
    private ImageView iv_back;
    private LinearLayout ll_goto_shopping;
    /**
     * Overlay that shows the loading, no-data or network-error state; tapping it retries the load.
     */
    private EmptyLayout mEmptyLayout;
    private View topBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because the listeners are attached to views and
        // to the adapter that initView creates; reversing the calls would dereference null fields.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With notifications enabled, the "open_msg" credit is reported before the tasks reload,
        // so the list reflects that credit. A failed report still reloads the tasks, so the list
        // always loads.
        if (isNotifyOpened()) {
            Map<String, String> map = new HashMap<>();
            map.put("action", "open_msg");
            OKhttpUtils.getInstance().doPost(this, new String[]{"GrowthCenter", "creditCallBack"}, map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    initData();
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    initData();
                }
            });
        } else {
            initData();
        }
    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // The top bar is given the status bar's height so the page content starts below the status
        // bar that ImmersionBar styles.
        topBar.getLayoutParams().height = TDevice.getStatuBarHeight(this);
        // The dialog stays up until the first get_award response, which onResume triggers right
        // after onCreate; both callbacks of initData hide it.
        showDialog(smallDialog);
        tv_jifen = findViewById(R.id.tv_jifen);
        tv_jingyan = findViewById(R.id.tv_jingyan);
        iv_back = findViewById(R.id.iv_back);
        tv_guize = findViewById(R.id.tv_guize);
        ll_goto_shopping = findViewById(R.id.ll_goto_shopping);
        scroll_view = findViewById(R.id.scroll_view);
        mEmptyLayout = findViewById(com.dordeno.tschat.R.id.error_layout);
        // Posted rather than called directly so the scroll reset runs after the first layout pass
        // has placed the nested RecyclerView.
        scroll_view.post(new Runnable() {
            @Override
            public void run() {
                scroll_view.scrollTo(0, 0);
            }
        });
        FontUtil.setFont(this, tv_jifen);
        FontUtil.setFont(this, tv_jingyan);
        // The adapter is created here so that initListener can register the child-click listener
        // on it.
        adapter = new AdapterTaskCenter(this, data);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setItemAnimator(null);
        // RecyclerView refuses to change stable-id mode once an adapter has observers, so this
        // must come before setAdapter.
        adapter.setHasStableIds(true);
        recycler_view.setAdapter(adapter);
    }


    private void initListener() {
        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha grows linearly with the scroll offset: at scrollY 150 it is 150 / 600 =
                // 0.25, and from 600 px onward it stays at 1.
                if (scrollY < topHeight) {
                    float t = (float) scrollY / topHeight;
                    getTitleBar().setAlpha(t);
                } else {
                    getTitleBar().setAlpha(1);
                }
            }
        });
        iv_back.setOnClickListener(v -> onBackPressed());
        // This text and the title bar's right text open the same rules page with the same title
        // and URL.
        tv_guize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityTaskCenter.this, WebViewActivity.class);
                intent.putExtra("title", "规则说明");
                intent.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=42");
                startActivity(intent);

            }
        });
        getTitleBar().setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityTaskCenter.this, WebViewActivity.class);
                intent.putExtra("title", "规则说明");
                intent.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=42");
                startActivity(intent);
            }
        });
        ll_goto_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityTaskCenter.this, ActivityIntegralShopping.class);
                startActivity(intent);

            }
        });
        // Routes a task row tap by the task's name string to the matching screen; a name that
        // matches no branch does nothing. Some tasks share a destination, for example the five
        // social-feed tasks all open the home screen's recommended tab.
        adapter.setOnItemChildChildListener(new AdapterTaskCenter.OnItemChildChildListener() {
            @Override
            public void onItemChildClick(AdapterTaskCenterChild adapter, View view, int position) {
                String name = adapter.getData().get(position).getName();
                if ("add_avatar".equals(name) || "add_sex".equals(name) || "add_address".equals(name) || "add_des".equals(name)) {
                    Intent intent = new Intent(ActivityTaskCenter.this, ActivityChangeUserInfo.class);
                    startActivity(intent);
                } else if ("mall_address".equals(name)) {
                    Intent intent = new Intent(ActivityTaskCenter.this, ActivityAddressList.class);
                    startActivity(intent);
                } else if ("archive_add".equals(name)) {
                    SDKUtil.UMengClick(ActivityTaskCenter.this, "growthcenter_file");
                    startActivity(new Intent(ActivityTaskCenter.this, ActivityAddRecord.class));
                } else if ("archive_remind".equals(name)) {
                    SDKUtil.UMengClick(ActivityTaskCenter.this, "growthcenter_remind");
                    startActivity(new Intent(ActivityTaskCenter.this, ActivityManageRecordList.class));
                } else if ("comment_weibo".equals(name) || "digg_weibo".equals(name) || "report_weibo".equals(name) || "follow".equals(name) || "post_share".equals(name)) {
                    Intent intent = new Intent(ActivityTaskCenter.this, ActivityHome.class);
                    intent.putExtra("select_tab", "select_home_tuijian");
                    startActivity(intent);
                } else if ("publish_topic".equals(name) || "post_have_topic".equals(name)) {
                    UnitSociax.jumpRecordVideo(ActivityTaskCenter.this, false);
                } else if ("live_share".equals(name) || "live_reward".equals(name)) {
                    Intent intent = new Intent(ActivityTaskCenter.this, ActivityHome.class);
                    intent.putExtra("select_tab", "select_live");
                    startActivity(intent);
                } else if ("mall_comment_word".equals(name) || "mall_comment_img".equals(name) || "mall_comment_video".equals(name)) {
                    Intent intent = new Intent(ActivityTaskCenter.this, ActivityOrderLists.class);
                    intent.putExtra("page_index", 4);
                    intent.putExtra("person_status", 1);
                    startActivity(intent);
                } else if ("upload_store".equals(name)) {
                    Intent intent = new Intent(ActivityTaskCenter.this, ActivityStoreEnterApply.class);
                    intent.putExtra("is_business", "0");
                    startActivity(intent);
                } else if ("suggest".equals(name)) {
                    startActivity(new Intent(ActivityTaskCenter.this, ActivityFeedBack.class));
                } else if ("invite_uid".equals(name)) {
                    startActivity(new Intent(ActivityTaskCenter.this, ActivityInviteFriends.class));
                } else if ("archive_post".equals(name) || "archive_share".equals(name)) {
                    startActivity(new Intent(ActivityTaskCenter.this, ActivityManageRecordList.class));
                } else if ("check_in".equals(name)) {
                    startActivity(new Intent(ActivityTaskCenter.this, ActivityYuLinCheckIn.class));
                } else if ("mall_order".equals(name) || "preview_goods".equals(name)) {
                    Intent intent = new Intent(ActivityTaskCenter.this, ActivityHome.class);
                    intent.putExtra("select_tab", "select_neighbor");
                    startActivity(intent);
                } else if ("order_evaluate".equals(name)) {
                    Intent intent = new Intent(ActivityTaskCenter.this, ActivityOrderLists.class);
                    intent.putExtra("person_status",1);
                    startActivity(intent);
                } else if ("open_msg".equals(name)) {  //开启推送通知
                    // Sends the system app-notification-settings action, with both the older
                    // app_package/app_uid extras and the newer APP_PACKAGE extra so different
                    // Android versions can find the app. When the user returns, onResume sees
                    // notifications enabled and reports the open_msg credit.
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    startActivity(intent);
                }
            }
        });
        // Retry: the layout switches to the loading state and the request is sent again; the
        // outcome is set again by initData's callbacks.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                initData();
            }
        });
    }

    /**
     * Checks the app-wide notification switch as reported by NotificationManagerCompat; onResume
     * uses it to decide whether to report the open_msg credit.
     */
    private boolean isNotifyOpened() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        return manager.areNotificationsEnabled();
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    /**
     * Sends the request without parameters; the callbacks update the counters, the adapter and the
     * empty layout, so it needs initView to have run first.
     */
    private void initData() {
        OKhttpUtils.getInstance().doPost(this, new String[]{"GrowthCenter", "get_award"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                // The response is parsed only after its success flag is checked.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    TaskCenterBean mTaskCenterBean = JsonUtil.getInstance().getDataObject(response, TaskCenterBean.class).getData();
                    // The field now points to the server's list, so the list built at construction
                    // no longer backs the adapter.
                    data = mTaskCenterBean.getCredit_all();
                    if (mTaskCenterBean.getToday() != null) {
                        // Counters are updated only when the response carries a today object;
                        // otherwise they keep their previous text. String concatenation turns the
                        // values into text.
                        tv_jingyan.setText("" + mTaskCenterBean.getToday().getExperience());
                        tv_jifen.setText("" + mTaskCenterBean.getToday().getScore());
                    }
                    adapter.setNewData(data);


                    // An empty task list shows the no-data state with its own message; any task
                    // hides the overlay.
                    if (data.size() <= 0) {
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        mEmptyLayout.showTvNoData("暂无任务");
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }

                } else {
                    // A response that arrives but is not flagged as success shows the
                    // network-error state without a toast, unlike onFailure.
                    mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityTaskCenter.this, "网络出错了~", 30);
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; each request code maps to its own numeric argument for
        // jumpToReleaseWeibo, and any other code is ignored.
        if (resultCode == RESULT_OK) {
            // hand the returned media on to the release page
            switch (requestCode) {
                case 156:
                    UnitSociax.jumpToReleaseWeibo(this, data, 26, 0, "", null);
                    break;
                case 308:
                    UnitSociax.jumpToReleaseWeibo(this, data, 25, 0, "", null);
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_center;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }
}
