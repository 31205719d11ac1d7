/*
 * Shows discount activities as rows with title, time range and a running or not-started state,
 * each with a stop button unless the adapter was built for records. The stop button reads either
 * as ending a running activity or as removing one not yet started, but both open the same
 * confirmation and send the same delete request with the activity's discount_id. When the server
 * reports success, the item is dropped from the shared list and the list is redrawn.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelDiscountList;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterDiscountList extends BaseAdapter {
    /**
     * Kept by reference from the constructor, so removals made here also show in the caller's
     * list.
     */
    private List<ModelDiscountList> list;
    private Context context;
    /**
     * When true the rows are history records and the stop area is hidden. It is set only at
     * construction.
     */
    private boolean is_record = false;

    public AdapterDiscountList(Context context, List<ModelDiscountList> list, boolean is_record) {
        this.context = context;
        this.list = list;
        this.is_record = is_record;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is none to recycle, and its views are cached
            // in the tag.
            convertView = View.inflate(context, R.layout.list_item_discount, null);
            holder = new viewHolder();
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // Both branches set the visibility, so a recycled row never keeps the other state.
        if (is_record){//记录
            holder.lin_stop.setVisibility(View.GONE);
        }else{
            holder.lin_stop.setVisibility(View.VISIBLE);
        }
        // Both times go through TimeHelper.getNoSecondTime and are joined into one 活动时间：start至end
        // line.
        long start_time = list.get(position).getLive_starttime();
        long end_time = list.get(position).getLive_endtime();
        String str_start_time = TimeHelper.getNoSecondTime(start_time);
        String str_end_time = TimeHelper.getNoSecondTime(end_time);
        holder.tv_time.setText("活动时间："+str_start_time+"至"+str_end_time);
        holder.tv_title.setText(list.get(position).getTitle());
        // Only an is_start of exactly 1 counts as running. Any other value, such as 0, shows
        // not-started with the remove label.
        if (list.get(position).getIs_start()==1){
            holder.tv_stop.setText("终止活动");
            holder.tv_state.setText("进行中");
        }else{
            holder.tv_stop.setText("移除活动");
            holder.tv_state.setText("未开始");
        }

        //移除或终止
        holder.tv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
                builder.setMessage("活动一旦移除，将不可恢复", 15);
                builder.setTitle("温馨提示", 18);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item and its id are read when the user confirms, so the response
                        // later removes this object rather than the entry now at position.
                        final ModelDiscountList item = list.get(position);
                        String discount_id = item.getDiscount_id()+"";
                        try {
                            // Whichever label the button shows, the request goes to
                            // delDiscountGoodsList.
                            new Api.MallDiscountApi().delDiscountGoodsList(discount_id, new MyJsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String response) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        if (JsonUtil.getInstance().isSuccess(obj)){
                                            ToastUtils.showToastWithImg(context,JsonUtil.getInstance().getMsgFromResponse(obj,"移除成功"),10);
                                            // Removes the confirmed item itself if it is still in
                                            // the list. The list is redrawn either way.
                                            list.remove(item);
                                            notifyDataSetChanged();
                                        }else{
                                            // If the server reports failure, its message is shown,
                                            // with 移除失败 used when it gives none.
                                            ToastUtils.showToastWithImg(context,JsonUtil.getInstance().getMsgFromResponse(obj,"移除失败"),20);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                                }
                            });
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
            }
        });

        return convertView;
    }

    /**
     * 查找VIew
     *
     * @param holder
     * @param view
     */
    private void initViewHolder(viewHolder holder, View view) {
        // Finds each row view once and fills the holder that getView caches in the row's tag.
        holder.tv_stop = (TextView) view.findViewById(R.id.tv_stop);
        holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
        // This id comes from the com.dordeno.tschat R class, not the app's own, so
        // list_item_discount must contain that id.
        holder.tv_title = (TextView) view.findViewById(com.dordeno.tschat.R.id.tv_title);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.lin_stop = (LinearLayout) view.findViewById(R.id.lin_stop);
    }

    /**
     * Caches one row's views so recycled rows can be rebound without searching the layout again.
     */
    class viewHolder {
        private TextView tv_state, tv_title, tv_time, tv_stop;
        private LinearLayout lin_stop;
    }
}
