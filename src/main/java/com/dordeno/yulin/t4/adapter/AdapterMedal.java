/*
 * Shows medals in a grid, one cell per ModelMedals entry, each with a circle-cropped icon and a
 * name. getView reuses a recycled cell only if it already carries a HolderSociax under
 * tag_viewholder; otherwise it inflates a new one. It also tags every cell with its medal, so code
 * holding only the View can recover the bound item.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.model.ModelMedals;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;

import java.util.ArrayList;

public class AdapterMedal extends BaseAdapter {

	ArrayList<ModelMedals> medalList = new ArrayList<ModelMedals>();
	Context context;

	public AdapterMedal(Context context,ArrayList<ModelMedals> data) {
		this.context = context;
		// Keeps the caller's list by reference, so getCount reflects later changes to that list
		// once the adapter is notified.
		this.medalList = data;
	}

	@Override
	public int getCount() {
		return medalList.size();
	}

	@Override
	public ModelMedals getItem(int i) {
		return medalList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		HolderSociax holder = null;
		// A recycled view without a holder under this key is not reused, because the cast below
		// needs a HolderSociax.
		if (view == null || view.getTag(R.id.tag_viewholder) == null) {
			holder = new HolderSociax();
			view = LayoutInflater.from(context).inflate(
					R.layout.grid_item_medal, null);
			holder.tv_medal_name = (TextView) view.findViewById(R.id.tv_medal_name);
			holder.iv_medal = (ImageView) view.findViewById(R.id.iv_medal);
			view.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) view.getTag(R.id.tag_viewholder);
		}
		// Rewritten on every bind, because a recycled cell would otherwise still point at the
		// medal it showed before.
		view.setTag(R.id.tag_medal, getItem(i));
		ModelMedals model = getItem(i);
		// Caches the icon on disk and crops it to a circle before it goes into the ImageView.
		Glide.with(context).load(model.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new GlideCircleTransform(context))
				.into(holder.iv_medal);
		holder.tv_medal_name.setText(model.getName());
		return view;
	}
}
