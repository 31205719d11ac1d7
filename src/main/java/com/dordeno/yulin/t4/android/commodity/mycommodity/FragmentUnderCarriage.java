/*
 * Taken-down tab: the adapter is created in mode 1, and presenter type 1 selects the taken-down
 * list and empty message in the base class. Its row actions cover view, delete and re-release,
 * while edit and refresh are empty callbacks. Delete confirms first, shows smallDialog, calls
 * Api.ReleaseGoodsApi.deleteCommodity and reloads the list on status 1, reporting results with
 * plain Toast messages. Re-release opens the release screen with type 42 once fine location is
 * granted.
 */
package com.dordeno.yulin.t4.android.commodity.mycommodity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.adapter.AdapterSaleCommodity;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.commodity.ActivityReleaseCommodity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已下架
 *
 */

public class FragmentUnderCarriage extends FragmentCommodityList {



    @Override
    protected ListBaseAdapter getListAdapter() {
        // Mode 1 matches getPresenterType; each callback looks up its position in mAdapter and
        // does nothing when the item is null.
        return new AdapterSaleCommodity(getActivity(), 1, new AdapterSaleCommodity.OnCommodityListener() {
            @Override
            public void onItemClick(int position) {
                GoodsBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    Intent intent = new Intent(getActivity(), ActivityCommodityDetail.class);
                    intent.putExtra("goods_id", bean.getGoods_id() + "");
                    startActivity(intent);
                }
            }

            @Override
            public void onDelete(int position) {
                GoodsBean bean = mAdapter.getItem(position);
                // 删除商品
                if (bean != null) {
                    // Held as a final string so the dialog and network callbacks can read it.
                    final String goods_id = bean.getGoods_id() + "";
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(getActivity());
                    builder.setMessage("确定要删除商品？", 12);
                    builder.setTitle(null, 0);
                    // Only the confirm button sends the delete; cancel just closes the dialog.
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The dialog is dismissed on success, on error, and when
                                        // starting the call throws ApiException.
                                        smallDialog.show();
                                        new Api.ReleaseGoodsApi().deleteCommodity(goods_id, new ApiHttpClient.HttpResponseListener() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                smallDialog.dismiss();
                                                try {
                                                    JSONObject object = (JSONObject) o;
                                                    // Status must be present and equal to 1. For a reply
                                                    // with status 0 and msg x the toast shows x, and a
                                                    // missing msg throws JSONException, which shows the
                                                    // failure text.
                                                    if (object.has("status") && object.getInt("status") == 1) {
                                                        // Toast.makeText uses getActivity(), unlike the
                                                        // image toasts on mActivity in the selling tab.
                                                        Toast.makeText(getActivity(), "删除商品成功", Toast.LENGTH_SHORT).show();
                                                        // Reloads from the first page so the removed item no
                                                        // longer appears.
                                                        mPresenter.loadInitData(true);
                                                    } else {
                                                        Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(getActivity(), "删除商品失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onError(Object o) {
                                                Toast.makeText(getActivity(), "删除商品失败", Toast.LENGTH_SHORT).show();
                                                smallDialog.dismiss();
                                            }
                                        });
                                    } catch (ApiException e) {
                                        e.printStackTrace();
                                        smallDialog.dismiss();
                                    }
                                    // Closes the confirm dialog right after the request is
                                    // started, before any reply.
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
            public void onRerelease(int position) {
                final GoodsBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    RxPermissions rxPermissions = new RxPermissions(mActivity);
                    // Permission is requested on every tap, and the release screen opens only when
                    // fine location is granted.
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted){
                                        Intent intent = new Intent(getActivity(), ActivityReleaseCommodity.class);
                                        // Type 42, the same value FragmentSelling sends for
                                        // re-release, with the goods id passed as a string.
                                        intent.putExtra("type", 42);
                                        intent.putExtra("goods_id", bean.getGoods_id() + "");
                                        startActivity(intent);
                                    }
                                }
                            });
                }
            }

            // Empty, so an edit tap in this tab has no effect.
            @Override
            public void onEdit(int position) {

            }

            // Empty, so refreshing a taken-down item does nothing here.
            @Override
            public void onRefresh(int position) {

            }
        });

    }

    @Override
    protected int getPresenterType() {
        // 1 is a non-zero type, so the base class shows the taken-down empty message.
        return 1;
    }
}
