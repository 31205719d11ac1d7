/*
 * Checks how the server keeps archives, driven through the same actions the client calls. A future
 * entry date is refused, a stranger's delete is refused, and the owner's delete marks the archive
 * deleted, passes the default flag to the owner's other archive and sets the archived post's
 * status to 0. The server is started before each test, and the user, archive and post rows come
 * from helpers shared with other tests.
 */
package com.dordeno.yulin.t4.android.record;

import static com.dordeno.yulin.t4.android.physicalstore.StoreRulesTest.refused;
import static com.dordeno.yulin.t4.android.record.ArchiveJobsTest.archiveOf;
import static com.dordeno.yulin.t4.android.record.ArchiveJobsTest.recordOf;
import static com.dordeno.yulin.testsupport.ArchiveSupport.act;
import static com.dordeno.yulin.testsupport.ArchiveSupport.rows;
import static com.dordeno.yulin.testsupport.ArchiveSupport.store;
import static org.junit.Assert.assertEquals;

import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.ArchiveSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of archives as the server keeps them: whose archive it is, the default one, dates. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveRulesTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void onlyTheOwnerDeletesAnArchiveAndThenTheNextOneIsTheDefault() throws Exception {
        long owner = ArchiveSupport.newUser();
        long first = archiveOf(owner, "甲", "锦鲤");
        long second = archiveOf(owner, "乙", "孔雀鱼");
        recordOf(first, "甲今天吃得很多");
        // The first archive made for the owner must hold the default flag here, since the delete
        // below is checked for moving that flag to the second archive.
        assertEquals(1L, Store.asLong(store().get("archives", first).get("is_default")));
        // Every other field of this add is given a real row (an attachment of the owner, an
        // existing archive type), so the 2099 entry_time is the field the refusal message is
        // checked against.
        refused(act("Archive/addSubmit", "title", "丙", "pic_id", "" + store().insert("attaches", Store.row("uid", owner)),
                "atype_id", "" + rows("archive_types", "title", "锦鲤").get(0).get("id"), "entry_time", "2099-01-01"), "不能选择未来时间~");

        ArchiveSupport.newUser();
        // The delete must be refused with the not-your-archive message, and is_del must still read
        // 0 afterwards.
        refused(act("Archive/delete", "archive_id", "" + first), "这不是你的档案");
        assertEquals(0L, Store.asLong(store().get("archives", first).get("is_del")));

        // Logging back in as the owner makes the same delete succeed.
        AccountSupport.logIn(owner);
        ArchiveSupport.data(act("Archive/delete", "archive_id", "" + first));
        assertEquals(1L, Store.asLong(store().get("archives", first).get("is_del")));
        assertEquals(1L, Store.asLong(store().get("archives", second).get("is_default")));
        // The post recorded on the deleted archive must now have status 0.
        assertEquals(0L, Store.asLong(rows("posts", "archive_id", first).get(0).get("status")));
    }
}
