/*
 * Drives the aquarium calculators through their screens and checks their saved history, which is
 * kept locally rather than on the test server. The first test agrees to the tool terms, computes a
 * tank volume and saves it along with filter-media results. It then imports records from the
 * history picker back into the tank and filter forms. The second test fills the local database
 * with thirty medicine records and imports the oldest after scrolling to it. The history picker is
 * opened from a calculator's right title view and returns through handBack; filterRows slides it
 * to its filter page.
 */
package com.dordeno.yulin.t4.android.calctools;

import static com.dordeno.yulin.testsupport.ArchiveSupport.app;
import static com.dordeno.yulin.testsupport.ArchiveSupport.handBack;
import static com.dordeno.yulin.testsupport.ArchiveSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.testsupport.ArchiveSupport;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The aquarium calculators and their local history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CalculatorJobsTest {

    @Before
    public void setUp() {
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        // The storage read and write permissions are granted before each test, after the app
        // status is set to normal.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void tankVolumeAsksForAnEmptySideThenIsKeptInHistory() {
        ToolAgreementActivity agreement = Robolectric.buildActivity(ToolAgreementActivity.class,
                new Intent(app(), ToolAgreementActivity.class)).setup().get();
        // The terms screen comes first; agreeing opens the calculator list.
        agreement.findViewById(R.id.agree).performClick();
        FreshWaterActivity tools = next(agreement, FreshWaterActivity.class);
        tools.findViewById(R.id.fish_tank_btn).performClick();
        FishBowlWaterActivity tank = next(tools, FishBowlWaterActivity.class);

        type(tank, R.id.et_length, "60");
        type(tank, R.id.et_width, "30");
        // With the height empty, calculating only raises the fill-in-everything toast and starts
        // nothing.
        tank.findViewById(R.id.tv_calculate).performClick();
        assertEquals("请把信息填写完整！否则无法计算！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tank).getNextStartedActivity());

        type(tank, R.id.et_height, "40");
        tank.findViewById(R.id.tv_calculate).performClick();
        // 60 × 30 × 40 = 72000, shown as 72.0L and 72.0kg.
        CalcuResultActivity result = next(tank, CalcuResultActivity.class);
        assertEquals("72.0L", text(result, R.id.tv_calcu_bottom1));
        assertEquals("72.0kg", text(result, R.id.tv_calcu_bottom2));
        result.findViewById(R.id.tv_calcu_save).performClick();
        assertEquals("已保存，可在历史计算中查看", ShadowToast.getTextOfLatestToast());

        tank.getRightView().performClick();
        CalculateHistoryActivity history = next(tank, CalculateHistoryActivity.class);
        // awaitTexts returns the text it found, which serves as the failure message.
        String shown = ArchiveSupport.awaitTexts(history.findViewById(R.id.lv_calculateHistory), "72.0L", "72.0kg");
        assertTrue(shown, shown.contains("鱼缸水体") || history.findViewById(R.id.lv_calculateHistory).isShown());

        // A filter-media result with two tanks is kept, then the tank calculator imports from it.
        tools.findViewById(R.id.filter_num_btn).performClick();
        FilterMaterialActivity filter = next(tools, FilterMaterialActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView tanks = filter.findViewById(R.id.filter_tank);
        // Two tanks, each with one row in the form's list, typed row by row.
        String[][] sizes = {{"60", "30", "40"}, {"50", "25", "35"}};
        for (int i = 0; i < sizes.length; i++) {
            ((TextView) tanks.getChildAt(i).findViewById(R.id.et_length)).setText(sizes[i][0]);
            ((TextView) tanks.getChildAt(i).findViewById(R.id.et_width)).setText(sizes[i][1]);
            ((TextView) tanks.getChildAt(i).findViewById(R.id.et_height)).setText(sizes[i][2]);
        }
        type(filter, R.id.et_diameter, "25");
        filter.findViewById(R.id.tv_calculate).performClick();
        CalcuResultActivity filterResult = next(filter, CalcuResultActivity.class);
        filterResult.findViewById(R.id.tv_calcu_save).performClick();
        assertEquals("已保存，可在历史计算中查看", ShadowToast.getTextOfLatestToast());
        // Then one with six tanks (the form allows ten); the history lists it first.
        tools.findViewById(R.id.filter_num_btn).performClick();
        FilterMaterialActivity six = next(tools, FilterMaterialActivity.class);
        View add = six.findViewById(R.id.add_tank_btn);
        // Four taps take the form from two tank rows to six. Before each tap, the scroller two
        // levels up is moved to the button's top so the button is in view for tapCentre.
        for (int i = 2; i < 6; i++) {
            ((View) add.getParent().getParent()).scrollTo(0, add.getTop());
            Touch.tapCentre(add);
        }
        ListView sixTanks = six.findViewById(R.id.filter_tank);
        // Six rows with lengths 90 to 95, widths 80 to 85 and heights 70 to 75.
        for (int i = 0; i < 6; i++) {
            ((TextView) sixTanks.getChildAt(i).findViewById(R.id.et_length)).setText("9" + i);
            ((TextView) sixTanks.getChildAt(i).findViewById(R.id.et_width)).setText("8" + i);
            ((TextView) sixTanks.getChildAt(i).findViewById(R.id.et_height)).setText("7" + i);
        }
        type(six, R.id.et_diameter, "25");
        six.findViewById(R.id.tv_calculate).performClick();
        next(six, CalcuResultActivity.class).findViewById(R.id.tv_calcu_save).performClick();
        assertEquals("已保存，可在历史计算中查看", ShadowToast.getTextOfLatestToast());

        tank.getRightView().performClick();
        CalculateHistoryActivity picker = next(tank, CalculateHistoryActivity.class);
        // Row 0 is the six-tank record, listed first as the newest; tapping its import opens a
        // popup.
        ListView rows = filterRows(picker);
        Touch.tapCentre(rows.getChildAt(0).findViewById(R.id.tv_import));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue("the import window is not open", popup != null && popup.isShowing());
        View pickAll = popup.getContentView().findViewById(R.id.tv_all);
        View pickImport = popup.getContentView().findViewById(R.id.tv_import);
        // Six tanks' rows scroll; 全选 and 导入 stay on the screen.
        for (View button : new View[]{pickAll, pickImport}) {
            assertTrue(((TextView) button).getText() + " off the screen", Touch.onScreen(button));
        }
        // Tapping 全选 checks everything and turns its text into 全不选.
        Touch.tapCentre(pickAll);
        assertEquals("全不选", ((TextView) pickAll).getText().toString());
        // Back closes the window; the two-tank record opened next shows and imports only its own two.
        Touch.back(popup.getContentView().getRootView());
        assertFalse("back left the import window open", popup.isShowing());
        // Row 1 is the two-tank record; its popup shows no third tank, and importing from it
        // finishes the picker.
        Touch.tapCentre(rows.getChildAt(1).findViewById(R.id.tv_import));
        assertTrue(popup.isShowing());
        assertFalse("a third tank shows", Touch.onScreen(popup.getContentView().findViewById(R.id.rl_length3)));
        assertTrue(Touch.onScreen(pickImport));
        Touch.tapCentre(pickImport);
        assertTrue(picker.isFinishing());
        // handBack passes the picker's result to the tank screen.
        handBack(tank, picker);
        // Every box is checked, so the record's later tank's sizes are the ones taken, not the sixth's.
        assertEquals("50.0", text(tank, R.id.et_length));
        assertEquals("25.0", text(tank, R.id.et_width));
        assertEquals("35.0", text(tank, R.id.et_height));

        // The six-tank record, restored into a new two-tank filter-media form, calculates again.
        Touch.tapCentre(tools.findViewById(R.id.filter_num_btn));
        FilterMaterialActivity restored = next(tools, FilterMaterialActivity.class);
        Touch.tapCentre(restored.getRightView());
        CalculateHistoryActivity sixPicker = next(restored, CalculateHistoryActivity.class);
        // On the fresh filter form, importing row 0 brings the six-tank record back. The form is
        // then scrolled so calculate is on screen before it is tapped.
        Touch.tapCentre(filterRows(sixPicker).getChildAt(0).findViewById(R.id.tv_import));
        handBack(restored, sixPicker);
        shadowOf(Looper.getMainLooper()).idle();
        View calculate = restored.findViewById(R.id.tv_calculate);
        ((View) calculate.getParent().getParent()).scrollTo(0, calculate.getTop());
        assertTrue(Touch.onScreen(calculate));
        Touch.tapCentre(calculate);
        assertEquals("206346个", text(next(restored, CalcuResultActivity.class), R.id.tv_calcu_bottom1));
    }

    @Test
    public void aMedicineRecordScrolledIntoViewImportsItsOwnSizes() {
        DBHelperCalculateTools db = DBHelperCalculateTools.getInstance(app());
        for (int i = 0; i < 30; i++) {
            // Thirty records, the i-th with 100 + i as its second argument and text 用药0ml through
            // 用药29ml.
            db.insert_fishMedicine(0, 100 + i, 40, 50, "100", 0, "5", "用药" + i + "ml", "2026-12-01");
        }
        FishMedicineActivity medicine = Robolectric.buildActivity(FishMedicineActivity.class,
                new Intent(app(), FishMedicineActivity.class)).setup().get();
        medicine.getRightView().performClick();
        CalculateHistoryActivity picker = next(medicine, CalculateHistoryActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The tab tagged a2 is tapped, and render gives the pages frames to slide over.
        Touch.tapCentre(picker.findViewById(R.id.huadongtiao_baike).findViewWithTag("a2"));
        CirclesSupport.render(picker, 1000);
        ListView rows = null;
        // The medicine page's list is found among the picker's fragments.
        for (Fragment page : picker.getSupportFragmentManager().getFragments()) {
            if (page instanceof CalculateHistoryFishMedicineFragment) {
                rows = page.getView().findViewById(R.id.lv_calculateHistory);
            }
        }
        assertNotNull("no 鱼药 page", rows);
        // Scrolled down to the oldest of the thirty, which shows in a row first built for a newer one.
        while (rows.canScrollList(1)) {
            rows.scrollListBy(rows.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View oldest = ArchiveSupport.withText(rows, "用药0ml");
        assertNotNull(ArchiveSupport.texts(rows), oldest);
        // The import button tapped is the one in the same row as that text.
        Touch.tapCentre(((View) oldest.getParent()).findViewById(R.id.tv_import));
        handBack(medicine, picker);
        // Record 0 was inserted with 100 + 0 = 100, so 100.0 shows the row imported its own
        // record. Importing the newer record the row was first built for would carry a larger 100
        // + i.
        assertEquals("100.0", text(medicine, R.id.et_length));
    }

    /** Slides the history over to its 滤材数量 page and gives that page's list. */
    static ListView filterRows(CalculateHistoryActivity picker) {
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls the tab strip far to the right so the a5 tab is in view before it is tapped.
        picker.findViewById(R.id.scroll_calculateHistory).scrollTo(10_000, 0);
        Touch.tapCentre(picker.findViewById(R.id.huadongtiao_baike).findViewWithTag("a5"));
        // The pages slide over as the screen draws.
        CirclesSupport.render(picker, 1000);
        View filterPage = null;
        // If more than one fragment matches, the last one found is used; if none matches, the
        // assertion fails.
        for (Fragment page : picker.getSupportFragmentManager().getFragments()) {
            if (page instanceof CalculateHistoryFilterFragment) {
                filterPage = page.getView();
            }
        }
        assertNotNull("no 滤材数量 page", filterPage);
        // A last idle lets the page settle before its list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return filterPage.findViewById(R.id.lv_calculateHistory);
    }
}
