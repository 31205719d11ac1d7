/*
 * A minimal RecyclerViewBaseAdapter over ModelWeiba items. Each data row inflates item_agent_brand
 * and tags its view with the item; the footer1 row is a centred text view saying everything is
 * loaded. The empty-state hook is left empty.
 */
package com.dordeno.yulin.t4.android.widget.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

public class TestAdapter extends RecyclerViewBaseAdapter {

    /**
     * Mind the argument order: the superclass takes data before the recycler view.
     */
    public TestAdapter(Context mContext, RefreshLoadMoreRecyclerView recyclerView, List<ModelWeiba> data) {
        super(mContext, data, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets the parent's layout params
        // and the RecyclerView adds it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agent_brand, parent, false);
        return new ContentViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The element is cast to ModelWeiba, which throws for any other type, and stored as the
        // view's tag so it can be read back from itemView.
        ModelWeiba item = (ModelWeiba) mData.get(position);
        holder.itemView.setTag(item);
    }

    /**
     * Left empty, so the empty-state image and messages keep whatever the base adapter or layout
     * gives them.
     */
    @Override
    protected void setEmptyImage(ImageView imageView, TextView tv_msg, TextView tv_msg2) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooter1ViewHolder(ViewGroup parent) {
        TextView textView = new TextView(mContext);
        // Full window width from UnitSociax, with height 50 as passed to
        // UnitSociax.setLayoutParams.
        UnitSociax.setLayoutParams(textView, UnitSociax.getWindowWidth(mContext), 50);
        textView.setText("已全部加载完毕");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.black));
        return new FooterViewHolder(textView);
    }

    /**
     * Holds the footer view only; nothing is bound to it.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_brand_name;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tv_brand_name = itemView.findViewById(R.id.tv_brand_name);
        }

    }
}
