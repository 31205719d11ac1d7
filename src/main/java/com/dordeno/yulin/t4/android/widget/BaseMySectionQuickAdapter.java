/*
 * Base for sectioned list adapters built on BaseSectionQuickAdapter, taking a section header
 * layout alongside the item layout. Constructors store empty-page settings and then call init,
 * which sets the load animation, a custom load-more footer and, unless disabled, the empty page.
 * The empty page uses 300dp layouts, hides its image when no image id is given, has no click text,
 * and is attached at once rather than after a delay.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * 描    述：BaseRecyclerViewAdapterHelper封装
 */
public abstract class BaseMySectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseSectionQuickAdapter<T, K> {
    private boolean showEmptyView = true;
    /**
     * 0 selects the image-and-message page; any other value selects the bare
     * app_empty_view_null_300dp layout.
     */
    private int showEmptyType = 0;
    private Context context;
    private int emptyResId;
    private String emptyMsg;
    private String emptyClickMsg;
    private boolean isClickEmpty;

    /**
     * Uses the default image and message for the empty page.
     */
    public BaseMySectionQuickAdapter(Context context, int sectionHeadResId, int layoutResId, List<T> data) {
        super(sectionHeadResId, layoutResId, data);
        this.context = context;
        this.emptyResId = R.drawable.img_no_weibo;
        this.emptyMsg = "暂无相关信息";
        init();
    }

    public BaseMySectionQuickAdapter(Context context, int sectionHeadResId, int layoutResId, List<T> data, int emptyResId, String emptyMsg, String emptyClickMsg, boolean isClickEmpty) {
        super(sectionHeadResId, layoutResId, data);
        this.context = context;
        this.emptyResId = emptyResId;
        this.emptyMsg = emptyMsg;
        this.emptyClickMsg = emptyClickMsg;
        this.isClickEmpty = isClickEmpty;
        init();
    }

    public BaseMySectionQuickAdapter(Context context, int sectionHeadResId, int layoutResId, List<T> data, int showEmptyType, int emptyResId, String emptyMsg, String emptyClickMsg, boolean isClickEmpty) {
        super(sectionHeadResId, layoutResId, data);
        this.context = context;
        this.showEmptyType = showEmptyType;
        this.emptyResId = emptyResId;
        this.emptyMsg = emptyMsg;
        this.emptyClickMsg = emptyClickMsg;
        this.isClickEmpty = isClickEmpty;
        init();
    }

    /**
     * Leaves emptyResId 0 and emptyMsg null, so an empty page built from this constructor shows
     * neither image nor message.
     */
    public BaseMySectionQuickAdapter(Context context, int sectionHeadResId, int layoutResId, List<T> data,
                                      boolean showEmptyView) {
        super(sectionHeadResId, layoutResId, data);
        this.context = context;
        this.showEmptyView = showEmptyView;
        init();
    }

    /**
     * Called from every constructor after the fields are set, since it reads them; a subclass
     * override runs before that subclass's own field initialisers.
     */
    protected void init() {
        openLoadAnimation(BaseQuickAdapter.ALPHAIN); //设置默认动画
        setHeaderAndEmpty(true);//用于设置加载数据时是否显示header和ViewError
        setLoadMoreView(new LoadMoreView() {//加载更多的默认显示
            @Override
            public int getLayoutId() {
                return R.layout.my_brvah_quick_view_load_more;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });
        if(showEmptyView) {
            setCustomEmptyView(context, emptyResId, emptyMsg, emptyClickMsg, isClickEmpty, showEmptyType);
        }
    }

    /**
     * 设置自定义空页面
     * @param context
     * @param emptyResId
     * @param emptyMsg
     * @param emptyClickMsg
     * @param isClickEmpty
     * @param showEmptyType
     */
    public void setCustomEmptyView(Context context, int emptyResId, String emptyMsg, String emptyClickMsg, boolean isClickEmpty, int showEmptyType) {
        View emptyView;
        if(showEmptyType == 0) {
            emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_300dp, getRecyclerView(), false);

            ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.ivEmpty);
            TextView tvEmptyText = (TextView) emptyView.findViewById(R.id.tvEmptyText);

            // An id of 0 means no image: the image view is hidden rather than given resource 0.
            if (emptyResId != 0) {
                ivEmpty.setImageResource(emptyResId);
            }
            ivEmpty.setVisibility(emptyResId == 0 ? View.GONE : View.VISIBLE);
            tvEmptyText.setText(emptyMsg);
            // An empty or null message hides the text line.
            if (NullUtil.isStringEmpty(emptyMsg)) {
                tvEmptyText.setVisibility(View.GONE);
            }
        } else {
            emptyView = LayoutInflater.from(context).inflate(R.layout.app_empty_view_null_300dp, getRecyclerView(), false);
        }
        // Attached immediately, so a later call replaces the page straight away.
        setEmptyView(emptyView);
    }

    /**
     * 设置自定义空页面类型
     * @param showEmptyType
     */
    public void setShowEmptyView(int showEmptyType) {
        // Rebuilds the page with the stored settings and the given type without saving the type
        // into showEmptyType.
        setCustomEmptyView(context, emptyResId, emptyMsg, emptyClickMsg, isClickEmpty, showEmptyType);
    }

}
