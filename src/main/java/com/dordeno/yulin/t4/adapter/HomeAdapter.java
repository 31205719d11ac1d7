/*
 * Builds ListView rows that each hold one category section: a title bar and a FlowLayout of
 * rounded chips, one chip per child category. The title bar is hidden when the title is empty, and
 * the chip area is hidden when the child list is empty. Rows are recycled through a ViewHold
 * stored in the view tag, but the chips are rebuilt on every getView. A chip tap hands its child
 * CatBean to the MyOnItemClick registered with setMyOnClick.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private Context context;
    private List<CatBean> catBeans;
    /**
     * Optional; chip taps do nothing until setMyOnClick supplies a listener.
     */
    private MyOnItemClick onItemClick;

    public HomeAdapter(Context context, List<CatBean> catBeans) {
        this.context = context;
        this.catBeans = catBeans;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return catBeans != null ? catBeans.size() : 0;
    }

    /**
     * Keeps the given list reference and redraws the rows from it.
     */
    public void setData(List<CatBean> catBeans) {
        this.catBeans = catBeans;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return catBeans.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHold hold;
        CatBean bean = catBeans.get(i);
        // Inflates and caches the child views only for a new row; a recycled row gets its holder
        // back from the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_home, null);
            hold = new ViewHold();
            hold.flowlayout = (FlowLayout) view.findViewById(R.id.flowlayout);
            hold.blank = (TextView) view.findViewById(R.id.blank);
            hold.layout_title = (LinearLayout) view.findViewById(R.id.layout_title);
            view.setTag(hold);
        } else {
            hold = (ViewHold) view.getTag();
        }
        hold.blank.setText(bean.getCat_title());
        // An empty title hides the whole title bar. The title is dereferenced here, so it must not
        // be null.
        if (bean.getCat_title().equals("")) {
            hold.layout_title.setVisibility(View.GONE);
        } else {
            hold.layout_title.setVisibility(View.VISIBLE);
        }

        // The chip area is hidden when NullUtil reports the child list as empty and shown
        // otherwise, so a recycled row never keeps the previous row's visibility.
        if (bean == null || NullUtil.isListEmpty(bean.getChild())) {
            hold.flowlayout.setVisibility(View.GONE);
        }else{
            hold.flowlayout.setVisibility(View.VISIBLE);
        }


        // Clears the chips of the recycled row first; without this, chips from earlier rows would
        // pile up.
        hold.flowlayout.removeAllViews();
        //循环创建TextView
        for (int j = 0; bean.getChild() != null && j < bean.getChild().size(); j++) {
            final CatBean ca = bean.getChild().get(j);
            final CheckedTextView tv = new CheckedTextView(context);
            tv.setTextSize(14);

            tv.setText(ca.getCat_title());
            tv.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            tv.setBackgroundResource(R.drawable.bg_round_18);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right and bottom margins of 10 dp, converted with UnitSociax.dip2px, space the chips
            // along a line and between wrapped lines.
            params.setMargins(0, 0, UnitSociax.dip2px(context, 10f), UnitSociax.dip2px(context, 10f));
            tv.setLayoutParams(params);
            tv.setPadding(UnitSociax.dip2px(context, 15f), UnitSociax.dip2px(context, 5f), UnitSociax.dip2px(context, 15f), UnitSociax.dip2px(context, 5f));
            // The tag stores the child's index. The click handler uses the captured bean ca
            // instead.
            tv.setTag(j);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null)
                        onItemClick.onItemClick(ca);
                }
            });
            //将TextView添加到容器中
            hold.flowlayout.addView(tv);
        }

        return view;
    }

    public void setMyOnClick(MyOnItemClick onItemClick){
        this.onItemClick=onItemClick;

    }
    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    private static class ViewHold {

        private FlowLayout flowlayout;
        private TextView blank;
        private LinearLayout layout_title;
    }

    /**
     * Receives the child category whose chip was tapped.
     */
    public interface MyOnItemClick{
       void onItemClick(CatBean bean);
    }

}
