/*
 * Lets the user set a discount on one goods item. It serves two flows: adding a discount activity,
 * where the result goes back to the calling screen, and editing an existing one (type 1), where
 * the result is posted to the server. onCreate reads the launch extras, binds the header and list
 * views and wires the listeners. It then loads the goods from the MallDiscount setPage endpoint,
 * or in the add flow with is_set_discount, reuses the entry passed in. The loaded goods sit in
 * commonBean and their specs in tag_arr, which backs the list adapter. Goods with specs are
 * discounted per checked row through the batch dialog, and goods without specs through the single
 * discount or single price dialog. The title bar's right button runs checkChange and then either
 * posts to MallDiscount edit or returns the data with RESULT_OK.
 */
package com.dordeno.yulin.t4.android.commoditynew.discount;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.TagArrBean;
import com.dordeno.yulin.t4.adapter.AdapterDiscountSetting;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Desc 选择商品设置折扣的界面，可用于新增折扣active，亦用于编辑折扣active
 */

public class ActivityDiscountSetting extends ThinksnsAbscractActivity {
    /**
     * Any value other than 1, including the default 0, is the add flow. There the result goes back
     * through setResult rather than to the server, and initData loads the goods by the list entry
     * at position.
     */
    private int type;//1：编辑
    /**
     * Index into list_choose_goods_set. In the add flow it picks the goods to load, and it is
     * echoed back to the caller as position_back.
     */
    private int position;
    /**
     * discount_id, start_time and end_time are read from the intent only when type is 1, and are
     * sent as decimal strings in the MallDiscount edit request. In the add flow they stay 0.
     */
    private int discount_id;
    private long start_time;
    private long end_time;

    /**
     * Sent as a string to setPage together with discount_id by the two-argument loader.
     */
    private int goods_commonid;//type = 1 的时候需要用到
    /**
     * Replaced in initIntent by the list extra, so this empty list is not what later code reads.
     * Only the add flow reads it, indexing it by position.
     */
    private List<CommonBean> list_choose_goods_set = new ArrayList<>();
    private AdapterDiscountSetting adapterDiscountSetting;
    /**
     * Header row of list_view holding the goods summary, the VIP rows and the single-spec
     * controls. Most views below are looked up in it, not in the activity layout.
     */
    private View headerView;

