/*
 * Builds and shows one of several modal dialogs, chosen by the constructor used: a message with a
 * confirm button, a title-and-tips box with a close button, two input variants with OK and cancel,
 * and a live-room user card. Each constructor inflates its own layout into the shared dialog field
 * and looks up only the views that layout holds, so a method that touches a view works only for
 * the constructor that found it. On the user card, clicks route through onClick. They follow or
 * unfollow on a worker thread that posts to ResultHandler, open the profile, report through
 * doDenounce, or open the silence picker, whose confirmed duration is posted to the server and
 * relayed through the chat room manager. The input variants return results through ListenerSociax
 * and OnEditTextListener, which must be set before the user taps OK.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.LiveUserBean;
import com.dordeno.yulin.model.ModelTime;
import com.dordeno.yulin.t4.adapter.AdapterSilenceTime;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.live.TCChatRoomMgr;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the close-button constructor and the user card can register this
 * object directly; onClick tells the sources apart by view id.
 */
public class PopupWindowDialog1 implements OnClickListener {
	private Dialog dialog;
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private TextView tv_tips, tv_title;
	private TextView tv_uname, tv_location, tv_user_intro, tv_set_ban, tv_follower_count, tv_following_count, tv_denounce, tv_send_count, tv_fish_count, tv_fans_join_grade;
	private LinearLayout ll_fans_join_grade, ll_manage;
	private View v_center;
	private ImageView iv_user_header, iv_level, iv_liver_level, iv_fans_join_grade, img_admin, img_vip_level, iv_arrow;
	private SimpleDraweeView img_v; // 认证
	private SimpleDraweeView iv_headwear; // 头饰
	private LinearLayout ll_btns;
	private Button btn_left, btn_right;
	private Button btn_sure;
	private ImageButton ib_close;
	private TextView tv_ok, tv_cancle;
	private EditText et_denounce_content;
	private GridView gv_silence_time;
	private RelativeLayout rel_content;
	/**
	 * Created only by the user-card constructor, so the follow click path depends on that
	 * constructor having run.
	 */
	private ResultHandler mHandler;
	private AdapterSilenceTime timeAdapter;
	/**
	 * Filled only by the user-card constructor; its order is the order of rows in the report list,
	 * and the row position picks the reason string sent to the server.
	 */
	private List<String> list_reason = new ArrayList<String>();
	/**
	 * Silence length in seconds. The default of 1800 matches time1, so confirming without tapping
	 * a grid cell sends 1800. initSilenceWindow never resets it, so a reopened picker keeps the
	 * last value chosen.
	 */
	private long silenceTime =30*60;
	private List<ModelTime> timeList = new ArrayList<>();
	/**
	 * Picker options, each a label and a duration in seconds. For example, time5 is 24*60*60 =
	 * 86400 and time8 is 30*24*60*60 = 2592000, which still fits in an int.
	 */
	ModelTime time1 = new ModelTime("30分钟",30*60);
	ModelTime time2 = new ModelTime("1小时", 60 * 60);
	ModelTime time3 = new ModelTime("3小时", 3 * 60 * 60);
	ModelTime time4 = new ModelTime("8小时", 8 * 60 * 60);
	ModelTime time5 = new ModelTime("1天", 24 * 60 * 60);
	ModelTime time6 = new ModelTime("3天", 3 * 24 * 60 * 60);
	ModelTime time7 = new ModelTime("7天", 7 * 24 * 60 * 60);
	ModelTime time8 = new ModelTime("30天", 30 * 24 * 60 * 60);
	private ListenerSociax listener;
	private OnEditTextListener onEditTextListener;
	private OnFollowSuccessListener onFollowListener;
	/**
	 * Assigned by setUserInfoView. The follow handler, initFollow, initBan and the silence request
	 * all read it, and none of them checks it for null.
	 */
	private LiveUserBean liveUserBean;
	private TCChatRoomMgr mTCChatRoomMgr;
	/**
	 * Set only by the user-card constructor. roomId and groupId go into the silence request as
	 * room_id and groupid; roomId and liveId go into the report as room_id and room_type.
	 */
	private String roomId, groupId, liveId;
	/**
	 * Hides the mid-admin ban option, enables the follow broadcast after a successful follow, and
	 * becomes the report category (1 when true, 0 otherwise).
	 */
	private boolean isHot;
	/**
	 * Holds the follower count read just before ResultHandler adjusts it by one.
	 */
	private int follower_count;

	/**
	 * Receives the EditText itself when OK is tapped while the field is visible, so the caller
	 * reads or validates the text.
	 */
	public interface OnEditTextListener {
		public void setEditText(EditText edittext);
	}

