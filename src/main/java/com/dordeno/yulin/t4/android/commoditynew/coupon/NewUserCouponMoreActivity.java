/*
 * Runs a coupon zone screen with a search box, a cart badge, and a tab strip over a ViewPager
 * whose pages come from AdapterNewUserTags, plus a popup grid listing the same tabs. onCreate
 * registers for EventBus, binds views, wires listeners and then posts to MallWelfare/couponZone.
 * On success the response's nav list replaces the shared data list, which the pager adapter, the
 * popup grid and the page listener all read. A search re-posts with the keyword and sets isSearch,
 * so the page-0 selection that follows the reload hands the keyword to the first fragment. The
 * cart badge starts from a stored preference and then follows type-4 events.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.t4.adapter.AdapterGoodsTags;
import com.dordeno.yulin.t4.adapter.AdapterMoreTabs;
import com.dordeno.yulin.t4.adapter.AdapterNewUserTags;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.tencentchatim.utils.ScreenUtil;
import com.dordeno.yulin.t4.android.tencentchatim.utils.SoftKeyBoardUtil;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.model.NewUserMoreModel;
import com.dordeno.yulin.t4.model.OnNavInfoModel;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * 优惠券专区
 *
 */
public class NewUserCouponMoreActivity extends ThinksnsAbscractActivity {

