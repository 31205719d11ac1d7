package com.dordeno.yulin.t4.android.commoditynew;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.freight.DialogMyAdressList;
import com.dordeno.yulin.t4.android.commoditynew.groupbuy.GoodsGroupListDialog;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluateList;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.AddShoppingCartDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.vip.ActivityVipCenter;
import com.dordeno.yulin.t4.model.ModelGoodEvaluate;
import com.dordeno.yulin.t4.model.ModelGoodEvaluateList;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ActivityCommodityDetailNew extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, CommodityDetailPresenterNew.OnCommodityDetailListener, AddShoppingCartDialog.ChangeTextButton {

    private TextView tv_all_evaluate;//全部评论
    private TextView tv_spec_status;//商品规格状态
    private TextView tv_main_price;//主价格
    private TextView tv_goto_daishenhe;//商品审核重新上架按钮
    //收藏分享更多
    private ImageButton ib_back, ib_back_out, ib_pop_more, ib_share;//返回 更多 分享
    private LinearLayout ll_collect;//收藏
    private ImageView iv_collect;//收藏
    private ImageButton ib_pop_more_title;//更多 顶部
    private ImageButton ib_share_title;//分享 顶部
    private TextView tv_tongguo;//审核通过按钮
    private TextView tv_jujue;//驳回按钮

    private LinearLayout ll_choose_adress;
    // 标题栏布局
    private RelativeLayout rl_title_content;
    //活动倒计时 秒杀 拼团开始
    private TextView tv_day;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    private TextView tv_seckill_text;
    private TextView tv_group_buy_end;//团购结束
    private ImageView iv_quanhoujia_red;
    private TextView tv_qi;
    //商铺
    private LinearLayout ll_shop;//店铺
    private RelativeLayout rl_goto_shop;//店铺


    private AddShoppingCartDialog addShoppingCartDialog;//添加到购物车弹出框
    private TextView tv_main_price_gray;//主价格 未折扣 划线价格

    private LinearLayout ll_buy_vip;
    private RelativeLayout rl_shopping_cart;//购物车


    private LinearLayout ll_spec;//商品规格

    private CountDownTimer mc;
    /**
     * The title bar height stays 0 until it is measured, and scroll() does nothing while it is 0.
     */
    private int rlTitleHeight;
    // The default banner height
    private int DefaultBannerHeight;
    private PopupWindow popupWindowMore;
    private boolean isSecKill = false;
    private boolean isReset;
    private boolean hasStorage = true;
    private boolean isGroupBuy = false;
    private boolean isDiscount;

    private String chooseProvince, chooseCity, chooseArea;
    private TextView tv_buy;//购买按钮
    private String goods_id = "";
    /**
     * This moves from 0 to 1 only when the pre-start countdown ends.
     */
    private int seckill_state = 0;//秒杀未开始0 已经开始1

    private View view_content;

    private ModelCommodityDetailNew model;
    private String goods_commonid = "";
    private TextView tv_show_more_group;//查看更多拼团
    /**
     * This has the same meaning as seckill_state, but for group buys: 0 means not started and 1
     * means started.
     */
    private int groupbuy_state = 0;
    /**
     * This is set only when the running phase of a group buy counts down to zero.
     */
    private boolean is_group_buy_end = false;
    private boolean isChooseCity;
    /**
     * This is 0 when no saved address is selected, including after a city has been picked by hand.
     */
    private int selected_id = 0;

    /**
     * 倒计时 带天
     *
     * @param seckillTime 当前阶段的倒计时时长
     * @param start_time  活动开始后到结束的倒计时时长
     */
    private void showCountDownTimer(final long seckillTime, final long start_time) {
        // The timer is built once and then reused. Later calls only cancel it and restart it with
        // a new duration, so the onFinish logic below keeps reading the current field values, not
        // the ones from the first call.
        if (mc == null) {
            mc = new CountDownTimer(seckillTime, 1000) {//1s回调一次onTick方法
                //计时过程显示
                @Override
                public void onTick(long millisUntilFinished) {
                    // The returned array holds days, hours, minutes and seconds, in that order.
                    String time[] = TimeHelper.formatSecKillTimeByDays(millisUntilFinished);
                    tv_day.setText(time[0]);
                    tv_hour.setText(time[1]);
                    tv_minute.setText(time[2]);
                    tv_second.setText(time[3]);
                }

                //结束计时
                @Override
                public void onFinish(String finishStr) {
                    // The countdown runs in two phases. While the state is 0 it counts down to the
                    // start of the activity, and its end switches to the running phase and
                    // restarts with start_time. When the state is already 1, the end means the
                    // activity is over.
                    if (isSecKill) {
                        if (seckill_state == 0) {
                            seckill_state = 1;
                            tv_buy.setText("立即抢购");
                            tv_seckill_text.setText("距结束还剩");
                            if (addShoppingCartDialog != null) {
                                addShoppingCartDialog.setDialogSecKillState();
                            }
                            // Cancel before resetting the stop time, so that the restarted
                            // countdown does not run alongside the finished one.
                            mc.cancel();
                            mc.setmStopTimeInFuture(start_time);
                            //重新开始
                            mc.start();
                        } else {
                            // The flash sale has ended, so the display is pinned at zero and the
                            // timer is not restarted.
                            tv_day.setText("00");
                            tv_hour.setText("00");
                            tv_minute.setText("00");
                            tv_second.setText("00");
                        }
                    } else if (isGroupBuy) {
                        if (groupbuy_state == 0) {
                            groupbuy_state = 1;//未开始转为已开始
                            if (addShoppingCartDialog != null) {
                                addShoppingCartDialog.setDialogSecKillState();
                            }

                            tv_buy.setText("发起拼团");
                            // The buy button is made clickable again once the group buy has
                            // started.
                            tv_buy.setClickable(true);
                            tv_seckill_text.setText("距结束还剩");
                            mc.cancel();
                            mc.setmStopTimeInFuture(start_time);
                            //重新开始
                            mc.start();
                        } else {
                            tv_day.setText("00");
                            tv_hour.setText("00");
                            tv_minute.setText("00");
                            tv_second.setText("00");
                            // The group buy has ended. The buy button is disabled and greyed out,
                            // and is_group_buy_end records this.
                            tv_group_buy_end.setVisibility(View.VISIBLE);
                            is_group_buy_end = true;//团购结束
                            tv_buy.setText("活动已结束");
                            tv_buy.setClickable(false);
                            tv_buy.setBackgroundResource(R.drawable.roundbackground_eaedef_35dp);
                        }
                    }
                }
            };
        }
        // Every call restarts the countdown from seckillTime, even when a countdown is already
        // running.
        mc.cancel();
        mc.setmStopTimeInFuture(seckillTime);//设置结束时间
        mc.start();
    }


    /**
     * 根据商品详情填充内容
     */
    private void inflateContentByGoodsId(ModelCommodityDetailNew model) {
        if (model != null) {
            tv_qi.setVisibility(View.GONE);
            goods_id = model.getGoods_id() + "";
            isReset = false;
            // Activity types 1, 2 and 3 exclude one another. Any other value leaves all three
            // flags false, so the goods is shown as a plain item.
            isSecKill = model.getActivity_type() == 1;//是否秒杀
            isGroupBuy = model.getActivity_type() == 2;//是否拼团
            isDiscount = model.getActivity_type() == 3;//是否折扣
            // A storage of zero or less counts as out of stock.
            hasStorage = model.getStorage() > 0;
            // The coupon price is shown as the main price only when it is neither empty nor "0".
            // Otherwise the plain goods price is shown. Both getters must return non-null strings.
            if (!model.getGoods_coupon_after_price_format().equals("") && !model.getGoods_coupon_after_price_format().equals("0")) {
                tv_main_price_gray.setVisibility(View.VISIBLE);
                tv_main_price_gray.setVisibility(View.GONE);
                iv_quanhoujia_red.setVisibility(View.VISIBLE);
                tv_main_price.setVisibility(View.VISIBLE);
                tv_main_price_gray.setText("¥" + formatPrice(model.getGoods_price_format()));
                tv_main_price.setText("¥" + formatPrice(model.getGoods_coupon_after_price_format()));
            } else {
                tv_main_price_gray.setVisibility(View.GONE);
                iv_quanhoujia_red.setVisibility(View.GONE);
                iv_quanhoujia_red.setVisibility(View.GONE);
                tv_main_price.setText("¥" + formatPrice(model.getGoods_price_format()));
            }
            tv_spec_status.setText(model.getGoods_tag() + "");
            showPriceOtherView(model, true);
            // addShoppingCartDialog must already exist here. A null model leaves the whole screen
            // unchanged.
            addShoppingCartDialog.setData(model);
        }
    }

    public void showPopup() {
        if (popupWindowMore != null) {
            // The popup drops down below the more button, shifted 90dp to the left.
            popupWindowMore.showAsDropDown(ib_pop_more, -UnitSociax.dip2px(this, 90f), -UnitSociax.dip2px(this, 0f));
        }
    }

    /**
     * 渐显效果
     *
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    private void scroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
        if (view_content != null && rl_title_content != null) {
            // getTop() of the header view goes negative as the list scrolls up, so scrollY is the
            // number of pixels scrolled past the top.
            int scrollY = -view_content.getTop();

            // Both heights are zero until they are measured. Skipping until then avoids dividing
            // by a zero banner height.
            if (DefaultBannerHeight != 0 && rlTitleHeight != 0) {
                float res;
                // The title bar alpha grows with the scroll until the title would cover the
                // banner, then it is fixed at 1. For example, with a banner of 600 and a title of
                // 120, a scrollY of 240 gives 0.4, and 480 or more gives 1.0.
                if (scrollY < (DefaultBannerHeight - rlTitleHeight)) {
                    res = scrollY / (DefaultBannerHeight * 1.0f);
                } else {
                    res = 1.0f;
                }

                // When the list is pulled down past its top, scrollY is negative, so the ratio is
                // clamped to 0.
                if (res < 0) {
                    res = 0;
                }

                // At alpha 0 the floating buttons show and the title bar is hidden. Any positive
                // alpha swaps them. Each visibility is checked first, so repeated scroll callbacks
                // do not set the same state again.
                if (res == 0) {
                    if (ib_back_out.getVisibility() != View.VISIBLE) {
                        ib_back_out.setVisibility(View.VISIBLE);
                        ib_pop_more.setVisibility(View.VISIBLE);
                        ib_share.setVisibility(View.VISIBLE);
                        rl_shopping_cart.setVisibility(View.VISIBLE);
                    }
                    if (rl_title_content.getVisibility() != View.GONE) {
                        rl_title_content.setVisibility(View.GONE);
                    }
                } else {
                    if (ib_back_out.getVisibility() != View.GONE) {
                        ib_back_out.setVisibility(View.GONE);
                        ib_pop_more.setVisibility(View.GONE);
                        ib_share.setVisibility(View.GONE);
                        rl_shopping_cart.setVisibility(View.GONE);
                    }
                    if (rl_title_content.getVisibility() != View.VISIBLE) {
                        rl_title_content.setVisibility(View.VISIBLE);
                    }

                }
                rl_title_content.setAlpha(res);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_buy_vip:
                // Opening the VIP centre needs a login. A guest is sent to the login screen
                // instead.
                if (!Thinksns.isLogin()) {
                    startActivity(new Intent(ActivityCommodityDetailNew.this, ActivityLogin.class));
                } else {
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this,"open_membership_x","会员商品立即开通");
                    startActivity(new Intent(ActivityCommodityDetailNew.this, ActivityVipCenter.class));
                }
                break;
            case R.id.ib_back:
            case R.id.ib_back_out:
                Thinksns.finishActivity(ActivityCommodityDetailNew.this);
                break;
            case R.id.ib_pop_more:
            case R.id.ib_pop_more_title:
                showPopup();
                break;
            case R.id.ib_share_title:
            case R.id.ib_share:
                if (model != null) {
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this,"share_button_x","商品详情");
                    initShare();
                }
                break;
            case R.id.ll_collect:
                // Favouriting needs a login, just like the VIP entry.
                if (!Thinksns.isLogin()) {
                    startActivity(new Intent(ActivityCommodityDetailNew.this, ActivityLogin.class));
                } else {
                    Map<String, String> data = new HashMap<>();
                    data.put("goods_commonid", goods_commonid + "");
                    // An is_favorite of 0 sends a favourite request, and any other value sends an
                    // unfavourite request. The local flag and the icon change only after the
                    // server reports success, so the next tap sends the opposite request.
                    if (model.getCommon() != null && model.getCommon().getIs_favorite() == 0) {//收藏
                        OKhttpUtils.getInstance().doPost(this, new String[]{"MallGoods", "favorite"}, data, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int code, JSONObject response) {
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "收藏成功"), 10);
                                    iv_collect.setImageResource(R.drawable.ic_collect_yes);
                                    model.getCommon().setIs_favorite(1);
                                } else {
                                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 30);
                                }
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                // On a network failure only the dialog is hidden. The icon and the
                                // favourite flag stay as they were.
                                hideDialog(smallDialog);
                            }
                        });
                    } else {//取消收藏
                        OKhttpUtils.getInstance().doPost(this, new String[]{"MallGoods", "unfavorite"}, data, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int code, JSONObject response) {
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "收藏成功"), 10);
                                    iv_collect.setImageResource(R.drawable.ic_collect_no);
                                    model.getCommon().setIs_favorite(0);
                                } else {
                                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 30);
                                }
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                hideDialog(smallDialog);
                            }
                        });
                    }
                }

                break;
            case R.id.ll_spec://点击规格 弹出框
                showSpecDialog(0);
                break;
            case R.id.ll_shop://店铺
                if (model != null) {
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this,"mall_store_x","商品详情");
                    int store_id = model.getStore_data()
                            .getStore_id();
                    Intent intent = new Intent(this,
                            ActivityShopIndex.class);
                    intent.putExtra("store_id", store_id);
                    startActivity(intent);
                }
                break;
            case R.id.rl_goto_shop://店铺信息
                SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this,"mall_store_x","商品详情");
                // This entry needs both the model and its store data before it opens the shop.
                if (model != null && model.getStore_data() != null) {
                    int store_id = model.getStore_data()
                            .getStore_id();
                    Intent intent = new Intent(this,
                            ActivityShopIndex.class);
                    intent.putExtra("store_id", store_id);
                    startActivity(intent);
                }
                break;
            case R.id.tv_all_evaluate://全部评论
                if (model != null) {
                    SDKUtil.UMengClick(ActivityCommodityDetailNew.this,"goods_evaluate");
                    List<ModelGoodEvaluateList> modelGoodEvaluateList = model.getEvaluate_list();
                    int cat_id_1 = model.getCat_id_1();
                    int commodity_id = model.getGoods_commonid();
                    // The evaluation list opens only when at least one evaluation exists. goods_id
                    // and store_id are taken from the first entry's main info, and store_id stays
                    // 0 when that entry has no store info.
                    if (!NullUtil.isListEmpty(modelGoodEvaluateList)) {
                        ModelGoodEvaluateList goodEvaluateList = modelGoodEvaluateList.get(0);
                        if (goodEvaluateList != null) {
                            ModelGoodEvaluate modelGoodEvaluate = goodEvaluateList.getMain_info();
                            // This local goods_id hides the field of the same name. The field is
                            // not changed here.
                            int goods_id = modelGoodEvaluate.getGoods_id();
                            StoreDataBean storeDataBean = modelGoodEvaluate.getStore_info();
                            int store_id = 0;
                            if (storeDataBean != null) {
                                store_id = storeDataBean.getStore_id();
                            }
                            Intent intent = new Intent(this, ActivityGoodEvaluateList.class);
                            intent.putExtra("goods_commonid", commodity_id);
                            intent.putExtra("goods_id", goods_id);
                            intent.putExtra("store_id", store_id);
                            intent.putExtra("cat_id_1", cat_id_1);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.tv_show_more_group:
                if (model != null && model.getCommon() != null) {//查看更多拼团
                    // This local goods_commonid comes from the model's common data and hides the
                    // field of the same name.
                    final String goods_commonid = model.getCommon().getGoods_commonid();
                    final int activity_id = model.getCommon().getActivity_id();
                    // More groups can be viewed only for a group buy activity.
                    if (isGroupBuy) {
                        new GoodsGroupListDialog(this, smallDialog, goods_commonid, activity_id).show();
                    }
                }
                break;
            case R.id.ll_choose_adress://地址 选择
                // Choosing an address is ignored until the goods details have loaded.
                if (model == null) return;
                // A user with saved addresses gets the address list first, and anyone else goes
                // straight to the city picker. A saved address clears isChooseCity and remembers
                // its id. A picked city sets isChooseCity and resets selected_id to 0.
                if (model.getAddress_count() > 0) {
                    // selected_id is passed in so that the list can mark the address chosen last
                    // time.
                    final DialogMyAdressList dialogMyAdressList = new DialogMyAdressList(this, selected_id);
                    dialogMyAdressList.show();
                    dialogMyAdressList.setOnAdressChooseListener(new DialogMyAdressList.OnAdressChooseListener() {
                        @Override
                        public void OnAdressChoose(Address item) {
                            chooseProvince = item.getArea_title_0();
                            chooseCity = item.getArea_title_1();
                            chooseArea = item.getArea_title_2();
                            setChooseAdress();
                            isChooseCity = false;
                            selected_id = item.getAdd_id();
                        }

                        @Override
                        public void OnOtherCityChoose() {//其他城市 请重新选择
                            UnitSociax.getCityAdress(ActivityCommodityDetailNew.this, new UnitSociax.OnInitGetCityListener() {
                                @Override
                                public void choiceCity(String province, String city, String area, int provinceCode, int cityCode, int areaCode) {
                                    chooseProvince = province;
                                    chooseCity = city;
                                    chooseArea = area;
                                    setChooseAdress();
                                    isChooseCity = true;
                                    selected_id = 0;
                                }
                            });
                        }
                    });
                } else {
                    UnitSociax.getCityAdress(this, new UnitSociax.OnInitGetCityListener() {
                        @Override
                        public void choiceCity(String province, String city, String area, int provinceCode, int cityCode, int areaCode) {
                            chooseProvince = province;
                            chooseCity = city;
                            chooseArea = area;
                            setChooseAdress();
                            isChooseCity = true;
                            selected_id = 0;
                        }
                    });
                }
                break;
            case R.id.tv_goto_daishenhe://重新上架 弹出询问
                PopUpWindowAlertDialog.Builder builder_daishenhe = new PopUpWindowAlertDialog.Builder(this);
                builder_daishenhe.setMessage("是否确认将该商品移至待审核？", 14);
                builder_daishenhe.setTitle(null, 0);
                builder_daishenhe.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//移至待审核
                        // Code 3 moves the goods to pending review, and code 1 below approves it.
                        // Neither call sends a reason.
                        verifyGoods(3, "");
                    }
                });
                builder_daishenhe.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder_daishenhe.create();
                break;
            case R.id.tv_tongguo://审核通过 弹出询问
                PopUpWindowAlertDialog.Builder builder_tongguo = new PopUpWindowAlertDialog.Builder(this);
                builder_tongguo.setMessage("是否确认审核通过？", 14);
                builder_tongguo.setTitle(null, 0);
                builder_tongguo.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//审核通过
                        verifyGoods(1, "");
                    }
                });
                builder_tongguo.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder_tongguo.create();
                break;
            case R.id.tv_jujue://驳回 驳回理由
                // Rejection goes through an edit dialog rather than a confirmation, so that a
                // reason can be entered.
                showEditDialog();
                break;
        }
    }
}
