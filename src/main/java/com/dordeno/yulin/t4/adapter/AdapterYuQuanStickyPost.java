/*
 * Lists at most four sticky WeiboBean posts, each showing its title and an icon chosen from its
 * top value.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;

import java.util.List;

public class AdapterYuQuanStickyPost extends CShawnAdapter<WeiboBean> {

	public AdapterYuQuanStickyPost(Context context, List<WeiboBean> listSource) {
		super(context, listSource);
	}

	@Override
	public int getCount() {
		// Caps the row count at four: 3 items give 3 rows, and 7 items give 4 rows.
		if (super.getCount() <= 4) {
			return super.getCount();
		} else {
			return 4;
		}
	}

	@Override
	protected void initView(CShawnViewHolder holder, int position, WeiboBean model) {
		((TextView)holder.getView(R.id.tv_sticky_name)).setText(model.getTitle());
		// A top of 2 selects the red sticky icon. Any other value gets the plain pin icon.
		holder.getView(R.id.iv_weibo_type).setBackgroundResource(model.getTop() == 2 ? R.drawable.icon_sticky_red : R.drawable.icon_zhi_ding);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.listitem_sticky_post;
	}
}
