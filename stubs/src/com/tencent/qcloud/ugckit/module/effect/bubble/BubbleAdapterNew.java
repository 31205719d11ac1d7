// Stand-in for Tencent UGCKit's BubbleAdapterNew (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.effect.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The grid of bubble (or font) styles in the subtitle panel: each cell shows the style's icon. */
public class BubbleAdapterNew extends RecyclerView.Adapter<BubbleAdapterNew.Holder> {
    private final List<TCBubbleInfo> bubbles;
    private OnItemClickListener listener;

    public BubbleAdapterNew(List<TCBubbleInfo> bubbles) {
        this.bubbles = bubbles;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        TCBubbleInfo info = bubbles.get(position);
        Context context = holder.itemView.getContext();
        holder.icon.setImageBitmap(TCBubbleManager.getInstance(context).getBitmapFromAssets(info.getIconPath()));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bubbles == null ? 0 : bubbles.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(Context context) {
            super(new ImageView(context));
            icon = (ImageView) itemView;
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setBackgroundColor(0x22FFFFFF);
        }
    }
}
