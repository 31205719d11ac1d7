/*
 * Lists a seller's goods for one fixed status and turns each row's two buttons into shelf changes,
 * deletes or an edit flow. initView binds labels, badges and listeners for each row according to
 * mStatus. The listeners call downShelf, delGoods or getEditDetail, and each of these shows
 * smallDialog, calls the mall API and hides the dialog again in both the success and failure
 * callbacks. A successful shelf change or delete removes the row from mDatas and refreshes the
 * whole list, so every row is rebound and its listeners capture the shifted positions.
 * getEditDetail instead stores the fetched detail in modelCommodity and starts ActivityAddGoods
 * for a result from the host activity.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.goodsmanager.ActivityAddGoods;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * Each instance serves a single status list: mStatus is set once and selects both how rows look
 * and what their buttons do.
 */
public class AdapterGoodsManager extends CShawnAdapter<CommonBean> {

    /**
     * Status code from the constructor. Only 0 and 1 get their own branch; any other value takes
     * the else layout in initView, but its buttons act only for 2.
     */
    private int mStatus;

    /**
     * Kept as an Activity because startActivityForResult in getEditDetail needs one; the toasts
     * also use it.
     */
    private Activity mActivity;
    /**
     * Last detail fetched by getEditDetail; it is overwritten on each fetch and handed to
     * ActivityAddGoods as the "detail" extra.
     */
    private ModelCommodityDetailNew modelCommodity;
    /**
     * One loading dialog, created with the activity and shared by all three requests.
     */
    private SmallDialog smallDialog;


