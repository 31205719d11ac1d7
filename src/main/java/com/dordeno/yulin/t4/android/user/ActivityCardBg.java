/*
 * Shows card backgrounds grouped into tabs, previews the tapped one on the current user's profile
 * card and lets the user wear it. getAllBG fills the horizontal tab strip and loads one tab's
 * backgrounds into the grid. Tapping a tab swaps the grid contents and clears the selection, and
 * tapping a grid item sets curBG and previews it. The wear button runs VIP or talent checks before
 * wearBG posts the choice. The handlers share cur_pos and curBG, and a successful wear writes the
 * updated user to the local database and to Thinksns.setMy.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.HeadWear;
import com.dordeno.yulin.model.ModelHeadWear;
import com.dordeno.yulin.t4.adapter.AdapterCardBg;
import com.dordeno.yulin.t4.adapter.AdapterCardbgTab;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.authentication.ActivityAuthenRequired;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.vip.ActivityBuyVip;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityCardBg extends ThinksnsAbscractActivity {
    private SimpleDraweeView iv_weibo_bg;
    private SimpleDraweeView iv_user_head;
    private TextView tv_uname;
    private ImageView image_V;
    private ImageView img_level;
    private GridView gv_card_bg;
    private AdapterCardBg adapterBg;
    /**
     * Handed to the grid adapter. The item click handler reads positions from this list, so it
     * must hold the items the grid shows.
     */
    private List<HeadWear> bgList=new ArrayList<>();
    private Button btn_wear;
    private RefreshLoadMoreRecyclerView rv_card_bg;
    private AdapterCardbgTab adapterTab;
    /**
     * Snapshot of the signed-in user taken when the activity is constructed. It can be null, so
     * every use is guarded.
     */
    private ModelUser user= Thinksns.getMy();
    /**
     * Background tapped in the grid. It is null until a tap and is cleared again on each tab
     * switch, and the wear button does nothing while it is null.
     */
    private HeadWear curBG;
    private boolean checkedVip;
    /**
     * Index of the selected tab, 0 by default. Together with an item index of 0, it marks the "no
     * background" choice.
     */
    private int cur_pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When true, getAllBG opens the first tab whose parent name contains "VIP" instead of tab
        // 0.
        checkedVip=getIntent().getBooleanExtra("checkedVip",false);
        initView();
        getAllBG();
    }

    private void initView() {
        rv_card_bg = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_card_bg);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
        rv_card_bg.setLayoutManager(layoutManager);
        iv_weibo_bg = (SimpleDraweeView) findViewById(R.id.iv_weibo_bg);//用户整体背景
        iv_user_head = (SimpleDraweeView) findViewById(R.id.iv_user_head);//用户头像
        image_V = (ImageView) findViewById(R.id.image_V);//用户加V
        img_level=(ImageView)findViewById(R.id.img_level) ;//用户等级
        tv_uname = (TextView) findViewById(R.id.tv_uname);//用户昵称
        gv_card_bg = (GridView) findViewById(R.id.gv_card_bg);
        adapterBg = new AdapterCardBg(this, bgList);
        gv_card_bg.setAdapter(adapterBg);
        btn_wear = (Button) findViewById(R.id.btn_wear);

        if (user != null) {
            FrescoUtils.getInstance().setImageUri(iv_user_head,user.getUserface(), com.dordeno.tschat.R.drawable.default_user);
            tv_uname.setText(user.getUserName());
            // The level icon is looked up by drawable name; for example, level 3 resolves
            // "icon_level3".
            img_level.setImageResource(UnitSociax.getResId(this, "icon_level" + user.getUserLevel().getLevel(), "drawable"));

            // Without a worn background, the preview keeps the layout's default image.
            if (user.getBackground()!=null){
                FrescoUtils.getInstance().setImageUri(iv_weibo_bg,user.getBackground().getImg(), R.drawable.transparent);
            }
        }
        gv_card_bg.setOnItemClickListener((parent, view, position, id) -> {
            curBG =bgList.get(position);
            // The wear button is hidden when the tapped background's image URL equals the one
            // already worn.
            if (user != null && user.getBackground()!=null && curBG.getImg().equals(user.getBackground().getImg())) {
                btn_wear.setVisibility(View.GONE);
            } else {
                btn_wear.setVisibility(View.VISIBLE);
            }
            // Item 0 of tab 0 is previewed as a transparent image instead of loading its picture,
            // matching how wearBG stores it as no background.
            if (cur_pos==0&&bgList.indexOf(curBG)==0){
                iv_weibo_bg.setImageResource(R.drawable.transparent);
            }else{
                FrescoUtils.getInstance().setImageUri(iv_weibo_bg,curBG.getImg(), R.drawable.transparent);
            }


            // Highlights the tapped cell in the grid.
            adapterBg.setSelectItem(position);
        });

        btn_wear.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                // Checks run in order: VIP-only backgrounds first, then talent-only ones, and
                // anything else is worn directly.
                if (curBG!=null && user!=null){
                    if (curBG.getIs_vip()==1){
                        // A current_vip_status other than 1 counts as no membership, so a dialog
                        // offers the membership purchase screen instead.
                        if (user.getVip_info().getCurrent_vip_status()!=1){
                            //未开通会员
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityCardBg.this);
                            builder.setCanCancelable(true);
                            builder.setMessage("您还不是会员\n开通会员解锁该挂件",15);
                            builder.setPositiveButton("开通会员", (dialog, which) -> {
                                dialog.dismiss();
                                SDKUtil.UMengSingleProperty(ActivityCardBg.this, "open_membership_x", "卡片背景");
                                startActivity(new Intent(ActivityCardBg.this, ActivityBuyVip.class));
                            });
                            builder.setNegativeButton("考虑一下", (dialog, which) -> dialog.dismiss());
                            builder.create();
                        }else{//开通了会员
                            // For vip_type 1, only a type-1 member below the item's level limit is
                            // blocked. For example, a type-1 member at level 2 against a limit of
                            // 3 sees the dialog, while any member whose current_vip_type is not 1
                            // wears it at any level.
                            if (curBG.getVip_type()==1){
                                if (user.getVip_info().getCurrent_vip_type()==1 &&user.getVip_info().getLevel()<curBG.getVip_level_limit()){
                                    //普通会员等级不足
                                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityCardBg.this);
                                    builder.setCanCancelable(true);
                                    builder.setTitle("会员高等级权益", 18);
                                    builder.setMessage("该头饰挂件为钻石会员V" + curBG.getVip_level_limit() + "级专享\n加油升级会员等级吧！", 15);
                                    builder.setPositiveButton("知道了", (dialog, which) -> {
                                        dialog.dismiss();
                                    });
                                    builder.create();

                                }else{
                                    //佩戴
                                    wearBG(curBG);
                                }
                            }else if (curBG.getVip_type()==2){
                                // For vip_type 2, type-1 members are always blocked and type-2
                                // members need a level of at least the limit. Any other
                                // current_vip_type, or a vip_type other than 1 or 2, falls through
                                // with no action.
                                if (user.getVip_info().getCurrent_vip_type()==1){
                                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityCardBg.this);
                                    builder.setCanCancelable(true);
                                    builder.setTitle("会员高等级权益", 18);
                                    builder.setMessage("该头饰挂件为至尊会员专享", 15);
                                    builder.setPositiveButton("知道了", (dialog, which) -> {
                                        dialog.dismiss();
                                    });
                                    builder.create();
                                }else if (user.getVip_info().getCurrent_vip_type()==2){
                                    if (user.getVip_info().getLevel()<curBG.getVip_level_limit()){
                                      //至尊会员
                                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityCardBg.this);
                                        builder.setCanCancelable(true);
                                        builder.setTitle("会员高等级权益", 18);
                                        builder.setMessage("该头饰挂件为至尊会员V" + curBG.getVip_level_limit() + "级专享\n加油升级会员等级吧！", 15);
                                        builder.setPositiveButton("知道了", (dialog, which) -> {
                                            dialog.dismiss();
                                        });
                                        builder.create();
                                    }else{
                                        //佩戴
                                        wearBG(curBG);
                                    }

                                }
                            }
                        }
                    }else if(curBG.getIs_talent()==1){
                        // The talent level comes from preferences under the user's uid followed by
                        // the literal text "getTalent().getLevel()". The default of 0 means not a
                        // talent, which triggers the authentication prompt.
                        int level = PreferenceUtils.getInt(Thinksns.getMy().getUid()+"getTalent().getLevel()", 0);
                        if (level>0){
                            //佩戴
                            wearBG(curBG);

                        }else{
                            //未达人
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityCardBg.this);
                            builder.setCanCancelable(true);
                            builder.setMessage("您还不是达人，认证成为达人解锁该挂件",15);
                            builder.setPositiveButton("认证达人", (dialog, which) -> {
                                dialog.dismiss();
                                Intent intent=new Intent(ActivityCardBg.this, ActivityAuthenRequired.class);
                                // Opens the authentication screen in its interest-talent mode.
                                intent.putExtra("authen_type", ActivityAuthenRequired.TYPE_INTEREST);
                                startActivity(intent);
                            });
                            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                            builder.create();
                        }
                    }else{
                        //佩戴
                        wearBG(curBG);
                    }

                }
            }
        });
    }

    private void wearBG(HeadWear bgWear) {
        Api.HeadWearApi headWearApi=new Api.HeadWearApi();
        final boolean noBG = cur_pos==0 && bgList.indexOf(bgWear)==0;
        // Sends the background's id, name and image. The result only updates the UI and the stored
        // user when the response JSON reports success.
        headWearApi.BGOn(bgWear.getId(), bgWear.getName(), bgWear.getImg(),new MyJsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
               try {
                   JSONObject jsonObject=new JSONObject(responseString);
                   if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                       // The background is now worn, so the button is hidden just as it is for the
                       // already-worn item in the grid.
                       btn_wear.setVisibility(View.GONE);
                       if (user != null) {
                             // Whether bgWear is item 0 of tab 0 is decided when the request is
                             // sent. Item 0 of tab 0 is stored as no
                             // background.
                             if (noBG){
                                 user.setBackground(null);
                             }else{
                                 user.setBackground(bgWear);
                             }
                           // Persists the changed user to the local database before replacing the
                           // in-memory current user, so both hold the same background.
                           Thinksns app = (Thinksns) getApplicationContext();
                           app.getUserSql().updateUser(user);
                           Thinksns.setMy(user);
                       }
                       ToastUtils.showToastWithImg(ActivityCardBg.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "佩戴成功"),10);
                   } else {
                       ToastUtils.showToastWithImg(ActivityCardBg.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "佩戴失败"),30);
                   }
               }catch (Exception e){
                   e.printStackTrace();
                   ToastUtils.showToastWithImg(ActivityCardBg.this, "佩戴失败",30);
               }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    private void getAllBG() {
        // The loading dialog is hidden in both the success and failure callbacks.
        showDialog(smallDialog);
        Api.HeadWearApi headWearApi=new Api.HeadWearApi();
        headWearApi.getAllCardBG(new MyJsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideDialog(smallDialog);
                // The grid is cleared before parsing, so an empty or unparsable response leaves it
                // empty.
                adapterBg.getData().clear();
                BaseResponse<List<ModelHeadWear>> response = JsonUtil.getInstance().getDataArray(responseString, ModelHeadWear.class);
                if (response == null || response.getData() == null || response.getData().isEmpty()) {
                    // Returning here leaves adapterTab unset and no tab listener attached, so the
                    // tab strip stays empty.
                    return;
                }
                List<ModelHeadWear> list = response.getData();
                adapterTab=new AdapterCardbgTab(ActivityCardBg.this,list,rv_card_bg);
                rv_card_bg.setAdapter(adapterTab);

                if (checkedVip){
                    for (ModelHeadWear bgWear : list) {
                        // Takes the first tab whose parent name contains "VIP". For example, tabs
                        // [Normal, Event, VIP] give cur_pos 2. If no tab matches, cur_pos keeps
                        // its previous value, 0 on first load.
                        if (bgWear.getParent_name().contains("VIP")){
                            cur_pos=list.indexOf(bgWear);
                            break;
                        }
                    }
                    adapterTab.setCheckedPosition(cur_pos);
                    // Tabs at index 0 to 2 are not scrolled to; later ones are brought into view.
                    if (cur_pos>2){
                        rv_card_bg.scrollToPosition(cur_pos);
                    }
                    adapterBg.addData(response.getData().get(cur_pos).getList());
                }else{
                    adapterTab.setCheckedPosition(0);
                    adapterBg.addData(response.getData().get(0).getList());
                }


                adapterTab.setOnItemClickListener((v, item) -> {
                    if (item instanceof ModelHeadWear){
                        // Switching tabs drops the grid selection, the chosen background and the
                        // preview, so the wear button cannot act on an item from the previous tab.
                        adapterBg.setSelectItem(-1);
                        curBG=null;
                        iv_weibo_bg.setImageResource(R.drawable.transparent);
                        ModelHeadWear headWear = (ModelHeadWear) item;
                        // The tab index is found by looking the tapped item up in the adapter's
                        // data; cur_pos then feeds the no-background check for item 0 of tab 0.
                        cur_pos=adapterTab.getData().indexOf(item);
                        adapterTab.setCheckedPosition(cur_pos);
                        adapterBg.getData().clear();
                        adapterBg.addData(headWear.getList());
                    }
                });

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideDialog(smallDialog);
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_bg;
    }

    @Override
    public String getTitleCenter() {
        return "卡片背景";
    }
}
