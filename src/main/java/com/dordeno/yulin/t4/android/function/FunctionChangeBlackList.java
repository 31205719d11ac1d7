/*
 * Removes the user attached to a list row's button from the blacklist through the users API, then
 * drops that user from the shown list and redraws it. deleteFromBlackList locks the button and
 * sends the request; every reply path unlocks the button, shows a toast and, if a listener is set,
 * reports success or error to it.
 */
package com.dordeno.yulin.t4.android.function;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelSearchUser;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.List;

/**
 * Takes the user of a blacklist row (the button's R.id.tag_follow tag) off the blacklist; on
 * success the row leaves the list.
 */
public class FunctionChangeBlackList extends FunctionSoicax {
    private final BaseAdapter adapter;
    private final View button;
    private final List<ModelSearchUser> users;

    public FunctionChangeBlackList(Context context, BaseAdapter adapter, View button, List<ModelSearchUser> users) {
        super(context);
        this.adapter = adapter;
        this.button = button;
        this.users = users;
    }

    @Override
    protected void initUiHandler() {
        // Runs from the FunctionSoicax constructor before this class's fields are assigned, so it
        // must not touch adapter, button or users.
        handlerUI = new android.os.Handler(android.os.Looper.getMainLooper());
    }

    @Override
    protected void initActivtyHandler() {
        handlerActivity = handlerUI;
    }

    public void deleteFromBlackList() {
        Object tag = button.getTag(R.id.tag_follow);
        // With no user tag, nothing is sent and the button is left as it was.
        if (!(tag instanceof ModelSearchUser)) {
            return;
        }
        final ModelSearchUser user = (ModelSearchUser) tag;
        // Blocks repeat taps while the request runs; each of the three callbacks below turns it
        // back on.
        button.setClickable(false);
        new Api.Users().addToBlack(1, user.getUid(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                button.setClickable(true);
                // Only status 1 counts as success; a missing status reads as 0 and goes to the
                // error branch.
                if (response.optInt("status") == 1) {
                    // Removes by equals from the same list the adapter shows, so the notify below
                    // drops the row.
                    users.remove(user);
                    adapter.notifyDataSetChanged();
                    ToastUtils.showToastWithImg(context, response.optString("msg", "已移出黑名单"), 10);
                    if (listener != null) {
                        listener.onTaskSuccess();
                    }
                } else {
                    ToastUtils.showToastWithImg(context, response.optString("msg", "操作失败"), 30);
                    if (listener != null) {
                        listener.onTaskError();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                button.setClickable(true);
                ToastUtils.showToastWithImg(context, "网络异常，请稍后再试", 30);
                if (listener != null) {
                    listener.onTaskError();
                }
            }

            // Handled the same as the text overload; which onFailure runs depends on whether the
            // error body parsed as JSON.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                button.setClickable(true);
                ToastUtils.showToastWithImg(context, "网络异常，请稍后再试", 30);
                if (listener != null) {
                    listener.onTaskError();
                }
            }
        });
    }
}
