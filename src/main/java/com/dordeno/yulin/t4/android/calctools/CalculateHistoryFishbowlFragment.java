/*
 * Lists saved fishbowl calculation records read through DBHelperCalculateTools, lets the user mark
 * rows in edit mode and delete them, and lets a row's values be returned to the calling activity
 * as a result. initData loads every record into dataList as a map of column name to string, then
 * resets the selection and switches between the list and the empty layout. Selection lives in
 * three places that must stay aligned: AllList holds the selected _id values, unselected holds one
 * flag per dataList position, and the adapter's num list, which receives AllList through setNum,
 * decides which rows show the selected image. The host calls edit through OrderByActivity to turn
 * edit mode on or off, and the static handler rewrites the delete button label with the selected
 * count.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * Implements OnTouchListener for the select-all and delete buttons, and OrderByActivity so the
 * host activity can switch edit mode through edit.
 */
public class CalculateHistoryFishbowlFragment extends Fragment implements OnTouchListener,
  CalculateHistoryActivity.OrderByActivity {
  /**
   * Each map holds one database row keyed by column name. The adapter is built with this same list
   * object, so rows removed here disappear from the list after notifyDataSetChanged.
   */
  private List<Map<String, String>> dataList;
  private View view;
  private ListView listview;
  private LinearLayout nodata_layout;
  private CalculateHistory_Fishbowl_Adapter dataAdapter;
  private Button all_btn, del_btn;
  // true means the row at that position is not selected
  private List<Boolean> unselected = new ArrayList<Boolean>();
  /**
   * Static so the static handler can reach the current delete button. It is set in onCreateView
   * and cleared in onDestroyView.
   */
  private static Button del_btn_staic;
  /**
   * After setNum, and after the reassignment in onTouch, this is the same list object as the
   * adapter's num. Clearing or editing it therefore changes what the adapter draws as selected.
   */
  private List<String> AllList = new ArrayList<String>();
  /**
   * allbool is true when the next tap on the all button selects every row, and false when it
   * clears them. editBool gates row taps in onItemClick.
   */
  private boolean allbool = true, editBool = false;
  private LinearLayout allcancel_layout;
  private CalculateHistoryActivity activity;

  /**
   * A message with what 1 and the selected count in arg1 rewrites the delete label with that count
   * in parentheses. Messages are ignored while no button is attached.
   */
  public static Handler myHandler = new Handler() {
    public void handleMessage(Message msg) {
      if (msg.what == 1 && del_btn_staic != null) {
        del_btn_staic.setText("删除(" + msg.arg1 + ")");
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Each row's _id is compared with every selected id. On a match, the row, its flag and its
   * database record are removed, and break stops the inner loop so a row is removed only once.
   * Example: ids [a,b,c] with AllList [c,a]: i=2 removes c, i=1 finds no match, i=0 removes a,
   * leaving [b].
   */
  public void delData() {
    // Walks dataList from the end so that removing row i never shifts the rows still to be
    // checked; unselected is removed at the same index to stay parallel with dataList.
    for (int i = dataList.size() - 1; i >= 0; i--) {
      for (int j = 0; j < AllList.size(); j++) {
        if (dataList.get(i).get("_id").equals(AllList.get(j))) {
          dataList.remove(i);
          unselected.remove(i);
          DBHelperCalculateTools.getInstance(activity)
            .delete_fishbowl(AllList.get(j));
          break;
        }
      }
    }
    // Clearing here also empties the adapter's num, because onTouch made AllList that same object
    // just before calling this method.
    AllList.clear();
    del_btn.setText("删除");
    dataAdapter.notifyDataSetChanged();
    // Only the empty case is handled, because deleting can never make an empty list non-empty.
    if (dataList.size() == 0) {
      listview.setVisibility(View.GONE);
      nodata_layout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Rows are appended without clearing dataList first. The only call is in onCreateView, right
   * after dataList is created.
   */
  private void initData() {
    Cursor cursor = DBHelperCalculateTools.getInstance(activity)
      .query_fishBowl();
    // The loop starts before the first row, and moveToNext returns false once the rows run out, so
    // an empty table adds nothing.
    while (cursor.moveToNext()) {
      String today_tv = cursor
        .getString(cursor.getColumnIndex("_id"));
      String unit1 = cursor.getString(cursor
        .getColumnIndex("unit1"));
      String length_tv = cursor.getString(cursor
        .getColumnIndex("length"));
      String width_tv = cursor.getString(cursor
        .getColumnIndex("width"));
      String height_tv = cursor.getString(cursor
        .getColumnIndex("height"));
      String volume_tv = cursor.getString(cursor
        .getColumnIndex("volume"));
      String weight_tv = cursor.getString(cursor
        .getColumnIndex("weight"));
      String date = cursor.getString(cursor.getColumnIndex("date"));

      Map<String, String> map = new HashMap<String, String>();
      map.put("_id", today_tv);
      map.put("unit1", unit1);
      map.put("length", length_tv);
      map.put("width", width_tv);
      map.put("height", height_tv);
      map.put("volume", volume_tv);
      map.put("weight", weight_tv);
      map.put("date", date);
      dataList.add(map);
    }
    cursor.close();
    // Starts with nothing selected. The empty AllList is handed to the adapter so no row shows the
    // selected image, and the label loses any count.
    AllList.clear();
    dataAdapter.setNum(AllList);
    del_btn.setText("删除");
    dataAdapter.myNotify(dataList);

    // One unselected flag per loaded row, so unselected.get(position) is valid for every row.
    unselected.clear();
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

  /**
   * ACTION_DOWN only swaps colours and backgrounds; the actual action runs on ACTION_UP. Returning
   * true consumes every event, so the buttons' own touch handling does not run.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (v.getId()) {
    case R.id.all_btn_collectlist:
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        all_btn.setTextColor(getResources().getColor(
          com.dordeno.tschat.R.color.white));
        all_btn.setBackgroundResource(R.drawable.all_btn_collectlist2);
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        all_btn.setTextColor(getResources().getColor(
          R.color.all_btn_collect));
        all_btn.setBackgroundResource(R.drawable.all_btn_collectlist1);
        // Selecting all fills AllList with every _id and clears every unselected flag. The label
        // count is dataList.size(); for example, 4 rows gives a count of 4.
        if (allbool) {
          all_btn.setText("全不选");
          del_btn.setText("删除(" + dataList.size() + ")");
          AllList.clear();
          for (int j = 0; j < dataList.size(); j++) {
            AllList.add(dataList.get(j).get("_id"));
            unselected.set(j, false);
          }
          allbool = !allbool;
        } else {
          all_btn.setText("全选");
          for (int i = 0; i < dataList.size(); i++) {
            unselected.set(i, true);
          }
          del_btn.setText("删除");
          AllList.clear();
          allbool = !allbool;
        }
      }
      // Runs on every touch event on the all button, including ACTION_DOWN and moves. Each run
      // only rebinds the adapter to AllList and refreshes it.
      dataAdapter.setNum(AllList);
      break;
    case R.id.del_btn_collectlist:
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        del_btn.setTextColor(getResources().getColor(
          com.dordeno.tschat.R.color.white));
        del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist2);
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        del_btn.setTextColor(getResources().getColor(
          R.color.del_btn_collect));
        del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist1);
        // Takes the adapter's selection list, which is the same object as AllList after setNum, so
        // delData deletes exactly the rows shown as selected.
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
    // The host must be a CalculateHistoryActivity. Its getRightView supplies the anchor for the
    // adapter's popup, and its activityNum picks the import path.
    activity = (CalculateHistoryActivity) getActivity();
    dataList = new ArrayList<Map<String, String>>();
    dataAdapter = new CalculateHistory_Fishbowl_Adapter(activity, dataList,
      activity.getRightView());
    view = inflater.inflate(R.layout.calculate_history_fragment, null);
    listview = (ListView) view.findViewById(R.id.lv_calculateHistory);
    listview.setAdapter(dataAdapter);
    listview.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position,
          long id) {
        // Outside edit mode a row tap does nothing. Importing goes through each row's own
        // tv_import view instead.
        if (editBool) {
          // unselected true means not yet selected, so this tap adds the row's _id; otherwise its _id
          // is taken out of AllList.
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
          // The count is sent through the static handler, which updates del_btn_staic rather than
          // del_btn directly.
          Message msg = new Message();
          msg.what = 1;
          msg.arg1 = AllList.size();
          myHandler.sendMessage(msg);

          // Handing the list back to the adapter refreshes the rows so the tapped row's image
          // matches its new state.
          dataAdapter.setNum(AllList);
        }
      }
    });
    nodata_layout = (LinearLayout) view
      .findViewById(R.id.nodata_layout_collect);
    allcancel_layout = (LinearLayout) view
      .findViewById(R.id.allcancel_layout_collectlist);
    all_btn = (Button) view.findViewById(R.id.all_btn_collectlist);
    // Both fields point at the same button, so the handler and this fragment update the same view.
    del_btn_staic = del_btn = (Button) view
      .findViewById(R.id.del_btn_collectlist);

    all_btn.setOnTouchListener(this);
    del_btn.setOnTouchListener(this);

    // Runs after every view lookup because it writes del_btn, listview and nodata_layout.
    initData();

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared only while the static field still holds this fragment's button, so a newer
    // instance's button is left alone.
    if (del_btn_staic == del_btn) {
      del_btn_staic = null;
    }
  }

  /**
   * Binds each record's volume, weight and date to a row and marks rows whose _id is in num. It
   * also owns one popup in which the user picks which fields of a record to send back.
   */
  private class CalculateHistory_Fishbowl_Adapter extends
    BaseAdapter {
    private Context context;
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Compared against each row's _id in getView; a match shows the selected image.
     */
    private List<String> num = new ArrayList<String>();
    private PopupWindow popWindow_import;
    /**
     * checkVisibility shows or hides the row check images. selectAll records which way the popup's
     * all toggle goes next.
     */
    private boolean checkVisibility = false, selectAll = false;
    private View anchor, popView;
    private TextView tv_unit, tv_popLength, tv_popWidth, tv_popHeight,
            tv_popVolume, tv_popWeight, tv_all, tv_import;
    private CheckBox rb_length, rb_width, rb_height, rb_volume, rb_weight;

    /**
     * The popup is inflated and configured once here, so every row's import tap reuses the same
     * popup views.
     */
    public CalculateHistory_Fishbowl_Adapter(Context context,
                                             List<Map<String, String>> list, View anchor) {
      this.context = context;
      this.list = list;
      this.anchor = anchor;
      initPopWindowView();
    }

    /**
     * Stores the caller's list reference, not a copy, which is how this list and the fragment's
     * AllList stay the same object.
     */
    public void setNum(List<String> num) {
      this.num = num;
      notifyDataSetChanged();
    }

    public void myNotify(List<Map<String, String>> list) {
      this.list = list;
      notifyDataSetChanged();
    }

    public void setCheckVisibility(boolean checkVisibility) {
      this.checkVisibility = checkVisibility;
      notifyDataSetChanged();
    }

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
      // The position doubles as the id; the database _id is read from the row map instead.
      return position;
    }

    private void initPopWindowView() {
      LayoutInflater inflater = (LayoutInflater) context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      popView = inflater.inflate(
              R.layout.popview_calculatehistory_fishbowl, null);
      // The content area consumes every touch, so only touches on the surrounding area reach
      // popView's listener, which dismisses the popup.
      popView.findViewById(R.id.rl_realContent).setOnTouchListener(
              new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                  return true;
                }
              });
      popView.setOnTouchListener(new OnTouchListener() {
        @Override
        public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
          if (popWindow_import != null && popWindow_import.isShowing()) {
            popWindow_import.dismiss();
            return false;
          }
          return false;
        }
      });
      tv_unit = (TextView) popView.findViewById(R.id.tv_unit);
      tv_popLength = (TextView) popView.findViewById(R.id.tv_popLength);
      tv_popWidth = (TextView) popView.findViewById(R.id.tv_popWidth);
      tv_popHeight = (TextView) popView.findViewById(R.id.tv_popHeight);
      tv_popVolume = (TextView) popView.findViewById(R.id.tv_popVolume);
      tv_popWeight = (TextView) popView.findViewById(R.id.tv_popWeight);
      rb_length = (CheckBox) popView.findViewById(R.id.rb_checkbox_length);
      // Each checkbox listener only matches its background to the checked state; the CheckBox
      // itself flips that state.
      rb_length.setOnClickListener(new OnClickListener() {
        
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
      rb_width.setOnClickListener(new OnClickListener() {
        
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
      rb_height.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
          if (rb_height.isChecked()) {
            rb_height.setBackgroundResource(R.drawable.calculatehistory_selected);
          } else {
            rb_height.setBackgroundResource(R.drawable.calculatehistory_unselect);
            
          }
        }
      });
      rb_volume = (CheckBox) popView.findViewById(R.id.rb_checkbox_volume);
      rb_volume.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
          if (rb_volume.isChecked()) {
            rb_volume.setBackgroundResource(R.drawable.calculatehistory_selected);
          } else {
            rb_volume.setBackgroundResource(R.drawable.calculatehistory_unselect);
          }
        }
      });
      rb_weight = (CheckBox) popView.findViewById(R.id.rb_checkbox_weight);
      rb_weight.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
          if (rb_weight.isChecked()) {
            rb_weight.setBackgroundResource(R.drawable.calculatehistory_selected);
          } else {
            rb_weight.setBackgroundResource(R.drawable.calculatehistory_unselect);
          }
        }
      });
      
      tv_all = (TextView) popView.findViewById(R.id.tv_all);
      tv_import = (TextView) popView.findViewById(R.id.tv_import);
      // Sets all five checkboxes and backgrounds together. selectAll is not updated when boxes are
      // toggled one by one, so after manual changes a tap may check boxes that are already
      // checked.
      tv_all.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
          if (!selectAll){
            rb_length.setChecked(true);
            rb_width.setChecked(true);
            rb_height.setChecked(true);
            rb_volume.setChecked(true);
            rb_weight.setChecked(true);
            rb_length.setBackgroundResource(R.drawable.calculatehistory_selected);
            rb_width.setBackgroundResource(R.drawable.calculatehistory_selected);
            rb_height.setBackgroundResource(R.drawable.calculatehistory_selected);
            rb_volume.setBackgroundResource(R.drawable.calculatehistory_selected);
            rb_weight.setBackgroundResource(R.drawable.calculatehistory_selected);
            selectAll = true;
            tv_all.setText("全不选");
          } else {
            rb_length.setChecked(false);
            rb_width.setChecked(false);
            rb_height.setChecked(false);
            rb_volume.setChecked(false);
            rb_weight.setChecked(false);
            rb_length.setBackgroundResource(R.drawable.calculatehistory_unselect);
            rb_width.setBackgroundResource(R.drawable.calculatehistory_unselect);
            rb_height.setBackgroundResource(R.drawable.calculatehistory_unselect);
            rb_volume.setBackgroundResource(R.drawable.calculatehistory_unselect);
            rb_weight.setBackgroundResource(R.drawable.calculatehistory_unselect);
            selectAll = false;
            tv_all.setText("全选");
          }
        }
      });
      // Only checked fields are added, but unit1 is always added. Values come from the popup's
      // text views, so length, width and height keep the suffix added when the popup was filled: a
      // length of 30 with unit1 "0" is sent as "30cm". The map travels as a SerializableMap under
      // "map" with RESULT_OK, and the activity finishes.
      tv_import.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          Bundle bundle = new Bundle();
          SerializableMap map = new SerializableMap();
          HashMap<String, String> map_info = new HashMap<String, String>();
          if (rb_length.isChecked()) {
            map_info.put("length", tv_popLength.getText().toString());
          } 
          if (rb_width.isChecked()) {
            map_info.put("width", tv_popWidth.getText().toString());
          } 
          if (rb_height.isChecked()) {
            map_info.put("height", tv_popHeight.getText().toString());
          }
          if (rb_volume.isChecked()) {
            map_info.put("volume", tv_popVolume.getText().toString());
          }
          if (rb_weight.isChecked()) {
            map_info.put("weight", tv_popWeight.getText().toString());
          }
          map_info.put("unit1", tv_unit.getText().toString());
          map.setMap(map_info);
          bundle.putSerializable("map", map);
          intent.putExtras(bundle);
          getActivity().setResult(Activity.RESULT_OK, intent);
          getActivity().finish();
          
        }
      });
      initPopWindow();
    }

    /**
     * Covers the whole screen and takes focus. Setting a background drawable together with outside
     * touchability lets outside taps close it.
     */
    private void initPopWindow() {
      popWindow_import = new PopupWindow(popView);
      popWindow_import.setBackgroundDrawable(new BitmapDrawable());
      popWindow_import.setWidth(LayoutParams.MATCH_PARENT);
      popWindow_import.setHeight(LayoutParams.MATCH_PARENT);
      popWindow_import.setOutsideTouchable(true);
      popWindow_import.setFocusable(true);
      popWindow_import.setAnimationStyle(R.style.PopupAnimation_FromCenter);
    }
    
    /**
     * Caches each row's views in the row's tag, so recycled rows skip the findViewById calls.
     */
    private class ViewHolder {
      private ImageView iv_checkbox;
      private TextView tv_waterVolume, tv_waterWeight, tv_date;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(
          R.layout.calculatehistory_fishbowl_adapteritem, null);
        holder.iv_checkbox = (ImageView) convertView
          .findViewById(R.id.check_img_collectlistitem);
        holder.tv_waterVolume = (TextView) convertView.findViewById(R.id.tv_waterVolume);
        holder.tv_waterWeight = (TextView) convertView.findViewById(R.id.tv_waterWeight);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        // The click listener is attached only when a row is first inflated. It reads the position
        // from the view's tag, which is reset on every bind, so a recycled row acts on its current
        // record.
        convertView.findViewById(R.id.tv_import).setOnClickListener(new OnClickListener() {
          
          public void onClick(View v) {
            int position = (Integer) v.getTag();
            // With activityNum 1 the whole row map is returned, including _id, date and unit1,
            // with no unit suffix. Any other value fills the popup and shows it instead.
            if (activity.activityNum == 1){
              Intent intent = new Intent();
              Bundle bundle = new Bundle();
              SerializableMap map = new SerializableMap();
              map.setMap(list.get(position));
              bundle.putSerializable("map", map);
              intent.putExtras(bundle);
              getActivity().setResult(Activity.RESULT_OK, intent);
              getActivity().finish();
            } else {
              tv_unit.setText(list.get(position).get("unit1"));
              // A unit1 of "0" gives a cm suffix and any other value gives m, so length "1.2" with
              // unit1 "1" shows "1.2m". Volume and weight are shown without a suffix.
              if (list.get(position).get("unit1").equals("0")) {
                tv_popLength.setText(list.get(position).get("length")+"cm");
                tv_popWidth.setText(list.get(position).get("width")+"cm");
                tv_popHeight.setText(list.get(position).get("height")+"cm");
              } else {
                tv_popLength.setText(list.get(position).get("length")+"m");
                tv_popWidth.setText(list.get(position).get("width")+"m");
                tv_popHeight.setText(list.get(position).get("height")+"m");
              }
              tv_popVolume.setText(list.get(position).get("volume"));
              tv_popWeight.setText(list.get(position).get("weight"));
              popWindow_import.showAsDropDown(anchor);
            }
          }
        });
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      holder.tv_waterVolume.setText(list.get(position).get("volume"));
      holder.tv_waterWeight.setText(list.get(position).get("weight"));
      holder.tv_date.setText(list.get(position).get("date"));
      convertView.findViewById(R.id.tv_import).setTag(position);
      // In edit mode every row starts with the unchecked image, and the loop below switches it to
      // the selected image when the row's _id is in num. Outside edit mode the image stays hidden.
      if (checkVisibility) {
        holder.iv_checkbox.setVisibility(View.VISIBLE);
        holder.iv_checkbox.setImageResource(R.drawable.check_false);
      } else {
        holder.iv_checkbox.setVisibility(View.GONE);
      }
      // A linear scan of num for each bound row. Duplicate ids in num only set the same image
      // again.
      for (int i = 0; i < num.size(); i++) {
        String manageUid = num.get(i);
        if (manageUid.equals(list.get(position).get("_id"))) {
          holder.iv_checkbox
            .setImageResource(com.dordeno.tschat.R.drawable.btn_selected);
        }
      }

      return convertView;
    }
  }

  /**
   * Entering edit mode resets the all button to its select-every-row state but keeps any existing
   * selection. Leaving clears the selection, the flags and the count in the label.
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
      // set(i) is safe for every i because unselected is filled to dataList's size in initData,
      // and delData removes from both lists at the same index.
      for (int i = 0; i < dataList.size(); i++) {
        unselected.set(i, true);
      }
      dataAdapter.setNum(AllList);
      del_btn.setText("删除");
    }
  }

}
