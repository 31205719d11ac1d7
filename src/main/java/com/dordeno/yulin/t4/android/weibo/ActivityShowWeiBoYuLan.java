/*
 * Shows a swipeable full-screen pager of a post's photos, with a top bar for saving or sharing the
 * current image and a bottom bar for like, favourite, comment and a "more" sheet of actions.
 * onCreate reads the start index, the photo list and the WeiboBean from the launching intent, then
 * runs initView, initData and initListener in that order. initListener needs the pager fragment
 * that initData looks up. Every action changes the one shared weibo bean in place and usually
 * re-posts it on EventBus so other screens can refresh. PostDetailHandlePresenter runs the
 * post-level requests and reports back through the IPostDetailHandle callbacks, which update the
 * sheet row that was tapped.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.unit.ImageUtil;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.baike.ActivityBaikeContribute;
import com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareWeiBo;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.popupwindow.DeletePostReasonDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ArrayWheelAdapter;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.ImagePagerFragment;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片预览
 */
public class ActivityShowWeiBoYuLan extends ThinksnsAbscractActivity implements View.OnClickListener, PostDetailHandlePresenter.IPostDetailHandle {

    /**
     * Created anew each time storage permission is granted for a save, and then used only on the
     * background save thread.
     */
    private ImageUtil iu;

    /**
     * Built once when the activity instance is created; the save thread separately checks
     * ImageUtil.getSDPath() for null before it writes anything.
     */
    private final String savePath = ImageUtil.getSDPath() + "yulin_cache";


    /**
     * Spacer view whose height initView sets to the status bar height.
     */
    private View view_my_bar;
    private ImageView mImgBtnSave, mImgBtnShare;

    /**
     * Page label in the form "current / total", with current counted from 1.
     */
    private TextView tv_index;
    /**
     * Looked up in initData; initListener reads its ViewPager, so initData must run first.
     */
    private ImagePagerFragment pagerFragment;
    /**
     * Comes from the "photolist" intent extra. initData loops over it without a null check, so
     * that extra must be supplied.
     */
    private List<ModelPhoto> photolist;
    /**
     * Zero-based page position, seeded from the "index" extra (0 when absent) and updated by
     * onPageSelected; the save and share buttons read it.
     */
    private int currentIndex;

    private ImageView iv_left, iv_right;
    private TextView tv_digg_count, tv_comment_count;
    private ImageView iv_digg_status, iv_collect_status;
    private LinearLayout ll_collect, ll_do_comment, ll_do_digg, ll_share;

    /**
     * Single bean shared by all actions; changes are made on it directly and then broadcast with
     * EventBus.
     */
    private WeiboBean weibo;

    /**
     * The "more" sheet built by initShare. It stays null until the first initShare call, which is
     * why dissmissPopupWindow checks it.
     */
    private PopupWindowShare mPopupWindowShareFun;

    /**
     * Reused across opens of the sheet; initShare clears it and then refills it.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<>();

    /**
     * initFunListener's switch compares row types against these constants, while initShare sets
     * the same values as string literals, so the two must stay spelled alike.
     */
    private final String STORE = "store";
    private final String COPY_URL = "copyUrl";
    private final String DELETE = "delete";
    private final String STAMP = "stamp";
    private final String SET_TOP = "setTop";
    private final String DIGEST = "digest";
    private final String SELF_REQUEST_DIGEST = "selfRequestDigest";
    private final String REPORT = "report";
    private final String CONTRIBUTE = "contribute";
    private final String WEIBOIMGSHARE = "weiboimgshare";

    /**
     * Recreated on every initShare call; the sheet listeners and setCollect dereference it, so
     * they depend on initShare having run first.
     */
    private PostDetailHandlePresenter handlePresenter;

    private boolean stampAsFeed = false;

    /**
     * Stamp titles in the same order as list_stamp_Arrays, fed to the wheel picker.
     */
    private String[] stamp_Arrays;

