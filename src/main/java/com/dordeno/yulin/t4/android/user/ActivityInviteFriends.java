/*
 * Builds the invite-friends screen: views are bound and click handlers attached, then a POST to
 * Vip/inviteDetail fills the header image and the invite counters from the parsed ModelInvite. The
 * fetched modelInvite is kept in a field, so the share button has data to pass on only after that
 * request has succeeded. Clicks lead to the invite record list, the withdraw screen, a web view
 * whose URL comes from Api.Duiba, a fixed rule page or the share screen, or copy the shown invite
 * code. initInviteData posts an invite code and, on success, repeats the detail request so the
 * counters refresh.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareInvitePeople;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.vip.ActivityVipWithdraw;
import com.dordeno.yulin.t4.model.ModelInvite;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivityInviteFriends extends ThinksnsAbscractActivity implements View.OnClickListener {
    private ImageView iv_top;
    private TextView tv_my_invite_num;
    private TextView tv_copy;
    private SimpleDraweeView iv_parent_head;
    private TextView tv_parent_name;
    private TextView tv_parent_id;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv_tips;
    private LinearLayout ll_invite_people;
    private TextView tv_shellfish_mall;
    private TextView tv_invite_friends_num;
    private TextView tv_money;
    private TextView tv_get_shell_num;
    private TextView tv_invite;
    private String invite_code;
    /**
     * Stays null until inviteDetail returns data and is replaced on every reload; the tv_invite
     * click checks it before opening the share screen.
     */
    private ModelInvite modelInvite;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initListener calls methods on the found views and the
        // initData callback writes into them.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // No parameters are sent, and onFailure is empty, so a failed request leaves every label
        // and the header image as the layout defines them.
        OKhttpUtils.getInstance().doPost(this, new String[]{"Vip", "inviteDetail"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // getData can yield null, so both blocks below check modelInvite before
                    // reading from it.
                    BaseResponse<ModelInvite> objectBaseResponse = JsonUtil.getInstance().getDataObject(response, ModelInvite.class);
                    modelInvite = objectBaseResponse.getData();
                    // Only the first slide's image is shown, with the default slide drawable as
                    // the fallback image.
                    if (modelInvite != null && !NullUtil.isListEmpty(modelInvite.getSlide_lists())) {
                        GlideUtils.getInstance().glideLoad(ActivityInviteFriends.this, modelInvite.getSlide_lists().get(0).getImage(), iv_top, com.dordeno.yulin.android.R.drawable.default_yulin_slide);
                    }
                    if (modelInvite != null && modelInvite.getInvite_info() != null) {
                        // Concatenating with "" turns whatever type each getter returns into text;
                        // by Java string rules a null object would show as the word null.
                        tv_my_invite_num.setText("" + modelInvite.getInvite_info().getInvite_code());
                        tv_invite_friends_num.setText("" + modelInvite.getInvite_info().getInvite_count());
                        tv_get_shell_num.setText("" + modelInvite.getInvite_info().getCredit_count());
                        // The yuan sign is prepended, so a commission of 12.5 is shown as ¥12.5.
                        tv_money.setText("¥" + modelInvite.getInvite_info().getCommission_count());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * The code is sent as a string; by Java concatenation a null argument goes out as the text
     * null.
     */
    private void initInviteData(String invite_code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("invite_code", "" + invite_code);
        OKhttpUtils.getInstance().doPost(this, new String[]{"Vip", "addInviteUser"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // On success the server message is toasted, with a default text passed as the
                    // second argument, and initData runs again so the counters include the new
                    // invite.
                    String success = JsonUtil.getInstance().getMsgFromResponse(response, "成功");
                    ToastUtils.showToastWithImg(ActivityInviteFriends.this, success, 10);
                    initData();
                } else {
                    // A non-success response only shows the message; the invite details are not
                    // reloaded.
                    String error = JsonUtil.getInstance().getMsgFromResponse(response, "失败");
                    ToastUtils.showToastWithImg(ActivityInviteFriends.this, error, 10);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * View ids come from com.dordeno.yulin.android.R, while the back icon uses com.dordeno.tschat.R.
     * The layout from getLayoutId must hold every id here, or initListener fails on a null view.
     */
    private void initView() {
        tv_shellfish_mall = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_shellfish_mall);
        tv_invite_friends_num = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_invite_friends_num);
        tv_money = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_money);
        tv_get_shell_num = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_get_shell_num);
        tv_invite = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_invite);


        iv_top = findViewById(com.dordeno.yulin.android.R.id.iv_top);
        tv_my_invite_num = findViewById(com.dordeno.yulin.android.R.id.tv_my_invite_num);
        tv_copy = findViewById(com.dordeno.yulin.android.R.id.tv_copy);
        iv_parent_head = findViewById(com.dordeno.yulin.android.R.id.iv_parent_head);
        tv_parent_name = findViewById(com.dordeno.yulin.android.R.id.tv_parent_name);
        tv_parent_id = findViewById(com.dordeno.yulin.android.R.id.tv_parent_id);
        tv1 = findViewById(com.dordeno.yulin.android.R.id.tv1);
        tv2 = findViewById(com.dordeno.yulin.android.R.id.tv2);
        tv3 = findViewById(com.dordeno.yulin.android.R.id.tv3);
        tv_tips = findViewById(com.dordeno.yulin.android.R.id.tv_tips);
        ll_invite_people = findViewById(com.dordeno.yulin.android.R.id.ll_invite_people);
    }

    /**
     * Every view used here must exist in the layout, or setOnClickListener fails on a null
     * reference.
     */
    private void initListener() {
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv_tips.setOnClickListener(this);
        tv_shellfish_mall.setOnClickListener(this);
        tv_invite.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // tv1 and tv2 fall through to the same case and open the same record screen.
            case com.dordeno.yulin.android.R.id.tv1:
            case com.dordeno.yulin.android.R.id.tv2:
                intent = new Intent(this, ActivityInviteFriendsRecord.class);
                startActivity(intent);
                break;
            case com.dordeno.yulin.android.R.id.tv3:
                intent = new Intent(this, ActivityVipWithdraw.class);
                startActivity(intent);
                break;
            case com.dordeno.yulin.android.R.id.tv_shellfish_mall:
                try {
                    // The progress dialog is shown before the request, and each path out hides it:
                    // success, onError, and an ApiException thrown while the request is set up.
                    showDialog(smallDialog);
                    new Api.Duiba().getDuibaUrl(new ApiHttpClient.HttpResponseListener() {
                        @Override
                        public void onSuccess(Object data) {
                            hideDialog(smallDialog);
                            Intent intent = new Intent(ActivityInviteFriends.this, WebViewActivity.class);
                            // The returned data object's toString is used as the page URL, and
                            // api_version is set to false for WebViewActivity.
                            intent.putExtra("url", data.toString());
                            intent.putExtra("api_version", false);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(Object error) {
                            hideDialog(smallDialog);
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                    hideDialog(smallDialog);
                }
                break;
            case com.dordeno.yulin.android.R.id.tv_tips:
                // Opens a fixed rule page in the same web view; no api_version extra is set here.
                intent = new Intent(this, WebViewActivity.class);
                final String url2 = "https://api.example/index.php?app=wap&mod=RuleCenter&act=detail&id=124";
                intent.putExtra("url", url2);
                startActivity(intent);
                break;
            case com.dordeno.yulin.android.R.id.tv_invite:
                // Before inviteDetail has succeeded the tap does nothing; the analytics event is
                // recorded only when the share screen is started.
                if (modelInvite != null) {
                    intent = new Intent(this, ActivityShareInvitePeople.class);
                    intent.putExtra("modelInvite", modelInvite);
                    startActivity(intent);
                    SDKUtil.UMengClick(this, "invite_user_button");
                }
                break;
            case com.dordeno.yulin.android.R.id.tv_copy:
                // Copies the text currently displayed, so before the details load it copies
                // whatever text the layout gives that view.
                UnitSociax.copy(tv_my_invite_num.getText().toString(), this);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.layout_invite_friends;
    }

    @Override
    public String getTitleCenter() {
        return "邀请好友";
    }
}
