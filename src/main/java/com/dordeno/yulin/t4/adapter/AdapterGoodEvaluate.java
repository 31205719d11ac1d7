/*
 * Builds the input rows of a goods evaluation form, one per product: a product image, a star
 * rating, a text box, an anonymous toggle and a horizontal photo strip. Edits are written back
 * into the shared ModelPublishGoodEvaluate list as they happen, so the list holds the form's
 * current answers. Because rows are recycled, every bind stores the row index in the EditText and
 * StarBar tags, and the listeners read it back. Typed text is also kept in a position-keyed map,
 * and one photo adapter is cached per position so photo choices survive scrolling. The hosting
 * context must be an ActivityGoodEvaluatePublish.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluatePublish;
import com.dordeno.yulin.t4.android.widget.StarBar;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelPublishGoodEvaluate;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.TextViewColorClickUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterGoodEvaluate extends BaseAdapter{

    private Context context;
    private List<ModelPublishGoodEvaluate> list;
    /**
     * Typed text for each row position, used to refill a recycled EditText; a position with no
     * entry gets an empty box.
     */
    private HashMap<Integer, String> contents = new HashMap<>();
    /**
     * Position whose EditText last gained focus. It starts at 0, so row 0 requests focus when it
     * is first bound.
     */
    private int mFocusItemPosition;//当前获取焦点的Item的position
    /**
     * One photo adapter per row position, created once and reused, so each row keeps its own photo
     * list and listener across recycling.
     */
    public HashMap<Integer, PicAdapterGoodEvaluate> adapterMap = new HashMap<>();

    public AdapterGoodEvaluate(Context context, List<ModelPublishGoodEvaluate> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_good_evaluate_publish, null);

            holder.iv_good = (ImageView) convertView.findViewById(R.id.iv_good);
            holder.rateStarBar = (StarBar) convertView.findViewById(R.id.rateStarBar);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.et_evaluate = (EditText) convertView.findViewById(R.id.et_evaluate);
            holder.gv_preview = (RecyclerView) convertView.findViewById(R.id.gv_preview);
            holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);

            holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
            holder.ll_select = (LinearLayout) convertView.findViewById(R.id.ll_select);

            //给edittext添加事件
            holder.et_evaluate.addTextChangedListener(new MyTextChangedListener(holder, contents));



            // 监听星级变化
            holder.rateStarBar.setOnStarChangeListener(new MyOnStarBarChangeListener(holder));

            // 监听EditText焦点
            holder.et_evaluate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // Records which row is being edited by reading the position that getView stored in
                // the tag, so that the next bind can give focus back to that row.
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if ( hasFocus ) {
                        mFocusItemPosition = (int) v.getTag();
                    }
                }
            });


            // 监听EditText触摸
            holder.et_evaluate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When the text can scroll, the parent is stopped from taking the gesture, and
                    // control is handed back on ACTION_UP. Returning false lets the EditText
                    // handle the touch itself.
                    if ( v.getId() ==  R.id.et_evaluate && canVerticalScroll((EditText)v) ) {
                        //通过requestDisallowInterceptTouchEvent方法限制ScrollView的触摸事件
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        //松开时候设置ScrollView的触摸事件
                        if ( event.getAction () == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return false;
                }
            });

            // The photo strip's layout manager is set only when a new view is made; a recycled
            // view keeps the one it has.
            WrapContentLinearLayoutManager linearLayoutManager=new WrapContentLinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.gv_preview.setLayoutManager(linearLayoutManager);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // 设值
        holder.et_evaluate.setTag(position);
        // These tags must be refreshed before setText below. setText fires the text watcher, which
        // reads the EditText's tag to decide which row to write to, so a stale tag would store the
        // new row's text under the old position.
        holder.rateStarBar.setTag(position);
        holder.rateStarBar.setIntegerMark(true);

        // 初始化小文案
        if (!NullUtil.isListEmpty(list)) {
            TextViewColorClickUtil.setTextDifferentColor(holder.tv_tip, 0, 1, context.getResources().getColor(com.dordeno.tschat.R.color.text_red));

            ModelPublishGoodEvaluate modelPublishGoodEvaluate = list.get(position);
            if (modelPublishGoodEvaluate != null) {
                int eval_scores = list.get(position).getEval_scores();
                int is_anonymous = list.get(position).getIs_anonymous();

                String goods_image_url = list.get(position).getGoods_image_url();
                GlideUtils.getInstance().glideLoad(context, goods_image_url, holder.iv_good, R.drawable.default_yulin);

                // An is_anonymous value of 1 shows the selected icon; any other value shows the
                // empty circle.
                if (is_anonymous == 1) {
                    holder.tv_select.setBackgroundResource(com.dordeno.tschat.R.drawable.btn_selected);
                } else {
                    holder.tv_select.setBackgroundResource(R.drawable.ic_circle);
                }

                holder.rateStarBar.setStarMark(eval_scores);
                // Setting the text here also fires afterTextChanged, which writes the same value
                // back into contents and into the row's eval_content; that value is an empty
                // string when nothing was stored.
                String text = contents.get(position);
                if (!NullUtil.isStringEmpty(text)) {
                    holder.et_evaluate.setText(text);
                } else {
                    holder.et_evaluate.setText("");
                }

                // 控制焦点
                LogUtil.i("index", mFocusItemPosition + "|" + position);
                // Only the row that last had focus takes it again, with the cursor moved to the
                // end. Every other rebound row drops focus, so a recycled EditText does not keep
                // focus meant for another position.
                if (mFocusItemPosition == position) {
                    holder.et_evaluate.requestFocus();
                    //将光标移动到当前EditText的末尾
                    holder.et_evaluate.setSelection(holder.et_evaluate.getText().length());
                } else {
                    holder.et_evaluate.clearFocus();
                }


                final TextView tv_select = holder.tv_select;
                // Toggles anonymity on the model captured for this row, flipping 1 to 0 and any
                // other value to 1, and updates the icon without a rebind.
                holder.ll_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int is_anonymous = modelPublishGoodEvaluate.getIs_anonymous();
                        if (is_anonymous == 1) {
                            modelPublishGoodEvaluate.setIs_anonymous(0);

                            tv_select.setBackgroundResource(R.drawable.ic_circle);
                        } else {
                            modelPublishGoodEvaluate.setIs_anonymous(1);
                            tv_select.setBackgroundResource(com.dordeno.tschat.R.drawable.btn_selected);
                        }

                    }
                });

                // This local list holds the row's photos, not the adapter's list of rows that it
                // shadows.
                final ArrayList<PhotoModel> list = modelPublishGoodEvaluate.getPhotoList();
                LogUtil.i("AdapterGoodEvaluate", list.size());
                // A cached photo adapter is reattached instead of rebuilt, so its selected photos
                // are kept. A new one is given this row's position and then cached under it.
                PicAdapterGoodEvaluate picAdapterGoodEvaluate = adapterMap.get(position);
                if (picAdapterGoodEvaluate == null) {
                    picAdapterGoodEvaluate = new PicAdapterGoodEvaluate((Activity) context, list, 3, 1,
                            false, "Oss", "mall_image_call_back", "Oss","mall_video_call_back");
                    picAdapterGoodEvaluate.setClickPosition(position);

                    holder.gv_preview.setAdapter(picAdapterGoodEvaluate);
                    adapterMap.put(position, picAdapterGoodEvaluate);
                } else {
                    holder.gv_preview.setAdapter(picAdapterGoodEvaluate);
                }

                // The listener is attached only once per photo adapter, and the cast requires the
                // context to be an ActivityGoodEvaluatePublish.
                if (picAdapterGoodEvaluate.mChoicePositionListener == null) {
                    picAdapterGoodEvaluate.setChoicePositionListener((ActivityGoodEvaluatePublish)context);
                }
            }

        }


        return convertView;
    }

    /**
     * Reports whether the text box has content to scroll. scrollRange is the text layout height
     * minus the visible area, which is the view height less the top and bottom compound padding.
     * For example, a layout 300 tall in a view 200 tall with 10 padding on each side gives 300 -
     * 180 = 120, so at scrollY 0 the test 0 < 119 returns true. Text shorter than the box gives a
     * negative range such as -50, and with scrollY 0 neither test holds, so the result is false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //剩余的高度
        int scrollRange = editText.getLayout().getHeight()-(editText.getHeight() - editText
                .getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else {
            if ( scrollY > 0 || scrollY < scrollRange -1) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Caches the row's views so that a recycled row can be rebound without lookups.
     */
    private static class Holder {
        public EditText et_evaluate;
        public ImageView iv_good;
        // 星评
        public StarBar rateStarBar;
        public TextView tv_score;
        public RecyclerView gv_preview;
        public TextView tv_tip;
        public TextView active_value;
        public LinearLayout ll_select;
        public TextView tv_select;

    }

    /**
     * Writes every edit into both the position-keyed map and the row model's eval_content. The
     * position comes from the EditText's tag at the moment of the change, not from a value fixed
     * when the watcher was made.
     */
    public class MyTextChangedListener implements TextWatcher {

        private Holder my_holder;
        private HashMap<Integer, String> my_contents;

        public MyTextChangedListener(Holder my_holder, HashMap<Integer, String> my_contents){
            this.my_holder = my_holder;
            this.my_contents = my_contents;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(my_holder != null && my_contents != null){
                // The tag is read on each change because the same watcher stays on a recycled
                // EditText that gets rebound to other positions.
                int position = (int)my_holder.et_evaluate.getTag();
                my_contents.put(position, s.toString());
                list.get(position).setEval_content(s.toString());
            }
        }
    }

    /**
     * Copies the star mark into the score label and into the row's eval_scores.
     */
    public class MyOnStarBarChangeListener implements StarBar.OnStarChangeListener{

        private Holder my_holder;

        public MyOnStarBarChangeListener(Holder my_holder){
            this.my_holder = my_holder;
        }
        @Override
        public void onStarChange(float mark) {
            if (my_holder != null && !NullUtil.isListEmpty(list)) {
                // The mark is cast to int, which drops the fraction, so 3.7 becomes 3 and the
                // label shows "3分".
                int scores = (int) mark;
                my_holder.tv_score.setText(scores + "分");

                // The row comes from the StarBar's tag set in getView, so a recycled bar updates
                // the row it currently shows.
                int position = (int) my_holder.rateStarBar.getTag();

                list.get(position).setEval_scores(scores);

            }
        }
    }

}