    private EditText ed_search;
    private ImageView iv_back;
    private RelativeLayout rl_shoppingcart;
    private TextView tv_shoppingcart_num;
    private LinearLayout ll_top;
    private ImageView iv_more_tabs;
    private View topBar;
    private ViewPager viewpager;
    private PagerSlidingTabStrip tabs;
    /**
     * Pager adapter created once in initView and given the new nav list after each successful
     * load.
     */
    private AdapterNewUserTags adapter;
    /**
     * First child of the tab strip; switchTabColor casts each of its children to TextView, so it
     * expects one text view per tab.
     */
    private LinearLayout tabsContainer;
    private RecyclerView recyclerView;
    private AdapterMoreTabs adapterMoreTabs;
    /**
     * An empty keyword means initData sends no keyword parameter, which is the case for the first
     * load.
     */
    private String keyword = "";

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_user_coupon_more;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Registration comes before initView, so shoppingNum can be called whenever a type-4 event
        // is posted after this point.
        super.onCreateNoTitle(bundle);
        EventBus.getDefault().register(this);
        initView();
        initListener();
        initData();
    }


    /**
     * 控件初始化
     *
     */
    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_shoppingcart = (RelativeLayout) findViewById(R.id.rl_shoppingcart);
        tv_shoppingcart_num = (TextView) findViewById(R.id.tv_shoppingcart_num);
        // The stored count defaults to 0 when absent, and 0 hides the badge; any other value shows
        // it with that number.
        tv_shoppingcart_num.setVisibility(PreferenceUtils.getInt("shopping_cart_num", 0) == 0 ?
                View.GONE : View.VISIBLE);
        tv_shoppingcart_num.setText("" + PreferenceUtils.getInt("shopping_cart_num", 0));
        topBar = findViewById(R.id.topBar);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        // Sizes the spacer to the status bar height so the content starts below the transparent
        // bar that ImmersionBar sets up.
        topBar.getLayoutParams().height = TDevice.getStatuBarHeight(this);
        ed_search = (EditText) findViewById(R.id.ed_search);
        iv_more_tabs = (ImageView) findViewById(R.id.iv_more_tabs);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setOffscreenPageLimit(1);
        adapter = new AdapterNewUserTags(getSupportFragmentManager());
        // Taken once here; switchTabColor later walks these children to restyle the tabs.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        // initData also calls this listener's onPageSelected directly after each load, so the
        // first page gets styled even when no page change is reported.
        tabs.setOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Builds a new popup anchored to ll_top on each tap, with a fresh RecyclerView and
     * adapterMoreTabs bound to the data list as it is at that moment.
     */
    private void getDialog() {
        QuickPopup basePopup =
                QuickPopupBuilder.with(this).contentView(R.layout.dialog_more_tabs).
                        width(ScreenUtil.getScreenWidth(this)).
                        config(new QuickPopupConfig()
                                .offsetX(0) // 默认作用于anchor的x轴偏移
                                .offsetY(0) // 默认作用于anchor的y轴偏移
                                .withShowAnimation(AnimationUtils.getTopToBottomShowAnimation())
                                .withDismissAnimation(AnimationUtils.getTopToBottomDismissAnimation())
                                .alignBackground(true) // 是否与背景对齐
                                .gravity(Gravity.BOTTOM) // 相对于anchor的“gravity”，与ContentView的gravity无关
                                .withClick(R.id.close, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, true) // 把close这个id，加入点击监听自动为setClickToDismiss，参数2为自是否覆盖原有的OnClickListener
                        ).show(ll_top);
        // Caps the popup at 67% of screen height, e.g. 1920 px tall gives (int)1286.4 = 1286 px.
        int pupopHeight = (int) (ScreenUtil.getScreenHeight(this) * 0.67);
        basePopup.setMaxHeight(pupopHeight);
        // Cell width is the screen width minus 68dp, split into four columns to match the grid's
        // span count; e.g. 1080 px wide at density 3 gives (1080 - 204) / 4 = 219 px.
        int width = (ScreenUtil.getScreenWidth(this) - UnitSociax.dip2px(this, 68)) / 4;
        recyclerView = basePopup.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new AdapterGoodsTags.SpacesItemBottomDecoration(UnitSociax.dip2px(this, 8)));
        adapterMoreTabs = new AdapterMoreTabs(this, data, false, width);
        recyclerView.setAdapter(adapterMoreTabs);
        adapterMoreTabs.setNewData(data);
        adapterMoreTabs.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Grid positions map one-to-one to pager pages, so only the tapped entry is marked
                // selected before the pager jumps to that page and the popup closes.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelect(position == i ? true : false);
                }
                adapterMoreTabs.notifyDataSetChanged();
                viewpager.setCurrentItem(position, true);
                basePopup.dismiss();
            }
        });
    }

    /**
     * 控件的监听
     *
     */
    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rl_shoppingcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengSingleProperty(NewUserCouponMoreActivity.this, "mall_shoppingcart_x", "优惠券专区右上角");
                Intent intent = new Intent(NewUserCouponMoreActivity.this, ActivityShoppingCart.class);
                startActivity(intent);
            }
        });
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a reload; returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SDKUtil.UMengClick(NewUserCouponMoreActivity.this, "coupon_search");
                    keyword = ed_search.getText().toString();
                    SoftKeyBoardUtil.hideKeyBoard(ed_search);
                    // Set before the reload so that the onPageSelected(0) call made after the
                    // response forwards the keyword to the first fragment.
                    isSearch = true;
                    initData();
                }
                return false;
            }
        });
        iv_more_tabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shoppingNum(EventBeanType obj) {
        // Type 4 carries the new cart count as a string; "0" hides the badge, any other value
        // shows it as text.
        if (obj != null && obj.getType() == 4) {//修改添加购物车数量
            tv_shoppingcart_num.setVisibility(obj.getStr().equals("0") ? View.GONE : View.VISIBLE);
            tv_shoppingcart_num.setText("" + obj.getStr());
        }
    }

    /**
     * 获取数据
     *
     */
    private List<OnNavInfoModel> data = new ArrayList<>();

    private void initData() {
        Map<String, String> maps = new HashMap<>();
        // The keyword is sent only when NullUtil reports it non-empty, so clearing the box and
        // searching again loads the unfiltered zone.
        if (!NullUtil.isStringEmpty(keyword)) {
            maps.put("keyword", "" + keyword);
        }
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallWelfare", "couponZone"}, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, JSONObject response) {
                BaseResponse<NewUserMoreModel> model = JsonUtil.getInstance().getDataObject(response, NewUserMoreModel.class);
                // Status 1 means success; any other status shows the server's message, and the
                // previous tabs and pages stay as they were.
                if (model.getStatus() == 1) {
                    NewUserMoreModel pettyCashModel = model.getData();

                    data = pettyCashModel.getNav_list();
                    // Resets to the first page, then rebinds the adapter and strip. The explicit
                    // onPageSelected(0) call makes sure tab styling, selection flags and the
                    // search hand-off run even though the pager is already on page 0.
                    currentPosition = 0;
                    adapter.setNewData(data);
                    viewpager.setAdapter(adapter);
                    tabs.setViewPager(viewpager);
                    viewpager.setCurrentItem(currentPosition);
                    onPageChangeListener.onPageSelected(currentPosition);
                } else {
                    ToastUtils.showToastWithImg(NewUserCouponMoreActivity.this, model.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // Network or transport failures only show a toast, and the current content is left
                // unchanged.
                ToastUtils.showToastWithImg(NewUserCouponMoreActivity.this, "网络出错了~", 30);
            }
        });
    }

    /**
     * 第一次起为0
     */
    private int currentPosition = 0;
    /**
     * True from a search action until the first fragment has received the keyword.
     */
    private boolean isSearch = false;
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switchTabColor(position);
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(position == i ? true : false);
            }

            if (adapterMoreTabs != null) {
                adapterMoreTabs.notifyDataSetChanged();
            }
            if (position != currentPosition) {
                currentPosition = position;
            }
            // The keyword goes only to the fragment at page 0, and only once per search because
            // the flag is then cleared; other pages get no keyword here.
            if (position == 0){
                if (isSearch) {
                    adapter.getFragment(position).getData(keyword);
                    isSearch = false;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * tab切换
     *
     * @param checkPosition
     */
    private void switchTabColor(int checkPosition) {
        // All tabs get the same text color, and only the bold weight marks the selected one.
        // data.get(checkPosition) requires the position to be within the current nav list.
        int childCount = tabsContainer.getChildCount();
        SDKUtil.UMengSingleProperty(NewUserCouponMoreActivity.this, "coupon_classify", data.get(checkPosition).getTitle());
        for (int i = 0; i < childCount; i++) {
            TextView tabView = (TextView) tabsContainer.getChildAt(i);
            tabView.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tabView.setTypeface(checkPosition == i ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed activity stops receiving
        // cart-count events.
        EventBus.getDefault().unregister(this);
    }
}
