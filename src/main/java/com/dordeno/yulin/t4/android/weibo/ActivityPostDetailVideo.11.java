package com.dordeno.yulin.t4.android.weibo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.baike.ActivityBaikeContribute;
import com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareWeiBo;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.JsonHttpResponseHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post detail screen for video posts. It builds the bottom "more" menu from the post's admin_type
 * and handles the digest-review actions. The item-click, refresh and load-more listener roles come
 * from the implemented interfaces.
 */
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements View.OnClickListener ,OnPostDetailListener ,OnPostCommentListener ,PullToRefreshBase.OnRefreshListener2<ListView>, AdapterPostDetailNew.onItemViewClickListener ,  PicSelectGridAdapter.OnItemChangeListener ,PostDetailHandlePresenter.IPostDetailHandle ,
        RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener , YfListInterface.OnItemClickListener{
    /**
     * Starts true, which means review actions are offered. It is only set to false after a
     * successful approval.
     */
    private boolean is_DiggestPost_Verifing = true; //加精是否处于审核中,默认true
    private String type = "post";
    private PopupWindowShare mPopupWindowShareFun;

    private ImageView iv_share;
    private List<ModelShareFunMore> funDataList = new ArrayList<>();

    private boolean is_stamp = false;//判断帖子的图章
    private ImageView iv_diggest_icon;


    private WeiboBean weiboBean;
    private PostDetailHandlePresenter handlePresenter;


    /**
     * Approves the pending digest request for this post. The loading dialog is hidden in both
     * callbacks. A null response or a JSON parse error leaves the screen as it is, with no toast.
     */
    private void commitPassDiggest() {
        showDialog(smallDialog);
        new Api.WeibaApi().digestCheckPass(weiboBean.getWeiba_id(),weiboBean.getPost_id()+"",new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideDialog(smallDialog);
                if(response != null){
                    try {
                        int status = response.getInt("status");
                        String msg = response.getString("msg");
                        // A status of 1 means the request was approved. Any other status shows the
                        // server's msg as a failure toast.
                        if(status == 1){
                            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,10);
                            // Once approved there is nothing left to review, so the verifying flag
                            // is cleared before the button state is refreshed.
                            is_DiggestPost_Verifing = false;
                            changeVerifingButtonStatus(is_DiggestPost_Verifing);//加精审核通过后，则无加精功能
                            //动态设置该帖子已加精
                            weiboBean.setDigest(1);
                            iv_diggest_icon.setVisibility(View.VISIBLE);

                            //待处理加精广播通知
                            Intent intent = new Intent("update_diggest_verifing_list");//广播通知，取消加精标识
                            intent.putExtra("post_id",weiboBean.getPost_id());
                            sendBroadcast(intent);

                            finish();
                        }else{
                            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, msg, 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,getResources().getString(R.string.net_fail),30);
            }
        });
    }

    /**
     * 弹出确认框
     */
    private void showConfimDialog(final boolean isPass){
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityPostDetailVideo.this);
        //设置message
        if(isPass){
            builder.setMessage("确定要将该帖设置为精华帖?", 16);
        } else {
            builder.setMessage("确定要将该申请请求驳回?", 16);
        }
        builder.setTitle(null,0);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isPass is final so the anonymous listener can capture it.
                        if (isPass) {
                            commitPassDiggest();
                        } else {
                            commitRejectDiggest();
                        }
                    }
                });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }


    /**
     * Rebuilds the "more" menu on every call and shows it under iv_share. The credit callback is
     * sent before the null check, so it runs even when weiboBean is null, and its result is
     * ignored.
     */
    private void initShare(){
        Map<String,String> creditMap = new HashMap<>();
        creditMap.put("action","post_share");
        OKhttpUtils.getInstance().doPost(ActivityPostDetailVideo.this, new String[]{"GrowthCenter", "creditCallBack"}, creditMap, new JsonResponseHandler() {
            @Override
            public void onFailure(int errorCode, String message) {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
            }
        });

        // Without a post there is nothing to build the menu from, so no popup is shown.
        if(weiboBean == null){
            return;
        }
        // The list is a field that is reused between openings. Clearing it stops items from piling
        // up when the menu is opened again.
        if(funDataList.size() > 0){
            funDataList.clear();
        }

        // Fixed order: collect and share-image come first, then the items for the admin type, and
        // report always comes last.
        ModelShareFunMore modelShareStore = new ModelShareFunMore();
        modelShareStore.setType("store");
        modelShareStore.setImageDrawbleId(R.drawable.ic_more_collect);
        modelShareStore.setDesc("收藏");
        if (weiboBean.getIs_favorite() == 1){
            modelShareStore.setImageDrawbleId(R.drawable.ic_more_collected);
            modelShareStore.setDesc("取消收藏");
        }
        modelShareStore.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelShareStore);

        ModelShareFunMore modelSharepic = new ModelShareFunMore();
        modelSharepic.setImageDrawbleId(R.drawable.ic_share_pic);
        modelSharepic.setType("weiboimgshare");
        modelSharepic.setDesc("分享图");
        modelSharepic.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelSharepic);

        // 按管理员类型追加更多操作
        switch (weiboBean.getAdmin_type()){
            // Type 1 gets delete and copy-link only, with no stamp, contribute, top or digest.
            case 1:
                ModelShareFunMore modelDeleteOther = new ModelShareFunMore();
                modelDeleteOther.setImageDrawbleId(R.drawable.ic_more_delete);
                modelDeleteOther.setType("delete");
                modelDeleteOther.setDesc("删除");
                modelDeleteOther.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelDeleteOther);

                ModelShareFunMore modelShareCopyUrl = new ModelShareFunMore();
                modelShareCopyUrl.setImageDrawbleId(R.drawable.ic_copy_url);
                modelShareCopyUrl.setType("copyUrl");
                modelShareCopyUrl.setDesc("复制链接");
                modelShareCopyUrl.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareCopyUrl);
                break;
            // Type 2 is the fullest menu. Set-top appears only here, and digest is added only for
            // posts whose app name is "weiba".
            case 2:
                ModelShareFunMore modelCircle = new ModelShareFunMore();
                modelCircle.setImageDrawbleId(R.drawable.ic_more_delete);
                modelCircle.setType("delete");
                modelCircle.setDesc("删除");
                modelCircle.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelCircle);


                ModelShareFunMore modelCircle_shareCopyUrl = new ModelShareFunMore();
                modelCircle_shareCopyUrl.setImageDrawbleId(R.drawable.ic_copy_url);
                modelCircle_shareCopyUrl.setType("copyUrl");
                modelCircle_shareCopyUrl.setDesc("复制链接");
                modelCircle_shareCopyUrl.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelCircle_shareCopyUrl);

                ModelShareFunMore modelCircle_stamp = new ModelShareFunMore();
                modelCircle_stamp.setImageDrawbleId(R.drawable.ic_more_stamp);
                modelCircle_stamp.setType("stamp");
                modelCircle_stamp.setDesc("图章");
                // The stamp label comes from the activity field is_stamp, not from weiboBean, so
                // it reflects whatever that field holds when the menu is built.
                if(is_stamp){
                    modelCircle_stamp.setImageDrawbleId(R.drawable.ic_more_stamped);
                    modelCircle_stamp.setDesc("取消图章");
                }
                modelCircle_stamp.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelCircle_stamp);

                ModelShareFunMore modelShare = new ModelShareFunMore();
                modelShare.setImageDrawbleId(R.drawable.icon_goto_contribute_gary);
                modelShare.setType("contribute");
                modelShare.setDesc("投稿");
                modelShare.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShare);

                ModelShareFunMore modelCircle_setTop = new ModelShareFunMore();
                modelCircle_setTop.setImageDrawbleId(R.drawable.ic_more_totop);
                modelCircle_setTop.setDesc("置顶");
                // A top value of exactly 1 switches the item to the greyed "cancel top" form. Any
                // other value shows plain "top".
                if (1 == weiboBean.getTop()) {
                    modelCircle_setTop.setImageDrawbleId(R.drawable.ic_more_totoped); //置顶的时候，需要相应变灰
                    modelCircle_setTop.setDesc("取消置顶");
                }
                modelCircle_setTop.setType("setTop");
                modelCircle_setTop.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelCircle_setTop);

                if ("weiba".equals(weiboBean.getApp_name())) {
                    //圈子社区下的帖子可以加精
                    ModelShareFunMore digestTop = new ModelShareFunMore();
                    digestTop.setType("digest");
                    digestTop.setImageDrawbleId(R.drawable.ic_more_digest);
                    digestTop.setDesc("加精");
                    // Only a digest value of 1 shows "cancel digest". A value of 2 (under review)
                    // still shows the plain digest item.
                    if (weiboBean.getDigest() == 1) {
                        digestTop.setImageDrawbleId(R.drawable.ic_more_digested); //加精的时候，需要相应变灰
                        digestTop.setDesc("取消加精");
                    }
                    digestTop.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(digestTop);
                }
                break;
            // Type 3 matches type 1: delete plus copy-link.
            case 3:
                ModelShareFunMore modelDelete = new ModelShareFunMore();
                modelDelete.setImageDrawbleId(R.drawable.ic_more_delete);
                modelDelete.setType("delete");
                modelDelete.setDesc("删除");
                modelDelete.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelDelete);

                ModelShareFunMore modelDeleteAnd = new ModelShareFunMore();
                modelDeleteAnd.setImageDrawbleId(R.drawable.ic_copy_url);
                modelDeleteAnd.setType("copyUrl");
                modelDeleteAnd.setDesc("复制链接");
                modelDeleteAnd.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelDeleteAnd);
                break;
            // Type 4 is type 2 without set-top.
            case 4:
                ModelShareFunMore modelDeleteStaamp = new ModelShareFunMore();
                modelDeleteStaamp.setImageDrawbleId(R.drawable.ic_more_delete);
                modelDeleteStaamp.setType("delete");
                modelDeleteStaamp.setDesc("删除");
                modelDeleteStaamp.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelDeleteStaamp);

                ModelShareFunMore modelDeleteShareCopyUrl = new ModelShareFunMore();
                modelDeleteShareCopyUrl.setImageDrawbleId(R.drawable.ic_copy_url);
                modelDeleteShareCopyUrl.setType("copyUrl");
                modelDeleteShareCopyUrl.setDesc("复制链接");
                modelDeleteShareCopyUrl.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelDeleteShareCopyUrl);

                ModelShareFunMore modelStampCircle = new ModelShareFunMore();
                modelStampCircle.setImageDrawbleId(R.drawable.ic_more_stamp);
                modelStampCircle.setType("stamp");
                modelStampCircle.setDesc("图章");
                if (is_stamp) {
                    modelStampCircle.setImageDrawbleId(R.drawable.ic_more_stamped);
                    modelStampCircle.setDesc("取消图章");
                }
                modelStampCircle.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelStampCircle);

                ModelShareFunMore modelShareCircle = new ModelShareFunMore();
                modelShareCircle.setImageDrawbleId(R.drawable.icon_goto_contribute_gary);
                modelShareCircle.setType("contribute");
                modelShareCircle.setDesc("投稿");
                modelShareCircle.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareCircle);

                if ("weiba".equals(weiboBean.getApp_name())) {
                    ModelShareFunMore modelDigestCircle = new ModelShareFunMore();
                    modelDigestCircle.setImageDrawbleId(R.drawable.ic_more_digest);
                    modelDigestCircle.setDesc("加精");
                    modelDigestCircle.setType("digest");
                    if (weiboBean.getDigest() == 1){
                        modelDigestCircle.setImageDrawbleId(R.drawable.ic_more_digested);//加精的时候，需要相应变灰
                        modelDigestCircle.setDesc("取消加精");
                    }
                    modelDigestCircle.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(modelDigestCircle);
                }
                break;
            // Type 0 gets only copy-link, with no delete.
            case 0:
                //复制链接
                ModelShareFunMore modelShareCopyUrls = new ModelShareFunMore();
                modelShareCopyUrls.setImageDrawbleId(R.drawable.ic_copy_url);
                modelShareCopyUrls.setType("copyUrl");
                modelShareCopyUrls.setDesc("复制链接");
                modelShareCopyUrls.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareCopyUrls);
                break;
        }

        //举报
        ModelShareFunMore modelShareReport = new ModelShareFunMore();
        modelShareReport.setImageDrawbleId(R.drawable.ic_more_report);
        modelShareReport.setType("report");
        modelShareReport.setDesc("举报");
        modelShareReport.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelShareReport);

        mPopupWindowShareFun = new PopupWindowShare(ActivityPostDetailVideo.this, weiboBean,funDataList, 72);
        mPopupWindowShareFun.showBottom(iv_share);

    }

    /**
     * Each call returns a new listener. Which action it runs depends only on the clicked view's
     * tag, so one listener could serve every item.
     */
    private ListenerShareButtomFunOnClick initFunListener(){
        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View view) {
                // The view's tag must hold the ModelShareFunMore for this item. Any other tag
                // fails the cast, and a null type throws when switching on the string.
                ModelShareFunMore modelShareFunMore = (ModelShareFunMore) view.getTag();
                // The type strings here must match those set in initShare exactly. A type with no
                // matching case is ignored, and the popup stays open.
                switch (modelShareFunMore.getType()) {
                    case "weiboimgshare"://微博长图分享
                        Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityShareWeiBo.class);
                        intent.putExtra("weiboBean", weiboBean);
                        startActivity(intent);
                        dissmissPopupWindow();
                        break;
                    case "report"://举报
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {
                            handlePresenter.requestDelResult(ActivityPostDetailVideo.this);
                        }
                        dissmissPopupWindow();
                        break;
                    case "delete"://删除
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {
                            setDelete();
                        }
                        dissmissPopupWindow();
                        break;
                    case "store"://添加及删除 收藏
                        // On the logged-in path of store, stamp, setTop and digest, the popup is
                        // not dismissed here. The clicked view is handed on instead, and only the
                        // logged-out path closes the menu.
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {
                            setCollect(view);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case "stamp"://添加图章
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {
                            setSatmp(view);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case "copyUrl":
                        UnitSociax.copy(weiboBean.getShareurl(),ActivityPostDetailVideo.this);
                        // The copy happens right away, but the toast is posted 500 ms later on the
                        // looper of the thread that runs this click.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "复制成功",10);
                            }
                        }, 500);
                        dissmissPopupWindow();
                        break;
                    case "setTop":
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {
                            handlePresenter.topPost(weiboBean.getWeiba_id(),weiboBean.getPost_id(),weiboBean.getTop(),view);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case "digest":
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {
                            handlePresenter.diggestAdminOperate(weiboBean,view);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case "selfRequestDigest":
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {//是否申请加精
                            // The digest value decides the branch: 1 means already digested, 2
                            // means under review, and anything else submits a new application. The
                            // 2 check stops repeat submissions.
                            int status = weiboBean.getDigest();
                            if (status == 1) {//已加精
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "自己已申请加精成功", 10);
                            } else if (status == 2) {//避免重复点击
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "加精审核中", 10);
                            } else {//提交加精申请
                                handlePresenter.diggestCheckApply(weiboBean.getPost_id(),view);
                            }
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case "contribute":
                        //投稿功能，需要跳转到我要投稿
                        Intent intent2 = new Intent(ActivityPostDetailVideo.this, ActivityBaikeContribute.class);
                        intent2.putExtra("weiba_id", weiboBean.getWeiba_id());
                        intent2.putExtra("feed_id", weiboBean.getFeed_id());
                        startActivity(intent2);
                        dissmissPopupWindow();
                        break;
                }
            }
        };
    }

}
