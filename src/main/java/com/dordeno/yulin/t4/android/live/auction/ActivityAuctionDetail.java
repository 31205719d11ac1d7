/*
 * Shows one auction lot: onCreate reads the lot id from the launching intent and builds the views,
 * then initData posts that id to the Auction get_goods_info endpoint and fills every field from
 * the parsed AuctionDetail. The shared detail field stays null until that response arrives, and
 * the pager adapter, the page listener and the price-log dialog all read it. A ViewPager puts a
 * video page built by initVideo at position 0 and one ImageView per attachment after it, so the
 * video view and the image list are built before the adapter is set. Playback is stopped by a
 * leftward swipe on the video, by selecting page 1, or at completion.
 */
package com.dordeno.yulin.t4.android.live.auction;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.AuctionDetail;
import com.dordeno.yulin.model.AuctionPriceBean;
import com.dordeno.yulin.t4.adapter.AdapterAuctionDetail;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyListView;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityAuctionDetail extends ThinksnsAbscractActivity  implements View.OnClickListener{

    private AdapterAuctionDetail mAdapter;
    /**
     * Bid log rows shown in listView; the adapter holds this same list instance, so appending to
     * it and calling notifyDataSetChanged refreshes the rows.
     */
    private List<AuctionPriceBean> list;

    private LinearLayout getMore;

    /**
     * Lot id from the intent extra, 0 when the extra is absent; it is sent as a decimal string in
     * the detail request.
     */
    private int auction_goods_id;

    private TextView price;
    private MyListView listView;

    //以下为viewPager相关
    //属性
    private ViewPager viewPager;
    private GuideAdapter gAdapter;
    /**
     * Attachment images in server order; entry i is shown at pager position i + 1, because
     * position 0 is the video page.
     */
    private List<ImageView> mImageViewList;

    //控制触屏相关变量
    private float startX;
    /**
     * Touch start point and the UP-minus-DOWN offsets used by the video's swipe check; kept as
     * fields so the touch listener can carry the DOWN point through to the UP event.
     */
    private float startY;
    private float offsetX;
    private float offsetY;

    private RelativeLayout rl_root;//将作为viewPager布局
    private TextView tv_num;//显示位置浏览位置
    //屏幕宽度相关
    private int screen_width;

    /**
     * Parsed response; null until initData succeeds, and GuideAdapter.getCount returns 0 while it
     * is null.
     */
    private AuctionDetail detail;

    private ScrollView scroll;
    private TextView startPrice;
    private TextView addPrice;
    private TextView freight;
    private TextView is_assure_loss;
    private TextView name;
    private TextView spec;
    private TextView goods_code;
    private TextView content;
    private LinearLayout auction_head;
    private ImageView iv_state;

    /**
     * Root of the inflated video page, added to the pager as page 0.
     */
    private View view;
    private VideoView video;//视频播放的控件
    private ImageView bofang;//播放按钮
    private ImageView image;//封面
    private TextView percentView;//缓冲进度提示
    private Handler handler = new Handler();
    /**
     * Once posted to handler, writes the video's buffer percentage into percentView and re-posts
     * itself every 1000 ms, so it keeps repeating until removed from handler.
     */
    private Runnable run = new Runnable() {
        int currentPosition;
        int duration;
        int buffer;
        @Override
        public void run() {
            buffer = video.getBufferPercentage();
            percentView.setText(buffer + "");
            handler.postDelayed(run,1000);
        }
    };

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read with a default of 0 when the launching intent carries no such extra.
        auction_goods_id = getIntent().getIntExtra("auction_goods_id",0);

        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initView();
        initData();
    }

    private void initView(){
        list = new ArrayList<>();
        mImageViewList = new ArrayList<>();

        //导入控件id
        viewPager = (ViewPager) findViewById(com.dordeno.yulin.android.R.id.viewPager);
        rl_root = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_root);
        tv_num = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_num);

        //获取屏幕宽度
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screen_width = manager.getDefaultDisplay().getWidth();
        //指定布局宽度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_root.getLayoutParams();
        // Setting the height to the screen width makes the pager area square; the cast above
        // requires rl_root's parent to be a LinearLayout.
        params.height = screen_width;
        rl_root.setLayoutParams(params);
        //添加滑动监听器
        viewPager.addOnPageChangeListener(new GuidePageListener());

        price = (TextView) findViewById(com.dordeno.yulin.android.R.id.price);

        listView = (MyListView) findViewById(com.dordeno.yulin.android.R.id.mylist);
        // The adapter gets the same list that initData later appends bid rows to.
        mAdapter = new AdapterAuctionDetail(ActivityAuctionDetail.this, list);
        listView.setAdapter(mAdapter);

        scroll = (ScrollView) findViewById(com.dordeno.yulin.android.R.id.scroll);
        scroll.smoothScrollTo(0,0);

        startPrice = (TextView) findViewById(com.dordeno.yulin.android.R.id.startPrice);
        addPrice = (TextView) findViewById(com.dordeno.yulin.android.R.id.addPrice);
        freight = (TextView) findViewById(com.dordeno.yulin.android.R.id.freight);
        is_assure_loss = (TextView) findViewById(com.dordeno.yulin.android.R.id.is_assure_loss);
        name = (TextView) findViewById(R.id.name);
        spec = (TextView) findViewById(com.dordeno.yulin.android.R.id.spec);
        goods_code = (TextView) findViewById(com.dordeno.yulin.android.R.id.goods_code);
        content = (TextView) findViewById(com.mobile.auth.R.id.content);
        auction_head = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.auction_head);
        iv_state = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_state);

        getMore = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.getMore);
        getMore.setOnClickListener(this);

    }

    /**
     * Builds the page-0 video view from detail, so it may only run after detail is set; the cover
     * image shows and the video stays hidden until the play button is tapped, and the completion
     * and touch listeners are attached on each play tap.
     */
    private void initVideo(){
        view = View.inflate(this, com.dordeno.yulin.android.R.layout.auction_video, null);
        video = (VideoView) view.findViewById(com.dordeno.yulin.android.R.id.video);
        bofang = (ImageView) view.findViewById(com.dordeno.yulin.android.R.id.bofang);
        image = (ImageView) view.findViewById(com.mobile.auth.R.id.image);
        percentView = (TextView) view.findViewById(com.mobile.auth.R.id.percent);
        percentView.setVisibility(View.GONE);
        Uri uri = Uri.parse(detail.getGoods().getVideo());
        video.setVideoURI(uri);
        video.setVisibility(View.INVISIBLE);
        image.setVisibility(View.VISIBLE);

        Glide.with(ActivityAuctionDetail.this)
                .load(detail.getGoods().getVideo_image_path())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image);

        // A play tap swaps the cover and the button for the video and starts playback.
        bofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.setVisibility(View.INVISIBLE);
                video.setVisibility(View.VISIBLE);
                bofang.setVisibility(View.INVISIBLE);
                video.start();
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the cover and play button come back and the player is
                        // suspended.
                        image.setVisibility(View.VISIBLE);
                        video.setVisibility(View.INVISIBLE);
                        bofang.setVisibility(View.VISIBLE);
                        if (video != null) {
                            video.suspend();
                        }
                    }
                });

                video.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                startX = event.getX();
                                startY = event.getY();
                                break;

                            // Example: DOWN at x=300,y=100 and UP at x=200,y=120 gives offsetX
                            // -100 and offsetY 20; since 100 > 20 and -100 < -5, playback stops. A
                            // rightward or mostly vertical swipe leaves it playing.
                            case MotionEvent.ACTION_UP:
                                // 计算水平 方向的偏移量
                                offsetX = event.getX() - startX;
                                // 计算 y偏移量
                                offsetY = event.getY() - startY;

                                // 左右滑动的距离大于上下滑动的距离，为正常操作
                                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                                    // 向左滑动时停止播放
                                    if (offsetX < -5) {
                                        // After stopping, the cover and play button are restored,
                                        // matching the state left by completion.
                                        video.stopPlayback();
                                        image.setVisibility(View.VISIBLE);
                                        video.setVisibility(View.INVISIBLE);
                                        bofang.setVisibility(View.VISIBLE);
                                        if (video != null) {
                                            video.suspend();
                                        }

                                    }
                                }
                                break;
                        }
                        // 不要忘记return true
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only getMore is handled; taps before detail arrives are ignored, and the dialog gets the
        // lot id from the response rather than the intent extra.
        switch (v.getId()){
            case com.dordeno.yulin.android.R.id.getMore:
                if (detail == null) {
                    break;
                }
                AuctionPriceLogDialog dialog = new AuctionPriceLogDialog(this, detail.getGoods().getAuction_goods_id());
                dialog.show();
                break;
        }
    }

    //请求拍品详情
    private void initData(){
        // Loading dialog is shown here; both the success and failure callbacks hide it.
        showDialog(smallDialog);

        Map<String, String> map = new HashMap<String, String>();
        map.put("auction_goods_id", auction_goods_id+"");

        // The callbacks update the views directly from the response.
        OKhttpUtils.getInstance().doPost(this, new String[]{"Auction", "get_goods_info"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                if (jsonObject != null && JsonUtil.getInstance().isSuccess(jsonObject)) {
                    detail = UnitSociax.parseJsonToBean(jsonObject.toString(), AuctionDetail.class);
                    if (detail != null) {
                        // Status 0 and 1 show the start price, 2 shows unsold, 3 shows the final
                        // price; any other value leaves price's text unchanged.
                        switch (detail.getGoods().getStatus()){
                            case 0:
                                price.setText("起拍价￥"+detail.getGoods().getStart_price());
                                break;
                            case 1:
                                price.setText("起拍价￥"+detail.getGoods().getStart_price());
                                break;
                            case 2:
                                price.setText("已流拍");
                                break;
                            case 3:
                                price.setText("已成交￥"+detail.getGoods().getPrice());
                                break;
                        }

                        //组建集合
                        for (int i = 0; i < detail.getGoods().getAttach_info().size(); i++){
                            ImageView iv = new ImageView(ActivityAuctionDetail.this);
                            Glide.with(ActivityAuctionDetail.this)
                                    .load(detail.getGoods().getAttach_info().get(i).getAttach_url())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(iv);
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mImageViewList.add(iv);
                        }

                        // Must run before the adapter is set, since instantiateItem(0) adds the
                        // view it inflates.
                        initVideo();

                        //适配器
                        gAdapter = new GuideAdapter();
                        viewPager.setAdapter(gAdapter);
                        // The counter covers attachments + 1 pages; e.g. 3 attachments show 1/4.
                        tv_num.setText("1/"+(detail.getGoods().getAttach_info().size()+1));

                        // Start prices above 10000 are shown in units of 10000 (万) with two
                        // decimals and trailing zeros dropped: 12345 gives 1.2345, formatted
                        // "1.23", so ￥1.23万; 15000 gives "1.50", last two digits 50 are non-zero
                        // but the last digit is 0, so "1.5"; 20000 gives "2.00", "00" parses to 0,
                        // so ".00" is cut and ￥2万 shows. 10000 or less prints the integer part,
                        // e.g. ￥10000.
                        double num = detail.getGoods().getStart_price();
                        if (num > 10000){
                            DecimalFormat df = new DecimalFormat("0.00");
                            double sum = num/10000;
                            String str = df.format(sum);
                            String st = str.substring(str.length()-2, str.length());
                            String s = str.substring(str.length()-1, str.length());
                            String price = "";

                            if (Integer.parseInt(st) == 0){
                                price = df.format(sum).substring(0, df.format(sum).length()-3);
                            }else if (Integer.parseInt(s) == 0){
                                price = df.format(sum).substring(0, df.format(sum).length()-1);
                            }else {
                                price = df.format(sum);
                            }

                            startPrice.setText("￥"+price+"万");
                        }else {
                            startPrice.setText("￥"+(int)num);
                        }
                        addPrice.setText("￥"+detail.getGoods().getAdd_price());
                        // A freight of 0 is free shipping.
                        if (detail.getGoods().getFreight() == 0){
                            freight.setText("包邮");
                        }else {
                            freight.setText("￥"+detail.getGoods().getFreight());
                        }
                        // Any non-zero value shows yes.
                        if (detail.getGoods().getIs_assure_loss() == 0){
                            is_assure_loss.setText("否");
                        }else{
                            is_assure_loss.setText("是");
                        }

                        name.setText(" 【名称】 " + detail.getGoods().getTitle());
                        spec.setText(" 【规格】 "+detail.getGoods().getSpec());
                        goods_code.setText(" 【商品编码/芯片码】 "+detail.getGoods().getGoods_code());
                        content.setText(" 【描述】 "+detail.getGoods().getContent());

                        // Bid rows are appended, not replaced; the bid header shows only when
                        // there is at least one bid.
                        if (!NullUtil.isListEmpty(detail.getAuction_log())){
                            list.addAll(detail.getAuction_log());
                            mAdapter.notifyDataSetChanged();
                            auction_head.setVisibility(View.VISIBLE);
                        }else {
                            auction_head.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A fixed failure text is passed as the fallback message for the toast.
                    ToastUtils.showToastWithImg(ActivityAuctionDetail.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "获取拍品详情失败"), 30);
                }

                // Runs after either branch, including when parsing returned null.
                hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A network failure only hides the dialog; the views keep their layout defaults.
                hideDialog(smallDialog);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Suspends the player only if initVideo ran; video stays null when the detail request did
        // not succeed.
        super.onDestroy();
        if (video != null) {
            video.suspend();
        }
    }

    // 监听页面切换的监听器
    class GuidePageListener implements ViewPager.OnPageChangeListener {

        // 滑动的时候调用
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // 页面被选中
        @Override
        public void onPageSelected(int position) {
            // Pages are counted from 1 for display; detail is set here because the adapter is only
            // attached after it loads.
            tv_num.setText((position+1)+"/"+(detail.getGoods().getAttach_info().size()+1));
            // For unsold or sold lots the state badge is hidden over the video page and shown on
            // image pages.
            if (detail.getGoods().getStatus() == 2 || detail.getGoods().getStatus() == 3){
                if (position == 0){
                    iv_state.setVisibility(View.INVISIBLE);
                }else {
                    iv_state.setVisibility(View.VISIBLE);
                }
            }
            // Selecting page 1, which includes swiping off the video page, stops playback and
            // restores the cover and play button.
            if (position == 1) {
                video.stopPlayback();
                image.setVisibility(View.VISIBLE);
                video.setVisibility(View.INVISIBLE);
                bofang.setVisibility(View.VISIBLE);
                if (video != null) {
                    video.suspend();
                }
            }
        }

        // 页面状态改变的时候调用
        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * viewPager适配器
     *
     */
    class GuideAdapter extends PagerAdapter {
        // item的个数
        @Override
        public int getCount() {
            // One extra page for the video in front of the attachments.
            if (detail != null) {
                return detail.getGoods().getAttach_info().size() + 1;
            }
            return 0;
        }

        // 判断组件是否来自对象
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        // 初始化item，第0页为视频，其余为图片
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Page 0 reuses the single video view; every other position maps to mImageViewList at
            // position - 1.
            if (position == 0) {
                container.addView(view);
                return view;
            } else {

                container.addView(mImageViewList.get(position - 1));

                return mImageViewList.get(position - 1);
            }
        }

        // 销毁一个item
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view added in instantiateItem, so removing it undoes that add.
            container.removeView((View) object);
        }

    }


    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_auction_detail;
    }

    @Override
    public String getTitleCenter() {
        return "拍品详情";
    }
}
