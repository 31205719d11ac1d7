/*
 * A bottom-sheet dialog on a commodity detail page where the user picks a specification tag, sets
 * a quantity, and then adds to cart, buys now, starts or joins a group buy, or asks for a
 * flash-sale reminder. The host passes in the product-level model; tapping a tag asks the
 * presenter to load that spec's model, and setData installs it and redraws price, stock, limit,
 * tags and buttons. The activity type on the current model (1 flash sale, 2 group buy, 3 discount)
 * picks the pricing branch in showPriceAndImg and the button layout in showBottomView.
 * shoppingcartType, set before show(), picks which buttons appear and what the confirm tap does,
 * and show() reruns initData on every showing.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsVipDataBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.ModelGroupBuyBean;
import com.dordeno.yulin.model.PriceData;
import com.dordeno.yulin.model.TagArrBean;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

/**
 * Also handles close, minus and plus taps through onClick; the add, confirm and consult buttons
 * use their own NoLoginClickListener instances.
 */
public class AddShoppingCartDialog extends Dialog implements View.OnClickListener {

    /**
     * Values for shoppingcartType, set by the host through setShoppingcartType before show(); they
     * choose which bottom buttons appear and where a confirm tap leads.
     */
    public static final int TYPE_SPEC = 0;
    public static final int TYPE_ADD_SHOPPINGCAT = 1;
    public static final int TYPE_BUY_NOW = 2;
    public static final int TYPE_GO_GROUP = 3;
    private Context mContext;

    /**
     * isDiscount, isSecKill and isGroupBuy are all recomputed together in showPriceAndImg from one
     * activity type, so at most one of them is true.
     */
    private boolean isDiscount;
    /**
     * Only when this is true and the shown model has is_vip == 1 are VIP prices and the VIP tag
     * style used.
     */
    private boolean isVipUser;
    /**
     * May be null; every call on it in this class is guarded.
     */
    CommodityDetailPresenterNew presenterNew;
    private FlowLayout fl_specices_container;
    private TextView tv_price, tv_stock, tv_buy_num,
            tv_add_shopping_cart, tv_confirm, tv_reduce_amount, tv_limit_num, tv_vip_save_price, tv_zixun_buy;

    /**
     * Product-level model given at construction; its tag_arr supplies the spec chips, and the
     * check flags on those tags are changed by chip taps and by notifydataChanged.
     */
    ModelCommodityDetailNew modelDetail;
    /**
     * Defaults to TYPE_SPEC. TYPE_GO_GROUP joins an existing group buy.
     */
    private int shoppingcartType = TYPE_SPEC;
    private int btnsWidth;//按钮区域宽度
    private boolean isSecKill = false;
    /**
     * The selected spec's id as text; empty means no spec is chosen, and both action buttons check
     * this before doing anything else. setData sets it and clearGoodsId empties it.
     */
    String goods_id = "";

    private LinearLayout ll_vip_save;
    private ImageButton ib_close;
    /**
     * Shown just before each cart, reminder or detail request; this class never hides it.
     */
    private SmallDialog smallDialog;
    private SimpleDraweeView iv_commodity_img;
    private ImageView iv_minus, iv_plus;

    /**
     * 0 means the flash sale has not started, so the confirm button becomes a sale reminder; read
     * from activity_data in showPriceAndImg and forced to 1 by setDialogSecKillState.
     */
    private int seckill_state = 0;
    /**
     * 1 means the flash-sale stock is sold out; a confirm tap then only shows a toast.
     */
    private int seckill_sell_out = 0;

    private boolean isGroupBuy = false;
    /**
     * 0 means the group buy has not started, and showBottomView then shows a non-clickable "coming
     * soon" confirm button.
     */
    private int groupbuy_state = 0;
    private int groupbuy_sell_out = 0;

    /**
     * Spec-level model installed by setData; null until a chip is picked and again after
     * clearGoodsId. Many branches use its nullness to choose between spec-level fields and the
     * product's common fields.
     */
    ModelCommodityDetailNew modelByGoodsId;
    /**
     * Quantity to order. The minus button keeps it at 1 or more, it mirrors tv_buy_num, and each
     * change is passed to presenterNew.changeNum.
     */
    int goods_num = 1;

    /**
     * Becomes true at the end of onCreate; notifydataChanged returns early until then because the
     * views do not exist yet.
     */
    boolean is_init = false;
    /**
     * Set to true when the group buy's remaining end time is 0 or less; nothing in this class sets
     * it back to false.
     */
    boolean is_group_buy_end = false;
    /**
     * Sent to order confirmation only when shoppingcartType is TYPE_GO_GROUP.
     */
    private int tourdiy_group_id;
    /**
     * type_daihuo, promotion_uid and scene are not read here except to be passed unchanged as
     * extras to order confirmation.
     */
    private int type_daihuo = 0;
    private int promotion_uid = 0;//推广人
    private int scene = 0;
    /**
     * Set by setZiXunGouMai; the consult button does nothing while it is null.
     */
    private ActivityCommodityDetailNew activityCommodityDetailNew;
    /**
     * 1 商议价，显示咨询购买
     */
    private int is_negotiate_price = 0;

