/*
 * Shows the comment list of a goods detail page, as comment rows or as a single placeholder that
 * fills the space left below the list headers. The view type comes from adapterState and from the
 * first comment: type 1 is a comment row, type 0 a no-data placeholder and type 2 a loading
 * placeholder. refreshNew resets paging to page 1 and pulls the comments out of a
 * ModelCommodityDetail, while refreshFooter asks a different getCommodityDetail overload for page
 * 2 onward and advances the page only when the call succeeds. Both refresh methods print and
 * swallow any exception and return null, so the checked exceptions they declare never leave their
 * bodies.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommodityDetail;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.data.AppendComment;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.exception.VerifyErrorException;
import com.dordeno.yulin.t4.model.ModelComment;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;
import com.dordeno.yulin.thinksnsbase.exception.ListAreEmptyException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

/**
 * 商品详情
 */
public class AdapterCommodityDetail extends AdapterSociaxList {

    /**
     * Next page for refreshFooter; refreshNew sets it to 1.
     */
    private int page = 1;
    protected AppendComment append;
    protected String goods_id;

    public AdapterCommodityDetail(ThinksnsAbscractActivity context, ListData<SociaxItem> list, String goods_id) {
        super(context, list);
        this.goods_id = goods_id;
        append = new AppendComment(context);
        isHideFootToast = true;
    }

    public AdapterCommodityDetail(FragmentSociax context, ListData<SociaxItem> list, String goods_id) {
        super(context, list);
        this.goods_id = goods_id;
        append = new AppendComment(this.context);
        isHideFootToast = true;
    }

    /**
     * Replaces all items: clear() does not notify, so the single notify here covers both the clear
     * and the add.
     */
    public void setData(ListData<SociaxItem> mSociaxList) {
        clear();
        this.list.addAll(mSociaxList);
        notifyDataSetChanged();
    }

