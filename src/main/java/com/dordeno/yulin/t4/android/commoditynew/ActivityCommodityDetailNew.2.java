package com.dordeno.yulin.t4.android.commoditynew;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.t4.adapter.AdapterCommodityDetailNew;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew;
import com.dordeno.yulin.t4.android.commoditynew.zhuliren.ActivityZhuLiRenGoodsDetail;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.popupwindow.AddShoppingCartDialog;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.android.tencentchatim.main.MessageIMActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.ScreenShotListenManager;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 *
 */

public class ActivityCommodityDetailNew extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, CommodityDetailPresenterNew.OnCommodityDetailListener, AddShoppingCartDialog.ChangeTextButton{

    private String goods_id = "";//商品id
    private String goods_commonid = "";//商品主id
    private ModelCommodityDetailNew model;
    private PullToRefreshListView pull_refresh_ListView;
    private ListView mListView;
    private AdapterCommodityDetailNew adapter;
    private ImageButton ib_back, ib_pop_more, ib_pop_more_title, ib_share_title,
            ib_shopping_cart_title, ib_shopping_cart, ib_share, ib_back_out;
    private RelativeLayout rl_shopping_cart, rl_shopping_cart_title;
    private TextView tv_shoppingcart_num, tv_shoppingcart_num_title, tv_shopping_cart,
            tv_buy, tv_zixun_buy;
    private LinearLayout ll_chat, ll_shop, rl_two_btns, ll_bottom_container, ll_collect,
            ll_auditing_daishenhe, ll_auditing_shenhe, ll_auditing_weitongguo;
    private RelativeLayout ll_title_content;
    private RelativeLayout rl_title_content;
    private ImageView iv_collect;//收藏按钮
    private ImageView iv_zhuliren_share;//助力人帐户

    private int DefaultBannerHeight;
    private int rlTitleHeight;

    private PopupWindow popupWindowMore;
    private TextView tv_jujue, tv_tongguo, tv_goto_daishenhe, tv_yijia;

    private String platform_coupon_rid;//平台红包id
    /**
     * The purchase quantity starts at 1 and is sent as goods_num when ordering.
     */
    private int goods_num = 1;//默认购买数量默认1个
    private View view_content;
    private int type;

    private int type_daihuo = 0;
    private int promotion_uid = 0;
    private RelativeLayout rl_banner;
    private int scene = 0;

    private int isFromAuditing = 0;//是否来自审核列表页
    private int selected_id=0;
    private int weiba_id = 0;
    private boolean isFromLive = false;

    private boolean isChooseCity;
    /**
     * 立即下单（团购）
     */
    private void jumpConfirmOrderGroupBuy() {

        // Requires model to be loaded, because tourdiy_id is read from model.getCommon(). buynow
        // is always 1 here.
        Intent intent = new Intent(this, ActivityOrderConfirmNew.class);
        intent.putExtra("goods_id", goods_id);
        intent.putExtra("goods_num", goods_num);
        intent.putExtra("buynow", 1);
        intent.putExtra("tourdiy_id", model.getCommon().getActivity_id());
        intent.putExtra("isChooseCity",isChooseCity);
        intent.putExtra("selected_id", selected_id);
        intent.putExtra("type_daihuo", type_daihuo);
        intent.putExtra("promotion_uid", promotion_uid);
        intent.putExtra("scene", scene);
        startActivity(intent);
    }

    private void initIntent() {
        Intent intent = getIntent();
        isFromLive = intent.getBooleanExtra("isFromLive",false);
        goods_commonid = intent.getStringExtra("goods_commonid");
        // A missing extra becomes "", so the report and helper-detail intents never carry a null
        // goods_commonid.
        goods_commonid = goods_commonid == null ? "" : goods_commonid;
        // When the caller gives no type, type is -1.
        type = intent.getIntExtra("type",-1);
        isFromAuditing = intent.getIntExtra("isFromAuditing",0);//是否来自审核列表页
        weiba_id = intent.getIntExtra("weiba_id", 0);//微吧id
        type_daihuo = intent.getIntExtra("type_daihuo",0);
        promotion_uid = intent.getIntExtra("promotion_uid",0);
        // This has no default, so platform_coupon_rid is null when the extra is absent.
        platform_coupon_rid =intent.getStringExtra("platform_coupon_rid");
        scene =  intent.getIntExtra("scene",0); //场景值
    }

    private ScreenShotListenManager manager;

    // 整个UI界面初始化
    private void initView() {
        manager = ScreenShotListenManager.newInstance(getApplication());
        pull_refresh_ListView = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        ll_title_content = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.ll_title_content);

