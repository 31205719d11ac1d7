/*
 * Binds the first-level comments of a post detail page into a RecyclerView. Each row shows the
 * author's avatar and badges, the like state, text with links, either a video cover or a row of
 * image thumbnails, and a nested list of second-level replies. onBindDataViewHolder takes every
 * display choice from the ModelCommentInfo at that position, including the header flags, the sort
 * flag and the reply list's open flag. Rows therefore change only when those models are changed
 * and notifyDataSetChanged runs. While a comment's open flag is false only its first loaded reply
 * is shown; expanding uses replies the model already holds or pages more in through
 * Api.StatusesApi, using feedId. Likes, replying to a reply and deleting a reply go out through
 * OnCallMoreLisener, set with setOnCallMoreLisener.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.MyListView;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterPostDetailTiktok extends RecyclerViewBaseAdapter<ModelCommentInfo> {

    /**
     * Context kept by this class, used to start activities, build the nested adapter and show
     * toasts; other calls use mContext instead.
     */
    Context mcontext;
    /**
     * Only filled by the four-argument constructor; the shown code only stores it.
     */
    ActivityPostDetailVideo activity;
    /**
     * Feed id sent with every request for more second-level replies, so it must be set through
     * setFeedID before a reply list is expanded over the network.
     */
    int feedId;
    String type;
    /**
     * Only held for the owner through getComment_comment-count accessors; binding reads each
     * item's own comment count instead.
     */
    private int comment_count;
    ModelCommentInfo modelCommentInfoSecond;
    /**
     * Receiver for like, reply and delete actions; each call through it is null-checked, so with
     * no listener set those taps do nothing.
     */
    OnCallMoreLisener onCallMoreLisener;

    public void setType(String type) {
        this.type = type;
    }

    public void setFeedID(int feedId) {
        this.feedId = feedId;
    }

    /**
     * Leaves activity null; only the list, the refresh view and the context are passed on.
     */
    public AdapterPostDetailTiktok(Context context, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView, List<ModelCommentInfo> list) {
        super(context, list, refreshLoadMoreRecyclerView);
        this.mcontext = context;
    }

    public AdapterPostDetailTiktok(ActivityPostDetailVideo activity, Context context, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView, List<ModelCommentInfo> list) {
        super(context, list, refreshLoadMoreRecyclerView);
        this.activity = activity;
        this.mcontext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_post_detail_tiktok, viewGroup, false);
        return new ContentViewHolder(inflate);
    }


    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    @Override
    protected void setEmptyImage(ImageView img, TextView tv, TextView tvAction) {
        tv.setText("还没有回复，快来抢沙发~");
        img.setImageResource(R.drawable.img_no_comment);
        img.setVisibility(View.GONE);
    }


    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int positon) {
        if (NullUtil.isListEmpty(mData)) {
            return;
        }

        final ModelCommentInfo item = mData.get(positon);
        if (item == null) {
            return;
        }

        if (!(viewHolder instanceof ContentViewHolder)) {
            return;
        }
        final ContentViewHolder holder = (ContentViewHolder) viewHolder;

        // Only a comment flagged is_first gets a section header. A hot one gets the "hot replies"
        // title and hides the sort toggle. A normal one restores the title saved in
        // normalCommentText, which puts back the layout's text on a holder last used for a hot
        // header, and shows the toggle.
        if (item.isIs_first() && item.isIs_hot()) {
            holder.ll_comment_title.setVisibility(View.VISIBLE);
            holder.iv_comment_title_img.setImageResource(R.drawable.ic_hot_comment);
            holder.tv_comment_text.setText("热门回复");
            holder.lin_zhengfan.setVisibility(View.GONE);
        } else if (item.isIs_first()) {
            holder.ll_comment_title.setVisibility(View.VISIBLE);
            holder.iv_comment_title_img.setImageResource(R.drawable.ic_normal_comment);
            holder.tv_comment_text.setText(holder.normalCommentText);
            holder.lin_zhengfan.setVisibility(View.VISIBLE);
        } else {
            holder.ll_comment_title.setVisibility(View.GONE);
        }




          // The sort label is set on every row, even when lin_zhengfan is hidden. is_sort false
          // shows "descending" in grey and true shows "ascending" in blue.
          if (!item.isIs_sort()) {
              holder.tv_zhengfan.setText("倒序");
              holder.tv_zhengfan.setTextColor(mContext.getResources().getColor(R.color.colorTextG4));
              holder.iv_zhengfan.setImageResource(R.drawable.icon_sort_gray);
          } else {
              holder.tv_zhengfan.setText("正序");
              holder.tv_zhengfan.setTextColor(mContext.getResources().getColor(R.color.circle_draw_blue));
              holder.iv_zhengfan.setImageResource(R.drawable.icon_sort_blue);
          }



        GlideUtils.getInstance().glideLoadWithCircle(mContext, item.getUser_info().getAvatar().getAvatar_middle(), holder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);
        // Headwear and the first user-group image load through Fresco with a transparent
        // placeholder, and each view is hidden when its data is null or empty.
        if (item.getUser_info().getHeadwear() != null) {
            holder.iv_headwear.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(holder.iv_headwear, item.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
        } else {
            holder.iv_headwear.setVisibility(View.GONE);
        }
        if (!NullUtil.isListEmpty(item.getUser_info().getUser_group())) {
            holder.image_v.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(holder.image_v, item.getUser_info().getUser_group().get(0), R.drawable.transparent);
        } else {
            holder.image_v.setVisibility(View.GONE);
        }
        // The level badge resolves a drawable by name: level 3 looks up "icon_level3". A level of
        // 0 or less hides the badge.
        if (item.getUser_info().getLevel().getLevel() > 0) {
            holder.img_level.setVisibility(View.VISIBLE);
            holder.img_level.setImageResource(UnitSociax.getResId(mContext, "icon_level" + item.getUser_info().getLevel().getLevel(), "drawable"));
        } else {
            holder.img_level.setVisibility(View.GONE);
        }

        if (item.getUser_info().getVip_info() != null) {

            // VIP type 0 hides the icon. Type 1 shows "vip" plus the level and type 2 "super_vip"
            // plus the level (e.g. level 2 gives "vip2" or "super_vip2"), but only while is_valid
            // is true.
            switch (item.getUser_info().getVip_info().getCurrent_vip_type()) {

                case 0://不是 vip
                    //普通用户情况不显示 vip 图标
                    holder.img_vip_level.setVisibility(View.GONE);
                    break;
                case 1://普通vip
                    if (item.getUser_info().getVip_info().isIs_valid()) {

                        holder.img_vip_level.setVisibility(View.VISIBLE);
                        holder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "vip" + item.getUser_info().getVip_info().getLevel(), "drawable"));
                    } else {
                        holder.img_vip_level.setVisibility(View.GONE);
                    }
                    break;

                case 2://超级vip

                    if (item.getUser_info().getVip_info().isIs_valid()) {
                        holder.img_vip_level.setVisibility(View.VISIBLE);
                        holder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "super_vip" + item.getUser_info().getVip_info().getLevel(), "drawable"));
                    } else {
                        holder.img_vip_level.setVisibility(View.GONE);
                    }

                    break;
            }
        } else {
            holder.img_vip_level.setVisibility(View.GONE);
        }

        holder.iv_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile, passing the uid under the key "uid"; nothing happens
                // when the comment has no user info.
                if (item.getUser_info() != null) {
                    Intent intent = new Intent(mcontext, ActivityUserInfo.class);
                    Bundle data = new Bundle();
                    data.putInt(
                            "uid",
                            item.getUser_info().getUid());
                    intent.putExtras(data);

                    mcontext.startActivity(intent);
                }
            }
        });
        holder.tv_user_name.setText("" + item.getUser_info().getUname());

        // An is_digg of 0 shows the plain like icon; any other value shows the pressed one.
        if (item.getIs_digg() == 0) {
            holder.iv_like.setImageResource(R.drawable.ic_digg);
        } else {
            holder.iv_like.setImageResource(R.drawable.ic_digg_press);
        }
        // The icon and the count both hand the same comment to the listener's digg. This class
        // does not change the icon or the count itself.
        holder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCallMoreLisener != null) {
                    onCallMoreLisener.digg(item);
                }
            }
        });
        // A like count of 0 shows the word "like" instead of the number.
        holder.tv_like_count.setText(item.getDigg_count() == 0 ? "赞" : "" + item.getDigg_count());


        holder.tv_like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCallMoreLisener != null) {
                    onCallMoreLisener.digg(item);
                }
            }
        });
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        String content = "";
        // A pinned comment (is_topping 1) shows tv_top and gets six leading spaces, which shift
        // the start of its text.
        if (item.getIs_topping() ==1) {
            holder.tv_top.setVisibility(View.VISIBLE);
            content ="      " +item.getContent();
        }else {
            holder.tv_top.setVisibility(View.GONE);
            content = item.getContent();
        }


        UnitSociax.showContentLink(mContext,item.getContent_rich_span(), null, content + "", holder.tv_content);


        // A comment with video info shows only the video card and clears any thumbnails left from
        // recycling. Tapping the card opens the video player with its stream URL and cover URL.
        if (item.getVideo_info() != null) {
            holder.fl_img_video_container.setVisibility(View.VISIBLE);
            holder.fl_img_video_container.setVisibility(View.GONE);
            holder.cv_video_container.setVisibility(View.VISIBLE);
            holder.ll_images.removeAllViews();
            Glide.with((mContext).getApplicationContext()).load(item.getVideo_info().getFlashimg()).centerCrop().placeholder(R.drawable.default_yulin).error(R.drawable.default_yulin).into(holder.iv_video_img);
            holder.cv_video_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityVideoBiLi.class);
                    intent.putExtra("video_url", item.getVideo_info().getFlashurl());
                    intent.putExtra("image_url", item.getVideo_info().getFlashimg());
                    mContext.startActivity(intent);

                }
            });


        } else {
            // Without video, a non-empty attachment list shows the thumbnail strip and hides the
            // video card. An empty or null list hides the strip container.
            if (item.getAttach_info() != null && item.getAttach_info().size() > 0) {
                holder.fl_img_video_container.setVisibility(View.VISIBLE);
                holder.cv_video_container.setVisibility(View.GONE);
                List<ModelImageAttach> attach_info = item.getAttach_info();
                // Clears thumbnails left from a recycled binding, so the child count below matches
                // the attachment count.
                holder.ll_images.removeAllViews();
                for (int i = 0; i < attach_info.size(); i++) {
                    ModelImageAttach attach = attach_info.get(i);
                    View viewRoot = View.inflate(mContext, R.layout.item_append_weibo_image_simpledraweeview, null);

                    SimpleDraweeView view = viewRoot.findViewById(R.id.iv_img);
                    TextView tv_gif = viewRoot.findViewById(R.id.tv_gif);

                    // Each thumbnail is a 90dp square with an 8dp right margin, converted to
                    // pixels through UnitSociax.dip2px.
                    RelativeLayout.LayoutParams vg = new RelativeLayout.LayoutParams(UnitSociax.dip2px(mContext, 90), (UnitSociax.dip2px(mContext, 90)));
                    vg.rightMargin = UnitSociax.dip2px(mContext, 8);
                    view.setLayoutParams(vg);
                    FrescoUtils.getInstance().setImageUri(view, attach.getAttach_middle(), R.drawable.default_yulin_filleted_corner);


                    // The GIF label shows only when the extension is exactly "gif".
                    if ("gif".equals(attach.getAttach_extension())) {
                        tv_gif.setVisibility(View.VISIBLE);
                    } else {
                        tv_gif.setVisibility(View.GONE);
                    }
                    holder.ll_images.addView(viewRoot);
                }

                // Builds the photo list for the viewer in attachment order, with each id set to
                // its index. The middle-size URL serves as both url and middleUrl, and the
                // original URL as oriUrl.
                final ArrayList<ModelPhoto> imageList = new ArrayList<ModelPhoto>();
                for (int i = 0; i < attach_info.size(); i++) {
                    ModelImageAttach attach = attach_info.get(i);
                    ModelPhoto mo = new ModelPhoto();
                    mo.setId(i);
                    mo.setMiddleUrl(attach.getAttach_middle());
                    mo.setOriUrl(attach.getAttach_origin());
                    mo.setUrl(attach.getAttach_middle());
                    imageList.add(mo);
                }


                // Child i was added for attachment i, so tapping it opens the viewer at index i
                // over the full list; e.g. the third thumbnail opens at index 2.
                for (int i = 0; i < holder.ll_images.getChildCount(); i++) {
                    final int finalI = i;
                    holder.ll_images.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ActivityViewPager.class);
                            intent.putExtra("index", finalI);
                            intent.putParcelableArrayListExtra("photolist", imageList);
                            mContext.startActivity(intent);

                        }
                    });
                }
            } else {
                holder.fl_img_video_container.setVisibility(View.GONE);
            }
        }
        // ctime is turned into a string for TimeHelper.friendlyTime.
        holder.tv_time.setText(TimeHelper.friendlyTime(item.getCtime() + ""));
        holder.tv_reply.setText("回复");
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ///////二级回复列表————————开启或关闭按钮


        if ((item.getComment_info() != null && item.getComment_info().size() > 0) || item.getComment_count() > 0) {
            holder.ll_my_list_view.setVisibility(View.VISIBLE);
            holder.my_list_view.setVisibility(View.VISIBLE);


            // new_data is rebuilt on every bind and shared with the nested adapter and the
            // listeners below, so its size always reflects the replies shown in this binding.
            List<ModelCommentInfo> new_data = new ArrayList<>();
            // Collapsed rows show only the first loaded reply. With a positive count but no loaded
            // replies the list is hidden and only the expand control remains.
            if (!item.isOpen()) {// 收起状态
                if (item.getComment_info() != null && item.getComment_info().size() > 0) {
                    ModelCommentInfo endInfo = item.getComment_info().get(0);
                        new_data.add(endInfo);

                } else {
                    holder.my_list_view.setVisibility(View.GONE);
                }

            } else if (item.getComment_info() != null) {
                new_data.addAll(item.getComment_info());
            }
            // A new nested adapter is made on every bind, so its contents follow new_data for this
            // binding.
            AdapterPostDetailTikTokListView adapterPostDetailTikTokListView = new AdapterPostDetailTikTokListView(mcontext, new_data);
            holder.my_list_view.setAdapter(adapterPostDetailTikTokListView);
            holder.ll_open_close.setVisibility(View.VISIBLE);
            // Hidden replies are counted as comment_count minus the replies shown. E.g. count 5
            // with 1 shown gives "expand to view 4 replies" and a down arrow. Once all 5 show, the
            // text becomes "collapse" with an up arrow. A count of 1 with its reply shown hides
            // the control entirely.
            if (item.getComment_count() > 0) {
                if (item.getComment_count() - new_data.size() == 0) {
                    holder.tv_open_close.setText("收起");
                    holder.iv_open_close.setImageResource(R.drawable.arrow_tiktok_up);
                    if (item.getComment_count() == 1) {
                        holder.ll_open_close.setVisibility(View.GONE);
                    }

                } else {

                    holder.iv_open_close.setImageResource(R.drawable.arrow_tiktok_down);
                    holder.tv_open_close.setText("展开查看" + (item.getComment_count() - new_data.size()) + "条回复");
                }
                holder.ll_open_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the event key video_comment_spread through SDKUtil before the open
                        // state changes.
                        SDKUtil.UMengClick(mcontext, "video_comment_spread");
                        // When every counted reply is already shown, the tap collapses the list
                        // back to its first reply.
                        if (item.getComment_count() - new_data.size() == 0) {//全部展开时收起
                            item.setOpen(false);

                        } else {
                            // If the model holds more replies than are shown (the collapsed case),
                            // they are shown from memory with no request. E.g. 3 loaded, 1 shown:
                            // all 3 appear after the rebind.
                            if (item.getComment_info() != null && (new_data.size() != item.getComment_info().size())) {//没有加载过更多清单即直接展开
                                new_data.clear();
                                new_data.addAll(item.getComment_info());


                            } else {//加载过更多清单即在加载更多清单的基础上展开
                                try {
                                    // When everything loaded is already shown, the next page of
                                    // replies is requested for this comment, with page number
                                    // secondCommentPage, feedId and the comment's id.
                                    new Api.StatusesApi().getWeiboComments("desc",feedId,10,item.getSecondCommentPage(),item.getComment_id(), new MyJsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(responseString);
                                                // Falls back to "load error" when the response has
                                                // no message; the message is only toasted when the
                                                // response is not successful.
                                                String msg = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "加载错误");
                                                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                                    // Page 1 returns a comment object whose comment_info
                                                    // replaces the model's list, creating the list if
                                                    // absent. Later pages return an array that is
                                                    // appended. Either way the page number then goes up
                                                    // by one and the rows are rebound.
                                                    if (item.getSecondCommentPage() == 1) {

                                                        ModelCommentInfo moreFirstCommentList = JsonUtil.getInstance().parseJsonFromResponse(jsonObject, ModelCommentInfo.class);
                                                        new_data.clear();
                                                        if (item.getComment_info() == null) {
                                                            item.setComment_info(new ArrayList<ModelCommentInfo>());
                                                        }
                                                        item.getComment_info().clear();
                                                        item.getComment_info().addAll(moreFirstCommentList.getComment_info());

                                                    } else{
                                                        List<ModelCommentInfo> moreSecondCommentList = JsonUtil.getInstance().getDataArray(jsonObject, ModelCommentInfo.class).getData();
                                                        item.getComment_info().addAll(moreSecondCommentList);
                                                    }
                                                    item.setSecondCommentPage(item.getSecondCommentPage()+1);

                                                    notifyDataSetChanged();
                                                } else {
                                                    ToastUtils.showToastWithImg(mcontext, msg+"" , 30);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }


                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                            // Any failed request only shows a "network request
                                            // failed" toast; the model and the page number stay
                                            // unchanged.
                                            ToastUtils.showToastWithImg(mcontext, "网络请求失败", 30);
                                        }


                                    });
                                } catch (ApiException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The open flag is set at once, so the rebind just below shows the
                            // loaded replies while the request is pending; a successful reply
                            // triggers a second rebind.
                            item.setOpen(true);
                        }

                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.ll_open_close.setVisibility(View.GONE);
            }

            // Logged-out users are sent to login. Otherwise the tapped position indexes the
            // model's comment_info, which matches new_data because new_data holds either its first
            // element or all of it.
            holder.my_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {//回复二级评论
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!Thinksns.isLogin()) {
                        mcontext.startActivity(new Intent(mcontext,
                                ActivityLogin.class));
                    } else {
                        // Rows whose id is negative are ignored for both reply taps and long
                        // presses.
                        if ((int) id < 0) {
                            return;
                        }
                        if (onCallMoreLisener != null) {
                            onCallMoreLisener.TokTokCallBackSecondreplyUser(item, item.getComment_info().get(position));
                        }
                    }


                }
            });
            // Long press asks the listener to delete the tapped reply, but only for a logged-in
            // user. It always returns true, consuming the press even when nothing is done.
            holder.my_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (Thinksns.isLogin()) {

                        if ((int) id >= 0) {
                            if (onCallMoreLisener != null) {
                                onCallMoreLisener.TokTokCallBackSecondDeleteComment(item, item.getComment_info().get(position));
                            }
                        }
                    }
                    return true;
                }
            });


            adapterPostDetailTikTokListView.setListener(new AdapterPostDetailTikTokListView.onItemViewClickListener() {
                @Override
                public void onClickUserHead(int position) {
                    // Opens the reply author's profile, with a bounds check against the replies
                    // shown in this binding.
                    if (!NullUtil.isListEmpty(new_data)&& position < new_data.size()){
                            Intent intent = new Intent(mcontext,ActivityUserInfo.class);
                            Bundle data = new Bundle();
                            data.putInt(
                                    "uid",
                                    new_data.get(position).getUid());
                            intent.putExtras(data);

                            mcontext.startActivity(intent);

                    }
                }

                @Override
                public void onClickMore(int position) {

                }

                @Override
                public void onClickText(int position) {

                }

                @Override
                public void onClickDigg(ModelCommentInfo modelCommentInfo) {
                    if (onCallMoreLisener != null) {
                        onCallMoreLisener.digg(modelCommentInfo);
                    }
                }
            });
        } else {
            holder.ll_my_list_view.setVisibility(View.GONE);
        }


        // The bound comment is stored as the row view's tag.
        viewHolder.itemView.setTag(item);


    }

    /**
     * Caches every view of a row once per holder. The header title's layout text is saved in
     * normalCommentText before any binding overwrites it, so normal headers can restore it.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_head;
        TextView tv_user_name, tv_time, tv_content, tv_reply, tv_like_count,tv_comment_text,tv_top;
        CharSequence normalCommentText;
        ImageView iv_more, iv_like,iv_comment_title_img;
        LinearLayout ll_images;
        FrameLayout fl_img_video_container;
        ImageView iv_video_img;
        CardView cv_video_container;
        LinearLayout ll_comment_title,lin_zhengfan;
        TextView tv_zhengfan;
        ImageView iv_zhengfan;
        SimpleDraweeView iv_headwear, image_v;
        public ImageView img_level;
        public ImageView img_vip_level;
        private MyListView my_list_view;
        private LinearLayout ll_my_list_view,ll_open_close;
        TextView tv_open_close;
        ImageView iv_open_close;

        public ContentViewHolder(View itemView) {
            super(itemView);
            ll_comment_title = (LinearLayout)itemView.findViewById(R.id.ll_comment_title);
            iv_comment_title_img = itemView.findViewById(R.id.iv_comment_title_img);
            tv_comment_text = itemView.findViewById(R.id.tv_comment_text);
            normalCommentText = tv_comment_text.getText();
            iv_user_head = (ImageView) itemView.findViewById(R.id.iv_user_head);
            iv_headwear = (SimpleDraweeView) itemView.findViewById(R.id.iv_headwear);
            image_v = itemView.findViewById(R.id.image_v);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            iv_like = itemView.findViewById(R.id.iv_like);
            tv_like_count = itemView.findViewById(R.id.tv_like_count);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_top = itemView.findViewById(R.id.tv_top);
            fl_img_video_container = (FrameLayout) itemView.findViewById(R.id.fl_img_video_container);
            ll_images = (LinearLayout) itemView.findViewById(R.id.ll_images);
            cv_video_container = itemView.findViewById(R.id.cv_video_container);
            iv_video_img = (ImageView) itemView.findViewById(R.id.iv_video_img);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
            lin_zhengfan = (LinearLayout) itemView.findViewById(R.id.lin_zhengfan);
            tv_zhengfan = (TextView) itemView.findViewById(R.id.tv_zhengfan);
            iv_zhengfan = (ImageView) itemView.findViewById(R.id.iv_zhengfan);
            my_list_view = (MyListView)itemView.findViewById(R.id.my_list_view);
            ll_my_list_view = (LinearLayout)itemView.findViewById(R.id.ll_my_list_view);
            img_level = (ImageView) itemView.findViewById(R.id.img_level);
            img_vip_level = (ImageView) itemView.findViewById(R.id.img_vip_level);
            ll_open_close = (LinearLayout)itemView.findViewById(R.id.ll_open_close);
            tv_open_close = itemView.findViewById(R.id.tv_open_close);
            iv_open_close = itemView.findViewById(R.id.iv_open_close);
        }
    }



    /**
     * Callbacks through which a like, a reply to a second-level reply and a delete request leave
     * the adapter. The reply and delete callbacks get both the first-level comment and the chosen
     * reply.
     */
    public interface OnCallMoreLisener {
        void digg(ModelCommentInfo modelFeedInfoBean);

        //二级点击响应事件
        void TokTokCallBackSecondreplyUser(ModelCommentInfo modelCommentInfoFirth,ModelCommentInfo modelCommentInfoSecondListItem);
        void TokTokCallBackSecondDeleteComment(ModelCommentInfo modelFeedInfoBeanFirth, ModelCommentInfo modelFeedInfoBean_listItem);


    }
    public void setOnCallMoreLisener(OnCallMoreLisener onCallMoreLisener) {
        this.onCallMoreLisener = onCallMoreLisener;
    }

}
