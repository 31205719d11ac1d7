/*
 * Shows one points-redeemable goods item and lets the user start an exchange for it. onCreate
 * reads the goods id and the user's current points from the launching intent. It then builds a
 * RecyclerView whose header holds the item's image, title, spec and prices, and posts the id to
 * the CreditNgoods/detail endpoint. The response fills the header, hands the attachment list to
 * the adapter and puts the exchange button in one of three states. Scroll events drive the two
 * title bars, and the exchange button opens ActivityIntegralConfirm with the same id.
 */
package com.dordeno.yulin.t4.android.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.IntegralShoppingGoods;
import com.dordeno.yulin.t4.adapter.AdapterIntegralGoods;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 积分商品详情
public class ActivityIntegralGoods extends ThinksnsAbscractActivity {
    private LinearLayout ll_title_tran, ll_title_white;
    private View headerView;
    private ImageView iv_back, iv_back2;
    private ImageView img_url;
    private TextView title, tag;
    private TextView tv_jifen, tv_price_type, tv_price_type2, tv_price;
    private Button btn_duihuan;
    private RecyclerView recyclerView;
    private View topBar,topBar2;

    /**
     * Initial backing list for the adapter; it stays empty until the detail response replaces the
     * adapter's data through setNewData.
     */
    private List<IntegralShoppingGoods.AttachInfo> list = new ArrayList<>();
    private AdapterIntegralGoods adapterIntegralGoods;
    /**
     * Compared with the item's cost to set the button state; it stays 0 when the extra is missing,
     * so any item costing more than 0 points then shows as not enough points.
     */
    private int score = 0;    //用户当前积分
    /**
     * Scroll distance in pixels over which the white title bar fades from transparent to opaque.
     */
    private int topHeight = 600;
    /**
     * Stays 0 when the extra is missing, and 0 is still posted to the server and passed on to the
     * confirm screen.
     */
    private int credit_goods_id = 0;
    /**
     * Running sum of every dy since this activity was created; it stands in for the list's offset
     * from the top.
     */
    private int overallYScroll = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        if(getIntent().hasExtra("credit_goods_id")){
            credit_goods_id = getIntent().getIntExtra("credit_goods_id", 0);
        }
        if (getIntent().hasExtra("score")) {
            score = getIntent().getIntExtra("score", 0);
        }

        // Order matters: initListener attaches to views found in initView, and initData's callback
        // writes into the header views, so it must run last.
        initView();
        initListener();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_goods;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    private void initView() {
        // The loading dialog shown here is hidden in both onSuccess and onFailure of the detail
        // request.
        showDialog(smallDialog);
        // Inflated with no parent because the adapter adds it as a header, so its child views are
        // looked up on headerView rather than on the activity.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_integral_goods_header, null);
        topBar = findViewById(R.id.topBar);
        topBar2 = findViewById(R.id.topBar2);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2F).init();
        // Both spacer views take the status bar height so the title bars sit below the status bar
        // once ImmersionBar has made it see-through.
        topBar.getLayoutParams().height = TDevice.getStatuBarHeight(this);
        topBar2.getLayoutParams().height = TDevice.getStatuBarHeight(this);


