/*
 * Shows a goods category page whose sibling categories are swipeable pages under a tab strip. The
 * nav id from the launching intent and the current province are posted to the server, and the
 * returned list becomes the pages. The screen opens on the entry whose id matches the returned nav
 * info. The same list, held in data, feeds the pager adapter, the popup grid of all categories and
 * the page-change listener, which keeps each entry's select flag and the bold tab in step. The
 * cart badge starts from a stored count and is updated by EventBus events while the activity is
 * registered.
 */
package com.dordeno.yulin.t4.android.commoditynew.goodsmanager;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivitySearchGoods;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.tencentchatim.utils.ScreenUtil;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.model.OnNavInfoModel;
import com.dordeno.yulin.t4.model.TwoClassifyModel;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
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

public class GoodsClassifyTwoActivity extends ThinksnsAbscractActivity {
    private ImageView iv_back;
    private ImageView iv_more_tabs;
    private EditText ed_search;
    private TextView tv_shoppingcart_num;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewpager;
    private LinearLayout tabsContainer;
    private AdapterGoodsTags adapter;
    private String keyword="";
    private String nav_id;
    private RelativeLayout rl_shoppingcart;
    /**
     * Shared by the pager adapter, the popup grid and the selection loops; it stays empty until
     * the server reply replaces it, so the popup shows no items before then.
     */
    private List<OnNavInfoModel> data=new ArrayList<>();
    private AdapterMoreTabs adapterMoreTabs;
    private View topBar;
    private LinearLayout ll_top;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Registration lets shoppingNum receive events; onDestroy unregisters so the bus stops
        // delivering to a destroyed activity.
        EventBus.getDefault().register(this);
        initIntent();
        initView();
        initListener();
        initData();
    }
    /**
     * Index of the shown page, first set from the server's nav info and then kept up to date by
     * onPageSelected.
     */
    private int currentPosition=0;
    private void initIntent() {
        Intent intent = getIntent();
        keyword = intent.getStringExtra("keyword");
        nav_id = intent.getStringExtra("nav_id");
    }


    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        iv_back = findViewById(R.id.iv_back);
        topBar=findViewById(R.id.topBar);
        ll_top=findViewById(R.id.ll_top);
        topBar.getLayoutParams().height= TDevice.getStatuBarHeight(this);
        ed_search = findViewById(R.id.ed_search);
        iv_more_tabs = findViewById(R.id.iv_more_tabs);
        tabs = findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        viewpager = findViewById(R.id.viewpager);
        // Keeps one page on each side of the current one alive while swiping.
        viewpager.setOffscreenPageLimit(1);
        adapter = new AdapterGoodsTags(getSupportFragmentManager());
        // The strip's first child is the row holding the tab views; switchTabColor reads its
        // children each time, so tabs added later by setViewPager are included.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        rl_shoppingcart = findViewById(R.id.rl_shoppingcart);
        tv_shoppingcart_num = findViewById(R.id.tv_shoppingcart_num);
        // The badge is hidden when the stored count is 0 and shows the number otherwise.
        tv_shoppingcart_num.setVisibility(PreferenceUtils.getInt("shopping_cart_num", 0) == 0 ? View.GONE : View.VISIBLE);
        tv_shoppingcart_num.setText(PreferenceUtils.getInt("shopping_cart_num", 0) + "");
        tabs.setOnPageChangeListener(onPageChangeListener);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  shoppingNum(EventBeanType eventBeanType){
        // Only type 4 events carry the cart count, as a string; the string "0" hides the badge
        // like a stored zero does.
        if (eventBeanType != null&&eventBeanType.getType()==4) {
            tv_shoppingcart_num.setVisibility(eventBeanType.getStr().equals("0") ? View.GONE : View.VISIBLE);
            tv_shoppingcart_num.setText(eventBeanType.getStr() + "");
                }
    }
    private void getDialog(){
        QuickPopup quickPopup=QuickPopupBuilder.with(this)
                .contentView(R.layout.dialog_more_tabs)
                .config(new QuickPopupConfig()
                        .withShowAnimation(AnimationUtils.getTopToBottomShowAnimation())
                        .withDismissAnimation(AnimationUtils.getTopToBottomDismissAnimation())
                        .alignBackground(true)
                        //指定show的方向
                        .gravity(Gravity.BOTTOM)
                        //指定某个view的点击事件并处理
                        .withClick(R.id.close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        },true)
                )
                .show(ll_top);
        // Splits the screen into four columns to match the span count below, e.g. a 1080px screen
        // at density 3 gives (1080 - 204) / 4 = 219px per item.
        int width = (ScreenUtil.getScreenWidth(this) - UnitSociax.dip2px(this, 68)) / 4;
        RecyclerView recyclerView=quickPopup.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4,  StaggeredGridLayoutManager.VERTICAL));
        AdapterGoodsTags.SpacesItemBottomDecoration mSpacesItemDecoration = new AdapterGoodsTags.SpacesItemBottomDecoration(UnitSociax.dip2px(this, 8));
        recyclerView.addItemDecoration(mSpacesItemDecoration);
        adapterMoreTabs = new AdapterMoreTabs(this, data, false, width);
        recyclerView.setAdapter(adapterMoreTabs);
        // The grid adapter is built on the current data list, so the popup shows the categories
        // loaded so far.
        adapterMoreTabs.setNewData(data);
        adapterMoreTabs.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                // Marks only the tapped entry as selected before the pager moves; changing the
                // page also runs onPageSelected, which sets the same flags again.
                for (int i = 0;i<data.size();i++){
                    data.get(i).setSelect(position == i);
                }
                adapterMoreTabs.notifyDataSetChanged();
                viewpager.setCurrentItem(position, true);
                quickPopup.dismiss();
            }
        });
    }

    /**
     * Wires the back, cart, search and more-tabs controls; none of these handlers depends on the
     * category list being loaded.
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
                Intent intent = new Intent(GoodsClassifyTwoActivity.this, ActivityShoppingCart.class);
                startActivity(intent);
            }
        });
        ed_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intentSearchGoods = new Intent(GoodsClassifyTwoActivity.this, ActivitySearchGoods.class);
                // An empty search word opens the search screen with no preset text.
                intentSearchGoods.putExtra("search_word", "");
                startActivity(intentSearchGoods);
            }
        });
        iv_more_tabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog();
            }
        });
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        // Appending an empty string turns the province value into text, so the map always holds a
        // string for it.
        map.put("area_name",PrefUtils.getCurrentProvince() + "");
        map.put("nav_id",nav_id);
        // Results arrive through the callbacks below; if a reply never comes, no pages are set up
        // and the popup stays empty.
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallGoods","nav2"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                BaseResponse baseResponse= JsonUtil.getInstance().getDataObject(json,TwoClassifyModel.class);
                // A status of 1 means success; any other status shows the server's message and
                // leaves the pager without an adapter.
                if (baseResponse.getStatus()==1){
                    TwoClassifyModel twoClassifyModel= (TwoClassifyModel) baseResponse.getData();
                    data = twoClassifyModel.getNav2();
                    currentPosition=0;
                    // If no entry's id matches the nav info, the first page is used; if several
                    // match, the last one wins.
                    for (int i=0;i<data.size();i++){
                        if (data.get(i).getId()==twoClassifyModel.getNav_info().getId()){
                            currentPosition=i;
                        }
                    }
                    // The adapter gets its data before it is attached, and the strip is bound
                    // after that so it builds one tab per entry.
                    adapter.setNewData(data);
                    viewpager.setAdapter(adapter);
                    tabs.setViewPager(viewpager);
                    viewpager.setCurrentItem(currentPosition);
                    // ViewPager does not report a page that is already current, such as index 0
                    // right after setAdapter, so the listener is called directly to bold the tab
                    // and set the flags.
                    onPageChangeListener.onPageSelected(currentPosition);
                }else{
                    ToastUtils.showToastWithImg(GoodsClassifyTwoActivity.this,baseResponse.getMsg(),30);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Network or transport failure shows a fixed message, and no pages are built.
                ToastUtils.showToastWithImg(GoodsClassifyTwoActivity.this,"\u7f51\u7edc\u51fa\u9519\u4e86~",30);
            }
        });
    }
    /**
     * Set on the tab strip in initView and also called directly after loading, so it must work
     * both before and after the popup adapter exists.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            switchTabColor(position);
            for (int i = 0; i < data.size(); i++) {
                // Exactly one entry, the one at the new position, ends up flagged as selected, so
                // the popup highlights the page being shown.
                data.get(i).setSelect(position==i);
            }
            // The popup adapter exists only after the popup has been opened once.
            if (adapterMoreTabs !=null){
                adapterMoreTabs.notifyDataSetChanged();
            }
            if (position != currentPosition){
                currentPosition = position;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    /**
     * Reports the selection to analytics and restyles every tab view in the strip.
     */
    private void switchTabColor(int position) {
        int tabCount = tabsContainer.getChildCount();
        if (data!=null&&!NullUtil.isListEmpty(data)){
            // The property value joins the index and the title, e.g. position 2 with title "Tea"
            // gives "2Tea"; it is skipped while the list is empty.
            SDKUtil.UMengSingleProperty(this, "navi_classify_2_n", position+data.get(position).getTitle());
        }
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            TextView mTextView = (TextView) tab;
            // All tabs get the same color, so the selected tab differs only by its bold typeface.
            mTextView.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            mTextView.setTypeface(position == i ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id looked up in initView.
        return R.layout.activity_goods_classify_two;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
