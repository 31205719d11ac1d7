/*
 * Pages through a list of photos in full screen and saves the one on screen. onCreate copies the
 * photolist extra into photolist, pulls the starting index into range and wires up the pager. Its
 * PhotoAdapter loads each page with Glide from showUrl, and a page-change listener keeps
 * currentIndex and the position label in step. The save button first asks for storage permissions.
 * Only on a grant does saveCurrent take the current photo, fetch it on a worker thread and post
 * the toast and the media-scan broadcast back to the main thread.
 */
package com.dordeno.yulin.t4.android.img;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dordeno.tschat.unit.ImageUtil;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看大图：extras photolist (ModelPhoto list; each page shows oriUrl, else url) and index (the
 * page shown first, 0 when missing). A tap on a picture closes the viewer; the save button keeps
 * the picture shown (its watermarked copy when it has one, a gif as it is) in the SD card's
 * yulin_cache folder.
 */
public class ActivityViewPager extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Folder used both for the download and for the File that saveCurrent sends to the media
     * scanner, so the two always point at the same place.
     */
    private final String savePath = ImageUtil.getSDPath() + ImageUtil.SAVE_FOLDER;

    private ViewPager vp_photos;
    private TextView tv_index;
    /**
     * Filled once in onCreate and never replaced, so the adapter, showIndex and saveCurrent all
     * read the same list; it stays empty when the extra is missing.
     */
    private List<ModelPhoto> photolist = new ArrayList<>();
    /**
     * Position of the page on screen. Set in onCreate and by the page-change listener; read by
     * showIndex and saveCurrent.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(false, 0f).init();
        ArrayList<ModelPhoto> photos = getIntent().getParcelableArrayListExtra("photolist");
        // A missing extra leaves the list empty: the pager has no pages and the label is blank,
        // but nothing fails.
        if (photos != null) {
            photolist.addAll(photos);
        }
        currentIndex = getIntent().getIntExtra("index", 0);
        // An index outside the list falls back to the first page; for example, index 5 with 3
        // photos shows page 1 and the label reads 1 / 3.
        if (currentIndex < 0 || currentIndex >= photolist.size()) {
            currentIndex = 0;
        }
        vp_photos = (ViewPager) findViewById(R.id.vp_view_pager_photos);
        tv_index = (TextView) findViewById(R.id.tv_view_pager_index);
        findViewById(R.id.tv_view_pager_save).setOnClickListener(this);
        vp_photos.setAdapter(new PhotoAdapter());
        // Set before the listener is added, so this first selection never reaches it; the
        // showIndex call at the end of onCreate sets the first label instead.
        vp_photos.setCurrentItem(currentIndex);
        vp_photos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                showIndex();
            }
        });
        showIndex();
    }

    private void showIndex() {
        // The label is one-based: currentIndex 0 of 4 photos shows "1 / 4".
        tv_index.setText(photolist.isEmpty() ? "" : (currentIndex + 1) + " / " + photolist.size());
    }

    /** The address a page shows: the original picture, else the list one. */
    private static String showUrl(ModelPhoto photo) {
        return NullUtil.isStringEmpty(photo.getOriUrl()) ? photo.getUrl() : photo.getOriUrl();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_view_pager_save) {
            // Both storage permissions are requested on every tap. On refusal no save is tried,
            // and the user is sent to the permission settings with a message built from the app's
            // label.
            UnitSociax.requestRxPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, new UnitSociax.OnRxPermissionsListener() {
                @Override
                public void accept(boolean granted) {
                    if (granted) {
                        saveCurrent();
                    } else {
                        UnitSociax.jumpToPermissionSetting(ActivityViewPager.this, "请到设置中开启\n"
                                + getApplicationInfo().loadLabel(getPackageManager()) + "的储存权限");
                    }
                }

                // This per-permission callback does nothing; whether to save is decided only in
                // accept(boolean).
                @Override
                public void accept(Permission permission) {
                }
            });
        }
    }

    /** Downloads the picture shown on a worker thread and reports the result on the main thread. */
    private void saveCurrent() {
        // Guards the empty list, where currentIndex is 0 and get(0) would throw.
        if (currentIndex >= photolist.size()) {
            return;
        }
        // The photo is picked on the main thread before the worker starts, so swiping to another
        // page meanwhile does not change which picture is saved.
        final ModelPhoto photo = photolist.get(currentIndex);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                File saved = null;
                // Checked again at save time, so a missing SD card gives its own failure message
                // instead of a write attempt.
                if (ImageUtil.getSDPath() == null) {
                    message = "保存失败,没有获取到SD卡";
                } else {
                    String url = showUrl(photo);
                    String fileName;
                    boolean ok;
                    // Any address containing "gif" anywhere is saved unchanged under a timestamp
                    // .gif name; the watermark address is not used for it.
                    if (!NullUtil.isStringEmpty(url) && url.contains("gif")) {
                        fileName = UnitSociax.getTimeStamp() + ".gif";
                        ok = new ImageUtil().saveUrlImg(url, fileName, savePath);
                    } else {
                        fileName = UnitSociax.getTimeStamp() + ".jpg";
                        String watermark = photo.getAttach_watermark();
                        // A jpg save needs at least one of the two addresses, and the watermark
                        // one wins when set. With url empty and a watermark present, the watermark
                        // is still saved; with both empty it fails without a request.
                        ok = !NullUtil.isStringEmpty(url) || !NullUtil.isStringEmpty(watermark);
                        if (ok) {
                            ok = new ImageUtil().saveUrlImg(NullUtil.isStringEmpty(watermark) ? url : watermark, fileName, savePath);
                        }
                    }
                    if (ok) {
                        // Built from the same folder and name passed to saveUrlImg, so the
                        // broadcast names the file just written.
                        saved = new File(savePath, fileName);
                        message = "保存成功, 目录:" + savePath;
                    } else {
                        message = "保存失败";
                    }
                }
                final String toast = message;
                final File file = saved;
                // The toast and the broadcast run on the main thread; the final copies above carry
                // the worker's result across.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityViewPager.this, toast, Toast.LENGTH_SHORT).show();
                        if (file != null) {
                            // Asks the media scanner to index the new file so it appears in the
                            // gallery; sent only on success.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        }
                    }
                });
            }
        }).start();
    }

    private final class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photolist.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own ImageView, because instantiateItem returns the
            // view itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A fresh ImageView is made for each page and removed in destroyItem, so views are
            // never reused between pages.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap on a picture closes the viewer.
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide is bound to this activity, so pending loads follow its lifecycle.
            Glide.with(ActivityViewPager.this).load(showUrl(photolist.get(position))).fitCenter().into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_pager;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }
}
