/*
 * Loads and changes the content of a post-detail screen through the remote API: the feed item or
 * forum post itself, its comment pages, comment submission, likes on the item and on single
 * comments, following the author, and deleting or reporting comments. Each public method builds
 * one request, hands it an anonymous response handler, and returns at once; the outcome arrives
 * later through one method of the stored listener. Every listener call passes 1 as the status when
 * the server's JSON reports success and 0 for a server-side failure or a network failure. Load
 * requests run without the progress dialog, while every write-style request shows the shared
 * dialog first and hides it again in both its success and failure callbacks. The listener, dialog
 * and activity are held for the presenter's lifetime and shared by all of its requests, so several
 * requests may be in flight at once against the same dialog.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.app.Activity;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless between calls apart from the three references set in the constructor. Each method
 * parses the raw response text itself with JSONObject and JsonUtil rather than relying on typed
 * handlers. A response body that is not valid JSON, or that lacks a field read with a throwing
 * getter, ends in a printed JSONException, and no listener method is called for that request.
 */
public class PostDetailVideoPresenter {
    /**
     * Activity used for its resources (the network-failure text) and, in addFollowing, as the
     * context handed to FunctionChangeStatus; failure callbacks read it after the request
     * finishes, so it must still be usable when they run.
     */
    private Activity mContext;
    /**
     * Receiver of every result; each callback checks it for null first, so a presenter built with
     * a null listener still sends requests but reports nothing.
     */
    private OnPostDetailListener onPostDetailListener;
    /**
     * Progress dialog shared by all write-style requests; UnitSociax shows it before the request
     * and hides it as the first step of either callback, so overlapping requests hide it as soon
     * as the first one finishes.
     */
    private SmallDialog smallDialog;

    /**
     * 帖子详情
     * @param mContext 上下文
     * @param onPostDetailListener 回调
     */
    public PostDetailVideoPresenter(Activity mContext,OnPostDetailListener onPostDetailListener,SmallDialog smallDialog){
        // Stores the references only; no request starts until one of the methods below is called,
        // and none of the fields is reassigned afterwards.
        this.mContext=mContext;
        this.onPostDetailListener=onPostDetailListener;
        this.smallDialog=smallDialog;
    }

