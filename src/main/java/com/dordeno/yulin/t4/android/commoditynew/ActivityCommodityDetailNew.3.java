package com.dordeno.yulin.t4.android.commoditynew;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterCommodityDetailBanner;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.AddShoppingCartDialog;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.android.widget.StarBar;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.view.flowlayout.FlowLayout;

/**
 * Product detail screen: a pull-to-refresh list whose header holds the banner, prices, shop,
 * group-buy and review sections. It also receives the detail presenter's callbacks and text
 * updates from the add-to-cart dialog.
 */
public class ActivityCommodityDetailNew extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, CommodityDetailPresenterNew.OnCommodityDetailListener, AddShoppingCartDialog.ChangeTextButton {
    private LinearLayout ll_buy_vip;
    private SimpleDraweeView iv_shop_img;
    private TextView tv_shop_name;
    private LinearLayout ll_shop_bottom;
    private LinearLayout ll_store_star;
    private ImageView iv_is_good;
    private StarBar starBar;
    private StarBar rateStarBar;
    private RelativeLayout rl_goto_shop;
    private LinearLayout ll_spec;
    private TextView tv_spec_status;
    private ImageView iv_tags;
    private RelativeLayout rl_tags;
    private LinearLayout ll_evaluate;
    private TextView tv_evaluate_count;
    private SimpleDraweeView sdv_head;
    private TextView tv_name;
    private TextView tv_time_pingjia;
    private TextView tv_spec_pingjia;
    private TextView tv_desc;
    private LinearLayout ll_seller_reply;
    private TextView tv_seller_reply;
    private HorizontalScrollView hsv_show_image;
    private LinearLayout ll_show_image;
    private TextView tv_all_evaluate;

    private CommodityDetailPresenterNew presenterNew;

    private ImageView iv_quanhoujia_red;
    private ImageView iv_quanhoujia_white1;
    private ImageView iv_quanhoujia_white2;
    private ImageView iv_protect;
    private ImageView iv_entity;
    private ImageView iv_old;
    private ImageView iv_cheng;
    private LinearLayout ll_activity_tag;
    private TextView tv_detail_content;
    private LinearLayout ll_detail_img_container;

    private String goods_commonid = "";//商品编号
    private TextView tv_activity_tag;

    private String chooseProvince;

    /**
     * Sent along with the detail request. It has no initial value, so it is null unless it is set
     * before initData runs.
     */
    private String platform_coupon_rid;

    private AdapterCommodityDetailBanner adapterCommodityDetailBanner;
    private FlowLayout fl_goods_biaoqian_tag_container;
    private FlowLayout fl_goods_coupons;
    private FlowLayout fl_goods_fuwu_tag_container;
    private ImageButton ib_back;
    private ImageButton ib_back_out;
    private ImageButton ib_pop_more;
    private ImageButton ib_pop_more_title;
    private ImageButton ib_share;
    private ImageButton ib_share_title;
    private LinearLayout ll_auditing_daishenhe;
    private LinearLayout ll_auditing_shenhe;
    private LinearLayout ll_auditing_weitongguo;
    private LinearLayout ll_choose_adress;
    private LinearLayout ll_collect;
    private LinearLayout ll_goods_fuwu_tag_container;
    private LinearLayout ll_main_price;
    private LinearLayout ll_rank;
    private LinearLayout ll_shop;
    private LinearLayout ll_vip_save;
    private LinearLayout ll_vip_tag;
    private ListView mListView;
    private PullToRefreshListView pull_refresh_ListView;
    private RelativeLayout rl_banner;
    private RelativeLayout rl_coupon_container;
    private RelativeLayout rl_discount_price;
    private RelativeLayout rl_seckillgroup_price;
    private RelativeLayout rl_vip_container;
    private TextView tv_day;
    private TextView tv_discount_price;
    private TextView tv_discount_qi;
    private TextView tv_freight;
    private TextView tv_goto_daishenhe;
    private TextView tv_hour;
    private TextView tv_jujue;
    private TextView tv_location;
    private TextView tv_main_price;
    private TextView tv_main_price_gray;
    private TextView tv_man_baoyou;
    private TextView tv_minute;
    private TextView tv_new_price;
    private TextView tv_new_qi;
    private TextView tv_old_price;
    private TextView tv_original_price;
    private TextView tv_page_count;
    private TextView tv_price_yuanjia;
    private TextView tv_qi;
    private TextView tv_rank_num;
    private TextView tv_receive_location;
    private TextView tv_reduce_amount;
    private TextView tv_sale_num;
    private TextView tv_seckill_text;
    private TextView tv_second;
    private TextView tv_small_vip_goods_price;
    private TextView tv_title;
    private TextView tv_tongguo;
    private TextView tv_vip_origin_price;
    private TextView tv_vip_price;
    private TextView tv_vip_save_price;
    private ViewPager vp_banner;

