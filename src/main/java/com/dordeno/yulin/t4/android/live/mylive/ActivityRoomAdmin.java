/*
 * Lists the live room admins returned by the server and lets the user revoke one, or open a user
 * search screen that receives the ids already listed. The list is fetched from
 * LiveRoom/getRoomAdminList in onResume and again after a revoke succeeds. Each successful load
 * rebuilds both the adapter and uids together. Revoking asks for confirmation in a dialog and then
 * posts the admin's uid to LiveRoom/delRoomAdmin.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.RoomAdminBean;
import com.dordeno.yulin.t4.adapter.AdapterRoomAdmin;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.findpeople.ActivitySearchUser;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 房间管理员
 */
public class ActivityRoomAdmin extends ThinksnsAbscractActivity {
    private PullToRefreshListView pullToRefreshListView;
    private EmptyLayout emptyLayout;

    private AdapterRoomAdmin adapterUser;
    private ListView mListView;
    /**
     * User ids of the admins from the last successful load. The list stays in step with the
     * adapter because initData clears and refills both at the same time. It is handed to the
     * search screen as a Serializable ArrayList.
     */
    private List<Integer> uids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull to refresh is turned off. The list reloads only from onResume and after a
        // successful revoke.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
        emptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // Starts in the loading state until initData's response switches it to hidden or to no
        // data. The no-data text and image set below are what the user sees when the list is
        // empty.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        emptyLayout.showTvNoData("还没有设置房间管理员哦~");
        emptyLayout.setErrorImag(R.drawable.img_no_admin);

        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        adapterUser = new AdapterRoomAdmin(this);
        mListView.setAdapter(adapterUser);
        // Each row's revoke action arrives here with that row's bean. Nothing is sent to the
        // server until the positive button of the dialog is tapped.
        adapterUser.setCancelAdminListener(new AdapterRoomAdmin.CancelAdminListener() {
            @Override
            public void cancelAdmin(RoomAdminBean roomAdminBean) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityRoomAdmin.this);
                builder.setMessage("您将要撤销该用户的房管权限", 16);
                builder.setTitle("温馨提示", 18);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, String> param = new HashMap<String, String>();
                                // The admin's id is sent as a string, built by concatenating it
                                // onto an empty string.
                                param.put("uid", "" + roomAdminBean.getUid());
                                OKhttpUtils.getInstance().doPost(ActivityRoomAdmin.this, new String[]{"LiveRoom", "delRoomAdmin"}, param, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        if (JsonUtil.getInstance().isSuccess(response)) {
                                            ToastUtils.showToastWithImg(ActivityRoomAdmin.this, JsonUtil.getInstance().getMsgFromResponse(response, "撤销成功"), 10);
                                            //撤销成功后刷新列表
                                            initData();
                                        } else {
                                            ToastUtils.showToastWithImg(ActivityRoomAdmin.this, JsonUtil.getInstance().getMsgFromResponse(response, "撤销失败"), 30);
                                        }

                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        ToastUtils.showToastWithImg(ActivityRoomAdmin.this, "撤销失败", 30);
                                    }
                                });


                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the list is fetched on first show and again
        // each time the screen comes back to the front, for example after returning from the
        // search screen.
        initData();
    }

    public void initData() {
        // The request carries no parameters; a null map is passed.
        OKhttpUtils.getInstance().doPost(ActivityRoomAdmin.this, new String[]{"LiveRoom", "getRoomAdminList"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // Runs only for a successful response. The adapter and uids are cleared before
                    // refilling, so a reload replaces the list rather than adding to it. For
                    // example, after revoking one of three admins, the list shows the remaining
                    // two.
                    pullToRefreshListView.onRefreshComplete();
                    adapterUser.clear();
                    uids.clear();
                    List<RoomAdminBean> datas = JsonUtil.getInstance().getDataArrayByName(response, "data", RoomAdminBean.class);
                    if (!NullUtil.isListEmpty(datas)) {
                        emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        adapterUser.addData(datas);
                        for (RoomAdminBean b : datas) {
                            uids.add(b.getUid());
                        }
                    } else {
                        // An empty or missing data array switches to the no-data view, with the
                        // text and image set in initView.
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                    }

                } else {
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On a request failure the empty layout is hidden rather than switched to an error
                // state, and whatever rows the adapter already holds stay in place.
                emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                ToastUtils.showToastWithImg(ActivityRoomAdmin.this, "加载失败", 30);
            }
        });

    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityRoomAdmin.this, ActivitySearchUser.class);
                // Passes the ids from the most recent successful load. If no load has succeeded
                // yet, the list is empty.
                i.putExtra("uids", (Serializable) uids);
                i.putExtra("type", 118);
                startActivity(i);
            }
        };
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(ActivityRoomAdmin.this, com.dordeno.tschat.R.drawable.img_back, R.drawable.icon_search);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "房间管理员";
    }


}
