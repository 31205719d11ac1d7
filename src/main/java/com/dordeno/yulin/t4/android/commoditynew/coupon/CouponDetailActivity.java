/*
 * Shows one coupon's details and the paged list of goods it applies to, fetched from the
 * "MallCoupon"/"coupon_detail" endpoint with the coupon id, page, sort order and keyword. onCreate
 * reads the coupon id, builds the views, wires listeners and runs the first getData. getData fills
 * the header card and either replaces the list (page 1) or appends to it. Later fetches come from
 * the sort buttons, the search box and the adapter's load-more callback. Sort and search reset
 * page to 1 and bump queryGeneration, so replies to older requests are ignored. A failed or
 * unsuccessful reply closes the screen.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ShareBean;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycle;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivitySearchGoods;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.tencentchatim.utils.SoftKeyBoardUtil;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelCouponDetail;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description：优惠券详情
 */
public class CouponDetailActivity extends ThinksnsAbscractActivity {

    /**
     * Holds only the latest page the server returned, not the whole list. The adapter keeps the
     * accumulated rows.
     */
    private List<CommonBean> mDatas = new ArrayList<>();
    /**
     * 0 means price sorting is not active. switchButton moves it 0→1, 1→2, 2→1 on each price tap,
     * and getData reads it only when selectType is 2.
     */
    private int softType = 0; // 当前的排序方式, 1是价格升序, 2是价格降序
    private int selectType = 0; // 当前选中的按钮 0综合 1销量 2价格
    /**
     * Next page to request. It starts at 1, is reset to 1 by every sort or search change, and
     * rises only after a reply with a non-empty goods list. A reply with no goods leaves it
     * unchanged.
     */
    private int page = 1;
    /**
     * Bumped whenever the query changes, so responses to requests made for an older query are dropped.
     */
    private int queryGeneration = 0;
    /**
     * Stays 0 when the launching intent has no "coupon_id" extra. Every request sends it.
     */
    private int coupon_id = 0;
    /**
     * Sent with every request, including load-more. It changes only when a search is submitted on
     * a coupon that is not store-wide.
     */
    private String keyword = "";
    private TextView tv_zonghe, tv_xiaoliang, tv_jiage, price, tv_full_price, tv_zonghe2, tv_xiaoliang2, tv_jiage2; // 文本
    private ImageView iv_jiage, iv_share, iv_back, iv_jiage2, iv_is_new; // 图标
    private LinearLayout ll_jiage, ll_jiage2, ll_coupon, ll_left; // 按钮
    private EditText ed_search; // 搜索框
    private RecyclerView recyclerView;
    private AdapterGoodsRecycle adapterGoodsRecycle;
    private View headerView, topBar, ll_top_bg;
    private ImageView top_background; // 顶部背景图
    /**
     * Running sum of every dy the list reports, used as the list's vertical offset for the
     * title-bar fade.
     */
    private int overallYScroll = 0;
    /**
     * The 600 default applies only until the post in initView measures the header background.
     */
    private int topHeight = 600; // 标题栏颜色渐变所需要的高度
    private RelativeLayout rl_top;
    private LinearLayout ll_top_item;
    private ShareBean shareBean;
    /**
     * Entries for the share popup's function row. Each entry's click is routed through
     * initFunListener.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<>();
    private PopupWindowShare mPopupWindowShareFun;
    private final String COPY_URL = "copyUrl";
    private final String SAVEIMAGE = "saveimage";
    private final String SHAREMAKEMONERY = "sharemakemonery";
    private TextView tv_manjian, tv_is_scope_goods, tv_store_name, youxiaoqi; // 满减券 | 可用范围 | 店铺名称 | 优惠券有效期
    /**
     * Set from the type and scope of each successful reply. Until the first reply it is false, so
     * searching is allowed.
     */
    private boolean is_all_goods = false; // 是否是全场优惠券

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_detail;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the base class's no-title variant of creation. The three init calls must follow in
        // this order: the listeners need the views, and getData needs the adapter.
        super.onCreateNoTitle(savedInstanceState);
        if (getIntent().hasExtra("coupon_id"))
            coupon_id = getIntent().getIntExtra("coupon_id", 0);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Inflated with no parent because the adapter takes it as its header view. Every lookup on
        // headerView below finds views inside the list, not in the activity layout.
        headerView = LayoutInflater.from(CouponDetailActivity.this).inflate(R.layout.coupon_detail_header, null);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        iv_back = findViewById(R.id.iv_back);
        iv_share = findViewById(R.id.iv_share);
        topBar = findViewById(R.id.topBar);
        ll_top_bg = findViewById(R.id.ll_top_bg);
        rl_top = findViewById(R.id.rl_top);
        ll_coupon = headerView.findViewById(R.id.ll_coupon);
        // The spacer is sized to the status bar so the custom title row sits below it under the
        // immersive bar.
        topBar.getLayoutParams().height = TDevice.getStatuBarHeight(CouponDetailActivity.this);
        top_background = headerView.findViewById(R.id.top_background);
        // Title area = status bar height + 44dp. The fade threshold below subtracts this height.
        rl_top.getLayoutParams().height = (int) (TDevice.getStatuBarHeight(CouponDetailActivity.this) + ScreenUtils.dp2px(CouponDetailActivity.this, 44f));
        // Heights are zero before layout, so the threshold is computed in a posted runnable.
        // Example: background 900px, title area 200px, 20dp = 60px gives topHeight 640.
        top_background.post(new Runnable() {
            @Override
            public void run() {
                int height = top_background.getHeight();
                topHeight = (int) (height - rl_top.getHeight() - ScreenUtils.dp2px(CouponDetailActivity.this, 20f)); // 顶部高度 顶部背景图高度-标题-20dp间距
            }
        });
        ed_search = findViewById(R.id.ed_search);
        // 悬浮部分
        tv_zonghe = findViewById(R.id.tv_zonghe);
        tv_xiaoliang = findViewById(R.id.tv_xiaoliang);
        tv_jiage = findViewById(R.id.tv_jiage);
        iv_jiage = findViewById(R.id.iv_jiage);
        ll_jiage = findViewById(R.id.ll_jiage);
        // headView部分
        tv_zonghe2 = headerView.findViewById(R.id.tv_zonghe);
        tv_xiaoliang2 = headerView.findViewById(R.id.tv_xiaoliang);
        tv_jiage2 = headerView.findViewById(R.id.tv_jiage);
        iv_jiage2 = headerView.findViewById(R.id.iv_jiage);
        ll_jiage2 = headerView.findViewById(R.id.ll_jiage);
        price = headerView.findViewById(R.id.price);
        tv_full_price = headerView.findViewById(R.id.tv_full_price);
        iv_is_new = headerView.findViewById(R.id.iv_is_new); // 新人券图标样式
        tv_manjian = headerView.findViewById(R.id.tv_manjian); // 满减券本身的文字样式
        tv_is_scope_goods = headerView.findViewById(R.id.tv_is_scope_goods); // 全场|指定商品通用
        tv_store_name = headerView.findViewById(R.id.tv_store_name); // 店铺名称|平台发放
        youxiaoqi = headerView.findViewById(R.id.youxiaoqi);
        ll_left = headerView.findViewById(R.id.ll_left);
        ll_top_item = findViewById(R.id.ll_top_item);
        recyclerView = findViewById(R.id.recyclerView);
        // Two-column grid of goods, with the coupon header as the first adapter item.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        recyclerView.setNestedScrollingEnabled(false);
        adapterGoodsRecycle = new AdapterGoodsRecycle(this, mDatas, false);
        adapterGoodsRecycle.setHeaderView(headerView);
        recyclerView.setAdapter(adapterGoodsRecycle);
        FontUtil.setFont(this, price);
        FontUtil.setFont(this, youxiaoqi);
    }

    private void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulating dy gives the offset without asking the layout manager. It depends
                // on every scroll passing through this callback.
                overallYScroll = overallYScroll + dy;//累加y值
                LogUtil.d("overallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);
                // Fades the title background in proportion to the scroll. Example: topHeight 600
                // and 300px scrolled gives alpha 0.5; at 600 or more it stays fully opaque.
                if (overallYScroll < topHeight) {
                    float alpha = (float) overallYScroll / topHeight;
                    ll_top_bg.setAlpha(alpha); // 透明 bg
                } else {
                    ll_top_bg.setAlpha(1);
                }
                // The floating sort row appears only once the scroll is strictly past topHeight,
                // where the header's own sort row has scrolled away. At exactly topHeight the
                // background is opaque but the row is still hidden.
                ll_top_item.setVisibility(overallYScroll > topHeight ? View.VISIBLE : View.GONE);
            }
        });
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For a coupon that is not store-wide, the search action starts a new query: a new
                // generation, page 1, and the typed keyword. For a store-wide coupon the action is
                // ignored. Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!is_all_goods) { // 非全场优惠券进行搜索
                        keyword = ed_search.getText().toString();
                        SoftKeyBoardUtil.hideKeyBoard(ed_search);
                        queryGeneration++;
                        page = 1;
                        getData();
                    }
                }
                return false;
            }
        });

        ed_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On a store-wide coupon the box works as an entry to the general goods search
                // screen and never filters this list.
                if (is_all_goods && hasFocus) { // 全场优惠券输入框获取焦点则调整到全局搜索页面
                    Intent intent = new Intent(CouponDetailActivity.this, ActivitySearchGoods.class);
                    startActivity(intent);
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareBean is set only by a successful reply, so tapping before the first reply
                // does nothing. The popup is built once with the first share data and then reused.
                if (shareBean != null) {
                    ModelShareFunMore modelShareFunMore = new ModelShareFunMore();
                    modelShareFunMore.setImageDrawbleId(R.drawable.ic_copy_url);
                    modelShareFunMore.setType(COPY_URL);
                    modelShareFunMore.setDesc("复制链接");
                    modelShareFunMore.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(modelShareFunMore);
                    String shareTitle = shareBean.getSharetitle() + "";
                    String content = shareBean.getSharedescription() + "";
                    String shareUrl = shareBean.getShareurl() + "";
                    String imageUrl = shareBean.getShareimg() + "";
                    if (mPopupWindowShareFun == null)
                        mPopupWindowShareFun = new PopupWindowShare(CouponDetailActivity.this, shareTitle, content, shareUrl, imageUrl, funDataList, 71);
                    mPopupWindowShareFun.showBottom(recyclerView);
                }
            }
        });
        // All six sort controls pass their view id. The header copies were inflated with the same
        // ids, so switchButton handles both rows with one set of cases.
        tv_zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        tv_xiaoliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        ll_jiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        tv_zonghe2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        tv_xiaoliang2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        ll_jiage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        // Only taps on the R.id.ll_all child open a product. The position indexes the adapter's
        // accumulated data, and the tap is first logged as an analytics event.
        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_all) {
                SDKUtil.UMengSingleProperty(this, "mall_goods_x", "优惠券详情");
                Intent intent = new Intent(CouponDetailActivity.this, ActivityCommodityDetailNew.class);
                intent.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                startActivity(intent);
            }
        });
        // Load-more uses the current page, sort and keyword without bumping queryGeneration, so
        // its reply is kept unless a sort or search starts first.
        adapterGoodsRecycle.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recyclerView);
    }

    /**
     * The clicked view's tag must hold the ModelShareFunMore it was built from. Only COPY_URL has
     * an action: it copies the share URL and closes the popup. Other types do nothing.
     */
    private ListenerShareButtomFunOnClick initFunListener() {
        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View v) {
                ModelShareFunMore mm = (ModelShareFunMore) v.getTag();
                String type = mm.getType();
                switch (type) {
                    case COPY_URL:
                        UnitSociax.copy(shareBean.getShareurl(), CouponDetailActivity.this);
                        dissmissPopupWindow();
                        break;
                }
            }
        };
    }

    /**
     * Safe to call before the popup has ever been created.
     */
    private void dissmissPopupWindow() {
        if (mPopupWindowShareFun != null) {
            mPopupWindowShareFun.dismiss();
        }
    }

    /**
     * The first load runs with page 1, no sort parameter and an empty keyword.
     */
    private void initData() {
        getData();
    }

    /**
     * Takes a view id. Both row copies always get matching colours, weights and arrow icons.
     * Whatever the id, including one with no case, the query restarts at page 1 under a new
     * generation.
     */
    public void switchButton(int type) {
        switch (type) {
            case R.id.tv_zonghe: // 选综合
                tv_zonghe.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_xiaoliang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_jiage.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_zonghe.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_xiaoliang.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_jiage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv_jiage.setImageResource(R.drawable.icon_sort_nor);
                tv_zonghe2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_xiaoliang2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_jiage2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_zonghe2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_xiaoliang2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_jiage2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv_jiage2.setImageResource(R.drawable.icon_sort_nor);
                softType = 0;
                selectType = 0;
                break;
            case R.id.tv_xiaoliang: // 选销量
                tv_zonghe.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_xiaoliang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_jiage.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_zonghe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xiaoliang.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_jiage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv_jiage.setImageResource(R.drawable.icon_sort_nor);
                tv_zonghe2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_xiaoliang2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_jiage2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_zonghe2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xiaoliang2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_jiage2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv_jiage2.setImageResource(R.drawable.icon_sort_nor);
                softType = 0;
                selectType = 1;
                break;
            case R.id.ll_jiage: // 选价格
                tv_zonghe.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_xiaoliang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_jiage.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_zonghe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xiaoliang.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_jiage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_zonghe2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_xiaoliang2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_jiage2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_zonghe2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xiaoliang2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_jiage2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                selectType = 2; // 选中价格
                // Repeated price taps alternate ascending and descending; the first tap after
                // another sort always starts ascending.
                if (softType == 0) { // 默认选升序
                    iv_jiage.setImageResource(R.drawable.icon_sort_up);
                    iv_jiage2.setImageResource(R.drawable.icon_sort_up);
                    softType = 1;
                } else if (softType == 1) {
                    iv_jiage.setImageResource(R.drawable.icon_sort_down);
                    iv_jiage2.setImageResource(R.drawable.icon_sort_down);
                    softType = 2;
                } else if (softType == 2) {
                    iv_jiage.setImageResource(R.drawable.icon_sort_up);
                    iv_jiage2.setImageResource(R.drawable.icon_sort_up);
                    softType = 1;
                }
                break;
        }
        queryGeneration++;
        page = 1;
        initData();
    }

    private void getData() {
        // Captured now and compared in both callbacks, so only the reply to the most recent query
        // state updates the screen.
        final int generation = queryGeneration;
        Map<String, String> maps = new HashMap<>();
        maps.put("page", "" + page);
        maps.put("coupon_id", "" + coupon_id);
        // selectType 0 sends no sort key. 1 sends "salenum_max". 2 sends "price_min" when softType
        // is 1 and "price_max" otherwise.
        if (selectType == 1) {
            maps.put("sort", "salenum_max");
        } else if (selectType == 2) {
            if (softType == 1) {
                maps.put("sort", "price_min");
            } else {
                maps.put("sort", "price_max");
            }
        }
        maps.put("keyword", keyword);

        OKhttpUtils.getInstance().doPost(CouponDetailActivity.this, new String[]{
                "MallCoupon", "coupon_detail"}, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A stale reply is dropped entirely, leaving the newer request's results intact.
                if (generation != queryGeneration) {
                    return;
                }
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // The header card is refilled from every successful reply, load-more pages
                    // included, so coupon details always reflect the latest response.
                    ModelCouponDetail bean = JsonUtil.getInstance().getDataObject(response, ModelCouponDetail.class).getData();
                    shareBean = bean.getShare();
                    price.setText(bean.getPrice_format());
                    // When the server reports no threshold (full price 0), the threshold text is
                    // derived from the raw price instead of the formatted full price.
                    String full_price = 0 == bean.getFull_price() ? String.valueOf(bean.getPrice() / 100 + 0.01) : bean.getFull_price_format();
                    tv_full_price.setText("满" + full_price + "减" + bean.getPrice_format());
                    // Types 1 and 3 are labelled as threshold coupons and the rest as
                    // no-threshold. Types 1 and 2 show the store name, and the others show the
                    // platform label.
                    tv_manjian.setText(bean.getType() == 1 || bean.getType() == 3 ? "满减券" : "无门槛券");
                    iv_is_new.setVisibility(bean.getScene() == 1 ? View.VISIBLE : View.GONE);
                    tv_is_scope_goods.setText(bean.getIs_scope_goods() == 1 ? "全店商品可用" : "指定店铺/商品可用");
                    tv_store_name.setText(bean.getType() == 1 || bean.getType() == 2 ? bean.getStore_name() : "平台发放");
                    String starttime;
                    String endtime;
                    // The validity window uses the user's own coupon times when that record exists
                    // with a positive start time, and otherwise the coupon's general times.
                    if (bean.getCoupon_user() != null && bean.getCoupon_user().getStarttime() > 0) {
                        starttime = TimeHelper.getNoSecondTime(bean.getCoupon_user().getStarttime());
                        endtime = TimeHelper.getNoSecondTime(bean.getCoupon_user().getEndtime());
                    } else {
                        starttime = TimeHelper.getNoSecondTime(bean.getStarttime());
                        endtime = TimeHelper.getNoSecondTime(bean.getEndtime());
                    }
                    youxiaoqi.setText(starttime + " - " + endtime);
                    // The empty view chosen here appears when the list has no rows. Only types 3
                    // or 4 with a non-zero scope count as store-wide; that turns off in-page
                    // search and shows the store-wide layout.
                    if (bean.getType() == 3 || bean.getType() == 4) { // 平台优惠券
                        if (bean.getIs_scope_goods() == 0) { // 非全场优惠券
                            adapterGoodsRecycle.setEmptyView(R.layout.coupon_detail_empty_view, recyclerView);
                            is_all_goods = false;
                        } else { // 全场优惠券
                            adapterGoodsRecycle.setEmptyView(R.layout.coupon_detail_all_coupon_view, recyclerView);
                            is_all_goods = true;
                        }
                    } else { // 普通优惠券
                        is_all_goods = false;
                        adapterGoodsRecycle.setEmptyView(R.layout.coupon_detail_empty_view, recyclerView);
                    }

                    // An unget amount of 0 greys out the card: the background, the text and the
                    // label border. Any other value restores normal colours, with the background
                    // chosen by whether the type is 1 or 2.
                    if(bean.getUnget_amount() == 0){ // 优惠券不可领 使用灰色背景
                        ll_left.setBackgroundResource(R.drawable.bg_coupon_no_left);
                        tv_manjian.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
                        tv_is_scope_goods.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
                        tv_store_name.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
                        youxiaoqi.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
                        tv_manjian.setBackgroundResource(R.drawable.shape_stroke_ccc_4dp);
                    } else { // 优惠券可领
                        ll_left.setBackgroundResource(bean.getType() == 1 || bean.getType() == 2? R.drawable.bg_coupon_shop_left : R.drawable.bg_coupon_all_left);
                        tv_manjian.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                        tv_is_scope_goods.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                        tv_store_name.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                        youxiaoqi.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                        tv_manjian.setBackgroundResource(R.drawable.shape_stroke_333_4dp);
                    }

                    // The coupon card stays hidden until the first successful reply has filled it.
                    ll_coupon.setVisibility(View.VISIBLE);
                    mDatas = bean.getGoods();
                    // With goods, page 1 replaces the adapter data and later pages append, then
                    // page advances. Example: page 2 returns 10 items, so they are appended and
                    // the next load-more asks for page 3.
                    if (!NullUtil.isListEmpty(mDatas)) {
                        adapterGoodsRecycle.loadMoreComplete();
                        if (page == 1) {
                            adapterGoodsRecycle.setNewData(mDatas);
                        } else {
                            adapterGoodsRecycle.addData(mDatas);
                        }
                        page++;
                    } else { // 数据为空
                        // An empty first page clears old rows so the empty view appears after a
                        // sort or search. loadMoreEnd then stops further load-more requests for
                        // this query.
                        if (page == 1) {
                            adapterGoodsRecycle.getData().clear();
                            adapterGoodsRecycle.notifyDataSetChanged();
                        }
                        adapterGoodsRecycle.loadMoreEnd(); // 不显示更多
                    }
                } else {
                    // A reply that is not marked successful ends the activity instead of showing a
                    // partial screen.
                    adapterGoodsRecycle.loadMoreFail();
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (generation != queryGeneration) {
                    return;
                }
                // Transport failures for the current query show a toast and close the screen as
                // well.
                adapterGoodsRecycle.loadMoreFail();
                ToastUtils.showToastWithImg(CouponDetailActivity.this, "网络出错了~", 30);
                finish();
            }
        });
    }
}
