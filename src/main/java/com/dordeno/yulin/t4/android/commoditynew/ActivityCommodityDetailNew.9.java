package com.dordeno.yulin.t4.android.commoditynew;

import android.app.Dialog;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.TagArrBeanSimple;
import com.dordeno.yulin.t4.adapter.AdapterBiaoQIanPinTuan;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew;
import com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareAndSavePic;
import com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareToMakeMoneyDetail;
import com.dordeno.yulin.t4.android.live.DialogShowLiveGoodsCoupon;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.AddShoppingCartDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * Product detail screen. It implements the presenter callbacks that fill the page and the spec
 * dialog's callbacks that report the chosen SKU and quantity. Buy and cart button states follow
 * the activity flags kept in the fields below.
 */
public class ActivityCommodityDetailNew extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, CommodityDetailPresenterNew.OnCommodityDetailListener, AddShoppingCartDialog.ChangeTextButton {

    private TextView tv_buy;
    private TextView tv_shopping_cart;
    private boolean isSecKill = false;
    private boolean hasStorage = true;
    private boolean isGroupBuy = false;
    private AddShoppingCartDialog addShoppingCartDialog;
    private String goods_id = "";
    private int goods_num = 1;
    private boolean isReset;
    private TextView tv_main_price;
    private TextView tv_qi;
    private TextView tv_spec_status;
    private CommodityDetailPresenterNew presenterNew;
    private int seckill_state = 0;
    private String goods_commonid = "";
    private int type_daihuo = 0;
    private int promotion_uid = 0;
    private CountDownTimer mc;
    private PopupWindow popupWindowMore;
    private ImageButton ib_share;
    private PopupWindowShare mPopupWindowShareFun;
    private ModelCommodityDetailNew model;
    private String platform_coupon_rid;

    private TextView tv_receive_location;
    private boolean isChooseCity;
    private String chooseProvince;
    private String chooseCity;
    private String chooseArea;
    private int scene = 0;
    /**
     * Countdown timers keyed by int. Entries are only cancelled in onDestroy, never removed, so
     * all of them stay reachable for cancelAllTimers.
     */
    private SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();
    private boolean isDiscount;
    private int selected_id = 0;
    private TextView tv_shoppingcart_num;
    private TextView tv_shoppingcart_num_title;

    private int weiba_id = 0;
    private List<ModelShareFunMore> funDataList = new ArrayList<>();
    private int type;

    /**
     * Shows the picked region and reloads the detail. Only the province is passed to the
     * presenter, so city and area affect the label only.
     */
    public void setChooseAdress() {
        tv_receive_location.setText(chooseProvince + chooseCity + chooseArea);
        if (presenterNew != null) {
            presenterNew.loadCommodityDetail(goods_commonid, platform_coupon_rid, chooseProvince);
        }
    }

    /**
     * Buy-now order: buynow is fixed to 1, and the quantity and goods_id are those last reported
     * by the spec dialog.
     */
    private void jumpConfirmOrder(int requestCode) {
        Intent intent = new Intent(this, ActivityOrderConfirmNew.class);
        intent.putExtra("goods_id", goods_id);
        intent.putExtra("goods_num", goods_num);
        intent.putExtra("buynow", 1);
        intent.putExtra("isChooseCity", isChooseCity);
        intent.putExtra("selected_id", selected_id);
        intent.putExtra("type_daihuo", type_daihuo);
        intent.putExtra("promotion_uid", promotion_uid);
        intent.putExtra("scene", scene);

        startActivity(intent);
    }

    /**
     * Does nothing until the spec dialog exists. The negotiate-price mode is only set when the
     * flag is 1.
     */
    public void showSpecDialog(int shoppingcart_type) {
        if (addShoppingCartDialog != null) {
            addShoppingCartDialog.setShoppingcartType(shoppingcart_type);
            if (model != null && model.getCommon().getIs_negotiate_price() == 1) {
                // 当价格为当面谈时显示，否则不显示
                addShoppingCartDialog.setZiXunGouMai(this, model.getCommon().getIs_negotiate_price());
            }
            addShoppingCartDialog.show();
        }
    }

