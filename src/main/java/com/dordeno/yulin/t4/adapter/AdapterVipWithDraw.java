/*
 * Shows a paged RecyclerView list of BalanceModel records, each row giving a Chinese-formatted
 * time, a title and a formatted amount. The list and the refreshing RecyclerView go to
 * RecyclerViewBaseAdapter. This subclass supplies the row layout, the row binding and an empty
 * state without an action button.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BalanceModel;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterVipWithDraw extends RecyclerViewBaseAdapter {
    Context mcontext;
    int type;

    public AdapterVipWithDraw(Context context, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView, List<BalanceModel> list_data,int type) {
        super(context, list_data, refreshLoadMoreRecyclerView);
        this.mcontext = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the holder's
        // view itself.
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_vip_withdraw, parent, false);
        return new ContentViewHolder(cell);
    }

    @Override
    protected void setEmptyImage(ImageView emptyImage, TextView emptyText, TextView actionText) {
        // The empty state shows a message and an image; the action text is hidden because this
        // list offers no follow-up action.
        emptyText.setText("暂无记录～～");
        emptyImage.setImageResource(R.drawable.img_no_refund);
        emptyImage.setVisibility(View.VISIBLE);
        actionText.setVisibility(View.GONE);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Nothing is bound while the list is empty; a null record or a holder of another type is
        // also skipped.
        if (!NullUtil.isListEmpty(mData)) {
            final BalanceModel bean = (BalanceModel) mData.get(position);
            if (bean != null && viewHolder instanceof ContentViewHolder) {
                final ContentViewHolder holder = (ContentViewHolder) viewHolder;
                //时间
                holder.tv_time.setText(TimeHelper.getChinesTime(bean.getCtime()));
                //标题
                holder.tv_title.setText(bean.getTitle());
                //金额
                holder.tv_money.setText(bean.getPrice_format());
                // Keeps the record on the row view so it can be read back from the view.
                viewHolder.itemView.setTag(bean);
            }
        }
    }

    /**
     * 会员提现记录
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * All three are looked up once in the constructor and rewritten on every bind.
         */
        private TextView tv_money,tv_title,tv_time;
        public ContentViewHolder(View view) {
            super(view);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            // The title id comes from the chat module's R class, unlike the other two ids, so the
            // row layout must contain a view with that id.
            tv_title = (TextView) view.findViewById(com.dordeno.tschat.R.id.tv_title);
            tv_time= (TextView) view.findViewById(R.id.tv_time);
        }
    }

}
