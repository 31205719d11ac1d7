/*
 * Lists saved filter-calculation records from DBHelperCalculateTools.query_filter in a ListView,
 * lets the user pick records in edit mode and delete them from both the list and the database, and
 * lets a record's import button hand data back to the calling activity. onCreateView builds the
 * adapter over dataList, wires up the list and buttons, then calls initData; edit and delData rely
 * on that having run. dataList, the parallel unselected flags and the id list AllList (which the
 * adapter also holds as num) must change together. Import either returns the whole record or opens
 * a reusable popup where the user picks values to return.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dordeno.yulin.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 过滤器计算历史的fragement页面
 */
public class CalculateHistoryFilterFragment extends Fragment implements OnTouchListener, CalculateHistoryActivity.OrderByActivity{

	/**
	 * Root view inflated in onCreateView; onDestroyView looks up the delete button inside it to
	 * compare with the static del_btn.
	 */
	private View view;

	/**
	 * ListView bound to dataAdapter; it is hidden and nodata_layout shown when there are no
	 * records.
	 */
	private ListView listview;
	/**
	 * One flag per entry of dataList at the same index: true means not picked, false means picked.
	 * delData removes at the matching index and initData rebuilds it, so the indexes stay aligned
	 * with dataList.
	 */
	private List<Boolean> unselected = new ArrayList<Boolean>();

	/**
	 * The _id values, as text, of the picked records. After setNum it is the very list object the
	 * adapter keeps in num, so changes here appear in the rows' checkmarks on the adapter's next
	 * refresh.
	 */
	private List<String> AllList = new ArrayList<String>();

	/**
	 * Records, one map per database row keyed by column name. The adapter is built over this same
	 * list object, so adding or removing entries here changes what it shows after a notify.
	 */
	private List<Map<String, String>> dataList;
	/**
	 * Adapter over dataList that draws the rows and owns the import popup.
	 */
	private CalculateHistory_Filter_Adapter dataAdapter;

	/**
	 * Shown in place of the list when dataList is empty.
	 */
	private LinearLayout nodata_layout;
	/**
	 * Bar holding the select-all and delete buttons, visible only in edit mode.
	 */
	private LinearLayout allcancel_layout;
	private Button all_btn;
	/**
	 * Static so the static myHandler can reach it to show the picked count; onDestroyView may set
	 * it to null, and myHandler skips its update in that case.
	 */
	private static Button del_btn;

	/**
	 * Select-all toggle: true means the next release on all_btn picks every record, false means it
	 * clears them. edit(true) resets it to true.
	 */
	private boolean allbool = true;
	/**
	 * Edit mode flag set by edit(); taps on list rows change the selection only while it is true.
	 */
	private boolean editBool = false;


	// 宿主activity
	private CalculateHistoryActivity activity;

