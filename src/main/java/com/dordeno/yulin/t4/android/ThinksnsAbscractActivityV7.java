package com.dordeno.yulin.t4.android;

import butterknife.ButterKnife;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.t4.android.widget.TitleBar;

/**
 * Base of the AppCompat screens (user page, topic, post and course details, video): the same
 * setup as ThinksnsAbscractActivity without the code-built title bar. The layout
 * (getLayoutId) brings its own title; getTitleBar() finds its TitleBar by getTitleRes().
 * Registers the screen in the app's stack and makes the waiting dialog smallDialog.
 */
public abstract class ThinksnsAbscractActivityV7 extends AppCompatActivity {

    /** Waiting dialog of the screen, made before the subclass's own setup runs. */
    protected SmallDialog smallDialog;

    /** The screen's layout. */
    protected abstract int getLayoutId();

    /** Title text put into the layout's TitleBar when not empty. */
    public abstract String getTitleCenter();

    /** Id of the TitleBar inside the layout; 0 for none. */
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreateNoTitle(savedInstanceState);
    }

    /** Builds the screen from its layout. */
    protected void onCreateNoTitle(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Thinksns.addActivity(this);
        smallDialog = new SmallDialog(this);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            String title = getTitleCenter();
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitleText(title, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (smallDialog != null && smallDialog.isShowing()) {
            smallDialog.dismiss();
        }
        Thinksns.removeActivity(this);
        super.onDestroy();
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

    /** Shows a dialog of this screen unless the screen is closing or it is already up. */
    public void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    /** Hides a dialog of this screen if it is up. */
    public void hideDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
