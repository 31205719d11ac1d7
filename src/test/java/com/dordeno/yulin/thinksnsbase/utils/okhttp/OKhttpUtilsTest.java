package com.dordeno.yulin.thinksnsbase.utils.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The launcher's start-ad requests, sent by the app's OKhttpUtils to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OKhttpUtilsTest {

    private StandInServer server;

    /** What the handler got: the reply, or the failure. */
    private JSONObject reply;
    private String failure;

    /**
     * One handler serves every post; post() clears reply and failure first, so a result left from
     * an earlier request cannot end the wait early.
     */
    private final JsonResponseHandler handler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            reply = response;
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            failure = statusCode + " " + error_msg;
        }
    };

    @Before
    public void setUp() {
        server = TestServer.start();
        // Every request then carries this user's oauth pair, which the uid check on the stored
        // advert request depends on.
        TestServer.loginAs("水草阿伟");
    }

    @After
    public void tearDown() {
        // Clears the static pair so later tests in the same JVM start logged out.
        TestServer.logout();
    }

    private void post(String url, Map<String, String> params) {
        reply = null;
        failure = null;
        OKhttpUtils.getInstance().doPost(RuntimeEnvironment.getApplication(), url, params, handler);
        // Replies reach the handler only while the main looper runs, which await does in 10 ms
        // steps for up to 10 seconds.
        TestServer.await(() -> reply != null || failure != null, 10_000);
        // A refused act still arrives as a reply with its own status, so only a failed transport
        // or HTTP call lands here.
        assertEquals(null, failure);
    }

    @Test
    public void startAdsAndTheirImpression() throws Exception {
        // The server lives for the whole JVM, so earlier requests for dev-1 may exist; counting
        // first makes the later check exactly one more.
        int asked = server.store().count("advert_requests", r -> "dev-1".equals(r.get("dev_code")));
        Map<String, String> params = new HashMap<>();
        params.put("dev_code", "dev-1");
        params.put("subscribe_weiba_ids", "3,5");
        params.put("city_name", "全国");
        post(InterfaceUrl.getStartAdvert, params);

        assertTrue(JsonUtil.getInstance().isSuccess(reply));
        JSONArray plans = reply.getJSONArray("data");
        assertTrue(plans.length() > 0);
        JSONObject plan = plans.getJSONObject(0);
        assertTrue(plan.getLong("start_time") < plan.getLong("end_time"));
        JSONObject idea = plan.getJSONArray("plan_ideas").getJSONObject(0);
        assertTrue(idea.getJSONObject("attach_info").getString("attach_middle").startsWith(server.baseUrl()));
        // the server keeps who asked (and the user of the oauth pair sent along)
        assertEquals(asked + 1, server.store().count("advert_requests", r -> "dev-1".equals(r.get("dev_code"))
                && "3,5".equals(r.get("subscribe_weiba_ids")) && ((Number) r.get("uid")).longValue() == 2));

        Map<String, String> shown = new HashMap<>();
        shown.put("position", "1");
        shown.put("plan_id", String.valueOf(plan.getInt("plan_id")));
        shown.put("idea_id", String.valueOf(idea.getInt("idea_id")));
        post(InterfaceUrl.DISPLAY_CALLBACK, shown);
        assertTrue(JsonUtil.getInstance().isSuccess(reply));
        // display_id is the advert_displays row id, used both to read the row and to send the
        // click.
        long displayId = reply.getJSONObject("data").getLong("display_id");
        assertEquals(idea.getInt("idea_id"), ((Number) server.store().get("advert_displays", displayId).get("idea_id")).intValue());

        Map<String, String> clicked = new HashMap<>();
        clicked.put("display_id", String.valueOf(displayId));
        post(InterfaceUrl.CLICK_CALLBACK, clicked);
        assertTrue(JsonUtil.getInstance().isSuccess(reply));
        // The click callback marks that display row as clicked with 1.
        assertEquals(1L, ((Number) server.store().get("advert_displays", displayId).get("clicked")).longValue());
    }

    @Test
    public void refusedRequestGivesTheServersMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("display_id", "999999");
        post(InterfaceUrl.CLICK_CALLBACK, params);

        assertFalse(JsonUtil.getInstance().isSuccess(reply));
        // ApiError without a status gives 0, not the -1 fallback used when the key is absent.
        assertEquals(0, reply.optInt("status", -1));
        assertEquals("投放记录不存在", JsonUtil.getInstance().getMsgFromResponse(reply, "请求失败"));
    }
}