	/**
	 * Removes every record whose _id is in AllList from dataList, unselected and the database,
	 * then clears the selection and redraws. Walking from the last index down keeps lower indexes
	 * valid after a removal. Example: ids [a, b, c] with AllList [c, a]: i=2 removes c, i=1 keeps
	 * b, i=0 removes a, leaving [b]. An empty AllList removes nothing.
	 */
	public void delData() {
		for (int i = dataList.size() - 1; i >= 0; i--) {

			// Each remaining row is checked against every picked id until one matches.
			for (int j = 0; j < AllList.size(); j++) {
				// Ids are compared as strings with equals, so a picked id must match the stored
				// text exactly.
				if (dataList.get(i).get("_id").equals(AllList.get(j))) {
					// 先从dataList中删除
					dataList.remove(i);
					// Removed at the same index as dataList so the flags stay paired with their
					// records.
					unselected.remove(i);
					// 再从数据库中删除
					DBHelperCalculateTools.getInstance(activity).delete_filter(AllList.get(j));

					// Stop after the first match: row i is gone, and reading dataList.get(i) again
					// would look at the next row or run past the end of the list.
					break;
				}
			}
		}

		// Clearing AllList also empties the adapter's num, since both refer to the same list once
		// setNum has been called with it.
		AllList.clear();
		// The delete label loses its count because nothing is picked any more.
		del_btn.setText("删除");
		dataAdapter.notifyDataSetChanged();
		// Only the empty case switches views; when rows remain, the list is already the one
		// showing.
		if (dataList.size() == 0) {
			listview.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Loads every filter record returned by query_filter into dataList and resets the selection
	 * and the empty-state views. It appends without clearing, so a single call on the fresh list
	 * made in onCreateView yields exactly one entry per stored row.
	 */
	private void initData() {
		// 调用查询过滤器计算历史信息方法
		Cursor cursor = DBHelperCalculateTools.getInstance(activity).query_filter();
		// Each row is copied field by field; for an SQL NULL, Cursor.getString returns null and
		// that null goes into the map, which getView later tests to hide unused rows.
		while (cursor.moveToNext()) {
			// _id is read as text, so selection, comparison and delete_filter all work with its
			// string form.
			String _id = cursor.getString(cursor.getColumnIndex("_id"));
			String length1 = cursor.getString(cursor.getColumnIndex("length1"));
			String width1 = cursor.getString(cursor.getColumnIndex("width1"));
			String height1 = cursor.getString(cursor.getColumnIndex("height1"));
			String length2 = cursor.getString(cursor.getColumnIndex("length2"));
			String width2 = cursor.getString(cursor.getColumnIndex("width2"));
			String height2 = cursor.getString(cursor.getColumnIndex("height2"));
			String length3 = cursor.getString(cursor.getColumnIndex("length3"));
			String width3 = cursor.getString(cursor.getColumnIndex("width3"));
			String height3 = cursor.getString(cursor.getColumnIndex("height3"));
			String length4 = cursor.getString(cursor.getColumnIndex("length4"));
			String width4 = cursor.getString(cursor.getColumnIndex("width4"));
			String height4 = cursor.getString(cursor.getColumnIndex("height4"));
			String length5 = cursor.getString(cursor.getColumnIndex("length5"));
			String width5 = cursor.getString(cursor.getColumnIndex("width5"));
			String height5 = cursor.getString(cursor.getColumnIndex("height5"));
			String length6 = cursor.getString(cursor.getColumnIndex("length6"));
			String width6 = cursor.getString(cursor.getColumnIndex("width6"));
			String height6 = cursor.getString(cursor.getColumnIndex("height6"));
			String length7 = cursor.getString(cursor.getColumnIndex("length7"));
			String width7 = cursor.getString(cursor.getColumnIndex("width7"));
			String height7 = cursor.getString(cursor.getColumnIndex("height7"));
			String length8 = cursor.getString(cursor.getColumnIndex("length8"));
			String width8 = cursor.getString(cursor.getColumnIndex("width8"));
			String height8 = cursor.getString(cursor.getColumnIndex("height8"));
			String length9 = cursor.getString(cursor.getColumnIndex("length9"));
			String width9 = cursor.getString(cursor.getColumnIndex("width9"));
			String height9 = cursor.getString(cursor.getColumnIndex("height9"));
			String length10 = cursor.getString(cursor.getColumnIndex("length10"));
			String width10 = cursor.getString(cursor.getColumnIndex("width10"));
			String height10 = cursor.getString(cursor.getColumnIndex("height10"));
			// Besides the ten length/width/height triples, each record carries its filter type,
			// diameter, column height, filter number and date.
			String filterType = cursor.getString(cursor.getColumnIndex("filterType"));
			String diameter = cursor.getString(cursor.getColumnIndex("diameter"));
			String columnHeight = cursor.getString(cursor.getColumnIndex("columnHeight"));
			String filterNum = cursor.getString(cursor.getColumnIndex("filterNum"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			// Map keys repeat the column names exactly; getView, the popup and the whole-record
			// import read the values back by these names.
			Map<String, String> map = new HashMap<String, String>();
			map.put("_id", _id);
			map.put("length1", length1);
			map.put("width1", width1);
			map.put("height1", height1);
			map.put("length2", length2);
			map.put("width2", width2);
			map.put("height2", height2);
			map.put("length3", length3);
			map.put("width3", width3);
			map.put("height3", height3);
			map.put("length4", length4);
			map.put("width4", width4);
			map.put("height4", height4);
			map.put("length5", length5);
			map.put("width5", width5);
			map.put("height5", height5);
			map.put("length6", length6);
			map.put("width6", width6);
			map.put("height6", height6);
			map.put("length7", length7);
			map.put("width7", width7);
			map.put("height7", height7);
			map.put("length8", length8);
			map.put("width8", width8);
			map.put("height8", height8);
			map.put("length9", length9);
			map.put("width9", width9);
			map.put("height9", height9);
			map.put("length10", length10);
			map.put("width10", width10);
			map.put("height10", height10);
			map.put("filterType", filterType);
			map.put("diameter", diameter);
			map.put("columnHeight", columnHeight);
			map.put("filterNum", filterNum);
			map.put("date", date);
			// Appended in cursor order, which is the order the rows appear in the list.
			dataList.add(map);
		}
		// Closed once every row has been copied; nothing later reads from it.
		cursor.close();

		// The cleared AllList is handed to the adapter by reference, making it the adapter's num
		// from here on.
		AllList.clear();
		dataAdapter.setNum(AllList);
		del_btn.setText("删除");
		// dataList is already the adapter's list, so this call only swaps in the same object and
		// triggers a redraw.
		dataAdapter.myNotify(dataList);
		// One true flag per loaded row, so unselected matches dataList in length.
		unselected.clear();
		for (int i = 0; i < dataList.size(); i++) {
			unselected.add(true);
		}
		// Chooses between the list and the empty-state layout depending on whether any record was
		// loaded.
		if (dataList.size() == 0) {
			listview.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			nodata_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Handles touches on all_btn and del_btn, the only two views registered with this listener.
	 * ACTION_DOWN switches a button to its pressed look and ACTION_UP restores it and runs the
	 * action. Returning true consumes every event, so these buttons get no click callbacks and all
	 * their behaviour lives here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The two buttons are told apart by view id.
		switch (v.getId()) {

			case R.id.all_btn_collectlist:// 全选按钮
				if(event.getAction()==MotionEvent.ACTION_DOWN){//按下的逻辑
					all_btn.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
					all_btn.setBackgroundResource(R.drawable.all_btn_collectlist2);
				}else if(event.getAction()==MotionEvent.ACTION_UP){//抬起的逻辑
					// On release the button gets its normal colour and background back before the
					// select-all action runs.
					all_btn.setTextColor(getResources().getColor(R.color.all_btn_collect));
					all_btn.setBackgroundResource(R.drawable.all_btn_collectlist1);
					// 逻辑中的点击事件
					if (allbool) {
						// Select all: every id goes into AllList and every flag turns false, and
						// the label shows the full count, for example 3 records give 删除(3).
						all_btn.setText("全不选");
						del_btn.setText("删除(" + dataList.size() + ")");
						// Cleared first so ids already picked one by one are not added a second
						// time.
						AllList.clear();
						for (int i = 0; i < dataList.size(); i++) {
							AllList.add(dataList.get(i).get("_id"));
							unselected.set(i, false);
						}
						// Flipped so the next release clears the selection instead.
						allbool = !allbool;
					} else {
						// Clear all: flags go back to true, AllList is emptied and the delete
						// label drops its count.
						all_btn.setText("全选");
						for (int i = 0; i < dataList.size(); i++) {
							unselected.set(i, true);
						}
						del_btn.setText("删除");
						AllList.clear();
						allbool = !allbool;
					}
				}

				// Runs for every event delivered to all_btn, including the press and any moves, so
				// the list redraws with the current selection each time.
				dataAdapter.setNum(AllList);
				break;
			// Delete button: pressed look on ACTION_DOWN, deletion of the picked records on
			// ACTION_UP.
			case R.id.del_btn_collectlist:// 删除按钮
				if(event.getAction()==MotionEvent.ACTION_DOWN){//按下的逻辑
					del_btn.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
					del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist2);
				}else if(event.getAction()==MotionEvent.ACTION_UP){//抬起的逻辑
					del_btn.setTextColor(getResources().getColor(R.color.del_btn_collect));
					del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist1);
					// 逻辑中的点击事件
					AllList = dataAdapter.getNum();
					delData();
				}
				break;
		}
		// Always consumed, as described above.
		return true;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The host must be a CalculateHistoryActivity, or the cast fails. It supplies the database
		// context, the popup anchor through getRightView and the activityNum checked on import.
		activity = (CalculateHistoryActivity) getActivity();

		// A new empty list on each view creation; the adapter gets this same object, so initData's
		// additions show up in it.
		dataList = new ArrayList<Map<String, String>>();
		dataAdapter = new CalculateHistory_Filter_Adapter(activity, dataList, activity.getRightView());

		//加载视图
		view = inflater.inflate(R.layout.calculate_history_fragment, null);
		//加载listview
		listview = (ListView) view.findViewById(R.id.lv_calculateHistory);
		// Rows are drawn by dataAdapter from dataList.
		listview.setAdapter(dataAdapter);

		//listview的项点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Toggles the tapped record in or out of the selection and updates the delete label's
			// count.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Outside edit mode a tap on a row does nothing here.
					if(editBool){
						// The flag at the tapped position decides whether the record's id is added
						// or removed. Example: tapping an unpicked row with _id 5 adds "5", sets
						// its flag to false, and the label becomes 删除(1).
						if (unselected.get(position) == true) {
							AllList.add(dataList.get(position).get("_id"));
							unselected.set(position, false);
						} else {
							// Removes the tapped record's id from AllList.
							for (int i = 0; i < AllList.size(); i++) {
								if (dataList.get(position).get("_id").equals(AllList.get(i))) {
									AllList.remove(i);
								}
							}
							// The flag goes back to true so the next tap adds the id again.
							unselected.set(position, true);
						}
						// The new count goes to myHandler as a message with what 1 and arg1
						// holding the count; myHandler writes it into the delete label.
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = AllList.size();
						myHandler.sendMessage(msg);

						// Hands AllList to the adapter again and redraws so the row's checkmark
						// follows the new selection.
						dataAdapter.setNum(AllList);
					}
			}
		});

		// Empty-state layout shown when there are no records.
		nodata_layout = (LinearLayout) view.findViewById(R.id.nodata_layout_collect);

		allcancel_layout = (LinearLayout) view.findViewById(R.id.allcancel_layout_collectlist);
		all_btn = (Button) view.findViewById(R.id.all_btn_collectlist);
		// Assigned to the static field, so myHandler updates this fragment's delete button from
		// now on.
		del_btn = (Button) view.findViewById(R.id.del_btn_collectlist);

		// Both buttons report to this fragment's onTouch.
		all_btn.setOnTouchListener(this);
		del_btn.setOnTouchListener(this);


		// 调用查询过滤器计算历史信息方法
		initData();

		// initData has already filled the list, so the view is returned ready to show.
		return view;
	}

