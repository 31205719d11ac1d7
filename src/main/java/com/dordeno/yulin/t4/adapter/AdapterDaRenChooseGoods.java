/*
 * Binds CommonBean goods rows into a selectable list item in one of two layouts chosen by mStatus.
 * Status 0 shows the commission proportion and an earning figure, and status 1 shows stock with a
 * current price plus either a VIP price or a struck-through original price. In both layouts, goods
 * in activity types 1 to 3 get a red tag and an activity price, which falls back to the minimum
 * price. A tap on a row's checkbox area clears every item's sign_check flag and then flips the
 * tapped bean, so at most one row stays checked when the bean belongs to the list. The private
 * methods call the mall API for state change, deletion and edit details, showing one shared
 * SmallDialog while each request is pending.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.goodsmanager.ActivityAddGoods;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.http.Header;

/**
 * CShawnAdapter calls getLayoutId for the row layout and initView for each bean, as the overrides
 * below show.
 */
public class AdapterDaRenChooseGoods extends CShawnAdapter<CommonBean> {

    private Activity mActivity;
    /**
     * One dialog instance is shared by all three requests and is hidden in both the success and
     * failure callbacks of each.
     */
    private SmallDialog smallDialog;
    /**
     * Only 0 and 1 are handled in initView, so any other value binds just the image, name and
     * checkbox.
     */
    private int mStatus;
    /**
     * Holds the data parsed by the last getEditDetail response, whatever its status, before it is
     * sent to the edit screen.
     */
    private ModelCommodityDetailNew modelCommodity;

    @Override
    protected int getLayoutId() {
        return R.layout.item_choose_daren_goods;
    }

    /**
     * The activity is kept separately from the base context because toasts and
     * startActivityForResult need an Activity.
     */
    public AdapterDaRenChooseGoods(Activity activity, int status, List<CommonBean> list) {
        super(activity, list);
        mStatus = status;
        mActivity = activity;
        smallDialog = new SmallDialog(activity);
    }

