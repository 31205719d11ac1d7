/*
 * Shows the stored fish-medicine calculation records from DBHelperCalculateTools in a list. In an
 * edit mode the user can pick rows and delete them, and any row can be imported back to the
 * calling activity as a result. onCreateView builds the adapter and views, then initData loads the
 * cursor rows into dataList, which the adapter reads directly. Selection lives in two pieces of
 * shared state: AllList holds the ids of picked rows and is the same list object the adapter keeps
 * as num, while unselected is a per-row flag list kept parallel to dataList. The hosting
 * CalculateHistoryActivity toggles edit mode through edit, and the static myHandler with the
 * static del_btn lets a row click update the delete button's count.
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
 * Must be hosted by CalculateHistoryActivity, since onCreateView casts getActivity() to it;
 * touches on the select-all and delete buttons and the edit callback are all handled here.
 */
public class CalculateHistoryFishMedicineFragment extends Fragment implements View.OnTouchListener, CalculateHistoryActivity.OrderByActivity {
    private View view;
    private ListView listview;
    private CalculateHistory_FishMedicine_Adapter dataAdapter;
    private LinearLayout nodata_layout;
    private LinearLayout allcancel_layout;
    private CalculateHistoryActivity activity;
    private Button all_btn;
    /**
     * Static so the static myHandler can reach it; onDestroyView clears it only when it still
     * points at this fragment's own button.
     */
    private static Button del_btn;
    /**
     * One flag per dataList row, where true means the row is not picked; it keeps the same length
     * and order as dataList.
     */
    private List<Boolean> unselected = new ArrayList<Boolean>();
    /**
     * Ids of picked rows. After setNum this is the very list the adapter holds as num, so changes
     * here show in getView once the adapter is notified.
     */
    private List<String> AllList = new ArrayList<String>();
    private List<Map<String, String>> dataList;
    /**
     * True when the next select-all press should pick every row, false when it should clear them.
     */
    private boolean allbool = true;
    /**
     * Set by edit; row clicks change the selection only while it is true.
     */
    private boolean editBool = false;

