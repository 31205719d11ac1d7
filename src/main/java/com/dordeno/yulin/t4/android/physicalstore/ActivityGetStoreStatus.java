/*
 * Shows the outcome of a store claim according to a "status" string extra, with a done button that
 * closes the screen. onCreate stores the extra, and initView binds the views and calls
 * setStatusView. Only "0" changes the layout: it shows the under-review icon and texts and hides
 * the recommit button. Any other value, or a missing extra, leaves the layout as inflated.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

public class ActivityGetStoreStatus extends ThinksnsAbscractActivity{

    private ImageView iv_auth_status_icon;
    private TextView tv_commit_result;
    private TextView tv_commit_success;
    private TextView btn_recommit;
    private String status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getIntent().getStringExtra("status");
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication_satus;
    }

    @Override
    public String getTitleCenter() {
        return "门店认领";
    }
    private void initView() {
        iv_auth_status_icon = (ImageView) findViewById(R.id.iv_auth_status_icon);
        tv_commit_result = (TextView) findViewById(R.id.tv_commit_result);
        tv_commit_success = (TextView) findViewById(R.id.tv_commit_success);
        btn_recommit = (TextView) findViewById(R.id.btn_recommit);
        setStatusView();
    }

    private void setStatusView(){
        // Calling equals on the literal keeps a null status from throwing, so a missing extra just
        // skips this branch.
        if("0".equals(status)){
            iv_auth_status_icon.setVisibility(View.VISIBLE);
            iv_auth_status_icon.setBackgroundResource(R.drawable.bg_auth_ing);
            tv_commit_result.setText("门店认领成功,请等待管理员审核");
            tv_commit_success.setText("我们将在3个工作日内审核完成，请注意查看系统通知~");
            tv_commit_success.setVisibility(View.VISIBLE);
            btn_recommit.setVisibility(View.GONE);
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Only a right text is given, with no back-icon drawable, and its click comes from
        // getRightListener.
        return new LeftAndRightTitle(this, "完成");

    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done button closes this screen through Thinksns.finishActivity rather than
                // by calling finish directly.
                Thinksns.finishActivity(ActivityGetStoreStatus.this);
            }
        };
    }
}
