/*
 * Lists a live room's past lottery events in a pull-to-refresh list and opens a details dialog for
 * the tapped event. Pages come from LiveEvent/eventRoomlists with room_id and max_id, and max_id
 * is the paging cursor shared by show(), the two pull handlers and the response callback. show()
 * and pull-down reset it to 0, so the next non-empty response replaces the list, while pull-up
 * keeps it so results are appended. After each non-empty page max_id becomes the last item's
 * event_id. An empty page disables pull-up and, on the first page, shows the empty layout.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterLuckyDraw;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModleEventInfo;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播抽奖历史*
 */
public class LiveLotteryDrawHistoryDialog extends Dialog implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private ListView mListView;
	private Context context;
	private LinearLayout ll_back;
	private EmptyLayout mEmptyLayout;
	private PullToRefreshListView tv_pull_refresh_list;
	private View view;
	/**
	 * Sent unchanged as room_id with every page request.
	 */
	private String mRoomId = "";
	private List<ModleEventInfo> list = new ArrayList<>();
	private AdapterLuckyDraw adapterLuckyDraw;
	/**
	 * 0 means the first page; otherwise it holds the event_id of the last loaded item and is sent
	 * as max_id.
	 */
	private int max_id = 0;

	public LiveLotteryDrawHistoryDialog(Context context, String room_id) {
		super(context, R.style.BottomDialog);
		this.context = context;
		this.mRoomId = room_id;
		initView();
	}

	private void initView() {
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		view = View.inflate(context, R.layout.dialog_lottery_draw_history, null);
		setContentView(view);
		tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// The adapter goes on the inner ListView taken from the pull-to-refresh wrapper; list is
		// shared with adapterLuckyDraw and changed in place.
		mListView = tv_pull_refresh_list.getRefreshableView();
		mListView.setDivider(null);
		adapterLuckyDraw = new AdapterLuckyDraw(context, list);
		mListView.setAdapter(adapterLuckyDraw);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
		// The empty layout starts hidden, with its text and image preset, so setErrorType(NODATA)
		// only has to switch it on.
		mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		mEmptyLayout.showTvNoData("无抽奖记录~");
		mEmptyLayout.setErrorImag(R.drawable.ic_no_lottery_draw_people);
		tv_pull_refresh_list.setOnRefreshListener(this);
		tv_pull_refresh_list
				.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, not the position, indexes list; the size check skips ids past the
				// end, e.g. id 5 with four loaded events opens nothing. A new details dialog is
				// created for each tap.
				if (list.size() > (int) id) {
					LiveLotteryDrawHIstoryDetailsDialog dialog = new LiveLotteryDrawHIstoryDetailsDialog(
							context, 0, list.get((int) id));
					dialog.showOrientationDialog();
				}
			}
		});

		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setDialogStyle();//判断横竖屏
		setCanceledOnTouchOutside(true);
	}

	private void initData() {
		Map<String, String> param = new HashMap<>();
		param.put("max_id", max_id + "");
		param.put("room_id", mRoomId);
		OKhttpUtils.getInstance().doPost(context, new String[]{"LiveEvent",
				"eventRoomlists"}, param, new JsonResponseHandler() {
			@Override
			public void onSuccess(int code, JSONObject json) {
				// The refresh indicator is stopped before the result is checked, so it ends for
				// both success and error responses.
				if (tv_pull_refresh_list != null) {
					tv_pull_refresh_list.onRefreshComplete();
				}
				if (JsonUtil.getInstance().isSuccess(json)) {
					List<ModleEventInfo> dataArray = JsonUtil
							.getInstance().getDataArray(json,
									ModleEventInfo.class)
							.getData();
					if (dataArray != null && dataArray.size() > 0) {
						// A zero max_id marks a first-page request, so the old rows are dropped;
						// otherwise the page is appended.
						if (max_id == 0) {//下拉刷新
							list.clear();
						}
						list.addAll(dataArray);//上拉加载
						adapterLuckyDraw.notifyDataSetChanged();
						// 以最后一条数据的id作为下次请求的max_id
						max_id = list.size() > 0 ? list.get(list.size() - 1).getEvent_id() : 0;
						tv_pull_refresh_list
								.setMode(PullToRefreshBase.Mode.BOTH);
						mEmptyLayout
								.setErrorType(EmptyLayout.HIDE_LAYOUT);
					} else {
						// The no-data layout shows only for an empty first page; an empty later
						// page keeps the rows already loaded.
						if (max_id == 0) {
							mEmptyLayout
									.setErrorType(EmptyLayout.NODATA);
						}
						// With pull-up off, the only way to load again is a pull-down, which
						// resets max_id.
						tv_pull_refresh_list
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					ToastUtils.showToastWithImg(context, JsonUtil.getInstance()
							.getMsgFromResponse(json, "请求失败"), 20);
				}
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				// On network failure the indicator is stopped and a toast shown; the list and
				// max_id stay as they were.
				if (tv_pull_refresh_list != null) {
					tv_pull_refresh_list.onRefreshComplete();
				}
				ToastUtils.showToastWithImg(context, "请求失败", 30);

			}
		});
	}

	@Override
	public void show() {
		// show resets max_id, so reopening the dialog requests the first page and a non-empty
		// response replaces the list.
		super.show();
		//每次弹窗显示都去请求接口
		max_id = 0;
		initData();
	}

	/**
	 * 判断是否为横竖屏
	 */
	private void setDialogStyle() {
		Window win = this.getWindow();
		LayoutParams lp = win.getAttributes();
		int orientation = PublicMethodUtil
				.getScreenOrientation(this.getContext());
		// Portrait: bottom-anchored, full width, 388dp tall. Landscape: right-anchored, 375dp
		// wide, full height. Other values leave the size unchanged.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏：PORTRAIT
			lp.gravity = Gravity.BOTTOM;
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = UnitSociax.dip2px(context, 388);
			this.getWindow().setWindowAnimations(R.style.AnimBottom);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏：LANDSCAPE
			lp.width = UnitSociax.dip2px(context, 375);
			lp.height = LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.RIGHT;
			this.getWindow().setWindowAnimations(R.style.AnimRight);
		}
		win.setAttributes(lp);
	}

	public void showOrientationDialog() {
		// Re-reads the orientation before showing, so the sheet fits the current rotation.
		setDialogStyle();
		show();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//下拉刷新
		max_id = 0;
		// With max_id at 0, a non-empty response clears the list before adding the new page.
		initData();
	}

	/**
	 * Pull-up keeps max_id unchanged, so the request continues after the last loaded event and its
	 * results are appended.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//上拉加载
		initData();
	}

}
