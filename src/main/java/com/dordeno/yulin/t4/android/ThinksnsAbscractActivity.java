package com.dordeno.yulin.t4.android;

import butterknife.ButterKnife;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.t4.android.widget.TitleBar;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

/**
 * Base of the app's screens.
 * <p>
 * A screen gives its layout (getLayoutId) and its title text (getTitleCenter), and is built one
 * of two ways:
 * <ul>
 * <li>{@link #onCreate(Bundle)}: the title bar returned by setCustomTitle() (a CustomTitle built
 * around getTitleCenter, getLeftListener, getRightListener, getRightRes, titleShowLine) is put
 * above the layout; getCustomTitle() / getRightView() give it back.</li>
 * <li>{@link #onCreateNoTitle(Bundle)}: the layout alone; when it has its own TitleBar, whose id
 * getTitleRes() returns, getTitleBar() gives it, its left icon runs getLeftListener() and a
 * non-empty getTitleCenter() becomes its title.</li>
 * </ul>
 * Both ways register the screen in the app's stack (Thinksns), make the waiting dialog
 * smallDialog (shown with showDialog, hidden with hideDialog) and a fragment transaction ready
 * for the screen's first fragment (fragmentManager / fragmentTransaction).
 * <p>
 * Screens that list pages through an AdapterSociaxList give the adapter their pull-to-refresh
 * list (getPullRefreshView) and hear of each loaded page (executeDataSuccess).
 */
public abstract class ThinksnsAbscractActivity extends BaseActivity implements View.OnTouchListener {

    /** Waiting dialog of the screen, made before the subclass's own setup runs. */
    protected SmallDialog smallDialog;
    protected FragmentManager fragmentManager;
    /** A transaction begun during setup, for the screen to add its first fragment and commit. */
    protected FragmentTransaction fragmentTransaction;
    /** Local path of the picture the screen has picked (or cropped) for upload. */
    protected String img_path;
    /** Where a crop of a picked picture is written, read back when the crop (157) returns. */
    protected Uri imageCropUri;
    /** Items asked for per page ("count") by screens that load pages; a shorter page is the last. */
    protected int PAGE_SIZE = 20;

    private CustomTitle customTitle;

    /** The screen's layout. */
    protected abstract int getLayoutId();

    /** Text of the title bar's centre. */
    public abstract String getTitleCenter();

    /** The title bar put above the layout by onCreate; null for none. */
    protected CustomTitle setCustomTitle() {
        return null;
    }

    /** Id of the TitleBar inside the layout of a screen built by onCreateNoTitle; 0 for none. */
    protected int getTitleRes() {
        return 0;
    }

    /** Click of the title bar's left icon: closes the screen (and the soft keyboard). */
    public View.OnClickListener getLeftListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View focus = getWindow().peekDecorView();
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                finish();
            }
        };
    }

    /** Click of the title bar's right button; null for none. */
    public View.OnClickListener getRightListener() {
        return null;
    }

    /** Drawable of the right button of a LeftAndRightTitle(icon, activity); 0 for none. */
    public int getRightRes() {
        return 0;
    }

    /** Whether the title bar has a divider line at its bottom. */
    public boolean titleShowLine() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prepare();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        customTitle = setCustomTitle();
        if (customTitle != null) {
            root.addView(customTitle.getLayout());
        }
        View content = LayoutInflater.from(this).inflate(getLayoutId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Screens with pre-generated *_ViewBinding classes get their views bound here.
        ButterKnife.bind(this);
    }

    /** Builds the screen from its layout alone (the layout brings its own title, if any). */
    protected void onCreateNoTitle(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prepare();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            View.OnClickListener left = getLeftListener();
            if (left != null) {
                titleBar.setLeftIconOnClickListener(left);
            }
            String title = getTitleCenter();
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitleText(title, 0);
            }
        }
    }

    private void prepare() {
        Thinksns.addActivity(this);
        smallDialog = new SmallDialog(this);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    @Override
    protected void onDestroy() {
        if (smallDialog != null && smallDialog.isShowing()) {
            smallDialog.dismiss();
        }
        Thinksns.removeActivity(this);
        super.onDestroy();
    }

    /** The title bar put above the layout by onCreate (null for a screen without one). */
    public CustomTitle getCustomTitle() {
        return customTitle;
    }

    /** The right button of the title bar put above the layout (null without one). */
    public View getRightView() {
        return customTitle == null ? null : customTitle.getRight();
    }

    /** The TitleBar of the layout, found by getTitleRes() (null without one). */
    public TitleBar getTitleBar() {
        int id = getTitleRes();
        if (id == 0) {
            return null;
        }
        View view = findViewById(id);
        return view instanceof TitleBar ? (TitleBar) view : null;
    }

    /** Changes the title shown: the layout's TitleBar, else the title bar above the layout. */
    public void setTitleText(String text) {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitleText(text, 0);
        } else if (customTitle != null) {
            customTitle.setCenterText(text);
        }
    }

    /** Shows a dialog of this screen unless the screen is closing or it is already up. */
    public void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    /** Hides a dialog of this screen if it is up (and its window still is: a late reply may come after). */
    public void hideDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null
                && dialog.getWindow().getDecorView().isAttachedToWindow()) {
            dialog.dismiss();
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    protected void delFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Touches of the views the screen gave itself as touch listener (setOnTouchListener(this)).
     * Screens override it (e.g. to let a long text field scroll inside a ScrollView); here the
     * touch is not consumed and goes on to the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /** The pull-to-refresh list an AdapterSociaxList of this screen loads into (null for none). */
    public PullToRefreshListView getPullRefreshView() {
        return null;
    }

    /**
     * A page loaded by an AdapterSociaxList of this screen has been added to its list; screens
     * use it to switch their pull modes. Called on the main thread.
     */
    public void executeDataSuccess(ListData<SociaxItem> data) {
        PullToRefreshListView list = getPullRefreshView();
        if (list != null) {
            list.onRefreshComplete();
        }
    }
}
