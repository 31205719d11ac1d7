/*
 * Shows one marketing activity, found by the seckill_id in the intent: its header picture, how
 * many shops have signed up, the time left to sign up, its content and its date range. onCreate
 * reads the intent and sets up the views once. onResume requests the details again each time the
 * screen becomes visible, so the data refreshes when the user comes back. The look_mine link opens
 * ActivityMySignUpList with seckill_id and is_edit.
 */
package com.dordeno.yulin.t4.android.commoditynew.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.SeckillBeginBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：营销活动详情
 */

public class ActivityCampaignDetail extends ThinksnsAbscractActivity {

    private ImageView head_image;
    private TextView signUp;
    private TextView finish_day;
    private TextView detail_content;
    private TextView tv_date;//活动时间
    private TextView look_mine;//查看我的活动

    /**
     * Never read here except to forward it to the sign-up list.
     */
    private boolean is_edit;//传给我的报名列表的编辑标记
    private int seckill_id;
    /**
     * Holds the last detail response; it is replaced on each onResume request.
     */
    private SeckillBeginBean bean;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "活动详情";
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_campaign_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting in onResume rather than onCreate reloads the details after returning from the
        // sign-up list.
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent runs first so seckill_id and is_edit are set before any listener or request
        // uses them.
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        seckill_id = intent.getIntExtra("seckill_id", 0);
        is_edit = intent.getBooleanExtra("is_edit", false);
    }

    private void initView() {
        head_image = (ImageView) findViewById(com.dordeno.yulin.android.R.id.head_image);
        signUp = (TextView) findViewById(com.dordeno.yulin.android.R.id.signUp);
        finish_day = (TextView) findViewById(com.dordeno.yulin.android.R.id.finish_day);
        detail_content = (TextView) findViewById(com.dordeno.yulin.android.R.id.detail_content);
        tv_date = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_date);
        look_mine = (TextView) findViewById(com.dordeno.yulin.android.R.id.look_mine);

        //按屏幕宽度设置头图尺寸，宽高比375:158
        head_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The cast requires head_image's parent to be a LinearLayout. Sized once: setting
                // the params asks for another layout pass.
                head_image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) head_image.getLayoutParams();
                layoutParams.width = UnitSociax.getWindowWidth(ActivityCampaignDetail.this);
                // Multiplying before dividing keeps precision in integer math, e.g. a 1080 px
                // window gives 1080 * 158 / 375 = 455.
                layoutParams.height = layoutParams.width * 158 / 375;
                head_image.setLayoutParams(layoutParams);
            }
        });

        look_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCampaignDetail.this, ActivityMySignUpList.class);
                intent.putExtra("seckill_id", seckill_id);
                intent.putExtra("is_edit", is_edit);
                startActivity(intent);
            }
        });

    }

    private void initData() {
        showDialog(smallDialog);
        Map<String, String> map = new HashMap<>();
        map.put("seckill_id", seckill_id + "");
        // Posts seckill_id as a string under the MallSeckill / get_seckill_detail path.
        OKhttpUtils.getInstance().doPost(ActivityCampaignDetail.this, new String[]{"MallSeckill", "get_seckill_detail"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Hidden first, so every success branch closes the dialog.
                hideDialog(smallDialog);
                BaseResponse response1 = JsonUtil.getInstance().getDataObject(response, SeckillBeginBean.class);
                if (response1.getStatus() == 1) {
                    bean = (SeckillBeginBean) response1.getData();
                    if (bean != null) {
                        //设置头部背景图
                        GlideUtils.getInstance().glideLoad(ActivityCampaignDetail.this, bean.getPic_format(), head_image, com.dordeno.yulin.android.R.drawable.default_yulin);
                        signUp.setText("已有" + bean.getStore_count() + "位商家报名");
                        //设置报名结束的剩余时间
                        if (bean.getTo_begin() != 0 && !NullUtil.isStringEmpty(bean.getTo_begin_unit())) {
                            finish_day.setText("距离报名结束还有" + bean.getTo_begin() + bean.getTo_begin_unit());
                        }
                        detail_content.setText(bean.getContent());

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        // The times are in seconds; multiplying by 1000L gives milliseconds as a
                        // long before formatting, which uses the device's default time zone.
                        String begin_time = sdf.format(bean.getLive_starttime() * 1000L);
                        String end_time = sdf.format(bean.getLive_endtime() * 1000L);
                        tv_date.setText("活动时间：" + begin_time + "-" + end_time);
                    }
                } else {
                    // A status other than 1 shows the server message but leaves the screen open.
                    Toast.makeText(ActivityCampaignDetail.this, response1.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(ActivityCampaignDetail.this, "网络走丢了", Toast.LENGTH_SHORT).show();
                hideDialog(smallDialog);
            }
        });
    }
}