    @Override
    protected void initView(CShawnViewHolder holder, final int position, final CommonBean bean) {

        // This layout shows ll_chuchuang and hides ll_shop, so every view it fills must live
        // inside the first block or be shared.
        if (mStatus == 0) {
            holder.getView(R.id.ll_chuchuang).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_shop).setVisibility(View.GONE);
            ((TextView)holder.getView(R.id.tv_estimate_proportion)).setText(bean.getCommission_proportion() + "%");

            // Activity type 0 means no activity: the price is the minimum price, and a yellow
            // coupon tag appears only when coupon_id is above 0.
            if (0 == bean.getActivity_type() ) {
                if (bean.getCoupon_id() > 0) {
                    ((TextView) holder.getView(R.id.tv_price_type)).setText("现价");
                    ((TextView)holder.getView(R.id.tv_price)).setText(bean.getGoods_price_min_format());

                    ((TextView)holder.getView(R.id.tv_tag1)).setText("优惠券");
                    ((TextView)holder.getView(R.id.tv_tag1)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
                    ((TextView)holder.getView(R.id.tv_tag1)).setVisibility(View.VISIBLE);
                    ((TextView)holder.getView(R.id.tv_tag1)).setBackgroundResource(R.drawable.shape_round_yellow_2dp);

                } else {

                    ((TextView) holder.getView(R.id.tv_price_type)).setText("现价");
                    ((TextView)holder.getView(R.id.tv_price)).setText(bean.getGoods_price_min_format());
                    ((TextView)holder.getView(R.id.tv_tag1)).setVisibility(View.GONE);
                }
            } else {
                ((TextView)holder.getView(R.id.tv_tag1)).setVisibility(View.VISIBLE);
                ((TextView)holder.getView(R.id.tv_tag1)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
                ((TextView)holder.getView(R.id.tv_tag1)).setBackgroundResource(R.drawable.rect_stroke_red_1);

                ((TextView) holder.getView(R.id.tv_price_type)).setText("活动价");
                // Only types 1, 2 and 3 set the tag text and price here, so another non-zero type
                // keeps the red tag style and the activity-price label but leaves tv_tag1 and
                // tv_price text as they were.
                switch (bean.getActivity_type()) {
                    case 1:
                        //1=秒杀
                        if (null != bean.getActivity_ext_format()) {
                            ((TextView)holder.getView(R.id.tv_tag1)).setText(bean.getActivity_ext_format().getDesc());
                        } else {
                            ((TextView)holder.getView(R.id.tv_tag1)).setText("秒杀");
                        }

                        // The activity price wins when it is non-empty, and the minimum price is
                        // the fallback, both passed through formatGoodsPrice before display.
                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format()))
                            ((TextView)holder.getView(R.id.tv_price)).setText(UnitSociax.formatGoodsPrice(bean.getActivity_price_format()));
                        else
                            ((TextView)holder.getView(R.id.tv_price)).setText(UnitSociax.formatGoodsPrice(bean.getGoods_price_min_format()));

                        break;
                    case 2:
                        //2=拼团
                        if (null != bean.getActivity_ext_format()) {
                            ((TextView)holder.getView(R.id.tv_tag1)).setText(bean.getActivity_ext_format().getDesc());
                        } else {
                            ((TextView)holder.getView(R.id.tv_tag1)).setText("拼团");
                        }
                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format()))
                            ((TextView)holder.getView(R.id.tv_price)).setText(UnitSociax.formatGoodsPrice(bean.getActivity_price_format()));
                        else
                            ((TextView)holder.getView(R.id.tv_price)).setText(UnitSociax.formatGoodsPrice(bean.getGoods_price_min_format()));

                        break;
                    case 3:
                        //3=打折
                        if (null != bean.getActivity_ext_format()) {
                            ((TextView)holder.getView(R.id.tv_tag1)).setText(bean.getActivity_ext_format().getDesc());
                        } else {
                            ((TextView)holder.getView(R.id.tv_tag1)).setText("打折");
                        }
                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format()))
                            ((TextView)holder.getView(R.id.tv_price)).setText(UnitSociax.formatGoodsPrice(bean.getActivity_price_format()));
                        else
                            ((TextView)holder.getView(R.id.tv_price)).setText(UnitSociax.formatGoodsPrice(bean.getGoods_price_min_format()));

                        break;
                }
            }

            // A commission_price of "0" or empty means the commission is worked out locally from
            // the price text already placed in tv_price. This block must therefore stay after the
            // price branches above. Example: price 59.90 with proportion 15 gives 898.50, divided
            // by 100 to 8.99.
            if ("0".equals(bean.getCommission_price()) || NullUtil.isStringEmpty(bean.getCommission_price())) {
                // The text is read back from the view, so it reflects whichever branch above
                // filled tv_price, for example the activity price when one exists.
                String price = ((TextView)holder.getView(R.id.tv_price)).getText().toString().trim();
                String price1 = Arith.mul(price, bean.getCommission_proportion());
                String priceM = Arith.div(price1, "100", 2);
                ((TextView)holder.getView(R.id.tv_make_money)).setText("赚 ¥" + Arith.round(Double.parseDouble(priceM), 2));
            } else {
                ((TextView)holder.getView(R.id.tv_make_money)).setText("赚 ¥" + bean.getCommission_price());
            }

        } else if (mStatus == 1) {
            // 橱窗去掉
            holder.getView(R.id.ll_chuchuang).setVisibility(View.GONE);
            // Stock is shown as "库存" plus the storage value plus "件", for example 12 gives 库存12件.
            holder.getView(R.id.ll_shop).setVisibility(View.VISIBLE);
            ((TextView)holder.getView(R.id.tv_kucun)).setText("库存" + bean.getStorage() + "件");

            // Without an activity, the tag is hidden and tv_type_price is used only for the VIP
            // price.
            if (0 == bean.getActivity_type() ) {
                ((TextView)holder.getView(R.id.tv_tag1)).setVisibility(View.GONE);
                ((TextView)holder.getView(R.id.tv_price1)).setText(bean.getGoods_price_min_format());
                // The VIP price comes from getGoods_vip_data().getPrice_min(), so a bean with
                // is_vip 1 is expected to carry that nested data.
                if (1 == bean.getIs_vip()) {
                    ((TextView)holder.getView(R.id.tv_type_price)).setVisibility(View.VISIBLE);
                    ((ImageView)holder.getView(R.id.iv_vip)).setVisibility(View.VISIBLE);
                    ((TextView)holder.getView(R.id.tv_type_price)).setText("¥ " + bean.getGoods_vip_data().getPrice_min().getGoods_vip_price());
                    ((TextView) holder.getView(R.id.tv_type_price)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                    ((TextView) holder.getView(R.id.tv_type_price)).getPaint().setFlags(0);
                } else {
                    ((TextView)holder.getView(R.id.tv_type_price)).setVisibility(View.INVISIBLE);
                    ((ImageView)holder.getView(R.id.iv_vip)).setVisibility(View.INVISIBLE);
                }
            } else {
                ((TextView)holder.getView(R.id.tv_tag1)).setVisibility(View.VISIBLE);
                ((TextView)holder.getView(R.id.tv_tag1)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
                ((TextView)holder.getView(R.id.tv_tag1)).setBackgroundResource(R.drawable.rect_stroke_red_1);

                // Each activity case puts the activity price in tv_price1 and shows the normal
                // minimum price in grey with a strike-through, with the VIP icon hidden.
                switch (bean.getActivity_type()) {
                    case 1:
                        //1=秒杀
                        if (null != bean.getActivity_ext_format()) {
                            ((TextView)holder.getView(R.id.tv_tag1)).setText(bean.getActivity_ext_format().getDesc());
                        } else {
                            ((TextView)holder.getView(R.id.tv_tag1)).setText("秒杀");
                        }

                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format()))
                            ((TextView)holder.getView(R.id.tv_price1)).setText(UnitSociax.formatGoodsPrice(bean.getActivity_price_format()));
                        else
                            ((TextView)holder.getView(R.id.tv_price1)).setText(UnitSociax.formatGoodsPrice(bean.getGoods_price_min_format()));

                        ((TextView)holder.getView(R.id.tv_type_price)).setVisibility(View.VISIBLE);
                        ((ImageView)holder.getView(R.id.iv_vip)).setVisibility(View.INVISIBLE);
                        ((TextView)holder.getView(R.id.tv_type_price)).setText("¥ " + bean.getGoods_price_min_format());
                        ((TextView)holder.getView(R.id.tv_type_price)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
                        ((TextView) holder.getView(R.id.tv_type_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        ((TextView) holder.getView(R.id.tv_type_price)).getPaint().setAntiAlias(true);
                        break;
                    case 2:
                        //2=拼团
                        if (null != bean.getActivity_ext_format()) {
                            ((TextView)holder.getView(R.id.tv_tag1)).setText(bean.getActivity_ext_format().getDesc());
                        } else {
                            ((TextView)holder.getView(R.id.tv_tag1)).setText("拼团");
                        }
                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format()))
                            ((TextView)holder.getView(R.id.tv_price1)).setText(UnitSociax.formatGoodsPrice(bean.getActivity_price_format()));
                        else
                            ((TextView)holder.getView(R.id.tv_price1)).setText(UnitSociax.formatGoodsPrice(bean.getGoods_price_min_format()));

                        ((TextView)holder.getView(R.id.tv_type_price)).setVisibility(View.VISIBLE);
                        ((ImageView)holder.getView(R.id.iv_vip)).setVisibility(View.INVISIBLE);
                        ((TextView)holder.getView(R.id.tv_type_price)).setText("¥ " + bean.getGoods_price_min_format());
                        ((TextView)holder.getView(R.id.tv_type_price)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
                        ((TextView) holder.getView(R.id.tv_type_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        ((TextView) holder.getView(R.id.tv_type_price)).getPaint().setAntiAlias(true);
                        break;

                    case 3:
                        //3=打折
                        if (null != bean.getActivity_ext_format()) {
                            ((TextView)holder.getView(R.id.tv_tag1)).setText(bean.getActivity_ext_format().getDesc());
                        } else {
                            ((TextView)holder.getView(R.id.tv_tag1)).setText("打折");
                        }
                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format()))
                            ((TextView)holder.getView(R.id.tv_price1)).setText(UnitSociax.formatGoodsPrice(bean.getActivity_price_format()));
                        else
                            ((TextView)holder.getView(R.id.tv_price1)).setText(UnitSociax.formatGoodsPrice(bean.getGoods_price_min_format()));

                        ((TextView)holder.getView(R.id.tv_type_price)).setVisibility(View.VISIBLE);
                        ((ImageView)holder.getView(R.id.iv_vip)).setVisibility(View.INVISIBLE);
                        ((TextView)holder.getView(R.id.tv_type_price)).setText("¥ " + bean.getGoods_price_min_format());
                        ((TextView)holder.getView(R.id.tv_type_price)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
                        ((TextView) holder.getView(R.id.tv_type_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        ((TextView) holder.getView(R.id.tv_type_price)).getPaint().setAntiAlias(true);
                        break;
                }
            }
        }

        // default_yulin is passed as the placeholder for the image request.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_goods_img), bean.getGoods_image(), R.drawable.default_yulin);

        ((TextView)holder.getView(R.id.tv_goods_name)).setText(bean.getGoods_name());
        ((CheckBox)holder.getView(R.id.ck_goods)).setChecked(bean.isSign_check());

        ((LinearLayout)holder.getView(R.id.lin_ck_goods)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing every bean first makes the choice single-select. Because the tapped
                // bean is also cleared when it is in the list, the flip below always leaves it
                // checked, so tapping a checked row does not uncheck it.
                for (int i = 0; i < getData().size() ; i++) {
                    CommonBean commonBean = getData().get(i);
                    commonBean.setSign_check(false);
                }
                bean.setSign_check(!bean.isSign_check());
                // A full refresh is needed so that every row rebinds its CheckBox from the updated
                // flags, not only the tapped one.
                notifyDataSetChanged();
            }
        });
    }

    // 修改商品状态
    private void downShelf(final int position, String down_shelf) {
        // The dialog is shown before the request and hidden in both callbacks, so a callback that
        // throws would leave it visible.
        UnitSociax.showDialog(smallDialog);
        Api.MallApi mallApi = new Api.MallApi();
        // The goods id is read from mDatas at the position given now, and the same position is
        // used again in the callback to remove the row.
        mallApi.changeGoodsState(
                UnitSociax.stringParseInt(mDatas.get(position).getGoods_commonid()),
                down_shelf,
                new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(responseString, BaseResponse.class);
                        // Status 1 counts as success. The row is removed only then, and any other
                        // status just shows the server message.
                        if (baseResponse.getStatus() == 1) {
                            ToastUtils.showToastWithImg(mActivity, baseResponse.getMsg(), 10);
                            // Removing by index shifts all later rows up by one, and
                            // notifyDataSetChanged redraws them.
                            mDatas.remove(position);
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.showToastWithImg(mActivity, baseResponse.getMsg(), 30);
                        }
                        UnitSociax.hideDialog(smallDialog);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A transport failure leaves the list unchanged and shows a fixed message.
                        ToastUtils.showToastWithImg(mActivity, "网络走丢了", 30);
                        UnitSociax.hideDialog(smallDialog);
                    }
                });
    }

    /**
     * Takes the goods id directly and uses position only to drop the row after a status-1
     * response.
     */
    private void delGoods(int goods_id, final int position) {
        UnitSociax.showDialog(smallDialog);
        Api.MallApi mallApi = new Api.MallApi();
        mallApi.deleteGoods(goods_id, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(responseString, BaseResponse.class);
                // The row is removed before the toast here, which is the reverse of downShelf.
                // Either order shows the same result.
                if (baseResponse.getStatus() == 1) {
                    mDatas.remove(position);
                    notifyDataSetChanged();
                    ToastUtils.showToastWithImg(mActivity, baseResponse.getMsg(), 10);
                } else {
                    ToastUtils.showToastWithImg(mActivity, baseResponse.getMsg(), 30);
                }
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToastWithImg(mActivity, "网络走丢了", 30);
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * Fetches the full goods detail and, on status 1, opens the edit screen with it, so no list
     * data is changed here.
     */
    private void getEditDetail(int goods_id) {
        UnitSociax.showDialog(smallDialog);
        Api.MallApi mallApi = new Api.MallApi();
        mallApi.editGoodsGetDetail(goods_id, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("getEditDetail","getEditDetail = " + responseString);

                // The response is parsed with ModelCommodityDetailNew as the data type, and the
                // data is stored in modelCommodity before the status is checked.
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(responseString, ModelCommodityDetailNew.class);
                modelCommodity = (ModelCommodityDetailNew) baseResponse.getData();
                if (baseResponse.getStatus() == 1) {
                    // type 1 and the parsed detail are passed as extras, and request code 1 sends
                    // the edit result back to mActivity's onActivityResult.
                    Intent i = new Intent(mActivity, ActivityAddGoods.class);
                    i.putExtra("type", 1);
                    i.putExtra("detail", modelCommodity);
                    mActivity.startActivityForResult(i, 1);
                } else {
                    ToastUtils.showToastWithImg(mActivity, baseResponse.getMsg(), 20);
                }
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToastWithImg(mActivity, "网络走丢了", 30);
                UnitSociax.hideDialog(smallDialog);
            }
        });

    }

}
