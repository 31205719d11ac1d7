/*
 * Shows one lucky-draw record. It takes the ModleEventInfo passed by the list screen, fills the
 * header views from its fields at once, and loads the winners from LiveEvent/eventWinners by the
 * record's event_id. The winners go into a list shared with AdapterLuckyDrawDetail, and an empty
 * result swaps the list view for the ll_no placeholder. initIntent must run before initData, which
 * dereferences the record.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterLuckyDrawDetail;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyListView;
import com.dordeno.yulin.t4.model.ModleEventInfo;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 抽奖记录详情
 */
public class ActivityLuckyDrawDetail extends ThinksnsAbscractActivity {

    private ModleEventInfo modleEventInfo;
    private MyListView list_view;
    private TextView tv_time;
    private TextView tv_num;
    private TextView tv_type;
    private ImageView iv_type;
    private TextView tv_all_people_num;
    /**
     * Winners shown by adapterLuckyDrawDetail; its contents are replaced in full on each
     * successful response.
     */
    private List<UserInfoBean> list = new ArrayList<>();
    private AdapterLuckyDrawDetail adapterLuckyDrawDetail;
    private LinearLayout ll_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        // The key must match the one ActivityLuckyDraw puts. If the extra is absent this is null,
        // and initData throws a NullPointerException on its first field access.
        modleEventInfo = (ModleEventInfo) getIntent().getSerializableExtra("ModleEventInfo");
    }

    private void initView() {
        list_view = findViewById(R.id.list_view);
        tv_time = findViewById(R.id.tv_time);
        tv_num = findViewById(R.id.tv_num);
        tv_type = findViewById(R.id.tv_type);
        iv_type = findViewById(R.id.iv_type);
        tv_all_people_num = findViewById(R.id.tv_all_people_num);
        ll_no = findViewById(R.id.ll_no);
        adapterLuckyDrawDetail = new AdapterLuckyDrawDetail(this, list);
        list_view.setAdapter(adapterLuckyDrawDetail);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lucky_draw_detail;
    }

    @Override
    public String getTitleCenter() {
        return "抽奖记录";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "");
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("event_id", modleEventInfo.getEvent_id() + "");
        // The request is asynchronous, so the header fields below are filled from the passed
        // record immediately, before any winners arrive.
        OKhttpUtils.getInstance().doPost(this, new String[]{"LiveEvent", "eventWinners"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse<ArrayList<UserInfoBean>> baseResponse = JsonUtil.getInstance().getDataArray(response, UserInfoBean.class);
                    List<UserInfoBean> list_now = baseResponse.getData();
                    // Clears before adding so a repeated load does not duplicate winners.
                    list.clear();
                    list.addAll(list_now);
                    adapterLuckyDrawDetail.notifyDataSetChanged();
                    // Visibility follows the fresh response: no winners shows ll_no and hides the
                    // list, otherwise the reverse.
                    if (NullUtil.isListEmpty(list_now)) {
                        ll_no.setVisibility(View.VISIBLE);
                        list_view.setVisibility(View.GONE);
                    } else {
                        ll_no.setVisibility(View.GONE);
                        list_view.setVisibility(View.VISIBLE);
                    }

                } else {
                    ToastUtils.showToastWithImg(ActivityLuckyDrawDetail.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtils.showToastWithImg(ActivityLuckyDrawDetail.this, "请求失败", 30);
            }
        });
        // Event type 2 gets the message-count label and icon; every other type value gets the
        // gift-count variant.
        if (modleEventInfo.getEvent_type() == 2) {
            iv_type.setImageResource(R.drawable.ic_lucky_draw6);
            tv_type.setText("消息数量");
        } else {
            iv_type.setImageResource(R.drawable.ic_lucky_draw3);
            tv_type.setText("礼物数量");
        }
        // Arith.sub receives the end time and then the add time, both as strings. Its string
        // result must parse as a long, or Long.parseLong throws NumberFormatException, and
        // TimeHelper.getTimeHms formats that value after the duration prefix.
        String sub = com.dordeno.yulin.t4.unit.Arith.sub(modleEventInfo.getEnd_time() + "", modleEventInfo.getAdd_time() + "");
        tv_time.setText("用时" + TimeHelper.getTimeHms(Long.parseLong(sub)));
        // other_count fills the quantity shown next to the type label chosen above, and join_count
        // fills the participant total.
        tv_num.setText(modleEventInfo.getOther_count() + "");
        tv_all_people_num.setText(modleEventInfo.getJoin_count() + "");


    }

}
