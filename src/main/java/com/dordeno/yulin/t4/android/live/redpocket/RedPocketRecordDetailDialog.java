/*
 * Shows a full-screen dialog with the details of one red packet in a live record, plus a paged
 * list of the users who grabbed it. The constructor stores the two ids. onCreate builds the header
 * and list, then sizes the window. onStart and each pull-up call initData, which requests the
 * current page. On success it fills the header on page 1 only, appends the grab entries through
 * the adapter, and advances the page. show() also opens a "please wait" SmallDialog, and every
 * response path dismisses it. An empty page, or one with fewer than 20 entries, turns off further
 * pull-up.
 */
package com.dordeno.yulin.t4.android.live.redpocket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.RedPacketBean;
import com.dordeno.yulin.model.RedPacketInfoBean;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * description: 红包记录详情对话框
 */

public class RedPocketRecordDetailDialog extends Dialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private SmallDialog smallDialog;
    private TextView tv_close;
    private PullToRefreshListView pull_refresh_list;
    private ListView mListView;
    private EmptyLayout mEmptyLayout;
    /**
     * Backing list handed to the adapter at creation; new pages are passed to the adapter's
     * addData rather than added here directly.
     */
    private List<RedPacketBean> mDatas = new ArrayList<RedPacketBean>();
    private RecordDetailAdapter recordDetailAdapter;
    private View headerView;
    private ImageView iv_host_head;
    private TextView tv_host_name;
    private TextView tv_pocket_yupiao;
    private TextView tv_pocket_desc;
    /**
     * One-based number of the next page to request; it only advances after a non-empty page, so a
     * failed or empty request retries the same page on the next pull.
     */
    private int page = 1;
    private String live_record_id;
    private String redpackage_id;


    public RedPocketRecordDetailDialog(Context context, String live_record_id, String redpackage_id) {
        super(context, R.style.contribute_dialog);

        this.live_record_id = live_record_id;
        this.redpackage_id = redpackage_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up by initView before initListener attaches the close handler,
        // or tv_close would still be null.
        setContentView(R.layout.dialog_red_pocket_record_detail);
        initView();
        initListener();

        Window window = getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        // Full-screen flag plus MATCH_PARENT width and height make the dialog cover the whole
        // window; the centre gravity only matters if the size is smaller.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置弹出框居中
        param.gravity = Gravity.CENTER;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, not just the first, so showing the same instance again
        // requests the page after the last one loaded instead of page 1.
        initData();
    }

    private void initView() {
        // Created before anything can call show(); show() relies on it being non-null.
        smallDialog = new SmallDialog(getContext(), "请稍候");
        tv_close = (TextView) findViewById(R.id.tv_close);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pull-from-end is enabled, so the list supports load-more but never pull-down
        // refresh.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = pull_refresh_list.getRefreshableView();
        pull_refresh_list.setOnRefreshListener(this);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.setNoDataContent("暂无数据");

        // The header is added before setAdapter, which ListView requires on older Android
        // versions; it becomes the list's first row.
        initHeaderView();

        recordDetailAdapter = new RecordDetailAdapter(getContext(), mDatas);
        mListView.setAdapter(recordDetailAdapter);
    }

    private void initHeaderView() {
        headerView = View.inflate(getContext(), R.layout.redpocket_detail_header, null);
        iv_host_head = (ImageView) headerView.findViewById(R.id.iv_host_head);
        tv_host_name = (TextView) headerView.findViewById(R.id.tv_host_name);
        tv_pocket_yupiao = (TextView) headerView.findViewById(R.id.tv_pocket_yupiao);
        tv_pocket_desc = (TextView) headerView.findViewById(R.id.tv_pocket_desc);
        mListView.addHeaderView(headerView);

    }

    private void initListener() {
        tv_close.setOnClickListener(this);
    }

    private void initData() {
        try {
            Api.Live api = new Api.Live();
            api.getRedPackageInfo(live_record_id, redpackage_id, page, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    smallDialog.dismiss();
                    // Parses the whole response with Gson; the header fields below are read
                    // through nested getters without null checks.
                    RedPacketInfoBean recordBean = new Gson().fromJson(response.toString(), RedPacketInfoBean.class);
                    if (recordBean.getStatus() == 1) {
                        // Header data comes with every page, but it is only written on the first
                        // page.
                        if (page == 1) {
                            UIImageLoader.getInstance(getContext()).displayImageWithDefault(recordBean.getRed_package_info().getUser_info().getAvatar().getAvatar_middle()
                                    , iv_host_head, R.drawable.default_yulin);
                            tv_pocket_yupiao.setText(recordBean.getRed_package_info().getFish_money() + "");
                            tv_host_name.setText(recordBean.getRed_package_info().getUser_info().getUname() + "的红包");
                            // With grab_num 3, num 10 and fish_money 50, this shows
                            // "3/10个红包，共50龙票".
                            tv_pocket_desc.setText(recordBean.getRed_package_info().getGrab_num() + "/" + recordBean.getRed_package_info().getNum() + "个红包，" + "共" + recordBean.getRed_package_info().getFish_money() + "龙票");
                        }

                        List<RedPacketBean> data = recordBean.getGrab_list();
                        if (!NullUtil.isListEmpty(data)) {
                            recordDetailAdapter.addData(data);
                            // 20 is treated as a full page: a page of 20 leaves pull-up on, while
                            // a page of 7 disables it.
                            setPullToRefreshFinish(data.size() < 20 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                            page++;
                        } else {
                            setPullToRefreshFinish(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        // On a non-1 status only the spinner stops; mode and page stay as they
                        // were.
                        pull_refresh_list.onRefreshComplete();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    smallDialog.dismiss();
                    pull_refresh_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    smallDialog.dismiss();
                    pull_refresh_list.onRefreshComplete();
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            smallDialog.dismiss();
            pull_refresh_list.onRefreshComplete();
        }
    }


    /**
     * Ends the running refresh animation first, then applies the new mode, so the list is not left
     * spinning when pull-up gets disabled.
     */
    private void setPullToRefreshFinish(PullToRefreshBase.Mode modePullFromEnd) {
        pull_refresh_list.onRefreshComplete();
        pull_refresh_list.setMode(modePullFromEnd);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Never triggered, because the mode is only ever PULL_FROM_END or DISABLED.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        initData();
    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, so smallDialog exists by the next line.
        super.show();
        smallDialog.show();
    }
}
