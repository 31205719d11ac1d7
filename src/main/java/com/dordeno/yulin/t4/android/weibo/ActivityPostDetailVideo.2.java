package com.dordeno.yulin.t4.android.weibo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdCommon;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdWeiboAds;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zhy.view.flowlayout.FlowLayout;

/**
 * The activity acts as the listener for list refresh, load-more, item clicks, comment events and
 * image changes. Its view fields come from three places: activity content, the header view passed
 * to initHeaderView, and the user-info block found in initUserInfoViewWithVideo.
 */
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements View.OnClickListener, OnPostDetailListener,
        OnPostCommentListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterPostDetailNew.onItemViewClickListener,
        PicSelectGridAdapter.OnItemChangeListener, PostDetailHandlePresenter.IPostDetailHandle, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {

    /**
     * face_view serves et_comment; face_view_second serves et_comment_second.
     */
    private ListFaceView face_view;
    private ListFaceView face_view_second;
    private ProgressBar pb_loading;

    private AtEdittext et_comment;
    private AtEdittext et_comment_second;
    private FlowLayout fl_baike;
    private FlowLayout fl_specices_container;
    private TextView img_face;
    private TextView img_face_second;
    private ImageView img_level;
    private ImageView img_vip_level;
    private ImageView iv_at;
    private ImageView iv_at_second;
    private ImageView iv_back_video;
    private ImageView iv_comment;
    private SimpleDraweeView iv_daihuo;
    private ImageView iv_diggest_icon_video;
    private SimpleDraweeView iv_headwear;
    private ImageView iv_like;
    private ImageView iv_like_icon_new;
    private ImageView iv_like_second;
    private ImageView iv_more_video;
    private ImageView iv_replay_icon;
    private ImageView iv_share;
    private ImageView iv_share_second;
    private ImageView iv_share_weixin;
    private ImageView iv_share_weixin_fav;
    private RoundedImageView iv_topic_small_image;
    private ImageView iv_weibo_user_head;
    private LinearLayout lin_baike;
    private LinearLayout ll_bottom_bottom_view;
    private LinearLayout ll_bottom_bottom_view_second;
    private LinearLayout ll_bottom_container;
    private LinearLayout ll_bottom_container_second;
    private LinearLayout ll_bottom_top_view;
    private LinearLayout ll_bottom_top_view_second;
    private LinearLayout ll_daihuo;
    private LinearLayout ll_digg_users;
    private LinearLayout ll_digglist;
    private LinearLayout ll_goods;
    private LinearLayout ll_image_and_video;
    private LinearLayout ll_like_new;
    private LinearLayout ll_recommend_goods_container;
    private LinearLayout ll_uname_adn;
    private LinearLayout ll_weibo_images;
    private JzvdCommon player_list_video;
    private RelativeLayout rl_share_and_replay;
    private RelativeLayout rl_start;
    private RelativeLayout rl_topic_info;
    private RelativeLayout rl_video_container;
    private RecyclerView rv_comment_imgs;
    private TextView tv_add_follow;
    private TextView tv_comment;
    private TextView tv_comment_count_red;
    private TextView tv_comment_second;
    private TextView tv_daihuo;
    private TextView tv_like_count_new;
    private TextView tv_location_out;
    private TextView tv_num;
    private TextView tv_num_second;
    private TextView tv_send;
    private TextView tv_send_second;
    private TextView tv_topic_name;
    private TextView tv_upload_img;
    private TextView tv_upload_video;
    private TextView tv_weibo_content;
    private TextView tv_weibo_count;
    private TextView tv_weibo_ctime;
    private TextView tv_weibo_diggcount;
    private TextView tv_weibo_from;
    private TextView tv_weibo_title;
    private TextView tv_weibo_user_name;
    /**
     * fl_rich_video布局容器是视频布局
     * rl_start是视频的封面容器（包括封面和封面点击播放按钮等控件容器）
     * player_list_video为播放一体化控件
     * iv_replay_icon是结束后的重新播放按钮
     */
    private boolean isFullScreen = false;
    /**
     * in_user_info是用户头像和昵称清单布局容器
     * iv_weibo_user_head是用户头像图片
     * iv_headwear是用户头像框
     * ll_uname_adn是用户昵称和标签布局容器
     * tv_weibo_user_name是用户昵称
     * img_level是普通用户的等级图片
     * tv_weibo_ctime是发帖时间
     * tv_weibo_from是来自手机
     * tv_add_follow是加关注按钮文字
     * tv_weibo_title帖子标题
     * <p>
     * 图片布局容器
     * ll_weibo_images
     * <p>
     * fl_specices_container分享出来的参数信息流布局容器
     * ll_daihuo代货
     * tv_daihuo代货数量
     * iv_daihuo代货的图片
     * <p>
     * wv_content是带H5编辑器的手打文章布局
     * fl_rich_video是h5富媒体视频的布局
     * <p>
     * rl_topic_info是帖子所属圈子，以及帖子圈的人数
     * iv_topic_small_image圈子头像
     * tv_topic_name圈子名字
     * tv_weibo_count圈子的帖子数量
     * <p>
     * fl_baike百科数据解析布局容器
     * lin_baike
     * <p>
     * tv_location_out帖子地理位置信息
     * ll_digg_users点赞人的数字量
     * ll_digglist点赞的人的头像列表
     * tv_weibo_diggcount点赞的文字
     * <p>
     * ll_recommend_goods_container商品推荐列表
     * <p>
     * ll_recommend_weibo相同动态推荐的listview列表布局
     * my_lv_recommend_weibo推荐的动态listview
     * <p>
     * ll_my_record网友评论背景布局
     * tv_record_my_or_other网友评论文字
     * ll_record_list网友评论列表布局容器
     * <p>
     * ll_goods 商品列表内容容器
     * <p>
     * ll_share_weixin可直接分享到微信的布局
     * ll_share_weixin_fav分享到微信的容器
     * <p>
     * tv_tuzhang图章图片
     * tv_tuzhang_content图章验证内容
     * <p>
     * ll_ads广告插入信息流
     * tv_ads_title广告标题
     * tv_ads_tip广告行业
     * iv_close_ads广告关闭按钮
     * iv_ads_img广告图片
     * <p>
     * rl_insert_video_ads视频广告插入布局
     * iv_close_video_ads视频广告关闭图片
     * tv_video_ads_title广告标题
     * tv_video_ads_tip视频广告行业
     * cv_video_ads包含视频容器封面以及视频播放
     */
    private RelativeLayout rl_user_info;
    /**
     * 带视频的用户头像
     * iv_weibo_user_head_with_video视频列表布局的用户头像
     * ll_uname_adn_with_video视频列表的用户名容器图片
     * tv_weibo_user_name_with_video带视频头像旁的用户昵称
     * img_level_with_video带视频头像旁的用户的等级
     * tv_weibo_ctime_with_video带视频头像旁的用户的发帖时间
     * tv_weibo_from_with_video带视频头像旁的用户的发帖来自地址
     * tv_add_follow_with_video带视频头像旁的用户的加关注按钮
     * in_user_info_video带视频头像旁的用户的容器布局
     * iv_back_video后退按钮
     * iv_more_video更多按钮
     * iv_diggest_icon_video视频播放中的点赞图标
     * ll_bottom_container_second评论编辑区域容器
     * iv_like_second评论编辑区域内的点赞图标
     * iv_share_second评论编辑区域内的分享图标
     * et_comment_second评论文字编辑位置
     * tv_num_second评论编辑区域内的评论数量
     * iv_at_second评论编辑区域内的@按钮
     * img_face_second评论编辑区域内的表情按钮
     * tv_send_second评论编辑区域内的发布按钮
     * face_view_second评论编辑区域内的表情弹出布局
     */
    private WebView wv_content;
    private FrameLayout fl_rich_video;
    private ListView my_lv_recommend_weibo;
    private LinearLayout ll_recommend_weibo;
    private TextView tv_record_my_or_other;
    private LinearLayout ll_my_record;
    private LinearLayout ll_record_list;
    private ImageView iv_diggest_icon;
    private LinearLayout ll_share_weixin;
    /**
     * Both this container and iv_share_weixin_fav exist. This one is looked up in the header, the
     * image in the activity content.
     */
    private LinearLayout ll_share_weixin_fav;//分享到微信的容器
    private TextView tv_tuzhang;
    private TextView tv_tuzhang_content;
    private LinearLayout ll_ads;
    private LinearLayout ll_insert_ads;
    private TextView tv_ads_title;
    private TextView tv_ads_tip;
    private ImageView iv_close_ads;
    private SimpleDraweeView iv_ads_img;
    private RelativeLayout rl_insert_video_ads;
    private ImageView iv_close_video_ads;
    private TextView tv_video_ads_title;
    private TextView tv_video_ads_tip;
    private CardView cv_video_ads;
    private JzvdWeiboAds jzvd_ads;

    /**
     * The bottom bar exists twice, once as the plain controls and once with the "_second" suffix.
     * Every control is looked up in both copies, so a new control needs both lookups.
     */
    private void initBottomView() {
        ll_bottom_top_view = (LinearLayout) findViewById(R.id.ll_bottom_top_view);
        ll_bottom_top_view_second = (LinearLayout) this.findViewById(R.id.ll_bottom_top_view_second);
        et_comment = (AtEdittext) this.findViewById(R.id.et_comment);
        et_comment_second = (AtEdittext) this.findViewById(R.id.et_comment_second);

        // Both comment inputs drop focus right after lookup, so neither starts out focused.
        et_comment.clearFocus();
        et_comment_second.clearFocus();

        img_face = (TextView) this.findViewById(R.id.img_face);
        img_face_second = (TextView) this.findViewById(R.id.img_face_second);
        iv_at = (ImageView) this.findViewById(R.id.iv_at);
        iv_at_second = (ImageView) this.findViewById(R.id.iv_at_second);
        tv_upload_img = (TextView) this.findViewById(R.id.tv_upload_img);
        tv_upload_video = (TextView) this.findViewById(R.id.tv_upload_video);

        face_view = (ListFaceView) this.findViewById(R.id.face_view);
        face_view_second = (ListFaceView) this.findViewById(R.id.face_view_second);
        // The emoji panels are optional in the layout. Each one is bound only to its own edit
        // field when present: face_view to et_comment, face_view_second to et_comment_second.
        if (face_view != null) {
            face_view.setEditText(et_comment);
        }

        if (face_view_second != null) {
            face_view_second.setEditText(et_comment_second);
        }

        ll_bottom_bottom_view = (LinearLayout) this.findViewById(R.id.ll_bottom_bottom_view);
        ll_bottom_bottom_view_second = (LinearLayout) this.findViewById(R.id.ll_bottom_bottom_view_second);
        tv_comment = (TextView) this.findViewById(R.id.tv_comment);
        tv_comment_second = (TextView) this.findViewById(R.id.tv_comment_second);
        iv_like = (ImageView) this.findViewById(R.id.iv_like);
        iv_like_second = (ImageView) this.findViewById(R.id.iv_like_second);
        iv_share = (ImageView) this.findViewById(R.id.iv_share);
        iv_share_second = (ImageView) this.findViewById(R.id.iv_share_second);
        tv_comment_count_red = (TextView) this.findViewById(R.id.tv_comment_count_red);
        iv_comment = (ImageView) this.findViewById(R.id.iv_comment);

        ll_image_and_video = (LinearLayout) this.findViewById(R.id.ll_image_and_video);
        tv_send = (TextView) this.findViewById(R.id.tv_send);
        tv_send_second = (TextView) this.findViewById(R.id.tv_send_second);
        tv_num = (TextView) this.findViewById(R.id.tv_num);
        tv_num_second = (TextView) this.findViewById(R.id.tv_num_second);

        // This list is built in code and is not attached to any parent here. The layout params
        // only take effect once some container adds it.
        rv_comment_imgs = new RecyclerView(this);
        rv_comment_imgs.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Fixed size tells RecyclerView that adapter changes never change its own size. Item
        // updates then skip re-measuring the list itself.
        rv_comment_imgs.setHasFixedSize(true);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        // Horizontal orientation lays the selected comment images out in one row.
        manager.setOrientation(OrientationHelper.HORIZONTAL);
        rv_comment_imgs.setLayoutManager(manager);
    }

    /**
     * Every lookup here searches headerView, not the activity content. The header must be inflated
     * before this runs, and it must contain each id, or the matching field stays null. The
     * insert-ad casts below throw if their views are missing.
     */
    private void initHeaderView(View headerView) {
        rl_user_info = (RelativeLayout) headerView.findViewById(R.id.in_user_info);
        iv_weibo_user_head = (ImageView) headerView.findViewById(R.id.iv_weibo_user_head);
        iv_headwear = (SimpleDraweeView) headerView.findViewById(R.id.iv_headwear);
        ll_uname_adn = (LinearLayout) headerView.findViewById(R.id.ll_uname_adn);
        tv_weibo_user_name = (TextView) headerView.findViewById(R.id.tv_weibo_user_name);
        img_level = (ImageView) headerView.findViewById(R.id.img_level);
        // With no cast, the field's declared type picks the generic findViewById return type. A
        // mismatched view type fails with ClassCastException at this assignment.
        img_vip_level = headerView.findViewById(R.id.img_vip_level);
        tv_weibo_ctime = (TextView) headerView.findViewById(R.id.tv_weibo_ctime);
        tv_weibo_from = (TextView) headerView.findViewById(R.id.tv_weibo_from);
        tv_add_follow = (TextView) headerView.findViewById(R.id.tv_add_follow);

        tv_weibo_title = (TextView) headerView.findViewById(R.id.tv_weibo_title);
        tv_weibo_content = (TextView) headerView.findViewById(R.id.tv_weibo_content);

        ll_weibo_images = (LinearLayout) headerView.findViewById(R.id.ll_weibo_images);

        fl_specices_container = (FlowLayout) headerView.findViewById(R.id.fl_specices_container);

        ll_daihuo = (LinearLayout) headerView.findViewById(R.id.ll_daihuo);
        tv_daihuo = (TextView) headerView.findViewById(R.id.tv_daihuo);
        iv_daihuo = (SimpleDraweeView) headerView.findViewById(R.id.iv_daihuo);

        rl_topic_info = (RelativeLayout) headerView.findViewById(R.id.rl_topic_info);
        iv_topic_small_image = (RoundedImageView) headerView.findViewById(R.id.iv_topic_small_image);
        tv_topic_name = (TextView) headerView.findViewById(R.id.tv_topic_name);
        tv_weibo_count = (TextView) headerView.findViewById(R.id.tv_weibo_count);

        fl_baike = (FlowLayout) headerView.findViewById(R.id.fl_baike);
        // lin_baike is typed by its field in the same way as img_vip_level.
        lin_baike = headerView.findViewById(R.id.lin_baike);

        tv_location_out = (TextView) headerView.findViewById(R.id.tv_location_out);
        ll_digg_users = (LinearLayout) headerView.findViewById(R.id.ll_digg_users);
        ll_digglist = (LinearLayout) headerView.findViewById(R.id.ll_digglist);
        tv_weibo_diggcount = (TextView) headerView.findViewById(R.id.tv_weibo_diggcount);

        wv_content = (WebView) headerView.findViewById(R.id.wv_content);
        fl_rich_video = (FrameLayout) headerView.findViewById(R.id.fl_rich_video);
        ll_recommend_goods_container = (LinearLayout) headerView.findViewById(R.id.ll_recommend_goods_container);
        ll_goods = (LinearLayout) headerView.findViewById(R.id.ll_goods);
        ll_recommend_weibo = (LinearLayout) headerView.findViewById(R.id.ll_recommend_weibo);
        my_lv_recommend_weibo = (ListView) headerView.findViewById(R.id.my_lv_recommend_weibo);
        tv_record_my_or_other = (TextView) headerView.findViewById(R.id.tv_record_my_or_other);
        ll_my_record = (LinearLayout) headerView.findViewById(R.id.ll_my_record);
        ll_record_list = (LinearLayout) headerView.findViewById(R.id.ll_record_list);

        iv_diggest_icon = (ImageView) headerView.findViewById(R.id.iv_diggest_icon);
        ll_like_new = (LinearLayout) headerView.findViewById(R.id.ll_like_new);
        tv_like_count_new = (TextView) headerView.findViewById(R.id.tv_like_count_new);
        iv_like_icon_new = (ImageView) headerView.findViewById(R.id.iv_like_icon_new);

        ll_share_weixin = (LinearLayout) headerView.findViewById(R.id.ll_share_weixin);
        ll_share_weixin_fav = (LinearLayout) headerView.findViewById(R.id.ll_share_weixin_fav);

        tv_tuzhang = (TextView) headerView.findViewById(R.id.tv_tuzhang);
        tv_tuzhang_content = (TextView) headerView.findViewById(R.id.tv_tuzhang_content);

        ll_ads = (LinearLayout) headerView.findViewById(R.id.ll_ads);

        ll_insert_ads = (LinearLayout) headerView.findViewById(R.id.ll_insert_ads);

        // The cast requires ll_insert_ads to sit in a LinearLayout with params already set.
        // setMargins changes the params object the view holds, so the zero margins apply at the
        // next layout pass without calling setLayoutParams.
        LinearLayout.LayoutParams ll_insert_ads_params = (LinearLayout.LayoutParams) ll_insert_ads.getLayoutParams();
        ll_insert_ads_params.setMargins(0, 0, 0, 0);

        tv_ads_title = (TextView) headerView.findViewById(R.id.tv_ads_title);
        tv_ads_tip = (TextView) headerView.findViewById(R.id.tv_ads_tip);
        iv_close_ads = (ImageView) headerView.findViewById(R.id.iv_close_ads);
        iv_ads_img = (SimpleDraweeView) headerView.findViewById(R.id.iv_ads_img);

        rl_insert_video_ads = (RelativeLayout) headerView.findViewById(R.id.rl_insert_video_ads);
        // The same rule holds for the video ad block: its parent must be a LinearLayout, and its
        // margins are zeroed in place.
        LinearLayout.LayoutParams rl_insert_video_ads_params = (LinearLayout.LayoutParams) rl_insert_video_ads.getLayoutParams();
        rl_insert_video_ads_params.setMargins(0, 0, 0, 0);
        iv_close_video_ads = (ImageView) headerView.findViewById(R.id.iv_close_video_ads);
        tv_video_ads_title = (TextView) headerView.findViewById(R.id.tv_video_ads_title);
        tv_video_ads_tip = (TextView) headerView.findViewById(R.id.tv_video_ads_tip);
        cv_video_ads = (CardView) headerView.findViewById(R.id.cv_video_ads);
        jzvd_ads = (JzvdWeiboAds) headerView.findViewById(R.id.jzvd_ads);
    }

    /**
     * These lookups search the activity content, not the header, and run in order. The container
     * is found and sized before the player and cover views are looked up.
     */
    private void initVideoView(){
        rl_video_container = (RelativeLayout) this.findViewById(R.id.rl_video_container);
        // This must follow the lookup of rl_video_container, because initJCplayerSize reads that
        // field's layout params.
        initJCplayerSize();
        pb_loading = (ProgressBar) this.findViewById(R.id.pb_loading);
        iv_back_video = (ImageView) this.findViewById(R.id.iv_back_video);
        iv_more_video = (ImageView) this.findViewById(R.id.iv_more_video);
        ll_bottom_container = (LinearLayout) this.findViewById(R.id.ll_bottom_container);
        ll_bottom_container_second = (LinearLayout) this.findViewById(R.id.ll_bottom_container_second);
        iv_diggest_icon_video = (ImageView) this.findViewById(R.id.iv_diggest_icon_video);
        initUserInfoViewWithVideo();
        player_list_video = (JzvdCommon) this.findViewById(R.id.player_list_video);
        rl_share_and_replay = (RelativeLayout) this.findViewById(R.id.rl_share_and_replay);
        rl_start = (RelativeLayout) this.findViewById(R.id.rl_start);
        iv_share_weixin = (ImageView) this.findViewById(R.id.iv_share_weixin);
        iv_share_weixin_fav = (ImageView) this.findViewById(R.id.iv_share_weixin_fav);
        iv_replay_icon = (ImageView) this.findViewById(R.id.iv_replay_icon);
    }

    private void initJCplayerSize(){
        // This cast only works while rl_video_container's parent is a LinearLayout. Moving it into
        // another container type throws ClassCastException here. rl_video_container must already
        // be assigned, or this line throws NullPointerException.
        LinearLayout.LayoutParams rl_video_container_params = (LinearLayout.LayoutParams)
                rl_video_container.getLayoutParams();
        int windowWidth = UnitSociax.getWindowWidth(this);
        rl_video_container_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // isFullScreen is read only when this method runs. Changing the flag has no effect on the
        // size until initJCplayerSize is called again.
        if (isFullScreen) {//全屏
            rl_video_container_params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            // 16:9 aspect ratio based on the window width
            rl_video_container_params.height = windowWidth / 16 * 9;
        }
        rl_video_container.setLayoutParams(rl_video_container_params);
    }

    /**
     * These fields mirror the header's user-info fields but point at the copy shown with the
     * video. Both sets have to be updated when user data changes.
     */
    private View in_user_info_video;
    private SimpleDraweeView iv_headwear_with_video;
    private ImageView iv_weibo_user_head_with_video;
    private LinearLayout ll_uname_adn_with_video;
    private TextView tv_weibo_user_name_with_video;
    private ImageView img_level_with_video;
    private TextView tv_weibo_ctime_with_video;
    private TextView tv_weibo_from_with_video;
    private TextView tv_add_follow_with_video;
    private void initUserInfoViewWithVideo(){
        // Activity-level findViewById returns the first view with this id in the window's
        // hierarchy. The header's user-info block uses the same id, so the layout decides which
        // copy is matched. A null result makes the next line throw.
        in_user_info_video = findViewById(R.id.in_user_info);
        // The child lookups search inside in_user_info_video. Ids repeated in other includes
        // therefore resolve to views in this same block.
        iv_headwear_with_video = (SimpleDraweeView) in_user_info_video.findViewById(R.id.iv_headwear);
        iv_weibo_user_head_with_video = (ImageView) in_user_info_video.findViewById(R.id.iv_weibo_user_head);
        ll_uname_adn_with_video = (LinearLayout) in_user_info_video.findViewById(R.id.ll_uname_adn);
        tv_weibo_user_name_with_video = (TextView) in_user_info_video.findViewById(R.id.tv_weibo_user_name);
        img_level_with_video = (ImageView) in_user_info_video.findViewById(R.id.img_level);
        tv_weibo_ctime_with_video = (TextView) in_user_info_video.findViewById(R.id.tv_weibo_ctime);
        tv_weibo_from_with_video = (TextView) in_user_info_video.findViewById(R.id.tv_weibo_from);
        tv_add_follow_with_video = (TextView) in_user_info_video.findViewById(R.id.tv_add_follow);
    }
}
