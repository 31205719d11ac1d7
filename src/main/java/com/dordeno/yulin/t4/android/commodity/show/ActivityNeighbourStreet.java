package com.dordeno.yulin.t4.android.commodity.show;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

/**
 * 邻里街
 * <p>
 * Hosts FragmentNeighborStreet (the second-hand goods of the neighbourhood) in fl_container under
 * the title bar. The fragment reads "isDefaultNear" from this screen's intent (open on the nearby
 * tab), asks getInstance().getTitleHeight() for the height above its list, and shows or hides the
 * back-to-top button through toggleBackTopBtn.
 */
public class ActivityNeighbourStreet extends ThinksnsAbscractActivity {

    /** Set in onCreate, so getInstance returns the most recently created neighbour street. */
    private static ActivityNeighbourStreet instance;

    private FragmentNeighborStreet fragment;
    private ImageButton ib_back_top;

    public static ActivityNeighbourStreet getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        ib_back_top = (ImageButton) findViewById(R.id.ib_back_top);
        ib_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling from code sends no touch, so the button is hidden here.
                toggleBackTopBtn(false);
                if (fragment != null) {
                    fragment.comeBackTop();
                }
            }
        });
        fragment = new FragmentNeighborStreet();
        fragmentTransaction.replace(R.id.fl_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Shows the back-to-top button when isShow is true, otherwise hides it. */
    public void toggleBackTopBtn(boolean isShow) {
        if (ib_back_top != null) {
            ib_back_top.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /** Height of the title bar above the goods list, in pixels. */
    public int getTitleHeight() {
        CustomTitle title = getCustomTitle();
        if (title == null) {
            return 0;
        }
        View bar = title.getLayout();
        if (bar.getHeight() > 0) {
            return bar.getHeight();
        }
        // Not laid out yet: the bar's fixed height.
        return bar.getLayoutParams() != null && bar.getLayoutParams().height > 0 ? bar.getLayoutParams().height : 0;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_neighbour_street;
    }

    @Override
    public String getTitleCenter() {
        return "邻里街";
    }
}
