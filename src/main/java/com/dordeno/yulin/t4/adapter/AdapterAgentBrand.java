/*
 * Binds a list of ModelWeiba brand entries into RecyclerView tiles, where each entry is either a
 * real brand or a placeholder "add brand" tile marked by isSimulation. Each bind sets the logo and
 * name, a status badge and a review overlay, and wires a delete icon and a tile click. A delete
 * tap opens a confirmation dialog; confirming runs delBrand, which calls the brand-store API and
 * removes the bean from mDatas when the response reports success. Edit mode, switched by setEdit,
 * controls whether delete icons are visible. The delete icon can only appear after setEdit(true),
 * which is also where smallDialog is created for the progress dialog an ActivityStoreDetail host
 * shows.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreDetail;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterAgentBrand extends BaseRecyclerViewAdapter<ModelWeiba> {

    public AdapterAgentBrand(Context mContext, List<ModelWeiba> mDatas) {
        super(mContext, mDatas);
    }

    /**
     * Edit-mode flag; while true, tiles that are neither under review nor placeholders show the
     * delete icon.
     */
    private boolean isEdit;

    /**
     * Creates a fresh SmallDialog on every call and rebinds every row so the delete icons appear
     * or disappear at once.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        smallDialog = new SmallDialog(mContext);
        notifyDataSetChanged();
    }

    @Override
    protected void onBindView(BaseRecyclerViewHolder holder, int position, final ModelWeiba bean) {
        // A simulation bean is the placeholder tile, so it gets the add icon and the fixed "添加品牌"
        // label instead of a logo and brand name.
        if (bean.isSimulation()) {
            ((SimpleDraweeView)holder.getView(R.id.iv_brand_logo)).setImageResource(R.drawable.ic_add_gary);
            ((TextView) holder.getView(R.id.tv_brand_name)).setText("添加品牌");
        } else {
            FrescoUtils.getInstance().setImageUri((SimpleDraweeView)holder.getView(R.id.iv_brand_logo),bean.getLogo(),0);
            ((TextView) holder.getView(R.id.tv_brand_name)).setText(bean.getWeiba_name());
        }
        // The badge is hidden only when status is exactly "1"; a null, empty or any other status
        // such as "0" leaves it visible.
        holder.getView(R.id.tv_brand_wei_ru_zhu).setVisibility(
                (!NullUtil.isStringEmpty(bean.getStatus())&&bean.getStatus().equals("1"))?View.GONE:View.VISIBLE);
        // A verify value of 10 marks a brand under review: the delete icon is hidden whatever the
        // edit mode, and the mask and verifying label cover the tile.
        if(bean.getVerify() == 10){
            holder.getView(R.id.iv_del).setVisibility(View.GONE);
            holder.getView(R.id.iv_mask).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_verifing).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.iv_del).setVisibility(isEdit? View.VISIBLE : View.GONE);
            holder.getView(R.id.iv_mask).setVisibility(View.GONE);
            holder.getView(R.id.tv_verifing).setVisibility(View.GONE);
            // Placeholder tiles never get a delete icon, even in edit mode.
            if(bean.isSimulation()) holder.getView(R.id.iv_del).setVisibility(View.GONE);
        }
        // The listener is attached on every bind, even when the icon is hidden, so a recycled
        // holder never keeps the previous row's bean.
        holder.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
                builder.setMessage("您确定删除吗？",14);
                builder.setTitle(null,0);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the bound bean; delBrand looks it up again in mDatas, so
                                // a stale position does not remove the wrong row.
                                delBrand(bean,position);
                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create();
            }
        });
        holder.getView(R.id.rl_agent_brand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles whose status is "0" ignore taps: no event is reported and nothing opens.
                if(!NullUtil.isStringEmpty(bean.getStatus())&&bean.getStatus().equals("0"))return;
                SDKUtil.UMengSingleProperty(mContext,"brand_list_x","门店详情");
                if(!bean.isSimulation()){
                    Intent intent = new Intent(mContext, ActivityBrandQuanDetail.class);
                    intent.putExtra("weiba_id", bean.getWeiba_id());
                    mContext.startActivity(intent);
                }else{
                    // The placeholder fires the callback only when it sits at adapter position 0
                    // and a listener has been set.
                    if(position == 0 && onCallbackClickLisener != null)onCallbackClickLisener.ClickCallBack();
                }
            }
        });
    }

    private SmallDialog smallDialog;
    /**
     * The progress dialog is shown only when the host context is an ActivityStoreDetail; the
     * delete request is keyed by weiba_id, and both the success and failure handlers hide the
     * dialog before doing anything else.
     */
    private void delBrand(final ModelWeiba bean,final int position) {
        if(mContext instanceof ActivityStoreDetail)((ActivityStoreDetail)mContext).showDialog(smallDialog);
        new Api.BrandStoreApi().delBrand(bean.getWeiba_id(), new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(mContext instanceof ActivityStoreDetail)((ActivityStoreDetail)mContext).hideDialog(smallDialog);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // On success the bean is removed; otherwise a toast shows the message JsonUtil
                    // extracts from the response, with "删除失败" passed as its fallback text.
                    if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                        // Looks the bean up again, since the position captured at bind time may
                        // be out of date.
                        int index = mDatas.indexOf(bean);
                        if (index >= 0) {
                            mDatas.remove(index);
                            notifyItemRemoved(index);
                            // The full refresh after notifyItemRemoved rebinds every row, so the
                            // remaining click listeners capture their new positions.
                            notifyDataSetChanged();
                        }
                    } else
                        ToastUtils.showToastWithImg(mContext,JsonUtil.getInstance().getMsgFromResponse(jsonObject,"删除失败"),30);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(mContext instanceof ActivityStoreDetail)((ActivityStoreDetail)mContext).hideDialog(smallDialog);
            }
        });
    }

    @Override
    protected int getViewLayout(int type) {
        // Every item, placeholder included, uses this one layout whatever the view type.
        return R.layout.item_agent_brand;
    }

    private OnCallbackClickLisener onCallbackClickLisener;

    public void setClickLisener(OnCallbackClickLisener onCallbackClickLisener){
        this.onCallbackClickLisener = onCallbackClickLisener;
    }

    /**
     * Only one listener is held; setClickLisener replaces any earlier one, and null turns the
     * placeholder tap into a no-op.
     */
    public interface OnCallbackClickLisener{
        void ClickCallBack();
    }
}