    /**
     * 获取动态详情
     */
    public void getWeiboDetail(int feedId){
        try {
            // Requests a single feed item by id; on success the whole response is mapped to a
            // WeiboBean and delivered through onLoadWeiboDetail, no dialog is shown for this load.
            new Api.StatusesApi().getWeiboDetail(feedId, new MyJsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    JSONObject js=null;
                    try {
                        js=new JSONObject(response);
                        // JsonUtil decides success from the parsed object, so a well-formed body
                        // can still land in the failure branch with status 0 and the server's
                        // message.
                        if (JsonUtil.getInstance().isSuccess(js)){
                            WeiboBean weiboBean=JsonUtil.getInstance().parseJsonFromResponse(js, WeiboBean.class);
                            if (onPostDetailListener!=null){
                                // On success the message slot carries the fixed text "success"
                                // instead of the server's message, so callers should read only the
                                // status and bean here.
                                onPostDetailListener.onLoadWeiboDetail(1,weiboBean,"success");
                            }
                        }else {
                            // The server's message is taken from the response when present; the
                            // literal passed here is the fallback text used when the response
                            // carries none.
                            String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onLoadWeiboDetail(0,null,msg);
                            }
                        }
                    } catch (JSONException e) {
                        // Invalid JSON stops the callback here: the stack trace is printed and the
                        // listener hears nothing, so the screen stays in whatever loading state it
                        // was in.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    if (onPostDetailListener!=null){
                        // Transport failures of any status code share one message from the
                        // net_fail string resource, with a null bean and status 0; the status code
                        // and error body are not passed on.
                        onPostDetailListener.onLoadWeiboDetail(0,null,mContext.getResources().getString(R.string.net_fail));
                    }
                }
            });
        } catch (ApiException e) {
            // An ApiException thrown while building the request is printed and the method returns
            // normally; no callback of either kind follows in that case.
            e.printStackTrace();
        }
    }

    /**
     * 获取帖子详情
     */
    public void getWeibaDetail(int postId){
        try {
            // Same flow as getWeiboDetail, but the forum-post endpoint is called and results go to
            // onLoadWeibaDetail, letting the listener tell the two detail types apart.
            new Api.WeibaApi().getPostDetailNew(postId, new MyJsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    JSONObject js=null;
                    try {
                        js=new JSONObject(response);
                        if (JsonUtil.getInstance().isSuccess(js)){
                            WeiboBean weiboBean=JsonUtil.getInstance().parseJsonFromResponse(js, WeiboBean.class);
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onLoadWeibaDetail(1,weiboBean,"success");
                            }
                        }else {
                            String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onLoadWeibaDetail(0,null,msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    if (onPostDetailListener!=null){
                        onPostDetailListener.onLoadWeibaDetail(0,null,mContext.getResources().getString(R.string.net_fail));
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取评论
     * @param feedId  动态id
     * @param maxId   最大Id
     */
    public void getWeiboComments(String feedId,int feedUid, int maxId,int sortType) {
        try {
            // Fetches one page of comments for a feed item with a fixed page size of 10; maxId is
            // passed through unchanged as the paging cursor and sortType as the ordering, both
            // interpreted by the API.
            new Api.StatusesApi().getWeiboComments(feedId, feedUid, 10, maxId, sortType,
                    new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            JSONObject js=null;
                            try {
                                js=new JSONObject(response);
                                if (JsonUtil.getInstance().isSuccess(js)){
                                    // getDataArray reads the data array of the response and maps
                                    // each entry to a ModelCommentInfo; the resulting list is
                                    // handed over as-is, so an empty page reaches the listener as
                                    // status 1 with the list getData returns.
                                    List<ModelCommentInfo> commentInfos=JsonUtil.getInstance()
                                            .getDataArray(js, ModelCommentInfo.class).getData();
                                    if (onPostDetailListener!=null){
                                        // onLoadMoreCommentsComplete is shared with
                                        // getWeibaComments, so the listener receives both kinds of
                                        // comment page through the same method and cannot tell
                                        // from the call which request produced it.
                                        onPostDetailListener.onLoadMoreCommentsComplete(1,commentInfos,"success");
                                    }
                                }else {
                                    String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                                    if (onPostDetailListener!=null){
                                        onPostDetailListener.onLoadMoreCommentsComplete(0,null,msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onLoadMoreCommentsComplete(0,null,mContext.getResources().getString(R.string.net_fail));
                            }
                        }

                    });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取评论
     * @param postId  动态id
     * @param maxId   最大Id
     */
    public void getWeibaComments(String postId,int pageNum, int page,int maxId) {
        try {
            // Forum-post comment page: postId, pageNum, the fixed size 10, page and maxId go to
            // getWeibaComments in exactly this order, and each is forwarded without any checks or
            // defaults.
            new Api.WeibaApi().getWeibaComments(postId, pageNum, 10,
                    page, maxId, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            JSONObject js=null;
                            try {
                                js=new JSONObject(response);
                                if (JsonUtil.getInstance().isSuccess(js)){
                                    // Parsed exactly like the feed comment page, so both endpoints
                                    // are expected to return the same list shape under data.
                                    List<ModelCommentInfo> commentInfos=JsonUtil.getInstance()
                                            .getDataArray(js, ModelCommentInfo.class).getData();
                                    if (onPostDetailListener!=null){
                                        onPostDetailListener.onLoadMoreCommentsComplete(1,commentInfos,"success");
                                    }
                                }else {
                                    String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                                    if (onPostDetailListener!=null){
                                        onPostDetailListener.onLoadMoreCommentsComplete(0,null,msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                            if (onPostDetailListener!=null&&onPostDetailListener!=null){
                                // Network failure reports status 0 with a null list and the
                                // net_fail text, the same shape as the feed variant above.
                                onPostDetailListener.onLoadMoreCommentsComplete(0,null,mContext.getResources().getString(R.string.net_fail));
                            }
                        }

                    });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }
    /**
     * 提交动态评论
     *
     */
    public void commitWeiboComments(RequestParams params, final int type) {
        // Submits a comment on a feed item; params are built by the caller and forwarded
        // untouched, and the dialog is shown before the request so the user sees progress until
        // either callback hides it.
        UnitSociax.showDialog(smallDialog);
        try {
            new Api.StatusesApi().commitWeiboComments(params, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // Hiding comes before parsing, so the dialog disappears even when the body
                    // turns out not to be valid JSON and no listener call follows.
                    UnitSociax.hideDialog(smallDialog);
                    try {
                        JSONObject js=new JSONObject(response);
                        // The message is read before the success check because both outcomes
                        // forward the server's message, unlike the load methods which replace it
                        // with "success" on success.
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        String winning_id = "";
                        String reward_money = "";
                        String winning_code = "";
                        // Reward fields default to empty strings and are filled only when present
                        // under data; for data {"reward_money":5,"winning_id":12} optString yields
                        // "5" and "12" while winning_code stays "".
                        if (js.has("data")) {
                            // getJSONObject throws JSONException when data exists but is not an
                            // object, for example an array or a string, which the catch below
                            // swallows, so such a response reaches no listener method.
                            JSONObject dataJsb = js.getJSONObject("data");
                            if (dataJsb.has("reward_money")) {
                                reward_money = dataJsb.optString("reward_money");
                            }
                            if (dataJsb.has("winning_id")) {
                                winning_id = dataJsb.optString("winning_id");
                            }
                            if (dataJsb.has("winning_code")) {
                                winning_code = dataJsb.optString("winning_code");
                            }
                        }
                        if (JsonUtil.getInstance().isSuccess(js)){
                            // The same response is mapped again into a ModelCommentInfo, so the
                            // newly created comment is expected in the response body alongside any
                            // reward fields.
                            ModelCommentInfo commentInfoSuccess=JsonUtil.getInstance().parseJsonFromResponse(js,ModelCommentInfo.class);
                            if (onPostDetailListener!=null){
                                // type chooses the callback: exactly 2 goes to
                                // onCommitCommentsCompleteSecond and any other value, such as 0, 1
                                // or 3, to onCommitCommentsComplete; type is final so the
                                // anonymous handler can capture it.
                                if (type == 2){
                                    onPostDetailListener.onCommitCommentsCompleteSecond(1,commentInfoSuccess,msg,reward_money,winning_id, winning_code );
                                }else {
                                    onPostDetailListener.onCommitCommentsComplete(1,commentInfoSuccess,msg,reward_money,winning_id, winning_code );
                                }
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                if (type == 2){
                                    // A server-side failure still forwards any reward fields found
                                    // under data, so a rejected comment can carry them to the
                                    // listener alongside status 0 and a null comment.
                                    onPostDetailListener.onCommitCommentsCompleteSecond(0,null,msg,reward_money,winning_id, winning_code );
                                }else {
                                    onPostDetailListener.onCommitCommentsComplete(0,null,msg,reward_money,winning_id, winning_code );
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        if (type == 2){
                            // On network failure the reward fields are sent as empty strings,
                            // matching the defaults used when data is missing, and type still
                            // selects which of the two callbacks fires.
                            onPostDetailListener.onCommitCommentsCompleteSecond(0,null,mContext.getResources().getString(R.string.net_fail), "", "", "" );
                        }else {
                            onPostDetailListener.onCommitCommentsComplete(0,null,mContext.getResources().getString(R.string.net_fail), "", "", "" );
                        }
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交帖子回复
     *
     */
    public void commitWeibaComments(RequestParams params, final int type) {
        // Forum-post reply submission; identical handling to commitWeiboComments, including the
        // type 2 routing and reward extraction, but sent through WeibaApi.
        UnitSociax.showDialog(smallDialog);
        try {
            // Params are passed straight to the forum API, so the caller is responsible for
            // putting every field that endpoint expects into them.
            new Api.WeibaApi().commitWeibaComments(params, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    UnitSociax.hideDialog(smallDialog);
                    try {
                        JSONObject js=new JSONObject(response);
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        String winning_id = "";
                        String reward_money = "";
                        String winning_code = "";
                        if (js.has("data")) {
                            JSONObject dataJsb = js.getJSONObject("data");
                            if (dataJsb.has("reward_money")) {
                                reward_money = dataJsb.optString("reward_money");
                            }
                            if (dataJsb.has("winning_id")) {
                                winning_id = dataJsb.optString("winning_id");
                            }
                            if (dataJsb.has("winning_code")) {
                                winning_code = dataJsb.optString("winning_code");
                            }
                        }
                        if (JsonUtil.getInstance().isSuccess(js)){
                            // As with feed comments, the created reply is mapped from the same
                            // response that carried the reward fields.
                            ModelCommentInfo commentInfoSuccess=JsonUtil.getInstance().parseJsonFromResponse(js,ModelCommentInfo.class);
                            if (onPostDetailListener!=null){
                                if (type == 2){
                                    onPostDetailListener.onCommitCommentsCompleteSecond(1,commentInfoSuccess,msg, reward_money,winning_id, winning_code);
                                }else {
                                    onPostDetailListener.onCommitCommentsComplete(1,commentInfoSuccess,msg, reward_money,winning_id, winning_code);
                                }
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                if (type == 2){
                                    onPostDetailListener.onCommitCommentsCompleteSecond(0,null,msg, reward_money,winning_id, winning_code);
                                }else {
                                    onPostDetailListener.onCommitCommentsComplete(0,null,msg, reward_money,winning_id, winning_code);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        if (type == 2){
                            onPostDetailListener.onCommitCommentsCompleteSecond(0,null,mContext.getResources().getString(R.string.net_fail), "", "", "");
                        }else {
                            onPostDetailListener.onCommitCommentsComplete(0,null,mContext.getResources().getString(R.string.net_fail), "", "", "");
                        }
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 赞一个评论
     * @param id 评论id
     * @param pos  评论位置
     */
    public void digg_weibo(int id,final int pos) {
        // Likes one comment under a feed item; pos is not sent to the server and is only echoed
        // back so the listener can update the matching row.
        UnitSociax.showDialog(smallDialog);
        try {
          new Api.StatusesApi().diggComment(id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        // Inside the try here, but still the first statement, so the dialog is
                        // hidden before any parsing can fail.
                        UnitSociax.hideDialog(smallDialog);
                        JSONObject js=new JSONObject(response);
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        String winning_id = "";
                        String reward_money = "";
                        String winning_code = "";
                        // Same optional reward extraction as comment submission: missing data or
                        // missing keys leave the corresponding value as an empty string.
                        if (js.has("data")) {
                            JSONObject dataJsb = js.getJSONObject("data");
                            if (dataJsb.has("reward_money")) {
                                reward_money = dataJsb.optString("reward_money");
                            }
                            if (dataJsb.has("winning_id")) {
                                winning_id = dataJsb.optString("winning_id");
                            }
                            if (dataJsb.has("winning_code")) {
                                winning_code = dataJsb.optString("winning_code");
                            }
                        }
                        if (JsonUtil.getInstance().isSuccess(js)){
                            if (onPostDetailListener!=null){
                                // Status, server message, the original pos and the three reward
                                // strings are passed in that order; the like and unlike methods
                                // for both comment kinds report through this one callback.
                                onPostDetailListener.onDiggCommentComplete(1,msg,pos, reward_money,winning_id, winning_code);
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDiggCommentComplete(0,msg,pos, reward_money,winning_id, winning_code);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null&&onPostDetailListener!=null){
                        onPostDetailListener.onDiggCommentComplete(0,mContext.getResources().getString(R.string.net_fail),pos, "", "", "");
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消赞
     * @param id 评论ID
     * @param pos  评论位置
     */
    public void undigg_weibo(int id, final int pos) {
        UnitSociax.showDialog(smallDialog);
        try {
            // Removes a like from a feed comment; unlike liking, no data fields are read, and all
            // three reward values are reported as empty strings in every outcome.
            new Api.StatusesApi().unDiggComment(id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        UnitSociax.hideDialog(smallDialog);
                        JSONObject js=new JSONObject(response);
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        if (JsonUtil.getInstance().isSuccess(js)){
                            if (onPostDetailListener!=null){
                                // Status 1 only tells the listener the server accepted the unlike;
                                // pos is again echoed for locating the row.
                                onPostDetailListener.onDiggCommentComplete(1,msg,pos,"","","");
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDiggCommentComplete(0,msg,pos,"","","");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        // The network-failure shape is the same as for digg_weibo: status 0,
                        // net_fail text, echoed pos and empty reward strings.
                        onPostDetailListener.onDiggCommentComplete(0,mContext.getResources().getString(R.string.net_fail),pos,"","","");
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 赞一条回复
     * @param id 回复ID
     * @param pos  回复位置
     */
    public void digg_weiba(int id,final int pos) {
        UnitSociax.showDialog(smallDialog);
        try {
            // Likes one reply under a forum post through WeibaApi; the flow mirrors digg_weibo,
            // including reward extraction from data.
            new Api.WeibaApi().diggComment(id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        UnitSociax.hideDialog(smallDialog);
                        JSONObject js=new JSONObject(response);
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        String reward_money = "";
                        String winning_id = "";
                        String winning_code = "";
                        if (js.has("data")) {
                            JSONObject dataJsb = js.getJSONObject("data");
                            if (dataJsb.has("reward_money")) {
                                reward_money = dataJsb.optString("reward_money");
                            }
                            if (dataJsb.has("winning_id")) {
                                winning_id = dataJsb.optString("winning_id");
                            }
                            if (dataJsb.has("winning_code")) {
                                winning_code = dataJsb.optString("winning_code");
                            }
                        }
                        if (JsonUtil.getInstance().isSuccess(js)){
                            if (onPostDetailListener!=null){
                                // Reports through the same onDiggCommentComplete callback as feed
                                // comment likes, so pos is what the listener uses to find the row.
                                onPostDetailListener.onDiggCommentComplete(1,msg,pos, reward_money,winning_id, winning_code );
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDiggCommentComplete(0,msg,pos, reward_money,winning_id, winning_code );
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        onPostDetailListener.onDiggCommentComplete(0,mContext.getResources().getString(R.string.net_fail),pos, "", "", "");
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消赞一条回复
     * @param id 回复id
     * @param pos  回复位置
     */
    public void undigg_weiba(int id,final int pos) {
        UnitSociax.showDialog(smallDialog);
        try {
            // Removes a like from a forum reply; like undigg_weibo it reports empty reward strings
            // whatever the server returns.
            new Api.WeibaApi().unDiggComment(id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        UnitSociax.hideDialog(smallDialog);
                        JSONObject js=new JSONObject(response);
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        if (JsonUtil.getInstance().isSuccess(js)){
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDiggCommentComplete(1,msg,pos, "","","");
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDiggCommentComplete(0,msg,pos,"","","");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        onPostDetailListener.onDiggCommentComplete(0,mContext.getResources().getString(R.string.net_fail),pos, "","","");
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加关注，改关注
     * @param uid  目标id
     * @param type 是否关注
     */
    public void addFollowing(int uid, boolean type) {
        UnitSociax.showDialog(smallDialog);
        // Following goes through FunctionChangeStatus with the activity as context instead of a
        // direct API call, so its result arrives via ListenerSociax rather than a JSON handler.
        FunctionChangeStatus cs = new FunctionChangeStatus(mContext);
        // The callback is attached before changeUserInfoFollow starts the work, so the outcome has
        // a receiver once the task finishes.
        cs.setListenerSociax(new ListenerSociax() {
            @Override
            public void onTaskSuccess() {
                UnitSociax.hideDialog(smallDialog);
                if (onPostDetailListener!=null){
                    // Success reports status 1 with a fixed literal message rather than text from
                    // the server.
                    onPostDetailListener.onFollowCommplete(1,"关注成功");
                }
            }

            @Override
            public void onTaskError() {
                UnitSociax.hideDialog(smallDialog);
                if (onPostDetailListener!=null){
                    // Any task error reports status 0 with a fixed literal message; no error
                    // detail from FunctionChangeStatus is passed on.
                    onPostDetailListener.onFollowCommplete(0,"关注失败");
                }
            }

            @Override
            public void onTaskCancle() {
            }
        });
        // uid is the target user and type is passed straight through as the follow flag; which way
        // true and false map is decided inside FunctionChangeStatus.
        cs.changeUserInfoFollow(uid, type);
    }

    /**
     * 赞一条动态
     * @param id 动态id
     * @param digg 评论类型
     */
    public void changeDiggWeiboAll(int id, boolean digg){
        UnitSociax.showDialog(smallDialog);
        try {
            // Likes or unlikes a feed item in one request, with digg passed through as the
            // direction; both directions report through onDiggWeiboOrWeibaComplete and carry any
            // reward fields found under data.
            new Api.StatusesApi().changeDiggWeibo(id, digg, new MyJsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    UnitSociax.hideDialog(smallDialog);
                    try {
                        JSONObject js=new JSONObject(response);
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        String winning_id = "";
                        String reward_money = "";
                        String winning_code = "";
                        if (js.has("data")) {
                            JSONObject dataJsb = js.getJSONObject("data");
                            if (dataJsb.has("reward_money")) {
                                reward_money = dataJsb.optString("reward_money");
                            }
                            if (dataJsb.has("winning_id")) {
                                winning_id = dataJsb.optString("winning_id");
                            }
                            if (dataJsb.has("winning_code")) {
                                winning_code = dataJsb.optString("winning_code");
                            }
                        }
                        if (JsonUtil.getInstance().isSuccess(js)){
                            if (onPostDetailListener!=null){
                                // Unlike the comment-like callbacks, no position is passed here,
                                // since the action targets the item shown on the screen.
                                onPostDetailListener.onDiggWeiboOrWeibaComplete(1,msg,  reward_money,winning_id, winning_code);
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDiggWeiboOrWeibaComplete(0,msg, reward_money,winning_id, winning_code);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        onPostDetailListener.onDiggWeiboOrWeibaComplete(0,mContext.getResources().getString(R.string.net_fail), "","","");
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 赞一个帖子
     * @param weibaId
     * @param  postId 帖子id
     * @param digg 赞的类型
     */
    public void diggWeibaAll(int weibaId, int postId, final int digg){
        UnitSociax.showDialog(smallDialog);
        try {
            // Likes a forum post; weibaId, postId and digg are forwarded unchanged, and the result
            // goes through the same onDiggWeiboOrWeibaComplete callback as feed-item likes.
            new Api.WeibaApi().diggPost(weibaId, postId, digg, new MyJsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    UnitSociax.hideDialog(smallDialog);
                    try {
                        JSONObject js=new JSONObject(response);
                        String msg="";
                        // Here the message comes from the info field directly instead of through
                        // getMsgFromResponse, so there is no fallback: getString throws when info
                        // is absent, and that response ends in the catch with no callback.
                        msg+=js.getString("info");
                        String reward_money = "";
                        String winning_id = "";
                        String winning_code = "";
                        // Reward fields are read the same way as elsewhere and reach the listener
                        // for both outcomes.
                        if (js.has("data")) {
                            JSONObject dataJsb = js.getJSONObject("data");
                            if (dataJsb.has("reward_money")) {
                                reward_money = dataJsb.optString("reward_money");
                            }
                            if (dataJsb.has("winning_id")) {
                                winning_id = dataJsb.optString("winning_id");
                            }
                            if (dataJsb.has("winning_code")) {
                                winning_code = dataJsb.optString("winning_code");
                            }
                        }
                        if (JsonUtil.getInstance().isSuccess(js)){
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDiggWeiboOrWeibaComplete(1,msg, reward_money,winning_id, winning_code);
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDiggWeiboOrWeibaComplete(0,msg, reward_money,winning_id, winning_code);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        // Network failure uses the same shape as the feed-item like: status 0, the
                        // net_fail text and three empty strings.
                        onPostDetailListener.onDiggWeiboOrWeibaComplete(0,mContext.getResources().getString(R.string.net_fail), "","","");
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消赞一个帖子
     * @param postId 帖子id
     * @param  weibaId 贴吧id
     * @param delDigg 赞的类型
     */
    public void delDiggWeibaAll(int weibaId, int postId, int delDigg){
        UnitSociax.showDialog(smallDialog);
        try {
            // Removes a like from a forum post; delDigg is forwarded as given, and no reward
            // fields are read, so empty strings are reported for them.
            new Api.WeibaApi().unDiggPost(weibaId, postId, delDigg, new MyJsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    UnitSociax.hideDialog(smallDialog);
                    try {
                        JSONObject js=new JSONObject(response);
                        String msg="";
                        // As in diggWeibaAll, info is required: a response without it throws here
                        // and reaches no listener method.
                        msg+=js.getString("info");
                        if (JsonUtil.getInstance().isSuccess(js)){
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDiggWeiboOrWeibaComplete(1,msg,"","","");
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDiggWeiboOrWeibaComplete(0,msg,"","","");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        onPostDetailListener.onDiggWeiboOrWeibaComplete(0,mContext.getResources().getString(R.string.net_fail),"","","");
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取动态评论
     * @param feedId  动态id
     * @param maxId 最大id
     */
    public void getWeiboDetailSecond(String feedId, int feedUid, int maxId, int sortType) {
        try {
            // Calls the same feed comment endpoint with the same fixed page size of 10 as
            // getWeiboComments, but treats the result differently.
            new Api.StatusesApi().getWeiboComments(feedId, feedUid, 10, maxId, sortType,
                    new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            JSONObject js=null;
                            try {
                                js=new JSONObject(response);
                                if (JsonUtil.getInstance().isSuccess(js)){
                                    // Instead of a list, the response is mapped to a single
                                    // ModelCommentInfo and delivered through
                                    // onLoadWeiboOrWeibaDetailSecond, so the mapping relies on the
                                    // shape parseJsonFromResponse expects.
                                    ModelCommentInfo commentInfoSuccess=JsonUtil.getInstance().parseJsonFromResponse(js,ModelCommentInfo.class);
                                    if (onPostDetailListener!=null){
                                        onPostDetailListener.onLoadWeiboOrWeibaDetailSecond(1,commentInfoSuccess,"success");
                                    }
                                }else {
                                    String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                                    if (onPostDetailListener!=null&&onPostDetailListener!=null){
                                        // Server-side failure reports status 0, a null comment and
                                        // the server's message or the fallback text.
                                        onPostDetailListener.onLoadWeiboOrWeibaDetailSecond(0,null,msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                            if (onPostDetailListener!=null&&onPostDetailListener!=null){
                                onPostDetailListener.onLoadWeiboOrWeibaDetailSecond(0,null,mContext.getResources().getString(R.string.net_fail));
                            }
                        }

                    });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取帖子评论
     * @param postId 帖子id
     * @param weibaId 贴吧id
     * @param sortType 显示类型
     */
    public void getWeibaDetailSecond(String postId,int weibaId, int sortType,int maxId) {
        try {
            // Forum counterpart of getWeiboDetailSecond: postId, weibaId, the fixed size 10,
            // sortType and maxId go to getWeibaComments in that order, and the result is also
            // mapped to a single ModelCommentInfo.
            new Api.WeibaApi().getWeibaComments(postId, weibaId, 10,
                    sortType, maxId, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            JSONObject js=null;
                            try {
                                js=new JSONObject(response);
                                if (JsonUtil.getInstance().isSuccess(js)){
                                    ModelCommentInfo commentInfoSuccess=JsonUtil.getInstance().parseJsonFromResponse(js,ModelCommentInfo.class);
                                    if (onPostDetailListener!=null){
                                        // Both second-level loads report through
                                        // onLoadWeiboOrWeibaDetailSecond, so the listener gets the
                                        // same callback for feed and forum results.
                                        onPostDetailListener.onLoadWeiboOrWeibaDetailSecond(1,commentInfoSuccess,"success");
                                    }
                                }else {
                                    String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                                    if (onPostDetailListener!=null){
                                        onPostDetailListener.onLoadWeiboOrWeibaDetailSecond(0,null,msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                            if (onPostDetailListener!=null&&onPostDetailListener!=null){
                                onPostDetailListener.onLoadWeiboOrWeibaDetailSecond(0,null,mContext.getResources().getString(R.string.net_fail));
                            }
                        }

                    });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一个评论
     * @param weiboId 评论id
     * @param  feedId 动态id
     */
    public void delWeiboComment(int weiboId,String feedId) {
        UnitSociax.showDialog(smallDialog);
        try {
            // Deletes a feed comment, sending the comment id together with the feed id; the id is
            // echoed back so the listener can drop the matching entry.
            new Api.WeiboApi().deleteWeiboComment(weiboId, feedId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    UnitSociax.hideDialog(smallDialog);
                    try {
                        JSONObject js=new JSONObject(response);
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        if (JsonUtil.getInstance().isSuccess(js)) {
                            if (onPostDetailListener!=null){
                                // Prefixing with the empty string turns the message into a String
                                // for the callback whatever getMsgFromResponse returns, and
                                // weiboId is the value captured from the method argument.
                                onPostDetailListener.onDeleteCommentComplete(1,""+msg,weiboId);
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDeleteCommentComplete(0,""+msg,weiboId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        // Network failure reports status 0 with net_fail text and the same echoed
                        // id.
                        onPostDetailListener.onDeleteCommentComplete(0,mContext.getResources().getString(R.string.net_fail),weiboId);
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一个评论
     * @param weiboId 评论id
     */
    public void delWeiboComment(int weiboId) {
        UnitSociax.showDialog(smallDialog);
        try {
            // Same deletion flow with only the comment id, using the single-argument
            // deleteWeiboComment overload; results go to the same onDeleteCommentComplete
            // callback.
            new Api.WeiboApi().deleteWeiboComment(weiboId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    UnitSociax.hideDialog(smallDialog);
                    try {
                        JSONObject js=new JSONObject(response);
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        if (JsonUtil.getInstance().isSuccess(js)) {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDeleteCommentComplete(1,""+msg,weiboId);
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDeleteCommentComplete(0,""+msg,weiboId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        onPostDetailListener.onDeleteCommentComplete(0,mContext.getResources().getString(R.string.net_fail),weiboId);
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一条回复
     * @param replyId 回复id
     * @param weibaId 贴吧id
     */
    public void delWeibaComment(int replyId,String weibaId) {
        UnitSociax.showDialog(smallDialog);
        try {
            // Deletes a reply under a forum post, sending the reply id with the forum id as a
            // String; replyId is echoed back exactly as the feed variants echo weiboId.
            new Api.WeibaApi().delComment(replyId, weibaId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    UnitSociax.hideDialog(smallDialog);
                    try {
                        JSONObject js=new JSONObject(response);
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        if (JsonUtil.getInstance().isSuccess(js)) {
                            if (onPostDetailListener!=null){
                                // Feed-comment and forum-reply deletions share
                                // onDeleteCommentComplete, so the echoed id is the only link
                                // between a result and its row.
                                onPostDetailListener.onDeleteCommentComplete(1,""+msg,replyId);
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDeleteCommentComplete(0,""+msg,replyId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        onPostDetailListener.onDeleteCommentComplete(0,mContext.getResources().getString(R.string.net_fail),replyId);
                    }
                }
            });
        } catch (Exception e) {
            // This catch takes any Exception, not only ApiException, so any exception thrown while
            // building or sending the request is printed here and the method returns without a
            // callback.
            e.printStackTrace();
        }
    }

    /**
     * 删除一条回复
     * @param replyId 回复id
     */
    public void delWeibaComment(int replyId) {
        UnitSociax.showDialog(smallDialog);
        try {
            // Single-argument variant of the reply deletion, otherwise handled the same way and
            // also guarded by a catch of any Exception.
            new Api.WeibaApi().delComment(replyId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    UnitSociax.hideDialog(smallDialog);
                    try {
                        JSONObject js=new JSONObject(response);
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        if (JsonUtil.getInstance().isSuccess(js)) {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDeleteCommentComplete(1,""+msg,replyId);
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDeleteCommentComplete(0,""+msg,replyId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        onPostDetailListener.onDeleteCommentComplete(0,mContext.getResources().getString(R.string.net_fail),replyId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 举报一条评论
     * @param id 评论id
     */
    public void denounceComment(int id,String feed_id) {
        UnitSociax.showDialog(smallDialog);
        try {
            // Reports a feed comment, sending the comment id and feed id; the outcome goes to
            // onDenouceCommentComplete with the server's message.
            new Api.WeiboApi().denounceComment(id, feed_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    UnitSociax.hideDialog(smallDialog);
                    try {
                        JSONObject js=new JSONObject(response);
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        if (JsonUtil.getInstance().isSuccess(js)) {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDenouceCommentComplete(1,""+msg);
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDenouceCommentComplete(0,""+msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        // Network failure passes status 0 and the net_fail text; no id is echoed
                        // for reports.
                        onPostDetailListener.onDenouceCommentComplete(0,mContext.getResources().getString(R.string.net_fail));
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 举报一条回复
     * @param id 回复id
     */
    public void denouceReply(int id,String msg) {
        UnitSociax.showDialog(smallDialog);
        try {
            // Reports a forum reply; the msg argument is sent to the server as part of the report,
            // not shown to the user.
            new Api.WeibaApi().denounceReply(id, msg, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    UnitSociax.hideDialog(smallDialog);
                    try {
                        JSONObject js=new JSONObject(response);
                        // This local msg shadows the method's msg parameter inside the handler, so
                        // the listener receives the server's reply message and never the text the
                        // caller submitted.
                        String msg=JsonUtil.getInstance().getMsgFromResponse(js,"加载错误");
                        if (JsonUtil.getInstance().isSuccess(js)) {
                            if (onPostDetailListener!=null){
                                // Feed-comment and forum-reply reports share
                                // onDenouceCommentComplete, so the listener gets only a status and
                                // a message for either kind.
                                onPostDetailListener.onDenouceCommentComplete(1,""+msg);
                            }
                        }else {
                            if (onPostDetailListener!=null){
                                onPostDetailListener.onDenouceCommentComplete(0,""+msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    UnitSociax.hideDialog(smallDialog);
                    if (onPostDetailListener!=null){
                        onPostDetailListener.onDenouceCommentComplete(0,mContext.getResources().getString(R.string.net_fail));
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

}
