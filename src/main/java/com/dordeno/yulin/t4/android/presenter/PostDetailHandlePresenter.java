/*
 * Runs the network actions offered on a post or feed detail screen: loading delete reasons,
 * reporting, collecting and uncollecting, deleting the user's own item, applying for digest, and
 * the admin digest and top operations. Most requests show the shared smallDialog through
 * showDialog before sending, and hide it through hideDialog in every callback and in the
 * ApiException catch. Results go to the IPostDetailHandle the screen supplies, or appear as
 * toasts. Responses are handled in two ways: string bodies parsed by JsonUtil into BaseResponse,
 * and loopj JsonHttpResponseHandler callbacks that read "status" and "msg" from a parsed
 * JSONObject, where status 1 means success.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.JsonUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情中帖子的收藏、举报、删除及管理员操作
 */
public class PostDetailHandlePresenter {

    /**
     * Receives every result. Each request method calls it from inside its HTTP callback, never
     * synchronously.
     */
    private IPostDetailHandle iPostDetailHandle;
    private WeiboBean weiboBean;
    /**
     * Progress dialog shared by all requests. It may be null, because showDialog and hideDialog
     * skip a null dialog.
     */
    private SmallDialog smallDialog;

    /**
     * Passing a null progressDialog is allowed. Requests then run with no progress indicator.
     */
    public PostDetailHandlePresenter(WeiboBean weiboBean, IPostDetailHandle iPostDetailHandle,SmallDialog progressDialog) {
        this.weiboBean = weiboBean;
        this.iPostDetailHandle = iPostDetailHandle;
        this.smallDialog = progressDialog;
    }

