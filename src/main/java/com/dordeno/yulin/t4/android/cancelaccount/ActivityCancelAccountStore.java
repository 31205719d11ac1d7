/*
 * Tells the user that an open mall store blocks account cancellation and shows that store's card.
 * initData sends a GET to MallStore/edit. On success it fills the notice text, store name, logo
 * and address from the returned StoreDataBean. The submit button only closes the page, which
 * returns to the check screen, and that screen re-runs its check on resume.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

/**
 * Describe:待处理开店店铺页面
 * {@link ActivityCancelAccountStore}
 */
public class ActivityCancelAccountStore extends ThinksnsAbscractActivity {

    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.iv_yuquan_cover)
    SimpleDraweeView iv_yuquan_cover;
    /**
     * This id comes from com.dordeno.tschat.R, not the app's R. It must match the id used in
     * activity_cancel_account_store.
     */
    @BindView(com.dordeno.tschat.R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_addr)
    TextView tv_addr;
    @BindView(R.id.btn_submit)
    Button btn_submit;

    /**
     * Store returned by the latest successful request; null until then.
     */
    private StoreDataBean storeDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    private void initView() {

    }

    private void initData() {
        OKhttpUtils.getInstance().doGet(this, new String[]{"MallStore", "edit"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(json, StoreDataBean.class);
                baseResponse.getMsg();
                // Success is judged from the raw JSON with JsonUtil.isSuccess, not from the parsed
                // status. On failure the card keeps its layout content and nothing is shown.
                if (JsonUtil.getInstance().isSuccess(json)) {
                    storeDataBean = (StoreDataBean) baseResponse.getData();

                    // Html.fromHtml renders the b tags, so the store name appears in bold inside
                    // the sentence.
                    tv_content.setText(Html.fromHtml("您有 <b>" + storeDataBean.getStore_name() + "</b> 还在开店中，若需要注销账号，需先联系商城小助手关闭店铺。"));

                    tv_title.setText(storeDataBean.getStore_name());

                    // R.drawable.default_yulin is passed to FrescoUtils together with the logo URL
                    // for the cover view.
                    FrescoUtils.getInstance().setImageUri(iv_yuquan_cover, storeDataBean.getLogo_url(), R.drawable.default_yulin);
                    // Province and city are joined by one space, so Guangdong and Shenzhen give
                    // Guangdong Shenzhen.
                    tv_addr.setText(storeDataBean.getProvince_name() + " " + storeDataBean.getCity_name());

                }
            }

            @Override
            public void onFailure(int code, String error) {
                ToastUtils.showToastWithImg(ActivityCancelAccountStore.this, "网络走丢了", 30);
                // Closes the inherited smallDialog after the toast.
                hideDialog(smallDialog);
            }
        });
    }

    private void initListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit calls no service; it only closes this page.
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_account_store;
    }

    @Override
    public String getTitleCenter() {
        return "账号注销";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }
}
