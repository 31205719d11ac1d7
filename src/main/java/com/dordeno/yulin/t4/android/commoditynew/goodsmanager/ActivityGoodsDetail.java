/*
 * Edits a product's detail section: an intro text in the list header, detail photos shown by
 * AdapterGoodsDetail, and an add button in the footer. The intro, the starting photos and the
 * product model arrive as intent extras. Picked images are added to photoList with progress 0 and
 * uploaded through the adapter, directly or after it fetches OSS settings while hasGotSet is
 * false. Request code 111 appends a multi-pick, and code 156 places one image at mReplacePosition
 * or mInsertPosition. Saving returns the text, photo list and model once the adapter reports
 * uploads complete.
 */
package com.dordeno.yulin.t4.android.commoditynew.goodsmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.AdapterGoodsDetail;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityGoodsDetail extends ThinksnsAbscractActivity implements View.OnClickListener {

    private AdapterGoodsDetail mAdapter;
    private View headerView;
    private View footerView;
    /**
     * Upper limit on detail photos. The add button refuses once photoList reaches it and caps each
     * multi-pick at what is left.
     */
    public static final int MAX_IMG = 30;
    private EditText goods_introduction;
    private ImageView add_picture;
    private String intro;
    /**
     * Photos passed in by the caller. initView copies them into photoList, which is the list the
     * adapter shows and the one returned on save.
     */
    private List<PhotoModel> detail_list;
    private ListView listView;
    private List<PhotoModel> photoList = new ArrayList<>();
    /**
     * Every task in this list is cancelled in onDestroy.
     */
    public List<OssUtils> listOss = new ArrayList<>();

    private ModelCommodityDetailNew modelCommodity;
    /**
     * Row whose photo a single-pick result (code 156) replaces; -1 means no replacement. It is
     * public and read in onActivityResult.
     */
    public int mReplacePosition = -1;
    /**
     * Row at which a single-pick result is inserted; -1 means none. When both positions are -1,
     * the image is appended.
     */
    public int mInsertPosition = -1;

    @Override
    protected CustomTitle setCustomTitle() {
        // Back icon on the left and the right text 保存, whose click handling is in
        // getRightListener.
        return new LeftAndRightTitle(this, R.drawable.img_back, "保存");
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_goods_detail;
    }

    @Override
    public String getTitleCenter() {
        return "编辑商品详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
        initData();

    }

    private void initIntent() {
        Intent intent = getIntent();
        intro = intent.getStringExtra("intro");
        // Both values come back as Serializable extras and are cast without checks.
        detail_list = (List<PhotoModel>) intent.getSerializableExtra("detail_list");
        modelCommodity = (ModelCommodityDetailNew) intent.getSerializableExtra("edit");

    }

    private void initView() {
        listView = (ListView) findViewById(com.dordeno.yulin.android.R.id.mylist);
        if (!NullUtil.isListEmpty(detail_list)) {
            photoList.addAll(detail_list);
        }
        // The adapter gets photoList itself, so adds, inserts and replacements made here show
        // after a notify.
        mAdapter = new AdapterGoodsDetail(this,photoList, modelCommodity);
        headerView = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.head_goods_detail, listView, false);
        goods_introduction = (EditText) headerView.findViewById(com.dordeno.yulin.android.R.id.goods_introduction);
        goods_introduction.setText(intro);
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(headerParams);
        // Header and footer are added as non-selectable rows before setAdapter, the order older
        // ListView versions require.
        listView.addHeaderView(headerView, null, false);
        footerView = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.foot_goods_detail, listView, false);
        add_picture = (ImageView) footerView.findViewById(com.dordeno.yulin.android.R.id.add_picture);
        add_picture.setOnClickListener(this);
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(footerParams);
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dordeno.yulin.android.R.id.add_picture:
                // Both positions are cleared so that a later result with no position set appends
                // instead of reusing an old row index.
                mInsertPosition = -1;
                mReplacePosition = -1;
                // No picker opens while any upload is still running.
                if (mAdapter.checkUploadComplete()) {
                    if (photoList.size() < MAX_IMG) {
                        // Picks at most 9 images at a time and never goes past MAX_IMG. With 25
                        // photos, min(9, 5) allows 5; with 10 photos, 9 are allowed.
                        UnitSociax.selectMulPic(ActivityGoodsDetail.this, Math.min(9, MAX_IMG - photoList.size()), null, false,111);
                    } else {
                        Toast.makeText(ActivityGoodsDetail.this, "最多只能上传" + MAX_IMG + "张详情图片", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivityGoodsDetail.this, "上传中，请稍候", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 111://多选
                    if (data != null) {
                        ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                        if (!NullUtil.isListEmpty(mSelectPath)) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            for (String image : mSelectPath){
                                PhotoModel photoModel = new PhotoModel();
                                photoModel.setPath(image);
                                photoModel.setProgress(0);
                                photoList.add(photoModel);
                            }

                            mAdapter.notifyDataSetChanged();

                            if (hasGotSet) {
                                //有ImageSet了，直接阿里上传，没有的话先获取再上传
                                for(PhotoModel photoModel:photoList){
                                    // Uploads every photo that still lacks an attach_id, not only
                                    // the ones just added, and passes its current index in
                                    // photoList.
                                    if(NullUtil.isStringEmpty(photoModel.getAttach_id())){
                                        mAdapter.uploadPicSmall(photoModel.getPath(), photoList.indexOf(photoModel));
                                    }
                                }
                            } else {
                                //先获取imageSet，然后再阿里上传
                                mAdapter.getOssSetting();
                            }
                        }
                    }
                    break;

                case 156://单选
                    if (data != null) {
                        ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                        if (!NullUtil.isListEmpty(mSelectPath)) {
                            // Only the first returned path is used.
                            Iterator iterator = mSelectPath.iterator();
                            PhotoModel photoModel = new PhotoModel();
                            if (iterator.hasNext()) {
                                photoModel.setPath((String) iterator.next());
                            }
                            photoModel.setProgress(0);
                            if (mReplacePosition != -1) {
                                // Each photoList change is mirrored by an adapter call with a
                                // fresh AttachInfoBean at the same index.
                                mAdapter.setCommodityAttach(mReplacePosition,new AttachInfoBean());
                                photoList.set(mReplacePosition,photoModel);
                            } else if (mInsertPosition != -1) {
                                mAdapter.addCommodityAttach(mInsertPosition,new AttachInfoBean());
                                photoList.add(mInsertPosition,photoModel);
                            } else {
                                mAdapter.addCommodityAttach(photoList.size(),new AttachInfoBean());
                                photoList.add(photoModel);
                            }

                            mAdapter.notifyDataSetChanged();

                            // Uploads only the one new image, at the index where it was placed:
                            // the replaced row, the inserted row, or the last row when appended.
                            if (hasGotSet) {
                                if (mReplacePosition != -1) {
                                    mAdapter.uploadPicSmall(photoList.get(mReplacePosition).getPath(), mReplacePosition);
                                } else if (mInsertPosition != -1) {
                                    mAdapter.uploadPicSmall(photoList.get(mInsertPosition).getPath(), mInsertPosition);
                                } else {
                                    mAdapter.uploadPicSmall(photoList.get(photoList.size() - 1).getPath(), photoList.size() - 1);
                                }
                            } else {
                                mAdapter.getOssSetting();
                            }
                        }
                    }
                    break;
            }

        }
    }

    /**
     * False until setHasGotSet is called; while false, new images trigger mAdapter.getOssSetting
     * instead of a direct upload.
     */
    private boolean hasGotSet;

    public void setHasGotSet(boolean hasGotSet) {
        this.hasGotSet = hasGotSet;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //当页面销毁时,释放掉阿里请求
        for(int i = 0;i < listOss.size();i++ ){
            listOss.get(i).cancleTask();
        }
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set only when the adapter reports every upload complete; otherwise
                // a wait message is shown.
                if (mAdapter.checkUploadComplete()) {
                    Intent intent = new Intent();
                    // The intro is trimmed. The photos go back under the key list rather than
                    // detail_list, and the model under edit, the key it arrived with.
                    intent.putExtra("intro", goods_introduction.getText().toString().trim());
                    intent.putExtra("list", (Serializable) photoList);
                    intent.putExtra("edit", modelCommodity);
                    setResult(Activity.RESULT_OK, intent);
                    Thinksns.finishActivity(ActivityGoodsDetail.this);
                } else {
                    Toast.makeText(ActivityGoodsDetail.this, "上传中，请稍候", Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    private void initData() {
    }
}
