/*
 * Runs one Android screen for composing and publishing a post, either as plain text with an
 * optional row of images or one video, or, when `isRich` is set, as an HTML document in
 * `MyRichEditor` with inline images, videos and goods cards. `onCreate` reads the intent, binds
 * the views, loads the weiba and category lists into a right-hand drawer and, in plain mode only,
 * fills the media preview row. Media goes through `OssUtils`: the activity is its `StepListener`,
 * so it gets the OSS setting (`setOssSetting`), upload progress (`stepListeners`), and then
 * `setPicSetting` or `setVideoSetting` to register each file with the server. Publishing runs
 * `submitWeibo`, then `checkDataReady`, then `startUploadWeibo`, which joins attach ids and calls
 * `addWeibaPost`. A 5 s timer and the back button save drafts through `checkAndSaveDraft`, and all
 * of these share `photoList`, `type`, `topicList` and `commomJson`.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.CommonJsonBean;
import com.dordeno.yulin.model.CreateWeiboBean;
import com.dordeno.yulin.model.OssEntity;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.WeibaData;
import com.dordeno.yulin.model.WeibaListBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostYuQuan;
import com.dordeno.yulin.t4.adapter.AdapterPostYuQuanLeft;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.adapter.WeiboPicSelectAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityDaRenChooseGoods;
import com.dordeno.yulin.t4.android.img.Bimp;
import com.dordeno.yulin.t4.android.map.ActivityGetMyLocation;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowLocation;
import com.dordeno.yulin.t4.android.topic.AtTopicActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.android.widget.MyHorizontalScrollView;
import com.dordeno.yulin.t4.android.widget.MyRichEditor;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelDraft;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.MyLengthFilter;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideRoundTransform;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.Anim;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 发布微博基类
 */
public class ActivityCreateBase3 extends ThinksnsAbscractActivity implements View.OnClickListener, PopupWindowLocation.OnLocationClickListener, View.OnLayoutChangeListener, AdapterPostYuQuan.IChooseTag, OssUtils.StepListener, MyRichEditor.ChangeWord, PicSelectGridAdapter.DeleteListener {

    /**
     * Intent extra keys read by `initIntent`; `INTENT_TYPE` seeds `type`, and `INTENT_ORIGINAL`
     * seeds `isOriginal`.
     */
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_ORIGINAL = "is_original";
    /**
     * Request codes for the topic picker, the @-people picker and the goods picker.
     * `onActivityResult` matches them alongside the literal codes 59, 111, 156, 222, 308 and 335.
     */
    public static final int TOPIC_REQUEST_CODE = 4;
    public static final int AT_REQUEST_CODE = 3;
    public static final int CHOOSE_GOODS_CODE = 5;
    /**
     * Post body as last read from the editor; `initDraft` and `checkDataReady` refresh it, and
     * `packageData` copies it into `fabudata`.
     */
    protected String content = "";
    //纬度
    protected double latitude = 0;
    //经度
    protected double longitude = 0;
    /**
     * Picked address; together with `latitude` and `longitude` it is stored in drafts and sent
     * with the post. Empty means no location was chosen.
     */
    protected String address = "";
    /**
     * Static, so every instance of this screen sees the same duration; it is set from the intent,
     * from result 308 (int extra) or from result 335 (long extra), and passed to the video
     * uploads.
     */
    public static long staticVideoDurition;
    protected boolean isOriginal = false;
    /**
     * Post kind: 23 is sent as "post", 25 as "postvideo", 26 as "postimage" and 58 as
     * "postrichtext". `initIntent` sets it, the publish button and `checkAndSaveDraft` recompute
     * it from `photoList`, and it picks title limits and visible widgets.
     */
    protected int type = 23;
    /**
     * Routes `setOssSetting` and `stepListeners` between the rich editor's video list (true) and
     * its image list (false); result 308 sets it, and result 156 or a goods card clears it.
     */
    private boolean isRichInsertVideo;
    /**
     * Local path of the image most recently inserted into the rich editor; `setOssSetting` uploads
     * it once a key arrives.
     */
    private String selectPath;
    private List<String> imgsList;
    private Bitmap richCoverBitmap;
    private OssEntity ossImageEntity;
    private OssEntity ossVideoEntity;
    /**
     * Editor position captured before the image picker opens; after an upload the editor focuses
     * `focusSite + 1`, or the title when it is -1.
     */
    private int focusSite;

    protected EditText edit_post_title;

    //图片列表
    protected ArrayList<PhotoModel> photoList = new ArrayList<>();

    /**
     * Static path of the post's video, shared across instances; `onDelete` clears it, and drafts
     * copy it for type 25.
     */
    public static String staticVideoPath = "";
    /**
     * Comma-joined attach ids sent with the post, e.g. "11,12,13", rebuilt in `startUploadWeibo`
     * for image and rich posts.
     */
    protected String attach_id = "";
    protected int videoId;
    protected WeiboPicSelectAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    /**
     * Holds every `OssUtils` this screen creates, so `onDestroy` can cancel each upload still
     * running.
     */
    public List<OssUtils> listOss = new ArrayList<>();
    /**
     * Index that `rich_editor.insertVideo` returned for the pending video; it is passed to
     * `uploadVideoPicMix` so progress and the final URL land on that video block.
     */
    protected int videoIndex;
    protected ModelDraft mDraft;
    public boolean isRich;
    /**
     * True while the image being uploaded is a rendered goods card, so `setPicSetting` tags it
     * with the goods id and type.
     */
    public boolean isRichDaiHuo;
    public CommonBean commonBean;
    private String rich_content;
    /**
     * Length limits: 18 and 160 for type 25, otherwise 20 and 300, set in `initView`.
     */
    public int content_max_length;
    public int title_max_length;
    /**
     * Video id of the first video in the rich editor, read in `startUploadWeibo` and sent with a
     * rich post.
     */
    public String postRichTextVideoId;
    /**
     * Post data bag; `packageData` writes content and location into it, and `startUploadWeibo`
     * reads them back.
     */
    protected WeiboBean fabudata;
    protected MyRichEditor.ImageEntity imageEntity;
    protected ViewStub stub_post_title;

    private FrameLayout fr_word;
    private LinearLayout rich_tool, ll_goods;
    protected MyRichEditor rich_editor;
    private FrameLayout fr_bold, fr_italic, fr_strikethrough, fr_background, fr_h1, fr_h2, fr_h3, fr_undo, fr_redo, split_line, choose_video,choose_image,close_keyboard;
    private ImageView iv_bold, iv_italic, iv_strikethrough, iv_h1, iv_h2, iv_h3;
    //是否加粗、斜体，删除线
    private boolean isBold, isItalic, isStrikethrough;
    private TextView tv_title_num;
    private TextView tv_goods_name, tv_content_num;
    private RelativeLayout rl_photo;
    private View line_local;
    protected RelativeLayout rl_fengmian_guide;
    private RelativeLayout rl_edit;
    private WeibaData weibaData;

    private int screenHeight = 0;
    /**
     * Height change of the root layout that counts as the keyboard opening or closing, a quarter
     * of the window height (e.g. 1920 / 4 = 480 px).
     */
    private int keyHeight = 0;
    /**
     * True while the content box, not the title, has focus; `onLayoutChange` shows the location
     * row only in that case.
     */
    private boolean isContent = true;
    /**
     * Last keyboard state derived by `onLayoutChange`; it starts true and gates the location row
     * and the re-show after the topic picker.
     */
    private boolean keyboardVisible = true;
    protected LinearLayout ll_location;
    protected TextView tv_get_my_location;
    /**
     * Mirrors the drawer state from its listener, so the weiba button knows whether to open or
     * close the drawer.
     */
    private boolean isFishOpen;
    protected ImageView fish_club;
    protected TextView fish_club_choose;
    protected LinearLayout ll_choose_goods;
    protected TextView tv_choose_goods;
    protected ImageView iv_del;
    protected ScrollView sv_content;
    protected ListFaceView tFaceView;
    protected ImageView img_at, img_topic, img_face, img_face_record, img_choose_goods;
    protected View view_dot;
    protected ImageView iv_choose;
    private DrawerLayout draw;
    private RelativeLayout rl_draw_back;
    protected LinearLayout ll_ad_weibo;
    protected ImageView iv_ad_weibo;
    protected ImageView iv_goods;
    protected ImageView iv_publish_warn;
    private ImageView iv_close_keyboard;

    /**
     * Set when the face button hides the keyboard; the next keyboard-closed layout change shows
     * the face panel instead of hiding the location row.
     */
    private boolean canShowFace;
    //是否设置过Oss
    private boolean hasGotSet;
    private boolean hasGotVideoSet;

    /**
     * Category id sent as "id" to `getPostWeiba`; it stays 0 until a left-list row is tapped.
     */
    private int one_level_id = 0;
    /**
     * Both ids must be non-zero for `checkDataReady` to accept the post; `chooseOneTag` fills
     * them.
     */
    protected int weiba_id = 0;
    protected int content_category_id = 0;
    /*
     * 	所属频道
     */
    protected String weiba_name;
    //是否存在草稿
    protected boolean hasDraft;

    private RelativeLayout root_layout;
    private RelativeLayout rl_quan;
    protected TextView left_word;
    protected TextView right_word;
    private ListView yuquan_list;
    /**
     * Rows shown in the right-hand list; `initYuQuanData` refills it and `yuQuanAdapter` reads it.
     */
    private List<WeibaListBean> weiba_list = new ArrayList<>();
    /**
     * Left category list; it is loaded once and keeps the check mark that `chooseOneTag` reads.
     */
    private List<WeibaListBean> content_category = new ArrayList<>();

    private AdapterPostYuQuan yuQuanAdapter;

    private AdapterPostYuQuanLeft yuQuanLeftAdapter;
    private ListView yuquan_left_list;

    //判断是否是历史圈子
    private boolean isHistory = true;
    private TextView tv_history;
    private View v_history;
    //判断是否是我的圈子
    private boolean isMyQuanzi = true;
    private TextView tv_my_quznzi;
    private View v_my_quznzi;

    private LinearLayout ll_no_yuquan;
    /**
     * Topic names without '#'; `checkAndSaveDraft` and `startUploadWeibo` join them as "#a##b#"
     * into `topic_content`.
     */
    protected ArrayList<String> topicList;
    protected ArrayList<String> topic_img_List;
    //话题内容
    protected String topic_content;
    private RxPermissions rxPermissions;
    /**
     * Set when the topic picker returns, so the next layout pass with the keyboard hidden shows it
     * again once.
     */
    private boolean backFromTopic;
    /**
     * JSON array of the attached goods (id and type), built with Gson; it is empty when no goods
     * are attached, and it is sent with the post and stored in drafts.
     */
    protected String commomJson = "";
    protected LinearLayout ll_common_title;
    protected EditText et_title;
    protected AtEdittext et_content;
    protected String titleStr;
    private ProgressBar pb_download_progress;
    /**
     * Autosave timer created once by `startDraftTimerTask` and cancelled in `onDestroy`.
     */
    protected Timer draftTimer;
    /**
     * Set in `onPause` when the screen is finishing; queued autosave ticks check it and skip.
     */
    private boolean isStopSave = false;
    /**
     * Preference key, built from the user's uid, that marks whether the topic picker has been
     * opened; it stays null without a user.
     */
    private String sp_first;
    /**
     * Toggled by the ad row and sent as "1" or "0".
     */
    private boolean isAdWeibo = false;