    public void addData(ListData<SociaxItem> mSociaxList) {
        // Null or empty pages are ignored, so they trigger no redraw.
        if (mSociaxList != null && mSociaxList.size() > 0) {
            this.list.addAll(mSociaxList);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts at the given index, shifting later comments down by one.
     */
    public void addItem(int posiont, ModelComment mSociax) {
        if (list != null) {
            list.add(posiont, mSociax);
            notifyDataSetChanged();
        }
    }

    public void setItem(int posiont, ModelComment mSociax) {
        if (list != null) {
            list.set(posiont, mSociax);
            notifyDataSetChanged();
        }
    }

    public void removeItem(ModelComment item) {
        if (list != null) {
            // Removes by object equality, whereas removeItem(int) below removes by index.
            list.remove(item);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        if (list != null) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    public ListData<SociaxItem> getData() {
        return list;
    }

    /**
     * Does not notify; callers that need a redraw notify afterwards.
     */
    public void clear() {
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public int getViewTypeCount() {
        // One type each for no-data (0), comment (1) and loading (2), so the ListView never hands
        // a placeholder to a comment row or the reverse.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first item decides: if its uid is -1 every position reports type 0, so a list
        // holding that marker entry draws a no-data placeholder instead of comments.
        int type = 1;

        if (list != null && list.size() != 0) {
            ModelComment item = (ModelComment) list.get(0);
            if (item.getUser_info().getUid() == -1) {
                type = 0;
            }
        } else {
            // On an empty list state 14 gives no-data and state 18 gives loading; other states
            // keep type 1, which getCount never exposes because it then returns 0.
            if (adapterState == 14) {
                type = 0;
            } else if (adapterState == 18) {
                type = 2;
            }
        }
        return type;
    }

    @Override
    public int getCount() {
        // An empty list yields one placeholder row in states 14 and 18 and no rows otherwise.
        int count = 0;
        if (list == null || list.size() == 0) {
            if (adapterState == 14) {

                count = 1;
            } else if (adapterState == 18) {
                count = 1;
            }
        } else {
            count = list.size();
        }
        return count;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View v = convertView;

        int type = getItemViewType(position);

        HolderSociax holder = null;

        // Placeholder views are tagged with a null holder, so a recycled placeholder always falls
        // into the rebuild branch, while comment rows reuse their holder.
        if (v != null && v.getTag(R.id.tag_viewholder) != null) {
            holder = (HolderSociax) v.getTag(R.id.tag_viewholder);
        } else {
            if (type == 1) {
                v = inflater.inflate(R.layout.listitem_comment_list, null);
                holder = append.initHolder(v);
            } else if (type == 0 || type == 2) {
                // The placeholder takes the list's width and the height below the headers, at
                // least 150dp: with a 1200px list and headers ending at 700px it gets 500px; if
                // 150dp converts to 450px and the headers end at 900px, it gets 450px instead of
                // 300px.
                v = new EmptyLayout(parent.getContext());
                // Assumes the parent is a ListView; the cast fails for any other container.
                ListView listView = (ListView) parent;
                int width = listView.getWidth();
                int height = listView.getHeight();
                int headerCount = listView.getHeaderViewsCount();
                // 减去头部控件的高度，至少保留150dp
                int headerHeight = 0;
                // Takes the largest bottom edge among the first headerCount child views, skipping
                // any that are null.
                for (int i = 0; i < headerCount; i++) {
                    if (listView.getChildAt(i) != null) {
                        headerHeight = Math.max(headerHeight, listView.getChildAt(i).getBottom());
                    }
                }
                int restHeight = height - headerHeight;
                int minHeight = UnitSociax.dip2px(parent.getContext(), 150.0F);
                v.setLayoutParams(new AbsListView.LayoutParams(width, restHeight < minHeight ? minHeight : restHeight));
                ((EmptyLayout) v).setNoDataContent(parent.getContext().getResources()
                        .getString(R.string.empty_user_comment));

            }
            v.setTag(R.id.tag_viewholder, holder);
        }
        if (type == 1) {
            final ModelComment comment = (ModelComment) getItem(position);

            // Entries with uid -1 are kept in the list but hidden.
            if (comment.getUser_info().getUid() == -1) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
                v.setTag(R.id.tag_object, comment);
                // A click on the comment text is passed on to the ListView as an item click, with
                // the position also used as the id.
                holder.tv_comment_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ListView) parent).performItemClick(v, position, position);
                    }
                });
                Glide.with(context).load(comment.getUser_info().getAvatar_big()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideCircleTransform(context)).into(holder.img_comment_userface);

                holder.img_comment_userface.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActivityUserInfo.class);
                        intent.putExtra("uid", comment.getUid());
                        context.startActivity(intent);
                    }
                });

                // Badges are cleared when the user has no groups, so a recycled row does not show
                // the previous user's groups.
                if (!NullUtil.isListEmpty(comment.getUser_info().getUser_group())) {
                    UnitSociax.addUserGroup(context, comment.getUser_info().getUser_group(),holder.ll_user_group, 10);
                }else{
                    holder.ll_user_group.removeAllViews();
                }

                String uname = comment.getUser_info().getUname();

                String content = comment.getContent();
                UnitSociax.showContentLinkViewAndLinkMovementchat(context, null, content, holder.tv_comment_content, 14);
                holder.tv_comment_user_name.setText(uname);

                // If the time cannot be made friendly, the raw ctime string is shown instead.
                try {
                    holder.tv_comment_ctime.setText(TimeHelper.friendlyTime(comment.getCtime()));
                }catch (Exception e){
                    e.printStackTrace();
                    holder.tv_comment_ctime.setText(comment.getCtime());
                }
            }
        } else if (type == 2) {
            ((EmptyLayout) v).setErrorType(EmptyLayout.NETWORK_LOADING);
        } else {
            ((EmptyLayout) v).setErrorType(EmptyLayout.NODATA);
        }
        return v;
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem maxObject) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // Ignores maxObject and reloads from the first page through refreshNew.
        return refreshNew(PAGE_COUNT);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem object) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> result = null;
        try {
            // After refreshNew the page is 1, so the first footer load jumps to page 2.
            if (page <= 1) {
                page = 2;
            }
            ListData<SociaxItem> commodityDetail = thread.getApp().getGoodsApi().getCommodityDetail(goods_id,
                    page, httpListener);
            result = commodityDetail;
            // Runs only if the request above did not throw, so a failed load retries the same page
            // next time.
            page++;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException,
            ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> result = null;
        try {

            page = 1;
            ModelCommodityDetail modelCommodityDetail = thread.getApp().getGoodsApi().getCommodityDetail(goods_id,
                    page);
            // A null detail gives an empty list, not null; null is returned only when the request
            // throws.
            result = getList(modelCommodityDetail);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    private ListData<SociaxItem> getList(ModelCommodityDetail modelCommodityDetail) {
        ListData<SociaxItem> result = new ListData<SociaxItem>();
        // A detail flagged as fake data contributes no comments.
        if (modelCommodityDetail != null && !modelCommodityDetail.isFakeData()) {
            result.addAll(modelCommodityDetail.getGoods_comment());
        }
        return result;
    }

    @Override
    public int getMaxid() {
        ModelComment item = (ModelComment) getLast();
        // The id of the last comment, or 0 when there is none.
        return item == null ? 0 : item.getGoods_comment_id();
    }
}
