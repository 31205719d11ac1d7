package com.dordeno.yulin.t4.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The rules the people jobs rest on, refused with the server's message where the app lets one try. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PeopleRulesTest {

    @After
    public void tearDown() {
        PeopleSupport.logout();
    }

    /** The reply to a request the app's Api sends with a loopj handler. */
    private static JSONObject reply(java.util.function.Consumer<AsyncHttpResponseHandler> send) throws Exception {
        // The callback stores the raw body, and the method polls until something is stored, then
        // parses it.
        AtomicReference<String> body = new AtomicReference<>();
        // The handler is bound to the main looper, so its callbacks are delivered there rather
        // than on a network thread.
        send.accept(new AsyncHttpResponseHandler(android.os.Looper.getMainLooper()) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                body.set(new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] bytes, Throwable error) {
                // A transport failure becomes a JSON body with status -99 and the error text as
                // msg, so a test reads a status instead of waiting for a body that never comes.
                body.set("{\"status\":-99,\"msg\":\"" + error + "\"}");
            }
        });
        TestServer.await(() -> body.get() != null, 10_000);
        return new JSONObject(body.get());
    }

    @Test
    public void whoBlockedMeCannotBeFollowed() {
        long him = PeopleSupport.newUser("拉黑我的人");
        long me = PeopleSupport.newUser("被拉黑的人");
        // In blacklist, uid is the one who blocks and fid the one blocked, so he has blocked me.
        PeopleSupport.store().insert("blacklist", Store.row("uid", him, "fid", me, "ctime", StandInServer.now()));
        PeopleSupport.login(me);
        ActivityUserInfo page = PeopleSupport.open(ActivityUserInfo.class, new Intent().putExtra("uid", (int) him));
        TextView follow = page.findViewById(R.id.tv_follow);
        TestServer.await(() -> follow.getVisibility() == android.view.View.VISIBLE, 10_000);

        follow.performClick();
        // The refusal shows only as a toast. The button keeps "+ 关注" and no follows row with uid
        // me is written.
        TestServer.await(() -> "对方已将你拉黑，无法关注".equals(PeopleSupport.toast()), 10_000);
        assertEquals("+ 关注", follow.getText().toString());
        assertEquals(0, PeopleSupport.store().count("follows", r -> Store.asLong(r.get("uid")) == me));
    }

    @Test
    public void membersHeadWearFollowsTheMembership() throws Exception {
        Store store = PeopleSupport.store();
        // The head wear ids come from rows the store already holds, looked up by name.
        long diamond = Store.asLong(store.find("head_wears", "name", "钻石之冠").get("id"));
        long supreme = Store.asLong(store.find("head_wears", "name", "至尊王冠").get("id"));
        long me = PeopleSupport.newUser("会员");
        PeopleSupport.login(me);

        // Without a vip_members row, the diamond crown is refused with status 0 and the membership
        // message.
        JSONObject refused = reply(h -> new Api.HeadWearApi().headOn((int) diamond, "钻石之冠", "", h));
        assertEquals(0, refused.getInt("status"));
        assertEquals("您还不是会员，开通会员解锁该挂件", refused.getString("msg"));

        // A type-1 membership expiring 3600 after StandInServer.now() unlocks the diamond crown
        // but not the supreme one. Since the refused call changes nothing, headwear_id stays on
        // diamond.
        store.insert("vip_members", Store.row("uid", me, "vip_type", 1, "growth_value", 0, "expire_time", StandInServer.now() + 3600));
        assertEquals(1, reply(h -> new Api.HeadWearApi().headOn((int) diamond, "钻石之冠", "", h)).getInt("status"));
        JSONObject higher = reply(h -> new Api.HeadWearApi().headOn((int) supreme, "至尊王冠", "", h));
        assertEquals("该挂件为至尊会员专享", higher.getString("msg"));
        assertEquals(diamond, Store.asLong(store.find("users", "uid", me).get("headwear_id")));
    }

    @Test
    public void onlyOneCultureStageIsKept() throws Exception {
        PeopleSupport.login(PeopleSupport.newUser("两个阶段"));
        AtomicReference<String> text = new AtomicReference<>();
        // Tags.addTag returns the reply text directly, so it runs on its own thread and the test
        // joins it. An exception's text is stored in place of a reply and would then fail the JSON
        // parse.
        Thread worker = new Thread(() -> {
            try {
                // Two stage tags plus a fish are sent together; two stages are refused with
                // "养鱼阶段只能选择一个".
                text.set(new Api.Tags().addTag("新手入门,初级玩家,龙鱼"));
            } catch (Exception e) {
                text.set(e.toString());
            }
        });
        worker.start();
        // join waits at most ten seconds; text is still null if the call has not returned by then.
        worker.join(10_000);
        JSONObject reply = new JSONObject(text.get());
        assertEquals(0, reply.getInt("status"));
        assertEquals("养鱼阶段只能选择一个", reply.getString("msg"));
    }

    @Test
    public void aPersonalCertificationNeedsItsProofAndAFanToAssist() throws Exception {
        long me = PeopleSupport.newUser("申请个人认证");
        long stranger = PeopleSupport.newUser("陌生人");
        long fan = PeopleSupport.newUser("铁粉");
        Store store = PeopleSupport.store();
        // A real_name row with status 1 is seeded for me, and so is a follows row making fan my
        // follower.
        store.insert("real_name", Store.row("uid", me, "status", 1));
        store.insert("follows", Store.row("uid", fan, "fid", me, "ctime", 1));
        PeopleSupport.login(me);
        AtomicReference<Object> uploaded = new AtomicReference<>();
        // The proof image is uploaded first, and its attach_id is read from the result's JSON text
        // and used in every form below.
        new com.dordeno.yulin.api.Api().uploadPic("Verified", "upload_photo",
                new com.dordeno.yulin.thinksnsbase.utils.FormFile(new byte[]{1, 2, 3}, "proof.jpg", "pic", "image/jpeg"), null,
                new com.dordeno.yulin.thinksnsbase.network.ApiHttpClient.HttpResponseListener() {
                    @Override
                    public void onSuccess(Object result) {
                        uploaded.set(result);
                    }

                    @Override
                    public void onError(Object error) {
                        uploaded.set(error);
                    }
                });
        TestServer.await(() -> uploaded.get() != null, 10_000);
        String proof = new JSONObject(uploaded.get().toString()).getString("attach_id");
        // Builds the same identity form for any assisting inviter uid, so the calls below differ
        // only in the inviter.
        java.util.function.LongFunction<RequestParams> form = inviter -> {
            RequestParams params = new RequestParams();
            params.put("type", "identity");
            params.put("info", "水族摄影师");
            params.put("attach_id", proof);
            params.put("reason", "从事水族摄影十年，作品多次获奖");
            params.put("invite_uid", String.valueOf(inviter));
            return params;
        };

        // A stranger as inviter is refused. A fan is accepted with status 1, and filing again
        // while under review is refused. Only one verifications row for me is left.
        JSONObject refused = reply(h -> new Api.Authentication().commitInfo(form.apply(stranger), h));
        assertEquals("辅助邀请人须是您的粉丝", refused.getString("msg"));
        JSONObject filed = reply(h -> new Api.Authentication().commitInfo(form.apply(fan), h));
        assertEquals(1, filed.getInt("status"));
        JSONObject again = reply(h -> new Api.Authentication().commitInfo(form.apply(fan), h));
        assertEquals("认证审核中，不能重复提交申请", again.getString("msg"));
        assertTrue(store.count("verifications", r -> Store.asLong(r.get("uid")) == me) == 1);
    }

    @Test
    public void theCompanyFeeIsPaidFromTheWalletWithThePayPassword() throws Exception {
        long me = PeopleSupport.newUser("企业主");
        Store store = PeopleSupport.store();
        store.insert("real_name", Store.row("uid", me, "status", 1));
        // The wallet starts with a 50.0 balance and pay password "pw-123456".
        long wallet = store.insert("wallets", Store.row("uid", me, "balance", 50.0, "fish_coin", 0, "pay_password", "pw-123456"));
        PeopleSupport.login(me);

        // A wrong password is refused as a wrong password. The right password with 50.0 is refused
        // for lack of balance.
        assertEquals("支付密码错误", reply(h -> new Api.Authentication().doPayCompanyAuth("yulin_pay", "wrong", h)).getString("msg"));
        assertEquals("余额不足", reply(h -> new Api.Authentication().doPayCompanyAuth("yulin_pay", "pw-123456", h)).getString("msg"));
        store.update("wallets", wallet, Store.row("balance", 120.0));
        // With 120.0 the fee goes through; 21.0 left means 99 was taken (120 − 99 = 21).
        assertEquals(1, reply(h -> new Api.Authentication().doPayCompanyAuth("yulin_pay", "pw-123456", h)).getInt("status"));
        assertEquals(21.0, ((Number) store.get("wallets", wallet).get("balance")).doubleValue(), 0.001);
        // Once paid, step 1 of enterprise certification answers with status 10004.
        assertEquals(10004, reply(h -> new Api.Authentication().getAuthenStep1("enterprise", h)).getInt("status"));
    }
}
