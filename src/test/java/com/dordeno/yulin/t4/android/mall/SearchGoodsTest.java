package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivitySearchGoods;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivitySearchGoodsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J076: searching by a hot word, narrowing by price, and finding the store that sells it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SearchGoodsTest {

    @Test
    public void hotWordPriceFilterAndStores() {
        long shop = newStore("七彩专卖");
        newGoods(shop, "红松石七彩神仙", "", 380.0, 2L);
        newGoods(shop, "蓝钻七彩神仙", "", 180.0, 3L);
        newGoods(shop, "七彩神仙专用饲料", "", 45.0, 9L);
        newUser("搜索");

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
        until(() -> withText(root, "红松石七彩神仙") == null && withText(root, "蓝钻七彩神仙") != null);
        assertNull(withText(root, "七彩神仙专用饲料"));

        // the stores that sell it
        result.findViewById(R.id.tv_search_shop).performClick();
        until(() -> withText(root, "七彩专卖") != null);
    }
}
