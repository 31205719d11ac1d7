/*
 * Lists the goods signed up for one seckill activity, showing image, name and price or price
 * range. mStatus chooses the controls: 0 hides delete and edit, 1 shows delete, and any other
 * value also shows edit when the goods allow it. Delete sends a removeGoods request with a
 * progress dialog and drops the row on success. Edit opens the seckill settings screen for a
 * result that the hosting activity receives. The context must be an ActivityMySignUpList.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.commoditynew.active.ActivityAddSeckillSetting;
import com.dordeno.yulin.t4.android.commoditynew.active.ActivityMySignUpList;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：活动详情报名列表 adapter
 */

public class AdapterSignUpList extends CShawnAdapter<CommonBean> {

    private ActivityMySignUpList  mActivity;
    private int mStatus;                //0展示 1删除
    private SmallDialog smallDialog;
    /**
     * Sent with both the delete request and the edit intent, so every row refers to the same
     * activity.
     */
    private int seckill_id;

    public AdapterSignUpList(Context context, List<CommonBean> list, int status, int seckill_id) {
        super(context, list);
        this.mStatus = status;
        smallDialog = new SmallDialog(context);
        mActivity = (ActivityMySignUpList) context;
        // The cast throws ClassCastException if the adapter is built with any other kind of
        // context.
        this.seckill_id = seckill_id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_signup_list;
    }

    @Override
    protected void initView(CShawnViewHolder viewHolder, final int position, final CommonBean bean) {
        Glide.with(mContext).load(bean.getGoods_image()).placeholder(R.drawable.loading).error(com.dordeno.tschat.R.drawable.default_error).into((ImageView) viewHolder.getView(R.id.goods_pic));
        if(mStatus == 0){
            viewHolder.getView(R.id.v_line).setVisibility(View.GONE);
            viewHolder.getView(R.id.delete).setVisibility(View.GONE);
            viewHolder.getView(R.id.edit).setVisibility(View.GONE);
        }else if(mStatus == 1) {
            viewHolder.getView(R.id.v_line).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.delete).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.edit).setVisibility(View.GONE);
        }else {
            viewHolder.getView(R.id.v_line).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.delete).setVisibility(View.VISIBLE);
            // Only for status values other than 0 and 1: edit is shown when the goods' is_edit is
            // 1.
            viewHolder.getView(R.id.edit).setVisibility(bean.getSeckill().getIs_edit() == 1 ? View.VISIBLE : View.GONE);
        }

        viewHolder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored as a string and parsed here; a non-numeric value throws
                // NumberFormatException from the click.
                deleteGoods(Integer.parseInt(bean.getGoods_commonid()),position);
            }
        });

        viewHolder.getView(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityAddSeckillSetting.class);
                intent.putExtra("seckill_id",seckill_id);
                intent.putExtra("goods_commonid",bean.getGoods_commonid());
                intent.putExtra("edit", 1);
                // Request code 1 reaches the hosting activity's onActivityResult, which owns any
                // refresh after editing.
                mActivity.startActivityForResult(intent, 1);
            }
        });


        ((TextView) viewHolder.getView(com.dordeno.tschat.R.id.tv_title)).setText(bean.getGoods_name());
        // Equal formatted strings give a single price. Otherwise a range is shown, for example
        // "9.90" and "19.90" produce "¥9.90-19.90".
        if(bean.getSeckill().getSeckill_price_min_format().equals(bean.getSeckill().getSeckill_price_max_format())){
            ((TextView)viewHolder.getView(R.id.price)).setText("¥"+bean.getSeckill().getSeckill_price_min_format());
        }else {
            ((TextView)viewHolder.getView(R.id.price)).setText("¥"+bean.getSeckill().getSeckill_price_min_format()+"-"+bean.getSeckill().getSeckill_price_max_format());
        }

    }

    //删除商品
    private void deleteGoods(int goods_commonid, final int position) {
        // The dialog is shown before the request, and each exit path below dismisses it.
        smallDialog.show();
        // Removing by object instead of index keeps the right row even if the list shifts before
        // the response arrives.
        final CommonBean target = mDatas.get(position);
        try {
            new Api.MallApi().removeGoods(seckill_id, goods_commonid, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                        // A status of 1 means the server removed the goods; any other value shows
                        // the server's msg text.
                        if (json.getInt("status") == 1) {
                            Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                            // target is the row that was tapped, looked up when the request was sent.
                            mDatas.remove(target);
                            notifyDataSetChanged();
                        } else {
                            String msg = json.getString("msg");
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged, and the code falls through to
                        // dismiss the dialog.
                        e.printStackTrace();
                    }
                    if(smallDialog != null){
                        smallDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Transport failures leave the list unchanged.
                    Toast.makeText(mActivity, "网络走丢了", Toast.LENGTH_SHORT).show();

                    if(smallDialog != null){
                        smallDialog.dismiss();
                    }
                }
            });
        } catch (ApiException e) {
            // An ApiException means the request could not be sent, so no callback will run; the
            // dialog must be closed here.
            e.printStackTrace();
            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
            if(smallDialog != null){
                smallDialog.dismiss();
            }
        }


    }

}
