/*
 * Binds a grid of ModelAds in one of two modes. Without isActivity, each cell shows its title and
 * image. With isActivity, the title is hidden and the image is a quarter of the window width at a
 * 94:113 aspect. The cell at position 1 also carries a countdown driven by the ActivityBean from
 * setActivityData. One CountDownTimer is kept in downTimer. When it finishes, it moves
 * activity_status from 1 to 2 or from 2 to 3, drops itself and calls notifyDataSetChanged, so
 * rebinding position 1 either builds the next countdown or hides it.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ActivityBean;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterHomeCategory extends CShawnAdapter<ModelAds> {
    /**
     * Taken when setActivityData runs; used once to subtract the time that passed before the first
     * timer is built.
     */
    private long start_time;
    private boolean isActivity;
    private ActivityBean activityData;
    /**
     * True until the first timer is built. Only that build corrects the surplus times by the
     * elapsed time; later builds, after onFinish or cancelDownTimer, use the stored surplus values
     * as they are.
     */
    private boolean isNeedSub = true;
    /**
     * A single timer for the whole adapter, tied to the holder that position 1 had when the timer
     * was created.
     */
    private CountDownTimer downTimer;
    private boolean isMall = false;//商城活动

    public AdapterHomeCategory(Context context, List<ModelAds> list, boolean isActivity) {
        super(context, list);
        this.isActivity = isActivity;
    }

    public AdapterHomeCategory(Context context, List<ModelAds> list, boolean isActivity, boolean isMall) {
        super(context, list);
        this.isActivity = isActivity;
        this.isMall = isMall;
    }

    /**
     * Must be called before position 1 is bound. A null activityData hides the countdown, and
     * start_time is taken here.
     */
    public void setActivityData(ActivityBean activityData) {
        this.activityData = activityData;
        start_time = System.currentTimeMillis();
    }

    @Override
    protected void initView(final CShawnViewHolder holder, int position, ModelAds item) {
        if (isActivity) {
            holder.getView(R.id.tv_name).setVisibility(View.GONE);
            int img_width;
            int img_height;
            // Both modes currently use a quarter of the window width and a 13dp top margin for the
            // countdown row.
            if (isMall){
                img_width = UnitSociax.getWindowWidth(mContext) / 4;
                ((RelativeLayout.LayoutParams) holder.getView(R.id.ll_count_down_timer).getLayoutParams()).topMargin = UnitSociax.dip2px(mContext, 13);
            }else {
                img_width = UnitSociax.getWindowWidth(mContext) / 4;
                ((RelativeLayout.LayoutParams) holder.getView(R.id.ll_count_down_timer).getLayoutParams()).topMargin = UnitSociax.dip2px(mContext, 13);
            }

            // The height keeps the 94:113 ratio. A 1080px window gives width 270 and height 270 /
            // 94 * 113 ≈ 324.6, which is truncated to 324.
            img_height = (int) Double.parseDouble(Arith.mul(Arith.div("" + img_width, "94"), "113"));
            holder.getView(R.id.img_icon).setLayoutParams(new RelativeLayout.LayoutParams(img_width, img_height));
            // Only position 1 can show the countdown. Every other cell hides it explicitly because
            // reused cells may still show it.
            if (activityData != null && position == 1) {
                holder.getView(R.id.ll_count_down_timer).setVisibility(activityData.getActivity_status() == 3 ? View.GONE : View.VISIBLE);
                if (activityData.getActivity_status() != 3) {
                    // The timer is built once. Rebinding position 1 while a timer exists only
                    // starts it if it has not started yet.
                    if (downTimer == null) {
                        long durationTime;
                        if (isNeedSub) {
                            // Example: if setActivityData ran at t and this bind runs at t + 3000
                            // ms, getTimerDuration receives 3000.
                            long time = System.currentTimeMillis() - start_time;
                            isNeedSub = false;
                            durationTime = getTimerDuration(activityData, time);
                        } else {
                            // Status 1 counts down surplus_starttime and any other status counts
                            // down surplus_endtime. Both are in seconds, hence the multiplication
                            // by 1000L.
                            durationTime = activityData.getActivity_status() == 1 ? (activityData.getSurplus_starttime() * 1000L) : (activityData.getSurplus_endtime() * 1000L);
                        }
                        // Ticks every 1000 ms. onTick fills the hour, minute and second fields
                        // from the first three entries of TimeHelper.formatSecKillTime.
                        downTimer = new CountDownTimer(durationTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                ((TextView) holder.getView(R.id.tv_left_hour)).setText(TimeHelper.formatSecKillTime(millisUntilFinished)[0]);
                                ((TextView) holder.getView(R.id.tv_left_minute)).setText(TimeHelper.formatSecKillTime(millisUntilFinished)[1]);
                                ((TextView) holder.getView(R.id.tv_left_second)).setText(TimeHelper.formatSecKillTime(millisUntilFinished)[2]);
                            }

                            @Override
                            public void onFinish(String msg) {
                                // cancelDownTimer runs before the status change so that downTimer
                                // is null. The rebind from notifyDataSetChanged then builds a
                                // fresh timer for status 2 instead of keeping the finished one.
                                // Status 3 leads to the countdown being hidden.
                                if (activityData.getActivity_status() == 1) {
                                    cancelDownTimer();
                                    activityData.setActivity_status(2);
                                    notifyDataSetChanged();
                                } else if (activityData.getActivity_status() == 2) {
                                    cancelDownTimer();
                                    activityData.setActivity_status(3);
                                    notifyDataSetChanged();
                                }
                            }
                        };
                    }
                    if (!downTimer.isStarted()) {
                        downTimer.start();
                    }
                }
            } else {
                holder.getView(R.id.ll_count_down_timer).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.tv_name).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_name)).setText(item.getTitle());
            holder.getView(R.id.ll_count_down_timer).setVisibility(View.GONE);
        }
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.img_icon), item.getImage(), R.drawable.default_image);
    }

    /**
     * Converts the stored surplus seconds into the milliseconds left after diffTime, and advances
     * the status if a phase has already ended. Example: status 1, surplus_starttime 10,
     * surplus_endtime 60, diffTime 15000. The start passed 5000 ms ago, so the result is 60000 -
     * 5000 = 55000, status becomes 2 and surplus_endtime becomes 55. If both times have passed, it
     * returns 0 and sets status 3.
     */
    private long getTimerDuration(ActivityBean activityData, long diffTime) {
        int status = activityData.getActivity_status();
        long durationTime = 0;
        long startTime = activityData.getSurplus_starttime() * 1000L;
        long endTime = activityData.getSurplus_endtime() * 1000L;
        if (status == 1) {
            if (startTime > diffTime) {
                durationTime = startTime - diffTime;
            } else {
                // In status 1 the end time is measured from the start, so only the time past the
                // start is taken off it.
                diffTime = diffTime - startTime;
                if (endTime > diffTime) {
                    durationTime = endTime - diffTime;
                    activityData.setActivity_status(2);
                    // The surplus end time is stored in seconds, so a later rebuild from the
                    // non-subtracting branch resumes near the same point.
                    activityData.setSurplus_endtime(durationTime / 1000);
                } else {
                    activityData.setActivity_status(3);
                }
                // Rebinds so that the visibility of the countdown row matches the changed status.
                notifyDataSetChanged();
            }
        } else if (status == 2) {
            if (endTime > diffTime) {
                durationTime = endTime - diffTime;
            } else {
                activityData.setActivity_status(3);
                notifyDataSetChanged();
            }
        }
        return durationTime;
    }

    /**
     * Besides stopping the ticks, clearing the field lets the next bind of position 1 build a new
     * timer from the current status.
     */
    public void cancelDownTimer() {
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.griditem_home_category;
    }
}