    private ListView list_view;
    private LinearLayout lin_my_header,ll_set,ll_no_vip,ll_vip;
    private LinearLayout lin_single;
    private LinearLayout lin_single_discount;
    private TextView tv_single_discount, tv_title, tv_single_discount_price, tv_price, tv_inventory_num;
    private SimpleDraweeView img_goods;
    private RelativeLayout parentView;
    /**
     * Blank spacer inside parentView, added as the list footer in initView.
     */
    private View view;
    /**
     * pup_all holds the batch discount dialog for checked spec rows. pup is shared by the single
     * discount and single price dialogs, so each click replaces the previous one.
     */
    private PopupWindowDialog1 pup_all, pup;
    /**
     * Shared by all three dialogs. Each dialog's OnEditTextListener stores its input here, and its
     * onTaskSuccess reads it back, so it holds the EditText handed over by the most recently
     * created dialog.
     */
    private EditText et_content;
    private LinearLayout lin_single_money;
    private ImageView iv_all;
    private TextView tv_set,tv_vip_price,tv_price1;
    /**
     * Mirrors whether every spec row is checked. onChoose recomputes it from the rows, and the
     * select-all button flips it and pushes the new state to every row.
     */
    private boolean isAllCheck = false;
    /**
     * Spec rows shown by the adapter. The list is only cleared and refilled in place, never
     * reassigned, so the object handed to the adapter in initView stays the one the loaders fill.
     */
    private List<TagArrBean> tag_arr = new ArrayList<>();
    /**
     * Goods currently being set, assigned by either loader on a successful response. It stays null
     * until then, which the single discount dialog and checkChange test for.
     */
    private CommonBean commonBean;
    private boolean is_set_discount; //是否已经设置过折扣信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Order matters. initIntent fills type, position and the ids that initData reads. initView
        // creates the views and the adapter that initEvent attaches listeners to. initData starts
        // the request whose handler writes into those views.
        initIntent();
        initView();
        initEvent();
        initData();
    }

    /**
     * 根据isCheck状态更改全选按钮的图片
     *
     * @param isCheck
     */
    private void setIvAll(boolean isCheck) {
        // Shows the selected image when every row is checked and the empty circle otherwise.
        if (isCheck) {
            iv_all.setImageResource(R.drawable.btn_selected);
        } else {
            iv_all.setImageResource(com.dordeno.yulin.android.R.drawable.ic_circle);
        }
    }

    private void initEvent() {
        // Called by the adapter when rows are checked or unchecked. Starts from true and clears
        // the flag on any row whose is_check is not 1. For example, three rows with one unchecked
        // switch the icon off, while an empty tag_arr leaves it on.
        adapterDiscountSetting.setOnChooseListener(new AdapterDiscountSetting.OnChooseListener() {
            @Override
            public void onChoose() {
                isAllCheck = true;
                for (int i = 0; i < tag_arr.size(); i++) {
                    if (tag_arr.get(i).getIs_check() != 1) {
                        isAllCheck = false;
                    }
                }
                setIvAll(isAllCheck);
            }
        });

        iv_all.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Flips the state and writes it to every row, so a partly checked list becomes
                // fully checked, or fully unchecked if isAllCheck was already true.
                // notifyDataSetChanged redraws the rows with the new flags.
                isAllCheck = !isAllCheck;
                for (int i = 0; i < tag_arr.size(); i++) {
                    if (isAllCheck) {
                        tag_arr.get(i).setIs_check(1);
                    } else {
                        tag_arr.get(i).setIs_check(0);
                    }
                }
                adapterDiscountSetting.notifyDataSetChanged();
                setIvAll(isAllCheck);
            }
        });

        // Save button. Both branches call checkChange first. It shows its own toast when it
        // refuses, so nothing else happens here when it returns false.
        getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Edit flow: the change is confirmed in a dialog and then posted to the server.
                // The screen closes only after the server accepts it.
                if (type == 1) {
                    if (checkChange()) {
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityDiscountSetting.this);
                        builder.setMessage("是否修改商品折扣？", 14);
                        builder.setTitle(null, 0);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // If commonBean is null, the request carries an empty goods_common
                                // string. Otherwise goods_common is a one-element JSON array of
                                // the whole bean, including the spec rows and goods_data edited on
                                // this screen.
                                String json = "";
                                if (commonBean != null) {
                                    List<CommonBean> activityDiscountAdds = new ArrayList<>();
                                    activityDiscountAdds.add(commonBean);
                                    json = new Gson().toJson(activityDiscountAdds);
                                }

                                Map<String, String> params = new HashMap<>();
                                // The start and end times pass through exactly as received in the
                                // intent. discount_id names the activity being edited.
                                params.put("live_starttime", "" + start_time);
                                params.put("live_endtime", "" + end_time);
                                params.put("discount_id", "" + discount_id);
                                params.put("goods_common", json);

                                OKhttpUtils.getInstance().doPost(ActivityDiscountSetting.this, new String[]{"MallDiscount", "edit"}, params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int status, JSONObject response) {
                                        // A server-side refusal keeps the screen open and shows
                                        // the server's message, or the fallback text when the
                                        // response has none.
                                        if (JsonUtil.getInstance().isSuccess(response)) {
                                            ToastUtils.showToastWithImg(ActivityDiscountSetting.this, JsonUtil.getInstance().getMsgFromResponse(response, "修改成功"), 20);
                                            finish();
                                        } else {
                                            ToastUtils.showToastWithImg(ActivityDiscountSetting.this, JsonUtil.getInstance().getMsgFromResponse(response, "修改失败"), 20);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String errorMsg) {
                                        ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "网络错误", 30);
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Cancelling only closes the dialog; nothing is sent and the edits
                                // stay on screen.
                                arg0.dismiss();
                            }
                        });
                        builder.create();
                    }
                } else {
                    // Add flow: nothing is sent to the server. The edited data goes back to the
                    // caller with RESULT_OK.
                    if (checkChange()) {
                        Intent intent = new Intent();
                        String pic_id = commonBean.getPic_id();
                        // position_back echoes the position extra. tag_arr is added only when
                        // non-empty and goods_data only when present, so a receiver must allow for
                        // either extra being absent.
                        intent.putExtra("position_back", position);
                        intent.putExtra("pic_id", pic_id);
                        if (!NullUtil.isListEmpty(tag_arr)) {
                            // The cast selects the Serializable overload of putExtra; the
                            // ArrayList behind tag_arr implements Serializable.
                            intent.putExtra("tag_arr", (Serializable) tag_arr);
                        }
                        if (commonBean != null && commonBean.getGoods_data() != null) {
                            intent.putExtra("goods_data", commonBean.getGoods_data());
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        tv_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With specs loaded, at least one row must be checked before the dialog opens.
                // With no specs the check is skipped and the dialog still opens, but its loop then
                // changes nothing.
                if (!NullUtil.isListEmpty(tag_arr)) {
                    int num = 0;
                    for (int i = 0; i < tag_arr.size(); i++) {
                        if (tag_arr.get(i).getIs_check() == 1) {
                            num += 1;
                        }
                    }
                    if (num == 0) {
                        ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "请选择规格", 20);
                        return;
                    }
                }

                // Runs 300 ms later, after show() below has run, and toggles the soft keyboard,
                // which brings it up when it is hidden.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 300);

                pup_all = new PopupWindowDialog1(ActivityDiscountSetting.this, "", "请输入您要设置的折扣", "确定", "取消", "请输入折扣", 0);
                pup_all.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
                    @Override
                    public void setEditText(EditText editText) {
                        et_content = editText;
                    }
                });

                // Accepted discounts run from 1 to 10 inclusive, in tenths of the price (the 折
                // unit), so 1 is a tenth of the price and 10 the full price.
                pup_all.setListenerSociax(new ListenerSociax() {
                    @Override
                    public void onTaskSuccess() {
                        String discount = et_content.getText().toString().trim();
                        if (!NullUtil.isStringEmpty(discount)) {
                            // An out-of-range value returns before dimiss, so the dialog stays
                            // open for another try. Empty input skips every step and just closes
                            // it.
                            if (Double.parseDouble(discount) < 1) {
                                ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "最小折扣为1折", 20);
                                return;
                            } else if (Double.parseDouble(discount) > 10) {
                                ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "不可比原价高", 20);
                                return;
                            }
                            // Only checked rows are changed; unchecked rows keep whatever discount
                            // they already had.
                            for (int i = 0; i < tag_arr.size(); i++) {
                                if (tag_arr.get(i).getIs_check() == 1) {
                                    //自动计算单个商品的折扣价格
                                    String discountPrice = Arith.mul(tag_arr.get(i).getGoods_price_format(), Arith.div(discount, "10", 2));
                                    //取两位小数
                                    discountPrice = Arith.round(Double.parseDouble(discountPrice),2) + "";
                                    // Example: a row priced 200 with discount 8.5 gives 200 × 0.85
                                    // = 170, rounded to two places. is_discount_type 1 marks a
                                    // price derived from a discount; the single price dialog
                                    // stores 2 instead.
                                    tag_arr.get(i).setDiscount_goods_price(discountPrice + "");
                                    tag_arr.get(i).setDiscount(discount);
                                    tag_arr.get(i).setIs_discount_type(1);//设置类型为折扣
                                }
                            }
                            // The rows read their new discount and price from the beans, so a
                            // redraw is enough to show them.
                            adapterDiscountSetting.notifyDataSetChanged();
                        }
                        // Reached both after applying a discount and on empty input.
                        pup_all.dimiss();
                    }

                    @Override
                    public void onTaskError() {
                    }

                    @Override
                    public void onTaskCancle() {
                    }
                });
                pup_all.show();
            }
        });

        // Same discount dialog for goods without specs. The result goes into commonBean's
        // goods_data and straight into the two header TextViews instead of through the adapter.
        lin_single_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 300);

                pup = new PopupWindowDialog1(ActivityDiscountSetting.this, "", "请输入您要设置的折扣", "确定", "取消", "请输入折扣", 0);
                pup.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
                    @Override
                    public void setEditText(EditText editText) {
                        et_content = editText;
                    }
                });

                pup.setListenerSociax(new ListenerSociax() {
                    @Override
                    public void onTaskSuccess() {
                        String discount = et_content.getText().toString().trim();
                        // Nothing changes when the input is empty or no goods have loaded yet, and
                        // the dialog still closes. The 1 to 10 range rule is the same as in the
                        // batch dialog.
                        if (!NullUtil.isStringEmpty(discount) && commonBean != null) {
                            if (Double.parseDouble(discount) < 1) {
                                ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "最小折扣为1折", 20);
                                return;
                            } else if (Double.parseDouble(discount) > 10) {
                                ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "不可比原价高", 20);
                                return;
                            }
                            //自动计算单个商品的折扣价格
                            String discountPrice = Arith.mul(commonBean.getGoods_data().getGoods_price_format(), Arith.div(discount, "10", 2));
                            //取两位小数
                            discountPrice = Arith.round(Double.parseDouble(discountPrice),2) + "";
                            // Example: a price of 99.9 with discount 9 gives 99.9 × 0.9 = 89.91.
                            // Both the price and the discount typed are kept on goods_data, which
                            // checkChange later reads.
                            commonBean.getGoods_data().setDiscount_goods_price(discountPrice + "");
                            commonBean.getGoods_data().setDiscount(discount);
                            commonBean.getGoods_data().setIs_discount_type(1);//设置类型为折扣
                            tv_single_discount_price.setText("" + discountPrice);
                            tv_single_discount.setText(discount);
                        }
                        pup.dimiss();
                    }

                    @Override
                    public void onTaskError() {
                    }

                    @Override
                    public void onTaskCancle() {
                    }
                });
                pup.show();
            }
        });

        // Reverse of the dialog above: the user types the discounted price, and the discount is
        // derived from it.
        lin_single_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 300);

                pup = new PopupWindowDialog1(ActivityDiscountSetting.this, "", "请输入您要设置的价格", "确定", "取消", "请输入价格", 666);
                pup.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
                    @Override
                    public void setEditText(EditText editText) {
                        et_content = editText;
                    }
                });
                pup.setListenerSociax(new ListenerSociax() {
                    @Override
                    public void onTaskSuccess() {
                        String discount = et_content.getText().toString().trim();
                        // The checks run in this order: above the original price, equal to it,
                        // then zero. Each one returns early and leaves the dialog open, so the
                        // user can correct the value. Empty input skips them.
                        if (!NullUtil.isStringEmpty(discount) && Double.parseDouble(discount) > Double.parseDouble(commonBean.getGoods_data().getGoods_price_format())) {
                            // Example: on an original price of 200, entering 250 is refused here,
                            // 200 is refused by the next check and 0 by the one after.
                            ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "不可比原价高", 20);
                            return;
                        }
                        if (!NullUtil.isStringEmpty(discount) && Double.parseDouble(discount) == Double.parseDouble(commonBean.getGoods_data().getGoods_price_format())) {
                            ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "不可等于原价", 20);
                            return;
                        }
                        if (!NullUtil.isStringEmpty(discount) && Double.parseDouble(discount) == 0) {
                            ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "输入价格不合理", 20);
                            return;
                        }

                        // discountNew is the input times 10 over the original price, to two
                        // places: 150 on a price of 200 gives 7.5. A result under 1 is refused;
                        // for example, 10 on 200 gives 0.5. This also stops negative input, which
                        // passes the three checks above.
                        if (!NullUtil.isStringEmpty(discount) && commonBean != null) {
                            String discountNew = Arith.div(Arith.mul(discount, "10"), commonBean.getGoods_data().getGoods_price_format(), 2);
                            if (Double.parseDouble(discountNew) < 1) {
                                ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "最小折扣为1折", 20);
                                return;
                            }
                            // is_discount_type 2 marks a price typed by the user. The discount
                            // shown beside it is the derived one, so checkChange finds a non-empty
                            // discount either way.
                            commonBean.getGoods_data().setDiscount_goods_price(discount + "");
                            commonBean.getGoods_data().setDiscount(discountNew + "");
                            commonBean.getGoods_data().setIs_discount_type(2);
                            tv_single_discount_price.setText("" + discount);
                            tv_single_discount.setText(discountNew);
                        }
                        pup.dimiss();
                    }

                    @Override
                    public void onTaskError() {
                    }

                    @Override
                    public void onTaskCancle() {
                    }
                });
                pup.show();
            }
        });
    }

    private void initData() {
        // Edit flow loads by discount_id and goods_commonid from the intent. The add flow needs a
        // non-null list extra with an entry at position, and loads by that entry's goods_commonid.
        if (type == 1) {
            loadCommodityDetail(discount_id + "", goods_commonid + "");
        } else {
            loadCommodityDetail(list_choose_goods_set.get(position).getGoods_commonid());
        }
    }

    /*
        获取详细信息接口
     */
    public void loadCommodityDetail(String goods_commonid) {
        // Add-flow loader: posts goods_commonid to MallDiscount setPage. When is_set_discount is
        // true and the entry at position is non-null, the success handler ignores the response
        // data and shows that entry instead.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_commonid", goods_commonid);
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallDiscount", "setPage"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int status, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // The header has been hidden since initView and only appears once a load
                    // succeeds.
                    lin_my_header.setVisibility(View.VISIBLE);
                    // For a reused entry, the spec or no-spec layout depends on whether its
                    // tag_arr is empty. Fresh server data below decides with isHave_tag() instead.
                    if (is_set_discount && list_choose_goods_set.get(position) != null) {
                        commonBean = list_choose_goods_set.get(position);
                        if (!NullUtil.isListEmpty(list_choose_goods_set.get(position).getTag_arr())) {
                            // addAll copies element references, so edits made through tag_arr
                            // change the same TagArrBean objects that commonBean.getTag_arr()
                            // returned.
                            tag_arr.clear();
                            tag_arr.addAll(commonBean.getTag_arr());
                            tv_price.setText(commonBean.getGoods_price_min_format() + "~" + commonBean.getGoods_price_max_format());
                            // VIP goods hide the plain price row and show the normal range next to
                            // the VIP price. The VIP price shows one value when its min and max
                            // are equal, for example ¥ 80 for 80 and 80, and ¥ 80~95 otherwise.
                            if (commonBean.getIs_vip() == 1) {
                                adapterDiscountSetting.setVip();
                                ll_no_vip.setVisibility(View.GONE);
                                ll_vip.setVisibility(View.VISIBLE);
                                tv_price1.setText("¥ " + commonBean.getGoods_price_min_format() + "~" + commonBean.getGoods_price_max_format());
                                if (commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price().equals(commonBean.getGoods_vip_data().getPrice_max().getGoods_vip_price())) {
                                    tv_vip_price.setText("¥ " + commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price());
                                } else {
                                    tv_vip_price.setText("¥ " + commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price() + "~" + commonBean.getGoods_vip_data().getPrice_max().getGoods_vip_price());
                                }
                            } else {
                                ll_no_vip.setVisibility(View.VISIBLE);
                                ll_vip.setVisibility(View.GONE);
                            }
                            // With specs, the per-row list and the batch bar ll_set are shown and
                            // the single-spec controls are hidden. The no-spec branch does the
                            // reverse.
                            lin_single.setVisibility(View.GONE);
                            ll_set.setVisibility(View.VISIBLE);
                        } else {
                            tv_price.setText(commonBean.getGoods_price_min_format());
                            if (commonBean.getIs_vip() == 1) {
                                adapterDiscountSetting.setVip();
                                ll_no_vip.setVisibility(View.GONE);
                                ll_vip.setVisibility(View.VISIBLE);
                                tv_price1.setText("¥ " + commonBean.getGoods_price_min_format());
                                tv_vip_price.setText("¥ " + commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price());
                            } else {
                                ll_no_vip.setVisibility(View.VISIBLE);
                                ll_vip.setVisibility(View.GONE);
                            }
                            // Values set earlier are shown only when present, so empty fields
                            // leave the layout's own text in place.
                            if (!NullUtil.isStringEmpty(commonBean.getGoods_data().getDiscount_goods_price())) {
                                tv_single_discount_price.setText(commonBean.getGoods_data().getDiscount_goods_price());
                            }
                            if (!NullUtil.isStringEmpty(commonBean.getGoods_data().getDiscount())) {
                                tv_single_discount.setText(commonBean.getGoods_data().getDiscount());
                            }
                            lin_single.setVisibility(View.VISIBLE);
                            ll_set.setVisibility(View.GONE);
                        }
                    } else {
                        // Fresh data: the response's data object is parsed into a CommonBean and
                        // replaces commonBean. The layout is then chosen by isHave_tag().
                        BaseResponse dataObject = JsonUtil.getInstance().getDataObject(response, CommonBean.class);
                        commonBean = (CommonBean) dataObject.getData();
                        if (commonBean.isHave_tag()) {
                            tag_arr.clear();
                            tag_arr.addAll(commonBean.getTag_arr());
                            tv_price.setText(commonBean.getGoods_price_min_format() + "~" + commonBean.getGoods_price_max_format());
                            if (commonBean.getIs_vip() == 1) {
                                adapterDiscountSetting.setVip();
                                ll_no_vip.setVisibility(View.GONE);
                                ll_vip.setVisibility(View.VISIBLE);
                                tv_price1.setText("¥ " + commonBean.getGoods_price_min_format() + "~" + commonBean.getGoods_price_max_format());
                                if (commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price().equals(commonBean.getGoods_vip_data().getPrice_max().getGoods_vip_price())) {
                                    tv_vip_price.setText("¥ " + commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price());
                                } else {
                                    tv_vip_price.setText("¥ " + commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price() + "~" + commonBean.getGoods_vip_data().getPrice_max().getGoods_vip_price());
                                }
                            } else {
                                ll_no_vip.setVisibility(View.VISIBLE);
                                ll_vip.setVisibility(View.GONE);
                            }
                            lin_single.setVisibility(View.GONE);
                            ll_set.setVisibility(View.VISIBLE);
                        } else {
                            tv_price.setText(commonBean.getGoods_price_min_format());
                            if (commonBean.getIs_vip() == 1) {
                                adapterDiscountSetting.setVip();
                                ll_no_vip.setVisibility(View.GONE);
                                ll_vip.setVisibility(View.VISIBLE);
                                tv_price1.setText("¥ " + commonBean.getGoods_price_min_format());
                                tv_vip_price.setText("¥ " + commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price());
                            } else {
                                ll_no_vip.setVisibility(View.VISIBLE);
                                ll_vip.setVisibility(View.GONE);
                            }
                            if (!NullUtil.isStringEmpty(commonBean.getGoods_data().getDiscount_goods_price())) {
                                tv_single_discount_price.setText(commonBean.getGoods_data().getDiscount_goods_price());
                            }
                            if (!NullUtil.isStringEmpty(commonBean.getGoods_data().getDiscount())) {
                                tv_single_discount.setText(commonBean.getGoods_data().getDiscount());
                            }
                            lin_single.setVisibility(View.VISIBLE);
                            ll_set.setVisibility(View.GONE);
                        }
                    }
                    // Title, stock, image and the adapter refresh are common to every successful
                    // branch, so they run after it.
                    tv_title.setText(commonBean.getGoods_name());
                    tv_inventory_num.setText("库存：" + commonBean.getStorage());
                    FrescoUtils.getInstance().setImageUri(img_goods, commonBean.getGoods_image(), com.dordeno.yulin.android.R.drawable.default_yulin);
                    adapterDiscountSetting.notifyDataSetChanged();
                } else {
                    JsonUtil.getInstance().getMsgFromResponse(response, "加载错误");
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "网络错误", 30);
            }
        });
    }

    /*
        获取详细信息接口
     */
    public void loadCommodityDetail(String discount_id, String goods_commonid) {
        // Edit-flow loader: also sends discount_id. It always takes commonBean from the response
        // and chooses the layout by isHave_tag(), with no reuse of a passed-in entry.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_commonid", goods_commonid);
        params.put("discount_id", discount_id);
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallDiscount", "setPage"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int status, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    lin_my_header.setVisibility(View.VISIBLE);
                    BaseResponse dataObject = JsonUtil.getInstance().getDataObject(response, CommonBean.class);
                    commonBean = (CommonBean) dataObject.getData();

                    // Same display steps as the fresh-data branch of the add-flow loader, so a
                    // layout change there needs the same change here.
                    if (commonBean.isHave_tag()) {
                        tag_arr.clear();
                        tag_arr.addAll(commonBean.getTag_arr());
                        tv_price.setText(commonBean.getGoods_price_min_format() + "~" + commonBean.getGoods_price_max_format());
                        if (commonBean.getIs_vip() == 1) {
                            adapterDiscountSetting.setVip();
                            ll_no_vip.setVisibility(View.GONE);
                            ll_vip.setVisibility(View.VISIBLE);
                            tv_price1.setText("¥ " + commonBean.getGoods_price_min_format() + "~" + commonBean.getGoods_price_max_format());
                            if (commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price().equals(commonBean.getGoods_vip_data().getPrice_max().getGoods_vip_price())) {
                                tv_vip_price.setText("¥ " + commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price());
                            } else {
                                tv_vip_price.setText("¥ " + commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price() + "~" + commonBean.getGoods_vip_data().getPrice_max().getGoods_vip_price());
                            }
                        } else {
                            ll_no_vip.setVisibility(View.VISIBLE);
                            ll_vip.setVisibility(View.GONE);
                        }
                        lin_single.setVisibility(View.GONE);
                        ll_set.setVisibility(View.VISIBLE);
                    } else {
                        tv_price.setText(commonBean.getGoods_price_min_format());
                        if (commonBean.getIs_vip() == 1) {
                            adapterDiscountSetting.setVip();
                            ll_no_vip.setVisibility(View.GONE);
                            ll_vip.setVisibility(View.VISIBLE);
                            tv_price1.setText("¥ " + commonBean.getGoods_price_min_format());
                            tv_vip_price.setText("¥ " + commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price());
                        } else {
                            ll_no_vip.setVisibility(View.VISIBLE);
                            ll_vip.setVisibility(View.GONE);
                        }
                        if (!NullUtil.isStringEmpty(commonBean.getGoods_data().getDiscount_goods_price())) {
                            tv_single_discount_price.setText(commonBean.getGoods_data().getDiscount_goods_price());
                        }
                        if (!NullUtil.isStringEmpty(commonBean.getGoods_data().getDiscount())) {
                            tv_single_discount.setText(commonBean.getGoods_data().getDiscount());
                        }
                        lin_single.setVisibility(View.VISIBLE);
                        ll_set.setVisibility(View.GONE);
                    }
                    tv_title.setText(commonBean.getGoods_name());
                    tv_inventory_num.setText("库存：" + commonBean.getStorage());
                    FrescoUtils.getInstance().setImageUri(img_goods, commonBean.getGoods_image(), com.dordeno.yulin.android.R.drawable.default_yulin);
                    adapterDiscountSetting.notifyDataSetChanged();
                } else {
                    JsonUtil.getInstance().getMsgFromResponse(response, "加载错误");
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "网络错误", 30);
            }
        });
    }

    private void initIntent() {
        // The caller must put a List of CommonBean under the list extra. Without it the field
        // becomes null, which matters only to the add flow, the only code that reads it.
        list_choose_goods_set = (List<CommonBean>) getIntent().getSerializableExtra("list");
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("type", 0);
        is_set_discount = getIntent().getBooleanExtra("is_set_discount", false);
        // Edit-only extras are read only when type is 1; in the add flow they stay 0.
        if (type == 1) {
            discount_id = getIntent().getIntExtra("discount_id", 0);
            goods_commonid = getIntent().getIntExtra("goods_commonid", 0);
            start_time = getIntent().getLongExtra("start_time", 0);
            end_time = getIntent().getLongExtra("end_time", 0);
        }
    }

    private void initView() {
        // Inflated without a parent, since addHeaderView attaches it to the list below.
        headerView = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.activity_discount_header, null, false);
        lin_my_header = headerView.findViewById(com.dordeno.yulin.android.R.id.lin_my_header);
        lin_single = headerView.findViewById(com.dordeno.yulin.android.R.id.lin_single);
        lin_single_discount = headerView.findViewById(com.dordeno.yulin.android.R.id.lin_single_discount);
        lin_single_money = headerView.findViewById(com.dordeno.yulin.android.R.id.lin_single_money);
        tv_single_discount = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_single_discount);
        tv_single_discount_price = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_single_discount_price);
        tv_title = headerView.findViewById(R.id.tv_title);
        tv_price = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_price);
        tv_inventory_num = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_inventory_num);
        img_goods = headerView.findViewById(com.dordeno.yulin.android.R.id.img_goods);

        // These four views come from the activity layout, not from the header.
        list_view = findViewById(com.dordeno.yulin.android.R.id.list_view);
        tv_set = findViewById(com.dordeno.yulin.android.R.id.tv_set);
        ll_set = findViewById(com.dordeno.yulin.android.R.id.ll_set);
        iv_all = findViewById(com.dordeno.yulin.android.R.id.iv_all);

        ll_no_vip = headerView.findViewById(com.dordeno.yulin.android.R.id.ll_no_vip);
        ll_vip = headerView.findViewById(com.dordeno.yulin.android.R.id.ll_vip);
        tv_vip_price = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_vip_price);
        tv_price1 = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_price1);

        // The adapter gets tag_arr itself, which the loaders later fill in place.
        adapterDiscountSetting = new AdapterDiscountSetting(ActivityDiscountSetting.this, tag_arr);
        list_view.setAdapter(adapterDiscountSetting);

        // The header sits above the adapter's rows and stays hidden until a load succeeds.
        list_view.addHeaderView(headerView);

        lin_my_header.setVisibility(View.GONE);

        // Footer: a 66dp view in the content background colour adds blank space below the last
        // row.
        parentView = new RelativeLayout(this);
        view = new View(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                UnitSociax.dip2px(ActivityDiscountSetting.this, 66));
        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.bg_content_color));
        parentView.addView(view);
        list_view.addFooterView(parentView);

    }

    /**
     * 确认所有必需项不为空之后，再执行操作
     *
     * @return
     */
    public boolean checkChange() {
        // Returns true only when the current settings can be saved. Every false path except the
        // last shows a toast explaining why.
        if (!NullUtil.isListEmpty(tag_arr)) {
            int num = 0;
            for (int i = 0; i < tag_arr.size(); i++) {
                if (tag_arr.get(i).getIs_check() == 1) {
                    num += 1;
                }
            }
            // Only checked rows are validated; each needs a discount, and VIP rows also need a
            // price above their VIP price.
            if (num > 0) {
                //那么就对商品规格分别进行设置了，检测都有没有没选择折扣的
                for (int i = 0; i < tag_arr.size(); i++) {
                    if (tag_arr.get(i).getIs_check() == 1) {
                        if (NullUtil.isStringEmpty(tag_arr.get(i).getDiscount())) {
                            ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "请设置所勾选规格的折扣", 20);
                            return false;
                        }
                        // For VIP rows, both prices are rounded to two places and the discount
                        // price must be strictly higher. For example, a VIP price of 90 with a
                        // discount price of 90 is refused, while 90.01 passes.
                        if (tag_arr.get(i).getIs_vip() == 1) {
                            double discount_goods_price = Arith.round(Double.parseDouble(tag_arr.get(i).getDiscount_goods_price()), 2);//折扣价
                            double vip_price = Arith.round(Double.parseDouble(tag_arr.get(i).getGoods_vip_price_format()), 2);//会员价格
                            if (vip_price >= discount_goods_price) {
                                ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "折扣价格必须高于会员价格", 20);
                                return false;
                            }
                        }
                    }
                }
                return true;
            } else {
                ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "请选择有效的折扣规格", 20);
                return false;
            }
        } else {
            // No specs: goods_data is checked instead, and VIP goods are compared with the minimum
            // VIP price. If commonBean or its goods_data is null, the method falls through to
            // return false without a toast.
            if (commonBean != null && commonBean.getGoods_data() != null) {
                if (!NullUtil.isStringEmpty(commonBean.getGoods_data().getDiscount())) {
                    if (commonBean.getIs_vip() == 1) {
                        double discount_goods_price = Arith.round(Double.parseDouble(commonBean.getGoods_data().getDiscount_goods_price()), 2);//折扣价
                        double vip_price = Arith.round(Double.parseDouble(commonBean.getGoods_vip_data().getPrice_min().getGoods_vip_price()), 2);//会员价格
                        if (vip_price >= discount_goods_price) {
                            ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "折扣价格必须高于会员价格", 20);
                            return false;
                        }
                    }
                    return true;
                } else {
                    ToastUtils.showToastWithImg(ActivityDiscountSetting.this, "请输入折扣信息", 20);
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public String getTitleCenter() {
        // Leaves the title bar's centre text empty.
        return "";
    }

    /**
     * 设置当前页面的布局资源ID
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        // Layout the base class uses for this screen; it must contain list_view, tv_set, ll_set
        // and iv_all.
        return com.dordeno.yulin.android.R.layout.activity_discount_setting;
    }

    @Override
    protected int getTitleRes() {
        // Id of the title bar whose right text serves as the save button in initEvent.
        return R.id.title_bar;
    }

}