    /**
     * Binds the list header's views into fields and sets up the banner. It must run before
     * initListener, which attaches listeners to many of these fields.
     */
    private void initHeaderView(View headView) {
        // The banner's height is set to the window width, so it is always square, e.g. a 1080 px
        // wide window gives a 1080 × 1080 banner. The cast assumes rl_banner sits inside a
        // LinearLayout; any other parent type throws ClassCastException here.
        LinearLayout.LayoutParams WH = (LinearLayout.LayoutParams) (rl_banner = (RelativeLayout) headView.findViewById(R.id.rl_banner)).getLayoutParams();
        WH.width = ViewGroup.LayoutParams.MATCH_PARENT;
        WH.height = UnitSociax.getWindowWidth(this);
        rl_banner.setLayoutParams(WH);
        ll_buy_vip = headView.findViewById(R.id.ll_buy_vip);
        tv_small_vip_goods_price = headView.findViewById(R.id.tv_small_vip_goods_price);
        rl_vip_container = headView.findViewById(R.id.rl_vip_container);
        tv_vip_price = headView.findViewById(R.id.tv_vip_price);
        tv_vip_origin_price = headView.findViewById(R.id.tv_vip_origin_price);
        // setPaintFlags replaces the whole flag set, so ANTI_ALIAS_FLAG is passed again alongside
        // the strike-through; leaving it out would draw the crossed-out price without smoothing.
        tv_vip_origin_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ll_vip_tag = headView.findViewById(R.id.ll_vip_tag);
        ll_vip_save = headView.findViewById(R.id.ll_vip_save);
        tv_vip_save_price = headView.findViewById(R.id.tv_vip_save_price);
        vp_banner = (ViewPager) headView.findViewById(R.id.vp_banner);
        // The adapter must be attached here, before initListener registers the page listener,
        // because that listener reads its count for the page label.
        adapterCommodityDetailBanner = new AdapterCommodityDetailBanner(this);
        vp_banner.setAdapter(adapterCommodityDetailBanner);

        tv_page_count = headView.findViewById(R.id.tv_page_count);
        FontUtil.setFont(this, tv_page_count);

        tv_discount_price = headView.findViewById(R.id.tv_discount_price);
        tv_discount_qi = headView.findViewById(R.id.tv_discount_qi);
        FontUtil.setFont(this, tv_discount_price);
        tv_original_price = headView.findViewById(R.id.tv_original_price);

        // Same flag pair as the VIP original price: strike-through for the old price,
        // anti-aliasing kept because the call overwrites all flags.
        tv_original_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        tv_new_price = headView.findViewById(R.id.tv_new_price);
        tv_new_qi = headView.findViewById(R.id.tv_new_qi);
        FontUtil.setFont(this, tv_new_price);
        tv_old_price = headView.findViewById(R.id.tv_old_price);
        // Strike-through plus anti-aliasing, as for the other crossed-out prices.
        tv_old_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        rl_seckillgroup_price = headView.findViewById(R.id.rl_seckill_container);
        rl_discount_price = headView.findViewById(R.id.rl_discount_price);
        tv_seckill_text = headView.findViewById(R.id.tv_seckill_text);
        tv_day = headView.findViewById(R.id.tv_day);
        tv_hour = headView.findViewById(R.id.tv_hour);
        tv_minute = headView.findViewById(R.id.tv_minute);
        tv_second = headView.findViewById(R.id.tv_second);
        // This id comes from the com.dordeno.tschat R class, not from this module's R.
        tv_title = headView.findViewById(com.dordeno.tschat.R.id.tv_title);
        FontUtil.setFont(this, tv_day);
        FontUtil.setFont(this, tv_hour);
        FontUtil.setFont(this, tv_minute);
        FontUtil.setFont(this, tv_second);

        tv_main_price = headView.findViewById(R.id.tv_main_price);
        tv_qi = headView.findViewById(R.id.tv_qi);
        tv_main_price_gray = headView.findViewById(R.id.tv_main_price_gray);
        iv_quanhoujia_red = headView.findViewById(R.id.iv_quanhoujia_red);
        iv_quanhoujia_white1 = headView.findViewById(R.id.iv_quanhoujia_white1);
        iv_quanhoujia_white2 = headView.findViewById(R.id.iv_quanhoujia_white2);
        tv_price_yuanjia = headView.findViewById(R.id.tv_price_yuanjia);
        FontUtil.setFont(this, tv_main_price);
        FontUtil.setFont(this, tv_main_price_gray);
        FontUtil.setFont(this, tv_price_yuanjia);
        ll_main_price = headView.findViewById(R.id.ll_main_price);
        tv_location = headView.findViewById(R.id.tv_location);
        tv_receive_location = headView.findViewById(R.id.tv_receive_location);
        ll_choose_adress = headView.findViewById(R.id.ll_choose_adress);
        tv_freight = headView.findViewById(R.id.tv_freight);
        tv_man_baoyou = headView.findViewById(R.id.tv_man_baoyou);
        fl_goods_coupons = headView.findViewById(R.id.fl_goods_coupons);
        fl_goods_biaoqian_tag_container = headView.findViewById(R.id.fl_goods_biaoqian_tag_container);
        ll_goods_fuwu_tag_container = headView.findViewById(R.id.ll_goods_fuwu_tag_container);
        fl_goods_fuwu_tag_container = headView.findViewById(R.id.fl_goods_fuwu_tag_container);
        ll_rank = headView.findViewById(R.id.ll_rank);
        tv_rank_num = headView.findViewById(R.id.tv_rank_num);
        rl_coupon_container = headView.findViewById(R.id.rl_coupon_container);
        tv_sale_num = headView.findViewById(R.id.tv_sale_num);
        ll_spec = headView.findViewById(R.id.ll_spec);
        tv_spec_status = headView.findViewById(R.id.tv_spec_status);
        iv_tags = headView.findViewById(R.id.iv_tags);
        rl_tags = headView.findViewById(R.id.rl_tags);
        iv_shop_img = headView.findViewById(R.id.iv_shop_img);
        tv_shop_name = headView.findViewById(R.id.tv_shop_name);
        ll_shop_bottom = headView.findViewById(R.id.ll_shop_bottom);
        ll_store_star = headView.findViewById(R.id.ll_store_star);
        iv_is_good = headView.findViewById(R.id.iv_is_good);
        starBar = headView.findViewById(R.id.starBar);
        rateStarBar = headView.findViewById(R.id.rateStarBar);
        starBar.setTouch(false);
        rateStarBar.setTouch(false);
        rl_goto_shop = headView.findViewById(R.id.rl_goto_shop);
        iv_protect = headView.findViewById(R.id.iv_protect);
        iv_entity = headView.findViewById(R.id.iv_entity);
        iv_old = headView.findViewById(R.id.iv_old);
        iv_cheng = headView.findViewById(R.id.iv_cheng);
        ll_activity_tag = headView.findViewById(R.id.ll_activity_tag);
        ll_detail_img_container = headView.findViewById(R.id.ll_detail_img_container);
        tv_detail_content = headView.findViewById(R.id.tv_detail_content);
        tv_activity_tag = headView.findViewById(R.id.tv_activity_tag);
        tv_reduce_amount = headView.findViewById(R.id.tv_reduce_amount);
        // The group-buy views come from the same header view, so this call only needs headView to
        // be inflated. Its position among the other lookups does not matter.
        initGroupView(headView);
        ll_evaluate = headView.findViewById(R.id.ll_evaluate);
        tv_evaluate_count = headView.findViewById(R.id.tv_evaluate_count);
        sdv_head = headView.findViewById(R.id.sdv_head);
        tv_name = headView.findViewById(R.id.tv_name);
        tv_time_pingjia = headView.findViewById(R.id.tv_time_pingjia);
        tv_spec_pingjia = headView.findViewById(R.id.tv_spec_pingjia);
        tv_desc = headView.findViewById(R.id.tv_desc);
        ll_seller_reply = headView.findViewById(R.id.ll_seller_reply);
        tv_seller_reply = headView.findViewById(R.id.tv_seller_reply);
        hsv_show_image = headView.findViewById(R.id.hsv_show_image);
        ll_show_image = headView.findViewById(R.id.ll_show_image);
        tv_all_evaluate = headView.findViewById(R.id.tv_all_evaluate);
    }

