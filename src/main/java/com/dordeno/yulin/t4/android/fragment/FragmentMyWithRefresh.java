/*
 * Builds the user's personal page as a pull-to-refresh ListView whose single header holds the
 * profile card, VIP strip, pet record, shipping tracker and several icon grids. Data comes from
 * the my-home API in initMy. The raw response is cached in PreferenceUtils under my_cache_key and
 * rendered by parseJson, which rebuilds the ModelMyFunction lists behind each AdapterMyGirdview;
 * at start-up the cached copy is shown first through showCacheData. EventBus events, a broadcast,
 * the pull-down gesture and a result from goods management all lead back to initMy or initData.
 * Clicks are routed by view id in onClick and by the displayed label text in the grid listeners,
 * and most entries first send logged-out users to ActivityLogin.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.db.UserSqlHelper;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.ModelMyFunction;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.model.MyHomeInfoBean;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.adapter.AdapterFragmentMy;
import com.dordeno.yulin.t4.adapter.AdapterMyGirdview;
import com.dordeno.yulin.t4.adapter.AdapterShippingTab;
import com.dordeno.yulin.t4.adapter.AdapterShippingView;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.authentication.ActivityYuLinAuthentication;
import com.dordeno.yulin.t4.android.calctools.FreshWaterActivity;
import com.dordeno.yulin.t4.android.calctools.ToolAgreementActivity;
import com.dordeno.yulin.t4.android.checkin.ActivityYuLinCheckIn;
import com.dordeno.yulin.t4.android.commodity.ActivityFishFrienderTrade;
import com.dordeno.yulin.t4.android.commodity.ActivityMyAuction;
import com.dordeno.yulin.t4.android.commodity.address.ActivityAddressList;
import com.dordeno.yulin.t4.android.commoditynew.ActivityAuditingManager;
import com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityShareMakeMoney;
import com.dordeno.yulin.t4.android.commoditynew.coupon.ActivityMarketingPromotion;
import com.dordeno.yulin.t4.android.commoditynew.coupon.MyCouponActivity;
import com.dordeno.yulin.t4.android.commoditynew.goodsmanager.ActivityGoodsManager;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopEdit;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopManage;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopSetting;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityopenShopstepOne;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderLists;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityRefundRecordBuyer;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityRefundRecordSeller;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.creativecenter.ActivityCreateCenter;
import com.dordeno.yulin.t4.android.draft.ActivityMyDraft;
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluateManager;
import com.dordeno.yulin.t4.android.integral.ActivityIntegralShopping;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.live.mylive.ActivityMyLive;
import com.dordeno.yulin.t4.android.live.mylive.ActivityMyLiveTrailerList;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.mallauction.ActivityAuctionGoodsManager;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreDetail;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreEnterRequired;
import com.dordeno.yulin.t4.android.popupwindow.AppEvaluateDialog;
import com.dordeno.yulin.t4.android.popupwindow.DialogJumpShangJia;
import com.dordeno.yulin.t4.android.popupwindow.DialogQuanManageList;
import com.dordeno.yulin.t4.android.record.ActivityAddRecord;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.record.ActivityArchivesTodayRemind;
import com.dordeno.yulin.t4.android.record.ActivityManageRecordList;
import com.dordeno.yulin.t4.android.setting.ActivityHelpAndFeedback;
import com.dordeno.yulin.t4.android.setting.ActivitySetting;
import com.dordeno.yulin.t4.android.task.ActivityGrowthCenter;
import com.dordeno.yulin.t4.android.tencentchatim.main.MessageIMActivity;
import com.dordeno.yulin.t4.android.user.ActivityChangeUserInfo;
import com.dordeno.yulin.t4.android.user.ActivityFollowUser;
import com.dordeno.yulin.t4.android.user.ActivityInviteFriends;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.vip.ActivityMyTeamVip;
import com.dordeno.yulin.t4.android.vip.ActivityVipCenter;
import com.dordeno.yulin.t4.android.vip.ActivityVipRankList;
import com.dordeno.yulin.t4.android.vip.ActivityVipWithdraw;
import com.dordeno.yulin.t4.android.wallet.ActivityMyWallet;
import com.dordeno.yulin.t4.android.weibo.ActivityCollectedWeibo;
import com.dordeno.yulin.t4.android.weibo.ActivityMyWeiBoHistory;
import com.dordeno.yulin.t4.android.weibo.ActivityMyWeibo;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.yuquan.ActivityLeiLeiTest;
import com.dordeno.yulin.t4.android.yuquan.ActivityPostDiggestVerifingList;
import com.dordeno.yulin.t4.android.yuquan.ActivityQuanAddDescription;
import com.dordeno.yulin.t4.android.yuquan.ActivityQuanBlackList;
import com.dordeno.yulin.t4.android.yuquan.ActivityQuanChangeBackground;
import com.dordeno.yulin.t4.android.yuquan.ActivityStoreApplyList;
import com.dordeno.yulin.t4.model.ModelAdminWeiBa;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelCheckInfo;
import com.dordeno.yulin.t4.model.ModelNotification;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.model.VipBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面
 */

