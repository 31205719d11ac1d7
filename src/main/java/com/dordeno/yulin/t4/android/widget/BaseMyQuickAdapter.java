/*
 * Base for list adapters built on BaseQuickAdapter that share one look for load animation,
 * load-more footer and empty page. Each constructor stores the empty-page settings in fields and
 * then calls init, which reads them, so those fields must be set before init runs. The empty page
 * is built by setCustomEmptyView and attached 800 ms later through a Handler. Subclasses can
 * override onClickEmpty to react when the empty page's click text is tapped.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * 描    述：BaseRecyclerViewAdapterHelper封装
 */
public abstract class BaseMyQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private boolean showEmptyView = true;
    /**
     * 0 selects the full empty page with image, message and optional click text; any other value
     * selects the bare app_empty_view_null layout.
     */
    private int showEmptyType = 0;
    private Context context;
    private int emptyResId;
    private String emptyMsg;
    private String emptyClickMsg;
    private boolean isClickEmpty;

    /**
     * Uses the default image and message; emptyClickMsg stays null and isClickEmpty false, so no
     * click text is shown.
     */
    public BaseMyQuickAdapter(Context context, int layoutResId, List<T> data) {
        super(layoutResId, data);
        this.context = context;
        this.emptyResId = R.drawable.img_no_weibo;
        this.emptyMsg = "暂无相关信息";
        init();
    }

    public BaseMyQuickAdapter(Context context, int layoutResId, List<T> data, int emptyResId, String emptyMsg, String emptyClickMsg, boolean isClickEmpty) {
        super(layoutResId, data);
        this.context = context;
        this.emptyResId = emptyResId;
        this.emptyMsg = emptyMsg;
        this.emptyClickMsg = emptyClickMsg;
        this.isClickEmpty = isClickEmpty;
        init();
    }

    public BaseMyQuickAdapter(Context context, int layoutResId, List<T> data, int showEmptyType, int emptyResId, String emptyMsg, String emptyClickMsg, boolean isClickEmpty) {
        super(layoutResId, data);
        this.context = context;
        this.showEmptyType = showEmptyType;
        this.emptyResId = emptyResId;
        this.emptyMsg = emptyMsg;
        this.emptyClickMsg = emptyClickMsg;
        this.isClickEmpty = isClickEmpty;
        init();
    }

    /**
     * Leaves emptyResId 0 and both messages null; pass false to skip building an empty page in
     * init.
     */
    public BaseMyQuickAdapter(Context context, int layoutResId, List<T> data, boolean showEmptyView) {
        super(layoutResId, data);
        this.context = context;
        this.showEmptyView = showEmptyView;
        init();
    }

    /**
     * Called from every constructor, so a subclass override runs before that subclass's own field
     * initialisers.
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
            // Inflating with the RecyclerView as parent but attachToRoot false gives the view
            // proper layout params without attaching it.
            emptyView = LayoutInflater.from(context).inflate(R.layout.app_empty_view, getRecyclerView(), false);

            ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.ivEmpty);
            TextView tvEmptyText = (TextView) emptyView.findViewById(R.id.tvEmptyText);
            TextView tvEmptyClickText = (TextView) emptyView.findViewById(R.id.tvEmptyClickText);

            ivEmpty.setImageResource(emptyResId);
            tvEmptyText.setText(emptyMsg);
            // An empty or null message hides the text line instead of leaving a blank gap.
            if (NullUtil.isStringEmpty(emptyMsg)) {
                tvEmptyText.setVisibility(View.GONE);
            }
            // The click text and its listener are set up only when isClickEmpty is true;
            // onClickEmpty is never reached otherwise.
            if (isClickEmpty) {
                tvEmptyClickText.setVisibility(View.VISIBLE);
                tvEmptyClickText.setText(emptyClickMsg);
                tvEmptyClickText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEmpty();
                    }
                });
            } else {
                tvEmptyClickText.setVisibility(View.GONE);
            }
        } else {
            emptyView = LayoutInflater.from(context).inflate(R.layout.app_empty_view_null, getRecyclerView(), false);
        }

        final View view = emptyView;

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; each call posts its own delayed setEmptyView, and the last one posted is
        // applied last.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setEmptyView(view);
            }
        }, 800);
    }

    /**
     * 设置自定义空页面类型
     * @param showEmptyType
     */
    public void setShowEmptyView(int showEmptyType) {
        // Rebuilds the page with the stored settings and the given type; the type is not saved
        // into showEmptyType.
        setCustomEmptyView(context, emptyResId, emptyMsg, emptyClickMsg, isClickEmpty, showEmptyType);
    }

    /**
     * Empty hook, run when the empty page's click text is tapped.
     */
    public void onClickEmpty() {

    }
}