    /**
     * These group-buy fields are filled only by initGroupView and stay null until the header has
     * been bound.
     */
    private View in_group_view;
    private RelativeLayout rl_group_zong;
    private RelativeLayout rl_group_all_empty;
    private LinearLayout ll_group_success_head;
    private TextView tv_open_group;
    private TextView tv_group_tips;
    private LinearLayout ll_group_all;
    private TextView tv_show_more_group;
    private LinearLayout ll_group_container;
    private LinearLayout ll_group_rules;
    private TextView tv_detail_group_rules;
    private TextView tv_group_buy_end;
    private TextView tv_group_buy_starttime;

    private void initGroupView(View headView) {
        in_group_view = headView.findViewById(R.id.in_group_view);
        rl_group_zong = headView.findViewById(R.id.rl_group_zong);
        rl_group_all_empty = headView.findViewById(R.id.rl_group_all_empty);
        ll_group_success_head = headView.findViewById(R.id.ll_group_success_head);
        tv_open_group = headView.findViewById(R.id.tv_open_group);
        tv_group_tips = headView.findViewById(R.id.tv_group_tips);
        ll_group_all = headView.findViewById(R.id.ll_group_all);
        tv_show_more_group = headView.findViewById(R.id.tv_show_more_group);
        ll_group_container = headView.findViewById(R.id.ll_group_container);
        ll_group_rules = headView.findViewById(R.id.ll_group_rules);
        tv_detail_group_rules = headView.findViewById(R.id.tv_detail_group_rules);
        tv_group_buy_end = headView.findViewById(R.id.tv_group_buy_end);
        tv_group_buy_starttime = headView.findViewById(R.id.tv_group_buy_starttime);
    }

