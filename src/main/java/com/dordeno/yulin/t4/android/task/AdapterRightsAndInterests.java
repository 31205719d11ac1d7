/*
 * Supplies the horizontal strip of benefit images for a view that snaps one item into focus. Each
 * bound item loads its image and reports taps by position to an optional TaskClickLisener. The
 * hosting view calls getItemView and onViewSelected to size and shade items as focus changes,
 * enlarging the selected one.
 */
package com.dordeno.yulin.t4.android.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelTaskCenter;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

public class AdapterRightsAndInterests  extends RecyclerView.Adapter<AdapterRightsAndInterests.AgeViewHolder> implements AutoLocateHorizontalView.IAutoLocateHorizontalView {

    private Context context;
    private List<ModelTaskCenter.BenefitBean> list ;
    /**
     * Holds only the most recently inflated item view, overwritten on each onCreateViewHolder
     * call, and is what getItemView returns.
     */
    private View view;
    /**
     * Optional; taps are dropped while it is null.
     */
    private TaskClickLisener taskClickLisener;

    public void setTaskClickLisener(TaskClickLisener taskClickLisener) {
        this.taskClickLisener = taskClickLisener;
    }

    public AdapterRightsAndInterests(Context context, List<ModelTaskCenter.BenefitBean> list) {
        this.context= context;
        this.list=list;
    }

    @Override
    public AgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.item_task_rights_and_interests, parent, false);
        return new AgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AgeViewHolder holder, int position) {
        GlideUtils.getInstance().glideLoad(context,list.get(position).getImg(),holder.img_head,R.drawable.default_yulin);
        holder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(taskClickLisener != null){
                    // Reports the position captured when this holder was bound.
                    taskClickLisener.taskClick(position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null until the first view holder has been created.
     */
    @Override
    public View getItemView() {
        return view;
    }
    @Override
    public void onViewSelected(boolean isSelect, int pos, RecyclerView.ViewHolder holder,int currentIndex) {
        if(isSelect){
            AgeViewHolder hd = (AgeViewHolder)holder;
            // These casts require img_head and v_bg to sit directly in a RelativeLayout in
            // item_task_rights_and_interests.
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)hd.img_head.getLayoutParams();
                // Selected items grow to 60dp square, against 50dp for the others, and the
                // background view is resized to match.
                lp.width = UnitSociax.dip2px(context,60);
                lp.height = UnitSociax.dip2px(context,60);
            hd.img_head.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2=(RelativeLayout.LayoutParams)hd.v_bg.getLayoutParams();
            lp2.width = UnitSociax.dip2px(context,60);
            lp2.height = UnitSociax.dip2px(context,60);
            hd.v_bg.setLayoutParams(lp2);
            // Alpha 00 makes the background fully transparent for the selected item, while
            // unselected items get the same color at alpha 0x99, about 60 percent opaque, so only
            // they show the tint.
            hd.v_bg.setBackgroundColor(Color.parseColor("#00ECF8FF"));
        }else{
            AgeViewHolder hd = (AgeViewHolder)holder;
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)hd.img_head.getLayoutParams();
            lp.width = UnitSociax.dip2px(context,50);
            lp.height = UnitSociax.dip2px(context,50);
            hd.img_head.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2=(RelativeLayout.LayoutParams)hd.v_bg.getLayoutParams();
            lp2.width = UnitSociax.dip2px(context,50);
            lp2.height = UnitSociax.dip2px(context,50);
            hd.v_bg.setLayoutParams(lp2);
            hd.v_bg.setBackgroundColor(Color.parseColor("#99ECF8FF"));
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface TaskClickLisener {
        void taskClick(int postion);
    }


    /**
     * Caches the two views whose sizes and background onViewSelected changes.
     */
    static class AgeViewHolder extends RecyclerView.ViewHolder {
        ImageView img_head;
        View v_bg;
        AgeViewHolder(View view) {
            super(view);
            img_head=(ImageView) view.findViewById(R.id.img_head);
            v_bg=view.findViewById(R.id.v_bg);
        }
    }
}
