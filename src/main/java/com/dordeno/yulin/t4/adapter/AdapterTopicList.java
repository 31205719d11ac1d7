/*
 * Renders topic rows for a ListBaseAdapter, building each row in code rather than from a layout.
 * getRealView either reuses a recycled LinearLayout or builds a new one, then finds its parts by
 * child index and fills them from the topic at that position. getMaxId supplies the last topic's
 * id as the next page's cursor.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;

/**
 * Topics of a list screen (e.g. the topics a user subscribed to), a row each: picture, "#name#",
 * description, and with type 1 the number of posts.
 */
public class AdapterTopicList extends ListBaseAdapter<ModelTopic> {
    /**
     * Fixed at construction; only the value 1 makes the post count visible, and any other value
     * hides it.
     */
    private final int type;

    /** @param type 1: rows show the topic's post count */
    public AdapterTopicList(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A recycled row is assumed to have the structure built below, because the binding step
        // reads its children by index.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = UnitSociax.dip2px(mContext, 12);
            row.setPadding(padding, padding, padding, padding);
            int size = UnitSociax.dip2px(mContext, 56);
            ImageView pic = new ImageView(mContext);
            pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(pic, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(mContext);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            // Three text lines in order: index 0 is the 15sp dark name, and 1 and 2 are the 12sp
            // grey description and count.
            for (int i = 0; i < 3; i++) {
                TextView text = new TextView(mContext);
                text.setSingleLine(true);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? 15 : 12);
                text.setTextColor(Color.parseColor(i == 0 ? "#333333" : "#999999"));
                texts.addView(text);
            }
            // Zero width with weight 1 lets the text column take all the space left after the 56dp
            // picture and the 12dp paddings.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        ModelTopic topic = getItem(position);
        ImageView pic = (ImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        Glide.with(mContext).load(topic.getPic_120()).into(pic);
        ((TextView) texts.getChildAt(0)).setText("#" + topic.getTopic_name() + "#");
        ((TextView) texts.getChildAt(1)).setText(topic.getDes());
        TextView count = (TextView) texts.getChildAt(2);
        // Visibility is set on every bind, and the count text is written even while it is hidden.
        count.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        count.setText(UnitSociax.getWanString(topic.getCount()) + "条内容");
        return row;
    }

    /** The last topic's id, the cursor of the next page. */
    @Override
    public int getMaxId() {
        ModelTopic last = getLast();
        // An empty list yields 0 as the cursor.
        return last == null ? 0 : last.getTopic_id();
    }
}
