/*
 * Sends topic subscription requests through the application's topic API and reports each outcome
 * to a single ContentManagerListener. The requests read the subscription mode, subscribe,
 * unsubscribe, and switch subscription mode on or off. Each response handler follows the same
 * pattern: a JSON success body is mapped by Gson onto ModelBackMessage and its status and msg are
 * forwarded. A null mapping, a mapping error, either onFailure overload, or a caught ApiException
 * produces a fixed failure text instead. Failure status is 1 for the mode query and 0 for every
 * other request.
 */
package com.dordeno.yulin.t4.android.presenter;

import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.ContentManagerListener;
import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 话题圈子详情编辑Presenter
 */

public class ContentManagerPresenter {

    /**
     * Set once in the constructor and used without a null check by every callback below.
     */
    private ContentManagerListener cmListener;

    public ContentManagerPresenter(ContentManagerListener cmListener) {
        this.cmListener = cmListener;
    }

    /**
     * 获取话题订阅模式
     */
    public void getSubscriptionMode() {
        try {
            // If getSubscribeMode throws ApiException, the failure is reported at once on the
            // calling thread rather than from a response callback.
            Thinksns.getApplication().getTopicApi().getSubscribeMode(new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // The server's status and msg are passed through unchanged, so the
                        // listener decides which status counts as success.
                        ModelBackMessage message = new Gson().fromJson(response.toString(), ModelBackMessage.class);
                        if (message != null) {
                            cmListener.onLoadSubscriptionMode(message.getStatus(), message.getMsg());
                        } else {
                            // Failure here is reported with status 1, whereas the other methods in
                            // this class report failure with 0; a listener that compares statuses
                            // must treat this callback separately.
                            cmListener.onLoadSubscriptionMode(1, "获取订阅模式失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Also catches an exception thrown by the listener itself, which is then
                        // called a second time with the failure text.
                        cmListener.onLoadSubscriptionMode(1, "获取订阅模式失败");
                    }
                }

                // The two onFailure overloads cover an error reply whose body is not JSON and one
                // whose body is a JSON object; both report the same fixed text.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    cmListener.onLoadSubscriptionMode(1, "获取订阅模式失败");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    cmListener.onLoadSubscriptionMode(1, "获取订阅模式失败");
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            cmListener.onLoadSubscriptionMode(1, "获取订阅模式失败");
        }
    }

    /**
     * 订阅
     *
     * @param topicId
     */
    public void subscripteTopic(int topicId) {
        // The first argument 0 requests a follow of topicId; cancelSubscripteTopic sends 1 for the
        // same call. This method has no ApiException handling of its own.
        Thinksns.getApplication().getTopicApi().doFollowTopic(0, topicId, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    ModelBackMessage message = new Gson().fromJson(response.toString(), ModelBackMessage.class);
                    if (message != null) {
                        cmListener.onSubscripte(message.getStatus(), message.getMsg());
                    } else {
                        // A null ModelBackMessage is reported as status 0 with the fixed text, the
                        // same as a network failure.
                        cmListener.onSubscripte(0, "订阅失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    cmListener.onSubscripte(0, "订阅失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                cmListener.onSubscripte(0, "订阅失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                cmListener.onSubscripte(0, "订阅失败");
            }
        });
    }

    /**
     * 取消订阅
     *
     * @param topicId
     */
    public void cancelSubscripteTopic(int topicId) {
        // Same request as subscripteTopic with action 1, reporting to onCancelSubscripte; its
        // failure text is the same "订阅失败" used when subscribing.
        Thinksns.getApplication().getTopicApi().doFollowTopic(1, topicId, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    ModelBackMessage message = new Gson().fromJson(response.toString(), ModelBackMessage.class);
                    if (message != null) {
                        cmListener.onCancelSubscripte(message.getStatus(), message.getMsg());
                    } else {
                        cmListener.onCancelSubscripte(0, "订阅失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    cmListener.onCancelSubscripte(0, "订阅失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                cmListener.onCancelSubscripte(0, "订阅失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                cmListener.onCancelSubscripte(0, "订阅失败");
            }
        });
    }

    /**
     * 开启订阅模式
     */
    public void openSubscription() {
        try {
            // Switches subscription mode on; failures, including an ApiException thrown before any
            // callback runs, reach onOpenSubscripte as status 0 with "开启订阅失败".
            Thinksns.getApplication().getTopicApi().openSubscribe(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        ModelBackMessage message = new Gson().fromJson(response.toString(), ModelBackMessage.class);
                        if (message != null) {
                            cmListener.onOpenSubscripte(message.getStatus(), message.getMsg());
                        } else {
                            cmListener.onOpenSubscripte(0, "开启订阅失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        cmListener.onOpenSubscripte(0, "开启订阅失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    cmListener.onOpenSubscripte(0, "开启订阅失败");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    cmListener.onOpenSubscripte(0, "开启订阅失败");
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            cmListener.onOpenSubscripte(0, "开启订阅失败");
        }
    }

    /**
     * 关闭订阅模式
     */
    public void closeSubscription() {
        try {
            // Mirror of openSubscription for switching the mode off, reporting to
            // onCloseSubscripte with "关闭订阅失败" on failure.
            Thinksns.getApplication().getTopicApi().closeSubscribe(new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        ModelBackMessage message = new Gson().fromJson(response.toString(), ModelBackMessage.class);
                        if (message != null) {
                            cmListener.onCloseSubscripte(message.getStatus(), message.getMsg());
                        } else {
                            cmListener.onCloseSubscripte(0, "关闭订阅失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        cmListener.onCloseSubscripte(0, "关闭订阅失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    cmListener.onCloseSubscripte(0, "关闭订阅失败");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    cmListener.onCloseSubscripte(0, "关闭订阅失败");
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            cmListener.onCloseSubscripte(0, "关闭订阅失败");
        }
    }
}
