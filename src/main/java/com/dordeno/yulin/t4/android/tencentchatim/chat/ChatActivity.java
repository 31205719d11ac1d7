/*
 * Hosts a ChatFragment in the chat_activity layout, passing the launching intent's extras
 * unchanged as its arguments; commitAllowingStateLoss lets the transaction commit even after state
 * has been saved.
 */
package com.dordeno.yulin.t4.android.tencentchatim.chat;

import android.app.Activity;
import android.os.Bundle;

import com.dordeno.yulin.android.R;

public class ChatActivity extends Activity {
    private ChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        Bundle extras = getIntent().getExtras();
        chatFragment = new ChatFragment();
        chatFragment.setArguments(extras);
        getFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commitAllowingStateLoss();
    }
}
