/*
 * Robolectric tests that drive the archive screens as a user would: making an archive, writing
 * records, browsing them by month, sharing and hiding an archive, managing and renaming archives,
 * reminders, rankings and recommended archives. Setup goes two ways: createArchive and newArchive
 * fill in the real add screen, while archiveOf and recordOf send the same server acts directly so
 * that other tests can start quickly. A screen opened from another is fetched with next and its
 * result is delivered back with handBack. Every asynchronous step is waited for with
 * TestServer.await, allowing up to 10 seconds. Each check covers both what the screen shows and
 * the rows the server stores.
 */
package com.dordeno.yulin.t4.android.record;

import static com.dordeno.yulin.testsupport.ArchiveSupport.app;
import static com.dordeno.yulin.testsupport.ArchiveSupport.handBack;
import static com.dordeno.yulin.testsupport.ArchiveSupport.next;
import static com.dordeno.yulin.testsupport.ArchiveSupport.rows;
import static com.dordeno.yulin.testsupport.ArchiveSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.ArchiveSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Archives, their records, reminders, rankings and the recommended archives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ArchiveJobsTest {

    /**
     * Every test starts the server and sets the app status to normal before any screen is built.
     * Camera, audio and storage permissions are granted up front, and
     * hideAnArchiveWithoutGrantingTheCamera denies the camera again afterwards.
     */
    @Before
    public void setUp() {
        TestServer.start();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Picks the species title on the category screen the add screen opened, and hands it back. */
    static void pickSpecies(ActivityAddRecord add, String title) {
        // Clicking the species field opens the category screen, and next picks up that launched
        // activity.
        add.findViewById(R.id.tv_record_type).performClick();
        ActivityRecordSelectCategory select = next(add, ActivityRecordSelectCategory.class);
        // The first page is replaced once the category tabs arrive: look the grid up afresh.
        TestServer.await(() -> select.findViewById(R.id.gv_fish_type) != null
                && ArchiveSupport.withText(select.findViewById(R.id.gv_fish_type), title) != null, 10_000);
        // Clicking the title row must finish the category screen; handBack then passes its result
        // to the add screen, which shows the species.
        ArchiveSupport.clickRow((GridView) select.findViewById(R.id.gv_fish_type), title);
        assertTrue(select.isFinishing());
        handBack(add, select);
    }

    /** Fills and submits the add screen: cover, species, today as the day it came home, a name. */
    static ActivityAddRecord createArchive(String name, String species) {
        // Builds a fresh add screen and fills in every field except the chip and brand, but does
        // not submit; callers press submit themselves.
        ActivityAddRecord add = Robolectric.buildActivity(ActivityAddRecord.class,
                new Intent(app(), ActivityAddRecord.class)).setup().get();
        add.findViewById(R.id.iv_upload_cover).performClick();
        ArchiveSupport.pickPicture("cover");
        // The species is picked only after the cover step settles, meaning the submit button has
        // text and the latest dialog is no longer showing.
        TestServer.await(() -> !((TextView) add.findViewById(R.id.btn_submit_record)).getText().toString().isEmpty()
                && !ShadowDialog.getLatestDialog().isShowing(), 10_000);
        pickSpecies(add, species);
        // The date popup's OK accepts the wheel as it opens, which gives today as the day the fish
        // came home.
        add.findViewById(R.id.tv_record_time).performClick();
        ArchiveSupport.inWindows(R.id.tv_popup_ok).performClick();
        ((EditText) add.findViewById(R.id.et_record_name)).setText(name);
        return add;
    }

    @Test
    public void createArchiveWithSpeciesAndLivestockBrand() {
        // The new user is the archive's owner, so the archive row is looked up by that uid once
        // submit has gone through.
        long uid = ArchiveSupport.newUser();
        ActivityAddRecord add = createArchive("小金", "金龙鱼");
        assertEquals("金龙鱼", ((TextView) add.findViewById(R.id.tv_record_type)).getText().toString());

        // The brand screen fills its list from the server, so the test waits for the brand's row
        // before clicking it and handing the pick back.
        add.findViewById(R.id.tv_live_brand).performClick();
        ActivityRecordSelectBrand brands = next(add, ActivityRecordSelectBrand.class);
        ArchiveSupport.awaitTexts(brands.findViewById(R.id.rv_brand), "蓝海渔场");
        ArchiveSupport.clickItem(brands.findViewById(R.id.rv_brand), "蓝海渔场");
        handBack(add, brands);
        ((EditText) add.findViewById(R.id.et_xinpian_code)).setText("A1234567");
        add.findViewById(R.id.btn_submit_record).performClick();

        // The title, type and brand are checked through their ids: atype_id and brand1_id are
        // resolved against archive_types and archive_brands. is_default is 1 because this is the
        // user's only archive.
        TestServer.await(() -> !rows("archives", "uid", uid).isEmpty(), 10_000);
        Map<String, Object> archive = rows("archives", "uid", uid).get(0);
        assertEquals("小金", archive.get("title"));
        assertEquals("金龙鱼", store().get("archive_types", Store.asLong(archive.get("atype_id"))).get("title"));
        assertEquals("蓝海渔场", store().get("archive_brands", Store.asLong(archive.get("brand1_id"))).get("title"));
        assertEquals("A1234567", archive.get("chip_id"));
        assertEquals(1L, Store.asLong(archive.get("is_default")));
        // The first archive earns what the form's tip promises.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof DialogFinishRecord, 10_000);
        DialogFinishRecord reward = (DialogFinishRecord) ShadowDialog.getLatestDialog();
        assertEquals("+100 积分", ((TextView) reward.findViewById(R.id.tv_get_score)).getText().toString());
        reward.findViewById(R.id.iv_close).performClick();
        // Closing the reward dialog opens the new archive's home page, which shows the name once
        // it has loaded.
        ActivityArchivesHomePage home = next(add, ActivityArchivesHomePage.class);
        TestServer.await(() -> "小金".contentEquals(((TextView) home.findViewById(R.id.tv_name)).getText()), 10_000);
    }

    /** The add screen's tip colours just the reward it promises. */
    @Test
    public void theTipColoursJustTheReward() {
        ArchiveSupport.newUser();
        // The tip must carry exactly one foreground colour span, and that span must cover only the
        // reward text.
        ActivityAddRecord add = Robolectric.buildActivity(ActivityAddRecord.class,
                new Intent(app(), ActivityAddRecord.class)).setup().get();
        android.text.Spanned tip = (android.text.Spanned) ((TextView) add.findViewById(R.id.tv_tips)).getText();
        android.text.style.ForegroundColorSpan[] coloured = tip.getSpans(0, tip.length(), android.text.style.ForegroundColorSpan.class);
        assertEquals(1, coloured.length);
        assertEquals("100积分、5经验值", tip.subSequence(tip.getSpanStart(coloured[0]), tip.getSpanEnd(coloured[0])).toString());
    }

    /** A new archive of a new user made through the add screen; its id. */
    static long newArchive(String name, String species) {
        // Makes a user, fills and submits the add screen, waits for the row and returns the id of
        // that user's first archive.
        long uid = ArchiveSupport.newUser();
        ActivityAddRecord add = createArchive(name, species);
        add.findViewById(R.id.btn_submit_record).performClick();
        TestServer.await(() -> !rows("archives", "uid", uid).isEmpty(), 10_000);
        return Store.asLong(rows("archives", "uid", uid).get(0).get("id"));
    }

    /**
     * The home page takes archive_id as an int extra, so the long id is cast. The page counts as
     * loaded once its name field has any text.
     */
    static ActivityArchivesHomePage openHome(long archiveId) {
        Intent intent = new Intent(app(), ActivityArchivesHomePage.class);
        intent.putExtra("archive_id", (int) archiveId);
        ActivityArchivesHomePage home = Robolectric.buildActivity(ActivityArchivesHomePage.class, intent).setup().get();
        TestServer.await(() -> ((TextView) home.findViewById(R.id.tv_name)).getText().length() > 0, 10_000);
        return home;
    }

    /** Writes a text record from the archive's home page. */
    static void writeRecord(ActivityArchivesHomePage home, String text) {
        // Opens the record screen from the home page, types the text and submits with the
        // right-hand title word. It waits for that screen to finish, then hands the result back so
        // the home page reloads.
        home.findViewById(R.id.ll_create_archives).performClick();
        ActivityCreateArchives create = next(home, ActivityCreateArchives.class);
        ((EditText) create.findViewById(R.id.et_send_content)).setText(text);
        create.findViewById(R.id.right_word).performClick();
        TestServer.await(create::isFinishing, 10_000);
        handBack(home, create);
    }

    @Test
    public void writeTwoRecordsAndSeeThemByMonth() {
        long archiveId = newArchive("阿鲤", "锦鲤");
        ActivityArchivesHomePage home = openHome(archiveId);
        // The timeline is the ListView inside the pull-to-refresh list, or null when the page has
        // no such view.
        ListView timeline = home.findViewById(R.id.pull_refresh_list) == null ? null
                : ((com.handmark.pulltorefresh.library.PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        writeRecord(home, "今天换了三分之一的水");
        // The page reloads after each record; the user writes the next once it shows the first.
        ArchiveSupport.awaitTexts(timeline, "今天换了三分之一的水", "共有1条记录");
        writeRecord(home, "喂了两次颗粒饲料");

        // Both records are stored against the archive, and the second has type post.
        List<Map<String, Object>> records = rows("posts", "archive_id", archiveId);
        assertEquals(2, records.size());
        assertEquals("post", records.get(1).get("type"));
        // Once the page shows both records and the count of 2, the newer record must appear above
        // the older one.
        String shown = ArchiveSupport.awaitTexts(timeline, "喂了两次颗粒饲料", "共有2条记录");
        assertTrue(shown, shown.indexOf("喂了两次颗粒饲料") < shown.indexOf("今天换了三分之一的水"));
        // The month heading uses the Chinese yyyy年MM月 pattern with today's date; for example,
        // March 2024 formats as 2024年03月.
        String month = new java.text.SimpleDateFormat("yyyy年MM月", java.util.Locale.CHINA).format(new java.util.Date());
        assertTrue(shown, shown.contains(month));
    }

    /** An archive the logged-in user makes through the server's acts (what the add screen sends); its id. */
    static long archiveOf(long uid, String title, String species, String... more) {
        // Stores a cover image row for the user at the test server's files path, then looks up the
        // species id through the first archive_types row with that title. The fixed fields come
        // first and extra key/value pairs follow; with three extra pairs, the 8 base strings grow
        // to 14.
        long pic = store().insert("attaches", Store.row("uid", uid, "kind", "image",
                "url", TestServer.start().baseUrl() + "files/archive/test.png"));
        long atype = Store.asLong(rows("archive_types", "title", species).get(0).get("id"));
        String[] base = {"title", title, "pic_id", "" + pic, "atype_id", "" + atype, "entry_time", "2024-03-05"};
        String[] all = java.util.Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        // optLong returns 0 when the reply's data has no archive_id.
        return ArchiveSupport.data(ArchiveSupport.act("Archive/addSubmit", all)).optLong("archive_id");
    }

    /**
     * Posts one text record of type post to the archive through the server act, and fails if the
     * reply carries no data.
     */
    static void recordOf(long archiveId, String text) {
        ArchiveSupport.data(ArchiveSupport.act("Archive/recordPost", "archive_id", "" + archiveId, "type", "post",
                "content", text));
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void browseArchiveByMonthSeeItsInfoShareAndHideIt() {
        // The tank sizes 60, 30 and 40 are what the info screen later shows as 60*30*40cm.
        long owner = ArchiveSupport.newUser();
        long id = archiveOf(owner, "豆豆", "七彩神仙", "fishbowl_long", "60", "fishbowl_width", "30", "fishbowl_high", "40");
        recordOf(id, "豆豆今天发色很好");
        recordOf(id, "加了一包硝化细菌");

        // Later pages are viewed as this new visitor, so the settings row is hidden and the owner
        // line names the owner.
        long visitor = ArchiveSupport.newUser();
        ActivityArchivesHomePage home = openHome(id);
        assertEquals("七彩神仙", text(home, R.id.tv_type_name));
        assertEquals("档案主人：鱼友" + owner, text(home, R.id.tv_uname));
        assertEquals(android.view.View.GONE, home.findViewById(R.id.rl_set).getVisibility());
        ListView months = home.findViewById(R.id.lv_footer_view);
        ArchiveSupport.awaitTexts(months, "共有2条记录");
        // Clicking the month row that counts 2 records opens that month's list, which shows both
        // texts.
        ArchiveSupport.clickRow(months, "共有2条记录");
        ActivityArchivesList month = next(home, ActivityArchivesList.class);
        ArchiveSupport.awaitTexts(month.findViewById(R.id.pull_refresh_list), "豆豆今天发色很好", "加了一包硝化细菌");
        // The top area opens the archive's info screen, which shows the tank size, species and
        // entry date given to archiveOf.
        home.findViewById(R.id.rl_top).performClick();
        ActivityRecordInfo info = next(home, ActivityRecordInfo.class);
        ArchiveSupport.awaitTexts(info.getWindow().getDecorView(), "60*30*40cm", "七彩神仙", "2024-03-05");

        // Switches to the owner, since only the owner's page offers sharing and privacy from the
        // share menu.
        com.dordeno.yulin.testsupport.AccountSupport.logIn(owner);
        ActivityArchivesHomePage mine = openHome(id);
        mine.findViewById(R.id.iv_share).performClick();
        ArchiveSupport.clickParentOfText("分享");
        ActivityShareArchives share = next(mine, ActivityShareArchives.class);
        assertEquals("扫码查看「豆豆」的成长记录", text(share, R.id.tv_des));
        mine.findViewById(R.id.iv_share).performClick();
        ArchiveSupport.clickParentOfText("隐私权限");
        ActivitySetArchivesQuanXian privacy = next(mine, ActivitySetArchivesQuanXian.class);
        // Choosing the only-me row saves the setting, finishes the screen and raises a toast; the
        // stored is_privacy becomes 1.
        privacy.findViewById(R.id.rl_my).performClick();
        TestServer.await(privacy::isFinishing, 10_000);
        handBack(mine, privacy);
        assertEquals("已设为仅自己可见", com.dordeno.yulin.testsupport.AccountSupport.lastToast());
        assertEquals(1L, Store.asLong(store().get("archives", id).get("is_privacy")));

        // Back as the visitor, the hidden archive's page only raises the toast that says it is for
        // its owner alone.
        com.dordeno.yulin.testsupport.AccountSupport.logIn(visitor);
        Intent again = new Intent(app(), ActivityArchivesHomePage.class).putExtra("archive_id", (int) id);
        Robolectric.buildActivity(ActivityArchivesHomePage.class, again).setup();
        TestServer.await(() -> "该档案仅主人自己可见".equals(com.dordeno.yulin.testsupport.AccountSupport.lastToast()), 10_000);
    }

    /** An owner who has not let the app use the camera hides the archive all the same. */
    @Test
    public void hideAnArchiveWithoutGrantingTheCamera() {
        // The camera is denied before the page opens, and hiding must still store is_privacy 1 and
        // show the same toast.
        long owner = ArchiveSupport.newUser();
        long id = archiveOf(owner, "圆圆", "锦鲤");
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        ActivityArchivesHomePage mine = openHome(id);
        mine.findViewById(R.id.iv_share).performClick();
        ArchiveSupport.clickParentOfText("隐私权限");
        ActivitySetArchivesQuanXian privacy = next(mine, ActivitySetArchivesQuanXian.class);
        privacy.findViewById(R.id.rl_my).performClick();
        TestServer.await(privacy::isFinishing, 10_000);
        handBack(mine, privacy);
        assertEquals(1L, Store.asLong(store().get("archives", id).get("is_privacy")));
        assertEquals("已设为仅自己可见", com.dordeno.yulin.testsupport.AccountSupport.lastToast());
    }

    /** The row of the list showing text. */
    static android.view.View rowOf(android.view.ViewGroup rows, String text) {
        // Checks only the direct children of the list, returns the first child that shows text,
        // and fails the test when none does.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ArchiveSupport.withText(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void manageMyArchivesMakeAnotherDefaultAndRenameIt() {
        // The first archive is made before the second; once the second is set as default, the
        // first's is_default must drop to 0.
        long uid = ArchiveSupport.newUser();
        long first = archiveOf(uid, "大白", "锦鲤");
        long second = archiveOf(uid, "小红", "孔雀鱼");
        ActivityManageRecordList list = Robolectric.buildActivity(ActivityManageRecordList.class,
                new Intent(app(), ActivityManageRecordList.class)).setup().get();
        android.view.ViewGroup rows = list.findViewById(R.id.rv_record_list);
        ArchiveSupport.awaitTexts(rows, "大白", "小红", "陪伴");
        rowOf(rows, "小红").findViewById(R.id.ll_setting_default).performClick();
        TestServer.await(() -> Store.asLong(store().get("archives", second).get("is_default")) == 1, 10_000);
        assertEquals(0L, Store.asLong(store().get("archives", first).get("is_default")));
        // The default tag must move in the list as well: shown on the new default row and not
        // shown on the other.
        TestServer.await(() -> rowOf(rows, "小红").findViewById(R.id.iv_default_tag).getVisibility() == android.view.View.VISIBLE
                && rowOf(rows, "大白").findViewById(R.id.iv_default_tag).getVisibility() != android.view.View.VISIBLE, 10_000);

        // Editing reuses the add screen, which loads the archive's name and species before the
        // rename is submitted.
        rowOf(rows, "小红").findViewById(R.id.ll_edit_record).performClick();
        ActivityAddRecord edit = next(list, ActivityAddRecord.class);
        TestServer.await(() -> "小红".equals(text(edit, R.id.et_record_name)), 10_000);
        assertEquals("孔雀鱼", text(edit, R.id.tv_record_type));
        ((EditText) edit.findViewById(R.id.et_record_name)).setText("小红红");
        edit.findViewById(R.id.btn_submit_record).performClick();
        // After the save, the stored title has changed and the edit screen opens the archive's
        // home page with the new name.
        TestServer.await(edit::isFinishing, 10_000);
        assertEquals("小红红", store().get("archives", second).get("title"));
        ActivityArchivesHomePage home = next(edit, ActivityArchivesHomePage.class);
        TestServer.await(() -> "小红红".equals(text(home, R.id.tv_name)), 10_000);
    }

    @Test
    public void addACareReminderSeeItTodayAndDeleteIt() {
        long uid = ArchiveSupport.newUser();
        long id = archiveOf(uid, "阿龙", "金龙鱼");
        Intent open = new Intent(app(), ActivityArchivesTodayRemind.class)
                .putExtra("archive_id", id + "").putExtra("content_category_id", "100");
        ActivityArchivesTodayRemind today = Robolectric.buildActivity(ActivityArchivesTodayRemind.class, open).setup().get();
        today.getRightView().performClick();
        ActivitySetArchivesRemind set = next(today, ActivitySetArchivesRemind.class);
        // The type picker is a dialog whose list sits inside a pull-to-refresh view, so the test
        // waits for the dialog before clicking a row.
        set.findViewById(R.id.rel_type).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        ArchiveSupport.clickRow(((com.handmark.pulltorefresh.library.PullToRefreshListView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.ptr_equipment_kind)).getRefreshableView(), "换水");
        set.findViewById(R.id.rl_time).performClick();
        ArchiveSupport.inWindows(R.id.tv_popup_ok).performClick();
        ((EditText) set.findViewById(R.id.et_days)).setText("7");
        set.findViewById(R.id.tv_ok).performClick();
        TestServer.await(set::isFinishing, 10_000);
        handBack(today, set);

        List<Map<String, Object>> reminds = rows("archive_reminds", "archive_id", id);
        assertEquals(1, reminds.size());
        assertEquals(7L, Store.asLong(reminds.get(0).get("interval_day")));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) today.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ArchiveSupport.awaitTexts(list, "换水", "阿龙");
        // Clicking the reminder opens its delete screen, and the deletion only goes through once
        // the confirm dialog is accepted.
        ArchiveSupport.clickRow(list, "换水");
        ActivityDeleteArchivesRemind delete = next(today, ActivityDeleteArchivesRemind.class);
        delete.findViewById(R.id.tv_delete).performClick();
        com.dordeno.yulin.testsupport.AccountSupport.clickInLastDialog("确定删除");
        TestServer.await(delete::isFinishing, 10_000);
        assertTrue(rows("archive_reminds", "archive_id", id).isEmpty());
    }

    @Test
    public void aReminderCanBeSetForNextYear() {
        long id = archiveOf(ArchiveSupport.newUser(), "阿龙", "金龙鱼");
        // Opens the reminder form directly, without the today list in front of it.
        ActivitySetArchivesRemind set = Robolectric.buildActivity(ActivitySetArchivesRemind.class, new Intent(app(), ActivitySetArchivesRemind.class)
                .putExtra("archive_id", id + "").putExtra("content_category_id", "100")).setup().get();
        set.findViewById(R.id.rl_time).performClick();
        ((com.dordeno.yulin.t4.android.widget.wheel.WheelView) ArchiveSupport.inWindows(R.id.wheelview1)).setCurrentItem(1);
        ArchiveSupport.inWindows(R.id.tv_popup_ok).performClick();
        int next = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        String shown = ((TextView) set.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(shown, shown.startsWith(next + ""));
    }

    @Test
    public void seeTheRankingOfMySpeciesAndABrandsArchives() {
        // The leader's archive has two records and is tied to a brand through brand3_id; the
        // user's own archive has one record.
        long leader = ArchiveSupport.newUser();
        long ahead = archiveOf(leader, "锦鲤王", "锦鲤", "brand3_id", "" + Store.asLong(rows("archive_brands", "title", "森海鱼缸").get(0).get("id")));
        recordOf(ahead, "第一条");
        recordOf(ahead, "第二条");
        long uid = ArchiveSupport.newUser();
        long mine = archiveOf(uid, "小锦", "锦鲤");
        recordOf(mine, "只有一条");

        ActivityRecordRank rank = Robolectric.buildActivity(ActivityRecordRank.class,
                new Intent(app(), ActivityRecordRank.class).putExtra("archive_id", (int) mine)).setup().get();
        String shown = ArchiveSupport.awaitTexts(rank.findViewById(R.id.rlm_recycler_view), "我的档案", "锦鲤王");
        // lastIndexOf is used because the user's archive name can also appear under the 我的档案
        // heading, and the ranked entry must come after the leader's.
        assertTrue(shown, shown.indexOf("锦鲤王") < shown.lastIndexOf("小锦"));

        // The brand's archive list must show the leader's archive, which carries the brand, and
        // not the user's, which does not.
        long circle = brandCircle("森海鱼缸");
        ActivityBrandRecordList brand = Robolectric.buildActivity(ActivityBrandRecordList.class,
                new Intent(app(), ActivityBrandRecordList.class).putExtra("weiba_id", (int) circle)).setup().get();
        String ranked = ArchiveSupport.awaitTexts(brand.getWindow().getDecorView(), "锦鲤王");
        assertTrue(ranked, !ranked.contains("小锦"));
    }

    /** The brand circle named name (the circles area seeds them; added here when it has not). */
    static long brandCircle(String name) {
        // Returns the id of the first circle with this name. Otherwise it inserts a brand circle
        // with cid 3 and an intro built from the name.
        List<Map<String, Object>> found = rows("weibas", "name", name);
        if (!found.isEmpty()) {
            return Store.asLong(found.get(0).get("id"));
        }
        return store().insert("weibas", Store.row("name", name, "is_brand", 1, "cid", 3, "intro", name + "官方品牌圈"));
    }

    @Test
    public void browseRecommendedArchivesAndTheirRecords() {
        // Another user's archive of the same species, with one record, is made before the current
        // user's own archive.
        long other = ArchiveSupport.newUser();
        long theirs = archiveOf(other, "邻居的金鱼", "孔雀鱼");
        recordOf(theirs, "孔雀鱼生了一窝小鱼");
        long uid = ArchiveSupport.newUser();
        archiveOf(uid, "我的孔雀", "孔雀鱼");

        ActivityArchivesListAll all = Robolectric.buildActivity(ActivityArchivesListAll.class,
                new Intent(app(), ActivityArchivesListAll.class)).setup().get();
        // The recommended list must show both the user's own archive and the other user's record.
        ArchiveSupport.awaitTexts(all.getWindow().getDecorView(), "我的孔雀", "孔雀鱼生了一窝小鱼");
    }
}