    protected boolean isFirst;
    private LinearLayout rich_tool_bar, ll_tool_right;

    //工具栏是否已滚动到右边
    private boolean isRightTool;
    private MyHorizontalScrollView scroll_tools;
    private ImageView iv_tool_right;

    @Override
    protected void onCreate(Bundle bundle) {
        // The order matters: `initIntent` sets `type` and `isRich`, which `initView` reads;
        // `initView` creates `topicList` and the adapters that `initChooseData` and
        // `initYuQuanData` then fill; the preview row exists only in plain mode.
        super.onCreateNoTitle(bundle);
        initIntent();
        initView();
        initChooseData();
        initYuQuanData();
        if (!isRich) {
            initRecycle();
        }
        initListener();
        initData();
        rxPermissions = new RxPermissions(this);
    }

    /**
     * Defaults `type` to 23 and forces it to 58 in rich mode whatever the extra says. Missing
     * string extras leave `staticVideoPath` and `topic_content` null, which the later empty checks
     * handle.
     */
    protected void initIntent() {
        Intent intent = getIntent();
        isOriginal = intent.getBooleanExtra(INTENT_ORIGINAL, false);
        type = intent.getIntExtra(INTENT_TYPE, 23);
        staticVideoPath = intent.getStringExtra("videoPath");
        staticVideoDurition = intent.getLongExtra("videoDurition", 0);
        isRich = intent.getBooleanExtra("isRich", false);
        if (isRich) {
            type = 58;
        }
        topic_content = intent.getStringExtra("topic_name");
    }

    /**
     * Binds every view and sets visibility from `type`, `isRich` and preferences, then sets the
     * length limits, counters, focus rules and drawer behaviour. The rich-mode branch at the end
     * hides the plain title, text box and media row, and shows the HTML editor and its toolbar.
     */
    protected void initView() {
        iv_publish_warn = (ImageView) findViewById(R.id.iv_publish_warn);
        rl_fengmian_guide = (RelativeLayout) findViewById(R.id.rl_fengmian_guide);
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        tv_get_my_location = (TextView) findViewById(R.id.tv_get_my_location);
        ll_location.setOnClickListener(this);
        // `needLocation` is a hook that subclasses can override to drop the location row.
        if (!needLocation()) {
            ll_location.setVisibility(View.GONE);
        }
        ll_ad_weibo = (LinearLayout) findViewById(R.id.ll_ad_weibo);
        iv_ad_weibo = (ImageView) findViewById(R.id.iv_ad_weibo);
        // The ad toggle row shows, and becomes clickable, only when the stored "is_ad_post" value
        // is non-zero.
        if (PreferenceUtils.getInt("is_ad_post", 0) == 0) {
            ll_ad_weibo.setVisibility(View.GONE);
        } else {
            ll_ad_weibo.setVisibility(View.VISIBLE);
            ll_ad_weibo.setOnClickListener(this);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_preview);
        // A text-only post (type 23) has no media preview row.
        if (type == 23) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        stub_post_title = (ViewStub) findViewById(R.id.viewstub_post_title);
        et_content = (AtEdittext) findViewById(R.id.et_send_content);
        RelativeLayout.LayoutParams editeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        et_content.setLayoutParams(editeParams);

        img_choose_goods = (ImageView) findViewById(R.id.img_choose_goods);
        ll_choose_goods = (LinearLayout) findViewById(R.id.ll_choose_goods);
        tv_choose_goods = (TextView) findViewById(R.id.tv_choose_goods);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        // The goods button shows only for a logged-in user whose stored level, read under a
        // uid-based key, is 3 or more.
        if (Thinksns.getMy() != null && PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) >= 3) {
            img_choose_goods.setVisibility(View.VISIBLE);
        }
        img_at = (ImageView) findViewById(R.id.img_at);
        img_topic = (ImageView) findViewById(R.id.img_topic);
        if (Thinksns.getMy() != null) {
            sp_first = Thinksns.getMy().getUid() + getString(R.string.is_first_post);
        }
        isFirst = PreferenceUtils.getBoolean(sp_first, true);
        img_face = (ImageView) findViewById(R.id.img_face);
        img_face_record = (ImageView) findViewById(R.id.img_face_record);
        tFaceView = (ListFaceView) findViewById(R.id.face_view);

        tFaceView.setFaceAdapter(mFaceAdapter);
        tFaceView.setEditText(et_content);

        root_layout = (RelativeLayout) this.findViewById(R.id.root_layout);
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        rl_edit.setOnClickListener(this);
        screenHeight = UnitSociax.getWindowHeight(this); //获取屏幕高度
        // e.g. a window 1920 px high gives `keyHeight` 480, so the root must shrink or grow by
        // more than 480 px to count as a keyboard change.
        keyHeight = screenHeight / 4;//弹起高度为屏幕高度的1/4
        root_layout.addOnLayoutChangeListener(this);
        et_title = (EditText) this.findViewById(R.id.et_title);
        tv_title_num = (TextView) findViewById(R.id.tv_title_num);
        tv_content_num = (TextView) findViewById(R.id.tv_content_num);
        fish_club = (ImageView) findViewById(R.id.fish_club);
        draw = (DrawerLayout) findViewById(R.id.draw);
        rl_quan = (RelativeLayout) findViewById(R.id.ll_quan);
        rl_draw_back = (RelativeLayout) findViewById(R.id.rl_draw_back);
        left_word = (TextView) findViewById(R.id.left_word);
        right_word = (TextView) findViewById(R.id.right_word);
        yuquan_list = (ListView) findViewById(R.id.yuquan_list);
        yuquan_left_list = (ListView) findViewById(R.id.yuquan_left_list);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_my_quznzi = (TextView) findViewById(R.id.tv_my_quznzi);
        ll_no_yuquan = (LinearLayout) findViewById(R.id.ll_no_yuquan);
        v_history = findViewById(R.id.v_history);
        v_my_quznzi = findViewById(R.id.v_my_quznzi);
        fish_club_choose = (TextView) findViewById(R.id.fish_club_choose);
        // Shows the empty weiba icon while no weiba name is set, and the name label otherwise.
        fish_club.setVisibility(NullUtil.isStringEmpty(weiba_name) ? View.VISIBLE : View.GONE);
        fish_club_choose.setVisibility(NullUtil.isStringEmpty(weiba_name) ? View.GONE : View.VISIBLE);
        fish_club_choose.setText(weiba_name);
        //富文本
        rich_tool = (LinearLayout) findViewById(R.id.rich_tool);
        rich_editor = (MyRichEditor) findViewById(R.id.rich_editor);
        rich_editor.setListen(this);

        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        iv_goods = (ImageView) findViewById(R.id.iv_goods);

        rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
        line_local = findViewById(R.id.line_local);
        rich_tool_bar = (LinearLayout) findViewById(R.id.rich_tool_bar);
        fr_word = (FrameLayout) findViewById(R.id.fr_word);
        scroll_tools = (MyHorizontalScrollView) findViewById(R.id.scroll_tools);
        ll_tool_right = (LinearLayout) findViewById(R.id.ll_tool_right);
        iv_tool_right = (ImageView) findViewById(R.id.iv_tool_right);
        fr_bold = (FrameLayout) findViewById(R.id.fr_bold);
        iv_bold = (ImageView) findViewById(R.id.iv_bold);
        fr_italic = (FrameLayout) findViewById(R.id.fr_italic);
        iv_italic = (ImageView) findViewById(R.id.iv_italic);
        fr_strikethrough = (FrameLayout) findViewById(R.id.fr_strikethrough);
        iv_strikethrough = (ImageView) findViewById(R.id.iv_strikethrough);
        fr_background = (FrameLayout) findViewById(R.id.fr_background);
        fr_h1 = (FrameLayout) findViewById(R.id.fr_h1);
        iv_h1 = (ImageView) findViewById(R.id.iv_h1);
        fr_h2 = (FrameLayout) findViewById(R.id.fr_h2);
        iv_h2 = (ImageView) findViewById(R.id.iv_h2);
        fr_h3 = (FrameLayout) findViewById(R.id.fr_h3);
        iv_h3 = (ImageView) findViewById(R.id.iv_h3);
        fr_undo = (FrameLayout) findViewById(R.id.fr_undo);
        fr_redo = (FrameLayout) findViewById(R.id.fr_redo);
        split_line = (FrameLayout) findViewById(R.id.split_line);
        choose_video = (FrameLayout) findViewById(R.id.choose_video);
        choose_image = (FrameLayout) findViewById(R.id.choose_image);
        close_keyboard = (FrameLayout) findViewById(R.id.close_keyboard);

        pb_download_progress = (ProgressBar) findViewById(R.id.pb_download_progress);
        ll_common_title = (LinearLayout) findViewById(R.id.ll_common_title);
        view_dot = findViewById(R.id.view_dot);
        iv_choose = (ImageView) findViewById(R.id.iv_choose);
        iv_close_keyboard = (ImageView) findViewById(R.id.iv_close_keyboard);

        yuQuanAdapter = new AdapterPostYuQuan(ActivityCreateBase3.this, weiba_list, this);
        yuquan_list.setAdapter(yuQuanAdapter);
        yuQuanLeftAdapter = new AdapterPostYuQuanLeft(ActivityCreateBase3.this, content_category);
        yuquan_left_list.setAdapter(yuQuanLeftAdapter);
        // The multi-image picker button is hidden for text (23) and video (25) posts.
        if (type == 25 || type == 23) {
            iv_choose.setVisibility(View.GONE);
        }

