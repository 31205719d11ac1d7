/*
 * Draws a fixed strip of seven day cells for a check-in streak. Cells whose index is below
 * continue_days get the signed background, and the rest get the plus background. The seventh cell
 * uses its own drawables and hides its connector line. setContinue_days updates the count and
 * rebinds every cell.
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

public class AdapterCheckinNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Starts at 0, so no day shows as signed until setContinue_days is called; any value of 7 or
     * more marks all seven cells.
     */
    int continue_days;
    public AdapterCheckinNew(Context context) {
        this.mContext=context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView=LayoutInflater.from(mContext).inflate(R.layout.item_checkin_new,parent,false);
        return new CheckInViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, int position) {
        CheckInViewHolder checkInViewHolder=(CheckInViewHolder) recyclerHolder;
        // Labels count from 1, so position 0 shows "1天" and position 6 shows "7天".
        checkInViewHolder.tv_day.setText((position+1)+"天");
        checkInViewHolder.view_line.setVisibility(position==6?View.INVISIBLE:View.VISIBLE);
        // With continue_days 3, positions 0 to 2 show as signed and positions 3 to 6 as not yet
        // signed.
        if(position<continue_days){
            checkInViewHolder.iv_checkin_bg.setBackgroundResource(position==6?R.drawable.bg_checkin_signed_7:R.drawable.bg_checkin_signed);
        }else{
            checkInViewHolder.iv_checkin_bg.setBackgroundResource(position==6?R.drawable.bg_checkin_plus_7:R.drawable.bg_checkin_plus);
        }

    }

    public void setContinue_days(int continue_days) {
        this.continue_days = continue_days;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always seven cells; there is no data list behind them.
        return 7;
    }

    private class CheckInViewHolder extends RecyclerView.ViewHolder{
        TextView tv_day;
        ImageView iv_checkin_bg;
        View view_line;
        public CheckInViewHolder(View itemView) {
            super(itemView);
            this.tv_day=(TextView)itemView.findViewById(R.id.tv_day);
            this.iv_checkin_bg=(ImageView)itemView.findViewById(R.id.iv_checkin_bg);
            this.view_line=itemView.findViewById(R.id.view_line);
        }
    }
}
