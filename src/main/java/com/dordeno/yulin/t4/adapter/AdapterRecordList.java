/*
 * Binds each RecordBean in mData to a row that shows its cover, title, type title, two day counts
 * split into years and days, and default and privacy markers. Tapping a row opens
 * ActivityAddRecord for editing, or opens ActivityArchivesHomePage through jumpToRecordHome, or
 * sends a setDefault request for that record. When the request succeeds, the tapped record becomes
 * the only default in mData, an empty RecordBean is posted on the default EventBus, and the whole
 * list is redrawn. The caller's SmallDialog is shown while the request runs and hidden when it
 * succeeds or fails.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.android.record.ActivityAddRecord;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AdapterRecordList extends RecyclerViewBaseAdapter<RecordBean> {

    /**
     * Supplied by the caller and shared by every row; it is shown and hidden only around the
     * setDefault request.
     */
    private SmallDialog smallDialog;

    public AdapterRecordList(Context context, List data, RefreshLoadMoreRecyclerView rv, SmallDialog smallDialog) {
        super(context, data, rv);
        this.smallDialog = smallDialog;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_record_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        // When NullUtil reports mData empty, nothing is bound and the holder keeps whatever it
        // showed before.
        if (!NullUtil.isListEmpty(mData)) {
            if (genericHolder instanceof ViewHolder) {
                final ViewHolder holder = (ViewHolder) genericHolder;
                // The position is used directly as an index into mData, and every listener below
                // captures this record.
                final RecordBean record = mData.get(position);
                FrescoUtils.getInstance().setImageUri(holder.iv_record_cover, record.getPic_id_format(), R.drawable.default_yulin);
                holder.tv_record_name.setText(record.getTitle());
                // The text is cleared explicitly because holders are recycled; without this
                // branch, a reused row would keep the previous record's type title.
                if (record.getAtype_format()!=null) {
                    holder.tv_fish_type.setText(record.getAtype_format().getTitle());
                } else {
                    holder.tv_fish_type.setText("");
                }

                // The split starts only above 365 and uses 365-day years, so 365 shows as 365天,
                // 400 shows as 1年35天, and 730 shows as 2年0天. The trailing " | " separates this
                // value from the record-days text.
                if (record.getEntry_time_format() > 365) {
                    int year = record.getEntry_time_format() / 365;
                    int day = record.getEntry_time_format() % 365;
                    holder.tv_keep_days.setText("陪伴" + year + "年" + day + "天 | ");
                } else {
                    holder.tv_keep_days.setText("陪伴" + record.getEntry_time_format() + "天 | ");
                }

                // This is the same 365-day split as above, but with no separator, because this
                // text ends the line.
                if (record.getRecord_day() > 365) {
                    int year = record.getRecord_day() / 365;
                    int day = record.getRecord_day() % 365;
                    holder.tv_record_days.setText("记录" + year + "年" + day + "天");
                } else {
                    holder.tv_record_days.setText("记录" + record.getRecord_day() + "天");
                }
                // Only is_default == 1 counts as default; any other value hides the tag and shows
                // the unchecked icon. Both branches run on every bind so recycled rows are reset.
                holder.iv_default_tag.setVisibility(record.getIs_default()==1?View.VISIBLE:View.GONE);
                holder.iv_check.setImageResource(record.getIs_default() == 1 ? R.drawable.ic_selected_blue : R.drawable.ic_unselected_uncheck_white);
                // ll_yinsi is visible only when is_privacy is exactly 1.
                holder.ll_yinsi.setVisibility(record.getIs_privacy() == 1?View.VISIBLE:View.GONE);

                holder.ll_edit_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //档案列表—编辑按钮统计
                        SDKUtil.UMengClick(mContext, "file_list_edit");
                        Intent intent = new Intent(mContext, ActivityAddRecord.class);
                        // The intent carries a fixed type value of 623 along with the archive id
                        // of the tapped record.
                        intent.putExtra("type", 623);
                        intent.putExtra("archive_id", record.getArchive_id());
                        mContext.startActivity(intent);
                    }
                });

                holder.ll_setting_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a record that is already the default sends no request and shows
                        // no dialog.
                        if (record.getIs_default() != 1) {
                            UnitSociax.showDialog(smallDialog);
                            Map<String, String> params = new HashMap<>();
                            // The archive id is sent as a string form parameter.
                            params.put("archive_id", "" + record.getArchive_id());
                            OKhttpUtils.getInstance().doPost(mContext, new String[]{"Archive", "setDefault"}, params, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int i, JSONObject jsonObject) {
                                    // The dialog is hidden before the result is checked, so it
                                    // closes whether the server accepts or rejects the change.
                                    UnitSociax.hideDialog(smallDialog);
                                    if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                        // Local flags are updated in place instead of being
                                        // reloaded. The loop clears every other record with a
                                        // different archive_id, so afterwards the tapped record is
                                        // the only default in mData.
                                        record.setIs_default(1);
                                        for (RecordBean recordBean : mData) {
                                            if (recordBean.getArchive_id() != record.getArchive_id()) {
                                                if (recordBean.getIs_default() == 1) {
                                                    recordBean.setIs_default(0);
                                                }
                                            }
                                        }
                                        // A newly built, empty RecordBean is posted; it carries
                                        // none of this record's data.
                                        EventBus.getDefault().post(new RecordBean());
                                        // A full refresh is needed because the row that lost its
                                        // default flag may be anywhere in the list, not just at
                                        // this position.
                                        AdapterRecordList.this.notifyDataSetChanged();
                                    } else {
                                        // On a rejected response the server's message is shown in
                                        // a single-button dialog, and no local flag is changed.
                                        UnitSociax.createSingleBtnDialog(mContext, JsonUtil.getInstance().getMsgFromResponse(jsonObject, ""), "确定");
                                    }
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    // A transport failure only closes the dialog; no message is
                                    // shown and no state changes.
                                    UnitSociax.hideDialog(smallDialog);
                                }
                            });
                        }
                    }
                });

                // The cover, the name and ll_days all lead to the same home page through
                // jumpToRecordHome.
                holder.iv_record_cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpToRecordHome(record);
                    }
                });

                holder.tv_record_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpToRecordHome(record);
                    }
                });

                holder.ll_days.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpToRecordHome(record);
                    }
                });

                // The root view is tagged with its record, so code holding only the view can get
                // the bound RecordBean.
                holder.itemView.setTag(record);
            }
        }
    }

    /**
     * Reports two properties through SDKUtil: whether the record is the default, and that the list
     * was the entry point. It then opens the home page for the record's archive_id.
     */
    private void jumpToRecordHome(RecordBean record) {
        SDKUtil.UMengSingleProperty(mContext, "file_list_filehome_n", record.getIs_default() == 1 ? "默认档案" : "非默认档案");
        SDKUtil.UMengSingleProperty(mContext, "file_home_x", "档案列表");
        Intent intent = new Intent(mContext, ActivityArchivesHomePage.class);
        intent.putExtra("archive_id", record.getArchive_id());
        mContext.startActivity(intent);
    }


    /**
     * Looks up every child view once per inflated row, so binding does no findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_record_cover;
        TextView tv_fish_type;
        TextView tv_record_name;
        TextView tv_keep_days;
        TextView tv_record_days;
        LinearLayout ll_setting_default, ll_edit_record, ll_days,ll_yinsi;
        ImageView iv_default_tag, iv_check;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_record_cover = (SimpleDraweeView) itemView.findViewById(R.id.iv_record_cover);
            tv_fish_type = (TextView) itemView.findViewById(R.id.tv_fish_type);
            tv_record_name = (TextView) itemView.findViewById(R.id.tv_record_name);
            tv_keep_days = (TextView) itemView.findViewById(R.id.tv_keep_days);
            tv_record_days = (TextView) itemView.findViewById(R.id.tv_record_days);
            ll_setting_default = (LinearLayout) itemView.findViewById(R.id.ll_setting_default);
            ll_edit_record = (LinearLayout) itemView.findViewById(R.id.ll_edit_record);
            ll_days = (LinearLayout) itemView.findViewById(R.id.ll_days);
            iv_default_tag = (ImageView) itemView.findViewById(R.id.iv_default_tag);
            iv_check = (ImageView) itemView.findViewById(R.id.iv_check);
            ll_yinsi = itemView.findViewById(R.id.ll_yinsi);
        }
    }
}
