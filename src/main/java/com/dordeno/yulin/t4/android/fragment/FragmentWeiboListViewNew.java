package com.dordeno.yulin.t4.android.fragment;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.OnWeiboListScrollListener;
import com.dordeno.yulin.t4.android.interfaces.WeiboListViewClickListener;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowListDialog;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.model.ModelComment;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.BaseListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of posts or goods (ModelWeibo) with a comment box under it: a row's comment
 * button opens the box for the row (or, on one of its comments, a menu to answer or copy it, or
 * delete one's own); the row is scrolled to just above the box. The subclass gives the adapter,
 * the presenter, and what the send button does (onClick on R.id.btn_send_comment), and reports
 * back through onCommentWeiboStatus / onDeleteWeiboComment.
 * <p>
 * Scrolling the list down tells the OnWeiboListScrollListener to hide its title, scrolling up or
 * reaching the top to show it.
 */
public abstract class FragmentWeiboListViewNew extends BaseListFragment<ModelWeibo> implements
        WeiboListViewClickListener, View.OnClickListener, AbsListView.OnScrollListener {

    protected View rl_comment;
    protected EditText et_comment;
    protected ImageView img_face;
    protected ListFaceView list_face;
    /** The post commented on, the comment answered (null: the post itself), the post's row. */
    protected ModelWeibo selectWeibo;
    protected ModelComment replyComment;
    protected int selectPosition = -1;
    protected PopupWindowListDialog.Builder builder;
    protected OnWeiboListScrollListener onWeiboListScrollListener;
    /** Height of the window part left visible (above the soft keyboard), from getVisibleHeight(). */
    protected int visibleHeight;
    private int lastFirstVisible;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_list_view_new;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mListView.setOnScrollListener(this);
        rl_comment = view.findViewById(R.id.ll_weibo_list_comment);
        et_comment = (EditText) view.findViewById(R.id.et_comment);
        img_face = (ImageView) view.findViewById(R.id.img_face);
        list_face = (ListFaceView) view.findViewById(R.id.face_view);
        img_face.setImageResource(R.drawable.face_bar);
        list_face.setEditText(et_comment);
        view.findViewById(R.id.btn_send_comment).setOnClickListener(this);
        et_comment.setOnClickListener(this);
        img_face.setOnClickListener(this);
    }

    /** Pull down: the first page again, unless one is already on its way. */
    public void onRefresh(PullToRefreshBase refreshView) {
        if (mState == STATE_REFRESH) {
            return;
        }
        setRefreshLoadingState();
        mPresenter.requestData(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(refreshView);
    }

    public void setOnWeiboListScrollListener(OnWeiboListScrollListener listener) {
        this.onWeiboListScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && onWeiboListScrollListener != null) {
            onWeiboListScrollListener.onTitleShow();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onWeiboListScrollListener != null && firstVisibleItem != lastFirstVisible) {
            if (firstVisibleItem > lastFirstVisible) {
                onWeiboListScrollListener.onTitleHide();
            } else {
                onWeiboListScrollListener.onTitleShow();
            }
        }
        lastFirstVisible = firstVisibleItem;
    }

    /** Measures the part of the window still visible (it shrinks while the keyboard is up). */
    public void getVisibleHeight() {
        Rect r = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        visibleHeight = r.bottom - r.top;
    }

    /** A long press on a post's text offers to copy it. */
    @Override
    public void onContentLongClick(final ModelWeibo weibo) {
        builder = new PopupWindowListDialog.Builder(mActivity);
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                if (i == 0) {
                    UnitSociax.copy(weibo.getContent(), mActivity);
                    Toast.makeText(mActivity, "已复制", Toast.LENGTH_SHORT).show();
                }
                builder.dismiss();
            }
        });
        List<String> items = new ArrayList<>();
        items.add("复制");
        items.add("取消");
        builder.create(items);
    }

    /**
     * Comment on the row's post (comment null), or on one of its comments: one's own can be
     * deleted, another's answered; both can be copied. Needs a login.
     */
    @Override
    public void onCommentWeibo(int position, ModelWeibo weibo, ModelComment comment) {
        if (!Thinksns.isLogin(mActivity)) {
            return;
        }
        selectWeibo = weibo;
        selectPosition = position;
        replyComment = comment;
        if (comment == null) {
            showCommentBox("评论");
            return;
        }
        List<String> items = new ArrayList<>();
        items.add(Thinksns.getMy() != null && comment.getUid() == Thinksns.getMy().getUid() ? "删除" : "回复");
        items.add("复制");
        items.add("取消");
        createOptionsMenu(items, position);
    }

    /** The menu for a comment: 0 answers it, 1 copies it. */
    protected void createOptionsMenu(List<String> list, final int position) {
        builder = new PopupWindowListDialog.Builder(mActivity);
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    replyUser(replyComment, position);
                } else if (i == 1) {
                    UnitSociax.copy(replyComment.getContent(), mActivity);
                }
                builder.dismiss();
            }
        });
        builder.create(list);
    }

    /** Opens the comment box to answer this comment of the row's post. */
    protected void replyUser(ModelComment comment, int position) {
        replyComment = comment;
        selectPosition = position;
        String name = comment.getUser_info() != null ? comment.getUser_info().getUname() : comment.getUname();
        showCommentBox("回复" + (name == null ? "" : name) + "：");
    }

    private void showCommentBox(String hint) {
        rl_comment.setVisibility(View.VISIBLE);
        list_face.setVisibility(View.GONE);
        et_comment.setHint(hint);
        et_comment.requestFocus();
        UnitSociax.showSoftKeyborad(mActivity, et_comment);
        rl_comment.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToSelected();
            }
        }, 300);
    }

    /** Puts the row commented on just above the comment box. */
    private void scrollToSelected() {
        if (selectPosition < 0 || mListView == null || rl_comment.getVisibility() != View.VISIBLE) {
            return;
        }
        getVisibleHeight();
        int listPosition = selectPosition + mListView.getHeaderViewsCount();
        View row = mListView.getChildAt(listPosition - mListView.getFirstVisiblePosition());
        int rowHeight = row == null ? 0 : row.getHeight();
        int[] listOnScreen = new int[2];
        mListView.getLocationOnScreen(listOnScreen);
        int boxTop = visibleHeight - rl_comment.getHeight();
        mListView.setSelectionFromTop(listPosition, boxTop - rowHeight - listOnScreen[1]);
    }

    /** Hides the soft keyboard of the comment box. */
    protected void hideSoft() {
        UnitSociax.hideSoftKeyboard(mActivity, et_comment);
    }

    /** Closes and empties the comment box. */
    protected void resetComentUI() {
        if (rl_comment == null || rl_comment.getVisibility() != View.VISIBLE) {
            return;
        }
        hideSoft();
        rl_comment.setVisibility(View.GONE);
        list_face.setVisibility(View.GONE);
        img_face.setImageResource(R.drawable.face_bar);
        et_comment.setText("");
        et_comment.setHint("");
        et_comment.clearFocus();
        replyComment = null;
    }

    /** The comment was sent (1) or not: the box closes and the row shows the new comment. */
    protected void onCommentWeiboStatus(int status) {
        if (status == 1) {
            resetComentUI();
            mAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mActivity, "评论失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** The comment answered (replyComment) was deleted (1): it leaves the row. */
    protected void onDeleteWeiboComment(int status) {
        if (status == 1 && selectWeibo != null && replyComment != null) {
            if (selectWeibo.getCommentList() != null && selectWeibo.getCommentList().remove(replyComment)) {
                selectWeibo.setCommentCount(Math.max(0, selectWeibo.getCommentCount() - 1));
            }
            replyComment = null;
            mAdapter.notifyDataSetChanged();
        }
    }

    /** The comment box's text field and face button. */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.et_comment) {
            img_face.setImageResource(R.drawable.face_bar);
            list_face.setVisibility(View.GONE);
        } else if (id == R.id.img_face) {
            if (list_face.getVisibility() == View.VISIBLE) {
                UnitSociax.showSoftKeyborad(mActivity, et_comment);
                img_face.setImageResource(R.drawable.face_bar);
                list_face.setVisibility(View.GONE);
            } else {
                hideSoft();
                img_face.setImageResource(com.dordeno.tschat.R.drawable.key_bar2);
                list_face.setVisibility(View.VISIBLE);
            }
        }
    }
}
