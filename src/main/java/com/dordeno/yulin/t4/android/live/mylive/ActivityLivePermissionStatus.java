/*
 * Shows the result of a live-stream permission request from two intent extras: an int status and a
 * "ptime" string holding a time in seconds. Status 0 shows the pending message; status 2 shows the
 * rejection with a countdown until the user may submit again, three days after ptime. Any other
 * status leaves the layout as it is. The "完成" right button closes the screen.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

/**
 * description ： 直播权限审核状态
 */

public class ActivityLivePermissionStatus extends ThinksnsAbscractActivity {

    private ImageView iv_auth_status_icon;
    private TextView tv_commit_result;
    private TextView tv_commit_success;
    private TextView btn_recommit;
    /**
     * 状态
     */
    private int status;
    /**
     * Text from TimeHelper.getDays for the time left before resubmitting; it is set only when the
     * calculation does not throw.
     */
    private String remaining_days;
    /**
     * Time in seconds, 0 when the extra is missing.
     */
    private long ptime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing status defaults to 0, which shows the pending view.
        status = intent.getIntExtra("status", 0);
        String ptimeStr = intent.getStringExtra("ptime");
        try {
            if (ptimeStr != null) {
                ptime = Long.parseLong(ptimeStr);
            }
            // Seconds until ptime plus three days. For example, with ptime 1000000 and a current
            // time of 1086400 seconds, the result is 1000000 + 259200 - 1086400 = 172800 seconds,
            // or two days left.
            remaining_days = TimeHelper.getDays(ptime + 3 * 24 * 60 * 60 - System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            // A non-numeric ptime ends up here, and remaining_days is left unset.
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_auth_status_icon = (ImageView) findViewById(R.id.iv_auth_status_icon);
        tv_commit_result = (TextView) findViewById(R.id.tv_commit_result);
        tv_commit_success = (TextView) findViewById(R.id.tv_commit_success);
        btn_recommit = (TextView) findViewById(R.id.btn_recommit);
    }

    private void initData() {

        if (status == 0) {//审核中
            iv_auth_status_icon.setVisibility(View.VISIBLE);
            iv_auth_status_icon.setBackgroundResource(R.drawable.bg_auth_ing);
            btn_recommit.setVisibility(View.GONE);
            tv_commit_result.setText("提交成功，请等待管理员审核");
            tv_commit_success.setVisibility(View.VISIBLE);
            tv_commit_success.setText("我们将在5个工作日内联系您");
        } else if (status == 2) {
            iv_auth_status_icon.setVisibility(View.VISIBLE);
            iv_auth_status_icon.setBackgroundResource(R.drawable.bg_auth_fail);
            btn_recommit.setVisibility(View.VISIBLE);
            btn_recommit.setBackgroundResource(R.drawable.shape_round_gray);
            btn_recommit.setText(remaining_days + "之后，可再次提交");
            tv_commit_result.setText("非常抱歉，未通过我们的审核");
            tv_commit_success.setVisibility(View.VISIBLE);
            tv_commit_success.setText("暂不具备开通直播资格，感谢您的支持！");
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, "完成");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "完成" closes this screen through the app's Thinksns helper.
                Thinksns.finishActivity(ActivityLivePermissionStatus.this);
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication_satus;
    }


    @Override
    public String getTitleCenter() {
        return "直播审核";
    }

}
