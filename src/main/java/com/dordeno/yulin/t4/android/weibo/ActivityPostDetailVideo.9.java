package com.dordeno.yulin.t4.android.weibo;

import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailSecondRe;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.findpeople.ActivitySearchUser;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.popupwindow.RedPocketWeiboOpenDialog;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weiba.ActivityPostCommon;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.CustomMovementMethod;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * Post detail screen for a post with an embedded video: renders the video header and
 * author info, the digg (like) list, and handles comment, reply and digg callbacks.
 */
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements View.OnClickListener, OnPostDetailListener, OnPostCommentListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterPostDetailNew.onItemViewClickListener, PicSelectGridAdapter.OnItemChangeListener, PostDetailHandlePresenter.IPostDetailHandle, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {
    private PullToRefreshListView pull_refresh_ListView;


    private SimpleDraweeView iv_headwear_with_video;
    private TextView tv_weibo_user_name_with_video;
    private ImageView img_level_with_video;
    private TextView tv_weibo_ctime_with_video;
    private TextView tv_weibo_from_with_video;
    private TextView tv_add_follow_with_video;
    private Dialog redPocketWeiboOpenDialog;
    private TextView tv_weibo_diggcount;
    private AtEdittext et_comment;
    private TextView tv_comment_count_red;
    private LinearLayout ll_image_and_video;
    private AdapterPostDetailNew adapterPostDetailNew;
    private String url = "http://static3.cdn.example/2017/1210/source/15128693713916456.mp4";
    private List<ModelCommentInfo> datas_comment = new ArrayList<ModelCommentInfo>();
    private int page = 2;
    private ArrayList<PhotoModel> photoList = new ArrayList<>();
    private TextView tv_upload_img;
    private TextView tv_upload_video;
    private String type = "post";
    private String list_type = "desc";
    private ImageView iv_like;
    private ImageView iv_like_second;

    private AtEdittext et_comment_second;
    private AdapterPostDetailSecondRe adapterPostDetailSecondRe;
    private TextView tv_all_count;
    private LinearLayout ll_uname_adn_with_video;
    private ImageView iv_weibo_user_head_with_video;
    private TextView tv_add_follow;
    private ImageView iv_like_icon_new;
    private TextView tv_like_count_new;
    private LinearLayout ll_digg_users;
    private LinearLayout ll_digglist;
    private WeiboBean weiboBean;
    ModelCommentInfo modelCommentInfoSecond;
    private boolean isPrestrain;
    private List<ModelCommentInfo> datas_comment_second;

    private boolean is_video_init;

    /**
     * Renders the author header for the video post. The video player is started only on the first
     * call that sees video info; is_video_init stops later calls, such as after a reload, from
     * replacing url or restarting playback.
     */
    private void inflateVideoContent(WeiboBean weiboBean) {

        // Badges are drawn at size 14 when the author has any user group. Otherwise the container
        // is emptied, so badges from an earlier render do not remain.
        if (!NullUtil.isListEmpty(weiboBean.getUser_info().getUser_group()) && weiboBean.getUser_info().getUser_group().size() > 0) {
            UnitSociax.addUserGroup(this, weiboBean.getUser_info().getUser_group(), ll_uname_adn_with_video, 14);
        } else {
            ll_uname_adn_with_video.removeAllViews();
        }

        GlideUtils.getInstance().glideLoadWithCircle(this, weiboBean.getUser_info().getAvatar().getAvatar_middle(), iv_weibo_user_head_with_video, com.dordeno.tschat.R.drawable.default_user);
        if (weiboBean.getUser_info().getHeadwear() != null) {
            iv_headwear_with_video.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(iv_headwear_with_video, weiboBean.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
        } else {
            iv_headwear_with_video.setVisibility(View.GONE);
        }

        tv_weibo_user_name_with_video.setText("" + weiboBean.getUser_info().getUname());
        if (weiboBean.getUser_info().getLevel() != null) {
            // Only levels above 1 get an icon, and it is looked up by resource name. For example,
            // level 5 resolves "icon_level5" in drawable. For level 1 or no level, the ImageView
            // is left unchanged.
            if (weiboBean.getUser_info().getLevel().getLevel() > 1) {
                img_level_with_video.setImageResource(UnitSociax.getResId(this, "icon_level" + weiboBean.getUser_info().getLevel().getLevel(), "drawable"));
            }
        }

        tv_weibo_ctime_with_video.setText(TimeHelper.friendlyTime("" + weiboBean.getPublish_time()));

        // 处理一下来源
        if (weiboBean.getArchive_id() > 0) {
            tv_weibo_from_with_video.setVisibility(View.GONE);
        } else if (!NullUtil.isStringEmpty(weiboBean.getUser_info().getCertInfo())) {
            // 如果用户认证语
            tv_weibo_from_with_video.setVisibility(View.VISIBLE);
            tv_weibo_from_with_video.setText(weiboBean.getUser_info().getCertInfo());
        } else {
            tv_weibo_from_with_video.setVisibility(View.VISIBLE);
            // The first two characters of from stay plain, and the span covers index 2 to the end.
            // For a 6-character string, characters 2 to 5 are blue and tappable. A length above 2
            // keeps the span non-empty.
            if (weiboBean.getFrom() != null && weiboBean.getFrom().length() > 2) {
                SpannableString spannableString = new SpannableString(weiboBean.getFrom());
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue)), 2, weiboBean.getFrom().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // The circle opens only when both its info and a positive weiba_id exist.
                        // Category 3 opens the brand circle screen, and every other category opens
                        // the interest circle screen.
                        if (weiboBean.getWeiba_info() != null && weiboBean.getWeiba_id() > 0) {
                            Intent intent;
                            if (weiboBean.getWeiba_info().getCid() == 3) {
                                intent = new Intent(ActivityPostDetailVideo.this, ActivityBrandQuanDetail.class);
                            } else {
                                intent = new Intent(ActivityPostDetailVideo.this, ActivityInterestQuanDetail.class);
                            }
                            intent.putExtra("weiba_id", weiboBean.getWeiba_id());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Keeps the link color but drops the default underline that ClickableSpan
                        // would draw.
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(clickableSpan, 2, weiboBean.getFrom().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without a movement method the TextView does not deliver taps to the
                // ClickableSpan.
                tv_weibo_from_with_video.setMovementMethod(CustomMovementMethod.getInstance());
                tv_weibo_from_with_video.setText(spannableString);
            }
        }


        if (weiboBean.getUser_info().getFollow_state().getFollowing() == 0) {
            tv_add_follow_with_video.setVisibility(View.VISIBLE);
            if (Thinksns.getMy()!=null&&weiboBean.getUid()== Thinksns.getMy().getUid()){
                tv_add_follow.setVisibility(View.GONE);
            }
        } else {
            tv_add_follow_with_video.setVisibility(View.GONE);
        }

        // url is replaced by the video's flashvar before checkPlayUrl and startPlay run. The flag
        // is set only after playback has been started.
        if (weiboBean.getVideo_info() != null&&!is_video_init) {
            url = weiboBean.getVideo_info().getFlashvar();
            checkPlayUrl();
            startPlay();
            is_video_init = true;
        }

    }

    /**
     * Rebuilds the digg avatar row from scratch each call, using 30dp circles with a 4dp right
     * gap. A null or empty list hides the row. The like count below is refreshed whenever
     * weiboBean is set, even if the list is empty.
     */
    public void addDiggestUsers(List<UserInfoBean> digg_info) {
        if (digg_info != null && digg_info.size() > 0) {
            ll_digg_users.setVisibility(View.VISIBLE);
            ll_digglist.removeAllViews();
            for (int i = 0; i < digg_info.size(); i++) {
                ImageView imageView = new ImageView(getApplicationContext());
                GlideUtils.getInstance().glideLoadWithCircle(this, digg_info.get(i).getAvatar_big(), imageView, com.dordeno.tschat.R.drawable.default_user);
                int width = UnitSociax.dip2px(this, 30);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                layoutParams.setMargins(0, 0, UnitSociax.dip2px(getApplicationContext(), 4), 0);
                imageView.setLayoutParams(layoutParams);
                ll_digglist.addView(imageView);

                // The loop index is copied into a final local so each listener opens its own user.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpToUserInfo(digg_info.get(finalI));
                    }
                });
            }
            ll_digg_users.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rich-text posts open the post's digg activity by sid. All other types open
                    // the user search screen in mode 400, keyed by feed_id.
                    if ("postrichtext".equals(type)) {
                        // 帖子 帖子不跳转点赞列表直接跳入帖子的点赞动态
                        if (weiboBean != null) {
                            Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityPostCommon.class);
                            intent.putExtra("post_id", weiboBean.getSid());
                            startActivity(intent);
                        }
                    } else {
                        if (weiboBean != null) {
                            Intent intent = new Intent(ActivityPostDetailVideo.this, ActivitySearchUser.class);
                            intent.putExtra("type", 400);
                            intent.putExtra("title", "点赞列表");
                            intent.putExtra("weibo_id", weiboBean.getFeed_id());
                            startActivity(intent);
                        }
                    }
                }
            });
        } else {
            ll_digg_users.setVisibility(View.GONE);
        }

        if (weiboBean != null) {
            tv_weibo_diggcount.setText(weiboBean.getDigg_count() + "人点赞");
            // The older count label is filled but kept hidden; tv_like_count_new shows the bare
            // number.
            tv_weibo_diggcount.setVisibility(View.GONE);
            tv_like_count_new.setVisibility(View.VISIBLE);
            tv_like_count_new.setText(weiboBean.getDigg_count() + "");
        }
    }
    @Override
    public void onLoadWeibaDetail(int status, WeiboBean weiboBean, String error) {
        hideDialog(smallDialog);
        if (status == 1) {
            inflateWeibaContent(weiboBean);
            if (weiboBean ==null||NullUtil.isStringEmpty(weiboBean.getReward_money())) {
                return;
            }
            redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(this, weiboBean.getReward_money(), weiboBean.getWinning_id(), weiboBean.getWinning_code());
            redPocketWeiboOpenDialog.show();
        } else {
            ToastUtils.showToastWithImg(this, "" + error, 20);
            Thinksns.finishActivity(this);
        }
    }

    @Override
    public void onLoadMoreCommentsComplete(int actid, List<ModelCommentInfo> comment_list, String message) {
        // Stops the pull indicator first, so it also stops on failure or on an empty page.
        pull_refresh_ListView.onRefreshComplete();
        if (actid == 1) {
            if (comment_list != null) {
                // An empty page disables further pulls. A non-empty page allows loading more from
                // the end.
                if (NullUtil.isListEmpty(comment_list)) {
                    pull_refresh_ListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                if (comment_list.size() > 0) {
                    // Only for page 1, the first row is flagged as first, and its sort flag is
                    // false for "desc" and true otherwise. page advances only when rows arrive, so
                    // an empty page does not skip a page.
                    if (page == 1) {
                        inflateComment(weiboBean, true);
                        comment_list.get(0).setIs_first(true);
                        if (list_type.equals("desc")) {
                            comment_list.get(0).setIs_sort(false);
                        } else {
                            comment_list.get(0).setIs_sort(true);
                        }
                    }
                    page++;
                    datas_comment.addAll(comment_list);
                    adapterPostDetailNew.notifyDataSetChanged();
                    isPrestrain = true;
                }
            }
        } else {
            ToastUtils.showToastWithImg(this, "" + message, 20);
        }
    }

    @Override
    public void onCommitCommentsComplete(int actid, ModelCommentInfo createComment, String message, String reward_money, String winning_id, String winning_code) {
        if (actid == 1) {
            if (ll_image_and_video != null) {
                ll_image_and_video.removeAllViews();
            }
            if (et_comment != null) {
                et_comment.setText("");
                et_comment.clearFocus();
            }
            photoList.clear();
            resetCommentUI();
            if (createComment != null) {
                // The new comment goes right after the hot comments. For example, with 3 hot
                // comments it is inserted at index 3, and the row previously at index 3 loses its
                // first flag.
                List<ModelCommentInfo> hot = weiboBean.getHot_comment_info();
                int hot_size = 0;
                if (hot != null) {
                    hot_size = hot.size();
                }
                // The bounds check keeps get(hot_size) in range when the list holds only hot
                // comments or is empty.
                if (datas_comment.size() > 0 && hot_size < datas_comment.size()) {
                    datas_comment.get(hot_size).setIs_first(false);
                }

                createComment.setIs_first(true);
                createComment.setIs_hot(false);
                datas_comment.add(hot_size, createComment);
                // The count is raised in both the adapter and the bean, and the bean is posted on
                // EventBus with event type 46.
                adapterPostDetailNew.setComment_count(adapterPostDetailNew.getComment_count() + 1);
                adapterPostDetailNew.notifyDataSetChanged();
                weiboBean.setComment_count(weiboBean.getComment_count() + 1);
                weiboBean.setEventBusType(46);
                EventBus.getDefault().post(weiboBean);


                tv_comment_count_red.setVisibility(View.VISIBLE);
                tv_comment_count_red.setText(weiboBean.getComment_count() + "");

            }
            tv_upload_video.setEnabled(true);
            tv_upload_img.setEnabled(true);


            if (NullUtil.isStringEmpty(reward_money)) {
                return;
            }
            redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(this, reward_money, winning_id, winning_code);
            redPocketWeiboOpenDialog.show();
        } else {
            ToastUtils.showToastWithImg(this, message, 30);
        }

    }


    @Override
    public void onCommitCommentsCompleteSecond(int actid, ModelCommentInfo createComment, String message, String reward_money, String winning_id, String winning_code) {

        if (actid == 1) {
            if (createComment != null) {
                if (et_comment_second != null) {
                    et_comment_second.setText("");
                    et_comment_second.clearFocus();
                }
                if (!type.equals("postrichtext")) {
                    modelCommentInfoSecond.setComment_count(modelCommentInfoSecond.getComment_count() + 1);
                    tv_all_count.setText(modelCommentInfoSecond.getComment_count() + "条回复");
                } else {
                    modelCommentInfoSecond.setReply_count(modelCommentInfoSecond.getReply_count() + 1);
                    tv_all_count.setText(modelCommentInfoSecond.getReply_count() + "条回复");
                }
                modelCommentInfoSecond.getComment_info().add(createComment);
                datas_comment_second.add(createComment);
                if (adapterPostDetailSecondRe != null) {
                    adapterPostDetailSecondRe.notifyDataSetChanged();
                }
                modelCommentInfoSecond.setEventbus_type(2);
                EventBus.getDefault().post(modelCommentInfoSecond);
            }


            if (NullUtil.isStringEmpty(reward_money)) {
                return;
            }
            redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(this, reward_money, winning_id, winning_code);
            redPocketWeiboOpenDialog.show();
        } else {
            ToastUtils.showToastWithImg(this, "" + message, 30);
        }

    }

    @Override
    public void onDiggCommentComplete(int actid, String message, int position, String reward_money, String winning_id, String winning_code) {
        if (actid == 1) {
            int before_digg = datas_comment.get(position).getComment_id();
            for (int i = 0; i < datas_comment.size(); i++) {
                if (before_digg == datas_comment.get(i).getComment_id()) {
                    if (datas_comment.get(i).getIs_digg() == 0) {
                        datas_comment.get(i).setIs_digg(1);
                        datas_comment.get(i).setDigg_count(datas_comment.get(i).getDigg_count() + 1);
                    } else {
                        datas_comment.get(i).setIs_digg(0);
                        int digggg = datas_comment.get(i).getDigg_count() - 1;
                        if (digggg < 0) {
                            digggg = 0;
                        }
                        datas_comment.get(i).setDigg_count(digggg);
                    }
                }
            }
            if (adapterPostDetailNew != null) {
                adapterPostDetailNew.notifyDataSetChanged();
            }
            // The reply panel's parent comment and its like icon are toggled only while that
            // panel's adapter exists.
            if (modelCommentInfoSecond != null && adapterPostDetailSecondRe != null) {
                if (modelCommentInfoSecond.getIs_digg() == 0) {
                    modelCommentInfoSecond.setIs_digg(1);
                    modelCommentInfoSecond.setDigg_count(modelCommentInfoSecond.getDigg_count() + 1);
                    iv_like_second.setBackgroundResource(R.drawable.ic_like_detail_blue);
                } else {
                    modelCommentInfoSecond.setIs_digg(0);
                    int digggg = modelCommentInfoSecond.getDigg_count() - 1;
                    if (digggg < 0) {
                        digggg = 0;
                    }
                    modelCommentInfoSecond.setDigg_count(digggg);
                    iv_like_second.setBackgroundResource(R.drawable.ic_like_detail);
                }
                adapterPostDetailSecondRe.notifyDataSetChanged();
            }
            if (NullUtil.isStringEmpty(reward_money)) {
                return;
            }
            redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(this, reward_money, winning_id, winning_code);
            redPocketWeiboOpenDialog.show();
        } else {
            ToastUtils.showToastWithImg(this, "" + message, 30);
        }
    }


    public void setDiggSecondBottom(boolean isDigg) {
        if (isDigg) {
            iv_like_second.setBackgroundResource(R.drawable.ic_like_detail_blue);
        } else {
            iv_like_second.setBackgroundResource(R.drawable.ic_like_detail);
        }
    }

    @Override
    public void onDiggWeiboOrWeibaComplete(int actid, String message, String reward_money, String winning_id, String winning_code) {
        if (actid == 1) {
            if (weiboBean == null) {
                return;
            }
            ToastUtils.showToastWithImg(this, "" + message, 10);
            List<UserInfoBean> digg_info = weiboBean.getDigg_info();
            if (weiboBean.getIs_digg() == 0) {
                weiboBean.setIs_digg(1);
                weiboBean.setDigg_count(weiboBean.getDigg_count() + 1);
                iv_like.setBackgroundResource(R.drawable.ic_like_detail_blue);
                iv_like_icon_new.setBackgroundResource(R.drawable.ic_digg_press);
                if (digg_info == null) {
                    return;
                }
                UserInfoBean userInfoBean = new UserInfoBean();
                if (Thinksns.getMy() != null) {
                    ModelUser my = Thinksns.getMy();
                    userInfoBean.setUid(my.getUid());
                    userInfoBean.setUname(my.getUserName());
                    userInfoBean.setAvatar_big("" + my.getUserface());
                }
                digg_info.add(userInfoBean);
                if (NullUtil.isStringEmpty(reward_money)) {
                    return;
                }
                redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(this, reward_money, winning_id, winning_code);
                redPocketWeiboOpenDialog.show();
            } else {
                weiboBean.setIs_digg(0);
                weiboBean.setDigg_count(weiboBean.getDigg_count() - 1);
                iv_like.setBackgroundResource(R.drawable.ic_like_detail);
                iv_like_icon_new.setBackgroundResource(R.drawable.ic_digg);
                if (digg_info == null) {
                    return;
                }
                UserInfoBean userInfoBean = null;
                // Keeps the last entry whose uid matches the current user, so only one entry is
                // removed.
                for (int i = 0; i < digg_info.size(); i++) {
                    if (Thinksns.getMy() != null && digg_info.get(i).getUid() == Thinksns.getMy().getUid()) {
                        userInfoBean = digg_info.get(i);
                    }
                }
                if (digg_info != null && userInfoBean != null) {
                    digg_info.remove(userInfoBean);
                }
            }
            weiboBean.setEventBusType(46);
            EventBus.getDefault().post(weiboBean);
            addDiggestUsers(digg_info);


        } else {
            ToastUtils.showToastWithImg(this, "" + message, 30);
        }
    }

}
