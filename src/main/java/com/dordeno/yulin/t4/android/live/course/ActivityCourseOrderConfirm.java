/*
 * Shows the purchase confirmation for one course. It posts course_id to Course/confirmOrder and
 * fills the payer, cover, title, message and price views from the first record returned. The
 * formatted price is kept in total_amount, and the submit button does nothing until that value is
 * set. Once set, submitting opens SelectPayWayActivity with the course id, price and pay_type 710,
 * then closes this screen.
 */
package com.dordeno.yulin.t4.android.live.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelCourseOrder;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 / 功能：课程购买确认
 */
public class ActivityCourseOrderConfirm extends ThinksnsAbscractActivity {
    /**
     * A missing extra defaults to 1, so the request still carries an id.
     */
    private int course_id;
    private SimpleDraweeView iv_course_cover;
    private TextView tv_payer;
    private TextView tv_course_name;
    private TextView tv_course_title;
    private TextView tv_expiration_date;
    private TextView tv_course_price_single;
    private TextView tv_course_price_total;
    private TextView tv_course_price_sum;
    private Button btn_submit_order;
    /**
     * Stays null until a load returns a record with a course, and gates the submit button.
     */
    private String total_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        course_id = getIntent().getIntExtra("course_id",1);
        tv_payer = (TextView) findViewById(R.id.tv_payer);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_course_title = (TextView) findViewById(R.id.tv_course_title);
        tv_expiration_date = (TextView) findViewById(R.id.tv_expiration_date);
        tv_course_price_single = (TextView) findViewById(R.id.tv_course_price_single);
        tv_course_price_total = (TextView) findViewById(R.id.tv_course_price_total);
        tv_course_price_sum = (TextView) findViewById(R.id.tv_course_price_sum);
        btn_submit_order = (Button) findViewById(R.id.btn_submit_order);
        iv_course_cover = (SimpleDraweeView) findViewById(R.id.iv_course_cover);
        // The dialog is hidden in both callbacks of the request started by initData.
        showDialog(smallDialog);
        initData();
        btn_submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks opening payment before the price has loaded or after a failed load.
                if (total_amount == null) {
                    return;
                }
                SDKUtil.UMengClick(ActivityCourseOrderConfirm.this,"course_order");
                Intent intent = new Intent(ActivityCourseOrderConfirm.this, SelectPayWayActivity.class);
                intent.putExtra("course_id",course_id);
                intent.putExtra("pay_price", UnitSociax.stringFormat(total_amount));
                intent.putExtra("pay_type", 710);
                startActivity(intent);
                // This screen is finished, so backing out of the payment screen does not return
                // here.
                Thinksns.finishActivity(ActivityCourseOrderConfirm.this);
            }
        });
    }

    private void initData() {
        Map<String,String> map=new HashMap<>();
        map.put("course_id",course_id+"");
        OKhttpUtils.getInstance().doPost(ActivityCourseOrderConfirm.this,new String[]{"Course","confirmOrder"},map,new JsonResponseHandler(){
            @Override
            public void onSuccess(int code, JSONObject result) {
                hideDialog(smallDialog);
                // The data is parsed as an array, but only its first element is used.
                BaseResponse<List<ModelCourseOrder>> response = JsonUtil.getInstance().getDataArray(result,ModelCourseOrder.class);
                if (response.getStatus()==1&&!NullUtil.isListEmpty(response.getData())){
                    ModelCourseOrder orderInfo = response.getData().get(0);
                    tv_payer.setText(orderInfo.getUsername());
                    // Without a course object, the price views stay blank and total_amount stays
                    // null, so submitting does nothing.
                    if (orderInfo.getCourse()!=null) {
                        total_amount = orderInfo.getCourse().getPrice_format();
                        FrescoUtils.getInstance().setImageUri(iv_course_cover,orderInfo.getCourse().getCover_format(),R.drawable.default_yulin_h);
                        tv_course_name.setText(orderInfo.getCourse().getTitle());
                        tv_course_title.setText(orderInfo.getCourse().getMessage());
                        // One price string fills three views: the unit price, the sum, and an
                        // HTML-formatted total built from the text_total_price string resource.
                        tv_course_price_single.setText(PriceUtils.parsePriceSign(total_amount));
                        tv_course_price_sum.setText(PriceUtils.parsePriceSign(total_amount));
                        tv_course_price_total.setText(Html.fromHtml(getResources().getString(R.string.text_total_price,PriceUtils.parsePriceSign(total_amount))));
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Failure only closes the dialog, leaving total_amount null.
                hideDialog(smallDialog);
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The title bar shows only the back icon on the left.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_order_confirm;
    }

    @Override
    public String getTitleCenter() {
        return "确认订单";
    }
}
