/*
 * Implements a drag-up comment sheet for a feed post. It inflates the comment dialog layout, shows
 * comments in a RecyclerView through AdapterComment, and calls Weibo endpoints through OKhttpUtils
 * to list, post, like, delete, report and pin comments. The two public open overloads set the mode
 * and then call the shared open, which stores feed_id, weiboBean and modelCommentInfo; init then
 * builds a fresh input dialog and calls initData, which resets paging, rebuilds the header and
 * fetches page 1. Later pages come from the adapter's load-more callback using the same stored
 * fields. Network callbacks edit the adapter's section list in place, with a count header at index
 * 0 followed by comment items, and then notify the adapter.
 */
package com.dordeno.yulin.t4.android.widget.DragLayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.ModelCommentInfoSection;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterComment;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleItemClickListener;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowListDialog;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.TextDragLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The field type chooses the mode: 1 lists a post's top-level comments under a post header, and 2
 * lists the replies of one comment under a header built from that comment. Only the open overloads
 * change type. The View.OnClickListener implementation serves the clickable views of the mode-2
 * header, which the adapter does not bind.
 */
public class CommentDragLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Held so the report callback can dismiss the dialog after sending; a new one is built on
     * every report.
     */
    private PopupWindowDialog1 pup_denounce;
    private EditText et_denounce_content;
    /**
     * Attachments reported by the input dialog's onUpload callback. They are sent only in mode 1
     * and cleared after a successful post.
     */
    private ArrayList<PhotoModel> photoList = new ArrayList<>();

    /**
     * Tapping this view closes the sheet, as the close button does.
     */
    private View v;
    /**
     * Built anew in init on every open, so it is null until open has run. The tv_comment_second
     * click, the item clicks, the load callbacks and handleResult all dereference it.
     */
    private CommentDialogTuwenNew commentDialogTuwenNew;
    private RecyclerView recyclerView;
    private LinearLayout ll_content;
    /**
     * The draggable container; its open/closed status drives cover and is what open toggles.
     */
    private TextDragLayout mTextDragLayout;
    private AdapterComment adapterComment;
    private ImageView ib_close;
    private TextView tv_all_count;
    /**
     * Shown while the drag layout reports open, and hidden on close.
     */
    private View cover;

    //底部第二布局
    private int type = 1;
    /**
     * Bottom bar that is hidden or shown from the layout-change listener in initListener when the
     * view's height changes sharply.
     */
    private LinearLayout ll_bottom_bottom_view_second;
    private TextView tv_comment_second;

    /**
     * In mode 2, the parent comment whose replies are listed. Page 1 of getDataSecond replaces it
     * with the server copy. The mode-1 open passes null, and delWeiboComment relies on that null
     * to tell the modes apart.
     */
    private ModelCommentInfo modelCommentInfo;
    private String feed_id;
    /**
     * The post whose comments are listed in mode 1. Its comment count feeds the header text and is
     * kept in step on post and delete. The mode-2 open stores null here.
     */
    private WeiboBean weiboBean;
    private OnItemClickListener onItemClickListener;
    private OnHandleListener onHandleListener;
    private OnDeleteCommentListener onDeleteCommentListener;
    /**
     * Whether page 1 of mode 1 scrolls the list after loading. open decides it, and a sort toggle
     * clears it so re-sorting keeps the position.
     */
    private boolean isCanScroll = true;
    /**
     * Scroll target for that page-1 scroll: true moves to position 1, false to position 0.
     */
    private boolean isScrollToOne = false;

    /**
     * Reasons offered to a manager who deletes someone else's comment; the chosen string is sent
     * unchanged as the reason parameter.
     */
    private final String[] deleteReason = new String[]{"涉及政治、暴露、违法言论", "带有手机、微信等联系方式", "含有交易性质，请发布二手交易", "包含明显广告宣传等内容", "重复发布相同相似内容", "含有谩骂、侮辱、挑衅等内容", "内容违反星河发帖规范"};
    /**
     * 评论头布局
     */
    private View headerView;
    /**
     * 二级评论头布局控件
     */
    private ImageView iv_like;
    /**
     * The header like views are kept in fields, together with iv_like, so digg and unDigg can
     * refresh the mode-2 header directly, since the adapter does not rebind it.
     */
    private TextView tv_like_count;

    /**
     * Next page to request. initData resets it to 1, and the loaders increment it only after a
     * non-empty page.
     */
    private int page = 1;
    /**
     * Sent as the order parameter and either "desc" or "asc". init resets it per mode, the ll_sort
     * child toggles it, and commitComments uses it to place a new comment.
     */
    private String sort = "desc";


    /**
     * Children are inflated only in onFinishInflate, which runs after inflation from XML; an
     * instance made in code has no views and its methods would find null fields.
     */
    public CommentDragLayout(Context context) {
        super(context);
    }

    /**
     * Passes 0 as defStyleAttr, so no default style attribute applies.
     */
    public CommentDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CommentDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_dialog, this);
        initContentView();
        intiBottomView();
        initListener();
    }

    /**
     * Finds the sheet's views, sizes the content panel, wires the adapter to the list and
     * configures the drag layout.
     */
    private void initContentView() {
        mTextDragLayout = findViewById(R.id.includ_text_drag);
        recyclerView = findViewById(R.id.recycler_view);
        ib_close = findViewById(R.id.ib_close);
        tv_all_count = findViewById(R.id.tv_all_count);
        // This id and cover's id come from a different package's R class than the other views.
        ll_content = findViewById(com.dordeno.tschat.R.id.ll_content);
        v = findViewById(R.id.v);
        cover = findViewById(com.dordeno.tschat.R.id.cover);
        // The content panel takes 85% of the screen height; for example, a 2000 px screen gives
        // 1700 px.
        ll_content.getLayoutParams().height = (int) (TDevice.getScreenHeight(getContext()) * 0.85f);
        adapterComment = new AdapterComment(getContext(), new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterComment.setHasStableIds(true);
        // Item animations are off, so the frequent notifyDataSetChanged calls redraw without
        // change animations.
        recyclerView.setItemAnimator(null);
        // Binding attaches the adapter to the list, so the header, load-more and empty-view calls
        // used later operate on this RecyclerView.
        adapterComment.bindToRecyclerView(recyclerView);
        mTextDragLayout.setSlideable(true);
        mTextDragLayout.isEdgeSlide();
        // Edge-only dragging is turned off, and the list is handed to the drag layout.
        mTextDragLayout.setEdgeSlide(false);
        mTextDragLayout.setRecyclerView(recyclerView);
    }


    /**
     * Looks up the second bottom bar and its comment prompt for the listeners and the visibility
     * toggle.
     */
    private void intiBottomView() {
        ll_bottom_bottom_view_second = findViewById(R.id.ll_bottom_bottom_view_second);
        tv_comment_second = findViewById(R.id.tv_comment_second);
    }

    /**
     * 二级底部 打字时候显示隐藏
     */
    private void showBottomViewSecond(boolean isShow) {
        // A true argument hides the bar and false shows it; both calls are skipped if the bar was
        // never found.
        if (ll_bottom_bottom_view_second != null) {
            if (isShow) {
                ll_bottom_bottom_view_second.setVisibility(GONE);
            } else {
                ll_bottom_bottom_view_second.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Runs once from onFinishInflate. A second call would add another layout-change listener,
     * because addOnLayoutChangeListener accumulates listeners.
     */
    public void initListener() {
        mTextDragLayout.setOnDragViewStatusListener(isOpen -> cover.setVisibility(isOpen ? VISIBLE : GONE));
        v.setOnClickListener(view -> close());
        // The threshold is a third of the screen height; for example, on a 2400 px screen it is
        // 800. If the bottom edge drops by more than 800 the bar is hidden, and if it rises by
        // more than 800 the bar is shown. Passes where either bottom is 0, such as the first
        // layout, are ignored.
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int heightNew = ScreenUtils.getScreenHeight(getContext()) / 3;
            if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > heightNew) {
                showBottomViewSecond(true);
            } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > heightNew) {
                showBottomViewSecond(false);
            }
        });
        // Opens the input with no target comment. A post then goes to the post in mode 1, or in
        // mode 2 to the parent with parent_comment_id "0". Logged-out users are sent to login
        // instead.
        tv_comment_second.setOnClickListener(view -> {
            if (Thinksns.isLogin()) {
                commentDialogTuwenNew.setModelCommentInfo(null);
                commentDialogTuwenNew.setNormal();
                commentDialogTuwenNew.show();
            } else {
                getContext().startActivity(new Intent(getContext(), ActivityLogin.class));
            }
        });

        ib_close.setOnClickListener(view -> close());
        // Load-more reuses the stored feed_id and modelCommentInfo, and the page field already
        // points at the next page.
        adapterComment.setOnLoadMoreListener(() -> getData("" + feed_id, modelCommentInfo), recyclerView);
        adapterComment.setOnItemChildClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The section's comment payload; the cases below assume the clicked child belongs
                // to a comment item.
                ModelCommentInfo modelCommentInfo = adapterComment.getItem(position).t;
                switch (view.getId()) {
                    case R.id.iv_more:
                        onClickMoreSecond(modelCommentInfo, false);
                        break;
                    case R.id.iv_like:
                    case R.id.tv_like_count:
                        if (!Thinksns.isLogin()) {
                            getContext().startActivity(new Intent(getContext(), ActivityLogin.class));
                            return;
                        }
                        // is_digg 0 means not yet liked, so the same control likes or unlikes.
                        if (modelCommentInfo.getIs_digg() == 0) {
                            digg(modelCommentInfo);
                        } else {
                            unDigg(modelCommentInfo);
                        }
                        break;
                    case R.id.tv_content:
                        // In reply mode, tapping a reply's text opens the input aimed at that
                        // reply. In mode 1 the tap is handed to the external listener, if any.
                        if (type == 2) {
                            commentDialogTuwenNew.setModelCommentInfo(modelCommentInfo);
                            commentDialogTuwenNew.setNormal();
                            commentDialogTuwenNew.show();
                        } else if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(adapter, view, position);
                        }
                        break;
                    case R.id.cv_video_container:
                        // Plays the comment's video in ActivityVideoBiLi, passing its flash URL
                        // and cover image as extras.
                        Intent videoIntent = new Intent(getContext(), ActivityVideoBiLi.class);
                        videoIntent.putExtra("video_url", modelCommentInfo.getVideo_info().getFlashurl());
                        videoIntent.putExtra("image_url", modelCommentInfo.getVideo_info().getFlashimg());
                        getContext().startActivity(videoIntent);
                        break;
                    case R.id.iv_avatar:
                        if (modelCommentInfo.getUser_info() != null) {
                            Intent intent = new Intent(getContext(), ActivityUserInfo.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("uid", modelCommentInfo.getUser_info().getUid());
                            intent.putExtras(bundle);
                            getContext().startActivity(intent);
                        }
                        break;
                    case R.id.ll_sort:
                        // Flips between desc and asc and reloads from page 1. isCanScroll is
                        // cleared first so getDataOnce does not jump the list, and the reload uses
                        // the stored parent comment, not the tapped one.
                        sort = "desc".equals(sort) ? "asc" : "desc";
                        isCanScroll = false;
                        initData("" + feed_id, CommentDragLayout.this.modelCommentInfo);
                        break;
                    default:
                        break;
                }
            }
        });
        // Row taps follow the same mode split as tv_content above; in mode 1, taps on
        // ll_con_header are swallowed and not forwarded.
        adapterComment.setOnItemClickListener((adapter, view, position) -> {
            ModelCommentInfo modelCommentInfo = adapterComment.getItem(position).t;
            if (type == 2) {
                commentDialogTuwenNew.setModelCommentInfo(modelCommentInfo);
                commentDialogTuwenNew.setNormal();
                commentDialogTuwenNew.show();
            } else if (onItemClickListener != null) {
                if (view.getId() == R.id.ll_con_header) {
                    return;
                }
                onItemClickListener.onItemClick(adapter, view, position);
            }
        });
    }

    /**
     * Restarts paging at page 1 and rebuilds the header for the current type before fetching, so
     * the first response's setNewData replaces the old rows under a fresh header. In mode 2,
     * modelCommentInfo must be non-null because getData reads its id.
     */
    public void initData(String feed_id, ModelCommentInfo modelCommentInfo) {
        page = 1;
        if (type == 1) {
            initHeaderOnce();
        } else {
            initHeaderSecond(modelCommentInfo);
        }
        getData(feed_id, modelCommentInfo);
    }

    /**
     * 一级 头布局内容
     */
    public void initHeaderOnce() {
        // Old headers are removed first so repeated initData calls never stack headers. If the
        // post has neither content nor table text, no header is added at all.
        adapterComment.removeAllHeaderView();
        if (NullUtil.isStringEmpty(weiboBean.getContent()) && NullUtil.isStringEmpty(weiboBean.getTable())) {
            return;
        }
        headerView = View.inflate(getContext(), R.layout.layout_comment_header, null);
        adapterComment.setHeaderView(headerView, 0);
        TextView tv_content_stamp = headerView.findViewById(R.id.tv_content_stamp);
        TextView tv_weibo_content = headerView.findViewById(R.id.tv_weibo_content);
        LinearLayout ll_goods = headerView.findViewById(R.id.ll_goods);
        ImageView iv_goods = headerView.findViewById(R.id.iv_goods);
        TextView tv_goods_name = headerView.findViewById(R.id.tv_goods_name);
        LinearLayout rl_topic_info = headerView.findViewById(R.id.rl_topic_info);
        ImageView iv_topic_small_image = headerView.findViewById(R.id.iv_topic_small_image);
        TextView tv_topic_name = headerView.findViewById(R.id.tv_topic_name);
        TextView tv_weibo_count = headerView.findViewById(R.id.tv_weibo_count);

        // DragLayoutUtils fills the post text and stamp, the goods row, and the topic row from
        // weiboBean.
        DragLayoutUtils.initOnceHeaderStamp(getContext(), weiboBean, tv_weibo_content, tv_content_stamp);
        DragLayoutUtils.initOnceHeaderGoods(getContext(), weiboBean, ll_goods, iv_goods, tv_goods_name);
        DragLayoutUtils.initOnceHeaderTopic(getContext(), weiboBean, rl_topic_info, iv_topic_small_image, tv_topic_name, tv_weibo_count);
    }

    /**
     * 二级 头布局内容
     */
    public void initHeaderSecond(ModelCommentInfo modelCommentInfo) {
        // Replaces any existing header with one built from the given parent comment. iv_like and
        // tv_like_count are stored in fields so like results can update them later.
        adapterComment.removeAllHeaderView();
        headerView = View.inflate(getContext(), R.layout.layout_comment_header_second, null);
        adapterComment.setHeaderView(headerView, 0);
        ImageView iv_avatar = headerView.findViewById(R.id.iv_avatar);
        ImageView iv_more = headerView.findViewById(R.id.iv_more);
        ImageView img_vip_level = headerView.findViewById(R.id.img_vip_level);
        iv_like = headerView.findViewById(R.id.iv_like);
        ImageView iv_video_img = headerView.findViewById(R.id.iv_video_img);
        SimpleDraweeView image_v = headerView.findViewById(R.id.image_v);
        SimpleDraweeView sdv_avatar_decorate = headerView.findViewById(R.id.sdv_avatar_decorate);
        TextView tv_name = headerView.findViewById(R.id.tv_name);
        tv_like_count = headerView.findViewById(R.id.tv_like_count);
        TextView tv_top = headerView.findViewById(R.id.tv_top);
        TextView tv_content = headerView.findViewById(R.id.tv_content);
        TextView tv_time = headerView.findViewById(R.id.tv_time);
        FrameLayout fl_img_video_container = headerView.findViewById(R.id.fl_img_video_container);
        LinearLayout ll_images = headerView.findViewById(R.id.ll_images);
        CardView cv_video_container = headerView.findViewById(R.id.cv_video_container);

        // DragLayoutUtils fills the header's VIP, media and remaining fields from the parent
        // comment.
        DragLayoutUtils.initSecondHeaderVip(getContext(), modelCommentInfo, image_v, tv_name, img_vip_level);
        DragLayoutUtils.initSecondHeaderVideoAndPic(getContext(), modelCommentInfo, fl_img_video_container, cv_video_container, ll_images, iv_video_img);
        DragLayoutUtils.initSecondHeaderOther(getContext(), modelCommentInfo, iv_avatar, sdv_avatar_decorate, iv_more, iv_like, tv_like_count, tv_top, tv_time, tv_content);

        // These clicks go to onClick, which acts only when type is 2 and always uses the stored
        // parent comment.
        iv_avatar.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        tv_like_count.setOnClickListener(this);
        cv_video_container.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    /**
     * Empty content gets a toast, but content over 500 characters returns without any message. The
     * modelCommentInfo argument is the reply target chosen in the input dialog and may be null.
     */
    private void commitComments(String feed_id, ModelCommentInfo modelCommentInfo, String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastWithImg(getContext(), "请输入评论内容", 20);
            return;
        }
        if (content.length() > 500)
            return;

        Map<String, String> params = new HashMap<>();
        params.put("from", "2");
        params.put("feed_id", feed_id);
        params.put("content", content);
        // In mode 2, to_comment_uid and to_comment_id always name the stored parent, while
        // parent_comment_id names the tapped reply, or "0" when replying to the parent itself. In
        // mode 1, the target fields are sent only when a comment was targeted.
        if (type == 2) {
            params.put("to_comment_uid", "" + this.modelCommentInfo.getUid());
            params.put("to_comment_id", "" + this.modelCommentInfo.getComment_id());
            params.put("parent_comment_id", modelCommentInfo == null ? "0" : "" + modelCommentInfo.getComment_id());
        } else {
            if (modelCommentInfo != null) {
                params.put("to_comment_uid", "" + modelCommentInfo.getUid());
                params.put("to_comment_id", "" + modelCommentInfo.getComment_id());
            }
        }
        if (type == 1) {
            // Attachments are sent only in mode 1. If the first item is a video, only its
            // attach_id goes as video_id; otherwise DragLayoutUtils.getImgIdStr joins every photo
            // id into attach_ids.
            if (photoList.size() > 0 && photoList.get(0).isVideo()) {
                params.put("video_id", photoList.get(0).getAttach_id());
            } else if (photoList.size() > 0) {
                params.put("attach_ids", DragLayoutUtils.getImgIdStr(photoList));
            }
        }
        OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Weibo", "comment_weibo"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject responseObj) {
                if (JsonUtil.getInstance().isSuccess(responseObj)) {
                    ModelCommentInfo model = JsonUtil.getInstance().parseJsonFromResponse(responseObj, ModelCommentInfo.class);
                    // The input UI and photo list are reset on any success, before the parsed
                    // model is checked, so a null model still clears the input but changes no
                    // list.
                    commentDialogTuwenNew.setNormal();
                    photoList.clear();
                    commentDialogTuwenNew.resetCommentUI();
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "加载错误"), 10);
                    if (model == null) return;

                    // A mode-1 reply to a comment is put at the front of that comment's nested
                    // comment_info list, and the comment's count goes up by one; the notify below
                    // then redraws the row.
                    if (modelCommentInfo != null && type == 1) {
                        modelCommentInfo.getComment_info().add(0, model);
                        modelCommentInfo.setComment_count(modelCommentInfo.getComment_count() + 1);
                    } else {
                        // Otherwise, the count of the mode-2 parent or of the post goes up by one;
                        // for example, 4 becomes 5 and the header text becomes "5条回复". If the list
                        // is empty, a header section is created at index 0; if not, the header at
                        // index 0 is rewritten.
                        int count;
                        if (type == 2) {
                            count = CommentDragLayout.this.modelCommentInfo.getComment_count() + 1;
                            CommentDragLayout.this.modelCommentInfo.setComment_count(count);
                            tv_all_count.setText(count + "条回复");
                        } else {
                            count = weiboBean.getComment_count() + 1;
                            weiboBean.setComment_count(count);
                        }
                        if (adapterComment.getData().size() == 0) {
                            adapterComment.getData().add(new ModelCommentInfoSection(count + "条回复", sort));
                        } else {
                            adapterComment.getData().get(0).header = count + "条回复";
                        }
                        // With asc order the new comment goes to the end, and with desc order it
                        // goes to index 1, just below the header.
                        if ("asc".equals(sort)) {
                            adapterComment.getData().add(new ModelCommentInfoSection(model));
                        } else {
                            adapterComment.getData().add(1, new ModelCommentInfoSection(model));
                        }
                    }
                    adapterComment.notifyDataSetChanged();
                } else {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "网络请求失败"), 30);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                ToastUtils.showToastWithImg(getContext(), "网络请求失败", 30);
            }
        });
    }

    /**
     * Requests pages of 10 in the current sort order. Mode 2 also sends the parent's comment_id,
     * so it needs a non-null modelCommentInfo.
     */
    private void getData(String feed_id, ModelCommentInfo modelCommentInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", feed_id);
        params.put("count", "10");
        params.put("page", page + "");
        params.put("order", sort);
        if (type == 1) {
            getDataOnce(params);
        } else {
            params.put("comment_id", modelCommentInfo.getComment_id() + "");
            getDataSecond(params);
        }
    }

    /**
     * Loads replies for mode 2 from the same endpoint that getDataOnce uses.
     */
    private void getDataSecond(Map<String, String> params) {
        OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Weibo", "newWeiboComments"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject responseObj) {
                if (JsonUtil.getInstance().isSuccess(responseObj)) {
                    // Clears any empty-view state before the new rows are applied.
                    adapterComment.setShowEmptyView(0);

                    List<ModelCommentInfo> data;
                    try {
                        // Page 1 returns an object, the parent comment with its replies nested in
                        // comment_info, which replaces the stored parent and refreshes the count
                        // label. Later pages return a plain array. Any parse exception is reported
                        // as a load-more failure and nothing changes.
                        if (page == 1) {
                            BaseResponse<ModelCommentInfo> dataObject = JsonUtil.getInstance().getDataObject(responseObj, ModelCommentInfo.class);
                            data = dataObject.getData().getComment_info();
                            modelCommentInfo = dataObject.getData();
                            tv_all_count.setText(modelCommentInfo.getComment_count() + "条回复");
                        } else {
                            BaseResponse<List<ModelCommentInfo>> dataObjest = JsonUtil.getInstance().getDataArray(responseObj, ModelCommentInfo.class);
                            data = dataObjest.getData();
                        }
                    } catch (Exception e) {
                        adapterComment.loadMoreFail();
                        return;
                    }

                    if (!NullUtil.isListEmpty(data)) {
                        List<ModelCommentInfoSection> sectionData = new ArrayList<>();
                        if (page == 1) {
                            // Only page 1 adds the count header, so later pages are appended below
                            // the existing header.
                            sectionData.add(new ModelCommentInfoSection(modelCommentInfo.getComment_count() + "条回复", sort));
                        }
                        for (ModelCommentInfo model : data) {
                            sectionData.add(new ModelCommentInfoSection(model));
                        }
                        if (page == 1) {
                            adapterComment.setNewData(sectionData);
                        } else {
                            adapterComment.addData(sectionData);
                        }
                        page++;
                        // On page 1 the size includes the header. For example, 9 replies plus the
                        // header make 10, which does not end loading; a later page with 7 items
                        // does.
                        if (sectionData.size() < 10) {
                            adapterComment.loadMoreEnd();
                        } else {
                            adapterComment.loadMoreComplete();
                        }
                    } else {
                        // An empty first page wipes the list, header included. Either way, no more
                        // pages are requested.
                        if (page == 1) {
                            adapterComment.getData().clear();
                            adapterComment.notifyDataSetChanged();
                        }
                        adapterComment.loadMoreEnd();
                    }

                    // When nothing is left to show, the input dialog opens by itself.
                    if (adapterComment.getData().size() == 0) {
                        commentDialogTuwenNew.setNormal();
                        commentDialogTuwenNew.show();
                    }
                } else {
                    adapterComment.loadMoreFail();
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "网络请求失败"), 30);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                adapterComment.loadMoreFail();
                ToastUtils.showToastWithImg(getContext(), "网络请求失败", 30);
            }
        });
    }

    /**
     * Loads top-level comments for mode 1; every page is parsed as an array, and the header count
     * comes from weiboBean.
     */
    private void getDataOnce(Map<String, String> params) {
        OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Weibo", "newWeiboComments"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject responseObj) {
                if (JsonUtil.getInstance().isSuccess(responseObj)) {
                    adapterComment.setShowEmptyView(0);

                    BaseResponse<List<ModelCommentInfo>> dataObjest = JsonUtil.getInstance().getDataArray(responseObj, ModelCommentInfo.class);
                    List<ModelCommentInfo> data = dataObjest.getData();
                    if (!NullUtil.isListEmpty(data)) {
                        List<ModelCommentInfoSection> sectionData = new ArrayList<>();
                        if (page == 1) {
                            sectionData.add(new ModelCommentInfoSection(weiboBean.getComment_count() + "条回复", sort));
                        }
                        for (ModelCommentInfo model : data) {
                            sectionData.add(new ModelCommentInfoSection(model));
                        }
                        // Loading is marked complete for any non-empty page, whatever its size. A
                        // short last page therefore ends loading only when the next request comes
                        // back empty and reaches loadMoreEnd.
                        adapterComment.loadMoreComplete();
                        if (page == 1) {
                            adapterComment.setNewData(sectionData);
                            if (isCanScroll) {
                                // The scroll is posted 100 ms later rather than run inside this
                                // callback, and goes to position 1 or 0 depending on
                                // isScrollToOne.
                                recyclerView.postDelayed(() -> DragLayoutUtils.smoothMoveToPosition(recyclerView, isScrollToOne ? 1 : 0), 100);
                            }
                        } else {
                            adapterComment.addData(sectionData);
                        }
                        page++;
                    } else {
                        // As in getDataSecond, an empty first page clears the list and ends
                        // load-more.
                        if (page == 1) {
                            adapterComment.getData().clear();
                            adapterComment.notifyDataSetChanged();
                        }
                        adapterComment.loadMoreEnd();
                    }

                    if (adapterComment.getData().size() == 0) {
                        commentDialogTuwenNew.setNormal();
                        commentDialogTuwenNew.show();
                    }
                } else {
                    adapterComment.loadMoreFail();
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "网络请求失败"), 30);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                adapterComment.loadMoreFail();
                ToastUtils.showToastWithImg(getContext(), "网络请求失败", 30);
            }
        });
    }

    /**
     * Sends a like for the comment's id. On success, a mode-2 like of the header parent updates
     * the stored parent and the header views directly. Any other like updates the list item, and
     * the whole adapter is redrawn.
     */
    private void digg(ModelCommentInfo modelCommentInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", modelCommentInfo.getComment_id() + "");
        OKhttpUtils.getInstance()
                .doPost(getContext(), new String[]{"Weibo", "digg_comment"}, params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject responseObj) {
                        if (JsonUtil.getInstance().isSuccess(responseObj)) {
                            ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "加载错误"), 10);
                            if (type == 2 && modelCommentInfo.getComment_id() == CommentDragLayout.this.modelCommentInfo.getComment_id()) {
                                CommentDragLayout.this.modelCommentInfo.setIs_digg(1);
                                CommentDragLayout.this.modelCommentInfo.setDigg_count(modelCommentInfo.getDigg_count() + 1);
                                // is_digg was just set to 1, so this always picks the pressed
                                // icon. The label shows "赞" only when the stored count is 0.
                                iv_like.setImageResource(CommentDragLayout.this.modelCommentInfo.getIs_digg() == 0 ? R.drawable.ic_digg : R.drawable.ic_digg_press);
                                tv_like_count.setText(CommentDragLayout.this.modelCommentInfo.getDigg_count() == 0 ? "赞" : modelCommentInfo.getDigg_count() + "");
                            } else {
                                modelCommentInfo.setIs_digg(1);
                                modelCommentInfo.setDigg_count(modelCommentInfo.getDigg_count() + 1);
                                adapterComment.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "网络请求失败"), 30);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        ToastUtils.showToastWithImg(getContext(), "网络请求失败", 30);
                    }
                });
    }

    /**
     * Mirror of digg, calling undigg_comment and setting is_digg back to 0.
     */
    private void unDigg(ModelCommentInfo modelCommentInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", modelCommentInfo.getComment_id() + "");
        OKhttpUtils.getInstance()
                .doPost(getContext(), new String[]{"Weibo", "undigg_comment"}, params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject responseObj) {
                        if (JsonUtil.getInstance().isSuccess(responseObj)) {
                            ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "加载错误"), 10);
                            if (type == 2 && modelCommentInfo.getComment_id() == CommentDragLayout.this.modelCommentInfo.getComment_id()) {
                                CommentDragLayout.this.modelCommentInfo.setIs_digg(0);
                                int digg_count = CommentDragLayout.this.modelCommentInfo.getDigg_count() - 1;
                                // The count is clamped at zero; for example, a stale 0 would
                                // become -1 and is reset to 0.
                                if (digg_count < 0) digg_count = 0;
                                CommentDragLayout.this.modelCommentInfo.setDigg_count(digg_count);
                                iv_like.setImageResource(CommentDragLayout.this.modelCommentInfo.getIs_digg() == 0 ? R.drawable.ic_digg : R.drawable.ic_digg_press);
                                tv_like_count.setText(CommentDragLayout.this.modelCommentInfo.getDigg_count() == 0 ? "赞" : modelCommentInfo.getDigg_count() + "");
                            } else {
                                modelCommentInfo.setIs_digg(0);
                                int digg_count = modelCommentInfo.getDigg_count() - 1;
                                if (digg_count < 0) digg_count = 0;
                                modelCommentInfo.setDigg_count(digg_count);
                                adapterComment.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "网络请求失败"), 30);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        ToastUtils.showToastWithImg(getContext(), "网络请求失败", 30);
                    }
                });
    }

    //删除评论
    private void delWeiboComment(int comment_id, String reason) {
        // The reason parameter is sent only when non-empty, so direct deletes by the author or
        // post owner pass "" and omit it.
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", comment_id + "");
        if (!NullUtil.isStringEmpty(reason)) {
            params.put("reason", reason);
        }

        OKhttpUtils.getInstance()
                .doPost(getContext(), new String[]{"Weibo", "delComment"}, params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject responseObj) {
                        if (JsonUtil.getInstance().isSuccess(responseObj)) {
                            ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "加载错误"), 10);
                            // A null stored parent means mode 1, so the top-level list is handled
                            // by deleteOnceComment. Deleting the mode-2 parent itself closes the
                            // sheet and reports the id through onDeleteCommentListener. Any other
                            // id is searched for among the replies.
                            if (modelCommentInfo == null) {
                                deleteOnceComment(comment_id);
                            } else if (comment_id == modelCommentInfo.getComment_id()) {
                                close();
                                if (onDeleteCommentListener != null) {
                                    onDeleteCommentListener.onDeleteItem(comment_id);
                                }
                            } else {
                                for (int i = 0; i < adapterComment.getData().size(); i++) {
                                    ModelCommentInfoSection item = adapterComment.getItem(i);
                                    // Header sections carry no comment and are skipped.
                                    if (item == null || item.isHeader) continue;
                                    if (comment_id == item.t.getComment_id()) {
                                        adapterComment.remove(i);//删除后 数据源相应减少
                                        // The parent's reply count drops by one, clamped at zero.
                                        // At zero the whole list, header included, is cleared;
                                        // otherwise the header and the count label show the new
                                        // total.
                                        int count = modelCommentInfo.getComment_count() - 1;
                                        if (count < 0) count = 0;
                                        modelCommentInfo.setComment_count(count);
                                        if (count == 0) {//删除后的评论数为0时 删除header
                                            adapterComment.getData().clear();
                                        } else {
                                            adapterComment.getData().get(0).header = count + "条回复";//更改评论数
                                        }
                                        tv_all_count.setText(count + "条回复");
                                        adapterComment.notifyDataSetChanged();
                                    }
                                }

                            }
                        } else {
                            ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "网络请求失败"), 30);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        ToastUtils.showToastWithImg(getContext(), "网络请求失败", 30);
                    }
                });
    }

    /**
     * Sends a report with the comment id as a string and the typed reason. Only a toast reflects
     * the result.
     */
    private void denounceComment(String comment_id, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", comment_id);
        params.put("reason", reason);

        OKhttpUtils.getInstance()
                .doPost(getContext(), new String[]{"Weibo", "denounce_comment"}, params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject responseObj) {
                        if (JsonUtil.getInstance().isSuccess(responseObj)) {
                            ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "网络请求失败"), 10);
                        } else {
                            ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "网络请求失败"), 30);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        ToastUtils.showToastWithImg(getContext(), "网络请求失败", 30);
                    }
                });
    }

    //评论置顶
    public void onClickTopWeiboComment(ModelCommentInfo modelCommentInfo) {
        // Chooses the cancel endpoint when is_topping is 1 and the set endpoint otherwise. On
        // success, it flips the flag locally and reloads from page 1 through initData, passing
        // this comment as the header source.
        Map<String, String> params = new HashMap<>();

        params.put("comment_id", modelCommentInfo.getComment_id() + "");
        OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Weibo", (modelCommentInfo.getIs_topping() == 1 ? "cancelCommentReplyTopping" : "setCommentReplyTopping")}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject responseObj) {
                if (JsonUtil.getInstance().isSuccess(responseObj)) {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "成功"), 10);
                    modelCommentInfo.setIs_topping(modelCommentInfo.getIs_topping() == 1 ? 0 : 1);
                    initData(feed_id, modelCommentInfo);
                } else {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(responseObj, "失败"), 20);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                ToastUtils.showToastWithImg(getContext(), "网络请求失败", 10);
            }
        });
    }

    public void onClickMoreSecond(ModelCommentInfo modelCommentInfo, boolean isBtnMoreClick) {
        // Logged-out users go to login without a menu.
        if (!Thinksns.isLogin()) {
            getContext().startActivity(new Intent(getContext(), ActivityLogin.class));
            return;
        }

        // These locals shadow the mode field. In the menu, type 8 marks the post owner, 1 marks
        // the comment's own author, and 0 covers everyone else; isManager decides between the
        // delete and report menus.
        int type;
        boolean isManager;
        //楼主且达人等级大于1
        if (modelCommentInfo.getPost_uid() == Thinksns.getMy().getUid()
                && PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) > 1) {
            isManager = true;
            type = 8;
        } else if (Thinksns.getMy() != null && Thinksns.getMy().getUid() == modelCommentInfo.getUid()) {
            isManager = true;
            type = 1;
        } else if (modelCommentInfo.getIs_super_admin() == 1 ||
                modelCommentInfo.getAdmin_type() == 2 || modelCommentInfo.getAdmin_type() == 3 || modelCommentInfo.getAdmin_type() == 4) {
            isManager = true;
            type = 0;
        } else {
            isManager = false;
            type = 0;
        }
        // isManager is passed as isOwner, and isBtnMoreClick is true only from the header's more
        // button.
        showListMoreDialog(type, modelCommentInfo.getComment_id(), isManager, isBtnMoreClick, modelCommentInfo);
    }

    /**
     * @param isBtnMoreClick 是否为头布局的更多按钮
     */
    private void showListMoreDialog(int type, int comment_id, boolean isOwner, boolean isBtnMoreClick, ModelCommentInfo modelCommentInfo) {
        // Builds the actions menu. A manager sees delete, then for type 8 from the header button a
        // pin or unpin entry, then cancel; anyone else sees report, then cancel.
        PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(getContext());
        List<String> data = new ArrayList<>();
        List<String> subList = new ArrayList<>();
        for (String s : deleteReason) {
            subList.add(s);
        }
        builder.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is always delete or report. Other positions act only when their label
            // contains the pin text, so cancel just dismisses.
            if (position == 0) {
                if (isOwner) {
                    // The author and the post owner delete at once. Other managers (type 0) pick a
                    // reason first, and the reason at the picked index of subList is sent.
                    if (type == 1 || type == 8) {//自己的评论或楼主 直接删除
                        delWeiboComment(comment_id, "");
                    } else {//管理员 点击删除弹出选择原因的弹框
                        PopupWindowListDialog.Builder build = new PopupWindowListDialog.Builder(getContext());
                        build.setOnItemClickListener((viewParent, viewNew, positionNew, idNew) -> {
                            delWeiboComment(comment_id, subList.get(positionNew));
                        });
                        build.create(subList);
                    }
                } else {
                    showDounceDialog(comment_id);
                }
            } else {
                if (data.get(position).contains("置顶")) {
                    onClickTopWeiboComment(modelCommentInfo);
                }
            }
            // The menu is dismissed after every choice, including delete and report.
            builder.dismiss();
        });

        if (isOwner) {
            data.add("删除");
            if (type == 8 && isBtnMoreClick) {//头布局中楼主可置顶/取消置顶
                if (modelCommentInfo.getIs_topping() == 1) {
                    data.add("取消置顶");
                } else {
                    data.add("置顶");
                }
            }
        } else {
            data.add("举报");
        }
        data.add("取消");
        builder.create(data);
    }

    /**
     * 显示举报弹窗
     */
    private void showDounceDialog(int comment_id) {
        // The dialog hands back its EditText through the listener below, and the field keeps it so
        // onTaskSuccess can read the typed reason.
        pup_denounce = new PopupWindowDialog1(getContext(), "温馨提示", getResources().getString(R.string.denounce_alert), "举报", "取消", "请输入举报理由");
        pup_denounce.setOnEditTextListener(et_denounce_content -> {
            this.et_denounce_content = et_denounce_content;
        });
        pup_denounce.setListenerSociax(new ListenerSociax() {

            @Override
            public void onTaskSuccess() {
                // A blank reason after trimming gets a toast and leaves the dialog open. Otherwise
                // the report is sent and the dialog dismissed.
                String denounce_content = et_denounce_content.getText().toString().trim();
                if (NullUtil.isStringEmpty(denounce_content)) {
                    ToastUtils.showToastWithImg(getContext(), "请填写举报理由", 20);
                    return;
                }
                denounceComment(comment_id + "", denounce_content);

                pup_denounce.dimiss();
            }

            @Override
            public void onTaskError() {

            }

            @Override
            public void onTaskCancle() {

            }
        });
        pup_denounce.show();
    }

    //打开评论弹层，已打开时关闭
    public void open(String feed_id, WeiboBean weiboBean, ModelCommentInfo modelCommentInfo, Activity activity, boolean isScrollToOne) {
        // Acts as a toggle: while the sheet is open, a call only closes it and its arguments are
        // ignored.
        if (!mTextDragLayout.isOpen()) {
            mTextDragLayout.open();
            // Switching to a different parent comment scrolls to the top and empties the list, so
            // old replies are not shown while the new ones load.
            if (this.modelCommentInfo != null && this.modelCommentInfo.getComment_id() != modelCommentInfo.getComment_id()) {
                DragLayoutUtils.smoothMoveToPosition(recyclerView, 0);
                adapterComment.getData().clear();
                adapterComment.notifyDataSetChanged();
            }

            // A different post clears the list and allows the page-1 scroll. For the same post, it
            // scrolls only if the requested target position changed. If no post was stored before,
            // isCanScroll keeps its previous value.
            if (this.weiboBean != null) {
                if (this.weiboBean.getFeed_id() != weiboBean.getFeed_id()) {
                    isCanScroll = true;
                    adapterComment.getData().clear();
                    adapterComment.notifyDataSetChanged();
                } else {
                    isCanScroll = this.isScrollToOne != isScrollToOne;
                }
            }

            // The new state must be stored before init, since init and initData read these fields.
            this.feed_id = feed_id;
            this.modelCommentInfo = modelCommentInfo;
            this.weiboBean = weiboBean;
            this.isScrollToOne = isScrollToOne;
            init(activity);
        } else {
            mTextDragLayout.close();
        }
    }

    public void init(Activity activity) {
        // Tells the adapter which mode it is in and resets the sort to desc in mode 1 and asc in
        // mode 2, overriding any earlier toggle. A new input dialog is created for every open.
        adapterComment.setOnce(type == 1);
        sort = type == 1 ? "desc" : "asc";
        commentDialogTuwenNew = new CommentDialogTuwenNew(activity, getContext(), type == 1);
        commentDialogTuwenNew.setOnCommitListener(new CommentDialogTuwenNew.OnCommitListener() {
            @Override
            public void onCommit(EditText editText, View view, ModelCommentInfo modelCommentInfo) {
                if (Thinksns.isLogin()) {
                    // The text is trimmed before validation. The third argument is the reply
                    // target kept by the dialog, which commitComments uses as described there.
                    commitComments("" + feed_id, modelCommentInfo, editText.getText().toString().trim());
                } else {
                    getContext().startActivity(new Intent(getContext(), ActivityLogin.class));
                }
            }

            @Override
            public void onUpload(ArrayList<PhotoModel> photoList) {
                // Replaces the list reference with the dialog's list instead of copying it.
                CommentDragLayout.this.photoList = photoList;
            }

            @Override
            public void onInputA() {
                if (onHandleListener == null) return;
                // Forwards a fixed request code to the host, and does nothing when no handler is
                // set.
                onHandleListener.onHandle(178);
            }
        });
        // Runs last, after the dialog and its listeners exist, because an empty first page calls
        // show on that dialog.
        initData("" + feed_id, modelCommentInfo);
    }

    /**
     * Opens reply mode for one comment; there is no post and no scroll to position 1.
     */
    public void open(String feed_id, ModelCommentInfo modelCommentInfo, Activity activity) {
        type = 2;
        open(feed_id, null, modelCommentInfo, activity, false);
    }

    /**
     * Opens top-level mode for a post; the modelCommentInfo argument is null here.
     */
    public void open(String feed_id, WeiboBean weiboBean, Activity activity, boolean isScrollToOne) {
        type = 1;
        open(feed_id, weiboBean, null, activity, isScrollToOne);
    }

    public boolean isOpen() {
        // Reports false when the drag layout was never inflated.
        return mTextDragLayout == null ? false : mTextDragLayout.isOpen();
    }

    public void close() {
        if (mTextDragLayout == null) return;
        // Hides cover at once instead of waiting for the drag-status callback, which would also
        // hide it.
        if (cover != null)
            cover.setVisibility(GONE);
        mTextDragLayout.close();
    }

    /**
     * Forwards an activity result to the input dialog; open must have run first, or the dialog is
     * null.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        commentDialogTuwenNew.handleResult(requestCode, resultCode, data);
    }

    public void setOnHandleListener(OnHandleListener onHandleListener) {
        this.onHandleListener = onHandleListener;
    }

    /**
     * The listener receives mode-1 row and content taps that the sheet does not handle itself.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Called with the adapter, the tapped view and its adapter position.
         */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnHandleListener {
        /**
         * Receives the fixed request code forwarded from the input dialog's onInputA.
         */
        void onHandle(int requestCode);
    }

    public void setOnDeleteCommentListener(OnDeleteCommentListener onDeleteCommentListener) {
        this.onDeleteCommentListener = onDeleteCommentListener;
    }

    @Override
    public void onClick(View view) {
        if (type == 1) return;
        switch (view.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_name:
                if (modelCommentInfo.getUser_info() != null) {
                    Intent intent = new Intent(getContext(), ActivityUserInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("uid", modelCommentInfo.getUser_info().getUid());
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
                break;
            case R.id.iv_like:
            case R.id.tv_like_count:
                if (!Thinksns.isLogin()) {
                    getContext().startActivity(new Intent(getContext(), ActivityLogin.class));
                    return;
                }
                if (modelCommentInfo.getIs_digg() == 0) {
                    digg(modelCommentInfo);
                } else {
                    unDigg(modelCommentInfo);
                }
                break;
            case R.id.iv_more:
                // true marks the header button, which is the only way the pin entry appears.
                onClickMoreSecond(modelCommentInfo, true);
                break;
            case R.id.cv_video_container:
                Intent intent = new Intent(getContext(), ActivityVideoBiLi.class);
                intent.putExtra("video_url", modelCommentInfo.getVideo_info().getFlashurl());
                intent.putExtra("image_url", modelCommentInfo.getVideo_info().getFlashimg());
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * Removes a top-level comment from the mode-1 list. The post count drops by the comment plus
     * its replies; for example, 20 with a comment holding 3 replies gives 20 - 3 - 1 = 16, clamped
     * at zero. The post count is read before the removal. At zero the list, header included, is
     * cleared; otherwise the header shows the new total.
     */
    public void deleteOnceComment(int comment_id) {
        for (int i = 0; i < adapterComment.getData().size(); i++) {
            ModelCommentInfoSection item = adapterComment.getItem(i);
            if (item == null || item.isHeader) continue;
            if (comment_id == item.t.getComment_id()) {
                int commentCount = weiboBean.getComment_count();
                adapterComment.remove(i);//删除后 数据源相应减少
                int count = commentCount - item.t.getComment_count() - 1;
                if (count < 0) count = 0;
                weiboBean.setComment_count(count);
                if (count == 0) {//删除后的评论数为0时 删除header
                    adapterComment.getData().clear();
                } else {
                    adapterComment.getData().get(0).header = count + "条回复";//更改评论数
                }
                adapterComment.notifyDataSetChanged();
            }
        }
    }

    /**
     * Implemented by the host to hear that the parent comment shown in reply mode was deleted; the
     * sheet has already closed by then.
     */
    public interface OnDeleteCommentListener {
        void onDeleteItem(int comment_id);
    }
}