    /**
     * Wires scroll, refresh, paging and click handling. Every view field used here must already be
     * assigned, since each is dereferenced directly and a missing one throws NullPointerException.
     * Most clicks are routed to this activity's onClick.
     */
    private void initListener() {
        pull_refresh_ListView.setOnRefreshListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll callback is forwarded with its counts unchanged, so scroll runs on
                // each list scroll frame.
                scroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        ib_pop_more.setOnClickListener(this);
        ib_back_out.setOnClickListener(this);
        ll_shop.setOnClickListener(this);
        ll_choose_adress.setOnClickListener(this);
        ll_buy_vip.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        ib_pop_more_title.setOnClickListener(this);
        ib_share_title.setOnClickListener(this);
        vp_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so it is shifted by one for display: with five images,
                // the first page shows "1/5" and the last "5/5". The null checks keep a page event
                // from failing when either the label or the adapter is not set.
                if (tv_page_count != null && adapterCommodityDetailBanner != null)
                    tv_page_count.setText((position + 1) + "/" + adapterCommodityDetailBanner.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ib_share.setOnClickListener(this);
        ib_share_title.setOnClickListener(this);
        ll_spec.setOnClickListener(this);
        rl_goto_shop.setOnClickListener(this);
        tv_show_more_group.setOnClickListener(this);
        tv_all_evaluate.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        tv_jujue.setOnClickListener(this);
        tv_tongguo.setOnClickListener(this);
        tv_goto_daishenhe.setOnClickListener(this);
        // Registering a listener makes the view clickable, so taps on this status strip stop here
        // rather than reaching the views behind it, even though the handler does nothing.
        ll_auditing_weitongguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Registering a listener makes this strip clickable, so it takes taps before they reach
        // the views behind it.
        ll_auditing_shenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Registering a listener makes this strip clickable, so it takes taps before they reach
        // the views behind it.
        ll_auditing_daishenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private String chooseCity;
    private String chooseArea;

    /**
     * Shows the loading dialog, then starts the detail request. The presenter is created here, so
     * any use of presenterNew before this runs finds null.
     */
    private void initData() {
        showDialog(smallDialog);
        presenterNew = new CommodityDetailPresenterNew(this, this);

        // The location is re-read from preferences each time this runs. Only the province goes
        // into the request; city and district are just kept in fields.
        chooseProvince = PrefUtils.getCurrentProvince();
        chooseCity = PrefUtils.getCurrentCity();
        chooseArea = PrefUtils.getCurrentDistrict();
        // The product id and platform coupon id are passed as they are at this moment.
        // platform_coupon_rid stays null until it is assigned.
        presenterNew.loadCommodityDetail(goods_commonid, platform_coupon_rid, chooseProvince);
    }


}
