/*
 * Collects a live preview's title, introduction, start time, cover images or video, optional
 * auction goods and up to three live categories, and posts them through Api.Live().addTrailer.
 * When started with a trailer_id extra, initData loads that preview and fills the same fields, so
 * one screen serves both creating and editing. Media picking, cropping and uploading are shared
 * with AdapterAddTrailerCovers: the activity receives picker results in onActivityResult, edits
 * photoList, and tells the adapter when to upload. Categories go through showTyprDialog, then
 * inflaterDialog, then the dialog's OK button, which fills fish_choose_list. Tapping finish runs
 * getIds, then checkInput, then commitTrailer, in that order.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CategoryOut;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.TrailerBean;
import com.dordeno.yulin.t4.adapter.AdapterAddTrailerCovers;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.live.TCConstants;
import com.dordeno.yulin.t4.android.live.auction.ActivitySettingAuctionGoodsList;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow3;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelVideo;
import com.dordeno.yulin.t4.unit.EditTextTool;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发布直播预告
 */
public class ActivitySettingTrailer extends ThinksnsAbscractActivity implements View.OnClickListener {
    private EditText et_trailer_title;
    private TextView tv_title_count;
    private RelativeLayout rl_select_time;
    private TextView tv_trailer_time;
    private EditText et_trailer_introduction;
    private RelativeLayout rl_select_auction_goods;
    private TextView tv_auction_status;
    private RecyclerView mRecyclerView;
    private TextView tv_finish;
    private TextView tv_please_choose;
    private LinearLayout ll_choose;
    /**
     * Top-of-page row of the categories confirmed in the dialog, or a single placeholder chip when
     * none are chosen; inflaterDataTop rebuilds it.
     */
    private FlowLayout fl_category_container_top;

    //上传视频或图片所用变量
    private AdapterAddTrailerCovers mAdapter;
    /**
     * Path stored on the PhotoModel created for a cropped image result in onActivityResult.
     */
    private String selectPath = "";
    private Bitmap btp = null;
    private byte[] bytes;
    private Bitmap bitmapCrop;
    /**
     * Static, so the duration of the last picked video is visible to other classes and outlives
     * this instance; it is set from the "duration" extra of a video result.
     */
    public static int staticVideoDurition;
    private ArrayList<PhotoModel> photoList;
    /**
     * Set through setHasGotSet; onActivityResult reads it to decide between uploading pending
     * items through the adapter right away and first calling the adapter's getOssSetting.
     */
    private boolean hasGotSet;
    /**
     * Category dialog; inflaterDialog creates a new one on every call.
     */
    private Dialog eDialog;

