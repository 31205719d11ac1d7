/*
 * Shows two choice rows and closes as soon as one is tapped, returning the matching constant as
 * the activity result code. ApplyForRefundActivity opens it for a result and maps that code to its
 * current refund type and label. Backing out leaves the default result code, so the caller's
 * choice stays as it was.
 */
package com.dordeno.yulin.t4.android.commodity.refund;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

public class RefundWayActivity extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Both values are used directly as result codes, and they differ from RESULT_OK and
     * RESULT_CANCELED.
     */
    public static final int TUIKUAN = 0x5AF;//仅退款(退货类型：1 仅退款 2 退货退款)
    public static final int TUIKUANTUIHUO = 0x5B0;//退货退款 (退货类型：1 仅退款 2 退货退款)
    private LinearLayout ll_tuikuan;
    private LinearLayout ll_tuikuantuihuo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_tuikuan = (LinearLayout)findViewById(R.id.ll_tuikuan);
        ll_tuikuan.setOnClickListener(this);
        ll_tuikuantuihuo = (LinearLayout)findViewById(R.id.ll_tuikuantuihuo);
        ll_tuikuantuihuo.setOnClickListener(this);
    }



    /**
     * 自定义标题（子类需继承实现）
     * @return
     */
    @Override
    protected CustomTitle setCustomTitle()
    {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back,RefundWayActivity.this);
    }


    @Override
    public void onClick(View v) {
        // Each row sets its constant as the result and finishes at once; a tap anywhere else does
        // nothing.
        switch (v.getId()){
            case R.id.ll_tuikuan:
                setResult(TUIKUAN);
                finish();
                break;
            case R.id.ll_tuikuantuihuo:
                setResult(TUIKUANTUIHUO);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    public String getTitleCenter() {
        return "申请退款";
    }
}
