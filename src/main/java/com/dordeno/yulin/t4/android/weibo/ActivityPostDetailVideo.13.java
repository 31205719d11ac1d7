package com.dordeno.yulin.t4.android.weibo;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailSecondRe;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowListDialog;
import com.dordeno.yulin.t4.android.popupwindow.RedPocketWeiboOpenDialog;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.presenter.PostDetailVideoPresenter;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a video post. It hosts the second-level comment list, like toggling, the more
 * menu (delete, report, pin) and full-screen web video in fl_rich_video.
 */
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements View.OnClickListener, OnPostDetailListener, OnPostCommentListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterPostDetailNew.onItemViewClickListener, PicSelectGridAdapter.OnItemChangeListener, PostDetailHandlePresenter.IPostDetailHandle, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {
    /**
     * Next page to request. It is reset to 2 whenever initData() reloads after a pin change.
     */
    private int page = 2;
    /**
     * "postrichtext" switches every action to the Weiba endpoints and reply_id. Any other value
     * uses Weibo and comment_id.
     */
    private String type = "post";
    private String denounceContent;
    private EditText et_denounce_content;
    private boolean mNoMoreData;
    private List<ModelCommentInfo> datas_comment_second;
    /**
     * Set to 8 (post owner with talent level above 1) or 1 (comment author) by the permission
     * checks. The menu reads it to choose between deleting directly and asking for a delete
     * reason.
     */
    private int id_card;
    private PullToRefreshListView pull_refresh_ListView;
    private AdapterPostDetailSecondRe adapterPostDetailSecondRe;
    private Dialog redPocketWeiboOpenDialog;
    private FrameLayout fl_rich_video;
    private PostDetailVideoPresenter mPresenter;
    private PopupWindowDialog1 pup_denounce;
    ModelCommentInfo modelCommentInfoSecond;

    private PopupWindowListDialog.Builder builder;
    private String[] deleteReason;

    @Override
    public void onLoadMore() {
        // Once the end is reached, no footer is added and no request is made until toRefresh()
        // clears the flag.
        if (mNoMoreData) {
            return;
        }
        if (adapterPostDetailSecondRe != null) {
            adapterPostDetailSecondRe.addFooter(5);
        }
        getWeiboComments();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(View view, Object data) {
        ModelCommentInfo info = (ModelCommentInfo) data;
        // indexOf matches by equals and gives -1 if the item is no longer in datas_comment_second.
        replyUser(datas_comment_second.indexOf(info));
    }

    /**
     * Moves full-screen HTML5 video out of the page into fl_rich_video. Only one custom view is
     * held at a time.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second show request while one is already displayed is declined at once through its
            // callback, so the WebView is not left waiting.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomView.setVisibility(View.VISIBLE);
            mCustomViewCallback = callback;
            // The view is added, then made visible, then brought to front, so it covers the list.
            fl_rich_video.addView(mCustomView);
            fl_rich_video.setVisibility(View.VISIBLE);
            fl_rich_video.bringToFront();
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // A hide without a matching show is ignored.
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            fl_rich_video.removeView(mCustomView);
            mCustomView = null;
            fl_rich_video.setVisibility(View.GONE);
            // Exceptions from the callback are swallowed because the view has already been removed
            // and the frame hidden.
            try {
                mCustomViewCallback.onCustomViewHidden();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Handles the like-toggle response for the item at position. The loading dialog is hidden
     * first, whatever the outcome.
     */
    public void changeDiddSecond(String str_result, int position) {
        UnitSociax.hideDialog(smallDialog);
        try {
            JSONObject json = new JSONObject(str_result);
            String msg = JsonUtil.getInstance().getMsgFromResponse(json, "加载错误");
            String publisher_reward_money = "";
            String winning_id = "";
            String winning_code = "";
            // The reward fields stay empty unless present. The red-pocket dialog opens only when
            // reward_money is non-empty.
            if (json.has("data")) {
                JSONObject json_object = json.getJSONObject("data");
                if (json_object.has("reward_money")) {
                    publisher_reward_money = json_object.optString("reward_money");
                }
                if (json_object.has("winning_id")) {
                    winning_id = json_object.optString("winning_id");
                }
                if (json_object.has("winning_code")) {
                    winning_code = json_object.optString("winning_code");
                }
            }
            if (JsonUtil.getInstance().isSuccess(json)) {
                ToastUtils.showToastWithImg(this, "" + msg, 10);

                // The local state flips from the current is_digg, not from the response. Unliking
                // clamps the count at 0, so a count of 0 stays 0.
                if (datas_comment_second.get(position).getIs_digg() == 0) {
                    datas_comment_second.get(position).setIs_digg(1);
                    datas_comment_second.get(position).setDigg_count(datas_comment_second.get(position).getDigg_count() + 1);
                } else {
                    datas_comment_second.get(position).setIs_digg(0);
                    int choose_count = datas_comment_second.get(position).getDigg_count() - 1;
                    if (choose_count < 0) {
                        choose_count = 0;
                    }
                    datas_comment_second.get(position).setDigg_count(choose_count);
                }
                if (adapterPostDetailSecondRe != null) {
                    adapterPostDetailSecondRe.notifyDataSetChanged();
                }
                if (!NullUtil.isStringEmpty(publisher_reward_money)) {
                    redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(ActivityPostDetailVideo.this, publisher_reward_money, winning_id, winning_code);
                    redPocketWeiboOpenDialog.show();
                }

            } else {
                ToastUtils.showToastWithImg(this, "" + msg, 30);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Permission order: post owner with talent level above 1 first, then the comment author, then
     * admin flags. The admin flags are read from modelCommentInfoSecond, not from the clicked
     * item. Without a login the user is sent to ActivityLogin.
     */
    public void onClickMoreSecond(int position) {
        if (Thinksns.isLogin()) {
            int current_id = Thinksns.getMy().getUid();
            // The key is the uid followed by the literal text "getTalent().getLevel()", e.g. uid
            // 42 gives "42getTalent().getLevel()". It defaults to 0.
            int talent_level = PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0);
            boolean is_can_delete = false;
            if (datas_comment_second.get(position).getPost_uid() == current_id && talent_level > 1) {
                is_can_delete = true;
                id_card = 8;
            } else if (Thinksns.getMy() != null && Thinksns.getMy().getUid() == datas_comment_second.get(position).getUid()) {
                is_can_delete = true;
                id_card = 1;
            } else if (modelCommentInfoSecond.getIs_super_admin() == 1 || modelCommentInfoSecond.getAdmin_type() == 2 || modelCommentInfoSecond.getAdmin_type() == 3
                    || modelCommentInfoSecond.getAdmin_type() == 4) {
                is_can_delete = true;
            }
            if (!type.equals("postrichtext")) {
                // canTop is false, so list items never get a pin entry.
                showListMoreDialog(datas_comment_second.get(position).getComment_id(), is_can_delete, false, datas_comment_second.get(position));
            } else {
                showListMoreDialog(datas_comment_second.get(position).getReply_id(), is_can_delete, false, datas_comment_second.get(position));
            }
        } else {
            startActivity(new Intent(this, ActivityLogin.class));
        }
    }


    /**
     * 楼主 或 管理员 具有 删除权限
     */
    public void getAuthorityAndDelete() {
        boolean is_can_delete = false;
        if (modelCommentInfoSecond != null && modelCommentInfoSecond.getPost_uid() == Thinksns.getMy().getUid() &&
                PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) > 1) {
            is_can_delete = true;
            id_card = 8;
        } else if (Thinksns.getMy() != null && modelCommentInfoSecond != null && modelCommentInfoSecond.getUser_info() != null && modelCommentInfoSecond.getUser_info().getUid() == Thinksns.getMy().getUid()) {
            is_can_delete = true;
            id_card = 1;
        } else if (modelCommentInfoSecond != null && (modelCommentInfoSecond.getIs_super_admin() == 1 || modelCommentInfoSecond.getAdmin_type() == 2 || modelCommentInfoSecond.getAdmin_type() == 3
                || modelCommentInfoSecond.getAdmin_type() == 4)) {
            is_can_delete = true;
        }
        if (modelCommentInfoSecond != null) {
            if (!type.equals("postrichtext")) {
                showListMoreDialog(modelCommentInfoSecond.getComment_id(), is_can_delete, true, modelCommentInfoSecond);
            } else {
                showListMoreDialog(modelCommentInfoSecond.getReply_id(), is_can_delete, true, modelCommentInfoSecond);
            }
        }
    }

    /**
     * Menu: "删除" when deletable, plus a pin toggle only for id_card 8 with canTop. Otherwise "举报".
     * "取消" is always last. deleteReason must be set before this is called.
     */
    private void showListMoreDialog(final int comment_or_reply_id, final boolean is_can_delete, final boolean canTop, final ModelCommentInfo model) {
        builder = new PopupWindowListDialog.Builder(this);
        final List<String> datas = new ArrayList<>();
        final List<String> call_back_datas = new ArrayList<>();
        for (int i = 0; i < deleteReason.length; i++) {
            call_back_datas.add(deleteReason[i]);
        }
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int index, long l) {
                // Index 0 is always delete or report. Other indices act only if the label contains
                // "置顶", which matches both pin and unpin. "取消" just dismisses.
                if (index == 0) {
                    if (is_can_delete) {
                        // Owner and author delete directly. Admins must first pick a reason, and
                        // its index maps into call_back_datas.
                        if (id_card == 1 || id_card == 8) {
                            if (!type.equals("postrichtext")) {
                                mPresenter.delWeiboComment(comment_or_reply_id);
                            } else {
                                mPresenter.delWeibaComment(comment_or_reply_id);
                            }
                        } else {
                            //删除原因
                            PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(ActivityPostDetailVideo.this);
                            builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (!type.equals("postrichtext")) {
                                        mPresenter.delWeiboComment(comment_or_reply_id, call_back_datas.get(i));
                                    } else {
                                        mPresenter.delWeibaComment(comment_or_reply_id, call_back_datas.get(i));
                                    }
                                }
                            });
                            builder.create(call_back_datas);
                        }
                    } else {
                        showDounceDialog(comment_or_reply_id);
                    }
                } else {
                    if (datas.get(index).contains("置顶")) {
                        onClickTopWeiboComment(model);
                    }
                }
                // This refers to the field, so it closes the outer menu, not the reason list
                // declared above.
                builder.dismiss();
            }
        });
        if (is_can_delete) {
            datas.add("删除");
            if (id_card == 8 && canTop) {
                if (model.getIs_topping() == 1) {
                    datas.add("取消置顶");
                } else {
                    datas.add("置顶");
                }
            }
        } else {
            datas.add("举报");
        }
        datas.add("取消");
        builder.create(datas);
    }

    /**
     * 举报
     */
    private void showDounceDialog(final int id) {
        pup_denounce = new PopupWindowDialog1(this, "温馨提示", getResources().getString(R.string.denounce_alert), "举报", "取消", "请输入举报理由");
        pup_denounce.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
            @Override
            public void setEditText(EditText editText) {
                et_denounce_content = editText;
            }
        });
        pup_denounce.setListenerSociax(new ListenerSociax() {

            @Override
            public void onTaskSuccess() {
                denounceContent = et_denounce_content.getText().toString().trim();
                // An empty or whitespace-only reason shows a toast and leaves the popup open.
                if (NullUtil.isStringEmpty(denounceContent)) {
                    ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "请填写举报理由", 20);
                    return;
                }
                if (!type.equals("postrichtext")) {
                    mPresenter.denounceComment(id, denounceContent);
                } else {
                    mPresenter.denouceReply(id, denounceContent);
                }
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

    @Override
    public void toRefresh() {
        // Lets onLoadMore() fetch again after a refresh.
        mNoMoreData = false;
    }

    public void clickTextsecond(int position) {
        replyUser(position);
    }

    /**
     * 置顶 或 取消置顶
     */
    public void onClickTopWeiboComment(final ModelCommentInfo model) {
        Map<String, String> maps = new HashMap<>();
        String module = "Weibo";
        String method = "setCommentReplyTopping";
        String cancelmethod = "cancelCommentReplyTopping";

        if (!type.equals("postrichtext")) {
            maps.put("comment_id", "" + model.getComment_id());
        } else {
            module = "Weiba";
            method = "setReplyTopping";
            cancelmethod = "cancelReplyTopping";
            maps.put("reply_id", "" + model.getReply_id());
        }
        if (model.getIs_topping() == 1) {
            OKhttpUtils.getInstance().doPost(ActivityPostDetailVideo.this, new String[]{module, cancelmethod}, maps, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject response) {
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                        // The list is switched to pull-from-end mode and paging restarts at 2
                        // before reloading, so loading more continues after the fresh first page.
                        pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        page = 2;

                        // initData() runs before the head model is updated, so the header shows
                        // the new flag once notifyDataSetChanged() runs.
                        initData();
                        model.setIs_topping(0);
                        adapterPostDetailSecondRe.setHeadDatas(model);
                        adapterPostDetailSecondRe.notifyDataSetChanged();
                    } else {
                        String message = JsonUtil.getInstance().getMsgFromResponse(response, "失败");
                        ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, message, 20);
                    }
                }

                @Override
                public void onFailure(int errorNumber, String msg) {
                    // On network failure the model and list are left as they were.
                    ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "网络请求失败", 10);
                }
            });
        } else {
            OKhttpUtils.getInstance().doPost(ActivityPostDetailVideo.this, new String[]{module, method}, maps, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject response) {
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                        pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        page = 2;
                        initData();
                        model.setIs_topping(1);
                        adapterPostDetailSecondRe.setHeadDatas(model);
                        adapterPostDetailSecondRe.notifyDataSetChanged();
                    } else {
                        String message = JsonUtil.getInstance().getMsgFromResponse(response, "失败");
                        ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, message, 20);
                    }
                }

                @Override
                public void onFailure(int errorNumber, String msg) {
                    ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "网络请求失败", 10);
                }
            });
        }
    }

    @Override
    public void onClickMore(int position) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_detail_video;
    }

    @Override
    public String getTitleCenter() {
        return "帖子详情";
    }

    @Override
    public void onLoadWeiboOrWeibaDetailSecond(int position, ModelCommentInfo info, String message) {
    }

}
