/*
 * Shows a bottom-sheet dialog in a live room where the viewer picks a gift and a quantity and
 * sends it. The gift catalogue, coin balance and free flower count are loaded asynchronously, and
 * a flower entry is put first in the list when flowers are available. Each send is checked against
 * the local balance, deducted at once and animated at once, then added to a waiting queue.
 * giftHandler flushes that queue in one batch three seconds after the first queued gift, passing
 * flowers and paid gifts to separate callbacks. Quantity comes from a preset popup list or from a
 * custom-number input dialog that temporarily replaces this dialog.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.t4.adapter.AdapterGiftNumList;
import com.dordeno.yulin.t4.adapter.AdapterLiveGiftViewPager;
import com.dordeno.yulin.t4.android.interfaces.OnLiveGiftCallBack;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.live.view.TCFrequeControl;
import com.dordeno.yulin.t4.android.live.view.TCInputTextMsgDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivityRechargeFish;
import com.dordeno.yulin.t4.android.widget.WrapContentHeightViewPager;
import com.dordeno.yulin.t4.model.ModelLiveGift;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间礼物Dialog
 */


public class LiveGiftDialog extends Dialog implements TCInputTextMsgDialog.OnTextSendListener{
    /**
     * Root view inflated in onCreate; every findViewById in initView goes through it, so initView
     * must run after onCreate has inflated it.
     */
    private View view;

    private AdapterLiveGiftViewPager adapter;

    /**
     * The only message code giftHandler acts on; it marks the delayed batch flush.
     */
    private final int SEND_GIFT=666;

    /**
     * The same instance is handed to the pager adapter in initView, so it is cleared and refilled
     * in place and then followed by notifyDataSetChanged.
     */
    private List<ModelLiveGift> giftList;

    private TCFrequeControl giftFrequeControl;
    private String roomId;
    private Context context;
    /**
     * Local balance: set from the server in onSuccess and reduced by price times quantity for each
     * queued gift before the server confirms anything.
     */
    private int fishMoney;//自己帐号拥有鱼露币
    /**
     * Free flowers left: set from the server and reduced per flower send; a value above zero at
     * load time puts the flower entry at index 0 of giftList.
     */
    private int flowers_money;//鲜花数量

    /**
     * Set when the user leaves for the recharge screen; the shown code never resets it, so after
     * that every show() reloads the gift data.
     */
    private boolean is_recharge_fish = false;//是否充值

    private WrapContentHeightViewPager vp_gift;
    private Button btn_send_gift;//发送礼物
    private ModelLiveGift selectedGift;//选中的礼物
    private TextView tv_yubi;//鱼露币
    private LinearLayout ll_recharge_fish;//充值鱼露币
    private LinearLayout ll_gift_num;//礼物数量下拉选择
    private LinearLayout lin_vpcount;//礼物位置下标
    /**
     * Set only by the four-argument constructor; when true, initView hides the ll_top fan-level
     * row.
     */
    private boolean is_fan_club;//是否是粉丝群打赏

    private TextView tv_gift_num;
    private ImageView iv_gift_arrow;
    private LinearLayout ll_top;
    private View v_top;
    protected TCInputTextMsgDialog mInputTextMsgDialog;//输入聊天内容对话框

    private PopupWindow popupWindowMore;
    private View moreView;

    /**
     * Starts at 1; it is replaced by a preset value from the popup or a custom value from 1 to
     * 1314, and copied into each queued gift.
     */
    private int chooseNum=1;//选择数量
    /**
     * Holds copies of sent gifts until the next flush; it is created or emptied by initWaiting.
     */
    private ArrayList<ModelLiveGift> waitingList;//赠送队列
    /**
     * True while a SEND_GIFT message is pending, so only the first gift of a batch schedules a
     * flush.
     */
    private boolean isWaiting;//队列中是否有待发送礼物

