// Stand-in for Tencent UGCKit's AddBubbleAdapterNew (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.effect.bubble;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.ugckit.component.bubbleview.BubbleViewParams;
import com.tencent.qcloud.ugckit.module.effect.BaseRecyclerAdapter;

import java.util.List;

/**
 * The row of subtitles added to the video: one cell per BubbleViewParams (the cover icon, or the
 * bubble's picture, over its text), the selected one highlighted, and the footer view (the "add"
 * button) after them at position list.size().
 */
public class AddBubbleAdapterNew extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final List<BubbleViewParams> list;
    private final Context context;
    private View footerView;
    private int coverIconResource;
    private int pasterTextSize;
    private int pasterTextColor;
    private int currentSelectedPos = -1;

    public AddBubbleAdapterNew(List<BubbleViewParams> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /** Icon shown in every cell (0: the bubble's own picture). */
    public void setCoverIconResouce(int resId) {
        coverIconResource = resId;
        notifyDataSetChanged();
    }

    /** Label text size in sp (0: default). */
    public void setPasterTextSize(int sizeSp) {
        pasterTextSize = sizeSp;
        notifyDataSetChanged();
    }

    /** Label colour (0: default). */
    public void setPasterTextColor(int color) {
        pasterTextColor = color;
        notifyDataSetChanged();
    }

    public void setCurrentSelectedPos(int pos) {
        currentSelectedPos = pos;
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() && footerView != null ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateVH(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return new ItemHolder(parent.getContext());
    }

    @Override
    public void onBindVH(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        ItemHolder item = (ItemHolder) holder;
        BubbleViewParams params = list.get(position);
        if (coverIconResource != 0) {
            item.icon.setImageResource(coverIconResource);
        } else {
            item.icon.setImageBitmap(params.bubbleBitmap);
        }
        item.label.setText(params.text);
        if (pasterTextSize > 0) {
            item.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, pasterTextSize);
        }
        item.label.setTextColor(pasterTextColor != 0 ? pasterTextColor : Color.WHITE);
        item.itemView.setBackgroundColor(position == currentSelectedPos ? 0x33FFFFFF : Color.TRANSPARENT);
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ItemHolder(Context context) {
            super(new LinearLayout(context));
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout cell = (LinearLayout) itemView;
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (6 * density);
            cell.setPadding(pad, pad, pad, pad);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int size = (int) (48 * density);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            label = new TextView(context);
            label.setMaxWidth((int) (72 * density));
            label.setSingleLine(true);
            label.setEllipsize(TextUtils.TruncateAt.END);
            cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
