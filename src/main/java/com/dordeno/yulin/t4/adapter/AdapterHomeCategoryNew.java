/*
 * Binds ModelAds grid cells with an image and, in activity mode, a countdown at position 1 that
 * follows the ActivityBean given to setActivityData. In activity mode the image width is a quarter
 * of the window width less 36dp, with an 85:109 aspect. Outside activity mode the countdown row is
 * simply hidden. The single downTimer advances activity_status from 1 to 2 to 3 as each phase
 * ends. Each advance drops the timer and calls notifyDataSetChanged, which makes the bind of
 * position 1 build the next timer or hide the row.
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

public class AdapterHomeCategoryNew extends CShawnAdapter<ModelAds> {
    /**
     * Set by setActivityData; the first timer build subtracts the time elapsed since then.
     */
    private long start_time;
    private boolean isActivity;
    private ActivityBean activityData;
    /**
     * Cleared by the first timer build. Rebuilds after a phase change use the surplus values
     * directly because getTimerDuration has already rewritten them.
     */
    private boolean isNeedSub = true;
    /**
     * Shared by the adapter and tied to the holder captured when it was made, so only one cell
     * ticks.
     */
    private CountDownTimer downTimer;

    public AdapterHomeCategoryNew(Context context, List<ModelAds> list, boolean isActivity) {
        super(context, list);
        this.isActivity = isActivity;
    }

    /**
     * Call this before position 1 is bound. Until then activityData is null and the countdown
     * stays hidden.
     */
    public void setActivityData(ActivityBean activityData) {
        this.activityData = activityData;
        start_time = System.currentTimeMillis();
    }

    @Override
    protected void initView(final CShawnViewHolder holder, int position, ModelAds item) {
        if (isActivity) {
            int img_width;
            int img_height;
            // Example: at a density where 36dp is 108px, a 1080px window gives (1080 - 108) / 4 =
            // 243.
            img_width = (UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 36)) / 4;
            // 243 / 85 * 109 ≈ 311.6, truncated to a height of 311.
            img_height = (int) Double.parseDouble(Arith.mul(Arith.div("" + img_width, "85"), "109"));
            holder.getView(R.id.img_icon).setLayoutParams(new RelativeLayout.LayoutParams(img_width, img_height));
            // Cells other than position 1 hide the countdown explicitly, because a recycled cell
            // may still show it.
            if (activityData != null && position == 1) {
                holder.getView(R.id.ll_count_down_timer).setVisibility(activityData.getActivity_status() == 3 ? View.GONE : View.VISIBLE);
                if (activityData.getActivity_status() != 3) {
                    // An existing timer is reused; it is only started if it has not started yet.
                    if (downTimer == null) {
                        long durationTime;
                        if (isNeedSub) {
                            long time = System.currentTimeMillis() - start_time;
                            isNeedSub = false;
                            durationTime = getTimerDuration(activityData, time);
                        } else {
                            // The surplus values are in seconds. Status 1 counts to the start,
                            // otherwise the count runs to the end.
                            durationTime = activityData.getActivity_status() == 1 ? (activityData.getSurplus_starttime() * 1000L) : (activityData.getSurplus_endtime() * 1000L);
                        }
                        // The anonymous timer keeps a reference to this holder. Its onTick writes
                        // the hour, minute and second entries of TimeHelper.formatSecKillTime into
                        // it every 1000 ms.
                        downTimer = new CountDownTimer(durationTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                ((TextView) holder.getView(R.id.tv_left_hour)).setText(TimeHelper.formatSecKillTime(millisUntilFinished)[0]);
                                ((TextView) holder.getView(R.id.tv_left_minute)).setText(TimeHelper.formatSecKillTime(millisUntilFinished)[1]);
                                ((TextView) holder.getView(R.id.tv_left_second)).setText(TimeHelper.formatSecKillTime(millisUntilFinished)[2]);
                            }

                            @Override
                            public void onFinish(String msg) {
                                // Cancelling before changing the status lets the rebind create a
                                // new timer for status 2. After status 3, the row is hidden.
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
            holder.getView(R.id.ll_count_down_timer).setVisibility(View.GONE);
        }
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.img_icon), item.getImage(), R.drawable.default_image);
    }

    /**
     * Returns the remaining milliseconds after diffTime and moves the status forward if the
     * current phase already ended. Example: status 2, surplus_endtime 30, diffTime 40000. The end
     * has passed, so it returns 0 and sets status 3.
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
                // Once the start has passed, the end countdown is measured from the start.
                diffTime = diffTime - startTime;
                if (endTime > diffTime) {
                    durationTime = endTime - diffTime;
                    activityData.setActivity_status(2);
                    // Stored back in seconds so later rebuilds continue from this value.
                    activityData.setSurplus_endtime(durationTime / 1000);
                } else {
                    activityData.setActivity_status(3);
                }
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
     * Stops the ticks and clears the field so that the next bind of position 1 builds a timer from
     * the current status.
     */
    public void cancelDownTimer() {
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.griditem_home_category_new;
    }
}
