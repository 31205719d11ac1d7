/*
 * Lets the signed-in user choose and put on a headwear item. On create it loads every headwear
 * category, shows the categories as horizontal tabs, and fills a grid with the items of the
 * selected category. Tapping a grid item previews it over the user's avatar. The wear button
 * checks VIP type and level, or talent status, before wearHead sends the choice to the server; on
 * success the cached user and the user database are updated and an event is posted. cur_pos is
 * shared by the tab handler, the grid handler and wearHead, which all treat the first item of the
 * first category as wearing nothing.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.db.UserSqlHelper;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.HeadWear;
import com.dordeno.yulin.model.ModelHeadWear;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.t4.adapter.AdapterCardbgTab;
import com.dordeno.yulin.t4.adapter.AdapterHeadWear;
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
import com.dordeno.yulin.utils.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 头饰<br/>
 */
public class ActivityHeadWear extends ThinksnsAbscractActivity {
    /**
     * Horizontal category tab list. Its adapter is attached only after the category request
     * returns a non-empty list.
     */
    private RefreshLoadMoreRecyclerView rv_headwear;
    private GridView gv_headwear;
    private Button btn_wear;
    private AdapterCardbgTab adapterTab;
    private AdapterHeadWear adapterWear;
    /**
     * Items of the shown category, handed to adapterWear when it is built. The grid click handler
     * indexes into it with the clicked position.
     */
    private List<HeadWear> headWearList = new ArrayList<>();
    private SimpleDraweeView iv_my_head, iv_my_headwear;
    /**
     * Read once when the activity is constructed and may be null, so every use checks it. wearHead
     * changes this same object before storing it back as the app-wide user.
     */
    private ModelUser user = Thinksns.getMy();

