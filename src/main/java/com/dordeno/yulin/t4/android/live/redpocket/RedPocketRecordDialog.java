/*
 * Shows the red packets sent in one live record, paged by a maxId cursor. Tapping a row opens a
 * RedPocketRecordDetailDialog, and the send button opens a SendRedPocketDialog unless a packet is
 * still counting. Network callbacks only turn responses into Handler messages, tagged first load
 * or load more according to isLoadMore at arrival time. The handler then updates datas, maxId,
 * pull mode, the no-record text and the loading dialog. onCreate sizes the window by orientation
 * and starts the first load, and pull-up requests the next page with the same shared response
 * handler.
 */
package com.dordeno.yulin.t4.android.live.redpocket;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelRedPocketRecord;
import com.dordeno.yulin.model.RedPacketTotalBean;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * description: 红包记录对话框
 */

public class RedPocketRecordDialog extends Dialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {


    /**
     * Message codes for the handler; MSG_NET_ERROR has no case of its own, so it only runs the
     * common tail that stops the spinner and shows the empty state.
     */
    private static final int MSG_FIRST_LOAD = 0;//首次加载
    private static final int MSG_LOAD_MORE = 1;//加载更多
    private static final int MSG_NET_ERROR = 2;//网络异常

    private SmallDialog smallDialog;
    private TextView tv_close;
    private TextView tv_no_record;
    private PullToRefreshListView tv_pull_refresh_list;
    private TextView tv_send;
    private ListView mListView;
    private EmptyLayout mEmptyLayout;

    private RecordAdapter recordAdapter;
    private RedPocketRecordDetailDialog redPocketRecordDetailDialog;


    /**
     * Read when a response arrives to choose between replacing and appending rows; set by pull-up
     * and cleared by initData or a non-empty load-more page.
     */
    private boolean isLoadMore = false;
    /**
     * Paging cursor sent with each request: 0 for the first page, then the redpackage_id of the
     * last row loaded.
     */
    private int maxId;
    private List<RedPacketTotalBean> datas = new ArrayList<RedPacketTotalBean>();
    private Context mContext;
    /**
     * True when a sent packet has not yet taken effect; it fixes the send button's look and blocks
     * opening the send dialog.
     */
    private boolean isCounting;
    private String live_record_id;

