/*
 * Backs a list of follow-up evaluations for one order, which it fetches by order id through the
 * order API. While the list is empty it shows a single EmptyLayout row whose look depends on
 * adapterState; otherwise it shows one evaluation row per item. refreshHeader and refreshNew both
 * reload from max_id 0. refreshFooter pages on from the id of the last loaded item, taken from
 * getMaxid.
 */
package com.dordeno.yulin.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelEvaluation;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.exception.VerifyErrorException;
import com.dordeno.yulin.t4.unit.DynamicInflateForWeibo;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;
import com.dordeno.yulin.thinksnsbase.exception.ListAreEmptyException;
import com.dordeno.yulin.thinksnsbase.exception.TimeIsOutFriendly;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.RequestParams;

/**
 * 商品评价详情
 */
public class AdapterEvaluation extends AdapterSociaxList {
    /**
     * Order whose added evaluations are requested; it is sent as the order_id parameter on every
     * fetch.
     */
    private String order_id;

    public AdapterEvaluation(ThinksnsAbscractActivity thread, ListData<SociaxItem> list, String order_id) {
        super(thread, list);
        this.order_id = order_id;
        isHideFootToast = true;
    }

    @Override
    public int getViewTypeCount() {
        // Three row kinds: 0 is the no-data placeholder, 1 an evaluation and 2 the loading
        // placeholder. The count must match getItemViewType so that recycled views come back as
        // the same kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With no data, state 14 gives the no-data row and state 18 the loading row. Any other
        // state falls through to 1, but getCount then returns 0, so no row is built. A loaded list
        // whose first item has user uid 0 is drawn as a no-data row at every position.
        if (null == list || list.size() == 0) {
            if (adapterState == 14) {
                return 0;
            } else if (adapterState == 18) {
                return 2;
            }
        } else if (((ModelEvaluation) list.get(0)).getUser_info().getUid() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getCount() {
        // One placeholder row is kept in states 14 and 18 so that getView can draw the empty or
        // loading layout; other empty states show nothing.
        if (null == list || list.size() == 0) {
            if (adapterState == 14) {
                return 1;
            } else if (adapterState == 18) {
                return 1;
            }
            return 0;
        }
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        HolderSociax holder = null;
        View mView = convertView;
        // Placeholder rows store a null holder, so their tag stays null and they are rebuilt on
        // each call instead of reused.
        if (mView == null || mView.getTag(R.id.tag_viewholder) == null) {
            if (type == 1) {
                mView = inflater.inflate(R.layout.item_evaluation_content, null);
                holder = new HolderSociax();
                holder.iv_uhead = (ImageView) mView.findViewById(R.id.iv_uhead);
                holder.stub_uname_adn = (ViewStub) mView.findViewById(R.id.stub_uname_adn);
                holder.img_level = (ImageView) mView.findViewById(R.id.img_level);
                holder.tv_evaluate_uname = (TextView) mView.findViewById(R.id.tv_evaluate_uname);
                holder.tv_evaluate_ctime = (TextView) mView.findViewById(R.id.tv_evaluate_ctime);
                holder.tv_evaluate_content = (TextView) mView.findViewById(R.id.tv_evaluate_content);
            } else if (type == 0 || type == 2) {
                mView = new EmptyLayout(parent.getContext());
                // 动态改变高度
                int lastY = 0;
                // Assumes the parent is a ListView. The placeholder fills the space below the
                // headers, measured from the lowest bottom among header views that are currently
                // laid out as children.
                ListView listView = (ListView) parent;
                int width = listView.getWidth();
                int height = listView.getHeight();
                int headerCount = listView.getHeaderViewsCount();
                for (int i = 0; i < headerCount; i++) {
                    View child_view = listView.getChildAt(i);
                    if (child_view != null) {
                        lastY = Math.max(lastY, listView.getChildAt(i).getBottom());
                    }
                }
                // Example: a 1200px list whose headers end at 1000px leaves 200px, which is raised
                // to the 150dp minimum when that minimum is larger.
                height = height - lastY;
                int dp150 = UnitSociax.dip2px(parent.getContext(), 150);
                if (height < dp150) {
                    height = dp150;
                }
                mView.setLayoutParams(new AbsListView.LayoutParams(width, height));
                ((EmptyLayout) mView).setNoDataContent("暂无追加评价");
            }
            mView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) mView.getTag(R.id.tag_viewholder);
        }
        if (type == 1) {
            // The cast relies on every list item being a ModelEvaluation.
            final ModelEvaluation weibo = (ModelEvaluation) getItem(position);
            //头像加载
            GlideUtils.getInstance().glideLoadWithCircle(context, weibo.getUser_info().getAvatar().getAvatar_middle(), holder.iv_uhead, com.dordeno.tschat.R.drawable.default_user);
            //昵称+认证
            if (!NullUtil.isListEmpty(weibo.getUser_info().getUser_group())) {
                DynamicInflateForWeibo.addUserGroup(context, holder.stub_uname_adn, weibo.getUser_info().getUser_group().get(0));
            } else {
                // Without a user group, the stub for the name badge is hidden.
                holder.stub_uname_adn.setVisibility(View.GONE);
            }
            //等级
            holder.img_level.setImageResource(UnitSociax.getResId(context, "icon_level" + weibo.getUser_info().getLevel().getLevel(), "drawable"));
            // 内容
            holder.tv_evaluate_content.setText(weibo.getEval_content());
            holder.tv_evaluate_uname.setText(weibo.getEval_uname());
            try {
                // If friendlyTime throws, the time text is cleared.
                holder.tv_evaluate_ctime.setText(TimeHelper.friendlyTime(weibo.getEval_time()));
            } catch (TimeIsOutFriendly e) {
                holder.tv_evaluate_ctime.setText("");
                e.printStackTrace();
            }
        } else if (type == 2) {
            ((EmptyLayout) mView).setErrorType(EmptyLayout.NETWORK_LOADING);
        } else {
            ((EmptyLayout) mView).setErrorType(EmptyLayout.NODATA);
        }
        return mView;
    }

    @Override
    public int getMaxid() {
        // Returns the id of the last loaded item, or 0 when there is none; the footer request
        // sends this value as max_id.
        final ModelEvaluation weibo = (ModelEvaluation) getLast();
        return weibo == null ? 0 : weibo.getId();
    }

    protected Api.OrderApi getApiOrder() {
        return thread.getApp().getOrderApi();
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException,
            ListAreEmptyException, DataInvalidException {
        // The item argument is ignored; this reloads from the start.
        return refreshNew(PAGE_COUNT);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException,
            ListAreEmptyException, DataInvalidException {
        return getEvaluateOfAdded(false);
    }

    @Override
    public ListData<SociaxItem> refreshNew(int maxCount) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // maxCount is not used; the request always starts from max_id 0.
        return getEvaluateOfAdded(true);
    }

    /**
     * 获取某一条订单的追加评论
     */
    private ListData<SociaxItem> getEvaluateOfAdded(boolean isrefresh) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("order_id", order_id);
            if (isrefresh)
                requestParams.put("max_id", 0);//	第一次传0，第二次传分页中最后一个评价ID
            else
                requestParams.put("max_id", getMaxid());//	第一次传0，第二次传分页中最后一个评价ID
            // The result comes from the order API, reported through the shared httpListener. Any
            // exception is printed and null is returned instead of a list.
            return getApiOrder().getEvaluateOfAdded(requestParams, httpListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
