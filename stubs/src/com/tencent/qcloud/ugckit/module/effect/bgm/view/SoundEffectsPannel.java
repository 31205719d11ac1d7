// Stand-in for Tencent UGCKit's SoundEffectsPannel (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.effect.bgm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The recorder's sound-effect panel. The voice changer and reverb are effects of the native
 * recorder core, which can't load here, so the panel only says that no effect is available.
 */
public class SoundEffectsPannel extends LinearLayout {

    public SoundEffectsPannel(Context context) {
        super(context);
        init();
    }

    public SoundEffectsPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        TextView note = new TextView(getContext());
        note.setText("音效不可用");
        note.setTextColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        note.setPadding(pad, pad, pad, pad);
        addView(note);
    }
}
