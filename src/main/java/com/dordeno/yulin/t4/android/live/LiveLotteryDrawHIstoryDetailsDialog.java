/*
 * Shows the details of one past lottery event: a grid of winners fetched from the server and the
 * event's type, duration and counts taken from the ModleEventInfo passed in. The constructor
 * inflates the layout, binds the views, connects adapterGrid to listUsers and sizes the window for
 * the current orientation. Each show() starts the LiveEvent/eventWinners request with the event's
 * event_id and fills the summary fields at once. The grid is refreshed later from the response
 * callback, padded to six cells, and swapped for an empty panel when no winners come back.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterLiveLotteryDrawDetailsDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModleEventInfo;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveLotteryDrawHIstoryDetailsDialog extends Dialog {
	private Context context;
	private ModleEventInfo modleEventInfo;
	private View view;
	private ImageView iv_type;
	private GridView grid_view;
	private TextView tv_time_or_people_num, tv_num, tv_type,
			tv_all_people_num, tv_tips;
	private LinearLayout ll_history, ll_data, ll_no;
	/**
	 * Backing list held by adapterGrid; the response callback clears and refills it in place
	 * rather than replacing it.
	 */
	private List<UserInfoBean> listUsers = new ArrayList<>();
	private AdapterLiveLotteryDrawDetailsDialog adapterGrid;

	public LiveLotteryDrawHIstoryDetailsDialog(Context context, int type,
			ModleEventInfo modleEventInfo) {
		super(context, R.style.BottomDialog);
		this.context = context;
		this.modleEventInfo = modleEventInfo;
		initView();
		initListener();
	}

	private void initView() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		view = View.inflate(context,
				R.layout.dialog_lottery_draw_history_details, null);
		setContentView(view);
		grid_view = (GridView) findViewById(R.id.grid_view);
		tv_time_or_people_num = (TextView) findViewById(R.id.tv_time_or_people_num);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_all_people_num = (TextView) findViewById(R.id.tv_all_people_num);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		iv_type = (ImageView) findViewById(R.id.iv_type);

		ll_history = (LinearLayout) findViewById(R.id.ll_history);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		ll_no = (LinearLayout) findViewById(R.id.ll_no);

		tv_tips.setText(Html
				.fromHtml("您可以在<font color='#ff0000'>我的直播-抽奖记录</font>中查看历史记录；"));
		adapterGrid = new AdapterLiveLotteryDrawDetailsDialog(context,
				listUsers);
		grid_view.setAdapter(adapterGrid);
		// Sizing uses the orientation at construction time; showOrientationDialog repeats it
		// before showing.
		setDialogStyle();
		setCanceledOnTouchOutside(true);
	}

	private void initListener() {

	}

	/**
	 * Public, so the winners can be reloaded without reshowing; show() also calls it each time.
	 * The request is asynchronous, so the grid keeps its previous contents until a response
	 * arrives.
	 */
	public void initDataList() {
		Map<String, String> map = new HashMap<>();
		map.put("event_id", modleEventInfo.getEvent_id() + "");
		OKhttpUtils.getInstance().doPost(context, new String[] { "LiveEvent",
				"eventWinners" }, map, new JsonResponseHandler() {
			@Override
			public void onSuccess(int code, JSONObject json) {
				// A response that reports failure only shows a toast with the server's message, or
				// the fallback text, and leaves the grid unchanged.
				if (JsonUtil.getInstance().isSuccess(json)) {
					List<UserInfoBean> list_now = JsonUtil
							.getInstance()
							.getDataArray(json, UserInfoBean.class).getData();
					listUsers.clear();
					listUsers.addAll(list_now);
					// Pads to six cells with one shared placeholder object, e.g. one winner gets
					// five placeholders with uid 0 and a blank name.
					if (listUsers.size() < 6) {
						UserInfoBean user = new UserInfoBean();
						user.setUid(0);
						user.setUname(" ");
						int num = 6 - listUsers.size();
						for (int i = 0; i < num; i++) {
							listUsers.add(user);
						}
					}
					adapterGrid.notifyDataSetChanged();
					// The empty check uses list_now, the unpadded server list. Both views are set
					// in either direction, so a later reload with winners brings the grid back.
					if (NullUtil.isListEmpty(list_now)) {
						ll_no.setVisibility(View.VISIBLE);
						grid_view.setVisibility(View.GONE);
					} else {
						ll_no.setVisibility(View.GONE);
						grid_view.setVisibility(View.VISIBLE);
					}
				} else {
					ToastUtils.showToastWithImg(context, JsonUtil.getInstance()
							.getMsgFromResponse(json, "请求失败"), 20);
				}
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				// Network failures only show a toast; listUsers and the views keep their last
				// state.
				ToastUtils.showToastWithImg(context, "请求失败", 30);
			}
		});
	}

	private void initData() {
		// Event type 2 selects the message-count icon and label; every other value uses the
		// gift-count ones.
		if (modleEventInfo.getEvent_type() == 2) {
			iv_type.setImageResource(R.drawable.ic_lucky_draw6);
			tv_type.setText("消息数量");
		} else {
			iv_type.setImageResource(R.drawable.ic_lucky_draw3);
			tv_type.setText("礼物数量");
		}
		// end_time minus add_time is computed by Arith.sub on strings and parsed as a long, e.g.
		// 1500 and 900 give 600, and the formatted result gets a fixed prefix.
		String s = Arith.sub(modleEventInfo.getEnd_time() + "",
				modleEventInfo.getAdd_time() + "");
		tv_time_or_people_num
				.setText("用时" + TimeHelper.getTimeHms(Long.parseLong(s)));
		tv_num.setText("" + modleEventInfo.getOther_count());
		tv_all_people_num.setText("" + modleEventInfo.getJoin_count());
	}

	@Override
	public void show() {
		// The summary fields are filled synchronously here, while the grid waits for the winners
		// response.
		super.show();
		initDataList();
		initData();
	}

	private void setDialogStyle() {
		Window win = this.getWindow();
		LayoutParams lp = win.getAttributes();
		int orientation = PublicMethodUtil
				.getScreenOrientation(this.getContext());
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.gravity = Gravity.BOTTOM;
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = UnitSociax.dip2px(context, 388);
			this.getWindow().setWindowAnimations(R.style.AnimBottom);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp.width = UnitSociax.dip2px(context, 375);
			lp.height = LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.RIGHT;
			this.getWindow().setWindowAnimations(R.style.AnimRight);
		}
		win.setAttributes(lp);
	}

	public void showOrientationDialog() {
		// Re-reads the orientation before showing, so the sheet fits the current screen rotation.
		setDialogStyle();
		show();
	}

	// 创建新的抽奖回调
	public interface OnCreateLotteryDrawLisener {
		void CreateCallBack();

	}

	private OnCreateLotteryDrawLisener onCreateLotteryDrawLisener;

	/**
	 * Stores the create-new callback; a later call replaces the earlier listener.
	 */
	public void setOnCallStopLotteryDrawLisener(
			OnCreateLotteryDrawLisener onCreateLotteryDrawLisener) {
		this.onCreateLotteryDrawLisener = onCreateLotteryDrawLisener;
	}
}