    private WheelWindow3 wheelWindow3;
    /**
     * Wheel columns: day offsets 0, 1 and 2 are added to currentDay in setTrailerTimeText, hour
     * labels are filled on each time tap, and minutes come in quarter-hour steps; hour and minute
     * labels begin with two digits that are parsed back with substring(0, 2).
     */
    private String[] day = {"今天", "明天", "后天"};
    private String[] hour = new String[24];
    private String minute[] = {"00分", "15分", "30分", "45分"};
    /**
     * Wheel positions of the last accepted or attempted pick, used as the initial selection next
     * time; the hour and minute positions are recomputed from the clock on every open, so only the
     * day position carries over.
     */
    private int defaultPosition1 = 0;
    private int defaultPosition2 = 0;
    private int defaultPosition3 = 0;
    /**
     * Date captured once in initView; hour and minute are refreshed every time the time picker
     * opens.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMinute;

    private int MAX_TEXT_COUNT = 500;
    private int MAX_TITLE_COUNT = 20;
    /**
     * Present only when editing an existing preview; it is replaced by the id the server returns,
     * and it is sent with the commit so the server can tell an edit from a new preview.
     */
    private String trailer_id;
    /**
     * Start time in epoch seconds; zero means no time chosen yet, and checkInput refuses to submit
     * in that case.
     */
    private long stime;
    /**
     * Auction goods chosen so far; it is passed to the goods list screen as the current selection
     * and replaced by that screen's result.
     */
    private ArrayList<GoodsBean> auctionGoodsList = new ArrayList<>();
    /**
     * Read from preferences under the current user's uid followed by "liveAuctionPermissionSp"; it
     * defaults to false, which also covers the case where no user is logged in.
     */
    private boolean isHasAuctionPermission;
    /**
     * Comma-separated auction goods ids; a non-empty value makes commitTrailer send is_auction as
     * 1 along with the ids.
     */
    private String auction_goods_ids;
    /**
     * Dialog title that shows how many category chips are checked, out of 3.
     */
    private TextView tv_pop_title;
    private FlowLayout fl_category_container;
    public List<OssUtils> listOss = new ArrayList<>();
    /**
     * Live categories shown as chips in the dialog, each carrying its own checked flag; the chip
     * click handler keeps at most three of them checked.
     */
    private List<CategoryPet> fish_list = new ArrayList<>();
    /**
     * Content-category tabs across the top of the dialog; exactly one is marked checked after a
     * tab tap, and the first one after each load.
     */
    private List<CategoryPet> typeList = new ArrayList<>();
    /**
     * Snapshot of the checked fish_list entries taken when the dialog's OK is tapped; it feeds
     * both the top chip row and getIds.
     */
    private List<CategoryPet> fish_choose_list = new ArrayList<>();
    private LinearLayout ll_type;
    /**
     * Rebuilt by getIds on each finish tap as comma-separated category ids; checkInput rejects an
     * empty value.
     */
    private String live_category_ids;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_trailer;
    }

    @Override
    public String getTitleCenter() {
        return "直播预告申请";
    }

    /**
     * Reads the optional trailer_id, builds the views, and only in edit mode fetches the saved
     * preview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            trailer_id = intent.getStringExtra("trailer_id");
        }
        // initView runs first because it creates photoList and mAdapter, which the initData
        // response handler writes into.
        initView();
        if (trailer_id!=null) {
            initData();
        }
    }


    /**
     * Binds views, reads the auction permission, installs the length limits and draws the initial
     * category row; it must run before initData.
     */
    private void initView() {
        if (Thinksns.getMy() != null) {
            isHasAuctionPermission = PreferenceUtils.getBoolean(Thinksns.getMy().getUid() + "liveAuctionPermissionSp", false);
        }
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added here and setTrailerTimeText subtracts it
        // again before building the date.
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        et_trailer_title = (EditText) findViewById(R.id.et_trailer_title);
        tv_title_count = (TextView) findViewById(R.id.tv_title_count);
        tv_trailer_time = (TextView) findViewById(R.id.tv_trailer_time);
        rl_select_time = (RelativeLayout) findViewById(R.id.rl_select_time);
        et_trailer_introduction = (EditText) findViewById(R.id.et_trailer_introduction);
        rl_select_auction_goods = (RelativeLayout) findViewById(R.id.rl_select_auction_goods);
        tv_auction_status = (TextView) findViewById(R.id.tv_auction_status);
        mRecyclerView = (RecyclerView) findViewById(R.id.gv_preview);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_please_choose = (TextView) findViewById(R.id.tv_please_choose);
        ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
        fl_category_container_top = (FlowLayout) findViewById(R.id.fl_category_container_top);

        // fish_choose_list is still empty at this point, so this draws the placeholder chip.
        inflaterDataTop();

        setListener();

        initRecyclerView();

        // The limit helper reports the current length, which is shown as, for example, "7/20" for
        // a seven-character title.
        EditTextTool.setLengthLimit(et_trailer_title, MAX_TITLE_COUNT, new EditTextTool.OnTextChangedListener() {
            @Override
            public void onTextChanged(int length) {
                tv_title_count.setText(length + "/" + MAX_TITLE_COUNT);
            }
        });


        // Only the 500-character cap is wanted for the introduction, so the length callback is
        // left empty.
        EditTextTool.setLengthLimit(et_trailer_introduction, MAX_TEXT_COUNT, new EditTextTool.OnTextChangedListener() {
            @Override
            public void onTextChanged(int length) {

            }
        });

        // Without the permission the auction goods row is hidden, so auction_goods_ids stays empty
        // unless an edited preview already had goods, and is_auction is then sent as 0.
        if (isHasAuctionPermission) {
            rl_select_auction_goods.setVisibility(View.VISIBLE);
        } else {
            rl_select_auction_goods.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the saved preview and copies its title, introduction, auction goods, start time,
     * images and video into the form; request errors and failure responses leave the form
     * unchanged.
     */
    private void initData() {
        try {
            new Api.Live().getTrailerInfo(trailer_id,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        // The "trailer" object is parsed once as a null check and then parsed
                        // again for use.
                        if (JsonUtil.getInstance().getDataObjectByName(response,"trailer",TrailerBean.class)!=null) {
                            TrailerBean trailerBean = JsonUtil.getInstance().getDataObjectByName(response, "trailer", TrailerBean.class);
                            et_trailer_title.setText(trailerBean.getTitle());
                            // Moves the cursor to the end of the restored title.
                            et_trailer_title.setSelection(et_trailer_title.length());
                            et_trailer_introduction.setText(trailerBean.getIntroduction());
                            setAuctionTrailerStatus(trailerBean);
                            trailer_id = trailerBean.getTrailer_id();
                            // Restoring stime lets checkInput pass without the user picking a time
                            // again.
                            stime = trailerBean.getStime();
                            tv_trailer_time.setText(TimeHelper.getLiveTrailerTime(stime));

                            // Saved images are added with progress 100 and their server attach id,
                            // the same state an image has after a finished upload, so they are not
                            // uploaded again.
                            List<ModelImageAttach> attach_info = trailerBean.getAttach_info();
                            if (attach_info != null && attach_info.size() > 0) {
                                for (int i = 0; i < attach_info.size(); i++) {
                                    ModelImageAttach modelImageAttach = attach_info.get(i);
                                    PhotoModel photoModel = new PhotoModel();
                                    photoModel.setPath(modelImageAttach.getAttach_middle());
                                    photoModel.setProgress(100);
                                    photoModel.setVideo(false);
                                    photoModel.setAttach_id(modelImageAttach.getAttach_id() + "");
                                    photoList.add(photoModel);
                                }
                            }

                            // The saved video is appended after the images, matching the
                            // video-last order that formatPhotoList keeps.
                            ModelVideo videoInfo = trailerBean.getVideo_info();
                            if (videoInfo != null) {
                                PhotoModel photoModel = new PhotoModel();
                                photoModel.setVideo(true);
                                photoModel.setProgress(100);
                                photoModel.setAttach_id(videoInfo.getVideo_id() + "");
                                photoModel.setVideoImage(videoInfo.getFlashimg());
                                photoModel.setPath(videoInfo.getFlashvar());

                                photoList.add(photoModel);
                                mAdapter.isEdit = true;
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates photoList and the horizontal cover adapter; photoList must exist before any result
     * or load handler adds to it.
     */
    private void initRecyclerView() {
        photoList = new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The activity hands photoList to the adapter, then edits photoList itself and calls
        // notifyDataSetChanged after each change.
        mAdapter = new AdapterAddTrailerCovers(this, photoList, 8, 1, true, "Oss",
                "live_image_call_back", "Oss", "live_video_call_back");

        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListener() {
        rl_select_time.setOnClickListener(this);
        rl_select_auction_goods.setOnClickListener(this);
        // Touches on the introduction field go to onTouch, which lets the field scroll inside the
        // page.
        et_trailer_introduction.setOnTouchListener(this);
        tv_finish.setOnClickListener(this);
        tv_please_choose.setOnClickListener(this);
        ll_choose.setOnClickListener(this);
    }

    /**
     * Runs only when is_auction is 1; it shows the goods count and rebuilds auctionGoodsList with
     * id-only GoodsBean objects, so the goods screen can show the saved selection.
     */
    private void setAuctionTrailerStatus(TrailerBean currentTrailerBean) {
        if (currentTrailerBean.getIs_auction() == 1) {
            auction_goods_ids = currentTrailerBean.getAuction_goods_ids();
            if (!NullUtil.isStringEmpty(auction_goods_ids)) {
                // For example, "12,15,20" shows "已选3件拍品" and adds three beans with ids 12, 15 and
                // 20. A token that is not a number makes parseInt throw; the exception is caught
                // and the tokens after it are not added.
                String[] split = auction_goods_ids.split(",");
                tv_auction_status.setText("已选" + split.length +"件拍品");
                try {
                    for (String auction_goods_id : split) {
                        GoodsBean goodsBean = new GoodsBean();
                        goodsBean.setAuction_goods_id(Integer.parseInt(auction_goods_id));
                        auctionGoodsList.add(goodsBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks fields in a fixed order and toasts only the first problem: title, introduction, start
     * time, at least one cover, finished uploads, then categories. The category check depends on
     * getIds having just run.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(et_trailer_title.getText().toString().trim())) {
            ToastUtils.showToastWithImg(this, "请输入直播预告标题", 20);
            return false;
        }

        if (TextUtils.isEmpty(et_trailer_introduction.getText().toString().trim())) {
            ToastUtils.showToastWithImg(this, "请输入直播简介", 20);
            return false;
        }

        if (stime == 0) {
            ToastUtils.showToastWithImg(this, "请选择发布预告时间", 20);
            return false;
        }

        if (NullUtil.isListEmpty(photoList)) {
            ToastUtils.showToastWithImg(this, "请设置直播预告封面", 20);
            return false;
        }

        if (!mAdapter.checkUploadComplete()) {
            Toast.makeText(this, "上传中，请稍候...", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (NullUtil.isStringEmpty(live_category_ids)) {
            ToastUtils.showToastWithImg(this, "请选择直播分类", 20);
            return false;
        }

        return true;
    }

    /**
     * Sends the form with the loading dialog shown; every outcome hides it: success, either
     * failure overload and ApiException.
     */
    private void commitTrailer() {
        showDialog(smallDialog); //loading...
        RequestParams params = new RequestParams();
        params.put("title", et_trailer_title.getText().toString().trim());
        params.put("introduction", et_trailer_introduction.getText().toString().trim());
        params.put("stime", stime);
        params.put("live_category_ids",live_category_ids);
        // Sending trailer_id marks the request as an edit of an existing preview.
        if (!NullUtil.isStringEmpty(trailer_id)) {
            params.put("trailer_id", trailer_id);
        }
        // The auction flag is derived from whether any goods ids were collected, not from the
        // permission.
        if (!NullUtil.isStringEmpty(auction_goods_ids)) {
            params.put("is_auction", 1);
            params.put("auction_goods_ids", auction_goods_ids);
        } else {
            params.put("is_auction", 0);
        }


        //处理上传的图片信息
        params.put("attach_ids", mAdapter.getImgIdStr());
        if (mAdapter.haveVideo()) {
            params.put("video_id", mAdapter.getVideoIdStr());
        }
        try {
            new Api.Live().addTrailer(params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        // Announces the change with the action update_my_trailer_list for any
                        // receiver registered for it, then closes the screen.
                        ActivitySettingTrailer.this.sendBroadcast(new Intent("update_my_trailer_list"));
                        ToastUtils.showToastWithImg(ActivitySettingTrailer.this, "提交成功，等待系统审核", 10);
                        finish();
                    } else {
                        // Falls back to a fixed message when the response has no message of its
                        // own.
                        String msgFromResponse = JsonUtil.getInstance().getMsgFromResponse(response, "发布预告失败");
                        ToastUtils.showToastWithImg(ActivitySettingTrailer.this, msgFromResponse, 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                }

                // JsonHttpResponseHandler reports failures through different overloads depending
                // on whether the error body parsed as JSON, so both overloads hide the dialog.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    /**
     * Dispatches taps for the time row, the finish button, the auction goods row and both category
     * triggers.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_select_time: //选择直播预告时间
                UnitSociax.hideSoftKeyboard(this, et_trailer_title);
                // The clock is read again on every open so the "today" check uses the current
                // time.
                currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
                // Builds hour labels "00时" to "23時" style two-digit prefixes and preselects the
                // current hour.
                for (int i =0; i < 24; i++) {
                    if (i == currentHour) {
                        defaultPosition2 = i;
                    }
                    if (i < 10) {
                        hour[i] = "0" + i + "时";
                    } else {
                        hour[i] = i + "时";
                    }
                }
                wheelWindow3 = new WheelWindow3(ActivitySettingTrailer.this);
                // Preselects the quarter after the current one: at 14:37, 37 / 15 = 2, so position
                // 3, "45分", is shown.
                if (currentMinute / 15 < 4) {
                    defaultPosition3 = currentMinute / 15 + 1;
                } else {
                    defaultPosition3 = 0;
                }
                wheelWindow3.setData("", day, hour, minute);
                wheelWindow3.setDefaultSelected(defaultPosition1, defaultPosition2, defaultPosition3);
                // Remembers the chosen positions, then validates them; a rejected pick only toasts
                // and leaves the wheel open, because only setTrailerTimeText dismisses it.
                wheelWindow3.setOnSelectedListener(new WheelWindow3.OnSelectedListener3() {
                    @Override
                    public void onSelected(int firstPosition, int secondPosition, int thirdPosition) {
                        defaultPosition1 = firstPosition;
                        defaultPosition2 = secondPosition;
                        defaultPosition3 = thirdPosition;
                        LogUtil.print("[firstPosition]: " + firstPosition + "[secondPosition]: " + secondPosition +
                                "[thirdPosition]: " + thirdPosition);
                        // Tomorrow and the day after are always accepted; for today the pick must
                        // not be earlier than now.
                        if (firstPosition == 0) { //因为设置的特殊，只有选择“今天”的时候的时间必须要大于当前时间
                            //当前时间的前两个字符，小于现在时间，不合法
                            int selectHour = UnitSociax.stringParseInt(hour[secondPosition].substring(0, 2));
                            if (selectHour < currentHour) {
                                ToastUtils.showToastWithImg(ActivitySettingTrailer.this, "必须大于当前时间", 20);
                                return;
                            } else if (selectHour == currentHour) {
                                //小时等于现在时间，判断分钟
                                int selectMinute = UnitSociax.stringParseInt(minute[thirdPosition].substring(0, 2));
                                if (selectMinute < currentMinute) {
                                    ToastUtils.showToastWithImg(ActivitySettingTrailer.this, "必须大于当前时间", 20);
                                    return;
                                }
                                //合法，显示时间
                                setTrailerTimeText(firstPosition, secondPosition, thirdPosition);
                            } else {
                                //合法，显示时间
                                setTrailerTimeText(firstPosition, secondPosition, thirdPosition);
                            }
                        } else {
                            //其他合法情况，显示时间
                            setTrailerTimeText(firstPosition, secondPosition, thirdPosition);
                        }
                    }
                });
                // Shows the wheel anchored at the top of the time row.
                wheelWindow3.showAtLocation(rl_select_time, Gravity.TOP, 0, 0);
                break;
            case R.id.tv_finish : //完成发布直播预告
                // getIds must run before checkInput, which reads the live_category_ids it builds.
                getIds();
                if (checkInput() && mAdapter !=null) {
                    commitTrailer();
                }
                break;
            case R.id.rl_select_auction_goods: //选择拍品
                Intent intent = new Intent(this, ActivitySettingAuctionGoodsList.class);
                // The current selection is passed along so the list can show it. The result comes
                // back under request code GET_AUCTION_GOODS.
                intent.putExtra("selected_commodities", auctionGoodsList);
                startActivityForResult(intent, TCConstants.GET_AUCTION_GOODS);
                break;
            // Both the prompt text and its row open the category dialog.
            case R.id.tv_please_choose:
            case R.id.ll_choose:
                showTyprDialog();
                break;
        }
    }

    /**
     * Dismisses the wheel, shows the chosen label and converts the pick into stime; it does
     * nothing when no wheel has been created.
     */
    private void setTrailerTimeText(int firstPosition, int secondPosition, int thirdPosition) {
        if (wheelWindow3 != null) {
            // Day offsets are added to the day captured in initView. Calendar is lenient by
            // default, so January 31 plus one is set as day 32 of month 0 and resolves to February
            // 1.
            int realDay = currentDay;
            if (firstPosition == 0) {
                realDay = currentDay;
            } else if (firstPosition == 1) {
                realDay += 1;
            } else if (firstPosition == 2) {
                realDay += 2;
            }
            wheelWindow3.getPopupWindow().dismiss();
            // For example, positions 1, 14 and 2 give "明天14时30分".
            tv_trailer_time.setText(day[firstPosition] + hour[secondPosition] + minute[thirdPosition]);

            Calendar calendar = Calendar.getInstance();
            // set(year, month, day, hour, minute) leaves the seconds and milliseconds from
            // getInstance unchanged; the division below drops the milliseconds to get epoch
            // seconds.
            calendar.set(currentYear,currentMonth - 1, realDay,
                    UnitSociax.stringParseInt(hour[secondPosition].substring(0, 2)),
                    UnitSociax.stringParseInt(minute[thirdPosition].substring(0, 2)));
            long selectTrailerTime = calendar.getTimeInMillis();
            stime = selectTrailerTime / 1000;
        }
    }


    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }


    /**
     * While the introduction has text to scroll, stops the parent from taking the gesture so the
     * field scrolls instead of the page, and releases it on ACTION_UP. It returns false so the
     * field still handles the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_trailer_introduction:
                if (canVerticalScroll(et_trailer_introduction)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return false;
    }

    //多行文本输入框上下滑动不冲突
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //滚动的范围
        int scrollRange = editText.getLayout().getHeight() -(editText.getHeight() - editText.getCompoundPaddingTop() -
                editText.getCompoundPaddingBottom());
        // For example, text height 300 in a 200px view with 20px top and bottom padding gives 300
        // - 160 = 140. Any view scrolled down passes the first test, and a view at the top with
        // range 2 or more passes the second. Shorter text gives a negative range, so the result is
        // false.
        if (scrollRange == 0) return false;
        if ((scrollY > 0) || (scrollY < (scrollRange - 1))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Public so other code can record the state that onActivityResult checks before starting
     * uploads.
     */
    public void setHasGotSet(boolean hasGotSet) {
        this.hasGotSet = hasGotSet;
    }

    /**
     * Handles only RESULT_OK results: 157 crop, 222 big-image callback, 111 multi-image pick, 333
     * video and GET_AUCTION_GOODS. Cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 157:
                    if(data!=null){
                        // Try-with-resources closes the stream. A missing file breaks out before
                        // any model is added, while an IOException, for example on close, is
                        // logged and processing continues.
                        try (InputStream in = getContentResolver().openInputStream(
                                imageCropUri)) {
                            bitmapCrop = BitmapFactory.decodeStream(in);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("ffl", "onActivityResult: -------------intent为null------------" );
                    }

                    // The new image starts at progress 0 and is appended, so the compressed bytes
                    // go to the last item, the one just added, before formatPhotoList moves any
                    // video behind it.
                    if (data != null) {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setProgress(0);
                        photoModel.setProText("上传中");
                        photoModel.setPath(selectPath);
                        photoList.add(photoModel);
                        mAdapter.notifyDataSetChanged();

                        bytes = Compress.compressPicByte(bitmapCrop);
                        photoList.get(photoList.size() - 1).setmByte(bytes);
                        formatPhotoList();
                        // Uploads every image still below 100 progress; otherwise the adapter is
                        // switched to image uploads and asked for its upload settings first.
                        if (hasGotSet) {
                            for (int i = 0; i < photoList.size(); i++) {
                                if (!photoList.get(i).isVideo() && photoList.get(i).getProgress() < 100) {
                                    mAdapter.doUploadPhotosApi(null, i);
                                }
                            }
                        } else {
                            mAdapter.setUploadType(0);
                            mAdapter.getOssSetting();
                        }
                    }
                    break;
                case 222 :
                    // The adapter handles the big-image callback only when no upload is pending;
                    // otherwise the user is asked to wait.
                    if (mAdapter.checkUploadComplete()) {
                        mAdapter.onBigImageCallBack(data);
                    } else {
                        Toast.makeText(ActivitySettingTrailer.this, "上传中，请稍候", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // For a multi-image pick, the adapter handles the result when uploads are already
                // set up. Otherwise photoList is rebuilt in the picker's order before the upload
                // settings are requested.
                case 111:
                    if (mAdapter != null) {
                        if (hasGotSet) {
                            mAdapter.uploadPhotos(data);
                        } else {
                            if (data != null) {
                                final ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                                if (!NullUtil.isListEmpty(mSelectPath)) {
                                    try {
                                        // Pauses the main thread for one second before the list is
                                        // rebuilt.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // Selected paths that match an existing model keep its
                                    // progress, attach id and status text; new paths start at 0
                                    // with "压缩中". Images not reselected are dropped and videos are
                                    // re-appended at the end. For example, [a done, video] plus
                                    // selection [a, b] gives [a done, b 0, video].
                                    ArrayList<PhotoModel> tempList = new ArrayList<>();
                                    tempList.addAll(photoList);
                                    photoList.clear();
                                    for (String path : mSelectPath) {
                                        PhotoModel photoModel = new PhotoModel();
                                        photoModel.setPath(path);
                                        // Matching relies on PhotoModel equality through contains
                                        // and indexOf.
                                        if (tempList.contains(photoModel)) {
                                            photoModel.setProgress(tempList.get(tempList.indexOf(photoModel)).getProgress());
                                            photoModel.setAttach_id(tempList.get(tempList.indexOf(photoModel)).getAttach_id());
                                            photoModel.setProText(tempList.get(tempList.indexOf(photoModel)).getProText());
                                        } else {
                                            photoModel.setProgress(0);
                                            photoModel.setProText("压缩中");
                                        }
                                        photoList.add(photoModel);
                                    }

                                    for (PhotoModel model : tempList) {
                                        if (model.isVideo()) {
                                            photoList.add(model);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // Reattaches the adapter so the RecyclerView rebinds against the
                            // rebuilt list.
                            mRecyclerView.setAdapter(mAdapter);

                            if (!NullUtil.isListEmpty(photoList)) {
                                mAdapter.setUploadType(0);
                                mAdapter.getOssSetting();
                            }
                        }
                    }
                    break;
                // Appends the recorded video and starts a video-type upload; an empty path adds
                // nothing.
                case 333 :
                    if (data != null) {
                        String video_path = data.getStringExtra("video_path");
                        int duration = data.getIntExtra("duration", 0);
                        // The orientation flag is read but its value is not kept.
                        data.getBooleanExtra("oritation_flag", true);
                        staticVideoDurition = duration;
                        if (!NullUtil.isStringEmpty(video_path)) {
                            PhotoModel photoModel = new PhotoModel();
                            photoModel.setPath(video_path);
                            photoModel.setVideo(true);
                            photoList.add(photoModel);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setUploadType(1); //注意：获取到结果后立即设置这个
                            mAdapter.getOssSetting();
                        }
                    }
                    break;
                // Replaces the goods selection with the one returned, then rebuilds
                // auction_goods_ids from the non-zero ids, so 12, 0 and 15 give "12,15".
                case TCConstants.GET_AUCTION_GOODS://选择拍品
                    auctionGoodsList.clear();
                    ArrayList<GoodsBean> commodities = (ArrayList<GoodsBean>) data.getSerializableExtra("selected_commodities");
                    if (!NullUtil.isListEmpty(commodities)) {
                        auctionGoodsList.addAll(commodities);
                    }
                    String aaa = "";
                    for (GoodsBean goodsBean : auctionGoodsList) {
                        if (goodsBean.getAuction_goods_id() != 0) {
                            aaa = aaa + goodsBean.getAuction_goods_id() + ",";
                        }
                    }
                    // Strips the trailing comma left by the loop above.
                    if (!NullUtil.isStringEmpty(aaa) && aaa.endsWith(",")) {
                        aaa = aaa.substring(0, aaa.length() - 1);
                    }
                    auction_goods_ids = aaa;
                    if (auctionGoodsList.size() > 0) {
                        tv_auction_status.setText("已选" + auctionGoodsList.size() + "件拍品");
                    } else {
                        tv_auction_status.setText("拍卖预告需添加拍品");
                    }
                    break;
            }
        }
    }

    /**
     * Moves the first video found to the end and keeps the images in order: [img1, video, img2]
     * becomes [img1, img2, video].
     */
    private void formatPhotoList() {
        boolean isHaveVideo = false;
        PhotoModel videoModel = null;
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i).isVideo()) {
                isHaveVideo = true;
                videoModel = photoList.get(i);
                break;
            }
        }

        if (isHaveVideo) {
            photoList.remove(videoModel);
            photoList.add(videoModel);
        }
    }

    /**
     * Reports whether photoList holds a video, stopping at the first one found.
     */
    private boolean haveVideo() {
        boolean isVideo = false;
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i).isVideo()) {
                isVideo = true;
                break;
            }
        }
        return isVideo;
    }

    //鱼权直播
    private void showTyprDialog() {

        // Fetches the categories with no filter, replaces both the chip list and the tab list with
        // the response, checks the first tab and opens the dialog; on failure nothing is shown.
        OKhttpUtils.getInstance()
                .doPost(this, new String[]{"LiveRoom", "getliveCategory"}
                        , null, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    CategoryOut liveHomeListBean = JsonUtil.getInstance()
                                            .getDataObject(response,
                                                    CategoryOut.class).getData();
                                    fish_list.clear();
                                    fish_list.addAll(liveHomeListBean.getLive_category());
                                    typeList.clear();
                                    typeList.addAll(liveHomeListBean.getContent_category());

                                    if (!NullUtil.isListEmpty(typeList)) {
                                        typeList.get(0).setChecked(true);
                                    }
                                    inflaterDialog();
                                }
                            }

                            @Override
                            public void onFailure(int errorNumber, String errorMsg) {

                            }

                        });
    }


    /**
     * Builds and shows a new category dialog each time it is called. Tabs and chips are drawn from
     * typeList and fish_list, and only OK copies the checked chips into fish_choose_list.
     */
    public void inflaterDialog() {
        eDialog = new Dialog(this, com.dordeno.tschat.R.style.DialogNoFullscreen);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_live_yuquan, null);

        // The content fills the dialog so that taps on the surrounding root can close it.
        eDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        eDialog.setCanceledOnTouchOutside(true);

        RelativeLayout rl_equipment_root = view.findViewById(R.id.rl_equipment_root);
        fl_category_container = view.findViewById(R.id.fl_category_container);
        LinearLayout lin_top = (LinearLayout) view.findViewById(R.id.lin_top);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_pop_title = (TextView) view.findViewById(com.dordeno.tschat.R.id.tv_title);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        ll_type = (LinearLayout) view.findViewById(R.id.ll_type);

        // Tabs must be drawn before chips because both read the lists loaded just before this
        // call.
        inflateLiveTopData();
        inflaterData();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eDialog.dismiss();
            }
        });

        // Copies the checked chips into fish_choose_list and redraws the top row; cancelling
        // leaves the earlier choice in place.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eDialog.dismiss();
                fish_choose_list.clear();
                for (int i = 0; i < fish_list.size(); i++) {
                    if (fish_list.get(i).isChecked()) {
                        fish_choose_list.add(fish_list.get(i));
                    }
                }
                inflaterDataTop();
            }
        });

        // Consumes taps on the panel so they do not reach the root, whose click dismisses the
        // dialog.
        lin_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_equipment_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eDialog.dismiss();
            }
        });

        if (!eDialog.isShowing()) {
            eDialog.show();
        }

    }

    /**
     * Redraws every category chip from fish_list, blue for checked and gray for unchecked; a tap
     * toggles one chip and redraws the whole set.
     */
    public void inflaterData() {
        fl_category_container.removeAllViews();
        if (fl_category_container.getChildCount() == 0) {
            if (!NullUtil.isListEmpty(fish_list)) {
                for (int i = 0; i < fish_list.size(); i++) {
                    CheckedTextView checkedTextView = new CheckedTextView(this);
                    checkedTextView.setText(fish_list.get(i).getTitle());
                    checkedTextView.setPadding(UnitSociax.dip2px(this, 10), UnitSociax.dip2px(this, 5), UnitSociax.dip2px
                            (this, 10), UnitSociax.dip2px(this, 5));
                    if (fish_list.get(i).isChecked()) {
                        checkedTextView.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_gradient_round_blue);
                        checkedTextView.setTextColor(ContextCompat.getColor(this, com.dordeno.tschat.R.color.white));
                    } else {
                        checkedTextView.setTextColor(ContextCompat.getColor(this, com.dordeno.tschat.R.color.text_666));
                        checkedTextView.setBackgroundResource(R.drawable.bg_round_gray);
                    }
                    checkedTextView.setTextSize(14);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                            .WRAP_CONTENT);
                    lp.setMargins(0, 0, UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 12));
                    checkedTextView.setLayoutParams(lp);

                    // Captures the index for the click handler.
                    final int site = i;
                    checkedTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int choiceSize = 0;
                            for (int j = 0; j < fish_list.size(); j++) {
                                if (fish_list.get(j).isChecked()) {
                                    choiceSize++;
                                }
                            }
                            // With three already checked, a tap on an unchecked chip is ignored,
                            // while a tap on a checked chip still unchecks it.
                            if (!fish_list.get(site).isChecked() && choiceSize >= 3) {
                                return;
                            }

                            fish_list.get(site).setChecked(!fish_list.get(site).isChecked());
                            // Redraws so chip colors match the new flags, then updates the title
                            // count, for example "(2/3)".
                            inflaterData();
                            int choiceSize1 = 0;
                            for (int j = 0; j < fish_list.size(); j++) {
                                if (fish_list.get(j).isChecked()) {
                                    choiceSize1++;
                                }
                            }
                            tv_pop_title.setText("选择内容标签（" + choiceSize1 + "/3）");
                        }
                    });
                    fl_category_container.addView(checkedTextView);
                }
            }
        }
    }

    /**
     * Draws the tabs; the checked tab gets the highlight color and a visible indicator. A tap
     * makes it the only checked tab, redraws the tabs and reloads the chips for its id.
     */
    public void inflateLiveTopData() {
        if (!NullUtil.isListEmpty(typeList)) {
            ll_type.removeAllViews();
            for (int i = 0; i < typeList.size(); i++) {
                View viewTop = View.inflate(this, R.layout.dialog_create_live_yuquan_type, null);
                TextView tv_type = (TextView) viewTop.findViewById(R.id.tv_type);
                View view = viewTop.findViewById(R.id.v);
                tv_type.setText(typeList.get(i).getTitle());
                if (typeList.get(i).isChecked()) {
                    tv_type.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    view.setVisibility(View.VISIBLE);
                } else {
                    tv_type.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                    view.setVisibility(View.GONE);
                }

                final int finalI = i;
                tv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < typeList.size(); j++) {
                            typeList.get(j).setChecked(false);
                        }
                        typeList.get(finalI).setChecked(true);
                        inflateLiveTopData();
                        getRefresh(typeList.get(finalI).getId());
                    }
                });
                ll_type.addView(viewTop);
            }
        }
    }

    /**
     * Reloads the chips for one tab id and redraws them. typeList is refilled only when it is
     * empty, so the current tab selection survives the reload.
     */
    public void getRefresh(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");

        OKhttpUtils.getInstance()
                .doPost(this, new String[]{"LiveRoom", "getliveCategory"}
                        , map, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    CategoryOut liveHomeListBean = JsonUtil.getInstance()
                                            .getDataObject(response,
                                                    CategoryOut.class).getData();
                                    fish_list.clear();
                                    fish_list.addAll(liveHomeListBean.getLive_category());
                                    if (NullUtil.isListEmpty(typeList)) {
                                        typeList.clear();
                                        typeList.addAll(liveHomeListBean.getContent_category());
                                    }
                                    inflaterData();
                                }
                            }

                            @Override
                            public void onFailure(int errorNumber, String errorMsg) {

                            }

                        });

    }

    /**
     * Draws the confirmed categories as gray read-only chips, or one placeholder chip when nothing
     * is chosen.
     */
    public void inflaterDataTop() {
        fl_category_container_top.removeAllViews();
        if (fl_category_container_top.getChildCount() == 0) {
            if (!NullUtil.isListEmpty(fish_choose_list)) {
                for (int i = 0; i < fish_choose_list.size(); i++) {

                    CheckedTextView checkedTextView = new CheckedTextView(this);
                    checkedTextView.setText(fish_choose_list.get(i).getTitle());
                    checkedTextView.setPadding(UnitSociax.dip2px(this, 10), UnitSociax.dip2px(this, 5), UnitSociax.dip2px
                            (this, 10), UnitSociax.dip2px(this, 5));
                    checkedTextView.setTextColor(ContextCompat.getColor(this, com.dordeno.tschat.R.color.text_333));
                    checkedTextView.setBackgroundResource(R.drawable.bg_round_gray);
                    checkedTextView.setTextSize(14);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                            .LayoutParams
                            .WRAP_CONTENT);
                    lp.setMargins(0, 0, UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 12));
                    checkedTextView.setLayoutParams(lp);
                    fl_category_container_top.addView(checkedTextView);
                }
            } else {
                CheckedTextView checkedTextView = new CheckedTextView(this);
                checkedTextView.setText("待添加");
                checkedTextView.setPadding(UnitSociax.dip2px(this, 10), UnitSociax.dip2px(this, 5), UnitSociax.dip2px
                        (this, 10), UnitSociax.dip2px(this, 5));
                checkedTextView.setTextColor(ContextCompat.getColor(this, com.dordeno.tschat.R.color.text_bbb));
                checkedTextView.setBackgroundResource(R.drawable.bg_round_gray);
                checkedTextView.setTextSize(14);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                        .LayoutParams
                        .WRAP_CONTENT);
                lp.setMargins(0, 0, UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 12));
                checkedTextView.setLayoutParams(lp);
                fl_category_container_top.addView(checkedTextView);
            }
        }
    }

    /**
     * Joins the live_category_id of each checked entry in fish_choose_list with commas, for
     * example 3 and 7 give "3,7"; with no entries the value stays "" and checkInput rejects it.
     */
    public void getIds() {
        live_category_ids = "";
        if (fish_choose_list.size() > 0) {
            for (int i = 0; i < fish_choose_list.size(); i++) {
                if (fish_choose_list.get(i).isChecked()) {
                    live_category_ids = live_category_ids + fish_choose_list.get(i).getLive_category_id() + ",";
                }


            }

            // Drops the trailing comma; the length check skips this when no entry was checked.
            if (live_category_ids.length() > 0) {
                live_category_ids = live_category_ids.substring(0, live_category_ids.length() - 1);
            }
        }


    }

}