    public RedPocketRecordDialog(Context context, boolean isCounting, String live_record_id) {
        super(context, R.style.my_dialog_live_publisher);
        this.mContext = context;
        this.isCounting = isCounting;
        this.live_record_id = live_record_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_pocket_record);
        initView();
        initListener();
        int orientation = PublicMethodUtil.getScreenOrientation(getContext());
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            params.gravity = Gravity.RIGHT;
            // Index 0 of getDpi is used as the width and index 1 as the height; with a width of
            // 1080 and dip2px returning 60 for 20, the dialog is 480 wide.
            int realWidth = UnitSociax.getDpi(getContext())[0];
            int realHeight = UnitSociax.getDpi(getContext())[1];
            int dialog_width = realWidth / 2 - UnitSociax.dip2px(getContext(), 20);
            params.width = dialog_width; // 宽度
            params.height = realHeight; // 高度
            // The slide-from-right animation is only set in landscape, where the dialog is docked
            // to the right edge.
            win.setWindowAnimations(R.style.AnimRight);
        }
        win.setAttributes(params);
        // Loading starts in onCreate, so it runs once per instance rather than on each show.
        initData();
    }

    private void initView() {
        smallDialog = new SmallDialog(getContext(), "请稍候");
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        // Stays hidden until the handler finds datas empty after a response.
        tv_no_record.setVisibility(View.GONE);
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.tv_pull_refresh_list);
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        tv_send = (TextView) findViewById(R.id.tv_send);

        recordAdapter = new RecordAdapter(getContext(), datas);
        mListView.setAdapter(recordAdapter);

        if (isCounting) {
            tv_send.setBackgroundResource(R.drawable.btn_red_round_disable);
            tv_send.setText("当前有一个红包未生效");
        } else {
            tv_send.setBackgroundResource(R.drawable.btn_red_round);
            tv_send.setText("包一个红包吧");
        }
    }

    private void initListener() {
        tv_close.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the id the list reports, not the position; indexing datas with it assumes
                // the adapter's item id equals the row's index in datas.
                String redPackageId = "" + datas.get((int) id).getRedpackage_id();
                // A new detail dialog is built for each tap; the field keeps only the latest so
                // dismiss() can close it.
                redPocketRecordDetailDialog = new RedPocketRecordDetailDialog(mContext, live_record_id, redPackageId);
                redPocketRecordDetailDialog.show();
            }
        });
        tv_pull_refresh_list.setOnRefreshListener(this);
    }

    private void initData() {
        // Resets the cursor and mode flag so the response is handled as a first load that replaces
        // the rows.
        maxId = 0;
        isLoadMore = false;
        requestData();
    }

    private void requestData() {
        try {
            Api.Live api = new Api.Live();
            // Both first load and load-more share one response handler; the message type is
            // decided from isLoadMore when the response comes back.
            api.getRedPackageList(live_record_id, maxId, jsonHttpResponseHandler);
        } catch (ApiException e) {
            e.printStackTrace();
            // The error message still runs the handler's tail, which ends the refresh and shows
            // the empty state when nothing is loaded.
            handler.sendEmptyMessage(MSG_NET_ERROR);
            if (smallDialog != null && smallDialog.isShowing()) {
                smallDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.tv_send:
                // When a packet is counting, the tap does nothing. Otherwise this dialog closes
                // before the send dialog opens, and the listener receives the new dialog.
                if (!isCounting) {
                    dismiss();
                    SendRedPocketDialog sendRedPocketDialog = new SendRedPocketDialog(mContext, R.style.my_dialog_live_publisher, live_record_id);
                    sendRedPocketDialog.showOrientationDialog();
                    if (onShowSendDialogListener != null) {
                        onShowSendDialogListener.onShowSendDialog(sendRedPocketDialog);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // isLoadMore stays true if the extra page comes back empty or fails, since only a
        // non-empty load-more page clears it.
        isLoadMore = true;
        requestData();
    }

    @Override
    public void show() {
        // smallDialog is null until the first onCreate, which super.show() triggers, so the
        // loading dialog only appears on the first show.
        boolean firstShow = smallDialog == null;
        super.show();
        if (firstShow && smallDialog != null) {
            smallDialog.show();
        }

    }

    @Override
    public void dismiss() {
        // Also closes any detail dialog opened from this list, so it does not outlive its parent.
        super.dismiss();
        if (redPocketRecordDetailDialog != null && redPocketRecordDetailDialog.isShowing()) {
            redPocketRecordDetailDialog.dismiss();
        }
    }


    /**
     * Created without a Looper, so messages are handled on the thread that constructed the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FIRST_LOAD:
                    if (msg.obj != null) {
                        ModelRedPocketRecord record = (ModelRedPocketRecord) msg.obj;
                        // An empty first page leaves datas and the pull mode untouched; the
                        // empty-state tail below then hides the list's pull-up.
                        if (record.getData() != null && record.getData().size() > 0) {
                            List<RedPacketTotalBean> newDatas = record.getData();
                            datas.clear();
                            datas.addAll(newDatas);
                            recordAdapter.notifyDataSetChanged();
                            // If the last row's redpackage_id is 39, the next request sends maxId
                            // 39.
                            maxId = newDatas.get(newDatas.size() - 1).getRedpackage_id();
                            //当内容少于20的时候就不能上拉加载更多
                            if (record.getData().size() < 20) {
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        }
                    }
                    break;
                case MSG_LOAD_MORE:
                    if (msg.obj != null) {
                        ModelRedPocketRecord record = (ModelRedPocketRecord) msg.obj;
                        if (record.getData() != null && record.getData().size() > 0) {
                            List<RedPacketTotalBean> moreDatas = record.getData();
                            datas.addAll(moreDatas);
                            recordAdapter.notifyDataSetChanged();
                            // Unlike the first load, a short extra page does not disable pull-up.
                            maxId = moreDatas.get(moreDatas.size() - 1).getRedpackage_id();

                            isLoadMore = false;
                        }
                    }
                    break;
            }
            // Runs for every message type, including MSG_NET_ERROR, so the refresh animation
            // always ends.
            if (tv_pull_refresh_list.isRefreshing()) {
                tv_pull_refresh_list.setEnabled(true);
                tv_pull_refresh_list.onRefreshComplete();
            }
            // Both branches dismiss the loading dialog; only the empty case also shows the
            // no-record text and turns off pull-up.
            if (datas.size() == 0) {
                if (smallDialog != null) {
                    smallDialog.dismiss();
                }
                tv_no_record.setVisibility(View.VISIBLE);
                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                if (smallDialog != null) {
                    smallDialog.dismiss();
                }
                tv_no_record.setVisibility(View.GONE);
            }
        }
    };


    private JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Parses with UnitSociax; the result may be null, and the handler skips a null obj.
            ModelRedPocketRecord modelHourRank = UnitSociax.parseJsonToBean(response.toString(), ModelRedPocketRecord.class);
            Message msg = Message.obtain();
            if (isLoadMore) {
                msg.what = MSG_LOAD_MORE;
            } else {
                msg.what = MSG_FIRST_LOAD;
            }
            msg.obj = modelHourRank;
            handler.sendMessage(msg);

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Message msg = Message.obtain();
            msg.what = MSG_NET_ERROR;
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            handler.sendEmptyMessage(MSG_NET_ERROR);
        }
    };

    /**
     * Optional callback told about each SendRedPocketDialog opened from the send button.
     */
    private OnShowSendDialogListener onShowSendDialogListener;

    public void setOnShowSendDialogListener(OnShowSendDialogListener onShowSendDialogListener) {
        this.onShowSendDialogListener = onShowSendDialogListener;
    }

    public interface OnShowSendDialogListener {
        void onShowSendDialog(Dialog dialog);
    }
}
