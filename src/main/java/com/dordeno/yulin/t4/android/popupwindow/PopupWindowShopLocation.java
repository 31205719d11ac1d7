/*
 * Drop-down popup that lists ModelShopLocation or ModelService items and reports each row tap,
 * with the column it came from, to an OnItemClickListener. When a non-empty second-level list is
 * given, it builds two side-by-side columns. The left column comes from dataBean; the right comes
 * from the sub-list matching the left item whose isSelect() is true, and is swapped in place when
 * a left row is tapped. Otherwise it shows a single column. Items are only read here, never
 * marked. On a tap, the caller's listener runs before the internal one that refreshes the columns.
 * Posted runnables equalise column heights after layout and cap them at 300dp.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelService;
import com.dordeno.yulin.t4.model.ModelShopLocation;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowShopLocation<T> extends PopupWindow {

    private InnerAdapter mAdapter;
    private InnerAdapter mAdapterSecond;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the left or only column. The four-argument constructor copies into this list; the
     * two-argument one replaces it with the caller's own list.
     */
    private List<T> dataBean = new ArrayList<T>();
    /**
     * Holds the sub-lists, where index i supplies the right column when left row i is chosen. It
     * stays empty with the two-argument constructor, which forces the single-column layout.
     */
    private List<List<T>> dataBean_second = new ArrayList<List<T>>();


    /**
     * Backing list shared with mAdapterSecond; its contents are replaced in place, so the adapter
     * sees the new rows without being recreated.
     */
    private List<T> tempDataBean = new ArrayList<T>();

    /**
     * Assigned in both layout branches; tapping it dismisses the popup.
     */
    public View empty_view;
    public EditText et_distance;
    /**
     * These distance-input footer views are created only when type equals "near"; otherwise they
     * stay null.
     */
    public LinearLayout ll_input_distance;
    public TextView tv_input_finish;
    private Context context;
    private String type;

    public PopupWindowShopLocation(Context context, String type, List<T> dataBean, List<List<T>> dataBean_second) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.type = type;
        this.dataBean.addAll(dataBean);
        this.dataBean_second.addAll(dataBean_second);
        init();
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, and leaves dataBean_second
     * empty.
     */
    public PopupWindowShopLocation(List<T> dataBean, Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.dataBean = dataBean;
        init();
    }

    private void init() {
        // 设置空背景
        setBackgroundDrawable(new BitmapDrawable());
        // 设置触摸外面时消失
        setOutsideTouchable(true);
        setFocusable(true);


        // Index of the chosen left item, which stays 0 when nothing is selected; if several items
        // are selected the last one wins, so flags at 1 and 3 give 3.
        int select_location = 0;
        // mAdapter stays null for a null or empty list; the two-column branch uses it unchecked,
        // so that branch relies on dataBean having items.
        if (dataBean != null && dataBean.size() > 0) {
            mAdapter = new InnerAdapter<T>(dataBean, 0);
        }


        if (!NullUtil.isListEmpty(dataBean_second)) {
            LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.ppp_double_list, null);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            empty_view = layout.findViewById(R.id.empty_view);
            final ListView lv_text1 = (ListView) layout.findViewById(R.id.lv_text1);
            final ListView lv_text2 = (ListView) layout.findViewById(R.id.lv_text2);

            if ("near".equals(type)) {
                View view = View.inflate(context, R.layout.footer_near_store_filter, null);
                ll_input_distance = (LinearLayout) view.findViewById(R.id.ll_input_distance);
                et_distance = (EditText) view.findViewById(R.id.et_distance);
                tv_input_finish = (TextView) view.findViewById(R.id.tv_input_finish);
                lv_text2.addFooterView(view);
            }

            // The left column takes a quarter of the window width and the right one the remainder:
            // 1080px gives 270px and 810px, and with integer division 1081px gives 270 and 811.
            lv_text2.setLayoutParams(new LinearLayout.LayoutParams(UnitSociax.getWindowWidth(context) - UnitSociax.getWindowWidth(context) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
            lv_text1.setLayoutParams(new LinearLayout.LayoutParams( UnitSociax.getWindowWidth(context) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
            tempDataBean.clear();

            if (!NullUtil.isListEmpty(dataBean)) {
                for (int i = 0; i < dataBean.size(); i++) {
                    if (dataBean.get(i) instanceof ModelShopLocation) {
                        ModelShopLocation modelShopLocation = (ModelShopLocation) dataBean.get(i);
                        if (modelShopLocation != null) {
                            if (modelShopLocation.isSelect()) {
                                select_location = i;
                            }
                            // Re-evaluated for each location item, so the footer ends up visible
                            // only if the index found up to the last location item is 0.
                            if (ll_input_distance != null) {
                                ll_input_distance.setVisibility(select_location == 0 ? View.VISIBLE : View.GONE);
                            }
                        }
                    } else if (dataBean.get(i) instanceof ModelService) {
                        ModelService modelService = (ModelService) dataBean.get(i);
                        if (modelService != null) {
                            if (modelService.isSelect()) {
                                select_location = i;
                            }
                        }
                    }

                }
            }

            // dataBean_second needs an entry at select_location, otherwise get() throws.
            tempDataBean.addAll(dataBean_second.get(select_location));
            mAdapterSecond = new InnerAdapter<T>(tempDataBean, 1);
            mAdapterSecond.notifyDataSetChanged();
            // A left tap swaps the right column's rows for the tapped item's sub-list; the outer
            // listener has already run, so the redraw shows any selection it changed.
            mAdapter.setOnItemClickListenerInner(new OnItemClickListenerInner() {
                @Override
                public void onItemClick(int position) {
                    mAdapter.notifyDataSetChanged();
                    tempDataBean.clear();
                    tempDataBean.addAll(dataBean_second.get(position));
                    mAdapterSecond.notifyDataSetChanged();
                    if (ll_input_distance != null) {
                        ll_input_distance.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                    }

                    // Heights go back to WRAP_CONTENT before measuring, so limitHeight reads the
                    // new content's height rather than a size fixed on an earlier tap.
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) lv_text1.getLayoutParams();
                    layoutParams1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    lv_text1.setLayoutParams(layoutParams1);

                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) lv_text2.getLayoutParams();
                    layoutParams2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    lv_text2.setLayoutParams(layoutParams2);
                    // Posted so limitHeight runs after the next layout pass, once getHeight()
                    // reflects the new rows.
                    lv_text2.post(new Runnable() {
                        @Override
                        public void run() {
                            limitHeight(lv_text1, lv_text2);
                        }
                    });
                }
            });
            lv_text1.setAdapter(mAdapter);
            lv_text2.setAdapter(mAdapterSecond);
            // Same deferral for the first layout, since the lists report a height of 0 before
            // then.
            lv_text2.post(new Runnable() {
                @Override
                public void run() {

                    limitHeight(lv_text1, lv_text2);

                }
            });
            setContentView(layout);
        } else {
            LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.ppp_single_list, null);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final ListView lv_text = (ListView) layout.findViewById(R.id.rv_text);
            empty_view = layout.findViewById(R.id.empty_view);

            // In single-column mode there is no footer and no height matching; with an empty
            // dataBean, mAdapter is null and the list shows nothing.
            lv_text.setAdapter(mAdapter);
            // 列表高度超过300dp时固定为300dp
            lv_text.post(new Runnable() {
                @Override
                public void run() {
                    // Only lists at least 300dp tall are clamped; shorter ones keep their wrapped
                    // height.
                    if (lv_text.getHeight() >= UnitSociax.dip2px(context, 300)) {
                        lv_text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitSociax.dip2px(context, 300)));
                    }
                }
            });
            setContentView(layout);
        }
        //执行dismiss,直接消除掉
        empty_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    // 两列高度对齐，任一列超过300dp时两列都固定为300dp
    private void limitHeight(ListView lv_text1, ListView lv_text2) {
        // Heights are measured in pixels after layout. For example, 200px and 500px both become
        // 500px, while 350dp and 100dp both become exactly 300dp; equal heights are left alone.
        if (lv_text2.getHeight() >= UnitSociax.dip2px(context, 300) || lv_text1.getHeight() >= UnitSociax.dip2px(context, 300)) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) lv_text1.getLayoutParams();
            layoutParams1.height = UnitSociax.dip2px(context, 300);
            lv_text1.setLayoutParams(layoutParams1);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) lv_text2.getLayoutParams();
            layoutParams2.height = UnitSociax.dip2px(context, 300);
            lv_text2.setLayoutParams(layoutParams2);
        } else {
            if (lv_text1.getHeight() > lv_text2.getHeight()) {
                LinearLayout.LayoutParams lp_2 = (LinearLayout.LayoutParams) lv_text2.getLayoutParams();
                lp_2.height = lv_text1.getHeight();
                lv_text2.setLayoutParams(lp_2);
            } else if (lv_text2.getHeight() > lv_text1.getHeight()) {
                LinearLayout.LayoutParams lp_1 = (LinearLayout.LayoutParams) lv_text1.getLayoutParams();
                lp_1.height = lv_text2.getHeight();
                lv_text1.setLayoutParams(lp_1);
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Receives the tapped row index and its column: level 0 for the left or single column, 1 for
     * the right.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, int level);
    }

    /**
     * Internal hook, set only on the left adapter, used to refresh the right column.
     */
    public interface OnItemClickListenerInner {
        void onItemClick(int position);
    }

    /**
     * Non-static inner class, so it reads the popup's context and its mOnItemClickListener; level
     * 0 always hides the check mark, level 1 shows it on selected rows.
     */
    public class InnerAdapter<T> extends BaseAdapter implements View.OnClickListener {
        private List<T> data;
        private int level;
        private OnItemClickListenerInner mOnItemClickListenerInner;

        public InnerAdapter(List<T> data, int level) {
            super();
            this.data = data;
            this.level = level;
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView. The outer listener is called before
            // the inner one, and any exception from either is printed and swallowed.
            try {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((Integer) v.getTag(), level);
                }
                if (mOnItemClickListenerInner != null) {
                    mOnItemClickListenerInner.onItemClick((Integer) v.getTag());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setOnItemClickListenerInner(OnItemClickListenerInner listener) {
            this.mOnItemClickListenerInner = listener;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads data directly rather than through getItem, and every row id is 0.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // View-holder reuse: new rows are inflated and tagged with their holder, and recycled
            // rows read it back.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_ppp_text, null);
                holder.tv_text = (TextView) view.findViewById(com.dordeno.tschat.R.id.tv_text);
                holder.iv_check = (ImageView) view.findViewById(R.id.iv_check);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Items of any other type leave a recycled row's earlier text and styling in place.
            if (!NullUtil.isListEmpty(data)) {
                if (data.get(position) instanceof ModelShopLocation) {
                    ModelShopLocation modelShopLocation = (ModelShopLocation) data.get(position);
                    if (modelShopLocation != null) {
                        PublicMethodUtil.setStringContent(holder.tv_text, modelShopLocation.getTitle());
                        boolean selected = modelShopLocation.isSelect();
                        // Selected rows get blue bold text; the rest get trans_fant_color at
                        // normal weight.
                        holder.tv_text.setTextColor(selected ? context.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue) : context.getResources().getColor(R.color.trans_fant_color));
                        holder.tv_text.setTypeface(selected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                        if (level == 0){
                            holder.iv_check.setVisibility(View.GONE);
                        }else {
                            holder.iv_check.setVisibility(selected ? View.VISIBLE : View.GONE);
                        }
                    }
                } else if (data.get(position) instanceof ModelService) {
                    ModelService modelService = (ModelService) data.get(position);
                    if (modelService != null) {
                        PublicMethodUtil.setStringContent(holder.tv_text, modelService.getTitle());
                        boolean selected = modelService.isSelect();
                        holder.tv_text.setTextColor(selected ? context.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue) : context.getResources().getColor(R.color.trans_fant_color));

                        holder.tv_text.setTypeface(selected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                        if (level == 0){
                            holder.iv_check.setVisibility(View.GONE);
                        }else {
                            holder.iv_check.setVisibility(selected ? View.VISIBLE : View.GONE);
                        }
                    }

                }
            }

            // Tag and listener are set again on every bind, so a recycled row reports its current
            // position.
            holder.tv_text.setTag(position);
            holder.tv_text.setOnClickListener(this);

            return view;
        }

        class ViewHolder {
            TextView tv_text;
            ImageView iv_check;
        }
    }
}