        fish_club.setOnClickListener(this);
        fish_club_choose.setOnClickListener(this);
        left_word.setOnClickListener(this);
        right_word.setOnClickListener(this);
        fr_word.setOnClickListener(this);
        ll_tool_right.setOnClickListener(this);
        fr_bold.setOnClickListener(this);
        fr_italic.setOnClickListener(this);
        fr_strikethrough.setOnClickListener(this);
        fr_background.setOnClickListener(this);
        fr_h1.setOnClickListener(this);
        fr_h2.setOnClickListener(this);
        fr_h3.setOnClickListener(this);
        fr_undo.setOnClickListener(this);
        fr_redo.setOnClickListener(this);
        split_line.setOnClickListener(this);
        choose_video.setOnClickListener(this);
        choose_image.setOnClickListener(this);
        close_keyboard.setOnClickListener(this);
        iv_choose.setOnClickListener(this);
        iv_close_keyboard.setOnClickListener(this);
        iv_publish_warn.setOnClickListener(this);
        rl_fengmian_guide.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        tv_my_quznzi.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        if (type == 25) {
            title_max_length = 18;
            content_max_length = 160;
        } else {
            title_max_length = 20;
            content_max_length = 300;
        }
        // `MyLengthFilter` caps typing in the title at `title_max_length`; the counter beside it
        // shows the characters left.
        et_title.setFilters(new InputFilter[]{new MyLengthFilter(title_max_length, this)});
        tv_title_num.setText(String.valueOf(title_max_length));
        et_content.setMax(content_max_length);
        tv_content_num.setText("0/" + content_max_length);
        // All three callbacks write the remaining count; `beforeTextChanged` shows the old length,
        // and the later two overwrite it with the new one, e.g. a limit of 20 with 5 characters
        // typed shows 15.
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tv_title_num.setText("" + (title_max_length - s.length()));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_title_num.setText("" + (title_max_length - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_title_num.setText("" + (title_max_length - s.length()));
            }
        });
        // The content counter shows used/limit, e.g. "12/300"; the limit itself is applied through
        // `et_content.setMax`.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tv_content_num.setText(s.length() + "/" + content_max_length);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_content_num.setText(s.length() + "/" + content_max_length);
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_content_num.setText(s.length() + "/" + content_max_length);
            }
        });
        // When the text box asks for a contact, `ActivityAtPeople` opens under `AT_REQUEST_CODE`,
        // and its result goes back to `et_content.handleResult`.
        et_content.setOnJumpListener(new AtEdittext.OnJumpListener() {
            @Override
            public void goToChooseContact() {
                SDKUtil.UMengSingleProperty(ActivityCreateBase3.this, "at_x", "发帖");
                Intent intent = new Intent(ActivityCreateBase3.this, ActivityAtPeople.class);
                startActivityForResult(intent, AT_REQUEST_CODE);
            }
        });
        // Focusing the content scrolls the page down, marks `isContent`, and shows the location
        // row only if the keyboard is currently up.
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollButtom();
                    isContent = true;
                    if (keyboardVisible) {
                        ll_location.setVisibility(View.VISIBLE);
                        line_local.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Focusing the title hides the location row and the face panel, since both belong to the
        // content box.
        et_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isContent = false;
                    ll_location.setVisibility(View.GONE);
                    line_local.setVisibility(View.GONE);
                    if (tFaceView.getVisibility() == View.VISIBLE) {
                        tFaceView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Locked closed, the drawer cannot be swiped open; only the weiba buttons open it through
        // `openDrawer`.
        draw.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Opening the drawer hides the keyboard, and closing it moves focus back to the content
        // and shows the keyboard again.
        draw.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isFishOpen = true;
                UnitSociax.hideSoftKeyboard(getApplicationContext(), et_content);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isFishOpen = false;
                et_content.requestFocus();
                UnitSociax.showSoftKeyborad(getApplicationContext(), et_content);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        topicList = new ArrayList<>();
        topic_img_List = new ArrayList<>();
        // Sizes the weiba drawer to the window width after each layout pass.
        rl_quan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) rl_quan.getLayoutParams();
                int maxWidth = UnitSociax.getWindowWidth(ActivityCreateBase3.this);
                // The circle drawer is made as wide as the whole window, on the layout pass that
                // finds it otherwise.
                if (params.width != 1 * maxWidth) {
                    // Resetting only when the width differs matters: `setLayoutParams` requests
                    // another layout, and this listener fires again on it.
                    params.width = 1 * maxWidth;
                    rl_quan.setLayoutParams(params);
                }
            }
        });
        // After the topic picker returns, the first layout pass that finds the keyboard hidden
        // shows it once and clears the flag.
        et_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (!keyboardVisible && backFromTopic) {
                    UnitSociax.showSoftKeyborad(getApplicationContext(), et_content);
                    backFromTopic = false;
                }

            }
        });

        if (isRich) {
            ll_common_title.setVisibility(View.GONE);
            view_dot.setVisibility(View.GONE);
            img_face.setVisibility(View.GONE);
            img_at.setVisibility(View.GONE);
            iv_choose.setVisibility(View.GONE);
            iv_close_keyboard.setVisibility(View.GONE);
            rich_tool.setVisibility(View.VISIBLE);
            et_title.setVisibility(View.GONE);
            rl_edit.setVisibility(View.GONE);
            rich_editor.setVisibility(View.VISIBLE);
            rl_photo.setVisibility(View.GONE);

            // Returning false leaves normal scrolling intact; on finger-up `startScrollerTask`
            // watches for the scroll to stop, so the edge callbacks below can fire.
            scroll_tools.setOnTouchListener(new View.OnTouchListener() {//开启触摸监听
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        scroll_tools.startScrollerTask();//开始滚动
                    }
                    return false;
                }
            });
            // The edge callbacks keep the arrow icon and `isRightTool` in step with a manual
            // scroll, so the next arrow tap scrolls the other way.
            scroll_tools.setOnScrollStopListner(new MyHorizontalScrollView.OnScrollStopListner() {
                @Override
                public void onScrollToMiddle() {

                }

                @Override
                public void onScrollToRightEdge() {
                    iv_tool_right.setImageResource(R.drawable.ic_toleft);
                    isRightTool = true;
                }

                @Override
                public void onScrollToLeftEdge() {
                    iv_tool_right.setImageResource(R.drawable.ic_toright);
                    isRightTool = false;
                }

                @Override
                public void onScrollStoped() {

                }
            });
        }
    }

    /**
     * Builds the horizontal preview row in plain mode. Type 26 loads images from the shared
     * `Bimp.address` list; any other type shows the single video at `staticVideoPath`, if there is
     * one. An OSS setting is requested only when there is media to upload.
     */
    private void initRecycle() {
        mRecyclerView.setHasFixedSize(true);

        //加载RecycleView
        WrapContentLinearLayoutManager linearLayoutManager
                = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Image posts allow up to 9 items and show GIFs; the loop runs on a worker thread because
        // each path goes through `Bimp.compressionToBitmap`.
        if (type == 26) {
            mAdapter = new WeiboPicSelectAdapter(this, photoList, 9, false, null, null);
            mAdapter.setDeleteListener(this);
            mAdapter.mISShowGif = true;
            mAdapter.setFlag(0);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    for (int i = 0; i < Bimp.address.size(); i++) {
                        try {
                            // Paths whose compression returns null, or that throw, are skipped, so
                            // `photoList` can end up shorter than `Bimp.address`.
                            if (Bimp.compressionToBitmap(Bimp.address.get(i)) != null) {
                                PhotoModel model = new PhotoModel();
                                model.setPath(Bimp.address.get(i));
                                model.setProgress(0);
                                model.setVideo(false);
                                model.setProText("压缩中");
                                photoList.add(model);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter is attached and the upload started on the main thread, after the
                    // worker has finished filling `photoList`.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setAdapter(mAdapter);
                            if (photoList != null && photoList.size() > 0) {
                                mAdapter.getOssSetting();

                            }
                        }
                    });
                }
            }.start();
        } else {
            // Video or text posts use the second adapter constructor; a video passed in the intent
            // becomes the single entry, marked as a video.
            mAdapter = new WeiboPicSelectAdapter(ActivityCreateBase3.this, photoList, 0,
                    1, false, null, null, null, null, true);
            mAdapter.setDeleteListener(ActivityCreateBase3.this);
            mAdapter.setFlag(1);
            if (!NullUtil.isStringEmpty(staticVideoPath)) {
                PhotoModel model = new PhotoModel();
                model.setPath(staticVideoPath);
                model.setProgress(0);
                model.setVideo(true);
                model.setProText("上传中");
                photoList.add(model);
            }
            mRecyclerView.setAdapter(mAdapter);
            if (photoList != null && photoList.size() > 0) {
                mAdapter.getOssSetting();
            }
        }
    }

    /**
     * Splits the incoming topic string on '#' and keeps the non-empty parts, e.g. "#a##b#" gives
     * ["", "a", "", "b"], from which "a" and "b" are kept. The topic icon turns blue when at least
     * one topic remains.
     */
    private void initChooseData() {
        if (!NullUtil.isStringEmpty(topic_content)) {
            String[] split = topic_content.split("#");
            for (int i = 0; i < split.length; i++) {
                if (!NullUtil.isStringEmpty(split[i])) {
                    topicList.add(split[i]);
                }
            }
            img_topic.setImageResource(NullUtil.isListEmpty(topicList) ? R.drawable.ic_topic : R.drawable.ic_topic_blue);
        }
    }

    /**
     * 工具栏按钮和输入框的监听
     */
    protected void initListener() {
        img_at.setOnClickListener(this);
        img_topic.setOnClickListener(this);
        img_face.setOnClickListener(this);
        img_choose_goods.setOnClickListener(this);
        img_face_record.setOnClickListener(this);
        et_content.setOnClickListener(this);
        rl_draw_back.setOnClickListener(this);

        // Any touch on the content hides the face panel. When the text overflows its box, the
        // parent scroll view is asked not to intercept, so the drag scrolls the text, and it
        // regains the touch on finger-up.
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tFaceView.setVisibility(View.GONE);
                if (v.getId() == R.id.et_send_content) {
                    if (canVerticalScroll(et_content)) {
                        //输入框可滚动时，请求父控件不拦截事件
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            //当手指松开时，让父控件重新获取onTouch权限
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        // Choosing a category leaves both tabs, checks only the tapped row, stores its id in
        // `one_level_id` and reloads the weiba list for it; `chooseOneTag` later reads the checked
        // row.
        yuquan_left_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ll_no_yuquan.setVisibility(View.GONE);
                isHistory = false;
                v_history.setVisibility(View.GONE);
                tv_history.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                tv_history.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.bg_content_color));
                isMyQuanzi = false;
                v_my_quznzi.setVisibility(View.GONE);
                tv_my_quznzi.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                tv_my_quznzi.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.bg_content_color));
                if (!NullUtil.isListEmpty(content_category)) {
                    for (int i = 0; i < content_category.size(); i++) {
                        content_category.get(i).setCheck(false);
                    }
                    one_level_id = content_category.get(position).getId();//标记位
                    content_category.get(position).setCheck(true);
                    yuQuanLeftAdapter.notifyDataSetChanged();
                    initYuQuanData();
                }
            }
        });
    }

    /**
     * Creates `fabudata` if a subclass has not, restores preset content, and shows the address
     * only when both coordinates are positive and an address exists, so a zero or negative
     * coordinate counts as no location.
     */
    protected void initData() {
        if (fabudata == null) {
            fabudata = new WeiboBean();
        }
        if (!NullUtil.isStringEmpty(content)) {
            setTextContent(content);
        }
        if (latitude > 0 && longitude > 0 && !TextUtils.isEmpty(address)) {
            tv_get_my_location.setText(address);
        }

        // The publish warning and the cover guide stay visible until tapped; their click handlers
        // store false under these keys.
        if (PreferenceUtils.getBoolean("PublishWarn", true)) {
            iv_publish_warn.setVisibility(View.VISIBLE);
        } else {
            iv_publish_warn.setVisibility(View.GONE);
        }

        // The cover guide applies only to video posts.
        if (type == 25) {
            if (PreferenceUtils.getBoolean("FengMianGuide", true)) {
                rl_fengmian_guide.setVisibility(View.VISIBLE);
            } else {
                rl_fengmian_guide.setVisibility(View.GONE);
            }
        } else {
            rl_fengmian_guide.setVisibility(View.GONE);
        }
    }

    /**
     * In rich mode the string is loaded as HTML; in plain mode it is set as text and the cursor is
     * placed at its end.
     */
    protected void setTextContent(String s) {
        if (isRich) {
            rich_editor.setHtml(s);
        } else {
            et_content.setText(s);
            et_content.setSelection(s.length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startDraftTimerTask();
        if (!isRich) {
            et_title.postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_content.requestFocus();
                    UnitSociax.showSoftKeyborad(ActivityCreateBase3.this, et_content);
                    mRecyclerView.setFocusable(false);
                }
            }, 300);
        }
    }

    @Override
    public void finish() {
        et_title.clearFocus();
        UnitSociax.hideSoftKeyboard(this, et_title);
        super.finish();
    }

    //定时保存草稿
    protected void startDraftTimerTask() {
        // Only one timer is ever created per screen. It first runs 5 s after the first resume,
        // then every 5 s, on a daemon thread, which hands checkAndSaveDraft(false) to the main
        // thread. onPause stops the saves once the screen is finishing, and onDestroy cancels the
        // timer.
        if (draftTimer == null) {
            draftTimer = new Timer(true);
            draftTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // `isStopSave` is read on the main thread when the task runs, so a
                            // tick queued just before `onPause` set it still skips saving.
                            if (!isStopSave) {
                                checkAndSaveDraft(false);
                            }
                        }
                    });
                }
            }, 5 * 1000, 5 * 1000);
        }
    }

    //弹框保存草稿
    protected void saveDraft() {
        UnitSociax.hideSoftKeyboard(ActivityCreateBase3.this, et_content);
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage("保存草稿?", 18);
        builder.setTitle(null, 0);
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                initDraft();
                addCacheDraft();
                finish();
            }
        });

        builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteVideo();
                if (mDraft != null) {
                    Thinksns.getWeiboDraftSQL().delWeiboDraft(mDraft.getId());
                }
                dialog.dismiss();
                finish();
            }
        });
        builder.create();
    }

    /**
     * Copies the current screen state into `mDraft`, reusing the same object, so repeated
     * autosaves carry the same draft id. Type-specific fallback text is used when the body is
     * empty, and location, weiba, topics and title are stored only when present.
     */
    protected void initDraft() {
        if (mDraft == null) {
            mDraft = new ModelDraft();
        }
        content = getTextContent();
        // For image posts the shared `Bimp.address` list is rewritten from `photoList` paths
        // before it is handed to the draft, so both hold the same order.
        if (type == 26) {
            if (TextUtils.isEmpty(content)) {
                content = "分享图片";
            }
            mDraft.setHasImage(true);
            Bimp.address.clear();
            for (int i = 0; i < photoList.size(); i++) {
                Bimp.address.add(photoList.get(i).getPath());
            }
            mDraft.setImageList(Bimp.address);
        } else if (type == 25) {
            if (TextUtils.isEmpty(content)) {
                content = "分享视频";
            }
            mDraft.setHasVideo(true);
            mDraft.setVideoPath(staticVideoPath);
        } else if (type == 58) {
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
        }
        mDraft.setContent(content);

        //地理信息
        if (latitude > 0 && longitude > 0 && !TextUtils.isEmpty(address)) {
            mDraft.setLatitude(latitude + "");
            mDraft.setLongitude(longitude + "");
            mDraft.setAddress(address);
        }
        //发布的圈子的名字和id
        if (!NullUtil.isStringEmpty(weiba_name)) {
            mDraft.setWeibaId(weiba_id);
            mDraft.setWeiba_name(weiba_name);
            mDraft.setContent_category_id(content_category_id);
        }
        //话题tag列表
        if (!NullUtil.isListEmpty(topicList)) {
            // Stores the joined `topic_content` as it stands, which `checkAndSaveDraft` or
            // `startUploadWeibo` rebuilt from `topicList` just before.
            mDraft.setTopic(topic_content);
        }
        setTitleStr();
        // An empty plain title is left out of the draft, while a rich draft falls back to the
        // fixed default title.
        if (!NullUtil.isStringEmpty(titleStr)) {
            mDraft.setTitle(titleStr);
        } else if (isRich) {
            //标题为空时使用默认标题
            mDraft.setTitle("长贴分享");
        }
        mDraft.setCommomJson(commomJson);
        mDraft.setType(type);
    }

    /**
     * Plain text is trimmed; rich mode returns the editor HTML unchanged.
     */
    protected String getTextContent() {
        if (!isRich) {
            return et_content.getText().toString().trim();
        } else {
            return rich_editor.getHtml();
        }
    }

    /**
     * Reads the title from the rich editor or from the trimmed plain title box into `titleStr`.
     */
    protected void setTitleStr() {
        if (isRich) {
            titleStr = rich_editor.getTitle();
        } else {
            titleStr = et_title.getText().toString().trim();
        }
    }

    /**
     * Passes true until a write returns a positive row, and false for every write after that;
     * `hasDraft` then stays true.
     */
    protected void addCacheDraft() {
        long row = Thinksns.getWeiboDraftSQL().addWeiboDraft(!hasDraft, false, mDraft);
        if (row > 0) {
            hasDraft = true;
        }
    }

    /**
     * Takes a frame thumbnail of the given kind and centre-crops it to `width` by `height`;
     * `OPTIONS_RECYCLE_INPUT` lets `extractThumbnail` recycle the first bitmap once it is scaled.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                     int kind) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * One click handler serves every toolbar, drawer and header button, chosen by view id; the
     * rich-mode branches refuse to act while an inline image is still uploading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_word:
                // Shows or hides the rich formatting bar.
                if (rich_tool_bar.getVisibility() == View.GONE) {
                    rich_tool_bar.setVisibility(View.VISIBLE);
                } else {
                    rich_tool_bar.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_tool_right:
                // Scrolls the rich toolbar to the other end and flips the arrow icon and
                // `isRightTool` with it.
                if (isRightTool) {
                    isRightTool = false;
                    iv_tool_right.setImageResource(R.drawable.ic_toright);
                    scroll_tools.fullScroll(View.FOCUS_LEFT);
                } else {
                    isRightTool = true;
                    iv_tool_right.setImageResource(R.drawable.ic_toleft);
                    scroll_tools.fullScroll(View.FOCUS_RIGHT);
                }
                break;
            //照片
            case R.id.choose_image:
                // A new inline image is refused while any existing image's progress bar is below
                // 100. `focusSite` is saved so `setPicSetting` can put focus back after the
                // upload, and the picked path returns under code 156.
                if (!checkUploadComplete()) {
                    ToastUtils.showToastWithImg(this, "上传中,请稍候", 20);
                    return;
                }
                focusSite = rich_editor.getFocusSite();
                UnitSociax.selectSinglePic(this, true, 156);
                break;
            //视频
            case R.id.choose_video:
                if (!checkUploadComplete()) {
                    ToastUtils.showToastWithImg(this, "上传中,请稍候", 20);
                    return;
                }
                UnitSociax.jumpRecordVideo(this, true);
                break;
            //关闭键盘
            case R.id.close_keyboard:
            case R.id.iv_close_keyboard:
                UnitSociax.hideSoftKeyboard(this);
                break;
            //加粗
            case R.id.fr_bold:
                // The editor applies the style itself; this only updates the icons, and turning
                // bold on shows italic and strikethrough as off. `changeWordFace` corrects the
                // icons when the editor reports the real state.
                rich_editor.bold();
                if (isBold) {
                    iv_bold.setImageResource(R.drawable.ic_bold);
                    isBold = false;
                } else {
                    iv_bold.setImageResource(R.drawable.ic_bold_blue);
                    isBold = true;
                    iv_italic.setImageResource(R.drawable.ic_italic);
                    isItalic = false;
                    iv_strikethrough.setImageResource(R.drawable.ic_strikethrough);
                    isStrikethrough = false;
                }
                break;
            //斜体
            case R.id.fr_italic:
                rich_editor.italic();
                if (isItalic) {
                    iv_italic.setImageResource(R.drawable.ic_italic);
                    isItalic = false;
                } else {
                    iv_italic.setImageResource(R.drawable.ic_italic_blue);
                    isItalic = true;
                    iv_bold.setImageResource(R.drawable.ic_bold);
                    isBold = false;
                    iv_strikethrough.setImageResource(R.drawable.ic_strikethrough);
                    isStrikethrough = false;
                }
                break;
            //删除线
            case R.id.fr_strikethrough:
                rich_editor.strike();
                if (isStrikethrough) {
                    iv_strikethrough.setImageResource(R.drawable.ic_strikethrough);
                    isStrikethrough = false;
                } else {
                    iv_strikethrough.setImageResource(R.drawable.ic_strikethrough_blue);
                    isStrikethrough = true;
                    iv_bold.setImageResource(R.drawable.ic_bold);
                    isBold = false;
                    iv_italic.setImageResource(R.drawable.ic_italic);
                    isItalic = false;
                }
                break;
            //H1
            case R.id.fr_h1:
                // Highlights the chosen heading icon, clears the other two, then applies the
                // heading in the editor.
                iv_h1.setImageResource(R.drawable.ic_h1_blue);
                iv_h2.setImageResource(R.drawable.ic_h2);
                iv_h3.setImageResource(R.drawable.ic_h3);
                rich_editor.h1();
                break;
            //H2
            case R.id.fr_h2:
                iv_h1.setImageResource(R.drawable.ic_h1);
                iv_h2.setImageResource(R.drawable.ic_h2_blue);
                iv_h3.setImageResource(R.drawable.ic_h3);
                rich_editor.h2();
                break;
            //H3
            case R.id.fr_h3:
                iv_h1.setImageResource(R.drawable.ic_h1);
                iv_h2.setImageResource(R.drawable.ic_h2);
                iv_h3.setImageResource(R.drawable.ic_h3_blue);
                rich_editor.h3();
                break;
            //分割线
            case R.id.split_line:
                rich_editor.insertHr();
                break;
            case R.id.et_send_content:
                // Tapping the content while the face panel is open swaps the panel back for the
                // keyboard.
                if (tFaceView.getVisibility() == View.VISIBLE) {
                    tFaceView.setVisibility(View.GONE);
                    UnitSociax.showSoftKeyborad(this, et_content);
                }
                break;
            // Switches the right-hand list to the user's subscriptions: it clears every category
            // check and reloads; with no categories loaded yet, no reload happens.
            case R.id.tv_my_quznzi:
                isMyQuanzi = true;
                tv_my_quznzi.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                v_my_quznzi.setVisibility(View.VISIBLE);
                tv_my_quznzi.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                isHistory = false;
                v_history.setVisibility(View.GONE);
                tv_history.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                tv_history.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.bg_content_color));
                if (!NullUtil.isListEmpty(content_category)) {
                    for (int i = 0; i < content_category.size(); i++) {
                        content_category.get(i).setCheck(false);
                    }
                    yuQuanLeftAdapter.notifyDataSetChanged();
                    initYuQuanData();
                }
                break;
            // Switches to the history tab with the same reset and reload as the subscriptions tab.
            case R.id.tv_history:
                isHistory = true;
                tv_history.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                v_history.setVisibility(View.VISIBLE);
                tv_history.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                isMyQuanzi = false;
                v_my_quznzi.setVisibility(View.GONE);
                tv_my_quznzi.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                tv_my_quznzi.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.bg_content_color));
                if (!NullUtil.isListEmpty(content_category)) {
                    for (int i = 0; i < content_category.size(); i++) {
                        content_category.get(i).setCheck(false);
                    }
                    yuQuanLeftAdapter.notifyDataSetChanged();
                    initYuQuanData();
                }
                break;
            // Both weiba controls toggle the drawer, using `isFishOpen` as kept by the drawer
            // listener.
            case R.id.fish_club:
            case R.id.fish_club_choose:
                if (isFishOpen) {
                    draw.closeDrawer(rl_quan);
                } else {
                    draw.openDrawer(rl_quan);
                }
                break;
            case R.id.rl_draw_back:
                if (null != draw) {
                    draw.closeDrawer(rl_quan);
                }
                break;

            case R.id.ll_ad_weibo:
                // Flips the ad flag sent with the post and swaps its check icon.
                isAdWeibo = !isAdWeibo;
                iv_ad_weibo.setImageResource(isAdWeibo ? com.dordeno.tschat.R.drawable.btn_selected : R.drawable.ic_circle);
                break;
            case R.id.img_face:
            case R.id.img_face_record:
                // Showing faces is two-step: the keyboard is hidden here, and `onLayoutChange`
                // shows the panel when it sees the root grow back by more than `keyHeight`.
                if (tFaceView.getVisibility() == View.GONE) {
                    canShowFace = true;
                    UnitSociax.hideSoftKeyboard(this, et_content);
                } else if (tFaceView.getVisibility() == View.VISIBLE) {
                    tFaceView.setVisibility(View.GONE);
                    UnitSociax.showSoftKeyborad(this, et_content);
                }

                break;
            case R.id.rl_fengmian_guide:
                PreferenceUtils.putBoolean("FengMianGuide", false);
                rl_fengmian_guide.setVisibility(View.GONE);
                break;
            case R.id.iv_publish_warn:
                PreferenceUtils.putBoolean("PublishWarn", false);
                iv_publish_warn.setVisibility(View.GONE);
                break;
            // @好友列表
            case R.id.img_at:
                if (null != et_content) {
                    // Inserts "@" at the cursor of the content box.
                    et_content.getText().insert(et_content.getSelectionStart(), "@");
                }
                break;
            //话题
            case R.id.img_topic:
                // Opens the topic picker with the current topic lists, and records that this user
                // has opened it, so `isFirst` reads false on later screens.
                Intent intent = new Intent(ActivityCreateBase3.this, AtTopicActivity.class);
                intent.putStringArrayListExtra("topicList", topicList);
                intent.putStringArrayListExtra("topic_img_List", topic_img_List);
                startActivityForResult(intent, TOPIC_REQUEST_CODE);
                PreferenceUtils.putBoolean(sp_first, false);
                break;
            case R.id.iv_choose:
                // The multi-image picker (up to 9, result code 111) opens only once the adapter
                // reports that all uploads have finished.
                if (mAdapter.checkUploadComplete()) {
                    UnitSociax.selectMulPic(this, 9, photoList, true, 111);
                } else {
                    ToastUtils.showToastWithImg(ActivityCreateBase3.this, "上传中,请稍候", 20);
                }
                break;
            case R.id.img_choose_goods:
                if (isRich) {
                    if (!checkUploadComplete()) {
                        ToastUtils.showToastWithImg(this, "上传中,请稍候", 20);
                        return;
                    }
                }
                // The analytics event name depends on whether this is a rich post (58) or not.
                if (type == 58) {
                    SDKUtil.UMengClick(this, "post_goods_article");
                } else {
                    SDKUtil.UMengClick(this, "post_goods_video");
                }

                Intent goodsIntent = new Intent(ActivityCreateBase3.this, ActivityDaRenChooseGoods.class);
                startActivityForResult(goodsIntent, CHOOSE_GOODS_CODE);
                break;
            case R.id.iv_del:
                // Confirming removal clears `commomJson` and hides the goods row, so the post is
                // sent without goods.
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
                builder.setMessage("确认要移除已选中的商品吗？", 16);
                builder.setTitle("温馨提示", 18);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commomJson = "";
                        img_choose_goods.setImageResource(R.drawable.ic_choose_goods);
                        ll_choose_goods.setVisibility(View.GONE);
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                break;
            case R.id.rl_edit:
                et_content.setFocusable(true);
                UnitSociax.showSoftKeyborad(ActivityCreateBase3.this, et_content);
                break;
            case R.id.left_word:
                if (isRich) {
                    if (!checkUploadComplete()) {
                        ToastUtils.showToastWithImg(this, "上传中,请稍候", 20);
                        return;
                    }
                }
                // `checkAndSaveDraft(true)` returns true when it has shown the save dialog, which
                // finishes the screen itself; false means there is nothing to save, so the screen
                // closes here.
                if (!checkAndSaveDraft(true)) {
                    finish();
                }
                et_content.clearFocus();
                UnitSociax.hideSoftKeyboard(v.getContext(), et_content);
                break;
            case R.id.right_word:
                if (isRich) {
                    if (!checkUploadComplete()) {
                        ToastUtils.showToastWithImg(this, "上传中,请稍候", 20);
                        return;
                    }
                }
                // With no media a plain post becomes type 23. Media posts publish only after the
                // adapter finishes uploading, and the button stays disabled while `submitWeibo`
                // runs its synchronous checks.
                if (!isRich) {
                    if (photoList.size() == 0) {
                        type = 23;
                    }
                    if (type == 23 || mAdapter.checkUploadComplete()) {
                        v.setEnabled(false);
                        submitWeibo(v);
                        if (tFaceView.getVisibility() == View.VISIBLE) {
                            tFaceView.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showToastWithImg(ActivityCreateBase3.this, "上传中,请稍候", 20);
                    }
                } else {
                    SDKUtil.UMengClick(ActivityCreateBase3.this, "post_edit_complete");
                    v.setEnabled(false);
                    submitWeibo(v);
                    if (tFaceView.getVisibility() == View.VISIBLE) {
                        tFaceView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.ll_location:
                // With GPS on, it requests fine location and, if granted, opens the location
                // picker under code 59; with GPS off, it offers to jump to the system location
                // settings.
                if (UnitSociax.GPSIsOpen(this)) {
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean hasPermission) throws Exception {
                                    if (hasPermission) {
                                        Intent locationIntent = new Intent(ActivityCreateBase3.this, ActivityGetMyLocation.class);
                                        startActivityForResult(locationIntent, 59);
                                    }
                                }
                            });
                } else {
                    PopUpWindowAlertDialog.Builder builder1 = new PopUpWindowAlertDialog.Builder(this);
                    builder1.setMessage("功能受限，请开启定位服务~", 16);
                    builder1.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //点击确定后跳转到手机GPS设置界面
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });

                    builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder1.create();
                }
                break;
            default:
                break;
        }
    }

    /*
     *	 检查发布内容是否符合规范
     * */
    protected boolean checkDataReady() {
        // Checks run in order and stop at the first failure with a toast. A rich post needs a
        // title of at most `title_max_length` characters and non-empty HTML, e.g. a 21-character
        // title fails against 20. A plain post may omit the title but needs text. Every post needs
        // a non-zero weiba id and category id.
        content = getContent();
        setTitleStr();
        if (isRich) {
            if (NullUtil.isStringEmpty(titleStr)) {
                ToastUtils.showToastWithImg(ActivityCreateBase3.this, "请添加标题", 20);
                return false;
            } else if (!NullUtil.isStringEmpty(titleStr) && titleStr.length() > title_max_length) {
                ToastUtils.showToastWithImg(ActivityCreateBase3.this, "标题不能超过" + title_max_length + "个字", 20);
                et_title.requestFocus();
                return false;
            }
            rich_content = rich_editor.getHtml();
            if (NullUtil.isStringEmpty(rich_content)) {
                ToastUtils.showToastWithImg(ActivityCreateBase3.this, "内容不能为空", 20);
                return false;
            }
        } else {
            if (!NullUtil.isStringEmpty(titleStr) && titleStr.length() > title_max_length) {
                ToastUtils.showToastWithImg(ActivityCreateBase3.this, "标题不能超过" + title_max_length + "个字", 20);
                et_title.requestFocus();
                return false;
            }
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToastWithImg(ActivityCreateBase3.this, "内容不能为空", 20);
                et_content.requestFocus();
                return false;
            }
        }
        // A missing weiba also swaps the weiba icon, to point the user at the drawer.
        if (weiba_id == 0 || content_category_id == 0) {
            ToastUtils.showToastWithImg(ActivityCreateBase3.this, "选个圈子再发布哟", 20);
            fish_club.setImageResource(R.drawable.ic_noyuquan);
            return false;
        }
        return true;
    }

    /**
     * 是否保存草稿
     */
    private boolean checkAndSaveDraft(boolean isShow) {
        // Joins topics as "#a##b#", recomputes `type` from the first media entry (none gives 23, a
        // video gives 25, images give 26, rich gives 58), then saves only if that kind has
        // content. `isShow` chooses the dialog over a silent write; the return value is true when
        // a draft was written or the dialog was shown.
        setTitleStr();

        topic_content = "";
        for (int i = 0; i < topicList.size(); i++) {
            topic_content = topic_content + "#" + topicList.get(i) + "#";
        }
        if (!isRich) {
            if (photoList.size() == 0) {
                type = 23;
            } else if (photoList.get(0).isVideo()) {
                type = 25;
            } else {
                type = 26;
            }
        } else {
            type = 58;
        }
        if (needSaveDraft()) {
            if (isRich) {
                content = rich_editor.getHtml();
                // A rich draft is skipped when title, HTML and location label are all empty.
                if (NullUtil.isStringEmpty(titleStr) && NullUtil.isStringEmpty(content) && NullUtil.isTextEmpty(tv_get_my_location)) {
                    return false;
                }
            }
            if (type == 23) {
                // A text draft is saved when the content box or `edit_post_title` has text.
                if (!NullUtil.isTextEmpty(et_content) || !NullUtil.isTextEmpty(edit_post_title)) {
                    if (isShow) {
                        saveDraft();
                    } else {
                        initDraft();
                        addCacheDraft();
                    }
                    return true;
                }
            } else if (type == 26) {
                if (photoList.size() > 0) {
                    if (isShow) {
                        saveDraft();
                    } else {
                        initDraft();
                        addCacheDraft();
                    }
                    return true;
                }
            } else if (type == 25) {
                if (!TextUtils.isEmpty(staticVideoPath)) {
                    if (isShow) {
                        saveDraft();
                    } else {
                        initDraft();
                        addCacheDraft();
                    }
                    return true;
                }
            } else {
                if (isShow) {
                    saveDraft();
                } else {
                    initDraft();
                    addCacheDraft();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Without a network the button is re-enabled and nothing is sent; otherwise the button comes
     * back once `checkDataReady` and the call to `startUploadWeibo` return, while the request
     * itself carries on asynchronously.
     */
    private void submitWeibo(View v) {

        if (!UnitSociax.isNetWorkON(this)) {
            v.setEnabled(true);
            ToastUtils.showToastWithImg(ActivityCreateBase3.this, "请检查网络设置", 20);
            return;
        }
        if (checkDataReady()) {
            startUploadWeibo();
        }
        v.setEnabled(true);
    }

    protected String getContent() {
        return et_content.getText().toString().trim();
    }

    /**
     * Builds the request: it refreshes `mDraft` (posted to EventBus on success), copies content
     * and location into `fabudata`, rebuilds the topic string and attach ids, pulls image ids out
     * of the rich HTML, and picks the post type before calling `addWeibaPost`.
     */
    protected void startUploadWeibo() {
        initDraft();
        packageData();
        showDialog(smallDialog);
        // With an empty topic list, `topic_content` keeps whatever it held before.
        if (!NullUtil.isListEmpty(topicList)) {
            topic_content = "";
            for (int i = 0; i < topicList.size(); i++) {
                topic_content = topic_content + "#" + topicList.get(i) + "#";
            }
        }
        // Image ids are joined in `photoList` order, e.g. ids 11, 12 and 13 give "11,12,13".
        if (type == 26) {
            attach_id = "";
            for (int i = 0; i < photoList.size(); i++) {
                attach_id = attach_id + photoList.get(i).getAttach_id();
                if (i != photoList.size() - 1) {
                    attach_id = attach_id + ",";
                }
            }
        } else if (type == 25) {
            // A video post sends the first entry's attach id as an int, so that entry must be the
            // video and its id numeric.
            videoId = Integer.parseInt(photoList.get(0).getAttach_id());
        }
        // Location is read back from `fabudata`, where `packageData` stored it only when both
        // coordinates were non-zero.
        if (fabudata.getAddress() != null) {
            latitude = Double.parseDouble(fabudata.getLatitude());
            longitude = Double.parseDouble(fabudata.getLongitude());
            address = fabudata.getAddress();
        }
        if (isRich) {
            rich_content = rich_editor.getHtml();
            try {
                //换行符变换
                rich_content = rich_content.replace("\n", "<br>");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each img src is matched, in document order, to the first `photoList` entry with the
            // same path; `setPicSetting` adds an entry per uploaded URL. For example, srcs [u1,
            // u2] with u1→5 and u2→8 give "5,8", and srcs that match no entry add nothing.
            Document doc = Jsoup.parse(rich_content);
            Elements links = doc.getElementsByTag("img");
            imgsList = new ArrayList<>();
            for (int i = 0; i < links.size(); i++) {
                String linkHref = links.get(i).attr("src");
                imgsList.add(linkHref);
                LogUtil.i("imgs", imgsList.get(i));
            }
            attach_id = "";
            for (int i = 0; i < imgsList.size(); i++) {
                for (int j = 0; j < photoList.size(); j++) {
                    if (photoList.get(j).getPath().equals(imgsList.get(i))) {
                        if (NullUtil.isStringEmpty(attach_id)) {
                            attach_id = attach_id + photoList.get(j).getAttach_id();
                        } else {
                            attach_id = attach_id + "," + photoList.get(j).getAttach_id();
                        }
                        break;
                    }
                }
            }
        }

        // Maps `type` to the server's post kind; rich mode also forwards the first inline video's
        // id.
        String postType = null;
        if (type == 26) {
            postType = "postimage";
        } else if (type == 25) {
            postType = "postvideo";
        } else if (type == 58 || isRich) {
            if (!NullUtil.isListEmpty(rich_editor.getVideoList())) {
                postRichTextVideoId = rich_editor.getVideoList().get(0).getVideoId();
            }
            postType = "postrichtext";
        } else {
            postType = "post";
        }
        // A plain post sends the trimmed text copied into `fabudata`; a rich post sends the HTML
        // with newlines turned into <br>.
        String post_content = fabudata.getContent();
        if (type == 58 || isRich) {
            post_content = rich_content;
        }
        new Api.WeibaApi().addWeibaPost(postType, weiba_id, content_category_id, 2, titleStr, post_content, attach_id, videoId, latitude, longitude, address, topic_content, commomJson, isAdWeibo ? "1" : "0", postRichTextVideoId, 0, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseResponse<CreateWeiboBean> baseBean = JsonUtil.getInstance().getDataObject(responseString, CreateWeiboBean.class);

                // Status 1 means success: it toasts, broadcasts "create_new_weibo", posts the
                // draft on EventBus, deletes temp videos and the draft row, then closes with the
                // exit animation. Any other status shows the server message and keeps the screen
                // open.
                if (baseBean.getStatus() == 1) {
                    ToastUtils.showToastWithImg(ActivityCreateBase3.this, baseBean.getMsg(), 10);
                    hideDialog(smallDialog);
                    sendBroadcast(new Intent("create_new_weibo"));
                    if (mDraft != null) {
                        EventBus.getDefault().post(mDraft);
                    }
                    deleteVideo();
                    //删除草稿
                    if (mDraft != null) {
                        Thinksns.getWeiboDraftSQL().delWeiboDraft(mDraft.getId());
                    }
                    finish();
                    Anim.exit(ActivityCreateBase3.this);
                } else {
                    hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(ActivityCreateBase3.this, baseBean.getMsg(), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityCreateBase3.this, "网络连接失败", 30);
            }
        });
    }

    /*
     * 打包图文信息
     */
    protected void packageData() {
        if (latitude != 0 && longitude != 0) {
            fabudata.setLatitude(String.valueOf(latitude));
            fabudata.setLongitude(String.valueOf(longitude));
            fabudata.setAddress(address);
        }
        fabudata.setContent(content);
    }

    /**
     * 删除视频
     */
    private void deleteVideo() {
        //视频
        if (!NullUtil.isListEmpty(photoList)) {
            PhotoModel model = photoList.get(0);
            if (null != model && model.isVideo()) {
                String videoPath = model.getPath();
                if (!NullUtil.isStringEmpty(videoPath) && (videoPath.contains("TXVideo") || videoPath.contains("TXUGC"))) {
                    File file = new File(videoPath);
                    delFile(file);
                }
            }
        }
        //视频编辑地址
        String path = PreferenceUtils.getString("ugc_video_path", "");
        if (!NullUtil.isStringEmpty(path)) {
            File file = new File(path);
            delFile(file);

            MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
        }
        //视频录制地址
        String recordPath = PreferenceUtils.getString("ugc_record_video_path", "");
        if (!NullUtil.isStringEmpty(recordPath)) {
            File file = new File(recordPath);
            delFile(file);

            MediaScannerConnection.scanFile(this, new String[]{recordPath}, null, null);
        }
        //视频裁切地址
        String editPath = PreferenceUtils.getString("ugc_edit_video_path", "");
        if (!NullUtil.isStringEmpty(editPath)) {
            File file = new File(editPath);
            delFile(file);

            MediaScannerConnection.scanFile(this, new String[]{editPath}, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //异步上传图片
                case 111:
                    if (mAdapter == null) {
                        break;
                    }
                    if (hasGotSet) {
                        mAdapter.uploadPhotos(data);
                    } else {
                        if (data != null) {
                            ArrayList<String> imageList = data.getStringArrayListExtra("select_result");
                            if (!NullUtil.isListEmpty(imageList)) {
                                //把之前的集合中的数据先塞到新的集合中，然后遍历数据，如果有重复的则沿用原来的进度和附件id
                                ArrayList<PhotoModel> tempList = new ArrayList<>();
                                tempList.addAll(photoList);
                                photoList.clear();
                                for (String pathString : imageList) {
                                    PhotoModel model = new PhotoModel();
                                    model.setPath(pathString);
                                    // Matching relies on `PhotoModel` equality through `contains`
                                    // and `indexOf`, so a path already in the list keeps its
                                    // progress, attach id and status text instead of uploading
                                    // again.
                                    if (tempList.contains(model)) {
                                        model.setProgress(tempList.get(tempList.indexOf(model)).getProgress());
                                        model.setAttach_id(tempList.get(tempList.indexOf(model)).getAttach_id());
                                        model.setProText(tempList.get(tempList.indexOf(model)).getProText());
                                    } else {
                                        model.setProgress(0);
                                        model.setProText("压缩中");
                                    }

                                    photoList.add(model);
                                }
                                for (PhotoModel model : tempList) {
                                    if (model.isVideo()) {
                                        photoList.add(model);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        if (!NullUtil.isListEmpty(photoList)) {
                            mAdapter.getOssSetting();
                        }
                    }
                    break;
                case AT_REQUEST_CODE:
                    et_content.handleResult(data);
                    break;
                case TOPIC_REQUEST_CODE:
                    // The flag is set even without data, so the keyboard comes back either way.
                    backFromTopic = true;
                    if (data != null) {

                        topicList = data.getStringArrayListExtra("topicList");
                        topic_img_List = data.getStringArrayListExtra("topic_img_List");
                        img_topic.setImageResource(NullUtil.isListEmpty(topicList) ? R.drawable.ic_topic : R.drawable.ic_topic_blue);
                    }
                    break;
                //达人选择商品
                case CHOOSE_GOODS_CODE:
                    if (data != null) {
                        commonBean = (CommonBean) data.getSerializableExtra("CommonBean");
                        int type = data.getIntExtra("type", 0);
                        commonBean.setType(type);
                        if (commonBean != null) {
                            if (isRich) {
                                isRichDaiHuo = true;
                                tv_goods_name.setText(commonBean.getGoods_name());
                                // Once Glide shows the goods image, `ll_goods` is captured to a
                                // file 800 ms later, inserted into the editor and uploaded along
                                // the same path as a picked image, with `isRichDaiHuo` marking it
                                // as goods.
                                Glide.with(this).load(commonBean.getGoods_image()).transform(new GlideRoundTransform(this, 6)).into(new DrawableImageViewTarget(iv_goods) {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        super.onResourceReady(resource, transition);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                File file = UnitSociax.saveLinToImg(ActivityCreateBase3.this, ll_goods);
                                                if (file != null) {
                                                    UnitSociax.addMedia(ActivityCreateBase3.this, file, false);
                                                    isRichInsertVideo = false;
                                                    if (!NullUtil.isStringEmpty(file.getAbsolutePath())) {
                                                        selectPath = file.getAbsolutePath();
                                                        try {
                                                            Thread.sleep(1000);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                        imageEntity = rich_editor.insertImg(selectPath);
                                                        OssUtils util = new OssUtils();
                                                        listOss.add(util);
                                                        if (hasGotSet) {
                                                            util.uploadPicByByte(selectPath, ossImageEntity, rich_editor.getImageSite(imageEntity), true, 0, ActivityCreateBase3.this);
                                                        } else {
                                                            util.getKeyFromWeb(0, ActivityCreateBase3.this, ActivityCreateBase3.this);
                                                        }
                                                    }
                                                }
                                            }
                                        }, 800);
                                    }
                                });
                            } else {
                                ll_choose_goods.setVisibility(View.VISIBLE);
                                tv_choose_goods.setText(commonBean.getGoods_name());
                                List<CommonJsonBean> list = new ArrayList<>();
                                CommonJsonBean bean = new CommonJsonBean();
                                bean.setGoods_commonid(commonBean.getGoods_commonid());
                                bean.setGoods_name(commonBean.getGoods_name());
                                bean.setType(type);
                                list.add(bean);
                                Gson gson = new Gson();
                                commomJson = gson.toJson(list);
                                img_choose_goods.setImageResource(NullUtil.isListEmpty(list) ? R.drawable.ic_choose_goods : R.drawable.ic_choose_goods_blue);
                            }
                        }
                    }
                    break;
                // Stores the picked address and coordinates; missing coordinates become 0, which
                // later counts as no location.
                case 59:
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String district = data.getStringExtra("district");
                    address = data.getStringExtra("address");
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    if (!TextUtils.isEmpty(address)) {
                        tv_get_my_location.setText(address);
                    } else {
                        tv_get_my_location.setText("不显示地址");
                    }
                    break;
                // Hands a big-image result to the adapter only after all uploads are done.
                case 222:
                    if (mAdapter.checkUploadComplete())
                        mAdapter.onBigImageCallBack(data);
                    else {
                        ToastUtils.showToastWithImg(ActivityCreateBase3.this, "上传中，请稍候", 20);
                    }
                    break;
                // A returned video is added to `photoList` and inserted into the editor with a
                // cover frame; if no cover can be made, it stops before insertion. With a video
                // setting held it uploads at once, preferring the app-wide cover, otherwise it
                // fetches a key with mode 1.
                case 308:
                    if (data != null) {
                        //录制视频
                        isRichInsertVideo = true;
                        staticVideoPath = data.getStringExtra("video_path");
                        staticVideoDurition = data.getIntExtra("duration", 0);
                        PhotoModel model = new PhotoModel();
                        model.setPath(staticVideoPath);
                        model.setProgress(0);
                        model.setVideo(true);
                        model.setProText("上传中");
                        photoList.add(model);
                        richCoverBitmap = UnitSociax.getVideoCover(model);
                        if (richCoverBitmap == null) {
                            return;
                        }
                        videoIndex = rich_editor.insertVideo(richCoverBitmap);
                        OssUtils util = new OssUtils();
                        listOss.add(util);
                        if (hasGotVideoSet) {
                            //优先使用全局视频封面，否则用本地截取的封面
                            if (Thinksns.getVideoCoverBitmap() != null) {
                                util.uploadVideoPicMix(Compress.compressPicByte(Thinksns.getVideoCoverBitmap()), staticVideoPath, ossVideoEntity, staticVideoDurition, this, videoIndex);
                            } else {
                                util.uploadVideoPicMix(Compress.compressPicByte(richCoverBitmap), staticVideoPath, ossVideoEntity, staticVideoDurition, this, videoIndex);
                            }
                        } else {
                            util.getKeyFromWeb(1, this, this);
                        }
                    }
                    break;
                // When the cover changed, the adapter first removes the video at index 0; the new
                // video is then appended. With a setting held, every video entry with a path is
                // uploaded; otherwise a setting is requested.
                case 335:
                    if (data != null) {
                        boolean isChangeFengmian = data.getBooleanExtra("is_change_fengmian", false);
                        if (isChangeFengmian) {
                            mAdapter.deleteVideo(0);
                        }
                        staticVideoPath = data.getStringExtra("video_path");
                        staticVideoDurition = data.getLongExtra("duration", 0);
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setPath(staticVideoPath);
                        photoModel.setProgress(0);
                        photoModel.setVideo(true);
                        photoModel.setProText("上传中");
                        photoList.add(photoModel);
                        mAdapter.notifyDataSetChanged();
                        if (hasGotSet) {
                            if (!NullUtil.isListEmpty(photoList) && photoList.size() > 0) {
                                for (int i = 0; i < photoList.size(); i++) {
                                    PhotoModel model = photoList.get(i);
                                    if (model.isVideo() && !NullUtil.isStringEmpty(model.getPath())) {
                                        mAdapter.doUploadVideosApi(model, i);
                                    }
                                }
                            }
                        } else {
                            if (!NullUtil.isListEmpty(photoList) && photoList.size() > 0) {
                                mAdapter.getOssSetting();
                            }
                        }
                    }
                    break;
                // A single picked image goes into the rich editor as a plain image (both flags
                // cleared); with no setting yet, `setOssSetting` uploads `selectPath` once the key
                // arrives.
                case 156:
                    isRichDaiHuo = false;
                    isRichInsertVideo = false;
                    List<String> list = data.getStringArrayListExtra("select_result");
                    if (NullUtil.isListEmpty(list)) {
                        return;
                    }
                    selectPath = list.get(0);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    imageEntity = rich_editor.insertImg(selectPath);
                    OssUtils util = new OssUtils();
                    listOss.add(util);
                    if (hasGotSet) {
                        util.uploadPicByByte(selectPath, ossImageEntity, rich_editor.getImageSite(imageEntity), true, 0, this);
                    } else {
                        util.getKeyFromWeb(0, this, this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (OssUtils util : listOss) {
            util.cancleTask();
        }
        if (draftTimer != null) {
            draftTimer.cancel();
            draftTimer = null;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //判断高度变化大于键盘高度
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            keyboardVisible = true;
            if (isContent) {
                ll_location.setVisibility(View.VISIBLE);
                line_local.setVisibility(View.VISIBLE);
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            keyboardVisible = false;
            if (canShowFace) {
                tFaceView.setVisibility(View.VISIBLE);
                canShowFace = false;
            } else {
                ll_location.setVisibility(View.GONE);
                line_local.setVisibility(View.GONE);
                rich_tool_bar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            isStopSave = true;
            Bimp.address.clear();
        }
        UnitSociax.hideSoftKeyboard(this, et_content);
    }

    /**
     * 表情点击监听器
     */
    private ListFaceView.FaceAdapter mFaceAdapter = new ListFaceView.FaceAdapter() {
        @Override
        public void doAction(int pos, String faceName) {
            if (edit_post_title != null) {
                if (getWindow().getDecorView().findFocus().getId() == edit_post_title.getId() && !editTitleNeedEmotion()) {
                    ToastUtils.showToastWithImg(ActivityCreateBase3.this, "标题不支持添加表情", 20);
                    return;
                }
            }
            String str = "[" + faceName + "]";
            int index = et_content.getSelectionStart();
            String srcStr = et_content.getText().toString();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(srcStr, 0, index);
            builder.append(str);
            builder.append(srcStr, index, srcStr.length());
            UnitSociax.showContentFaceView(ActivityCreateBase3.this, builder, et_content);
            et_content.setText(builder, TextView.BufferType.SPANNABLE);
            if (str.length() + index <= content_max_length) {
                et_content.setSelection(index + str.length());
            }
        }
    };

    /**
     * True when the text is taller than the visible box. e.g. content 800 px in a 500 px box gives
     * a difference of 300, and scrollY 0 passes 0 < 299. When the text fits, the difference is 0
     * or negative, and at scrollY 0 both tests fail.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }


    /**
     * Returns no centre title, since the screen is created without a title bar.
     */
    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weibo_create3;
    }

    /**
     * Overridable hooks with default answers; `needLocation`, `needSaveDraft` and
     * `editTitleNeedEmotion` are read above.
     */
    protected boolean needVideo() {
        return true;
    }

    protected boolean needLocation() {
        return true;

    }

    protected boolean needPicture() {
        return true;

    }

    protected boolean needSaveDraft() {
        return true;
    }

    protected boolean editTitleNeedEmotion() {
        return false;
    }

    /**
     * The scroll is posted to the main looper, so it runs after the current focus event has
     * finished.
     */
    private void scrollButtom() {
        // 往下滚动
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                sv_content.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onDelete() {
        staticVideoPath = "";
        if (mDraft != null) {
            mDraft.setVideoPath(staticVideoPath);
        }
        return;
    }

    @Override
    public void onBackPressed() {
        if (draw.isDrawerOpen(Gravity.RIGHT)) {
            draw.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Public, so collaborators can read or set whether an OSS image setting is already held.
     */
    public boolean isHasGotSet() {
        return hasGotSet;
    }

    public void setHasGotSet(boolean hasGotSet) {
        this.hasGotSet = hasGotSet;
    }

    /**
     * 	 获取可发布的圈子数据
     */
    private void initYuQuanData() {
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        params.put("id", one_level_id + "");
        String[] module = {"Weiba", "getPostWeiba"};
        OKhttpUtils.getInstance().doPost(ActivityCreateBase3.this, module, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                BaseResponse baseBean = JsonUtil.getInstance().getDataObject(response, WeibaData.class);
                weibaData = (WeibaData) baseBean.getData();
                if (weibaData == null) {
                    return;
                }
                weiba_list.clear();
                if (!NullUtil.isListEmpty(weibaData.getWeiba_list())) {
                    if (isHistory) {
                        if (!NullUtil.isListEmpty(weibaData.getWeiba_history())) {
                            List<WeibaListBean> history = new ArrayList<>();
                            WeibaListBean bean = new WeibaListBean();
                            bean.setList(weibaData.getWeiba_history());
                            history.add(bean);
                            weiba_list.addAll(history);
                            ll_no_yuquan.setVisibility(View.GONE);
                        } else {
                            ll_no_yuquan.setVisibility(View.VISIBLE);
                        }
                    } else if (isMyQuanzi) {
                        if (!NullUtil.isListEmpty(weibaData.getMy_subscribe())) {
                            List<WeibaListBean> my_subscribe = new ArrayList<>();
                            WeibaListBean bean = new WeibaListBean();
                            bean.setList(weibaData.getMy_subscribe());
                            my_subscribe.add(bean);
                            weiba_list.addAll(my_subscribe);
                            ll_no_yuquan.setVisibility(View.GONE);
                        } else {
                            ll_no_yuquan.setVisibility(View.VISIBLE);
                        }
                    } else {
                        weiba_list.addAll(weibaData.getWeiba_list());
                    }

                }
                yuQuanAdapter.notifyDataSetChanged();
                // Categories load only while the local list is empty, so later reloads keep the
                // check mark that the user set.
                if (NullUtil.isListEmpty(content_category)) {
                    content_category.clear();
                    if (!NullUtil.isListEmpty(weibaData.getContent_category())) {

                        content_category.addAll(weibaData.getContent_category());
                        yuQuanLeftAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showToastWithImg(ActivityCreateBase3.this, "网络连接失败", 30);
                finish();
                hideDialog(smallDialog);
            }
        });
    }

    /**
     *	 选择圈子
     */
    @Override
    public void chooseOneTag(String weiba_name, int weiba_id, int content_category_id) {
        draw.closeDrawer(rl_quan);
        this.weiba_id = weiba_id;
        this.weiba_name = weiba_name;
        fish_club.setVisibility(View.GONE);
        fish_club_choose.setVisibility(View.VISIBLE);
        fish_club_choose.setText(weiba_name);
        yuQuanAdapter.notifyDataSetChanged();
        if (!isHistory && !isMyQuanzi) {
            for (int i = 0; i < content_category.size(); i++) {
                if (content_category.get(i).isCheck()) {
                    this.content_category_id = content_category.get(i).getId();
                    break;
                }
            }
        } else {
            this.content_category_id = content_category_id;
        }
    }

    //获取圈子ID
    public int getWeibaId() {
        return weiba_id;
    }

    //统计子串在文本中出现的次数
    private int countStr(String text, String tag) {
        String k = text.replace(tag, "");
        return (text.length() - k.length()) / tag.length();
    }

    @Override
    public void stepListeners(final int step, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("进度显示位置", "" + position);
                if (isRichInsertVideo) {
                    //小于0说明没有视频
                    if (position >= 0) {
                        if (!NullUtil.isListEmpty(rich_editor.getVideoList())) {
                            if (rich_editor.getVideoList().get(position) != null && rich_editor.getVideoList().get(position).getProgressbar() != null) {
                                rich_editor.getVideoList().get(position).getProgressbar().setProgress(step);
                            }
                        }

                    }
                } else {
                    if (position >= 0) {
                        if (!NullUtil.isListEmpty(rich_editor.getIvList())) {
                            if (rich_editor.getIvList().size() > position) {
                                if (rich_editor.getIvList().get(position) != null && rich_editor.getIvList().get(position).getProgressbar() != null) {
                                    rich_editor.getIvList().get(position).getProgressbar().setProgress(step);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setOssSetting(OssEntity entity) {
        if (isRichInsertVideo) {
            ossVideoEntity = entity;
            hasGotVideoSet = true;
            if (richCoverBitmap != null) {
                OssUtils util = new OssUtils();
                listOss.add(util);
                //优先使用全局视频封面，否则用本地截取的封面
                if (Thinksns.getVideoCoverBitmap() != null) {
                    util.uploadVideoPicMix(Compress.compressPicByte(Thinksns.getVideoCoverBitmap()), staticVideoPath, entity, staticVideoDurition, this, videoIndex);
                } else {
                    util.uploadVideoPicMix(Compress.compressPicByte(richCoverBitmap), staticVideoPath, entity, staticVideoDurition, this, videoIndex);
                }
            }
        } else {
            ossImageEntity = entity;
            setHasGotSet(true);
            OssUtils util = new OssUtils();
            listOss.add(util);
            util.uploadPicByByte(selectPath, entity, imageEntity == null ? 0 : rich_editor.getImageSite(imageEntity), true, 0, this);
        }
    }

    @Override
    public void getOssSettingFailure() {
        ToastUtils.showToastWithImg(ActivityCreateBase3.this, "获取网络配置失败，请检查您的网络", 30);
    }

    @Override
    public void upLoadFailure(final String url, final String mesage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastWithImg(ActivityCreateBase3.this, mesage, 20);
                LogUtil.d("upLoadFailure", "上传失败的地方");
                if (!NullUtil.isListEmpty(rich_editor.getIvList())) {
                    rich_editor.deleteImg();
                }
            }
        });
    }

    @Override
    public void changeProText(int position, String result) {

    }

    @Override
    public void setPicSetting(final String path, final String pathName, final int postion) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Api.Oss().postImageCallBack(2, "image/" + OssUtils.getExtensionName(path), OssUtils.getExtensionName(path), OssUtils.getImageWidthHeight(path)[0],
                            OssUtils.getImageWidthHeight(path)[1], OssUtils.getOldFileName(path), ossImageEntity.getPath(), pathName + "."
                                    + OssUtils.getExtensionName(path), (int) OssUtils.getImageSize(path),
                            new MyJsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    try {
                                        JSONObject object = new JSONObject(responseString);
                                        String attach_url = (String) object.get("attach_url");
                                        String attach_id = (String) object.get("attach_id");
                                        if (focusSite != -1) {
                                            rich_editor.requstFocus(focusSite + 1);
                                        } else {
                                            rich_editor.titleRequestFocus();
                                        }
                                        if (postion != -1) {
                                            rich_editor.getIvList().get(postion).getProgressbar().setProgress(100);
                                            rich_editor.getIvList().get(postion).getProgressbar().setVisibility(View.GONE);
                                            rich_editor.removeProgress(rich_editor.getIvList().get(postion).getProgressbar());
                                            rich_editor.getIvList().get(postion).setImgUrl(attach_url);
                                            // For a goods card, the image is tagged and
                                            // `commomJson` is rebuilt from every tagged image in
                                            // the editor; the rendered card file is then deleted.
                                            if (isRichDaiHuo && commonBean != null) {
                                                rich_editor.getIvList().get(postion).setType(commonBean.getType());
                                                rich_editor.getIvList().get(postion).setGoods_commonid(commonBean.getGoods_commonid());
                                                List<CommonJsonBean> list = new ArrayList<>();
                                                for (int i = 0; i < rich_editor.getIvList().size(); i++) {
                                                    if (rich_editor.getIvList().get(i).getType() != 0) {
                                                        CommonJsonBean bean = new CommonJsonBean();
                                                        bean.setGoods_commonid(rich_editor.getIvList().get(i).getGoods_commonid());
                                                        bean.setType(rich_editor.getIvList().get(i).getType());
                                                        list.add(bean);
                                                    }
                                                }
                                                Gson gson = new Gson();
                                                commomJson = gson.toJson(list);
                                                img_choose_goods.setImageResource(NullUtil.isListEmpty(list) ? R.drawable.ic_choose_goods : R.drawable.ic_choose_goods_blue);
                                                File file = new File(path);
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                            }
                                        }
                                        pb_download_progress.setVisibility(View.GONE);
                                        PhotoModel model = new PhotoModel();
                                        model.setPath(attach_url);
                                        model.setAttach_id(attach_id);
                                        photoList.add(model);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    // On failure the bar returns to 0 and `upLoadFailure` removes
                                    // an editor image.
                                    rich_editor.getIvList().get(postion).getProgressbar().setProgress(0);
                                    upLoadFailure(path, "网络异常,上传失败");
                                }
                            });
                } catch (ApiException e) {
                    e.printStackTrace();
                    upLoadFailure(path, "网络异常");
                }
            }
        });
    }

    /**
     * 视频上传
     *
     * @param path          上传的视频地址
     * @param pathName      视频上传后的文件名
     * @param pathNamePhoto 截图文件名
     * @param postion       视频的位置
     */
    @Override
    public void setVideoSetting(final String path, final String pathName, final String
            pathNamePhoto, final int postion) {
        VideoEditerSDK.getInstance().initSDK();
        VideoEditerSDK.getInstance().setVideoPath(path);
        Bitmap coverImage = VideoEditerSDK.getInstance().getTXVideoInfo().coverImage;
        int width = 260;
        int height = 260;
        if (coverImage == null) {
            width = 260;
            height = 260;
        } else {
            width = coverImage.getWidth();
            height = coverImage.getHeight();
        }
        final int finalWidth = width;
        final int finalHeight = height;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Api.Oss().postVideoCallBack(2, OssUtils.getExtensionName(path),
                            (int) OssUtils.getImageSize(path), staticVideoDurition, ossVideoEntity.getVideo_path()
                                    + pathName + "." + OssUtils.getExtensionName(path), ossVideoEntity.getImage_path()
                                    + pathNamePhoto + ".jpg", finalWidth, finalHeight, OssUtils.getOldFileName(path),
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    if (focusSite != -1) {
                                        rich_editor.requstFocus(focusSite + 1);
                                    } else {
                                        rich_editor.titleRequestFocus();
                                    }
                                    if (postion != -1) {
                                        rich_editor.getVideoList().get(postion).getProgressbar().setProgress(100);
                                        rich_editor.getVideoList().get(postion).getProgressbar().setVisibility(View.GONE);
                                        rich_editor.removeProgress(rich_editor.getVideoList().get(postion).getProgressbar());
                                        rich_editor.getVideoList().get(postion).setVideoUrl("http://static3.media.example/" + ossVideoEntity.getVideo_path() + pathName + "." + OssUtils.getExtensionName(path));
                                        rich_editor.getVideoList().get(postion).setVideoCover("http://static3.media.example/" + ossVideoEntity.getImage_path() + pathNamePhoto + ".jpg");
                                        if (JsonUtil.getInstance().isSuccess(response)) {
                                            if (response.has("video_id")) {
                                                String videoId = response.optString("video_id");
                                                rich_editor.getVideoList().get(postion).setVideoId(videoId);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                      JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    upLoadFailure(path, "网络异常");
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    upLoadFailure(path, "网络异常");
                                }
                            });
                } catch (ApiException e) {
                    e.printStackTrace();
                    upLoadFailure(path, "网络异常");
                }
            }
        });
    }

    @Override
    public void changeWordFace(boolean isBoldw, boolean isItalicw, boolean isStrikethroughw, int h) {
        if (isBoldw) {
            iv_bold.setImageResource(R.drawable.ic_bold_blue);
            isBold = true;
            iv_italic.setImageResource(R.drawable.ic_italic);
            isItalic = false;
            iv_strikethrough.setImageResource(R.drawable.ic_strikethrough);
            isStrikethrough = false;
        } else {
            iv_bold.setImageResource(R.drawable.ic_bold);
            isBold = false;
        }
        if (isItalicw) {
            iv_italic.setImageResource(R.drawable.ic_italic_blue);
            isItalic = true;
            iv_bold.setImageResource(R.drawable.ic_bold);
            isBold = false;
            iv_strikethrough.setImageResource(R.drawable.ic_strikethrough);
            isStrikethrough = false;
        } else {
            iv_italic.setImageResource(R.drawable.ic_italic);
            isItalic = false;
        }
        if (isStrikethroughw) {
            iv_strikethrough.setImageResource(R.drawable.ic_strikethrough_blue);
            isStrikethrough = true;
            iv_bold.setImageResource(R.drawable.ic_bold);
            isBold = false;
            iv_italic.setImageResource(R.drawable.ic_italic);
            isItalic = false;
        } else {
            iv_strikethrough.setImageResource(R.drawable.ic_strikethrough);
            isStrikethrough = false;
        }
        if (h == 1) {
            iv_h1.setImageResource(R.drawable.ic_h1_blue);
            iv_h2.setImageResource(R.drawable.ic_h2);
            iv_h3.setImageResource(R.drawable.ic_h3);
        } else if (h == 2) {
            iv_h1.setImageResource(R.drawable.ic_h1);
            iv_h2.setImageResource(R.drawable.ic_h2_blue);
            iv_h3.setImageResource(R.drawable.ic_h3);
        } else if (h == 3) {
            iv_h1.setImageResource(R.drawable.ic_h1);
            iv_h2.setImageResource(R.drawable.ic_h2);
            iv_h3.setImageResource(R.drawable.ic_h3_blue);
        }
    }

    @Override
    public void changeDeleteImg() {
        List<CommonJsonBean> list = new ArrayList<>();
        for (int i = 0; i < rich_editor.getIvList().size(); i++) {
            if (rich_editor.getIvList().get(i).getType() != 0) {
                CommonJsonBean bean = new CommonJsonBean();
                bean.setGoods_commonid(rich_editor.getIvList().get(i).getGoods_commonid());
                bean.setType(rich_editor.getIvList().get(i).getType());
                list.add(bean);
            }
        }
        Gson gson = new Gson();
        commomJson = gson.toJson(list);
        img_choose_goods.setImageResource(NullUtil.isListEmpty(list) ? R.drawable.ic_choose_goods : R.drawable.ic_choose_goods_blue);
    }

    //检查图片是否上传完毕
    public boolean checkUploadComplete() {
        if (!NullUtil.isListEmpty(rich_editor.getIvList())) {
            for (int i = 0; i < rich_editor.getIvList().size(); i++) {
                if (rich_editor.getIvList().get(i).getProgressbar() != null && rich_editor.getIvList().get(i).getProgressbar().getProgress() < 100) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    @Override
    public void onDelLocationClick() {

    }

    @Override
    public void onReLocationClick() {

    }
}
