/*
 * Fills one recycled list row for a goods post: the author header, price, recommendation badge, up
 * to five media tiles, body text, address, like and comment counts, and an inline comment preview.
 * initHolder looks up the row's views once into a HolderSociax, and
 * appendGoodsItemDataWithNoBackGround rebinds that holder for each position, so every view it may
 * show or hide has to be set on each bind. initWeiboOperating attaches the like and comment click
 * handlers, which read the post from the adapter at click time. The static displayPhotos fills a
 * StackLayout with image views and ModelPhoto records for a list of attachments.
 */
package com.dordeno.yulin.t4.android.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commodity.show.ActivityNeighbourStreet;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.interfaces.WeiboListViewClickListener;
import com.dordeno.yulin.t4.android.search.ActivitySearch;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.StackLayout;
import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.t4.unit.DynamicInflateForWeibo;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.TimeIsOutFriendly;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @packageName：com.dordeno.yulin.t4.android.data
 * @description：为ListView添加cell上显示的内容
 */

public class AppendGoods extends AppendSociax {
    private static final String TAG = "TAG_AppendGoods";
    /**
     * Optional receiver for content long-presses, comment taps and the inline comment preview;
     * every use of it is guarded by a null check.
     */
    private WeiboListViewClickListener weiboListViewClickListener;

    /**
     * The context and adapter are stored on the inherited fields because the click handlers later
     * read posts back from adapterList by position.
     */
    public AppendGoods(Context context,
                       ListBaseAdapter listBaseAdapter, WeiboListViewClickListener weiboListViewClickListener) {
        super(context);
        this.context = context;
        this.adapterList = listBaseAdapter;
        this.weiboListViewClickListener = weiboListViewClickListener;
    }

    /**
     * Each view is looked up once per inflated row, and the returned holder is reused on every
     * rebind of that row.
     */
    @Override
    public HolderSociax initHolder(View convertView) {
        HolderSociax holderSociax = new HolderSociax();

        // All lookups share one try block, so if any cast fails the error is logged and the holder
        // is returned with only the fields assigned before the failure.
        try {
            holderSociax.im_sex = (ImageView) convertView.findViewById(R.id
                    .im_sex);
            holderSociax.img_level = (ImageView)convertView.findViewById(R.id.img_level);
            holderSociax.stub_uname_adn = (ViewStub) convertView.findViewById(R
                    .id.stub_uname_adn);
            holderSociax.ll_user_info = (LinearLayout) convertView.findViewById(R.id
                    .ll_user_info);
            holderSociax.ll_scroll_goods_img = (LinearLayout) convertView.findViewById(R.id
                    .ll_scroll_goods_img);
            holderSociax.tv_weibo_user_name = (TextView) convertView.findViewById(R.id
                    .tv_weibo_user_name);
            holderSociax.iv_weibo_user_head = (RoundedImageView) convertView.findViewById(R.id
                    .iv_weibo_user_head);
            holderSociax.tv_weibo_ctime = (TextView) convertView.findViewById(R.id
                    .tv_weibo_ctime);
            holderSociax.tv_weibo_from = (TextView) convertView.findViewById(R.id
                    .tv_weibo_from);
            holderSociax.tv_goods_price = (TextView) convertView.findViewById
                    (R.id
                    .tv_goods_price);
            holderSociax.tv_weibo_content = (TextView) convertView.findViewById(R.id
                    .tv_weibo_content);
            holderSociax.iv_dig = (ImageView) convertView.findViewById(R.id
                    .iv_dig);
            holderSociax.img_goods_tag = (ImageView) convertView.findViewById(R.id
                    .img_goods_tag);
            holderSociax.tv_dig_num = (TextView) convertView.findViewById(R.id
                    .tv_dig_num);
            holderSociax.tv_comment_num = (TextView)
                    convertView.findViewById(R.id
                            .tv_comment_num);
            holderSociax.ll_comment_info = (LinearLayout)
                    convertView.findViewById(R.id
                            .ll_comment_info);
            holderSociax.stub_comment = (LinearLayout) convertView.findViewById(R
                    .id.stub_comment);
            holderSociax.ll_digg_info = (LinearLayout) convertView.findViewById(R.id
                    .ll_digg_info);
            holderSociax.ll_hide_comment = (LinearLayout) convertView.findViewById(R.id
                    .ll_comment);
            holderSociax.view_weibo_divide = convertView.findViewById(R.id
                    .view_weibo_divide);
            holderSociax.stub_address = (TextView) convertView.findViewById(R
                    .id.stub_address);

            holderSociax.vs_goods_header = convertView.findViewById(R.id
                    .vs_goods_header);

            holderSociax.ll_live_trailer = (LinearLayout) convertView.findViewById(R.id
                    .ll_live_trailer);

            holderSociax.ll_more_trailer = (LinearLayout) convertView.findViewById(R.id
                    .ll_more_trailer);

        } catch (Exception e) {
            Log.v(TAG, "initHolder Error" + e.getMessage());
        }

        return holderSociax;
    }