    /**
     * A message with what 1 sets the delete button text to show arg1 as the picked count; the null
     * check covers a message that arrives after onDestroyView has cleared del_btn.
     */
    public static Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && del_btn != null) {
                del_btn.setText("删除(" + msg.arg1 + ")");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Deletes every row whose id is in AllList from dataList, unselected and the database, then
     * resets the selection and swaps the list for the empty-state layout when no rows remain. For
     * example, with ids 1, 2, 3 and AllList holding 3 and 1, index 2 and then index 0 are removed,
     * leaving row 2 at index 0 together with its flag.
     */
    public void delData() {
        String StrInt = null;
        // Walks dataList from the end so that removing index i never shifts a row that is still to
        // be checked; dataList and unselected lose the same index to stay parallel.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            for (int j = 0; j < AllList.size(); j++) {
                if (dataList.get(i).get("_id").equals(AllList.get(j))) {
                    StrInt = AllList.get(j);
                    dataList.remove(i);
                    unselected.remove(i);
                    DBHelperCalculateTools.getInstance(activity).delete_fishMedicine(StrInt);
                    // Stops at the first matching id, so each row is removed at most once.
                    break;
                }
            }
        }
        // Because AllList is the adapter's num list, clearing it also clears the check marks drawn
        // by getView.
        AllList.clear();
        del_btn.setText("删除");
        dataAdapter.notifyDataSetChanged();
        if (dataList.size() == 0) {
            listview.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.VISIBLE);
        }
    }//删除选中的记录
    /**
     * Reads every column of each record as a string into a map keyed by the column name and
     * appends it to dataList; onCreateView has just created that list empty, and the adapter reads
     * the same list object.
     */
    private void initData() {
        //添加数据到Adapter
        Cursor cursor = DBHelperCalculateTools.getInstance(activity).query_fishMedicine();
        while (cursor.moveToNext()) {
            String _id = cursor.getString(cursor.getColumnIndex("_id"));
            String unit1 = cursor.getString(cursor.getColumnIndex("unit1"));
            String length = cursor.getString(cursor.getColumnIndex("length"));
            String width = cursor.getString(cursor.getColumnIndex("width"));
            String height = cursor.getString(cursor.getColumnIndex("height"));
            String standardWater = cursor.getString(cursor.getColumnIndex("standardWater"));
            String unit2 = cursor.getString(cursor.getColumnIndex("unit2"));
            String standardMedicine = cursor.getString(cursor.getColumnIndex("standardMedicine"));
            String addMedicine = cursor.getString(cursor.getColumnIndex("addMedicine"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            Map<String, String> map = new HashMap<>();
            map.put("_id", _id);
            map.put("unit1", unit1);
            map.put("length", length);
            map.put("width", width);
            map.put("height", height);
            map.put("standardWater", standardWater);
            map.put("unit2", unit2);
            map.put("standardMedicine", standardMedicine);
            map.put("addMedicine", addMedicine);
            map.put("date", date);
            dataList.add(map);
        }
        // Closed once all rows are copied, since only the maps are used afterwards.
        cursor.close();
        AllList.clear();
        // Hands AllList to the adapter, so from here on both hold the same selection list.
        dataAdapter.setNum(AllList);
        del_btn.setText("删除");
        dataAdapter.myNotify(dataList);
        // One true entry per loaded row keeps unselected the same length as dataList, with every row
        // starting unselected.
        unselected.clear();
        for (int i = 0; i < dataList.size(); i++) {
            unselected.add(true);
        }
        // An empty table shows nodata_layout in place of the list.
        if (dataList.size() == 0) {
            listview.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            nodata_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for every event, so these buttons react only through this method: the pressed
     * look is set on ACTION_DOWN and the action runs on ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.all_btn_collectlist) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                all_btn.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                all_btn.setBackgroundResource(R.drawable.all_btn_collectlist2);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                all_btn.setTextColor(getResources().getColor(R.color.all_btn_collect));
                all_btn.setBackgroundResource(R.drawable.all_btn_collectlist1);
                // With three rows, a press here fills AllList with the three ids, marks every flag
                // false and shows 删除(3); the next press clears them all and shows 删除 again.
                if (allbool) {
                    all_btn.setText("全不选");
                    del_btn.setText("删除(" + dataList.size() + ")");
                    AllList.clear();
                    for (int i = 0; i < dataList.size(); i++) {
                        AllList.add(dataList.get(i).get("_id"));
                        unselected.set(i, false);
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
            // Runs for every event on this button, not only ACTION_UP, so the adapter is redrawn
            // on each touch.
            dataAdapter.setNum(AllList);
        } else if (id == R.id.del_btn_collectlist) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                del_btn.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist2);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                del_btn.setTextColor(getResources().getColor(R.color.del_btn_collect));
                del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist1);
                // Reads the selection back from the adapter before deleting; after setNum this is
                // the same list AllList already points to.
                AllList = dataAdapter.getNum();
                delData();
            }
        }
        return true;
    }//全选，删除事件

    /**
     * Order matters here. The adapter is built before the list receives it, and del_btn,
     * nodata_layout and listview are found before initData, which sets their text and visibility.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException under any other host type; activity is then used for
        // database access, as the adapter context and for activityNum.
        activity = (CalculateHistoryActivity) getActivity();
        dataList = new ArrayList<>();
        dataAdapter = new CalculateHistory_FishMedicine_Adapter(activity, dataList, activity.getRightView());
        view = inflater.inflate(R.layout.calculate_history_fragment, null);
        listview = view.findViewById(R.id.lv_calculateHistory);
        listview.setAdapter(dataAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Outside edit mode a row click does nothing. In edit mode it toggles the row: an
                // unpicked row adds its id to AllList, a picked one has its id removed, and the
                // row's flag in unselected flips to match.
                if (editBool) {
                    if (unselected.get(arg2)) {
                        AllList.add(dataList.get(arg2).get("_id"));
                        unselected.set(arg2, false);
                    } else {
                        for (int i = 0; i < AllList.size(); i++) {
                            if (dataList.get(arg2).get("_id").equals(AllList.get(i))) {
                                AllList.remove(i);
                            }
                        }
                        unselected.set(arg2, true);
                    }
                    // The new count goes through myHandler, which writes it into the delete
                    // button's text.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = AllList.size();
                    myHandler.sendMessage(msg);
                    // Redraws the rows so the check image follows the new selection.
                    dataAdapter.setNum(AllList);
                }
            }
        });
        nodata_layout = view.findViewById(R.id.nodata_layout_collect);
        allcancel_layout = view.findViewById(R.id.allcancel_layout_collectlist);
        all_btn = view.findViewById(R.id.all_btn_collectlist);
        del_btn = view.findViewById(R.id.del_btn_collectlist);
        all_btn.setOnTouchListener(this);
        del_btn.setOnTouchListener(this);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static button only if it is still this view's button, so a newer instance
        // that has already set its own del_btn keeps it.
        if (del_btn != null && view != null && view.findViewById(R.id.del_btn_collectlist) == del_btn) {
            del_btn = null;
        }
    }

    @Override
    public void edit(boolean bool) {
        if (bool) {//开启编辑
            editBool = true;
            allcancel_layout.setVisibility(View.VISIBLE);
            dataAdapter.setCheckVisibility(true);
            allbool = true;
            all_btn.setText("全选");
        } else {//关闭编辑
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
     * Draws each record as its add-medicine amount and date with an optional check image, and owns
     * one popup that previews a record's fields and returns the chosen ones as the activity
     * result.
     */
    private class CalculateHistory_FishMedicine_Adapter extends BaseAdapter {
        private Context context;
        private List<Map<String, String>> list = new ArrayList<>();
        private boolean checkVisibility = false;
        /**
         * Ids to draw as checked; setNum points this at the fragment's AllList.
         */
        private List<String> num = new ArrayList<>();
        /**
         * View the import popup drops down from, passed in as activity.getRightView().
         */
        private View anchor;

        public CalculateHistory_FishMedicine_Adapter(Context context, List<Map<String, String>> list, View anchor) {
            this.context = context;
            // Keeps the caller's list object rather than a copy, so rows added to or removed from
            // dataList show after a notify.
            this.list = list;
            this.anchor = anchor;
            // The popup is inflated and wired once, when the adapter is built, and reused for
            // every row.
            initPopWindowView();
        }

        public void setNum(List<String> num) {
            this.num = num;
            notifyDataSetChanged();
        }

        public void myNotify(List<Map<String, String>> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public void setCheckVisibility(boolean bool) {
            checkVisibility = bool;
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
            // The row position doubles as the id; records are matched by their _id value, never by
            // this.
            return position;
        }

        private TextView tv_unit;
        private TextView tv_popLength;
        private TextView tv_popWidth;
        private TextView tv_popHeight;
        private TextView tv_StandardWater;
        private TextView tv_standardMedicine;
        private CheckBox rb_length;
        private CheckBox rb_width;
        private CheckBox rb_height;
        private CheckBox rb_StandardWater;
        private CheckBox rb_standardMedicine;
        private TextView tv_all;
        private TextView tv_import;
        /**
         * Tracks only the state set by tv_all; a click on a single checkbox changes that
         * checkbox's background only.
         */
        private boolean selectAll = false;
        private View popView;
        private PopupWindow popWindow_import;

        /**
         * Inflates the preview popup, wires its checkboxes and buttons, then creates the
         * PopupWindow. The popup's text views are filled later by a row's import click.
         */
        private void initPopWindowView() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popView = inflater.inflate(R.layout.popview_calculatehistory_fishmedicine, null);
            // Touches on the content area are consumed here so they never reach popView's listener
            // below, which dismisses the popup.
            popView.findViewById(R.id.rl_realContent).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });//消费事件

            popView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only touches outside rl_realContent get here; returning false after
                    // dismissing lets the event carry on.
                    if (popWindow_import != null && popWindow_import.isShowing()) {
                        popWindow_import.dismiss();
                    }
                    return false;
                }
            });//点击消失事件

            tv_unit = popView.findViewById(R.id.tv_unit);
            tv_popLength = popView.findViewById(R.id.tv_popLength);//养殖区域长度
            tv_popWidth = popView.findViewById(R.id.tv_popWidth);//养殖区域宽
            tv_popHeight = popView.findViewById(R.id.tv_popHeight);//养殖区域高
            tv_StandardWater = popView.findViewById(R.id.tv_standardWater);//标准用水
            tv_standardMedicine = popView.findViewById(R.id.tv_standardMedicine);//标准用药量
            rb_length = popView.findViewById(R.id.rb_checkbox_length);
            // Each checkbox swaps its background between the selected and unselected drawables to
            // match its checked state after a click.
            rb_length.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rb_length.isChecked()) {
                        rb_length.setBackgroundResource(R.drawable.calculatehistory_selected);
                    } else {
                        rb_length.setBackgroundResource(R.drawable.calculatehistory_unselect);
                    }
                }
            });
            rb_width = popView.findViewById(R.id.rb_checkbox_width);
            rb_width.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rb_width.isChecked()) {
                        rb_width.setBackgroundResource(R.drawable.calculatehistory_selected);
                    } else {
                        rb_width.setBackgroundResource(R.drawable.calculatehistory_unselect);
                    }
                }
            });
            rb_height = popView.findViewById(R.id.rb_checkbox_height);
            rb_height.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rb_height.isChecked()) {
                        rb_height.setBackgroundResource(R.drawable.calculatehistory_selected);
                    } else {
                        rb_height.setBackgroundResource(R.drawable.calculatehistory_unselect);
                    }
                }
            });
            rb_StandardWater = popView.findViewById(R.id.rb_checkbox_standardWater);
            rb_StandardWater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rb_StandardWater.isChecked()) {
                        rb_StandardWater.setBackgroundResource(R.drawable.calculatehistory_selected);
                    } else {
                        rb_StandardWater.setBackgroundResource(R.drawable.calculatehistory_unselect);
                    }
                }
            });
            rb_standardMedicine = popView.findViewById(R.id.rb_checkbox_standardMedicine);
            rb_standardMedicine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rb_standardMedicine.isChecked()) {
                        rb_standardMedicine.setBackgroundResource(R.drawable.calculatehistory_selected);
                    } else {
                        rb_standardMedicine.setBackgroundResource(R.drawable.calculatehistory_unselect);
                    }
                }
            });
            tv_all = popView.findViewById(R.id.tv_all);
            tv_import = popView.findViewById(R.id.tv_import);
            tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks or unchecks all five fields at once, and the backgrounds and button
                    // text follow.
                    if (selectAll == false) {//全选
                        rb_length.setChecked(true);
                        rb_width.setChecked(true);
                        rb_height.setChecked(true);
                        rb_StandardWater.setChecked(true);
                        rb_standardMedicine.setChecked(true);
                        rb_length.setBackgroundResource(R.drawable.calculatehistory_selected);
                        rb_width.setBackgroundResource(R.drawable.calculatehistory_selected);
                        rb_height.setBackgroundResource(R.drawable.calculatehistory_selected);
                        rb_StandardWater.setBackgroundResource(R.drawable.calculatehistory_selected);
                        rb_standardMedicine.setBackgroundResource(R.drawable.calculatehistory_selected);
                        selectAll = true;
                        tv_all.setText("全不选");
                    } else {
                        rb_length.setChecked(false);
                        rb_width.setChecked(false);
                        rb_height.setChecked(false);
                        rb_StandardWater.setChecked(false);
                        rb_standardMedicine.setChecked(false);
                        rb_length.setBackgroundResource(R.drawable.calculatehistory_unselect);
                        rb_width.setBackgroundResource(R.drawable.calculatehistory_unselect);
                        rb_height.setBackgroundResource(R.drawable.calculatehistory_unselect);
                        rb_StandardWater.setBackgroundResource(R.drawable.calculatehistory_unselect);
                        rb_standardMedicine.setBackgroundResource(R.drawable.calculatehistory_unselect);
                        selectAll = false;
                        tv_all.setText("全选");
                    }

                }
            });
            tv_import.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the checked fields go into the result, while unit1 is always included
                    // and trimmed.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    SerializableMap serializableMap = new SerializableMap();
                    Map<String, String> map = new HashMap<String, String>();
                    // The preview texts carry unit suffixes, so with length 12 and unit1 0 the
                    // value sent back is 12cm, not 12.
                    if (rb_length.isChecked())
                        map.put("length", tv_popLength.getText().toString());//长度
                    if (rb_width.isChecked())
                        map.put("width", tv_popWidth.getText().toString());//宽
                    if (rb_height.isChecked())
                        map.put("height", tv_popHeight.getText().toString());//高
                    if (rb_StandardWater.isChecked())
                        map.put("standardWater", tv_StandardWater.getText().toString());//标准用水量
                    if (rb_standardMedicine.isChecked())
                        map.put("standardMedicine", tv_standardMedicine.getText().toString());//标准用药量
                    map.put("unit1", tv_unit.getText().toString().trim());
                    serializableMap.setMap(map);
                    bundle.putSerializable("map", serializableMap);
                    intent.putExtras(bundle);
                    // The bundle goes back with RESULT_OK to whoever started the host activity,
                    // and that activity is then closed.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });//导入选中
            initPopWindow();
        }

        private void initPopWindow() {
            // The window covers the whole screen in both directions, so the area around
            // rl_realContent belongs to popView, and touches there dismiss it through popView's
            // listener.
            popWindow_import = new PopupWindow(popView);
            popWindow_import.setBackgroundDrawable(new BitmapDrawable());
            popWindow_import.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow_import.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow_import.setOutsideTouchable(true);
            popWindow_import.setFocusable(true);
            popWindow_import.setAnimationStyle(R.style.PopupAnimation_FromCenter);// 动画效果
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.calculatehistory_fishmedicine_adapteritem, null);
                holder.iv_checkbox = convertView.findViewById(R.id.check_img_collectlistitem);
                holder.tv_addMedicine = convertView.findViewById(R.id.tv_addMedicine);//添加药量
                holder.tv_date = convertView.findViewById(R.id.tv_date);//时间
                convertView.findViewById(R.id.tv_import).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is rewritten on each bind, so a recycled view reports the row it
                        // shows now, not the row it was created for.
                        int position = (Integer) v.getTag();
                        // When activityNum is 3 the whole record map, including _id and date, is
                        // returned at once; any other value opens the preview popup instead.
                        if (activity.activityNum == 3) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            SerializableMap serializableMap = new SerializableMap();
                            serializableMap.setMap(list.get(position));
                            bundle.putSerializable("map", serializableMap);
                            intent.putExtras(bundle);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        } else {
                            // tv_unit keeps the raw unit1 code, which the popup's import button
                            // sends back trimmed.
                            tv_unit.setText(list.get(position).get("unit1"));
                            // unit1 0 shows the sizes in cm and any other value shows them in m;
                            // likewise unit2 0 shows the medicine in ml and any other value shows
                            // it in g.
                            if (list.get(position).get("unit1").equals("0")) {
                                tv_popLength.setText(list.get(position).get("length") + "cm");
                                tv_popWidth.setText(list.get(position).get("width") + "cm");
                                tv_popHeight.setText(list.get(position).get("height") + "cm");
                            } else {
                                tv_popLength.setText(list.get(position).get("length") + "m");
                                tv_popWidth.setText(list.get(position).get("width") + "m");
                                tv_popHeight.setText(list.get(position).get("height") + "m");
                            }
                            tv_StandardWater.setText(list.get(position).get("standardWater") + "公升");
                            if (list.get(position).get("unit2").equals("0")) {
                                tv_standardMedicine.setText(list.get(position).get("standardMedicine") + "ml");
                            } else {
                                tv_standardMedicine.setText(list.get(position).get("standardMedicine") + "g");
                            }
                            popWindow_import.showAsDropDown(anchor);
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_addMedicine.setText(list.get(position).get("addMedicine"));
            holder.tv_date.setText(list.get(position).get("date"));
            // Set on every bind, not only when the view is created, so the import click reads the
            // current position.
            convertView.findViewById(R.id.tv_import).setTag(position);
            // The image is reset to check_false before the loop below, so a recycled view never
            // keeps a check mark from another row.
            if (checkVisibility) {
                holder.iv_checkbox.setVisibility(View.VISIBLE);
                holder.iv_checkbox.setImageResource(R.drawable.check_false);
            } else {
                holder.iv_checkbox.setVisibility(View.GONE);
            }
            // A row is drawn as checked when its _id appears in num.
            for (int i = 0; i < num.size(); i++) {
                if (num.get(i).equals(list.get(position).get("_id"))) {
                    holder.iv_checkbox.setImageResource(com.dordeno.tschat.R.drawable.btn_selected);
                }
            }
            return convertView;
        }

        /**
         * Caches the three per-row views, found once per inflated item.
         */
        private class ViewHolder {
            private ImageView iv_checkbox;
            private TextView tv_addMedicine;
            private TextView tv_date;
        }
    }
}
