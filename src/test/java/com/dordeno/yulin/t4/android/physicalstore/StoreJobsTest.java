/*
 * Robolectric tests for physical stores: the nearby list and a brand's agent list, a store's page
 * and its owner's discount, the application to enter a store, and a store's application to act for
 * a brand. Each test starts the test server, marks the app as running normally, grants location,
 * camera and storage permissions and sets a current position before any screen is built. The
 * static helpers seed rows straight into the store, such as brand circles, pictures and approved
 * stores. Others drive the parts of the entry form that several tests share, such as choosing a
 * main business, picking pictures into a grid and checking uploads. Rows are then read back
 * through ArchiveSupport to check what the screens sent.
 */
package com.dordeno.yulin.t4.android.physicalstore;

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
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.yuquan.ActivityQuanStoreList;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.testsupport.ArchiveSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.t4.unit.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** Stores near by and of a brand, a store's page, entering a store, a brand's agents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class StoreJobsTest {

    @Before
    public void setUp() {
        // Runs before anything else here, so every screen built later talks to a running server.
        TestServer.start();
        // Marks the app as running normally before each activity is built.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        // Grants location, camera and both storage permissions up front, so no screen stops at a
        // permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Near 海珠区, Guangzhou (where the seeded stores are).
        PrefUtils.setCurrentLatitude("23.0960");
        // The position is stored as strings in preferences, which the nearby list is expected to
        // measure distances from.
        PrefUtils.setCurrentLongitude("113.3180");
    }

    /**
     * Takes the first brand_stores row with this exact name; List.get(0) throws when no row has
     * the name.
     */
    static long storeId(String name) {
        return Store.asLong(rows("brand_stores", "store_name", name).get(0).get("id"));
    }

    /** The brand circle named name (the circles area seeds them; added here when it has not). */
    static long brandCircle(String name, long adminUid) {
        // Reuses the circle when a row with this name exists, so calling twice never makes a
        // duplicate.
        List<Map<String, Object>> found = rows("weibas", "name", name);
        if (!found.isEmpty()) {
            return Store.asLong(found.get(0).get("id"));
        }
        // A new circle is marked is_brand 1 with the given admin, so brand-only screens accept it.
        return store().insert("weibas", Store.row("name", name, "is_brand", 1, "cid", 3, "admin_uid", adminUid,
                "intro", name + "官方品牌圈"));
    }

    /** A picture the logged-in user uploaded (what the store screens' uploads store); its id. */
    static long picture(long uid) {
        // Each call inserts a new attaches row for the uid, with a url under the test server's
        // base URL, and returns its id.
        return store().insert("attaches", Store.row("uid", uid, "kind", "image",
                "url", TestServer.start().baseUrl() + "files/store/test.png"));
    }

    /** An approved store of the logged-in user, entered through the server's act and passed by the platform. */
    static long approvedStoreOf(long uid, String name) {
        // Submits the store the way the owner form does, with a logo, a certificate and three
        // photos, each a fresh picture row.
        ArchiveSupport.data(ArchiveSupport.act("BrandStore/storeAddOwnerSubmit", "store_name", name,
                "introduction", "本地水族店", "tel", "020-12345678", "email", "shop@example.com", "content_category_id", "100",
                "province", "19", "city", "1901", "area", "190101", "address", "越秀区北京路1号", "street", "北京路1号",
                "last_latitude", "23.1250", "last_longitude", "113.2690", "logo", "" + picture(uid),
                "certificate_attach_ids", "" + picture(uid),
                "photo_attach_ids", picture(uid) + "," + picture(uid) + "," + picture(uid)));
        long id = storeId(name);
        // Approval is set directly in the store as verify 1, because the submit leaves the store
        // unapproved.
        store().update("brand_stores", id, Store.row("verify", 1L));
        return id;
    }

    @Test
    public void findStoresNearMeNearestFirstAndTheStoresOfABrand() {
        ActivityNearShopList near = Robolectric.buildActivity(ActivityNearShopList.class,
                new Intent(app(), ActivityNearShopList.class)).setup().get();
        // Waits until both names show and gets the shown text back, so their order can be
        // compared.
        String shown = ArchiveSupport.awaitTexts(near.findViewById(R.id.rlm_recycler_view), "海珠水族馆", "天河七彩鱼坊");
        // 海珠水族馆 must come before 天河七彩鱼坊, because setUp's position is nearer the first.
        assertTrue(shown, shown.indexOf("海珠水族馆") < shown.indexOf("天河七彩鱼坊"));

        long owner = ArchiveSupport.newUser();
        long circle = brandCircle("森海鱼缸", owner);
        // An approved (verify 1) application ties 海珠水族馆 to the circle; no such row is made for
        // 天河七彩鱼坊, so only the former is an agent.
        store().insert("brand_store_applies", Store.row("weiba_id", circle, "uid", 2, "sid", storeId("海珠水族馆"),
                "store_name", "海珠水族馆", "reason", "代理森海鱼缸", "verify", 1L, "remark", ""));
        // The circle id is passed as an int extra, so it is narrowed from the long that insert
        // returns.
        ActivityQuanStoreList brand = Robolectric.buildActivity(ActivityQuanStoreList.class,
                new Intent(app(), ActivityQuanStoreList.class).putExtra("weiba_id", (int) circle)).setup().get();
        String agents = ArchiveSupport.awaitTexts(brand.findViewById(R.id.rlm_recycler_view), "海珠水族馆");
        assertTrue(agents, !agents.contains("天河七彩鱼坊"));
    }

    @Test
    public void openAStorePageThenSetMyStoresDiscount() {
        ArchiveSupport.newUser();
        // The read count is taken before the page opens, since opening it should add exactly one.
        long readsBefore = Store.asLong(store().get("brand_stores", storeId("天河七彩鱼坊")).get("read_count"));
        ActivityStoreDetail page = Robolectric.buildActivity(ActivityStoreDetail.class,
                new Intent(app(), ActivityStoreDetail.class).putExtra("store_id", (int) storeId("天河七彩鱼坊"))).setup().get();
        ArchiveSupport.awaitTexts(page.getWindow().getDecorView(), "天河七彩鱼坊", "天河路200号", "活体检疫");
        // readsBefore + 1: one visit counts once.
        assertEquals(readsBefore + 1, Store.asLong(store().get("brand_stores", storeId("天河七彩鱼坊")).get("read_count")));

        long uid = ArchiveSupport.newUser();
        long mine = approvedStoreOf(uid, "鱼友" + uid + "的水族店");
        // No store_id extra: the page should show the logged-in user's own store, with 管理门店.
        ActivityStoreDetail own = Robolectric.buildActivity(ActivityStoreDetail.class,
                new Intent(app(), ActivityStoreDetail.class)).setup().get();
        ArchiveSupport.awaitTexts(own.getWindow().getDecorView(), "鱼友" + uid + "的水族店", "管理门店");
        own.findViewById(R.id.lin_store_youhui_edit).performClick();
        ActivityStoreDiscount discount = next(own, ActivityStoreDiscount.class);
        // The switch turns the discount on, which the row should record as act_state 1.
        discount.findViewById(R.id.iv_switch).performClick();
        ((EditText) discount.findViewById(R.id.et_content)).setText("到店购鱼满200减20");
        discount.getRightView().performClick();
        // The screen finishing is taken as the sign that the save reply came back.
        TestServer.await(discount::isFinishing, 10_000);
        Map<String, Object> row = store().get("brand_stores", mine);
        assertEquals(1L, Store.asLong(row.get("act_state")));
        assertEquals("到店购鱼满200减20", row.get("act_content"));

        // The owner's approved mall shop shows on the store's page: its goods that sold, and 逛逛店铺 enters it.
        long shop = store().insert("stores", Store.row("uid", uid, "store_name", "鱼友" + uid + "的商城店", "tel", "13600000000",
                "state", 1, "store_type", 1, "logo_url", "", "ctime", com.dordeno.yulin.standin.StandInServer.now()));
        // salenum 5 is what the page should render as 销量5笔.
        store().update("goods", com.dordeno.yulin.testsupport.MallSupport.newGoods(shop, "红白锦鲤", "", 168.0, 4L), Store.row("salenum", 5L));
        // A different new user opens the page by store_id, so the shop's goods are checked as a
        // visitor sees them.
        ArchiveSupport.newUser();
        ActivityStoreDetail visited = Robolectric.buildActivity(ActivityStoreDetail.class,
                new Intent(app(), ActivityStoreDetail.class).putExtra("store_id", (int) mine)).setup().get();
        ArchiveSupport.awaitTexts(visited.findViewById(R.id.goods), "红白锦鲤", "销量5笔");
        visited.findViewById(R.id.lin_goto_store).performClick();
        // Entering the shop must pass the mall shop's own id, not the physical store's.
        assertEquals(shop, next(visited, com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex.class)
                .getIntent().getIntExtra("store_id", 0));
    }

    @Test
    public void enterMyStoreFromTheRequirementsAndSeeItUnderReview() {
        long uid = ArchiveSupport.newUser();
        ActivityStoreEnterRequired required = Robolectric.buildActivity(ActivityStoreEnterRequired.class,
                new Intent(app(), ActivityStoreEnterRequired.class)).setup().get();
        // A new user starts with nothing submitted, so the status row should read 未提交 before the
        // form is opened.
        TestServer.await(() -> "未提交".contentEquals(((TextView) required.findViewById(R.id.tv_bind_store_status)).getText()), 10_000);
        required.findViewById(R.id.ll_bind_store).performClick();
        ActivityStoreEnterApply apply = next(required, ActivityStoreEnterApply.class);

        apply.findViewById(R.id.rl_select_store_logo).performClick();
        ArchiveSupport.pickPicture("logo");
        // The logo is uploaded on its own as soon as it is picked; one attaches row for the user
        // shows it finished.
        TestServer.await(() -> rows("attaches", "uid", uid).size() == 1, 10_000);
        ((EditText) apply.findViewById(R.id.et_store_name)).setText("鱼友" + uid + "的龙鱼馆");
        ((EditText) apply.findViewById(R.id.et_store_desc)).setText("专营金龙鱼");
        ((EditText) apply.findViewById(R.id.et_mobile)).setText("13512345678");
        ((EditText) apply.findViewById(R.id.et_email)).setText("arowana@example.com");
        ((EditText) apply.findViewById(R.id.et_street)).setText("花鸟市场12号");

        apply.findViewById(R.id.rl_select_main_business).performClick();
        ActivityMainBusinessType business = next(apply, ActivityMainBusinessType.class);
        ArchiveSupport.awaitTexts(business.getWindow().getDecorView(), "观赏鱼", "龙鱼");
        ArchiveSupport.textInWindows("龙鱼").performClick();
        business.getRightView().performClick();
        // The chosen business only comes back to the form once the result is handed back to it.
        handBack(apply, business);

        apply.findViewById(R.id.rl_select_area).performClick();
        // The area is chosen in three dialogs, province, city, then district; each is awaited
        // because the next level appears only after the previous pick.
        for (String place : new String[]{"广东省", "广州市", "天河区"}) {
            TestServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                    && itemOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog(), place) >= 0, 10_000);
            android.app.AlertDialog level = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            int at = itemOf(level, place);
            // performItemClick with position and id both set to the item's index, and no view, is
            // enough for the dialog's item listener.
            level.getListView().performItemClick(null, at, at);
        }
        android.location.LocationManager locations = (android.location.LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The GPS provider is enabled and given a last known fix near the chosen district before
        // the location screen opens, so that screen has a position to start from.
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.33);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        apply.findViewById(R.id.rl_select_location).performClick();
        com.dordeno.yulin.t4.android.map.ActivityGetMyLocation where = next(apply, com.dordeno.yulin.t4.android.map.ActivityGetMyLocation.class);
        ((EditText) where.findViewById(R.id.et_my_location_address)).setText("广州市天河区花鸟市场");
        where.getRightView().performClick();
        handBack(apply, where);

        // The store's photos and the licence come from the picture selector the grids open.
        pickPictures(apply, R.id.rv_store_imgs, 3);
        // Three store photos and one licence, besides the logo, make the 5 picture rows checked
        // below.
        pickPictures(apply, R.id.rv_business_licence, 1);
        // Both grids must report every picture uploaded before the form is submitted.
        TestServer.await(() -> uploaded(apply, R.id.rv_store_imgs) && uploaded(apply, R.id.rv_business_licence), 10_000);
        assertEquals(5, rows("attaches", "uid", uid).size());
        apply.findViewById(R.id.tv_finish).performClick();
        TestServer.await(() -> !rows("brand_stores", "uid", uid).isEmpty(), 10_000);

        Map<String, Object> row = rows("brand_stores", "uid", uid).get(0);
        // verify 0 means the new store waits for review, which the status screen then shows as 审核.
        assertEquals(0L, Store.asLong(row.get("verify")));
        assertEquals("专营金龙鱼", row.get("introduction"));
        // photo_ids holds one id for each of the three store photos.
        assertEquals(3, ((List<?>) row.get("photo_ids")).size());
        // Peeking leaves the started intent in place, so the next line can still take it to build
        // the status screen.
        TestServer.await(() -> shadowOf(apply).peekNextStartedActivity().getComponent().getClassName()
                .equals(ActivityStoreEnterStatus.class.getName()), 10_000);
        ActivityStoreEnterStatus status = next(apply, ActivityStoreEnterStatus.class);
        ArchiveSupport.awaitTexts(status.getWindow().getDecorView(), "审核");
    }

    @Test
    public void theMainBusinessChosenInASecondCategoryIsStillChosenWhenOpenedAgain() {
        ArchiveSupport.newUser();
        ActivityStoreEnterApply apply = applyScreen();
        // The second category 水草造景 is chosen instead of the default first one, 观赏鱼.
        chooseMainBusiness(apply, "水草造景", "水草");
        assertEquals("水草", ((TextView) apply.findViewById(R.id.tv_main_business_name)).getText().toString());

        apply.findViewById(R.id.rl_select_main_business).performClick();
        ActivityMainBusinessType again = next(apply, ActivityMainBusinessType.class);
        ArchiveSupport.awaitTexts(again.getWindow().getDecorView(), "观赏鱼", "水草造景");
        // Confirming again without touching anything must keep the earlier choice, rather than
        // falling back to the first category.
        again.getRightView().performClick();
        handBack(apply, again);
        assertEquals("水草", ((TextView) apply.findViewById(R.id.tv_main_business_name)).getText().toString());
    }

    @Test
    public void theServiceRowOpensThePickerOfTheChosenBusinessServices() {
        ArchiveSupport.newUser();
        ActivityStoreEnterApply apply = applyScreen();
        chooseMainBusiness(apply, "观赏鱼", "龙鱼");
        apply.findViewById(R.id.rl_store_service).performClick();
        ActivitySelectService services = next(apply, ActivitySelectService.class);
        // The picker must get the chosen business's category id, which is 100 for 龙鱼 under 观赏鱼.
        assertEquals("100", services.getIntent().getStringExtra("content_category_id"));
    }

    @Test
    public void picturesPickedForTheStoreJoinItsGridOnlyOnTheMainThread() throws InterruptedException {
        ArchiveSupport.newUser();
        ActivityStoreEnterApply apply = applyScreen();
        com.dordeno.yulin.t4.adapter.PicSelectGridAdapter pictures = (com.dordeno.yulin.t4.adapter.PicSelectGridAdapter)
                ((androidx.recyclerview.widget.RecyclerView) apply.findViewById(R.id.rv_store_imgs)).getAdapter();
        pickPictures(apply, R.id.rv_store_imgs, 3);
        // While the main thread does not run, the list the grid binds from stays as it was.
        Thread.sleep(1000);
        assertTrue(pictures.getData().isEmpty());
        // The three pictures must then join the grid's data once uploads complete.
        TestServer.await(() -> uploaded(apply, R.id.rv_store_imgs) && pictures.getData().size() == 3, 10_000);
    }

    /** The form for entering one's store, as the requirements screen opens it. */
    static ActivityStoreEnterApply applyScreen() {
        // Built with the same extras the requirements screen passes, edit_type 609 and is_business
        // "1", so the form opens in that mode.
        return Robolectric.buildActivity(ActivityStoreEnterApply.class, new Intent(app(), ActivityStoreEnterApply.class)
                .putExtra("edit_type", 609).putExtra("is_business", "1")).setup().get();
    }

    /** Picks kind in category of the main business screen the form opens, and confirms it. */
    static void chooseMainBusiness(ActivityStoreEnterApply apply, String category, String kind) {
        apply.findViewById(R.id.rl_select_main_business).performClick();
        ActivityMainBusinessType business = next(apply, ActivityMainBusinessType.class);
        ArchiveSupport.awaitTexts(business.getWindow().getDecorView(), "观赏鱼", category);
        // The category is clicked in the left list first, because the kinds on the right depend on
        // it.
        ArchiveSupport.clickItem(business.findViewById(R.id.rv_pro_type), category);
        ArchiveSupport.awaitTexts(business.findViewById(R.id.rv_pro_type_right), kind);
        ArchiveSupport.clickItem(business.findViewById(R.id.rv_pro_type_right), kind);
        business.getRightView().performClick();
        handBack(apply, business);
    }

    /** Whether every picture of the grid has been uploaded (has its attach id). */
    static boolean uploaded(android.app.Activity screen, int grid) {
        com.dordeno.yulin.t4.adapter.PicSelectGridAdapter pictures = (com.dordeno.yulin.t4.adapter.PicSelectGridAdapter)
                ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(grid)).getAdapter();
        // The non-empty id string keeps a grid with no uploaded picture from passing.
        return pictures.checkUploadComplete() && !pictures.getImgIdStr().isEmpty();
    }

    /** The position of the item showing text in the list dialog, -1 when it has none. */
    static int itemOf(android.app.AlertDialog dialog, String text) {
        // A dialog without a list view, or a list view without an adapter, yields -1 instead of
        // failing.
        android.widget.ListAdapter items = dialog.getListView() == null ? null : dialog.getListView().getAdapter();
        for (int i = 0; items != null && i < items.getCount(); i++) {
            // Compares the item's String.valueOf, so items that are not strings match by their
            // text.
            if (text.equals(String.valueOf(items.getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the add cell of the picture grid and picks count pictures in the selector it opens. */
    static void pickPictures(android.app.Activity screen, int grid, int count) {
        android.view.ViewGroup cells = screen.findViewById(grid);
        // The grid fills asynchronously, so it is awaited before its last cell, the add cell, is
        // tapped.
        TestServer.await(() -> cells.getChildCount() > 0, 10_000);
        cells.getChildAt(cells.getChildCount() - 1).performClick();
        // The tap must come first: it is what records the intent-for-result the picker would
        // answer.
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) {
            // File names carry the grid id and index, so the pictures of one grid never clash with
            // another's.
            paths.add(ArchiveSupport.pictureFile("picked" + grid + "-" + i).getAbsolutePath());
        }
        // Answers with RESULT_OK and the paths under select_result, as the picture selector
        // returns them.
        shadowOf(screen).receiveResult(opened.intent, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    @Test
    public void applyToBeTheAgentOfABrand() {
        long uid = ArchiveSupport.newUser();
        // The applicant needs an approved store, since the application is stored under its sid.
        long sid = approvedStoreOf(uid, "鱼友" + uid + "的器材店");
        long circle = brandCircle("清流过滤", 1);
        ModelWeiba weiba = new ModelWeiba();
        // The circle id is narrowed to int to fit the model's weiba id.
        weiba.setWeiba_id((int) circle);
        weiba.setWeiba_name("清流过滤");
        ActivityAgentBrandApply apply = Robolectric.buildActivity(ActivityAgentBrandApply.class,
                new Intent(app(), ActivityAgentBrandApply.class).putExtra("selectWeiba", weiba)).setup().get();
        assertEquals("清流过滤", ((TextView) apply.findViewById(R.id.tv_brand_name)).getText().toString());
        ((EditText) apply.findViewById(R.id.et_apply_reason)).setText("我们卖清流过滤器五年了");
        apply.getRightView().performClick();
        // The screen finishing is taken as the sign that the application was sent.
        TestServer.await(apply::isFinishing, 10_000);

        List<Map<String, Object>> applies = rows("brand_store_applies", "sid", sid);
        assertEquals(1, applies.size());
        assertEquals(circle, Store.asLong(applies.get(0).get("weiba_id")));
        // verify 0 leaves the application waiting for the brand's review, as the toast then says.
        assertEquals(0L, Store.asLong(applies.get(0).get("verify")));
        assertEquals("申请已提交，请等待品牌方审核", com.dordeno.yulin.testsupport.AccountSupport.lastToast());
    }
}
