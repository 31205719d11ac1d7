/*
 * Lists daily check-in records from ModelCheckInfo.DetailBean. Each row takes one of three looks:
 * a missed day that can be patched, a day that was patched later, or a normal check-in with its
 * shell and experience rewards. Tapping a missed day opens a PatchCheckInDialog for that sign day.
 * When the dialog reports success, the row's flags are changed in place and the list is redrawn,
 * so the row switches to the patched look without reloading data.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.checkin.PatchCheckInDialog;
import com.dordeno.yulin.t4.model.ModelCheckInfo;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

public class AdapterCheckInDetail extends ListBaseAdapter<ModelCheckInfo.DetailBean> {
    public AdapterCheckInDetail(Context context) {
        super(context);
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        final ModelCheckInfo.DetailBean detail=mDatas.get(position);
        ViewHolder holder=null;
        // The holder is stored under the R.id.tag_viewholder key. A recycled view without a holder
        // under that key is inflated again instead of being cast.
        if(convertView==null || convertView.getTag(R.id.tag_viewholder)==null){
            holder=new ViewHolder();
            convertView=View.inflate(mContext,R.layout.listitem_checkin,null);
            holder.tv_checkin_type=(TextView)convertView.findViewById(R.id.tv_checkin_type);
            holder.tv_checkin_date=(TextView)convertView.findViewById(R.id.tv_checkin_date);
            holder.ll_experience_shell=(LinearLayout) convertView.findViewById(R.id.ll_experience_shell);
            holder.tv_checkin_shell=(TextView) convertView.findViewById(R.id.tv_checkin_shell);
            holder.tv_checkin_experience=(TextView)convertView.findViewById(R.id.tv_checkin_experience);
            holder.tv_patch=(TextView)convertView.findViewById(R.id.tv_patch);
            holder.iv_arrow_red=(ImageView)convertView.findViewById(R.id.iv_arrow_red);
            convertView.setTag(R.id.tag_viewholder,holder);
        }else{
            holder=(ViewHolder)convertView.getTag(R.id.tag_viewholder);
        }
        // need_patch is tested before is_patch, so a row with both flags set shows as missed.
        if(detail.getNeed_patch()==1){
            holder.tv_checkin_type.setText("未签到");
            holder.tv_checkin_type.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
            holder.ll_experience_shell.setVisibility(View.GONE);
            holder.tv_patch.setVisibility(View.VISIBLE);
            holder.tv_patch.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
            holder.tv_patch.setText("去补签");
            holder.iv_arrow_red.setVisibility(View.VISIBLE);
        }else if(detail.getIs_patch()==1){
            holder.tv_checkin_type.setText("签到");
            holder.tv_patch.setVisibility(View.VISIBLE);
            holder.tv_patch.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            holder.tv_patch.setText("已补签");
            holder.iv_arrow_red.setVisibility(View.INVISIBLE);
            holder.ll_experience_shell.setVisibility(View.GONE);
            holder.tv_checkin_type.setTextColor(detail.getIs_patch()==1 ? mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue) : mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        }else{
            holder.tv_patch.setVisibility(View.GONE);
            holder.iv_arrow_red.setVisibility(View.GONE);
            holder.ll_experience_shell.setVisibility(View.VISIBLE);
            holder.tv_checkin_type.setText("签到");
            holder.tv_checkin_shell.setText(Html.fromHtml(mContext.getResources().getString(R.string.checkin_add_shell,detail.getScore())));
            holder.tv_checkin_experience.setText(Html.fromHtml(mContext.getResources().getString(R.string.checkin_add_experience,detail.getExperience())));
            holder.tv_checkin_type.setTextColor(detail.getIs_patch()==1 ? mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue) : mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        }

        // Set outside the branches because every row shows its date.
        holder.tv_checkin_date.setText(TimeHelper.strToDateStr(detail.getSign_day()));

        //去补签
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener replaces the old one on each bind, so it always acts on this
                // row's detail. Rows that need no patch ignore the tap.
                if(detail.getNeed_patch()==1){
                    PatchCheckInDialog patchCheckInDialog=new PatchCheckInDialog(mContext,detail.getSign_day(),R.style.MedalDialog);
                    patchCheckInDialog.setOnPatchCheckInListener(new PatchCheckInDialog.OnPatchCheckInListener() {
                        @Override
                        public void patchSuccess() {
                            // Clearing need_patch and setting is_patch sends the next bind into
                            // the patched branch.
                            detail.setNeed_patch(0);
                            detail.setIs_patch(1);
                            notifyDataSetChanged();
                        }
                    });
                    UnitSociax.showDialog(patchCheckInDialog);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views. Each branch above sets the visibility of the patch label, the
     * arrow and the reward row, so a reused row keeps no old state.
     */
    private class ViewHolder{
        TextView tv_checkin_type;
        TextView tv_checkin_date;
        TextView tv_checkin_shell;
        LinearLayout ll_experience_shell;
        TextView tv_checkin_experience;
        TextView tv_patch;
        ImageView iv_arrow_red;
    }
}