        ll_title_tran = (LinearLayout) findViewById(R.id.ll_title_tran);
        ll_title_white = (LinearLayout) findViewById(R.id.ll_title_white);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back2 = (ImageView) findViewById(R.id.iv_back2);
        img_url = (ImageView) headerView.findViewById(R.id.img_url);
        title = (TextView) headerView.findViewById(R.id.title);
        tag = (TextView) headerView.findViewById(R.id.tag);
        btn_duihuan = (Button) findViewById(R.id.btn_duihuan);
        tv_jifen = (TextView) headerView.findViewById(R.id.tv_jifen);
        tv_price = (TextView) headerView.findViewById(R.id.tv_price);
        tv_price_type = (TextView) headerView.findViewById(R.id.tv_price_type);
        tv_price_type2 = (TextView) headerView.findViewById(R.id.tv_price_type2);
        FontUtil.setFont(this, tv_jifen);
        FontUtil.setFont(this, tv_price);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapterIntegralGoods = new AdapterIntegralGoods(this, list, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterIntegralGoods);
        // The header becomes the first row, above the attachment items loaded later.
        adapterIntegralGoods.addHeaderView(headerView);
    }

    private void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                overallYScroll = overallYScroll + dy;
                // Only a frame that moves down by 2 px or more hides the transparent bar; any
                // frame with dy of 1 or less, including any upward scroll, shows it again.
                ll_title_tran.setVisibility(dy > 1 ? View.GONE : View.VISIBLE);
                LogUtil.d("overallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);
                if (overallYScroll < topHeight) {
                    // Float division gives a fraction where int division would give 0. For
                    // example, 150 px scrolled gives 150 / 600 = 0.25 alpha, and at 600 px or more
                    // the else branch pins it at 1.
                    float radio = ((float) overallYScroll / (float) topHeight);
                    ll_title_white.setAlpha(radio);
                } else {
                    ll_title_white.setAlpha(1f);
                }

            }
        });

        iv_back.setOnClickListener((View v) -> {
            onBackPressed();
        });
        iv_back2.setOnClickListener((View v) -> {
            onBackPressed();
        });

        btn_duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityIntegralGoods.this, ActivityIntegralConfirm.class);
                // Only the id is passed, so the confirm screen has to load the rest of the goods
                // data itself.
                intent.putExtra("credit_goods_id", credit_goods_id);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("credit_goods_id", "" + credit_goods_id);
        OKhttpUtils.getInstance().doPost(this, new String[]{"CreditNgoods", "detail"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The dialog is dismissed before the success check, so a response the server marks
                // as failed also clears it, but then no views are filled.
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    IntegralShoppingGoods resultBean = JsonUtil.getInstance().getDataObject(response, IntegralShoppingGoods.class).getData();
                    GlideUtils.getInstance().glideLoad(ActivityIntegralGoods.this, resultBean.getImg_url(), img_url, R.drawable.default_yulin);
                    title.setText(resultBean.getTitle());
                    tag.setText("规格：" + resultBean.getTag());
                    adapterIntegralGoods.setNewData(resultBean.getAttach_info());

                    tv_jifen.setText("" + resultBean.getScore());
                    tv_price.setText(resultBean.getPrice_format());
                    // The cash price and both of its labels appear only when the price is above 0;
                    // otherwise only the points cost is shown.
                    tv_price.setVisibility(resultBean.getPrice() > 0 ? View.VISIBLE : View.GONE);
                    tv_price_type.setVisibility(resultBean.getPrice() > 0 ? View.VISIBLE : View.GONE);
                    tv_price_type2.setVisibility(resultBean.getPrice() > 0 ? View.VISIBLE : View.GONE);
                    // Stock is checked before points, so an item with 0 left shows the sold-out
                    // label even when the user has enough points.
                    if (resultBean.getGoods_num() <= 0) {
                        btn_duihuan.setText("已兑光");
                        btn_duihuan.setEnabled(false);
                        btn_duihuan.setBackground(getResources().getDrawable(R.drawable.shape_round_gray_ddd));
                    } else if (score < resultBean.getScore()) {
                        btn_duihuan.setText("积分不足");
                        btn_duihuan.setEnabled(false);
                        btn_duihuan.setBackground(getResources().getDrawable(R.drawable.shape_round_gray_ddd));
                    } else {
                        btn_duihuan.setText("兑换");
                        btn_duihuan.setEnabled(true);
                        btn_duihuan.setBackground(getResources().getDrawable(R.drawable.btn_blue_round_39a1fb));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityIntegralGoods.this, "网络出错了~", 30);
            }
        });
    }


}
