/*
 * Backs an ExpandableListView in which each group is a category and its children are that
 * category's sub-categories. A group's arrow is turned 180 degrees and its divider hidden while it
 * is expanded. Tapping a child's text reports the child's title and its (group, child) position to
 * AddGoodsWay, then redraws the list. The type field picks the mode: TYPE_SEARCH shows a per-child
 * check icon taken from the bean's isChecked, and TYPE_RELEASE hides the icon.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CatBean;

import java.util.ArrayList;
import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CatBean> category_list;
    /**
     * Receives the tapped child's title and position; this adapter only calls its changeGoodsClass
     * and setPosition.
     */
    private AddGoodsWay addGoodsWay;

    private List<ImageView> list = new ArrayList<>();
    private List<Boolean> listFlag = new ArrayList<>();

    public static final int TYPE_RELEASE = 0;
    public static final int TYPE_SEARCH = 1;

    /**
     * Starts in release mode. setType does not redraw, so call it before the list is shown or
     * notify afterwards.
     */
    private int type = TYPE_RELEASE;

    public MyExpandableListViewAdapter(Context context, List<CatBean> category_list, AddGoodsWay addGoodsWay) {
        this.context = context;
        this.addGoodsWay = addGoodsWay;
        this.category_list = category_list;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getGroupCount() {
        return category_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group needs a non-null child list; an empty one gives that group zero children.
        return category_list.get(groupPosition).getChild().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return category_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return category_list.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        ParentHolder parentHolder = null;
        if (view == null) {
            parentHolder = new ParentHolder();
            view = View.inflate(context, R.layout.parent_item, null);
            parentHolder.text = view.findViewById(R.id.parent_title);
            parentHolder.view_line = view.findViewById(R.id.view_line);
            parentHolder.img = view.findViewById(R.id.img);
            view.setTag(parentHolder);
        } else {
            parentHolder = (ParentHolder) view.getTag();
        }
        list.add(parentHolder.img);
        listFlag.add(false);
        parentHolder.text.setText(category_list.get(groupPosition).getCat_title());
        // Rotating by 180 flips the arrow. The divider under the group is hidden while expanded,
        // so the group runs straight into its children.
        if (isExpanded) {
            parentHolder.img.setRotation(180);
            parentHolder.view_line.setVisibility(View.GONE);
        } else {
            parentHolder.img.setRotation(0);
            parentHolder.view_line.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder childHolder;
        if (view == null) {
            childHolder = new ChildHolder();
            view = View.inflate(context, R.layout.child_item, null);
            childHolder.text = (TextView) view.findViewById(R.id.child_title);
            childHolder.line = view.findViewById(R.id.line);
            childHolder.iv_select = view.findViewById(R.id.iv_select);

            view.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) view.getTag();
        }
        childHolder.text.setText(category_list.get(groupPosition).getChild().get(childPosition).getCat_title());
        // Only the last child hides its separator; with three children, only the one at index 2
        // hides it.
        if (childPosition == category_list.get(groupPosition).getChild().size() - 1) {
            childHolder.line.setVisibility(View.GONE);
        } else {
            childHolder.line.setVisibility(View.VISIBLE);
        }

        if (type == TYPE_SEARCH) {
            childHolder.iv_select.setVisibility(View.VISIBLE);
            // The check state comes from the bean. This adapter never changes isChecked, so the
            // icon changes only after the bean is updated elsewhere and the list is redrawn.
            if (category_list.get(groupPosition).getChild().get(childPosition).isChecked()) {
                childHolder.iv_select.setImageResource(com.dordeno.tschat.R.drawable.btn_selected);
            } else {
                childHolder.iv_select.setImageResource(R.drawable.ic_circle);
            }
        } else {
            childHolder.iv_select.setVisibility(View.GONE);
        }
        // The listener sits on the text view. isChildSelectable returns false, so child taps are
        // handled only here.
        childHolder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGoodsWay.changeGoodsClass(category_list.get(groupPosition).getChild().get(childPosition).getCat_title());
                addGoodsWay.setPosition(groupPosition, childPosition);
                // Redraws all rows so that check icons and styling changed by the callback show at
                // once.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private static class ParentHolder {
        public TextView text;
        public ImageView img;
        public View view_line;
    }

    private static class ChildHolder {
        public TextView text;
        public View line;
        public ImageView iv_select;
    }

    /**
     * Lets the host screen hear child selections; getPosition is not called by this adapter.
     */
    public interface AddGoodsWay {

        void changeGoodsClass(String goodsClass);

        void setPosition(int groupPostion, int childPosition);

        int[] getPosition();
    }
}
