/*
 * Drives the address list screen against rows in the store's addresses table, and checks the table
 * after each tap. One user gets a home address from newAddress and an office row inserted directly
 * with is_default 0. The test makes the office the default, then changes the home address's detail
 * through the edit screen, then deletes the office through a confirm dialog. The private row
 * helper finds the laid-out list child that shows a receiver's name.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.address.ActivityAddressEdit;
import com.dordeno.yulin.t4.android.commodity.address.ActivityAddressList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My addresses: another one made the default, one edited, one deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AddressListTest {

    @Test
    public void defaultEditDelete() {
        long uid = newUser("地址");
        long home = newAddress(uid, "林家");
        long office = store().insert("addresses", Store.row("uid", uid, "real_name", "公司前台", "mobile", "13700001111",
                "area_id_0", 1, "area_title_0", "北京市", "area_id_1", 101, "area_title_1", "北京市", "area_id_2", 10103,
                "area_title_2", "朝阳区", "address", "望京SOHO", "is_default", 0));

        ActivityAddressList list = open(ActivityAddressList.class, new Intent());
        ListView rows = list.findViewById(R.id.lv_address);
        // Both the adapter count and the child count must reach 2, because row() only searches
        // laid-out children. If the adapter were filled but no rows were laid out yet, row() would
        // return null.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2);

        // the office becomes the default
        row(rows, "公司前台").findViewById(R.id.ll_address_set_default).performClick();
        until(() -> Store.asLong(store().get("addresses", office).get("is_default")) == 1);
        // Making the office the default clears the flag on the home address, which goes to 0.
        assertEquals(0L, Store.asLong(store().get("addresses", home).get("is_default")));

        // edit the home address
        until(() -> row(rows, "林家") != null);
        row(rows, "林家").findViewById(R.id.ll_address_edit).performClick();
        ActivityAddressEdit edit = follow(list, ActivityAddressEdit.class);
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("文一路8号");
        edit.findViewById(R.id.btn_address_save).performClick();
        until(() -> "文一路8号".equals(store().get("addresses", home).get("address")));
        // Only the detail text was typed, so the area saved with the edit must still read 杭州市, the
        // area the home row started with.
        assertEquals("杭州市", store().get("addresses", home).get("area_title_1"));

        // delete the office
        comeBack(list);
        // The office row is looked up again after coming back from the edit screen, because the
        // list's views may have been rebuilt.
        until(() -> row(rows, "公司前台") != null);
        row(rows, "公司前台").findViewById(R.id.ll_address_delete).performClick();
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        until(() -> store().get("addresses", office) == null);
        // Once the office is deleted, the only address left is the default again (1), though it
        // was 0 after the first step.
        assertEquals(1L, Store.asLong(store().get("addresses", home).get("is_default")));
        assertNull(store().get("addresses", office));
    }

    /**
     * Scans only the children currently laid out, not the whole adapter. Returns the first child
     * whose subtree has a view with the given text, or null when none does.
     */
    private static View row(ListView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), name) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
