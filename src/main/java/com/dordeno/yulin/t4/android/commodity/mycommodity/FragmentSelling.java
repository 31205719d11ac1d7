/*
 * Selling tab of the user's goods: the adapter is created in mode 0, and its listener maps each
 * row action to a screen or a request. Viewing opens the detail screen. Edit and re-release open
 * the release screen only after fine location permission is granted, passing goods_id and a type
 * value. Delete asks for confirmation and refresh does not; both then show smallDialog and call
 * Api.ReleaseGoodsApi. On a status of 1 they reload the list through mPresenter, otherwise they
 * show the server's msg.
 */
package com.dordeno.yulin.t4.android.commodity.mycommodity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.adapter.AdapterSaleCommodity;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.commodity.ActivityReleaseCommodity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter type 0 selects the on-sale list and the on-sale empty message in
 * FragmentCommodityList.
 */
public class FragmentSelling extends FragmentCommodityList {

    @Override
    protected ListBaseAdapter getListAdapter() {
        // Mode 0 matches getPresenterType. Every callback receives a row position that is looked
        // up in mAdapter, and a null item makes the action a no-op.
        return new AdapterSaleCommodity(getActivity(), 0, new AdapterSaleCommodity.OnCommodityListener() {
            @Override
            public void onItemClick(int position) {
                // Same handling as the base onItemClick: a tap opens the detail screen with
                // goods_id as a string.
                GoodsBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    Intent intent = new Intent(getActivity(), ActivityCommodityDetail.class);
                    intent.putExtra("goods_id", bean.getGoods_id() + "");
                    startActivity(intent);
                }
            }

            @Override
            public void onEdit(final int position) {
                final GoodsBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    // The release screen opens only if the user grants fine location; a denial
                    // leaves the current screen as it is.
                    RxPermissions rxPermissions = new RxPermissions(mActivity);
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted){
                                        Intent intent = new Intent(getActivity(), ActivityReleaseCommodity.class);
                                        // Edit passes type 41 and re-release passes 42; the two
                                        // actions differ only in this value.
                                        intent.putExtra("type", 41);
                                        intent.putExtra("goods_id", bean.getGoods_id() + "");
                                        startActivity(intent);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onDelete(int position) {
                GoodsBean bean = mAdapter.getItem(position);
                // 删除商品
                if (bean != null) {
                    // Copied to a final string so the nested dialog and network callbacks can use
                    // it.
                    final String goods_id = bean.getGoods_id() + "";
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(getActivity());
                    builder.setMessage("您确定删除吗？", 12);
                    builder.setTitle(null, 0);
                    // The request is sent only from the confirm button; cancel just closes the
                    // dialog.
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Every outcome below dismisses this dialog: success,
                                        // error, and an ApiException thrown while starting the
                                        // call.
                                        smallDialog.show();
                                        new Api.ReleaseGoodsApi().deleteCommodity(goods_id, new ApiHttpClient.HttpResponseListener() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                smallDialog.dismiss();
                                                try {
                                                    JSONObject object = (JSONObject) o;
                                                    // Success needs a status key equal to 1. For
                                                    // example, a reply with status 0 and msg x shows x,
                                                    // while a reply with no msg makes getString throw;
                                                    // that lands in the catch and shows the failure
                                                    // toast.
                                                    if (object.has("status") && object.getInt("status") == 1) {
                                                        ToastUtils.showToastWithImg(mActivity,"删除商品成功",10);
                                                        // Reloads the list from the start so the deleted row
                                                        // disappears.
                                                        mPresenter.loadInitData(true);
                                                    } else {
                                                        ToastUtils.showToastWithImg(mActivity,object.getString("msg"),30);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    ToastUtils.showToastWithImg(mActivity,"删除商品失败",30);
                                                }
                                            }
                                            @Override
                                            public void onError(Object o) {
                                                // Network or server failure shows the failure toast
                                                // before closing the wait dialog.
                                                ToastUtils.showToastWithImg(mActivity,"删除商品失败",30);
                                                smallDialog.dismiss();
                                            }
                                        });
                                    } catch (ApiException e) {
                                        e.printStackTrace();
                                        smallDialog.dismiss();
                                    }
                                    // The confirm dialog closes as soon as the request is
                                    // dispatched, not when the reply arrives.
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create();
                }
            }

            @Override
            public void onRerelease(final int position) {
                final GoodsBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    RxPermissions rxPermissions = new RxPermissions(mActivity);
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted){
                                        Intent intent = new Intent(getActivity(), ActivityReleaseCommodity.class);
                                        // Type 42, the same value the taken-down tab sends for
                                        // re-release.
                                        intent.putExtra("type", 42);
                                        intent.putExtra("goods_id", bean.getGoods_id() + "");
                                        startActivity(intent);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onRefresh(int position) {
                // The try covers both the item lookup and starting the request, so an ApiException
                // from refreshCommodity still dismisses the dialog.
                try {
                    final GoodsBean bean = mAdapter.getItem(position);
                    if (bean != null) {
                        final String goods_id = bean.getGoods_id() + "";
                        smallDialog.show();
                        new Api.ReleaseGoodsApi().refreshCommodity(goods_id, new ApiHttpClient.HttpResponseListener() {
                            @Override
                            public void onSuccess(Object o) {
                                smallDialog.dismiss();
                                try {
                                    JSONObject object = (JSONObject) o;
                                    // Same status rule as delete: status 1 reloads the list, and
                                    // anything else shows the server msg.
                                    if (object.has("status") && object.getInt("status") == 1) {
                                        ToastUtils.showToastWithImg(mActivity,"成功擦亮",10);
                                        mPresenter.loadInitData(true);
                                    } else {
                                        ToastUtils.showToastWithImg(mActivity,object.getString("msg"),30);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToastWithImg(mActivity,"擦亮商品失败",30);
                                }
                            }
                            @Override
                            public void onError(Object o) {
                                // A failed refresh request shows the failure toast and then closes
                                // the wait dialog.
                                ToastUtils.showToastWithImg(mActivity,"擦亮商品失败",30);
                                smallDialog.dismiss();
                            }
                        });
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                    smallDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected int getPresenterType() {
        return 0;
    }
}