    /**
     * 请求删除原因
     */
    public void requestDelResult(final Context context) {
        // Shows no progress dialog. On status 1, the data array of strings goes to
        // showResultWindow; any other status toasts the server message. onFailure is empty, so a
        // network failure gives the user nothing.
        try {
            new Api.WeibaApi().getDelText(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // Parsing the data with String.class is what makes the unchecked cast to
                    // List<String> below hold.
                    BaseResponse br = JsonUtil.getInstance().getDataArray(response, String.class);
                    if (br.getStatus() == 1) {
                        List<String> datasByAllTexts = (List<String>) br.getData();

                        iPostDetailHandle.showResultWindow(datasByAllTexts);
                    } else {
                        Toast.makeText(context, br.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {

                }
            });
        } catch (ApiException e) {
            // An ApiException raised while building the request is only logged, so no callback
            // follows.
            e.printStackTrace();
        }
    }

    /**
     * 请求帖子举报
     */
    public void requestPostReport(int postID, String report) {
        // The dialog is shown first, and every outcome hides it: success, failure, and an
        // ApiException thrown before the request starts.
        showDialog(smallDialog);
        try {
            new Api.WeibaApi().reportPost(postID, report, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // Only status and msg are read from the parsed response. The server message is
                    // passed on whether or not the report succeeded.
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);
                    if (baseResponse.getStatus() == 1) {
                        iPostDetailHandle.showResultToast(true, baseResponse.getMsg());
                    } else {
                        iPostDetailHandle.showResultToast(false, baseResponse.getMsg());
                    }
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }

    }

    /**
     * 请求动态举报
     */
    public void requestWeiboReport(int postID, String report) {
        // Same flow as requestPostReport, but it goes through StatusesApi, so it reports a feed
        // item rather than a forum post.
        showDialog(smallDialog);
        try {
            new Api.StatusesApi().reportWeibo(postID, report, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);
                    if (baseResponse.getStatus() == 1) {
                        iPostDetailHandle.showResultToast(true, baseResponse.getMsg());
                    } else {
                        iPostDetailHandle.showResultToast(false, baseResponse.getMsg());
                    }
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }

    }

    /**
     * 收藏帖子
     */
    public void requsetPostCollect(int postId, int userId, int weibaId, int isCollect, final View view) {
        // isCollect is forwarded unchanged. The third collectResult argument is the collected
        // state after the call: true when status is 1, false otherwise, because a failed collect
        // leaves the item uncollected. The view goes back to the callback so the right widget can
        // be updated.
        showDialog(smallDialog);
        try {
            new Api.WeibaApi().collectPost(postId, userId, weibaId, isCollect, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final String response) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);
                    if (baseResponse.getStatus() == 1) {
                        iPostDetailHandle.collectResult(true, baseResponse.getMsg(), true, view);
                    } else {
                        iPostDetailHandle.collectResult(false, baseResponse.getMsg(), false, view);
                    }
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    /**
     * 取消收藏帖子
     */
    public void requsetPostUnCollect(int postId, int userId, int weibaId, int isCollect, final View view) {
        // The states are the inverse of collecting. Status 1 reports collect=false (now
        // uncollected). Any other status reports true, since the item is still collected.
        showDialog(smallDialog);
        try {
            new Api.WeibaApi().unCollectPost(postId, userId, weibaId, isCollect, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);
                    if (baseResponse.getStatus() == 1) {
                        iPostDetailHandle.collectResult(true, baseResponse.getMsg(), false, view);
                    } else {
                        iPostDetailHandle.collectResult(false, baseResponse.getMsg(), true, view);
                    }
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    /**
     * 收藏动态
     */
    public void requsetWeiboCollect(int postId, final View view) {
        // Feed version of requsetPostCollect, keyed only by postId. It maps status 1 to
        // collected=true and anything else to false.
        showDialog(smallDialog);
        try {
            new Api.StatusesApi().collectWeibo(postId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);
                    if (baseResponse.getStatus() == 1) {
                        iPostDetailHandle.collectResult(true, baseResponse.getMsg(), true, view);
                    } else {
                        iPostDetailHandle.collectResult(false, baseResponse.getMsg(), false, view);
                    }
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    /**
     * 取消收藏动态
     */
    public void requsetWeiboUnCollect(int postId, final View view) {
        // Feed version of uncollect. Status 1 gives collected=false; a failure keeps
        // collected=true.
        showDialog(smallDialog);
        try {
            new Api.StatusesApi().unCollectWeibo(postId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);
                    if (baseResponse.getStatus() == 1) {
                        iPostDetailHandle.collectResult(true, baseResponse.getMsg(), false, view);
                    } else {
                        iPostDetailHandle.collectResult(false, baseResponse.getMsg(), true, view);
                    }
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    /**
     * 删除我的帖子或我的动态
     */
    public void deletePostBySelf(final Context context, final WeiboBean wBean) {
        // Nothing is sent here. The delete request starts only from the positive button's
        // listener, after the user confirms.
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
        builder.setMessage("确认删除?", 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirm dialog is dismissed before the request, so it is already closed when
                // the result toasts appear.
                dialog.dismiss();
                // A null wBean means confirming only closes the dialog and no request is made.
                if (wBean != null) {
                    // An app_name of "weiba" selects forum-post deletion by post_id. Every other
                    // value, including null, is deleted as a feed item by feed_id.
                    if ("weiba".equals(wBean.getApp_name()))//删除贴吧
                    {
                        try {
                            // This branch uses the application-wide WeibaApi with
                            // HttpResponseListener callbacks, not MyJsonHttpResponseHandler. No
                            // progress dialog is shown for deletion.
                            Thinksns.getApplication().getWeibaApi().delPost(wBean.getPost_id(), null, new ApiHttpClient.HttpResponseListener() {
                                @Override
                                public void onSuccess(Object result) {
                                    try {
                                        // ModelBackMessage parses result.toString(). A
                                        // JSONException falls to the catch below and shows "数据异常"
                                        // instead of a success or failure toast.
                                        ModelBackMessage message = new ModelBackMessage(result.toString());
                                        if (message.getStatus() == 1) { //删除成功
                                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                            // The deleted bean is tagged with event type 20 before
                                            // it is posted, so subscribers receive it with that
                                            // type set. The RecordBean refresh event is posted
                                            // only in this forum-post branch.
                                            wBean.setEventBusType(20);
                                            EventBus.getDefault().post(wBean);// poster删除了微吧贴子
                                            EventBus.getDefault().post(new RecordBean());//通知刷新
                                            // The screen is told last, after both EventBus posts
                                            // have gone out.
                                            iPostDetailHandle.deletePost();
                                        } else {//删除失败
                                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Object result) {
                                    // The error result's toString() is shown as-is.
                                    Toast.makeText(context, result.toString(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    } else {//删除动态
                        Api.StatusesApi api = null;
                        try {
                            api = new Api.StatusesApi();
                            api.delWeibo(wBean.getFeed_id(), "", new MyJsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, final String res) {
                                    try {
                                        // Success is decided by JsonUtil.isSuccess, not by
                                        // comparing status to 1 directly. The success toast shows
                                        // what getMsgFromResponse returns, given "删除成功" as its
                                        // second argument.
                                        final JSONObject response = new JSONObject(res);
                                        String msg = JsonUtil.getInstance().getMsgFromResponse(response, "删除成功");
                                        if (JsonUtil.getInstance().isSuccess(response)) { //删除成功
                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                            wBean.setEventBusType(20);
                                            EventBus.getDefault().post(wBean);// poster删除了动态
                                            iPostDetailHandle.deletePost();
                                        } else {//删除失败
                                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                                    // Every HTTP failure shows the same fixed network-error text,
                                    // whatever the status code.
                                    Toast.makeText(context, "网络错误，请检查网络设置", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        });

        // Cancelling only dismisses the dialog, and no request is made.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        // create() is called only after the message, title and both buttons have been set on the
        // builder.
        builder.create();
    }

    /**
     * 自己申请加精
     */
    public void diggestCheckApply(int postId, final View view) {
        // The dialog is shown before the request. Each loopj callback below, and the ApiException
        // catch, hides it.
        showDialog(smallDialog);
        try {
            // postId is sent as a string. This handler receives parsed JSON; a body that is not
            // JSON arrives through the string callbacks.
            new Api.WeibaApi().diggestCheckApply(postId + "", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    ToastUtils.showToast("数据异常");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);
                    // A null parsed response hides the dialog but produces no callback and no
                    // toast.
                    if (response != null) {
                        int status = 0;
                        String msg = "";
                        try {
                            // getInt and getString throw JSONException when a key is missing,
                            // which skips selfApplyDigest and shows "数据异常". Status 1 maps to
                            // isSuccess=true; any other status maps to false, with the server msg.
                            status = response.getInt("status");
                            msg = response.getString("msg");
                            if (status == 1) {
                                iPostDetailHandle.selfApplyDigest(true, msg, view);
                            } else {
                                iPostDetailHandle.selfApplyDigest(false, msg, view);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast("数据异常");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                    ToastUtils.showToast("网络错误");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                    ToastUtils.showToast("网络错误");
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }


    /**
     * 管理员加精，取消精华
     */
    public void diggestAdminOperate(final WeiboBean post, final View view) {
        // A digest value of 2 returns before the dialog is shown or any request is sent, with a
        // "此帖正在审核中" toast.
        if (post.getDigest() == 2) {
            ToastUtils.showToast("此帖正在审核中");
            return;
        }
        showDialog(smallDialog);
        // The current digest value is sent as is, with the post id converted to a string. This
        // call has no ApiException catch around it.
        new Api.WeibaApi().diggestAdminOperate(post.getWeiba_id(), post.getDigest(), "" + post.getPost_id(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideDialog(smallDialog);
                ToastUtils.showToast("数据异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideDialog(smallDialog);
                if (response != null) {
                    int status = 0;
                    String msg = "";
                    try {
                        status = response.getInt("status");
                        msg = response.getString("msg");
                        if (status == 1) {
                            // post is not modified here, so a success passes the digest value that
                            // was sent. Any other status passes -1, which the callback can use to
                            // tell failure apart from a digest value.
                            iPostDetailHandle.adminApply(post.getDigest(), msg, view);
                        } else {
                            iPostDetailHandle.adminApply(-1, msg, view);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("数据异常");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideDialog(smallDialog);
                ToastUtils.showToast("网络错误");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideDialog(smallDialog);
                ToastUtils.showToast("网络错误");
            }
        });
    }


    /**
     * 置顶操作(top 为1时取消置顶)，只处理UI，具体事件交给activity
     */
    public void topPost(final int weibaId, final int postId, final int top, final View view) {
        // top is sent unchanged and also chooses the wording. For example, top=1 gives the "取消置顶"
        // texts to getMsgFromResponse, and top=0 gives the "置顶" texts.
        showDialog(smallDialog);
        new Api.WeibaApi().doTopAdmin(weibaId, postId + "", top, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideDialog(smallDialog);
                ToastUtils.showToast("数据异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideDialog(smallDialog);
                if (response != null) {
                    // The outcome comes from JsonUtil.isSuccess. A null response hides the dialog
                    // without calling toTop.
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        String msg = JsonUtil.getInstance().getMsgFromResponse(response, top == 1 ? "取消置顶成功" : "置顶成功");
                        iPostDetailHandle.toTop(true, msg, view);
                    } else {
                        String msg = JsonUtil.getInstance().getMsgFromResponse(response, top == 1 ? "取消置顶失败" : "置顶失败");
                        iPostDetailHandle.toTop(false, msg, view);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideDialog(smallDialog);
                ToastUtils.showToast("网络错误");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideDialog(smallDialog);
                ToastUtils.showToast("网络错误");
            }
        });
    }

    /**
     * The dialog's context must be a ContextWrapper, or the cast throws. When its base context is
     * an Activity, the dialog is shown only while that Activity is neither finishing nor
     * destroyed, because showing a window for a dead Activity fails. Any other base context shows
     * it unconditionally.
     */
    public void showDialog(Dialog smallDialog) {
        if (smallDialog != null) {
            ContextWrapper contextWrapper = (ContextWrapper) smallDialog.getContext();
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    smallDialog.show();
                }
            } else {
                smallDialog.show();
            }
        }
    }

    public void hideDialog(Dialog dialog) {
        //Activity 已结束时不再关闭对话框
        if (dialog != null && dialog.isShowing()) {
            // The isShowing check above means a dialog that is already hidden is never dismissed
            // again. The same Activity check as in showDialog then runs on the wrapped base
            // context.
            ContextWrapper contextWrapper = (ContextWrapper) dialog.getContext();
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Implemented by the detail screen. Every method is called from an HTTP callback in this
     * presenter, after hideDialog has run or, in the collect and report paths, just before it.
     */
    public interface IPostDetailHandle {
        /**
         * @param success  权限操作是否成功
         * @param msg      权限操作反馈
         * @param toTop    置顶对应的view
         */
        void toTop(boolean success, String msg, View toTop);

        /**
         * 收藏card联动
         *
         * @param success 网络请求成功
         * @param msg     网络请求返回的消息
         * @param collect 是否收藏
         * @param target  收藏对应的view
         */
        void collectResult(boolean success, String msg, boolean collect, View target);

        /**
         * @param success  举报是否成功
         * @param content  举报反馈
         */
        void showResultToast(boolean success, String content);

        /**
         * 根据请求返回结果，
         * @param allTexts 删除原因列表
         */
        void showResultWindow(List<String> allTexts);
        /**
         * status is the post's digest value that was sent when the operation succeeded, and -1
         * when the server returned any status other than 1.
         */
        void adminApply(int status, String msg, View adminApply);

        /**
         * Receives true only when the server status was 1, along with the server msg and the view
         * that triggered the request.
         */
        void selfApplyDigest(boolean isSuccess, String msg, View selfApply);

        /**
         * Called only after a successful deletion, once the EventBus notifications have been
         * posted.
         */
        void deletePost();

    }


}
