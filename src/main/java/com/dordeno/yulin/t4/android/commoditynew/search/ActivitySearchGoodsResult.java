/*
 * Shows product search results in two tabs, goods and shops, hosted as fragments in one container.
 * The launching Intent supplies the starting keyword and an optional store id, and a non-zero
 * store id hides the tab toggle. The shared keyword field is what each tab searches with. It is
 * updated from the search box and handed to whichever fragment becomes visible. Tab changes go
 * through switchFragmentNoBack, which records currentFragment and shows or hides fragments by
 * their class-name tag.
 */
package com.dordeno.yulin.t4.android.commoditynew.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;

import java.util.List;

public class ActivitySearchGoodsResult extends ThinksnsAbscractActivity {
    private ImageButton ib_back;
    private TextView tv_shoppingcart_num;
    private LinearLayout ll_goods_shop;
    private EditText et_search_content;
    private FrameLayout fl_container;
    private TextView tv_search_goods;
    private TextView tv_search_shop;
    private ImageView iv_shopping_cart_title;

    /**
     * Holds the latest search text for both tabs. initIntent replaces null with "", so later code
     * never sees null here.
     */
    private String keyword = "";
    private FragmentSearchGoodsResult fragmentSearchGoods;
    private FragmentSearchStoreResult fragmentSearchStore;
    /**
     * Set by switchFragmentNoBack. The tab clicks and the search box compare against it to tell
     * which tab is showing.
     */
    private FragmentSociax currentFragment;
    /**
     * 0 means no store was passed in. Any other value hides the goods/shop toggle in initView.
     */
    private int store_id = 0;

    @Override
    protected int getLayoutId() {
        // The base class inflates this layout, so the findViewById calls in initView depend on its
        // ids.
        return R.layout.activity_search_goods_result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initView reads keyword and store_id, which initIntent sets, and
        // initListener needs the views that initView finds.
        super.onCreateNoTitle(savedInstanceState);
        initIntent();
        initView();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the count on every resume, so returning from the shopping cart screen refreshes
        // the badge. A count of 0 hides the badge rather than showing "0".
        if (tv_shoppingcart_num != null) {
            int shopping_cart_num = PreferenceUtils.getInt("shopping_cart_num", 0);
            tv_shoppingcart_num.setVisibility(shopping_cart_num == 0 ? View.GONE : View.VISIBLE);
            tv_shoppingcart_num.setText(shopping_cart_num + "");
        }
    }

    //获取显示的数据
    private void initIntent() {
        Intent intent = getIntent();
        keyword = intent.getStringExtra("keyword");
        if (keyword == null) {
            keyword = "";
        }
        // The Intent's int extra defaults to 0 when absent, which keeps the toggle row visible.
        store_id = intent.getIntExtra("store_id", 0);
        // Setting it up front means the caller gets OK however this screen is closed.
        setResult(RESULT_OK);
    }


    private void initView() {
        tv_search_goods = findViewById(R.id.tv_search_goods);
        tv_search_shop = findViewById(R.id.tv_search_shop);
        ll_goods_shop = findViewById(R.id.ll_goods_shop);

        if (store_id != 0) {
            ll_goods_shop.setVisibility(View.GONE);
        }

        fl_container = findViewById(R.id.fl_container);
        et_search_content = findViewById(R.id.et_search_content);
        // Prefills the box and puts the cursor after the text. With "keyword" = "shoe", the
        // selection is placed at 4.
        if (!TextUtils.isEmpty(keyword)) {
            et_search_content.setText(keyword);
            et_search_content.setSelection(et_search_content.length());
        }
        ib_back = findViewById(R.id.ib_back);
        iv_shopping_cart_title = findViewById(R.id.iv_shopping_cart_title);
        tv_shoppingcart_num = findViewById(R.id.tv_shoppingcart_num);

        // Fragments are looked up by their class-name tag, the same tag switchFragmentNoBack adds
        // them with. After the activity is recreated, the existing instances are reused instead of
        // adding duplicates.
        fragmentSearchGoods = (FragmentSearchGoodsResult) getSupportFragmentManager()
                .findFragmentByTag(FragmentSearchGoodsResult.class.getName());
        if (fragmentSearchGoods == null) {
            fragmentSearchGoods = new FragmentSearchGoodsResult();
        }
        fragmentSearchStore = (FragmentSearchStoreResult) getSupportFragmentManager()
                .findFragmentByTag(FragmentSearchStoreResult.class.getName());
        if (fragmentSearchStore == null) {
            fragmentSearchStore = new FragmentSearchStoreResult();
        }
        // The goods tab is shown first. On a fresh start nothing is added yet, so this call adds
        // the goods fragment to fl_container.
        switchFragmentNoBack(fragmentSearchGoods);
    }

