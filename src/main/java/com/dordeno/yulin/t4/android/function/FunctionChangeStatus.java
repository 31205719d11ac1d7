/*
 * Sends follow changes and like changes for posts and goods to the server on background threads,
 * then hands each result to a UI-thread handler that turns it into task success or error callbacks
 * and toasts. Each request method starts a new thread, wraps the call's return value in a Message
 * whose what code names the action (171 follow, 177 post like, 608 goods like) and posts it
 * through handlerUI. UIHandler, created in initUiHandler, reads the result by that code and
 * reports to the inherited listener. On any exception the worker posts an empty message with the
 * same code, so the handler's read fails and the error path runs.
 */
package com.dordeno.yulin.t4.android.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelBackMessage;

import org.json.JSONObject;

public class FunctionChangeStatus extends FunctionSoicax {

    public FunctionChangeStatus(Context context) {
        super(context);
    }

    @Override
    protected void initUiHandler() {
        // The handler binds to the looper of the thread that runs this, so that thread must have a
        // Looper, such as the main thread; every toast and listener call below runs there.
        handlerUI = new UIHandler();
    }

    @Override
    protected void initActivtyHandler() {
    }

    /**
     * 用户关注 / 取消关注
     *
     * @param isFollowing 是否已经关注
     */
    public void changeUserInfoFollow(final int uid, final boolean isFollowing) {
        // Each call spawns its own thread, so two quick calls run concurrently and their results
        // reach the handler in whatever order they finish.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 171;
                    // True (already following) sends 0 and false sends 1, so the request asks for
                    // the opposite of the current state.
                    msg.obj = thread.getApp().getUsers().changeFollowing(uid, isFollowing ? 0 : 1);
                    handlerUI.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The empty message carries a null obj, so in the handler msg.obj.toString()
                    // throws, and the catch reports onTaskError and shows the failure toast.
                    handlerUI.sendEmptyMessage(171);
                }
            }
        }).start();
    }


    /**
     * 微博点赞
     */
    public void changeWeiboDigg(final int weibo_id, final boolean isdigg) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 177;
                    msg.obj = thread.getApp().getStatuses().changeWeiboDigg(weibo_id, isdigg);
                    handlerUI.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // As with the follow request, the null obj makes the handler's status read
                    // throw, which lands in its error branch.
                    handlerUI.sendEmptyMessage(177);
                }
            }
        }).start();
    }

    /**
     * 商品点赞
     */
    public void changeGoodsDigg(final String goods_id, final boolean isDigg) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 608;
                    // arg1 records the state after the call: removing an existing like gives 0 and
                    // adding one gives 1; the handler below does not read it.
                    if (isDigg) {
                        msg.obj = new Api.ReleaseGoodsApi().delDigg(goods_id);
                        msg.arg1 = 0;
                    } else {
                        msg.obj = new Api.ReleaseGoodsApi().addDigg(goods_id);
                        msg.arg1 = 1;
                    }
                    handlerUI.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerUI.sendEmptyMessage(608);
                }
            }
        }).start();
    }

    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 160:
                    try {
                        // Code 160 expects an obj whose string form is JSON with a status field;
                        // "1" counts as success, and any other value or unparsable text counts as
                        // error.
                        JSONObject digState = new JSONObject(msg.obj.toString());
                        String stateStatus = digState.getString("status");
                        if (stateStatus.equals("1")) {
                            listener.onTaskSuccess();
                            Log.v("digState", "----json-----dig---------");
                        } else {
                            listener.onTaskError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onTaskError();
                        Log.v("digState", "------digState---e-----------" + e.getMessage());
                        ToastUtils.showToastWithImg(context, "操作失败", 30);
                    }
                    // falls through
                case 171:
                    try {
                        // Follow results are parsed from the obj's string form as JSON; the
                        // server's msg field is toasted on both outcomes, with a different third
                        // argument for success and failure.
                        JSONObject jsogChangeFollow = new JSONObject(msg.obj.toString());
                        String string = jsogChangeFollow.getString("status");
                        if (string.equals("1")) {
                            listener.onTaskSuccess();
                            ToastUtils.showToastWithImg(context, jsogChangeFollow.getString("msg"), 10);
                        } else {
                            listener.onTaskError();
                            ToastUtils.showToastWithImg(context, jsogChangeFollow.getString("msg"), 30);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onTaskError();
                        ToastUtils.showToastWithImg(context, "操作失败", 30);
                    }
                    break;
                case 177:
                    try {
                        // Post-like results arrive as a ModelBackMessage; status 1 is success and
                        // any other value is error.
                        ModelBackMessage userDigg2 = (ModelBackMessage) msg.obj;
                        if (userDigg2.getStatus() == 1) {
                            listener.onTaskSuccess();
                        } else {
                            listener.onTaskError();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        listener.onTaskError();
                        ToastUtils.showToastWithImg(context, "操作失败", 30);
                    }
                    break;
                case 608:
                    try {
                        ModelBackMessage back = (ModelBackMessage) msg.obj;

                        // Only status 1 or 0 triggers a callback; any other status leaves the
                        // listener uncalled and shows no toast.
                        if (back.getStatus() == 1) {
                            listener.onTaskSuccess();
                        } else if (back.getStatus() == 0) {
                            listener.onTaskError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onTaskError();
                        ToastUtils.showToastWithImg(context, "操作失败", 30);
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
