/*
 * Shows a list of maps, read through their name, img and weiba_id keys, as cells that an item
 * touch helper reorders through the ItemTouchHelperAdapter callbacks. Two flags shape the
 * behaviour. is_delete shows a delete button on every cell. is_can_change turns on the
 * vibrate-and-scale feedback for drags and suppresses icon taps. A delete tap reports the id to
 * the listener, removes the entry from the caller's list and sends the update_yuquan_list2
 * broadcast. An icon tap is forwarded only while is_can_change is false.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.SimpleItemTouchHelperCallback;
import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdapterYuquanRecyDrag extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter{
	//定义上下文对象
	private Context mContext;
	//数据集
	private List<Map<String, Object>> list;

	/**
	 * When true, every cell shows its delete button. Set through changeEdit.
	 */
	private boolean is_delete = false;

	private OnClickDeleteListener onClickDeleteListener;

	/**
	 * While true, picking up an item vibrates and scales it, and taps on the icon are not
	 * forwarded. Set through setCanChange.
	 */
	private boolean is_can_change = true;

	public AdapterYuquanRecyDrag(Context context, List<Map<String, Object>> list){
		mContext=context;
		this.list=list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		//子项视图对象
		View view = LayoutInflater.from(mContext).inflate(R.layout.recy_item_adapter_yuquan_recy_drag,parent,false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The click handlers keep this bind-time position and compare it with the current list
		// size before indexing.
		final int p=position;
		final ViewHolder holder = (ViewHolder) viewHolder;

		holder.tv_weiba_name.setText((String) list.get(position).get("name"));

		if (is_delete) {
			holder.iv_delete.setVisibility(View.VISIBLE);
		} else {
			holder.iv_delete.setVisibility(View.INVISIBLE);
		}

		//条目单击事件
		holder.iv_weiba_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list.size()>p){
					if (!is_can_change && onClickDeleteListener != null) {
						// weiba_id must be stored as an Integer, since the Object is cast to int.
						onClickDeleteListener.onClickItem((int)list.get(p).get("weiba_id"));
					}
				}
			}
		});

		//删除按钮单击事件
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list.size()>p){
					if (onClickDeleteListener != null) {
						onClickDeleteListener.onClickDelete((int)list.get(p).get("weiba_id"));
					}
					// The id is read before the entry is removed. No notify call follows here; the
					// change is signalled only through the broadcast.
					list.remove(p);
					mContext.sendBroadcast(new Intent("update_yuquan_list2"));
				}
			}
		});

		// The img value goes to Glide unchanged. The same default drawable serves as placeholder
		// and error image.
		Glide.with(mContext).asBitmap().load(list.get(p).get("img")).placeholder(R.drawable.default_yulin).error(R.drawable.default_yulin).into(holder.iv_weiba_logo);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Moves the dragged entry one slot at a time, so each entry in between shifts by one. For
	 * [a,b,c,d,e] moved from 1 to 4, the swaps (1,2), (2,3), (3,4) give [a,c,d,e,b]. An exception
	 * is printed, and the move is still announced to the RecyclerView.
	 */
	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		try {
			if (fromPosition < toPosition) {
				for (int i = fromPosition; i < toPosition; i++) {
					Collections.swap(list, i, i + 1);
				}
			} else {
				for (int i = fromPosition; i > toPosition; i--) {
					Collections.swap(list, i, i - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyItemMoved(fromPosition, toPosition);
	}

	@Override
	public void onItemSelect(RecyclerView.ViewHolder itemView) {
		// Only in editable mode does a pick-up vibrate for 200 ms and scale the cell to 120%.
		if (is_can_change) {
			Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(200);
			itemView.itemView.setScaleX((float) 1.20);
			itemView.itemView.setScaleY((float) 1.20);
		}
	}

	@Override
	public void onItemClear(RecyclerView.ViewHolder itemView) {
		if (is_can_change) {
			itemView.itemView.setScaleX((float) 1.0);
			itemView.itemView.setScaleY((float) 1.0);
			// Rebinds all rows after the drop, so the click handlers pick up the positions from
			// the new order.
			notifyDataSetChanged();
		}
	}

	@Override
	public void onItemDismiss(int position) {

	}

	//ViewHolder
	private class ViewHolder extends RecyclerView.ViewHolder{
		//微吧名字
		TextView tv_weiba_name;
		//微吧封面
		RoundedImageView iv_weiba_logo;
		//删除按钮
		ImageView iv_delete;
		public ViewHolder(View view) {
			super(view);
			tv_weiba_name=(TextView)view.findViewById(R.id.tv_weiba_name);
			iv_weiba_logo=(RoundedImageView)view.findViewById(R.id.iv_weiba_logo);
			iv_delete=(ImageView) view.findViewById(com.dordeno.tschat.R.id.iv_delete);
		}

	}

	/**
	 * Redraws all rows so every delete button shows or hides at once.
	 */
	public void changeEdit(boolean _is_delete) {
		is_delete = _is_delete;
		notifyDataSetChanged();
	}

	public void setOnClickDeleteListener(OnClickDeleteListener _onClickDeleteListener) {
		onClickDeleteListener = _onClickDeleteListener;
	}

	/**
	 * Both callbacks receive the entry's weiba_id.
	 */
	public interface OnClickDeleteListener {
		void onClickDelete(int is_delete);

		void onClickItem(int is_delete);
	}

	public void setCanChange(boolean _is_can_change) {
		is_can_change = _is_can_change;
	}
}
