/*
 * Pages through a fixed list of ImageViews and uses each view itself as the page key.
 * instantiateItem adds list[position] to the container and returns it, and destroyItem removes
 * that same view.
 */
package com.dordeno.yulin.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class AdapterFirstGuide extends PagerAdapter {
	private ArrayList<ImageView> list;

	public AdapterFirstGuide(ArrayList<ImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because the key returned by instantiateItem is the page view
		// itself.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(list.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		return list.get(position);
	}
}