    /**
     * When true, the first category whose parent name contains "VIP" is selected on load instead
     * of the first one.
     */
    private boolean checkedVip;
    /**
     * Index of the selected category tab. It stays 0 when checkedVip is set but no parent name
     * contains "VIP".
     */
    private int cur_pos;
    /**
     * Grid item last tapped. It is null before any tap and after every tab switch, and the wear
     * button does nothing while it is null.
     */
    private HeadWear curHeadWear;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_head_wear;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the category request starts, because that request's callback uses it to
        // choose the starting tab.
        checkedVip = getIntent().getBooleanExtra("checkedVip", false);
        initView();
        getAllHeadWear();
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "头饰设置";
    }


    private void initView() {
        rv_headwear = findViewById(R.id.rv_headwear);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//横向
        rv_headwear.setLayoutManager(layoutManager);

        iv_my_head = findViewById(R.id.iv_my_head);
        iv_my_headwear = findViewById(R.id.iv_my_headwear);
        // The avatar and current headwear come from the cached user. With no headwear, the overlay
        // keeps whatever the layout gives it.
        if (user != null) {
            FrescoUtils.getInstance().setImageUri(iv_my_head, user.getUserface(), com.dordeno.tschat.R.drawable.default_user);
            if (user.getHeadwear() != null) {
                FrescoUtils.getInstance().setImageUri(iv_my_headwear, user.getHeadwear().getImg(), R.drawable.transparent);
            }
        }

        gv_headwear = findViewById(R.id.gv_headwear);
        btn_wear = findViewById(R.id.btn_wear);
        adapterWear = new AdapterHeadWear(this, headWearList);
        gv_headwear.setAdapter(adapterWear);
        gv_headwear.setOnItemClickListener((adapterView, view, i, l) -> {
            curHeadWear = headWearList.get(i);
            // Items are matched by image string, not id. An item whose image equals the worn one
            // counts as already worn, so the button is hidden.
            if (user != null && user.getHeadwear() != null && curHeadWear.getImg().equals(user.getHeadwear().getImg())) {
                //当前头饰跟自己一样，不展示佩戴按钮
                btn_wear.setVisibility(View.GONE);
            } else {
                btn_wear.setVisibility(View.VISIBLE);
            }

            //头饰栏当前选中项为无时
            if (cur_pos == 0 && headWearList.indexOf(curHeadWear) == 0) {
                iv_my_headwear.setImageResource(R.drawable.transparent);
            } else {
                FrescoUtils.getInstance().setImageUri(iv_my_headwear, curHeadWear.getImg(), R.drawable.transparent);
            }
            // Marks the tapped cell as selected in the grid.
            adapterWear.setSelectItem(i);
        });

        btn_wear.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                if (curHeadWear != null && user != null) {
                    // The VIP checks run only when the user has vip_info. A VIP item for a user
                    // without vip_info falls through to the talent check, and if is_talent is not
                    // 1 it is worn directly.
                    if (curHeadWear.getIs_vip() == 1 && user.getVip_info() != null) {
                        // A current_vip_status other than 1 is treated as not being a member, and
                        // the user is offered the VIP purchase screen.
                        if (user.getVip_info().getCurrent_vip_status() != 1) {
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityHeadWear.this);
                            builder.setCanCancelable(true);
                            builder.setMessage("您还不是会员\n开通会员解锁该挂件", 15);
                            builder.setPositiveButton("开通会员", (dialog, which) -> {
                                dialog.dismiss();
                                SDKUtil.UMengSingleProperty(ActivityHeadWear.this, "open_membership_x", "头饰页面");
                                startActivity(new Intent(ActivityHeadWear.this, ActivityBuyVip.class));
                            });
                            builder.setNegativeButton("考虑一下", (dialog, which) -> dialog.dismiss());
                            builder.create();
                        } else {
                            // Only members whose current type is 1 are level-checked here.
                            // Example: limit 3, type 1 at level 2 gets the dialog; a type 2 member
                            // at level 1 wears the item.
                            if (curHeadWear.getVip_type() == 1) {//钻石会员
                                if (user.getVip_info().getCurrent_vip_type() == 1 && user.getVip_info().getLevel() < curHeadWear.getVip_level_limit()) {
                                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityHeadWear.this);
                                    builder.setCanCancelable(true);
                                    builder.setTitle("会员高等级权益", 18);
                                    builder.setMessage("该头饰挂件为钻石会员V" + curHeadWear.getVip_level_limit() + "级专享\n加油升级会员等级吧！", 15);
                                    builder.setPositiveButton("知道了", (dialog, which) -> dialog.dismiss());
                                    builder.create();
                                } else {
                                    wearHead(curHeadWear);
                                }
                            } else if (curHeadWear.getVip_type() == 2) {//至尊会员
                                // Type 1 members are refused. Type 2 members are checked against
                                // the level limit. Any other current type gets neither a dialog
                                // nor a wear call, and so does a vip_type other than 1 or 2.
                                if (user.getVip_info().getCurrent_vip_type() == 1) {
                                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityHeadWear.this);
                                    builder.setCanCancelable(true);
                                    builder.setTitle("会员高等级权益", 18);
                                    builder.setMessage("该头饰挂件为至尊会员专享", 15);
                                    builder.setPositiveButton("知道了", (dialog, which) -> dialog.dismiss());
                                    builder.create();
                                } else if (user.getVip_info().getCurrent_vip_type() == 2) {
                                    if (user.getVip_info().getLevel() < curHeadWear.getVip_level_limit()) {
                                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityHeadWear.this);
                                        builder.setCanCancelable(true);
                                        builder.setTitle("会员高等级权益", 18);
                                        builder.setMessage("该头饰挂件为至尊会员V" + curHeadWear.getVip_level_limit() + "级专享\n加油升级会员等级吧！", 15);
                                        builder.setPositiveButton("知道了", (dialog, which) -> dialog.dismiss());
                                        builder.create();
                                    } else {
                                        wearHead(curHeadWear);
                                    }
                                }
                            }
                        }
                    } else if (curHeadWear.getIs_talent() == 1) {
                        // Reads a stored int whose key is the uid followed by the literal text
                        // "getTalent().getLevel()". With the default of 0, the authentication
                        // prompt is shown instead of wearing.
                        if (PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) > 0) {
                            wearHead(curHeadWear);
                        } else {
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityHeadWear.this);
                            builder.setCanCancelable(true);
                            builder.setMessage("您还不是达人，认证成为达人解锁该挂件", 15);
                            builder.setPositiveButton("认证达人", (dialog, which) -> {
                                dialog.dismiss();
                                Intent intent = new Intent(ActivityHeadWear.this, ActivityAuthenRequired.class);
                                // Opens authentication with the TYPE_INTEREST type, which the
                                // inline note calls talent verification.
                                intent.putExtra("authen_type", ActivityAuthenRequired.TYPE_INTEREST);//代表认证达人
                                startActivity(intent);
                            });
                            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                            builder.create();
                        }
                    } else {
                        // Items that are neither VIP nor talent items are worn without any check.
                        wearHead(curHeadWear);
                    }
                }
            }
        });
    }

    /**
     * Sends the item's id, name and image to the server. Local state changes only when the
     * response parses and JsonUtil reports success.
     */
    private void wearHead(HeadWear wearModel) {
        Api.HeadWearApi api = new Api.HeadWearApi();
        final boolean wearNone = cur_pos == 0 && headWearList.indexOf(wearModel) == 0;
        api.headOn(wearModel.getId(), wearModel.getName(), wearModel.getImg(), new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    if (JsonUtil.getInstance().isSuccess(object)) {
                        // Hidden because the chosen item is now the worn one, matching the rule in
                        // the grid click handler.
                        btn_wear.setVisibility(View.GONE);
                        if (user != null) {
                            // Wearing the first item of the first category removes the user's
                            // headwear locally. The check is taken when the request is sent, so
                            // a later tab switch does not change it.
                            if (wearNone) {
                                user.setHeadwear(null);
                            } else {
                                user.setHeadwear(wearModel);
                            }
                            // The user is stored in the app and then in the database, so the
                            // change is not kept only in memory.
                            Thinksns.setMy(user);
                            Thinksns app = ((Thinksns) getApplicationContext());
                            //修改数据库存储的用户信息
                            UserSqlHelper userSql = Thinksns.getUserSql();
                            userSql.updateUser(user);
                            // Posts a ModelPayWay event on the default EventBus once the updated
                            // user has been stored.
                            EventBus.getDefault().post(new ModelPayWay());
                        }
                        // Shows the server's message when it has one, otherwise the default text.
                        ToastUtils.showToastWithImg(ActivityHeadWear.this, JsonUtil.getInstance().getMsgFromResponse(object, "佩戴成功"), 10);
                    } else {
                        ToastUtils.showToastWithImg(ActivityHeadWear.this, JsonUtil.getInstance().getMsgFromResponse(object, "佩戴失败"), 30);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToastWithImg(ActivityHeadWear.this, "佩戴失败", 30);
                }
            }

            // On a network failure nothing is shown, the button stays visible and the user is
            // unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {

            }
        });
    }

    /**
     * Shows the small loading dialog; both callbacks hide it.
     */
    private void getAllHeadWear() {
        showDialog(smallDialog);
        Api.HeadWearApi api = new Api.HeadWearApi();
        api.getAllHeadWear(new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideDialog(smallDialog);
                // The grid is cleared before parsing, so an empty or unreadable response leaves an
                // empty grid and no tab adapter.
                adapterWear.getData().clear();
                BaseResponse<List<ModelHeadWear>> baseResponse = JsonUtil.getInstance().getDataArray(responseString, ModelHeadWear.class);
                if (baseResponse == null || baseResponse.getData() == null || baseResponse.getData().isEmpty()) {
                    return;
                }
                List<ModelHeadWear> list = baseResponse.getData();
                adapterTab = new AdapterCardbgTab(ActivityHeadWear.this, list, rv_headwear);
                rv_headwear.setAdapter(adapterTab);
                if (checkedVip) {
                    // Takes the first match, and the check is case-sensitive. Example: parent
                    // names "Free", "VIP A", "VIP B" give cur_pos 1.
                    for (ModelHeadWear headWear : list) {
                        if (headWear.getParent_name().contains("VIP")) {
                            cur_pos = list.indexOf(headWear);
                            break;
                        }
                    }
                    adapterTab.setCheckedPosition(cur_pos);
                    // Only indexes 3 and above scroll the tab list; indexes 0 to 2 leave it where
                    // it is.
                    if (cur_pos > 2) {//位置大于2时，滑到当前VIP位置
                        rv_headwear.scrollToPosition(cur_pos);
                    }
                    // Fills the grid with the selected category's items. This is the same category
                    // that was marked as checked in the tab list.
                    adapterWear.addData(baseResponse.getData().get(cur_pos).getHeadwear());
                } else {
                    adapterTab.setCheckedPosition(0);
                    adapterWear.addData(baseResponse.getData().get(0).getHeadwear());
                }
                // A tab switch clears the grid selection, curHeadWear and the preview before
                // loading the new category, so a later wear click does nothing until an item is
                // tapped again.
                adapterTab.setOnItemClickListener((v, o) -> {
                    if (o instanceof ModelHeadWear) {
                        adapterWear.setSelectItem(-1);
                        curHeadWear = null;
                        iv_my_headwear.setImageResource(R.drawable.transparent);
                        ModelHeadWear headWear = (ModelHeadWear) o;
                        // The position is found with indexOf on the tab adapter's data, and
                        // wearHead and the grid handler use it to detect the "none" slot.
                        cur_pos = adapterTab.getData().indexOf(o);
                        adapterTab.setCheckedPosition(cur_pos);
                        adapterWear.getData().clear();
                        adapterWear.addData(headWear.getHeadwear());
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                // On failure only the dialog is hidden; the grid stays empty and no tabs are
                // shown.
                hideDialog(smallDialog);
            }
        });
    }
}
