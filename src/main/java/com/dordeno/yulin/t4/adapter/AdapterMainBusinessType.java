/*
 * Binds shop location entries into a RecyclerView in one of two modes, chosen by the constructor.
 * The two-argument form fills types and draws a category column: checked items get darker text, a
 * visible blue marker and a white background, and the right-hand selection box is hidden. The
 * three-argument form fills typesRight and sets useRight, which getItemCount reads to pick the
 * list. Its rows show the selection box with a selected or empty-circle icon instead of the
 * marker. Both modes share one item layout and report taps to the OnItemClickListener with the row
 * position.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.model.ModelShopLocation;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterMainBusinessType extends RecyclerView.Adapter {

    private Context mContext;
    private List<ModelShopLocation> types;
    private List<ModelShopLocation> typesRight;
    private OnItemClickListener onItemClickListener;

    /**
     * Must be set before any row is tapped, because the click handlers call it without a null
     * check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Decides which list getItemCount measures, and only the three-argument constructor sets it.
     */
    private boolean useRight;


    public AdapterMainBusinessType(Context context, List<ModelShopLocation> types) {
        this.mContext = context;
        this.types = types;
    }

    /**
     * Leaves types null, so getItemCount reads typesRight only when b is true. Binding follows
     * whichever list is non-empty.
     */
    public AdapterMainBusinessType(Context context, List<ModelShopLocation> types,boolean b) {
        this.mContext = context;
        this.typesRight = types;
        this.useRight=b;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_mall_type, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Left-column mode. It runs only when the two-argument constructor supplied a non-empty
        // list.
        if (!NullUtil.isListEmpty(types)) {
            final ModelShopLocation travelType = types.get(position);
            final ViewHolder vh = (ViewHolder) holder;
            //左侧标题
            vh.type_name.setText(travelType.getTitle());
            //设置是否选中
            vh.type_name.setTextColor(travelType.isChecked() ? mContext.getResources().getColor(R.color.text_333) : mContext.getResources().getColor(R.color.text_666));
            // Both modes share the item layout, so each bind sets the padding, the selection box
            // and the marker explicitly.
            vh.v_padding.setVisibility(View.GONE);
            vh.rl_right.setVisibility(View.GONE);
            //设置蓝色
            vh.view_blue.setVisibility(travelType.isChecked() ? View.VISIBLE : View.INVISIBLE);
            //设置item背景色
            vh.ll_type.setBackgroundColor(travelType.isChecked() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.bg_content_color));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, so it can be stale if items
                    // move without a rebind.
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        // Right-column mode. It reads the list at the same position getItemCount counted against.
        if (!NullUtil.isListEmpty(typesRight)) {
            final ModelShopLocation shopLocation = typesRight.get(position);
            final ViewHolder vh = (ViewHolder) holder;

            //name
            vh.type_name.setText(shopLocation.getTitle());

            //显示右侧选择框，隐藏蓝色标记
            vh.v_padding.setVisibility(View.VISIBLE);
            vh.rl_right.setVisibility(View.VISIBLE);
            vh.view_blue.setVisibility(View.GONE);


            vh.right.setImageResource(shopLocation.isChecked() ? R.drawable.btn_selected : R.drawable.ic_circle);



            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        if(useRight){
            return typesRight.size();
        }
        return types.size();
    }

    /**
     * Looks up every child of item_mall_type once per created holder, covering the views of both
     * modes.
     */
    private static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView type_name;
        ImageView right;
        View view_blue;
        RelativeLayout rl_right;
        LinearLayout ll_type;
        View v_padding;

        public ViewHolder(View root) {
            super(root);
            type_name = (TextView) root.findViewById(R.id.type_name);
            right = (ImageView) root.findViewById(R.id.right);
            view_blue = root.findViewById(R.id.view_blue);
            rl_right=(RelativeLayout)root.findViewById(R.id.rl_right);
            ll_type=(LinearLayout)root.findViewById(R.id.ll_type);
            v_padding=root.findViewById(R.id.v_padding);
        }
    }
}
