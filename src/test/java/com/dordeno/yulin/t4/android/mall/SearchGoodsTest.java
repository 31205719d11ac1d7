/*
 * The tests drive the goods search screens under Robolectric on a 360 × 1400 dp screen set by
 * @Config. One follows a hot word into the results, narrows them by price and switches to the
 * store list. One rebuilds the results activity with recreate() and searches again. One tears the
 * results down right after setup. Where a test drives the lifecycle, the results activity is built
 * under an ActivityController from the intent the search screen started, or from a keyword.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivitySearchGoods;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivitySearchGoodsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Searching by a hot word, narrowing by price, and finding the store that sells it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SearchGoodsTest {

    @Test
    public void hotWordPriceFilterAndStores() {
        long shop = newStore("七彩专卖");
        // The prices 380, 180 and 45 are chosen so that the 100–300 filter keeps only the 180 one.
        newGoods(shop, "红松石七彩神仙", "", 380.0, 2L);
        newGoods(shop, "蓝钻七彩神仙", "", 180.0, 3L);
        newGoods(shop, "七彩神仙专用饲料", "", 45.0, 9L);
        newUser("搜索");

        // An empty search_word opens the search page with its hot words.
        ActivitySearchGoods search = open(ActivitySearchGoods.class, new Intent().putExtra("search_word", ""));
        View hot = search.getWindow().getDecorView();
        until(() -> withText(hot, "七彩神仙") != null);
        withText(hot, "七彩神仙").performClick();
        ActivitySearchGoodsResult result = follow(search, ActivitySearchGoodsResult.class);
        View root = result.getWindow().getDecorView();
        until(() -> withText(root, "红松石七彩神仙") != null && withText(root, "七彩神仙专用饲料") != null);

        // filter: 100 to 300 yuan
        result.findViewById(R.id.rl_search_filter).performClick();
        android.app.Dialog filter = dialog();
        ((EditText) filter.findViewById(R.id.et_lowest_price)).setText("100");
        ((EditText) filter.findViewById(R.id.et_highest_price)).setText("300");
        filter.findViewById(R.id.tv_confirm).performClick();
        // After the filter, the 380 and 45 goods drop out and the 180 one remains.
        until(() -> withText(root, "红松石七彩神仙") == null && withText(root, "蓝钻七彩神仙") != null);
        assertNull(withText(root, "七彩神仙专用饲料"));

        // the stores that sell it
        result.findViewById(R.id.tv_search_shop).performClick();
        until(() -> withText(root, "七彩专卖") != null);
    }

    /** The results screen is built again (the phone turned); a new search there still shows its goods. */
    @Test
    public void newSearchAfterTheScreenIsRebuilt() {
        long shop = newStore("转屏水族");
        newGoods(shop, "转屏草金鱼", "", 20.0, 5L);
        newGoods(shop, "转屏蓝曼龙", "", 30.0, 5L);
        newUser("转屏搜索");

        ActivitySearchGoods search = open(ActivitySearchGoods.class, new Intent().putExtra("search_word", ""));
        EditText word = search.findViewById(R.id.et_search_content);
        word.setText("转屏草金鱼");
        // Enter in the search box starts the results screen. That intent is taken from
        // started(search) and built under a controller, so the results screen can be recreated.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ActivityController<ActivitySearchGoodsResult> controller =
                Robolectric.buildActivity(ActivitySearchGoodsResult.class, started(search)).setup();
        until(() -> withText(controller.get().findViewById(R.id.fl_container), "转屏草金鱼") != null);
        waitMillis(1000);

        // recreate() gives a new activity instance, as after the phone turns, so the box and list
        // are looked up on that instance and not on the old one.
        ActivitySearchGoodsResult turned = controller.recreate().get();
        EditText box = turned.findViewById(R.id.et_search_content);
        box.setText("转屏蓝曼龙");
        // The IME search action runs the new search; the list must then show 转屏蓝曼龙 and no longer
        // 转屏草金鱼.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View list = turned.findViewById(R.id.fl_container);
        until(() -> withText(list, "转屏蓝曼龙") != null && withText(list, "转屏草金鱼") == null);
    }

    /** The user leaves the results within half a second of opening them; the screen closes quietly. */
    @Test
    public void leavingTheResultsAtOnce() {
        // Built directly with a keyword, without the search page before it.
        ActivityController<ActivitySearchGoodsResult> controller = Robolectric.buildActivity(
                ActivitySearchGoodsResult.class, new Intent().putExtra("keyword", "草金鱼")).setup();
        // The screen is torn down right away, before any loading it started can finish.
        controller.pause().stop().destroy();
        // Waiting 1000 ms after destroy lets any delayed work of the screen come due; an exception
        // from that work would fail the test.
        waitMillis(1000);
        assertTrue(controller.get().isDestroyed());
    }
}
