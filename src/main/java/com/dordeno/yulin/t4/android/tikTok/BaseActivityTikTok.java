package com.dordeno.yulin.t4.android.tikTok;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dordeno.yulin.t4.android.BaseActivity;

/**
 * Base of the full-screen short-video players: the screen gives its layout (getLayoutResId) and
 * its title (getTitleResId, 0 for none) and builds its views in initView, which runs once the
 * layout is set. The screen stays on while it is in front, as videos play in it.
 */
public abstract class BaseActivityTikTok extends BaseActivity {

    /** The screen's layout. */
    protected abstract int getLayoutResId();

    /** String resource of the screen's title (what the system shows for it); 0 for none. */
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getTitleResId() != 0) {
            setTitle(getTitleResId());
        }
        setContentView(getLayoutResId());
        initView();
    }

    /**
     * Builds the screen's views; subclasses call super first. Keeps the screen on.
     */
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Lets the content draw under a transparent status bar (the video fills the whole screen).
     */
    protected void setStatusBarTransparent() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
