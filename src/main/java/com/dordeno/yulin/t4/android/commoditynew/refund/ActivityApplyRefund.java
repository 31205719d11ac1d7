/*
 * Collects a buyer's after-sale request for an order (return type, amount, reason and attached
 * photos or video) and posts it through the mall API. initIntent reads the order id and the
 * refundable maximum, initView binds the views and builds the picture grid, and initListener wires
 * the type rows, submit button, helper chat and amount field. Submitting runs checkReady and then
 * commit, which checks the amount against the maximum, builds RequestParams and, on success,
 * broadcasts an order refresh and finishes. Picker results come back through onActivityResult to
 * the grid adapter, whose upload state gates submission.
 */
package com.dordeno.yulin.t4.android.commoditynew.refund;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapterForApplyRefund;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.UnfoldGridLayoutManager;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityApplyRefund extends ThinksnsAbscractActivity {

    private EditText et_refund_price, et_refund_reason;
    private TextView tv_commit;
    private LinearLayout ll_chat_yulin_helper;
    private RecyclerView recyclerView_imgs;
    private LinearLayout ll_select1, ll_select2;
    private ImageView iv_select1, iv_select2;

    private PicSelectGridAdapter mAdapter;
    /**
     * This list is handed to the grid adapter in initGrid, so the adapter and this activity work
     * on the same list object.
     */
    public ArrayList<PhotoModel> mSelectPath = new ArrayList<>();

    private String order_id;
    private String return_amount;
    /**
     * Parsed once in initIntent from the return_amount extra; commit rejects any entered amount
     * greater than it.
     */
    private double return_amount_double;
    /**
     * Changed only by the two select rows; showRuturnType redraws both icons from it and commit
     * sends it as "return_type".
     */
    private int return_type = 1;//1退货退款，2仅退款


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
        initListener();
    }

    private void initIntent() {
        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        return_amount = intent.getStringExtra("return_amount");
        return_amount_double = UnitSociax.stringParseDouble(return_amount);
    }

    private void initView() {
        ll_select1 = (LinearLayout) findViewById(R.id.ll_select1);
        iv_select1 = (ImageView) findViewById(R.id.iv_select1);
        ll_select2 = (LinearLayout) findViewById(R.id.ll_select2);
        iv_select2 = (ImageView) findViewById(R.id.iv_select2);
        // Runs before any listener is set, so the icons start out matching the default type 1.
        showRuturnType();

        et_refund_price = (EditText) findViewById(R.id.et_refund_price);
        // The hint shows the raw extra string, not the parsed double used for the limit check.
        et_refund_price.setHint("请输入退款金额，最多可退\u00a5" + return_amount);
        et_refund_reason = (EditText) findViewById(R.id.et_refund_reason);
        recyclerView_imgs = (RecyclerView) findViewById(R.id.recyclerView_imgs);
        initGrid();
        ll_chat_yulin_helper = (LinearLayout) findViewById(R.id.ll_chat_yulin_helper);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
    }

    //显示退货类型
    private void showRuturnType() {
        if (return_type == 1) {
            iv_select1.setImageResource(com.dordeno.tschat.R.drawable.btn_selected);
            iv_select2.setImageResource(R.drawable.ic_circle);
        } else {
            iv_select2.setImageResource(com.dordeno.tschat.R.drawable.btn_selected);
            iv_select1.setImageResource(R.drawable.ic_circle);
        }
    }


    private void initGrid() {
        recyclerView_imgs.setItemAnimator(new DefaultItemAnimator());
        recyclerView_imgs.setHasFixedSize(true);
        // Four columns, laid out vertically.
        UnfoldGridLayoutManager layoutManager = new UnfoldGridLayoutManager(this, 4, OrientationHelper.VERTICAL, false);
        recyclerView_imgs.setLayoutManager(layoutManager);
        // The adapter later supplies the uploaded image ids, video data and upload state that
        // checkReady and commit read.
        mAdapter = new PicSelectGridAdapterForApplyRefund(this, mSelectPath, 3);
        recyclerView_imgs.setAdapter(mAdapter);
    }

    private void initListener() {
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkReady()) {
                    commit();
                }
            }
        });

        ll_select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return_type = 1;
                showRuturnType();
            }
        });

        ll_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return_type = 2;
                showRuturnType();
            }
        });

        //解决ScrollView中嵌套EditText不能滑动问题
        et_refund_reason.setOnTouchListener(this);

        ll_chat_yulin_helper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a chat through UnitSociax with the fixed numeric id and an empty string
                // shown here.
                UnitSociax.chatToIMC2C(ActivityApplyRefund.this,4052593,"");
            }
        });
        PriceUtils.setPricePoint(et_refund_price);
    }

    private void commit() {
        String refund_price = et_refund_price.getText().toString().trim();
        // Example: with return_amount "100", an input of "120" parses to 120 and fails the second
        // check below; any input that stringParseDouble turns into 0 fails the first.
        double refund_price_double = UnitSociax.stringParseDouble(refund_price);
        if (refund_price_double == 0) {
            Toast.makeText(ActivityApplyRefund.this, "退款金额不合法", Toast.LENGTH_SHORT).show();
            return;
        }
        if (refund_price_double > return_amount_double) {
            Toast.makeText(ActivityApplyRefund.this, "退款金额超出范围", Toast.LENGTH_SHORT).show();
            return;
        }
        String buyer_note = et_refund_reason.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("order_id", order_id);//订单id
        params.put("return_type", return_type);//类型 1退货退款，2仅退款
        // The parsed double is sent as a string, so an input of "12.50" goes out as "12.5".
        params.put("return_amount", "" + refund_price_double);//退款金额
        params.put("buyer_note", buyer_note);//退款说明
        String attach_ids = mAdapter.getImgIdStr();
        String video_ids = "";
        String video = "";
        String video_image_path = "";
        // Video ids, URL and cover are read only when the adapter reports a video; otherwise they
        // stay empty and are left out below.
        if (mAdapter.haveVideo()) {
            video_ids = mAdapter.getVideoIdStr();
            video = mAdapter.getVideoUrlStr();
            video_image_path = mAdapter.getVideoImageStr();
        }
        // Each optional field is added only when non-empty, so the request never carries an empty
        // attach_ids or video key.
        if (!TextUtils.isEmpty(attach_ids)) {
            params.put("attach_ids", attach_ids);//图片id
        }
        if (!TextUtils.isEmpty(video_ids)) {
            params.put("video_id", video_ids);//视频id
        }
        if (!TextUtils.isEmpty(video)) {
            params.put("video", video);//视频路径
        }
        if (!TextUtils.isEmpty(video_image_path)) {
            params.put("video_image_path", video_image_path);//视频封面图
        }
        // The dialog appears only after every check has passed, so a rejected amount never opens
        // it.
        showDialog(smallDialog);
        try {
            new Api.MallApi().addAfterSale(params, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject json = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(json)) {
                            Toast.makeText(ActivityApplyRefund.this, JsonUtil.getInstance().getMsgFromResponse(json, "提交成功"), Toast.LENGTH_SHORT).show();
                            // Only a successful result broadcasts the order refresh and closes the
                            // screen; a failure message or unparseable body leaves the form open
                            // for editing.
                            sendBroadcast(new Intent("update_order_new"));
                            Thinksns.finishActivity(ActivityApplyRefund.this);
                        } else {
                            Toast.makeText(ActivityApplyRefund.this, JsonUtil.getInstance().getMsgFromResponse(json, "提交失败"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideDialog(smallDialog);
                    Toast.makeText(ActivityApplyRefund.this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private boolean checkReady() {
        // The amount check reads the raw text without trimming, unlike commit, so an amount made
        // only of spaces passes here. The reason check trims.
        if (TextUtils.isEmpty(et_refund_price.getText().toString())) {
            Toast.makeText(ActivityApplyRefund.this, "请输入退款金额", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_refund_reason.getText().toString().trim())) {
            Toast.makeText(ActivityApplyRefund.this, "请填写售后原因", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Blocks submission while the adapter reports uploads still in progress, since commit
        // reads the uploaded ids from it.
        if (!mAdapter.checkUploadComplete()) {
            Toast.makeText(ActivityApplyRefund.this, "上传中，请稍候...", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded.
        if (resultCode == RESULT_OK) {
            // Routes each photo, big-image or video request code to its adapter method; any other
            // code is ignored.
            switch (requestCode) {
                case PicSelectGridAdapter.ACT_SELECT_PHOTO:
                    mAdapter.uploadPhotos(data);
                    break;
                case PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE:
                    mAdapter.onBigImageCallBack(data);
                    break;
                case PicSelectGridAdapter.ACT_TAKE_VIDEO://VIDEO
                    mAdapter.uploadVideos(data);
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 解决scrollView中嵌套EditText导致不能滚动的问题
        if (v.getId() == R.id.et_refund_reason) {
            // Parent interception is turned off only while the reason box can still scroll, so its
            // own scrolling is not taken over by the outer scroll view.
            if (canVerticalScroll(et_refund_reason)) {
                //处理滚动冲突，请求不拦截
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On finger lift the parent may intercept again, so the outer view scrolls
                    // normally on the next gesture.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false leaves the event to the EditText's normal handling, so typing and cursor
        // placement still work.
        return false;
    }

    /**
     * Reports whether the box's text is taller than its visible area and can still move, by
     * comparing layout height with view height minus compound padding.
     */
    private boolean canVerticalScroll(EditText editText) {
        // 滚动的距离
        int scrollY = editText.getScrollY();
        // 控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        // 控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // 当前垂直偏移的最大值， 内容高度 - 实际显示的高度
        int scrollDifference = scrollRange - scrollExtent;
        // A difference of 0 means the text exactly fits, so there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }
        // Example: content 300 and visible 200 give a difference of 100, and scrollY 0 passes
        // because 0 < 99. Content 150 and visible 200 give -50, and scrollY 0 fails both tests, so
        // a short text does not block the parent.
        if (scrollY > 0 || scrollY < scrollDifference - 1) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Title bar with the back icon on the left and empty text on the right.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "");
    }

    @Override
    protected int getLayoutId() {
        // Layout that holds every view bound in initView.
        return R.layout.activity_apply_refund;
    }


    @Override
    public String getTitleCenter() {
        // Centre title text for this screen.
        return "申请售后";
    }

}