    /**
     * Same as above, and also passes the group id to the spec dialog before showing it.
     */
    public void showSpecDialog(int shoppingcart_type, int TourdiyGroupId) {
        if (addShoppingCartDialog != null) {
            addShoppingCartDialog.setShoppingcartType(shoppingcart_type);
            addShoppingCartDialog.setTourdiy_group_id(TourdiyGroupId);
            if (model != null && model.getCommon().getIs_negotiate_price() == 1) {
                // 当价格为当面谈时显示，否则不显示
                addShoppingCartDialog.setZiXunGouMai(this, model.getCommon().getIs_negotiate_price());
            }
            addShoppingCartDialog.show();
        }

    }

    /**
     * Strips every ".00" in the string, e.g. "12.00" becomes "12", while "12.50" stays "12.50".
     */
    public String formatPrice(String price) {
        return price.replace(".00", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commodity_detailnew;
    }

    @Override
    public String getTitleCenter() {
        return "商品详情";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindowMore != null) {
            popupWindowMore.dismiss();
        }
        hideDialog(smallDialog);
        if (addShoppingCartDialog != null && addShoppingCartDialog.isShowing()) {
            addShoppingCartDialog.dismiss();
        }
        if (mc != null) {
            mc.cancel();
        }
        cancelAllTimers();

        cancelTaskDownTimer();
    }

    /**
     * 销毁定时器
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) return;
        int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    /**
     * On failure only the server's desc is toasted and the page is left as it was.
     */
    @Override
    public void onLoadCommodityDetail(int result, ModelCommodityDetailNew model, String desc) {
        hideDialog(smallDialog);
        if (result == 1) {
            inflateContent(model);
            initAuditing(model);
            // The coupon dialog appears only when coupon info exists and is_coupon_rid is not 1.
            if (model != null && model.getCoupon_info() != null && model.getCoupon_info().getIs_coupon_rid() != 1) {
                DialogShowLiveGoodsCoupon couponView = new DialogShowLiveGoodsCoupon(this, model.getCoupon_info(), model, 2, R.style.MedalDialog);
                couponView.getWindow().setWindowAnimations(R.style.ActivityAnim);
                UnitSociax.showDialog(couponView);
            }
        } else {
            ToastUtils.showToastWithImg(this, desc, 30);
        }
    }

    @Override
    public void onloadCommodityDetailByGoodsId(int result, ModelCommodityDetailNew model, String desc) {
        hideDialog(smallDialog);
        if (result == 1) {
            inflateContentByGoodsId(model);
        } else {
            ToastUtils.showToastWithImg(this, desc, 30);
        }
    }

    @Override
    public void onAddToShoppingCart(int result, String info, int add_cart_id, int type) {
        hideDialog(smallDialog);
        ToastUtils.showToastWithImg(this, info, result == 1 ? 10 : 20);
        if (result == 1) {
            sendBroadcast(new Intent("update_shoppingcart"));

            // The badge count comes from preferences, not from this response, and both badges hide
            // at 0.
            int shopping_cart_num = PreferenceUtils.getInt("shopping_cart_num", 0);
            tv_shoppingcart_num.setVisibility(shopping_cart_num == 0 ? View.GONE : View.VISIBLE);
            tv_shoppingcart_num.setText(shopping_cart_num + "");

            tv_shoppingcart_num_title.setVisibility(shopping_cart_num == 0 ? View.GONE : View.VISIBLE);
            tv_shoppingcart_num_title.setText(shopping_cart_num + "");
        }
    }

    @Override
    public void onCancelGoodsId() {
        // Selection was cleared, so goods_id returns to "" and the quantity to 1. The flags are
        // recomputed from the common product: activity_type 1 is seckill, 2 is group buy, 3 is
        // discount, and stock counts only when above 0.
        goods_id = "";
        goods_num = 1;
        isReset = true;
        isSecKill = model.getCommon().getActivity_type() == 1;
        isGroupBuy = model.getCommon().getActivity_type() == 2;
        isDiscount = model.getCommon().getActivity_type() == 3;
        hasStorage = model.getCommon().getStorage() > 0;
        if (model != null) {
            // Equal min and max means a single price. Otherwise the min price is shown with tv_qi
            // visible to mark it as a starting price.
            if (model.getCommon().getGoods_price_min() - model.getCommon().getGoods_price_max() == 0) {
                tv_main_price.setText("¥" + formatPrice(model.getCommon().getGoods_price_min_format()));
                tv_qi.setVisibility(View.GONE);
            } else {
                tv_main_price.setText("¥" + formatPrice(model.getCommon().getGoods_price_min_format()));
                tv_qi.setVisibility(View.VISIBLE);
            }

            tv_spec_status.setText("");
            showPriceOtherView(model, false);
        }

    }

