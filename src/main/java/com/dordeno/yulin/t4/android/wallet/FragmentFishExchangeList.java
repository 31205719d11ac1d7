/*
 * Shows a list of ModelYuPiaoRecord entries loaded by YuPiaoRecordListPresenter, with a header
 * that displays a count. initView inflates the header, but it is attached to the list only after a
 * successful load. At that point the count is taken from the presenter and written into the
 * header. Caching is switched off in the presenter for this list.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelYuPiaoRecord;
import com.dordeno.yulin.t4.adapter.AdapterYuPiaoRecord;
import com.dordeno.yulin.t4.android.presenter.YuPiaoRecordListPresenter;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.base.BaseListFragment;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.bean.ListData;

public class FragmentFishExchangeList extends BaseListFragment<ModelYuPiaoRecord> {

    private TextView tv_yupiao_num;    //渔票数量
    private View headerView;
    @Override
    protected ListBaseAdapter<ModelYuPiaoRecord> getListAdapter() {
        // The adapter is built with mActivity, so the fragment must be attached before the base
        // class asks for it.
        return new AdapterYuPiaoRecord(mActivity);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new YuPiaoRecordListPresenter(getActivity(), this);
        // Cache saving is switched off for this list's presenter.
        mPresenter.setSaveCache(false);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        headerView = View.inflate(mActivity, R.layout.header_fish_exchange_list, null);
        tv_yupiao_num = headerView.findViewById(R.id.tv_yupiao_num);
    }

    @Override
    protected void initListViewAttrs() {
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.popup_live_line)));
        mListView.setDividerHeight(1);
        mListView.setBackgroundResource(com.dordeno.tschat.R.color.white);
    }

    @Override
    public void onLoadDataSuccess(ListData<ModelYuPiaoRecord> data) {
        super.onLoadDataSuccess(data);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // Adds headerView only while the list has at most one header view.
        if(mListView.getHeaderViewsCount() <= 1){
            mListView.addHeaderView(headerView);
        }
        // The cast holds because initPresenter always creates a YuPiaoRecordListPresenter; an
        // empty or null count is displayed as "0".
        String yupiaoNum = ((YuPiaoRecordListPresenter)mPresenter).getYupiaoNum();
        if(tv_yupiao_num != null){
            tv_yupiao_num.setText(TextUtils.isEmpty(yupiaoNum) ? "0" : yupiaoNum);
            // Only STATE_NONE is changed to STATE_SHOW_DATA here. The adapter is redrawn only
            // when the state changes.
            if (mAdapter.getState() == ListBaseAdapter.STATE_NONE) {
                mAdapter.setState(ListBaseAdapter.STATE_SHOW_DATA);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
