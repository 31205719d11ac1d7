// Stand-in for the Aliyun one-tap number login SDK's AbstractPnsViewDelegate (carrier sign-in SDK that can't run here); a plain stand-in.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/**
 * Set up the views of a custom layout placed on the auth page. When the page shows the layout it
 * sets the inflated root (setRootView) and then calls onViewCreated; findViewById looks in that
 * root. The stand-in's auth page never opens (see PhoneNumberAuthHelper), so on this host
 * onViewCreated is not reached.
 */
public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
