package com.dordeno.yulin.t4.android.weibo;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaikeEntryBean;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.Listener.onWebViewLoadListener;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.baike.ActivityBaiKeDetail2022;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.CustomMovementMethod;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.ScreenShotListenManager;
import com.dordeno.yulin.t4.unit.ScreenShotUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Detail page of a post; video posts show a player above the content.
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements
        View.OnClickListener, OnPostDetailListener, OnPostCommentListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterPostDetailNew.onItemViewClickListener,
        PicSelectGridAdapter.OnItemChangeListener , PostDetailHandlePresenter.IPostDetailHandle, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {

    private AdapterPostDetailNew adapterPostDetailNew;
    private LinearLayout ll_record_list;
    private TextView tv_record_my_or_other;
    private boolean gotoComment;

    private int id;
    private LinearLayout lin_baike;
    private LinearLayout ll_weibo_images;
    private LinearLayout ll_my_record;
    private LinearLayout ll_daihuo;
    private TextView tv_daihuo;
    private RoundedImageView iv_topic_small_image;
    private TextView tv_topic_name;
    private TextView tv_weibo_content;
    private TextView tv_weibo_title;
    private ImageView img_vip_level;
    private TextView tv_tuzhang;
    private TextView tv_tuzhang_content;
    private View in_user_info_video;
    private RelativeLayout rl_title_view;
    private ImageView iv_diggest_icon;
    private ImageView iv_diggest_icon_video;
    private ImageView iv_like_icon_new;
    private SimpleDraweeView iv_daihuo;
    private TextView tv_location_out;
    private RelativeLayout rl_topic_info;
    private TextView tv_weibo_count;
    private ImageView iv_weibo_user_head;
    private ImageView iv_weibo_user_head_title;
    private SimpleDraweeView iv_headwear;
    private TextView tv_weibo_user_name;
    private TextView tv_weibo_ctime;
    private TextView tv_weibo_from;
    private ImageView img_level;
    private ListView mListView;
    private RelativeLayout rl_user_info;
    private LinearLayout ll_uname_adn;
    private TextView tv_weibo_user_name_title;
    private ScreenShotListenManager manager;

    private WeiboBean weiboBean; // 当前帖子
    private WebView wv_content;
    private String h5Content = "";
    private String js;
    private RelativeLayout rl_video_container;
    private TextView tv_add_follow;
    private ImageView iv_like;
    private ImageView iv_share;
    private boolean isFullScreen = false;
    private FlowLayout fl_specices_container;
    private FlowLayout fl_baike;
    private String type = "post";
    private boolean is_DiggestPost_Verifing = true;
    private boolean is_stamp = false;
    private List<BaikeEntryBean> baikeEntryBeanList = new ArrayList<>();
    private boolean is_first;

    private void inflateWeiboContent(final WeiboBean weiboBean) {
        if (weiboBean != null) {
            this.weiboBean = weiboBean;
            type = weiboBean.getType() + "";
            if(weiboBean.getUser_info() == null){
                return;
            }
            //用户认证
            if (NullUtil.isListEmpty(weiboBean.getUser_info().getUser_group()) || weiboBean.getUser_info().getUser_group().size() <= 0) {
                ll_uname_adn.removeAllViews();
            } else {
                UnitSociax.addUserGroup(this,weiboBean.getUser_info().getUser_group(),ll_uname_adn,14);
            }
            GlideUtils.getInstance().glideLoadWithCircle(this, weiboBean.getUser_info()
                    .getAvatar().getAvatar_middle(), iv_weibo_user_head, com.dordeno.tschat.R.drawable.default_user);
            if (weiboBean.getUser_info().getHeadwear() != null){
                iv_headwear.setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri(iv_headwear, weiboBean.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
            }else {
                iv_headwear.setVisibility(View.GONE);
            }
            GlideUtils.getInstance().glideLoadWithCircle(this, weiboBean.getUser_info()
                    .getAvatar().getAvatar_middle(),  iv_weibo_user_head_title, com.dordeno.tschat.R.drawable.default_user);
            tv_weibo_user_name.setText(weiboBean.getUser_info().getUname()+"");
            tv_weibo_user_name_title.setText(weiboBean.getUser_info().getUname()+"");

            //用户等级
            if (weiboBean.getUser_info().getLevel() != null){
                if(weiboBean.getUser_info().getLevel().getLevel() > 1){
                    img_level.setImageResource(UnitSociax.getResId(this,
                            "icon_level" + weiboBean.getUser_info().getLevel().getLevel(),"drawable"));
                }
            }
            if (weiboBean.getUser_info().getVip_info() != null){

                switch (weiboBean.getUser_info().getVip_info().getCurrent_vip_type()) {
                    case 0:
                        img_vip_level.setVisibility(View.GONE);
                        break;
                    case 1:
                        //普通VIP
                        if (weiboBean.getUser_info().getVip_info().isIs_valid()) {
                            img_level.setVisibility(View.GONE);
                            img_vip_level.setVisibility(View.VISIBLE);
                            img_vip_level.setImageResource(UnitSociax.getResId(ActivityPostDetailVideo.this,
                                    "vip" + weiboBean.getUser_info().getVip_info().getLevel(), "drawable"));
                        } else {
                            img_vip_level.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        //超级VIP
                        if (weiboBean.getUser_info().getVip_info().isIs_valid()) {
                            img_level.setVisibility(View.GONE);
                            img_vip_level.setVisibility(View.VISIBLE);
                            img_vip_level.setImageResource(UnitSociax.getResId(ActivityPostDetailVideo.this,
                                    "super_vip" + weiboBean.getUser_info().getVip_info().getLevel(), "drawable"));
                        } else {
                            img_vip_level.setVisibility(View.GONE);
                        }
                        break;
                }
            }else{
                img_vip_level.setVisibility(View.GONE);
            }

            tv_weibo_ctime.setText(TimeHelper.friendlyTime(weiboBean.getPublish_time() + ""));

            if(weiboBean.getArchive_id() > 0){ // 不显示来自哪里
                tv_weibo_from.setVisibility(View.GONE);
            }else if (!NullUtil.isStringEmpty(weiboBean.getUser_info().getCertInfo())) {
                tv_weibo_from.setVisibility(View.VISIBLE);
                tv_weibo_from.setText(weiboBean.getUser_info().getCertInfo());
            }
            else {
                if(weiboBean.getFrom() != null && weiboBean.getFrom().length() > 2) {
                    tv_weibo_from.setVisibility(View.VISIBLE);
                    SpannableString spannableString = new SpannableString(weiboBean.getFrom());
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    spannableString.setSpan(span, 2, weiboBean.getFrom().length(), 33);
                    ClickableSpan clickSpam = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (weiboBean.getWeiba_info() != null && weiboBean.getWeiba_id() > 0){
                                Intent intent;
                                if (weiboBean.getWeiba_info().getCid() == 3) {
                                    intent = new Intent(ActivityPostDetailVideo.this, ActivityBrandQuanDetail.class);
                                } else {
                                    intent = new Intent(ActivityPostDetailVideo.this, ActivityInterestQuanDetail.class);
                                }
                                intent.putExtra("weiba_id", weiboBean.getWeiba_id());
                                startActivity(intent);
                            }
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }

                    };
                    spannableString.setSpan(clickSpam, 2, weiboBean.getFrom().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_weibo_from.setMovementMethod(CustomMovementMethod.getInstance());
                    tv_weibo_from.setText(spannableString);
                }
            }

            if(weiboBean.getUser_info().getFollow_state() != null && weiboBean.getUser_info().getFollow_state().getFollowing() == 0){
                tv_add_follow.setVisibility(View.VISIBLE);
                if(Thinksns.getMy() != null && weiboBean.getUid() == Thinksns.getMy().getUid()){  //自己的帖子布局不需要加关注
                    tv_add_follow.setVisibility(View.GONE);
                }
            }else{
                tv_add_follow.setVisibility(View.GONE);
            }

            tv_weibo_title.setText(weiboBean.getTitle()+"");
            //内容
            if (!TextUtils.isEmpty(weiboBean.getContent())) {
                if(!"postrichtext".equals(type)){
                    UnitSociax.showContentLink(ActivityPostDetailVideo.this,weiboBean.getContent_rich_span(), null,weiboBean.getContent(),tv_weibo_content);


                    wv_content.setVisibility(View.GONE);

                    if(TextUtils.isEmpty(weiboBean.getTitle())){
                        tv_weibo_title.setVisibility(View.GONE);
                        if(weiboBean.getStamp_info() != null){
                            tv_tuzhang.setVisibility(View.GONE);
                            tv_tuzhang_content.setVisibility(View.VISIBLE);
                            tv_tuzhang_content.setText(weiboBean.getStamp_info().getStamp_title() + "");
                            tv_tuzhang_content.setTextColor(Color.parseColor(weiboBean.getStamp_info().getStamp_color()+""));
                            GradientDrawable gd = new GradientDrawable();
                            gd.setCornerRadius(UnitSociax.dip2px(ActivityPostDetailVideo.this, 2));
                            gd.setStroke((int) 2, Color.parseColor(weiboBean.getStamp_info().getStamp_color()+""));
                            gd.setColor(Color.TRANSPARENT);
                            tv_tuzhang_content.setBackground(gd);
                        }else{
                            tv_tuzhang.setVisibility(View.GONE);
                            tv_tuzhang_content.setVisibility(View.GONE);
                        }
                    }else{
                        tv_weibo_title.setVisibility(View.VISIBLE);
                        if(weiboBean.getStamp_info() != null){
                            tv_tuzhang.setVisibility(View.VISIBLE);
                            tv_tuzhang_content.setVisibility(View.GONE);

                            tv_tuzhang.setText(weiboBean.getStamp_info().getStamp_title() + "");
                            tv_tuzhang.setTextColor(Color.parseColor(weiboBean.getStamp_info().getStamp_color()+""));
                            GradientDrawable gd = new GradientDrawable();
                            gd.setCornerRadius(UnitSociax.dip2px(ActivityPostDetailVideo.this, 2));
                            gd.setStroke((int) 2, Color.parseColor(weiboBean.getStamp_info().getStamp_color()+""));
                            gd.setColor(Color.TRANSPARENT);
                            tv_tuzhang.setBackground(gd);
                        }else{
                            tv_tuzhang.setVisibility(View.GONE);
                            tv_tuzhang_content.setVisibility(View.GONE);
                        }
                    }

                    tv_weibo_content.setVisibility(View.VISIBLE);
                }else{
                    wv_content.setVisibility(View.VISIBLE);
                    tv_weibo_content.setVisibility(View.GONE);

                    List imageList = weiboBean.getAttach_info();
                    if(imageList == null || imageList.size() == 0){
                        imageList = weiboBean.getImg();
                    }
                    if(TextUtils.isEmpty(weiboBean.getTitle())){
                        tv_weibo_title.setVisibility(View.GONE);
                        if(weiboBean.getStamp_info() != null){
                            String stampColor = TextUtils.htmlEncode(weiboBean.getStamp_info().getStamp_color() + "");
                            String stampTitle = TextUtils.htmlEncode(weiboBean.getStamp_info().getStamp_title() + "");
                            String postStamp = "<span style=\" line-height:10px; text-align:center; border:1px solid "+stampColor+"; border-radius:2px; font-size:10px;color:"+stampColor+";padding:2px; float:left; margin:2px 5px 0 0; \">"+stampTitle+"</span><span style=\"margin-left:0px; font-size:15px;color:#010101;\">"+ getHtmlContent(weiboBean) +"</span>";
                            h5Content = "<style>p {font-size:15px;}img { max-width: 100% !important; height:auto}img.emot {width:20px; height:20px}</style>"+postStamp;
                        }else {
                            h5Content = "<style>p {font-size:15px;}img { max-width: 100% !important; height:auto}img.emot {width:20px; height:20px}</style>" + getHtmlContent(weiboBean);

                        }
                    }else{
                        tv_weibo_title.setVisibility(View.VISIBLE);

                        if(weiboBean.getStamp_info() != null){
                            tv_tuzhang.setVisibility(View.VISIBLE);
                            tv_tuzhang_content.setVisibility(View.GONE);

                            tv_tuzhang.setText(weiboBean.getStamp_info().getStamp_title() + "");
                            tv_tuzhang.setTextColor(Color.parseColor(weiboBean.getStamp_info().getStamp_color() + ""));
                            GradientDrawable gd = new GradientDrawable();
                            gd.setCornerRadius(UnitSociax.dip2px(ActivityPostDetailVideo.this, 2));
                            gd.setStroke((int) 2, Color.parseColor(weiboBean.getStamp_info().getStamp_color() + ""));
                            gd.setColor(Color.TRANSPARENT);
                            tv_tuzhang.setBackground(gd);
                        }else{
                            tv_tuzhang.setVisibility(View.GONE);
                            tv_tuzhang_content.setVisibility(View.GONE);
                        }

                        h5Content = "<style>p {font-size:15px;}img { max-width: 100% !important; height:auto}img.emot {width:20px; height:20px}</style>" + getHtmlContent(weiboBean);

                    }
                    h5Content = h5Content.replace("webkit.messageHandlers","yulinjs");
                    h5Content = h5Content.replace(".postMessage","");
                    UnitSociax.appendWebViewContent(wv_content, h5Content + js, imageList, new onWebViewLoadListener() {
                        @Override
                        public void onPageStarted() {

                        }

                        @Override
                        public void onPageFinished() {

                        }
                    });
                }
            }

            if ((weiboBean.getAttach_info() != null && weiboBean.getAttach_info().size() > 0) && !"postrichtext".equals(type)) {
                List<ModelImageAttach> imglists = weiboBean.getAttach_info();

                ll_weibo_images.setGravity(Gravity.CENTER_HORIZONTAL);
                if (ll_weibo_images.getChildCount() == 0) {
                    for (int i = 0; i < imglists.size(); i++) {
                        View imgheadview = getLayoutInflater().inflate(R.layout.item_append_weibo_image, null);
                        ll_weibo_images.addView(imgheadview);
                    }
                }
                final ArrayList<ModelPhoto> imageList = new ArrayList<ModelPhoto>();
                for (int i = 0; i < imglists.size(); i++) {
                    ModelImageAttach downloadBean = imglists.get(i);
                    ModelPhoto photoItem = new ModelPhoto();
                    photoItem.setId(i);
                    photoItem.setMiddleUrl(downloadBean.getAttach_origin());
                    photoItem.setOriUrl(downloadBean.getAttach_origin());
                    photoItem.setUrl(downloadBean.getAttach_big());
                    photoItem.setAttach_watermark(downloadBean.getAttach_watermark());
                    imageList.add(photoItem);
                }
                for (int i = 0; i < imglists.size(); i++) {
                    final int finalI = i;
                    final ModelImageAttach downloadBean = imglists.get(i);
                    String picurl = downloadBean.getAttach_big();
                    final String ext = downloadBean.getAttach_extension();
                    if (NullUtil.isStringEmpty(picurl)) {
                        picurl = imglists.get(i).getAttach_middle();
                    }
                    View childViews = ll_weibo_images.getChildAt(i);
                    ImageView iv_img = (ImageView) childViews.findViewById(R.id.iv_img);
                    TextView tv_gif = (TextView) childViews.findViewById(R.id.tv_gif);
                    WebView webview_long_img = (WebView) childViews.findViewById(R.id.webview_long_img);

                    // 长图用WebView显示
                    if (downloadBean.getAttach_origin_width() > 0 && downloadBean.getAttach_origin_height() / downloadBean.getAttach_origin_width() >= 2) {
                        webview_long_img.setVisibility(View.VISIBLE);
                        iv_img.setVisibility(View.GONE);
                        tv_gif.setVisibility(View.GONE);

                        WebSettings webSettings = webview_long_img.getSettings();
                        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                        webSettings.setDomStorageEnabled(true);  // 设置DOM storage API是否可用，默认false。
                        webSettings.setUseWideViewPort(true);// 关键点
                        webSettings.setLoadWithOverviewMode(true);
                        if (Build.VERSION.SDK_INT >= 21) {
                            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                        }
                        webview_long_img.loadUrl(picurl);
                    } else {
                        int screenWidth = UnitSociax.getWindowWidth(ActivityPostDetailVideo.this) - UnitSociax.dip2px(ActivityPostDetailVideo.this, 20);
                        int imgWidth = screenWidth;
                        int imgHeight = downloadBean.getAttach_origin_height() * imgWidth / downloadBean.getAttach_origin_width();

                        webview_long_img.setVisibility(View.GONE);
                        iv_img.setVisibility(View.VISIBLE);
                        if ("gif".equals(ext)) {
                            tv_gif.setVisibility(View.VISIBLE);
                        } else {
                            tv_gif.setVisibility(View.GONE);
                        }
                        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                        linearParams.setMargins(0, 0, 0, 15);
                        iv_img.setLayoutParams(linearParams);
                        GlideUtils.getInstance().glideLoadSetImageWidthHeight(ActivityPostDetailVideo.this, picurl, iv_img, R.drawable.default_yulin,linearParams);

                        iv_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityViewPager.class);
                                intent.putExtra("index", finalI);
                                intent.putParcelableArrayListExtra("photolist", imageList);
                                startActivity(intent);//全屏的图片
                                resetCommentUI();
                            }
                        });
                    }

                }
                ll_weibo_images.setVisibility(View.VISIBLE);
            } else {
                ll_weibo_images.setVisibility(View.GONE);
            }

            //话题信息
            if (!NullUtil.isListEmpty(weiboBean.getTopic_info())) {
                rl_topic_info.setVisibility(View.VISIBLE);
                UIImageLoader.getInstance(ActivityPostDetailVideo.this).displayImageWithDefault(weiboBean.getTopic_info().get(0).getPic_120(), iv_topic_small_image,
                        R.drawable.default_topic);
                tv_topic_name.setText("#" + weiboBean.getTopic_info().get(0).getTopic_name() + "#");
                tv_weibo_count.setText(weiboBean.getTopic_info().get(0).getCount() + "条帖子");
                rl_topic_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //友盟统计
                        SDKUtil.UMengClick(ActivityPostDetailVideo.this, "post_topic");
                        SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this,"topic_x","帖子详情页");
                        Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityTopic.class);
                        intent.putExtra("topic_name", weiboBean.getTopic_info().get(0).getTopic_name());
                        startActivity(intent);
                    }
                });
            }else{
                rl_topic_info.setVisibility(View.GONE);
            }

            //带货商品
            if(NullUtil.isListEmpty(weiboBean.getPost_goods_list()) || "postrichtext".equals(type)){
                ll_daihuo.setVisibility(View.GONE);
            }else{
                ll_daihuo.setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri(iv_daihuo, weiboBean.getPost_goods_list().get(0).getGoods_info().getGoods_image(),R.drawable.default_yulin);
                tv_daihuo.setText(weiboBean.getPost_goods_list().get(0).getGoods_info().getGoods_name());
                ll_daihuo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid", weiboBean.getPost_goods_list().get(0).getGoods_info().getGoods_commonid());
                        intent.putExtra("type_daihuo", weiboBean.getPost_goods_list().get(0).getType());
                        intent.putExtra("promotion_uid", weiboBean.getPost_goods_list().get(0).getPost_uid());
                        intent.putExtra("scene", 1);
                        startActivity(intent);
                    }
                });
            }


            List<String> specicesList = new ArrayList<>();
            if(weiboBean.getWeiba_info() != null){
                specicesList.add(weiboBean.getWeiba_info().getWeiba_name()+"");
            }

            //帖子物种
            fl_specices_container.removeAllViews();
            if(specicesList.size() > 0){
                ImageView imageView = new ImageView(ActivityPostDetailVideo.this);
                imageView.setImageResource(R.drawable.ic_post_detail_tag);
                LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLp.setMargins(0,0,0,UnitSociax.dip2px(ActivityPostDetailVideo.this,8));
                imageView.setLayoutParams(imgLp);
                imageView.setPadding(0,UnitSociax.dip2px(ActivityPostDetailVideo.this,2),0,UnitSociax.dip2px(ActivityPostDetailVideo.this,2));
                fl_specices_container.addView(imageView);

                //TA的档案
                if(weiboBean.getArchive_id() > 0){
                    TextView textView = new TextView(ActivityPostDetailVideo.this);
                    textView.setText("TA的档案");
                    textView.setTextSize(14);
                    textView.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(UnitSociax.dip2px(ActivityPostDetailVideo.this,4),0,UnitSociax.dip2px(ActivityPostDetailVideo.this,4),UnitSociax.dip2px(ActivityPostDetailVideo.this,8));
                    textView.setLayoutParams(layoutParams);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityArchivesHomePage.class);
                            intent.putExtra("archive_id",weiboBean.getArchive_id());
                            startActivity(intent);
                        }
                    });
                    fl_specices_container.addView(textView);
                }
                for (int i = 0; i < specicesList.size(); i++) {

                    TextView textView = new TextView(ActivityPostDetailVideo.this);
                    final String s = specicesList.get(i);
                    if(s.contains("档案")){
                        continue;
                    }
                    textView.setText(s);
                    textView.setTextSize(14);
                    textView.setTextColor(getResources().getColorStateList(com.dordeno.tschat.R.color.bg_text_blue));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(UnitSociax.dip2px(ActivityPostDetailVideo.this,4),0,UnitSociax.dip2px(ActivityPostDetailVideo.this,4),UnitSociax.dip2px(ActivityPostDetailVideo.this,8));
                    textView.setLayoutParams(layoutParams);
                    final int finalI = i;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(weiboBean.getWeiba_info() != null){
                                if(finalI == 0){
                                    Intent intent;
                                    if (weiboBean.getWeiba_info().getCid() == 3) {
                                        intent = new Intent(ActivityPostDetailVideo.this, ActivityBrandQuanDetail.class);
                                        //友盟统计
                                        SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this,"post_detail_brand_n",weiboBean.getWeiba_info().getWeiba_name());
                                        SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this,"brand_list_x","帖子详情页");
                                    } else {
                                        intent = new Intent(ActivityPostDetailVideo.this, ActivityInterestQuanDetail.class);
                                        SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this,"post_detail_interest_n",weiboBean.getWeiba_info().getWeiba_name());
                                        SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this,"yq_edit_detail_interest_x","帖子详情页");
                                    }
                                    intent.putExtra("weiba_id", weiboBean.getWeiba_info().getWeiba_id());
                                    startActivity(intent);
                                }else{
                                    //进入话题
                                    String queryTopic = specicesList.get(finalI).replace("#","");
                                    Intent intent = new Intent(ActivityPostDetailVideo.this,ActivityTopic.class);
                                    intent.putExtra("topic_name",queryTopic);
                                    startActivity(intent);
                                }
                            }else{
                                String queryTopic = specicesList.get(finalI).replace("#","");
                                Intent intent = new Intent(ActivityPostDetailVideo.this,ActivityTopic.class);
                                intent.putExtra("topic_name",queryTopic);
                                startActivity(intent);
                            }
                        }
                    });
                    fl_specices_container.addView(textView);
                }
            }

            // 帖子入选百科
            List<String> baikeList = new ArrayList<>();
            if(weiboBean.getEntry_info() != null && weiboBean.getEntry_info().size() > 0){
                baikeEntryBeanList.clear();
                baikeEntryBeanList.addAll((List<BaikeEntryBean>) weiboBean.getEntry_info());
                if(baikeEntryBeanList != null){

                    for (int i = 0; i < baikeEntryBeanList.size(); i++) {
                        baikeList.add(baikeEntryBeanList.get(i).getEntry_title());
                    }
                }
                lin_baike.setVisibility(View.VISIBLE);
            }else{
                lin_baike.setVisibility(View.GONE);
            }

            fl_baike.removeAllViews();
            if(baikeList.size() > 0){
                ImageView imageView = new ImageView(ActivityPostDetailVideo.this);
                imageView.setImageResource(R.drawable.icon_joined_contribute);
                LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLp.setMargins(0,0,0,UnitSociax.dip2px(ActivityPostDetailVideo.this,8));
                imageView.setLayoutParams(imgLp);
                imageView.setPadding(0, UnitSociax.dip2px(ActivityPostDetailVideo.this,7),0,UnitSociax.dip2px(ActivityPostDetailVideo.this,7));
                fl_baike.addView(imageView);

                TextView textView = new TextView(ActivityPostDetailVideo.this);
                textView.setText("入选百科");
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(UnitSociax.dip2px(ActivityPostDetailVideo.this,4),0,UnitSociax.dip2px(ActivityPostDetailVideo.this,8),UnitSociax.dip2px(ActivityPostDetailVideo.this,8));
                textView.setLayoutParams(layoutParams);
                textView.setPadding(0, UnitSociax.dip2px(ActivityPostDetailVideo.this,5),0,UnitSociax.dip2px(ActivityPostDetailVideo.this,5));
                fl_baike.addView(textView);
                for (int i = 0; i < baikeList.size(); i++) {

                    CheckedTextView textView2 = new CheckedTextView(ActivityPostDetailVideo.this);

                    textView2.setText(baikeList.get(i));
                    textView2.setTextSize(14);
                    textView2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    textView2.setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);

                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.setMargins(0,0,UnitSociax.dip2px(ActivityPostDetailVideo.this,8),UnitSociax.dip2px(ActivityPostDetailVideo.this,8));
                    textView2.setLayoutParams(layoutParams2);
                    textView2.setPadding(UnitSociax.dip2px(ActivityPostDetailVideo.this,12), UnitSociax.dip2px(ActivityPostDetailVideo.this,5),UnitSociax.dip2px(ActivityPostDetailVideo.this,12),UnitSociax.dip2px(ActivityPostDetailVideo.this,5));

                    final int finalI = i;
                    textView2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            //进入百科
                            Intent intent2 = new Intent(ActivityPostDetailVideo.this, ActivityBaiKeDetail2022.class);
                            intent2.putExtra("entry_id",baikeEntryBeanList.get(finalI).getEntry_id()+"");
                            startActivity(intent2);
                        }
                    });
                    fl_baike.addView(textView2);
                }
            }

            //地址
            if (!TextUtils.isEmpty(weiboBean.getAddress())) {
                tv_location_out.setText(weiboBean.getAddress() + "");
                tv_location_out.setVisibility(View.VISIBLE);
            } else {
                tv_location_out.setVisibility(View.GONE);
            }

            //赞
            addDiggestUsers(weiboBean.getDigg_info());
            //带货商品推荐
            inflateRecommandGoods();
            //圈子帖子推荐
            inflateRecommandWeiBo();

            if(Thinksns.getMy() != null && Thinksns.getMy().getUid() == weiboBean.getUser_info().getUid()){
                tv_record_my_or_other.setText("我的档案");
            }else{
                tv_record_my_or_other.setText("TA的档案");
            }

            //盆友档案
            if (!NullUtil.isListEmpty(weiboBean.getUser_archives())) {
                ll_my_record.setVisibility(View.VISIBLE);
                List<RecordBean> list = new ArrayList<>();
                for (int i = 0; i < weiboBean.getUser_archives().size(); i++) {
                    // 只保留非隐私档案
                    if(weiboBean.getUser_archives().get(i).getIs_privacy() != 1){
                        list.add(weiboBean.getUser_archives().get(i));
                    }
                }
                if(Thinksns.getMy() != null && Thinksns.getMy().getUid() == weiboBean.getUser_info().getUid()){
                    UnitSociax.inflateRecordItem(ll_record_list,ActivityPostDetailVideo.this,weiboBean.getUser_archives());
                }else{
                    if(list.size()>0){
                        UnitSociax.inflateRecordItem(ll_record_list,ActivityPostDetailVideo.this,list);
                    }else{
                        ll_my_record.setVisibility(View.GONE);
                    }
                }
            }else{
                ll_my_record.setVisibility(View.GONE);
            }

            if (is_first) {
                is_first = false;
                getInsertAds();
            }

            if("postvideo".equals(weiboBean.getType())){ // 视频帖
                rl_video_container.setVisibility(View.VISIBLE);
                in_user_info_video.setVisibility(View.VISIBLE);

                iv_diggest_icon_video.setVisibility(weiboBean.getDigest() == 1? View.VISIBLE:View.GONE);
                iv_diggest_icon.setVisibility(View.GONE);

                rl_user_info.setVisibility(View.GONE);
                rl_title_view.setVisibility(View.GONE);

                inflateVideoContent(weiboBean);


            }else{ //普通帖子
                rl_video_container.setVisibility(View.GONE);
                in_user_info_video.setVisibility(View.GONE);

                iv_diggest_icon_video.setVisibility(View.GONE);
                iv_diggest_icon.setVisibility(weiboBean.getDigest() == 1? View.VISIBLE:View.GONE);

                rl_user_info.setVisibility(View.VISIBLE);
                rl_title_view.setVisibility(View.VISIBLE);
            }
            inflateComment(weiboBean, false);

            //点赞状态
            iv_like.setBackgroundResource(weiboBean.getIs_digg() == 1 ? R.drawable.ic_like_detail_blue : R.drawable.ic_like_detail);
            iv_like_icon_new.setBackgroundResource(weiboBean.getIs_digg() == 1 ? R.drawable.ic_digg_press : R.drawable.ic_digg);
            //十字星标识
            if(weiboBean != null && weiboBean.getStamp_info() != null) {
                is_stamp = true;
            }
            // 查询是否推荐
            checkIsPostVerifing(weiboBean);
            changeVerifingButtonStatus(is_DiggestPost_Verifing);

            //进入评论框
            if (gotoComment && mListView != null && adapterPostDetailNew != null && adapterPostDetailNew.getCount() > 0) {

                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(2);
                    }
                });
            }

            manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    LogUtil.i("alex", "imagePath:" + imagePath);
                    if(!isFullScreen){
                        ScreenShotUtils screenShotUtils = new ScreenShotUtils(ActivityPostDetailVideo.this);
                        File file = screenShotUtils.saveScreenShotAndCode(weiboBean.getShareurl(),imagePath);
                        PopupWindowShare popupWindowShare = new PopupWindowShare(ActivityPostDetailVideo.this, file,imagePath,75);
                        popupWindowShare.showBottom(iv_share);
                    }

                }
            });
        }
    }
}
