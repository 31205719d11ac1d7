/*
 * Lists the stored salinity calculation records, lets the host activity switch on an edit mode for
 * bulk deletion, and either hands a record back to the calling activity or shows its details in a
 * popup. Rows are read once from DBHelperCalculateTools into dataList as string maps, and the
 * inner adapter shares that same list. In edit mode, item clicks and the select-all button keep
 * AllList (selected _id values) and unselected (one flag per row) in step. They pass AllList to
 * the adapter through setNum so the check images redraw, and a static handler relabels the delete
 * button with the count. onCreateView must run before edit or onTouch, because both use views it
 * assigns.
 */
package com.dordeno.yulin.t4.android.calctools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordeno.yulin.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Salinity calculation history list. In edit mode rows are selected for deletion. AllList holds
 * the selected _id values. unselected runs parallel to dataList, where true means not selected and
 * false means selected.
 */
public class CalculateHistorySalinityFragment extends Fragment implements
		View.OnTouchListener, CalculateHistoryActivity.OrderByActivity {
	/**
	 * Static so the static myHandler can reach it. It holds the button of the most recently
	 * created view, and onDestroyView clears it only while it still belongs to this fragment's
	 * view.
	 */
	private static Button del_btn;
	private Button all_btn;

	private View view;
	private ListView listview;
	private LinearLayout nodata_layout, allcancel_layout;
	private List<Map<String, String>> dataList;
	private CalculateHistory_Salinity_Adapter dataAdapter;
	/**
	 * Must keep exactly one entry per dataList row. initData builds it, delData removes at the
	 * same index, and the click listener calls set(position, ...) on it.
	 */
	private List<Boolean> unselected = new ArrayList<Boolean>();
	/**
	 * setNum passes this list to the adapter, so the adapter's num is normally this same object
	 * rather than a copy.
	 */
	private List<String> AllList = new ArrayList<String>();
	/**
	 * When true, the next release of all_btn selects every row. edit(true) resets it to true.
	 */
	private boolean allbool = true;
	private CalculateHistoryActivity activity;

	/**
	 * Only what == 1 is handled. arg1 carries the selected count, so arg1 = 2 sets the label to
	 * "删除(2)". The null check covers a message that arrives after onDestroyView has cleared the
	 * button.
	 */
	public static Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (del_btn != null) {
					del_btn.setText("删除(" + msg.arg1 + ")");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Deletes every row whose _id is in AllList from both dataList and the database. For example,
	 * with ids "5", "7", "9" and AllList ["7"]: z=2 has no match, z=1 matches and is removed from
	 * both lists and the database, and z=0 has no match, which leaves "5", "9".
	 */
	public void delData() {
		// Walks backwards so that removing index z does not shift the rows still to be checked.
		// unselected is removed at the same index to stay aligned with dataList.
		for (int z = dataList.size() - 1; z >= 0; z--) {
			// 若自定义的id列表里包含dataList.get(z)的id，则删除dataList.get(z)
			for (int k = 0, len = AllList.size(); k < len; k++) {
				if (dataList.get(z).get("_id").equals(AllList.get(k))) {
					dataList.remove(z);
					unselected.remove(z);
					// 从本地数据库中删除，传入参数_id
					DBHelperCalculateTools.getInstance(activity)
							.delete_salinity(AllList.get(k));
					// Stops after the first match because row z is gone. Reading dataList.get(z)
					// again would see a different row or run past the end.
					break;
				}
			}
		}
		// After onTouch, AllList is also the adapter's num, so clearing it and notifying redraws
		// every row without a check.
		AllList.clear();
		del_btn.setText("删除");
		dataAdapter.notifyDataSetChanged();

		// Only switches to the empty layout. Deleting can only shrink the list, so the list view
		// is never shown again here.
		if (dataList.size() == 0) {
			listview.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Appends one map per cursor row, keyed by column name, and does not clear dataList first. Its
	 * only caller is onCreateView, which passes a fresh list. It then resets the selection and
	 * chooses between the list and the empty layout.
	 */
	private void initData() {
		Cursor c = DBHelperCalculateTools.getInstance(activity)
				.query_salinity();
		// 游标移动操作
		while (c.moveToNext()) {
			// 计算工具_id
			String _id = c.getString(c.getColumnIndex("_id"));
			// 长度单位
			String unit1 = c.getString(c.getColumnIndex("unit1"));
			// 长
			String length = c.getString(c.getColumnIndex("length"));
			// 宽
			String width = c.getString(c.getColumnIndex("width"));
			// 高
			String height = c.getString(c.getColumnIndex("height"));
			// 目标浓度
			String concentration = c.getString(c.getColumnIndex("concentration"));
			// 目标浓度单位
			String concentrationType = c.getString(c
					.getColumnIndex("concentrationType"));
			// 加盐量
			String addSalt = c.getString(c.getColumnIndex("addSalt"));
			// 日期
			String date = c.getString(c.getColumnIndex("date"));

			Map<String, String> map = new HashMap<String, String>();
			map.put("_id", _id);
			map.put("unit1", unit1);
			map.put("length", length);
			map.put("width", width);
			map.put("height", height);
			map.put("concentrationType", concentrationType);
			map.put("concentration", concentration);
			map.put("addSalt", addSalt);
			map.put("date", date);

			dataList.add(map);
		}
		// The cursor is closed only after the loop has copied every value into maps.
		c.close();

		AllList.clear();
		// Gives the adapter the now-empty AllList, so no row draws as checked.
		dataAdapter.setNum(AllList);
		del_btn.setText("删除");
		dataAdapter.myNotify(dataList);

		// 初始判断全不选
		unselected.clear();
		// Every row starts unselected (true), one flag per row, matching dataList's size.
		for (int i = 0; i < dataList.size(); i++) {
			unselected.add(true);
		}
		if (dataList.size() == 0) {
			listview.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			nodata_layout.setVisibility(View.GONE);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be CalculateHistoryActivity, or the cast throws. It is assigned before the
		// adapter because the adapter's constructor builds its popup with this context.
		this.activity = (CalculateHistoryActivity) getActivity();
		dataList = new ArrayList<>();
		// activity.getRightView() becomes the anchor that the detail popup drops down from.
		dataAdapter = new CalculateHistory_Salinity_Adapter(activity, dataList,
				activity.getRightView());
		view = inflater.inflate(R.layout.calculate_history_fragment, null);

		listview = (ListView) view.findViewById(R.id.lv_calculateHistory);
		listview.setAdapter(dataAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Outside edit mode a row click does nothing. Only the row's import button reacts.
				if (editBool) {
					// 未选中，点击后加入选中列表
					if (unselected.get(position)) {
						// Selecting appends the row's _id. For example, clicking row 0 with _id
						// "5" makes AllList ["5"] and sets unselected[0] to false.
						AllList.add(dataList.get(position).get("_id"));
						unselected.set(position, false);
					} else {
						// Deselecting removes the AllList entry equal to this row's _id before the
						// flag goes back to true.
						for (int m = 0; m < AllList.size(); m++) {
							if (dataList.get(position).get("_id")
									.equals(AllList.get(m))) {
								AllList.remove(m);
							}
						}
						unselected.set(position, true);
					}
					// The new count is posted to myHandler, which updates the static del_btn
					// label.
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = AllList.size();
					myHandler.sendMessage(msg);

					// Passes AllList to the adapter again so the clicked row's check image
					// redraws.
					dataAdapter.setNum(AllList);
				}

			}
		});

		nodata_layout = (LinearLayout) view.findViewById(R.id.nodata_layout_collect);
		allcancel_layout = (LinearLayout) view.findViewById(R.id.allcancel_layout_collectlist);
		all_btn = (Button) view.findViewById(R.id.all_btn_collectlist);
		// Overwrites the static field, so the handler now targets this view's button.
		del_btn = (Button) view.findViewById(R.id.del_btn_collectlist);

		// 设置全选，取消，删除按钮监听
		all_btn.setOnTouchListener(this);
		del_btn.setOnTouchListener(this);

		initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The identity check keeps this fragment from clearing a button that a newer view has
		// already put into the static field.
		if (del_btn != null && view != null && view.findViewById(R.id.del_btn_collectlist) == del_btn) {
			del_btn = null;
		}
	}

	/**
	 * Set only by edit(). The item click listener reads it to decide whether clicks change the
	 * selection.
	 */
	private boolean editBool = false;

	/**
	 * Called by the host activity through OrderByActivity. Entering edit mode shows the button bar
	 * and checkboxes and resets all_btn to select-all without touching the current selection.
	 * Leaving it empties AllList and marks every row unselected.
	 */
	@Override
	public void edit(boolean bool) {
		if (bool) {
			editBool = true;
			allcancel_layout.setVisibility(View.VISIBLE);
			dataAdapter.setCheckVisibility(true);
			allbool = true;
			all_btn.setText("全选");
		} else {
			editBool = false;
			allcancel_layout.setVisibility(View.GONE);
			dataAdapter.setCheckVisibility(false);

			AllList.clear();
			// AllList默认为空，与删除按钮同步
			for (int i = 0, len = dataList.size(); i < len; i++) {
				unselected.set(i, true);
				// 将clicked全部重置为true(false为已点击，true为未点击)
			}

			dataAdapter.setNum(AllList);
			del_btn.setText("删除");
		}
	}

	/**
	 * Always returns true, which consumes the event. ACTION_DOWN only restyles the button.
	 * ACTION_UP restores the style and performs the action. For all_btn, any event, including
	 * down, ends with setNum.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (id == R.id.del_btn_collectlist) {
			if (event.getAction() == event.ACTION_DOWN) {
				// 按钮按下事件
				del_btn.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
				del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist2);
			} else if (event.getAction() == event.ACTION_UP) {
				// 按钮抬起事件
				del_btn.setTextColor(getResources().getColor(
						R.color.del_btn_collect));
				del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist1);
				// Takes the adapter's list, which after setNum is the same AllList object. delData
				// then works on it.
				AllList = dataAdapter.getNum();
				delData();
			}
		} else if (id == R.id.all_btn_collectlist) {
			if (event.getAction() == event.ACTION_DOWN) {
				// 按钮按下事件
				all_btn.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
				all_btn.setBackgroundResource(R.drawable.all_btn_collectlist2);
			} else if (event.getAction() == event.ACTION_UP) {
				// 按钮抬起事件
				all_btn.setTextColor(getResources().getColor(
						R.color.all_btn_collect));
				all_btn.setBackgroundResource(R.drawable.all_btn_collectlist1);
				// For example, with 3 rows and allbool true: AllList gets all 3 ids, every flag
				// becomes false, the label reads "删除(3)", and allbool becomes false, so the next
				// release clears everything.
				if (allbool) {
					// 全选状态
					all_btn.setText("全不选");
					del_btn.setText("删除(" + dataList.size() + ")");
					AllList.clear();
					for (int i = 0, len = dataList.size(); i < len; i++) {
						AllList.add(dataList.get(i).get("_id"));
						unselected.set(i, false);
						// 将clicked全部设为false(false为已点击，true为未点击)
					}
					allbool = !allbool;
				} else {
					// 全不选状态
					all_btn.setText("全选");
					// 将clicked中所有数据改为true(false为已点击，true为未点击)
					for (int i = 0; i < dataList.size(); i++) {
						unselected.set(i, true);
					}
					del_btn.setText("删除");
					AllList.clear();
					allbool = !allbool;
				}
			}
			// Pushes the possibly changed AllList into the adapter so the checks redraw.
			dataAdapter.setNum(AllList);
		}
		return true;
	}

	/**
	 * Binds the shared row list to item views. Rows whose _id appears in num are drawn checked. It
	 * also owns one full-screen popup, built in the constructor, that shows a record's fields and
	 * can return the checked ones.
	 */
	private class CalculateHistory_Salinity_Adapter extends BaseAdapter {
		private boolean checkVisibility = false;
		private List<Map<String, String>> list = new ArrayList<>();
		private List<String> num = new ArrayList<String>();
		private View anchor, popView;
		private Context context;
		/**
		 * Only the popup's tv_all changes it, flipping between checking all five boxes and
		 * clearing them.
		 */
		private boolean selectAll = false;
		private TextView tv_all, tv_import;
		private TextView tv_addSalt, tv_unit;

		/**
		 * Stores the reference it is given, so the fragment and adapter then share one selection
		 * list.
		 */
		public void setNum(List<String> num) {
			this.num = num;
			this.notifyDataSetChanged();
		}

		public void myNotify(List<Map<String, String>> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		public void setCheckVisibility(boolean bool) {
			checkVisibility = bool;
			this.notifyDataSetChanged();
		}

		public List<String> getNum() {
			return num;
		}

		/**
		 * context must be set before initPopWindowView, which inflates the popup with it.
		 */
		public CalculateHistory_Salinity_Adapter(Context context,
				List<Map<String, String>> list, final View anchor) {
			this.context = context;
			this.list = list;
			this.anchor = anchor;
			initPopWindowView();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the position. Selection tracking uses the row's _id string instead.
			return position;
		}

		private class ViewHolder {
			private ImageView iv_checkbox;

			private TextView tv_addSalt, tv_date;
		}

		/**
		 * Inflates the popup once and wires each of its controls: checkbox backgrounds, a
		 * select-all toggle, and the import action. It finishes by creating the PopupWindow.
		 */
		private void initPopWindowView() {
			// 获取弹窗布局的视图
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popView = inflater.inflate(
					R.layout.popview_calculatehistory_salinity, null);
			// 内容区域消费触摸事件，点击内容时PopWindow不消失
			popView.findViewById(R.id.rl_realContent).setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
			// Touches inside rl_realContent are consumed there and never reach this listener. Any
			// other touch on the full-screen view dismisses the popup. Returning false leaves the
			// event unconsumed.
			popView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 如果点击了popwindow的外部，popwindow也会消失
					if (popWindow_import != null && popWindow_import.isShowing()) {
						popWindow_import.dismiss();
					}

					return false;
				}
			});

			tv_unit = popView.findViewById(R.id.tv_unit);// 单位
			tv_popLength = popView.findViewById(R.id.tv_popLength);// 长
			tv_popWidth = popView.findViewById(R.id.tv_popWidth);// 宽
			tv_popHeight = popView.findViewById(R.id.tv_popHeight);// 高
			tv_concentration = popView.findViewById(R.id.tv_concentration);// 目标浓度
			tv_addSalt = popView.findViewById(R.id.tv_addSalt);// 加盐量

			rb_length = popView.findViewById(R.id.rb_checkbox_length); // 长checkbox
			// Each checkbox switches its background between the selected and unselected drawables
			// to match its checked state.
			rb_length.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_length.isChecked()) {
						rb_length
								.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_length
								.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_width = popView.findViewById(R.id.rb_checkbox_width); // 宽checkbox
			rb_width.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_width.isChecked()) {
						rb_width
								.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_width
								.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_height = popView.findViewById(R.id.rb_checkbox_height); // 高checkbox
			rb_height.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_height.isChecked()) {
						rb_height
								.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_height
								.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_concentration = popView.findViewById(R.id.rb_checkbox_concentration); // 目标浓度checkbox
			rb_concentration.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_concentration.isChecked()) {
						rb_concentration
								.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_concentration
								.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_addSalt = popView.findViewById(R.id.rb_checkbox_addSalt); // 加盐量checkbox
			rb_addSalt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_addSalt.isChecked()) {
						rb_addSalt
								.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_addSalt
								.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			tv_all = popView.findViewById(R.id.tv_all);
			tv_import = popView.findViewById(R.id.tv_import);

			// The listener sets the backgrounds itself, because setChecked does not call the
			// checkboxes' click listeners.
			tv_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!selectAll) {
						rb_length.setChecked(true);
						rb_width.setChecked(true);
						rb_height.setChecked(true);
						rb_concentration.setChecked(true);
						rb_addSalt.setChecked(true);

						rb_length
								.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_width
								.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_height
								.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_concentration
								.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_addSalt
								.setBackgroundResource(R.drawable.calculatehistory_selected);

						selectAll = true;
						tv_all.setText("全不选");
					} else {
						rb_length.setChecked(false);
						rb_width.setChecked(false);
						rb_height.setChecked(false);
						rb_concentration.setChecked(false);
						rb_addSalt.setChecked(false);
						rb_length
								.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_width
								.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_height
								.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_concentration
								.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_addSalt
								.setBackgroundResource(R.drawable.calculatehistory_unselect);
						selectAll = false;
						tv_all.setText("全选");
					}
				}
			});

			// Builds a map of only the checked fields and always adds the trimmed unit1, then
			// returns it under "map" with RESULT_OK and finishes the host. The length, width and
			// height values carry the "cm" or "m" suffix that getView put on the text. For
			// example, with only length checked, the map holds length and unit1.
			tv_import.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					SerializableMap tmpMap = new SerializableMap();
					HashMap<String, String> addMap = new HashMap<>();
					if (rb_length.isChecked()) {
						addMap.put("length", tv_popLength.getText().toString());
					}
					if (rb_width.isChecked()) {
						addMap.put("width", tv_popWidth.getText().toString());
					}
					if (rb_height.isChecked()) {
						addMap.put("height", tv_popHeight.getText().toString());
					}
					if (rb_concentration.isChecked()) {
						addMap.put("concentration", tv_concentration.getText()
								.toString());
					}
					if (rb_addSalt.isChecked()) {
						addMap.put("addSalt", tv_addSalt.getText().toString());
					}
					addMap.put("unit1", tv_unit.getText().toString().trim());
					tmpMap.setMap(addMap);
					bundle.putSerializable("map", tmpMap);
					intent.putExtras(bundle);
					CalculateHistorySalinityFragment.this.getActivity()
							.setResult(Activity.RESULT_OK, intent);
					CalculateHistorySalinityFragment.this.getActivity()
							.finish();
				}
			});

			initPopWindow();
		}

		private PopupWindow popWindow_import;
		private CheckBox rb_length, rb_width, rb_height, rb_concentration,
				rb_addSalt;
		private TextView tv_popLength, tv_popWidth, tv_popHeight,
				tv_concentration;

		/**
		 * The background drawable and setOutsideTouchable let a touch outside the popup dismiss
		 * it. MATCH_PARENT makes it cover the screen.
		 */
		private void initPopWindow() {
			popWindow_import = new PopupWindow(popView);
			// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
			popWindow_import.setBackgroundDrawable(new BitmapDrawable());
			// 设置菜单显示区域大小
			popWindow_import.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWindow_import.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置非PopupWindow区域可触摸
			popWindow_import.setOutsideTouchable(true);
			popWindow_import.setFocusable(true);

			popWindow_import
					.setAnimationStyle(R.style.PopupAnimation_FromCenter);
		}

		/**
		 * A view is inflated, given a holder, and given an import listener only when none is
		 * recycled. The row data, the position tag and the check state are rebound on every call.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup group) {
			ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(
								R.layout.calculatehistory_salinity_adapteritem,
								null);
				viewHolder.iv_checkbox = (ImageView) convertView.findViewById(R.id.check_img_collectlistitem);
				viewHolder.tv_addSalt = convertView.findViewById(R.id.tv_addSalt);
				viewHolder.tv_date = convertView.findViewById(R.id.tv_date);

				convertView.findViewById(R.id.tv_import).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is refreshed on every bind, so a recycled view reports the row
						// it currently shows, not the one it was created for.
						int position = (Integer) v.getTag();
						// When activityNum is 2, the whole row map goes back to the caller and the
						// activity finishes. Any other value fills the popup instead.
						if(activity.activityNum==2) {//进入工具
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							SerializableMap tmpMap = new SerializableMap();
							tmpMap.setMap(list.get(position));
							bundle.putSerializable("map", tmpMap);
							intent.putExtras(bundle);
							CalculateHistorySalinityFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
							CalculateHistorySalinityFragment.this.getActivity().finish();
						}else{//只是查看历史记录
							tv_unit.setText(list.get(position).get("unit1"));
							// A unit1 of "0" gets the "cm" suffix and any other value gets "m".
							// For example, length "120" with unit1 "0" shows "120cm".
							if(list.get(position).get("unit1").equals("0")){
								//厘米
								tv_popLength.setText(list.get(position).get("length")+"cm");
								tv_popWidth.setText(list.get(position).get("width")+"cm");
								tv_popHeight.setText(list.get(position).get("height")+"cm");
							}else{
								tv_popLength.setText(list.get(position).get("length")+"m");
								tv_popWidth.setText(list.get(position).get("width")+"m");
								tv_popHeight.setText(list.get(position).get("height")+"m");
							}
							// A concentrationType of "0" shows the value with ‰, and any other
							// value shows %.
							if(list.get(position).get("concentrationType").equals("0")){
								tv_concentration.setText(list.get(position).get("concentration")+"‰");
							}else{
								tv_concentration.setText(list.get(position).get("concentration")+"%");
							}
							tv_addSalt.setText(list.get(position).get("addSalt"));
							// The popup is shown below the anchor view taken from the host
							// activity.
							popWindow_import.showAsDropDown(anchor);
						}
					}
				});
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_addSalt.setText(list.get(position).get("addSalt"));
			viewHolder.tv_date.setText(list.get(position).get("date"));
			convertView.findViewById(R.id.tv_import).setTag(position);
			// The image is reset to check_false before the loop, because a recycled view may still
			// show a previous row's check.
			if (checkVisibility) {
				viewHolder.iv_checkbox.setVisibility(View.VISIBLE);
				viewHolder.iv_checkbox.setImageResource(R.drawable.check_false);
			} else {
				viewHolder.iv_checkbox.setVisibility(View.GONE);
			}
			// Scans num once per bound row, switching the image to btn_selected when the row's _id
			// matches an entry.
			for (int i = 0; i < num.size(); i++) {
				if (num.get(i).equals(list.get(position).get("_id"))) {
					// 由于ListView存在item的复用机制，所以不光需要对选中的item状态进行改变
					// 还需要对没选中的item状态进行改变
					viewHolder.iv_checkbox
							.setImageResource(com.dordeno.tschat.R.drawable.btn_selected);
				}
			}

			return convertView;
		}
	}
}
