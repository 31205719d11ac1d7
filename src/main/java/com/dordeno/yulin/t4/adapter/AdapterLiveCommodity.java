/*
 * Lists the commodities picked for a live session, using CShawnAdapter's mDatas list and its
 * layout hook. Each row shows the goods name, a price formatted by PriceUtils, the image and a
 * delete button. Delete opens a confirm dialog. Confirming removes the item and refreshes the
 * list, then notifies OnDeleteListener when fewer than four items remain.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;

import java.util.ArrayList;

public class AdapterLiveCommodity extends CShawnAdapter<CommonBean> {

    /**
     * This listener may be null, in which case deletions trigger no callback.
     */
    private  OnDeleteListener onDeleteListener;

    public AdapterLiveCommodity(Context context, ArrayList<CommonBean> items, OnDeleteListener onDeleteListener) {
        super(context, items);
        this.onDeleteListener = onDeleteListener;
    }
    @Override
    protected void initView(CShawnViewHolder holder, final int position, CommonBean item) {
        ((TextView)holder.getView(R.id.tv_live_goods_des)).setText(item.getGoods_name());
        ((TextView)holder.getView(R.id.tv_live_goods_price)).setText(PriceUtils.parsePriceSign(item.getGoods_price_min_format()));
        GlideUtils.getInstance().glideLoad(mContext,item.getGoods_image(),(ImageView)holder.getView(R.id.iv_live_goods_img), R.drawable.default_yulin);
        // The click handler captures the position the row had when it was bound, and confirm
        // removes that index.
        holder.getView(R.id.ib_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpWindowAlertDialog.Builder dialog = new PopUpWindowAlertDialog.Builder(mContext);
                dialog.setMessage("确定要删除？",18);
                // A null title with 0 is passed, so the dialog carries only the message and the
                // two buttons.
                dialog.setTitle(null,0);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        //弹出是否删除的对话框，点击确认删除后，做如下操作：
                        mDatas.remove(position);
                        // Refreshing rebinds every row, so each delete button captures its new
                        // position.
                        notifyDataSetChanged();
                        // The callback fires when the remaining count drops below four. For
                        // example, deleting from 4 items leaves 3 and fires it, while deleting
                        // from 5 leaves 4 and does not.
                        if(mDatas != null && mDatas.size() < 4){
                            if(onDeleteListener != null){
                                onDeleteListener.onDelete();
                            }
                        }
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // The dialog is built only when the delete button is clicked.
                dialog.create();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // CShawnAdapter inflates each row from this layout.
        return R.layout.listitem_setting_commodity;
    }

    /**
     * Lets the owner react when the list drops below four items.
     */
    public interface  OnDeleteListener{
        void onDelete();
    }
}
