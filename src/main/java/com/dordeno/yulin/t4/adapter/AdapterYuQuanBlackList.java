/*
 * Lists blacklisted users on top of CShawnAdapter, which takes its row layout from getLayoutId and
 * calls initView with each row's holder, position and model. Each row shows the avatar, name, time
 * moved in and operator name. Its delete control reports the row position to the DeleteBlack
 * callback passed to the constructor, and the owner acts on it.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelBlack;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterYuQuanBlackList extends CShawnAdapter<ModelBlack> {

    private DeleteBlack deleteBlack;

    public AdapterYuQuanBlackList(Context context, List<ModelBlack> datas, DeleteBlack deleteBlack) {
        super(context, datas);
        this.deleteBlack = deleteBlack;
    }

    /**
     * Receives the position of the row whose delete control was tapped, so the implementer must
     * index the same list the adapter shows.
     */
    public interface DeleteBlack {
        void deleteFromBlack(int position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_yuquan_blacklist;
    }

    @Override
    protected void initView(CShawnViewHolder holder, final int position, ModelBlack model) {
        // The listener is set again on every bind, so a recycled row reports its current position.
        // A null callback makes the tap do nothing.
        holder.getView(R.id.delete_from_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteBlack != null) {
                    deleteBlack.deleteFromBlack(position);
                }
            }
        });
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_uhead), model.getAvatar(), R.drawable.default_user);
        ((TextView) holder.getView(R.id.tv_uname)).setText(model.getUsername());
        ((TextView) holder.getView(R.id.tv_handle_time)).setText("移入时间：" + TimeHelper.getCompletedTime(model.getDateline()));
        ((TextView) holder.getView(R.id.tv_admin_uname)).setText("操作人：" + model.getAdmin_log().getAdmin_uname());
    }


}
