/*
 * Lists saved lighting-calculation records from the database, lets the user select and delete them
 * in edit mode, and hands a chosen record back to the calling activity as its result. onCreateView
 * builds the adapter, wires the two buttons and loads rows through initData, and the host activity
 * switches edit mode on and off through edit. Selection is kept in three structures: dataList
 * holds the rows, unselected holds one flag per row at the same index, and AllList holds the ids
 * of the selected rows. AllList is passed to the adapter through setNum, and getView uses it to
 * draw checkmarks. The static myHandler writes the selected count into the delete button, and the
 * adapter's popup lets the user choose which fields of a row to return.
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

public class CalculateHistoryLightingFragment extends Fragment implements
		View.OnTouchListener, CalculateHistoryActivity.OrderByActivity {

	/**
	 * Root view inflated in onCreateView; onDestroyView looks up the delete button in it.
	 */
	private View view;
	private ListView listview;
	/**
	 * Each row is a map keyed by column name; the adapter is given this same list object, so
	 * removals here appear after notifyDataSetChanged.
	 */
	private List<Map<String, String>> dataList;
	private CalculateHistory_Lighting_Adapter dataAdapter;
	/**
	 * Host activity, cast in onCreateView; it supplies the database context, the popup anchor and
	 * activityNum, which decides what a row's import button does.
	 */
	private CalculateHistoryActivity activity;

	// 全不选和删除按钮
	private static Button del_btn;
	private Button all_btn;
	// 取消布局
	private LinearLayout allcancel_layout;
	// 没有数据时的布局
	private LinearLayout nodata_layout;

	// 存放每项的状态，true是没有选中，false是选中了
	private List<Boolean> unselected = new ArrayList<Boolean>();
	// 存放选择的值，每次都清空再用
	private List<String> AllList = new ArrayList<String>();
	// 全选或全不选的标志位
	private boolean allbool = true;
	// 初始为非编辑状态
	private boolean editBool = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Static so the item-click listener can post to it; it only touches del_btn while that field
	 * is non-null. what 1 carries the selected count in arg1, so arg1 3 shows "删除(3)".
	 */
	public static Handler myHandler = new Handler() {

		// 重写消息处理函数
		public void handleMessage(Message msg) {
			if (msg.what == 1 && del_btn != null) {
				del_btn.setText("删除(" + msg.arg1 + ")");
			}
		}
	};

	// 删除业务
	public void delData() {
		// 遍历包含选中值的数组
		for (int j = dataList.size() - 1; j >= 0; j--) {
			// Rows are walked from last to first so that removing index j does not shift rows
			// still to be visited; the inner loop looks for row j's id among the selected ids.
			for (int r = 0; r < AllList.size(); r++) {
				// On a match, the row, its flag at the same index in unselected and its database
				// record are all removed, which keeps dataList and unselected aligned.
				if (dataList.get(j).get("_id").equals(AllList.get(r))) {
					// 移除ListView数据
					dataList.remove(j);
					// 移除绑定的集合
					unselected.remove(j);
					// 数据库操作
					DBHelperCalculateTools.getInstance(activity)
							.delete_lighting(AllList.get(r));
					// Row j is gone, so a further comparison would read dataList.get(j), which is
					// now a different row or past the end of the list.
					break;
				}
			}
		}
		// AllList is the list object the adapter holds as num, because it came from getNum or was
		// passed through setNum, so clearing it also clears the checkmarks on the redraw below.
		AllList.clear();
		del_btn.setText("删除");
		dataAdapter.notifyDataSetChanged();
		// Only the switch to the no-data layout happens here; initData handles both directions.
		if (dataList.size() == 0) {
			listview.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
		}
	}

	// 初始化数据
	private void initData() {
		// Every column is read as a string into a map, so the cursor can be closed after the loop
		// and the adapter works only from the maps.
		Cursor mCursor = DBHelperCalculateTools.getInstance(activity)
				.query_lighting();
		while (mCursor.moveToNext()) {
			String _id = mCursor.getString(mCursor.getColumnIndex("_id"));
			String unit1 = mCursor.getString(mCursor.getColumnIndex("unit1"));
			String length = mCursor.getString(mCursor.getColumnIndex("length"));
			String width = mCursor.getString(mCursor.getColumnIndex("width"));
			String height = mCursor.getString(mCursor.getColumnIndex("height"));
			String power = mCursor.getString(mCursor.getColumnIndex("power"));
			String date = mCursor.getString(mCursor.getColumnIndex("date"));

			Map<String, String> map = new HashMap<String, String>();
			map.put("_id", _id);
			map.put("unit1", unit1);
			map.put("length", length);
			map.put("width", width);
			map.put("height", height);
			map.put("power", power);
			map.put("date", date);

			dataList.add(map);
		}
		mCursor.close();

		// 初始化adapter的数据
		AllList.clear();
		// Adapter and fragment share the same emptied selection list from the first load on.
		dataAdapter.setNum(AllList);
		del_btn.setText("删除");
		// dataList is already the adapter's list; this call mainly triggers the redraw.
		dataAdapter.myNotify(dataList);

		// 为每一项设置状态
		unselected.clear();
		for (int i = 0; i < dataList.size(); i++) {

			// One entry per row, in dataList order, and every row starts unselected. delData and
			// the select-all loops index unselected by the same position as dataList.
			unselected.add(true);
		}

		// 如果为0条数据设置的显示
		if (dataList.size() == 0) {
			// With no history the list is hidden and the no-data layout is shown.
			listview.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
		}

		else {
			listview.setVisibility(View.VISIBLE);
			nodata_layout.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both buttons act on touch events: ACTION_DOWN only shows the pressed colours, and
		// ACTION_UP restores them and runs the action. Returning true consumes every event.
		switch (v.getId()) {
		case R.id.all_btn_collectlist:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				all_btn.setTextColor(getResources().getColor(
						com.dordeno.tschat.R.color.white));
				// 设置背景
				all_btn.setBackgroundResource(R.drawable.all_btn_collectlist2);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				all_btn.setTextColor(getResources()
						.getColor(R.color.all_btn_collect));
				// 设置背景
				all_btn.setBackgroundResource(R.drawable.all_btn_collectlist1);
				// allbool true means this tap selects everything. With 4 rows, AllList gets all 4
				// ids, every flag turns false and the button reads "删除(4)". allbool then flips so
				// the next tap clears the selection.
				if (allbool) {
					// 设置文字
					all_btn.setText("全不选");
					del_btn.setText("删除(" + dataList.size() + ")");
					AllList.clear();
					for (int i = 0; i < dataList.size(); i++) {
						AllList.add(dataList.get(i).get("_id"));
						unselected.set(i, false);
					}
					allbool = !allbool;
				} else {
					// 设置文字
					all_btn.setText("全选");
					// Clearing sets every flag back to true and empties AllList.
					for (int i = 0; i < dataList.size(); i++) {
						unselected.set(i, true);
					}
					del_btn.setText("删除");
					AllList.clear();
					allbool = !allbool;
				}

			}
			// Runs on every touch event, not only ACTION_UP, and redraws the rows with the current
			// selection.
			dataAdapter.setNum(AllList);
			break;
		case R.id.del_btn_collectlist:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				del_btn.setTextColor(getResources().getColor(
						com.dordeno.tschat.R.color.white));
				// 设置背景
				del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist2);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				del_btn.setTextColor(getResources().getColor(
						R.color.del_btn_collect));
				// 设置背景
				del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist1);
				// Takes the adapter's selection, which is the object set through setNum, as the
				// set of ids to delete.
				AllList = dataAdapter.getNum();
				delData();
			}
			break;
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The cast requires the fragment to be hosted by CalculateHistoryActivity; any other host
		// throws ClassCastException.
		activity = (CalculateHistoryActivity) getActivity();
		dataList = new ArrayList<Map<String, String>>();
		// The adapter's constructor also builds the popup, anchored on the activity's right view,
		// before the list exists.
		dataAdapter = new CalculateHistory_Lighting_Adapter(activity, dataList,
				activity.getRightView());
		view = inflater.inflate(R.layout.calculate_history_fragment, null);
		listview = (ListView) view.findViewById(R.id.lv_calculateHistory);
		listview.setAdapter(dataAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Taps change the selection only in edit mode. Outside it, rows are used through
				// their import button.
				if (editBool) {
					// An unselected row is added to AllList and flagged false. A selected row has
					// its id removed from AllList and is flagged true.
					if (unselected.get(position)) {
						AllList.add(dataList.get(position).get("_id"));
						unselected.set(position, false);
					} else {

						for (int i = 0; i < AllList.size(); i++) {
							if (dataList.get(position).get("_id")
									.equals(AllList.get(i))) {
								AllList.remove(i);
							}
						}
						unselected.set(position, true);
					}

					// The new count goes through myHandler into the delete button text; for
					// example, selecting two rows shows "删除(2)".
					Message msgMessage = new Message();
					msgMessage.what = 1;
					msgMessage.arg1 = AllList.size();
					myHandler.sendMessage(msgMessage);
					// Redraws so the tapped row's check image follows the new state.
					dataAdapter.setNum(AllList);
				}
			}
		});

		// 没有数据时的布局
		nodata_layout = (LinearLayout) view
				.findViewById(R.id.nodata_layout_collect);
		// 全选或全不选时的布局
		allcancel_layout = (LinearLayout) view
				.findViewById(R.id.allcancel_layout_collectlist);
		// 全不选按钮
		all_btn = (Button) view.findViewById(R.id.all_btn_collectlist);
		// 删除按钮
		del_btn = (Button) view.findViewById(R.id.del_btn_collectlist);

		// 设置监听器
		all_btn.setOnTouchListener(this);
		del_btn.setOnTouchListener(this);

		// initData uses dataAdapter, del_btn, listview and nodata_layout, so it must run after all
		// of them are assigned.
		initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// del_btn is static and shared by every instance. It is nulled only if it still points at
		// this fragment's button, so one fragment's teardown does not drop a button another
		// instance assigned later.
		if (del_btn != null && view != null && view.findViewById(R.id.del_btn_collectlist) == del_btn) {
			del_btn = null;
		}
	}

	// 编辑状态下
	@Override
	public void edit(boolean Ed) {
		// Entering edit mode shows the select-all/delete bar and the checkboxes, and resets
		// allbool so the first tap selects all. Leaving it hides them and clears every selection.
		if (Ed) {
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
			for (int i = 0; i < dataList.size(); i++) {
				unselected.set(i, true);
			}
			dataAdapter.setNum(AllList);
			del_btn.setText("删除");
		}
	}


	/**
	 * Draws one row per map, with a check image whose state depends on whether the row's _id
	 * appears in num. It also owns the popup used to pick which fields of a row to return.
	 */
	private class CalculateHistory_Lighting_Adapter extends BaseAdapter {
		private Context context;
		private boolean checkVisibility = false;
		/**
		 * Replaced in the constructor by the fragment's dataList.
		 */
		private List<Map<String, String>> list = new ArrayList<>();
		/**
		 * Ids of selected rows; after setNum this is the fragment's AllList object.
		 */
		private List<String> num = new ArrayList<String>();
		private PopupWindow popWindow_import;
		private View anchor;
		private View popView;
		private TextView tv_unit;
		private TextView tv_popLength;
		private TextView tv_popWidth;
		private TextView tv_popHeight;
		private TextView tv_power;
		private CheckBox rb_length;
		private CheckBox rb_width;
		private CheckBox rb_height;
		private CheckBox rb_power;
		private TextView tv_all;
		private TextView tv_import;
		/**
		 * Tracks which way the popup's tv_all toggle goes on its next tap.
		 */
		private boolean selectAll = false;

		public CalculateHistory_Lighting_Adapter(Context context, List<Map<String, String>> list, View anchor) {
			super();
			this.context = context;
			this.list = list;
			this.anchor = anchor;
			initPopWindowView();
		}

		// 设置数据
		public void setNum(List<String> num) {
			this.num = num;
			notifyDataSetChanged();
		}

		public void myNotify(List<Map<String, String>> dataList) {
			this.list = dataList;
			notifyDataSetChanged();

		}

		// 设置checkbox是否显示
		public void setCheckVisibility(boolean b) {
			checkVisibility = b;
			notifyDataSetChanged();
		}

		// 获取数据集
		public List<String> getNum() {
			return num;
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
			// Position doubles as the id; the database _id is read from the map instead.
			return position;
		}

		// 初始化弹框
		private void initPopWindowView() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popView = inflater.inflate(R.layout.popview_calculatehistory_lighting, null);
			// The content area consumes its touches so they never reach popView's listener below,
			// which dismisses the popup. Touches on the rest of the full-screen popView close it.
			popView.findViewById(R.id.rl_realContent)
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v,
											   MotionEvent event) {
							return true;
						}
					});
			popView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popWindow_import != null
							&& popWindow_import.isShowing()) {
						popWindow_import.dismiss();
					}
					return false;
				}
			});
			tv_unit = (TextView) popView.findViewById(R.id.tv_unit);
			tv_popLength = (TextView) popView.findViewById(R.id.tv_popLength);
			tv_popWidth = (TextView) popView.findViewById(R.id.tv_popWidth);
			tv_popHeight = (TextView) popView.findViewById(R.id.tv_popHeight);
			tv_power = (TextView) popView.findViewById(R.id.tv_power);

			rb_length = (CheckBox) popView.findViewById(R.id.rb_checkbox_length);
			// Each checkbox swaps its background to match its checked state after a click.
			rb_length.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_length.isChecked()) {
						rb_length.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_length.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_width = (CheckBox) popView.findViewById(R.id.rb_checkbox_width);
			rb_width.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_width.isChecked()) {
						rb_width.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_width.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_height = (CheckBox) popView.findViewById(R.id.rb_checkbox_height);
			rb_height.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_height.isChecked()) {
						rb_height.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_height.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_power = (CheckBox) popView.findViewById(R.id.rb_checkbox_power);
			rb_power.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_power.isChecked()) {
						rb_power.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_power.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			tv_all = (TextView) popView.findViewById(R.id.tv_all);
			tv_import = (TextView) popView.findViewById(R.id.tv_import);

			tv_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks or unchecks all four fields together, along with their backgrounds;
					// selectAll flips to reverse the next tap.
					if (!selectAll) {
						rb_length.setChecked(true);
						rb_width.setChecked(true);
						rb_height.setChecked(true);
						rb_power.setChecked(true);

						rb_length.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_width.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_height.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_power.setBackgroundResource(R.drawable.calculatehistory_selected);
						selectAll = true;
						tv_all.setText("全不选");
					} else {
						rb_length.setChecked(false);
						rb_width.setChecked(false);
						rb_height.setChecked(false);
						rb_power.setChecked(false);
						rb_length.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_width.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_height.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_power.setBackgroundResource(R.drawable.calculatehistory_unselect);
						selectAll = false;
						tv_all.setText("全选");
					}
				}
			});
			tv_import.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only checked fields go into the map, but unit1 is always added. With only
					// length and power checked, the map holds length, power and unit1. Values are
					// the popup's text, so length and width carry the cm or m suffix added when
					// the popup was filled.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					SerializableMap myMap = new SerializableMap();
					HashMap<String, String> map = new HashMap<String, String>();
					if (rb_length.isChecked()) {
						map.put("length", tv_popLength.getText().toString());
					}
					if (rb_width.isChecked()) {
						map.put("width", tv_popWidth.getText().toString());
					}
					if (rb_height.isChecked()) {
						map.put("height", tv_popHeight.getText().toString());
					}
					if (rb_power.isChecked()) {
						map.put("power", tv_power.getText().toString());
					}
					map.put("unit1", tv_unit.getText().toString().trim());
					myMap.setMap(map);
					bundle.putSerializable("map", myMap);
					intent.putExtras(bundle);
					// The map travels as a SerializableMap under "map" in a RESULT_OK result, and
					// then the host activity finishes.
					getActivity().setResult(Activity.RESULT_OK, intent);// 一定要调用setResult方法
					getActivity().finish();// 结束本界面

				}
			});

			initPopWindow();
		}

		// 初始化弹框
		private void initPopWindow() {
			popWindow_import = new PopupWindow(popView);
			popWindow_import.setBackgroundDrawable(new BitmapDrawable());
			// The popup covers the whole screen; together with popView's touch listener, a tap
			// outside the content area closes it.
			popWindow_import.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWindow_import.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWindow_import.setOutsideTouchable(true);
			popWindow_import.setFocusable(true);
			popWindow_import
					.setAnimationStyle(R.style.PopupAnimation_FromCenter);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row view gets its views looked up once and its import listener attached once;
			// recycled rows reuse both.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.calculatehistory_lighting_adapteritem, null);
				viewHolder.iv_checkbox = (ImageView) convertView.findViewById(R.id.check_img_collectlistitem);
				viewHolder.tv_power = (TextView) convertView.findViewById(R.id.tv_advisePower);
				viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				convertView.findViewById(R.id.tv_import).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 复用的行在每次getView时更新所在位置
								int position = (Integer) v.getTag();
								// When activityNum is 5 the whole row map is returned at once.
								// Otherwise the popup is filled from the row and shown under the
								// anchor, so the user can pick fields.
								if (activity.activityNum == 5) {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									SerializableMap myMap = new SerializableMap();
									myMap.setMap(list.get(position));
									bundle.putSerializable("map", myMap);
									intent.putExtras(bundle);
									getActivity().setResult(Activity.RESULT_OK, intent);// 一定要调用setResult方法
									getActivity().finish();// 结束本界面
								} else {
									tv_unit.setText(list.get(position).get("unit1"));
									// unit1 "0" adds a centimetre suffix and any other value adds
									// metres; for example, length "300" with unit1 "0" displays
									// "300cm".
									if (list.get(position).get("unit1").equals("0")) {
										tv_popLength.setText(list.get(position).get("length") + "cm");
										tv_popWidth.setText(list.get(position).get("width") + "cm");
										tv_popHeight.setText(list.get(position).get("height") + "cm");
									} else {
										tv_popLength.setText(list.get(position).get("length") + "m");
										tv_popWidth.setText(list.get(position).get("width") + "m");
										tv_popHeight.setText(list.get(position).get("height") + "m");
									}
									tv_power.setText(list.get(position).get("power"));
									popWindow_import.showAsDropDown(anchor);
								}
							}
						});
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The tag is reset on every bind because a recycled row keeps the listener created for
			// its first position, and that listener reads the position from this tag.
			convertView.findViewById(R.id.tv_import).setTag(position);

			viewHolder.tv_power.setText(list.get(position).get("power"));
			viewHolder.tv_date.setText(list.get(position).get("date"));
			// A visible icon is first reset to unchecked, because a recycled row keeps its
			// previous image. The loop below then marks the row if it is selected.
			if (checkVisibility) {
				viewHolder.iv_checkbox.setVisibility(View.VISIBLE);
				viewHolder.iv_checkbox.setImageResource(R.drawable.check_false);
			} else {
				viewHolder.iv_checkbox.setVisibility(View.GONE);
			}

			// Linear scan of the selected ids for this row's id. When checkboxes are hidden the
			// image still changes but is not visible.
			for (int i = 0; i < num.size(); i++) {
				if (num.get(i).equals(list.get(position).get("_id"))) {
					viewHolder.iv_checkbox
							.setImageResource(com.dordeno.tschat.R.drawable.btn_selected);
				}
			}
			return convertView;
		}

		/**
		 * Views looked up once per inflated row and stored as that row's tag.
		 */
		private class ViewHolder {
			private ImageView iv_checkbox;
			private TextView tv_power;
			private TextView tv_date;
		}


	}

}
