/*
 * Shows the outcome of a store-entry application, pending or rejected, chosen by the "status"
 * extra, with the rejection reason taken from "refuse_reason". A rejected application can be
 * resubmitted through the apply screen in edit mode. If that returns RESULT_OK, this screen sends
 * RESULT_OK back and closes. The title bar's right-hand button does the same, so a caller waiting
 * for a result closes too.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

public class ActivityStoreEnterStatus extends ThinksnsAbscractActivity {
    private ImageView iv_auth_status_icon;
    private TextView tv_commit_result;
    private TextView tv_commit_success;
    private TextView btn_recommit;
    private String status;
    private String refuseReason;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Only "0" and "2" are handled; any other value, including null when the extra is absent,
        // leaves the layout's default views untouched.
        status = getIntent().getStringExtra("status");//0 待审核（审核中），2 已拒绝
        refuseReason = getIntent().getStringExtra("refuse_reason");//拒绝原因
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication_satus;
    }

    private void initView() {
        iv_auth_status_icon = (ImageView) findViewById(R.id.iv_auth_status_icon);
        tv_commit_result = (TextView) findViewById(R.id.tv_commit_result);
        tv_commit_success = (TextView) findViewById(R.id.tv_commit_success);
        btn_recommit = (TextView) findViewById(R.id.btn_recommit);

        setStatusView();

        btn_recommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityStoreEnterStatus.this, ActivityStoreEnterApply.class);
                // 610 with is_recommit true opens the apply screen for a resubmission, unlike the
                // first-time 609 that the checklist screen sends.
                intent.putExtra("edit_type", 610);
                intent.putExtra("is_recommit", true);
                intent.putExtra("is_business", "1");//经营性
                // Request code 613 is matched in onActivityResult below.
                startActivityForResult(intent, 613);
            }
        });
    }

    private void setStatusView() {
        if("0".equals(status)){//待审核（审核中）
            iv_auth_status_icon.setVisibility(View.VISIBLE);
            iv_auth_status_icon.setBackgroundResource(R.drawable.bg_auth_ing);
            // A pending application has nothing to fix, so the resubmit button is hidden.
            btn_recommit.setVisibility(View.GONE);
            tv_commit_success.setText("我们将在3个工作日内审核完成,请注意查看系统通知~");
            tv_commit_success.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.gray));
            tv_commit_success.setVisibility(View.VISIBLE);
            tv_commit_result.setText("门店入驻提交成功,请等待管理员审核");
        }else if ("2".equals(status)) {
            iv_auth_status_icon.setVisibility(View.VISIBLE);
            iv_auth_status_icon.setBackgroundResource(R.drawable.bg_auth_fail);
            btn_recommit.setVisibility(View.VISIBLE);
            tv_commit_result.setText("创建门店申请已被驳回，请重新提交！");
            tv_commit_success.setVisibility(View.VISIBLE);
            tv_commit_success.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
            // The server-supplied reason is shown after a fixed label, in the accent colour.
            tv_commit_success.setText("驳回理由："+refuseReason);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful resubmission closes this screen; a cancelled apply screen returns
        // here.
        if(resultCode == Activity.RESULT_OK && requestCode == 613){
            setResult(Activity.RESULT_OK);//提交信息成功后返回到生成主页面
            finish();
        }
    }


    @Override
    protected CustomTitle setCustomTitle() {
        // The right-hand title button gets its label here and its action from getRightListener.
        return new LeftAndRightTitle(this, "完成");
    }

    @Override
    public String getTitleCenter() {
        return "审核结果";
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The done button reports RESULT_OK just as a resubmission does, so the checklist
                // caller closes in either case.
                setResult(Activity.RESULT_OK);
                finish();
            }
        };
    }
}
