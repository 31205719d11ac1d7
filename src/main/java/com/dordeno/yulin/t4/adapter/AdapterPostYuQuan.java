/*
 * Lists groups of selectable tags: each row shows a group name, hidden when empty, and a
 * FlowLayout of tag chips that is rebuilt on every bind. A chip is highlighted when its weiba id
 * equals the id read from an ActivityCreateBase3 host; with any other host the shared weibaId
 * field keeps its current value, starting at 0. Tapping a chip reports its name, id and category
 * id through IChooseTag, and the adapter does not move the highlight itself, so the list must be
 * rebound to show a new selection.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeibaListBean;
import com.dordeno.yulin.t4.android.weibo.ActivityCreateBase3;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class AdapterPostYuQuan extends BaseAdapter {

    private Activity activity;
    List<WeibaListBean> weiba_list;
    private ActivityCreateBase3 mActivity;

    public AdapterPostYuQuan(Activity activity, List<WeibaListBean> weiba_list, IChooseTag iChooseTag) {
        this.activity = activity;
        this.weiba_list = weiba_list;
        this.iChooseTag = iChooseTag;
        // mActivity is set only for an ActivityCreateBase3 host; for other hosts chip highlighting
        // compares against weibaId as it stands.
        if (activity instanceof ActivityCreateBase3) {
            mActivity = (ActivityCreateBase3) activity;
        }
    }

    @Override
    public int getCount() {
        return weiba_list.size();
    }

    @Override
    public Object getItem(int position) {
        return weiba_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view;
        if (convertView == null) {
            view = View.inflate(activity, R.layout.item_post_yuquan, null);
            holder = new Holder();
            holder.fl_category_container = (FlowLayout) view.findViewById(R.id.fl_category_container);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        // The title row is hidden for groups whose name is empty, leaving only the chips.
        if(!NullUtil.isStringEmpty(weiba_list.get(position).getName())){
            holder.title.setText(weiba_list.get(position).getName());
            holder.ll_title.setVisibility(View.VISIBLE);
        }else{
            holder.ll_title.setVisibility(View.GONE);
        }
        // 清除兴趣标签容器里的所有兴趣标签
        holder.fl_category_container.removeAllViews();
        // 如果兴趣标签容器的孩子数为0，就给兴趣标签容器设置标签
        if (holder.fl_category_container.getChildCount() == 0) {
            // 没有标签，就给容器设置标签，否则就不用设置了
            setTag(position, holder.fl_category_container);
        }
        return view;
    }

    /**
     * Shared by all rows and binds; it is refreshed from the host before each chip is styled, so a
     * selection change shows after notifyDataSetChanged.
     */
    private int weibaId;

    /**
     * 遍历循环给兴趣标签容器设置标签
     *
     * @param pos
     * @param fl_category_container
     */
    private void setTag(final int pos, FlowLayout fl_category_container) {
        // 循环给兴趣标签的容器设置兴趣标签
        for (int j = 0; j < weiba_list.get(pos).getList().size(); j++) {
            // Copies j into a final local so the click handler reads its own chip's index.
            final int site = j;
            // 把获取的临时字段的值赋给一个新的tv_tag，用于创建文本对象
            CheckedTextView tv_tag = new CheckedTextView(activity);
            tv_tag.setText(weiba_list.get(pos).getList().get(site).getWeiba_name());
            // Padding is 10 dp left and right and 5 dp top and bottom, converted to pixels.
            tv_tag.setPadding(UnitSociax.dip2px(activity, 10), UnitSociax.dip2px(activity, 5),
                    UnitSociax.dip2px(activity, 10), UnitSociax.dip2px(activity, 5));
            if (mActivity != null) {
                weibaId = mActivity.getWeibaId();
            }
            //被选中的 设置选中
            if (weiba_list.get(pos).getList().get(site).getWeiba_id() == weibaId) {
                // A matching id gets the blue gradient with white text; every other chip gets the
                // gray style.
                tv_tag.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_gradient_round_blue);
                tv_tag.setTextColor(ContextCompat.getColor(activity, com.dordeno.tschat.R.color.white));
            } else {
                tv_tag.setBackgroundResource(R.drawable.bg_round_gray);
                tv_tag.setTextColor(ContextCompat.getColor(activity, com.dordeno.tschat.R.color.text_666));
            }
            // setTextSize with a plain number uses sp units.
            tv_tag.setTextSize(14);
            // The 12 dp right and bottom margins set the spacing between chips in the flow layout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, UnitSociax.dip2px(activity, 12), UnitSociax.dip2px(activity, 12));
            tv_tag.setLayoutParams(layoutParams);
            // 设置标签点击事件
            tv_tag.setOnClickListener(new View.OnClickListener() {
                // The handler looks the tag up again in weiba_list using pos and site, so it
                // reports the list's contents at tap time.
                @Override
                public void onClick(View v) {
                    // 给标签设置点击事件，点击之后就执行这里的方法
                    iChooseTag.chooseOneTag(weiba_list.get(pos).getList().get(site).getWeiba_name(),
                            weiba_list.get(pos).getList().get(site).getWeiba_id(),
                            weiba_list.get(pos).getList().get(site).getContent_category_id());
                }
            });
            // 把兴趣标签加入到兴趣标签容器里
            fl_category_container.addView(tv_tag);
        }
    }

    /**
     * Receives the chosen tag's name, id and category id; it is called on every tap, including a
     * tap on the chip that is already selected.
     */
    public interface IChooseTag {
        void chooseOneTag(String weibaName, int weibaId, int weibaCategoryId);
    }

    /**
     * Set only by the constructor and called without a null check, so a non-null value must be
     * supplied.
     */
    private IChooseTag iChooseTag;

    /**
     * Caches the row's title views and chip container; the container's children are removed and
     * rebuilt on each bind.
     */
    private static class Holder {
        public FlowLayout fl_category_container;
        public TextView title;
        public LinearLayout ll_title;
    }
}
