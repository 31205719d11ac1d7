/*
 * A full-screen dialog that downloads a list of deletion reasons, lets the user tick one, and then
 * deletes the given post through one of two APIs. The constructor picks the API from the post's
 * app name. onCreate builds the views, wires the listeners, stretches the window and then starts
 * loading the reasons. Row clicks keep result_list at zero or one entries. The delete button sends
 * the single chosen reason's text. On success the post is sent on EventBus and the listener is
 * called before the dialog closes.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterDeletePostReason;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.t4.model.ModelDelText;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DeletePostReasonDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageButton ib_contribute_back;
    private PullToRefreshListView tv_pull_refresh_list;
    private EmptyLayout mEmptyLayout;
    private ListView mListView;
    private TextView tv_do_delete;
    /**
     * Backing list of the adapter created in initView. It is filled in place and followed by
     * notifyDataSetChanged, so it must not be replaced by a new list.
     */
    private List<ModelDelText> datas = new ArrayList<>();
    /**
     * Holds the chosen reason. The click handler keeps it at zero or one entries, and only entry 0
     * is sent with a delete request.
     */
    private List<ModelDelText> result_list = new ArrayList<>();
    private AdapterDeletePostReason adapterDeletePostReason;
    private SmallDialog smallDialog;
    private WeiboBean post;
    /**
     * True routes deletion to the feed API keyed by feed id; false routes it to the forum post API
     * keyed by post id.
     */
    private boolean isWeibo = false;

    private OnDeleteSuccessListener onDeleteSuccessListener;

    public DeletePostReasonDialog(Context context, WeiboBean post) {
        super(context, R.style.contribute_dialog);
        this.mContext = context;
        this.post = post;
        // A null post leaves isWeibo false. Only the app name "weiba" selects the post path, and
        // any other name selects the feed path.
        if(post != null){
            if(post.getApp_name().equals("weiba")){
                isWeibo = false;
            }else{
                isWeibo = true;
            }
        }
        // Created once so doDeletePost can show it and both the callbacks and dismiss can hide the
        // same instance.
        smallDialog = new SmallDialog(mContext,"请稍候...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_delete_post_dialog);
        initView();
        initListener();
        // Window attributes are applied after setContentView so the dialog fills the screen in
        // both directions rather than wrapping its content.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Loading starts last, after initView has attached the adapter to datas, so the response
        // can notify it.
        initData();
    }

    private void initView() {
        ib_contribute_back = (ImageButton) findViewById(R.id.ib_contribute_back);
        tv_do_delete = (TextView) findViewById(R.id.tv_do_delete);
        tv_do_delete.setClickable(false);
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.tv_pull_refresh_list);
        // Pull-to-refresh is turned off; the widget only hosts the list here.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        // The loading/empty layout id comes from the other module's R class.
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        adapterDeletePostReason = new AdapterDeletePostReason(mContext, datas);
        mListView.setAdapter(adapterDeletePostReason);
    }

    private void initListener() {
        ib_contribute_back.setOnClickListener(this);
        tv_do_delete.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, indexes datas, so this relies on the adapter's
                // item ids matching indices into datas.
                ModelDelText info = datas.get((int) id);
                if (info != null) {
                    // Single choice: with reasons A and B, tapping A gives [A], then tapping B
                    // unchecks A and gives [B], then tapping B again gives [].
                    if (info.isChecked()) {
                        info.setChecked(false);
                        if (result_list.contains(info)) {
                            result_list.remove(info);
                        }
                    } else {
                        // Every previous choice is unchecked and dropped first, so at most one row
                        // is ever checked.
                        for (ModelDelText img : result_list) {
                            img.setChecked(false);
                        }
                        result_list.clear();
                        info.setChecked(true);
                        if (!result_list.contains(info)) {
                            result_list.add(info);
                        }
                    }
                    adapterDeletePostReason.notifyDataSetChanged();
                }
            }
        });
    }

    private void initData() {
        // The loading state stays visible until one of the callbacks below hides it.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        try {
            new Api.WeibaApi().getDelText(new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    if (response != null) {
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            // The response data is read as a plain string array, and each string
                            // becomes one unchecked ModelDelText row.
                            BaseResponse<List<String>> baseResponse = JsonUtil.getInstance().getDataArray(response, String.class);
                            if (!NullUtil.isListEmpty(baseResponse.getData())) {
                                List<String> delTexts = baseResponse.getData();
                                for (int i = 0; i < delTexts.size(); i++) {
                                    ModelDelText info = new ModelDelText();
                                    info.setContent(delTexts.get(i));
                                    // Rows are appended, not replaced; initData runs once per
                                    // onCreate.
                                    datas.add(info);
                                }
                                adapterDeletePostReason.notifyDataSetChanged();
                                tv_do_delete.setClickable(true);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // On either failure the loading layout is hidden and the list stays empty, so
                    // a delete tap then only shows the "choose a reason" toast.
                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_contribute_back:
                dismiss();
                break;
            case R.id.tv_do_delete:
                // The mode chosen in the constructor decides which delete call runs.
                if(isWeibo){
                    doDeleteWeibo();
                }else {
                    doDeletePost();
                }
                break;
        }
    }

    private void doDeletePost() {
        // Nothing is sent until one reason is selected.
        if (result_list.size() < 1) {
            ToastUtils.showToast("请选择删帖原因");
            return;
        }
        // The progress dialog is hidden again in onSuccess, in onError, in the catch below, and in
        // dismiss.
        UnitSociax.showDialog(smallDialog);
        try{
            // The reason sent is the text of the sole selected entry.
            new Api.WeibaApi().delPost(post.getPost_id(), result_list.get(0).getContent(), new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object r) {
                    UnitSociax.hideDialog(smallDialog);

                    try {
                        ModelBackMessage backM = new ModelBackMessage(r.toString());
                        // Only status 1 counts as deleted. Any other status shows the server's
                        // message and keeps the dialog open so the user can retry.
                        if(backM.getStatus() == 1){
                            ToastUtils.showToastWithImg(mContext, "删除成功", 10);
                            // Type 20 is set on the post before it is posted on the default
                            // EventBus so subscribers can tell this event apart.
                            post.setEventBusType(20);
                            EventBus.getDefault().post(post);
                            // Forum deletions also broadcast the deleted post id under this action
                            // name so receivers can drop it from their lists.
                            Intent intent = new Intent("update_diggest_verifing_list");
                            intent.putExtra("post_id", post.getPost_id());
                            mContext.sendBroadcast(intent);
                            //删帖成功
                            if(onDeleteSuccessListener != null){
                                onDeleteSuccessListener.onDeleteSuccess();
                            }
                            dismiss();
                        }else{
                            ToastUtils.showToastWithImg(mContext, backM.getMsg(), 20);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToastWithImg(mContext, "删除失败", 30);
                    }
                }

                @Override
                public void onError(Object r) {
                    UnitSociax.hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(mContext, "删除失败", 30);
                }
            });

        }catch (ApiException e){
           UnitSociax.hideDialog(smallDialog);
            e.printStackTrace();
        }
    }

    private void doDeleteWeibo(){
        if (result_list.size() < 1) {
            ToastUtils.showToast("请选择删帖原因");
            return;
        }
        // Unlike doDeletePost, this path shows no progress dialog while the request runs.
        try{
            new Api.StatusesApi().delWeibo(post.getFeed_id(), result_list.get(0).getContent(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    try {
                        JSONObject response = new JSONObject(content);
                        // The server's message is used for the success toast, with the fallback
                        // text shown when the response has none.
                        String msg = JsonUtil.getInstance().getMsgFromResponse(response, "网络异常");
                        if(JsonUtil.getInstance().isSuccess(response)){
                            ToastUtils.showToastWithImg(mContext, msg, 10);
                            // The same EventBus notification is sent as on the post path, but no
                            // broadcast is sent here.
                            post.setEventBusType(20);
                            EventBus.getDefault().post(post);
                            //删帖成功
                            if(onDeleteSuccessListener != null){
                                onDeleteSuccessListener.onDeleteSuccess();
                            }
                            dismiss();
                        }else{
                            ToastUtils.showToastWithImg(mContext, "删除失败", 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToastWithImg(mContext, "删除失败", 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(mContext, "网络错误，请检查网络设置", 30);
                }
            });
        }catch (ApiException e){
            e.printStackTrace();
        }

    }

    public void setOnDeleteSuccessListener(OnDeleteSuccessListener onDeleteSuccessListener){
        this.onDeleteSuccessListener = onDeleteSuccessListener;
    }

    @Override
    public void dismiss() {
        // Closing the dialog by any path that calls dismiss also hides the progress dialog, so it
        // cannot outlive this one.
        super.dismiss();
        UnitSociax.hideDialog(smallDialog);
    }

    /**
     * Called once a deletion succeeds, just before the dialog closes itself.
     */
    public interface OnDeleteSuccessListener {
        void onDeleteSuccess();
    }
}
