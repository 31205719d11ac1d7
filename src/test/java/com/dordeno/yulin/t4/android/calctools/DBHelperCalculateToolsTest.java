/*
 * Checks the tank-volume history that DBHelperCalculateTools keeps. Two rows go in and the query
 * returns the later one first; deleting that one by id leaves only the earlier row.
 */
package com.dordeno.yulin.t4.android.calctools;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calculators' local history: saved results come back newest first and can be deleted one by one. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperCalculateToolsTest {

    @Test
    public void tankVolumeHistoryListsNewestFirstAndDeletesOne() {
        DBHelperCalculateTools db = DBHelperCalculateTools.getInstance(RuntimeEnvironment.getApplication());
        // The stored volume strings are the product of the three sizes over 1000: 60 × 30 × 40 =
        // 72000 gives "72.0", and 100 × 50 × 60 = 300000 gives "300.0".
        long first = db.insert_fishBowl(0, 60, 30, 40, "72.0", "72.0", "2026-12-01");
        long second = db.insert_fishBowl(0, 100, 50, 60, "300.0", "300.0", "2026-12-02");

        Cursor c = db.query_fishBowl();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(second, c.getLong(c.getColumnIndexOrThrow("_id")));
        assertEquals("300.0", c.getString(c.getColumnIndexOrThrow("volume")));
        c.close();

        // Deletion takes the row id as a string, so the long returned by insert is converted
        // first.
        db.delete_fishbowl(String.valueOf(second));
        c = db.query_fishBowl();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(first, c.getLong(c.getColumnIndexOrThrow("_id")));
        c.close();
    }
}
