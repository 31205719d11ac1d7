/*
 * Shows one order's evaluation as a header (evaluator, goods, attached images, trading time) above
 * a pull-to-refresh list of follow-up comments. onCreate builds the views, reads order_id, asks
 * EvaluationDetailPresenter for the detail and registers an "update_order" receiver that repeats
 * that request. Results arrive through the OnEvaluateListener methods this activity implements:
 * setEvaluationDetail and setCommentsList, which apply their changes on the UI thread. The header
 * is attached to the list only on the first successful detail. Pull gestures are handed to
 * AdapterEvaluation, and executeDataSuccess turns pull-up loading on or off by page size.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.ModelEvaluation;
import com.dordeno.yulin.t4.adapter.AdapterEvaluation;
import com.dordeno.yulin.t4.adapter.AdapterEvaluationImg;
import com.dordeno.yulin.t4.adapter.AdapterSociaxList;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.presenter.EvaluationDetailPresenter;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.DynamicInflateForWeibo;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.TimeIsOutFriendly;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityEvaluationDetail extends
		ThinksnsAbscractActivity implements
		android.view.View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, EvaluationDetailPresenter.OnEvaluateListener {
	private EmptyLayout emptyLayout;
	private PullToRefreshListView pullRefresh;
	private ListView eListView;
	private View headerView;
	private EvaluationDetailPresenter detailPresenter;
	private BroadcastReceiver updateAddEvaluation;
	/**
	 * Holds the latest detail from setEvaluationDetail; the avatar, name and goods click handlers
	 * read the evaluator uid and goods id from it.
	 */
	private ModelEvaluation evaluationDetail;
	/**
	 * Backs the image grid adapter; refilled from the detail's attachments on each load that has
	 * images.
	 */
	private List<AttachInfoBean> imgDatas = new ArrayList<>();
	private AdapterEvaluationImg imgAdapter;
	/**
	 * Built in parallel with imgDatas, one photo per attachment, and passed to the full-screen
	 * image viewer.
	 */
	private List<ModelPhoto> photoList = new ArrayList<>();
	/**
	 * Backs evaAdapter; setCommentsList replaces its contents rather than appending.
	 */
	private ListData<SociaxItem> evaDatas = new ListData<SociaxItem>();
	private AdapterEvaluation evaAdapter;

	private RelativeLayout rl_goods_info;
	private ImageView iv_uhead;
	public ViewStub stub_uname_adn;
	private TextView tv_evaluate_uname;
	private TextView tv_good;
	private TextView tv_evaluate_content;
	private TextView tv_evaluate_ctime;
	private ImageView img_level;
	private ImageView iv_evaluate_goods_img;
	private TextView tv_goods_desc;
	private TextView tv_trading_time;
	private Button btn_evaluation_additional;

	private String order_id;
	private LinearLayout ll_eva_imgs;
	private GridView gridview_evaluation;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData binds the adapter to
		// gridview_evaluation, which only exists once the header is inflated; the request needs
		// order_id and the presenter from initData.
		super.onCreate(savedInstanceState);
		initView();
		initData();
		getEvaluationDetailTask();

		initReceiver();
	}

	private void initView() {
		emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		btn_evaluation_additional = (Button) findViewById(com.dordeno.yulin.android.R.id.btn_evaluation_additional);
		pullRefresh = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_evaluation);
		pullRefresh.setOnRefreshListener(this);
		// Starts with both pull directions enabled; setCommentsList and executeDataSuccess narrow
		// this to pull-from-start when a page comes back short.
		pullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		eListView = pullRefresh.getRefreshableView();
		eListView.setDivider(null);
		initHeaderView();

		btn_evaluation_additional.setOnClickListener(this);
	}

	private void initHeaderView() {
		// Inflated with no parent and kept detached until the first detail arrives, so the list
		// shows nothing but the empty layout while loading.
		headerView = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.header_evaluation_detail, null);
		rl_goods_info = (RelativeLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.rl_goods_info);
		iv_uhead = (ImageView) headerView.findViewById(com.dordeno.yulin.android.R.id.iv_uhead);
		stub_uname_adn = (ViewStub) headerView.findViewById(com.dordeno.yulin.android.R.id.stub_uname_adn);
		tv_evaluate_ctime = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_evaluate_ctime);
		img_level = (ImageView) headerView.findViewById(com.dordeno.yulin.android.R.id.img_level);
		iv_evaluate_goods_img = (ImageView) headerView.findViewById(com.dordeno.yulin.android.R.id.iv_evaluate_goods_img);
		tv_evaluate_uname = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_evaluate_uname);
		tv_good = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_good);
		tv_evaluate_content = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_evaluate_content);
		tv_goods_desc = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_goods_desc);
		tv_trading_time = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_trading_time);
		ll_eva_imgs = (LinearLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.ll_eva_imgs);
		gridview_evaluation = (GridView) headerView.findViewById(com.dordeno.yulin.android.R.id.gridview_evaluation);

		iv_uhead.setOnClickListener(this);
		tv_evaluate_uname.setOnClickListener(this);
		rl_goods_info.setOnClickListener(this);
	}

	private void initData() {
		// Can be null when the launching intent has no "order_id" extra; getEvaluationDetailTask
		// then does nothing.
		order_id = getIntent().getStringExtra("order_id");
		detailPresenter = new EvaluationDetailPresenter(this);
		imgAdapter = new AdapterEvaluationImg(ActivityEvaluationDetail.this, imgDatas, gridview_evaluation);
		gridview_evaluation.setAdapter(imgAdapter);
		gridview_evaluation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityEvaluationDetail.this, ActivityViewPager.class);
				intent.putExtra("index", position);
				// The cast holds because photoList is created as an ArrayList; the grid position
				// becomes the viewer's start index.
				intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
				startActivity(intent);
			}
		});

		// The comment adapter is given the same order_id and shares evaDatas with this activity.
		evaAdapter = new AdapterEvaluation(this, evaDatas,order_id);

	}

	private void getEvaluationDetailTask() {
		// With an empty or missing order id no dialog is shown and no request is sent, so the
		// screen stays empty.
		if (NullUtil.isStringEmpty(order_id)) {
			return;
		}

		// The dialog shown here is hidden in setCommentsList, or in setEvaluationDetail when the
		// detail is null.
		showDialog(smallDialog);
		detailPresenter.loadEvaluationDetail(order_id);
	}

	public void initReceiver() {
		updateAddEvaluation = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Each "update_order" broadcast reloads the whole detail, for example after an
				// additional evaluation is submitted from EvaluateDealActivity.
				if (intent.getAction().equals("update_order")) {
					getEvaluationDetailTask();
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("update_order");
		// Registered for the activity's lifetime; onDestroy unregisters it.
		registerReceiver(updateAddEvaluation, filter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.dordeno.yulin.android.R.id.btn_evaluation_additional:
				Intent intent = new Intent(this, EvaluateDealActivity.class);
				intent.putExtra("order_id", order_id);
				// Sends type 2 along with the order id so EvaluateDealActivity opens in that mode.
				intent.putExtra("type", 2);
				startActivity(intent);
				break;
			case com.dordeno.yulin.android.R.id.iv_uhead:
			case com.dordeno.yulin.android.R.id.tv_evaluate_uname:
				Intent intent1 = new Intent(this, ActivityUserInfo.class);
				intent1.putExtra("uid", evaluationDetail.getEval_uid());
				startActivity(intent1);
				break;
			case com.dordeno.yulin.android.R.id.rl_goods_info:
				Intent intent_goods_detail = new Intent(this, ActivityCommodityDetail.class);
				// The goods id is turned into a string by appending "", because the goods screen
				// receives it as a string extra.
				intent_goods_detail.putExtra("goods_id", evaluationDetail.getGoods_id() + "");
				startActivity(intent_goods_detail);
				break;
		}
	}

	@Override
	public PullToRefreshListView getPullRefreshView() {
		return pullRefresh;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Both pull handlers check for a null adapter before delegating; evaAdapter is set in
		// initData, so the check guards calls that arrive before it.
		if (evaAdapter != null) {
			evaAdapter.doUpdataList();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (evaAdapter != null) {
			evaAdapter.doRefreshFooter();
		}
	}

	@Override
	public void setEvaluationDetail(final ModelEvaluation detail) {
		// The callback may arrive off the main thread, so every view change is posted through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (detail != null) {
					evaluationDetail = detail;
					// The additional-evaluation button appears only when the signed-in user is the
					// order's buyer or seller.
					if (Thinksns.getMy().getUid() == detail.getOrder_info().getBuyer_uid() || Thinksns.getMy().getUid() == detail.getOrder_info().getSeller_uid()) {
						btn_evaluation_additional.setVisibility(View.VISIBLE);
					} else {
						btn_evaluation_additional.setVisibility(View.GONE);
					}
					// When there are no attachments the image block is hidden, and imgDatas and
					// photoList keep whatever an earlier load put there.
					if (detail.getAttach_info() == null || detail.getAttach_info().isEmpty()) {
						ll_eva_imgs.setVisibility(View.GONE);
					} else {
						imgDatas.clear();
						imgDatas.addAll(detail.getAttach_info());
						imgAdapter.notifyDataSetChanged();
						photoList.clear();
						// Each photo uses the middle-size URL for its original, middle and display
						// URLs, and its id equals its grid index.
						for (int index = 0; index < imgDatas.size(); index++) {
							ModelPhoto modelPhoto = new ModelPhoto();
							modelPhoto.setId(index);
							modelPhoto.setOriUrl(imgDatas.get(index).getAttach_middle());
							modelPhoto.setMiddleUrl(imgDatas.get(index).getAttach_middle());
							modelPhoto.setUrl(imgDatas.get(index).getAttach_middle());
							photoList.add(modelPhoto);
						}
					}
					// friendlyTime can throw TimeIsOutFriendly; the exception is only logged, and
					// the time text keeps its previous value.
					try {
						tv_evaluate_ctime.setText(TimeHelper.friendlyTime(detail.getEval_time()));
					} catch (TimeIsOutFriendly timeIsOutFriendly) {
						timeIsOutFriendly.printStackTrace();
					}
					// The level icon is looked up by drawable name, so level 3 resolves the
					// resource named "icon_level3".
					img_level.setImageResource(UnitSociax.getResId(ActivityEvaluationDetail.this, "icon_level" + detail.getUser_info().getLevel().getLevel(), "drawable"));
					UIImageLoader.getInstance(ActivityEvaluationDetail.this).displayImage(detail.getUser_info().getAvatar().getAvatar_middle(), iv_uhead);
					if (!NullUtil.isListEmpty(detail.getUser_info().getUser_group())) {
						// Only the first user group is inflated into the stub; with none, the stub
						// is hidden.
						DynamicInflateForWeibo.addUserGroup(ActivityEvaluationDetail.this, stub_uname_adn, detail.getUser_info().getUser_group().get(0));
					} else {
						stub_uname_adn.setVisibility(View.GONE);
					}

					UIImageLoader.getInstance(ActivityEvaluationDetail.this).displayImage(detail.getOrder_info().getGoods_info().getCover(), iv_evaluate_goods_img);
					tv_evaluate_uname.setText(detail.getEval_uname());
					// The "good" label is shown only when the score is exactly 1.
					if (detail.getEval_scores() == 1) {
						tv_good.setVisibility(View.VISIBLE);
					} else {
						tv_good.setVisibility(View.GONE);
					}
					tv_evaluate_content.setText(detail.getEval_content());
					tv_goods_desc.setText(detail.getOrder_info().getGoods_info().getContent());
					try {
						tv_trading_time.setText("交易成功时间：" + TimeHelper.getCompletedTime(detail.getOrder_info().getFinish_time()));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// After the first add the header count is 2, so a reload triggered by the
					// broadcast does not add headerView or set the adapter a second time.
					if (eListView.getHeaderViewsCount() == 1) {
						eListView.addHeaderView(headerView);
						eListView.setAdapter(evaAdapter);
					}
				} else {
					// A null detail ends the load here: the dialog is hidden and the empty layout
					// shows its no-data state.
					hideDialog(smallDialog);
					emptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}
		});
	}

	@Override
	public void setCommentsList(final List<ModelEvaluation> comments) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (comments != null && comments.size() > 0) {
					// A short page disables pull-up. For example, if PAGE_COUNT were 10, 7
					// comments would leave only pull-down and 10 would re-enable both directions.
					if (comments.size() < AdapterEvaluation.PAGE_COUNT) {
						pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						pullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
					}
					evaDatas.clear();
					evaDatas.addAll(comments);
					evaAdapter.notifyDataSetChanged();
				} else {
					// With no comments the list gets one placeholder evaluation whose user uid is
					// 0, so the adapter still receives exactly one item.
					ModelEvaluation evaluation=new ModelEvaluation();
					UserInfoBean user_info = new UserInfoBean();
					user_info.setUid(0);
					evaluation.setUser_info(user_info);
					evaDatas.clear();
					evaDatas.add(evaluation);
					evaAdapter.notifyDataSetChanged();
				}
				// Hides the loading dialog for both outcomes, whether comments arrived or not.
				hideDialog(smallDialog);
			}
		});
	}

	@Override
	public void executeDataSuccess(ListData<SociaxItem> datas) {
		// 上拉会判断是否继续有数据，如果没有数据了则不再上拉，禁止pullrefresh
		if (datas.size() < AdapterSociaxList.PAGE_COUNT) {
			// The "no more" toast appears only when the adapter's max id is non-zero and its state
			// equals 14; the mode drops to pull-from-start in either case.
			if (evaAdapter.getMaxid() != 0) {
				if (evaAdapter.getAdapterState() == 14) {
					Toast.makeText(ActivityEvaluationDetail.this, "没有更多了", Toast.LENGTH_SHORT).show();
				}
			}
			pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {// 可能还会有数据，

			pullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	@Override
	public void addComment(ModelEvaluation evaluation) {

	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	public String getTitleCenter() {
		return "评价详情";
	}

	@Override
	protected int getLayoutId() {
		return com.dordeno.yulin.android.R.layout.activity_evaluation_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because initReceiver may not have run if onCreate stopped early.
		if (updateAddEvaluation != null) {
			unregisterReceiver(updateAddEvaluation);
		}
	}
}
