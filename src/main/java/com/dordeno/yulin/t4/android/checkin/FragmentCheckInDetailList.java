/*
 * Lists check-in detail records through BaseListFragment, loaded by CheckInListPresenter without
 * caching. The presenter also reports the user's level through onLoadCheckInData. That fills a
 * header, inflated in initView, with the experience needed for the next level, the current
 * experience text, a progress bar and the level logo, then attaches the header to the list once.
 */
package com.dordeno.yulin.t4.android.checkin;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterCheckInDetail;
import com.dordeno.yulin.t4.android.interfaces.OnLoadCheckInDataListener;
import com.dordeno.yulin.t4.android.presenter.CheckInListPresenter;
import com.dordeno.yulin.t4.model.ModelCheckInfo;
import com.dordeno.yulin.thinksnsbase.base.BaseListFragment;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;

public class FragmentCheckInDetailList extends BaseListFragment<ModelCheckInfo.DetailBean> implements OnLoadCheckInDataListener {
    private Activity mContext;
    private View headerView;
    private ImageView iv_level_logo;
    private TextView tv_need_experience;
    private ProgressBar pb_experience;
    private TextView tv_experience;

    @Override
    protected ListBaseAdapter<ModelCheckInfo.DetailBean> getListAdapter() {
        return new AdapterCheckInDetail(getActivity());
    }

    @Override
    protected void initPresenter() {
        mPresenter = new CheckInListPresenter(getActivity(), this, this);
        // Caching is off, so each opening loads fresh records.
        mPresenter.setSaveCache(false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mContext = getActivity();
        // Inflated without a parent; it is attached only in onLoadCheckInData, so it appears once
        // the first level data arrives.
        headerView = View.inflate(mContext, R.layout.hearder_checkin_detail, null);
        iv_level_logo = headerView.findViewById(R.id.iv_level_logo);
        tv_need_experience = headerView.findViewById(R.id.tv_need_experience);
        pb_experience = headerView.findViewById(R.id.pb_experience);
        tv_experience = headerView.findViewById(R.id.tv_experience);
    }

    @Override
    protected void initListViewAttrs() {
        mListView.setDivider(new ColorDrawable(getResources().getColor(com.dordeno.tschat.R.color.bg_listview_divider)));
        mListView.setDividerHeight(1);
    }

    @Override
    public void onLoadCheckInData(ModelCheckInfo.CheckInfoBean checkInfoBean) {
        // Posts the work to the UI thread. isAdded guards getString and getContext, which cannot
        // be used once the fragment is detached.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    String text = getString(R.string.checkin_text_need_experience, checkInfoBean.getLevel().getNextNeed());
                    tv_need_experience.setText(Html.fromHtml(text));
                    String text1 = getString(R.string.checkin_experience, checkInfoBean.getLevel().getShow_now_exp(), checkInfoBean.getLevel().getShow_end_exp());
                    tv_experience.setText(Html.fromHtml(text1));
                    // Percent of the current level done: now 30 of end 120 gives 0.25 * 100 = 25.
                    // The float cast keeps integer division from giving 0.
                    pb_experience.setProgress((int) (((float) checkInfoBean.getLevel().getShow_now_exp()) / checkInfoBean.getLevel().getShow_end_exp() * 100));
                    Glide.with(getContext()).load(checkInfoBean.getLevel().getSrc()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_level_logo);

                    // Adds the header only while the list has exactly one header, so later loads
                    // do not add it again.
                    if (mListView.getHeaderViewsCount() == 1) {
                        mListView.addHeaderView(headerView);
                    }

                }
            }
        });
    }
}