    private void initListener() {
        tv_search_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengSingleProperty(ActivitySearchGoodsResult.this, "mall_search_result_n", "商品");
                // A tap on the tab already showing does nothing. Otherwise the goods list is
                // searched again, because the keyword may have changed while the shop tab was
                // visible.
                if (currentFragment == fragmentSearchGoods) return;
                switchFragmentNoBack(fragmentSearchGoods);
                fragmentSearchGoods.searchBykeyword(keyword);
                changeButtonBackground(true);
            }
        });

        tv_search_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengSingleProperty(ActivitySearchGoodsResult.this, "mall_search_result_n", "店铺");
                if (currentFragment == fragmentSearchStore) return;
                // On the first visit the shop fragment only receives the keyword before it is
                // added, and no explicit search call is made. Later visits switch first and then
                // search with the current keyword.
                if (fragmentSearchStore.is_FirstClick()) {
                    fragmentSearchStore.setKeyword(keyword);
                    switchFragmentNoBack(fragmentSearchStore);
                } else {
                    switchFragmentNoBack(fragmentSearchStore);
                    fragmentSearchStore.searchBykeyword(keyword);
                }
                changeButtonBackground(false);
            }
        });

        et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here. Returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The text is trimmed, and an empty result still replaces the keyword and
                    // triggers a search. Only the visible tab searches now. The other tab picks up
                    // the new keyword when its tab is next tapped.
                    String content = et_search_content.getText().toString().trim();
                    if (content != null) {
                        keyword = content;
                        if (currentFragment == fragmentSearchStore) {
                            fragmentSearchStore.searchBykeyword(keyword);
                        } else {
                            fragmentSearchGoods.searchBykeyword(keyword);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thinksns.finishActivity(ActivitySearchGoodsResult.this);
            }
        });

        // After the cart screen closes, onResume refreshes the badge count.
        iv_shopping_cart_title.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengSingleProperty(ActivitySearchGoodsResult.this, "mall_shoppingcart_x", "主页_综合搜索");
                Intent intent = new Intent(ActivitySearchGoodsResult.this, ActivityShoppingCart.class);
                startActivity(intent);
            }
        });
    }


    /**
     * true highlights the goods tab and dims the shop tab, and false does the reverse. Each
     * button's background and text color are set together.
     */
    private void changeButtonBackground(boolean is) {
        if (is) {
            tv_search_goods.setBackgroundResource(R.drawable.round_bg_blue);
            tv_search_goods.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));

            tv_search_shop.setBackgroundResource(R.drawable.roundbackground_ios);
            tv_search_shop.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));

        } else {

            tv_search_goods.setBackgroundResource(R.drawable.roundbackground_ios);
            tv_search_goods.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));

            tv_search_shop.setBackgroundResource(R.drawable.round_bg_blue);
            tv_search_shop.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
        }
    }


    /**
     * Sets currentFragment first, then builds one transaction. The loop shows the fragment whose
     * class matches the target and hides every other fragment that can be found by its class-name
     * tag. Example: moving from goods to shops on the first shop visit hides goods in the loop,
     * then adds the shop fragment below, where it appears. No back-stack entry is made, so Back
     * closes the screen instead of returning to the previous tab.
     */
    protected void switchFragmentNoBack(FragmentSociax fragment) {
        currentFragment = fragment;
        FragmentTransaction trx = getSupportFragmentManager()
                .beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                FragmentSociax fs = (FragmentSociax) getSupportFragmentManager()
                        .findFragmentByTag(fragments.get(i).getClass().getName());
                if (fs != null) {
                    if (fs.getClass().getName()
                            .equals(fragment.getClass().getName())) {
                        trx.show(fs); // 只显示fragment
                    } else {
                        trx.hide(fs); // 隐藏
                    }
                }
            }
        }

        // The target is added only when no fragment with its tag exists yet, so repeated switches
        // just toggle visibility.
        if (getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName()) == null) {
            trx.add(R.id.fl_container, fragment, fragment.getClass().getName());
        }
        // This commit does not throw when state is already saved. The tab change can be lost if
        // the activity is then restored.
        trx.commitAllowingStateLoss();
    }


    @Override
    public String getTitleCenter() {
        // An empty string, so no center title text is supplied.
        return "";
    }
}
