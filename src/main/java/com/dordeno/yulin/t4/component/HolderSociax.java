/*
 * A plain set of public view references, one field per view that some row layout may hold, grouped
 * by row kind. It has no behaviour of its own. The code that inflates a row stores the views it
 * finds here once, then reads the fields back when the row view is reused, instead of looking the
 * views up again. Any field a given row layout lacks is simply left unset.
 */
package com.dordeno.yulin.t4.component;

import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * View holder shared by the ListView adapters of posts, comments, users and goods: each adapter
 * (or its Append* helper) fills the fields its row layout has, and the rest stay null. It is kept
 * on the row view under R.id.tag_viewholder.
 */
public class HolderSociax {

    // user rows
    public ImageView iv_user_head;
    public TextView tv_user_name;
    public TextView tv_user_content;
    public TextView tv_user_add;
    public ImageView img_level;
    public ImageView im_sex;
    /**
     * A Fresco SimpleDraweeView, unlike the other image fields, which are ImageView or
     * RoundedImageView.
     */
    public SimpleDraweeView iv_headwear;
    public LinearLayout ll_uname_adn;
    /**
     * Typed ViewStub, so this field refers to a placeholder view rather than to the laid-out
     * LinearLayout held in ll_uname_adn.
     */
    public ViewStub stub_uname_adn;
    public LinearLayout ll_user_info;
    public LinearLayout ll_user_group;
    public ImageView iv_uhead;
    public LinearLayout lin_ck_users;
    public CheckBox ck_users;
    public RelativeLayout rl_select_chat_user;
    public ImageView iv_medal;
    public TextView tv_medal_name;

    // post rows
    public RoundedImageView iv_weibo_user_head;
    public TextView tv_weibo_user_name;
    public TextView tv_weibo_ctime;
    public TextView tv_weibo_from;
    public TextView tv_weibo_content;
    public TextView tv_title;
    public TextView tv_ctime;
    public ImageView iv_dig;
    public TextView tv_dig_num;
    public TextView tv_comment_num;
    public LinearLayout ll_comment_info;
    public LinearLayout ll_digg_info;
    public LinearLayout ll_hide_comment;
    /**
     * Despite the stub_ prefix, this field and stub_address are typed as ordinary views
     * (LinearLayout and TextView), not as ViewStub.
     */
    public LinearLayout stub_comment;
    public TextView stub_address;
    /**
     * Typed as plain View, so any kind of view can be stored here, as with view_click and
     * vs_goods_header.
     */
    public View view_weibo_divide;
    public View view_click;
    public ImageView img_send;

    // goods rows
    public LinearLayout ll_scroll_goods_img;
    public TextView tv_goods_price;
    public ImageView img_goods_tag;
    public View vs_goods_header;
    public ImageView iv_fav_goods_img;
    public ImageView iv_fav_more;
    public TextView tv_fav_goods_des;
    public TextView tv_fav_goods_price;
    public TextView tag_vip_goods;
    public TextView tv_collect;
    public LinearLayout ll_live_trailer;
    public TextView tv_trailer;
    public LinearLayout ll_more_trailer;
    public TextView tv_more_trailer;

    // comment rows
    public ImageView img_comment_userface;
    public TextView tv_comment_user_name;
    public TextView tv_comment_content;
    public TextView tv_comment_ctime;

    // evaluation rows
    public TextView tv_evaluate_uname;
    public TextView tv_evaluate_ctime;
    public TextView tv_evaluate_content;
}
