/*
 * Robolectric tests that drive the settings, privacy, help-and-feedback, rating, test and web-page
 * screens by clicks, then check the screens started, the stored preferences and the rows kept in
 * the TestServer store. Each test starts logged out and logs in a fresh user where an account is
 * needed. Server replies arrive asynchronously, so checks wait through TestServer.await with a
 * time limit. The bridge tests build a WebViewActivity on a page of the app's own site and fetch
 * the object registered as window.yulinjs. They run its methods on a separate thread, then idle
 * the main looper so that work posted back runs before the assertions.
 */
package com.dordeno.yulin.t4.android.setting;

import static com.dordeno.yulin.testsupport.SecondHandSupport.next;
import static com.dordeno.yulin.testsupport.SecondHandSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.commoditynew.groupbuy.GoodsGroupDetailDialog;
import com.dordeno.yulin.t4.android.js.JSInterface;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.user.ActivityInviteFriends;
import com.dordeno.yulin.t4.android.user.ActivityUserBlackList;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.switchbutton.SwitchButton;
import com.dordeno.yulin.t4.android.yuquan.ActivityLeiLeiTest;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.SecondHandSupport;
import com.dordeno.yulin.testsupport.StartSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Settings, privacy, help and feedback, rating, the test page and web pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {

    /**
     * Runs before every test, so each test begins from the same started state with no account
     * logged in.
     */
    @Before
    public void setUp() {
        StartSupport.startedBefore("1");
        StartSupport.logOut();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the id is not in the screen's layout.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens settings the way a user does, from the gear icon on the My tab. The settings screen is
     * then built from the very intent the My page sent, so it sees the "authrize_status" extra
     * checked here.
     */
    private static ActivitySetting settingsFromMyPage() {
        ActivityHome home = SecondHandSupport.myTab();
        home.findViewById(R.id.iv_setting).performClick();
        Intent intent = started(home, ActivitySetting.class);
        assertTrue(intent.hasExtra("authrize_status"));
        return Robolectric.buildActivity(ActivitySetting.class, intent).setup().get();
    }

    @Test
    public void settingsOpenTheirEntriesAndClearTheCache() throws Exception {
        StartSupport.logIn(StartSupport.newUser("设置"));
        ActivitySetting setting = settingsFromMyPage();
        // Each pair is a clickable row id followed by the activity class that row must start; the
        // casts in the loop rely on that order.
        Object[][] entries = {{R.id.rl_yinsi, ActivitySettingYinsi.class}, {R.id.rl_blacklist, ActivityUserBlackList.class},
                {R.id.rl_setting_shield, ActivityShieldUser.class}, {R.id.rl_feedback, ActivityFeedBack.class},
                {R.id.rl_about_us, ActivitySettiingAboutUs.class}, {R.id.ll_manage_count, ActivityManageCount.class},
                {R.id.rl_shequguifan, WebViewActivity.class}};
        for (Object[] entry : entries) {
            setting.findViewById((Integer) entry[0]).performClick();
            started(setting, (Class<? extends Activity>) entry[1]);
        }

        // A 4096-byte file in the cache directory makes the cache size non-zero. The screen is
        // rebuilt after writing it, so that its setup measures a cache that includes the file.
        File cached = new File(setting.getCacheDir(), "settings-cache.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // A size text beginning with "0" would mean the file was not counted.
        assertFalse(text(setting, R.id.tv_cache_size).startsWith("0"));
        setting.findViewById(R.id.ll_clear_cache).performClick();
        // Clearing goes through a confirm dialog and finishes asynchronously, so the test waits up
        // to 10 s for the success toast before checking the file and the "0B" label.
        AccountSupport.clickInLastDialog("确定");
        ActivitySetting cleared = setting;
        TestServer.await(() -> "清理成功".equals(AccountSupport.lastToast()), 10_000);
        assertFalse(cached.exists());
        assertEquals("0B", text(cleared, R.id.tv_cache_size));

        // A guest is sent to log in by the entries that need an account.
        StartSupport.logOut();
        // The screen is built after logOut, so it sees a guest; the blacklist row must then start
        // the login screen instead of the blacklist.
        ActivitySetting guest = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        guest.findViewById(R.id.rl_blacklist).performClick();
        started(guest, ActivityLogin.class);
    }

    @Test
    public void thePrivacySwitchHoldsAfterARestartAndPermissionsShowWhatIsGranted() {
        // Seeds the stored choice as 1, so the switch must start checked.
        PreferenceUtils.put("gexinghuatuijian", 1);
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.rl_yinsi).performClick();
        ActivitySettingYinsi privacy = next(setting, ActivitySettingYinsi.class);
        SwitchButton recommend = privacy.findViewById(R.id.switch_gexinghua);
        assertTrue(recommend.isChecked());
        // Unchecking the switch must store the choice and show the toast at once, with no confirm
        // step.
        recommend.setChecked(false);
        assertEquals("设置成功", AccountSupport.lastToast());
        privacy.finish();

        // A new start of the screen (as after the app restarted) reads the stored choice.
        ActivitySettingYinsi again = Robolectric.buildActivity(ActivitySettingYinsi.class).setup().get();
        assertFalse(((SwitchButton) again.findViewById(R.id.switch_gexinghua)).isChecked());
        // The default 1 passed here would come back if nothing were stored, so reading 0 proves
        // the choice was written.
        assertEquals(0, PreferenceUtils.getInt("gexinghuatuijian", 1));

        // Only the camera permission is granted, so the camera row must read as on and the
        // microphone row as off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        again.findViewById(R.id.ll_quanxian_guanli).performClick();
        ActivityQuanXianGuanLi permissions = next(again, ActivityQuanXianGuanLi.class);
        assertEquals("已开启", text(permissions, R.id.tv_xiangji));
        assertEquals("未开启", text(permissions, R.id.tv_maikefeng));
        permissions.findViewById(R.id.ll_xiangji).performClick();
        // Tapping a permission row hands off to the system's app details settings rather than
        // asking for the permission in the app.
        Intent system = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());

        // Withdrawing the consent to the privacy policy clears what the app stored.
        again.findViewById(R.id.ll_yinsi_chehui).performClick();
        AccountSupport.clickInLastDialog("确认撤回");
        // After withdrawal the consent flag reads false, and the recommendation setting returns
        // the default 1 instead of the 0 stored above.
        assertFalse(PreferenceUtils.getBoolean("is_first_privacy_olicy", false));
        assertEquals(1, PreferenceUtils.getInt("gexinghuatuijian", 1));
    }

    @Test
    public void readTheRulesAndSendFeedbackThatTheServerKeeps() throws InterruptedException {
        long uid = StartSupport.newUser("反馈");
        SecondHandSupport.wallet(uid, 0);
        StartSupport.logIn(uid);
        ActivityHome home = SecondHandSupport.myTab();
        SecondHandSupport.tapCell(home.findViewById(R.id.gv_other), "规则中心");
        ActivityHelpAndFeedback help = next(home, ActivityHelpAndFeedback.class);
        ListView rules = help.findViewById(R.id.lv);
        // The rule list loads from the server, so the test waits for more than one row and for the
        // tv3 label before searching the rows.
        TestServer.await(() -> rules.getAdapter().getCount() > 1, 10_000);
        TestServer.await(() -> "修改支付密码".equals(text(help, R.id.tv3)), 10_000);
        // Stays -1 if no row has the title; if titles repeat, the last match wins.
        int community = -1;
        for (int i = 0; i < rules.getAdapter().getCount(); i++) {
            Object item = rules.getAdapter().getItem(i);
            if (item instanceof com.dordeno.yulin.model.ModelHelp && "社区规范".equals(((com.dordeno.yulin.model.ModelHelp) item).getTitle())) {
                community = i;
            }
        }
        // With a null view, performItemClick passes only the position and the adapter's id to the
        // list's click listener.
        rules.performItemClick(null, community, rules.getAdapter().getItemId(community));
        Intent page = started(help, WebViewActivity.class);
        assertEquals("社区规范", page.getStringExtra("title"));
        // Fetches the page behind the url extra and checks it holds the rule's text, so the web
        // screen is shown to open the rule's own content.
        assertTrue(SecondHandSupport.page(page.getStringExtra("url")).contains("请友善发言"));

        help.findViewById(R.id.tv_sencond_title).performClick();
        ActivityFeedBack feedback = next(help, ActivityFeedBack.class);
        // Submitting with empty text is refused with a toast before any request is sent.
        feedback.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入意见", AccountSupport.lastToast());
        ((TextView) feedback.findViewById(R.id.et_word)).setText("希望增加水质记录话题");
        // submit first sleeps just over a second, because the title-bar button ignores a second
        // tap within a second.
        submit(feedback);
        TestServer.await(feedback::isFinishing, 10_000);
        // Exactly one feedback row for this user shows a single request reached the server; plain
        // feedback from this screen is stored with type 2.
        List<Map<String, Object>> sent = TestServer.start().store().where("feedbacks", r -> Store.asLong(r.get("uid")) == uid);
        assertEquals(1, sent.size());
        assertEquals("希望增加水质记录话题", sent.get(0).get("content"));
        assertEquals(2L, Store.asLong(sent.get(0).get("type")));

        // A problem report from a screenshot carries the picture and a contact.
        ActivityFeedBack report = Robolectric.buildActivity(ActivityFeedBack.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityFeedBack.class).putExtra("screenShotPath", SecondHandSupport.picture("shot-" + uid))).setup().get();
        TestServer.await(() -> TestServer.start().store().count("feedback_attachments", r -> Store.asLong(r.get("uid")) == uid) == 1, 10_000);
        ((TextView) report.findViewById(R.id.et_word)).setText("发帖页面闪退");
        submit(report);
        // With a screenshot attached, a contact is also required before sending.
        assertEquals("请输入联系方式", AccountSupport.lastToast());
        ((TextView) report.findViewById(R.id.et_number)).setText("13900001111");
        submit(report);
        // The picture's id reaches the screen with the upload's reply: until then it asks to wait.
        TestServer.await(() -> {
            if ("请上传图片".equals(AccountSupport.lastToast()) || "上传中，请稍候".equals(AccountSupport.lastToast())) {
                org.robolectric.shadows.ShadowToast.reset();
                try {
                    submit(report);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return report.isFinishing();
        }, 15_000);
        // The second feedback row for the user, after the plain feedback sent above.
        Map<String, Object> problem = TestServer.start().store().where("feedbacks", r -> Store.asLong(r.get("uid")) == uid).get(1);
        // The screenshot report is stored with type 3 and carries the one uploaded attachment id.
        assertEquals(3L, Store.asLong(problem.get("type")));
        assertEquals("13900001111", problem.get("contact_way"));
        assertEquals(1, ((List<?>) problem.get("attach_ids")).size());
    }

    @Test
    public void theRatingDialogShowsOnceAfterTwentyStartsAndLeadsToFeedback() {
        StartSupport.logIn(StartSupport.newUser("评分"));
        // A start count of 20 with the show flag on makes opening the My tab meet the rating
        // dialog's condition.
        PreferenceUtils.put("app_start_count", 20);
        PreferenceUtils.putBoolean("is_show_evaluation", true);
        ActivityHome home = SecondHandSupport.myTab();
        android.app.Dialog rating = ShadowDialog.getLatestDialog();
        assertNotNull(rating);
        assertTrue(rating.isShowing());
        // The flag is cleared as soon as the dialog shows, which keeps it from showing again.
        assertFalse(PreferenceUtils.getBoolean("is_show_evaluation", true));
        rating.findViewById(R.id.tv_spit).performClick();
        assertFalse(rating.isShowing());
        started(home, ActivityFeedBack.class);
    }

    @Test
    public void theTestPageOfMyPageListsMyAddresses() {
        long uid = StartSupport.newUser("测试页");
        // One address for the user, so the dialog's list must end with exactly one row.
        SecondHandSupport.address(uid);
        StartSupport.logIn(uid);
        ActivityHome home = SecondHandSupport.myTab();
        home.findViewById(R.id.tv_leilei).performClick();
        ActivityLeiLeiTest test = next(home, ActivityLeiLeiTest.class);
        test.findViewById(R.id.tv3).performClick();
        android.app.Dialog addresses = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView list = addresses.findViewById(R.id.recyclerView);
        TestServer.await(() -> list.getAdapter().getItemCount() == 1, 10_000);
    }

    @Test
    public void aBridgeCallOfAPageOpensTheGoodsItNames() throws Exception {
        long seller = SecondHandSupport.newSeller("网页卖家");
        // The seller id in the title keeps it unique across runs, so the regex below matches only
        // this goods.
        long goods = SecondHandSupport.goods(seller, "网页里的二手灯具" + seller, 80, 8, 1, 10);
        StartSupport.logIn(StartSupport.newUser("看网页"));
        ActivityHelpAndFeedback help = Robolectric.buildActivity(ActivityHelpAndFeedback.class).setup().get();
        ListView rules = help.findViewById(R.id.lv);
        TestServer.await(() -> rules.getAdapter().getCount() > 1, 10_000);
        int trade = -1;
        for (int i = 0; i < rules.getAdapter().getCount(); i++) {
            Object item = rules.getAdapter().getItem(i);
            if (item instanceof com.dordeno.yulin.model.ModelHelp && "二手交易规范".equals(((com.dordeno.yulin.model.ModelHelp) item).getTitle())) {
                trade = i;
            }
        }
        rules.performItemClick(null, trade, rules.getAdapter().getItemId(trade));
        WebViewActivity web = next(help, WebViewActivity.class);
        WebView view = web.findViewById(R.id.general_WebView);
        // The loaded URL is fetched directly to read its HTML, since Robolectric's WebView does
        // not run the page's script.
        String url = shadowOf(view).getLastLoadedUrl();
        String html = SecondHandSupport.page(url);

        // What the page's link runs when tapped: window.yulinjs.<method>(<goods id>).
        Matcher link = Pattern.compile("window\\.yulinjs\\.(\\w+)\\((\\d+)\\)\">网页里的二手灯具" + seller).matcher(html);
        assertTrue(html, link.find());
        Object bridge = shadowOf(view).getJavascriptInterface("yulinjs");
        // Looked up with a single int parameter; getMethod throws NoSuchMethodException if the
        // page names a method the bridge lacks.
        Method call = bridge.getClass().getMethod(link.group(1), int.class);
        // Page script can reach only methods annotated @JavascriptInterface, so the annotation is
        // checked as well as the call.
        assertNotNull(call.getAnnotation(android.webkit.JavascriptInterface.class));
        call.invoke(bridge, Integer.parseInt(link.group(2)));
        Intent opened = started(web, ActivityCommodityDetail.class);
        // The goods id reaches the detail screen as a string extra, so it is compared through
        // String.valueOf.
        assertEquals(String.valueOf(goods), opened.getStringExtra("goods_id"));
        ActivityCommodityDetail detail = Robolectric.buildActivity(ActivityCommodityDetail.class, opened).setup().get();
        TestServer.await(() -> detailShows(detail, "网页里的二手灯具" + seller), 10_000);
    }

    @Test
    public void aPageCallingForAGroupFromTheBridgeThreadShowsTheGroupDialog() throws Exception {
        WebViewActivity web = sitePage("mod=MallTourdiy&act=group&group_id=1");
        JSInterface bridge = bridgeOf(web);
        // Anything the call throws off the main thread, such as touching views, is caught and
        // becomes the assertion's message.
        Throwable thrown = onBridgeThread(() -> bridge.jumpGroupInfo("1"));
        assertNull(String.valueOf(thrown), thrown);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof GoodsGroupDetailDialog && shown.isShowing());
    }

    @Test
    public void aPageCallingForAShareFromTheBridgeThreadShowsTheShareSheet() throws Exception {
        WebViewActivity web = sitePage("mod=MallTourdiy&act=index");
        JSInterface bridge = bridgeOf(web);
        // The share data is a JSON object with title, description, url and an empty icon. The
        // resulting sheet is a PopupWindow, found through the application's shadow.
        String share = "{\"sharetitle\":\"拼团\",\"sharedesc\":\"一起买\",\"shareurl\":\"http://127.0.0.1:18080/g\",\"shareicon\":\"\"}";
        Throwable thrown = onBridgeThread(() -> bridge.jumpShare(share));
        assertNull(String.valueOf(thrown), thrown);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet != null && sheet.isShowing());
    }

    @Test
    public void aPageCallingForBrandsWithLocationOffFromTheBridgeThreadAsksToTurnItOn() throws Exception {
        WebViewActivity web = sitePage("mod=Brand&act=index");
        LocationManager location = (LocationManager) web.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and network providers are off, so the brand call finds location disabled.
        // The dialog it shows must lead to the system location settings once confirmed.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        JSInterface bridge = bridgeOf(web);
        Throwable thrown = onBridgeThread(bridge::jumpBrandList);
        assertNull(String.valueOf(thrown), thrown);
        AccountSupport.clickInLastDialog("确定");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(web).getNextStartedActivity().getAction());
    }

    @Test
    public void onlyPagesOfTheAppsSiteMayCallTheHostObject() {
        WebViewActivity web = sitePage("mod=Public&act=index");
        WebView view = web.findViewById(R.id.general_WebView);
        WebChromeClient client = shadowOf(view).getWebChromeClient();
        // The prompt text is a JSON call naming the bridge, the method and its arguments. The
        // client handles the prompt for any URL, but only a page of the app's own site gets code
        // 200 and starts the invite screen.
        String call = "{\"bridge\":\"HostApp\",\"method\":\"jumpInviteUser\",\"args\":[]}";

        // The no-op receiver means the result only records the string the client hands back.
        JsPromptResult foreign = new JsPromptResult(r -> { });
        assertTrue(client.onJsPrompt(view, "http://pages.elsewhere.example/pay.html", call, "", foreign));
        assertFalse(foreign.getStringResult(), foreign.getStringResult().contains("\"code\":200"));
        assertNull(shadowOf(web).getNextStartedActivity());

        JsPromptResult own = new JsPromptResult(r -> { });
        assertTrue(client.onJsPrompt(view, shadowOf(view).getLastLoadedUrl(), call, "", own));
        assertTrue(own.getStringResult(), own.getStringResult().contains("\"code\":200"));
        started(web, ActivityInviteFriends.class);
    }

    /** A web screen showing a wap page of the app's own site (site_url). */
    private static WebViewActivity sitePage(String query) {
        String site = RuntimeEnvironment.getApplication().getResources().getStringArray(com.dordeno.tschat.R.array.site_url)[0];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://" + site + "/index.php?app=wap&" + query);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** What the screen's pages call as window.yulinjs. */
    private static JSInterface bridgeOf(WebViewActivity web) {
        // Throws ClassCastException if the object registered under that name is not a JSInterface.
        return (JSInterface) shadowOf((WebView) web.findViewById(R.id.general_WebView)).getJavascriptInterface("yulinjs");
    }

    /**
     * Runs a page's call as the WebView runs calls of window.yulinjs, on a thread of its own, then lets
     * the main thread run what was posted to it; gives what the call threw, if anything.
     */
    private static Throwable onBridgeThread(Runnable call) throws InterruptedException {
        // A one-element array lets the lambda hand its Throwable back to the calling thread.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        }, "JavaBridge");
        bridge.start();
        // join waits for the call to end before idling. Without the idle, work the call posted to
        // the main thread would not yet have run, and no dialog or sheet would show.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        return thrown[0];
    }

    /** Taps the title bar's "提交" (which takes no second tap within a second). */
    private static void submit(ActivityFeedBack feedback) throws InterruptedException {
        // 1100 ms is just past the one-second window in which a second tap is ignored.
        Thread.sleep(1100);
        feedback.findViewById(R.id.tv_right).performClick();
    }

    private static boolean detailShows(Activity screen, String text) {
        // Measuring and laying out at an exact 1080×1920 creates list children such as
        // RecyclerView rows, so findText can reach them in the view tree.
        android.view.View root = screen.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return StartSupport.findText(root, text) != null;
    }
}
