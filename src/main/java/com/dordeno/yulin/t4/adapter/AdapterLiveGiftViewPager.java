/*
 * Splits the gift list into pages of giftPageCount gifts, each page shown as a GridView backed by
 * AdapterLiveGiftGridView. A tap clears isChecked on every gift in the full list, toggles the
 * tapped one, refreshes, and passes the gift to the registered listener. Because getItemPosition
 * returns POSITION_NONE, notifyDataSetChanged rebuilds every page, so gifts on other pages lose
 * their highlight too. With the two-argument constructor, bindData must supply the list; until
 * then getCount reports no pages.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.live.LiveGiftDialog;
import com.dordeno.yulin.t4.model.ModelLiveGift;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.thinksnsbase.bean.ListData;

import java.util.List;

public class AdapterLiveGiftViewPager extends PagerAdapter {
	private List<ModelLiveGift> list;
	private int giftPageCount;

	private Context context;
	private LiveGiftDialog.OnGiftClickListener giftListener;

	public AdapterLiveGiftViewPager(Context context, int giftPageCount) {
		super();
		this.context = context;
		this.giftPageCount = giftPageCount;
	}

	public AdapterLiveGiftViewPager(Context context, List<ModelLiveGift> list, int giftPageCount) {
		super();
		this.context = context;
		this.list = list;
		this.giftPageCount = giftPageCount;
	}

	public void bindData(List<ModelLiveGift> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.layout_live_gift, null);
		GridView gv = (GridView) view.findViewById(R.id.gv_gift);

        int screenOrientation = PublicMethodUtil.getScreenOrientation(context);
        // Portrait gets 4 columns and landscape 8; any other value keeps the layout's own column
        // count.
        if (screenOrientation == 1){
			gv.setNumColumns(4);
        }else if (screenOrientation == 2){
			gv.setNumColumns(8);
        }


		final ListData<ModelLiveGift> giftList = new ListData<>();
		// When all gifts fit on one page it takes the whole list. Otherwise it takes indices from
		// position*giftPageCount up to just before (position+1)*giftPageCount, stopping at the end
		// of the list: 20 gifts at 8 per page give page 2 indices 16 to 19.
		if (list.size() <= giftPageCount) {
			giftList.addAll(list);
		}else {
			for (int i = giftPageCount * position; i < (position + 1) * giftPageCount; i++) {
				if (i < list.size()) {
					giftList.add(list.get(i));
				} else {
					break;
				}
			}
		}

		final AdapterLiveGiftGridView adapter = new AdapterLiveGiftGridView(context, giftList);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// With no listener set, taps change nothing, not even the selection.
				if (giftListener != null) {
					ModelLiveGift gift = giftList.get(i);
					if (gift != null) {
						// The new state is read before the clearing loop, which would otherwise
						// wipe it. Tapping the selected gift unselects it, and tapping another
						// gift leaves only that gift selected.
						boolean isChecked = !gift.isChecked;
						for (int j = 0; j < list.size(); j++) {
							list.get(j).isChecked = false;
						}
						gift.isChecked = isChecked;
						adapter.notifyDataSetChanged();
						// Rebuilds every page, so cleared flags also show on pages other than the
						// tapped one.
						notifyDataSetChanged();
						giftListener.onGiftClick(gift);
					}
				}
			}
		});

		container.addView(view);
		return view;
	}

	@Override
	public int getCount() {
		// Rounds up the page count: 17 gifts at 8 per page give 16/8+1 = 3. An empty list gives
		// -1/8 = 0 under Java's truncating division, so one page.
		return list == null ? 0 : (list.size() - 1) / giftPageCount + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setOnGiftClickCallBack(LiveGiftDialog.OnGiftClickListener listener) {
		this.giftListener = listener;
	}
}