    /**
     * 礼物排队发送Handler
     */
    private Handler giftHandler = new Handler(){
        // Splits the queued batch by name: flower entries go to newFlowerList as copies and are
        // removed from newList, which keeps the other queued objects. For example, a queue of
        // [rose, flower, flower] gives newList [rose] and newFlowerList [flower, flower].
        // waitingList is cleared only when a callback is set, but isWaiting is reset in every
        // case.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == SEND_GIFT){
                // The snapshot lets the iterator remove flower entries without touching
                // waitingList itself.
                ArrayList<ModelLiveGift> newList = new ArrayList<>();
                ArrayList<ModelLiveGift> newFlowerList = new ArrayList<>();;
                newList.addAll(waitingList);
                if(newList.size() > 0){
                    Iterator<ModelLiveGift> it = newList.iterator();
                    while (it.hasNext()){
                        ModelLiveGift gift = it.next();
                        ModelLiveGift newGift = gift.copy();
                        if("鲜花".equals(newGift.getGift_name())){
                            newFlowerList.add(newGift);
                            it.remove();
                        }
                    }
                }

                if (onLiveGiftCallBack != null) {
                        if (!NullUtil.isListEmpty(newList)){
                            onLiveGiftCallBack.onGiftSendByJson(newList);
                        }
                        if (!NullUtil.isListEmpty(newFlowerList)){
                            onLiveGiftCallBack.onFlowerSendByJson(newFlowerList);
                        }
                        waitingList.clear();
                    }
                isWaiting = false;
            }
        }
    };

    /**
     * Uses the BottomDialog style, and is_fan_club stays false, so the fan-level row is shown.
     */
    public LiveGiftDialog(Context context, String roomId) {
        super(context, R.style.BottomDialog);
        this.roomId = roomId;
        this.context = context;
    }

    /**
     * Lets the caller choose the theme and mark the dialog as a fan-club reward, which hides the
     * fan-level row.
     */
    public LiveGiftDialog(@NonNull Context context, String roomId, @StyleRes int themeResId,boolean is_fan_club) {
        super(context, themeResId);
        this.roomId = roomId;
        this.context = context;
        this.is_fan_club = is_fan_club;
    }


    /**
     * Takes a cancel flag and listener instead of a theme; is_fan_club stays false.
     */
    protected LiveGiftDialog(@NonNull Context context, String roomId, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.roomId = roomId;
        this.context = context;
    }

    /**
     * The order matters. The title feature is requested before content is set, as Android
     * requires. initView creates the adapter and tv_yubi that the async response writes to.
     * initFishNum fills the preset list before initPopupWindow wraps it in an adapter. initWaiting
     * creates the queue before any send can happen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = View.inflate(context, R.layout.dialog_live_gifts, null);
        setContentView(view);
        initView();
        initFishNum();
        initWaiting();
        initData();
        initPopupWindow(context);
    }

    /**
     * Binds the views and wires every click and page listener. It also creates the input dialog,
     * the shared giftList with its adapter, and the bottom-anchored, full-size window settings.
     */
    private void initView() {
        vp_gift = view.findViewById(R.id.vp_live_gift);
        btn_send_gift = view.findViewById(R.id.btn_send_gift);
        tv_yubi = view.findViewById(R.id.tv_yubi);
        ll_recharge_fish = view.findViewById(R.id.ll_recharge_fish);
        ll_gift_num = view.findViewById(R.id.ll_gift_num);
        lin_vpcount = view.findViewById(R.id.lin_vpcount);
        tv_gift_num = view.findViewById(R.id.tv_gift_num);
        iv_gift_arrow = view.findViewById(R.id.iv_gift_arrow);
        ll_top = view.findViewById(R.id.ll_top);
        v_top = view.findViewById(R.id.v_top);

        ll_top.setVisibility(is_fan_club ? View.GONE : View.VISIBLE);
        //打赏礼物输入窗口初始化
        mInputTextMsgDialog = new TCInputTextMsgDialog(context, false, R.style.InputDialog);
        mInputTextMsgDialog.setmOnTextSendListener(this);
        // Closing the custom-number dialog always shows this dialog again; this pairs with
        // onItemClick, which dismisses this dialog when that input opens.
        mInputTextMsgDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LiveGiftDialog.this.show();
            }
        });
        // Keeps the page-dot indicator in step with the current gift page.
        vp_gift.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                //礼物位置下标切换
                setVpBottom(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Tapping the area above the panel closes the dialog. popupWindowMore is already built
        // once onCreate has finished, so this check passes after setup.
        v_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindowMore != null){
                    dismiss();
                }
            }
        });
        // Closes the gift panel first and then opens the fan-level rules page in the web view,
        // with a fixed title and URL.
        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();//关闭礼物窗口
                Intent intent = new Intent(context, WebViewActivity.class);//跳到粉丝等级说明
                intent.putExtra("title","粉丝等级说明");
                intent.putExtra("url","http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=24");
                context.startActivity(intent);
            }
        });
        //礼物数量选择
        ll_gift_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow points down while the popup is open; the popup's dismiss listener
                // turns it back up.
                iv_gift_arrow.setImageResource(R.drawable.ic_arrow_white_bottom);
                showPopup();
            }
        });
        // Sends the selected gift as a copy carrying chooseNum. The paid check prompts a recharge
        // when a non-flower gift meets a zero balance, or when price × quantity exceeds the
        // balance. For example, price 10 and quantity 66 against a balance of 500 gives 660 > 500,
        // so the prompt appears. Otherwise the gift is queued, deducted and animated at once.
        btn_send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedGift != null){
                    SDKUtil.UMengSingleProperty(context,"gift_value",selectedGift.getFish_money()+"");
                    // Copying keeps the queued entry's quantity apart from the adapter's item,
                    // which stays at 1.
                    ModelLiveGift gift2 = selectedGift.copy();
                    gift2.setNum(chooseNum);
                    gift2.setGiftNumber(1);
                    if (((!gift2.getGift_name().equals("鲜花")) && fishMoney == 0)||fishMoney < gift2.getFish_money()*gift2.getNum()) {
                        dismiss();
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
                        builder.setMessage("当前龙币数不足，请前往充值",16);
                        builder.setTitle("温馨提示",18);
                        builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SDKUtil.UMengSingleProperty(getContext(),"live_recharge_x","打赏充值");
                                context.startActivity(new Intent(context, ActivityRechargeFish.class));//跳到充值界面
                                // Flags the recharge so the next show() fetches fresh balances.
                                is_recharge_fish = true;
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();
                    }else{
                        if (selectedGift != null) {
                            if(gift2.getGift_name().equals("鲜花")){
                                // Flowers are limited by the free count. With 5 flowers left and a
                                // quantity of 10, a toast is shown and nothing is queued or
                                // deducted.
                                if(gift2.getNum() > flowers_money){
                                    ToastUtils.showToastWithImg(context, "鲜花不足", 20);
                                    return;
                                }
                                flowers_money -= gift2.getNum();
                                if(!NullUtil.isListEmpty(giftList)){
                                    // Relies on the flower entry sitting at index 0, where
                                    // onSuccess puts it, so that its displayed count shrinks right
                                    // away.
                                    giftList.get(0).setFlowerNum(flowers_money);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            waitingList.add(gift2);
                            // Also runs for flowers, so a flower's fish_money times its quantity
                            // is taken from the coin balance too.
                            fishMoney = fishMoney - gift2.getFish_money() * gift2.getNum();
                            tv_yubi.setText(fishMoney + "");//减去打赏的鱼露币
                            if(onLiveGiftCallBack != null){
                                // The local animation plays at once, even though the server call
                                // waits for the batch flush.
                                onLiveGiftCallBack.onSelfGiftSendShowAnimation(gift2);//自己发送的礼物动画显示在屏幕上
                            }
                            // Gifts sent within the three-second window join the same batch. Taps
                            // at 0 s, 1 s and 2.5 s give one flush at 3 s with three entries.
                            if(!isWaiting){
                                isWaiting = true;
                                Message gMsg = Message.obtain();
                                gMsg.what = SEND_GIFT;
                                giftHandler.sendMessageDelayed(gMsg,3000l);
                            }
                        }
                    }
                }
            }
        });
        // Closes the panel and opens recharge, marking the flag so the balances reload when the
        // dialog is shown again.
        ll_recharge_fish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击充值
                SDKUtil.UMengSingleProperty(getContext(),"live_recharge_x","购买充值");
                dismiss();//关闭礼物窗口
                is_recharge_fish = true;
                context.startActivity(new Intent(context, ActivityRechargeFish.class));//跳到充值界面
            }
        });
        giftList = new ArrayList<>();
        adapter = new AdapterLiveGiftViewPager(context, giftList, GIFT_PAGE_COUNT);
        // The selection follows the item's checked state, so tapping a checked gift again clears
        // selectedGift and disables sending.
        adapter.setOnGiftClickCallBack(new OnGiftClickListener() {
            @Override
            public void onGiftClick(ModelLiveGift gift) {
                //礼物gridView的item点击事件
                selectedGift = gift.isChecked ? gift : null;
            }
        });
        vp_gift.setAdapter(adapter);

        // 设置显示动画
        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置点击外部可取消
        setCanceledOnTouchOutside(true);
        wl.gravity = Gravity.BOTTOM;
        wl.width  = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
    }

    /**
     * Reuses the existing queue if there is one, so a second onCreate starts with an empty queue.
     */
    private void initWaiting(){
        if(waitingList == null){
            waitingList = new ArrayList<>();
        }else {
            waitingList.clear();
        }
    }

    /**
     * Only starts the request; the results arrive later in jsonHttpResponseHandle. An ApiException
     * is printed and the current catalogue stays as it is.
     */
    public void initData() {
        try {
            Api.Live newLive = new Api.Live();
            newLive.getGift(jsonHttpResponseHandle, roomId);//获取礼物数据
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses status, balances and the gift array. Only a status of 1 replaces giftList; any other
     * response leaves the previous catalogue and selection on screen.
     */
    JsonHttpResponseHandler jsonHttpResponseHandle = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                List<ModelLiveGift> content = new ArrayList<>();
                // The status must be present, non-empty and equal to 1 before any field is read.
                if (response.has("status") && !NullUtil.isStringEmpty(response.getString("status"))) {
                    if(response.getInt("status") == 1){
                        if(response.has("user_fish_money")){
                            fishMoney = response.getInt("user_fish_money");
                            tv_yubi.setText(fishMoney+"");//自己帐号拥有鱼露币
                        }
                        if(response.has("flowers_money")) {
                            flowers_money = response.getInt("flowers_money");
                        }
                        if(response.has("content")&&!NullUtil.isStringEmpty(response.getString("content"))){
                            JSONArray jsonArray = response.getJSONArray("content");
                            if(jsonArray != null && jsonArray.length() > 0){
                                Gson mGson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object =jsonArray.getJSONObject(i);
                                    //默认选中的设置false--为未选中
                                    ModelLiveGift newGift = mGson.fromJson(object.toString(),ModelLiveGift.class);
                                    // Each fetched gift is reset to quantity 1 and unchecked, so
                                    // the previous selection is restored only through the check
                                    // below.
                                    newGift.setNum(1);//初始化数量--所有的都重置为1
                                    newGift.isChecked = false;
                                    if(newGift != null){
                                        content.add(newGift);
                                    }
                                }
                            }
                        }
                        // Keeps the selection across reloads when a matching gift, as judged by
                        // ModelLiveGift.equals, is still offered; otherwise the selection is
                        // dropped.
                        if(selectedGift != null && content.contains(selectedGift)){
                            content.get(content.indexOf(selectedGift)).isChecked = true;
                        }else {
                            selectedGift = null;
                        }
                    }
                }
                // Stops here for a failed status before giftList is cleared, so a bad response
                // never blanks the pager.
                if (!response.has("status") || NullUtil.isStringEmpty(response.getString("status")) || response.getInt("status") != 1) {
                    return;
                }
                if(giftList != null){
                    giftList.clear();
                }else {
                    giftList = new ArrayList<>();
                }
                // The synthetic flower entry is added only when free flowers remain; setFlower and
                // the send path both look for it at index 0.
                if(flowers_money > 0){
                    ModelLiveGift flower = new ModelLiveGift(1, 1, null, 0, "鲜花", "1" , 666666
                            , 0, 0, 0, 0, 0, "http://app.example/data/flowers_img/flower_01.png",
                            "http://app.example/data/flowers_img/flower_tua.png",false);
                    flower.setFlowerNum(flowers_money);
                    giftList.add(0,flower);
                }
                giftList.addAll(content);
                adapter.notifyDataSetChanged();
                // Redraws the page dots for the new page count, with the first page marked.
                setVpBottom(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A failed request changes nothing; the dialog keeps whatever data it already had.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
        }
    };

    /**
     * Preset quantities for the popup, filled in initFishNum.
     */
    private List<LiveBean> list_gift_nun;

    /**
     * Builds the preset list from largest to smallest; the last entry, with a count of 0, stands
     * for a custom quantity.
     */
    public void initFishNum() {
        list_gift_nun = new ArrayList<>();
        LiveBean l1 = new LiveBean();
        l1.setFish_count(1314);
        l1.setTitle("一生一世");
        list_gift_nun.add(l1);
        LiveBean l2 = new LiveBean();
        l2.setFish_count(520);
        l2.setTitle("我爱你");
        list_gift_nun.add(l2);
        LiveBean l3 = new LiveBean();
        l3.setFish_count(188);
        l3.setTitle("要抱抱");
        list_gift_nun.add(l3);
        LiveBean l4 = new LiveBean();
        l4.setFish_count(66);
        l4.setTitle("一切顺利");
        list_gift_nun.add(l4);
        LiveBean l5 = new LiveBean();
        l5.setFish_count(30);
        l5.setTitle("想你");
        list_gift_nun.add(l5);
        LiveBean l6 = new LiveBean();
        l6.setFish_count(10);
        l6.setTitle("十全十美");
        list_gift_nun.add(l6);
        LiveBean l7 = new LiveBean();
        l7.setFish_count(1);
        l7.setTitle("一心一意");
        list_gift_nun.add(l7);
        LiveBean l8 = new LiveBean();
        // Zero is the marker onItemClick checks to open the custom-number input instead of setting
        // chooseNum.
        l8.setFish_count(0);
        l8.setTitle("其它数量");
        list_gift_nun.add(l8);
    }

    /**
     * 设置余额
     */
    public void setYubi(int num){
        // Changes only the label; fishMoney, which the send check uses, keeps its value until the
        // next load or send.
        if (tv_yubi != null){
            tv_yubi.setText(num+"");
        }
    }

    /**
     * 设置鲜花
     */
    public void setFlower(int num){
        // This updates the count in place when index 0 is the flower entry.
        if(!NullUtil.isListEmpty(giftList) && "鲜花".equals(giftList.get(0).getGift_name())){
            // flowers_money is not changed here, so the send check still uses the count from the
            // last load or send.
            giftList.get(0).setFlowerNum(num);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the catalogue and balances on show only after a recharge has been started from this
     * dialog.
     */
    @Override
    public void show() {
        super.show();
        if (is_recharge_fish) {//如果充值过
            initData();//获取礼物数据
        }
    }

    /**
     * 打赏礼物输入框确定事件
     *
     */
    @Override
    public void onTextSend(String msg, boolean tanmuOpen, boolean isDanmu) {
        // Accepts a custom quantity from 1 to 1314. For example, "2000" and "0" each give a toast
        // and leave chooseNum unchanged, and a non-numeric input throws inside the try and is
        // ignored.
        try {
            if(Integer.valueOf(msg)>1314){
                ToastUtils.showToastWithImg(context, "最多1314", 20);
                return;
            }
            if(Integer.valueOf(msg)<=0){
                ToastUtils.showToastWithImg(context, "不可少于1件礼物", 20);
                return;
            }
            chooseNum = Integer.valueOf(msg);
            tv_gift_num.setText(chooseNum+"");
        }catch (Exception e){
        }
    }

    /**
     * Receives each batch flush and the immediate animation for the user's own gifts; if it is
     * null, gifts are still deducted but not delivered.
     */
    private OnLiveGiftCallBack onLiveGiftCallBack;

    /**
     * 回调接口
     *
     * @param onLiveGiftCallBack
     */
    public void setOnSendGiftListener(OnLiveGiftCallBack onLiveGiftCallBack) {
        this.onLiveGiftCallBack = onLiveGiftCallBack;
    }

    /**
     * 初始化弹出框
     *
     * @param context
     */
    private void initPopupWindow(Context context) {
        // The popup is 293dp tall and focusable, so it takes key events and closes on outside
        // touches or on the back key.
        moreView = LayoutInflater.from(context).inflate(R.layout.popview_live_gift_num, null);
        popupWindowMore = new PopupWindow(moreView, ActionBar.LayoutParams.WRAP_CONTENT, UnitSociax.dip2px(context,293),
                true);
        popupWindowMore.setTouchable(true);
        popupWindowMore.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //setFocusable(true)后的返回键处理,这里可以不用
                return false;
            }
        });
        popupWindowMore.setBackgroundDrawable(new BitmapDrawable());
        popupWindowMore.setOutsideTouchable(true);
        popupWindowMore.setFocusable(true);
        popupWindowMore.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_gift_arrow.setImageResource(R.drawable.ic_arrow_white_top);
            }
        });
        moreView.setFocusableInTouchMode(true);//结合setFocusable(true)使用可默认获取到焦点
        moreView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //返回键监听事件
                if(keyCode == KeyEvent.KEYCODE_BACK&&popupWindowMore !=null){
                    popupWindowMore.dismiss();
                }
                return false;
            }
        });

        ListView lv_gift_num = (ListView) moreView.findViewById(R.id.lv_gift_num);
        // This local adapter only lists the presets and is separate from the gift pager adapter
        // field.
        AdapterGiftNumList adapter = new AdapterGiftNumList(context, list_gift_nun);
        lv_gift_num.setAdapter(adapter);
        lv_gift_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindowMore.dismiss();
                // The custom entry closes the popup and this dialog and opens the input dialog;
                // when the input dialog is dismissed, this dialog is shown again.
                if(list_gift_nun.get(position).getFish_count() == 0){
                    mInputTextMsgDialog.setGiftNumMode();
                    showInputMsgDialog();
                    dismiss();
                }else{
                    chooseNum = list_gift_nun.get(position).getFish_count();
                    tv_gift_num.setText(chooseNum+"");
                }
            }
        });
    }

    /**
     * 显示弹出框
     */
    public void showPopup() {
        // Places the popup above the quantity button: 10dp left of its x, and 323dp above its y,
        // which is 30dp more than the popup's 293dp height.
        if (popupWindowMore != null) {
            int[] location = new int[2];
            ll_gift_num.getLocationOnScreen(location);
            moreView.measure(0, 0);
            popupWindowMore.showAtLocation(ll_gift_num, Gravity.NO_GRAVITY, location[0]-UnitSociax.dip2px(context,10.0f),
                    location[1]-UnitSociax.dip2px(context,323.0F));
        }
    }

    /**
     * 显示自定义礼物数量输入框
     */
    protected void showInputMsgDialog() {
        // Full-width input window with the soft keyboard forced visible for typing the quantity.
        WindowManager.LayoutParams lp = mInputTextMsgDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        mInputTextMsgDialog.getWindow().setAttributes(lp);
        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//显示软键盘
        mInputTextMsgDialog.show();
    }

    /**
     * Gifts per pager page, handed to the pager adapter when it is built.
     */
    private static final int GIFT_PAGE_COUNT = 8;// 每页礼物数量

    /**
     * 设置滑动以后底部View的改变内容
     */
    public void setVpBottom(int position) {
        // Rebuilds all the dots on every call: one 5dp dot with a 10dp right margin for each
        // adapter page, and only the dot at position drawn white.
        if (adapter != null) {
            //首先移除所有的VIEW
            lin_vpcount.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = new View(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        UnitSociax.dip2px(context, 5), UnitSociax.dip2px(context, 5));
                //底部指示器的位置
                lp.setMargins(0, 0, UnitSociax.dip2px(context, 10), 0);
                view.setLayoutParams(lp);
                if (position == i) {
                    view.setBackgroundResource(com.dordeno.tschat.R.drawable.shape_round_white_35);
                } else {
                    view.setBackgroundResource(R.drawable.shape_round_gray);
                }
                lin_vpcount.addView(view);
            }
        }
    }

    /**
     * Implemented in initView and handed to the pager adapter, which reports a tapped gift along
     * with its checked state.
     */
    public interface OnGiftClickListener {
        void onGiftClick(ModelLiveGift gift);
    }
}
