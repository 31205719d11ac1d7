/*
 * Lists the saved pump-flow calculation records read through DBHelperCalculateTools, lets the user
 * select and delete them, and hands a chosen record back to the hosting activity as its result.
 * onCreateView builds one shared row list, the inner adapter and the buttons, then initData fills
 * the list from the database cursor. The host switches edit mode on and off through edit(). In
 * edit mode, row taps and the all button record selected row ids in AllList and per-row flags in
 * unselected, and the delete button removes those rows from the list and the database. Each row's
 * import button either returns the whole row at once or opens a popup where the user picks which
 * fields to return.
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

public class CalculateHistoryPumpFragment extends Fragment implements View.OnTouchListener, CalculateHistoryActivity.OrderByActivity {
    /**
     * Row maps keyed by column name (_id, unit1, length, width, height, maxLength, fishNum,
     * adviseFlow, date). The adapter holds this same list instance, so removals made here show on
     * its next redraw.
     */
    private List<Map<String, String>> dataList;
    private View view;
    private ListView listview;
    private CalculateHistory_Pump_Adapter dataAdapter;
    /**
     * Static so the static myHandler can update its label. It holds the button of the most
     * recently created view and is cleared in onDestroyView.
     */
    private static Button del_btn;
    private Button all_btn;
    private LinearLayout allcancel_layout, nodata_layout;
    private CalculateHistoryActivity activity;
    /**
     * One flag per row, kept index-aligned with dataList. True means the row is not selected and
     * false means it is selected.
     */
    private List<Boolean> unselected = new ArrayList<Boolean>();
    /**
     * The _id values of the selected rows. It is the same instance that is passed to
     * dataAdapter.setNum, so clearing or changing it here also changes what the adapter draws as
     * checked.
     */
    private List<String> AllList = new ArrayList<String>();
    private boolean allbool = true; //全不选/全选切换
    /**
     * Row taps change the selection only while this is true; edit() sets it.
     */
    private boolean editBool = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*删除功能*/
    public void delData() {
        // Walks dataList backwards so that removing index i does not shift rows not yet visited.
        // Example: ids [a,b,c] with AllList [c,a] removes c at i=2, keeps b, removes a at i=0,
        // leaving [b].
        for (int i = dataList.size() - 1; i >= 0; i--) {
            for (int j = 0; j < AllList.size(); j++) {
                if (dataList.get(i).get("_id").equals(AllList.get(j))) {
                    dataList.remove(i);
                    // Removes the flag at the same index so unselected stays aligned with
                    // dataList.
                    unselected.remove(i);
                    DBHelperCalculateTools.getInstance(activity).delete_pumpFlow(AllList.get(j));
                    // Stops at the first matching id, so each row is removed and deleted from the
                    // database at most once.
                    break;
                }
            }
        }
        // Also empties the adapter's selection, because the adapter holds this same list.
        AllList.clear();
        del_btn.setText("删除");
        dataAdapter.notifyDataSetChanged();
        // Shows the empty-state layout once the last row has been deleted.
        if (dataList.size() == 0) {
            listview.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.VISIBLE);
        }
    }

    /*数据初始化*/
    private void initData() {
        // Only called from onCreateView, right after dataList is created empty, so rows are
        // appended to a fresh list.
        Cursor cursor = DBHelperCalculateTools.getInstance(activity)
                .query_pumpFlow();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex("_id"));
            String unit = cursor.getString(cursor
                    .getColumnIndex("unit1"));
            String length = cursor.getString(cursor
                    .getColumnIndex("length"));
            String width = cursor.getString(cursor
                    .getColumnIndex("width"));
            String height = cursor.getString(cursor
                    .getColumnIndex("height"));
            String maxLength = cursor.getString(cursor
                    .getColumnIndex("maxLength"));
            String fishNum = cursor.getString(cursor
                    .getColumnIndex("fishNum"));
            String adviseFlow = cursor.getString(cursor
                    .getColumnIndex("adviseFlow"));
            String date = cursor.getString(cursor
                    .getColumnIndex("date"));

            Map<String, String> map = new HashMap<String, String>();
            map.put("_id", id);
            map.put("unit1", unit);
            map.put("length", length);
            map.put("width", width);
            map.put("height", height);
            map.put("maxLength", maxLength);
            map.put("fishNum", fishNum);
            map.put("adviseFlow", adviseFlow);
            map.put("date", date);
            dataList.add(map);
        }
        // The cursor is fully read into maps before it is closed, so no row data depends on it
        // afterwards.
        cursor.close();
        // A fresh load starts with nothing selected and the delete label without a count.
        AllList.clear();
        dataAdapter.setNum(AllList);
        del_btn.setText("删除");
        dataAdapter.myNotify(dataList);
        // Adds one "not selected" flag per loaded row, so unselected matches dataList in size.
        unselected.clear();
        for (int i = 0; i < dataList.size(); i++) {
            unselected.add(true);
        }
        // Shows either the list or the empty-state layout, never both.
        if (dataList.size() == 0) {
            listview.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            nodata_layout.setVisibility(View.GONE);
        }
    }

    /*更新删除按钮上的选中数量*/
    public static Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, and arg1 carries the selection count. For example, arg1 =
            // 2 gives the label with "(2)". The null check covers the time after onDestroyView has
            // cleared the static button.
            if (msg.what == 1 && del_btn != null) {
                del_btn.setText("删除(" + msg.arg1
                        + ")");
            }
        }
    };

    /**
     * Shared touch listener for the all and delete buttons. ACTION_DOWN only swaps the pressed
     * colors, and the action runs on ACTION_UP. Returning true for every event consumes the touch
     * stream, so the buttons' own click handling never runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (v.getId()) {
            case R.id.all_btn_collectlist:
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    all_btn.setTextColor(getResources().getColor(
                            com.dordeno.tschat.R.color.white));
                    all_btn.setBackgroundResource(R.drawable.all_btn_collectlist2);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    all_btn.setTextColor(getResources().getColor(
                            R.color.all_btn_collect));
                    all_btn.setBackgroundResource(R.drawable.all_btn_collectlist1);
                    /*全选*/
                    if (allbool == true) {
                        all_btn.setText("全不选");
                        del_btn.setText("删除(" + dataList.size() + ")");
                        AllList.clear();
                        for (int i = 0; i < dataList.size(); i++) {
                            AllList.add(dataList.get(i).get("_id"));
                            unselected.set(i, false);
                        }
                        // Flips allbool so the next release of the button runs the other branch.
                        allbool = allbool ? false : true;
                    } else {
                        // Deselect-all branch: every flag goes back to true and the selection and
                        // label are cleared.
                        all_btn.setText("全选");
                        for (int i = 0; i < dataList.size(); i++) {
                            unselected.set(i, true);
                        }
                        del_btn.setText("删除");
                        AllList.clear();
                        allbool = allbool ? false : true;
                    }
                }
                // Runs for every touch event on this button, not only ACTION_UP, so the list is
                // redrawn on each one.
                dataAdapter.setNum(AllList);
                break;

            case R.id.del_btn_collectlist:
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    del_btn.setTextColor(getResources().getColor(
                            com.dordeno.tschat.R.color.white));
                    del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist2);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    del_btn.setTextColor(getResources().getColor(
                            R.color.del_btn_collect));
                    del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist1);
                    // getNum returns the list last passed to setNum, which in this class is always
                    // AllList.
                    AllList = dataAdapter.getNum();
                    delData();
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a CalculateHistoryActivity; its getRightView() is the popup anchor and
        // its activityNum decides how import behaves.
        activity = (CalculateHistoryActivity) getActivity();
        // Created before the adapter so the fragment and the adapter share one list instance.
        dataList = new ArrayList<Map<String, String>>();
        dataAdapter = new CalculateHistory_Pump_Adapter(activity, dataList, activity.getRightView());
        // Inflated without a parent, so the layout's root layout params are not applied from a
        // container.
        view = inflater.inflate(R.layout.calculate_history_fragment, null);
        listview = (ListView) view.findViewById(R.id.lv_calculateHistory);
        listview.setAdapter(dataAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Outside edit mode, row taps do nothing; the row's import button has its own
                // listener in the adapter.
                if (editBool == true) {
                    /*多选实现*/
                    if (unselected.get(position) == true) {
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
                    // The count reaches the delete label through myHandler, which reads the static
                    // del_btn.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = AllList.size();
                    myHandler.sendMessage(msg);
                    // Redraws so the tapped row's check image follows the new selection.
                    dataAdapter.setNum(AllList);
                }
            }
        });
        nodata_layout = (LinearLayout) view.findViewById(R.id.nodata_layout_collect);
        allcancel_layout = (LinearLayout) view.findViewById(R.id.allcancel_layout_collectlist);
        all_btn = (Button) view.findViewById(R.id.all_btn_collectlist);
        // Overwrites the static reference, so myHandler always targets the button of the latest
        // view.
        del_btn = (Button) view.findViewById(R.id.del_btn_collectlist);
        all_btn.setOnTouchListener(this);
        del_btn.setOnTouchListener(this);
        // Runs last because it needs the adapter, the list view, del_btn and nodata_layout already
        // assigned.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static button only if it still belongs to this fragment's view, so a newer
        // fragment's button is not dropped.
        if (del_btn != null && view != null && view.findViewById(R.id.del_btn_collectlist) == del_btn) {
            del_btn = null;
        }
    }

    @Override
    public void edit(boolean editFlag) {
        if (editFlag == true) {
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
            // Relies on unselected having one entry per row of dataList.
            for (int i = 0; i < dataList.size(); i++) {
                unselected.set(i, true);
            }
            dataAdapter.setNum(AllList);
            del_btn.setText("删除");
        }
    }

    private class CalculateHistory_Pump_Adapter extends BaseAdapter {
        /**
         * When false, getView hides every row's check image.
         */
        private boolean checkVisibility = false;
        private Context context;
        private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        /**
         * Selected ids, compared against each row's _id in getView to draw the checked image.
         */
        private List<String> num = new ArrayList<String>();
        /**
         * Select-all state of the popup's field checkboxes. It keeps its value between popup
         * showings.
         */
        private boolean selectAll = false;
        private TextView tv_unit, tv_popLength, tv_popWidth, tv_popHeight, tv_maxLength, tv_fishNum, tv_adviseFlow, tv_all, tv_import;
        /**
         * The view the import popup is shown below.
         */
        private View anchor;
        private View popView;
        private PopupWindow popWindow_import;
        private CheckBox rb_length, rb_width, rb_height, rb_maxLength, rb_fishNum, rb_adviseFlow;

        public CalculateHistory_Pump_Adapter(Context context, List<Map<String, String>> list, View anchor) {
            this.context = context;
            this.list = list;
            this.anchor = anchor;
            // The popup is built once per adapter and refilled for each row before it is shown.
            initPopWindowView();
        }

        /*设置选中项*/
        public void setNum(List<String> num) {
            // Stores the reference, not a copy, so later changes to the caller's list appear on
            // the next redraw.
            this.num = num;
            notifyDataSetChanged();
        }

        /*更新数据*/
        public void myNotify(List<Map<String, String>> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /*设置选择框是否可见*/
        public void setCheckVisibility(boolean checkVisibility) {
            this.checkVisibility = checkVisibility;
            notifyDataSetChanged();
        }

        /*获取被选中的记录*/
        public List<String> getNum() {
            return num;
        }

        /*导入数据弹出框的初始化*/
        private void initPopWindowView() {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popView = layoutInflater.inflate(R.layout.popview_calculatehistory_pump, null);
            // Consumes touches on the content area so they never reach the root listener below,
            // which would dismiss the popup.
            popView.findViewById(R.id.rl_realContent).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Touches on the full-screen root outside the content dismiss the popup. Returning
            // false leaves the event unconsumed.
            popView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popWindow_import != null && popWindow_import.isShowing()) {
                        popWindow_import.dismiss();
                    }
                    return false;
                }
            });

            tv_unit = (TextView) popView.findViewById(R.id.tv_unit);
            tv_popLength = (TextView) popView.findViewById(R.id.tv_popLength);
            tv_popWidth = (TextView) popView.findViewById(R.id.tv_popWidth);
            tv_popHeight = (TextView) popView.findViewById(R.id.tv_popHeight);
            tv_maxLength = (TextView) popView.findViewById(R.id.tv_maxLength);
            tv_fishNum = (TextView) popView.findViewById(R.id.tv_fishNum);
            tv_adviseFlow = (TextView) popView.findViewById(R.id.tv_adviseFlow);

            // Each field checkbox swaps its background between the selected and unselected
            // drawables to match its checked state after a click.
            rb_length = (CheckBox) popView.findViewById(R.id.rb_checkbox_length);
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

            rb_maxLength = (CheckBox) popView.findViewById(R.id.rb_checkbox_maxLength);
            rb_maxLength.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rb_maxLength.isChecked()) {
                        rb_maxLength.setBackgroundResource(R.drawable.calculatehistory_selected);
                    } else {
                        rb_maxLength.setBackgroundResource(R.drawable.calculatehistory_unselect);
                    }
                }
            });

            rb_fishNum = (CheckBox) popView.findViewById(R.id.rb_checkbox_fishNum);
            rb_fishNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rb_fishNum.isChecked()) {
                        rb_fishNum.setBackgroundResource(R.drawable.calculatehistory_selected);
                    } else {
                        rb_fishNum.setBackgroundResource(R.drawable.calculatehistory_unselect);
                    }
                }
            });

            rb_adviseFlow = (CheckBox) popView.findViewById(R.id.rb_checkbox_adviseFlow);
            rb_adviseFlow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rb_adviseFlow.isChecked()) {
                        rb_adviseFlow.setBackgroundResource(R.drawable.calculatehistory_selected);
                    } else {
                        rb_adviseFlow.setBackgroundResource(R.drawable.calculatehistory_unselect);
                    }
                }
            });

            tv_all = (TextView) popView.findViewById(R.id.tv_all);
            tv_import = (TextView) popView.findViewById(R.id.tv_import);
            // setChecked does not fire the click listeners above, so the backgrounds are set here
            // as well.
            tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectAll) {
                        rb_length.setChecked(true);
                        rb_width.setChecked(true);
                        rb_height.setChecked(true);
                        rb_maxLength.setChecked(true);
                        rb_fishNum.setChecked(true);
                        rb_adviseFlow.setChecked(true);
                        rb_length.setBackgroundResource(R.drawable.calculatehistory_selected);
                        rb_width.setBackgroundResource(R.drawable.calculatehistory_selected);
                        rb_height.setBackgroundResource(R.drawable.calculatehistory_selected);
                        rb_maxLength.setBackgroundResource(R.drawable.calculatehistory_selected);
                        rb_fishNum.setBackgroundResource(R.drawable.calculatehistory_selected);
                        rb_adviseFlow.setBackgroundResource(R.drawable.calculatehistory_selected);
                        selectAll = true;
                        tv_all.setText("全不选");
                    } else {
                        rb_length.setChecked(false);
                        rb_width.setChecked(false);
                        rb_height.setChecked(false);
                        rb_maxLength.setChecked(false);
                        rb_fishNum.setChecked(false);
                        rb_adviseFlow.setChecked(false);
                        rb_length.setBackgroundResource(R.drawable.calculatehistory_unselect);
                        rb_width.setBackgroundResource(R.drawable.calculatehistory_unselect);
                        rb_height.setBackgroundResource(R.drawable.calculatehistory_unselect);
                        rb_maxLength.setBackgroundResource(R.drawable.calculatehistory_unselect);
                        rb_fishNum.setBackgroundResource(R.drawable.calculatehistory_unselect);
                        rb_adviseFlow.setBackgroundResource(R.drawable.calculatehistory_unselect);
                        selectAll = false;
                        tv_all.setText("全选");
                    }
                }
            });

            // Puts only the checked fields into the result, using the popup's displayed text, so
            // values keep the unit suffixes added in getView. unit1 is always included. Example:
            // with only length checked, unit1 "0" and length "50", the map is {length: "50cm",
            // unit1: "0"}.
            tv_import.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    SerializableMap serializableMap = new SerializableMap();
                    Map<String, String> map = new HashMap<String, String>();
                    if (rb_length.isChecked()) {
                        map.put("length", tv_popLength.getText().toString());
                    }
                    if (rb_width.isChecked()) {
                        map.put("width", tv_popWidth.getText().toString());
                    }
                    if (rb_height.isChecked()) {
                        map.put("height", tv_popHeight.getText().toString());
                    }
                    if (rb_maxLength.isChecked()) {
                        map.put("maxLength", tv_maxLength.getText().toString());
                    }
                    if (rb_fishNum.isChecked()) {
                        map.put("fishNum", tv_fishNum.getText().toString());
                    }
                    if (rb_adviseFlow.isChecked()) {
                        map.put("adviseFlow", tv_adviseFlow.getText().toString());
                    }
                    map.put("unit1", tv_unit.getText().toString().trim());
                    serializableMap.setMap(map);
                    // The result is wrapped in a SerializableMap under the key "map", then the
                    // host activity finishes with RESULT_OK.
                    bundle.putSerializable("map", serializableMap);
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();

                }
            });

            initPopWindow();
        }

        /*弹出框的初始化*/
        private void initPopWindow() {
            // Full screen and focusable. The non-null background lets the popup be dismissed by
            // outside touches and the back key.
            popWindow_import = new PopupWindow(popView);
            popWindow_import.setBackgroundDrawable(new BitmapDrawable());
            popWindow_import.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow_import.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow_import.setOutsideTouchable(true);
            popWindow_import.setFocusable(true);
            popWindow_import.setAnimationStyle(R.style.PopupAnimation_FromCenter);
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
            // Row ids are just positions; deletion and selection use the "_id" value from the row
            // map instead.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // ViewHolder pattern: the import listener is attached once per inflated row view, and
            // recycled views reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.calculatehistory_pump_adapteritem, null);
                holder.iv_checkbox = (ImageView) convertView.findViewById(R.id.check_img_collectlistitem);
                holder.tv_adviseFlow = (TextView) convertView.findViewById(R.id.tv_adviseFlow);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.findViewById(R.id.tv_import).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position from the tag that is reset on every bind, because a
                        // recycled view may now show a different row.
                        int position = (Integer) v.getTag();
                        // When activityNum is 4, the whole row map, including _id and date,
                        // becomes the result and no popup is shown.
                        if (activity.activityNum == 4) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            SerializableMap serializableMap = new SerializableMap();
                            serializableMap.setMap(list.get(position));
                            bundle.putSerializable("map", serializableMap);
                            intent.putExtras(bundle);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        } else {
                            tv_unit.setText(list.get(position).get("unit1"));
                            // unit1 "0" labels the tank dimensions in cm, and any other value
                            // labels them in m. maxLength is always labelled cm, and fishNum gets
                            // its own suffix.
                            if (list.get(position).get("unit1").equals("0")) {
                                tv_popLength.setText(list.get(position).get("length") + "cm");
                                tv_popWidth.setText(list.get(position).get("width") + "cm");
                                tv_popHeight.setText(list.get(position).get("height") + "cm");
                            } else {
                                tv_popLength.setText(list.get(position).get("length") + "m");
                                tv_popWidth.setText(list.get(position).get("width") + "m");
                                tv_popHeight.setText(list.get(position).get("height") + "m");
                            }
                            tv_maxLength.setText(list.get(position).get("maxLength") + "cm");
                            tv_fishNum.setText(list.get(position).get("fishNum") + "条");
                            tv_adviseFlow.setText(list.get(position).get("adviseFlow"));
                            popWindow_import.showAsDropDown(anchor);
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_adviseFlow.setText(list.get(position).get("adviseFlow"));
            holder.tv_date.setText(list.get(position).get("date"));
            // Must be set on every bind, not only on inflation, so the import listener sees the
            // position this view currently shows.
            convertView.findViewById(R.id.tv_import).setTag(position);

            // Resets the image to unchecked first, because a recycled view may still carry another
            // row's checked image.
            if (checkVisibility) {
                holder.iv_checkbox.setVisibility(View.VISIBLE);
                holder.iv_checkbox.setImageResource(R.drawable.check_false);
            } else {
                holder.iv_checkbox.setVisibility(View.GONE);
            }

            // Marks the row checked if its _id is in num. With checkboxes hidden, the image still
            // changes but stays invisible.
            for (int i = 0; i < num.size(); i++) {
                if (num.get(i).equals(list.get(position).get("_id"))) {
                    holder.iv_checkbox.setImageResource(com.dordeno.tschat.R.drawable.btn_selected);
                }
            }
            return convertView;
        }

        /**
         * Caches the row's child views so getView skips repeated lookups on recycled views.
         */
        private class ViewHolder {
            private ImageView iv_checkbox;
            private TextView tv_adviseFlow, tv_date;
        }

    }

}