    @Override
    public void onNumChange(int goodsNum) {
        this.goods_num = goodsNum;
    }

    @Override
    public void onSeckillbeginRemind(int result, String info) {
        hideDialog(smallDialog);
        if (result == 1) {
            ToastUtils.showToastWithImg(this, info, 10);
        } else {
            ToastUtils.showToastWithImg(this, info, 30);
        }
    }

    @Override
    public void isChange(boolean isEmptyStoke, boolean isStart) {
        // With no stock the cart button is hidden and buy is switched to the no-storage look. With
        // stock, seckill shows the reminder text while seckill_state is 0. It shows the rush text
        // only once isStart is true, and otherwise keeps the plain buy text.
        if (isEmptyStoke) {
            tv_shopping_cart.setVisibility(View.GONE);
            tv_buy.setVisibility(View.VISIBLE);
            setBtnNoStorage(tv_buy);
        } else {
            tv_shopping_cart.setVisibility(View.VISIBLE);
            tv_buy.setVisibility(View.VISIBLE);
            tv_buy.setText("立即购买");
            if (isSecKill) {//是秒杀商品
                if (seckill_state == 0) {
                    tv_buy.setText("开售提醒");
                } else {
                    if (isStart) {
                        tv_buy.setText("立即抢购");
                    }
                }
            }
            // Re-enables buy after an earlier no-stock state had changed its look.
            tv_buy.setClickable(true);
            tv_buy.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
        }
    }

    private void initShare() {
        // The share entries are built once. The guard stops repeated taps from appending duplicate
        // copy and image items.
        if (NullUtil.isListEmpty(funDataList)) {
            ModelShareFunMore mode = new ModelShareFunMore();
            mode.setImageDrawbleId(R.drawable.ic_copy_url);
            mode.setType("copyUrl");
            mode.setDesc("复制链接");
            mode.setListenerShareButtomFunOnClick(initFunListener());
            funDataList.add(mode);

            ModelShareFunMore modeImage = new ModelShareFunMore();
            modeImage.setImageDrawbleId(R.drawable.ic_share_pic);
            modeImage.setType("saveimage");
            modeImage.setDesc("图片分享");
            modeImage.setListenerShareButtomFunOnClick(initFunListener());
            funDataList.add(modeImage);
        }


        // Concatenating with "" turns a null getter result into the text "null" instead of
        // throwing.
        String title = "" + model.getShare_title();
        String content = "" + model.getShare_description();
        String url = "" + model.getShare_url();
        String loadImgUri = "" + model.getShare_icon();
        // The popup is created once and reused, so the title, content, url and icon from the first
        // call are the ones it keeps.
        if (mPopupWindowShareFun != null) {
            mPopupWindowShareFun.showBottom(ib_share);
        } else {
            mPopupWindowShareFun = new PopupWindowShare(this, title, content, url, loadImgUri, funDataList, 71);
            mPopupWindowShareFun.showBottom(ib_share);
        }
    }