        rl_title_content = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_title_content);
        // The top title bar starts fully transparent.
        rl_title_content.setAlpha(0);
        RelativeLayout.LayoutParams ll_params = (RelativeLayout.LayoutParams) ll_title_content.getLayoutParams();
        // Both title bars are pushed below the status bar. The margin moves ll_title_content as a
        // whole. The padding lets rl_title_content's background extend under the status bar while
        // keeping its children below it.
        ll_params.setMargins(0, TDevice.getStatuBarHeight(this), 0, 0);
        ll_title_content.setLayoutParams(ll_params);
        rl_title_content.setPadding(0, TDevice.getStatuBarHeight(this), 0, 0);
        ib_back = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_back);
        ib_pop_more_title = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_pop_more_title);
        rl_shopping_cart_title = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_shopping_cart_title);
        ib_share_title = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_share_title);
        ib_shopping_cart_title = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_shopping_cart_title);
        ib_shopping_cart = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_shopping_cart);
        ib_back_out = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_back_out);
        ib_pop_more = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_pop_more);
        rl_shopping_cart = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_shopping_cart);
        tv_shoppingcart_num = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_shoppingcart_num);
        tv_shoppingcart_num_title = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_shoppingcart_num_title);
        ib_share = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_share);
        ll_chat = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_chat);
        ll_shop = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_shop);
        tv_shopping_cart = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_shopping_cart);
        tv_buy = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_buy);
        rl_two_btns = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.rl_two_btns);
        ll_bottom_container = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_bottom_container);
        tv_zixun_buy = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_zixun_buy);
        iv_collect = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_collect);
        ll_collect = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_collect);

        iv_zhuliren_share = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_zhuliren_share);

        mListView = pull_refresh_ListView.getRefreshableView();
        // Pull-to-refresh is switched off, so the list only scrolls the header and the adapter
        // rows.
        pull_refresh_ListView.setMode(PullToRefreshBase.Mode.DISABLED);
        view_content = View.inflate(this, com.dordeno.yulin.android.R.layout.header_commodity_detail_content, null);
        initHeaderView(view_content);
        // The header is added before setAdapter. Older Android versions reject addHeaderView once
        // an adapter is set.
        mListView.addHeaderView(view_content);
        adapter = new AdapterCommodityDetailNew(this);
        mListView.setAdapter(adapter);
        initPopupWindow(this);

        ll_auditing_daishenhe = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_auditing_daishenhe);
        ll_auditing_shenhe = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_auditing_shenhe);
        ll_auditing_weitongguo = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_auditing_weitongguo);
        tv_jujue = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_jujue);
        tv_tongguo = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_tongguo);
        tv_goto_daishenhe = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_goto_daishenhe);
        tv_yijia = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_yijia);

    }

    /**
     *
     * @方法功能说明：初始化popupWindow
     * @param @param context
     * @return void
     */
    private void initPopupWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(com.dordeno.yulin.android.R.layout.popview_commodity_detail_more, null);
        // The popup is focusable, so it receives the back key through the key listener below.
        popupWindowMore = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowMore.setTouchable(true);
        popupWindowMore.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning false lets every touch reach the popup's own views.
                return false;
            }
        });

        // A non-null background is needed for outside touches to dismiss the popup on older
        // Android versions.
        popupWindowMore.setBackgroundDrawable(new BitmapDrawable());
        popupWindowMore.setOutsideTouchable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key code 4 is the back key. Returning false lets the event carry on after the
                // popup is dismissed.
                if (keyCode == 4 && popupWindowMore != null) {
                    popupWindowMore.dismiss();
                }
                return false;
            }
        });

        LinearLayout ll_message = (LinearLayout) view.findViewById(com.dordeno.yulin.android.R.id.ll_message);//消息
        LinearLayout ll_linjie = (LinearLayout) view.findViewById(com.dordeno.yulin.android.R.id.ll_linjie);//领界
        LinearLayout ll_share = (LinearLayout) view.findViewById(com.dordeno.yulin.android.R.id.ll_share);//分享
        LinearLayout ll_jubao = (LinearLayout) view.findViewById(com.dordeno.yulin.android.R.id.ll_jubao);//举报

        //消息
        ll_message.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this,"inform_system", "商品详情");

                startActivity(new Intent(ActivityCommodityDetailNew.this, MessageIMActivity.class));
                if (popupWindowMore != null) {
                    popupWindowMore.dismiss();
                }
            }
        });

        //领界
        ll_linjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCommodityDetailNew.this, ActivityHome.class);
                intent.putExtra("select_tab","select_neighbor");
                startActivity(intent);
                // This page is finished after the home screen opens, so going back does not return
                // to this goods.
                Thinksns.finishActivity(ActivityCommodityDetailNew.this);
            }
        });

        //分享
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing does nothing until the goods detail has loaded into model. In that case
                // the popup also stays open.
                if (model != null) {
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this,"share_button_x", "商品详情");
                    popupWindowMore.dismiss();
                    initShare();
                }
            }
        });

        //举报
        ll_jubao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到举报界面
                Intent intent = new Intent(ActivityCommodityDetailNew.this, ActivityJuBaoCommodity.class);
                intent.putExtra("goods_commonid", goods_commonid);
                startActivity(intent);
                popupWindowMore.dismiss();
            }
        });


        iv_zhuliren_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 跳转到助力人商品详情
                Intent intent = new Intent(ActivityCommodityDetailNew.this, ActivityZhuLiRenGoodsDetail.class);
                intent.putExtra("goods_commonid", goods_commonid);
                startActivity(intent);

            }
        });
    }

    private String group_name;
    /**
     * Opens a store chat for this goods. If the store lists service uids, a group holding those
     * uids, the store owner and the current user is created. With no service uids it falls back to
     * a one-to-one chat with the store owner. It needs model and its store data to be loaded.
     */
    public void groupchat(){

        // This local holds the goods common id, not the goods id, and hides the field goods_id
        // inside this method.
        final String goods_id = String.valueOf(model.getGoods_commonid());
        final String img = model.getShare_icon();
        final String title =model.getGoods_name();
        final String price =model.getCommon().getGoods_price_min_format();


        final List<String> list = new ArrayList<>();
        if(!TextUtils.isEmpty(model.getStore_data().getService_uids())){
            // Several service uids arrive as one comma-separated string. A single uid has no comma
            // and is handled in the else branch.
            if(model.getStore_data().getService_uids().contains(",")){
                String[] uids = model.getStore_data().getService_uids().split(",");
                for (int i=0;i<uids.length;i++){
                    // If the current user is one of the service uids, the method returns before
                    // any group is created. Uids already added to list are dropped.
                    if(uids[i].equals(String.valueOf(Thinksns.getMy().getUid()))){
                        ToastUtils.showToastWithImg(this, "不能在本店聊天", 20);
                        return;
                    }
                    list.add(uids[i]);
                }
            }else{
                //判断如果咨询的客服是自己，禁止咨询
                if(model.getStore_data().getService_uids().equals(String.valueOf(Thinksns.getMy().getUid()))){
                    ToastUtils.showToastWithImg(this, "不能在本店聊天", 20);
                    return;
                }
                list.add(model.getStore_data().getService_uids());
            }
            list.add(model.getStore_data().getUid()+"");
            list.add(Thinksns.getMy().getUid()+"");

            {
                // Names longer than 5 characters keep their first 4 and get "..." added, so
                // "abcdefg" becomes "abcd...".
                String uname1 = Thinksns.getMy().getUserName();
                if(uname1.length() > 5){
                    uname1 = uname1.substring(0,4) + "...";
                }
                // The leading "/" counts toward the 5-character limit. A store named "Shop" gives
                // "/Shop" (5 characters, kept), while "Shops" gives "/Shop...".
                String group_name2 = "/"+model.getStore_data().getStore_name();
                if(group_name2.length() > 5){
                    group_name2 = group_name2.substring(0,4) + "...";
                }
                group_name = uname1 + group_name2;
            }


            TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Public", group_name);
            List<TIMGroupMemberInfo> infos = new ArrayList<>();
            for (int i = 0; i < list.size(); i++){
                infos.add(new TIMGroupMemberInfo(list.get(i)));
            }
            param.setMembers(infos);
            param.setFaceUrl(model.getStore_data().getLogo_url());
            //自定义群组Id
            param.setGroupId(Thinksns.getMy().getUid() + "_" +model.getStore_data().getStore_id());
            TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                @Override
                public void onError(int code, String desc) {

                    Log.d("create group", "create group failed. code: " + code + " errmsg: " + desc);
                    // Code 80001 sends the user to a one-to-one chat with the store owner, without
                    // a toast. Every other unhandled code shows a toast first and then does the
                    // same.
                    if(code == 80001){
                        //单聊
                        UnitSociax.chatToIMC2CByGoods(ActivityCommodityDetailNew.this,model.getStore_data().getUid(),
                                model.getStore_data().getUname(),goods_id,img,title,price);

                    }else if(code == 10025){
                        //加入已创建群
                        UnitSociax.chatToIMGroupByGoods(ActivityCommodityDetailNew.this,Thinksns.getMy().getUid() + "_" +model.getStore_data().getStore_id(),group_name,goods_id,img,title,price);

                    }else{
                        ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "接入客服失败,走单聊", 20);
                        //单聊
                        UnitSociax.chatToIMC2CByGoods(ActivityCommodityDetailNew.this,model.getStore_data().getUid(),
                                model.getStore_data().getUname(),goods_id,img,title,price);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("create group", "create group succ, groupId:" + s);
                    UnitSociax.chatToIMGroupByGoods(ActivityCommodityDetailNew.this,s,group_name,goods_id,img,title,price);

                }
            });
        }else{
            //单聊
            UnitSociax.chatToIMC2CByGoods(ActivityCommodityDetailNew.this,model.getStore_data().getUid(),model.getStore_data().getUname(),goods_id,img,title,price);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //获取bannerheight
        if (hasFocus) {
            // measure(0, 0) measures with unspecified size, so these are the views' natural
            // heights, not their laid-out heights. rl_banner must already be assigned before the
            // window first gains focus.
            rl_title_content.measure(0, 0);
            rl_banner.measure(0, 0);
            DefaultBannerHeight = rl_banner.getMeasuredHeight();
            rlTitleHeight = rl_title_content.getMeasuredHeight();
        }

    }

}
