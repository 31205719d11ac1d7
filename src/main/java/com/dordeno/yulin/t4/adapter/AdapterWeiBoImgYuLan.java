/*
 * Binds a weibo post's image attachments to banner-style views through BaseMyQuickAdapter, loading
 * each big image and opening the full-screen preview when one is tapped. clickPic rebuilds a
 * ModelPhoto list from every attachment. It passes that list, the tapped index and the post set
 * through SetData to ActivityShowWeiBoYuLan. If SetData has not been called before a tap, the
 * weiboBean extra is null.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityShowWeiBoYuLan;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博图片预览
 */

public class AdapterWeiBoImgYuLan extends BaseMyQuickAdapter<ModelImageAttach, BaseViewHolder> {
    private WeiboBean weiboBean;

    public AdapterWeiBoImgYuLan(Context context, List<ModelImageAttach> list) {
        // Also gives the base adapter an empty-state image and text; the second constructor leaves
        // these out and passes isInit through instead.
        super(context, R.layout.adapter_weibo_img_yulan_banner, list, R.drawable.img_no_zonghe, "没有数据~", "", false);
    }

    public AdapterWeiBoImgYuLan(Context context, List<ModelImageAttach> list, boolean isInit) {
        super(context, R.layout.adapter_weibo_img_yulan_banner, list, isInit);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ModelImageAttach item) {
        final ImageView imageView = helper.getView(R.id.iv_image_banner);
        // The index comes from indexOf, which matches by equals and returns the first match. Only
        // the image at index 0 is cropped to fill; the others are scaled to fit.
        if(getData().indexOf(item)==0){
            //第一张
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        GlideUtils.getInstance().glideLoad(mContext, item.getAttach_big(), imageView, R.drawable.default_yulin);
        imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The index is looked up again at tap time, so it reflects the data list as it is
                // then.
                clickPic(getData().indexOf(item),imageView);
            }
        });
    }

    public void SetData(WeiboBean weiboBean) {
        this.weiboBean = weiboBean;
    }
    private void clickPic(int postion, ImageView startView) {
        List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
        // Each photo's id is its list index; for example, tapping the third of five images sends
        // index 2 with all five photos.
        for(int i=0;i<getData().size();i++){
            ModelPhoto photo = new ModelPhoto();
            photo.setId(i);
            photo.setOriUrl(getData().get(i).getAttach_origin());
            photo.setMiddleUrl(getData().get(i).getAttach_middle());
            photo.setUrl(getData().get(i).getAttach_small());
            photo.setAttach_watermark(getData().get(i).getAttach_watermark());
            photoList.add(photo);
        }
        Intent intent = new Intent(mContext, ActivityShowWeiBoYuLan.class);
        intent.putExtra("index", postion);
        // The cast relies on photoList having been created as an ArrayList.
        intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
        intent.putExtra("weiboBean",weiboBean);
        mContext.startActivity(intent);
    }

    @Override
    public void onClickEmpty() {
        // Tapping the empty layout only shows a toast.
        ToastUtils.showToast("点击空布局");
    }
}