    /**
     * A null post leaves the row untouched. The position is captured by the click handlers, which
     * fetch the post again from the adapter rather than holding this instance.
     */
    @Override
    public void appendGoodsItemDataWithNoBackGround(final int position, HolderSociax holderSociax, ModelWeibo modelWeibo) {
        if (modelWeibo == null) {
            return;
        }

        final int uid = modelWeibo.getUid();

        // Only the first approval entry is inflated into the name stub; with no approvals the stub
        // is hidden so a recycled row does not keep another user's badge.
        if (modelWeibo.getUsApprove() != null && modelWeibo.getUsApprove().getApprove().size() > 0) {
            DynamicInflateForWeibo.addUserGroup(context, holderSociax.stub_uname_adn, modelWeibo.getUsApprove().getApprove().get(0));
        } else {
            holderSociax.stub_uname_adn.setVisibility(View.GONE);
        }



        //头像
        Glide.with(context).load(modelWeibo.getUserface()).placeholder(com.dordeno.tschat.R.drawable.default_user).transform(new GlideCircleTransform(context)).error(com.dordeno.tschat.R.drawable.default_user).into(holderSociax.iv_weibo_user_head);
        //点击头像跳转个人主页
        holderSociax.iv_weibo_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityUserInfo.class);
                intent.putExtra("uid", uid);
                context.startActivity(intent);
            }
        });

        //用户昵称
        holderSociax.tv_weibo_user_name.setText(modelWeibo.getUsername());

        // If friendlyTime throws TimeIsOutFriendly, the raw xtime string is shown instead of the
        // relative time.
        try {
            holderSociax.tv_weibo_ctime.setText(TimeHelper
                    .friendlyTime(Long.parseLong(modelWeibo.getXtime())));
        } catch (TimeIsOutFriendly timeException) {
            holderSociax.tv_weibo_ctime.setText(modelWeibo
                    .getXtime());
        }

        holderSociax.im_sex.setVisibility(View.GONE);
        // Sex is always hidden here and the level icon always shown. For level 3 the drawable is
        // looked up by the name "icon_level3".
        holderSociax.img_level.setVisibility(View.VISIBLE);

        holderSociax.img_level.setImageResource(UnitSociax.getResId(context,"icon_level"+modelWeibo.getLevel(),"drawable"));

        holderSociax.ll_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityUserInfo.class);
                intent.putExtra("uid", uid);
                context.startActivity(intent);
            }
        });

        // A null source falls back to an empty string so the recycled TextView does not keep the
        // previous row's text.
        holderSociax.tv_weibo_from.setText(modelWeibo.getFrom() == null ? "" : modelWeibo.getFrom());

        holderSociax.tv_goods_price.setText(PriceUtils.parsePrice(modelWeibo.getPrice()));

        // Only values 0, 1 and 2 are handled; any other value leaves the badge's visibility as it
        // was from the previous bind of this row.
        if (modelWeibo.getIs_recommend() == 0){
            holderSociax.img_goods_tag.setVisibility(View.GONE);
        }else if (modelWeibo.getIs_recommend() == 1){
            holderSociax.img_goods_tag.setVisibility(View.VISIBLE);
            // The current time is appended to the badge URL, so each bind loads a different URL
            // and Glide cannot serve a copy cached under an earlier one.
            Glide.with(context.getApplicationContext())
                    .load(AppConstant.EVENT_CHAPTER + System.currentTimeMillis())
                    .into(holderSociax.img_goods_tag);
        }else if (modelWeibo.getIs_recommend() == 2){
            holderSociax.img_goods_tag.setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext())
                    .load(AppConstant.MEET_CHAPTER + System.currentTimeMillis())
                    .into(holderSociax.img_goods_tag);
        }

        // These params stay null when the media strip is hidden. Otherwise a single instance is
        // shared by the video tile and every image tile.
        ViewGroup.LayoutParams params = null;
        // The strip is hidden only when there are no attached images and no video path.
        if (NullUtil.isListEmpty(modelWeibo.getAttachImage())
                && NullUtil.isStringEmpty(modelWeibo.getVideoPath())) {
            holderSociax.ll_scroll_goods_img.setVisibility(View.GONE);
         } else {
            holderSociax.ll_scroll_goods_img.setVisibility(View.VISIBLE);
            // Rows are recycled, so earlier tiles must be cleared or each rebind would append more
            // tiles to the strip.
            holderSociax.ll_scroll_goods_img.removeAllViews();
            /*显示附属图片*/
            // 图片间距
            int spacing = UnitSociax.dip2px(context, 8);
            // About 2.8 square tiles fit across the window after a 32dp allowance. Example: a
            // 1080px-wide window at density 3 gives (1080 − 96) / 2.8 = 351px per side.
            int width = (int) ((UnitSociax.getWindowWidth(context) - UnitSociax
                    .dip2px(context, 32))
                    / 2.8 );
            params = new LinearLayout.LayoutParams(
                    width,
                    width);
            //设置图片之间的间距
            LinearLayout.LayoutParams maginParams = (LinearLayout.LayoutParams) params;
            // Each tile gets an 8dp right margin, which keeps a gap before the next tile in the
            // horizontal strip.
            maginParams.setMargins(0, 0, spacing, 0);
            List<ImageView> listImages = new ArrayList<>();
            int showImageNum = 0;
            // At most five attachments are counted as tiles to show.
            if (!NullUtil.isListEmpty(modelWeibo.getAttachImage())) {

                ListData<ModelImageAttach> attachImages = modelWeibo.getAttachImage();
                if (attachImages.size() < 5) {
                    showImageNum = attachImages.size();
                } else {
                    showImageNum = 5;
                }
            }
            // With a video, a cover-image tile with a centred 36dp play icon is added first, ahead
            // of the image tiles.
            if (!NullUtil.isStringEmpty(modelWeibo.getVideoPath())){
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setLayoutParams(params);
                final RoundedImageView roundedImageView = new RoundedImageView(context);
                roundedImageView.setOval(false);
                roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                roundedImageView.setCornerRadius(10);
                roundedImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                UIImageLoader.getInstance(context).displayImage(modelWeibo.getVideo_image_path(),
                        roundedImageView);
                ImageView videoImageView = new ImageView(context);
                RelativeLayout.LayoutParams videoParams = new RelativeLayout
                        .LayoutParams(UnitSociax.dip2px(context, 36), UnitSociax.dip2px(context,
                        36));
                videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoImageView.setLayoutParams(videoParams);
                videoImageView.setImageResource(R.drawable.bofang);
                relativeLayout.addView(roundedImageView);
                relativeLayout.addView(videoImageView);
                holderSociax.ll_scroll_goods_img.addView(relativeLayout);
                // Reserves a slot for the video so the strip never exceeds five tiles. With 7
                // images and a video: 5 becomes 4 images plus the video, giving 5. With 3 images
                // and a video: 3 images plus the video, giving 4.
                if (showImageNum >= 5){
                    showImageNum = showImageNum - 1;
                }
            }

            // Each tile loads the small-size URL of the attachment at the same index.
            for (int i = 0; i < showImageNum; i++) {

                final RoundedImageView imageView = new RoundedImageView(context);
                imageView.setOval(false);
                imageView.setCornerRadius(10);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                String urlSmall =
                        modelWeibo.getAttachImage().get(i).getAttach_small();
                UIImageLoader.getInstance(context).displayImage(urlSmall, imageView);
                holderSociax.ll_scroll_goods_img.addView(imageView);
            }
        }

        // Trimmed content goes through showContentLink, which renders it into the TextView. Empty
        // or null content hides the view instead.
        if (!TextUtils.isEmpty(modelWeibo.getContent()) ) {
            UnitSociax.showContentLink(context, "", "", modelWeibo.getContent().trim(), holderSociax
                    .tv_weibo_content);

            holderSociax.tv_weibo_content.setVisibility(View.VISIBLE);
        } else {
            holderSociax.tv_weibo_content.setVisibility(View.GONE);
        }

        /** 地点 */
        if (modelWeibo.getAddress() == null
                || modelWeibo.getLatitude() == null
                || modelWeibo.getLongitude() == null) {
            // The address stub is shown only when the address, latitude and longitude are all
            // present.
            holderSociax.stub_address.setVisibility(View.GONE);
        } else {
            DynamicInflateForWeibo.addAddress(context, holderSociax.stub_address, modelWeibo);
        }

        // Handlers are attached on every bind so they capture this row's current position.
        initWeiboOperating(position, holderSociax);

        // The heart icon and the count reflect the post's current liked state. The like handler
        // updates these fields and refreshes the adapter, which runs this bind again.
        holderSociax.iv_dig.setImageResource(modelWeibo.isDigg() ? R.drawable
                .ic_digg_press_red : R.drawable
                .ic_digg_black);

        int diggNum = modelWeibo.getDiggNum();

        // A count of zero or less shows a label instead of a number; the comment count below
        // follows the same rule.
        holderSociax.tv_dig_num.setText(diggNum > 0 ? String.valueOf
                (diggNum) : "喜欢");
        int commentNum = modelWeibo.getCommentCount();
        holderSociax.tv_comment_num.setText(commentNum > 0 ? String
                .valueOf(commentNum) : "留言");


        // The inline comment preview is handled only inside these three activities. Elsewhere the
        // stub and the hidden-comment container keep whatever visibility they already had.
        if ((context instanceof ActivityHome || context instanceof ActivitySearch || context instanceof ActivityNeighbourStreet)) {
            /** 评论 */
            boolean isShowComment = false;
            if (modelWeibo.getCommentCount() > 0) {
                holderSociax.stub_comment.setVisibility(View.VISIBLE);
                DynamicInflateForWeibo.addComment(context, holderSociax.stub_comment, modelWeibo, position, weiboListViewClickListener);

                isShowComment = true;
            } else {
                holderSociax.stub_comment.setVisibility(View.GONE);
                isShowComment = false;
            }
            // The hidden-comment container is shown exactly when the preview stub was filled, that
            // is when the comment count is positive.
            holderSociax.ll_hide_comment.setVisibility((isShowComment) ? View.VISIBLE : View.GONE);

        }

    }

    //初始化按钮点击监听事件
    private void initWeiboOperating(final int position, HolderSociax
            holderSociax) {
        //微博内容
        holderSociax.tv_weibo_content
                .setOnLongClickListener(new View.OnLongClickListener
                        () {
                    @Override
                    public boolean onLongClick(View v) {
                        // The post is fetched from adapterList at long-press time, so the callback
                        // gets whatever item is at this position then.
                        if (weiboListViewClickListener != null) {
                            weiboListViewClickListener.onContentLongClick
                                    ((ModelWeibo) adapterList
                                            .getItem(position));
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

        //点赞
        holderSociax.ll_digg_info.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(final View view) {
                // With no network, nothing changes and only a toast is shown.
                if (UnitSociax.isNetWorkON(context)) {
                    // The like button stays disabled until the request succeeds, fails or is
                    // cancelled, so a second tap cannot stack another toggle on a pending one.
                    view.setEnabled(false);
                    final FunctionChangeStatus functionChangeStatus = new FunctionChangeStatus(context);

                    // When adapter is non-null it is preferred over adapterList, both for reading
                    // the post and for the refreshes below.
                    final ModelWeibo weibo = adapter != null ? (ModelWeibo) adapter.getItem(position) : (ModelWeibo) adapterList.getItem(position);
                    // The new state is the inverse of the current one. For example, an unliked
                    // post with 4 likes becomes liked with 5 likes, and the current user is added
                    // at the head of the like list.
                    final boolean diggFlag = !weibo.isDigg();

                    int diggNum = weibo.getDiggNum();
                    // Optimistic update. The count, the liked flag and the current user's place at
                    // the front of the like list change before the server replies. They are
                    // rolled back in onTaskError.
                    if (diggFlag) {
                        diggNum++;
                        weibo.getDiggUsers().add(0, Thinksns.getMy());
                    } else {
                        diggNum--;
                        weibo.getDiggUsers().remove(Thinksns.getMy());
                    }

                    // The liked flag and the count are written to the post before the refresh, so
                    // the rebind draws the new state right away.
                    weibo.setIsDigg(diggFlag);
                    weibo.setDiggNum(diggNum);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else if(adapterList != null){
                        adapterList.notifyDataSetChanged();
                    }

                    // Each outcome re-enables the button. Only onTaskError reverts the post; a
                    // cancel keeps the optimistic state.
                    functionChangeStatus.setListenerSociax(new ListenerSociax() {
                        @Override
                        public void onTaskSuccess() {
                            view.setEnabled(true);
                        }

                        @Override
                        public void onTaskError() {
                            // Undoes the optimistic change step by step. In the example above, the
                            // user is removed, the flag returns to false and the count goes from 5
                            // back to 4.
                            if (diggFlag) {
                                weibo.getDiggUsers().remove(Thinksns.getMy());
                            } else {
                                weibo.getDiggUsers().add(0, Thinksns.getMy());
                            }
                            weibo.setIsDigg(!diggFlag);
                            weibo.setDiggNum(weibo.getDiggNum() + (diggFlag ? -1 : 1));
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else if (adapterList != null) {
                                adapterList.notifyDataSetChanged();
                            }
                            view.setEnabled(true);
                        }

                        @Override
                        public void onTaskCancle() {
                            view.setEnabled(true);
                        }
                    });

                    // A post with a goods id is toggled through the goods endpoint; otherwise it
                    // is toggled by its weibo id.
                    if (!TextUtils.isEmpty(weibo.getGoods_id())) {
                        functionChangeStatus.changeGoodsDigg(weibo.getGoods_id(), !weibo.isDigg());
                    } else {
                        functionChangeStatus.changeWeiboDigg(weibo.getWeiboId(), !weibo.isDigg());
                    }

                }else {
                    // The final argument is passed straight to ToastUtils.showToastWithImg.
                    ToastUtils.showToastWithImg(context, "请检查网络设置", 20);
                }
            }
        });

        //留言
        holderSociax.ll_comment_info.setOnClickListener(new
                                                                NoLoginClickListener() {
                                                                    @Override
                                                                    public void onNoLoginClick(View v) {
                                                                        // Comment taps do anything only in the same three
                                                                        // activities that show the preview, and only when
                                                                        // both adapterList and the listener are set.
                                                                        if ((context instanceof ActivityHome || context instanceof ActivitySearch || context instanceof ActivityNeighbourStreet)) {
                                                                            if (adapterList != null && weiboListViewClickListener != null) {
                                                                                weiboListViewClickListener
                                                                                        .onCommentWeibo(position,
                                                                                                (ModelWeibo) adapterList
                                                                                                        .getItem
                                                                                                                (position), null);
                                                                            }
                                                                        }
                                                                    }
                                                                });

    }

    //显示图片
    public static void displayPhotos(final Context context, final ListData<ModelImageAttach> photos, int
            columns, int rows, StackLayout stackLayout, boolean isOrigin) {
        //1.显示视图
        final List<ModelPhoto> listYes = new ArrayList<ModelPhoto>();
        // Each photo gets an ImageView, a Glide load and a ModelPhoto record, but only the first
        // five image views are added to the StackLayout.
        for (int i = 0; i < photos.size(); i++) {
            final ImageView iv = new ImageView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            iv.setImageResource(R.drawable.default_image_small);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Photos past the fifth are still loaded and recorded; they are never attached to the
            // layout.
            if (i < 5) {
                stackLayout.addView(iv);
            }

            String url = null;

            ModelImageAttach imageAttach = photos.get(i);

            // The small URL is preferred and the middle URL is the fallback. If both are empty,
            // the URL stays null and Glide is given a null model.
            if (!TextUtils.isEmpty(imageAttach.getAttach_small())) {
                url = imageAttach.getAttach_small();
            } else if (!TextUtils.isEmpty(imageAttach.getAttach_middle())) {
                url = imageAttach.getAttach_middle();
            }

            // A custom target sets the drawable itself, so the image view keeps its WRAP_CONTENT
            // params instead of being sized by Glide's view target.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.default_image_small)
                    .error(R.drawable.default_image_small)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<?
                                super Drawable> transition) {
                            iv.setImageDrawable(resource);
                        }
                    });
            // The record's id is its index in the photo list, and it carries the original, middle
            // and small URLs of that attachment.
            final ModelPhoto photo = new ModelPhoto();
            photo.setId(i);

            photo.setOriUrl(photos.get(i).getAttach_origin());


            photo.setMiddleUrl(photos.get(i).getAttach_middle());
            photo.setUrl(photos.get(i).getAttach_small());

            listYes.add(photo);

            // A click listener is attached only when isOrigin is true.
            if (isOrigin) {
                iv.setOnClickListener(new View
                        .OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        photos.size();
                    }
                });
            }
        }
    }

}
