/*
 * Tests the server's brand-store rules by sending BrandStore acts straight to the test server,
 * then checking both the reply and the rows the server keeps. Each test starts the server, makes
 * fresh users with ArchiveSupport.newUser, and takes pictures, an approved store and a brand
 * circle from StoreJobsTest's helpers. A refusal is asserted through refused, which needs status 0
 * and the exact message, and is usually followed by a row count showing that nothing was written.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import static com.dordeno.yulin.t4.android.physicalstore.StoreJobsTest.approvedStoreOf;
import static com.dordeno.yulin.t4.android.physicalstore.StoreJobsTest.brandCircle;
import static com.dordeno.yulin.t4.android.physicalstore.StoreJobsTest.picture;
import static com.dordeno.yulin.testsupport.ArchiveSupport.act;
import static com.dordeno.yulin.testsupport.ArchiveSupport.rows;
import static com.dordeno.yulin.testsupport.ArchiveSupport.store;
import static org.junit.Assert.assertEquals;

import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.ArchiveSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of entering and claiming a store and of a brand's agents, as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Parses the reply as JSON and asserts status 0 and an exact msg; the whole raw reply is the
     * failure text for the status check, so an unexpected answer shows in full.
     */
    public static void refused(String reply, String msg) throws Exception {
        JSONObject json = new JSONObject(reply);
        assertEquals(reply, 0, json.getInt("status"));
        assertEquals(msg, json.getString("msg"));
    }

    /**
     * Submits the owner's store form with fixed contact, category and address fields; photos sets
     * how many picture ids are joined with commas, so 3 gives "p1,p2,p3" with no comma before the
     * first.
     */
    static String enter(long uid, String name, int photos) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < photos; i++) {
            ids.append(i == 0 ? "" : ",").append(picture(uid));
        }
        return act("BrandStore/storeAddOwnerSubmit", "store_name", name, "introduction", "水族店", "tel", "020-1234567",
                "email", "a@example.com", "content_category_id", "100", "province", "19", "city", "1901", "area", "190101",
                "address", "北京路1号", "logo", "" + picture(uid), "certificate_attach_ids", "" + picture(uid),
                "photo_attach_ids", ids.toString());
    }

    @Test
    public void aStoreNeedsThreePhotosAndItsOwnNameAndAnOwnedStoreCannotBeClaimed() throws Exception {
        long owner = ArchiveSupport.newUser();
        String name = "鱼友" + owner + "的鱼店";
        refused(enter(owner, name, 2), "门店照片不得少于3张");
        // The refused entry must leave the owner with no store row at all.
        assertEquals(0, rows("brand_stores", "uid", owner).size());
        ArchiveSupport.data(enter(owner, name, 3));

        long other = ArchiveSupport.newUser();
        // Another user entering the same store name is refused and pointed to claiming it instead.
        refused(enter(other, name, 3), "该门店已存在，可以去认领");
        long sid = Store.asLong(rows("brand_stores", "uid", owner).get(0).get("id"));
        // The store is marked verified before the claim, so the claim is refused as already
        // claimed and no claim row appears.
        store().update("brand_stores", sid, Store.row("verify", 1L));
        refused(act("BrandStore/storeClaim", "sid", "" + sid, "attach_ids", "" + picture(other)), "该门店已被认领");
        assertEquals(0, rows("brand_store_claims", "sid", sid).size());
    }

    @Test
    public void aStoreAsksABrandOnceAndOnlyABrandCanBeAsked() throws Exception {
        long uid = ArchiveSupport.newUser();
        long sid = approvedStoreOf(uid, "鱼友" + uid + "的灯具店");
        // A circle with is_brand 0 is refused as no brand, while the one from brandCircle is
        // accepted.
        long plain = store().insert("weibas", Store.row("name", "鱼友" + uid + "的圈", "is_brand", 0, "cid", 1));
        refused(act("BrandStore/ownerApply", "weiba_id", "" + plain, "reason", "想代理"), "品牌不存在");
        long brand = brandCircle("明月灯具", 1);
        ArchiveSupport.data(act("BrandStore/ownerApply", "weiba_id", "" + brand, "reason", "卖了三年"));
        // A second application while the first is still pending is refused, so the store keeps
        // exactly one application row.
        refused(act("BrandStore/ownerApply", "weiba_id", "" + brand, "reason", "再申请一次"), "申请正在审核中，请耐心等待");
        assertEquals(1, rows("brand_store_applies", "sid", sid).size());
    }
}
