/*
 * Assigns the activity's view fields from views found by id under a root view, and clears them
 * again. The one-argument constructor uses the window's decor view as that root. The two-argument
 * constructor fetches each of the nine views with Utils.findRequiredViewAsType, which fails with
 * the quoted field name if a view is missing or has another type. unbind works once: it drops the
 * target, nulls every field, and throws IllegalStateException on any later call.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;

public class ActivityAuctionHome_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, and null marks the bindings as cleared.
   */
  private ActivityAuctionHome target;

  @UiThread
  public ActivityAuctionHome_ViewBinding(ActivityAuctionHome target) {
    // Searches the whole window for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAuctionHome_ViewBinding(ActivityAuctionHome target, View source) {
    this.target = target;

    target.swipe_layout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipe_layout'", SwipeRefreshLayout.class);
    target.mHeaderViewPager = Utils.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'mHeaderViewPager'", HeaderViewPager.class);
    target.card_ads = Utils.findRequiredViewAsType(source, R.id.card_ads, "field 'card_ads'", CardView.class);
    target.fc_ads = Utils.findRequiredViewAsType(source, R.id.fc_ads, "field 'fc_ads'", FunctionAdvertise.class);
    target.gv_auction_category = Utils.findRequiredViewAsType(source, R.id.gv_auction_category, "field 'gv_auction_category'", GridView.class);
    target.tv_search_aucgoods = Utils.findRequiredViewAsType(source, R.id.tv_search_aucgoods, "field 'tv_search_aucgoods'", TextView.class);
    target.tabs_auction = Utils.findRequiredViewAsType(source, R.id.tabs_auction, "field 'tabs_auction'", PagerSlidingTabStrip.class);
    target.vp_auction = Utils.findRequiredViewAsType(source, R.id.vp_auction, "field 'vp_auction'", ViewPager.class);
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout_auction, "field 'empty_layout'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAuctionHome target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that a second unbind fails at the check above.
    this.target = null;

    // Nulling every field lets the activity stop holding its views once unbound.
    target.swipe_layout = null;
    target.mHeaderViewPager = null;
    target.card_ads = null;
    target.fc_ads = null;
    target.gv_auction_category = null;
    target.tv_search_aucgoods = null;
    target.tabs_auction = null;
    target.vp_auction = null;
    target.empty_layout = null;
  }
}
