/*
 * Edits an auction item's detail: an intro text field in the list header, a list of detail photos,
 * and an add-picture button in the footer. The intro, the photos and the goods bean arrive as the
 * intro, detail_list and edit extras, and photoList, a copy of the photos, is handed to the
 * adapter. Picked images come back through onActivityResult as PhotoModel rows at zero progress.
 * When hasGotSet is true they are uploaded through the adapter at their list positions; otherwise
 * the adapter is asked to getOssSetting first. Saving works only once the adapter reports all
 * uploads complete, and it returns the intro, list and edit extras to the caller.
 */
package com.dordeno.yulin.t4.android.mallauction;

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
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.AdapterAuctionGoodsDetail;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityAuctionGoodsDetail extends ThinksnsAbscractActivity implements View.OnClickListener {
    private ListView listView;
    private View headerView, footerView;
    private EditText goods_introduction;
    private ImageView add_picture;
    private String intro;
    /**
     * Photos from the caller. They are copied into photoList in initView, and photoList is the
     * list edited after that.
     */
    private List<PhotoModel> detail_list;
    private AuctionGoodsBean auctionGoodsBean;

    private List<PhotoModel> photoList = new ArrayList<>();
    private AdapterAuctionGoodsDetail mAdapter;
    /**
     * Upload tasks held so that onDestroy can cancel each one.
     */
    public List<OssUtils> listOss = new ArrayList<OssUtils>();
    /**
     * Set through setHasGotSet. While it is false, a new pick calls getOssSetting instead of
     * starting uploads.
     */
    private boolean hasGotSet;
    /**
     * Targets for a single-image pick (request 156), with -1 meaning unset. A set mReplacePosition
     * wins over mInsertPosition, and with both unset the picture is appended.
     */
    public int mReplacePosition = -1;
    public int mInsertPosition = -1;

    /**
     * Cap on the size of photoList; one add-picture pick is also limited to 9 images.
     */
    public static final int MAX_IMG = 30;

    @Override
    protected CustomTitle setCustomTitle() {
        // Back icon on the left and a 保存 text on the right; the save action is in
        // getRightListener.
        return new LeftAndRightTitle(this, R.drawable.img_back, "保存");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent must run first, because initView reads intro, detail_list and
        // auctionGoodsBean.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        intro = intent.getStringExtra("intro");
        detail_list = (List<PhotoModel>) intent.getSerializableExtra("detail_list");
        auctionGoodsBean = (AuctionGoodsBean) intent.getSerializableExtra("edit");
    }

    private void initView() {
        listView = (ListView) findViewById(com.dordeno.yulin.android.R.id.mylist);
        // A missing or empty detail_list leaves photoList empty.
        if (!NullUtil.isListEmpty(detail_list)) {
            this.photoList.addAll(detail_list);
        }
        mAdapter = new AdapterAuctionGoodsDetail(this, photoList, auctionGoodsBean);
        headerView = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.head_goods_detail, listView, false);
        goods_introduction = headerView.findViewById(com.dordeno.yulin.android.R.id.goods_introduction);
        goods_introduction.setText(intro);
        AbsListView.LayoutParams headLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(headLayoutParams);
        // Header and footer are not selectable. They are added before setAdapter, which older
        // ListView versions require.
        listView.addHeaderView(headerView, null, false);
        footerView = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.foot_goods_detail, listView, false);
        add_picture = footerView.findViewById(com.dordeno.yulin.android.R.id.add_picture);
        add_picture.setOnClickListener(this);
        AbsListView.LayoutParams footLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(footLayoutParams);
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(mAdapter);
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
    public void onClick(View view) {
        if (view.getId() == com.dordeno.yulin.android.R.id.add_picture) {
            // Clears any replace or insert target so that a later request-156 result does not
            // reuse a stale position.
            mInsertPosition = -1;
            mReplacePosition = -1;
            // Adding is refused while any upload is still in progress.
            if (mAdapter.checkUploadComplete()) {
                if (photoList.size() < MAX_IMG) {
                    // Picks at most 9 images without passing MAX_IMG. With 25 photos it allows
                    // min(9, 5) = 5.
                    UnitSociax.selectMulPic(this, Math.min(9, MAX_IMG - photoList.size()), null,
                            false, 111);
                } else {
                    Toast.makeText(this, "最多只能上传" + MAX_IMG + "张详情图片", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "上传中，请稍候", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    if (data != null) {
                        ArrayList<String> list = data.getStringArrayListExtra("select_result");
                        if (!NullUtil.isListEmpty(list)) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Each path becomes a new row at progress 0, appended after the
                            // existing photos.
                            for (String img : list) {
                                PhotoModel photoModel = new PhotoModel();
                                photoModel.setPath(img);
                                photoModel.setProgress(0);
                                photoList.add(photoModel);
                            }
                            mAdapter.notifyDataSetChanged();
                            if (hasGotSet) {
                                // Every photo without an attach_id is uploaded, not only the new
                                // picks. indexOf gives the first matching position in photoList.
                                // The loop walks a copy, as a photo whose upload fails at once is
                                // removed from photoList.
                                for (PhotoModel photoModel : new ArrayList<>(photoList)) {
                                    if (NullUtil.isStringEmpty(photoModel.getAttach_id())) {
                                        mAdapter.uploadPicSmall(photoModel.getPath(), photoList.indexOf(photoModel));
                                    }
                                }
                            } else {
                                // The upload waits on the settings the adapter requests here.
                                mAdapter.getOssSetting();
                            }
                        }
                    }
                    break;

                case 156:
                    if (data != null) {
                        ArrayList<String> list = data.getStringArrayListExtra("select_result");
                        if (!NullUtil.isListEmpty(list)) {

                            // Only the first selected path is used, and any others are ignored.
                            Iterator<String> iterator = list.iterator();
                            PhotoModel photoModel = new PhotoModel();
                            if (iterator.hasNext()) {
                                photoModel.setPath(iterator.next());
                            }
                            photoModel.setProgress(0);
                            if (mReplacePosition != -1) {
                                // The adapter's attach entry is reset or inserted at the same
                                // index that photoList changes below.
                                mAdapter.setCommodityAttach(mReplacePosition, new AttachInfoBean());
                                photoList.set(mReplacePosition, photoModel);
                            } else if (mInsertPosition != -1) {
                                mAdapter.addCommodityAttach(mInsertPosition, new AttachInfoBean());
                                photoList.add(mInsertPosition, photoModel);
                            } else {
                                mAdapter.addCommodityAttach(photoList.size(), new AttachInfoBean());
                                photoList.add(photoModel);
                            }

                            mAdapter.notifyDataSetChanged();
                            // Uploads only the one row that changed, at the index it now holds.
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
                // Case 156 falls through to here, which only breaks.
                default:
                    break;
            }
        }
    }

    public void setHasGotSet(boolean hasGotSet) {
        this.hasGotSet = hasGotSet;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every upload task still held.
        for (int i = 0; i < this.listOss.size(); i++) {
            listOss.get(i).cancleTask();
        }
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save does nothing but show a toast until every upload reports complete.
                if (mAdapter.checkUploadComplete()) {
                    Intent intent = new Intent();
                    intent.putExtra("intro", goods_introduction.getText().toString().trim());
                    intent.putExtra("list", (Serializable) photoList);
                    intent.putExtra("edit", auctionGoodsBean);
                    // The caller gets the trimmed intro, the photo list and the goods bean it
                    // passed in.
                    setResult(RESULT_OK, intent);
                    Thinksns.finishActivity(ActivityAuctionGoodsDetail.this);
                } else {
                    Toast.makeText(ActivityAuctionGoodsDetail.this, "上传中，请稍候", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
