/*
 * Binds commission records to list rows, reusing one inflated layout per row through a cached view
 * holder. Each row first fills a goods or course summary from the record's order, then the price,
 * commission and percentage fields. It then sets the status text, captions and time line, either
 * from the order status when type_people is 1 or from the commission status for any other value.
 * For a course order the row title is finally replaced with fixed text, so that step must stay
 * last.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelMallCommission;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterCommpromList extends BaseAdapter {

    private Context context;

    private List<ModelMallCommission> list;

    /**
     * Chooses which status the rows describe: 1 reads the order's own status and titles the row
     * with the order number, and every other value reads the commission status and titles it with
     * the store name.
     */
    private int type_people;

    public AdapterCommpromList(Context context, List<ModelMallCommission> list, int type_people) {
        this.context = context;
        this.list = list;
        this.type_people = type_people;
    }

    @Override
    public int getCount() {
        // The row count follows the list passed in, so adding or removing entries shows up only
        // after notifyDataSetChanged is called on this adapter.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return i;
    }

    /**
     * Holds the row's views after a single lookup in initViewHolder; it is kept on the row view's
     * tag so recycled rows skip findViewById.
     */
    class viewHolder {
        private TextView tv_store_name;
        private TextView tv_order_type;
        private TextView tv_title;
        private TextView tv_standard;
        private TextView tv_standard_num;
        private TextView tv_price;
        private TextView tv_income;
        private TextView tv_proportion;
        private TextView tv_time;
        private TextView tv_center_type;
        private TextView tv_left_type;
        private ImageView iv;
        private TextView tv_type;
        private LinearLayout lin_time;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        viewHolder holder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder built; otherwise the holder stored on the recycled row is reused, and the fields
        // below must overwrite whatever that row showed before.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.list_item_comm_prom_list, null);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        ModelMallCommission modelMallCommission = list.get(i);


        // Goods are checked before the course, so an order carrying both is shown as a mall order,
        // and only the first goods item feeds the title, spec, quantity and image; e.g. an order
        // whose first item has a count of 2 shows ×2.
        if (!NullUtil.isListEmpty(modelMallCommission.getOrder().getGoods_list())) {
            holder.tv_title.setText(modelMallCommission.getOrder().getGoods_list().get(0).getGoods_name());
            holder.tv_standard.setText("规格：" + modelMallCommission.getOrder().getGoods_list().get(0).getGoods_tag());
            holder.tv_standard.setVisibility(View.VISIBLE);
            holder.tv_standard_num.setVisibility(View.VISIBLE);
            holder.tv_standard_num.setText("×" + modelMallCommission.getOrder().getGoods_list().get(0).getGoods_num());
            holder.tv_type.setBackgroundResource(R.drawable.roundbackground_red);
            holder.tv_type.setText("商城订单");
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.text_red));

            GlideUtils.getInstance().glideLoad(context, modelMallCommission.getOrder().getGoods_list().get(0).getGoods_image_url(),
                    holder.iv, R.drawable.default_yulin);
        } else if (modelMallCommission.getOrder().getCourse() != null) {
            holder.tv_title.setText(modelMallCommission.getOrder().getCourse().getTitle());
            // Course rows have no spec or quantity, so both views are hidden here; the goods
            // branch shows them again when the row is recycled.
            holder.tv_standard.setVisibility(View.GONE);
            holder.tv_standard_num.setVisibility(View.GONE);
            holder.tv_type.setBackgroundResource(R.drawable.roundbackground_blue);
            holder.tv_type.setText("课程订单");
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_of_cursor));

            GlideUtils.getInstance().glideLoad(context,
                    modelMallCommission.getOrder().getCourse().getCover_format(), holder.iv, R.drawable.default_yulin);
        }

        // These three fields are set for every row whatever its status; the proportion gets a
        // percent sign appended, so a proportion of 15 reads 15%.
        holder.tv_price.setText(modelMallCommission.getPrice_actual_format());
        holder.tv_income.setText(modelMallCommission.getPrice_commission_format());
        holder.tv_proportion.setText(modelMallCommission.getProportion() + "%");
        // Reset on every bind because order statuses 10, 20 and 30 and the after-sale case hide the
        // time row, and rows are recycled.
        holder.lin_time.setVisibility(View.VISIBLE);


        // Order-status mode: the row is titled with the order number, the two captions are fixed,
        // and the status text and time line depend on getOrder_status().
        if (type_people == 1) {

            //设置标题
            holder.tv_store_name.setText("订单号：" + modelMallCommission.getOrder().getOrder_sn());

            holder.tv_left_type.setText("实际成交");
            holder.tv_center_type.setText("佣金金额");
            // Only statuses 40 and 0 show a time; 10, 20 and 30 hide the time row, and any other
            // status changes the text only when the order has a return status of 1.
            switch (modelMallCommission.getOrder().getOrder_status()) {
                case 40://已完成
                    holder.tv_order_type.setText("交易成功");
                    //--->交易成功后----1.待结算显示创建时间  2.已结算文案结算时间  3.已失效显示创建时间
                    switch (modelMallCommission.getStatus()) {
                        // Within a completed order the commission status picks the timestamp: 10
                        // and 30 show the creation time from getDateline() and 20 shows the settle
                        // time. Each string is parsed with Long.parseLong, which throws
                        // NumberFormatException if it is not numeric, and an empty value gives a
                        // blank time.
                        case 10:
                            if (!NullUtil.isStringEmpty(modelMallCommission.getDateline())) {
                                String dateTaken = TimeHelper.getNoSecondTime(Long.parseLong(modelMallCommission.getDateline()));
                                holder.tv_time.setText(dateTaken + "创建");
                            } else {
                                holder.tv_time.setText("");
                            }

                            break;
                        case 20:
                            if (!NullUtil.isStringEmpty(modelMallCommission.getSettle_time())) {
                                String dateTaken = TimeHelper.getNoSecondTime(Long.parseLong(modelMallCommission.getSettle_time()));
                                holder.tv_time.setText(dateTaken + "结算");
                            } else {
                                holder.tv_time.setText("");
                            }
                            break;
                        case 30:
                            if (!NullUtil.isStringEmpty(modelMallCommission.getDateline())) {
                                String dateTaken = TimeHelper.getNoSecondTime(Long.parseLong(modelMallCommission.getDateline()));
                                holder.tv_time.setText(dateTaken + "创建");
                            } else {
                                holder.tv_time.setText("");
                            }
                            break;
                        // Any other commission status blanks the time so that a recycled row does
                        // not keep an older date.
                        default:
                            holder.tv_time.setText("");
                            break;
                    }
                    break;
                // A failed order takes its time from the order's getInvalid_time() rather than
                // from the commission record's dates, and marks it with its own suffix.
                case 0://已取消/交易失败
                    holder.tv_order_type.setText("交易失败");
                    if (!NullUtil.isStringEmpty(modelMallCommission.getInvalid_time())) {
                        String dateTaken = TimeHelper.getNoSecondTime(Long.parseLong(modelMallCommission.getInvalid_time()));
                        holder.tv_time.setText(dateTaken + "失效");
                    } else {
                        holder.tv_time.setText("");
                    }
                    break;
                case 10://待付款
                    holder.tv_order_type.setText("等待付款");
                    holder.lin_time.setVisibility(View.GONE);
                    break;
                case 20://待发货
                    holder.tv_order_type.setText("等待发货");
                    holder.lin_time.setVisibility(View.GONE);

                    break;
                case 30://待收货
                    holder.tv_order_type.setText("等待收货");

                    holder.lin_time.setVisibility(View.GONE);
                    break;
                default:
                    // Status 0 has its own case above, so inside default the second test always
                    // holds and only getReturn_status() of 1 changes the row.
                    if (modelMallCommission.getOrder().getReturn_status() == 1 &&
                            modelMallCommission.getOrder().getOrder_status() != 0) {
                        holder.tv_order_type.setText("售后处理中");
                        holder.lin_time.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            // Commission-status mode: the left caption is fixed, the row is titled with the store
            // name, and the center caption and time line follow getStatus().
            holder.tv_left_type.setText("付款金额");
            //设置标题
            holder.tv_store_name.setText(modelMallCommission.getOrder().getStore_name());
            // Statuses 30 and 10 both show the creation time with the estimated-income caption,
            // while 20 shows the settle time with the actual-income caption.
            switch (modelMallCommission.getStatus()) {
                case 30://已失效
                    holder.tv_order_type.setText("已失效");
                    holder.tv_center_type.setText("成交预估收入");
                    if (!NullUtil.isStringEmpty(modelMallCommission.getDateline())) {
                        String dateTaken = TimeHelper.getNoSecondTime(Long.parseLong(modelMallCommission.getDateline()));
                        holder.tv_time.setText(dateTaken + "创建");
                    } else {
                        holder.tv_time.setText("");
                    }
                    break;
                case 10://待结算
                    holder.tv_order_type.setText("待结算");
                    holder.tv_center_type.setText("成交预估收入");
                    if (!NullUtil.isStringEmpty(modelMallCommission.getDateline())) {
                        String dateTaken = TimeHelper.getNoSecondTime(Long.parseLong(modelMallCommission.getDateline()));
                        holder.tv_time.setText(dateTaken + "创建");
                    } else {
                        holder.tv_time.setText("");
                    }
                    break;
                case 20://已结算
                    holder.tv_order_type.setText("已结算");
                    holder.tv_center_type.setText("结算实际收入");
                    if (!NullUtil.isStringEmpty(modelMallCommission.getSettle_time())) {
                        String dateTaken = TimeHelper.getNoSecondTime(Long.parseLong(modelMallCommission.getSettle_time()));
                        holder.tv_time.setText(dateTaken + "结算");
                    } else {
                        holder.tv_time.setText("");
                    }
                    break;
            }
        }

        // Runs after both modes, so a course order's title is always replaced by fixed text,
        // whichever of the order number or store name was set above.
        if (modelMallCommission.getOrder().getCourse() != null) {
            holder.tv_store_name.setText("龙鳞小课堂");
        }


        return convertView;
    }

    /**
     * Looks up each view once per inflated row; any id missing from list_item_comm_prom_list
     * leaves the matching holder field null.
     */
    private void initViewHolder(viewHolder holder, View convertView) {
        holder.tv_store_name = convertView.findViewById(R.id.tv_store_name);
        holder.tv_order_type = convertView.findViewById(R.id.tv_order_type);
        holder.tv_title = convertView.findViewById(R.id.tv_title);
        holder.tv_standard = convertView.findViewById(R.id.tv_standard);
        holder.tv_standard_num = convertView.findViewById(R.id.tv_standard_num);
        holder.tv_price = convertView.findViewById(R.id.tv_price);
        holder.tv_income = convertView.findViewById(R.id.tv_income);
        holder.tv_proportion = convertView.findViewById(R.id.tv_proportion);
        holder.tv_time = convertView.findViewById(R.id.tv_time);
        holder.tv_center_type = convertView.findViewById(R.id.tv_center_type);
        holder.tv_left_type = convertView.findViewById(R.id.tv_left_type);
        holder.tv_type = convertView.findViewById(R.id.tv_type);
        holder.iv = convertView.findViewById(R.id.iv);
        holder.lin_time = convertView.findViewById(R.id.lin_time);
    }
}