    /**
     * Only stores its arguments; views are looked up in onCreate. changetextbutton should be
     * non-null, since several showBottomView branches call it without a check.
     */
    public AddShoppingCartDialog(Context context, SmallDialog smallDialog,
                                 boolean isVipUser, CommodityDetailPresenterNew presenterNew,
                                 ModelCommodityDetailNew modelDetail,
                                 ChangeTextButton changetextbutton,int type_daihuo,
                                 int promotion_uid,int scene) {
        super(context, com.dordeno.tschat.R.style.my_dialog);
        this.mContext = context;
        this.smallDialog = smallDialog;
        this.isVipUser = isVipUser;
        this.presenterNew = presenterNew;
        this.modelDetail = modelDetail;
        this.changeTextButton = changetextbutton;
        this.type_daihuo=type_daihuo;
        this.promotion_uid=promotion_uid;
        this.scene=scene;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_shopping_cart_dialog);
        // Views must be found before initListener attaches handlers to them.
        initView();
        initListener();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the dialog to the bottom edge at full screen width, sliding in with the
        // AnimBottom animation.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
        // A fixed 510dp height is converted to pixels for the device's screen density.
        params.height = UnitSociax.dip2px(mContext, 510);
        window.setAttributes(params);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        // Set last, so an early setData call that comes before the first showing only stores its
        // data; show() then draws it through initData.
        is_init = true;
    }

    private void initView() {
        // The screen width minus 40dp; for example, a 1080px-wide screen at density 3 gives 1080 -
        // 120 = 960.
        btnsWidth = UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 40);
        ib_close = findViewById(R.id.ib_close);
        iv_commodity_img = findViewById(R.id.iv_commodity_img);
        tv_price = findViewById(R.id.tv_price);
        FontUtil.setFont(mContext, tv_price);
        tv_stock = findViewById(R.id.tv_stock);
        tv_reduce_amount = findViewById(R.id.tv_reduce_amount);
        ll_vip_save = findViewById(R.id.ll_vip_save);
        tv_vip_save_price = findViewById(R.id.tv_vip_save_price);
        fl_specices_container = findViewById(R.id.fl_specices_container);
        iv_minus = findViewById(R.id.iv_minus);
        iv_plus = findViewById(R.id.iv_plus);
        tv_buy_num = findViewById(R.id.tv_buy_num);
        tv_limit_num = findViewById(R.id.tv_limit_num);
        tv_add_shopping_cart = findViewById(R.id.tv_add_shopping_cart);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_zixun_buy=findViewById(R.id.tv_zixun_buy);

    }

    private void initListener() {
        // Add-to-cart button. Unlike the confirm button, this does not dismiss the dialog after
        // adding.
        tv_add_shopping_cart.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                // With no spec chosen, only a "please select a spec" toast is shown.
                if (NullUtil.isStringEmpty(goods_id)) {
                    com.dordeno.yulin.t4.android.video.ToastUtils.showToastWithImg(mContext, "请选择规格", 20);
                } else {
                    // In group-buy mode showBottomView labels this button as the buy-alone button,
                    // so it goes to a plain order confirmation without any group-buy ids.
                    if (isGroupBuy) {
                        jumpConfirmOrder();
                        return;
                    }
                    if (smallDialog != null) {
                        smallDialog.show();
                    }

                    if (presenterNew != null) {
                        presenterNew.addToShoppingCart(goods_id, goods_num, 1);
                    }
                }

            }
        });
        // The confirm button branches on flash sale, then group buy, then a normal product, and
        // inside each branch on shoppingcartType.
        tv_confirm.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                if (NullUtil.isStringEmpty(goods_id)) {
                    com.dordeno.yulin.t4.android.video.ToastUtils.showToastWithImg(mContext, "请选择规格", 20);
                } else {
                    // A sold-out flash sale only shows a toast; the dismiss at the end still
                    // closes the dialog.
                    if (isSecKill) {
                        if (seckill_sell_out == 1) {
                            ToastUtils.showToastWithImg(mContext, "已售罄", 20);
                        } else {
                            // Sale not started: TYPE_ADD_SHOPPINGCAT adds to cart, and TYPE_SPEC
                            // registers a reminder for the product's activity id. TYPE_BUY_NOW and
                            // TYPE_GO_GROUP send nothing and only dismiss.
                            if (seckill_state == 0) {
                                // The progress dialog is shown only for the two types that send a
                                // request below.
                                if (smallDialog != null && (shoppingcartType == TYPE_ADD_SHOPPINGCAT || shoppingcartType == TYPE_SPEC)) {
                                    smallDialog.show();
                                }
                                if (shoppingcartType == TYPE_ADD_SHOPPINGCAT) {
                                    if (presenterNew != null) {
                                        presenterNew.addToShoppingCart(goods_id, goods_num, 1);
                                    }
                                } else if (shoppingcartType == TYPE_SPEC) {
                                    if (modelDetail != null && presenterNew != null) {
                                        presenterNew.beginSeckillNotice(modelDetail.getActivity_id());
                                    }
                                }
                            } else {
                                // Sale running: the cart type adds to cart, and every other type
                                // goes to a plain order confirmation.
                                if (shoppingcartType == TYPE_SPEC) {
                                    jumpConfirmOrder();
                                } else if (shoppingcartType == TYPE_ADD_SHOPPINGCAT) {
                                    if (smallDialog != null) {
                                        smallDialog.show();
                                    }
                                    if (presenterNew != null) {
                                        presenterNew.addToShoppingCart(goods_id, goods_num, 1);
                                    }
                                } else {
                                    jumpConfirmOrder();
                                }
                            }
                        }
                    } else if (isGroupBuy) {
                        if (shoppingcartType == TYPE_SPEC || shoppingcartType == TYPE_GO_GROUP || shoppingcartType == TYPE_BUY_NOW) {
                            jumpConfirmOrderGroupBuy();
                        } else if (shoppingcartType == TYPE_ADD_SHOPPINGCAT) {
                            jumpConfirmOrder();
                        }
                    } else {
                        if (shoppingcartType == TYPE_SPEC) {
                            jumpConfirmOrder();
                        } else if (shoppingcartType == TYPE_ADD_SHOPPINGCAT) {
                            if (smallDialog != null) {
                                smallDialog.show();
                            }
                            if (presenterNew != null) {
                                presenterNew.addToShoppingCart(goods_id, goods_num, 1);
                            }
                        } else {
                            jumpConfirmOrder();
                        }
                    }
                }
                // Runs on every path, including the two toast cases, so a confirm tap always
                // closes the dialog.
                dismiss();
            }
        });

        // Consult-to-buy button; it only forwards to the host activity's groupchat, and initData
        // shows it only when is_negotiate_price is 1.
        tv_zixun_buy.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                if (activityCommodityDetailNew!=null){
                    activityCommodityDetailNew.groupchat();
                }
            }
        });

        // Close, minus and plus taps go through onClick below.
        ib_close.setOnClickListener(this);
        iv_minus.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
    }

    /**
     * Sends the same extras as jumpConfirmOrder, plus the group-buy activity id and, when joining
     * an existing group, the group id.
     */
    private void jumpConfirmOrderGroupBuy() {
        Intent jumpToActivityConfirmOrder = new Intent(getContext(), ActivityOrderConfirmNew.class);
        jumpToActivityConfirmOrder.putExtra("goods_id", goods_id);
        jumpToActivityConfirmOrder.putExtra("goods_num", goods_num);
        jumpToActivityConfirmOrder.putExtra("buynow", 1);
        // Reads the activity id from the product-level model, not the spec model, so modelDetail
        // and its common data must be non-null here.
        jumpToActivityConfirmOrder.putExtra("tourdiy_id", modelDetail.getCommon().getActivity_id());
        // For every type except TYPE_GO_GROUP the tourdiy_group_id extra is left out.
        if (shoppingcartType == TYPE_GO_GROUP) {
            jumpToActivityConfirmOrder.putExtra("tourdiy_group_id", tourdiy_group_id);
        }
        jumpToActivityConfirmOrder.putExtra("type_daihuo", type_daihuo);
        jumpToActivityConfirmOrder.putExtra("promotion_uid", promotion_uid);
        jumpToActivityConfirmOrder.putExtra("scene", scene);
        getContext().startActivity(jumpToActivityConfirmOrder);
        dismiss();
    }

    /**
     * Called from show(). A spec model takes priority; without one the product-level price,
     * buttons and chips are drawn, and the purchase-limit line is hidden because limits come from
     * spec models.
     */
    public void initData() {
        if (modelByGoodsId != null) {
            notifydataChanged();
        } else {
            if (modelDetail != null) {
                inflateData();
                initTagarr();
                tv_limit_num.setVisibility(View.GONE);
            }
        }

        tv_zixun_buy.setVisibility(is_negotiate_price == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the text, clickability, background and visibility of the two bottom buttons from the
     * activity flags, shoppingcartType, the activity state and the spec stock. Stock of 0 is only
     * checked when a spec model exists, so product-level data never shows "sold out" here.
     */
    private void showBottomView() {
        // Flash sale: TYPE_BUY_NOW and TYPE_ADD_SHOPPINGCAT show one confirm button; TYPE_SPEC and
        // TYPE_GO_GROUP show both buttons.
        if (isSecKill) {
            if (shoppingcartType == TYPE_BUY_NOW || shoppingcartType == TYPE_ADD_SHOPPINGCAT) {
                tv_confirm.setVisibility(View.VISIBLE);
                tv_add_shopping_cart.setVisibility(View.GONE);
                if (modelByGoodsId!=null && modelByGoodsId.getStorage()==0){
                    setBtnNoStorage(tv_confirm);
                    // The callback gets (true, false) when the spec is out of stock, (false, true)
                    // only for a running flash sale with stock in the two-button layout, and
                    // (false, false) otherwise.
                    changeTextButton.isChange(true, false);
                }else {
                    tv_confirm.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                    tv_confirm.setClickable(true);
                    tv_confirm.setText("确定");
                    changeTextButton.isChange(false, false);
                }
            } else {
                tv_add_shopping_cart.setVisibility(View.VISIBLE);
                tv_confirm.setVisibility(View.VISIBLE);
                // Before the sale starts, the confirm button becomes a clickable reminder
                // regardless of stock.
                if (seckill_state == 0) {
                    tv_confirm.setText("开售提醒");
                    tv_confirm.setClickable(true);
                } else {
                    if (modelByGoodsId!=null && modelByGoodsId.getStorage()==0){
                        setBtnNoStorage(tv_confirm);
                        changeTextButton.isChange(true, false);
                    }else {
                        tv_confirm.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                        tv_confirm.setText("立即抢购");
                        tv_confirm.setClickable(true);
                        changeTextButton.isChange(false, true);
                    }
                }
            }
        } else if (isGroupBuy) {
            if (shoppingcartType == TYPE_SPEC || shoppingcartType == TYPE_GO_GROUP) {
                // Sold out: the cart button turns into "buy alone" unless the spec has no stock,
                // in which case it is hidden; confirm always shows "sold out".
                if (groupbuy_sell_out == 1) {// 售罄
                    if (modelByGoodsId != null && modelByGoodsId.getStorage() == 0) {
                        tv_add_shopping_cart.setVisibility(View.GONE);
                    } else {
                        tv_add_shopping_cart.setVisibility(View.VISIBLE);
                        setBtnBuy(tv_add_shopping_cart);
                    }
                    setBtnNoStorage(tv_confirm);
                } else if (is_group_buy_end) {// 活动已结束
                    if (modelByGoodsId != null && modelByGoodsId.getStorage() == 0) {
                        tv_add_shopping_cart.setVisibility(View.VISIBLE);
                        setBtnNoStorage(tv_add_shopping_cart);
                        tv_confirm.setBackgroundResource(R.drawable.roundbackground_eaedef_35dp);
                        tv_confirm.setClickable(false);
                    } else {
                        tv_add_shopping_cart.setVisibility(View.VISIBLE);
                        setBtnBuy(tv_add_shopping_cart);
                    }
                    tv_confirm.setText("活动已结束");
                    tv_confirm.setBackgroundResource(R.drawable.roundbackground_eaedef_35dp);
                    tv_confirm.setClickable(false);
                } else if (groupbuy_state == 0) {//即将开始
                    if (modelByGoodsId != null && modelByGoodsId.getStorage() == 0) {
                        tv_add_shopping_cart.setVisibility(View.VISIBLE);
                        setBtnNoStorage(tv_add_shopping_cart);
                        tv_confirm.setBackgroundResource(R.drawable.roundbackground_eaedef_35dp);
                        tv_confirm.setClickable(false);
                    } else {
                        tv_add_shopping_cart.setVisibility(View.VISIBLE);
                        setBtnBuy(tv_add_shopping_cart);
                    }
                    tv_confirm.setText("即将开始");
                    tv_confirm.setClickable(false);
                    tv_confirm.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                } else if (shoppingcartType == TYPE_GO_GROUP) {//参加拼团
                    tv_add_shopping_cart.setVisibility(View.GONE);
                    tv_confirm.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                    tv_confirm.setClickable(true);
                    tv_confirm.setText("参加拼团");
                } else {
                    tv_add_shopping_cart.setVisibility(View.VISIBLE);
                    if (modelByGoodsId != null && modelByGoodsId.getStorage() == 0) {
                        setBtnNoStorage(tv_add_shopping_cart);
                    } else {
                        setBtnBuy(tv_add_shopping_cart);
                    }
                    tv_confirm.setClickable(true);
                    tv_confirm.setText(modelDetail.getGroup_buy_data().getTourdiy_goods().getIs_zero() == 1 ? "0元开团" : "发起拼团");
                    tv_confirm.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                }
            } else if (shoppingcartType == TYPE_ADD_SHOPPINGCAT || shoppingcartType == TYPE_BUY_NOW) {
                tv_add_shopping_cart.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.VISIBLE);
                tv_confirm.setText("确定");
                tv_confirm.setClickable(true);
                tv_confirm.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
            }
        } else {
            // Normal product in the spec or join-group type: "add to cart" plus "buy now", or a
            // single "sold out" confirm button when the spec has no stock.
            if (shoppingcartType == TYPE_SPEC || shoppingcartType == TYPE_GO_GROUP) {
                if (modelByGoodsId != null && modelByGoodsId.getStorage() == 0) {
                    tv_add_shopping_cart.setVisibility(View.GONE);
                    tv_confirm.setVisibility(View.VISIBLE);
                    setBtnNoStorage(tv_confirm);
                    changeTextButton.isChange(true, false);
                } else {
                    tv_add_shopping_cart.setVisibility(View.VISIBLE);
                    tv_confirm.setVisibility(View.VISIBLE);
                    tv_add_shopping_cart.setText("加入购物车");
                    tv_confirm.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                    tv_confirm.setClickable(true);
                    tv_confirm.setText("立即购买");
                    changeTextButton.isChange(false, false);
                }
            } else if (shoppingcartType == TYPE_BUY_NOW || shoppingcartType == TYPE_ADD_SHOPPINGCAT) {
                tv_confirm.setVisibility(View.VISIBLE);
                if (modelByGoodsId != null && modelByGoodsId.getStorage() == 0) {
                    tv_add_shopping_cart.setVisibility(View.GONE);
                    setBtnNoStorage(tv_confirm);
                    changeTextButton.isChange(true, false);
                } else {
                    tv_add_shopping_cart.setVisibility(View.GONE);
                    tv_confirm.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                    tv_confirm.setClickable(true);
                    tv_confirm.setText("确定");
                    changeTextButton.isChange(false, false);
                }
            }
        }
        // Runs on every path so the plus and minus icons match the current stock, limit and
        // quantity.
        setBtnStatus();
    }

    /**
     * Greys out the button, blocks clicks and labels it "sold out"; used on either button.
     */
    private void setBtnNoStorage(TextView textView) {
        textView.setText("已售罄");
        textView.setClickable(false);
        textView.setBackgroundResource(R.drawable.roundbackground_eaedef_35dp);
    }

    /**
     * Turns the button into a clickable "buy alone" button with its own background.
     */
    private void setBtnBuy(TextView textView) {
        textView.setText("单独购买");
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.roundbackground_fadaad_35dp);
    }

    /**
     * Builds one chip per tag only while the container is empty, so repeated calls never add
     * duplicates. Each chip's position in the container equals its index in tag_arr, which
     * notifydataChanged relies on.
     */
    public void initTagarr() {
        if (modelDetail != null && modelDetail.getTag_arr() != null) {
            List<TagArrBean> tag_arr = modelDetail.getTag_arr();
            if (fl_specices_container.getChildCount() == 0) {
                for (int i = 0; i < tag_arr.size(); i++) {
                    View inflate = View.inflate(mContext, R.layout.item_specs_label, null);
                    TextView tv_specs_name = inflate.findViewById(R.id.tv_specs_name);
                    ImageView iv_specs_type = inflate.findViewById(R.id.iv_specs_type);
                    TagArrBean tagArrBean = tag_arr.get(i);
                    tv_specs_name.setText(tagArrBean.getTag_name() + "");
                    showSpecsType(tagArrBean, tv_specs_name, iv_specs_type);
                    // The index is stored on the chip and read back in the click handler to find
                    // the tag's goods id.
                    tv_specs_name.setTag(i);
                    tv_specs_name.setOnClickListener(v -> {
                        int position = (int) v.getTag();
                        // Tapping a checked chip unchecks it and returns to product-level data.
                        // Other chips are not touched here; notifydataChanged later resets every
                        // chip's flag from the installed spec.
                        if (tagArrBean.isCheck()) {
                            tagArrBean.setCheck(false);
                            showSpecsType(tagArrBean, tv_specs_name, iv_specs_type);
                            clearGoodsId();
                            if (presenterNew != null) {
                                presenterNew.CancelGoodsId();
                            }
                        } else {
                            // Selecting a spec resets the quantity to 1 before requesting its
                            // detail, so the old count is never checked against the new spec's
                            // stock or limit.
                            tagArrBean.setCheck(true);
                            showSpecsType(tagArrBean, tv_specs_name, iv_specs_type);
                            tv_buy_num.setText("1");
                            goods_num = 1;
                            setBtnStatus();
                            if (presenterNew != null) {
                                presenterNew.changeNum(goods_num);
                            }

                            if (smallDialog != null) {
                                smallDialog.show();
                            }
                            if (presenterNew != null) {
                                presenterNew.loadCommodityDetailByGoodsId(tag_arr.get(position).getGoods_id());
                            }
                        }

                    });
                    fl_specices_container.addView(inflate);
                }
            }
        }
    }

    /**
     * Must be called with views created. modelByGoodsId is nulled before inflateData, so
     * showPriceAndImg reads the activity type and stock from the product's common data.
     */
    public void clearGoodsId() {
        modelByGoodsId = null;
        goods_id = "";
        goods_num = 1;
        tv_buy_num.setText("1");
        inflateData();
        tv_limit_num.setVisibility(View.GONE);
    }

    /**
     * Product-level redraw: price, image and stock from modelDetail, then the bottom buttons.
     */
    private void inflateData() {
        showPriceAndImg(modelDetail);
        showBottomView();
    }

    /**
     * Only affects the UI when followed by show() or a data refresh, since the buttons are only
     * recomputed there.
     */
    public void setShoppingcartType(int type) {
        this.shoppingcartType = type;
    }

    public void setTourdiy_group_id(int tourdiy_group_id) {
        this.tourdiy_group_id = tourdiy_group_id;
    }


    /**
     * Wires the consult-to-buy button: the host activity to notify, and 1 to make the button
     * visible on the next initData.
     */
    public void setZiXunGouMai(ActivityCommodityDetailNew activityCommodityDetailNew,int is_negotiate_price){
        this.activityCommodityDetailNew=activityCommodityDetailNew;
        this.is_negotiate_price=is_negotiate_price;
    }

    /**
     * Plain purchase: always sends buynow = 1 with the chosen spec id and quantity, then closes
     * the dialog.
     */
    private void jumpConfirmOrder() {
        Intent jumpToActivityConfirmOrder = new Intent(getContext(), ActivityOrderConfirmNew.class);
        jumpToActivityConfirmOrder.putExtra("goods_id", goods_id);
        jumpToActivityConfirmOrder.putExtra("goods_num", goods_num);
        jumpToActivityConfirmOrder.putExtra("buynow", 1);
        jumpToActivityConfirmOrder.putExtra("type_daihuo",type_daihuo);
        jumpToActivityConfirmOrder.putExtra("promotion_uid",promotion_uid);
        jumpToActivityConfirmOrder.putExtra("scene",scene);
        getContext().startActivity(jumpToActivityConfirmOrder);
        dismiss();
    }

    /**
     * modelByGoodsId must be non-null. The int goods id becomes the selection text, e.g. 1024
     * becomes "1024". Before onCreate this only stores values, because notifydataChanged returns
     * early.
     */
    public void setData(ModelCommodityDetailNew modelByGoodsId) {
        this.modelByGoodsId = modelByGoodsId;
        goods_id = modelByGoodsId.getGoods_id()+"";
        notifydataChanged();
    }

    /**
     * Redraws from the spec model: price and image, chip check flags, purchase limit, then the
     * buttons. It requires modelByGoodsId to be non-null.
     */
    public void notifydataChanged() {
        if (!is_init) {
            return;
        }
        showPriceAndImg(modelByGoodsId);
        if (fl_specices_container.getChildCount() > 0) {
            for (int i = 0; i < fl_specices_container.getChildCount(); i++) {
                View childView = fl_specices_container.getChildAt(i);
                TextView mTV=childView.findViewById(R.id.tv_specs_name);
                ImageView iv_specs_type = childView.findViewById(R.id.iv_specs_type);
                // Child i is paired with tag_arr element i, which holds because initTagarr adds
                // chips in list order.
                TagArrBean listBean = this.modelDetail.getTag_arr().get(i);
                // The tag's goods id is text, so it is parsed before comparing; e.g. a spec id of
                // 57 checks the tag whose goods_id is "57" and unchecks all others.
                if (modelByGoodsId.getGoods_id() == UnitSociax.stringParseInt(listBean.getGoods_id())) {
                    listBean.setCheck(true);
                    showSpecsType(listBean, mTV, iv_specs_type);
                } else {
                    listBean.setCheck(false);
                    showSpecsType(listBean, mTV, iv_specs_type);
                }
            }
        } else {
            // With no chips yet they are built here, styled from each tag's current check flag.
            initTagarr();
        }
        tv_limit_num.setVisibility(View.VISIBLE);
        // A positive limit of 3 shows as "[限购3件]"; a limit of 0 or less leaves the line visible
        // but empty.
        if (modelByGoodsId.getLimitation() > 0) {
            tv_limit_num.setText("[限购" + modelByGoodsId.getLimitation() + "件]");
        } else {
            tv_limit_num.setText("");
        }
        showBottomView();
    }

    /**
     * mcdn is either the spec model or the product model. Which fields hold the activity type and
     * stock depends on whether the modelByGoodsId field is set, not on which model was passed in.
     */
    private void showPriceAndImg(ModelCommodityDetailNew mcdn) {
        // Shows the first attachment as the product image, with a default placeholder.
        if (!NullUtil.isListEmpty(mcdn.getAttachInfo())) {
            FrescoUtils.getInstance().setImageUri(iv_commodity_img, mcdn.getAttachInfo().get(0).getAttach_url(), R.drawable.default_yulin);
        }
        if (modelByGoodsId != null) {
            isSecKill = mcdn.getActivity_type() == 1;
            isGroupBuy = mcdn.getActivity_type() == 2;
            isDiscount = mcdn.getActivity_type() == 3;
        } else {
            isSecKill = mcdn.getCommon().getActivity_type() == 1;
            isGroupBuy = mcdn.getCommon().getActivity_type() == 2;
            isDiscount = mcdn.getCommon().getActivity_type() == 3;
        }
        // VIP pricing applies only when both the product and the user are VIP, and it replaces any
        // activity price; the activity flags above are still computed.
        if (mcdn.getIs_vip() == 1 && isVipUser) {
            tv_price.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_reduce_amount.setVisibility(View.GONE);
            GoodsVipDataBean goods_vip_data = mcdn.getGoods_vip_data();
            // Without VIP range data, the price is the single VIP price, and the saving is the
            // normal price minus the VIP price.
            if (goods_vip_data == null) {
                ll_vip_save.setVisibility(View.VISIBLE);
                tv_vip_save_price.setText(formatPrice("¥"+Arith.sub(mcdn.getGoods_price_format(),mcdn.getGoods_vip_price_format())));
                tv_price.setText(formatPrice("¥" + mcdn.getGoods_vip_price_format()));
            } else {
                PriceData price_min = goods_vip_data.getPrice_min();
                PriceData price_max = goods_vip_data.getPrice_max();
                ll_vip_save.setVisibility(View.GONE);
                // The two VIP prices are compared as text, and a single price is shown when they
                // match.
                if (price_min.getGoods_vip_price().equals(price_max.getGoods_vip_price())) {
                    tv_price.setText(PriceUtils.parsePriceSign(price_min.getGoods_vip_price()));
                } else {
                    tv_price.setText("¥" + price_min.getGoods_vip_price() + "-" + price_max.getGoods_vip_price());
                }
            }
            tv_stock.setText(modelByGoodsId!=null?"库存："+mcdn.getStorage():"库存："+mcdn.getCommon().getStorage());
        } else {
            tv_price.setTextColor(mContext.getResources().getColor(R.color.color_title_red));
            ll_vip_save.setVisibility(View.GONE);
            // Flash sale: if a sale price is set, it is shown with a "save X yuan" note; otherwise
            // the common price or price range is shown. The sale state and sold-out flags are only
            // updated when activity_data exists.
            if (isSecKill) {//秒杀
                if (mcdn.getActivity_data() != null) {
                    if (!NullUtil.isStringEmpty(mcdn.getActivity_data().getSeckill_goods_price())) {
                        tv_price.setText(formatPrice("¥" + mcdn.getActivity_data().getSeckill_goods_price()));
                        tv_reduce_amount.setVisibility(View.VISIBLE);
                        String _goods_price_format=mcdn.getGoods_price_format();
                        String _seckill_goods_price=mcdn.getActivity_data().getSeckill_goods_price();
                        if (!NullUtil.isStringEmpty(_goods_price_format)&&!NullUtil.isStringEmpty(_seckill_goods_price)) {
                            String _reduce_amount="购买立省"+Arith.sub(_goods_price_format,_seckill_goods_price)+"元";
                            tv_reduce_amount.setText(_reduce_amount);
                        }
                    } else {
                        if (mcdn.getCommon().getGoods_price_min() == mcdn.getCommon().getGoods_price_max()) {
                            tv_price.setText(formatPrice("¥" + mcdn.getCommon().getGoods_price_min_format()));
                        } else {
                            tv_price.setText(formatPrice("¥" + mcdn.getCommon().getGoods_price_min_format() + " - " + mcdn.getCommon().getGoods_price_max_format()));
                        }
                        tv_reduce_amount.setVisibility(View.GONE);
                    }
                    seckill_state = mcdn.getActivity_data().getState();
                    seckill_sell_out = mcdn.getActivity_data().getIs_sellout();
                }
                tv_stock.setText(modelByGoodsId!=null?"库存："+mcdn.getStorage():"库存："+mcdn.getCommon().getStorage());
            } else if (isGroupBuy) {//团购
                // Group buy: state, sold-out and ended flags are refreshed first. The price is the
                // common group price range when one exists, otherwise this spec's group price with
                // its saving.
                if (mcdn.getGroup_buy_data() != null) {
                    ModelGroupBuyBean group_buy_data = mcdn.getGroup_buy_data();
                    groupbuy_state = group_buy_data.getTourdiy().getState();
                    groupbuy_sell_out = group_buy_data.getTourdiy_goods().getIs_sellout();
                    if (group_buy_data.getTourdiy().getSurplus_endtime() <= 0) {
                        is_group_buy_end = true;
                    }
                    if (group_buy_data.getTourdiy_goods_common() != null) {
                        if (group_buy_data.getTourdiy_goods_common().getGoods_price_min_format().equals(group_buy_data.getTourdiy_goods_common().getGoods_price_max_format())) {
                            tv_price.setText(formatPrice("¥" + group_buy_data.getTourdiy_goods_common().getGoods_price_min_format()));
                        } else {
                            tv_price.setText(formatPrice("¥" + group_buy_data.getTourdiy_goods_common().getGoods_price_min_format() + " - " + group_buy_data.getTourdiy_goods_common().getGoods_price_max_format()));
                        }
                        tv_reduce_amount.setVisibility(View.GONE);
                    } else {
                        tv_price.setText(formatPrice("¥" + group_buy_data.getTourdiy_goods().getTourdiy_goods_price_format()));
                        tv_reduce_amount.setVisibility(View.VISIBLE);
                        String reduce_amount="购买立省"+Arith.sub(group_buy_data.getTourdiy_goods().getGoods_price_format(),group_buy_data.getTourdiy_goods().getTourdiy_goods_price_format())+"元";
                        tv_reduce_amount.setText(reduce_amount);
                    }
                    // Remaining group stock is the quantity offered minus the quantity sold,
                    // floored at 0; e.g. 50 offered and 53 sold gives 0. Product-level data shows
                    // the common storage instead.
                    int _surplus_stock=group_buy_data.getTourdiy_goods().getAmount()-group_buy_data.getTourdiy_goods().getAmount_sell();
                    if (_surplus_stock<0){
                        _surplus_stock=0;
                    }
                    tv_stock.setText(modelByGoodsId!=null?"库存："+_surplus_stock:"库存："+mcdn.getCommon().getStorage());
                }
            } else if (isDiscount){//打折
                // Discount follows the same pattern as the group buy. Price and stock are left
                // unchanged when no discount data is present.
                if (mcdn.getDiscount()!= null){
                    if (mcdn.getDiscount().getDiscount_goods_common() != null) {
                        if (mcdn.getDiscount().getDiscount_goods_common().getGoods_price_min_format().equals(mcdn.getDiscount().getDiscount_goods_common().getGoods_price_max_format())) {
                            tv_price.setText(formatPrice("¥" + mcdn.getDiscount().getDiscount_goods_common().getGoods_price_min_format()));
                        } else {
                            tv_price.setText(formatPrice("¥" + mcdn.getDiscount().getDiscount_goods_common().getGoods_price_min_format() + " - " + mcdn.getDiscount().getDiscount_goods_common().getGoods_price_max_format()));
                        }
                        tv_reduce_amount.setVisibility(View.GONE);
                    }else if (mcdn.getDiscount().getDiscount_goods()!=null){
                        tv_reduce_amount.setVisibility(View.VISIBLE);
                        String reduce_amount="购买立省"+Arith.sub(mcdn.getDiscount().getDiscount_goods().getGoods_price_format(),mcdn.getDiscount().getDiscount_goods().getDiscount_goods_price_format())+"元";
                        tv_reduce_amount.setText(reduce_amount);
                        tv_price.setText(formatPrice("¥"+mcdn.getDiscount().getDiscount_goods().getDiscount_goods_price_format()));
                    }
                    tv_stock.setText(modelByGoodsId!=null?"库存："+mcdn.getStorage():"库存："+mcdn.getCommon().getStorage());
                }
            } else {
                tv_reduce_amount.setVisibility(View.GONE);
                // No activity: the common price, or a range when its min and max texts differ;
                // without common data, the model's own price is used.
                if (mcdn.getCommon() != null) {
                    if (mcdn.getCommon().getGoods_price_min_format().equals(mcdn.getCommon().getGoods_price_max_format())) {
                        tv_price.setText(formatPrice("¥" + mcdn.getCommon().getGoods_price_min_format()));
                    } else {
                        tv_price.setText(formatPrice("¥" + mcdn.getCommon().getGoods_price_min_format() + " - " + mcdn.getCommon().getGoods_price_max_format()));
                    }
                } else {
                    tv_price.setText(formatPrice("¥" + mcdn.getGoods_price_format()));
                }
                tv_stock.setText(modelByGoodsId!=null?"库存："+mcdn.getStorage():"库存："+mcdn.getCommon().getStorage());
            }
        }
    }

    /**
     * Marks the flash sale or group buy as started (state 1) on the fields and on both models;
     * spec-level changes also require the matching flag. Nothing is redrawn here; the next show()
     * or setData reflects it.
     */
    public void setDialogSecKillState() {
        if (modelByGoodsId != null && modelByGoodsId.getActivity_data() != null && isSecKill) {
            modelByGoodsId.getActivity_data().setState(1);
            seckill_state = 1;
        }
        if (modelByGoodsId != null && modelByGoodsId.getGroup_buy_data() != null && isGroupBuy) {
            modelByGoodsId.getGroup_buy_data().getTourdiy().setState(1);
            groupbuy_state = 1;
        }

        if (modelDetail != null && modelDetail.getActivity_data() != null) {
            modelDetail.getActivity_data().setState(1);
            seckill_state = 1;
        }
        if (modelDetail != null && modelDetail.getGroup_buy_data() != null) {
            modelDetail.getGroup_buy_data().getTourdiy().setState(1);
            groupbuy_state = 1;
        }
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on the first showing, so the views exist before initData draws
        // into them.
        super.show();
        initData();
    }

    private ChangeTextButton changeTextButton;

    /**
     * The minus step stops at 1, e.g. "3" gives 2 and "1" stays 1. Plus only increases while a
     * spec model exists, the count is below stock, and there is no limit or the count is below it.
     * Both read the current count from tv_buy_num.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_close) {
            dismiss();
        } else if (id == R.id.iv_minus) {
            int numInt = UnitSociax.stringParseInt(tv_buy_num.getText().toString());
            if (numInt > 1) {
                numInt = numInt - 1;
            } else {
                numInt = 1;
            }
            goods_num = numInt;
            tv_buy_num.setText(goods_num + "");
            setBtnStatus();
            if (presenterNew != null) {
                presenterNew.changeNum(goods_num);
            }
        } else if (id == R.id.iv_plus) {
            int plusNumInt = UnitSociax.stringParseInt(tv_buy_num.getText().toString());
            // For example, with stock 10 and limit 2, a count of 2 stays 2; with no spec chosen,
            // plus never changes the count, though it still reports it.
            if (modelByGoodsId != null && plusNumInt < modelByGoodsId.getStorage()) {
                if (modelByGoodsId.getLimitation() == 0) {
                    plusNumInt = plusNumInt + 1;
                } else if (modelByGoodsId.getLimitation() != 0 && plusNumInt < modelByGoodsId.getLimitation()) {
                    plusNumInt = plusNumInt + 1;
                }
            }
            this.goods_num = plusNumInt;
            tv_buy_num.setText(goods_num + "");
            setBtnStatus();
            if (presenterNew != null) {
                presenterNew.changeNum(goods_num);
            }
        }
    }

    /**
     * Minus turns grey at a count of 1. Plus turns grey when the count reaches the stock or a
     * non-zero limit; e.g. stock 5, no limit and a count of 5 gives grey. Without a spec model,
     * the plus icon is left as it was.
     */
    private void setBtnStatus() {
        iv_minus.setBackgroundResource(goods_num == 1 ? R.drawable.ic_minus_gray : R.drawable.ic_minus_black);
        if (modelByGoodsId != null) {
            if (goods_num >= modelByGoodsId.getStorage()) {
                iv_plus.setBackgroundResource(R.drawable.ic_add_grayy);
            } else if (modelByGoodsId.getLimitation() == 0) {
                iv_plus.setBackgroundResource(R.drawable.ic_add_black);
            } else if (modelByGoodsId.getLimitation() != 0 && goods_num >= modelByGoodsId.getLimitation()) {
                iv_plus.setBackgroundResource(R.drawable.ic_add_grayy);
            } else {
                iv_plus.setBackgroundResource(R.drawable.ic_add_black);
            }
        }
    }

    /**
     * Lets the host mirror the dialog's state. The first value is true when the chosen spec is out
     * of stock; the second is true only for a running flash sale with stock in the two-button
     * layout.
     */
    public interface ChangeTextButton {
        void isChange(boolean isChanage, boolean isSeckillStartSale);
    }

    /*去除文本框中的小数点零*/
    public String formatPrice(String tmpStr) {
        if (tmpStr.contains(".00")) {
            tmpStr = tmpStr.replace(".00", "");
        }
        return tmpStr;
    }

    //0普通，1秒杀，2团购，3打折
    private void showSpecsType(TagArrBean bean,TextView tv,ImageView iv){
        if(bean.getIs_vip()==1 && isVipUser){
            iv.setImageResource(R.drawable.ic_specs_vip);
            iv.setVisibility(View.VISIBLE);
            if(bean.isCheck()){
                tv.setBackgroundResource(R.drawable.bg_round_black100);
                tv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.vip_text_color));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else{
                tv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv.setBackgroundResource(R.drawable.roundbackground_f9f9f9_35dp);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }else{
            if(bean.getActivity_type()==1){
                iv.setImageResource(R.drawable.ic_specs_miao_sha);
                iv.setVisibility(View.VISIBLE);
                if(bean.isCheck()){
                    tv.setBackgroundResource(R.drawable.round_stroke_5151_tran6_in);
                    tv.setTextColor(mContext.getResources().getColor(R.color.color_FF5151));
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }else{
                    tv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                    tv.setBackgroundResource(R.drawable.roundbackground_f9f9f9_35dp);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }else if(bean.getActivity_type()==2){
                iv.setImageResource(R.drawable.ic_specs_ping_tuan);
                iv.setVisibility(View.VISIBLE);
                if(bean.isCheck()){
                    tv.setBackgroundResource(R.drawable.round_stroke_ffdb68_tran6_in);
                    tv.setTextColor(mContext.getResources().getColor(R.color.color_FFDB68));
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }else{
                    tv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                    tv.setBackgroundResource(R.drawable.roundbackground_f9f9f9_35dp);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }else if(bean.getActivity_type()==3){
                iv.setImageResource(R.drawable.ic_specs_zhe_kou);
                iv.setVisibility(View.VISIBLE);
                if(bean.isCheck()){
                    tv.setBackgroundResource(R.drawable.round_stroke_3a91fb_tran6_in);
                    tv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }else{
                    tv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                    tv.setBackgroundResource(R.drawable.roundbackground_f9f9f9_35dp);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }else{
                iv.setVisibility(View.GONE);
                if(bean.isCheck()){
                    tv.setBackgroundResource(R.drawable.round_stroke_333_35_white_in);
                    tv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }else{
                    tv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                    tv.setBackgroundResource(R.drawable.roundbackground_f9f9f9_35dp);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
    }

}
