package com.dordeno.yulin.t4.android.weibo;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.Listener.onWebViewLoadListener;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.DeletePostReasonDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ArrayWheelAdapter;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a post or feed item. The field type decides which id and which API family are
 * used: "postrichtext" goes through post ids and WeibaApi, any other value through feed or comment
 * ids.
 */
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements View.OnClickListener, OnPostDetailListener, OnPostCommentListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterPostDetailNew.onItemViewClickListener, PicSelectGridAdapter.OnItemChangeListener, PostDetailHandlePresenter.IPostDetailHandle, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {

    private WeiboBean weiboBean;
    private int id;
    private String type = "post";
    private boolean is_stamp=false;
    private TextView tv_tuzhang,tv_tuzhang_content;
    private String stamp_color,stamp_title;
    private int stamp_id=0;
    private boolean flag=false;
    private String[] stamp_Arrays;
    private List<ModelStamp> list_stamp_Arrays = new ArrayList<>();
    private TextView tv_normal_title;
    private TextView tv_upload_img;
    private TextView tv_upload_video;
    private String h5Content = "";
    private String js;
    private ArrayList<PhotoModel> photoList = new ArrayList<>();
    private PostDetailHandlePresenter handlePresenter;
    private DeletePostReasonDialog deletePostReasonDialog;

    private WebView wv_content;
    private ArrayList<String> canSelectStrList;

    private PopupWindowShare mPopupWindowShareFun;

    /**
     * Toggles the stamp on the current item. If it is stamped, the stamp is removed. Otherwise the
     * board's stamps are fetched and one is picked from a wheel. The tapped view must contain
     * tv_fun_icon and tv_fun, whose icon and label are switched to match the new state.
     */
    private void setSatmp(final View view) {
        final TextView tv_fun_icon = (TextView) view.findViewById(R.id.tv_fun_icon);
        final TextView tv_fun = (TextView) view.findViewById(R.id.tv_fun);
        // Falls back to the image list when there are no attachments. Whichever list results is
        // handed to the WebView renderer.
        List<ModelImageAttach> attach_info1 = weiboBean.getAttach_info();
        if (NullUtil.isListEmpty(attach_info1)) {
            attach_info1 = weiboBean.getImg();
        }
        // Sets the fields used by every later setStamp call. Non-rich-text items send flag=true
        // with the feed id; rich-text posts send flag=false with the post id.
        if(!"postrichtext".equals(type)){
            flag=true;
            id = weiboBean.getFeed_id();
        }else {
            flag=false;
            id = weiboBean.getPost_id();
        }

        if(is_stamp){
            final List<ModelImageAttach> finalAttach_info = attach_info1;
            // Stamp id 0 is the request used here to remove the current stamp.
            new Api.WeibaApi().setStamp(flag, id, 0, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    is_stamp=false;
                    ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,"取消成功", 10);
                    tv_tuzhang.setVisibility(View.GONE);
                    tv_tuzhang_content.setVisibility(View.GONE);
                    tv_fun_icon.setBackgroundResource(R.drawable.ic_more_stamp);
                    tv_fun.setText("图章");
                    weiboBean.setStamp_info(null);
                    // Only a titleless rich-text post needs its HTML rebuilt without the stamp
                    // span. In every other case, hiding the two stamp views is enough.
                    if("postrichtext".equals(type)&&TextUtils.isEmpty(weiboBean.getTitle())){
                        h5Content ="<style>p {font-size:15px;}" +
                                "img { max-width: 100% !important; height:auto}" +
                                "img.emot {width:20px; height:20px}</style>" +
                                getHtmlContent(weiboBean);
                        // Both replacements are needed together. For example,
                        // "webkit.messageHandlers.foo.postMessage(1)" becomes "yulinjs.foo(1)".
                        // Dropping the second replace would leave "yulinjs.foo.postMessage(1)".
                        h5Content = h5Content.replace("webkit.messageHandlers","yulinjs");
                        h5Content = h5Content.replace(".postMessage","");
                        // js is appended after the body, so the page script runs after the content
                        // markup.
                        UnitSociax.appendWebViewContent(wv_content, h5Content+js, finalAttach_info, new onWebViewLoadListener() {
                            @Override
                            public void onPageFinished() {

                            }

                            @Override
                            public void onPageStarted() {

                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,getResources().getString(R.string.net_fail), 30);
                }
            });
        }else {
            final List<ModelImageAttach> finalAttach_info = attach_info1;
            // Stamps are listed per board (weiba id). A failed request, a status other than 1, or
            // an empty list leaves the screen unchanged and shows no picker.
            new Api.WeibaApi().getStampAll(weiboBean.getWeiba_id(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    BaseResponse<List<ModelStamp>> baseResponse = JsonUtil.getInstance().getDataArray(response, ModelStamp.class);
                    list_stamp_Arrays = baseResponse.getData();
                    if (baseResponse.getStatus() == 1) {
                        if (!NullUtil.isListEmpty(list_stamp_Arrays)) {
                            stamp_Arrays = new String[list_stamp_Arrays.size()];
                            for (int i = 0; i < list_stamp_Arrays.size(); i++) {
                                stamp_Arrays[i] = list_stamp_Arrays.get(i).getStamp_title();
                            }
                            final WheelWindow wheelWindow = new WheelWindow(ActivityPostDetailVideo.this);
                            wheelWindow.setData("", new ArrayWheelAdapter(ActivityPostDetailVideo.this, stamp_Arrays));
                            // The picker is anchored to the top of the normal title view.
                            wheelWindow.showAtLocation(tv_normal_title, Gravity.TOP, 0, 0);
                            wheelWindow.setOnSelectedListener(new WheelWindow.OnSelectedListener() {
                                @Override
                                public void onSelected(int position) {
                                    // Guards against a wheel position past the title array. Each
                                    // title is mapped back to its stamp by text, so with duplicate
                                    // titles the first matching stamp always wins.
                                    if(position<stamp_Arrays.length){
                                        for (int j = 0; j < list_stamp_Arrays.size(); j++) {
                                            if(stamp_Arrays[position].equals(list_stamp_Arrays.get(j).getStamp_title())){
                                                stamp_id=list_stamp_Arrays.get(j).getStamp_id();
                                                stamp_color=list_stamp_Arrays.get(j).getStamp_color();
                                                stamp_title=list_stamp_Arrays.get(j).getStamp_title();
                                                break;
                                            }
                                        }
                                        // flag and id are read from the fields here, not captured.
                                        // They are the values setSatmp wrote before the stamp list
                                        // was requested.
                                        new Api.WeibaApi().setStamp(flag, id,stamp_id, new MyJsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                                try {
                                                    is_stamp=true;
                                                    tv_fun_icon.setBackgroundResource(R.drawable.ic_more_stamped);
                                                    tv_fun.setText("取消图章");
                                                    ModelStamp modelStamp = new ModelStamp();
                                                    modelStamp.setStamp_id(stamp_id);
                                                    modelStamp.setStamp_color(stamp_color);
                                                    modelStamp.setStamp_title(stamp_title);
                                                    weiboBean.setStamp_info(modelStamp);
                                                    JSONObject jsonData = new JSONObject(response);
                                                    ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,JsonUtil.getInstance().getMsgFromResponse(jsonData,"成功"), 10);
                                                    // A titled item shows the stamp in tv_tuzhang beside
                                                    // the title. An untitled one shows it in the content
                                                    // area, either inside the HTML or in
                                                    // tv_tuzhang_content.
                                                    if (TextUtils.isEmpty(weiboBean.getTitle())) {
                                                        if("postrichtext".equals(type)){
                                                            // A rich-text post with no title shows the stamp as
                                                            // an inline span floated left of the body. The whole
                                                            // HTML is rebuilt with the same style header, and
                                                            // the same script rewrite as the removal path.
                                                            String str = "<span style=\" line-height:10px; text-align:center; border:1px solid " +
                                                                    weiboBean.getStamp_info().getStamp_color() +
                                                                    "; border-radius:2px; font-size:10px;color:" +
                                                                    weiboBean.getStamp_info().getStamp_color() +
                                                                    ";padding:2px; float:left; margin:2px 5px 0 0; \">" +
                                                                    weiboBean.getStamp_info().getStamp_title() +
                                                                    "</span><span style=\"margin-left:0px; font-size:15px;color:#010101;\">" +
                                                                    getHtmlContent(weiboBean) +"</span>";
                                                            h5Content ="<style>p {font-size:15px;}" +
                                                                    "img { max-width: 100% !important; height:auto}" +
                                                                    "img.emot {width:20px; height:20px}</style>" +
                                                                    str;
                                                            h5Content = h5Content.replace("webkit.messageHandlers","yulinjs");
                                                            h5Content = h5Content.replace(".postMessage","");
                                                            UnitSociax.appendWebViewContent(wv_content, h5Content+js, finalAttach_info, new onWebViewLoadListener() {
                                                                @Override
                                                                public void onPageFinished() {

                                                                }

                                                                @Override
                                                                public void onPageStarted() {

                                                                }
                                                            });
                                                        }else {
                                                            tv_tuzhang.setVisibility(View.GONE);
                                                            tv_tuzhang_content.setVisibility(View.VISIBLE);
                                                            tv_tuzhang_content.setText(weiboBean.getStamp_info().getStamp_title() + "");
                                                            // Color.parseColor throws IllegalArgumentException
                                                            // on an unparsable color string. The surrounding
                                                            // catch only handles JSONException, so stamp_color
                                                            // must be a valid color such as "#RRGGBB".
                                                            tv_tuzhang_content.setTextColor(Color.parseColor(weiboBean.getStamp_info().getStamp_color() + ""));
                                                            GradientDrawable drawable = new GradientDrawable();
                                                            drawable.setCornerRadius(UnitSociax.dip2px(ActivityPostDetailVideo.this, 2.0f));
                                                            // The stroke width is 2 raw pixels. The corner
                                                            // radius is converted from 2dp.
                                                            drawable.setStroke(2, Color.parseColor(weiboBean.getStamp_info().getStamp_color() + ""));
                                                            drawable.setColor(Color.TRANSPARENT);
                                                            tv_tuzhang_content.setBackground(drawable);
                                                        }
                                                    } else {
                                                        tv_tuzhang.setVisibility(View.VISIBLE);
                                                        tv_tuzhang_content.setVisibility(View.GONE);
                                                        tv_tuzhang.setText(weiboBean.getStamp_info().getStamp_title() + "");
                                                        tv_tuzhang.setTextColor(Color.parseColor(weiboBean.getStamp_info().getStamp_color() + ""));
                                                        GradientDrawable drawable = new GradientDrawable();
                                                        drawable.setCornerRadius(UnitSociax.dip2px(ActivityPostDetailVideo.this, 2.0f));
                                                        drawable.setStroke(2, Color.parseColor(weiboBean.getStamp_info().getStamp_color() + ""));
                                                        drawable.setColor(Color.TRANSPARENT);
                                                        tv_tuzhang.setBackground(drawable);
                                                    }
                                                }catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,"操作失败", 30);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }

                // A failure to load stamps is silent; no toast is shown.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }
            });
        }

    }

    private void setCollect(View view) {
        // Board posts ("weiba") are collected by post id and also send the board, author and
        // current user ids. If nobody is logged in, nothing is sent and no feedback is given.
        if ("weiba".equals(weiboBean.getApp_name())) {
            if (weiboBean.getIs_favorite() == 0){
                if (Thinksns.getMy() != null){
                    handlePresenter.requsetPostCollect(weiboBean.getPost_id(), weiboBean.getWeiba_id(), weiboBean.getUid(), Thinksns.getMy().getUid(), view);
                }
            }else{
                if (Thinksns.getMy() != null){
                    handlePresenter.requsetPostUnCollect(weiboBean.getPost_id(), weiboBean.getWeiba_id(), weiboBean.getUid(), Thinksns.getMy().getUid(), view);
                }
            }
        } else {
            // Any other app name is collected by feed id, without a login check.
            if (weiboBean.getIs_favorite() == 0) {
                handlePresenter.requsetWeiboCollect(weiboBean.getFeed_id(), view);
            } else {
                handlePresenter.requsetWeiboUnCollect(weiboBean.getFeed_id(), view);
            }
        }
    }

    private void setDelete() {
        // Authors delete their own item directly. Anyone else goes through the reason dialog,
        // which requires getUser_info() to be non-null.
        if (Thinksns.getMy() != null && weiboBean.getUser_info().getUid() == Thinksns.getMy().getUid()) {
            handlePresenter.deletePostBySelf(this, weiboBean);
        } else {
            deletePostReasonDialog = new DeletePostReasonDialog(this, weiboBean);
            deletePostReasonDialog.setOnDeleteSuccessListener(new DeletePostReasonDialog.OnDeleteSuccessListener() {
                @Override
                public void onDeleteSuccess() {
                    // The screen closes only after the dialog reports a successful delete.
                    finish();
                }
            });
            deletePostReasonDialog.show();
        }
    }

    private void dissmissPopupWindow() {
        if (mPopupWindowShareFun != null)
            mPopupWindowShareFun.dismiss();
    }

    @Override
    public void onDeleteItem(int count) {
        // Up to 3 images may be attached. Video upload stays enabled only while no image is
        // attached.
        tv_upload_img.setEnabled(photoList.size() < 3);
        tv_upload_video.setEnabled(photoList.size() <= 0);
    }

    @Override
    public void onDeleteVideo(int size, int picSize) {
        // Images and video exclude each other, so both buttons become enabled only when photoList
        // is empty.
        tv_upload_img.setEnabled(photoList.size() <= 0);
        tv_upload_video.setEnabled(photoList.size() <= 0);
    }

    /**
     * Returns one of five comment hints, chosen at random. canSelectStrList must already exist.
     */
    private String initCanSelectsArr() {
        // Clearing first keeps the list at exactly five entries, so repeated calls do not pile up
        // duplicates or skew the odds.
        canSelectStrList.clear();
        canSelectStrList.add("高手都是在言语中切磋出来的");
        canSelectStrList.add("精彩评论将被优先展示");
        canSelectStrList.add("默默观看不如留下您的高见");
        canSelectStrList.add("点赞都是套路，评论才叫真诚");
        canSelectStrList.add("友善发言是良好沟通的起点");

        // nextInt(5) yields 0 to 4, which is always a valid index here.
        int ranNum = new Random().nextInt(canSelectStrList.size());
        Log.d("随机的评论提示", canSelectStrList.get(ranNum));
        return canSelectStrList.get(ranNum);
    }

    private List<ModelCommentInfo> datas_comment_second;

    /**
     * Likes or unlikes a second-level comment. position must be a valid index into
     * datas_comment_second. A logged-out user is sent to the login screen instead, and nothing is
     * liked.
     */
    public void diggSecond(final int position) {
        if (!Thinksns.isLogin()) {
            startActivity(new Intent(ActivityPostDetailVideo.this, ActivityLogin.class));
        }else {
            // is_digg 0 means not yet liked, so the request is a like. Any other value sends an
            // unlike.
            if (datas_comment_second.get(position).getIs_digg() == 0) {
                // Items other than rich-text posts address comments by comment_id through
                // StatusesApi.
                if (!type.equals("postrichtext")) {
                    final int id = datas_comment_second.get(position).getComment_id();
                    try {
                        new Api.StatusesApi().diggComment(id, new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                changeDiddSecond(responseBody,position);
                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,"网络请求失败", 30);
                            }
                        });
                    } catch (ApiException e) {
                        // An ApiException is only logged. The user gets no toast, unlike on a
                        // network failure.
                        e.printStackTrace();
                    }
                } else {
                    // Rich-text posts address replies by reply_id through WeibaApi. All four paths
                    // pass the response to changeDiddSecond with the same position.
                    final int reply_id = datas_comment_second.get(position).getReply_id();
                    try {
                        new Api.WeibaApi().diggComment(reply_id, new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                changeDiddSecond(responseBody,position);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,"网络请求失败", 30);
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (!type.equals("postrichtext")) {
                    final int id = datas_comment_second.get(position).getComment_id();
                    try {
                        new Api.StatusesApi().unDiggComment(id, new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                changeDiddSecond(responseBody,position);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,"网络请求失败", 30);
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                } else {
                    final int reply_id = datas_comment_second.get(position).getReply_id();
                    try {
                        new Api.WeibaApi().unDiggComment(reply_id, new MyJsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                changeDiddSecond(responseBody,position);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,"网络请求失败", 30);
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
