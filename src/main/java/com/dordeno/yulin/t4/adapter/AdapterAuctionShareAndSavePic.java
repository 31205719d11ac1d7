/*
 * Pages through a fixed list of ready-made views: instantiateItem adds the view at a position to
 * the pager and returns that same view as its key, isViewFromObject matches by identity, and
 * destroyItem removes it again.
 */
package com.dordeno.yulin.t4.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class AdapterAuctionShareAndSavePic extends PagerAdapter{
	private List<View> views;

	public AdapterAuctionShareAndSavePic(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public List<View> getViews() {
		return views;
	}
}