    private ListenerShareButtomFunOnClick initFunListener() {
        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View v) {
                ModelShareFunMore modelShareFunMore = (ModelShareFunMore) v.getTag();
                String type = modelShareFunMore.getType();
                // The switch is on the entry's type string. Unknown types do nothing and leave the
                // popup open.
                switch (type) {
                    case "saveimage":
                        Intent intent = new Intent(ActivityCommodityDetailNew.this, ActivityShareAndSavePic.class);
                        intent.putExtra("ModelCommodityDetailNew", model);
                        startActivity(intent);
                        dissmissPopupWindow();
                        break;

                    case "copyUrl":
                        UnitSociax.copy(model.getShare_url(), ActivityCommodityDetailNew.this);
                        dissmissPopupWindow();
                        break;

                    case "sharemakemonery":
                        // When not logged in, the login screen opens and the method returns before
                        // dismissing, so the share popup stays open.
                        if (!Thinksns.isLogin()) {
                            SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "share_commission_goods", "商品详情");
                            startActivity(new Intent(ActivityCommodityDetailNew.this, ActivityLogin.class));
                            return;
                        }
                        SDKUtil.UMengClick(ActivityCommodityDetailNew.this, "share_commission_goods");
                        // This local Intent is named model and hides the field, hence the
                        // qualified ActivityCommodityDetailNew.this.model below.
                        Intent model = new Intent(ActivityCommodityDetailNew.this, ActivityShareToMakeMoneyDetail.class);
                        model.putExtra("ModelCommodityDetailNew", ActivityCommodityDetailNew.this.model);
                        startActivity(model);
                        dissmissPopupWindow();
                        break;
                }
            }
        };
    }

    private void dissmissPopupWindow() {
        if (mPopupWindowShareFun != null) {
            mPopupWindowShareFun.dismiss();
        }
    }

    private void showPinTuanRulesDialog() {
        // Bottom sheet spanning the full width, closable by tapping outside or the close icon.
        final Dialog dialog = new Dialog(this, com.dordeno.tschat.R.style.my_dialog);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_pintuan_rules, null);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActivityAnim);  //添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        ImageView iv_close = (ImageView) root.findViewById(R.id.iv_close);
        TextView tv_time = (TextView) root.findViewById(R.id.tv_time);
        TextView tv_group_rules = (TextView) root.findViewById(R.id.tv_group_rules);

        // Requires group_buy_data and its tourdiy to be non-null.
        tv_time.setText(TimeHelper.getCustomerTimeGroupBuy(model.getGroup_buy_data().getTourdiy().getLive_starttime()) + "开始");
        tv_group_rules.setText(model.getGroup_buy_data().getTourdiy().getActivity_rule() + "");

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showBiaoQianOrFuWuDialog(List<TagArrBeanSimple> tagList) {
        final Dialog dialog = new Dialog(this, com.dordeno.tschat.R.style.my_dialog);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_biaoqian_fuwu, null);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActivityAnim);  //添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        ImageView iv_close = (ImageView) root.findViewById(R.id.iv_close);
        TextView tv_ok = (TextView) root.findViewById(R.id.tv_ok);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        AdapterBiaoQIanPinTuan adapterBiaoQianFuWu = new AdapterBiaoQIanPinTuan(this, tagList, false);
        // One span makes the staggered grid a single vertical column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the list scrolls as one block inside the dialog.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterBiaoQianFuWu);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showEditDialog() {
        QuickPopup quickPopup = QuickPopupBuilder.with(this)
                .contentView(R.layout.dialog_edit_auditing)
                .config(new QuickPopupConfig()
                        .offsetX(0)
                        .offsetY(0)
                        .gravity(Gravity.BOTTOM)
                        .withShowAnimation(AnimationUtils.getShowAnimation())
                        .withDismissAnimation(AnimationUtils.getDismissAnimation())
                        .withClick(R.id.close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true))
                .show();
        EditText et_auditing = (EditText) quickPopup.findViewById(R.id.et_auditing);
        TextView btn_commit = (TextView) quickPopup.findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = et_auditing.getText().toString();
                // Length counts UTF-16 chars, so 50 is the upper bound and 51 is rejected. The
                // over-limit check runs before the empty check.
                if (reason.length() > 50) {
                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "拒绝理由不得超过50个字", 30);
                    return;
                }

                if (reason.length() <= 0) {
                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "请填写拒绝理由", 30);
                    return;
                }

                // verify_type 2 is the path that requires a non-empty reason. The popup closes
                // before the request returns.
                verifyGoods(2, et_auditing.getText().toString());
                quickPopup.dismiss();
            }
        });
        // Delayed 100 ms so the popup is attached before the soft keyboard is asked to focus the
        // field.
        et_auditing.postDelayed(new Runnable() {
            @Override
            public void run() {
                UnitSociax.showSoftKeyborad(ActivityCommodityDetailNew.this, et_auditing);
            }
        }, 100);
    }

    public void verifyGoods(int verify_type, String remark) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_commonid", "" + goods_commonid);
        params.put("weiba_id", "" + weiba_id);
        // The remark is only sent when non-empty. A call without one posts just id, weiba_id and
        // type.
        if (!NullUtil.isStringEmpty(remark)) {
            params.put("goods_verifyremark", remark);
        }
        params.put("verify_type", "" + verify_type);
        OKhttpUtils.getInstance().doPost(ActivityCommodityDetailNew.this, new String[]{"WeibaManage", "verifyWeibaGoods"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // The screen closes only when the JSON reports success. Network failure shows
                    // a toast and stays open.
                    ActivityCommodityDetailNew.this.finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "网络出错了~", 30);
            }
        });
    }

}