public class FragmentMyWithRefresh extends FragmentSociax implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Backs adapterDaily. initView adds six entries, and each successful parse inserts or removes
     * chuangZuo at index 1 depending on the user's group ids, so the grid holds six or seven
     * items.
     */
    private List<ModelMyFunction> dailyList = new ArrayList<ModelMyFunction>();   //日常管理数据
    private List<ModelMyFunction> vipList = new ArrayList<ModelMyFunction>();   //会员数据
    /**
     * Filled only when parseJson sees a store and a login; otherwise the section is hidden and the
     * list keeps whatever it held before.
     */
    private List<ModelMyFunction> myShopList = new ArrayList<ModelMyFunction>();   //我的商城数据
    /**
     * Cleared and refilled on every parse, including the empty-cache branch, always with the same
     * eight entries in the same order, so badges on funCart, funMyOrder and funRefund come from
     * the latest payload.
     */
    private List<ModelMyFunction> shoppingList = new ArrayList<ModelMyFunction>();   //购物数据
    /**
     * Cleared on each successful parse; the open-live entry always comes first, followed by my
     * live and my trailer only when the live status, login and is_show_live all allow it.
     */
    private List<ModelMyFunction> liveList = new ArrayList<ModelMyFunction>();   //直播数据
    private List<ModelMyFunction> interestQuanList = new ArrayList<ModelMyFunction>();   //兴趣圈数据
    private List<ModelMyFunction> brandQuanList = new ArrayList<ModelMyFunction>();   //品牌圈数据
    private List<ModelMyFunction> otherList = new ArrayList<ModelMyFunction>();   //其它数据
    /**
     * Read once in initIntentData, so a new stored value takes effect only after that method runs
     * again.
     */
    private int is_show_live = 0;   // 为1时显示我的直播、我的预告
    /**
     * Preference key holding the raw my-home JSON; initMy writes it before parsing and
     * showCacheData reads it so the page can be drawn before the network answers.
     */
    private String my_cache_key = "FragmentMyJson";
    /**
     * Inflated separately and added as the ListView header, so the whole page scrolls and is
     * pulled as one unit; most widgets below are looked up inside it rather than in the fragment
     * layout.
     */
    private View headerView;
    private PullToRefreshListView pull_refresh_ListView;
    private ListView mListView;
    private AdapterFragmentMy mAdapter;
    /**
     * Created in initView; userListener hands the refreshed ModelUser to it, and its handleMessage
     * writes the weibo, follower and followed counters on the handler's thread.
     */
    private Handler mHandler;
    /**
     * Last parsed my-home payload. onClick reads it for the settings extra, the grid listener
     * reads store and brand-circle data from it, and store_enter overwrites it with its own
     * response.
     */
    private MyHomeInfoBean my_info;
    private View view_my_bar_head,line_right;
    private ImageView ib_edit_info,iv_add_shell;
    private RelativeLayout rl_message_top,rl_message,rl_my_shipping;
    private TextView tv_unread_message_top;
    /**
     * Null when the payload has no archive; onClick then opens the add-record screen instead of
     * the archive home page, and the today-remind row does nothing.
     */
    private RecordBean recordBean;
    private SimpleDraweeView image_group;
    private ImageView iv_setting_top;
    /**
     * Drives both the VIP button text in parseJson and which analytics event btn_vip records in
     * onClick.
     */
    private VipBean vip_info;
    private LinearLayout lin_top,ll_to_shangJiaBan;
    private View view_my_bar;
    private LinearLayout ll_userinfo, ll_myfollowing, ll_no_login;
    private RelativeLayout rl_is_login, rl_myfollowed;
    private LinearLayout ll_myweibo;
    private ImageView iv_setting;
    private ImageView img_user_header;
    private SimpleDraweeView iv_headwear;
    private TextView tv_my_level;

    private TextView tv_my_username, tv_my_usertag, tv_count_follow,
            tv_count_followed, tv_count_weibo;
    private TextView tv_checkin_status,tv_unread_message, tv_no_login, tv_manage_record,tv_record_default
            ,tv_remind_count,tv_todays_remind,tv_remind_follower,tv_keep_days,tv_record_name;
    private LinearLayout ll_live, ll_my_shop, ll_interest_quan, ll_brand_quan,ll_today_remind;
    private AdapterMyGirdview adapterDaily, adapterVip, adapterMyShop, adapterShopping, adapterLive, adapterInterestQuan, adapterBrandQuan, adapterOther;
    private SimpleDraweeView iv_record_cover;
    private GridView gv_daily, gv_vip, gv_my_shop, gv_shopping, gv_live, gv_interest_quan, gv_brand_quan, gv_other;
    private LinearLayout ll_vip;
    private RelativeLayout rl_vip_center;
    private Button btn_vip,btn_add_record;
    private TextView tv_vip_text ,tv_withdraw_amount,tv_leilei;
    //日常管理
    private ModelMyFunction chuangZuo, funZhuLiRen;
    /**
     * funCart, funMyOrder and funRefund are replaced on every parse; the click handler clears
     * their badges on the current instances, so the next parse restores the server values.
     */
    private ModelMyFunction funMakeMoney, funCart, funMyOrder, funRefund;
    //商家中心
    private ModelMyFunction funGoodsManage, funAucGoodsManage, funRefundCenter, funShopOrder, funShopEdit, funEvaluateManager, funMyTeam, funVipWithdraw, funVipList;
    //兴趣圈
    private ModelMyFunction interestQuanJinghua,LDShangJia,xinpianQuery;
    //品牌圈
    private ModelMyFunction brandQuanAgency,brandAgentOperationService;
    /**
     * funDraft is created once in initView; parseJson sets its red dot from drafts and the draft
     * click clears it.
     */
    private ModelMyFunction funDraft, funfriendsTrade, funMyAuction;

    /**
     * The pager and the horizontal tab list below are fed the same shipping list, and the pager's
     * onPageSelected moves the tab highlight to keep them in step.
     */
    private ViewPager vp_shipping;
    private AdapterShippingView vpAdapterShipping;
    private AdapterShippingTab adapterShippingTab;
    private RefreshLoadMoreRecyclerView rv_shipping_line;

    /**
     * Circles the user manages, replaced on each parse that has any. Its size decides whether an
     * interest-circle entry opens a chooser dialog (more than one), opens directly (exactly one)
     * or does nothing (empty).
     */
    private List<ModelAdminWeiBa> hobbyWeibaList = new ArrayList<> ();
    /**
     * Loaded in initData from the weibo draft table with arguments 20 and 0; parseJson only asks
     * whether it is non-empty to light the draft entry's red dot.
     */
    private List<? extends SociaxItem> drafts;
    /**
     * Stored so the badges can be applied later by onViewCreated when the setters are called
     * before the views exist.
     */
    private int unReadMsg = 0, unReadFollower;

    /**
     * "Please wait" dialog shown by resShopInfo and handed to UnitSociax.getLiveApplyInfo from the
     * live-apply entry.
     */
    private SmallDialog smallDialog;
    /**
     * storeDataBean, status and msg are overwritten from each resShopInfo response and used right
     * away to choose between opening the shop editor and showing msg.
     */
    private StoreDataBean storeDataBean;
    private int status;
    private String msg;

    /**
     * Stores the follower count and, when the header badge exists, shows it only for positive
     * values; values above 99 display as "99", so 150 shows "99" and 0 hides the badge.
     */
    public void setUnReadFollower(int unReadFollower) {
        this.unReadFollower = unReadFollower;
        if (tv_remind_follower != null) {
            tv_remind_follower.setVisibility(unReadFollower > 0 ? View.VISIBLE : View.GONE);
            tv_remind_follower.setText(unReadFollower > 99 ? "99" : "" + unReadFollower);
        }
    }

    /**
     * Adds session and friend-system unread counts, then mirrors the total into both the header
     * badge and the floating top-bar badge; for example 3 + 98 = 101 shows "99" on both.
     */
    public void setUnReadMsg(int unReadSessionNum, int unReadFriendSysMsgNum) {
        unReadMsg = unReadSessionNum + unReadFriendSysMsgNum;
        if (tv_unread_message != null) {
            tv_unread_message.setVisibility(unReadMsg > 0 ? View.VISIBLE : View.GONE);
            tv_unread_message.setText(unReadMsg > 99 ? "99" : "" + unReadMsg);
        }

        if (tv_unread_message_top != null) {
            tv_unread_message_top.setVisibility(unReadMsg > 0 ? View.VISIBLE : View.GONE);
            tv_unread_message_top.setText(unReadMsg > 99 ? "99" : "" + unReadMsg);
        }
    }

    /**
     * Reapplies the stored follower and message counts so values set before the header views
     * existed are shown; badges whose views are still null are skipped.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tv_remind_follower != null) {
            tv_remind_follower.setVisibility(unReadFollower > 0 ? View.VISIBLE : View.GONE);
            tv_remind_follower.setText(unReadFollower > 99 ? "99" : "" + unReadFollower);
        }
        if (tv_unread_message != null) {
            tv_unread_message.setVisibility(unReadMsg > 0 ? View.VISIBLE : View.GONE);
            tv_unread_message.setText(unReadMsg > 99 ? "99" : "" + unReadMsg);
        }

        if (tv_unread_message_top != null) {
            tv_unread_message_top.setVisibility(unReadMsg > 0 ? View.VISIBLE : View.GONE);
            tv_unread_message_top.setText(unReadMsg > 99 ? "99" : "" + unReadMsg);
        }
    }

    /**
     * The layout supplies the status-bar spacer, the floating top bar and the pull-to-refresh
     * list; the header content comes from a separate layout inflated in initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_common_list;
    }

    /**
     * Order matters here: the receiver is registered first, views are bound from the layout and
     * from headerView, each grid gets its adapter and listener, and only then is the header
     * attached to the list.
     */
    @Override
    public void initView() {
        initReceiver();
        view_my_bar = findViewById(R.id.view_my_bar);
        // Sizes the spacer to the status-bar height so the floating top bar sits below the system
        // bar; the header's own spacer gets the same height just below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(mActivity));
        view_my_bar.setLayoutParams(layoutParams);
        // Inflated with a null parent, so the root's layout parameters are dropped; AbsListView
        // layout params are therefore set explicitly before the header is added to the list.
        headerView = mActivity.getLayoutInflater().inflate(R.layout.header_fragment_my, null, false);
        pull_refresh_ListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        lin_top = (LinearLayout) findViewById(R.id.lin_top);
        iv_setting_top = (ImageView) findViewById(R.id.iv_setting_top);
        rl_message_top = (RelativeLayout) findViewById(R.id.rl_message_top);
        tv_unread_message_top = (TextView) findViewById(R.id.tv_unread_message_top);
        view_my_bar_head = headerView.findViewById(R.id.view_my_bar_head);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(mActivity));
        view_my_bar_head.setLayoutParams(layoutParams2);
        ll_userinfo = (LinearLayout) headerView.findViewById(R.id.ll_userinfo);
        ll_myfollowing = (LinearLayout) headerView.findViewById(R.id.ll_myfollowing);
        rl_myfollowed = (RelativeLayout) headerView.findViewById(R.id.rl_myfollowed);
        ll_myweibo = (LinearLayout) headerView.findViewById(R.id.ll_myweibo);
        iv_setting = (ImageView) headerView.findViewById(R.id.iv_setting);
        img_user_header = (ImageView) headerView.findViewById(R.id.img_user_header);

        iv_headwear = (SimpleDraweeView) headerView.findViewById(R.id.iv_headwear);
        image_group =  headerView.findViewById(R.id.image_group);
        ib_edit_info= headerView.findViewById(R.id.ib_edit_info);
        tv_my_level = (TextView) headerView.findViewById(R.id.tv_my_level);
        iv_add_shell = headerView.findViewById(R.id.iv_add_shell);
        tv_checkin_status = (TextView) headerView.findViewById(R.id.tv_checkin_status);
        iv_record_cover = (SimpleDraweeView) headerView.findViewById(R.id.iv_record_cover);
        tv_record_name = (TextView) headerView.findViewById(R.id.tv_record_name);
        tv_keep_days = (TextView) headerView.findViewById(R.id.tv_keep_days);
        tv_manage_record = (TextView) headerView.findViewById(R.id.tv_manage_record);
        tv_record_default= headerView.findViewById(R.id.tv_record_default);
        tv_remind_count = headerView.findViewById(R.id.tv_remind_count);
        tv_todays_remind= headerView.findViewById(R.id.tv_todays_remind);
        line_right = headerView.findViewById(R.id.line_right);
        btn_add_record = (Button) headerView.findViewById(R.id.btn_add_record);
        ll_today_remind = (LinearLayout) headerView.findViewById(R.id.ll_today_remind);
        tv_count_follow = (TextView) headerView.findViewById(R.id.tv_count_follow);
        tv_count_followed = (TextView) headerView.findViewById(R.id.tv_count_followed);
        tv_count_weibo = (TextView) headerView.findViewById(R.id.tv_count_weibo);
        tv_my_username = (TextView) headerView.findViewById(R.id.tv_my_username);
        tv_my_usertag = (TextView) headerView.findViewById(R.id.tv_my_usertag);
        tv_remind_follower = (TextView) headerView.findViewById(R.id.tv_remind_follower);
        rl_message = (RelativeLayout) headerView.findViewById(R.id.rl_message);
        tv_unread_message = (TextView) headerView.findViewById(R.id.tv_unread_message);
        vp_shipping = (ViewPager) headerView.findViewById(R.id.vp_shipping);
        rl_my_shipping = (RelativeLayout) headerView.findViewById(R.id.rl_my_shipping);
        rv_shipping_line = (RefreshLoadMoreRecyclerView) headerView.findViewById(R.id.rv_shipping_line);
        tv_no_login = (TextView) headerView.findViewById(R.id.tv_no_login);
        ll_no_login = (LinearLayout) headerView.findViewById(R.id.ll_no_login);
        rl_is_login = (RelativeLayout) headerView.findViewById(R.id.rl_is_login);
        ll_my_shop = (LinearLayout) headerView.findViewById(R.id.ll_my_shop);
        ll_to_shangJiaBan = (LinearLayout) headerView.findViewById(R.id.ll_to_shangJiaBan);
        ll_live = (LinearLayout) headerView.findViewById(R.id.ll_live);
        ll_interest_quan = (LinearLayout) headerView.findViewById(R.id.ll_interest_quan);
        ll_brand_quan = (LinearLayout) headerView.findViewById(R.id.ll_brand_quan);
        ll_vip = (LinearLayout) headerView.findViewById(R.id.ll_vip);
        rl_vip_center = (RelativeLayout) headerView.findViewById(R.id.rl_vip_center);
        tv_withdraw_amount = (TextView) headerView.findViewById(R.id.tv_withdraw_amount);
        gv_daily = (GridView) headerView.findViewById(R.id.gv_daily);
        gv_vip = (GridView) headerView.findViewById(R.id.gv_vip);
        gv_my_shop = (GridView) headerView.findViewById(R.id.gv_my_shop);
        gv_shopping = (GridView) headerView.findViewById(R.id.gv_shopping);
        gv_live = (GridView) headerView.findViewById(R.id.gv_live);
        gv_interest_quan = (GridView) headerView.findViewById(R.id.gv_interest_quan);
        gv_brand_quan = (GridView) headerView.findViewById(R.id.gv_brand_quan);
        gv_other = (GridView) headerView.findViewById(R.id.gv_other);
        btn_vip = (Button) headerView.findViewById(R.id.btn_vip);
        tv_vip_text = (TextView) headerView.findViewById(R.id.tv_vip_text);
        tv_leilei = (TextView) headerView.findViewById(R.id.tv_leilei); //测试页入口
        //日常管理
        chuangZuo = new ModelMyFunction(mActivity.getResources().getString(R.string.chuangzuozhongxin), R.drawable.ic_chuangzuozhognxin, 0, false);
        funZhuLiRen = new ModelMyFunction("主理人计划", R.drawable.ic_zhuliren, 0, false);
        ModelMyFunction funGrowUp = new ModelMyFunction(mActivity.getResources().getString(R.string.growup_center), R.drawable.ic_growupcenter, 0, false);
        ModelMyFunction funIntegralShop = new ModelMyFunction(mActivity.getResources().getString(R.string.jifenshangcheng), R.drawable.ic_jifenshangcheng, 0, false);
        ModelMyFunction funCollection = new ModelMyFunction(mActivity.getResources().getString(R.string.collection), R.drawable.ic_shoucang, 0, false);
        ModelMyFunction funInviteFriend = new ModelMyFunction(mActivity.getResources().getString(R.string.invite_friend), R.drawable.ic_invite_friends, 0, false);
        funMakeMoney = new ModelMyFunction(mActivity.getResources().getString(R.string.make_money), R.drawable.ic_share_make_money, 0, false);
        ModelMyFunction funBrowseHistory = new ModelMyFunction(mActivity.getResources().getString(R.string.browsing_history), R.drawable.ic_brownsing_history, 0, false);
        funDraft = new ModelMyFunction(mActivity.getResources().getString(R.string.draft), R.drawable.ic_draft, 0, false);
        // Initial daily grid order; chuangZuo is not added here but inserted at index 1 by
        // parseJson when the user lacks group "5".
        dailyList.add(funZhuLiRen);
        dailyList.add(funIntegralShop);
        dailyList.add(funCollection);
        dailyList.add(funInviteFriend);
        dailyList.add(funBrowseHistory);
        dailyList.add(funDraft);
        adapterDaily = new AdapterMyGirdview(mActivity, dailyList);
        gv_daily.setAdapter(adapterDaily);
        gv_daily.setOnItemClickListener(onItemClickListener);

        //我的商铺
        adapterMyShop = new AdapterMyGirdview(mActivity, myShopList);
        gv_my_shop.setAdapter(adapterMyShop);
        gv_my_shop.setOnItemClickListener(onItemClickListener);
        //购物
        adapterShopping = new AdapterMyGirdview(mActivity, shoppingList);
        gv_shopping.setAdapter(adapterShopping);
        gv_shopping.setOnItemClickListener(onItemClickListener);
        //直播
        adapterLive = new AdapterMyGirdview(mActivity, liveList);
        gv_live.setAdapter(adapterLive);
        gv_live.setOnItemClickListener(onItemClickListener);
        //兴趣圈
        adapterInterestQuan = new AdapterMyGirdview(mActivity, interestQuanList);
        gv_interest_quan.setAdapter(adapterInterestQuan);
        // The interest-circle grid has its own listener because its entries need hobbyWeibaList
        // rather than the shared label dispatch; it does not pass through the login check of the
        // shared listener.
        gv_interest_quan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.tv_function_name);
                // Matching is by the displayed text, so the resource strings compared here must
                // equal the hard-coded labels parseJson gives the interest-circle entries, or the
                // tap does nothing.
                if (mActivity.getResources().getString(R.string.yuquan_jinghua).equals(textView.getText().toString())) {
                    if (hobbyWeibaList.size() > 1) {
                        // The last DialogQuanManageList argument differs per entry (1, 0 and 2
                        // here); with exactly one circle the matching screen opens directly with
                        // that circle's weiba_id.
                        UnitSociax.showDialog(new DialogQuanManageList(mActivity, R.style.MedalDialog, hobbyWeibaList, 1));
                    } else if (hobbyWeibaList.size() == 1) {
                        Intent intent = new Intent(mActivity, ActivityPostDiggestVerifingList.class);
                        intent.putExtra("weiba_id", hobbyWeibaList.get(0).getWeiba_id());
                        startActivity(intent);
                    }
                }
                if (mActivity.getResources().getString(R.string.yuquan_black_home).equals(textView.getText().toString())) {
                    if (hobbyWeibaList.size() > 1) {
                        UnitSociax.showDialog(new DialogQuanManageList(mActivity, R.style.MedalDialog, hobbyWeibaList, 0));
                    } else if (hobbyWeibaList.size() == 1) {
                        Intent intent = new Intent(mActivity, ActivityQuanBlackList.class);
                        intent.putExtra("weiba_id", hobbyWeibaList.get(0).getWeiba_id());
                        startActivity(intent);
                    }
                }
                if ("审核商品".equals(textView.getText().toString())) {
                    if (hobbyWeibaList.size() > 1) {
                        UnitSociax.showDialog(new DialogQuanManageList(mActivity, R.style.MedalDialog, hobbyWeibaList, 2));
                    } else if (hobbyWeibaList.size() == 1) {
                        Intent intent = new Intent(mActivity, ActivityAuditingManager.class);
                        intent.putExtra("weiba_id", hobbyWeibaList.get(0).getWeiba_id());
                        startActivity(intent);
                    }
                }
            }
        });
        //品牌全
        adapterBrandQuan = new AdapterMyGirdview(mActivity, brandQuanList);
        gv_brand_quan.setAdapter(adapterBrandQuan);
        gv_brand_quan.setOnItemClickListener(onItemClickListener);
        //其它
        adapterOther = new AdapterMyGirdview(mActivity, otherList);
        gv_other.setAdapter(adapterOther);
        gv_other.setOnItemClickListener(onItemClickListener);

        // addHeaderView is called before setAdapter, which older ListView versions require; the
        // AdapterFragmentMy body rows sit under the header.
        mListView = pull_refresh_ListView.getRefreshableView();
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        mListView.addHeaderView(headerView);
        mListView.setVerticalScrollBarEnabled(false);
        mAdapter = new AdapterFragmentMy(mActivity);
        mListView.setAdapter(mAdapter);
        // Only pull-down is enabled; onResume switches this to DISABLED while logged out and back
        // again after login.
        pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        smallDialog = new SmallDialog(mActivity, "请稍候");
        // A Handler built without a Looper binds to the thread running initView, so messages from
        // userListener are handled there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is expected to be a ModelUser; a null object is ignored and the counters
                // keep their values.
                ModelUser user = (ModelUser) msg.obj;
                if (user != null) {
                    tv_count_weibo.setText(UnitSociax.getWanString(user.getWeiboCount()));
                    tv_count_follow.setText(UnitSociax.getWanString(user.getFollowersCount()));
                    tv_count_followed.setText(UnitSociax.getWanString(user.getFollowedCount()));
                }
            }
        };
    }

    @Override
    public void initIntentData() {
        // Caches the live-menu switch from preferences; parseJson compares it with 1 before adding
        // the live and trailer entries.
        is_show_live = PreferenceUtils.getInt("is_show_live", 0);
    }

    @Override
    public void initListener() {
        pull_refresh_ListView.setOnRefreshListener(FragmentMyWithRefresh.this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // 顶部栏随头部滚出逐渐显现
                int top = -headerView.getTop();
                float f;
                if (lin_top != null) {
                    if (top < UnitSociax.dip2px(mActivity, 100)) {
                        f = top / (1.0f * UnitSociax.dip2px(mActivity, 100));
                    } else {
                        f = 1.0f;
                    }
                    lin_top.setAlpha(f);
                }

            }
        });

        // 动态
        ll_myweibo.setOnClickListener(this);
        // 设置
        iv_setting.setOnClickListener(this);
        iv_setting_top.setOnClickListener(this);
        // 我的资料
        ll_userinfo.setOnClickListener(this);
        //签到
        tv_checkin_status.setOnClickListener(this);
        // 关注的人
        ll_myfollowing.setOnClickListener(this);
        // 我的粉丝
        rl_myfollowed.setOnClickListener(this);
        // The not-logged-in prompt opens login directly rather than going through onClick.
        tv_no_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FragmentMyWithRefresh.this.view.getContext(), ActivityLogin.class));
            }
        });
        //我的消息
        rl_message.setOnClickListener(this);
        rl_message_top.setOnClickListener(this);
        tv_manage_record.setOnClickListener(this);
        btn_add_record.setOnClickListener(this);
        tv_withdraw_amount.setOnClickListener(this);
        btn_vip.setOnClickListener(this);
        rl_vip_center.setOnClickListener(this);
        iv_record_cover.setOnClickListener(this);
        tv_record_name.setOnClickListener(this);
        tv_keep_days.setOnClickListener(this);
        tv_record_default.setOnClickListener(this);
        ll_today_remind.setOnClickListener(this);
        ib_edit_info.setOnClickListener(this);
        ll_to_shangJiaBan.setOnClickListener(this);
        tv_leilei.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (app != null) {
            //草稿箱
            drafts = app.getWeiboDraftSQL().getAllWeiboDraft(20, 0);
            app.closeDb();
        }
        // The cached JSON is rendered before login is checked; parseJson hides the login-only
        // sections itself through its Thinksns.isLogin checks.
        showCacheData();
        if (Thinksns.isLogin()&&Thinksns.getMy() != null) {
            showBasicInfo(Thinksns.getMy());
            initMy();
        }
    }

    /**
     * A completed payment reruns initData so balances, orders and badges are refetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buySuccess(ModelPayWay modelPayWay) {
        initData();
    }

    /**
     * A login event reruns initData so the cached and fresh data are shown for the new user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(ModelUser bean) {
        initData();
    }


    //开店成功刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void storeOpen(EventBeanType bean) {
        if (bean != null) {
            if (bean.getType() == 2) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_refresh_ListView.setRefreshing();
                    }
                }, 1000);
            }
        }
    }

    //签到成功 更新显示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCheckIn(ModelCheckInfo modelCheckInfo) {
        tv_checkin_status.setText("已签到");
        iv_add_shell.setVisibility(View.INVISIBLE);
    }

    //档案首页有更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecord(RecordBean bean) {
        initMy();
    }

    /**
     * With nothing cached the default "" reaches parseJson, which then takes its empty branch and
     * draws the default menus.
     */
    private void showCacheData() {
        String my_json = PreferenceUtils.getString(my_cache_key, "");
        parseJson(new String(my_json));
    }

    /**
     * Fetches the my-home payload; both callbacks stop the refresh indicator first, and exceptions
     * thrown while building the request are only printed.
     */
    private void initMy() {
        try {
            new Api.Users().getMyHome(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (pull_refresh_ListView != null) {
                        pull_refresh_ListView.onRefreshComplete();
                    }
                    // The raw response is cached before parsing, so the next start shows it even
                    // if parsing later stops part way.
                    PreferenceUtils.put(my_cache_key, responseString);
                    parseJson(responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (pull_refresh_ListView != null) {
                        pull_refresh_ListView.onRefreshComplete();
                    }
                    // On failure the page keeps whatever the cache or an earlier response
                    // rendered; only a toast is shown.
                    ToastUtils.showToastWithImg(mActivity, "网络错误", 30);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null user or before the header views exist. The first approve image,
     * headwear and level badge are set only when present; for level 5 the badge reads "Lv 5", and
     * an empty intro falls back to a string resource.
     */
    public void showBasicInfo(ModelUser myInfo) {
        if (myInfo != null && img_user_header != null) {
            GlideUtils.getInstance().glideLoadWithCircle(mActivity,myInfo.getFace(),img_user_header, com.dordeno.tschat.R.drawable.default_user);
            if (myInfo.getUserApprove() != null
                    && !NullUtil.isListEmpty(myInfo.getUserApprove().getApprove())) {
                // Only the first approve entry is displayed; when the list is empty the previous
                // image is left as it was.
                FrescoUtils.getInstance().setImageUri(image_group, myInfo.getUserApprove().getApprove().get(0),R.drawable.transparent);
            }
            if (myInfo.getHeadwear() !=(null)) {
                iv_headwear.setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri(iv_headwear,myInfo.getHeadwear().getImg(),R.drawable.transparent);
            }else
                iv_headwear.setVisibility(View.GONE);
            if (myInfo.getUserLevel() != null) {
                tv_my_level.setVisibility(View.VISIBLE);
                tv_my_level.setText("Lv " + myInfo.getUserLevel().getLevel());
            } else
                tv_my_level.setVisibility(View.GONE);
            tv_my_username.setText(myInfo.getUserName());
            tv_my_usertag.setText(NullUtil.isStringEmpty(myInfo.getIntro()) ? mActivity.getResources().getString(R.string.empty_user_intro) : myInfo.getIntro());
            tv_count_follow.setText(UnitSociax.getWanString(myInfo.getFollowersCount()));
            tv_count_weibo.setText(UnitSociax.getWanString(myInfo.getWeiboCount()));
            tv_count_followed.setText(UnitSociax.getWanString(myInfo.getFollowedCount()));
        }
    }

    /**
     * With the inherited user field set, the user is reloaded from the local database by uid;
     * otherwise the logged-in user is used. The request result is handled by userListener.
     */
    private void getUserDetail() {
        if (user != null) {
            this.user = UserSqlHelper.getInstance(getActivity()).getUserById(user.getUid());
        } else {
            this.user = Thinksns.getMy();
        }
        new Api.Users().show(user, userListener);
    }

    /**
     * Accepts only a one-element result; when it is the logged-in user the global copy and the
     * database row are replaced, and the counters are refreshed through mHandler in every accepted
     * case. Errors are ignored, so counters keep their old values.
     */
    private ApiHttpClient.HttpResponseListener userListener = new ApiHttpClient.HttpResponseListener() {

        @Override
        public void onSuccess(Object obj) {
            ListData<ModelUser> users = (ListData<ModelUser>) obj;
            if (users != null && users.size() == 1) {
                ModelUser user = users.get(0);
                if (Thinksns.getMy() != null) {
                    if (user.getUid() == Thinksns.getMy().getUid()) {
                        Thinksns.setMy(user);
                        UserSqlHelper.updateUser(user);
                    }
                }
                Message msg = Message.obtain();
                msg.obj = user;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Object error) {

        }
    };

    /**
     * Renders one my-home JSON string into the header. An empty string draws the default menus;
     * otherwise each section is rebuilt from the payload, and most sections are hidden when the
     * user is logged out.
     */
    private void parseJson(String my_json) {
        // Every branch below reads resources through mActivity, so nothing is drawn while it is
        // null.
        if (mActivity == null) {
            return;
        }
        // Default layout used when nothing is cached: VIP prompt, no store, live or circle
        // sections, eight shopping entries without badges, and five entries in the other grid.
        if (NullUtil.isStringEmpty(my_json)) {
            btn_vip.setText("立即开通");
            tv_vip_text.setText("开通星澜会员即享会员特权");
            ll_my_shop.setVisibility(View.GONE);
            funCart = new ModelMyFunction(mActivity.getResources().getString(R.string.shoppingcart), R.drawable.ic_cart_yellow, 0, false);
            funMyOrder = new ModelMyFunction(mActivity.getResources().getString(R.string.my_order), R.drawable.ic_myorder, 0, false);
            funRefund = new ModelMyFunction(mActivity.getResources().getString(R.string.refund), R.drawable.ic_refund2, 0, false);
            ModelMyFunction funOrderAdress = new ModelMyFunction(mActivity.getResources().getString(R.string.order_address), R.drawable.ic_address, 0, false);
            ModelMyFunction funWallet = new ModelMyFunction(mActivity.getResources().getString(R.string.wallet), R.drawable.img_wallet, 0, false);
            ModelMyFunction card = new ModelMyFunction(mActivity.getResources().getString(R.string.card), R.drawable.ic_card, 0, false);
            funfriendsTrade = new ModelMyFunction(mActivity.getResources().getString(R.string.friends_trade), R.drawable.ic_fisher_sell, 0, false);
            funMyAuction = new ModelMyFunction(mActivity.getResources().getString(R.string.my_auction), R.drawable.ic_live_sell, 0, false);
            // Same eight entries and order as the full branch, so taps resolve identically whether
            // or not data has loaded.
            shoppingList.clear();
            shoppingList.add(funCart);
            shoppingList.add(funMyOrder);
            shoppingList.add(funRefund);
            shoppingList.add(funOrderAdress);
            shoppingList.add(funWallet);
            shoppingList.add(card);
            shoppingList.add(funfriendsTrade);
            shoppingList.add(funMyAuction);
            adapterShopping.notifyDataSetChanged();

            ll_live.setVisibility(View.GONE);

            ll_interest_quan.setVisibility(View.GONE);

            ll_brand_quan.setVisibility(View.GONE);

            ModelMyFunction funOpenLive = new ModelMyFunction(mActivity.getResources().getString(R.string.live_apply), R.drawable.ic_live_blue, 0, false);
            ModelMyFunction funApplyV = new ModelMyFunction(mActivity.getResources().getString(R.string.apply_v), R.drawable.ic_blue_v, 0, false);
            ModelMyFunction funOpenShop = new ModelMyFunction(mActivity.getResources().getString(R.string.enterin_shop), R.drawable.ic_kaidian_blue, 0, false);
            ModelMyFunction enterStore = new ModelMyFunction(mActivity.getResources().getString(R.string.enterin_store), R.drawable.ic_store_in, 0, false);
            ModelMyFunction calculateTool = new ModelMyFunction(mActivity.getResources().getString(R.string.computer_tool), R.drawable.ic_computer, 0, false);
            ModelMyFunction ruleCenter = new ModelMyFunction(mActivity.getResources().getString(R.string.rules_center), R.drawable.ic_rules_my, 0, false);
            otherList.clear();
            xinpianQuery = new ModelMyFunction("芯片查询", R.drawable.ic_xinpian, 0, false);
            LDShangJia = new ModelMyFunction("星澜商家", R.drawable.ic_ld_shangjia, 0, false);
            otherList.add(funApplyV);
            otherList.add(funOpenShop);
            otherList.add(enterStore);
            otherList.add(ruleCenter);
            otherList.add(calculateTool);
            adapterOther.notifyDataSetChanged();

        } else {
            try {
                // A null response or null data returns early and leaves the previous rendering in
                // place.
                BaseResponse<MyHomeInfoBean> response = JsonUtil.getInstance().getDataObject(my_json, MyHomeInfoBean.class);
                if (response == null) return;
                my_info = response.getData();
                if (my_info == null) return;
                // Check-in state is applied before the status check, so it is updated even when
                // the status is not 1.
                tv_checkin_status.setText(my_info.isIscheck()?"已签到":"签到");
                iv_add_shell.setVisibility(my_info.isIscheck()?View.INVISIBLE:View.VISIBLE);
                // All remaining sections are drawn only for status 1; other statuses leave them as
                // the previous rendering left them.
                if (response.getStatus() == 1) {
                    //会员中心
                    vip_info = my_info.getVip_info();
                    if (vip_info != null&&Thinksns.isLogin()) {
                        // Status 0 means not subscribed, 1 active and 2 expired in this branch;
                        // the button text and prompt follow those cases, and a logged-out user or
                        // missing vip_info gets the subscribe prompt.
                        if (vip_info.getCurrent_vip_status() == 0) {
                            btn_vip.setText("立即开通");
                            // The commission string is parsed as a double; for "12.50" the
                            // withdraw link shows "12.50元可提现", and for "0" or an unparsable value
                            // it stays hidden.
                            if (UnitSociax.stringParseDouble(vip_info.getCommission_format()) > 0) {
                                tv_vip_text.setText(" ");
                            } else {
                                tv_vip_text.setText("开通星澜会员即享会员特权");
                            }
                        } else if (vip_info.getCurrent_vip_status() == 1) {
                            if (UnitSociax.stringParseDouble(vip_info.getCommission_format()) > 0) {
                                tv_withdraw_amount.setVisibility(View.VISIBLE);
                                tv_withdraw_amount.setText(vip_info.getCommission_format() + "元可提现");
                            } else {
                                tv_withdraw_amount.setVisibility(View.GONE);
                            }
                            if (vip_info.isIs_show_pay()) {
                                // When renewal is offered the prompt counts days left, so 0 days
                                // reads as expiring today and 3 reads as three days left;
                                // otherwise the expiry time is formatted by TimeHelper.
                                tv_vip_text.setText("会员" + (vip_info.getHave_days() == 0 ? "今天到期" : ("还差" + vip_info.getHave_days() + "天过期")));
                                btn_vip.setText("立即续费");
                            } else {
                                tv_vip_text.setText("会员有效期：" + TimeHelper.getStandardTime(vip_info.getCurrent_expiration_time()));
                                btn_vip.setText("查看特权");
                            }
                        } else if (vip_info.getCurrent_vip_status() == 2) {
                            if (UnitSociax.stringParseDouble(vip_info.getCommission_format()) > 0) {
                                tv_withdraw_amount.setVisibility(View.VISIBLE);
                                tv_withdraw_amount.setText(vip_info.getCommission_format() + "元可提现");
                            } else {
                                tv_withdraw_amount.setVisibility(View.GONE);
                            }
                            tv_vip_text.setText("会员" + "已过期");
                            btn_vip.setText("立即续费");
                        }
                    } else {
                        btn_vip.setText("立即开通");
                        tv_vip_text.setText("开通星澜会员即享会员特权");
                    }

                    //档案信息
                    recordBean = my_info.getArchive();
                    // With an archive the manage link, remind row and divider are shown and the
                    // add button hidden; without one the reverse, with a placeholder cover and
                    // prompt texts.
                    if(recordBean != null&&Thinksns.isLogin()){
                        tv_manage_record.setVisibility(View.VISIBLE);
                        tv_record_default.setVisibility(recordBean.getIs_default() == 1?View.VISIBLE:View.GONE);
                        tv_remind_count.setVisibility(View.VISIBLE);
                        tv_todays_remind.setVisibility(View.VISIBLE);
                        line_right.setVisibility(View.VISIBLE);
                        btn_add_record.setVisibility(View.GONE);
                        FrescoUtils.getInstance().setImageUri(iv_record_cover,recordBean.getPic_id_format(), R.drawable.default_yulin);
                        tv_record_name.setText(recordBean.getTitle());
                        // Days are split into years and days only above 365: 400 gives 1 year and
                        // 35 days, 730 gives 2 years and 0 days, while exactly 365 is shown as 365
                        // days.
                        if(recordBean.getEntry_time_format() > 365){
                            int year = recordBean.getEntry_time_format()/365;
                            int day_real = recordBean.getEntry_time_format()%365;
                            tv_keep_days.setText("陪伴" + year + "年" +day_real+ "天");
                        }else
                            tv_keep_days.setText("陪伴" + recordBean.getEntry_time_format() + "天");
                        // A positive remind count shows the number on a yellow circle; zero shows
                        // an empty badge with a different background.
                        if(recordBean.getToday_remind()>0){
                            tv_remind_count.setText(recordBean.getToday_remind()+"" );
                            tv_remind_count.setBackgroundResource(R.drawable.bg_yellow_circle);
                        }
                        else {
                            tv_remind_count.setBackgroundResource(R.drawable.ic_wu);
                            tv_remind_count.setText("");
                        }
                    }else {  //没有档案时显示添加入口
                        tv_manage_record.setVisibility(View.INVISIBLE);
                        tv_record_default.setVisibility(View.GONE);
                        tv_remind_count.setVisibility(View.GONE);
                        tv_todays_remind.setVisibility(View.GONE);
                        line_right.setVisibility(View.GONE);
                        btn_add_record.setVisibility(View.VISIBLE);
                        iv_record_cover.setImageResource(R.drawable.ic_record);
                        tv_record_name.setText("记录成长和变化");
                        tv_keep_days.setText("为心爱的宝贝写一部成长记录");
                    }
                    //货运
                    if(!NullUtil.isListEmpty(my_info.getShipping_list())&&Thinksns.isLogin()){
                        rl_my_shipping.setVisibility(View.VISIBLE);
                        adapterShippingTab = new AdapterShippingTab(mActivity,my_info.getShipping_list(),rv_shipping_line);
                        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
                        linearLayoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
                        rv_shipping_line.setLayoutManager(linearLayoutManager);
                        rv_shipping_line.setAdapter(adapterShippingTab);
                        vpAdapterShipping = new AdapterShippingView(mActivity,my_info.getShipping_list());
                        vp_shipping.setAdapter(vpAdapterShipping);
                        vp_shipping.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
                            @Override
                            public void onPageSelected(int position) {
                                adapterShippingTab.setCheckedTab(position);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) { }
                        });
                    } else
                        rl_my_shipping.setVisibility(View.GONE);
                    // These preference values are written for other screens to read;
                    // is_negotiate_price is written only when store_info is present.
                    PreferenceUtils.putInt("getIs_has_store",my_info.getIs_has_store());
                    PreferenceUtils.putInt("is_open_commission",my_info.getIs_open_commission());

                    if(my_info.getStore_info() != null) {
                        PreferenceUtils.putInt("is_negotiate_price",my_info.getStore_info().getIs_negotiate_price());
                    }
                    //日常管理

                    if (!NullUtil.isListEmpty(my_info.getUser_group_id()) && my_info.getUser_group_id().contains("5")) {
                        if (dailyList.contains(chuangZuo))
                            dailyList.remove(chuangZuo);
                    } else {
                        if (!dailyList.contains(chuangZuo))
                            dailyList.add(1, chuangZuo);
                    }
                    adapterDaily.notifyDataSetChanged();

                    //我的商铺
                    if (my_info.getIs_has_store() != 1||!Thinksns.isLogin()) {
                        ll_my_shop.setVisibility(View.GONE);
                    } else {
                        ll_my_shop.setVisibility(View.VISIBLE);
                        if (my_info.getStore_info()!=null){
                            Thinksns.getApplication().storeId= my_info.getStore_info().getStore_id();
                            PreferenceUtils.put("store_type",my_info.getStore_info().getStore_type());
                        }
                        else
                            Thinksns.getApplication().storeId = -1;
                        funShopEdit = new ModelMyFunction(mActivity.getResources().getString(R.string.shop_edit), R.drawable.ic_kaidian, 0, false);
                        // Badge values come straight from the payload: order and refund counts as
                        // numbers, failed goods as a red dot only. storeSetting is built but not
                        // put in myShopList.
                        funShopOrder = new ModelMyFunction(mActivity.getResources().getString(R.string.shop_order), R.drawable.ic_order, my_info.getStore_has_undelivered(), false);
                        funGoodsManage = new ModelMyFunction(mActivity.getResources().getString(R.string.goods_manage), R.drawable.ic_mygoods, 0, my_info.getFail_goods_num() > 0);
                        funAucGoodsManage = new ModelMyFunction(mActivity.getResources().getString(R.string.auc_goods_manage), R.drawable.ic_aucgoods, my_info.getFail_auction_goods_num(), false);
                        funRefundCenter = new ModelMyFunction(mActivity.getResources().getString(R.string.refund_center), R.drawable.ic_refund, my_info.getStore_after_sale_num(), false);
                        funEvaluateManager = new ModelMyFunction(mActivity.getResources().getString(R.string.evaluate_manager), R.drawable.ic_evaluate_manager, my_info.getEvaluate1_count(), false);
                        ModelMyFunction funSpread = new ModelMyFunction(mActivity.getResources().getString(R.string.spread), R.drawable.ic_light, 0, false);
                        ModelMyFunction storeSetting = new ModelMyFunction(mActivity.getResources().getString(R.string.store_setting), R.drawable.ic_store_setting, 0, false);

                        myShopList.clear();
                        myShopList.add(funShopEdit);
                        myShopList.add(funShopOrder);
                        myShopList.add(funGoodsManage);
                        myShopList.add(funAucGoodsManage);
                        myShopList.add(funRefundCenter);
                        myShopList.add(funEvaluateManager);
                        myShopList.add(funSpread);
                        adapterMyShop.notifyDataSetChanged();
                    }

                    //购物
                    funCart = new ModelMyFunction(mActivity.getResources().getString(R.string.shoppingcart), R.drawable.ic_cart_yellow, my_info.getCart_goods_num(), false);
                    PreferenceUtils.putInt("shopping_cart_num",my_info.getCart_goods_num());
                    EventBus.getDefault().post(new EventBeanType(4,""+my_info.getCart_goods_num()));
                    funMyOrder = new ModelMyFunction(mActivity.getResources().getString(R.string.my_order), R.drawable.ic_myorder, 0, my_info.getHas_unconfirm() > 0);
                    funRefund = new ModelMyFunction(mActivity.getResources().getString(R.string.refund), R.drawable.ic_refund2, 0, my_info.getAfter_sale_num() > 0);
                    ModelMyFunction funOrderAdress = new ModelMyFunction(mActivity.getResources().getString(R.string.order_address), R.drawable.ic_address, 0, false);
                    ModelMyFunction funWallet = new ModelMyFunction(mActivity.getResources().getString(R.string.wallet), R.drawable.img_wallet, 0, false);
                    ModelMyFunction card = new ModelMyFunction(mActivity.getResources().getString(R.string.card), R.drawable.ic_card, 0, false);
                    funfriendsTrade = new ModelMyFunction(mActivity.getResources().getString(R.string.friends_trade), R.drawable.ic_fisher_sell, 0, false);
                    funMyAuction = new ModelMyFunction(mActivity.getResources().getString(R.string.my_auction), R.drawable.ic_live_sell, 0, false);
                    shoppingList.clear();
                    shoppingList.add(funCart);
                    shoppingList.add(funMyOrder);
                    shoppingList.add(funRefund);
                    shoppingList.add(funOrderAdress);
                    shoppingList.add(funWallet);
                    shoppingList.add(card);
                    shoppingList.add(funfriendsTrade);
                    shoppingList.add(funMyAuction);
                    adapterShopping.notifyDataSetChanged();

                    //兴趣圈
                    if (NullUtil.isListEmpty(my_info.getHobby_weiba_list())||!Thinksns.isLogin()) {
                        ll_interest_quan.setVisibility(View.GONE);
                    } else {
                        ll_interest_quan.setVisibility(View.VISIBLE);
                        hobbyWeibaList = my_info.getHobby_weiba_list();
                        boolean qiuhua = false;
                        boolean jiaoyi = false;
                        for (ModelAdminWeiBa bean : hobbyWeibaList) {
                            if (bean.getWeiba_info().getAudit_digest_count() > 0) {
                                qiuhua = true;
                            }
                            if (bean.getWeiba_info().getGoods_verify_count() > 0) {
                                jiaoyi = true;
                            }
                        }
                        interestQuanJinghua = new ModelMyFunction("精华帖审核", R.drawable.ic_yuquan_jinghua, 0, qiuhua);
                        ModelMyFunction interestQuanBlackHome = new ModelMyFunction("小黑屋管理", R.drawable.ic_yuquan_black_home, 0, false);
                        ModelMyFunction interestQuanAuditing = new ModelMyFunction("审核商品", R.drawable.ic_yuquan_auditing, 0, jiaoyi);
                        interestQuanList.clear();
                        interestQuanList.add(interestQuanJinghua);
                        interestQuanList.add(interestQuanBlackHome);
                        interestQuanList.add(interestQuanAuditing);
                        adapterInterestQuan.notifyDataSetChanged();
                    }

                    //品牌圈
                    if (my_info.getBrand_weiba_info() == null||!Thinksns.isLogin()) {
                        ll_brand_quan.setVisibility(View.GONE);
                    } else {
                        ll_brand_quan.setVisibility(View.VISIBLE);
                        ModelMyFunction brandQuanEditor = new ModelMyFunction("简介编辑", R.drawable.ic_yuquan_editor, 0, false);
                        ModelMyFunction brandQuanBackground = new ModelMyFunction("背景图编辑", R.drawable.ic_yuquan_background, 0, false);
                        ModelMyFunction brandQuanBlackHome = new ModelMyFunction("小黑屋管理", R.drawable.ic_yuquan_black_home, 0, false);
                        brandQuanAgency = new ModelMyFunction("代理申请", R.drawable.ic_yuquan_agency_application, 0, my_info.getBrand_weiba_info().getAudit_store_count() > 0);
                        brandAgentOperationService  = new ModelMyFunction("代运营服务", R.drawable.ic_yuquan_agent_operation_service, 0, false);
                        ModelMyFunction yewushouce  = new ModelMyFunction("业务手册", R.drawable.ic_yewushouce, 0, false);
                        brandQuanList.clear();
                        brandQuanList.add(brandQuanEditor);
                        brandQuanList.add(brandQuanBackground);
                        brandQuanList.add(brandQuanBlackHome);
                        if (my_info.getBrand_weiba_info().getCid() == 3) {
                            brandQuanList.add(brandQuanAgency);
                        }
                        brandQuanList.add(brandAgentOperationService);
                        brandQuanList.add(yewushouce);
                        adapterBrandQuan.notifyDataSetChanged();
                    }

                    //直播
                    ll_live.setVisibility(View.VISIBLE);
                    liveList.clear();
                    ModelMyFunction myOpenLive = new ModelMyFunction(mActivity.getResources().getString(R.string.my_open_live), R.drawable.ic_open_mylive, 0, false);
                    liveList.add(myOpenLive);
                    adapterLive.notifyDataSetChanged();

                    //开通直播
                    if (my_info.getLive_info() != null) {
                        PreferenceUtils.putInt("getLive_info().getIs_business",my_info.getLive_info().getIs_business());
                        PreferenceUtils.putInt("getLive_info().getStatus()",my_info.getLive_info().getStatus());
                        if (my_info.getLive_info().getStatus() == 1&&Thinksns.isLogin() && is_show_live ==1) {
                            ll_live.setVisibility(View.VISIBLE);
                            ModelMyFunction myLive = new ModelMyFunction(mActivity.getResources().getString(R.string.my_live), R.drawable.ic_mylive, 0, false);
                            ModelMyFunction myTrailer = new ModelMyFunction(mActivity.getResources().getString(R.string.my_trailer), R.drawable.ic_mytrailer, 0, false);
                            liveList.add(myLive);
                            liveList.add(myTrailer);
                            adapterLive.notifyDataSetChanged();
                        }
                    }

                    //其它
                    ModelMyFunction funOpenLive = new ModelMyFunction(mActivity.getResources().getString(R.string.live_apply), R.drawable.ic_live_blue, 0, false);
                    ModelMyFunction funApplyV = new ModelMyFunction(mActivity.getResources().getString(R.string.apply_v), R.drawable.ic_blue_v, 0, false);
                    ModelMyFunction funOpenShop = new ModelMyFunction(mActivity.getResources().getString(R.string.enterin_shop), R.drawable.ic_kaidian_blue, 0, false);
                    ModelMyFunction enterStore = new ModelMyFunction(mActivity.getResources().getString(R.string.enterin_store), R.drawable.ic_store_in, 0, false);
                    ModelMyFunction calculateTool = new ModelMyFunction(mActivity.getResources().getString(R.string.computer_tool), R.drawable.ic_computer, 0, false);
                    ModelMyFunction ruleCenter = new ModelMyFunction(mActivity.getResources().getString(R.string.rules_center), R.drawable.ic_rules_my, 0, false);
                    // The draft red dot reflects drafts as loaded by the latest initData; the
                    // daily adapter is refreshed because funDraft lives in dailyList.
                    funDraft.setShowRedCircle(drafts != null && !drafts.isEmpty());
                    adapterDaily.notifyDataSetChanged();
                    // The other grid gets four entries for a logged-in store owner and five
                    // otherwise, the open-shop entry appearing second.
                    otherList.clear();
                    xinpianQuery = new ModelMyFunction("芯片查询", R.drawable.ic_xinpian, 0, false);
                    LDShangJia = new ModelMyFunction("星澜商家", R.drawable.ic_ld_shangjia, 0, false);
                    if (my_info.getLive_info() != null && my_info.getLive_info().getStatus() == 1 && !Thinksns.isLogin()) {
                    }


                    otherList.add(funApplyV);
                    if (my_info.getIs_has_store() != 1||!Thinksns.isLogin())
                        otherList.add(funOpenShop);
                    otherList.add(enterStore);

                    otherList.add(calculateTool);
                    otherList.add(ruleCenter);
                    adapterOther.notifyDataSetChanged();

                    // Talent values are stored under keys prefixed with the user's uid, so uid
                    // 1001 writes "1001getTalent().getWeiba_id()"; without talent data both values
                    // become 0, and nothing is written when no user is stored.
                    if (my_info.getTalent() != null && Thinksns.getMy() != null) {
                        PreferenceUtils.putInt(Thinksns.getMy().getUid()+"getTalent().getWeiba_id()", my_info.getTalent().getWeiba_id());
                        PreferenceUtils.putInt(Thinksns.getMy().getUid()+"getTalent().getLevel()", my_info.getTalent().getLevel());
                    } else if (Thinksns.getMy() != null){
                        PreferenceUtils.putInt(Thinksns.getMy().getUid()+"getTalent().getWeiba_id()", 0);
                        PreferenceUtils.putInt(Thinksns.getMy().getUid()+"getTalent().getLevel()", 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each time the fragment becomes visible again the user record is refetched and the stored
     * profile is redrawn at once, before the network answer arrives.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            getUserDetail();
            showBasicInfo(Thinksns.getMy());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    //获取店铺详情
    private void resShopInfo() {
        smallDialog.show();
        try {
            new Api.MallApi().getShopInfo(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    BaseResponse<StoreDataBean> baseBean = JsonUtil.getInstance().getDataObject(arg2, StoreDataBean.class);
                    status = baseBean.getStatus();
                    msg = baseBean.getMsg();
                    storeDataBean = baseBean.getData();
                    if (status == 1) {
                        Intent intent=new Intent(getActivity(),ActivityShopEdit.class);
                        intent.putExtra("storeDataBean",storeDataBean);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToastWithImg(getActivity(), msg,30);
                    }
                    if (smallDialog != null) {
                        smallDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    ToastUtils.showToastWithImg(getActivity(), "网络走丢了",30);
                    if (smallDialog != null) {
                        smallDialog.dismiss();
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            if (smallDialog != null)
                smallDialog.dismiss();
        }
    }

    /**
     * Two passes: the first lets the settings icons through for anyone and sends logged-out users
     * to login for every other id; the second dispatches the remaining ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting:
            case R.id.iv_setting_top://设置
                Intent intent = new Intent(mActivity, ActivitySetting.class);
                // -1 is passed when no payload has been parsed yet.
                intent.putExtra("authrize_status", (my_info != null) ? my_info.getAuthrize_status() : -1);
                startActivity(intent);
                return;
            default:
                if (!Thinksns.isLogin()) {
                    startActivity(new Intent(view.getContext(), ActivityLogin.class));
                    return;
                }
                break;
        }
        switch (v.getId()) {
            case R.id.ll_userinfo: //我的资料
                startActivity(new Intent(mActivity, ActivityUserInfo.class));
                break;
            case R.id.ll_myfollowing: //关注的人
                Intent intentFollow = new Intent(mActivity, ActivityFollowUser.class);
                // Thinksns.getMy() is dereferenced here and in the follower case; the login gate
                // in the first switch comes before these.
                intentFollow.putExtra("uid", Thinksns.getMy().getUid());
                intentFollow.putExtra("type", "following");
                startActivity(intentFollow);
                break;
            case R.id.rl_myfollowed: //我的粉丝
                SDKUtil.UMengClick(mActivity, "user_fans");
                // The follower badge is hidden at once, and a ModelNotification with follower set
                // to -10 is posted for other EventBus subscribers before the follower list opens.
                tv_remind_follower.setVisibility(View.GONE);//控制提醒显示与否
                ModelNotification noti = new ModelNotification();
                noti.setFollower(-10);
                EventBus.getDefault().post(noti);
                Intent intentFollower = new Intent(getActivity(), ActivityFollowUser.class);
                intentFollower.putExtra("type", "follow");
                intentFollower.putExtra("uid", Thinksns.getMy().getUid());
                startActivity(intentFollower);
                break;
            case R.id.tv_checkin_status://签到
                SDKUtil.UMengClick(getActivity(),"my_sign");
                startActivity(new Intent(getActivity(), ActivityYuLinCheckIn.class));
                break;
            case R.id.ll_myweibo: //我的微博
                startActivity(new Intent(mActivity, ActivityMyWeibo.class));
                break;
            case R.id.rl_message://消息
            case R.id.rl_message_top://消息
                SDKUtil.UMengClick(getActivity(), "my_inform");
                // When TIMManager has no logged-in user, the host is cast to ActivityHome and
                // asked to start its info request, so this fragment must be hosted by
                // ActivityHome.
                if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {//腾讯云未登录
                    ((ActivityHome) getActivity()).getStartInfo();
                }
                Intent intent1 = new Intent(getActivity(), MessageIMActivity.class);
                // Started from the host activity with request code 199, so the result reaches the
                // activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent1, 199);
                break;
            case R.id.rl_vip_center://我的会员中心
                startActivity(new Intent(mActivity, ActivityVipCenter.class));
                break;
            case R.id.btn_vip:  //立即开通
                // Only the analytics event depends on the VIP state; the VIP center opens in every
                // case, including when vip_info is null.
                if(vip_info != null){
                    if(vip_info.getCurrent_vip_status()==0||vip_info.getCurrent_vip_status()==2) {
                        SDKUtil.UMengClick(mActivity,vip_info.getCurrent_vip_status()==0?"my_open_membership":"member_renew_x");
                        SDKUtil.UMengSingleProperty(mActivity,"open_membership_x","我的页面");
                    }
                    if(vip_info.getCurrent_vip_status()==1){
                        if(vip_info.isIs_show_pay()) {
                            SDKUtil.UMengClick(mActivity, "member_renew_x");
                        }else
                            SDKUtil.UMengClick(mActivity,"my_equity");
                    }
                }
                startActivity(new Intent(mActivity, ActivityVipCenter.class));
                break;
            case R.id.tv_withdraw_amount://提现
                SDKUtil.UMengSingleProperty(mActivity,"member_profit_x","我的页面可提现");
                startActivity(new Intent(mActivity, ActivityVipWithdraw.class));
                break;
            case R.id.tv_manage_record://档案管理
                SDKUtil.UMengClick(mActivity,"my_file_manage");
                startActivity(new Intent(mActivity, ActivityManageRecordList.class));
                break;
            case R.id.btn_add_record://添加档案
                SDKUtil.UMengClick(mActivity,"my_file_add");
                startActivity(new Intent(mActivity, ActivityAddRecord.class));
                break;
            case R.id.iv_record_cover://档案首页
            case R.id.tv_record_name:
            case R.id.tv_keep_days:
            case R.id.tv_record_default:
                // Any of these four views opens the archive home page for the current archive, or
                // the add-record screen when no archive exists.
                if(recordBean != null) {
                    SDKUtil.UMengSingleProperty(mActivity, "file_home_x","我的页面");
                    Intent intent2 = new Intent(mActivity, ActivityArchivesHomePage.class);
                    intent2.putExtra("archive_id", recordBean.getArchive_id());
                    startActivity(intent2);
                }else {
                    SDKUtil.UMengClick(mActivity,"my_file_add");
                    startActivity(new Intent(mActivity, ActivityAddRecord.class));
                }
                break;
            case R.id.ll_today_remind:  //今日提醒
                // Ids are passed as strings here, unlike the archive home page, which gets the
                // archive id as a number.
                if (recordBean != null) {
                    SDKUtil.UMengClick(mActivity,"my_remind");
                    Intent intent3 = new Intent(mActivity, ActivityArchivesTodayRemind.class);
                    intent3.putExtra("archive_id",recordBean.getArchive_id()+"");
                    intent3.putExtra("content_category_id",recordBean.getContent_category_id()+"");
                    startActivity(intent3);
                }
                break;
            case R.id.ib_edit_info:// 编辑信息
                if (Thinksns.getMy()!=null)
                    startActivity(new Intent(mActivity, ActivityChangeUserInfo.class));
                break;
            // Opens the merchant jump dialog with the activity animation; the same dialog is used
            // by the merchant entry in the grid listener.
            case R.id.ll_to_shangJiaBan:
                DialogJumpShangJia dialog2 = new DialogJumpShangJia(mActivity, R.style.MedalDialog);
                dialog2.getWindow().setWindowAnimations(R.style.ActivityAnim);
                UnitSociax.showDialog(dialog2);

                break;
            // Records three analytics events, then opens the test page.
            case R.id.tv_leilei:   //测试页
                SDKUtil.UMengClick(mActivity,"file_list");
                SDKUtil.UMengClick(mActivity,"yanmeia");
                SDKUtil.UMengSingleProperty(mActivity,"yanmei","真好看");
                startActivity(new Intent(getActivity(), ActivityLeiLeiTest.class));
                break;
        }
    }

    /**
     * Registered on the host activity in initReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Listens for the digest-verification update action and refetches the page so pending-audit
     * red dots reflect the change.
     */
    private void initReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_diggest_verifing_list")) {
                    initMy();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_diggest_verifing_list");
        mActivity.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * The pull gesture only triggers initMy; the indicator is completed in initMy's callbacks.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        initMy();
    }

    /**
     * The mode is only PULL_FROM_START or DISABLED here, so this callback is not reached by the
     * gesture.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Request code 617 is the goods-manager launch in the grid listener; a RESULT_OK return
     * refetches the page so the failed-goods dot and counts update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== Activity.RESULT_OK) {
            if (requestCode == 617) { //商品管理
                initMy();
            }
        }
    }

    /**
     * Undoes the EventBus registration from onCreate and the receiver registration from initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Registers for EventBus before any event can arrive. Once the stored start count reaches 20
     * and the flag is still true, the rating dialog is shown and the flag is cleared, so it
     * appears at most once unless the flag is reset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        LogUtil.print("app启动次数="+PreferenceUtils.getInt("app_start_count",0));
        if (PreferenceUtils.getInt("app_start_count",0)>=20 && PreferenceUtils.getBoolean("is_show_evaluation", true)){
            AppEvaluateDialog dialog = new AppEvaluateDialog(mActivity);
            dialog.show();
            PreferenceUtils.putBoolean("is_show_evaluation", false);
        }
    }

    /**
     * Redraws the stored profile and switches between the logged-in and logged-out header blocks;
     * pulling is disabled while logged out.
     */
    @Override
    public void onResume() {
        super.onResume();
        showBasicInfo(Thinksns.getMy());
        if (!Thinksns.isLogin()) {
            pull_refresh_ListView.setMode(PullToRefreshBase.Mode.DISABLED);
            rl_is_login.setVisibility(View.GONE);
            ll_no_login.setVisibility(View.VISIBLE);
        }else {
            pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            rl_is_login.setVisibility(View.VISIBLE);
            ll_no_login.setVisibility(View.GONE);
        }
    }
    
    /**
     * Fetches the my-home payload again to read have_brand_store, then opens the store detail page
     * when it equals 1 or the entry requirements page otherwise; a null payload or a failure only
     * shows a toast.
     */
    private void store_enter(){
        try {
            new Api.Users().getMyHome(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (pull_refresh_ListView != null) {
                        pull_refresh_ListView.onRefreshComplete();
                    }
                    
                    // The result replaces my_info, so later taps that read my_info see this
                    // response rather than the one drawn by parseJson.
                    BaseResponse baseBean = JsonUtil.getInstance().getDataObject(responseString, MyHomeInfoBean.class);
                    my_info = baseBean != null ? (MyHomeInfoBean) baseBean.getData() : null;
                    if (my_info != null){
                        if(my_info.getHave_brand_store() == 1){//已入驻
                            startActivity(new Intent(mActivity, ActivityStoreDetail.class)); 
                        }else{
                            //去入驻
                            startActivity(new Intent(mActivity, ActivityStoreEnterRequired.class)); 
                        }
                    }else {
                        ToastUtils.showToastWithImg(mActivity, "获取数据失败，请稍后重试", 20);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(mActivity, "获取数据失败，请稍后重试", 20);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared listener for every grid except the interest-circle one. Logged-out users go to login;
     * otherwise the tapped item's label text is compared with each known label in turn.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if(!Thinksns.isLogin()){
                startActivity(new Intent(view.getContext(), ActivityLogin.class));
                return;
            }
            TextView textView = (TextView) view.findViewById(R.id.tv_function_name);
            // Items without a label view or with empty text are ignored.
            if (textView != null && !NullUtil.isStringEmpty(textView.getText().toString())) {
                if (mActivity == null) {
                    return;
                }

                // The checks below are independent ifs rather than else-ifs, so every comparison
                // runs and two entries sharing a label would both fire.
                if (mActivity.getResources().getString(R.string.chuangzuozhongxin).equals(textView.getText().toString())) { //创作中心
                    SDKUtil.UMengClick(getActivity(), "my_creation");
                    startActivity(new Intent(getActivity(), ActivityCreateCenter.class));
                }
                if (mActivity.getResources().getString(R.string.jifenshangcheng).equals(textView.getText().toString())) { //积分商城
                    SDKUtil.UMengClick(getActivity(), "my_integral");
                    startActivity(new Intent(getActivity(), ActivityIntegralShopping.class));
                }
                if (mActivity.getResources().getString(R.string.growup_center).equals(textView.getText().toString())) {
                    SDKUtil.UMengClick(getActivity(), "my_growthcenter");
                    startActivity(new Intent(getActivity(), ActivityGrowthCenter.class));
                }
                if (mActivity.getResources().getString(R.string.collection).equals(textView.getText().toString())) { //我的收藏
                    startActivity(new Intent(getActivity(), ActivityCollectedWeibo.class));
                }
                if (mActivity.getResources().getString(R.string.invite_friend).equals(textView.getText().toString())) { //邀请好友
                    startActivity(new Intent(mActivity, ActivityInviteFriends.class));
                    SDKUtil.UMengSingleProperty(mActivity, "invite_user", "我的页面");
                }

                if (mActivity.getResources().getString(R.string.make_money).equals(textView.getText().toString())) { //分享赚钱
                    SDKUtil.UMengClick(mActivity, "share_money");
                    startActivity(new Intent(mActivity, ActivityShareMakeMoney.class));
                }
                if (mActivity.getResources().getString(R.string.browsing_history).equals(textView.getText().toString())) { //浏览记录
                    startActivity(new Intent(mActivity, ActivityMyWeiBoHistory.class));
                }
                if ("主理人计划".equals(textView.getText().toString())) { //主理人计划
                    // The director-plan entry is routed through UnitSociax.adsAndNotificationJump
                    // with a ModelAds of type director_info and an empty value.
                    UnitSociax.adsAndNotificationJump(new ModelAds("director_info", ""), null, mActivity);
                }
                //会员收益提现页面
                if (mActivity.getResources().getString(R.string.vip_withdraw).equals(textView.getText().toString())) {
                    SDKUtil.UMengSingleProperty(mActivity,"member_profit_x","我的页面收益提现");
                    startActivity(new Intent(getActivity(), ActivityVipWithdraw.class));
                    }

                //我的团队
                if (mActivity.getResources().getString(R.string.my_team).equals(textView.getText().toString())) {
                    SDKUtil.UMengClick(mActivity,"my_team");
                    startActivity(new Intent(getActivity(), ActivityMyTeamVip.class));
                    }

                //排行榜单
                if (mActivity.getResources().getString(R.string.vip_list).equals(textView.getText().toString())) {
                    SDKUtil.UMengClick(mActivity,"my_ranking_list");
                    startActivity(new Intent(getActivity(), ActivityVipRankList.class));
                }
                //店铺编辑
                if (mActivity.getResources().getString(R.string.shop_edit).equals(textView.getText().toString())) {
                    startActivity(new Intent(getActivity(), ActivityShopManage.class));
                    }
                //店铺订单
                if (mActivity.getResources().getString(R.string.shop_order).equals(textView.getText().toString())) {
                    Intent intent = new Intent(mActivity, ActivityOrderLists.class);
                    intent.putExtra("person_status", 2);
                    startActivity(intent);
                    // Badges are reset locally after launching; the server count returns with the
                    // next parse.
                    funShopOrder.setRedNum(0);
                    adapterMyShop.notifyDataSetChanged();
                }
                //商品管理
                if (mActivity.getResources().getString(R.string.goods_manage).equals(textView.getText().toString())) {
                    Intent intent = new Intent(mActivity, ActivityGoodsManager.class);
                    if (my_info != null && my_info.getStore_info() != null) {
                        intent.putExtra("is_sencerity", my_info.getStore_info().getIs_sencerity());
                    }
                    // Launched with request code 617 so onActivityResult can refetch the page
                    // after goods are edited.
                    startActivityForResult(intent, 617);
                    funGoodsManage.setShowRedCircle(false);
                    adapterMyShop.notifyDataSetChanged();
                }
                //竞拍商品管理
                if (mActivity.getResources().getString(R.string.auc_goods_manage).equals(textView.getText().toString())) {
                    startActivity(new Intent(mActivity, ActivityAuctionGoodsManager.class));
                    funAucGoodsManage.setRedNum(0);
                    adapterMyShop.notifyDataSetChanged();
                }
                //退款中心
                if (mActivity.getResources().getString(R.string.refund_center).equals(textView.getText().toString())) {
                    startActivity(new Intent(mActivity, ActivityRefundRecordSeller.class));
                    funRefundCenter.setRedNum(0);
                    adapterMyShop.notifyDataSetChanged();
                }
                //分享推广
                if (mActivity.getResources().getString(R.string.spread).equals(textView.getText().toString())) {
                    startActivity(new Intent(mActivity, ActivityMarketingPromotion.class)); //营销推广
                }
                //店铺设置
                if (mActivity.getResources().getString(R.string.store_setting).equals(textView.getText().toString())) {
                    startActivity(new Intent(mActivity, ActivityShopSetting.class));
                }
                //评价管理
                if (mActivity.getResources().getString(R.string.evaluate_manager).equals(textView.getText().toString())) {
                    startActivity(new Intent(mActivity, ActivityGoodEvaluateManager.class));
                    funEvaluateManager.setRedNum(0);
                    adapterMyShop.notifyDataSetChanged();
                }
                //购物车
                if (mActivity.getResources().getString(R.string.shoppingcart).equals(textView.getText().toString())) {
                    startActivity(new Intent(mActivity, ActivityShoppingCart.class));
                    funCart.setShowRedCircle(false);
                    adapterShopping.notifyDataSetChanged();
                }
                //我的订单
                if (mActivity.getResources().getString(R.string.my_order).equals(textView.getText().toString())) {
                    Intent intent = new Intent(mActivity, ActivityOrderLists.class);
                    intent.putExtra("person_status", 1);
                    startActivity(intent);
                    funMyOrder.setShowRedCircle(false);
                    adapterShopping.notifyDataSetChanged();
                }
                if (mActivity.getResources().getString(R.string.refund).equals(textView.getText().toString())) {
                    startActivity(new Intent(getActivity(), ActivityRefundRecordBuyer.class));
                    funRefund.setShowRedCircle(false);
                    adapterShopping.notifyDataSetChanged();
                }
                if (mActivity.getResources().getString(R.string.order_address).equals(textView.getText().toString())) {
                    startActivity(new Intent(mActivity, ActivityAddressList.class));
                }

                if (mActivity.getResources().getString(R.string.wallet).equals(textView.getText().toString())) {
                    startActivity(new Intent(mActivity, ActivityMyWallet.class)); //我的钱包

                }


                if(mActivity.getResources().getString(R.string.card).equals(textView.getText().toString())){    //我的卡卷
                    Intent intentCard = new Intent(mActivity, MyCouponActivity.class);
                    startActivity(intentCard);
                }
                if (mActivity.getResources().getString(R.string.friends_trade).equals(textView.getText().toString())) {
                    startActivity(new Intent(mActivity, ActivityFishFrienderTrade.class));
                }
                if (mActivity.getResources().getString(R.string.my_auction).equals(textView.getText().toString())) {   //我的竞拍
                    startActivity(new Intent(mActivity, ActivityMyAuction.class));
                }

                if (mActivity.getResources().getString(R.string.my_open_live).equals(textView.getText().toString())) {  //开通直播
                    UnitSociax.checkLiveRealNameAuth(mActivity);
                }
                if (mActivity.getResources().getString(R.string.my_live).equals(textView.getText().toString())) {   //我的直播
                    startActivity(new Intent(mActivity, ActivityMyLive.class));
                }
                if (mActivity.getResources().getString(R.string.my_trailer).equals(textView.getText().toString())) {   //我的预告
                    startActivity(new Intent(mActivity, ActivityMyLiveTrailerList.class));
                }
                // The brand entries use hard-coded labels in parseJson, so these resource strings
                // must match them; they read my_info's brand info, which the brand grid shows only
                // when that info is present.
                if (mActivity.getResources().getString(R.string.yuquan_editor).equals(textView.getText().toString())) {   //简介编辑
                    Intent intent = new Intent(mActivity, ActivityQuanAddDescription.class);
                    intent.putExtra("weiba_id", my_info.getBrand_weiba_info().getWeiba_id());
                    intent.putExtra("data", my_info.getBrand_weiba_info().getIntro());
                    intent.putExtra("data_name_short", my_info.getBrand_weiba_info().getWeiba_name_short());
                    getActivity().startActivity(intent);
                }
                if (mActivity.getResources().getString(R.string.yuquan_background).equals(textView.getText().toString())) {   //背景图编辑
                    Intent intent = new Intent(mActivity, ActivityQuanChangeBackground.class);
                    intent.putExtra("weiba_id", my_info.getBrand_weiba_info().getWeiba_id());
                    intent.putExtra("data", "url");
                    getActivity().startActivity(intent);
                }
                // The interest grid shows the same label but has its own listener, so this branch
                // serves the brand grid and checks my_info and its brand info first.
                if (mActivity.getResources().getString(R.string.yuquan_black_home).equals(textView.getText().toString())
                        && my_info != null && my_info.getBrand_weiba_info() != null) {   //小黑屋管理
                    Intent intent = new Intent(mActivity, ActivityQuanBlackList.class);
                    intent.putExtra("weiba_id", my_info.getBrand_weiba_info().getWeiba_id());
                    getActivity().startActivity(intent);
                }
                if (mActivity.getResources().getString(R.string.yuquan_agency_application).equals(textView.getText().toString())) {   //代理申请
                    Intent intent = new Intent(mActivity, ActivityStoreApplyList.class);
                    intent.putExtra("weiba_id", my_info.getBrand_weiba_info().getWeiba_id());
                    getActivity().startActivity(intent);
                    // The red dot is cleared locally after the applications screen is started; the
                    // next parse resets it from audit_store_count.
                    brandQuanAgency.setShowRedCircle(false);
                    adapterBrandQuan.notifyDataSetChanged();
                }
                // Opens a fixed web page in WebViewActivity with a title extra; the
                // business-manual entry below passes only a url.
                if ("代运营服务".equals(textView.getText().toString())) {   //代运营服务
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", "http://portal.example/guifan/2020/0608/brand.html");
                    intent.putExtra("title", "代运营服务");
                    startActivity(intent);
                }
                if ("业务手册".equals(textView.getText().toString())) {   //业务手册
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", "https://portal.example/index.php?app=wap&mod=RuleCenter&act=detail&id=142");
                    startActivity(intent);
                }
                // Live application goes through UnitSociax.getLiveApplyInfo, which receives the
                // fragment's wait dialog.
                if (mActivity.getResources().getString(R.string.live_apply).equals(textView.getText().toString())) {   //直播申请
                    UnitSociax.getLiveApplyInfo(mActivity, smallDialog);
                }

                if (getResources().getString(R.string.apply_v).equals(textView.getText().toString())) {//申请认证
                    startActivity(new Intent(getActivity(), ActivityYuLinAuthentication.class));
                }
                if (mActivity.getResources().getString(R.string.enterin_shop).equals(textView.getText().toString())) {  //申请开店
                    Intent intent = new Intent(getActivity(), ActivityopenShopstepOne.class);
                    startActivity(intent);
                }
                if (mActivity.getResources().getString(R.string.enterin_store).equals(textView.getText().toString())){
                    SDKUtil.UMengSingleProperty(mActivity,"store_admission_x","我的");
                    store_enter();
                }
                if (mActivity.getResources().getString(R.string.rules_center).equals(textView.getText().toString())) {   //规则中心
                    startActivity(new Intent(mActivity, ActivityHelpAndFeedback.class));
                    SDKUtil.UMengClick(mActivity, "my_help");
                }
                if (mActivity.getResources().getString(R.string.computer_tool).equals(textView.getText().toString())) {   //计算工具
                    SDKUtil.UMengClick(mActivity, "my_tool");
                    // The calculator opens directly only after the user has agreed, recorded by
                    // the is_agree_caluc preference; otherwise the agreement screen comes first.
                    if (PreferenceUtils.getBoolean("is_agree_caluc", false)) {
                        startActivity(new Intent(getActivity(), FreshWaterActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), ToolAgreementActivity.class));
                    }
                }
                if (mActivity.getResources().getString(R.string.draft).equals(textView.getText().toString())) {   //草稿箱
                    startActivity(new Intent(mActivity, ActivityMyDraft.class));
                    // The red dot is cleared on funDraft, which belongs to dailyList; the next
                    // parse sets it again from drafts.
                    funDraft.setShowRedCircle(false);
                    adapterOther.notifyDataSetChanged();
                }
                // The chip-query entry opens a fixed web page in WebViewActivity with its own
                // title.
                if ("芯片查询".equals(textView.getText().toString())) { //芯片查询
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", "http://portal.example/index.php?app=wap&mod=Chip&act");
                    intent.putExtra("title", "芯片查询");
                    startActivity(intent);
                }
                // The merchant entry opens the same jump dialog as the ll_to_shangJiaBan row in
                // onClick.
                if ("星澜商家".equals(textView.getText().toString())) { //商家
                    DialogJumpShangJia dialog2 = new DialogJumpShangJia(mActivity, R.style.MedalDialog);
                    dialog2.getWindow().setWindowAnimations(R.style.ActivityAnim);
                    UnitSociax.showDialog(dialog2);
                }
            }

        }
    };
}
