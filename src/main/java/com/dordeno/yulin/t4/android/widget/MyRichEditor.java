/*
 * Builds a vertical rich-text editor out of child views: a bold title field, a divider, then body
 * EditTexts, images, video frames and rule lines, all kept above a 600-pixel white spacer that
 * stays last. Insert methods find the focused body field and add new views right after it. etList,
 * ivList and videoList follow the order of those views, so getHtml can pair the nth image or video
 * child with the nth list entry. Formatting methods, the key listener and the focus listener all
 * act on whichever body field has focus, and the ChangeWord listener receives a field's flags when
 * that field gains focus. getHtml writes the content as paragraph, img, video and hr markup, and
 * setHtml parses that same markup with jsoup and rebuilds the views from it.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowListDialog;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class MyRichEditor extends LinearLayout {
    /**
     * Inner vertical container that holds every editor view. Index 0 is the title, index 1 the
     * divider, and the last child is the tap-to-focus spacer, so body content lives from index 2
     * to childCount - 2.
     */
    private LinearLayout linearLayout;
    /**
     * Pixel size of the image measured most recently, written by insertImg and by the bitmap
     * callback in setHtml; each of them uses it only to compute the display height in that same
     * call.
     */
    private int width, height;
    /**
     * Running positions in ivList and videoList. getHtml resets both to zero and advances one of
     * them each time it writes an image or a video child.
     */
    private int ivNum, videoNum;
    /**
     * editText holds the focused body field found during an insert. etAfterImg holds the field
     * created below an inserted image or video, and the delayed focus task reads it later.
     * editTitle is the title field at index 0.
     */
    private EditText editText, editText0, etAfterImg, editTitle;//用于确定焦点在哪个EditText上
    /**
     * Entities are added right after the focused one, or appended when content is built top to
     * bottom, so the list keeps the on-screen order of the body fields.
     */
    private List<TextEntity> etList;//用于存放TextEtity数组
    /**
     * Must list images in the same order as the ImageView children of linearLayout, because
     * getHtml matches them by position.
     */
    private List<ImageEntity> ivList;//用于存放ImageView数组
    /**
     * Must follow the order of the RelativeLayout children, because getHtml writes the nth frame
     * from the nth entry.
     */
    private List<VideoEntity> videoList;//用于存放VideoEntity数组
    /**
     * Optional; every call site checks it for null, so leaving it unset only silences the
     * callbacks.
     */
    private ChangeWord changeWord;
    /**
     * Used to create every child view and to read resources.
     */
    private Context context;

    /**
     * TODO 内部类，存放EditText的参数
     */
    public class TextEntity {
        /**
         * The body field these flags describe. Entities are matched to views by identity (==) and
         * never by text.
         */
        private EditText editText;
        /**
         * When bold(), italic() or strike() turns its own style on, it clears the other two.
         * getHtml checks the flags in the order bold, italic, strike and writes only one tag.
         */
        private boolean isBold, isItalic, isStrike;
        /**
         * Set by h1, h2 and h3 and by sizeFromPx in setHtml. getHtml turns it into 15, 28, 24 or
         * 20 px.
         */
        private int size = 0;//不同的文字大小，0为默认，1为h1，2为h2，3为h3

        public EditText getEditText() {
            return editText;
        }

        public void setEditText(EditText editText) {
            this.editText = editText;
        }

        public boolean isBold() {
            return isBold;
        }

        public void setBold(boolean isBold) {
            this.isBold = isBold;
        }

        public boolean isItalic() {
            return isItalic;
        }

        public void setItalic(boolean isItalic) {
            this.isItalic = isItalic;
        }

        public boolean isStrike() {
            return isStrike;
        }

        public void setStrike(boolean isStrike) {
            this.isStrike = isStrike;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    /**
     * TODO 内部类，存放ImageView的参数
     */
    public class ImageEntity {
        /**
         * The view shown in the layout. Deletion and the position counting in insertImg find the
         * entity through this reference.
         */
        private ImageView imageView;
        /**
         * With any non-zero value, getHtml writes the goods markup and puts this number into it.
         * setHtml reads it back from the single character before the closing parenthesis.
         */
        private int type;//0：普通模式，1：商品模式

        /**
         * Written into both the onclick call and the data-id attribute. In this class only setHtml
         * sets it, when it parses goods markup.
         */
        private String goods_commonid;
        /**
         * Written as the img src by getHtml. insertImg starts it as an empty string, and setHtml
         * fills it from the parsed src attribute.
         */
        private String imgUrl;
        /**
         * Local file the image was inserted from; setHtml never sets it.
         */
        private String path;
        /**
         * Its progress gates editing: checkUploadComplete treats 100 or more as uploaded, and
         * deleteImg treats 0 as a failed upload.
         */
        private HorizontalProgressbarWithProgress progressbar;

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getGoods_commonid() {
            return goods_commonid;
        }

        public void setGoods_commonid(String goods_commonid) {
            this.goods_commonid = goods_commonid;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public HorizontalProgressbarWithProgress getProgressbar() {
            return progressbar;
        }

        public void setProgressbar(HorizontalProgressbarWithProgress progressbar) {
            this.progressbar = progressbar;
        }
    }

    /**
     * TODO 内部类，存放VideoEntity的参数
     */
    public class VideoEntity {
        /**
         * Frame holding the cover and the play icon. Deletion and the delete key in addEditListen
         * find the entity through this reference.
         */
        private RelativeLayout relativeLayout;
        private String videoId;
        /**
         * getHtml writes it as the video src, and the player screen receives it as video_url.
         * insertVideo starts it as an empty string.
         */
        private String videoUrl;
        /**
         * Written as the poster attribute and passed to the player as image_url. insertVideo
         * leaves it null; only setHtml sets it in this class.
         */
        private String videoCover;
        /**
         * checkVideoUploadComplete reads its progress. setHtml sets it to 100 so that parsed
         * videos count as uploaded.
         */
        private HorizontalProgressbarWithProgress progressbar;

        public RelativeLayout getRelativeLayout() {
            return relativeLayout;
        }

        public void setRelativeLayout(RelativeLayout relativeLayout) {
            this.relativeLayout = relativeLayout;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoCover() {
            return videoCover;
        }

        public void setVideoCover(String videoCover) {
            this.videoCover = videoCover;
        }

        public HorizontalProgressbarWithProgress getProgressbar() {
            return progressbar;
        }

        public void setProgressbar(HorizontalProgressbarWithProgress progressbar) {
            this.progressbar = progressbar;
        }
    }

    /**
     * TODO 该类用于监听改变文字格式的接口
     */
    public interface ChangeWord {
        //传入对应的标志参数
        void changeWordFace(boolean isCurrentBold, boolean isCurrentItalic, boolean isCurrentStrike,
                            int size);

        /**
         * Called after an image is removed through its delete popup, both for inserted images and
         * for images parsed by setHtml.
         */
        void changeDeleteImg();
    }

    /**
     * Lists are created first because insertEdit adds to etList. Then initLayout adds the fixed
     * title, divider and spacer, and insertEdit adds the single body field that becomes etList
     * entry 0.
     */
    public MyRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        etList = new ArrayList<>();
        ivList = new ArrayList<>();
        videoList = new ArrayList<>();
        this.setOrientation(VERTICAL);
        this.context = context;
        initLayout();
        insertEdit();
        // etList.get(0) exists here because insertEdit has just added the only body field; its
        // hint, colours and 15 sp size are set directly on that field.
        etList.get(0).getEditText().setHint(context.getResources().getString(R.string.send_not_content));
        etList.get(0).getEditText().setHintTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_bbb));
        etList.get(0).getEditText().setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        etList.get(0).getEditText().setTextSize(15);
        // Posted with a delay, so the title takes focus after the immediate requestFocus that
        // insertEdit gave the body field.
        setRequestFocus(editTitle);
    }

    /**
     * Same setup as the three-argument constructor; Android uses this form when it inflates the
     * view from XML.
     */
    public MyRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        etList = new ArrayList<>();
        ivList = new ArrayList<>();
        videoList = new ArrayList<>();
        this.setOrientation(VERTICAL);
        this.context = context;
        initLayout();
        insertEdit();
        etList.get(0).getEditText().setHint(context.getResources().getString(R.string.send_not_content));
        etList.get(0).getEditText().setHintTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_bbb));
        etList.get(0).getEditText().setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        etList.get(0).getEditText().setTextSize(15);
        setRequestFocus(editTitle);
    }

    /**
     * Same setup again, for creating the editor in code.
     */
    public MyRichEditor(Context context) {
        super(context);
        etList = new ArrayList<>();
        ivList = new ArrayList<>();
        videoList = new ArrayList<>();
        this.setOrientation(VERTICAL);
        this.context = context;
        initLayout();
        insertEdit();
        etList.get(0).getEditText().setHint(context.getResources().getString(R.string.send_not_content));
        etList.get(0).getEditText().setHintTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_bbb));
        etList.get(0).getEditText().setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        etList.get(0).getEditText().setTextSize(15);
        setRequestFocus(editTitle);
    }

    /**
     * TODO 该方法用于插入一张图片
     *
     * @param path 传入图片路径
     * @return 返回值可以用来对该图片进行操作
     */
    public ImageEntity insertImg(String path) {
        // Images go below a body field, so when the title has focus the last body field takes
        // focus instead. If no body field has focus at all, the image is not placed in the layout.
        if (editTitle.hasFocus()) {
            etList.get(etList.size() - 1).getEditText().requestFocus();
        }
        // Both scratch fields are cleared so a value from an earlier insert is never reused.
        // etAfterImg stays null unless a new field is created below.
        editText = null;
        etAfterImg = null;


        // The bar sits directly above the image and stays in the layout until removeProgress or
        // deleteImg takes it out.
        HorizontalProgressbarWithProgress progress = new HorizontalProgressbarWithProgress(context);
        progress.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progress.setPadding(5, 5, 5, 0);

        final ImageView imageView = new ImageView(context);
        // Starts as a square as wide as the window, showing a placeholder. Step 4 replaces the
        // height once the file's size is known.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitSociax.getWindowWidth(context)));
        imageView.setImageResource(R.drawable.default_yulin);

        final ImageEntity imageEntity = new ImageEntity();
        imageEntity.setImageView(imageView);
        // Starts as an empty string. getHtml writes whatever value is present when it runs, so the
        // src stays empty until it is set on the returned entity.
        imageEntity.setImgUrl("");
        imageEntity.setPath(path);
        imageEntity.setProgressbar(progress);

        //1.首先获取焦点位置的editText
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).getEditText().hasFocus()) {
                editText = etList.get(i).getEditText();
                break;
            }
        }

        //2.映射该editText的位置，获取该位置
        for (int i = 2; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) == editText) {
                linearLayout.addView(progress, i + 1);
                linearLayout.addView(imageView, i + 2);
                if (i + 1 < linearLayout.getChildCount()) {//如果editText图片的下一个为editText，则不变，
                    // If text already follows, typing continues there. Otherwise a new body field
                    // is created below the image. Example: with only the field at 2 and the spacer
                    // at 3, the bar lands at 3, the image at 4 and the spacer at 5, so the new
                    // field goes to 5 and the spacer moves to 6.
                    if (!(linearLayout.getChildAt(i + 3) instanceof EditText)) {//如果不是旧不是，添加一个editText，该editText的位置为当前焦点的下一个
                        etAfterImg = new EditText(context);
                        etAfterImg.setBackgroundColor(Color.WHITE);
                        etAfterImg.setTextSize(15);
                        addEditListen(etAfterImg);
                        TextEntity textEntity = new TextEntity();
                        textEntity.setEditText(etAfterImg);
                        textEntity.setBold(false);
                        textEntity.setItalic(false);
                        textEntity.setStrike(false);
                        // The new entity goes right after the focused one, so etList order still
                        // matches the layout.
                        for (int j = 0; j < etList.size(); j++) {//添加到list中
                            if (etList.get(j).getEditText() == editText) {
                                etList.add(j + 1, textEntity);
                                break;
                            }
                        }
                        linearLayout.addView(etAfterImg, i + 3);
                    }
                }
                break;
            }
        }

        //3.将该图片添加至图片集合
        int index = 0;
        for (int i = 2; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView imageView1 = (ImageView) child;
                // With ivList empty, the entity is appended at the first ImageView child found,
                // and from then on the list is not empty.
                if (NullUtil.isListEmpty(ivList)) {
                    ivList.add(imageEntity);
                } else {//有图片，寻找该图片的位置
                    //1. 如果ivList中包含该图片，index + 1
                    boolean isContain = false;
                    for (int j = 0; j < ivList.size(); j++) {
                        if (imageView1 == ivList.get(j).getImageView()) {
                            isContain = true;
                        }
                    }
                    if (isContain) {
                        index++;
                    } else {//如果list中不存在与ivList中
                        //2. 检测index与list的size，如果index > size，则直接插入，否则插入至index位置
                        if (index > ivList.size()) {
                            ivList.add(imageEntity);
                        } else {
                            ivList.add(index, imageEntity);
                        }
                    }
                }
            }
        }

        //4.将图片加至对应的位置，计算图片的宽高
        int[] wh = OssUtils.getImageWidthHeight(path);
        width = wh[0];
        height = wh[1];
        int imgWidth = width;
        int imgHeight = height;
        int newImgHeight = imgHeight * getScreenWidth() / imgWidth;
        //只需要设置固定的宽度，高度根据宽度进行缩放
        LinearLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        lp.height = newImgHeight;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(lp);

        File file = new File(path);
        // Loads the local file into the view. FIT_XY stretches the bitmap to the scaled layout
        // height set just above.
        Glide.with(context).load(file).into(imageView);

        //5.延迟让图片后的editText获取焦点并弹出软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (etAfterImg != null) {
                    etAfterImg.requestFocus();
                    UnitSociax.showSoftKeyborad(context, etList.get(etList.size() - 1).getEditText());
                }
            }
        }, 500);

        // Tapping does nothing while any image's bar is below 100; otherwise a one-item popup
        // offers deletion.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkUploadComplete()) {
                    PopupWindowListDialog.Builder popupWindowListDialog = new PopupWindowListDialog.Builder(context);
                    popupWindowListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            switch (position) {
                                // Removes the view, then removes the entity that holds this
                                // ImageView and notifies the listener.
                                case 0: {
                                    linearLayout.removeView(imageView);
                                    for (int j = 0; j < ivList.size(); j++) {
                                        if (ivList.get(j).getImageView() == imageView) {
                                            ivList.remove(j);
                                            if (changeWord != null) {
                                                changeWord.changeDeleteImg();
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 1:
                                    break;
                            }
                        }
                    });

                    List<String> mList = new ArrayList<>();
                    mList.add("删除");
                    popupWindowListDialog.create(mList);
                }
            }
        });

        // Callers keep this entity to update its progress bar and URL during upload.
        return imageEntity;
    }

    /**
     * 删除上传失败的图片
     */
    public void deleteImg() {
        // Treats an image as failed when its bar still reads 0. For each ImageView child, every
        // entry at 0 has its bar hidden and removed from the layout. The entry whose view is this
        // child is removed from both the layout and ivList.
        for (int i = 2; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView imageView = (ImageView) child;
                for (int j = 0; j < ivList.size(); j++) {
                    if (ivList.get(j).getProgressbar().getProgress() == 0) {
                        ivList.get(j).getProgressbar().setVisibility(GONE);
                        linearLayout.removeView(ivList.get(j).getProgressbar());
                        if (ivList.get(j).getImageView() == imageView) {
                            linearLayout.removeView(imageView);
                            ivList.remove(j);
                        }
                    }
                }
            }
        }
    }

    /**
     * TODO 该方法用于插入一张video
     *
     * @param bm 传入视频第一帧图片
     * @return 返回该视频在视频列表中的位置
     */
    public int insertVideo(Bitmap bm) {
        // Same focus handling as insertImg: a focused title hands focus to the last body field.
        if (editTitle.hasFocus()) {
            etList.get(etList.size() - 1).getEditText().requestFocus();
        }
        editText = null;
        etAfterImg = null;

        HorizontalProgressbarWithProgress progress = new HorizontalProgressbarWithProgress(context);
        progress.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progress.setPadding(5, 5, 5, 0);

        //视频第一帧跟正常视频展示一样，16:9的比例
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(UnitSociax.getWindowWidth(context),
                UnitSociax.getWindowWidth(context) * 9 / 16));

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 充满，可能截图
        imageView.setImageResource(R.drawable.default_yulin);

        ImageView imageView1 = new ImageView(context);
        // A 110 x 110 pixel play icon centred over the cover; tapping it opens the player.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(110, 110);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView1.setLayoutParams(lp);
        imageView1.setImageResource(R.drawable.bofang);

        relativeLayout.addView(imageView);
        relativeLayout.addView(imageView1);

        final VideoEntity videoEntity = new VideoEntity();
        videoEntity.setRelativeLayout(relativeLayout);
        // Starts as an empty string. getHtml writes the value present when it runs, and the player
        // receives the value present when the icon is tapped.
        videoEntity.setVideoUrl("");
        videoEntity.setProgressbar(progress);

        //1.首先获取焦点位置的editText
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).getEditText().hasFocus()) {
                editText = etList.get(i).getEditText();
                break;
            }
        }

        //2.映射该editText的位置，获取该位置
        for (int i = 2; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) == editText) {
                linearLayout.addView(progress, i + 1);
                linearLayout.addView(relativeLayout, i + 2);
                if (i + 1 < linearLayout.getChildCount()) {//如果editText图片的下一个为editText，则不变，
                    if (!(linearLayout.getChildAt(i + 3) instanceof EditText)) {//如果不是旧不是，添加一个editText，该editText的位置为当前焦点的下一个
                        etAfterImg = new EditText(context);
                        etAfterImg.setBackgroundColor(Color.WHITE);
                        etAfterImg.setTextSize(15);
                        addEditListen(etAfterImg);
                        TextEntity textEntity = new TextEntity();
                        textEntity.setEditText(etAfterImg);
                        textEntity.setBold(false);
                        textEntity.setItalic(false);
                        textEntity.setStrike(false);
                        for (int j = 0; j < etList.size(); j++) {//添加到list中
                            if (etList.get(j).getEditText() == editText) {
                                etList.add(j + 1, textEntity);
                                break;
                            }
                        }
                        linearLayout.addView(etAfterImg, i + 3);
                    }
                }
                break;
            }
        }

        // Counts the RelativeLayout children above the new frame to get its position in videoList.
        // Math.min keeps the position inside the list. Example: one video above and one below give
        // videoIndex 1, so the new entry lands between them.
        int videoIndex = 0;
        for (int i = 2; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child == relativeLayout) {
                break;
            }
            if (child instanceof RelativeLayout) {
                videoIndex++;
            }
        }
        videoList.add(Math.min(videoIndex, videoList.size()), videoEntity);
        // The caller's first-frame bitmap replaces the placeholder as the cover.
        imageView.setImageBitmap(bm);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (etAfterImg != null) {
                    etAfterImg.requestFocus();
                    UnitSociax.showSoftKeyborad(context, etList.get(etList.size() - 1).getEditText());
                }
            }
        }, 500);

        // Deletion is offered only when every video's bar has reached 100.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkVideoUploadComplete()) {
                    PopupWindowListDialog.Builder popupWindowListDialog = new PopupWindowListDialog.Builder(context);
                    popupWindowListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            switch (position) {
                                case 0: {
                                    linearLayout.removeView(relativeLayout);
                                    for (int j = 0; j < videoList.size(); j++) {
                                        if (videoList.get(j).getRelativeLayout() == relativeLayout) {
                                            videoList.remove(j);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 1:
                                    break;
                            }
                        }
                    });

                    List<String> mList = new ArrayList<>();
                    mList.add("删除");
                    popupWindowListDialog.create(mList);
                }
            }
        });

        // Reads the cover and the URL at tap time, so values set on the entity after insertion are
        // the ones passed to the player.
        imageView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkVideoUploadComplete()) {
                    Intent intent = new Intent(context, ActivityVideoBiLi.class);
                    intent.putExtra("image_url", videoEntity.getVideoCover());
                    intent.putExtra("video_url", videoEntity.getVideoUrl());
                    context.startActivity(intent);
                }

            }
        });

        // Callers use this position to reach the entity through getVideoList.
        return videoList.indexOf(videoEntity);
    }


    /**
     * TODO 设置粗体
     */
    public void bold() {
        // Acts only on the focused body field. If the title has focus, or nothing does, no entry
        // matches and nothing changes.
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).getEditText().hasFocus()) {
                // Turning bold off restores the normal typeface and also clears the italic flag.
                if (etList.get(i).isBold()) {
                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                    etList.get(i).getEditText().setTypeface(typeface);
                    etList.get(i).setBold(false);
                    etList.get(i).setItalic(false);
                } else {
                    // setFlags(0) clears every paint flag, which removes a strike-through set by
                    // strike() before bold is applied.
                    etList.get(i).getEditText().getPaint().setFlags(0);

                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    etList.get(i).getEditText().setTypeface(typeface);
                    etList.get(i).setBold(true);
                    etList.get(i).setItalic(false);
                    etList.get(i).setStrike(false);
                }
                break;
            }
        }
    }

    /**
     * TODO 设置斜体
     */
    public void italic() {
        // Mirrors bold(): same focus lookup, ITALIC instead of BOLD, and the same clearing of the
        // other two styles when turning on.
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).getEditText().hasFocus()) {
                if (etList.get(i).isItalic()) {
                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                    etList.get(i).getEditText().setTypeface(typeface);
                    etList.get(i).setItalic(false);
                    etList.get(i).setBold(false);
                } else {
                    etList.get(i).getEditText().getPaint().setFlags(0);

                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                    etList.get(i).getEditText().setTypeface(typeface);
                    etList.get(i).setItalic(true);
                    etList.get(i).setBold(false);
                    etList.get(i).setStrike(false);
                }
                break;
            }
        }
    }

    /**
     * TODO 设置删除线
     */
    public void strike() {
        // Strike-through is drawn through the Paint flags rather than the typeface, so turning it
        // on first resets the typeface to normal and clears bold and italic.
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).getEditText().hasFocus()) {
                if (etList.get(i).isStrike()) {
                    etList.get(i).getEditText().getPaint().setFlags(0);
                    // The text is set again as a plain string and the cursor is moved to its end,
                    // so the earlier cursor position is lost.
                    String textStr = etList.get(i).getEditText().getText().toString();
                    etList.get(i).getEditText().setText(textStr);
                    etList.get(i).getEditText().setSelection(etList.get(i).getEditText().getText().toString().length());
                    etList.get(i).setStrike(false);
                } else {
                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                    etList.get(i).getEditText().setTypeface(typeface);
                    etList.get(i).setItalic(false);
                    etList.get(i).setBold(false);

                    // setFlags replaces all flags with the strike-through flag alone rather than
                    // adding it to the existing ones.
                    etList.get(i).getEditText().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    String textStr = etList.get(i).getEditText().getText().toString();
                    etList.get(i).getEditText().setText(textStr);
                    etList.get(i).getEditText().setSelection(etList.get(i).getEditText().getText().toString().length());
                    etList.get(i).setStrike(true);
                }
                break;
            }
        }
    }

    /**
     * TODO h1模式
     */
    public void h1() {
        // Sets 28 scaled pixels and size code 1 on the focused field. getHtml later writes 28 as
        // px, and sizeFromPx maps 28 back to 1.
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).getEditText().hasFocus()) {
                etList.get(i).getEditText().setTextSize(28);
                etList.get(i).setSize(1);
                break;
            }
        }
    }

    /**
     * TODO h2模式
     */
    public void h2() {
        // Same lookup as h1, with size 24 and code 2.
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).getEditText().hasFocus()) {
                etList.get(i).getEditText().setTextSize(24);
                etList.get(i).setSize(2);
                break;
            }
        }
    }

    /**
     * TODO h3模式
     */
    public void h3() {
        // Same lookup as h1, with size 20 and code 3.
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).getEditText().hasFocus()) {
                etList.get(i).getEditText().setTextSize(20);
                etList.get(i).setSize(3);
                break;
            }
        }
    }

    /**
     * TODO 插入一个空EditText，并且获取焦点
     */
    private void insertEdit() {
        // Always appends: the entity goes to the end of etList and the view just above the spacer.
        // That builds content top to bottom, which is how the constructors and setHtml use it.
        EditText mEditText = new EditText(context);

        mEditText.setBackgroundColor(Color.WHITE);
        mEditText.setTextSize(15);
        addEditListen(mEditText);
        TextEntity textEntity = new TextEntity();
        textEntity.setEditText(mEditText);
        textEntity.setBold(false);
        textEntity.setItalic(false);
        textEntity.setStrike(false);
        etList.add(textEntity);
        linearLayout.addView(mEditText, linearLayout.getChildCount() - 1);

        // Moving focus to the new field is what makes the bold(), italic() or strike() calls that
        // follow in setHtml apply to it.
        mEditText.requestFocus();
    }

    /**
     * TODO 让EditText获取焦点
     *
     * @param editText
     */
    private void setRequestFocus(final EditText editText) {
        // Delays the request by 100 ms so it runs after the work that scheduled it; the
        // constructors rely on this to end with focus on the title.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
            }
        }, 100);
    }

    /**
     * TODO 初始化LinearLayout，并添加进本省的父类中
     */
    private void initLayout() {
        // Adds the fixed views in order: title at index 0, a one-pixel divider at 1, and the
        // spacer at 2, which later inserts keep last. Loops that start at index 2 depend on this
        // order.
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(lp);
        addView(linearLayout);


        editTitle = new EditText(context);
        editTitle.setTextSize(17);
        editTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        editTitle.setBackgroundColor(Color.WHITE);
        editTitle.setPadding(0, UnitSociax.dip2px(context, 14), 0, UnitSociax.dip2px(context, 14));
        editTitle.setHint(context.getResources().getString(R.string.weibo_title_hint));
        editTitle.setHintTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_bbb));
        editTitle.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        editTitle.setMaxEms(20);
        linearLayout.addView(editTitle);

        View view = new View(context);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(ContextCompat.getColor(context, com.dordeno.tschat.R.color.color_line));
        linearLayout.addView(view);

        View view1 = new View(context);
        view1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        view1.setBackgroundColor(Color.WHITE);
        linearLayout.addView(view1);

        // Tapping the blank area below the content focuses the last body field in etList and opens
        // the keyboard for it.
        view1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                etList.get(etList.size() - 1).getEditText().requestFocus();
                UnitSociax.showSoftKeyborad(context, etList.get(etList.size() - 1).getEditText());
            }
        });

    }

    /**
     * TODO 获取屏幕的宽度
     *
     * @return
     */
    private int getScreenWidth() {
        // Reads the default display width in pixels through WindowManager; insertImg and setHtml
        // use it to scale image heights.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getWidth();
    }

    private int sizeFromPx(int px) {
        // Reverses the size codes: 28 gives 1, 24 gives 2, 20 gives 3, and any other value, such
        // as the default 15, gives 0.
        if (px == 28) {
            return 1;
        } else if (px == 24) {
            return 2;
        } else if (px == 20) {
            return 3;
        }
        return 0;
    }


    /**
     * TODO 获取HTML
     *
     * @return
     */
    public String getHtml() {
        // The counters restart so that each call pairs the first image child with ivList entry 0
        // and the first video frame with videoList entry 0.
        ivNum = 0;
        videoNum = 0;
        String html = "";
        // Starts at 2 and stops before the last child, which leaves out the title, the divider and
        // the spacer; the title is read separately through getTitle.
        for (int i = 2; i < linearLayout.getChildCount() - 1; i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof EditText) {
                EditText mEditText = (EditText) child;
                for (int j = 0; j < etList.size(); j++) {
                    if (etList.get(j).getEditText() == mEditText) {
                        // Blank fields write nothing. The size code becomes pixels, 15 by default,
                        // and jsoup escapes the trimmed text before it is wrapped. Example: a bold
                        // h2 field holding Hi gives a paragraph styled font-size: 24px whose b
                        // element contains Hi.
                        if (!NullUtil.isTextEmpty(mEditText)) {
                            int size = 15;
                            if (etList.get(j).getSize() == 1) {
                                size = 28;
                            } else if (etList.get(j).getSize() == 2) {
                                size = 24;
                            } else if (etList.get(j).getSize() == 3) {
                                size = 20;
                            }
                            String text = Entities.escape(mEditText.getText().toString().trim());
                            if (etList.get(j).isBold()) {
                                html = html + "<p style=\"font-size: " + size + "px\"><b>" + text + "</b></p>";
                            } else if (etList.get(j).isItalic()) {
                                html = html + "<p style=\"font-size: " + size + "px\"><i>" + text + "</i></p>";
                            } else if (etList.get(j).isStrike()) {
                                html = html + "<p style=\"font-size: " + size + "px\"><strike>" + text + "</strike></p>";
                            } else {
                                html = html + "<p style=\"font-size: " + size + "px\">" + text + "</p>";
                            }
                        }

                        break;
                    }
                }

            } else if (child instanceof ImageView) {
                // The nth ImageView child is written from ivList entry n. If the list has fewer
                // entries, the extra children are skipped.
                if (ivList.size() > ivNum) {
                    // A goods entry gets an img whose onclick calls appjs.jumpGoodsDetail with the
                    // goods id, the current user's uid and the type, plus data attributes holding
                    // the same values. setHtml recovers the id and type from that onclick text.
                    if (ivList.get(ivNum).getType() == 0) {//普通模式
                        html = html + "<img src=\"" + ivList.get(ivNum).getImgUrl() + "\" style=\"width:100%\"/>";
                    } else {//商品模式
                        html = html + "<img onclick=\"" + "appjs.jumpGoodsDetail(" + ivList.get(ivNum).getGoods_commonid() + ",null,1," +
                                Thinksns.getMy().getUid() + "," + ivList.get(ivNum).getType() + ")\"" + " style=\"height:auto;width:100%\" class=\"longdian-talent-goods\" data-id=\"" +
                                ivList.get(ivNum).getGoods_commonid() + "\" data-type=\"" +
                                ivList.get(ivNum).getType() + "\" data-uid=\"" + Thinksns.getMy().getUid() + "\" src=\"" + ivList.get(ivNum).getImgUrl() + "?from=postrichtext_post_goods\"> ";
                    }

                    ivNum++;
                }
            } else if (child instanceof RelativeLayout) {
                // Same pairing for videos. The wrapper's padding-bottom of 56.25 percent equals
                // 9/16, which keeps a 16:9 box at full width.
                if (videoList.size() > videoNum) {
                    html = html + "<div style=\"width: 100%;height: 0px;position: relative;padding-bottom: 56.25%\" ><div style=\"position:absolute;width: 100%;height: 100%;\" ><video style=\" width: 100%;height: 100%\" src=\""
                            + videoList.get(videoNum).getVideoUrl() + "\" poster=\""
                            + videoList.get(videoNum).getVideoCover() +
                            "\" controls=\"controls\" preload=\"auto\" ></video>\n" +
                            "</div>\n" +
                            "</div>\n" +
                            "</br>";
                    videoNum++;
                }

            } else {
                // Any other direct child, such as a rule added by insertHr or setHtml, is written
                // as an hr element.
                html = html + "<hr>";
            }
        }
        return html;
    }

    /**
     * TODO 得到光标所在位置
     *
     * @return
     */
    public int getSelect() {
        // Returns the cursor start in the focused body field, or -1 when no body field has focus.
        // The delete handler treats 0 as the cursor being at the start.
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).getEditText().hasFocus()) {
                return etList.get(i).getEditText().getSelectionStart();
            }
        }
        return -1;
    }

    /**
     * TODO 判断光标是否在结尾位置
     *
     * @return
     */
    public boolean isLastSite() {
        // True when the cursor of the focused body field sits after its last character, for
        // example position 3 in abc. False when no body field has focus.
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).getEditText().hasFocus()) {
                return etList.get(i).getEditText().getSelectionStart() == etList.get(i).getEditText().getText().toString().length();
            }
        }
        return false;
    }

    public void insertHr() {
        // Unlike insertImg, focus is not moved off the title, so nothing is inserted when no body
        // field has focus.
        editText = null;
        View view = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(0, 5, 0, 5);
        view.setBackgroundColor(ContextCompat.getColor(context, com.dordeno.tschat.R.color.line));
        view.setLayoutParams(lp);

        //1.首先获取焦点位置的editText
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).getEditText().hasFocus()) {
                editText = etList.get(i).getEditText();
                break;
            }
        }

        //2.映射该editText的位置，获取该位置
        for (int i = 2; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) == editText) {
                linearLayout.addView(view, i + 1);
                if (i + 1 < linearLayout.getChildCount()) {
                    if (!(linearLayout.getChildAt(i + 2) instanceof EditText)) {
                        EditText mEditText = new EditText(context);
                        mEditText.setBackgroundColor(Color.WHITE);
                        mEditText.setTextSize(15);
                        addEditListen(mEditText);
                        TextEntity textEntity = new TextEntity();
                        textEntity.setEditText(mEditText);
                        textEntity.setBold(false);
                        textEntity.setItalic(false);
                        textEntity.setStrike(false);
                        for (int j = 0; j < etList.size(); j++) {
                            if (etList.get(j).getEditText() == editText) {
                                etList.add(j + 1, textEntity);
                                break;
                            }
                        }
                        linearLayout.addView(mEditText, i + 2);
                        mEditText.requestFocus();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * TODO 主要用于删除和换行事件
     *
     * @param mEditText
     */
    private void addEditListen(final EditText mEditText) {
        // Handles only the down action of the delete and enter keys; returning false for
        // everything else leaves the key to the EditText.
        mEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {//删除模式
                    // Delete at cursor 0 merges this field into the view above it. Both texts are
                    // trimmed before joining. Example: above holds ab and this field holds cd;
                    // above becomes abcd with the cursor at its end, and this field leaves both
                    // the layout and etList. The search starts at 3, so the field at index 2 never
                    // merges upward, yet the key is still consumed.
                    if (getSelect() == 0) {
                        for (int j = 3; j < linearLayout.getChildCount(); j++) {
                            if (linearLayout.getChildAt(j) == mEditText) {
                                View childAt = linearLayout.getChildAt(j - 1);
                                if (childAt instanceof EditText) {
                                    EditText beforeText = (EditText) childAt;
                                    beforeText.setText(beforeText.getText().toString().trim() + mEditText.getText().toString().trim());
                                    beforeText.requestFocus();
                                    UnitSociax.showSoftKeyborad(context, beforeText);
                                    beforeText.setSelection(beforeText.getText().toString().trim().length());
                                    linearLayout.removeView(mEditText);
                                    for (int k = 0; k < etList.size(); k++) {
                                        if (etList.get(k).getEditText() == mEditText) {
                                            etList.remove(k);
                                            break;
                                        }
                                    }
                                } else if (!(childAt instanceof EditText) && !(childAt instanceof ImageView)) {
                                    linearLayout.removeView(childAt);
                                    for (int k = 0; k < videoList.size(); k++) {
                                        if (videoList.get(k).getRelativeLayout() == childAt) {
                                            videoList.remove(k);
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        return true;
                    }
                } else if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {//换行模式
                    // Enter with the cursor at the end of the text opens a new field below instead
                    // of breaking the line. Anywhere else the handler returns false and the
                    // EditText handles the key itself.
                    if (isLastSite()) {
                        editText = null;
                        final EditText newEdit = new EditText(context);
                        newEdit.setBackgroundColor(Color.WHITE);
                        newEdit.setTextSize(15);
                        addEditListen(newEdit);
                        TextEntity textEntity = new TextEntity();
                        textEntity.setEditText(newEdit);
                        textEntity.setBold(false);
                        textEntity.setItalic(false);
                        textEntity.setStrike(false);
                        for (int j = 0; j < etList.size(); j++) {//找到获取焦点的editText
                            if (etList.get(j).getEditText().hasFocus()) {
                                editText = etList.get(j).getEditText();
                                break;
                            }
                        }
                        // Places the new entity right after the focused one in etList.
                        for (int j = 0; j < etList.size(); j++) {//添加到list中
                            if (etList.get(j).getEditText() == editText) {
                                etList.add(j + 1, textEntity);
                            }
                        }
                        // Places the new view right after the focused field in the layout,
                        // matching its place in etList.
                        for (int j = 2; j < linearLayout.getChildCount(); j++) {
                            if (linearLayout.getChildAt(j) instanceof EditText) {
                                if ((EditText) linearLayout.getChildAt(j) == editText) {
                                    linearLayout.addView(newEdit, j + 1);
                                }
                            }
                        }

                        newEdit.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        // Each time a body field gains focus, its style flags and size code are passed to the
        // listener.
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {//在获取焦点时，修改对应的参数
                if (b) {
                    for (int i = 0; i < etList.size(); i++) {
                        if (mEditText == etList.get(i).getEditText()) {
                            TextEntity textEntity = etList.get(i);
                            if (changeWord != null) {
                                changeWord.changeWordFace(textEntity.isBold(), textEntity.isItalic(), textEntity.isStrike(), textEntity.getSize());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 为编辑器设置html
     *
     * @param content
     */
    public void setHtml(String content) {

        // jsoup wraps the input in html, head and body, and getAllElements lists the document root
        // first, so removing four entries leaves the descendants of body in document order. Nested
        // tags are in the list too, but only p, the outer video div, img and hr match a branch, so
        // inner b, i, strike, div and video elements are passed over.
        Document document = Jsoup.parse(content);
        Elements elements = document.getAllElements();
        elements.remove(0);
        elements.remove(0);
        elements.remove(0);
        elements.remove(0);
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);

            // Each p becomes one body field; a p with no child nodes becomes an empty field.
            if (element.tagName().equals("p")) {
                //EditText
                if (NullUtil.isListEmpty(element.childNodes())) {
                    insertEdit();

                    continue;
                }
                if (element.childNodes().get(0) instanceof TextNode) {
                    TextNode textNode = (TextNode) element.childNodes().get(0);
                    EditText mEditText;
                    // i == 0 means this p is the first element in body, so it reuses the body
                    // field the constructor created at index 2 instead of adding another view.
                    if (i == 0 && linearLayout.getChildAt(2) instanceof EditText) {
                        mEditText = (EditText) linearLayout.getChildAt(2);
                    } else {
                        mEditText = new EditText(context);
                        mEditText.setBackgroundColor(Color.WHITE);
                    }
                    // The style must have exactly the form getHtml writes: font-size: 24px is
                    // stripped to 24. Any other style text makes parseInt throw.
                    int px = Integer.parseInt(textNode.parentNode().attributes().get("style").replace("font-size: ", "").replace("px", ""));
                    mEditText.setTextSize(px);
                    addEditListen(mEditText);
                    TextEntity textEntity = new TextEntity();
                    textEntity.setEditText(mEditText);
                    textEntity.setBold(false);
                    textEntity.setItalic(false);
                    textEntity.setStrike(false);
                    textEntity.setSize(sizeFromPx(px));
                    etList.add(textEntity);
                    if (i != 0) {
                        linearLayout.addView(mEditText, linearLayout.getChildCount() - 1);
                    }
                    // Focus moves to the field before its text is set. The field was appended just
                    // above the spacer, so the content is built after whatever the editor already
                    // holds.
                    mEditText.requestFocus();
                    mEditText.setText(textNode.getWholeText());
                } else {
                    // A styled paragraph: its first child node is taken as the b, i or strike
                    // element, and that element's first child as the text.
                    Element child = (Element) element.childNodes().get(0);
                    if (!NullUtil.isListEmpty(child.childNodes())) {
                        TextNode textNode = (TextNode) child.childNodes().get(0);

                        EditText mEditText;
                        if (i == 0 && linearLayout.getChildAt(2) instanceof EditText) {
                            mEditText = (EditText) linearLayout.getChildAt(2);
                        } else {
                            mEditText = new EditText(context);
                            mEditText.setBackgroundColor(Color.WHITE);
                        }
                        addEditListen(mEditText);
                        TextEntity textEntity = new TextEntity();
                        textEntity.setEditText(mEditText);
                        textEntity.setBold(false);
                        textEntity.setItalic(false);
                        textEntity.setStrike(false);
                        etList.add(textEntity);
                        if (i != 0) {
                            linearLayout.addView(mEditText, linearLayout.getChildCount() - 1);
                        }

                        // This field must have focus before bold(), italic() or strike() run,
                        // because those methods find their target by focus. The style is applied
                        // before the text is set.
                        mEditText.requestFocus();
                        if (child.tag().getName().equals("b")) {
                            bold();
                        } else if (child.tag().getName().equals("i")) {
                            italic();
                        } else if (child.tag().getName().equals("strike")) {
                            strike();
                        }
                        mEditText.setText(textNode.getWholeText());
                        // The size comes from the p's style, reached through the parent of the
                        // styled element.
                        int px = Integer.parseInt(child.parentNode().attributes().get("style").replace("font-size: ", "").replace("px", ""));
                        mEditText.setTextSize(px);
                        textEntity.setSize(sizeFromPx(px));
                    } else {
                        // A styled element with no text still gives an empty field, which
                        // insertEdit focuses and which is then styled the same way.
                        insertEdit();
                        if (child.tag().getName().equals("b")) {
                            bold();
                        } else if (child.tag().getName().equals("i")) {
                            italic();
                        } else if (child.tag().getName().equals("strike")) {
                            strike();
                        }
                    }
                }

            } else if (element.tagName().equals("div") && element.getAllElements().size() == 3 && Jsoup.parse(element.html()).getElementsByTag("video").size() > 0) {
                String url = Jsoup.parse(element.html()).getElementsByTag("video").attr("src");
                String image = Jsoup.parse(element.html()).getElementsByTag("video").attr("poster");
                if (!NullUtil.isStringEmpty(url)) {
                    //视频
                    RelativeLayout relativeLayout = new RelativeLayout(context);
                    relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(UnitSociax.getWindowWidth(context),
                            UnitSociax.getWindowWidth(context) * 9 / 16));

                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 充满，可能截图
                    imageView.setImageResource(R.drawable.default_yulin);

                    ImageView imageView1 = new ImageView(context);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(110, 110);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView1.setLayoutParams(lp);
                    imageView1.setImageResource(R.drawable.bofang);
                    relativeLayout.addView(imageView);
                    relativeLayout.addView(imageView1);

                    VideoEntity videoEntity = new VideoEntity();
                    videoEntity.setRelativeLayout(relativeLayout);
                    videoEntity.setVideoCover(image);
                    videoEntity.setVideoUrl(url);
                    HorizontalProgressbarWithProgress progress = new HorizontalProgressbarWithProgress(context);
                    // The bar is set to 100 and never added to the layout, so parsed videos pass
                    // checkVideoUploadComplete.
                    progress.setProgress(100);
                    videoEntity.setProgressbar(progress);
                    videoList.add(videoEntity);
                    // Appended to the end of videoList and just above the spacer, so list order
                    // and view order stay the same.
                    linearLayout.addView(relativeLayout, linearLayout.getChildCount() - 1);

                    GlideUtils.getInstance().glideLoad(context, image, imageView, R.drawable.default_yulin);


                    // Unlike insertVideo, deletion here is not gated on upload progress, and the
                    // play icon has no tap handler.
                    relativeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupWindowListDialog.Builder popupWindowListDialog = new PopupWindowListDialog.Builder(context);
                            popupWindowListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    switch (position) {
                                        case 0: {
                                            linearLayout.removeView(relativeLayout);
                                            for (int j = 0; j < videoList.size(); j++) {
                                                if (videoList.get(j).getRelativeLayout() == relativeLayout) {
                                                    videoList.remove(j);
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        case 1:
                                            break;
                                    }
                                }
                            });

                            List<String> mList = new ArrayList<>();
                            mList.add("删除");
                            popupWindowListDialog.create(mList);
                        }
                    });


                    // A body field follows every video, so there is a place to type after it.
                    insertEdit();
                }

            } else if (element.tagName().equals("img")) {
                //图片
                String url = element.attr("src");
                // A goods image is recognised by jumpGoodsDetail in its onclick.
                String onclick = element.attr("onclick");

                if (!NullUtil.isStringEmpty(url)) {
                    final ImageView imageView = new ImageView(context);
                    // Starts 600 pixels tall until the bitmap arrives and gives its real size.
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
                    ImageEntity imageEntity = new ImageEntity();
                    imageEntity.setImageView(imageView);
                    imageEntity.setImgUrl(url);
                    HorizontalProgressbarWithProgress progress = new HorizontalProgressbarWithProgress(context);
                    progress.setProgress(100);
                    imageEntity.setProgressbar(progress);
                    //普通模式
                    if (!NullUtil.isStringEmpty(onclick) && onclick.contains("jumpGoodsDetail")) {//商品模式
                        try {
                            // The id is the text between the first opening parenthesis and the
                            // first comma; the type is the single character before the first
                            // closing parenthesis. Example: appjs.jumpGoodsDetail(42,null,1,7,1)
                            // gives id 42 and type 1. Any parsing error is swallowed, leaving type
                            // 0, which getHtml writes as a plain image.
                            String goods_commonid = onclick.substring(onclick.indexOf("(") + 1, onclick.indexOf(","));
                            String type = onclick.substring(onclick.indexOf(")") - 1, onclick.indexOf(")"));
                            imageEntity.setGoods_commonid(goods_commonid);
                            imageEntity.setType(Integer.parseInt(type));
                        } catch (Exception e) {

                        }
                    }

                    // Registered and added right away, so ivList order matches view order even
                    // though sizing happens later in the callback.
                    ivList.add(imageEntity);
                    linearLayout.addView(imageView, linearLayout.getChildCount() - 1);

                    // Loads the bitmap once to learn its size and scales the height to screen
                    // width as insertImg does. It then loads the image again through GlideUtils
                    // for display. The delete popup is attached only in this callback, so tapping
                    // does nothing until the bitmap has arrived.
                    Glide.with(context).asBitmap().load(element.attr("src")).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            width = resource.getWidth();
                            height = resource.getHeight();

                            int newImgHeight = height * getScreenWidth() / width;
                            //只需要设置固定的宽度，高度根据宽度进行缩放
                            LinearLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
                            lp.height = newImgHeight;
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setLayoutParams(lp);

                            GlideUtils.getInstance().glideLoad(context, element.attr("src"), imageView, R.drawable.default_yulin);

                            imageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PopupWindowListDialog.Builder popupWindowListDialog = new PopupWindowListDialog.Builder(context);
                                    popupWindowListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                            switch (position) {
                                                case 0: {
                                                    linearLayout.removeView(imageView);
                                                    for (int j = 0; j < ivList.size(); j++) {
                                                        if (ivList.get(j).getImageView() == imageView) {
                                                            ivList.remove(j);
                                                            if (changeWord != null) {
                                                                changeWord.changeDeleteImg();
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                                case 1:
                                                    break;
                                            }
                                        }
                                    });

                                    List<String> mList = new ArrayList<>();
                                    mList.add("删除");
                                    popupWindowListDialog.create(mList);
                                }
                            });
                        }
                    });

                    // A body field follows every image, as with videos.
                    insertEdit();
                }
            } else if (element.tagName().equals("hr")) {
                // A rule is added without a following field; the next parsed element decides what
                // comes below it.
                View view = new View(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(0, 5, 0, 5);
                view.setBackgroundColor(ContextCompat.getColor(context, com.dordeno.tschat.R.color.line));
                view.setLayoutParams(lp);
                linearLayout.addView(view, linearLayout.getChildCount() - 1);
            }
        }
    }

    /**
     * 获取标题
     *
     * @return
     */
    public String getTitle() {
        // Returns the title text without trimming; getHtml never includes it.
        return editTitle.getText().toString();
    }

    /**
     * 获取标题控件
     *
     * @return
     */
    public EditText getEditText() {
        // Returns the title field, not a body field.
        return editTitle;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        editTitle.setText(title);
    }

    /**
     * 返回当前光标焦点在哪个edittext
     *
     * @return
     */
    public int getFocusSite() {
        // Gives the position in etList of the focused body field, or -1 when the title has focus
        // or nothing does. requstFocus takes the same position.
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).getEditText().hasFocus()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 传入一个位置，获取焦点
     *
     * @param i
     */
    public void requstFocus(int i) {
        // Out-of-range positions, including -1 from getFocusSite, are ignored.
        if (i >= 0 && i < etList.size()) {
            etList.get(i).getEditText().requestFocus();
        }
    }

    /**
     * 标题获取焦点
     */
    public void titleRequestFocus() {
        editTitle.requestFocus();
    }

    /**
     * 设置监听
     */
    public void setListen(ChangeWord changeWord) {
        // Replaces any earlier listener; null is allowed because every call site checks for it.
        this.changeWord = changeWord;
    }

    /**
     * 获取图片的位置
     *
     * @param imageEntity
     * @return
     */
    public int getImageSite(ImageEntity imageEntity) {
        // Matches by identity, so only an entity held in ivList is found; otherwise returns -1.
        // The position found is the same one getHtml uses for that image.
        for (int i = 0; i < ivList.size(); i++) {
            if (imageEntity == ivList.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取图片列表
     *
     * @return
     */
    public List<ImageEntity> getIvList() {
        // Returns the list the editor itself changes, not a copy, so changes made through it
        // affect getHtml and the upload checks.
        return ivList;
    }

    public List<VideoEntity> getVideoList() {
        // The same list that the position returned by insertVideo points into.
        return videoList;
    }

    public void removeProgress(HorizontalProgressbarWithProgress progress) {
        // Takes a bar out of the layout; null is ignored.
        if (progress != null) {
            linearLayout.removeView(progress);
        }
    }


    public boolean checkUploadComplete() {
        // True when there are no images or when every image's bar reads at least 100. Example:
        // bars at 100 and 60 give false. Entries from setHtml are set to 100, so they always pass.
        if (ivList != null && ivList.size() > 0) {
            for (int i = 0; i < ivList.size(); i++) {
                if (ivList.get(i).getProgressbar().getProgress() < 100) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean checkVideoUploadComplete() {
        // Same check for videos. In insertVideo it gates both the delete popup and the play
        // button.
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getProgressbar().getProgress() < 100) {
                    return false;
                }
            }
        }

        return true;
    }
}
