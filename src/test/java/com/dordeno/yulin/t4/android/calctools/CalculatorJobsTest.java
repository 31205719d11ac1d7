package com.dordeno.yulin.t4.android.calctools;

import static com.dordeno.yulin.testsupport.ArchiveSupport.app;
import static com.dordeno.yulin.testsupport.ArchiveSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.testsupport.ArchiveSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job J154: the aquarium calculators and their local history. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorJobsTest {

    @Before
    public void setUp() {
        AppStatusManager.getInstance().setAppStatus(2);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void j154_tankVolumeAsksForAnEmptySideThenIsKeptInHistory() {
        ToolAgreementActivity agreement = Robolectric.buildActivity(ToolAgreementActivity.class,
                new Intent(app(), ToolAgreementActivity.class)).setup().get();
        agreement.findViewById(R.id.agree).performClick();
        FreshWaterActivity tools = next(agreement, FreshWaterActivity.class);
        tools.findViewById(R.id.fish_tank_btn).performClick();
        FishBowlWaterActivity tank = next(tools, FishBowlWaterActivity.class);

        type(tank, R.id.et_length, "60");
        type(tank, R.id.et_width, "30");
        tank.findViewById(R.id.tv_calculate).performClick();
        assertEquals("请把信息填写完整！否则无法计算！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tank).getNextStartedActivity());

        type(tank, R.id.et_height, "40");
        tank.findViewById(R.id.tv_calculate).performClick();
        CalcuResultActivity result = next(tank, CalcuResultActivity.class);
        assertEquals("72.0L", text(result, R.id.tv_calcu_bottom1));
        assertEquals("72.0kg", text(result, R.id.tv_calcu_bottom2));
        result.findViewById(R.id.tv_calcu_save).performClick();
        assertEquals("已保存，可在历史计算中查看", ShadowToast.getTextOfLatestToast());

        tank.getRightView().performClick();
        CalculateHistoryActivity history = next(tank, CalculateHistoryActivity.class);
        String shown = ArchiveSupport.awaitTexts(history.findViewById(R.id.lv_calculateHistory), "72.0L", "72.0kg");
        assertTrue(shown, shown.contains("鱼缸水体") || history.findViewById(R.id.lv_calculateHistory).isShown());
    }
}
