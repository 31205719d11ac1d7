/*
 * A slide-up panel for editing a subtitle's text and picking either a bubble style or a font style
 * from two four-column grids. show(BubbleViewParams, Activity) fills the edit box, registers a
 * window layout listener and delegates to show(TCSubtitleInfo), which attaches the text watcher
 * and, once laid out, slides the panel in on the edit tab with the keyboard up. The chosen tab is
 * held in isFont and clickItem. A grid tap or a final colour writes into mSubtitleInfo, and
 * callback() passes a fresh copy to the listener. dismiss() detaches the listener and watcher and
 * slides the panel out.
 */
package com.tencent.qcloud.ugckit.module.effect.bubble;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.ugckit.R;
import com.tencent.qcloud.ugckit.component.bubbleview.BubbleViewParams;
import com.tencent.qcloud.ugckit.component.seekbar.TCColorView;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import java.util.List;

/**
 * 气泡字幕面板
 * <p>
 * 编辑文字、选择气泡样式和字体样式
 */
public class BubbleSubtitlePannelNew extends FrameLayout implements IBubbleSubtitlePannel, BubbleAdapterNew.OnItemClickListener,
        View.OnClickListener, TCColorView.OnSelectColorListener {

    private RecyclerView mRvBubbles;
    private ImageView mIvClose;
    private View mContentView;
    private List<TCBubbleInfo> mBubbles;
    private List<TCBubbleInfo> mFonts;
    /**
     * True while the font tab is shown; onItemClick uses it to choose which list a tapped position
     * indexes.
     */
    private boolean isFont = false;
    private BubbleAdapterNew mBubbleAdapter;
    private BubbleAdapterNew mFontAdapter;
    private TextView mTvBubbleStyle, mTvFontStyle, mTvEditStyle;
    private RecyclerView mRvFonts;
    /**
     * Working selection, replaced on every show and read by callback().
     */
    private TCSubtitleInfo mSubtitleInfo;
    private IBubbleSubtitlePannel.OnBubbleSubtitleCallback mCallback;
    private OnWordInputCallback mWordInputCallback;
    private EditText edit_view;
    private LinearLayout ll_bubble_style, ll_edit_style, ll_font_style, ll_rv;
    /**
     * Set only by show(BubbleViewParams, Activity); the keyboard helpers and the layout listener
     * go through it.
     */
    private Activity activity;
    /**
     * Current tab: 1 edit, 2 bubble, 3 font; the layout listener acts only when it is 1.
     */
    private int clickItem = 0;
    /**
     * True after the layout listener has last seen a window shorter than mWindowHeight.
     */
    private boolean isKeyBoardShow = false;
    private ImageView clear_edit;
    /**
     * Returned by getDefaultText(); callback() replaces it with the typed text, falling back to
     * this placeholder when the box is empty.
     */
    private String defaultText = "双击修改文字";

    public BubbleSubtitlePannelNew(Context context) {
        super(context);
        init();
    }

    public BubbleSubtitlePannelNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleSubtitlePannelNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor. Inflating with attachToRoot true returns this panel as
     * mContentView, so the slide animations move the whole panel.
     */
    public void init() {
        mSubtitleInfo = new TCSubtitleInfo();
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bubble_window_new, this, true);
        initViews(mContentView);
    }

    /**
     * Starts with the bubble grid shown and the font grid hidden, matching isFont's initial false.
     */
    private void initViews(View view) {
        mIvClose = view.findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);
        mRvBubbles = view.findViewById(R.id.bubble_rv_style);
        mRvFonts = view.findViewById(R.id.font_rv_style);
        edit_view = view.findViewById(R.id.edit_view);
        mTvBubbleStyle = view.findViewById(R.id.bubble_iv_bubble);
        mTvFontStyle = view.findViewById(R.id.bubble_iv_font);
        mTvEditStyle = view.findViewById(R.id.edit_iv_bubble);
        ll_rv = view.findViewById(R.id.ll_rv);

        ll_bubble_style = view.findViewById(R.id.ll_bubble_style);
        ll_bubble_style.setOnClickListener(this);
        ll_edit_style = view.findViewById(R.id.ll_edit_style);
        ll_edit_style.setOnClickListener(this);
        ll_font_style = view.findViewById(R.id.ll_font_style);
        ll_font_style.setOnClickListener(this);
        mRvBubbles.setVisibility(VISIBLE);
        mRvFonts.setVisibility(GONE);
        clear_edit = findViewById(R.id.clear_edit);
        clear_edit.setOnClickListener(this);
    }

    /**
     * Slides the panel up from its own height to 0 over 400 ms. The start offset uses getHeight(),
     * which is only non-zero after layout, so show() posts this call.
     */
    private void enterAnimator() {
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(mContentView, "translationY", mContentView.getHeight(), 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.play(contentAnim);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Becoming visible on start rather than before keeps the panel from flashing at
                // its final position before the offset applies.
                setVisibility(VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Builds an empty bubble: zero size and rect, no image paths or colours, default size 40,
     * position 0. It also restores the placeholder text.
     */
    private void resetInfo() {
        defaultText = "双击修改文字";
        mSubtitleInfo.setBubblePos(0);
        TCBubbleInfo info = new TCBubbleInfo();
        info.setHeight(0);
        info.setWidth(0);
        info.setDefaultSize(40);
        info.setBubblePath(null);
        info.setIconPath(null);
        info.setTextColor1(null);
        info.setTextColor2(null);
        info.setTextShaderColor(null);
        info.setTextShadowColor1(null);
        info.setTextShadowColor2(null);
        info.setRect(0, 0, 0, 0);
        mSubtitleInfo.setBubbleInfo(info);
    }

    /**
     * Fills the font grid. The 4 columns here must match the % 4 in SpaceItemDecoration, or the
     * left gaps land on the wrong items.
     */
    @Override
    public void loadAllBubble(List<TCBubbleInfo> fonts) {
        mFonts = fonts;
        mFontAdapter = new BubbleAdapterNew(fonts);
        mFontAdapter.setOnItemClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(mContentView.getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRvFonts.setLayoutManager(manager);
        mRvFonts.setAdapter(mFontAdapter);
        mRvFonts.addItemDecoration(new SpaceItemDecoration((int) ScreenUtils.dp2px(getContext(), 9)));
    }

    /**
     * Same setup as loadAllBubble, but for the bubble grid, and it also forces the bubble grid
     * visible and the font grid hidden.
     */
    public void loadAllBubble2(List<TCBubbleInfo> bubbles) {
        mBubbles = bubbles;
        mRvBubbles.setVisibility(VISIBLE);
        mRvFonts.setVisibility(GONE);
        mBubbleAdapter = new BubbleAdapterNew(bubbles);
        mBubbleAdapter.setOnItemClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(mContentView.getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRvBubbles.setLayoutManager(manager);
        mRvBubbles.setAdapter(mBubbleAdapter);
        mRvBubbles.addItemDecoration(new SpaceItemDecoration((int) ScreenUtils.dp2px(getContext(), 9)));
    }

    /**
     * A null argument gets a new, reset TCSubtitleInfo; otherwise the caller's object is kept and
     * edited in place by later taps and colour picks.
     */
    @Override
    public void show(TCSubtitleInfo subtitleInfo) {
        edit_view.addTextChangedListener(textWatcher);
        if (subtitleInfo == null) {
            mSubtitleInfo = new TCSubtitleInfo();
            resetInfo();
        } else {
            mSubtitleInfo = subtitleInfo;
        }
        // Posting defers until after layout, so enterAnimator has a real height. It then selects
        // the edit tab, which shows the keyboard, and moves the cursor to the end of the text.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                enterAnimator();
                edit_view.requestFocus();
                click(R.id.ll_edit_style);
                edit_view.setSelection(edit_view.getText().length());
            }
        });
    }

    /**
     * Forwards every text change to mWordInputCallback, if one is set. It is attached in show()
     * and removed in dismiss().
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mWordInputCallback != null) {
                mWordInputCallback.onInputChange(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The activity is stored before show(...) runs, because the posted click() and the layout
     * listener both need it. The text is set before show(...) adds the watcher, so this initial
     * text is not reported through mWordInputCallback.
     */
    public void show(BubbleViewParams params, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit_view, InputMethodManager.SHOW_FORCED);
        this.activity = activity;
        // The decor view's layout listener is how the panel notices the keyboard opening and
        // closing; dismiss() removes it.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        if (params != null) {
            // The params' wordParamsInfo becomes the working subtitle info; a null params starts
            // from an empty box and reset info.
            edit_view.setText(params.text);
            show(params.wordParamsInfo);
        } else {
            edit_view.setText("");
            show(null);
        }

    }

    /**
     * The keyboard is hidden only when the exit animation ends, inside its listener.
     */
    @Override
    public void dismiss() {
        if (activity != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        exitAnimator();
        edit_view.removeTextChangedListener(textWatcher);
    }

    @Override
    public void onProgressColor(int progress) {
    }

    /**
     * Only the final colour updates the subtitle and notifies; onProgressColor ignores
     * intermediate values.
     */
    @Override
    public void onFinishColor(int color) {
        mSubtitleInfo.setTextColor(color);
        callback();
    }

    /**
     * Slides the panel down by its height over 200 ms, half the time of the entry.
     */
    private void exitAnimator() {
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(mContentView, "translationY", 0f, mContentView.getHeight());


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(contentAnim);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding is deferred to the end so the panel stays visible while it slides out.
                setVisibility(GONE);
                if (activity != null) {
                    hideSoftKeyboard(activity, edit_view);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * The same position is stored as bubblePos whether it came from the font grid or the bubble
     * grid. Example: position 2 on the font tab stores mFonts.get(2) with bubblePos 2.
     */
    @Override
    public void onItemClick(View view, int position) {
        mSubtitleInfo.setBubblePos(position);
        mSubtitleInfo.setBubbleInfo(isFont ? mFonts.get(position) : mBubbles.get(position));
        callback();
    }

    /**
     * Close dismisses, the clear icon empties the box, and any other id is treated as a tab.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.clear_edit) {
            // Setting empty text fires the text watcher with an empty string.
            edit_view.setText("");
        } else {
            click(id);
        }
    }

    /**
     * The chosen tab gets the white background and dark text, the other two get the dark
     * background and white text, and the matching grid is shown. The edit tab hides both grids and
     * leaves isFont unchanged, so later grid taps still index the last list used.
     */
    private void click(int id) {
        if (id == R.id.ll_font_style) {
            ll_font_style.setBackgroundResource(R.drawable.shape_bubble_top_white);
            ll_bubble_style.setBackgroundResource(R.drawable.shape_bubble_top_333);
            ll_edit_style.setBackgroundResource(R.drawable.shape_bubble_top_333);
            mTvBubbleStyle.setTextColor(Color.parseColor("#ffffff"));
            mTvFontStyle.setTextColor(Color.parseColor("#333333"));
            mTvEditStyle.setTextColor(Color.parseColor("#ffffff"));
            mRvFonts.setVisibility(View.VISIBLE);
            mRvBubbles.setVisibility(View.GONE);
            isFont = true;
            hideSoftKeyboard(activity, edit_view);
            clickItem = 3;
        } else if (id == R.id.ll_bubble_style) {
            ll_bubble_style.setBackgroundResource(R.drawable.shape_bubble_top_white);
            ll_font_style.setBackgroundResource(R.drawable.shape_bubble_top_333);
            ll_edit_style.setBackgroundResource(R.drawable.shape_bubble_top_333);
            mTvBubbleStyle.setTextColor(Color.parseColor("#333333"));
            mTvFontStyle.setTextColor(Color.parseColor("#ffffff"));
            mTvEditStyle.setTextColor(Color.parseColor("#ffffff"));
            mRvFonts.setVisibility(View.GONE);
            mRvBubbles.setVisibility(View.VISIBLE);
            hideSoftKeyboard(activity, edit_view);
            clickItem = 2;
            isFont = false;
        } else if (id == R.id.ll_edit_style) {
            ll_bubble_style.setBackgroundResource(R.drawable.shape_bubble_top_333);
            ll_font_style.setBackgroundResource(R.drawable.shape_bubble_top_333);
            ll_edit_style.setBackgroundResource(R.drawable.shape_bubble_top_white);
            mTvBubbleStyle.setTextColor(Color.parseColor("#ffffff"));
            mTvFontStyle.setTextColor(Color.parseColor("#ffffff"));
            mTvEditStyle.setTextColor(Color.parseColor("#333333"));
            mRvBubbles.setVisibility(View.GONE);
            mRvFonts.setVisibility(View.GONE);
            clickItem = 1;
            // The keyboard now takes the space of the hidden grids; ll_rv was sized to the
            // keyboard height by the layout listener.
            showSoftKeyborad(activity, edit_view);
        }
    }

    /**
     * Does nothing, not even refreshing defaultText, when no callback is set.
     */
    private void callback() {
        if (mCallback != null) {
            // The listener gets a new TCSubtitleInfo rather than mSubtitleInfo itself, though the
            // TCBubbleInfo object inside is the same one.
            TCSubtitleInfo info = new TCSubtitleInfo();
            info.setBubblePos(mSubtitleInfo.getBubblePos());
            info.setBubbleInfo(mSubtitleInfo.getBubbleInfo());
            info.setTextColor(mSubtitleInfo.getTextColor());
            // The typed text is captured here, so getDefaultText() reflects the box only as of the
            // last style or colour change.
            defaultText = edit_view.getText().toString();
            if ("".equals(defaultText)) {
                defaultText = "双击修改文字";
            }
            mCallback.onBubbleSubtitleCallback(info);
        }
    }

    @Override
    public void setOnBubbleSubtitleCallback(IBubbleSubtitlePannel.OnBubbleSubtitleCallback callback) {
        mCallback = callback;
    }

    public void setCancelIconResource(int res) {
        mIvClose.setImageResource(res);
    }

    public String getDefaultText() {
        return defaultText;
    }

    public interface OnWordInputCallback {
        void onInputChange(String text);
    }

    /**
     * Hides whatever input method is attached to the edit box's window; the flags 0 request no
     * special behaviour.
     */
    public void hideSoftKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * SHOW_FORCED asks the input method to show even when it would not do so on its own.
     */
    public void showSoftKeyborad(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void setOnWordInputCallback(OnWordInputCallback callback) {
        mWordInputCallback = callback;
    }

    /**
     * The first visible-frame height the listener sees, taken as the keyboard-closed height. It is
     * never reset, so it carries over to later shows.
     */
    private int mWindowHeight = 0;

    /**
     * Measures the keyboard by comparing the visible window height with the first height seen.
     * Example: the first layout records 2000 px; a later 1200 px means an 800 px keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            /*
             * 软键盘弹出时，让ll_rv的高度跟随软键盘高度
             */
            Rect r = new Rect();
            // The visible display frame excludes the area covered by the soft keyboard, so its
            // height shrinks while the keyboard is open.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int height = r.height();
            if (mWindowHeight == 0) {
                // 记录原始的窗口高度
                mWindowHeight = height;
            } else {
                if (mWindowHeight != height) {
                    // 两次窗口高度相减，就是软键盘高度
                    int softKeyHeight = mWindowHeight - height;
                    ViewGroup.LayoutParams params = ll_rv.getLayoutParams();
                    // The grid area is sized to the keyboard height less 11 dp, so swapping the
                    // keyboard for a grid keeps the panel height about the same. With 800 px and
                    // 11 dp at 3x density, that is 767 px.
                    params.height = (int) (softKeyHeight - ScreenUtils.dp2px(getContext(), 11));
                    ll_rv.setLayoutParams(params);
                    isKeyBoardShow = true;
                } else {
                    // Only a closing transition on the edit tab switches to the bubble tab, so the
                    // freed space shows a grid instead of leaving a gap.
                    if (isKeyBoardShow && clickItem == 1) {
                        click(R.id.ll_bubble_style);
                    }
                    isKeyBoardShow = false;
                }
            }
        }
    };

    /**
     * Spacing for the four-column grids: every item gets space on its left and bottom, except the
     * first column, which gets no left gap.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            // Position % 4 == 0 marks the first column. Example with 9 dp spacing: position 4 gets
            // left 0, position 5 gets left 9 dp.
            if (parent.getChildLayoutPosition(view) % 4 == 0) {
                outRect.left = 0;
            }
        }
    }
}
