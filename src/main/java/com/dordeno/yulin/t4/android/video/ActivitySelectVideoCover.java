/*
 * Lets the user pick a cover frame from an edited video, lay captioned bubbles over it, and hand
 * the merged image back to the caller. onCreate loads one thumbnail per second of video into
 * allBitmap. A seek bar chooses among those thumbnails, and a sampled strip of them is shown
 * below. Bubbles are kept in three index-aligned places: the FloatLayerViewGroup, bubbleViews and
 * mAddBubbleInfoList. After each add, edit, rotate or delete, saveIntoManager rewrites the shared
 * TCBubbleViewInfoManager snapshot. On save, that snapshot is copied into the application object
 * so that recoverFromManager can rebuild the bubbles when the cover is edited again.
 */
package com.dordeno.yulin.t4.android.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterVideoCover;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.tencentchatim.utils.FileUtil;
import com.dordeno.yulin.t4.android.widget.WrapContentGridLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.tencent.qcloud.ugckit.UGCKit;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.component.bubbleview.BubbleView;
import com.tencent.qcloud.ugckit.component.bubbleview.BubbleViewFactory;
import com.tencent.qcloud.ugckit.component.bubbleview.BubbleViewParams;
import com.tencent.qcloud.ugckit.component.floatlayer.FloatLayerView;
import com.tencent.qcloud.ugckit.component.floatlayer.FloatLayerViewGroup;
import com.tencent.qcloud.ugckit.module.PlayerManagerKit;
import com.tencent.qcloud.ugckit.module.effect.BaseRecyclerAdapter;
import com.tencent.qcloud.ugckit.module.effect.IFloatLayerView;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.qcloud.ugckit.module.effect.bubble.AddBubbleAdapterNew;
import com.tencent.qcloud.ugckit.module.effect.bubble.BubbleSubtitlePannelNew;
import com.tencent.qcloud.ugckit.module.effect.bubble.IBubbleSubtitlePannel;
import com.tencent.qcloud.ugckit.module.effect.bubble.TCBubbleInfo;
import com.tencent.qcloud.ugckit.module.effect.bubble.TCBubbleManager;
import com.tencent.qcloud.ugckit.module.effect.bubble.TCBubbleViewInfo;
import com.tencent.qcloud.ugckit.module.effect.bubble.TCBubbleViewInfoManager;
import com.tencent.qcloud.ugckit.module.effect.bubble.TCSubtitleInfo;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivitySelectVideoCover extends ThinksnsAbscractActivity {
    private ImageView iv_selected_cover;
    private SeekBar sb_video_cover;
    private RefreshLoadMoreRecyclerView recycler_view_cover;

    private TextView tv_save_cover;
    private ImageView iv_back;


    private AdapterVideoCover adapterVideoCover;
    /**
     * Thumbnails picked for the cover strip: all of allBitmap for short videos, otherwise seven
     * sampled from it.
     */
    private List<Bitmap> showBitmap = new ArrayList<>();
    /**
     * Every thumbnail in the order its callback ran; the seek bar indexes this list.
     */
    private List<Bitmap> allBitmap = new ArrayList<>();

    /**
     * Frame chosen with the seek bar. It stays null until the bar moves past zero, and saving then
     * falls back to the first thumbnail.
     */
    private Bitmap curBitmap;
    private UGCKitResult ugcKitResult;

    private RecyclerView mRvBubble;
    private AddBubbleAdapterNew mAddBubbleAdapter;
    private List<BubbleViewParams> mAddBubbleInfoList;

    private int pasterTextSize;
    private int pasterTextColor;
    private int mCoverIcon;
    private BubbleSubtitlePannelNew mBubbleSubtitlePannel;
    private FloatLayerViewGroup mTCBubbleViewGroup;
    /**
     * Kept at -1 when nothing is selected, which is the value deleteBubble restores.
     */
    private int mCurrentSelectedPos = -1;  // 当前选中项
    private View mFootView;
    /**
     * Bubble views in the same order as the group's children and mAddBubbleInfoList; deleteBubble
     * and toConformBitmap rely on that alignment.
     */
    private List<BubbleView> bubbleViews = new ArrayList<>();

    /**
     * True when the subtitle panel is editing an existing bubble rather than creating one. It
     * decides which branch the subtitle callback takes and whether typed text is saved live.
     */
    private boolean mIsEditWordAgain = false;

    private int addIcon = R.drawable.ic_edit_add_normal;  // 添加功能 按钮icon


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // The caller must supply this extra; its outputPath is dereferenced right away, so a
        // missing extra fails here.
        ugcKitResult = (UGCKitResult) getIntent().getSerializableExtra("ugcKitResult");
        PlayerManagerKit.getInstance().stopPlay();
        if (VideoEditerSDK.getInstance().getEditer() == null)
            VideoEditerSDK.getInstance().initSDK();
        VideoEditerSDK.getInstance().getEditer().setVideoPath(ugcKitResult.outputPath);
        final TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance(UGCKit.getAppContext()).
                getVideoFileInfo(ugcKitResult.outputPath);

        // Duration arrives in milliseconds and is turned into whole seconds with Arith.round at
        // scale 0. That second count is the number of thumbnails requested and the range the seek
        // bar maps onto.
        final long temp = videoInfo.duration;
        float ms = temp / (float) 1000;
        final int duration = (int) Arith.round(ms, 0);
        LogUtil.print("duration=====" + temp);
        LogUtil.print("duration=====" + duration);
        iv_selected_cover = findViewById(R.id.iv_selected_cover);
        sb_video_cover = findViewById(R.id.sb_video_cover);
        iv_back = findViewById(R.id.iv_back);
        tv_save_cover = findViewById(R.id.tv_save_cover);

        // The thumbnail callback is wrapped in runOnUiThread because it touches views and the
        // bitmap lists.
        VideoEditerSDK.getInstance().getAllThumbnailList(new TXVideoEditer.TXThumbnailListener() {

            @Override
            public void onThumbnail(final int index, long timeMs, final Bitmap bitmap) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allBitmap.add(bitmap);
                        // The first thumbnail becomes the preview. For a landscape frame, the
                        // preview is pushed down by half the window height minus its layout height
                        // divided by 1.2.
                        if (index == 0) {
                            iv_selected_cover.setImageBitmap(bitmap);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_selected_cover.getLayoutParams();
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                layoutParams.setMargins(0, (int) (UnitSociax.getWindowHeight(getApplicationContext()) / 2 - layoutParams.height / 1.2), 0, 0);
                            }
                        }
                        // Index duration-1 is treated as the last thumbnail, which triggers
                        // building the strip from everything collected so far.
                        if (index == duration - 1) {
                            // Videos shorter than seven seconds show every thumbnail, with one
                            // grid column per thumbnail.
                            if (duration / 7 == 0) {
                                showBitmap.addAll(allBitmap);
                                WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(ActivitySelectVideoCover.this, duration);
                                recycler_view_cover.setLayoutManager(layoutManager);
                            } else {
                                WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(ActivitySelectVideoCover.this, 7);
                                recycler_view_cover.setLayoutManager(layoutManager);
                                // Samples every (duration/6)-th thumbnail until seven are picked.
                                // For duration 20 the step is 3, giving indices 0,3,6,9,12,15,18.
                                // For duration 12 the step is 2, and the loop stops after 0..10
                                // with six picks.
                                for (int i = 0; i < duration && showBitmap.size() < 7; i = i + duration / 6) {
                                    showBitmap.add(allBitmap.get(i));
                                }
                                // Tops up a short sample with the final thumbnail. In the duration
                                // 12 case, index 11 becomes the seventh cell.
                                if (showBitmap.size() < 7) {
                                    showBitmap.add(allBitmap.get(allBitmap.size() - 1));
                                }
                            }
                            if (!NullUtil.isListEmpty(showBitmap)) {
                                adapterVideoCover = new AdapterVideoCover(ActivitySelectVideoCover.this, recycler_view_cover, showBitmap);
                                recycler_view_cover.setAdapter(adapterVideoCover);
                            }

                        }
                    }
                });
            }

        }, duration);

        mFootView = LayoutInflater.from(this).inflate(R.layout.item_add, null);
        TextView addText = mFootView.findViewById(R.id.add_paster_tv_name);
        addText.setText("添加视频标题");
        CircleImageView bubbleImage = mFootView.findViewById(R.id.add_paster_image);
        bubbleImage.setImageResource(addIcon);

        mAddBubbleInfoList = new ArrayList<>();

        mRvBubble = findViewById(R.id.bubble_rv_list);
        mRvBubble.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAddBubbleAdapter = new AddBubbleAdapterNew(mAddBubbleInfoList, this);
        mAddBubbleAdapter.setCoverIconResouce(mCoverIcon);
        mAddBubbleAdapter.setPasterTextSize(pasterTextSize);//设置气泡字体大小
        mAddBubbleAdapter.setPasterTextColor(pasterTextColor);//设置气泡字体颜色
        mAddBubbleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The footer "add" cell sits one past the last bubble, so a position equal to the
                // list size means the add button was tapped.
                if (position == mAddBubbleInfoList.size()) {
                    clickBtnAdd(); // click add button
                    return;
                }
                if (!mTCBubbleViewGroup.isShown()) {
                    mTCBubbleViewGroup.setVisibility(View.VISIBLE);
                }
                mAddBubbleAdapter.setCurrentSelectedPos(position);
                // Selecting by the same position works because group children and list entries are
                // added and removed in step.
                mTCBubbleViewGroup.selectOperationView(position); // 更新展示气泡状态
                mCurrentSelectedPos = position;
            }
        });
        mRvBubble.setAdapter(mAddBubbleAdapter);
        // Adds the add-button footer as the cell after the last bubble, which is the position the
        // click handler checks for.
        mAddBubbleAdapter.setFooterView(mFootView);

        mTCBubbleViewGroup = findViewById(R.id.bubble_container);
        mTCBubbleViewGroup.setOnItemClickListener(new FloatLayerViewGroup.OnItemClickListener() {
            /**
             * need to edit bubble content
             * @param operationView current clicked view
             * @param childView unused
             * @param selectedPosition current selected view position
             */
            @Override
            public void onLayerOperationViewItemClick(FloatLayerView operationView, int childView, int selectedPosition) {
                // Double-clicking a bubble reopens the subtitle panel with that bubble's
                // parameters and switches to edit mode, so the next callback updates it instead of
                // adding one.
                BubbleView bubbleView = (BubbleView) operationView;
                BubbleViewParams bubbleViewParams = bubbleView.getBubbleParams();
                mBubbleSubtitlePannel.show(bubbleViewParams,ActivitySelectVideoCover.this);
                mIsEditWordAgain = true;
                mAddBubbleAdapter.setCurrentSelectedPos(selectedPosition);
            }
        });
        // setting child view click
        mTCBubbleViewGroup.enableChildSingleClick(false);
        // setting double click
        mTCBubbleViewGroup.enableDoubleChildClick(true);

        // load reserved data
        mBubbleSubtitlePannel = (BubbleSubtitlePannelNew) findViewById(R.id.bubble_setting_view);
        // Two bubble sets are read from JSON assets and fed to the panel through separate loaders.
        List<TCBubbleInfo> bubbleList = TCBubbleManager.getInstance(this).loadBubbles2("bubbleList2.json");
        mBubbleSubtitlePannel.loadAllBubble2(bubbleList);
        List<TCBubbleInfo> colorBubbleList = TCBubbleManager.getInstance(this).loadBubbles2("bubbleList3.json");
        mBubbleSubtitlePannel.loadAllBubble(colorBubbleList);
        // insert bubble title word
        mBubbleSubtitlePannel.setOnBubbleSubtitleCallback(new IBubbleSubtitlePannel.OnBubbleSubtitleCallback() {
            @Override
            public void onBubbleSubtitleCallback(TCSubtitleInfo wordParamsInfo) {
                // select null, add bubble
                if(mTCBubbleViewGroup.getSelectedLayerOperationView() == null){
                    mIsEditWordAgain = false;
                }
                if(!mIsEditWordAgain){
                    getResources().getString(R.string.tc_bubble_fragment_double_click_to_edit_text);
                    BubbleViewParams bubbleViewParams = BubbleViewParams.createDefaultParams(mBubbleSubtitlePannel.getDefaultText());
                    BubbleView bubbleView = createDefaultBubbleView(bubbleViewParams); // 气泡
                    mTCBubbleViewGroup.addOperationView(bubbleView);
                    bubbleViewParams.wordParamsInfo = wordParamsInfo;
                    // The bubble background is read from assets using the path in the chosen
                    // style. Only the path travels with the params; the bitmap is reloaded each
                    // time.
                    bubbleViewParams.bubbleBitmap = TCBubbleManager.getInstance(ActivitySelectVideoCover.this).
                            getBitmapFromAssets(bubbleViewParams.wordParamsInfo.getBubbleInfo().getBubblePath());
                    bubbleView.setBubbleParams(bubbleViewParams);
                    // len is the index the new bubble gets once it is appended below.
                    int len = mAddBubbleInfoList.size();
                    bubbleViewParams.text = mBubbleSubtitlePannel.getDefaultText();
                    mAddBubbleInfoList.add(bubbleViewParams);
                    mAddBubbleAdapter.notifyDataSetChanged();
                    mCurrentSelectedPos = len-1;
                    mAddBubbleAdapter.setCurrentSelectedPos(len);
                    // Adding to the group, mAddBubbleInfoList and bubbleViews in the same call
                    // keeps the three collections aligned.
                    bubbleViews.add(bubbleView);
                    mBubbleSubtitlePannel.dismiss();
                }else{
                    // there is bubble, edit bubble
                    BubbleView bubbleView = (BubbleView)mTCBubbleViewGroup.getSelectedLayerOperationView();
                    // The selected index is reused to update the matching list entry, on the
                    // assumption that group and list order agree.
                    int index = mTCBubbleViewGroup.getSelectedViewIndex();
                    if (bubbleView != null) {
                        BubbleViewParams bubbleViewParams = bubbleView.getBubbleParams();
                        bubbleViewParams.wordParamsInfo = wordParamsInfo;
                        // The background is only reloaded when the chosen style carries bubble
                        // info; otherwise the previous bitmap stays.
                        if(bubbleViewParams.wordParamsInfo.getBubbleInfo() != null){
                            bubbleViewParams.bubbleBitmap = TCBubbleManager.getInstance(ActivitySelectVideoCover.this)
                                    .getBitmapFromAssets(bubbleViewParams.wordParamsInfo.getBubbleInfo().getBubblePath());
                        }
                        bubbleView.setBubbleParams(bubbleViewParams);
                    }
                    mAddBubbleInfoList.get(index).wordParamsInfo = wordParamsInfo;
                    mAddBubbleAdapter.notifyDataSetChanged();
                }
                // Each add or edit rewrites the whole snapshot so the manager matches what is on
                // screen.
                saveIntoManager();
            }
        });
        mBubbleSubtitlePannel.setOnWordInputCallback(new BubbleSubtitlePannelNew.OnWordInputCallback() {
            @Override
            public void onInputChange(String text) {
                // Live text edits are only written into an existing bubble. While adding, the text
                // is applied when the bubble is created.
                if(mIsEditWordAgain)
                    saveBubbleText(text);
            }
        });

        recycler_view_cover = findViewById(R.id.recycler_view_cover);
        recycler_view_cover.setHasFixedSize(true);
        sb_video_cover.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps percent progress to a one-based thumbnail number by integer division. With
                // duration 10 and progress 35 this gives 3, which picks allBitmap[2]. Progress 0
                // gives 0 and leaves the current cover unchanged.
                int intIndex = duration * progress / 100;
                // The upper bound skips positions whose thumbnails have not arrived yet.
                if (intIndex > 0 && intIndex <= allBitmap.size()) {
                    curBitmap = allBitmap.get(intIndex - 1);
                    iv_selected_cover.setImageBitmap(curBitmap);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //区分后退还是点击下一步
        iv_back.setOnClickListener(view -> {
            onBackPressed();
        });
        tv_save_cover.setOnClickListener(view -> {
            // Saving without moving the seek bar uses the first thumbnail as the cover.
            if (curBitmap == null && allBitmap.size() > 0) {
                curBitmap = allBitmap.get(0);
            }
            if (ugcKitResult != null) {
                Bitmap bitmap;
                // Bubbles are burned into a new bitmap only when there are any; otherwise the
                // chosen frame is used as it is.
                if(bubbleViews.size() > 0){
                    bitmap = toConformBitmap(curBitmap,bubbleViews);
                }else{
                    bitmap = curBitmap;
                }

                TCBubbleViewInfoManager bubbleViewInfoManager = TCBubbleViewInfoManager.getInstance();
                // The snapshot is moved into the application object before the manager is cleared.
                // That application copy is what recoverFromManager reads on a later visit.
                Thinksns.getApplication().tcBubbleViewInfos.clear();
                if(!NullUtil.isListEmpty(bubbleViewInfoManager.getmList())){
                    Thinksns.getApplication().tcBubbleViewInfos.addAll(bubbleViewInfoManager.getmList());
                }
                bubbleViewInfoManager.clear();
                FileUtil.saveBitmap(bitmap);
                Thinksns.setVideoCoverBitmap(bitmap);
                // The result is published on the EventBus and also returned through setResult. The
                // flag is_change_fengmian marks it as a cover change.
                EventBus.getDefault().post(ugcKitResult);
                Intent intent = new Intent();
                intent.putExtra("video_path",ugcKitResult.outputPath);
                intent.putExtra("cover_path",ugcKitResult.coverPath);
                intent.putExtra("duration",ugcKitResult.duration);
                intent.putExtra("is_change_fengmian",true);
                intent.putExtra("selectType",1);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        // Bubbles are restored only when the caller passes is_change_fengmian as true.
        if(getIntent().hasExtra("is_change_fengmian") && getIntent().getBooleanExtra("is_change_fengmian",false)){
            recoverFromManager();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_video_cover;
    }
    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Backing out ends the editing session. The shared bubble snapshot is cleared and the
        // editor and player are released; unlike saving, nothing is copied to the application
        // object.
        super.onBackPressed();
        TCBubbleViewInfoManager.getInstance().clear();
        VideoEditerSDK.getInstance().releaseSDK();
        VideoEditerSDK.getInstance().clear();
        PlayerManagerKit.getInstance().stopPlay();
    }

    /**
     * click add button
     */
    private void clickBtnAdd() {
        // Opening the panel with null params puts it in create mode, matching the edit flag
        // cleared here.
        mTCBubbleViewGroup.setVisibility(View.VISIBLE);
        mBubbleSubtitlePannel.show(null,ActivitySelectVideoCover.this);
        mIsEditWordAgain = false;
    }
    /**
     * save operation view to manager
     */
    private void saveIntoManager(){
        // Clears and rebuilds the snapshot from every child of the bubble group, in child order.
        // Each child is cast to BubbleView, so the group must hold only bubbles.
        TCBubbleViewInfoManager manager = TCBubbleViewInfoManager.getInstance();
        manager.clear();
        for (int i = 0; i < mTCBubbleViewGroup.getChildCount(); i++) {
            BubbleView view = (BubbleView) mTCBubbleViewGroup.getOperationView(i);
            Log.i("字幕","saveIntoManager: x = "+view.getCenterX()+" y = "+view.getCenterY());
            TCBubbleViewInfo bubbleViewInfo = new TCBubbleViewInfo();

            bubbleViewInfo.setViewCenterX(view.getCenterX());
            bubbleViewInfo.setViewCenterY(view.getCenterY());
            bubbleViewInfo.setRotation(view.getImageRotate());
            bubbleViewInfo.setViewParams(view.getBubbleParams());
            bubbleViewInfo.setStartTime(view.getStartTime());
            bubbleViewInfo.setEndTime(view.getEndTime());
            bubbleViewInfo.setScale(view.getImageScale());
            manager.add(bubbleViewInfo);
        }
    }

    /**
     * restore saved bubbles when the cover is edited again
     */
    private void recoverFromManager(){
        TCBubbleViewInfoManager manager = TCBubbleViewInfoManager.getInstance();
        // The application-level copy is appended to the manager list, so the manager and the
        // screen start out matching.
        manager.getmList().addAll(Thinksns.getApplication().tcBubbleViewInfos);
        for (int i = 0; i < manager.size(); i++) {
            TCBubbleViewInfo bubbleViewInfo = manager.get(i);
            BubbleViewParams bubbleViewParams = bubbleViewInfo.getViewParams();
            // Bitmaps are not stored in the snapshot, so each one is reloaded from the asset path
            // in its style. That requires every saved bubble to carry bubble info.
            bubbleViewParams.bubbleBitmap = TCBubbleManager.getInstance(this).
                    getBitmapFromAssets(bubbleViewParams.wordParamsInfo.getBubbleInfo().getBubblePath());
            BubbleView view = createDefaultBubbleView(bubbleViewInfo.getViewParams());
            view.setCenterX(bubbleViewInfo.getViewCenterX());
            view.setCenterY(bubbleViewInfo.getViewCenterY());
            Log.i("字幕","recoverFromManager: x = "+bubbleViewInfo.getViewCenterX()+" y = "+bubbleViewInfo.getViewCenterY());
            view.setImageRotate(bubbleViewInfo.getRotation());
            view.setImageScale(bubbleViewInfo.getScale());
            mTCBubbleViewGroup.addOperationView(view);
            // Views and params are appended in snapshot order, rebuilding the alignment that
            // deleteBubble depends on.
            bubbleViews.add(view);
            mAddBubbleInfoList.add(bubbleViewParams);
        }
        // Selects the last restored bubble. With an empty snapshot this is -1.
        mCurrentSelectedPos = manager.size() - 1;
        mTCBubbleViewGroup.selectOperationView(mCurrentSelectedPos);
        mAddBubbleAdapter.notifyDataSetChanged();
    }

    private void saveBubbleText(String text){
        // An empty input is stored as a single space, so a bubble's text is never empty.
        if("".equals(text)){
            text = " ";
        }
        BubbleView bubbleView = (BubbleView)mTCBubbleViewGroup.getSelectedLayerOperationView();
        int index = mTCBubbleViewGroup.getSelectedViewIndex();
        if (bubbleView == null) {
            return;
        }
        BubbleViewParams viewParams = bubbleView.getBubbleParams();
        viewParams.text = text;
        viewParams.bubbleBitmap = TCBubbleManager.getInstance(this)
                .getBitmapFromAssets(viewParams.wordParamsInfo.getBubbleInfo().getBubblePath());
        bubbleView.setBubbleParams(viewParams);

        // The list entry at the selected index is updated too, so the adapter's labels match the
        // bubble on screen.
        mAddBubbleInfoList.get(index).text = text;
        mAddBubbleAdapter.notifyDataSetChanged();

        saveIntoManager();
    }
    /**
     * 将Bitmap根据确定矩形添加若干个Bitmap图片，返回新的合成Bitmap
     *
     * @param mbitmap   原始Bitmap
     * @param listBitmap 需要添加的若干个Bitmap
     * @return 合成后的Bitmap，原始Bitmap为空时返回null
     */
    private Bitmap toConformBitmap(Bitmap mbitmap, List<BubbleView> listBitmap) {

        if (mbitmap == null) {
            return null;
        }
        // Draws the frame into a new ARGB_8888 bitmap of the same size, then draws each bubble on
        // top at frame coordinates.
        int w = mbitmap.getWidth();
        int h = mbitmap.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(mbitmap, 0, 0, null);// 在 0，0坐标开始画入原始Bitmap

        for (int i = 0;i < listBitmap.size();i++){
            float scale;
            // Despite its name, scale is the frame's on-screen width when it is fitted to the
            // preview height. For a 720x1280 frame in a 1080x1600 preview it is 0.5625 x 1600 =
            // 900.
            scale = (w / (float)h)*iv_selected_cover.getHeight();

            // Removes the horizontal border around the centred frame and scales to frame pixels.
            // Continuing the example, the border is (1080-900)/2 = 90, so imageX 190 maps to
            // (190-90) x 720/900 = 80.
            float newX = (listBitmap.get(i).getImageX() - (iv_selected_cover.getWidth() - scale)/2)*w/scale;
            // Vertical mapping assumes the frame fills the preview height. In the example, imageY
            // 400 maps to 400 x 1280/1600 = 320.
            float newY = listBitmap.get(i).getImageY()*h/iv_selected_cover.getHeight();

            // The bubble is rendered with the same x and y factors as its position (0.8 and 0.8 in
            // the example), so its size matches the frame's resolution.
            cv.drawBitmap(listBitmap.get(i).getBitmap(w / scale,h / (float)iv_selected_cover.getHeight()), newX, newY, null);

        }

		cv.save();// 保存
		cv.restore();// 恢复

		return newb;
	}
    /**
     * New bubbles start at the window centre with a delete control. Their delete, edit and rotate
     * actions route back into this activity's bookkeeping.
     */
    public BubbleView createDefaultBubbleView(BubbleViewParams bubbleParams){
        BubbleView bubbleView = BubbleViewFactory.newOperationView(this);
        bubbleView.setBubbleParams(bubbleParams);
        bubbleView.showDelete(true);
        // setting view default center
        bubbleView.setCenterX(UnitSociax.getWindowWidth(this) / 2);
        bubbleView.setCenterY(UnitSociax.getWindowHeight(this) / 2);
        bubbleView.setIOperationViewClickListener(new IFloatLayerView.IOperationViewClickListener() {
            @Override
            public void onDeleteClick() {
                deleteBubble();
            }

            @Override
            public void onEditClick() {
                // Edit acts on the group's current selection, not on the view that owns this
                // listener.
                BubbleView opetationView = (BubbleView) mTCBubbleViewGroup.getSelectedLayerOperationView();
                mIsEditWordAgain = true;
                if (opetationView != null) {
                    mBubbleSubtitlePannel.show(opetationView.getBubbleParams(),ActivitySelectVideoCover.this);

                }
            }

            @Override
            public void onRotateClick() {
                // A rotation changes the angle and scale stored in the snapshot, so the snapshot
                // is rewritten.
                saveIntoManager();
            }
        });
        return bubbleView;
    }
    /**
     * delete bubble
     */
    private void deleteBubble() {
        // current selected view
        int i = mTCBubbleViewGroup.getSelectedViewIndex();
        // Returns when nothing is selected, because the selected index is used below to remove
        // from both lists.
        if(i < 0) {
            return;
        }
        BubbleView opetationView = (BubbleView) mTCBubbleViewGroup.getSelectedLayerOperationView();
        if (opetationView != null)
            mTCBubbleViewGroup.removeOperationView(opetationView);
        // Removes the same index from both lists as from the group, keeping all three aligned.
        // Selection is then reset to none.
        bubbleViews.remove(i);
        mAddBubbleInfoList.remove(i);
        mAddBubbleAdapter.notifyDataSetChanged();
        mCurrentSelectedPos = -1;
        mAddBubbleAdapter.setCurrentSelectedPos(-1);
        // Rewrites the snapshot so the deleted bubble is neither saved nor restored.
        saveIntoManager();
    }
}
