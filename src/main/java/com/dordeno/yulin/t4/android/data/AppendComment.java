/*
 * Builds a HolderSociax for a comment row by looking up five views in the row view passed in. The
 * context given to the constructor is only kept in a protected field; initHolder never reads it.
 */
package com.dordeno.yulin.t4.android.data;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.component.HolderSociax;

/**
 * Finds the views of a comment row (listitem_comment_list): the commenter's avatar, name and
 * group icons, the comment and its time.
 */
public class AppendComment {
    protected final Context context;

    public AppendComment(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new holder. The row must contain all five ids, because findViewById
     * returns null for an id it cannot find, and the holder would then keep that null.
     */
    public HolderSociax initHolder(View convertView) {
        HolderSociax holder = new HolderSociax();
        holder.img_comment_userface = (ImageView) convertView.findViewById(R.id.img_comment_userface);
        holder.tv_comment_user_name = (TextView) convertView.findViewById(R.id.tv_comment_user_name);
        holder.ll_user_group = (LinearLayout) convertView.findViewById(R.id.ll_user_group);
        holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
        holder.tv_comment_ctime = (TextView) convertView.findViewById(R.id.tv_comment_ctime);
        return holder;
    }
}