    //0:正常销售中 1：已下架 2 失败
    public AdapterGoodsManager(Activity activity, int status, List<CommonBean> data) {
        super(activity, data);
        mStatus = status;
        mActivity = activity;
        smallDialog = new SmallDialog(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_manager;
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, CommonBean bean) {
        // Statuses 0 and 1 differ only in their button labels; both show the stock-alarm and VIP
        // badges and hide the bottom text and the refusal reason.
        if (mStatus == 0) {
            ((TextView)holder.getView(R.id.button1)).setText("\u4e0b\u67b6");
            ((TextView)holder.getView(R.id.button2)).setText("\u7f16\u8f91");
            holder.getView(R.id.sell_out).setVisibility(bean.isStorage_alarm()?View.VISIBLE:View.INVISIBLE);
            holder.getView(R.id.tv_is_vip).setVisibility(bean.getIs_vip()==1?View.VISIBLE:View.INVISIBLE);
            holder.getView(R.id.right_bottom_text).setVisibility(View.GONE);
            holder.getView(R.id.tv_refuse_reason).setVisibility(View.GONE);
        } else if (mStatus == 1) {
            ((TextView)holder.getView(R.id.button1)).setText("\u91cd\u65b0\u4e0a\u67b6");
            ((TextView)holder.getView(R.id.button2)).setText("\u5220\u9664");
            holder.getView(R.id.sell_out).setVisibility(bean.isStorage_alarm()?View.VISIBLE:View.INVISIBLE);
            holder.getView(R.id.tv_is_vip).setVisibility(bean.getIs_vip()==1?View.VISIBLE:View.INVISIBLE);
            holder.getView(R.id.right_bottom_text).setVisibility(View.GONE);
            holder.getView(R.id.tv_refuse_reason).setVisibility(View.GONE);
        } else {
            // Any other status hides the stock-alarm badge and shows the bottom text, whose
            // content depends on goods_verify below.
            holder.getView(R.id.sell_out).setVisibility(View.INVISIBLE);
            holder.getView(R.id.tv_is_vip).setVisibility(bean.getIs_vip()==1?View.VISIBLE:View.INVISIBLE);
            holder.getView(R.id.right_bottom_text).setVisibility(View.VISIBLE);
            ((TextView)holder.getView(R.id.button1)).setText("\u91cd\u65b0\u7f16\u8f91");
            ((TextView)holder.getView(R.id.button2)).setText("\u5220\u9664");
            // goods_verify =0审核未通过
            if (bean.getGoods_verify() == 0) {
                // A goods_verify of 0 shows the remark after a fixed prefix and blanks the bottom
                // text.
                holder.getView(R.id.tv_refuse_reason).setVisibility(View.VISIBLE);
                ((TextView)holder.getView(R.id.tv_refuse_reason)).setText("\u9a73\u56de\u7406\u7531\uff1a"+bean.getGoods_verifyremark());
                ((TextView)holder.getView(R.id.right_bottom_text)).setText("");
            }else{
                // Any other goods_verify value hides the reason line and puts a fixed status text
                // in the bottom text.
                holder.getView(R.id.tv_refuse_reason).setVisibility(View.GONE);
                ((TextView)holder.getView(R.id.right_bottom_text)).setText("\u5ba1\u6838\u4e2d");
            }
        }
        // These fields are bound for every status after the branch: image, title, total stock and
        // minimum price, each text with a fixed prefix.
        GlideUtils.getInstance().glideLoadCornerTransform(mContext, bean.getGoods_image(),
                (ImageView) holder.getView(R.id.goods_pic), R.drawable.default_yulin_filleted_corner, 6, false, false, false, false);
        ((TextView)holder.getView(com.dordeno.tschat.R.id.tv_title)).setText(bean.getGoods_name());
        ((TextView)holder.getView(R.id.tv_storage)).setText("\u603b\u5e93\u5b58:"+bean.getStorage());
        ((TextView)holder.getView(R.id.price)).setText("\u00a5"+bean.getGoods_price_min_format());

        // The listener is replaced on every bind, so position and bean are always those of this
        // row's latest bind.
        holder.getView(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mStatus) {
                    case 0:
                        // For on-sale goods, confirming sends "offline" for this row; cancel only
                        // dismisses the dialog.
                        UnitSociax.createTwoBtnDialog(mContext, "\u60a8\u786e\u5b9a\u4e0b\u67b6\u8fd9\u4e2a\u5546\u54c1\u5417\uff1f", 14,
                                "\u786e\u5b9a", "\u53d6\u6d88", true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        downShelf(position, "offline");
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case 1:
                        // For off-shelf goods the same confirmation flow sends "online" instead.
                        UnitSociax.createTwoBtnDialog(mContext, "\u60a8\u786e\u5b9a\u91cd\u65b0\u4e0a\u67b6\u8fd9\u4e2a\u5546\u54c1\u5417\uff1f", 14,
                                "\u786e\u5b9a", "\u53d6\u6d88", true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        downShelf(position, "online");
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case 2:
                       // For status 2, button1 opens editing, the same call button2 makes for
                       // on-sale goods.
                       getEditDetail(UnitSociax.stringParseInt(bean.getGoods_commonid()));
                        break;
                    default:
                        break;
                }
            }
        });
        // button2 edits on-sale goods, and deletes goods in status 1 or 2 after a confirmation
        // dialog.
        holder.getView(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mStatus) {
                    case 0:
                        getEditDetail(UnitSociax.stringParseInt(bean.getGoods_commonid()));
                        break;
                    case 1:
                        // The delete confirmations for statuses 1 and 2 are built identically;
                        // only the positive button calls delGoods, with the id parsed from
                        // goods_commonid.
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
                        builder.setMessage("\u60a8\u8981\u5220\u9664\u8fd9\u4e2a\u5546\u54c1\u5417\n\uff08\u4e00\u65e6\u5220\u9664\u5c06\u4e0d\u53ef\u6062\u590d\uff09", 16);
                        builder.setTitle("\u6e29\u99a8\u63d0\u793a", 18);
                        builder.setPositiveButton("\u786e\u5b9a",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        delGoods(UnitSociax.stringParseInt(bean.getGoods_commonid()), position);
                                    }
                                });
                        builder.setNegativeButton("\u518d\u60f3\u60f3",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create();
                        break;
                    case 2:
                        PopUpWindowAlertDialog.Builder builders = new PopUpWindowAlertDialog.Builder(mContext);
                        builders.setMessage("\u60a8\u8981\u5220\u9664\u8fd9\u4e2a\u5546\u54c1\u5417\n\uff08\u4e00\u65e6\u5220\u9664\u5c06\u4e0d\u53ef\u6062\u590d\uff09", 16);
                        builders.setTitle("\u6e29\u99a8\u63d0\u793a", 18);
                        builders.setPositiveButton("\u786e\u5b9a",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        delGoods(UnitSociax.stringParseInt(bean.getGoods_commonid()), position);
                                    }
                                });
                        builders.setNegativeButton("\u518d\u60f3\u60f3",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builders.create();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends the shelf action for the goods at position, reading its id from mDatas when called
     * rather than from the bound bean.
     */
    private void downShelf(final int position, String action) {
        UnitSociax.showDialog(smallDialog);
        new Api.MallApi().changeGoodsState(
                UnitSociax.stringParseInt(mDatas.get(position).getGoods_commonid()), action, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(responseString, BaseResponse.class);
                        // Only a response status of 1 counts as success; the row is then removed
                        // from this list and notifyDataSetChanged rebinds every row.
                        if (baseResponse.getStatus() == 1) {
                            ToastUtils.showToastWithImg(mActivity, baseResponse.getMsg(), 10);
                            mDatas.remove(position);
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.showToastWithImg(mActivity, baseResponse.getMsg(), 30);
                        }
                        // The dialog is hidden after either outcome here, and onFailure hides it
                        // too, so both callbacks leave it closed.
                        UnitSociax.hideDialog(smallDialog);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Every network failure shows the same fixed message, whatever the status
                        // code.
                        ToastUtils.showToastWithImg(mActivity, "\u7f51\u7edc\u8d70\u4e22\u4e86", 30);
                        UnitSociax.hideDialog(smallDialog);
                    }
                });
    }

    //删除接口
    private void delGoods(int goodscommonID, final int position) {
        UnitSociax.showDialog(smallDialog);
        new Api.MallApi().deleteGoods(goodscommonID, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(responseString, BaseResponse.class);
                if (baseResponse.getStatus() == 1) {
                    // On success the row is removed before the toast is shown; on any other status
                    // the list is left unchanged.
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
                ToastUtils.showToastWithImg(mActivity, "\u7f51\u7edc\u8d70\u4e22\u4e86", 30);
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }
    /**
     * Fetches the full goods detail for editing; the list itself is not changed here.
     */
    private void getEditDetail(int commonId) {
        UnitSociax.showDialog(smallDialog);
        new Api.MallApi().editGoodsGetDetail(commonId, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("getEditDetail","getEditDetail = "+responseString);
                // The response is parsed with ModelCommodityDetailNew as the data type, and the
                // data is cast before the status check, so modelCommodity is overwritten even when
                // the status is not 1.
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(responseString, ModelCommodityDetailNew.class);
                modelCommodity = (ModelCommodityDetailNew) baseResponse.getData();
                if(baseResponse.getStatus()==1){
                    // type 1 and the detail go to ActivityAddGoods, and its result returns to
                    // mActivity's onActivityResult with request code 1.
                    Intent intent = new Intent(mActivity, ActivityAddGoods.class);
                    intent.putExtra("type",1);
                    intent.putExtra("detail",modelCommodity);
                    mActivity.startActivityForResult(intent, 1);

                }else{
                    ToastUtils.showToastWithImg(mActivity, baseResponse.getMsg(), 20);
                }
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToastWithImg(mActivity, "\u7f51\u7edc\u8d70\u4e22\u4e86", 30);
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }
}
