/*
 * Lets a user write and publish a post: plain text with picked pictures or one video, or a
 * rich-text long post when the isRich extra is set. onCreate reads the intent, binds the views,
 * loads circle choices from the server and, for plain posts, builds the horizontal media preview;
 * every click goes through one onClick switch by view id. Plain media is uploaded by the preview
 * adapter over the shared photoList, while rich images and videos go through OssUtils callbacks
 * (setOssSetting, stepListeners, setPicSetting, setVideoSetting) that fill rich_editor's entries
 * with server URLs and ids. The fields type, photoList, weiba_id, content_category_id, archive_id,
 * topicList and commomJson feed two paths: drafts, through the 5 s timer or the cancel button
 * (checkAndSaveDraft then initDraft), and publishing (checkDataReady then startUploadWeibo).
 * Picker results come back through onActivityResult and are routed to the act* methods by request
 * code.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.CommonJsonBean;
import com.dordeno.yulin.model.CreateWeiboBean;
import com.dordeno.yulin.model.OssEntity;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.model.RefreshCreate;
import com.dordeno.yulin.model.WeibaData;
import com.dordeno.yulin.model.WeibaListBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostYuQuan;
import com.dordeno.yulin.t4.adapter.AdapterPostYuQuanLeft;
import com.dordeno.yulin.t4.adapter.AdapterSelectRecord;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.adapter.WeiboPicSelectAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityDaRenChooseGoods;
import com.dordeno.yulin.t4.android.draft.ActivityMyDraft;
import com.dordeno.yulin.t4.android.img.Bimp;
import com.dordeno.yulin.t4.android.map.ActivityGetMyLocation;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowLocation;
import com.dordeno.yulin.t4.android.record.ActivityAddRecord;
import com.dordeno.yulin.t4.android.topic.AtTopicActivity;
import com.dordeno.yulin.t4.android.video.ActivityVideoAndPicSelect;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.android.widget.MyHorizontalScrollView;
import com.dordeno.yulin.t4.android.widget.MyRichEditor;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelDraft;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.MyLengthFilter;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideRoundTransform;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.Anim;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class ActivityCreateBaseNew extends ThinksnsAbscractActivity implements View.OnClickListener, PopupWindowLocation.OnLocationClickListener, View.OnLayoutChangeListener, AdapterPostYuQuan.IChooseTag, OssUtils.StepListener, MyRichEditor.ChangeWord, PicSelectGridAdapter.DeleteListener {

    public static final String INTENT_TYPE = "type";
    public static final String INTENT_ORIGINAL = "is_original";
    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on these together with
     * literal codes such as 156 (rich single image) and 59 (location picker) that are used inline.
     */
    public static final int AT_REQUEST_CODE = 3;
    public static final int TOPIC_REQUEST_CODE = 4;
    public static final int CHOOSE_GOODS_CODE = 5;
    public static final int CHOOSE_PIC_OR_VIDEO = 6;
    protected LinearLayout ll_common_title;
    protected View view_dot;
    /**
     * Loaded in initView from the per-user preference whose key is sp_first, defaulting to true;
     * opening the topic picker writes false to that preference.
     */
    protected boolean isFirst;
    /**
     * Holds the post text and location for upload. initData creates it when null, and packageData
     * copies content and, when both coordinates are non-zero, location into it; startUploadWeibo
     * reads the location back only if an address was stored.
     */
    protected WeiboBean fabudata;
    /**
     * Chosen circle id; 0 means none. Set from the weiba_id extra or by chooseOneTag.
     * checkDataReady rejects 0 unless a record is attached.
     */
    protected int weiba_id;
    protected String weiba_name;
    /**
     * Topic names without '#' marks. The topic picker result replaces the whole list, and
     * checkAndSaveDraft and startUploadWeibo join it into topic_content.
     */
    protected ArrayList<String> topicList;
    protected ArrayList<String> topic_img_List;
    /**
     * All topics as one string: ["fish", "lake"] becomes "#fish##lake#". initChooseData splits the
     * intent's topic_name value back on '#'.
     */
    protected String topic_content;
    protected RecyclerView mRecyclerView;
    protected ViewStub stub_post_title;
    protected EditText et_title;

    /**
     * 发布提示
     */
    protected ImageView iv_publish_warn;
    protected RelativeLayout rl_fengmian_guide;
    /**
     * Attached record id, 0 for none. It is kept in the preferences record_archive_id and
     * record_archive_name, so the next open of this screen restores it. A positive id lets
     * publishing skip the circle check and lets a draft be saved with no text.
     */
    protected int archive_id = 0;
    protected String archive_name;
    //创建记录
    protected RelativeLayout rl_select_record;
    protected ImageView iv_record;
    protected TextView tv_record;
    protected ImageView bacha;
    //创建草稿
    protected TextView caogao;
    protected TextView caogaohongdian;
    //添加记录
    private List<RecordBean> recordList = new ArrayList<>();
    /**
     * 照片、视频、话题、@
     */
    protected AtEdittext et_content;
    /**
     * Last text read from the editor: trimmed plain text, or the rich editor's HTML when isRich.
     * Empty until then, so initData only restores it if a subclass filled it earlier.
     */
    protected String content = "";
    protected EditText edit_post_title;
    protected ImageView img_topic;
    protected ImageView img_choose_goods;
    protected ImageView img_at;
    protected MyRichEditor rich_editor;


    private DrawerLayout draw;
    private RelativeLayout rl_quan;
    private RelativeLayout rl_draw_back;
    protected TextView left_word;
    protected TextView right_word;
    private ListView yuquan_list;
    private ListView yuquan_left_list;
    private TextView tv_history;//最近使用
    private TextView tv_my_quznzi;
    private LinearLayout ll_no_yuquan;
    private View v_history;//最近使用
    private View v_my_quznzi;
    protected ImageView iv_choose;
    private ImageView iv_close_keyboard;
    protected TextView fish_club_choose;
    protected ImageView fish_club;


    //商品
    protected LinearLayout ll_goods;
    protected LinearLayout ll_choose_goods;
    protected TextView tv_choose_goods;
    protected TextView tv_goods_name;
    protected ImageView iv_goods;
    protected ImageView iv_del;

    protected ImageView iv_ad_weibo;
    protected LinearLayout ll_ad_weibo;

    private RelativeLayout rl_photo;

    /**
     * A value of 0 means no location. initData and initDraft need both coordinates positive and a
     * non-empty address before they use them, while packageData only needs both non-zero.
     */
    protected double latitude = 0;// 纬度
    protected double longitude = 0;// 经度
    protected String address = "";// 地址
    protected boolean isOriginal = false;
    /**
     * Post kind that picks limits, adapter and upload operation. checkAndSaveDraft sets 25 when
     * the first media item is a video, 26 for text or pictures, and 58 for rich posts; the intent
     * default is 26.
     */
    protected int type = 26;
    protected ImageView img_face;
    protected ImageView img_face_record;
    protected ListFaceView tFaceView;
    protected ScrollView sv_content;

    /**
     * Media items. For plain posts the preview adapter is built over this same list, so changes
     * here show after notifyDataSetChanged. Rich mode appends inserted videos and, after each
     * image upload, an entry holding the server URL and attach id; startUploadWeibo matches img
     * src values against these paths.
     */
    protected ArrayList<PhotoModel> photoList = new ArrayList<>();
    //附件
    protected String commomJson = "";
    protected String attach_id = "";
    protected int videoId;
    /**
     * Static, so it survives this instance. Set from the intent, a video pick or a rich video
     * insert, and cleared by onDelete; video drafts store it as their video path.
     */
    public static String staticVideoPath = "";
    public static long staticVideoDurition = 0;
    /**
     * Every OssUtils upload started on this screen is added here so onDestroy can cancel all of
     * them.
     */
    public List<OssUtils> listOss = new ArrayList<>();
    private List<String> imgsList;

    protected LinearLayout ll_location;
    protected TextView tv_get_my_location;
    private View line_local;

    private LinearLayout rich_tool;
    private LinearLayout rich_tool_bar;
    private FrameLayout fr_word;
    private MyHorizontalScrollView scroll_tools;
    private LinearLayout ll_tool_right;
    private ImageView iv_tool_right;

    private FrameLayout fr_bold;
    private ImageView iv_bold;
    private FrameLayout fr_italic;
    private ImageView iv_italic;
    private FrameLayout fr_strikethrough;
    private ImageView iv_strikethrough;

    private FrameLayout fr_background;

    private FrameLayout fr_h1;
    private ImageView iv_h1;
    private FrameLayout fr_h2;
    private ImageView iv_h2;
    private FrameLayout fr_h3;
    private ImageView iv_h3;

    private FrameLayout fr_undo;
    private FrameLayout fr_redo;
    private FrameLayout split_line;
    private FrameLayout choose_video;
    private FrameLayout choose_image;

    private FrameLayout close_keyboard;

    private RelativeLayout root_layout;
    private RelativeLayout rl_edit;
    private int screenHeight = 0;
    /**
     * A quarter of the window height. onLayoutChange treats a jump of the root's bottom edge
     * larger than this as the keyboard opening or closing.
     */
    private int keyHeight = 0;

    /**
     * Set when the topic picker returns; the content field's layout listener then reopens the
     * keyboard once if it is hidden, and clears this.
     */
    private boolean backFromTopic;
    private ProgressBar pb_download_progress;
    /**
     * True while the content field, not the title, has focus; only then does the location row
     * appear when the keyboard opens.
     */
    private boolean isContent = true;//光标
    /**
     * Set when the emoji button hides the keyboard. The next keyboard-close layout change shows
     * the emoji panel and clears this, instead of hiding the location row.
     */
    private boolean canShowFace;
    /**
     * Tracked by onLayoutChange from root height changes; starts true so a first focus on the
     * content field shows the location row.
     */
    private boolean keyboardVisible = true;//键盘是否打开

    private AdapterPostYuQuan yuQuanAdapter;
    private AdapterPostYuQuanLeft yuQuanLeftAdapter;
    private WeibaData weibaData;
    /**
     * Backing lists of the two drawer adapters. They are cleared and refilled in place, so
     * adapters created again in initView still see the loaded data.
     */
    private List<WeibaListBean> weiba_list = new ArrayList<>();
    private List<WeibaListBean> content_category = new ArrayList<>();
    /**
     * Drawer tab state. Both start true; initYuQuanData checks isHistory first, so the first load
     * fills the recent list. A tab click sets one and clears the other, and a category click
     * clears both.
     */
    private boolean isHistory = true;
    private boolean isMyQuanzi = true;
    /**
     * Category id sent as "id" to getPostWeiba; 0 on the first load, then the tapped left-list
     * category.
     */
    private int one_level_id = 0;
    /**
     * Category of the chosen circle; 0 blocks publishing unless a record is attached. Filled by
     * chooseOneTag, or by initYuQuanData for a circle preset by the intent.
     */
    protected int content_category_id = 0;


    /**
     * Rich editor position captured just before picking an image. After an upload succeeds the
     * editor focuses focusSite + 1, or the title when it is -1.
     */
    private int focusSite;



    protected Timer draftTimer;
    /**
     * False until a draft insert returns a positive result. addCacheDraft passes !hasDraft as its
     * first argument, so that argument is true only for the saves before the first successful one.
     */
    protected boolean hasDraft;
    /**
     * Set in onPause when finishing, so a timer tick already queued on the UI thread skips saving.
     */
    private boolean isStopSave = false;
    /**
     * Draft built by initDraft and reused across saves. Its row is deleted from the draft store
     * when publishing succeeds or when the user chooses not to save.
     */
    protected ModelDraft mDraft;

    protected String titleStr;
    protected WeiboPicSelectAdapter mAdapter;

    /**
     * Upload settings from the server, kept so later rich inserts can upload at once without
     * asking again.
     */
    private OssEntity ossImageEntity;
    private OssEntity ossVideoEntity;
    private RxPermissions rxPermissions;
    /**
     * Image settings known: set in setOssSetting's image branch or through the public setter.
     * Until then uploads first request settings (getKeyFromWeb or the adapter's getOssSetting).
     */
    private boolean hasGotSet;
    /**
     * Same as hasGotSet but for rich video uploads; set only in setOssSetting's video branch.
     */
    private boolean hasGotVideoSet;

    protected ImageView iv_add;
    public CommonBean commonBean;

    /**
     * Cover of the latest rich video insert. setOssSetting uploads it once settings arrive, and
     * skips the video upload if it is null.
     */
    private Bitmap richCoverBitmap;
    protected int videoIndex;
    /**
     * Kind of the latest rich insert: true for video, false for image. It routes setOssSetting and
     * stepListeners to the editor's video list or image list, so only one insert kind is tracked
     * at a time.
     */
    private boolean isRichInsertVideo;

    /**
     * Toggled by the ad row and sent as "1" or "0" when publishing.
     */
    private boolean isAdWeibo = false;
    ///内容最大长度
    public int content_max_length;
    ///标题最大长度
    public int title_max_length;
    private TextView tv_title_num;
    private TextView tv_content_num;
    /**
     * Local path of the rich image now being inserted; setOssSetting uploads this path once
     * settings arrive.
     */
    private String selectPath;//富文本当前选中的地址
    /**
     * Editor entry of the latest inserted image; its position from getImageSite is passed to the
     * upload so progress and results land on that entry.
     */
    protected MyRichEditor.ImageEntity imageEntity;
    public boolean isRich;
    private String rich_content;
    /**
     * True while the latest rich image is a goods card captured from ll_goods; setPicSetting then
     * tags the uploaded entry with the goods id and type and rebuilds commomJson.
     */
    public boolean isRichDaiHuo;


    protected boolean needVideo() {
        return true;
    }

    protected boolean needPicture() {
        return true;
    }

    /**
     * Subclass hook: returning false hides the location row in initView.
     */
    protected boolean needLocation() {
        return true;
    }

    private boolean isFromHome = true;


    //是否保存草稿
    protected boolean needSaveDraft() {
        return true;
    }

    private boolean isStrikethrough;
    private boolean isItalic;
    private boolean isBold;
    private boolean isRightTool;
    private boolean isFishOpen;
    public String postRichTextVideoId;
    private String sp_first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call order matters: initIntent sets type and isRich, which initView needs for limits and
        // the rich layout, and initView must bind the views before initChooseData (img_topic) and
        // initRecycle (mRecyclerView) use them.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Registered for RefreshCreate and RecordBean events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initIntent();
        initView();
        initChooseData();
        initYuQuanData();
        if (!isRich) {
            initRecycle();
            // The pictures or the video the opener picked (UnitSociax.jumpToReleaseWeibo).
            if (getIntent().hasExtra("select_result") || getIntent().hasExtra("video_path")) {
                mRecyclerView.setVisibility(View.VISIBLE);
                iv_add.setVisibility(View.GONE);
                if (type == 25) actTakeVideo(getIntent()); else actTakePhoto(getIntent());
            }
        }
        initListener();
        initData();
        // Created last; only the location click uses it, so it exists before any click can arrive.
        rxPermissions = new RxPermissions(this);

    }


    protected void initIntent() {
        // Reads the launch extras. isRich forces type 58 whatever the type extra says, and the
        // record comes from preferences, not the intent.
        final Intent intent = getIntent();
        isOriginal = intent.getBooleanExtra(INTENT_ORIGINAL, false);
        type = intent.getIntExtra(INTENT_TYPE, 26);
        staticVideoPath = intent.getStringExtra("videoPath");
        staticVideoDurition = intent.getLongExtra("videoDurition", 0);
        isRich = intent.getBooleanExtra("isRich", false);
        if (isRich) {
            type = 58;
        }
        archive_id = PreferenceUtils.getInt("record_archive_id", 0);
        archive_name = PreferenceUtils.getString("record_archive_name", "");

        topic_content = intent.getStringExtra("topic_name");
        weiba_id = intent.getIntExtra("weiba_id", 0);
        weiba_name = intent.getStringExtra("weiba_name");
    }

    /**
     * Binds views and wires listeners. refresh and the media picker result also run this again.
     * Each run adds another layout listener to root_layout, and it creates topicList and
     * topic_img_List only when they are missing.
     */
    protected void initView() {
        rl_select_record = (RelativeLayout) findViewById(R.id.rl_select_record);
        iv_record = (ImageView) findViewById(R.id.iv_record);
        tv_record = (TextView) findViewById(R.id.tv_record);
        bacha = (ImageView) findViewById(R.id.bacha);
        // Record row: an icon when no record is attached, or the record name plus a clear button
        // when archive_id is positive.
        iv_record.setVisibility(archive_id > 0 ? View.GONE : View.VISIBLE);
        tv_record.setVisibility(archive_id == 0 ? View.GONE : View.VISIBLE);
        bacha.setVisibility(archive_id == 0 ? View.GONE : View.VISIBLE);
        bacha.setOnClickListener(this);
        if (archive_id > 0) {
            tv_record.setText(archive_name);
        }
        caogao = (TextView) findViewById(R.id.caogao);
        caogaohongdian = (TextView) findViewById(R.id.caogaohongdian);
        // The red dot shows when any draft is stored; only the list size is used.
        ListData<ModelDraft> drafts = Thinksns.getWeiboDraftSQL().getAllWeiboDraft(0, 0);
        caogaohongdian.setVisibility(drafts.size() > 0 ? View.VISIBLE : View.GONE);
        rl_select_record.setOnClickListener(this);
        caogao.setOnClickListener(this);


        iv_publish_warn = (ImageView) findViewById(R.id.iv_publish_warn);
        rl_fengmian_guide = (RelativeLayout) findViewById(R.id.rl_fengmian_guide);
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        tv_get_my_location = (TextView) findViewById(R.id.tv_get_my_location);
        ll_location.setOnClickListener(this);
        if (!needLocation()) {
            ll_location.setVisibility(View.GONE);
        }
        ll_ad_weibo = findViewById(R.id.ll_ad_weibo);
        iv_ad_weibo = (ImageView) findViewById(R.id.iv_ad_weibo);
        // The ad toggle is offered only when the stored is_ad_post value is non-zero, and its
        // click listener is attached only then.
        if (PreferenceUtils.getInt("is_ad_post", 0) == 0) {
            ll_ad_weibo.setVisibility(View.GONE);
        } else {
            ll_ad_weibo.setVisibility(View.VISIBLE);
            ll_ad_weibo.setOnClickListener(this);
        }


        mRecyclerView = (RecyclerView) findViewById(R.id.rv_preview);
        stub_post_title = (ViewStub) findViewById(R.id.viewstub_post_title);


        et_content = (AtEdittext) findViewById(R.id.et_send_content);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        et_content.setLayoutParams(layoutParams);
        img_choose_goods = (ImageView) findViewById(R.id.img_choose_goods);
        ll_choose_goods = (LinearLayout) findViewById(R.id.ll_choose_goods);
        tv_choose_goods = (TextView) findViewById(R.id.tv_choose_goods);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);


        iv_del = (ImageView) findViewById(R.id.iv_del);
        // The goods picker icon shows only for a logged-in user whose stored level value is 3 or
        // more; nothing here hides it again.
        if (Thinksns.getMy() != null && PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) >= 3) {
            img_choose_goods.setVisibility(View.VISIBLE);
        }
        img_at = (ImageView) findViewById(R.id.img_at);
        img_topic = (ImageView) findViewById(R.id.img_topic);
        if (Thinksns.getMy() != null) {
            // The key is per user; with no user logged in, sp_first keeps its previous value (null
            // on the first run).
            sp_first = Thinksns.getMy().getUid() + getString(R.string.is_first_post);
        }
        isFirst = PreferenceUtils.getBoolean(sp_first, true);
        img_face = (ImageView) findViewById(R.id.img_face);
        img_face_record = (ImageView) findViewById(R.id.img_face_record);
        tFaceView = (ListFaceView) findViewById(R.id.face_view);
        tFaceView.setFaceAdapter(mFaceAdapter);
        tFaceView.setEditText(et_content);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        rl_edit.setOnClickListener(this);

        screenHeight = UnitSociax.getWindowHeight(this);
        // With a 2000 px window, keyHeight is 500, so only a height change above 500 px counts as
        // a keyboard change.
        keyHeight = screenHeight / 4;

        root_layout.addOnLayoutChangeListener(this);

        et_title = (EditText) findViewById(R.id.et_title);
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
        // weiba_name is empty on the first build unless the opener preset a circle, so the placeholder icon shows. chooseOneTag
        // later swaps in the name label.
        fish_club.setVisibility(NullUtil.isStringEmpty(weiba_name) ? View.VISIBLE : View.GONE);
        fish_club_choose.setVisibility(!NullUtil.isStringEmpty(weiba_name) ? View.VISIBLE : View.GONE);
        fish_club_choose.setText(weiba_name);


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
        pb_download_progress = findViewById(R.id.pb_download_progress);
        ll_common_title = findViewById(R.id.ll_common_title);
        view_dot = findViewById(R.id.view_dot);
        iv_choose = findViewById(R.id.iv_choose);
        iv_close_keyboard = findViewById(R.id.iv_close_keyboard);
        // Adapters are created again on each initView run, over the same backing lists, so already
        // loaded circles and categories stay visible.
        yuQuanAdapter = new AdapterPostYuQuan(this, weiba_list, this);
        yuquan_list.setAdapter(yuQuanAdapter);
        yuQuanLeftAdapter = new AdapterPostYuQuanLeft(this, content_category);
        yuquan_left_list.setAdapter(yuQuanLeftAdapter);
        iv_choose.setVisibility(View.GONE);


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

        // Video posts allow 18-character titles and 160-character content, other posts 20 and 300.
        // MyLengthFilter caps typing in the title and setMax caps the content field.
        if (type == 25) {
            title_max_length = 18;
            content_max_length = 160;
        } else {
            title_max_length = 20;
            content_max_length = 300;
        }
        et_title.setFilters(new InputFilter[]{new MyLengthFilter(title_max_length, this)});
        tv_title_num.setText(String.valueOf(title_max_length));

        et_content.setMax(content_max_length);
        tv_content_num.setText("0/" + content_max_length);
        // The title counter shows characters left: 7 typed of 20 shows 13. All three callbacks
        // recompute from the current text, so the final value is set in afterTextChanged.
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tv_title_num.setText(title_max_length - charSequence.length() + "");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tv_title_num.setText(title_max_length - charSequence.length() + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_title_num.setText(title_max_length - editable.length() + "");
            }
        });
        // The content counter shows used over allowed, for example "45/300" after 45 characters.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tv_content_num.setText(charSequence.length() + "/" + content_max_length);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tv_content_num.setText(charSequence.length() + "/" + content_max_length);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_content_num.setText(editable.length() + "/" + content_max_length);
            }
        });
        // AtEdittext calls this to open the mention picker; the result returns with
        // AT_REQUEST_CODE and is handed back to et_content.handleResult.
        et_content.setOnJumpListener(new AtEdittext.OnJumpListener() {

            @Override
            public void goToChooseContact() {
                SDKUtil.UMengSingleProperty(ActivityCreateBaseNew.this, "at_x", "发帖");
                startActivityForResult(new Intent(ActivityCreateBaseNew.this, ActivityAtPeople.class), AT_REQUEST_CODE);
            }

        });
        // Focus on the content scrolls the page to the bottom, marks the content as active and
        // shows the location row if the keyboard is already open.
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
        // Focus on the title hides the location row and closes the emoji panel, since emoji go
        // into et_content only.
        et_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isContent = false;
                    ll_location.setVisibility(View.GONE);
                    line_local.setVisibility(View.GONE);
                    if (tFaceView.getVisibility() == View.VISIBLE) tFaceView.setVisibility(View.GONE);
                }
            }
        });
        // The drawer can't be swiped open, only opened by fish_club clicks. Opening it hides the
        // keyboard; closing it refocuses the content and shows the keyboard again.
        draw.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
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
        if (topicList == null) topicList = new ArrayList<>();
        if (topic_img_List == null) topic_img_List = new ArrayList<>();


        // Sets the drawer panel to the full window width when a layout pass finds it otherwise.
        rl_quan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DrawerLayout.LayoutParams paramsTop = (DrawerLayout.LayoutParams) rl_quan.getLayoutParams();
                if (paramsTop.width != UnitSociax.getWindowWidth(ActivityCreateBaseNew.this) * 1) {
                    paramsTop.width = UnitSociax.getWindowWidth(ActivityCreateBaseNew.this) * 1;
                    rl_quan.setLayoutParams(paramsTop);
                }
            }
        });
        // Runs on every layout of the content field, but only acts once, on the first layout after
        // the topic picker returns while the keyboard is hidden.
        et_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!keyboardVisible) {
                    if (backFromTopic) {
                        //如果有话题没处理
                        UnitSociax.showSoftKeyborad(getApplicationContext(), et_content);
                        backFromTopic = false;
                    }
                }
            }
        });
        // Rich mode swaps the plain title, content and emoji controls for the rich editor and its
        // formatting bar.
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
            // On finger-up, starts the scroll view's stop check; returning false keeps normal
            // scrolling. The edge callbacks keep the arrow icon and isRightTool in step with where
            // the bar stopped.
            scroll_tools.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scroll_tools.startScrollerTask();// 启动
                    }
                    return false;
                }
            });
            scroll_tools.setOnScrollStopListner(new MyHorizontalScrollView.OnScrollStopListner() {
                @Override
                public void onScrollStoped() {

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
                public void onScrollToMiddle() {

                }
            });
        }


    }

    protected void initRecycle() {
        // Builds a fresh adapter over photoList: for type 26 with a limit argument of 9, for type
        // 25 with the video setup. Other types leave mAdapter as it was. It runs again after each
        // media pick so the adapter matches the new type.
        mRecyclerView.setHasFixedSize(true);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        if (type == 26) {
            mAdapter = new WeiboPicSelectAdapter(this, photoList, 9, false, null, null, isFromHome);
            mAdapter.setDeleteListener(this);
            mAdapter.mISShowGif = true;
            mAdapter.setFlag(0);
            mRecyclerView.setAdapter(mAdapter);
        } else if (type == 25) {
            mAdapter = new WeiboPicSelectAdapter(this, photoList, 0, 1, false, null, null, null,
                    null, true, true);
            mAdapter.setDeleteListener(this);
            mAdapter.setFlag(1);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Turns the intent's topic string into list entries. "#a##b#" splits on '#' into "", "a", "",
     * "b"; the empty parts are skipped, giving [a, b], and the topic icon turns blue.
     */
    private void initChooseData() {
        if (!NullUtil.isStringEmpty(topic_content)) {
            String[] topicNames = topic_content.split("#");
            for (int i = 0; i < topicNames.length; i++) {
                if (!NullUtil.isStringEmpty(topicNames[i])) {
                    topicList.add(topicNames[i]);
                }
            }
            img_topic.setImageResource(NullUtil.isListEmpty(topicList) ? R.drawable.ic_topic : R.drawable.ic_topic_blue);
        }
    }

    protected void initListener() {
        img_at.setOnClickListener(this);
        img_topic.setOnClickListener(this);
        img_face.setOnClickListener(this);
        img_choose_goods.setOnClickListener(this);
        img_face_record.setOnClickListener(this);
        et_content.setOnClickListener(this);
        rl_draw_back.setOnClickListener(this);
        // Any touch hides the emoji panel. When the content field can scroll its own text, the
        // parent may not intercept until finger-up, so the outer ScrollView doesn't take the drag.
        // Returning false keeps normal editing.
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tFaceView.setVisibility(View.GONE);
                if (v.getId() == R.id.et_send_content) {
                    if (canVerticalScroll(et_content)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        // A category tap clears both tabs, checks only the tapped category, sets one_level_id to
        // its id and reloads circles for it.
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
                    one_level_id = content_category.get(position).getId();
                    content_category.get(position).setCheck(true);
                    yuQuanLeftAdapter.notifyDataSetChanged();
                    initYuQuanData();
                }
            }
        });
    }

    protected void initData() {
        // Restores saved state on the views; the warning and cover-guide overlays show until
        // tapped once, which stores PublishWarn or FengMianGuide as false.
        if (fabudata == null) {
            fabudata = new WeiboBean();
        }
        if (!NullUtil.isStringEmpty(content)) {
            setTextContent(content);
        }


        if (latitude > 0 && longitude > 0 && !TextUtils.isEmpty(address)) {
            tv_get_my_location.setText(address);
        }
        if (PreferenceUtils.getBoolean("PublishWarn", true)) {
            iv_publish_warn.setVisibility(View.VISIBLE);
        } else {
            iv_publish_warn.setVisibility(View.GONE);
        }

        if (type == 25) {
            //判断是否展示指导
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
     * Plain text gets its cursor placed at the end; rich content is loaded as HTML.
     */
    protected void setTextContent(String content) {
        if (isRich) {
            rich_editor.setHtml(content);
        } else {
            et_content.setText(content);
            et_content.setSelection(content.length());
        }

    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    /**
     * On a RefreshCreate event, resets to a picture post with the add button showing and the
     * preview hidden, then rebinds views and rebuilds the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshCreate refresh) {
        type = 26;
        iv_add.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        initView();
        if (!isRich) {
            initRecycle();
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
                    UnitSociax.showSoftKeyborad(ActivityCreateBaseNew.this, et_content);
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

    protected void startDraftTimerTask() {
        // Uses a daemon timer. The first save runs 5 s after start and then every 5 s, posted
        // from the timer thread to the UI thread.
        if (draftTimer == null) {
            draftTimer = new Timer(true);
            draftTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isStopSave is read when the posted runnable runs, so a tick queued
                            // before onPause marked finishing still skips the save.
                            if (!isStopSave)
                                checkAndSaveDraft(false);
                        }
                    });
                }
            }, 5 * 1000, 5 * 1000);
        }
    }

    /**
     * Confirm dialog. Save writes the draft and finishes. Don't save deletes the temporary video
     * files and this draft's stored row, then finishes.
     */
    protected void saveDraft() {
        UnitSociax.hideSoftKeyboard(this, et_content);
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage("保存草稿?", 18);
        builder.setTitle(null, 0);
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                initDraft();
                addCacheDraft();
                finish();
            }
        });
        builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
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
     * Copies the current screen state into mDraft, creating it once. Picture posts store photo
     * paths through the shared Bimp.address list, which is cleared first; video posts store
     * staticVideoPath and no images. Location, circle and topics are written only when set, and a
     * rich post with no title gets a fixed title.
     */
    protected void initDraft() {
        if (mDraft == null) {
            mDraft = new ModelDraft();
        }
        if (archive_id > 0) {
            mDraft.setArchive_id(archive_id);
            mDraft.setArchive_name(tv_record.getText().toString());
        }
        content = getTextContent();
        if (type == 26) {
            mDraft.setHasImage(true);
            Bimp.address.clear();
            for (int i = 0; i < photoList.size(); i++) {
                Bimp.address.add(photoList.get(i).getPath());
            }
            mDraft.setImageList(Bimp.address);
            mDraft.setHasVideo(false);
            mDraft.setVideoPath("");
        } else if (type == 25) {
            mDraft.setHasImage(false);
            mDraft.setImageList(new ArrayList<String>());
            mDraft.setHasVideo(true);
            mDraft.setVideoPath(staticVideoPath);
        }
        mDraft.setContent(content);
        if (latitude > 0 && longitude > 0 && !TextUtils.isEmpty(address)) {
            mDraft.setLatitude(latitude + "");
            mDraft.setLongitude(longitude + "");
            mDraft.setAddress(address);
        }
        if (!NullUtil.isStringEmpty(weiba_name)) {
            mDraft.setWeibaId(weiba_id);
            mDraft.setWeiba_name(weiba_name);
            mDraft.setContent_category_id(content_category_id);
        }

        if (!NullUtil.isListEmpty(topicList)) {
            mDraft.setTopic(topic_content);
        }
        setTitleStr();
        if (!NullUtil.isStringEmpty(titleStr)) {
            mDraft.setTitle(titleStr);
        } else if (isRich) {
            mDraft.setTitle("长贴");
        }
        mDraft.setCommomJson(commomJson);
        mDraft.setType(type);

    }

    protected String getTextContent() {
        if (!isRich) {
            return et_content.getText().toString().trim();
        } else {
            return rich_editor.getHtml();
        }
    }

    protected void setTitleStr() {
        if (isRich) {
            titleStr = rich_editor.getTitle();
        } else {
            titleStr = et_title.getText().toString().trim();
        }
    }

    // 添加到缓存中
    protected void addCacheDraft() {
        // A positive result marks that a row exists, so later calls pass false as the first
        // argument.
        long res = Thinksns.getWeiboDraftSQL().addWeiboDraft(!hasDraft, false, mDraft);
        if (res > 0) {
            hasDraft = true;
        }
    }

    /**
     * Builds a thumbnail of the given kind, then scales and crops it to width by height;
     * OPTIONS_RECYCLE_INPUT recycles the full-size frame.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * One handler for every clickable view on the screen, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the icon and the chosen-circle label toggle the drawer; isFishOpen is kept by
            // the drawer listener.
            case R.id.fish_club://选择分圈
            case R.id.fish_club_choose:
                if (isFishOpen) {//开着的
                    draw.closeDrawer(rl_quan);
                } else {
                    draw.openDrawer(rl_quan);
                }
                break;
            // Rich posts must finish image uploads first. With true, checkAndSaveDraft returns
            // true only when it showed the save dialog, whose buttons finish the screen; otherwise
            // there is nothing to keep and the screen finishes here.
            case R.id.left_word://取消
                if (isRich && !checkUploadComplete()) {
                    ToastUtils.showToastWithImg(this, "上传中,请稍候", 20);
                    return;
                }
                boolean saveDialogShown = checkAndSaveDraft(true);
                if (!saveDialogShown) {
                    finish();
                }
                et_content.clearFocus();
                UnitSociax.hideSoftKeyboard(v.getContext(), et_content);
                break;
            // Tapping the content while the emoji panel shows swaps back to the keyboard.
            case R.id.et_send_content:
                if (tFaceView.getVisibility() == View.VISIBLE) {
                    tFaceView.setVisibility(View.GONE);
                    UnitSociax.showSoftKeyborad(this, et_content);
                }
                break;
            // Showing the panel takes two steps: set canShowFace and hide the keyboard, then
            // onLayoutChange shows the panel when the keyboard-close layout arrives. This keeps
            // the panel from appearing under the keyboard.
            case R.id.img_face://表情
            case R.id.img_face_record:
                if (tFaceView.getVisibility() == View.GONE) {
                    canShowFace = true;
                    UnitSociax.hideSoftKeyboard(ActivityCreateBaseNew.this, et_content);
                } else if (tFaceView.getVisibility() == View.VISIBLE) {
                    tFaceView.setVisibility(View.GONE);
                    UnitSociax.showSoftKeyborad(ActivityCreateBaseNew.this, et_content);
                }
                break;
            // iv_choose needs the adapter's uploads finished. Only picture paths are passed to the
            // picker as photoList; video items are left out.
            case R.id.iv_add://视频图片
            case R.id.iv_choose:
                if (v.getId() == R.id.iv_choose && !mAdapter.checkUploadComplete()) {
                    ToastUtils.showToastWithImg(this, "上传中,请稍候", 20);
                    return;
                }
                Intent choose = new Intent(this, ActivityVideoAndPicSelect.class);
                if (!NullUtil.isListEmpty(photoList)) {
                    ArrayList<String> lists = new ArrayList<>();
                    for (PhotoModel model : photoList) {
                        if (!model.isVideo()) {
                            lists.add(model.getPath());
                        }
                    }
                    choose.putExtra("photoList", lists);
                }
                startActivityForResult(choose, CHOOSE_PIC_OR_VIDEO);
                break;
            // Confirming clears commomJson, resets the goods icon and hides the chosen-goods row.
            case R.id.iv_del:
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
                builder.setMessage("确认要移除已选中的商品吗？", 16);
                builder.setTitle("温馨提示", 18);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        commomJson = "";
                        img_choose_goods.setImageResource(R.drawable.ic_choose_goods);
                        ll_choose_goods.setVisibility(View.GONE);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                break;
            // Inserts '@' at the cursor position.
            case R.id.img_at:
                if (et_content != null) {
                    et_content.getText().insert(et_content.getSelectionStart(), "@");
                }
                break;
            case R.id.rl_edit:
                et_content.setFocusable(true);
                UnitSociax.showSoftKeyborad(this, et_content);
                break;
            // Passes the current topics and their images to the picker, and marks the per-user
            // first-post flag as false.
            case R.id.img_topic:
                Intent intent_tag = new Intent(this,
                        AtTopicActivity.class);
                intent_tag.putStringArrayListExtra("topicList", topicList);
                intent_tag.putStringArrayListExtra("topic_img_List", topic_img_List);
                this.startActivityForResult(intent_tag, TOPIC_REQUEST_CODE);
                PreferenceUtils.putBoolean(sp_first, false);
                break;
            // Rich posts must finish image uploads first. The chosen goods return with
            // CHOOSE_GOODS_CODE.
            case R.id.img_choose_goods:
                //选择商品
                if (isRich && !checkUploadComplete()) {
                    ToastUtils.showToastWithImg(this, "上传中,请稍候", 20);
                    return;
                }
                if (type == 58) {
                    SDKUtil.UMengClick(ActivityCreateBaseNew.this, "post_goods_article");
                } else {
                    SDKUtil.UMengClick(ActivityCreateBaseNew.this, "post_goods_video");
                }
                startActivityForResult(new Intent(ActivityCreateBaseNew.this, ActivityDaRenChooseGoods.class), CHOOSE_GOODS_CODE);
                break;
            // For plain posts, an empty media list forces type 26, so a text-only post doesn't
            // wait on the adapter; other types need the adapter's uploads done. The button is
            // disabled during submitWeibo, which enables it again as soon as the request is sent.
            case R.id.right_word://发布/完成
                if (isRich && !checkUploadComplete()) {
                    ToastUtils.showToastWithImg(this, "上传中,请稍候", 20);
                    return;
                }
                if (!isRich) {
                    if (photoList.size() == 0) {
                        type = 26;
                    }
                    if (type != 26 && !mAdapter.checkUploadComplete()) {
                        ToastUtils.showToastWithImg(this, "上传中,请稍候", 20);
                        return;
                    }
                    v.setEnabled(false);
                    submitWeibo(v);
                    if (tFaceView.getVisibility() == View.VISIBLE) {
                        tFaceView.setVisibility(View.GONE);
                    }
                } else {
                    SDKUtil.UMengClick(ActivityCreateBaseNew.this, "post_edit_complete");
                    v.setEnabled(false);
                    submitWeibo(v);
                    if (tFaceView.getVisibility() == View.VISIBLE) {
                        tFaceView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.rl_draw_back:
                if (draw != null) {
                    draw.closeDrawer(rl_quan);
                }
                break;
            // Recent tab: selects it, clears the my-circles tab and every category check, then
            // reloads. The reload only runs when categories are already loaded.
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
            // My-circles tab, mirror of the recent tab: selects it, clears the other tab and the
            // category checks, then reloads when categories exist.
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
            case R.id.rl_fengmian_guide://封面指导

                PreferenceUtils.putBoolean("FengMianGuide", false);
                rl_fengmian_guide.setVisibility(View.GONE);
                break;
            case R.id.iv_publish_warn://警告

                PreferenceUtils.putBoolean("PublishWarn", false);
                iv_publish_warn.setVisibility(View.GONE);
                break;
            // Toggles the ad flag and its check icon.
            case R.id.ll_ad_weibo://选择广告或者推广微吧

                isAdWeibo = !isAdWeibo;
                iv_ad_weibo.setImageResource(isAdWeibo ? com.dordeno.tschat.R.drawable.btn_selected : R.drawable.ic_circle);
                break;
            // Rich posts must finish image uploads before recording a video.
            case R.id.choose_video://添加视频
                if (!checkUploadComplete()) {
                    ToastUtils.showToastWithImg(this, "上传中,请稍候", 20);
                    return;
                }
                UnitSociax.jumpRecordVideo(this, true);
                break;
            // Saves the editor's focus position first; the picker returns with request code 156 to
            // actRichTackPhoto.
            case R.id.choose_image://添加图片
                if (!checkUploadComplete()) {
                    ToastUtils.showToastWithImg(this, "上传中,请稍候", 20);
                    return;
                }
                focusSite = rich_editor.getFocusSite();
                UnitSociax.selectSinglePic(this, true, 156);
                break;
            case R.id.close_keyboard://关闭键盘
            case R.id.iv_close_keyboard:
                UnitSociax.hideSoftKeyboard(ActivityCreateBaseNew.this);
                break;
            // Shows or hides the text formatting bar.
            case R.id.fr_word:

                if (rich_tool_bar.getVisibility() == View.GONE) {
                    rich_tool_bar.setVisibility(View.VISIBLE);
                } else {
                    rich_tool_bar.setVisibility(View.GONE);
                }
                break;
            // Bold, italic and strikethrough icons act as one group: switching one on shows the
            // other two off. The editor command runs before the icon state flips.
            case R.id.fr_bold:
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
            case R.id.fr_strikethrough://删除线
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
            // Heading icons are exclusive: the tapped level turns blue and the other two reset.
            case R.id.fr_h1://h1
                iv_h1.setImageResource(R.drawable.ic_h1_blue);
                iv_h2.setImageResource(R.drawable.ic_h2);
                iv_h3.setImageResource(R.drawable.ic_h3);
                rich_editor.h1();
                break;
            case R.id.fr_h2://H2
                iv_h1.setImageResource(R.drawable.ic_h1);
                iv_h2.setImageResource(R.drawable.ic_h2_blue);
                iv_h3.setImageResource(R.drawable.ic_h3);
                rich_editor.h2();
                break;
            case R.id.fr_h3://H3
                iv_h1.setImageResource(R.drawable.ic_h1);
                iv_h2.setImageResource(R.drawable.ic_h2);
                iv_h3.setImageResource(R.drawable.ic_h3_blue);
                rich_editor.h3();
                break;
            case R.id.split_line:
                rich_editor.insertHr();
                break;
            // The arrow jumps the tool bar to the far left or far right and flips its icon.
            case R.id.ll_tool_right:
                if (isRightTool) {
                    isRightTool = false;
                    iv_tool_right.setImageResource(R.drawable.ic_toright);
                    scroll_tools.fullScroll(ScrollView.FOCUS_LEFT);
                } else {
                    isRightTool = true;
                    iv_tool_right.setImageResource(R.drawable.ic_toleft);
                    scroll_tools.fullScroll(ScrollView.FOCUS_RIGHT);
                }
                break;
            // Detaches the record from both the fields and the preferences, so the next open
            // starts without one.
            case R.id.bacha://删除记录
                archive_id = 0;
                archive_name = "";
                PreferenceUtils.putInt("record_archive_id", 0);
                PreferenceUtils.putString("record_archive_name", "");
                iv_record.setVisibility(View.VISIBLE);
                tv_record.setVisibility(View.GONE);
                bacha.setVisibility(View.GONE);
                break;
            // Opens the draft list and closes this screen without a save prompt.
            case R.id.caogao://草稿
                startActivity(new Intent(this, ActivityMyDraft.class));
                finish();
                break;
            case R.id.rl_select_record://创建记录
                initRecordData();
                break;
            // Needs GPS on and fine-location permission; when granted, the location picker opens
            // with request code 59. With GPS off, a dialog offers the system location settings.
            case R.id.ll_location://定位
                if (UnitSociax.GPSIsOpen(ActivityCreateBaseNew.this)) {
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        //打开位置
                                        startActivityForResult(new Intent(ActivityCreateBaseNew.this, ActivityGetMyLocation.class), 59);
                                    }
                                }
                            });
                } else {
                    PopUpWindowAlertDialog.Builder builder1 = new PopUpWindowAlertDialog.Builder(ActivityCreateBaseNew.this);
                    builder1.setMessage("功能受限，请开启定位服务~", 16);
                    builder1.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder1.create();
                }
                break;
        }
    }

    /**
     * Validates before publishing and may move focus or show a toast; true means ready. Plain
     * posts: title optional but capped, content required. Rich posts: title required and capped,
     * HTML required. A record skips the circle rule; otherwise weiba_id and content_category_id
     * must both be non-zero.
     */
    protected boolean checkDataReady() {
        // getContent reads et_content even in rich mode; rich content is checked through
        // rich_content instead.
        content = getContent();
        setTitleStr();
        if (!isRich) {
            // A 21-character title fails against a 20 limit, for example.
            if (!NullUtil.isStringEmpty(titleStr) && titleStr.length() > title_max_length) {
                ToastUtils.showToastWithImg(this, "标题不能超过" + title_max_length + "个字", 20);
                et_title.requestFocus();
                return false;
            }
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToastWithImg(this, "内容不能为空", 20);
                et_content.requestFocus();
                return false;
            }
        } else {
            if (NullUtil.isStringEmpty(titleStr)) {
                ToastUtils.showToastWithImg(this, "请添加标题", 20);
                return false;
            }
            if (!NullUtil.isStringEmpty(titleStr) && titleStr.length() > title_max_length) {
                ToastUtils.showToastWithImg(this, "标题不能超过" + title_max_length + "个字", 20);
                et_title.requestFocus();
                return false;
            }
            rich_content = rich_editor.getHtml();
            if (NullUtil.isStringEmpty(rich_content)) {
                ToastUtils.showToastWithImg(this, "内容不能为空", 20);
                return false;
            }
        }
        if (archive_id > 0) {
            return true;
        }
        if (weiba_id == 0 || content_category_id == 0) {
            ToastUtils.showToastWithImg(this, "选个圈子再发布呗", 20);
            fish_club.setImageResource(R.drawable.ic_noyuquan);
            return false;
        }
        return true;
    }

    /**
     * Returns true only when a draft save began, either through the confirm dialog or silently.
     * False means there was nothing worth keeping. The draft timer calls this every 5 s with false
     * on the UI thread, and the cancel button calls it with true.
     */
    private boolean checkAndSaveDraft(boolean isShowDialog) {

        setTitleStr();
        // Rebuilt on each call, so removed topics drop out: [a, b] gives "#a##b#".
        topic_content = "";
        for (int i = 0; i < topicList.size(); i++) {
            topic_content = topic_content + "#" + topicList.get(i) + "#";
        }
        // The type is derived from the media each time: the first item decides video (25) or
        // pictures (26), and rich posts are always 58.
        if (!isRich) {
            if (photoList.size() == 0) {
                type = 26;
            } else {
                if (photoList.get(0).isVideo()) {
                    type = 25;
                } else {
                    type = 26;
                }
            }
        } else {
            type = 58;
        }
        if (needSaveDraft()) {
            if (isRich) {
                content = rich_editor.getHtml();
                // A rich draft is skipped only when title, HTML and the location text are all
                // empty.
                if (NullUtil.isStringEmpty(titleStr) && NullUtil.isStringEmpty(content) && NullUtil.isTextEmpty(tv_get_my_location)) {
                    return false;
                }
            }
            if (type == 23) {
                if (NullUtil.isTextEmpty(et_content) && NullUtil.isTextEmpty(edit_post_title) && archive_id <= 0) {
                    return false;
                }
                if (isShowDialog) {
                    saveDraft();
                } else {
                    initDraft();
                    addCacheDraft();
                }
                return true;
            } else if (type == 26) {
                // Picture or text drafts are kept if there is media, a record or any content text;
                // otherwise this falls through to return false.
                if (photoList.size() > 0 || archive_id > 0 || !NullUtil.isTextEmpty(et_content)) {
                    if (isShowDialog) {
                        saveDraft();
                    } else {
                        initDraft();
                        addCacheDraft();
                    }
                    return true;
                }
            } else if (type == 25) {
                // A video draft needs the video path or a record.
                if (TextUtils.isEmpty(staticVideoPath) && archive_id <= 0) {
                    return false;
                }
                if (isShowDialog) {
                    saveDraft();
                } else {
                    initDraft();
                    addCacheDraft();
                }
                return true;
            } else {
                if (isShowDialog) {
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
     * Sends only with network on and valid data. The button is enabled again on both paths right
     * after.
     */
    private void submitWeibo(View v) {
        if (UnitSociax.isNetWorkON(this)) {
            if (checkDataReady()) {
                startUploadWeibo();
            }
            v.setEnabled(true);
        } else {
            v.setEnabled(true);
            ToastUtils.showToastWithImg(this, "请检查网络设置", 20);
        }

    }

    protected String getContent() {
        return  et_content.getText().toString().trim();
    }

    // 开始上传微博
    protected void startUploadWeibo() {
        initDraft();
        packageData();
        // The progress dialog is hidden in both response callbacks.
        showDialog(smallDialog);
        if (!NullUtil.isListEmpty(topicList)) {
            topic_content = "";
            for (int i = 0; i < topicList.size(); i++) {
                topic_content = topic_content + "#" + topicList.get(i) + "#";
            }
        }

        // Picture ids are joined with commas: attach ids 11, 12, 13 give "11,12,13".
        if (type == 26) {
            attach_id = "";
            for (int i = 0; i < photoList.size(); i++) {
                attach_id = attach_id + photoList.get(i).getAttach_id();
                if (i != photoList.size() - 1) {
                    attach_id = attach_id + ",";
                }
            }
        } else if (type == 25) {
            // For a video post, the first media item's attach id is parsed as the video id.
            videoId = Integer.parseInt(photoList.get(0).getAttach_id());
        }
        // Reads back what packageData stored; the address is only stored there when both
        // coordinates are non-zero.
        if (fabudata.getAddress() != null) {
            latitude = Double.parseDouble(fabudata.getLatitude());
            longitude = Double.parseDouble(fabudata.getLongitude());
            address = fabudata.getAddress();
        }
        // Newlines become <br>. The img src values are gathered in document order, and each is
        // matched to the first photoList entry with the same path. With srcs [u1, u2] and
        // photoList holding u2 (id 8) and u1 (id 5), attach_id becomes "5,8". A src with no
        // matching entry adds nothing.
        if (isRich) {
            rich_content = rich_editor.getHtml();
            try {
                rich_content = rich_content.replace("\n", "<br>");
            } catch (Exception e) {
                e.printStackTrace();
            }
            //先获取所有的图片
            Elements elements = Jsoup.parse(rich_content).getElementsByTag("img");
            imgsList = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                //获取图片列表
                imgsList.add(elements.get(i).attr("src"));
                LogUtil.i("imgs", imgsList.get(i));
            }
            //根据 src获取id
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
        // Operation: "postimage" when pictures have ids, "post" for text only, "postvideo" for
        // video, and "postrichtext" for rich posts.
        String operate;
        if (type == 26) {
            if (!NullUtil.isStringEmpty(attach_id)) {
                operate = "postimage";
            } else {
                operate = "post";
            }
        } else if (type == 25) {
            operate = "postvideo";
        } else if (type == 58 || isRich) {
            // Only the first video in the rich editor sends its id.
            if (!NullUtil.isListEmpty(rich_editor.getVideoList())) {
                postRichTextVideoId = rich_editor.getVideoList().get(0).getVideoId();
            }
            operate = "postrichtext";
        } else {
            operate = "post";
        }
        String res;
        // Rich posts send the HTML with <br> line breaks; others send the plain text stored by
        // packageData.
        if (type == 58 || isRich) {
            res = rich_content;
        } else {
            res = fabudata.getContent();
        }
        // The ad flag travels as "1" or "0", and the record id as archive_id (0 for none).
        new Api.WeibaApi().addWeibaPost(operate, weiba_id, content_category_id, 2, titleStr, res, attach_id, videoId,
                latitude, longitude, address, topic_content, commomJson,
                isAdWeibo ? "1" : "0", postRichTextVideoId, archive_id, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        hideDialog(smallDialog);
                        BaseResponse mBaseResponse = JsonUtil.getInstance().getDataObject(responseString, CreateWeiboBean.class);
                        // Status 1: broadcast create_new_weibo, post the draft on EventBus, delete
                        // the temporary video files and the draft row, then finish with the exit
                        // animation. Status -10 marks the circle icon before the server message is
                        // shown.
                        if (mBaseResponse.getStatus() == 1) {
                            ToastUtils.showToastWithImg(ActivityCreateBaseNew.this, mBaseResponse.getMsg(), 10);
                            sendBroadcast(new Intent("create_new_weibo"));
                            if (mDraft != null) {
                                EventBus.getDefault().post(mDraft);
                            }
                            deleteVideo();
                            if (mDraft != null) {
                                Thinksns.getWeiboDraftSQL().delWeiboDraft(mDraft.getId());
                            }
                            finish();
                            Anim.exit(ActivityCreateBaseNew.this);
                        } else {
                            hideDialog(smallDialog);
                            if (mBaseResponse.getStatus() == -10) {
                                fish_club.setImageResource(R.drawable.ic_noyuquan);
                            }
                            ToastUtils.showToastWithImg(ActivityCreateBaseNew.this, mBaseResponse.getMsg(), 20);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Network failure only hides the dialog and shows a toast; the screen and
                        // its data stay.
                        hideDialog(smallDialog);
                        ToastUtils.showToastWithImg(ActivityCreateBaseNew.this, "网络连接失败", 30);
                    }
                });
    }

    /**
     * Copies location (when both coordinates are non-zero) and the checked content into fabudata
     * for startUploadWeibo.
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
     * Deletes the first media item only when it is a video whose path contains one of the two
     * recorder markers, then any of the three stored recorder output paths. Each stored path is
     * rescanned so the media store drops the file.
     */
    private void deleteVideo() {
        if (!NullUtil.isListEmpty(photoList)) {
            PhotoModel model = photoList.get(0);
            if (model != null && model.isVideo()) {
                String path = model.getPath();
                if (!NullUtil.isStringEmpty(path) && (path.contains("TXVideo") || path.contains("TXUGC"))) {
                    delFile(new File(path));
                }
            }
        }
        String ugc_video_path = PreferenceUtils.getString("ugc_video_path", "");
        if (!NullUtil.isStringEmpty(ugc_video_path)) {
            delFile(new File(ugc_video_path));
            MediaScannerConnection.scanFile(this, new String[]{ugc_video_path}, null, null);
        }
        String ugc_record_video_path = PreferenceUtils.getString("ugc_record_video_path", "");
        if (!NullUtil.isStringEmpty(ugc_record_video_path)) {
            delFile(new File(ugc_record_video_path));
            MediaScannerConnection.scanFile(this, new String[]{ugc_record_video_path}, null, null);
        }
        String ugc_edit_video_path = PreferenceUtils.getString("ugc_edit_video_path", "");
        if (!NullUtil.isStringEmpty(ugc_edit_video_path)) {
            delFile(new File(ugc_edit_video_path));
            MediaScannerConnection.scanFile(this, new String[]{ugc_edit_video_path}, null, null);
        }
    }

    /**
     * Uses the cached list when it has entries; otherwise fetches it, and the popup opens from the
     * response.
     */
    private void initRecordData() {
        if (recordList.size() > 0){
            getSelectDialog(recordList);
        }else {
            getRecordData();
        }
    }

    /**
     * On success replaces recordList and opens the picker; on a failed status it shows the server
     * message. Both callbacks hide smallDialog.
     */
    private void getRecordData() {
        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", "optionalPostArchives"}, null,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        hideDialog(smallDialog);
                        if (!JsonUtil.getInstance().isSuccess(response)) {
                            ToastUtils.showToastWithImg(ActivityCreateBaseNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 30);
                        } else {
                            BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, RecordBean.class);
                            recordList = (List<RecordBean>) baseResponse.getData();
                            getSelectDialog(recordList);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        hideDialog(smallDialog);
                        ToastUtils.showToastWithImg(ActivityCreateBaseNew.this, "网络连接失败", 30);
                    }
                });
    }

    /**
     * Any RecordBean event refetches the list and opens the picker again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRecordData(RecordBean bean) {
        getRecordData();
    }

    /**
     * 选择笔记
     */
    public void getSelectDialog(List<RecordBean> list) {
        UnitSociax.hideSoftKeyboard(ActivityCreateBaseNew.this);
        QuickPopup quickPopup = QuickPopupBuilder.with(this)
                .contentView(R.layout.dialog_select_record)
                .config(
                        new QuickPopupConfig()
                                .offsetX(0)
                                .offsetY(0)
                                .minHeight((int) TDevice.dpToPixel(this, 241))
                                .maxHeight((int) (TDevice.getScreenHeight(this) * 0.67))
                                .gravity(Gravity.BOTTOM)
                                .withShowAnimation(AnimationUtils.getShowAnimation())
                                .withDismissAnimation(AnimationUtils.getDismissAnimation())
                                .withClick(R.id.close, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, true)
                                .withClick(R.id.tv_add_files, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //添加资料
                                        startActivity(new Intent(ActivityCreateBaseNew.this, ActivityAddRecord.class));

                                    }
                                }, true)

                )
                .show();
        TextView tv_add_files = quickPopup.findViewById(R.id.tv_add_files);
        tv_add_files.setVisibility(list.size() >= 20?View.GONE:View.VISIBLE);
        RecyclerView recyclerView = quickPopup.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AdapterSelectRecord adapterSelectRecord = new AdapterSelectRecord(this, list);
        // Passes 1 for a non-empty list and 0 for an empty one.
        int emptyView = list.size() != 0 ? 1 : 0;
        adapterSelectRecord.setShowEmptyView(emptyView);
        adapterSelectRecord.setSelect_archive_id(archive_id);
        adapterSelectRecord.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapterSelectRecord);
        adapterSelectRecord.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's own data is read, so the picked position maps to the list shown in
                // the popup.
                archive_id = ((RecordBean) adapter.getData().get(position)).getArchive_id();
                archive_name = ((RecordBean) adapter.getData().get(position)).getTitle();
                tv_record.setText(archive_name);
                iv_record.setVisibility(archive_id > 0 ? View.GONE : View.VISIBLE);
                tv_record.setVisibility(archive_id == 0 ? View.GONE : View.VISIBLE);
                bacha.setVisibility(archive_id != 0 ? View.VISIBLE : View.GONE);
                if (archive_id > 0) {
                    PreferenceUtils.putInt("record_archive_id", archive_id);
                    PreferenceUtils.putString("record_archive_name", tv_record.getText().toString());
                }
                quickPopup.dismiss();

            }
        });

    }

    @SuppressWarnings("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker leaves all state untouched.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // Rich single image picked after choose_image.
                case 156:
                    actRichTackPhoto(data);
                    break;
                case 111://拍照
                    actTakePhoto(data);
                    break;
                // Both codes carry a recorded or picked video for a plain post.
                case 335:
                case 333://拍摄视频
                    actTakeVideo(data);
                    break;
                // Rich video insert.
                case 308:
                    actRichTackVideo(data);
                    break;
                //from cover select
                case 222:
                    if (mAdapter.checkUploadComplete()) {
                        mAdapter.onBigImageCallBack(data);
                    } else {
                        ToastUtils.showToastWithImg(this, "上传中，请稍候", 20);
                    }
                    break;
                case TOPIC_REQUEST_CODE://话题
                    // Marked even if data is null, so the keyboard comes back either way; the
                    // lists are replaced by the returned extras.
                    backFromTopic = true;
                    if (data != null) {
                        topicList = data.getStringArrayListExtra("topicList");
                        topic_img_List = data.getStringArrayListExtra("topic_img_List");
                        if (!NullUtil.isListEmpty(topicList)) {
                            img_topic.setImageResource(R.drawable.ic_topic_blue);
                        } else {
                            img_topic.setImageResource(R.drawable.ic_topic);
                        }
                    }
                    break;
                case CHOOSE_GOODS_CODE:
                    //取到选择的商品
                    if (data != null) {
                        commonBean = (CommonBean) data.getSerializableExtra("CommonBean");
                        int commoType = data.getIntExtra("type", 0);
                        commonBean.setType(commoType);
                        if (commonBean != null) {
                            if (isRich) {
                                isRichDaiHuo = true;
                                tv_goods_name.setText(commonBean.getGoods_name());
                                Glide.with(this).load(commonBean.getGoods_image()).transform(new GlideRoundTransform(this, 6)).into(new DrawableImageViewTarget(iv_goods) {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        super.onResourceReady(resource, transition);
                                        final Handler handler1 = new Handler();
                                        final Runnable runnable1 = new Runnable() {
                                            public void run() {
                                                //在这里执行要插入的商品
                                                final File file = UnitSociax.saveLinToImg(ActivityCreateBaseNew.this, ll_goods);
                                                if (file != null) {
                                                    UnitSociax.addMedia(ActivityCreateBaseNew.this, file, false);
                                                    isRichInsertVideo = false;
                                                    if (!NullUtil.isStringEmpty(file.getAbsolutePath())) {
                                                        selectPath = file.getAbsolutePath();
                                                        try {
                                                            Thread.sleep(1000);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                        imageEntity = rich_editor.insertImg(selectPath);
                                                        OssUtils ossUpload = new OssUtils();
                                                        listOss.add(ossUpload);
                                                        // Same upload path as actRichTackPhoto: upload at
                                                        // once if settings exist, otherwise fetch image
                                                        // settings and let setOssSetting upload selectPath.
                                                        if (hasGotSet) {
                                                            ossUpload.uploadPicByByte(selectPath, ossImageEntity, rich_editor.getImageSite(imageEntity), true, 0, ActivityCreateBaseNew.this);
                                                        } else {
                                                            ossUpload.getKeyFromWeb(0, ActivityCreateBaseNew.this, ActivityCreateBaseNew.this);
                                                        }
                                                    }
                                                }
                                            }
                                        };
                                        handler1.postDelayed(runnable1, 800);
                                    }
                                });
                            } else {
                                //显示出来商品名称
                                ll_choose_goods.setVisibility(View.VISIBLE);
                                tv_choose_goods.setText(commonBean.getGoods_name());
                                List<CommonJsonBean> commonJsonBeans = new ArrayList<>();
                                CommonJsonBean commonJsonBean = new CommonJsonBean();
                                commonJsonBean.setGoods_commonid(commonBean.getGoods_commonid());
                                commonJsonBean.setGoods_name(commonBean.getGoods_name());
                                commonJsonBean.setType(commoType);
                                commonJsonBeans.add(commonJsonBean);
                                Gson gson = new Gson();
                                commomJson = gson.toJson(commonJsonBeans);
                                img_choose_goods.setImageResource(NullUtil.isListEmpty(commonJsonBeans) ? R.drawable.ic_choose_goods : R.drawable.ic_choose_goods_blue);
                            }


                        }

                    }
                    break;
                // selectType 0 means pictures (type 26), anything else a video (type 25). Views
                // and the adapter are rebuilt for the new type before the media is handed over.
                case CHOOSE_PIC_OR_VIDEO:
                    mRecyclerView.setVisibility(View.VISIBLE);
                    iv_add.setVisibility(View.GONE);
                    int selectType = data.getIntExtra("selectType", 0);
                    if (selectType == 0) {
                        type = 26;
                        initView();
                        if (!isRich) {
                            initRecycle();
                        }
                        actTakePhoto(data);
                    } else {
                        type = 25;
                        initView();
                        if (!isRich) {
                            initRecycle();
                        }
                        actTakeVideo(data);
                    }
                    break;
                // 获取当前位置
                case 59:
                    // An empty address shows a fixed label, but the coordinates are still stored.
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String district = data.getStringExtra("district");
                    address = data.getStringExtra("address");
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    if (!TextUtils.isEmpty(address))
                        tv_get_my_location.setText(address);
                    else {
                        tv_get_my_location.setText("不显示地址");
                    }

                    break;
                // The mention picker's result goes back to the field that asked for it.
                case AT_REQUEST_CODE:
                    et_content.handleResult(data);
                    break;

            }

        }
    }

    /**
     * With settings known, the adapter merges and uploads. Otherwise photoList is rebuilt from the
     * picked paths, keeping progress, attach id and label from earlier items with the same path
     * (through PhotoModel equality), with new paths at progress 0, then existing videos added back
     * at the end before the adapter fetches settings.
     */
    private void actTakePhoto(Intent data) {
        if (mAdapter != null) {
            if (hasGotSet) {//如果获取到了上传配置
                mAdapter.uploadPhotos(data);
            } else {
                if (data != null) {
                    List<String> list = data
                            .getStringArrayListExtra("select_result");
                    if (!NullUtil.isListEmpty(list)) {
                        ArrayList<PhotoModel> temp = new ArrayList<>();
                        temp.addAll(photoList);
                        photoList.clear();
                        PhotoModel model;
                        for (String model1 : list) {
                            model = new PhotoModel();
                            model.setPath(model1);
                            // For example, old [a (id 5)] with picked [a, b] gives a with id 5
                            // kept and b new at 0.
                            if (temp.contains(model)) {
                                model.setProgress(temp.get(temp.indexOf(model)).getProgress());
                                model.setAttach_id(temp.get(temp.indexOf(model)).getAttach_id());
                                model.setProText(temp.get(temp.indexOf(model)).getProText());
                            } else {
                                model.setProgress(0);
                                model.setProText("压缩中");
                            }
                            photoList.add(model);
                        }

                        //保留已选的视频
                        for (PhotoModel model1 : temp) {
                            if (model1.isVideo()) {
                                photoList.add(model1);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                if (!NullUtil.isListEmpty(photoList)) {
                    mAdapter.getOssSetting();
                }
            }
        }
    }
    //富文本当中获取图片


    private void actRichTackPhoto(Intent data) {
        // Uses only the first picked path. The image is inserted into the editor, then uploaded at
        // its position from getImageSite; without settings, getKeyFromWeb with 0 asks for image
        // settings and setOssSetting uploads later.
        isRichDaiHuo = false;
        isRichInsertVideo = false;//这个是图片
        List<String> list = data
                .getStringArrayListExtra("select_result");
        if (!NullUtil.isListEmpty(list)) {
            selectPath = list.get(0);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            imageEntity = rich_editor.insertImg(selectPath);
            OssUtils ossUpload = new OssUtils();
            listOss.add(ossUpload);
            if (hasGotSet) {
                ossUpload.uploadPicByByte(selectPath, ossImageEntity, rich_editor.getImageSite(imageEntity), true, 0, this);
            } else {
                ossUpload.getKeyFromWeb(0, this, this);
            }
        }
    }

    /**
     * Appends the video to photoList and inserts its cover into the editor. If no cover can be
     * made, it returns after the append with nothing inserted. The upload uses the app-wide cover
     * bitmap when present, else this cover; without settings, getKeyFromWeb with 1 asks for video
     * settings.
     */
    private void actRichTackVideo(Intent data) {
        if (data != null) {
            isRichInsertVideo = true;
            staticVideoPath = data.getStringExtra("video_path");
            staticVideoDurition = data.getLongExtra("duration", 0);
            PhotoModel model = new PhotoModel();
            model.setPath(staticVideoPath);
            model.setProgress(0);
            model.setVideo(true);
            model.setProText("上传中");
            photoList.add(model);
            //获取封面先
            richCoverBitmap = UnitSociax.getVideoCover(model);
            if (richCoverBitmap == null) return;
            videoIndex = rich_editor.insertVideo(richCoverBitmap);
            OssUtils ossUpload = new OssUtils();//视频
            listOss.add(ossUpload);
            if (hasGotVideoSet) {
                ossUpload.uploadVideoPicMix(Thinksns.getVideoCoverBitmap() != null ? Compress.compressPicByte(Thinksns.getVideoCoverBitmap()) : Compress.compressPicByte(richCoverBitmap), staticVideoPath, ossVideoEntity, staticVideoDurition, this, videoIndex);
            } else {
                ossUpload.getKeyFromWeb(1, this, this);
            }
        }
    }

    /**
     * is_change_fengmian removes the old video at index 0 first. The new video model is appended,
     * then every video item with a path is uploaded when settings exist; otherwise the adapter
     * fetches settings.
     */
    private void actTakeVideo(Intent data) {
        if (data != null) {
            if (data.getBooleanExtra("is_change_fengmian", false)) {
                mAdapter.deleteVideo(0);
            }
            staticVideoPath = data.getStringExtra("video_path");
            staticVideoDurition = data.getLongExtra("duration", 0);
            PhotoModel model = new PhotoModel();
            model.setPath(staticVideoPath);
            model.setProgress(0);
            model.setVideo(true);
            model.setProText("上传中");
            photoList.add(model);
            mAdapter.notifyDataSetChanged();
            if (hasGotSet) {
                if (photoList != null && photoList.size() > 0) {
                    for (int i = 0; i < photoList.size(); i++) {
                        model = photoList.get(i);
                        if (model.isVideo() && !NullUtil.isStringEmpty(model.getPath())) {
                            mAdapter.doUploadVideosApi(model, i);
                        }
                    }
                }
            } else {
                if (photoList != null && photoList.size() > 0) {
                    mAdapter.getOssSetting();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        for (OssUtils ossUtils : listOss) {
            ossUtils.cancleTask();
        }
        if (draftTimer != null) {
            draftTimer.cancel();
            draftTimer = null;
        }
    }

    @Override
    public void onReLocationClick() {
    }

    @Override
    public void onDelLocationClick() {
    }

    protected boolean editTitleNeedEmotion() {
        return false;
    }

    /**
     * Compares the root's bottom edge with keyHeight: 2000 to 1300 with keyHeight 500 is a 700 px
     * drop, so the keyboard is open. A rise larger than keyHeight means it closed, which either
     * shows the pending emoji panel or hides the location row and formatting bar. Zero heights
     * from the first layout are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
            keyboardVisible = true;
            if (isContent) {
                ll_location.setVisibility(View.VISIBLE);
                line_local.setVisibility(View.VISIBLE);
            }
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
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
     * Public access to the image-settings flag.
     */
    public boolean isHasGotSet() {
        return hasGotSet;
    }

    public void setHasGotSet(boolean hasGotSet) {
        this.hasGotSet = hasGotSet;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weibo_create_new;
    }

    /**
     * Posts one_level_id and fills the drawer. The recent and my-circles tabs only fill when the
     * reply's full circle list is non-empty. Categories load only while the local list is empty,
     * so user checks survive reloads. A failure shows a toast and closes the screen.
     */
    private void initYuQuanData() {
        showDialog(smallDialog);
        Map<String, String> map = new HashMap<>();
        map.put("id", one_level_id + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "getPostWeiba"}, map,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        hideDialog(smallDialog);
                        BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, WeibaData.class);
                        weibaData = (WeibaData) baseResponse.getData();
                        if (weibaData == null) return;
                        // A circle preset by the opener (weiba_id) takes its category from the reply's circles.
                        if (weiba_id > 0 && content_category_id == 0 && weibaData.getWeiba_list() != null) {
                            // Scans every group; the last circle with a matching id sets the
                            // category.
                            for (WeibaListBean group : weibaData.getWeiba_list())
                                for (ModelWeiba w : group.getList())
                                    if (w.getWeiba_id() == weiba_id) content_category_id = w.getContent_category_id();
                        }
                        weiba_list.clear();
                        if (!NullUtil.isListEmpty(weibaData.getWeiba_list())) {

                            //根据当前选中的类型 获取对应的微吧
                            //最近使用
                            if (isHistory) {
                                if (!NullUtil.isListEmpty(weibaData.getWeiba_history())) {
                                    List<WeibaListBean> weibaLists = new ArrayList<>();
                                    WeibaListBean weibaListBean = new WeibaListBean();
                                    weibaListBean.setList(weibaData.getWeiba_history());
                                    weibaLists.add(weibaListBean);
                                    weiba_list.addAll(weibaLists);
                                    ll_no_yuquan.setVisibility(View.GONE);
                                } else {
                                    ll_no_yuquan.setVisibility(View.VISIBLE);
                                }

                            } else if (isMyQuanzi) {
                                //我的圈子
                                if (!NullUtil.isListEmpty(weibaData.getMy_subscribe())) {
                                    List<WeibaListBean> weibaLists = new ArrayList<>();
                                    WeibaListBean weibaListBean = new WeibaListBean();
                                    weibaListBean.setList(weibaData.getMy_subscribe());
                                    weibaLists.add(weibaListBean);
                                    weiba_list.addAll(weibaLists);
                                    ll_no_yuquan.setVisibility(View.GONE);
                                } else {
                                    ll_no_yuquan.setVisibility(View.VISIBLE);
                                }

                            } else {
                                weiba_list.addAll(weibaData.getWeiba_list());
                            }

                        }
                        yuQuanAdapter.notifyDataSetChanged();

                        // Filled once; later reloads keep the checked state the user set.
                        if (NullUtil.isListEmpty(content_category)) {
                            content_category.clear();
                            if (!NullUtil.isListEmpty(weibaData.getContent_category())) {
                                content_category.addAll(weibaData.getContent_category());
                                yuQuanLeftAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showToastWithImg(ActivityCreateBaseNew.this, "网络连接失败", 30);
                        finish();
                        hideDialog(smallDialog);
                    }
                });

    }

    /**
     * Called by the circle adapter. In the recent or my-circles tab the category comes from the
     * tapped circle; in the category view it comes from the first checked left-list category.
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
        if (isHistory || isMyQuanzi) {
            this.content_category_id = content_category_id;
        } else {
            for (int i = 0; i < content_category.size(); i++) {
                if (content_category.get(i).isCheck()) {
                    this.content_category_id = content_category.get(i).getId();
                    return;
                }
            }
        }
    }

    public int getWeibaId() {
        return weiba_id;
    }

    /**
     * 计算一个字符串中子串的个数
     */
    private int countStr(String source, String subStr) {
        int i = 0;// 初始出现次数
        i = (source.length() - source.replace(subStr, "").length()) / subStr.length();
        return i;
    }

    @Override
    public void stepListeners(final int total, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("进度显示位置", position + "");
                if (isRichInsertVideo) {
                    if (position >= 0 && !NullUtil.isListEmpty(rich_editor.getVideoList()) && rich_editor.getVideoList().get(position) != null
                            && rich_editor.getVideoList().get(position).getProgressbar() != null)
                        rich_editor.getVideoList().get(position).getProgressbar().setProgress(total);
                } else {
                    if (position >= 0 && !NullUtil.isListEmpty(rich_editor.getIvList()) && rich_editor.getIvList().size() > position &&
                            rich_editor.getIvList().get(position) != null && rich_editor.getIvList().get(position).getProgressbar() != null)
                        rich_editor.getIvList().get(position).getProgressbar().setProgress(total);
                }
            }
        });
    }


    @Override
    public void changeProText(int progress, String txt) {

    }

    @Override
    public void setOssSetting(OssEntity ossEntity) {
        if (isRichInsertVideo) {
            ossVideoEntity = ossEntity;
            hasGotVideoSet = true;
            if (richCoverBitmap != null) {
                OssUtils ossUpload = new OssUtils();//视频
                listOss.add(ossUpload);
                ossUpload.uploadVideoPicMix(Thinksns.getVideoCoverBitmap() != null ? Compress.compressPicByte(Thinksns.getVideoCoverBitmap()) : Compress.compressPicByte(richCoverBitmap), staticVideoPath, ossEntity, staticVideoDurition, this, videoIndex);
            }
        } else {
            ossImageEntity = ossEntity;
            setHasGotSet(true);
            OssUtils ossUpload = new OssUtils();
            listOss.add(ossUpload);
            ossUpload.uploadPicByByte(selectPath, ossEntity, imageEntity == null ? 0 : rich_editor.getImageSite(imageEntity), true, 0, this);
        }
    }


    @Override
    public void getOssSettingFailure() {
        ToastUtils.showToastWithImg(this, "获取网络配置失败，请检查您的网络", 30);
    }


    @Override
    public void upLoadFailure(final String localpath, final String mErr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastWithImg(ActivityCreateBaseNew.this, mErr, 20);
                LogUtil.d("upLoadFailure", "上传失败的地方");
                if (!NullUtil.isListEmpty(rich_editor.getIvList())) {
                    rich_editor.deleteImg();
                }
            }
        });
    }


    @Override
    public void setPicSetting(final String path, final String newName, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Api.Oss ossApi = new Api.Oss();
                    String imgType = "image/" + OssUtils.getExtensionName(path);
                    int width = OssUtils.getImageWidthHeight(path)[0];
                    int height = OssUtils.getImageWidthHeight(path)[1];
                    ossApi.postImageCallBack(2, imgType, OssUtils.getExtensionName(path), width, height, OssUtils.getOldFileName(path), ossImageEntity.getPath(), newName + "." + OssUtils.getExtensionName(path), (int) OssUtils.getImageSize(path), new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            //返回的是一个平台上成功的路径
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                String attach_url = (String) jsonObject.get("attach_url");
                                String attach_id = (String) jsonObject.get("attach_id");
                                if (focusSite != -1) {
                                    rich_editor.requstFocus(focusSite + 1);
                                } else {
                                    rich_editor.titleRequestFocus();
                                }
                                if (position != -1) {
                                    rich_editor.getIvList().get(position).getProgressbar().setProgress(100);
                                    rich_editor.getIvList().get(position).getProgressbar().setVisibility(View.GONE);
                                    rich_editor.removeProgress(rich_editor.getIvList().get(position).getProgressbar());
                                    rich_editor.getIvList().get(position).setImgUrl(attach_url);
                                    if (isRichDaiHuo && commonBean != null) {
                                        //把商品格式传上去
                                        //不光是当前，而是把所有的类型整合一下
                                        rich_editor.getIvList().get(position).setType(commonBean.getType());
                                        rich_editor.getIvList().get(position).setGoods_commonid(commonBean.getGoods_commonid());
                                        List<CommonJsonBean> commonJsonBeans = new ArrayList<>();
                                        for (int i = 0; i < rich_editor.getIvList().size(); i++) {
                                            if (rich_editor.getIvList().get(i).getType() != 0) {
                                                CommonJsonBean mCommonJsonBean = new CommonJsonBean();
                                                mCommonJsonBean.setGoods_commonid(rich_editor.getIvList().get(i).getGoods_commonid());
                                                mCommonJsonBean.setType(rich_editor.getIvList().get(i).getType());
                                                commonJsonBeans.add(mCommonJsonBean);
                                            }
                                        }
                                        Gson gson = new Gson();
                                        commomJson = gson.toJson(commonJsonBeans);
                                        img_choose_goods.setImageResource(NullUtil.isListEmpty(commonJsonBeans) ? R.drawable.ic_choose_goods : R.drawable.ic_choose_goods_blue);
                                        // The captured card file is deleted once its upload is
                                        // registered.
                                        File file = new File(path);
                                        if (file.exists()) {
                                            file.delete();
                                        }

                                    }
                                }
                                pb_download_progress.setVisibility(View.GONE);
                                // The entry stores the server URL as its path, which
                                // startUploadWeibo matches against img src values.
                                PhotoModel photoModel = new PhotoModel();
                                photoModel.setPath(attach_url);
                                photoModel.setAttach_id(attach_id);
                                photoList.add(photoModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            rich_editor.getIvList().get(position).getProgressbar().setProgress(0);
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

    @Override
    public void setVideoSetting(final String path, final String newVideoPath, final String newPicPath,final int position) {
        VideoEditerSDK.getInstance().initSDK();
        VideoEditerSDK.getInstance().setVideoPath(path);
        Bitmap cover = VideoEditerSDK.getInstance().getTXVideoInfo().coverImage;

        final int width = cover == null ? 260 : cover.getWidth();

        final int height = cover == null ? 260 : cover.getHeight();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Api.Oss ossApi = new Api.Oss();
                    ossApi.postVideoCallBack(2, OssUtils.getExtensionName(path), (int) OssUtils.getImageSize(path), staticVideoDurition, ossVideoEntity.getVideo_path() + newVideoPath + "." + OssUtils.getExtensionName(path), ossVideoEntity.getImage_path() + newPicPath + ".jpg", width, height, OssUtils.getOldFileName(path), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            if (focusSite != -1) {
                                rich_editor.requstFocus(focusSite + 1);
                            } else {
                                rich_editor.titleRequestFocus();
                            }
                            if (position != -1) {
                                rich_editor.getVideoList().get(position).getProgressbar().setProgress(100);
                                rich_editor.getVideoList().get(position).getProgressbar().setVisibility(View.GONE);
                                rich_editor.removeProgress(rich_editor.getVideoList().get(position).getProgressbar());
                                rich_editor.getVideoList().get(position).setVideoUrl("http://static.media.example/" + ossVideoEntity.getVideo_path() + newVideoPath + "." + OssUtils.getExtensionName(path));
                                rich_editor.getVideoList().get(position).setVideoCover("http://static.media.example/" + ossVideoEntity.getImage_path() + newPicPath + ".jpg");
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    if (response.has("video_id")) {
                                        rich_editor.getVideoList().get(position).setVideoId(response.optString("video_id"));
                                    }

                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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
    public void changeWordFace(boolean isBlod, boolean isItalic, boolean isStrike, int head) {
        if (isBlod) {
            iv_bold.setImageResource(R.drawable.ic_bold_blue);
            this.isBold = true;
            iv_italic.setImageResource(R.drawable.ic_italic);
            this.isItalic = false;
            iv_strikethrough.setImageResource(R.drawable.ic_strikethrough);
            this.isStrikethrough = false;
        } else {
            iv_bold.setImageResource(R.drawable.ic_bold);
            this.isBold = false;
        }
        if (isItalic) {
            iv_italic.setImageResource(R.drawable.ic_italic_blue);
            this.isItalic = true;
            iv_bold.setImageResource(R.drawable.ic_bold);
            this.isBold = false;
            iv_strikethrough.setImageResource(R.drawable.ic_strikethrough);
            this.isStrikethrough = false;
        } else {
            iv_italic.setImageResource(R.drawable.ic_italic);
            this.isItalic = false;
        }
        if (isStrike) {
            iv_strikethrough.setImageResource(R.drawable.ic_strikethrough_blue);
            this.isStrikethrough = true;
            iv_bold.setImageResource(R.drawable.ic_bold);
            this.isBold = false;
            iv_italic.setImageResource(R.drawable.ic_italic);
            this.isItalic = false;
        } else {
            iv_strikethrough.setImageResource(R.drawable.ic_strikethrough);
            this.isStrikethrough = false;
        }
        if (head == 1) {
            iv_h1.setImageResource(R.drawable.ic_h1_blue);
            iv_h2.setImageResource(R.drawable.ic_h2);
            iv_h3.setImageResource(R.drawable.ic_h3);
        } else if (head == 2) {
            iv_h1.setImageResource(R.drawable.ic_h1);
            iv_h2.setImageResource(R.drawable.ic_h2_blue);
            iv_h3.setImageResource(R.drawable.ic_h3);
        } else if (head == 3) {
            iv_h1.setImageResource(R.drawable.ic_h1);
            iv_h2.setImageResource(R.drawable.ic_h2);
            iv_h3.setImageResource(R.drawable.ic_h3_blue);
        }
    }

    @Override
    public void changeDeleteImg() {
        //删除图片处理
        List<CommonJsonBean> jsonBeans = new ArrayList<>();
        for (int i = 0; i < rich_editor.getIvList().size(); i++) {
            if (rich_editor.getIvList().get(i).getType() != 0) {
                CommonJsonBean commonJsonBean = new CommonJsonBean();
                commonJsonBean.setGoods_commonid(rich_editor.getIvList().get(i).getGoods_commonid());
                commonJsonBean.setType(rich_editor.getIvList().get(i).getType());
                jsonBeans.add(commonJsonBean);
            }
        }
        Gson gson = new Gson();
        commomJson = gson.toJson(jsonBeans);
        img_choose_goods.setImageResource(NullUtil.isListEmpty(jsonBeans) ? R.drawable.ic_choose_goods : R.drawable.ic_choose_goods_blue);
    }

    /**
     * Returns false while any rich image still has a progress bar below 100; setPicSetting removes
     * bars that reach 100. Videos are not checked.
     */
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

    /**
     * Tells whether the field can scroll its own text. Layout height 800 and view height 500 with
     * 20 px top and bottom padding give an extent of 460 and a difference of 340, so scrollY 0
     * returns true. A difference of 0 returns false.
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
     * Posted so the scroll runs after the pending layout, reaching the real bottom.
     */
    private void scrollButtom() {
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
        if (mDraft != null)
            mDraft.setVideoPath("");
    }


    /**
     * Inserts "[name]" at the cursor: "abc" with the cursor at 1 and source "smile" becomes
     * "a[smile]bc" with the cursor at 8. The text is rebuilt and passed to showContentFaceView
     * before it is set, and the cursor moves only if the new index stays within
     * content_max_length.
     */
    private ListFaceView.FaceAdapter mFaceAdapter = new ListFaceView.FaceAdapter() {
        @Override
        public void doAction(int action, String source) {
            // A focused edit_post_title rejects emoji unless a subclass enables it through
            // editTitleNeedEmotion.
            if (edit_post_title != null && getWindow().getDecorView().findFocus().getId() == edit_post_title.getId()) {
                if (!editTitleNeedEmotion()) {
                    ToastUtils.showToastWithImg(ActivityCreateBaseNew.this, "标题不支持添加表情", 20);
                    return;
                }
            }

            EditText focusEdit = et_content;
            int start = focusEdit.getSelectionStart();
            String str = "[" + source + "]";
            String oldStr = focusEdit.getText().toString();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(oldStr, 0, start);
            ssb.append(str);
            ssb.append(oldStr, start, oldStr.length());
            UnitSociax.showContentFaceView(ActivityCreateBaseNew.this, ssb, et_content);
            focusEdit.setText(ssb, TextView.BufferType.SPANNABLE);
            int selectIndex = start + str.length();
            // 超出最大长度时不移动光标
            if (selectIndex <= content_max_length) {
                focusEdit.setSelection(selectIndex);
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (draw.isDrawerOpen(Gravity.RIGHT)) {
            draw.closeDrawers();
            return;
        }
        super.onBackPressed();
    }
}