    private List<ModelStamp> list_stamp_Arrays = new ArrayList<>();
    /**
     * Fields of the stamp last picked in the wheel; once setStamp succeeds they are copied into a
     * new ModelStamp on the bean.
     */
    private int stamp_id = 0;
    private String stamp_color, stamp_title;
    /**
     * Uses onCreateNoTitle rather than the plain super call. The extras are read before the init
     * methods because initData dereferences both photolist and weibo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Sets up ImmersionBar with a dark status-bar font before any view work is done.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        if (getIntent().hasExtra("index")) {
            currentIndex = getIntent().getIntExtra("index", 0);
        }
        if (getIntent().hasExtra("photolist")) {
            photolist = getIntent().getParcelableArrayListExtra("photolist");
        }
        weibo = (WeiboBean) getIntent().getSerializableExtra("weiboBean");
        initView();
        initData();
        initListener();
    }

    /**
     * Binds the views; the ids must exist in the layout returned by getLayoutId.
     */
    private void initView() {
        view_my_bar = findViewById(R.id.view_my_bar);
        // Sizes the spacer to the device status bar height so the content under it is pushed below
        // the bar.
        view_my_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this)));
        mImgBtnSave = (ImageView) findViewById(R.id.ib_save);
        mImgBtnShare = (ImageView) findViewById(R.id.ib_share);
        tv_index = (TextView) findViewById(R.id.tv_index);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_digg_count = (TextView) findViewById(R.id.tv_digg_count);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        iv_digg_status = (ImageView) findViewById(R.id.iv_digg_status);
        iv_collect_status = (ImageView) findViewById(R.id.iv_collect_status);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_do_comment = (LinearLayout) findViewById(R.id.ll_do_comment);
        ll_do_digg = (LinearLayout) findViewById(R.id.ll_do_digg);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
    }

    /**
     * Builds the pager's URL list by preferring each photo's original URL and falling back to
     * getUrl when the original is empty. For example, oriUrl "" with url "a.jpg" gives "a.jpg". It
     * then shows the page label and the bottom-bar state.
     */
    private void initData() {
        List<String> imgUrlList = new ArrayList<>();
        for (ModelPhoto modelPhoto : photolist) {
            if (NullUtil.isStringEmpty(modelPhoto.getOriUrl())) {
                imgUrlList.add(modelPhoto.getUrl());
            } else {
                imgUrlList.add(modelPhoto.getOriUrl());
            }
        }
        // This fragment id comes from the com.dordeno.tschat R class, not from the app's own R.
        pagerFragment = (ImagePagerFragment) getSupportFragmentManager()
                .findFragmentById(com.dordeno.tschat.R.id.photoPagerFragment);
        // Passes a fresh ArrayList together with the start position so the pager opens on the
        // tapped photo.
        pagerFragment.setPhotos(new ArrayList<String>(imgUrlList), currentIndex);
        // Converts to 1-based numbering; currentIndex 2 with 5 photos shows "3 / 5".
        tv_index.setText((currentIndex + 1) + " / " + photolist.size());   //设置页码
        // A count of zero shows the text label in place of a number; any other count is formatted
        // by UnitSociax.getWanString.
        tv_comment_count.setText(weibo.getComment_count() == 0 ? "评论" : UnitSociax.getWanString(weibo.getComment_count()));
        tv_digg_count.setText(weibo.getDigg_count() == 0 ? "点赞" : UnitSociax.getWanString(weibo.getDigg_count()));
        // Only is_digg == 1 gets the red icon and only is_favorite == 1 gets the yellow star; any
        // other value shows white.
        iv_digg_status.setImageResource(weibo.getIs_digg() == 1 ? R.drawable.ic_digg_press_red : R.drawable.ic_digg_white);
        iv_collect_status.setImageResource(weibo.getIs_favorite() == 1 ? R.drawable.ic_shoucang_yellow : R.drawable.ic_shoucang_white);
    }

    private void initListener() {
        mImgBtnSave.setOnClickListener(this);
        mImgBtnShare.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_do_comment.setOnClickListener(this);
        ll_do_digg.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        // As the user swipes, onPageScrolled rewrites the label from the position it is given, and
        // onPageSelected stores the settled page in currentIndex for the save and share buttons.
        pagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                tv_index.setText((i + 1) + " / " + photolist.size());   //设置页码
            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; all eight views bound in initListener end up here.
        switch (v.getId()) {
            case R.id.ib_save:
                // 由于这里要进行写文件操作，所以需要动态代码获取权限。
                UnitSociax.requestRxPermissions(ActivityShowWeiBoYuLan.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE}, new UnitSociax.OnRxPermissionsListener() {
                    @Override
                    public void accept(boolean aBoolean) {
                        if (aBoolean) {
                            iu = new ImageUtil();
                            // The save runs on a new thread and ends by calling saveImageResponse,
                            // which moves the toast back to the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    File file = null;
                                    boolean saveImgSuc = false;
                                    // Result codes: 1 means no storage path, 2 means saved, 3
                                    // means the download failed or currentIndex was not a valid
                                    // position.
                                    int result;
                                    String sdCardPath = ImageUtil.getSDPath();
                                    if (sdCardPath == null) {
                                        result = 1;
                                        saveImgSuc = false;
                                    } else {
                                        // Guards the list access; when photolist is null or the
                                        // index is past the end, the result is code 3 and no file
                                        // is written.
                                        if (photolist != null && currentIndex < photolist.size()) {
                                            String url = photolist.get(currentIndex).getOriUrl();
                                            String url_watermarke = photolist.get(currentIndex).getAttach_watermark();
                                            String fileName;
                                            // A "gif" substring anywhere in the original URL
                                            // selects a .gif file name downloaded from the
                                            // original URL. Other images get a .jpg name and
                                            // download the watermarked URL when it is non-empty,
                                            // otherwise the original. For example, ".../x.gif"
                                            // saves as "<timestamp>.gif" from that same URL.
                                            if (!NullUtil.isStringEmpty(url) && url.contains("gif")) {
                                                fileName = UnitSociax.getTimeStamp() + ".gif";
                                                saveImgSuc = iu.saveUrlImg(url, fileName, savePath);
                                            } else {
                                                fileName = UnitSociax.getTimeStamp() + ".jpg";
                                                saveImgSuc = iu.saveUrlImg(NullUtil.isStringEmpty(url_watermarke)?url:url_watermarke,
                                                        fileName, savePath);
                                            }
                                            if (saveImgSuc) {
                                                result = 2;
                                                // A File is built only on success, because
                                                // saveImageResponse hands it to the media scanner;
                                                // with codes 1 and 3 it stays null.
                                                file = new File(savePath, fileName);
                                            } else {
                                                result = 3;
                                            }
                                        } else {
                                            result = 3;
                                            saveImgSuc = false;
                                        }
                                    }
                                    saveImageResponse(result, file);
                                }
                            }).start();
                        } else {
                            // The prompt text embeds the app name read from the com.mobile.auth
                            // resources.
                            UnitSociax.jumpToPermissionSetting(ActivityShowWeiBoYuLan.this, "请到设置中开启\n"
                                    + getResources().getString(com.mobile.auth.R.string.app_name) + "的储存权限");
                        }
                    }

                    // Left empty; the per-permission callback is not used.
                    @Override
                    public void accept(Permission permission) {

                    }
                });
                break;
            case R.id.ib_share:
                // Chooses which URL to share in the same order as the save path: a GIF original
                // first, then the watermarked URL, then the original. If both are empty it shows a
                // failure toast and no share window opens.
                String oriUrl = photolist.get(currentIndex).getOriUrl();
                String url_watermarke = photolist.get(currentIndex).getAttach_watermark();
                if (!NullUtil.isStringEmpty(oriUrl) && oriUrl.contains("gif")) {
                    new PopupWindowShare(this, oriUrl, 74).showBottom(mImgBtnShare);
                } else {
                    if (!NullUtil.isStringEmpty(url_watermarke)) {
                        new PopupWindowShare(this, url_watermarke, 74).showBottom(mImgBtnShare);
                    } else if(!NullUtil.isStringEmpty(oriUrl)) {
                        new PopupWindowShare(this, oriUrl, 74).showBottom(mImgBtnShare);
                    }else {
                        ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, "分享失败", 30);
                    }
                }
                break;

            // The top-left arrow behaves like the system back button.
            case R.id.iv_left:
                onBackPressed();
                break;
            // The top-right icon and the bottom share item both open the same "more" sheet.
            case R.id.iv_right:
            case R.id.ll_share:
                initShare();
                break;

            // Chooses between the two feed-level requests based on the bean's current is_favorite;
            // the view is passed through to them.
            case R.id.ll_collect:
                //判断是否已收藏提示后台接口
                if (weibo.getIs_favorite() == 1) {
                    requsetWeiboUnCollect(v);
                } else {
                    requsetWeiboCollect(v);
                }
                break;
            // Always passes true, so tapping comment posts the bean with event type 21 and closes
            // this screen.
            case R.id.ll_do_comment:
                jumpPingLun(true);
                break;
            // Like or unlike the post, with the screen updated before the request is sent.
            case R.id.ll_do_digg:
                doDigg(v);
                break;
        }
    }

    /**
     * @param result
     * @param file   提示结果
     */
    private void saveImageResponse(final int result, final File file) {
        // Called from the save thread, so all UI work is posted with runOnUiThread. On code 2 it
        // also broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the saved file so the media store
        // indexes it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 1) {
                    Toast.makeText(ActivityShowWeiBoYuLan.this, "保存失败,没有获取到SD卡", Toast.LENGTH_SHORT).show();
                } else if (result == 2) {
                    Toast.makeText(ActivityShowWeiBoYuLan.this, "保存成功, 目录:"
                            + savePath, Toast.LENGTH_SHORT).show();
                    //更新媒体库
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file)));
                } else if (result == 3) {
                    Toast.makeText(ActivityShowWeiBoYuLan.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Does nothing when isSuc is false. Otherwise it tags the bean with event type 21, posts it,
     * and closes this screen, so the comment itself is left to whatever subscriber handles type
     * 21.
     */
    public void jumpPingLun(boolean isSuc) {
        if (isSuc) {
            weibo.setEventBusType(21);
            EventBus.getDefault().post(weibo);
            onBackPressed();
        }
    }

    /**
     * Favourites the feed by feed_id. Only a response status of 1 flips is_favorite to 1,
     * refreshes the star and posts the bean with type 0x2e; any other status only toasts the
     * server message. If the call throws ApiException, the stack trace is printed and the UI is
     * left unchanged.
     */
    public void requsetWeiboCollect(final View v) {
        try {
            new Api.StatusesApi().collectWeibo(weibo.getFeed_id(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Parses the raw response into a BaseResponse whose status and msg drive the
                    // branch below.
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, BaseResponse.class);
                    if (baseResponse.getStatus() == 1) {
                        ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, baseResponse.getMsg(), 10);
                        weibo.setIs_favorite(1);//改状态，不改数据
                        iv_collect_status.setImageResource(weibo.getIs_favorite() == 1 ? R.drawable.ic_shoucang_yellow : R.drawable.ic_shoucang_white);
                        weibo.setEventBusType(0x2e);
                        EventBus.getDefault().post(weibo);
                    } else {
                        ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, baseResponse.getMsg(), 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, "网络错误", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of requsetWeiboCollect for un-favouriting: on status 1 it sets is_favorite to 0 and
     * repaints the star white.
     */
    public void requsetWeiboUnCollect(final View v) {
        try {
            new Api.StatusesApi().unCollectWeibo(weibo.getFeed_id(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, BaseResponse.class);
                    if (baseResponse.getStatus() == 1) {
                        ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, baseResponse.getMsg(), 10);
                        weibo.setIs_favorite(0);
                        iv_collect_status.setImageResource(weibo.getIs_favorite() == 1 ? R.drawable.ic_shoucang_yellow : R.drawable.ic_shoucang_white);
                        weibo.setEventBusType(0x2e);
                        EventBus.getDefault().post(weibo);
                    } else {
                        ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, baseResponse.getMsg(), 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, "网络错误", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Likes or unlikes in an optimistic way. The view is disabled, the bean's flag and count are
     * flipped, the icon and count are redrawn and the bean is posted, all before the request. Both
     * callbacks, and the ApiException path, only re-enable the view.
     */
    private void doDigg(final View v) {
        // Disabling blocks a second tap while the request is still pending.
        v.setEnabled(false);
        FunctionChangeStatus changeStatus = new FunctionChangeStatus(this);
        // Computes the target state. Example: is_digg 1 with count 5 gives isDigg 0 and count 4;
        // is_digg 0 with count 0 gives isDigg 1 and count 1, shown as getWanString(1) in place of
        // the "点赞" label.
        int isDigg = weibo.getIs_digg() == 1 ? 0 : 1;
        //先判断是否点赞未点赞加1，已点赞-1
        int count = weibo.getDigg_count();
        count = (isDigg == 1 ? ++count : --count);
        weibo.setIs_digg(isDigg);
        weibo.setDigg_count(count);
        tv_digg_count.setText(weibo.getDigg_count() == 0 ? "点赞" : UnitSociax.getWanString(weibo.getDigg_count()));
        iv_digg_status.setImageResource(weibo.getIs_digg() == 1 ? R.drawable.ic_digg_press_red : R.drawable.ic_digg_white);
        weibo.setEventBusType(0x2e);
        EventBus.getDefault().post(weibo);
        // Pop animation: the heart scales from 1 to 1.5 in 200 ms, then back to 1 in another 200
        // ms.
        ViewAnimator.animate(iv_digg_status)
                .scale(1f, 1.5f)
                .duration(200)
                .thenAnimate(iv_digg_status)
                .scale(1.5f, 1f)
                .duration(200)
                .start();
        try {
            // Sends the new state already written to the bean, so the request matches what the
            // screen shows.
            new Api.StatusesApi().changeDiggWeibo(weibo.getFeed_id(), weibo.getIs_digg() == 1, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    v.setEnabled(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    v.setEnabled(true);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            v.setEnabled(true);
        }
    }

    //分享

    private void initShare() {
        // The presenter is rebuilt on every open, with this activity as its callback target and
        // the base class's smallDialog.
        handlePresenter = new PostDetailHandlePresenter(weibo, this, this.smallDialog);
        HashMap<String, String> statData = new HashMap<>();
        statData.put("action", "post_share");
        // When the bean is null, no sheet is built or shown.
        if (weibo == null) {
            return;
        }

        // Clearing first stops repeated opens from stacking duplicate rows.
        if (funDataList.size() > 0) {
            funDataList.clear();
        }
        // Row order is fixed: favourite, image share, the admin_type rows, then report last. An
        // admin_type outside 0 to 4 gets only those three.
        ModelShareFunMore store = new ModelShareFunMore();
        store.setType("store");
        store.setImageDrawbleId(R.drawable.ic_more_collect);
        store.setDesc("收藏");
        // The row's icon and label reflect the current favourite state, so tapping it toggles.
        if (weibo.getIs_favorite() == 1) {
            store.setImageDrawbleId(R.drawable.ic_more_collected);
            store.setDesc("取消收藏");
        }
        // Every row gets its own listener from initFunListener; all of them behave the same and
        // dispatch on the row's type.
        store.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(store);

        ModelShareFunMore imgshare = new ModelShareFunMore();
        imgshare.setImageDrawbleId(R.drawable.ic_share_pic);
        imgshare.setType("weiboimgshare");
        imgshare.setDesc("分享图");
        imgshare.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(imgshare);

        //判断是否具有权限
        switch (weibo.getAdmin_type()) {
            // Type 0 adds only copy-link.
            case 0:
                ModelShareFunMore copyUrl = new ModelShareFunMore();
                copyUrl.setImageDrawbleId(R.drawable.ic_copy_url);
                copyUrl.setType("copyUrl");
                copyUrl.setDesc("复制链接");
                copyUrl.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(copyUrl);
                break;
            // Types 1 and 3 add the same pair of rows: delete, then copy-link.
            case 1:
                ModelShareFunMore delete = new ModelShareFunMore();
                delete.setImageDrawbleId(R.drawable.ic_more_delete);
                delete.setType("delete");
                delete.setDesc("删除");
                delete.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(delete);

                ModelShareFunMore copyUrl1 = new ModelShareFunMore();
                copyUrl1.setImageDrawbleId(R.drawable.ic_copy_url);
                copyUrl1.setType("copyUrl");
                copyUrl1.setDesc("复制链接");
                copyUrl1.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(copyUrl1);
                break;
            // Type 2 gets the fullest menu: delete, copy-link, stamp, contribute, pin and, for
            // weiba posts, digest.
            case 2:
                ModelShareFunMore delete2 = new ModelShareFunMore();
                delete2.setImageDrawbleId(R.drawable.ic_more_delete);
                delete2.setType("delete");
                delete2.setDesc("删除");
                delete2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(delete2);

                ModelShareFunMore copyUrl2 = new ModelShareFunMore();
                copyUrl2.setImageDrawbleId(R.drawable.ic_copy_url);
                copyUrl2.setType("copyUrl");
                copyUrl2.setDesc("复制链接");
                copyUrl2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(copyUrl2);

                ModelShareFunMore stamp = new ModelShareFunMore();
                stamp.setImageDrawbleId(R.drawable.ic_more_stamp);
                stamp.setDesc("图章");
                stamp.setType("stamp");
                // A non-null stamp_info shows the row as "取消图章", so tapping it removes the stamp.
                if (weibo != null && weibo.getStamp_info() != null) {
                    stamp.setImageDrawbleId(R.drawable.ic_more_stamped);
                    stamp.setDesc("取消图章");
                }
                stamp.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(stamp);

                ModelShareFunMore contribute = new ModelShareFunMore();
                contribute.setImageDrawbleId(R.drawable.icon_goto_contribute_gary);
                contribute.setType("contribute");
                contribute.setDesc("投稿");
                contribute.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(contribute);

                ModelShareFunMore top = new ModelShareFunMore();
                top.setImageDrawbleId(R.drawable.ic_more_totop);
                top.setDesc("置顶");
                // Only top == 1 shows the unpin variant.
                if (1 == weibo.getTop()) {
                    top.setImageDrawbleId(R.drawable.ic_more_totoped);
                    top.setDesc("取消置顶");
                }
                top.setType("setTop");
                top.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(top);

                // The digest row appears only for posts whose app_name is "weiba".
                if ("weiba".equals(weibo.getApp_name())) {
                    ModelShareFunMore jiaJing = new ModelShareFunMore();
                    jiaJing.setType("digest");
                    jiaJing.setImageDrawbleId(R.drawable.ic_more_digest);
                    jiaJing.setDesc("加精");
                    if (weibo.getDigest() == 1) {
                        jiaJing.setImageDrawbleId(R.drawable.ic_more_digested);
                        jiaJing.setDesc("取消加精");
                    }
                    jiaJing.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(jiaJing);
                }
                break;
            case 3:
                ModelShareFunMore delete3 = new ModelShareFunMore();
                delete3.setImageDrawbleId(R.drawable.ic_more_delete);
                delete3.setType("delete");
                delete3.setDesc("删除");
                delete3.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(delete3);

                ModelShareFunMore copyUrl3 = new ModelShareFunMore();
                copyUrl3.setImageDrawbleId(R.drawable.ic_copy_url);
                copyUrl3.setType("copyUrl");
                copyUrl3.setDesc("复制链接");
                copyUrl3.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(copyUrl3);
                break;
            // Type 4 matches type 2 except it has no pin row. For example, a weiba post gives
            // eight rows: favourite, image share, delete, copy-link, stamp, contribute, digest and
            // report.
            case 4:
                ModelShareFunMore delete1 = new ModelShareFunMore();
                delete1.setImageDrawbleId(R.drawable.ic_more_delete);
                delete1.setType("delete");
                delete1.setDesc("删除");
                delete1.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(delete1);

                ModelShareFunMore copyUrl4 = new ModelShareFunMore();
                copyUrl4.setImageDrawbleId(R.drawable.ic_copy_url);
                copyUrl4.setType("copyUrl");
                copyUrl4.setDesc("复制链接");
                copyUrl4.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(copyUrl4);

                ModelShareFunMore stamp1 = new ModelShareFunMore();
                stamp1.setImageDrawbleId(R.drawable.ic_more_stamp);
                stamp1.setType("stamp");
                stamp1.setDesc("图章");
                if (weibo != null && weibo.getStamp_info() != null) {
                    stamp1.setImageDrawbleId(R.drawable.ic_more_stamped);
                    stamp1.setDesc("取消图章");
                }
                stamp1.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(stamp1);

                ModelShareFunMore contribute1 = new ModelShareFunMore();
                contribute1.setImageDrawbleId(R.drawable.icon_goto_contribute_gary);
                contribute1.setType("contribute");
                contribute1.setDesc("投稿");
                contribute1.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(contribute1);

                if ("weiba".equals(weibo.getApp_name())) {
                    ModelShareFunMore jiaJing1 = new ModelShareFunMore();
                    jiaJing1.setImageDrawbleId(R.drawable.ic_more_digest);
                    jiaJing1.setType("digest");
                    jiaJing1.setDesc("加精");
                    if (weibo.getDigest() == 1) {
                        jiaJing1.setImageDrawbleId(R.drawable.ic_more_digested);
                        jiaJing1.setDesc("取消加精");
                    }
                    jiaJing1.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(jiaJing1);
                }
                break;
        }
        ModelShareFunMore report = new ModelShareFunMore();
        report.setImageDrawbleId(R.drawable.ic_more_report);
        report.setType("report");
        report.setDesc("举报");
        report.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(report);
        // The sheet takes both the bean and the row list and is anchored at the page label.
        mPopupWindowShareFun = new PopupWindowShare(ActivityShowWeiBoYuLan.this, weibo, funDataList, 0x48);
        mPopupWindowShareFun.showBottom(tv_index);
    }

    /**
     * Expects each clicked row's tag to be its ModelShareFunMore. Most actions require
     * Thinksns.isLogin to be true and otherwise just close the sheet. Actions handed to the
     * presenter leave the sheet open so the result callbacks can repaint the row view v. Delete
     * and report close the sheet whether or not the user is logged in.
     */
    private ListenerShareButtomFunOnClick initFunListener() {
        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View v) {
                ModelShareFunMore shareFunMore = (ModelShareFunMore) v.getTag();
                switch (shareFunMore.getType()) {
                    case STORE:
                        if (Thinksns.isLogin(ActivityShowWeiBoYuLan.this)) {
                            setCollect(v);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case DELETE:
                        if (Thinksns.isLogin(ActivityShowWeiBoYuLan.this)) {
                            setDelete();
                        }
                        dissmissPopupWindow();
                        break;
                    // Passes the current top value so the presenter can decide whether to pin or
                    // unpin; the reply comes back through toTop.
                    case SET_TOP:
                        if (Thinksns.isLogin(ActivityShowWeiBoYuLan.this)) {
                            handlePresenter.topPost(weibo.getWeiba_id(), weibo.getPost_id(),
                                    weibo.getTop(), v);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case STAMP:
                        if (Thinksns.isLogin(ActivityShowWeiBoYuLan.this)) {
                            setSatmp(v);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    // Copies the bean's share URL and shows the success toast 500 ms later, while
                    // the sheet closes at once.
                    case COPY_URL:
                        UnitSociax.copy(weibo.getShareurl(), ActivityShowWeiBoYuLan.this);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, "复制成功", 10);
                            }
                        }, 500);
                        dissmissPopupWindow();
                        break;
                    // Opens the contribute screen with both the weiba id and the feed id.
                    case CONTRIBUTE:
                        Intent intent = new Intent(ActivityShowWeiBoYuLan.this, ActivityBaikeContribute.class);
                        intent.putExtra("weiba_id", weibo.getWeiba_id());
                        intent.putExtra("feed_id", weibo.getFeed_id());
                        startActivity(intent);
                        dissmissPopupWindow();
                        break;
                    case DIGEST:
                        if (Thinksns.isLogin(ActivityShowWeiBoYuLan.this)) {
                            handlePresenter.diggestAdminOperate(weibo, v);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    // Digest 1 and 2 only show a toast; any other value asks the presenter to
                    // apply, and the reply comes back through selfApplyDigest.
                    case SELF_REQUEST_DIGEST:
                        if (Thinksns.isLogin(ActivityShowWeiBoYuLan.this)) {
                            switch (weibo.getDigest()) {
                                case 1:
                                    ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, "自己已申请加精成功", 10);
                                    break;
                                case 2:
                                    ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, "加精审核中", 10);
                                    break;
                                default:
                                    handlePresenter.diggestCheckApply(weibo.getPost_id(), v);
                                    break;
                            }
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    // The presenter fetches the report reasons and then calls showResultWindow
                    // with them.
                    case REPORT:
                        if (Thinksns.isLogin(ActivityShowWeiBoYuLan.this)) {
                            handlePresenter.requestDelResult(ActivityShowWeiBoYuLan.this);
                        }
                        dissmissPopupWindow();
                        break;
                    // Hands the whole bean to the image-share screen.
                    case WEIBOIMGSHARE:
                        Intent intent1 = new Intent(ActivityShowWeiBoYuLan.this, ActivityShareWeiBo.class);
                        intent1.putExtra("weiboBean",weibo);
                        startActivity(intent1);
                        dissmissPopupWindow();
                        break;

                }
            }
        };
    }


    /**
     * Safe to call before the sheet exists, since it does nothing while the field is null.
     */
    private void dissmissPopupWindow() {
        if (mPopupWindowShareFun != null) {
            mPopupWindowShareFun.dismiss();
        }
    }

    /**
     * The two TextViews live inside the tapped row and are repainted by the async callbacks, which
     * is why they are final. If the bean already has a stamp, it is cleared by sending stamp id 0.
     * Otherwise the available stamps are loaded, one is picked on a wheel, and that id is sent.
     */
    private void setSatmp(View v) {
        final TextView tv_fun_icon = (TextView) v.findViewById(R.id.tv_fun_icon);
        final TextView tv_fun = (TextView) v.findViewById(R.id.tv_fun);

        if (NullUtil.isListEmpty(weibo.getAttach_info())) {
            weibo.getImg();
        }

        //区分帖子或者微博
        final int id;
        // Any type other than "postrichtext" is stamped as a feed (stampAsFeed true, feed_id);
        // "postrichtext" is stamped as a post (stampAsFeed false, post_id). stampAsFeed is a field so the nested
        // callbacks below read it, and each call overwrites it.
        if (!"postrichtext".equals(weibo.getType())) {
            stampAsFeed = true;
            id = weibo.getFeed_id();
        } else {
            stampAsFeed = false;
            id = weibo.getPost_id();
        }
        //取消图章
        if (weibo != null && weibo.getStamp_info() != null) {
            // Clearing succeeds on any onSuccess callback without looking at the body; the bean's
            // stamp_info is set to null and the bean is posted with type 0x2e.
            new Api.WeibaApi().setStamp(stampAsFeed, id, 0, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, "取消成功", 10);
                    tv_fun_icon.setBackgroundResource(R.drawable.ic_more_stamp);
                    tv_fun.setText("图章");
                    weibo.setStamp_info(null);
                    weibo.setEventBusType(0X2e);
                    EventBus.getDefault().post(weibo);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this
                            , getResources().getString(R.string.net_fail), 30);
                }
            });
        } else {
            // Fetches the stamp list for this post's weiba_id. If the request fails, nothing is
            // shown.
            new Api.WeibaApi().getStampAll(weibo.getWeiba_id(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The data is cast to a List<ModelStamp>; the picker appears only when the
                    // status is 1 and that list is non-empty.
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, ModelStamp.class);
                    list_stamp_Arrays = (List<ModelStamp>) baseResponse.getData();
                    if (baseResponse.getStatus() == 1 && !NullUtil.isListEmpty(list_stamp_Arrays)) {
                        // Builds the title array in list order so wheel positions line up with
                        // list positions.
                        stamp_Arrays = new String[list_stamp_Arrays.size()];
                        for (int i = 0; i < list_stamp_Arrays.size(); i++) {
                            stamp_Arrays[i] = list_stamp_Arrays.get(i).getStamp_title();
                        }

                        WheelWindow indexSelector = new WheelWindow(ActivityShowWeiBoYuLan.this);
                        indexSelector.setData("", new ArrayWheelAdapter(ActivityShowWeiBoYuLan.this, stamp_Arrays));
                        // The picker is anchored at the top, against iv_left.
                        indexSelector.showAtLocation(iv_left, Gravity.TOP, 0, 0);
                        indexSelector.setOnSelectedListener(new WheelWindow.OnSelectedListener() {
                            @Override
                            public void onSelected(int selcetIndex) {
                                // Maps the picked title back to a stamp, and the first matching
                                // title wins. Example: titles ["A", "B"] with index 1 picks the
                                // first entry titled "B".
                                if (selcetIndex < stamp_Arrays.length) {
                                   for (int i = 0; i< list_stamp_Arrays.size(); i++){
                                       if(stamp_Arrays[selcetIndex].equals(list_stamp_Arrays.get(i).getStamp_title())){
                                           stamp_id = list_stamp_Arrays.get(i).getStamp_id();
                                           stamp_color = list_stamp_Arrays.get(i).getStamp_color();
                                           stamp_title = list_stamp_Arrays.get(i).getStamp_title();
                                           break;
                                       }
                                   }
                                    // id is the captured local value, while stampAsFeed is read
                                    // from the field when this call runs.
                                    new Api.WeibaApi().setStamp(stampAsFeed, id, stamp_id, new MyJsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                            try {

                                                JSONObject jsonObject = new JSONObject(responseString);
                                                // Only a success response marks the row as stamped
                                                // and stores a ModelStamp built from the picked id,
                                                // color and title. The toast text is the server
                                                // message, or "成功" when it has none.
                                                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                                    tv_fun_icon.setBackgroundResource(R.drawable.ic_more_stamped);
                                                    tv_fun.setText("取消图章");
                                                    ModelStamp modelStamp = new ModelStamp();
                                                    modelStamp.setStamp_id(stamp_id);
                                                    modelStamp.setStamp_color(stamp_color);
                                                    modelStamp.setStamp_title(stamp_title);
                                                    weibo.setStamp_info(modelStamp);
                                                    weibo.setEventBusType(0X2e);
                                                    EventBus.getDefault().post(weibo);
                                                    ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "成功"), 10);
                                                } else {
                                                    // A non-success response still shows the server
                                                    // message, falling back to "操作失败" when it has none.
                                                    ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "操作失败"), 20);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                                            ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, "操作失败", 30);
                                        }
                                    });

                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {

                }
            });
        }

    }

    /**
     * weiba posts go through the post-level favourite request, which needs the post, weiba, author
     * and current-user ids, and is skipped when Thinksns.getMy() is null. Other posts go through
     * the feed-level request by feed_id. Either way, the reply comes back through collectResult.
     */
    private void setCollect(View v) {
        //是否是工作圈的帖子
        if ("weiba".equals(weibo.getApp_name())) {
            //判断收藏还是取消帖子的收藏
            if (weibo.getIs_favorite() == 0) {
                if (Thinksns.getMy() != null) {
                    handlePresenter.requsetPostCollect(weibo.getPost_id(),
                            weibo.getWeiba_id(), weibo.getUid(),
                            Thinksns.getMy().getUid(), v);
                }
            } else {
                if (Thinksns.getMy() != null) {
                    handlePresenter.requsetPostUnCollect(weibo.getPost_id(),
                            weibo.getWeiba_id(), weibo.getUid(),
                            Thinksns.getMy().getUid(), v);
                }
            }
        } else {
            //微博的收藏
            if (weibo.getIs_favorite() == 0) {
                handlePresenter.requsetWeiboCollect(weibo.getFeed_id(), v);
            } else {
                handlePresenter.requsetWeiboUnCollect(weibo.getFeed_id(), v);
            }
        }
    }

    /**
     * When the current user is the author, the presenter deletes directly. Anyone else gets a
     * reason dialog, and this screen closes when that dialog reports success.
     */
    private void setDelete() {
        if (Thinksns.getMy() != null && weibo.getUser_info().getUid() == Thinksns.getMy().getUid()) {
            handlePresenter.deletePostBySelf(ActivityShowWeiBoYuLan.this, weibo);
        } else {
            DeletePostReasonDialog deletePostReasonDialog =
                    new DeletePostReasonDialog(ActivityShowWeiBoYuLan.this, weibo);
            deletePostReasonDialog.setOnDeleteSuccessListener(new DeletePostReasonDialog.OnDeleteSuccessListener() {
                @Override
                public void onDeleteSuccess() {
                    finish();
                }
            });
            deletePostReasonDialog.show();
        }
    }

    /**
     * 举报返回的栏目结果显示
     *
     * @param contents
     */

    @Override
    public void showResultWindow(final List<String> contents) {
        // Shows the report reasons as a bottom list; the chosen text is sent with post_id for
        // weiba posts and with feed_id for all others.
        final BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(ActivityShowWeiBoYuLan.this, contents);
        bottomSelectDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if ("weiba".equals(weibo.getApp_name())) {
                    //使用类型判断用户的帖子/微博举报的接口
                    handlePresenter.requestPostReport(weibo.getPost_id(),
                            contents.get(position));
                } else {
                    handlePresenter.requestWeiboReport(weibo.getFeed_id(),
                            contents.get(position));
                }
            }
        });
        bottomSelectDialog.show();
    }

    //提示
    @Override
    public void showResultToast(boolean flag, String msg) {
        if (flag) {
            ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, msg, 10);
        } else {
            ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, msg, 30);
        }
    }


    //操作的结果的影响

    @Override
    public void collectResult(boolean flag, String msg, boolean res, View v) {
        TextView tv_fun_icon = (TextView) v.findViewById(R.id.tv_fun_icon);
        TextView tv_fun = (TextView) v.findViewById(R.id.tv_fun);
        //提示成功或失败的内容
        if (flag) {
            ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, msg, 10);
        } else {
            ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, msg, 30);
        }
        //刷新ui
        if (res) {
            tv_fun.setText("取消收藏");
            tv_fun_icon.setBackgroundResource(R.drawable.ic_more_collected);
            weibo.setIs_favorite(1);
        } else {
            tv_fun.setText("收藏");
            tv_fun_icon.setBackgroundResource(R.drawable.ic_more_collect);
            weibo.setIs_favorite(0);
        }
        iv_collect_status.setImageResource(weibo.getIs_favorite() == 1 ? R.drawable.ic_shoucang_yellow : R.drawable.ic_shoucang_white);
        weibo.setEventBusType(0x2e);
        EventBus.getDefault().post(weibo);
    }


    @Override
    public void deletePost() {
        onBackPressed();
    }

    @Override
    public void adminApply(int digest, String msg, View v) {
        if (digest >= 0) {
            TextView tv_fun_icon = (TextView) v.findViewById(R.id.tv_fun_icon);
            TextView tv_fun = (TextView) v.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, msg, 10);
            if (digest != 1) {
                //加精
                weibo.setDigest(1);
                tv_fun_icon.setBackgroundResource(R.drawable.ic_more_digested);
                tv_fun.setText("取消加精");
            } else {
                //取消加精
                weibo.setDigest(0);
                tv_fun_icon.setBackgroundResource(R.drawable.ic_more_digest);
                tv_fun.setText("加精");
            }
            weibo.setEventBusType(0x2e);
            EventBus.getDefault().post(weibo);
        } else {
            ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, msg, 30);
        }
    }

    @Override
    public void toTop(boolean isSucc, String msgInfo, View v) {
        if (isSucc) {
            TextView tv_fun_icon = (TextView) v.findViewById(R.id.tv_fun_icon);
            TextView tv_fun = (TextView) v.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, msgInfo, 10);
            int top = weibo.getTop();
            if (top == 1) {
                //取消置顶
                tv_fun.setText("置顶");
                tv_fun_icon.setBackgroundResource(R.drawable.ic_more_totop);
            } else {
                //置顶
                tv_fun.setText("取消置顶");
                tv_fun_icon.setBackgroundResource(R.drawable.ic_more_totoped);
            }
            weibo.setTop(top == 1 ? 0 : 1);
            sendBroadcast(new Intent("update_yuquan_detail"));

        } else {
            ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, msgInfo, 30);
        }
    }

    @Override
    public void selfApplyDigest(boolean isSucc, String msgStr, View v) {
        if (isSucc) {
            TextView tv_fun_icon = (TextView) v.findViewById(R.id.tv_fun_icon);
            TextView tv_fun = (TextView) v.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, msgStr, 10);
            weibo.setDigest(2);
            tv_fun_icon.setBackgroundResource(R.drawable.ic_self_digested);
            tv_fun.setText("申请加精中");
        } else {
            ToastUtils.showToastWithImg(ActivityShowWeiBoYuLan.this, msgStr, 30);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_weibo_yulan;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }
}