	/**
	 * Plain message dialog: text goes into tv_words, and the confirm button only dismisses; no
	 * listener hooks are wired.
	 */
	public PopupWindowDialog1(Context context, String text) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.dialog_ads_words, null);
		dialog = new Dialog(context, com.dordeno.tschat.R.style.my_dialog);
		// Content is added at MATCH_PARENT; show() later narrows the window width.
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);
		tv_tips = (TextView) view.findViewById(R.id.tv_words);
		btn_sure = (Button) view.findViewById(R.id.btn_sure);
		tv_tips.setText(text);
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * @功能描述 : 标题 提示文字
	 * 
	 * @param context
	 * @param title
	 * @param tips
	 */
	public PopupWindowDialog1(Context context, String title, String tips) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.popupdialog_with_close, null);
		dialog = new Dialog(context, com.dordeno.tschat.R.style.my_dialog);
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);
		tv_title = (TextView) view.findViewById(com.dordeno.tschat.R.id.tv_title);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		ib_close = (ImageButton) view.findViewById(R.id.ib_close);
		// title and tips are trimmed directly, so both must be non-null; a blank or
		// whitespace-only value hides its view instead of showing empty space.
		if (title.trim().equals("")) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}

		if (tips.trim().equals("")) {
			tv_tips.setVisibility(View.GONE);
		} else {
			tv_tips.setVisibility(View.VISIBLE);
			tv_tips.setText(tips);
		}
		// The close button routes to onClick, whose ib_close case calls dimiss().
		ib_close.setOnClickListener(this);
	}

	/**
	 * @功能描述 : 带取消确定按钮的dialog
	 * 
	 * @param context
	 * @param title
	 * @param tips
	 * @param ok
	 * @param cancle
	 */
	public PopupWindowDialog1(Context context, String title, String tips, String ok, String cancle, String hintText) {
		// Confirm/cancel dialog with an optional text field, wired through setOnClickListener().
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.popupdialog_with_edittext, null);
		dialog = new Dialog(context, com.dordeno.tschat.R.style.my_dialog);
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// ADJUST_RESIZE shrinks the window when the keyboard opens, and STATE_HIDDEN keeps the
		// keyboard closed when the dialog first appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setCanceledOnTouchOutside(true);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancel);
		tv_title = (TextView) view.findViewById(com.dordeno.tschat.R.id.tv_title);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		et_denounce_content = (EditText) view.findViewById(R.id.et_denounce_content);
		// The hint also decides whether the field exists for the caller: the OK handler passes the
		// EditText to OnEditTextListener only while it is VISIBLE.
		if (!NullUtil.isStringEmpty(hintText)) {
			et_denounce_content.setVisibility(View.VISIBLE);
			et_denounce_content.setHint(hintText);
		} else {
			et_denounce_content.setVisibility(View.GONE);
		}

		if (title.trim().equals("")) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}

		if (tips.trim().equals("")) {
			tv_tips.setVisibility(View.GONE);
		} else {
			tv_tips.setVisibility(View.VISIBLE);
			tv_tips.setText(tips);
		}
		// Blank ok or cancle values keep the labels from the layout; like title and tips, they
		// must be non-null because trim() is called on them.
		if (!ok.trim().equals("")) {
			tv_ok.setText(ok);
		}
		if (!cancle.trim().equals("")) {
			tv_cancle.setText(cancle);
		}
		setOnClickListener();
	}

	/**
	 * @功能描述 : 带取消确定按钮的dialog
	 * 
	 * @param context
	 * @param title
	 * @param tips
	 * @param ok
	 * @param cancle
	 */
	public PopupWindowDialog1(Context context, String title, String tips, String ok, String cancle, String hintText, final int dialog_type) {
		// dialog_type selects the input rules. 0 allows one decimal place in the range 1 to 9. 1
		// allows whole values 1 to 99 and swaps in a different content layout. 2 sets a number
		// keyboard. Type 2 and any other value also get a 20-character cap once the text first
		// changes.
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.popupdialog_with_edittext2, null);
		dialog = new Dialog(context, com.dordeno.tschat.R.style.my_dialog);
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setCanceledOnTouchOutside(true);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancel);
		tv_title = (TextView) view.findViewById(com.dordeno.tschat.R.id.tv_title);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		et_denounce_content = (EditText) view.findViewById(R.id.et_content);
		// Type 2 gets a number keyboard here. Its text rules come from the final else branch of
		// the watcher below.
		if (dialog_type == 2) {
			et_denounce_content.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		rel_content = (RelativeLayout) view.findViewById(R.id.rel_content);
		if (!NullUtil.isStringEmpty(hintText)) {
			et_denounce_content.setVisibility(View.VISIBLE);
			et_denounce_content.setHint(hintText);
		} else {
			et_denounce_content.setVisibility(View.GONE);
		}

		if (NullUtil.isStringEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}

		if (NullUtil.isStringEmpty(tips)) {
			tv_tips.setVisibility(View.GONE);
		} else {
			tv_tips.setVisibility(View.VISIBLE);
			tv_tips.setText(tips);
		}
		if (!NullUtil.isStringEmpty(ok)) {
			tv_ok.setText(ok);
		}
		if (!NullUtil.isStringEmpty(cancle)) {
			tv_cancle.setText(cancle);
		}

		// For type 1, every child of rel_content is replaced by the dialog_bottom_comm_prom_et
		// layout. et_denounce_content keeps the reference found earlier and is not looked up
		// again.
		if (dialog_type == 1) {
			View anlizeView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_comm_prom_et, null);
			rel_content.removeAllViews();
			rel_content.addView(anlizeView);

		}

		// The rules run in onTextChanged and rewrite the text with setText. That fires this
		// watcher again, so each rewritten value is checked once more as new input.
		et_denounce_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if (dialog_type == 0) {
					if (s.toString().contains(".")) {
						// Counts the digits after the point. For "12.34" that is 5 - 1 - 2 = 2,
						// which is more than 1, so the text is cut to subSequence(0, 2 + 2) =
						// "12.3" and the cursor moves to its end. The local s also becomes "12.3"
						// for the checks below.
						if (s.length() - 1 - s.toString().indexOf(".") > 1) {
							s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
							et_denounce_content.setText(s);
							et_denounce_content.setSelection(s.length());
						}
					}
					// substring(0) returns the same string, so this test only skips the case where
					// the trimmed text is a lone point; that case is handled further down.
					if (!s.toString().trim().substring(0).equals(".")) {
						if (!NullUtil.isStringEmpty(s.toString().trim())) {
							// Upper clamp for type 0: if UnitSociax.stringParseDouble gives 10 or
							// more, the text becomes "9" with the cursor after it. Continuing the
							// example above, "12.3" ends up as "9".
							if (UnitSociax.stringParseDouble(s.toString().trim()) >= 10) {
								et_denounce_content.setText("9");
								et_denounce_content.setSelection(1);
							}
						}
					}

					if (!s.toString().trim().substring(0).equals(".")) {
						if (!NullUtil.isStringEmpty(s.toString().trim())) {
							// Lower clamp: a parsed value below 1 is replaced by "1" with the
							// cursor at position 1.
							if (UnitSociax.stringParseDouble(s.toString().trim()) < 1) {
								et_denounce_content.setText("1");
								et_denounce_content.setSelection(1);
							}
						}
					}
					// A lone "." becomes "1.", and the cursor is placed at 2, the end of that
					// two-character text.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "1" + s;
						et_denounce_content.setText(s);
						et_denounce_content.setSelection(2);
					}
					// A leading zero followed by anything other than a point is cut back to the
					// first character; for example, "07" becomes "0". The return skips nothing
					// further, since this is the last rule for type 0.
					if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							et_denounce_content.setText(s.subSequence(0, 1));
							et_denounce_content.setSelection(1);
							return;
						}
					}
				} else if (dialog_type == 1) {
					// Type 1 forces a number input type again on each change, then clamps the
					// value to 1 to 99.
					et_denounce_content.setInputType(InputType.TYPE_CLASS_NUMBER);
					if (!s.toString().trim().substring(0).equals(".")) {
						if (!NullUtil.isStringEmpty(s.toString().trim())) {
							// For example, "150" parses to 150 or more, so the text becomes "99"
							// with the cursor at position 2.
							if (UnitSociax.stringParseDouble(s.toString().trim()) >= 100) {
								et_denounce_content.setText("99");
								et_denounce_content.setSelection(2);
							}
						}
					}
					if (!s.toString().trim().substring(0).equals(".")) {
						if (!NullUtil.isStringEmpty(s.toString().trim())) {
							if (UnitSociax.stringParseDouble(s.toString().trim()) < 1) {
								et_denounce_content.setText("1");
								et_denounce_content.setSelection(1);
							}
						}
					}

				} else {
					// Any type other than 0 or 1 installs a 20-character LengthFilter on each
					// change. setFilters replaces the field's whole filter array, so filters set
					// earlier on it are dropped.
					et_denounce_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// Unlike setOnClickListener(), this variant also hides the keyboard before OK is handled.
		setOnClickListener1();
	}

	/**
	 * Both OK and cancel handlers read this listener. If it is null, OK does nothing, and cancel
	 * only dismisses.
	 */
	public ListenerSociax getListenerSociax() {
		return listener;
	}

	public void setListenerSociax(ListenerSociax listener) {
		this.listener = listener;
	}

	public void setOnEditTextListener(OnEditTextListener l) {
		onEditTextListener = l;
	}

	public void setOnFollowListener(OnFollowSuccessListener l) {
		onFollowListener = l;
	}

	/**
	 * Live-room user card. It needs an Activity, sets up the chat room manager and the follow
	 * handler, fills the report reasons, then fills and wires the card through setUserInfoView.
	 */
	public PopupWindowDialog1(Activity context, String roomId, String groupId, String liveId, boolean isHot, LiveUserBean liveUserBean) {
		// A Handler built without a Looper argument binds to the constructing thread's Looper.
		// Construct the card on the main thread so that follow results from the worker thread
		// update views safely.
		mHandler = new ResultHandler();
		this.isHot = isHot;
		mTCChatRoomMgr = TCChatRoomMgr.getInstance(context);
		this.roomId = roomId;
		this.groupId = groupId;
		this.liveId = liveId;
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.popupdialog_live_user, null);
		// Unlike the other constructors, this uses setContentView and a transparent theme.
		dialog = new Dialog(context, R.style.Theme_Transparent);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);

		// 控件初始化
		tv_uname = (TextView) view.findViewById(R.id.tv_uname);
		tv_location = (TextView) view.findViewById(R.id.tv_location);
		tv_user_intro = (TextView) view.findViewById(R.id.tv_user_intro);
		ll_manage = (LinearLayout) view.findViewById(R.id.ll_manage);
		iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		tv_set_ban = (TextView) view.findViewById(R.id.tv_set_ban);
		tv_denounce = (TextView) view.findViewById(R.id.tv_denounce);
		tv_follower_count = (TextView) view.findViewById(R.id.tv_follower_count);
		v_center = view.findViewById(com.dordeno.tschat.R.id.v_center);
		tv_following_count = (TextView) view.findViewById(R.id.tv_following_count);
		tv_send_count = (TextView) view.findViewById(R.id.tv_send_count);
		tv_fish_count = (TextView) view.findViewById(R.id.tv_fish_count);
		iv_user_header = (ImageView) view.findViewById(R.id.iv_user_header);
		iv_level = (ImageView) view.findViewById(R.id.iv_level);
		iv_liver_level = (ImageView) view.findViewById(R.id.iv_liver_level);
		iv_fans_join_grade = (ImageView) view.findViewById(R.id.iv_fans_join_grade);
		img_admin = (ImageView) view.findViewById(R.id.img_admin);// 管理员
		img_vip_level = (ImageView) view.findViewById(R.id.img_vip_level);
		tv_fans_join_grade = (TextView) view.findViewById(R.id.tv_fans_join_grade);
		ll_fans_join_grade = (LinearLayout) view.findViewById(R.id.ll_fans_join_grade);
		ll_btns = (LinearLayout) view.findViewById(R.id.ll_btns);
		btn_left = (Button) view.findViewById(R.id.btn_left);
		btn_right = (Button) view.findViewById(R.id.btn_right);
		ib_close = (ImageButton) view.findViewById(R.id.ib_close);
		iv_headwear = (SimpleDraweeView) view.findViewById(R.id.iv_headwear);
		img_v = (SimpleDraweeView) view.findViewById(R.id.iv_auth);

		// These strings are sent verbatim as the report reason, chosen by list position in
		// onClick.
		list_reason.add("政治谣言");
		list_reason.add("言语低俗");
		list_reason.add("恶意扰乱直播间秩序");
		list_reason.add("冒充他人");
		list_reason.add("侮辱诋毁");
		list_reason.add("恶意扰乱市场价格");

		// Wires the close button even when liveUserBean is null; the other buttons are wired only
		// for a non-null user.
		setUserInfoView(liveUserBean);
	}

	public long getSilenceTime() {
		return silenceTime;
	}

	public LiveUserBean getLiveUserBean() {
		return liveUserBean;
	}

	/**
	 * Can be called again to refresh the card. Each call re-evaluates roles and re-registers
	 * listeners. getUser_info(), getUser_data(), getFollow_state() and getAvatar() are
	 * dereferenced without checks, so they must be present whenever liveUser is non-null.
	 */
	public void setUserInfoView(final LiveUserBean liveUser) {
		liveUserBean = liveUser;
		if (liveUser != null) {
			// 等级
			if (liveUser.getUser_info().getUser_credit().getLevel() != null) {
				// The drawable name is the prefix plus the level number. For example, level 3
				// gives "icon_level3", which UnitSociax.getResId resolves in the drawable folder.
				iv_level.setImageResource(UnitSociax.getResId(context, "icon_level" + liveUser.getUser_info().getUser_credit().getLevel().getLevel(), "drawable"));
			}
			// 粉丝团
			if (liveUser.getFans_wear_room_level() != null) {
				if (!NullUtil.isStringEmpty(liveUser.getFans_wear_room_level().getNameplate())) {
					ll_fans_join_grade.setVisibility(View.VISIBLE);
					tv_fans_join_grade.setText(liveUser.getFans_wear_room_level().getNameplate());
					iv_fans_join_grade.setImageResource(UnitSociax.getResId(context, "ic_fans_club" + liveUser.getFans_wear_room_level().getLevel().getLevel(), "drawable"));
					// Backgrounds are chosen in buckets of five levels. Below 6 gives
					// bg_fans_club1, 6 to 10 gives club2, and so on up to 56 to 60, which gives
					// club12. Level 61 or more sets no background, so the view keeps whatever it
					// had.
					int level = liveUser.getFans_wear_room_level().getLevel().getLevel();
					if (level < 6) {
						ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club1);
					} else if (level < 11) {
						ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club2);
					} else if (level < 16) {
						ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club3);
					} else if (level < 21) {
						ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club4);
					} else if (level < 26) {
						ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club5);
					} else if (level < 31) {
						ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club6);
					} else if (level < 36) {
						ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club7);
					} else if (level < 41) {
						ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club8);
					} else if (level < 46) {
						ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club9);
					} else if (level < 51) {
						ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club10);
					} else if (level < 56) {
						ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club11);
					} else if (level < 61) {
						ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club12);
					}

				} else {
					ll_fans_join_grade.setVisibility(View.GONE);
				}
			} else {
				ll_fans_join_grade.setVisibility(View.GONE);
			}

			// The room-level badge is shown only when a room level exists; its drawable name is
			// built the same way as the user level.
			if (liveUser.getRoom_level() != null) {
				iv_liver_level.setVisibility(View.VISIBLE);
				iv_liver_level.setImageResource(UnitSociax.getResId(context, "iv_liver_level" + liveUser.getRoom_level().getLevel().getLevel(), "drawable"));
			} else {
				iv_liver_level.setVisibility(View.GONE);
			}

			img_admin.setVisibility((liveUser.getIs_room_admin() == 1) ? View.VISIBLE : View.GONE);

			if (liveUser.getUser_info().getVip_info() != null) {
				// VIP type 0 hides the badge. Type 1 uses "vip" plus the level and type 2 uses
				// "super_vip" plus the level, each shown only while isIs_valid() is true. Other
				// types, or a null vip_info, leave the badge as it was.
				switch (liveUser.getUser_info().getVip_info().getCurrent_vip_type()) {
				case 0:
					img_vip_level.setVisibility(View.GONE);
					break;
				case 1:
					if (liveUser.getUser_info().getVip_info().isIs_valid()) {
						img_vip_level.setVisibility(View.VISIBLE);
						img_vip_level.setImageResource(UnitSociax.getResId(context, "vip" + liveUser.getUser_info().getVip_info().getLevel(), "drawable"));
					} else {
						img_vip_level.setVisibility(View.GONE);
					}
					break;
				case 2:
					if (liveUser.getUser_info().getVip_info().isIs_valid()) {
						img_vip_level.setVisibility(View.VISIBLE);
						img_vip_level.setImageResource(UnitSociax.getResId(context, "super_vip" + liveUser.getUser_info().getVip_info().getLevel(), "drawable"));
					} else {
						img_vip_level.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}

			GlideUtils.getInstance().glideLoadWithCircle(context, liveUser.getUser_info().getAvatar().getAvatar_big(), iv_user_header, com.dordeno.tschat.R.drawable.default_user);
			tv_uname.setText(liveUser.getUser_info().getUname());
			tv_location.setVisibility(NullUtil.isStringEmpty(liveUser.getUser_info().getLocation()) ? View.GONE : View.VISIBLE);
			tv_location.setText(liveUser.getUser_info().getLocation());
			// An empty intro falls back to the fixed placeholder text.
			tv_user_intro.setText(!NullUtil.isStringEmpty(liveUser.getUser_info().getIntro()) ? liveUser.getUser_info().getIntro() : "这家伙很懒，什么也没留下");
			tv_following_count.setText(liveUser.getUser_info().getUser_data().getFollowing_count() + "");
			tv_follower_count.setText(liveUser.getUser_info().getUser_data().getFollower_count() + "");
			// Sent and received totals are formatted through UnitSociax.getWanString, while follow
			// counts are shown as plain integers.
			tv_send_count.setText(UnitSociax.getWanString(liveUser.getUser_info().getUser_data().getOut_fish_sum()));
			tv_fish_count.setText(UnitSociax.getWanString(liveUser.getUser_info().getUser_data().getIn_fish_sum()));

			// When the card shows the signed-in user's own uid, the follow and profile buttons,
			// ban, report and divider are all hidden.
			if (Thinksns.getMy() != null && liveUser.getUser_info().getUid() == Thinksns.getMy().getUid()) {
				ll_btns.setVisibility(View.GONE);
				tv_set_ban.setVisibility(View.GONE);
				tv_denounce.setVisibility(View.GONE);
				v_center.setVisibility(View.GONE);
			} else {
				ll_btns.setVisibility(View.VISIBLE);
				tv_denounce.setVisibility(View.VISIBLE);
				v_center.setVisibility(View.VISIBLE);
				// This chooses one of three management modes. Is_host_user == 1 shows the manage
				// dropdown. Otherwise, outside a hot room, a mid-admin value of 1 or 2 shows the
				// ban text. In every other case both are hidden, along with the divider.
				if (liveUser.getIs_host_user() == 1) {
					tv_set_ban.setVisibility(View.GONE);
					ll_manage.setVisibility(View.VISIBLE);
					// The arrow flips up when the menu opens; each menu action or cancel flips it
					// back down.
					ll_manage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							iv_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_up);
							List<String> listCotent = new ArrayList<String>();
							// Menu labels are computed when the menu opens, from the current
							// flags, so they reflect changes made by earlier actions.
							listCotent.add(liveUser.getIs_disable() == 1 ? "已禁言" : "禁言");
							listCotent.add(liveUser.getIs_room_admin() == 1 ? "卸任房管" : "任命房管");
							listCotent.add("取消");
							final BottomSelectDialog dialog1 = new BottomSelectDialog(context, listCotent);
							dialog1.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(View view, int position) {
									// Position 0 opens the silence picker only while the user is
									// not already disabled. Position 1 toggles room admin.
									// Position 2 just resets the arrow.
									if(position == 0){
										if (liveUser.getIs_disable() == 0) {
											initSilenceWindow();
										}
									}else if (position == 1){
										Map<String, Object> map = new HashMap<>();
										map.put("uid", liveUser.getUser_info().getUid() + "");
										// The endpoint is chosen from the current flag:
										// delRoomAdmin when the user is an admin, addRoomAdmin
										// otherwise.
										OKhttpUtils.getInstance().doPost(context, new String[]{"LiveRoom", liveUser.getIs_room_admin() == 1 ? "delRoomAdmin" : "addRoomAdmin"}, map, new JsonResponseHandler() {
											@Override
											public void onSuccess(int code, JSONObject obj) {
												iv_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_down);
												if (JsonUtil.getInstance().isSuccess(obj)) {
													// The flag is flipped before the check below, so
													// that check reads the new state and announces
													// either an added or a removed admin through the
													// chat room manager.
													liveUser.setIs_room_admin(liveUser.getIs_room_admin() == 1 ? 0 : 1);
													if(liveUser.getIs_room_admin()==1){
														mTCChatRoomMgr.sendAddAdmin(liveUserBean.getUser_info().getUid() + "");
													}else{
														mTCChatRoomMgr.sendDelAdmin(liveUserBean.getUser_info().getUid() + "");
													}
													ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(obj, "设置成功"), 10);
												} else {
													ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(obj, "设置失败"), 30);
												}
											}

											@Override
											public void onFailure(int code, String content) {

											}
										});
									}else if (position == 2){
										iv_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_down);
									}
								}
							});
							dialog1.show();
						}
					});
				} else if (!isHot && (liveUser.getIs_mid_room_admin() == 1 || liveUser.getIs_mid_room_admin() == 2)) {
					tv_set_ban.setVisibility(View.VISIBLE);
					ll_manage.setVisibility(View.GONE);
					initBan();
				} else {
					tv_set_ban.setVisibility(View.GONE);
					v_center.setVisibility(View.GONE);
				}
			}

			// Only the first user-group entry is shown, as the badge in img_v.
			if (!NullUtil.isListEmpty(liveUser.getUser_info().getUser_group())) {
				FrescoUtils.getInstance().setImageUri(img_v, liveUser.getUser_info().getUser_group().get(0), R.drawable.transparent);
			}
			if (liveUser.getUser_info().getHeadwear() != null) {
				FrescoUtils.getInstance().setImageUri(iv_headwear, liveUser.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
			}

			// These registrations point back to onClick; they happen only for a non-null user.
			btn_left.setOnClickListener(this);
			btn_right.setOnClickListener(this);
			tv_set_ban.setOnClickListener(this);
			tv_denounce.setOnClickListener(this);
			// Requires follow state on the bean, since initFollow reads it without checks.
			initFollow();
		}
		ib_close.setOnClickListener(this);
	}

	/**
	 * Builds a new full-screen picker on each call. timeList is cleared first, so repeated opens
	 * do not duplicate options. This reassigns the tv_ok and tv_cancle fields to the picker's own
	 * views.
	 */
	private void initSilenceWindow() {
		timeList.clear();
		timeList.add(time1);
		timeList.add(time2);
		timeList.add(time3);
		timeList.add(time4);
		timeList.add(time5);
		timeList.add(time6);
		timeList.add(time7);
		timeList.add(time8);
		final Dialog buttomDialog = new Dialog(context, com.dordeno.tschat.R.style.Dialog_Fullscreen);
		View view = inflater.inflate(R.layout.popup_silence, null);
		buttomDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		buttomDialog.setCanceledOnTouchOutside(true);
		LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		LinearLayout.LayoutParams ll_bottom_params = (LinearLayout.LayoutParams) ll_bottom.getLayoutParams();
		// Portrait width is getDpi()[0] minus 20dp. Landscape uses getDpi()[1] minus 20dp, adds a
		// 20dp right margin and aligns the panel to the right. Any other orientation keeps the
		// layout's width.
		int orientation = PublicMethodUtil.getScreenOrientation(context);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			ll_bottom_params.width = UnitSociax.getDpi(context)[0] - UnitSociax.dip2px(context, 20);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ll_bottom_params.width = UnitSociax.getDpi(context)[1] - UnitSociax.dip2px(context, 20);
			ll_bottom_params.setMargins(0, 0, UnitSociax.dip2px(context, 20), 0);
			ll_bottom_params.gravity = Gravity.RIGHT;
			ll_bottom.setLayoutParams(ll_bottom_params);
		}
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancel);
		gv_silence_time = (GridView) view.findViewById(R.id.gv_silence_time);
		View empty_view = view.findViewById(R.id.empty_view);
		timeAdapter = new AdapterSilenceTime(context, timeList);
		gv_silence_time.setAdapter(timeAdapter);
		gv_silence_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				timeAdapter.setSelectIndex(position);
				timeAdapter.notifyDataSetChanged();
				// The duration is looked up by the row id the adapter reports, cast to int, and
				// kept in seconds for the request.
				silenceTime = timeList.get((int) id).getDuration();
			}
		});
		if (!buttomDialog.isShowing()) {
			buttomDialog.show();
		}

		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buttomDialog.dismiss();
			}
		});

		// Tapping the empty area outside the panel closes the picker, like cancel.
		empty_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buttomDialog.dismiss();
			}
		});

		// OK does not post straight away; it first opens a confirmation dialog, and only its
		// positive button sends the request.
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
				builder.setMessage("确认禁言TA？\n禁言后该用户不能在直播间发言", 16);
				builder.setTitle(null, 0);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Confirming closes the picker, resets the arrow and posts addDisable with
						// the target uid, room, group and duration in seconds.
						buttomDialog.dismiss();
						iv_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_down);
						Map<String, Object> params = new HashMap<>();
						params.put("uid", liveUserBean.getUser_info().getUid() + "");
						params.put("room_id", roomId);
						params.put("groupid", groupId);
						params.put("duration", silenceTime + "");
						OKhttpUtils.getInstance().doPost(context, new String[]{"Live", "addDisable"}, params, new JsonResponseHandler() {
							@Override
							public void onSuccess(int code, JSONObject response) {
								try {
									// On status 1, the silence is broadcast through the chat room
									// manager, the bean is marked disabled, and initBan greys out
									// the ban label.
									if (1 == response.getInt("status")) {
										mTCChatRoomMgr.packageSilenceToSend(liveUserBean.getUser_info().getUid() + "", liveUserBean.getUser_info().getUname(), silenceTime);
										liveUserBean.setIs_disable(1);
										initBan();
										ToastUtils.showToastWithImg(context, "禁言成功", 10);
									} else {
										ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 30);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// Network failures are ignored, and the bean and label stay unchanged.
							@Override
							public void onFailure(int code, String content) {

							}
						});

					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buttomDialog.dismiss();
					}
				});

				builder.create();
			}
		});
	}

	/**
	 * Handles the card buttons and the close button by view id; ids not listed here are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:// 关注
			if (Thinksns.isLogin()) {
				if (liveUserBean != null) {
					// changeFollowing is called synchronously, so it runs on a new thread. The
					// target state is 0 when currently following and 1 otherwise. The result goes
					// to mHandler as what 112; on an exception an empty 112 arrives with obj null,
					// which shows a failure toast.
					new Thread() {
						@Override
						public void run() {
							super.run();
							try {
								Message m = new Message();
								m.what = 112;
								m.obj = new Api.Users().changeFollowing(liveUserBean.getUser_info().getUid(), liveUserBean.getUser_info().getFollow_state().getFollowing() == 1 ? 0 : 1);
								mHandler.sendMessage(m);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(112);
							}
						}
					}.start();
				}
			} else {
				// A user who is not logged in is sent to the login screen, and the card stays
				// open.
				context.startActivity(new Intent(context, ActivityLogin.class));
			}
			break;
		case R.id.btn_right:// 查看个人主页
			if (liveUserBean != null) {
				Intent intent = new Intent(context, ActivityUserInfo.class);
				intent.putExtra("uid", liveUserBean.getUser_info().getUid());
				context.startActivity(intent);
				// The card is closed after the profile screen is started.
				dimiss();
			}
			break;
		case R.id.ib_close:
			dimiss();
			break;
		case R.id.tv_denounce:
			if (Thinksns.isLogin()) {
				PopupWindowListDialog.Builder b = new PopupWindowListDialog.Builder(context);
				b.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						// The reason is picked by row position, liveId is passed as room_type, and
						// the category is 1 in a hot room and 0 otherwise.
						doDenounce(liveUserBean.getUser_info().getUid(), roomId, liveId, list_reason.get(position), isHot ? 1 : 0);
					}
				});
				b.create(list_reason);
			} else {
				context.startActivity(new Intent(context, ActivityLogin.class));
			}
			break;
		case R.id.tv_set_ban:
			// initBan disables tv_set_ban once the user is silenced, and a disabled view gets no
			// clicks, so this opens the picker only for users not yet silenced.
			initSilenceWindow();
			break;
		}
	}

	/**
	 * Button label and colour follow the bean's following flag: 1 shows the followed state in grey
	 * text, any other value shows the follow prompt.
	 */
	private void initFollow() {
		// 关注状态
		int following = liveUserBean.getUser_info().getFollow_state().getFollowing();
		btn_left.setTextColor(context.getResources().getColor(following == 1 ? com.dordeno.tschat.R.color.text_999 : com.dordeno.tschat.R.color.color_of_cursor));
		btn_left.setText(following == 1 ? "已关注" : "关注");
	}

	/**
	 * Needs the user-card layout, since tv_set_ban exists only there, and a non-null liveUserBean.
	 */
	public void initBan() {
		tv_set_ban.setText(liveUserBean.getIs_disable() == 1 ? "已禁言" : "禁言");
		tv_set_ban.setEnabled(liveUserBean.getIs_disable() == 1 ? false : true);
	}

	/**
	 * Runs asynchronously through Api.Live. On success it shows a toast, otherwise it shows the
	 * server's msg. A missing msg throws JSONException, which is caught and logged. Failure
	 * callbacks only call super.
	 */
	private void doDenounce(int touid, String room_id, String room_type, String reason, int category) {
		new Api.Live().denounceUser(touid, room_id, room_type, reason, category, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if(JsonUtil.getInstance().isSuccess(response)){
						ToastUtils.showToastWithImg(context, "举报成功", 10);
					} else {
						ToastUtils.showToastWithImg(context, response.getString("msg"), 30);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			;

			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			;
		});
	}

	/** 关注 */
	public class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 112) {
				if (msg.obj == null) {
					ToastUtils.showToastWithImg(context, "操作失败", 30);
				} else {
					JSONObject obj = (JSONObject) msg.obj;
					try {
						// status is compared as the string "1", so a numeric 1 in the JSON also
						// matches after getString.
						if (obj.getString("status").equals("1")) {
							// The follow flag is flipped locally before initFollow re-renders the
							// button from it.
							liveUserBean.getUser_info().getFollow_state().setFollowing(liveUserBean.getUser_info().getFollow_state().getFollowing() == 1 ? 0 : 1);
							initFollow();
							// This uses Thinksns.getMy() without a null check. The follow click
							// path requires login first.
							if (isHot && liveUserBean.getUser_info().getFollow_state().getFollowing() == 1)
								mTCChatRoomMgr.sendFollowMessage(Thinksns.getMy().getUserName() + "关注了主播");
							// 粉丝数
							follower_count = liveUserBean.getUser_info().getUser_data().getFollower_count();
							liveUserBean.getUser_info().getUser_data().setFollower_count(liveUserBean.getUser_info().getFollow_state().getFollowing() == 1 ? follower_count + 1 : follower_count - 1);
							tv_follower_count.setText(liveUserBean.getUser_info().getUser_data().getFollower_count() + "");
							ToastUtils.showToastWithImg(context, obj.getString("msg"), 10);
							// Reports the new state to the caller: 1 when following, 0 when not.
							if (onFollowListener != null) {
								onFollowListener.onFollow(liveUserBean.getUser_info().getFollow_state().getFollowing());
							}
						} else {
							ToastUtils.showToastWithImg(context, "操作失败", 30);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showToastWithImg(context, "操作失败", 30);
					}
				}
			}
		}
	}

	public static interface OnFollowSuccessListener {
		void onFollow(int status);
	}

	/**
	 * Used by the first confirm/cancel constructor. OK neither dismisses nor hides the keyboard,
	 * so the caller closes the dialog through dimiss().
	 */
	private void setOnClickListener() {
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {
					if (et_denounce_content.getVisibility() == View.VISIBLE) {
						if (onEditTextListener != null) {
							onEditTextListener.setEditText(et_denounce_content);
						}
					}
					listener.onTaskSuccess();
				}
			}
		});

		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnitSociax.hideSoftKeyboard(context, et_denounce_content);
				dialog.dismiss();
				if (listener != null) {
					listener.onTaskCancle();
				}
			}
		});
	}

	/**
	 * Used by the dialog_type constructor. It matches setOnClickListener() except that OK also
	 * hides the keyboard first.
	 */
	private void setOnClickListener1() {
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnitSociax.hideSoftKeyboard(context, et_denounce_content);
				if (listener != null) {
					if (et_denounce_content.getVisibility() == View.VISIBLE) {
						if (onEditTextListener != null) {
							onEditTextListener.setEditText(et_denounce_content);
						}
					}
					listener.onTaskSuccess();
				}
			}
		});

		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnitSociax.hideSoftKeyboard(context, et_denounce_content);
				dialog.dismiss();
				if (listener != null) {
					listener.onTaskCancle();
				}
			}
		});
	}

	/**
	 * Skips showing when the Activity is finishing or destroyed. Window attributes are still set,
	 * to the window width minus 35dp on each side; for example, if dip2px maps 35dp to 105px, a
	 * 1080px width becomes 1080 - 210 = 870.
	 */
	public void show() {
		if (dialog != null && !(dialog.isShowing())) {
			if (context instanceof Activity) {
				if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
					dialog.show();
				}
			} else {
				dialog.show();
			}
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 35) * 2;
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
		}

	}

	/**
	 * Dismisses only while showing and, for an Activity context, only while that Activity is
	 * neither finishing nor destroyed.
	 */
	public void dimiss() {
		if (dialog != null && dialog.isShowing()) {
			if (context instanceof Activity) {
				if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
					dialog.dismiss();
				}
			} else {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Like show(), but landscape uses the window height minus 70dp for the width. Any orientation
	 * other than portrait or landscape keeps the current width.
	 */
	public void showOrientationDialog() {
		if (dialog != null && !(dialog.isShowing())) {
			if (context instanceof Activity) {
				if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
					dialog.show();
				}
			} else {
				dialog.show();
			}
			int orientation = PublicMethodUtil.getScreenOrientation(context);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = Gravity.CENTER;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				lp.width = UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 35) * 2;
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				lp.width = UnitSociax.getWindowHeight(context) - UnitSociax.dip2px(context, 35) * 2;
			}
			dialogWindow.setAttributes(lp);
		}
	}
}
