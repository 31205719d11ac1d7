/*
 * Shows the result of a finished lottery draw in a sheet: the winners in a grid padded to six
 * cells, plus the event's type, duration and counts. The constructor inflates the layout, binds
 * the views, connects adapterGrid to the shared listUsers list and sizes the window for the
 * current orientation. show() then fills everything from the ModleLotteryDrawStop passed in and
 * covers the content with a loading panel for two seconds. Tapping the create button dismisses the
 * dialog and then calls the registered OnCreateLotteryDrawLisener, if one is set.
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
import com.dordeno.yulin.t4.model.ModleLotteryDrawStop;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class LiveLotteryDrawDetailsDialog extends Dialog {
	private Context context;
	private ModleLotteryDrawStop modleLotteryDrawStop;
	private View view;
	private ImageView iv_type_now;
	private GridView grid_view;
	private TextView tv_time_or_people_num, tv_num_now, tv_type_now,
			tv_all_people_num_now, tv_new_follow_now, tv_tips, tv_create_new;
	private LinearLayout ll_now, ll_data, ll_loding, ll_no_people;
	/**
	 * Backing list held by adapterGrid; it is refilled in place, so the grid only changes after
	 * notifyDataSetChanged.
	 */
	private List<UserInfoBean> listUsers = new ArrayList<>();
	private AdapterLiveLotteryDrawDetailsDialog adapterGrid;
	private GifImageView gif;

	public LiveLotteryDrawDetailsDialog(Context context,
										ModleLotteryDrawStop modleLotteryDrawStop) {
		super(context, R.style.BottomDialog);
		this.context = context;
		this.modleLotteryDrawStop = modleLotteryDrawStop;
		// initView must run before initListener, because the listener is attached to
		// tv_create_new, which initView looks up.
		initView();
		initListener();
	}

	private void initListener() {
		tv_create_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback fires; the callback is skipped when
				// no listener was set.
				dismiss();
				if (onCreateLotteryDrawLisener != null) {
					onCreateLotteryDrawLisener.CreateCallBack();
				}
			}
		});
	}

	private void initView() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		view = View.inflate(context,
				R.layout.dialog_lottery_draw_details, null);
		setContentView(view);
		grid_view = (GridView) findViewById(R.id.grid_view);
		tv_time_or_people_num = (TextView) findViewById(R.id.tv_time_or_people_num);//时间
		tv_num_now = (TextView) findViewById(R.id.tv_num_now);
		tv_type_now = (TextView) findViewById(R.id.tv_type_now);
		tv_all_people_num_now = (TextView) findViewById(R.id.tv_all_people_num_now);
		tv_new_follow_now = (TextView) findViewById(R.id.tv_new_follow_now);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		iv_type_now = (ImageView) findViewById(R.id.iv_type_now);
		tv_create_new = (TextView) findViewById(R.id.tv_create_new);
		ll_now = (LinearLayout) findViewById(R.id.ll_now);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		ll_loding = (LinearLayout) findViewById(R.id.ll_loding);
		ll_no_people = (LinearLayout) findViewById(R.id.ll_no_people);
		gif = (GifImageView) findViewById(R.id.gif);
		tv_tips.setText(Html
				.fromHtml("您可以在<font color='#ff0000'>我的直播-抽奖记录</font>中查看历史记录；"));
		adapterGrid = new AdapterLiveLotteryDrawDetailsDialog(context,
				listUsers);
		grid_view.setAdapter(adapterGrid);
		// Sizing uses the orientation at construction time; showOrientationDialog repeats it just
		// before showing.
		setDialogStyle();
		setCanceledOnTouchOutside(true);
	}

	private void initData() {
		// The list is cleared and refilled rather than replaced, because adapterGrid keeps this
		// same list instance.
		listUsers.clear();
		listUsers.addAll(modleLotteryDrawStop.getWinners_info());
		// Pads the grid to six cells, e.g. two winners get four placeholders with uid 0 and a
		// blank name; six or more winners get none.
		if (listUsers.size() < 6) {
			UserInfoBean user = new UserInfoBean();
			user.setUid(0);
			user.setUname(" ");
			int num = 6 - listUsers.size();
			for (int i = 0; i < num; i++) {
				// The one placeholder object is added num times, so every padding cell refers to
				// the same UserInfoBean.
				listUsers.add(user);
			}
		}
		adapterGrid.notifyDataSetChanged();
		// Emptiness is checked on the model's winner list, not on listUsers, which padding keeps
		// at six or more entries; with no winners the no-people panel replaces ll_data.
		if (NullUtil.isListEmpty(modleLotteryDrawStop.getWinners_info())) {
			ll_no_people.setVisibility(View.VISIBLE);
			ll_data.setVisibility(View.GONE);
		}
		// Event type 2 selects the message-count icon and label; every other value falls back to
		// the gift-count ones.
		if (modleLotteryDrawStop.getEvent_info().getEvent_type() == 2) {//消息数量
			iv_type_now.setImageResource(R.drawable.ic_lucky_draw6);
			tv_type_now.setText("消息数量");
		} else {//礼物数量
			iv_type_now.setImageResource(R.drawable.ic_lucky_draw3);
			tv_type_now.setText("礼物数量");
		}
		// The duration is end_time minus add_time, done by Arith.sub on their string forms; the
		// result string is parsed as a long for getTimeHms, e.g. end 1500 and add 900 give a
		// difference of 600.
		String s = Arith.sub(
				modleLotteryDrawStop.getEvent_info().getEnd_time() + "",
				modleLotteryDrawStop.getEvent_info().getAdd_time() + "");
		tv_time_or_people_num.setText(TimeHelper.getTimeHms(Long
				.parseLong(s)));
		tv_num_now.setText("" + modleLotteryDrawStop.getEvent_info().getOther_count());
		tv_all_people_num_now.setText("" + modleLotteryDrawStop.getEvent_info().getJoin_count());
		tv_new_follow_now.setText("" + modleLotteryDrawStop.getEvent_info().getAdd_follower_count());
	}

	@Override
	public void show() {
		// Data is filled on every show, so reshowing the same dialog re-reads the current model.
		super.show();
		initData();
		// The loading panel appears on each show and is hidden 2000 ms later by a Runnable posted
		// to the panel itself.
		ll_loding.setVisibility(View.VISIBLE);
		ll_loding.postDelayed(new Runnable() {
			@Override
			public void run() {
				ll_loding.setVisibility(View.GONE);
			}
		}, 2000);
	}

	private void setDialogStyle() {
		Window win = this.getWindow();
		LayoutParams lp = win.getAttributes();
		int orientation = PublicMethodUtil
				.getScreenOrientation(this.getContext());
		// Portrait: bottom-anchored, full width, 388dp tall. Landscape: right-anchored, 375dp
		// wide, full height, each with its own window animation.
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
		// Any other orientation value leaves size and gravity as they were, yet the attributes are
		// still written back.
		win.setAttributes(lp);
	}

	public void showOrientationDialog() {
		// Re-reads the orientation first, so a dialog built in one orientation is sized for the
		// current one before it shows.
		setDialogStyle();
		show();
	}


	// 创建新的抽奖回调
	public interface OnCreateLotteryDrawLisener {
		void CreateCallBack();

	}

	/**
	 * Null until set; the create button checks for null before calling it.
	 */
	private OnCreateLotteryDrawLisener onCreateLotteryDrawLisener;

	/**
	 * Stores the create-new callback; a later call replaces the earlier listener.
	 */
	public void setOnCallStopLotteryDrawLisener(
			OnCreateLotteryDrawLisener onCreateLotteryDrawLisener) {
		this.onCreateLotteryDrawLisener = onCreateLotteryDrawLisener;
	}

}
