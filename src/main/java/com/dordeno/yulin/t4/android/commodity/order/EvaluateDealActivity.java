/*
 * Lets a buyer write an evaluation for one order, either as a first evaluation or as a follow-up
 * added to an existing one. onCreate reads the mode and order id from the Intent before building
 * the views, because the mode decides whether the photo grid and good/bad toggle are shown.
 * Tapping submit checks the text and waits for photo uploads, then sends either the full
 * evaluation (text, score, attachment ids) or just the follow-up text. A response with status 1
 * broadcasts "update_order" and closes the screen. Photo picker results come back through
 * onActivityResult to the grid adapter, which shares the static mSelectPath list.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.UnfoldGridLayoutManager;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.WordCount;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateDealActivity extends ThinksnsAbscractActivity implements
		View.OnClickListener {
	private RecyclerView release_recyclerView;
	private TextView overWordCount;
	private WordCount mWordCount;
	private PicSelectGridAdapter adapter;
	private Button btn_submit;
	private EditText et_evaluate_content;
	/**
	 * Intent extra key read by initIntent, and its two accepted values; any other value leaves the
	 * submit button doing nothing and the grid visibility as the layout defines it.
	 */
	public final static String FLAG = "type";
	public final static int COMMENT = 1;
	public final static int COMMENT_ADD = 2;
	/**
	 * Stays COMMENT when the Intent carries no FLAG extra.
	 */
	private int statue = COMMENT; // 是否是追加评论
	private ImageView iv_support;// 好评
	private ImageView iv_unsupport;// 不给好评
	private LinearLayout ll_support;
	private LinearLayout ll_unsupport;
	private LinearLayout ll_good_and_bad;
	private TextView tv_support;
	private TextView tv_unsupport;
	/**
	 * Sent unchanged to the server, so an Intent without "order_id" submits an empty id.
	 */
	private String order_id = "";
	/**
	 * Only submitComment sends this, so a first evaluation defaults to the good rating unless the
	 * user taps the other option.
	 */
	private int eval_scores = 1;// 1好评，0差评

	public final static int MAX_COUNT = 3;
	/**
	 * Static, so it is shared by every instance and outlives the activity; the adapter receives
	 * this same list as its photo source.
	 */
	public static ArrayList<PhotoModel> mSelectPath = new ArrayList<PhotoModel>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_evaluate_deal;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh launch starts with no photos, while a recreated instance keeps whatever the
		// static list still holds.
		if (savedInstanceState == null)
			mSelectPath.clear();
		// Order matters: initGridView reads statue set by initIntent and ll_good_and_bad found by
		// initView.
		initIntent();
		initView();
		initGridView();
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra(FLAG))
			statue = intent.getIntExtra(FLAG, COMMENT);
		if (intent.hasExtra("order_id"))
			order_id = intent.getStringExtra("order_id");
	}

	private void initView() {
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		et_evaluate_content = (EditText) findViewById(R.id.et_evaluate_content);
		ll_support = ((LinearLayout) findViewById(R.id.ll_support));
		ll_good_and_bad = ((LinearLayout) findViewById(R.id.ll_good_and_bad));
		ll_support.setOnClickListener(this);
		iv_support = (ImageView) findViewById(R.id.iv_support);
		tv_support = (TextView) findViewById(R.id.tv_support);
		iv_unsupport = (ImageView) findViewById(R.id.iv_unsupport);
		tv_unsupport = (TextView) findViewById(R.id.tv_unsupport);
		ll_unsupport = (LinearLayout) findViewById(R.id.ll_unsupport);
		ll_unsupport.setOnClickListener(this);
		overWordCount = (TextView) findViewById(R.id.tv_text_num);
		// WordCount watches the field and writes the count into tv_text_num, with a 200 character
		// limit.
		mWordCount = new WordCount(et_evaluate_content, overWordCount);
		mWordCount.setMaxCount(200);
		et_evaluate_content.addTextChangedListener(mWordCount);
		et_evaluate_content.setImeActionLabel("完成", EditorInfo.IME_ACTION_DONE);
		et_evaluate_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Only hides the keyboard; returning false still lets the default Done handling
				// run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		et_evaluate_content.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// No check of the event action, so both the press and the release of Enter hide
				// the keyboard; returning true consumes the key so the field never handles it.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
				return false;
			}
		});
	}

	private void initGridView() {
		release_recyclerView = (RecyclerView) findViewById(R.id.release_recyclerView);
		release_recyclerView.setItemAnimator(new DefaultItemAnimator());
		release_recyclerView.setHasFixedSize(true);

		// A follow-up sends only text, so the photo grid and rating toggle are hidden in
		// COMMENT_ADD mode.
		if (statue == COMMENT) {
			release_recyclerView.setVisibility(View.VISIBLE);
			ll_good_and_bad.setVisibility(View.VISIBLE);
		} else if (statue == COMMENT_ADD) {
			release_recyclerView.setVisibility(View.GONE);
			ll_good_and_bad.setVisibility(View.GONE);
		}
		// Four columns.
		UnfoldGridLayoutManager m = new UnfoldGridLayoutManager(this, 4, 1, false);
		release_recyclerView.setLayoutManager(m);
		adapter = new PicSelectGridAdapter(this, mSelectPath, 3, false, "Goods", "upload_photo");
		release_recyclerView.setAdapter(adapter);
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
	}

	@Override
	public String getTitleCenter() {
		return "评价";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				// The text is trimmed before the empty check, so whitespace-only input is
				// rejected; the upload check comes second, so submission waits until every picked
				// photo is uploaded.
				if (TextUtils.isEmpty(et_evaluate_content.getText().toString()
						.trim())) {
					Toast.makeText(this, "评论不可为空！", Toast.LENGTH_SHORT).show();
				} else if (!adapter.checkUploadComplete()) {
					Toast.makeText(this, "上传中，请稍候...", Toast.LENGTH_SHORT).show();
				} else {
					// The same trimmed text is read again here and passed to the mode's submit
					// method.
					if (statue == COMMENT) {
						submitComment(et_evaluate_content.getText().toString()
								.trim());
					} else if (statue == COMMENT_ADD) {
						submitCommentAdd(et_evaluate_content.getText()
								.toString().trim());
					}
				}
				break;
			// The two options act as a radio pair: each tap sets eval_scores and swaps the
			// highlighted and greyed styles of both options.
			case R.id.ll_support:
				eval_scores = 1;
				ll_support.setBackgroundResource(R.drawable.round_rect_blue_4);
				iv_support.setImageResource(R.drawable.ic_smile_white);
				tv_support.setTextColor(getResources().getColor(
						com.dordeno.tschat.R.color.white));
				ll_unsupport
						.setBackgroundResource(R.drawable.btn_unclickable_bg);
				iv_unsupport.setImageResource(R.drawable.ic_cry_gray);
				tv_unsupport.setTextColor(getResources().getColor(
						com.dordeno.tschat.R.color.text_999));
				Toast.makeText(this, "给好评", Toast.LENGTH_SHORT).show();
				break;
			case R.id.ll_unsupport:
				eval_scores = 0;
				ll_support
						.setBackgroundResource(R.drawable.btn_unclickable_bg);
				iv_support.setImageResource(R.drawable.ic_smile_gray);
				tv_support.setTextColor(getResources().getColor(
						com.dordeno.tschat.R.color.text_999));
				ll_unsupport.setBackgroundResource(R.drawable.round_rect_blue_4);
				iv_unsupport.setImageResource(R.drawable.ic_cry_white);
				tv_unsupport.setTextColor(getResources().getColor(
						com.dordeno.tschat.R.color.white));
				Toast.makeText(this, "不给好评", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	private void submitComment(final String eval_content) {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		params.put("eval_content", eval_content);
		params.put("eval_scores", eval_scores);
		// Ids of the photos the adapter has finished uploading, joined into one string by the
		// adapter.
		params.put("attach_ids", adapter.getImgIdStr());
		try {
			new Api.OrderRefundApi().comment(params,
					new ApiHttpClient.HttpResponseListener() {

						@Override
						public void onSuccess(Object obj) {
							JSONObject response = (JSONObject) obj;
							// A response without "status" is ignored; "msg" is shown whatever the
							// status, and only status 1 broadcasts "update_order" and closes the
							// screen, so on other values the user can edit and resubmit.
							if (response.has("status")) {
								int status = 0;
								try {
									status = response.getInt("status");
									if (response.has("msg")) {
										String msg = response.getString("msg");
										Toast.makeText(EvaluateDealActivity.this,
												msg, Toast.LENGTH_SHORT).show();
									}
									if (status == 1) {
										Intent intent = new Intent("update_order");
										sendBroadcast(intent);
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onError(Object obj) {
							// Shown when the request itself fails, regardless of what obj holds.
							Toast.makeText(EvaluateDealActivity.this, "评价失败",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (ApiException e1) {
			e1.printStackTrace();
			Toast.makeText(EvaluateDealActivity.this, "评价失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A follow-up sends only the order id and text, with no score or attachments; its response
	 * handling matches submitComment.
	 */
	private void submitCommentAdd(final String add_content) {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		params.put("eval_content", add_content);
		try {
			new Api.OrderRefundApi().commentAdd(params,
					new ApiHttpClient.HttpResponseListener() {

						@Override
						public void onSuccess(Object obj) {
							JSONObject response = (JSONObject) obj;
							if (response.has("status")) {
								int status = 0;
								try {
									status = response.getInt("status");
									if (response.has("msg")) {
										String msg = response.getString("msg");
										Toast.makeText(EvaluateDealActivity.this,
												msg, Toast.LENGTH_SHORT).show();
									}
									if (status == 1) {
										Intent intent = new Intent("update_order");
										sendBroadcast(intent);
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onError(Object obj) {
							Toast.makeText(EvaluateDealActivity.this, "评价失败",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (ApiException e1) {
			e1.printStackTrace();
			Toast.makeText(EvaluateDealActivity.this, "评价失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picker or viewer results are ignored, leaving the grid unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// 添加图片返回
				case PicSelectGridAdapter.ACT_SELECT_PHOTO:
					// The adapter uploads the picked photos; until those uploads finish,
					// checkUploadComplete blocks submission.
					adapter.uploadPhotos(data);
					break;
				// 查看大图
				case PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE:
					// Lets the adapter apply changes made in the full-size image viewer.
					adapter.onBigImageCallBack(data);
					break;
				default:
					break;
			}
		}
	}

}