	/**
	 * Clears the static del_btn when this fragment's view goes away, but only if it still points
	 * at the button inside this fragment's view, so a button set by another instance's
	 * onCreateView is left alone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null checks come first so findViewById is never called on a missing view.
		if (del_btn != null && view != null && view.findViewById(R.id.del_btn_collectlist) == del_btn) {
			del_btn = null;
		}
	}





	/**
	 * Shared by every instance of this fragment. The no-argument constructor binds it to the
	 * Looper of the thread that creates it, and messages sent with sendMessage are handled there
	 * in order.
	 */
	public static Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what 1 are acted on, and nothing happens once del_btn has been
			// cleared.
			if(msg.what == 1 && del_btn != null){
				// For example, arg1 of 2 gives the label 删除(2).
				del_btn.setText("删除("+msg.arg1+")");
			}
		}
	};


	/**
	 * ListView列表的数据源  对应  ListView列表的项
	 */
	private class CalculateHistory_Filter_Adapter extends BaseAdapter {

		/**
		 * Ids of picked records, read in getView to show the selected checkmark. setNum keeps the
		 * caller's list object itself, so the fragment's AllList and this field are one list.
		 */
		private List<String> num = new ArrayList<String>();


		/**
		 * Used to inflate the row and popup layouts; the fragment passes its host activity.
		 */
		private Context context;
		/**
		 * Records to show; the constructor replaces this initial empty list with the fragment's
		 * dataList.
		 */
		private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		/**
		 * View that the import popup is shown below, through showAsDropDown.
		 */
		private View anchor;

		/**
		 * Stores the context, the records and the anchor, then builds the popup and all of its
		 * views at once, so every popup field is set before the first getView.
		 */
		public CalculateHistory_Filter_Adapter(Context context, List<Map<String,String>> list, View anchor) {
			this.context = context;
			this.list = list;
			this.anchor = anchor;
			initPopWindowView();
		}


		/**
		 * dataAdapter调用这个方法传入ArrayList
		 * @param num
		 */
		public void setNum(List<String> num) {
			// Keeps the reference and redraws, so later changes to the caller's list reach getView
			// on the next notify.
			this.num = num;
			notifyDataSetChanged();
		}

		/**
		 * dataAdapter调用这个方法传入ArrayList
		 * @param list
		 */
		public void myNotify(List<Map<String, String>> list) {
			// Replaces the record list and redraws.
			this.list = list;
			notifyDataSetChanged();
		}


		/**
		 * Whether rows show their checkbox image; edit() switches it on and off.
		 */
		private boolean checkVisibility = false;

		/**
		 * Redraws so every visible row picks up the new setting.
		 */
		public void setCheckVisibility(boolean checkVisibility) {
			this.checkVisibility = checkVisibility;
			notifyDataSetChanged();
		}


		/**
		 * Returns the same list object held in num, not a copy.
		 */
		public List<String> getNum() {
			return num;
		}

		/**
		 * One row per record in list.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Uses the position as the id, so ids shift when records are removed.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

/////////////////popWindow变量
		private View popView;
		/**
		 * Popup over popView, created once in initPopWindow and reused for every import tap.
		 */
		private PopupWindow popWindow_import;

		/**
		 * Containers for the ten length, width and height rows; getView hides rows 2 to 10 when
		 * their length is missing, and tv_import reads only visible rows.
		 */
		private RelativeLayout rl_length1, rl_width1, rl_height1;
		private RelativeLayout rl_length2, rl_width2, rl_height2;
		private RelativeLayout rl_length3, rl_width3, rl_height3;
		private RelativeLayout rl_length4, rl_width4, rl_height4;
		private RelativeLayout rl_length5, rl_width5, rl_height5;
		private RelativeLayout rl_length6, rl_width6, rl_height6;
		private RelativeLayout rl_length7, rl_width7, rl_height7;
		private RelativeLayout rl_length8, rl_width8, rl_height8;
		private RelativeLayout rl_length9, rl_width9, rl_height9;
		private RelativeLayout rl_length10, rl_width10, rl_height10;

		/**
		 * Text views showing each row's values; tv_import copies their current text.
		 */
		private TextView tv_popLength1, tv_popWidth1, tv_popHeight1;
		private TextView tv_popLength2, tv_popWidth2, tv_popHeight2;
		private TextView tv_popLength3, tv_popWidth3, tv_popHeight3;
		private TextView tv_popLength4, tv_popWidth4, tv_popHeight4;
		private TextView tv_popLength5, tv_popWidth5, tv_popHeight5;
		private TextView tv_popLength6, tv_popWidth6, tv_popHeight6;
		private TextView tv_popLength7, tv_popWidth7, tv_popHeight7;
		private TextView tv_popLength8, tv_popWidth8, tv_popHeight8;
		private TextView tv_popLength9, tv_popWidth9, tv_popHeight9;
		private TextView tv_popLength10, tv_popWidth10, tv_popHeight10;

		/**
		 * Diameter and column height are shown for every record and never hidden.
		 */
		private TextView tv_popDiameter, tv_popColumnHeight;

		/**
		 * Checkboxes choosing which values tv_import returns; their checked state carries over
		 * from one showing of the popup to the next.
		 */
		private CheckBox rb_length1, rb_width1, rb_height1;
		private CheckBox rb_length2, rb_width2, rb_height2;
		private CheckBox rb_length3, rb_width3, rb_height3;
		private CheckBox rb_length4, rb_width4, rb_height4;
		private CheckBox rb_length5, rb_width5, rb_height5;
		private CheckBox rb_length6, rb_width6, rb_height6;
		private CheckBox rb_length7, rb_width7, rb_height7;
		private CheckBox rb_length8, rb_width8, rb_height8;
		private CheckBox rb_length9, rb_width9, rb_height9;
		private CheckBox rb_length10, rb_width10, rb_height10;

		private CheckBox rb_diameter, rb_columnHeight;

		/**
		 * tv_all checks or unchecks every box; tv_import sends the checked values back.
		 */
		private TextView tv_all, tv_import;

		/**
		 * Only tv_all changes it; ticking boxes one by one leaves it as it was, so the next tv_all
		 * tap acts on this flag alone.
		 */
		private boolean selectAll = false; // 用于判断当前是否全选状态

		/**
		 * Inflates the popup layout, looks up each row container, text view and checkbox, attaches
		 * the listeners, and finishes by creating the PopupWindow. Runs once, from the
		 * constructor.
		 */
		private void initPopWindowView(){
			// 获取弹窗布局的视图
			popView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popview_calculatehistory_filter, null);
			// Touches on the content area are not handled here and are left unconsumed.
			popView.findViewById(R.id.rl_realContent).setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			// Touching the popup's root dismisses the popup if it is showing; returning false
			// leaves the event unconsumed.
			popView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Checks for a showing popup, since popWindow_import is only created at the
					// end of this method.
					if (null != popWindow_import && popWindow_import.isShowing()) {
						popWindow_import.dismiss();
					}
					return false;
				}
			});
			// Row containers looked up by id in popView; each one's visibility decides whether
			// tv_import reads that row.
			rl_length1 = (RelativeLayout) popView.findViewById(R.id.rl_length1);
			rl_width1 = (RelativeLayout) popView.findViewById(R.id.rl_width1);
			rl_height1 = (RelativeLayout) popView.findViewById(R.id.rl_height1);

			rl_length2 = (RelativeLayout) popView.findViewById(R.id.rl_length2);
			rl_width2 = (RelativeLayout) popView.findViewById(R.id.rl_width2);
			rl_height2 = (RelativeLayout) popView.findViewById(R.id.rl_height2);

			rl_length3 = (RelativeLayout) popView.findViewById(R.id.rl_length3);
			rl_width3 = (RelativeLayout) popView.findViewById(R.id.rl_width3);
			rl_height3 = (RelativeLayout) popView.findViewById(R.id.rl_height3);

			rl_length4 = (RelativeLayout) popView.findViewById(R.id.rl_length4);
			rl_width4 = (RelativeLayout) popView.findViewById(R.id.rl_width4);
			rl_height4 = (RelativeLayout) popView.findViewById(R.id.rl_height4);

			rl_length5 = (RelativeLayout) popView.findViewById(R.id.rl_length5);
			rl_width5 = (RelativeLayout) popView.findViewById(R.id.rl_width5);
			rl_height5 = (RelativeLayout) popView.findViewById(R.id.rl_height5);

			rl_length6 = (RelativeLayout) popView.findViewById(R.id.rl_length6);
			rl_width6 = (RelativeLayout) popView.findViewById(R.id.rl_width6);
			rl_height6 = (RelativeLayout) popView.findViewById(R.id.rl_height6);

			rl_length7 = (RelativeLayout) popView.findViewById(R.id.rl_length7);
			rl_width7 = (RelativeLayout) popView.findViewById(R.id.rl_width7);
			rl_height7 = (RelativeLayout) popView.findViewById(R.id.rl_height7);

			rl_length8 = (RelativeLayout) popView.findViewById(R.id.rl_length8);
			rl_width8 = (RelativeLayout) popView.findViewById(R.id.rl_width8);
			rl_height8 = (RelativeLayout) popView.findViewById(R.id.rl_height8);

			rl_length9 = (RelativeLayout) popView.findViewById(R.id.rl_length9);
			rl_width9 = (RelativeLayout) popView.findViewById(R.id.rl_width9);
			rl_height9 = (RelativeLayout) popView.findViewById(R.id.rl_height9);

			rl_length10 = (RelativeLayout) popView.findViewById(R.id.rl_length10);
			rl_width10 = (RelativeLayout) popView.findViewById(R.id.rl_width10);
			rl_height10 = (RelativeLayout) popView.findViewById(R.id.rl_height10);

			// Text views for each row's length, width and height, filled by getView before the
			// popup is shown.
			tv_popLength1 = (TextView) popView.findViewById(R.id.tv_popLength1);
			tv_popWidth1 = (TextView) popView.findViewById(R.id.tv_popWidth1);
			tv_popHeight1 = (TextView) popView.findViewById(R.id.tv_popHeight1);

			tv_popLength2 = (TextView) popView.findViewById(R.id.tv_popLength2);
			tv_popWidth2 = (TextView) popView.findViewById(R.id.tv_popWidth2);
			tv_popHeight2 = (TextView) popView.findViewById(R.id.tv_popHeight2);

			tv_popLength3 = (TextView) popView.findViewById(R.id.tv_popLength3);
			tv_popWidth3 = (TextView) popView.findViewById(R.id.tv_popWidth3);
			tv_popHeight3 = (TextView) popView.findViewById(R.id.tv_popHeight3);

			tv_popLength4 = (TextView) popView.findViewById(R.id.tv_popLength4);
			tv_popWidth4 = (TextView) popView.findViewById(R.id.tv_popWidth4);
			tv_popHeight4 = (TextView) popView.findViewById(R.id.tv_popHeight4);

			tv_popLength5 = (TextView) popView.findViewById(R.id.tv_popLength5);
			tv_popWidth5 = (TextView) popView.findViewById(R.id.tv_popWidth5);
			tv_popHeight5 = (TextView) popView.findViewById(R.id.tv_popHeight5);

			tv_popLength6 = (TextView) popView.findViewById(R.id.tv_popLength6);
			tv_popWidth6 = (TextView) popView.findViewById(R.id.tv_popWidth6);
			tv_popHeight6 = (TextView) popView.findViewById(R.id.tv_popHeight6);

			tv_popLength7 = (TextView) popView.findViewById(R.id.tv_popLength7);
			tv_popWidth7 = (TextView) popView.findViewById(R.id.tv_popWidth7);
			tv_popHeight7 = (TextView) popView.findViewById(R.id.tv_popHeight7);

			tv_popLength8 = (TextView) popView.findViewById(R.id.tv_popLength8);
			tv_popWidth8 = (TextView) popView.findViewById(R.id.tv_popWidth8);
			tv_popHeight8 = (TextView) popView.findViewById(R.id.tv_popHeight8);

			tv_popLength9 = (TextView) popView.findViewById(R.id.tv_popLength9);
			tv_popWidth9 = (TextView) popView.findViewById(R.id.tv_popWidth9);
			tv_popHeight9 = (TextView) popView.findViewById(R.id.tv_popHeight9);

			tv_popLength10 = (TextView) popView.findViewById(R.id.tv_popLength10);
			tv_popWidth10 = (TextView) popView.findViewById(R.id.tv_popWidth10);
			tv_popHeight10 = (TextView) popView.findViewById(R.id.tv_popHeight10);

			// Diameter and column-height text views, filled for every record.
			tv_popDiameter = (TextView) popView.findViewById(R.id.tv_diameter);
			tv_popColumnHeight = (TextView) popView.findViewById(R.id.tv_columnHeight);

			// Each checkbox listener runs after the click has toggled the box and swaps its
			// background to the selected or unselected drawable to match. The same pattern repeats
			// for every length, width and height box and for diameter and column height.
			rb_length1 = (CheckBox) popView.findViewById(R.id.rb_checkbox_length1);
			rb_length1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_length1.isChecked()) {
						rb_length1.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_length1.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			// Row 1 width, same pattern as above.
			rb_width1 = (CheckBox) popView.findViewById(R.id.rb_checkbox_width1);
			rb_width1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_width1.isChecked()) {
						rb_width1.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_width1.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_height1 = (CheckBox) popView.findViewById(R.id.rb_checkbox_height1);
			rb_height1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_height1.isChecked()) {
						rb_height1.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_height1.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_length2 = (CheckBox) popView.findViewById(R.id.rb_checkbox_length2);
			rb_length2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_length2.isChecked()) {
						rb_length2.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_length2.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_width2 = (CheckBox) popView.findViewById(R.id.rb_checkbox_width2);
			rb_width2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_width2.isChecked()) {
						rb_width2.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_width2.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_height2 = (CheckBox) popView.findViewById(R.id.rb_checkbox_height2);
			rb_height2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_height2.isChecked()) {
						rb_height2.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_height2.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_length3 = (CheckBox) popView.findViewById(R.id.rb_checkbox_length3);
			rb_length3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_length3.isChecked()) {
						rb_length3.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_length3.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_width3 = (CheckBox) popView.findViewById(R.id.rb_checkbox_width3);
			rb_width3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_width3.isChecked()) {
						rb_width3.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_width3.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_height3 = (CheckBox) popView.findViewById(R.id.rb_checkbox_height3);
			rb_height3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_height3.isChecked()) {
						rb_height3.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_height3.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_length4 = (CheckBox) popView.findViewById(R.id.rb_checkbox_length4);
			rb_length4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_length4.isChecked()) {
						rb_length4.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_length4.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_width4 = (CheckBox) popView.findViewById(R.id.rb_checkbox_width4);
			rb_width4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_width4.isChecked()) {
						rb_width4.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_width4.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_height4 = (CheckBox) popView.findViewById(R.id.rb_checkbox_height4);
			rb_height4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_height4.isChecked()) {
						rb_height4.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_height4.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_length5 = (CheckBox) popView.findViewById(R.id.rb_checkbox_length5);
			rb_length5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_length5.isChecked()) {
						rb_length5.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_length5.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_width5 = (CheckBox) popView.findViewById(R.id.rb_checkbox_width5);
			rb_width5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_width5.isChecked()) {
						rb_width5.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_width5.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_height5 = (CheckBox) popView.findViewById(R.id.rb_checkbox_height5);
			rb_height5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_height5.isChecked()) {
						rb_height5.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_height5.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_length6 = (CheckBox) popView.findViewById(R.id.rb_checkbox_length6);
			rb_length6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_length6.isChecked()) {
						rb_length6.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_length6.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_width6 = (CheckBox) popView.findViewById(R.id.rb_checkbox_width6);
			rb_width6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_width6.isChecked()) {
						rb_width6.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_width6.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_height6 = (CheckBox) popView.findViewById(R.id.rb_checkbox_height6);
			rb_height6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_height6.isChecked()) {
						rb_height6.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_height6.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_length7 = (CheckBox) popView.findViewById(R.id.rb_checkbox_length7);
			rb_length7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_length7.isChecked()) {
						rb_length7.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_length7.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_width7 = (CheckBox) popView.findViewById(R.id.rb_checkbox_width7);
			rb_width7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_width7.isChecked()) {
						rb_width7.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_width7.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_height7 = (CheckBox) popView.findViewById(R.id.rb_checkbox_height7);
			rb_height7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_height7.isChecked()) {
						rb_height7.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_height7.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_length8 = (CheckBox) popView.findViewById(R.id.rb_checkbox_length8);
			rb_length8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_length8.isChecked()) {
						rb_length8.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_length8.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_width8 = (CheckBox) popView.findViewById(R.id.rb_checkbox_width8);
			rb_width8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_width8.isChecked()) {
						rb_width8.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_width8.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_height8 = (CheckBox) popView.findViewById(R.id.rb_checkbox_height8);
			rb_height8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_height8.isChecked()) {
						rb_height8.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_height8.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_length9 = (CheckBox) popView.findViewById(R.id.rb_checkbox_length9);
			rb_length9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_length9.isChecked()) {
						rb_length9.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_length9.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_width9 = (CheckBox) popView.findViewById(R.id.rb_checkbox_width9);
			rb_width9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_width9.isChecked()) {
						rb_width9.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_width9.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_height9 = (CheckBox) popView.findViewById(R.id.rb_checkbox_height9);
			rb_height9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_height9.isChecked()) {
						rb_height9.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_height9.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_length10 = (CheckBox) popView.findViewById(R.id.rb_checkbox_length10);
			rb_length10.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_length10.isChecked()) {
						rb_length10.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_length10.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_width10 = (CheckBox) popView.findViewById(R.id.rb_checkbox_width10);
			rb_width10.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_width10.isChecked()) {
						rb_width10.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_width10.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			rb_height10 = (CheckBox) popView.findViewById(R.id.rb_checkbox_height10);
			rb_height10.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_height10.isChecked()) {
						rb_height10.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_height10.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});

			// Diameter box, same background swap as the row boxes.
			rb_diameter = (CheckBox) popView.findViewById(R.id.rb_checkbox_diameter);
			rb_diameter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_diameter.isChecked()) {
						rb_diameter.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_diameter.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});
			// Column-height box, same background swap.
			rb_columnHeight = (CheckBox) popView.findViewById(R.id.rb_checkbox_columnHeight);
			rb_columnHeight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rb_columnHeight.isChecked()) {
						rb_columnHeight.setBackgroundResource(R.drawable.calculatehistory_selected);
					} else {
						rb_columnHeight.setBackgroundResource(R.drawable.calculatehistory_unselect);
					}
				}
			});

			// Both sit in the popup; their listeners close over the checkbox and text view fields
			// set above.
			tv_all = (TextView) popView.findViewById(R.id.tv_all);
			tv_import = (TextView) popView.findViewById(R.id.tv_import);
			// Toggles every checkbox at once, driven by selectAll.
			tv_all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Not in select-all state: checks every box, shows all of them as selected,
					// then switches the label to 全不选.
					if (!selectAll) {
						rb_length1.setChecked(true);
						rb_width1.setChecked(true);
						rb_height1.setChecked(true);
						rb_length2.setChecked(true);
						rb_width2.setChecked(true);
						rb_height2.setChecked(true);
						rb_length3.setChecked(true);
						rb_width3.setChecked(true);
						rb_height3.setChecked(true);
						rb_length4.setChecked(true);
						rb_width4.setChecked(true);
						rb_height4.setChecked(true);
						rb_length5.setChecked(true);
						rb_width5.setChecked(true);
						rb_height5.setChecked(true);
						rb_length6.setChecked(true);
						rb_width6.setChecked(true);
						rb_height6.setChecked(true);
						rb_length7.setChecked(true);
						rb_width7.setChecked(true);
						rb_height7.setChecked(true);
						rb_length8.setChecked(true);
						rb_width8.setChecked(true);
						rb_height8.setChecked(true);
						rb_length9.setChecked(true);
						rb_width9.setChecked(true);
						rb_height9.setChecked(true);
						rb_length10.setChecked(true);
						rb_width10.setChecked(true);
						rb_height10.setChecked(true);

						rb_diameter.setChecked(true);
						rb_columnHeight.setChecked(true);

						// setChecked does not call an OnClickListener, so the per-box listeners
						// never run here and each background has to be set explicitly.
						rb_length1.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_width1.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_height1.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_length2.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_width2.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_height2.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_length3.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_width3.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_height3.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_length4.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_width4.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_height4.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_length5.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_width5.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_height5.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_length6.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_width6.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_height6.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_length7.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_width7.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_height7.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_length8.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_width8.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_height8.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_length9.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_width9.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_height9.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_length10.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_width10.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_height10.setBackgroundResource(R.drawable.calculatehistory_selected);

						rb_diameter.setBackgroundResource(R.drawable.calculatehistory_selected);
						rb_columnHeight.setBackgroundResource(R.drawable.calculatehistory_selected);

						// Records the new state so the next tap unchecks everything.
						selectAll = true;
						tv_all.setText("全不选");
					} else {
						// In select-all state: unchecks every box, restores the unselected
						// backgrounds and brings back the 全选 label.
						rb_length1.setChecked(false);
						rb_width1.setChecked(false);
						rb_height1.setChecked(false);
						rb_length2.setChecked(false);
						rb_width2.setChecked(false);
						rb_height2.setChecked(false);
						rb_length3.setChecked(false);
						rb_width3.setChecked(false);
						rb_height3.setChecked(false);
						rb_length4.setChecked(false);
						rb_width4.setChecked(false);
						rb_height4.setChecked(false);
						rb_length5.setChecked(false);
						rb_width5.setChecked(false);
						rb_height5.setChecked(false);
						rb_length6.setChecked(false);
						rb_width6.setChecked(false);
						rb_height6.setChecked(false);
						rb_length7.setChecked(false);
						rb_width7.setChecked(false);
						rb_height7.setChecked(false);
						rb_length8.setChecked(false);
						rb_width8.setChecked(false);
						rb_height8.setChecked(false);
						rb_length9.setChecked(false);
						rb_width9.setChecked(false);
						rb_height9.setChecked(false);
						rb_length10.setChecked(false);
						rb_width10.setChecked(false);
						rb_height10.setChecked(false);

						rb_diameter.setChecked(false);
						rb_columnHeight.setChecked(false);

						rb_length1.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_width1.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_height1.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_length2.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_width2.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_height2.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_length3.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_width3.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_height3.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_length4.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_width4.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_height4.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_length5.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_width5.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_height5.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_length6.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_width6.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_height6.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_length7.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_width7.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_height7.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_length8.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_width8.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_height8.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_length9.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_width9.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_height9.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_length10.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_width10.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_height10.setBackgroundResource(R.drawable.calculatehistory_unselect);

						rb_diameter.setBackgroundResource(R.drawable.calculatehistory_unselect);
						rb_columnHeight.setBackgroundResource(R.drawable.calculatehistory_unselect);

						// Records the new state so the next tap checks everything again.
						selectAll = false;
						tv_all.setText("全选");
					}
				}
			});
			// Builds a map of the checked values, returns it to the calling activity and finishes
			// that activity. The only keys are length, width, height, diameter and columnHeight,
			// so when the same kind of value is checked in several visible rows, the later row
			// overwrites the earlier one: with length checked in rows 1 and 3, "length" holds row
			// 3's text.
			tv_import.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result intent carries a bundle holding the chosen values.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					SerializableMap myMap = new SerializableMap();
					Map<String, String> map = new HashMap<String, String>();
					// 导入勾选的长、宽、高、直径和柱高
					if (rl_length1.getVisibility() == View.VISIBLE) {
						// Row 1 values are read only while its container is visible and the
						// matching box is checked.
						if (rb_length1.isChecked()) {
							map.put("length", tv_popLength1.getText().toString());
						}
						if (rb_width1.isChecked()) {
							map.put("width", tv_popWidth1.getText().toString());
						}
						if (rb_height1.isChecked()) {
							map.put("height", tv_popHeight1.getText().toString());
						}
					}
					// Rows 2 to 10 follow the same rule; a row hidden by getView is skipped even
					// when its box is still checked from an earlier showing.
					if (rl_length2.getVisibility() == View.VISIBLE) {
						if (rb_length2.isChecked()) {
							map.put("length", tv_popLength2.getText().toString());
						}
						if (rb_width2.isChecked()) {
							map.put("width", tv_popWidth2.getText().toString());
						}
						if (rb_height2.isChecked()) {
							map.put("height", tv_popHeight2.getText().toString());
						}
					}
					if (rl_length3.getVisibility() == View.VISIBLE) {
						if (rb_length3.isChecked()) {
							map.put("length", tv_popLength3.getText().toString());
						}
						if (rb_width3.isChecked()) {
							map.put("width", tv_popWidth3.getText().toString());
						}
						if (rb_height3.isChecked()) {
							map.put("height", tv_popHeight3.getText().toString());
						}
					}
					if (rl_length4.getVisibility() == View.VISIBLE) {
						if (rb_length4.isChecked()) {
							map.put("length", tv_popLength4.getText().toString());
						}
						if (rb_width4.isChecked()) {
							map.put("width", tv_popWidth4.getText().toString());
						}
						if (rb_height4.isChecked()) {
							map.put("height", tv_popHeight4.getText().toString());
						}
					}
					if (rl_length5.getVisibility() == View.VISIBLE) {
						if (rb_length5.isChecked()) {
							map.put("length", tv_popLength5.getText().toString());
						}
						if (rb_width5.isChecked()) {
							map.put("width", tv_popWidth5.getText().toString());
						}
						if (rb_height5.isChecked()) {
							map.put("height", tv_popHeight5.getText().toString());
						}
					}

					if (rl_length6.getVisibility() == View.VISIBLE) {
						if (rb_length6.isChecked()) {
							map.put("length", tv_popLength6.getText().toString());
						}
						if (rb_width6.isChecked()) {
							map.put("width", tv_popWidth6.getText().toString());
						}
						if (rb_height6.isChecked()) {
							map.put("height", tv_popHeight6.getText().toString());
						}
					}
					if (rl_length7.getVisibility() == View.VISIBLE) {
						if (rb_length7.isChecked()) {
							map.put("length", tv_popLength7.getText().toString());
						}
						if (rb_width7.isChecked()) {
							map.put("width", tv_popWidth7.getText().toString());
						}
						if (rb_height7.isChecked()) {
							map.put("height", tv_popHeight7.getText().toString());
						}
					}
					if (rl_length8.getVisibility() == View.VISIBLE) {
						if (rb_length8.isChecked()) {
							map.put("length", tv_popLength8.getText().toString());
						}
						if (rb_width8.isChecked()) {
							map.put("width", tv_popWidth8.getText().toString());
						}
						if (rb_height8.isChecked()) {
							map.put("height", tv_popHeight8.getText().toString());
						}
					}
					if (rl_length9.getVisibility() == View.VISIBLE) {
						if (rb_length9.isChecked()) {
							map.put("length", tv_popLength9.getText().toString());
						}
						if (rb_width9.isChecked()) {
							map.put("width", tv_popWidth9.getText().toString());
						}
						if (rb_height9.isChecked()) {
							map.put("height", tv_popHeight9.getText().toString());
						}
					}
					if (rl_length10.getVisibility() == View.VISIBLE) {
						if (rb_length10.isChecked()) {
							map.put("length", tv_popLength10.getText().toString());
						}
						if (rb_width10.isChecked()) {
							map.put("width", tv_popWidth10.getText().toString());
						}
						if (rb_height10.isChecked()) {
							map.put("height", tv_popHeight10.getText().toString());
						}
					}

					// Diameter and column height ignore row visibility; their checkbox alone
					// decides.
					if (rb_diameter.isChecked()) {
						map.put("diameter", tv_popDiameter.getText().toString());
					}
					if (rb_columnHeight.isChecked()) {
						map.put("columnHeight", tv_popColumnHeight.getText().toString());
					}

					// unit1 is always added with the text "0", even when no box is checked, so the
					// returned map is never empty.
					map.put("unit1", "0");
					// The map is wrapped in a SerializableMap and stored in the bundle under
					// "map".
					myMap.setMap(map);
					bundle.putSerializable("map", myMap);
					intent.putExtras(bundle);
					// The caller reads the picked values from the "map" extra.
					getActivity().setResult(Activity.RESULT_OK, intent);
					// Finishing the host delivers RESULT_OK with this intent to the activity that
					// started it.
					getActivity().finish();
				}
			});

			// Created last, once popView and its listeners are ready.
			initPopWindow();
		}

		/**
		 * 初始化popWindow
		 */
		private void initPopWindow(){
			// Wraps popView as the popup's content.
			popWindow_import = new PopupWindow(popView);

			popWindow_import.setBackgroundDrawable(new BitmapDrawable());

			// Full width and height, so popView covers the screen and its root touch listener can
			// dismiss the popup.
			popWindow_import.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWindow_import.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// Touches outside the popup are delivered to it, and it takes focus while shown.
			popWindow_import.setOutsideTouchable(true);
			popWindow_import.setFocusable(true);

			// 设置popWindow的显示和消失动画
			popWindow_import.setAnimationStyle(R.style.PopupAnimation_FromCenter);

		}

		/**
		 * Binds one record: reuses a recycled row through its ViewHolder, attaches an import
		 * listener for this position, fills the filter number and date, and sets the checkbox
		 * image from checkVisibility and num.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Filled either by a fresh lookup or from the recycled row's tag below.
			ViewHolder holder = null;
			// Inflates and looks up the child views only for a new row; recycled rows carry their
			// holder in the tag.
			if(view==null){
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.calculatehistory_filter_adapteritem, null);
				holder.iv_checkbox = (ImageView) view.findViewById(R.id.check_img_collectlistitem);
				holder.tv_filterNum = (TextView) view.findViewById(R.id.tv_adviseFilter);
				holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				holder.tv_import = (TextView) view.findViewById(R.id.tv_import);
				view.setTag(holder);
			}else{
				// Recycled row: the holder stored when it was first inflated.
				holder = (ViewHolder) view.getTag();
			}

			// The position is stored in the tag and a new listener is attached on every bind, so a
			// recycled row never keeps a listener for its old position.
			holder.tv_import.setTag(position);
			// Final copy so the listener below can read the holder.
			final ViewHolder capturedHolder = holder;
			holder.tv_import.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns without acting unless the tag still holds the position this listener
					// was made for.
					final int idx = (int) (capturedHolder.tv_import.getTag());
					if (idx != position) {
						return;
					}
					// When the host's activityNum equals 6, the whole record map (every column
					// plus _id) is returned without the popup. Any other value fills and opens the
					// popup so the user can pick values.
					if (activity.activityNum == 6) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						SerializableMap myMap = new SerializableMap();
						// The record map itself is wrapped; the key "map" matches the one used by
						// the popup's import.
						myMap.setMap(list.get(position));
						bundle.putSerializable("map", myMap);
						intent.putExtras(bundle);
						// Sets the result on the fragment's host, then finishes it.
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					} else {
						// 设置显示数据（点击对应索引对应的过滤器顺序给显示出来）
						tv_popLength1.setText(list.get(position).get("length1") == null ? "" : list.get(position).get("length1"));
						tv_popWidth1.setText(list.get(position).get("width1") == null ? "" : list.get(position).get("width1"));
						tv_popHeight1.setText(list.get(position).get("height1") == null ? "" : list.get(position).get("height1"));

						// Rows 2 to 10 are shown only when their length is stored, and hidden otherwise
						// (the popup is reused, and 导入 skips hidden rows). Row 1 is always filled,
						// with "" for a missing value.
						if (list.get(position).get("length2") != null) {
							// Example: a record with length1 and length2 stored but length3 null
							// shows rows 1 and 2 and hides rows 3 to 10.
							rl_length2.setVisibility(View.VISIBLE);
							rl_width2.setVisibility(View.VISIBLE);
							rl_height2.setVisibility(View.VISIBLE);
							tv_popLength2.setText(list.get(position).get("length2") == null ? "" : list.get(position).get("length2"));
							tv_popWidth2.setText(list.get(position).get("width2") == null ? "" : list.get(position).get("width2"));
							tv_popHeight2.setText(list.get(position).get("height2") == null ? "" : list.get(position).get("height2"));
						} else {
							// Hidden rows keep the text from an earlier record, but tv_import
							// skips them.
							rl_length2.setVisibility(View.GONE);
							rl_width2.setVisibility(View.GONE);
							rl_height2.setVisibility(View.GONE);
						}

						if (list.get(position).get("length3") != null) {
							rl_length3.setVisibility(View.VISIBLE);
							rl_width3.setVisibility(View.VISIBLE);
							rl_height3.setVisibility(View.VISIBLE);
							tv_popLength3.setText(list.get(position).get("length3") == null ? "" : list.get(position).get("length3"));
							tv_popWidth3.setText(list.get(position).get("width3") == null ? "" : list.get(position).get("width3"));
							tv_popHeight3.setText(list.get(position).get("height3") == null ? "" : list.get(position).get("height3"));
						} else {
							rl_length3.setVisibility(View.GONE);
							rl_width3.setVisibility(View.GONE);
							rl_height3.setVisibility(View.GONE);
						}

						if (list.get(position).get("length4") != null) {
							rl_length4.setVisibility(View.VISIBLE);
							rl_width4.setVisibility(View.VISIBLE);
							rl_height4.setVisibility(View.VISIBLE);
							// 设置显示数据（点击对应索引对应的过滤器顺序给显示出来）
							tv_popLength4.setText(list.get(position).get("length4") == null ? "" : list.get(position).get("length4"));
							tv_popWidth4.setText(list.get(position).get("width4") == null ? "" : list.get(position).get("width4"));
							tv_popHeight4.setText(list.get(position).get("height4") == null ? "" : list.get(position).get("height4"));
						} else {
							rl_length4.setVisibility(View.GONE);
							rl_width4.setVisibility(View.GONE);
							rl_height4.setVisibility(View.GONE);
						}

						if (list.get(position).get("length5") != null) {
							rl_length5.setVisibility(View.VISIBLE);
							rl_width5.setVisibility(View.VISIBLE);
							rl_height5.setVisibility(View.VISIBLE);
							// 设置显示数据（点击对应索引对应的过滤器顺序给显示出来）
							tv_popLength5.setText(list.get(position).get("length5") == null ? "" : list.get(position).get("length5"));
							tv_popWidth5.setText(list.get(position).get("width5") == null ? "" : list.get(position).get("width5"));
							tv_popHeight5.setText(list.get(position).get("height5") == null ? "" : list.get(position).get("height5"));
						} else {
							rl_length5.setVisibility(View.GONE);
							rl_width5.setVisibility(View.GONE);
							rl_height5.setVisibility(View.GONE);
						}

						if (list.get(position).get("length6") != null) {
							rl_length6.setVisibility(View.VISIBLE);
							rl_width6.setVisibility(View.VISIBLE);
							rl_height6.setVisibility(View.VISIBLE);
							// 设置显示数据（点击对应索引对应的过滤器顺序给显示出来）
							tv_popLength6.setText(list.get(position).get("length6") == null ? "" : list.get(position).get("length6"));
							tv_popWidth6.setText(list.get(position).get("width6") == null ? "" : list.get(position).get("width6"));
							tv_popHeight6.setText(list.get(position).get("height6") == null ? "" : list.get(position).get("height6"));
						} else {
							rl_length6.setVisibility(View.GONE);
							rl_width6.setVisibility(View.GONE);
							rl_height6.setVisibility(View.GONE);
						}

						if (list.get(position).get("length7") != null) {
							rl_length7.setVisibility(View.VISIBLE);
							rl_width7.setVisibility(View.VISIBLE);
							rl_height7.setVisibility(View.VISIBLE);
							// 设置显示数据（点击对应索引对应的过滤器顺序给显示出来）
							tv_popLength7.setText(list.get(position).get("length7") == null ? "" : list.get(position).get("length7"));
							tv_popWidth7.setText(list.get(position).get("width7") == null ? "" : list.get(position).get("width7"));
							tv_popHeight7.setText(list.get(position).get("height7") == null ? "" : list.get(position).get("height7"));
						} else {
							rl_length7.setVisibility(View.GONE);
							rl_width7.setVisibility(View.GONE);
							rl_height7.setVisibility(View.GONE);
						}

						if (list.get(position).get("length8") != null) {
							rl_length8.setVisibility(View.VISIBLE);
							rl_width8.setVisibility(View.VISIBLE);
							rl_height8.setVisibility(View.VISIBLE);
							// 设置显示数据（点击对应索引对应的过滤器顺序给显示出来）
							tv_popLength8.setText(list.get(position).get("length8") == null ? "" : list.get(position).get("length8"));
							tv_popWidth8.setText(list.get(position).get("width8") == null ? "" : list.get(position).get("width8"));
							tv_popHeight8.setText(list.get(position).get("height8") == null ? "" : list.get(position).get("height8"));
						} else {
							rl_length8.setVisibility(View.GONE);
							rl_width8.setVisibility(View.GONE);
							rl_height8.setVisibility(View.GONE);
						}

						if (list.get(position).get("length9") != null) {
							rl_length9.setVisibility(View.VISIBLE);
							rl_width9.setVisibility(View.VISIBLE);
							rl_height9.setVisibility(View.VISIBLE);
							// 设置显示数据（点击对应索引对应的过滤器顺序给显示出来）
							tv_popLength9.setText(list.get(position).get("length9") == null ? "" : list.get(position).get("length9"));
							tv_popWidth9.setText(list.get(position).get("width9") == null ? "" : list.get(position).get("width9"));
							tv_popHeight9.setText(list.get(position).get("height9") == null ? "" : list.get(position).get("height9"));
						} else {
							rl_length9.setVisibility(View.GONE);
							rl_width9.setVisibility(View.GONE);
							rl_height9.setVisibility(View.GONE);
						}

						if (list.get(position).get("length10") != null) {
							rl_length10.setVisibility(View.VISIBLE);
							rl_width10.setVisibility(View.VISIBLE);
							rl_height10.setVisibility(View.VISIBLE);
							// 设置显示数据（点击对应索引对应的过滤器顺序给显示出来）
							tv_popLength10.setText(list.get(position).get("length10") == null ? "" : list.get(position).get("length10"));
							tv_popWidth10.setText(list.get(position).get("width10") == null ? "" : list.get(position).get("width10"));
							tv_popHeight10.setText(list.get(position).get("height10") == null ? "" : list.get(position).get("height10"));
						} else {
							rl_length10.setVisibility(View.GONE);
							rl_width10.setVisibility(View.GONE);
							rl_height10.setVisibility(View.GONE);
						}

						// Diameter and column height are always filled, with "" for a null value.
						tv_popDiameter.setText(list.get(position).get("diameter") == null ? "" : list.get(position).get("diameter"));
						tv_popColumnHeight.setText(list.get(position).get("columnHeight") == null ? "" : list.get(position).get("columnHeight"));
						// Shown below the host's right view, the anchor passed to the constructor;
						// checkbox states stay as the previous showing left them.
						popWindow_import.showAsDropDown(anchor);
					}
				}
			});
			// Every row shows the record's filter number and date.
			holder.tv_filterNum.setText(list.get(position).get("filterNum"));
			holder.tv_date.setText(list.get(position).get("date"));

			// In edit mode every row starts with the check_false image, which also replaces a
			// selected image left on a recycled view; outside edit mode the image is hidden.
			if(checkVisibility){
				holder.iv_checkbox.setVisibility(View.VISIBLE);
				holder.iv_checkbox.setImageResource(R.drawable.check_false);
			}else{
				holder.iv_checkbox.setVisibility(View.GONE);
			}
			// Switches to the selected image when the record's _id is in num. Example: num ["7"]
			// marks only the row whose _id is "7".
			for (int i = 0; i < num.size(); i++) {
				if (num.get(i).equals(list.get(position).get("_id"))) {
					holder.iv_checkbox.setImageResource(com.dordeno.tschat.R.drawable.btn_selected);
				}
			}

			// The row view, new or recycled, goes back to the ListView.
			return view;
		}

		/**
		 * Holds a row's child views so getView skips repeated lookups on recycled views.
		 */
		private class ViewHolder{
			private ImageView iv_checkbox;
			private TextView tv_filterNum;
			private TextView tv_date;
			private TextView tv_import;
		}

	}


	/**
	 * Enters or leaves edit mode through the host's OrderByActivity interface. Entering shows the
	 * button bar and the row checkboxes and resets the select-all toggle to 全选; leaving hides them
	 * and clears the whole selection. Needs onCreateView to have run first.
	 */
	@Override
	public void edit(boolean edit) {
		// Entering edit mode leaves the current selection as it is.
		if (edit) {
			editBool = true;
			allcancel_layout.setVisibility(View.VISIBLE);
			dataAdapter.setCheckVisibility(true);
			// The next release on all_btn will pick every record.
			allbool = true;
			all_btn.setText("全选");
		} else {
			// Taps on rows stop changing the selection from here on.
			editBool = false;
			allcancel_layout.setVisibility(View.GONE);
			dataAdapter.setCheckVisibility(false);
			// Leaving empties AllList, which is also the adapter's num, so no checkmark survives.
			AllList.clear();
			// The loop bound is dataList's size, which relies on unselected having the same length.
			for (int i = 0; i < dataList.size(); i++) {
				unselected.set(i, true);
			}
			// Redraws with the now-empty selection.
			dataAdapter.setNum(AllList);

			// The delete label drops any count it showed.
			del_btn.setText("删除");
		}
	}
}
