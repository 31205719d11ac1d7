/*
 * Manages a live-room chat group through the IM SDK: it creates, joins, leaves and dissolves the
 * group, sends chat commands into it, and turns incoming messages into listener callbacks. One
 * shared instance from getInstance holds the current group id and group conversation. The create
 * and join paths set them, and the quit path clears the conversation. Most outgoing commands are
 * JSON text with a numeric userAction plus the sender's id, nickname, level and badge fields, and
 * handleCustomTextMsg reads those same keys back. setMessageListener registers the instance with
 * the SDK, so it must be called before messages can arrive; onNewMessages then filters each batch,
 * parseIMMessage skips the user's own messages, and handleCustomTextMsg rate-limits and dispatches
 * the rest. Several operations are posted to a main-looper Handler, so their SDK calls start on
 * the main thread.
 */
package com.dordeno.yulin.t4.android.live;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.live.view.TCFrequeControl;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.rtmp.TXLog;

import java.util.ArrayList;
import java.util.FormatFlagsConversionMismatchException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the SDK message listener so that, once setMessageListener has registered it, incoming
 * message batches reach onNewMessages.
 */
public class TCChatRoomMgr implements TIMMessageListener {
    public static final String TAG = "TCChatRoomMgr";

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static TCChatRoomMgr instance;
    /**
     * Receives room events. destroyGroup clears it whether or not the dissolve succeeds, so a new
     * listener must be set after dissolving a group.
     */
    private TCChatRoomListener mTCChatRoomListener;
    /**
     * Shared conversation that sendMessage and sendRobotMessage write to. It is null until a
     * create or join succeeds and is set back to null by quitGroup. While it is null, those sends
     * build the message and then drop it without calling any callback.
     */
    private TIMConversation mGroupConversation;
    /**
     * Id of the current group. sendGroupCustomMessage reads it when its posted task runs, not when
     * the method is called.
     */
    private String mGroupID;
    /**
     * Built on the first incoming text message and used afterwards to drop messages that arrive
     * faster than the configured limit.
     */
    private TCFrequeControl msgFrequeControl;
    /**
     * Receives formatted debug lines, pusher-change notices and linkmic payloads.
     */
    private IMMessageListener mMessageListener;

    public void setIMMessageListener(IMMessageListener listener) {
        this.mMessageListener = listener;
    }

    /**
     * Creates an "AVChatRoom" group with the given id on the calling thread. The outcome goes to
     * both the optional callback and the room listener, so a caller that sets both is notified
     * twice.
     */
    public void createGroup(final String groupId, final Callback callback) {
        LogUtil.e(TAG, "onSuccess: login success");
        //创建IM直播聊天室群
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", groupId);
        param.setGroupId(groupId);
        TIMValueCallBack<String> valueCallBack = new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String errmsg) {
                LogUtil.e(TAG, "create av group failed. code: " + code + " errmsg: " + errmsg);
                // Code 10036 only adds an explanatory log line; the error is still passed to the
                // callback and the listener below.
                if (code == 10036) {
                    LogUtil.e(TAG, "您当前使用的云通讯账号未开通音视频聊天室功能，创建聊天室数量超过限额，请前往腾讯云官网开通【IM音视频聊天室】，地址：https://buy.cloud.tencent.com/avc");
                }
                // For code 10025 the requested id is still recorded as the current group, but no
                // conversation is fetched, so the command senders stay silent until a join sets
                // one.
                if (code == 10025) {
                    mGroupID = groupId;
                }
                if (callback != null) {
                    callback.onError(code, errmsg);
                }
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onJoinGroupCallback(code, errmsg);
                }
            }

            @Override
            public void onSuccess(String groupId) {
                LogUtil.e(TAG, "create av group succ, groupId:" + groupId);
                // Uses the id returned by the SDK for both the field and the conversation lookup.
                mGroupID = groupId;
                mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                if (callback != null) {
                    // On success the callback gets two arguments, the code 0 and then the group
                    // id.
                    callback.onSuccess(0, groupId);
                }
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onJoinGroupCallback(0, groupId);
                }
            }
        };
        TIMGroupManager.getInstance().createGroup(param, valueCallBack);
    }

    /**
     * Room-level events. In onReceiveMsg, cmd is the userAction value from the message JSON and
     * msg is null for enter and exit events.
     */
    public interface TCChatRoomListener {
        void onGroupDelete();

        void onJoinGroupCallback(int code, String errInfo);

        void onSendMsgCallback(int code, TIMMessage timMessage);

        void onModifyMemberSetSilence(int code, String userName, String userId, long silenceTime);

        void onReceiveMsg(int cmd, TCSimpleUserInfo user, String msg);
    }

    /**
     * Lower-level notices: debug log text, pusher-change system messages, and linkmic payloads
     * with their subtype.
     */
    public interface IMMessageListener {

        void onPusherChanged();

        void onDebugLog(String log);

        void onC2CMessage(String subType, String msg);
    }

    /**
     * The onSuccess argument list depends on the caller: createGroup passes 0 and the group id,
     * while the posted join and send methods pass nothing.
     */
    public interface Callback {
        void onSuccess(Object... args);

        void onError(int errCode, String errInfo);
    }

    /**
     * Never called by getInstance, which uses the Context constructor; that constructor is the one
     * that also creates the handler.
     */
    private TCChatRoomMgr() {
    }

    /**
     * Records the id before the request and clears it on failure. On success it opens the group
     * conversation, announces the user with IMCMD_ENTER_LIVE and then tells the listener. It runs
     * directly on the calling thread, not through the handler.
     */
    public void joinGroup(String groupId) {

        mGroupID = groupId;

        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.e(TAG, "joingroup failed, code:" + code + ",msg:" + msg);
                mGroupID = null;
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onJoinGroupCallback(code, msg);
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.e(TAG, "joingroup success, groupid:" + groupId);
                // Must come before the enter notice, because sendMessage drops any command while
                // mGroupConversation is null.
                mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                sendMessage(TCConstants.IMCMD_ENTER_LIVE, "");
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onJoinGroupCallback(0, groupId);
                }
            }
        });
    }

    /**
     * Posted variant of joinGroup. The id and conversation are stored only on success. It sends no
     * enter notice and does not notify the room listener. The callback is used without a null
     * check, so it must not be null.
     */
    public void joinGroup(final String groupId, final Callback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TIMGroupManager.getInstance().applyJoinGroup(groupId, "who care?", new TIMCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        printDebugLog("加入群 {%s} 失败:%s(%d)", groupId, msg, code);
                        // Code 10010 has its SDK message replaced with text saying the room has
                        // been dissolved.
                        if (code == 10010) {
                            msg = "房间已解散";
                        }
                        callback.onError(code, msg);
                    }

                    @Override
                    public void onSuccess() {
                        printDebugLog("加入群 {%s} 成功", groupId);
                        mGroupID = groupId;
                        mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * The exit notice is sent synchronously, before the quit is posted, while the conversation
     * still exists. After the quit succeeds the conversation is null and an exit notice would be
     * dropped.
     */
    public void quitGroup(final String groupId) {
        sendMessage(TCConstants.IMCMD_EXIT_LIVE, "");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        // The conversation is dropped even when the quit fails, so later group
                        // commands are not sent.
                        mGroupConversation = null;
                        // Code 10010 means the group is already dissolved, and it is handled as a
                        // successful quit by calling onSuccess. That removes the listener and
                        // deletes the local conversation.
                        if (code == 10010) {
                            printDebugLog("群 {%s} 已经解散了", groupId);
                            onSuccess();
                        } else
                            printDebugLog("退出群 {%s} 失败： %s(%d)", groupId, msg, code);
                    }

                    @Override
                    public void onSuccess() {
                        printDebugLog("退出群 {%s} 成功", groupId);
                        mGroupID = groupId;
                        mGroupConversation = null;
                        // After this call no further batches reach onNewMessages until
                        // setMessageListener registers the instance again.
                        TIMManager.getInstance().removeMessageListener(TCChatRoomMgr.this);
                        // Deletes the local conversation for mGroupID, which was just set to the
                        // quit group's id.
                        TIMManagerExt.getInstance().deleteConversation(TIMConversationType.Group, mGroupID);
                    }
                });
            }
        });
    }

    /**
     * Posted to the main thread. On success it stops listening and deletes the local conversation.
     * In both outcomes the room listener is cleared, so no onGroupDelete follows.
     */
    public void destroyGroup(final String groupId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TIMGroupManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        printDebugLog("[IM]解散群 {%s} 失败：%s(%d)", groupId, msg, code);
                        mGroupID = null;
                        mTCChatRoomListener = null;
                    }

                    @Override
                    public void onSuccess() {
                        printDebugLog("[IM]解散群 {%s} 成功", groupId);
                        mGroupID = groupId;
                        mTCChatRoomListener = null;
                        TIMManager.getInstance().removeMessageListener(TCChatRoomMgr.this);
                        TIMManagerExt.getInstance().deleteConversation(TIMConversationType.Group, mGroupID);
                    }
                });
            }
        });
    }

    /**
     * Sends content as raw UTF-8 bytes in a custom element, not as userAction JSON text, through a
     * conversation looked up by mGroupID at send time. parseIMMessage forwards only text elements,
     * so this class's own receive path does not dispatch these messages.
     */
    public void sendGroupCustomMessage(final String content, final Callback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TIMMessage msg = new TIMMessage();
                try {
                    TIMCustomElem elem = new TIMCustomElem();
                    // Encoding by charset name declares a checked exception, which is caught below
                    // and reported to the callback as code -1.
                    elem.setData(content.getBytes("UTF-8"));
                    msg.addElement(elem);
                } catch (Exception e) {
                    printDebugLog("[sendGroupCustomMessage] 发送自定义群{%s}消息失败，组包异常", mGroupID);
                    if (callback != null) {
                        callback.onError(-1, "发送CC消息失败");
                    }
                    return;
                }

                // Uses a fresh lookup rather than mGroupConversation, so this send works even when
                // the cached conversation is null, as long as mGroupID is set.
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, mGroupID);
                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {

                    @Override
                    public void onError(int code, String desc) {
                        printDebugLog("[sendGroupCustomMessage] 发送自定义群{%s}消息失败: %s(%d)", mGroupID, desc, code);
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {
                        printDebugLog("[sendGroupCustomMessage] 发送自定义群消息成功");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends content as a plain text element to one user's C2C conversation on the main thread.
     * Errors building the message are reported as -1, and SDK errors pass through unchanged.
     */
    public void sendC2CMessage(final String toUserID, final String content, final Callback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TIMMessage msg = new TIMMessage();
                try {
                    TIMTextElem elem = new TIMTextElem();
                    elem.setText(content);
                    msg.addElement(elem);
                } catch (Exception e) {
                    printDebugLog("[sendCustomMessage] 发送CC{%s}消息失败，组包异常", toUserID);
                    if (callback != null) {
                        callback.onError(-1, "发送CC消息失败");
                    }
                    return;
                }

                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toUserID);
                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {

                    @Override
                    public void onError(int code, String desc) {
                        printDebugLog("[sendCustomMessage] 发送CC{%s}消息失败: %s(%d)", toUserID, desc, code);
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {
                        printDebugLog("[sendCustomMessage] 发送CC消息成功");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Formats with String.format, writes the line to the log and forwards it to the IM listener.
     * If the format flags do not match an argument, that exception is only printed and nothing is
     * logged or forwarded.
     */
    private void printDebugLog(String format, Object... params) {
        try {
            String text = String.format(format, params);
            LogUtil.print(TAG + "：" + text);
            if (mMessageListener != null)
                mMessageListener.onDebugLog(text);
        } catch (FormatFlagsConversionMismatchException e) {
            e.printStackTrace();
        }
    }

    private TCChatRoomMgr(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by the singleton.
        mContext = context.getApplicationContext();
        // 单例持有 applicationContext，避免内存泄露
        mHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * The context only matters on the first call; every later call returns the existing instance,
     * whatever context is passed.
     */
    public static TCChatRoomMgr getInstance(Context context) {
        if (instance == null) {
            instance = new TCChatRoomMgr(context.getApplicationContext());
        }
        return instance;
    }

    //发送点赞消息
    public void sendPraiseMessage(int number) {
        // The count goes out as a decimal string, for example 5 becomes "5".
        sendMessage(TCConstants.IMCMD_PRAISE, "" + number);
    }

    //发送文本消息
    public void sendTextMessage(String msg) {
        sendMessage(TCConstants.IMCMD_PAILN_TEXT, msg);
    }

    //发送礼物消息
    public void sendGiftMessage(String msg) {
        sendMessage(TCConstants.IMCMD_GIFT, msg);
    }

    //发送观众人数消息
    public void sendJoinNumMessage(String msg) {
        sendMessage(TCConstants.IMCMD_JOIN_NUM, msg);
    }

    //发送弹幕消息
    public void sendDanmuMessage(String msg) {
        sendMessage(TCConstants.IMCMD_DANMU, msg);
    }

    //发送热度消息
    public void sendHotMessage(String num) {
        sendMessage(TCConstants.IMCMD_UPDATE_HOT, num);
    }

    //添加管理员
    public void sendAddAdmin(String num) {
        sendMessage(TCConstants.IMCMD_ADD_ADMIN, num);
    }

    //删除管理员
    public void sendDelAdmin(String num) {
        sendMessage(TCConstants.IMCMD_DEL_ADMIN, num);
    }

    //发送禁言提醒消息
    public void sendSlienceMessage(String msg) {
        sendMessage(TCConstants.IMCMD_SILENCE, msg);
    }

    //发送关注消息
    public void sendFollowMessage(String msg) {
        sendMessage(TCConstants.IMCMD_FLLOW, msg);
    }

    //发送抽奖
    public void sendDrawLotteryMessage(String msg) {
        sendMessage(TCConstants.IMCMD_DRAW_LOTTERY, msg);
    }

    //发送抽奖结束
    public void sendDrawLotteryEndMessage(String msg) {
        sendMessage(TCConstants.IMCMD_DRAW_LOTTERY_END, msg);
    }

    //发送商品
    public void sendShowGoodsMessage(String msg) {
        sendMessage(TCConstants.IMCMD_SHOW_GOODS, msg);
    }

    //发送优惠券
    public void sendShowCouponMessage(String msg) {
        sendMessage(TCConstants.IMCMD_SHOW_COUPON, msg);
    }

    //更新商品数量
    public void sendShowGoodsNumMessage(String msg) {
        sendMessage(TCConstants.IMCMD_BUY_GOODS_NUM, msg);
    }

    //点击购买，30秒内只发送一次
    public void sendBuyGoodsMessage(String msg) {
        // Sends only if more than 30 000 ms have passed since the last click. The timestamp is
        // updated on every click, including suppressed ones. For example, with clicks at 0 s
        // (sent), 20 s (suppressed) and 45 s (only 25 s after 20 s, so suppressed), the next send
        // can happen only after 75 s.
        if (System.currentTimeMillis() - TCConstants.CLICK_BUY_TYME > 30 * 1000) {
            sendMessage(TCConstants.IMCMD_BUY_GOODS, msg);
        }
        TCConstants.CLICK_BUY_TYME = System.currentTimeMillis();
    }

    //发送红包消息
    public void sendRedPocketMessage(String msg) {
        sendMessage(TCConstants.IMCMD_SEND_REDPOCKET, msg);
    }

    //抢红包
    public void sendReceiveRedPocketMessage(String msg) {
        sendMessage(TCConstants.IMCMD_RECEIVE_REDPOCKET, msg);
    }

    //开始拍卖
    public void sendAuctionBeginMessage(String msg) {
        sendMessage(TCConstants.IMCMD_AUCTION_BEGIN, msg);
    }

    //拍卖出价
    public void sendOfferPriceMessage(String msg) {
        sendMessage(TCConstants.IMCMD_OFFER_PRICE, msg);
    }

    //主播处理
    public void sendDealByHostMessage(String msg) {
        sendMessage(TCConstants.IMCMD_DEAL_BY_HOST, msg);
    }

    //自动处理
    public void sendDealAutoMessage(String msg) {
        sendMessage(TCConstants.IMCMD_DEAL_AUTO, msg);
    }

    //处理成功
    public void sendDealSuccessMessage(String msg) {
        sendMessage(TCConstants.IMCMD_DEAL_SUCCESS, msg);
    }

    //处理失败
    public void sendDealFailedMessage(String msg) {
        sendMessage(TCConstants.IMCMD_DEAL_FAILED, msg);
    }

    //虚拟观众数量
    public void sendFakeMemberCountMessage(String msg) {
        sendMessage(TCConstants.IMCMD_SEND_MEMBERCOUNT, msg);
    }

    // 模拟虚拟观众的加入
    public void sendRobotJoinInMessage(TCSimpleUserInfo simpleUserInfo) {
        // A robot join carries an empty msg, matching the enter notice that joinGroup sends for
        // real users.
        sendRobotMessage(TCConstants.IMCMD_ENTER_LIVE, "", simpleUserInfo);
    }

    //模拟虚拟观众点赞
    public void sendRobotPraiseMessage(TCSimpleUserInfo simpleUserInfo) {
        // A robot praise always carries "1" as the praise count.
        sendRobotMessage(TCConstants.IMCMD_PRAISE, "1", simpleUserInfo);
    }

    // 发送机器人消息
    private void sendRobotMessage(int cmd, String msg, TCSimpleUserInfo user) {
        // Builds the same userAction JSON as sendMessage, but with the given simulated user's id,
        // nickname and level in place of the logged-in user's, and with no room-manager or badge
        // keys. Receivers therefore see those fields as empty or 0.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userAction", cmd);
            jsonObj.put("userId", user.userid);
            jsonObj.put("nickName", user.nickName);
            // The headPic key carries the level, as it does in sendMessage; handleCustomTextMsg
            // reads it back as the level.
            jsonObj.put("headPic", user.level);
            jsonObj.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonStr = jsonObj.toString();

        if (null != mGroupConversation) {
            LogUtil.e(TAG, "send cmd : " + cmd + "|" + jsonStr + "|" + mGroupConversation.toString());
        }
        // A non-zero result from addElement is treated as failure, and the message is abandoned
        // without any listener callback.
        TIMMessage Tmsg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(jsonStr);

        //将elem添加到消息
        if (Tmsg.addElement(elem) != 0) {
            LogUtil.e(TAG, "addElement failed");
            return;
        }
        // Without a group conversation the message is silently dropped and the room listener hears
        // nothing.
        if (mGroupConversation != null) {
            mGroupConversation.sendMessage(Tmsg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    TXLog.d("send cmd ", "error:" + desc);
                    if (mTCChatRoomListener != null) {
                        mTCChatRoomListener.onSendMsgCallback(-1, null);
                    }
                }

                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    if (mTCChatRoomListener != null) {
                        mTCChatRoomListener.onSendMsgCallback(0, msg);
                    }
                }
            });
        }
    }

    // 发送消息
    public void sendMessage(int cmd, String msg) {
        // Wraps the send so that every SDK error becomes onSendMsgCallback(-1, null) and every
        // success becomes onSendMsgCallback(0, message). When the private overload returns early,
        // neither is called.
        sendMessage(cmd, msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                TXLog.d("send cmd ", "error:" + desc);
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onSendMsgCallback(-1, null);
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onSendMsgCallback(0, msg);
                }
            }
        });
    }

    /**
     * Sends the silence notice as JSON with the time as a string, then reports code 0 to the
     * listener at once, without waiting for the send result. The listener is used without a null
     * check, so setMessageListener must have been called first.
     */
    public void packageSilenceToSend(String userName, String userId, long time) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("silenceId", userName);
            jsonObj.put("silenceName", userId);
            jsonObj.put("silenceTime", "" + time);
            sendSlienceMessage(jsonObj.toString());
            mTCChatRoomListener.onModifyMemberSetSilence(0, userName, userId, time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds this instance to the SDK's message listeners. quitGroup and destroyGroup remove it on
     * success, so this must be called again before a new room can receive messages.
     */
    public void setMessageListener(TCChatRoomListener listener) {
        this.mTCChatRoomListener = listener;
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Parses one text element as a userAction command and dispatches it to the room listener, or
     * treats it as a cmd/data envelope when there is no userAction. Malformed JSON or a missing
     * required key ends in the JSONException catch and the message is dropped.
     */
    private void handleCustomTextMsg(TIMElem elem, TIMUserProfile sender) {

        try {
            // The limiter is created on first use and then shared by all later messages.
            if (msgFrequeControl == null) {
                msgFrequeControl = new TCFrequeControl();
                msgFrequeControl.init(20, 1);  //每秒20条消息的样子
            }
            // Messages over the rate limit are dropped without any callback.
            if (!msgFrequeControl.canTrigger())
                return;
            if (elem.getType() != TIMElemType.Text)
                return;
            String text = ((TIMTextElem) elem).getText();
            LogUtil.d(TAG, "cumstom msg  " + text);
            // Only JSON objects pass. For plain text, nextValue returns a String and the message
            // is ignored; unparsable text throws a JSONException, which is caught at the end.
            if (!(new JSONTokener(text).nextValue() instanceof JSONObject)) {
                return;
            }
            JSONObject jsonObj = new JSONObject(text);
            // With a non-null userAction the message is a room command; otherwise it falls to the
            // envelope path below.
            if (jsonObj.has("userAction") && !jsonObj.isNull("userAction")) {
                int cmd = jsonObj.getInt("userAction");
                // userId, nickName and headPic are required: getString throws if any is missing,
                // and the whole message is then dropped.
                String userId = jsonObj.getString("userId"); //获取发送者id

                String nickName = jsonObj.getString("nickName");
                // An empty nickname is replaced by the user id, so the listener always gets a
                // displayable name.
                if (TextUtils.isEmpty(nickName))
                    nickName = userId;
                // The avatar URL is built from the user id and the current time rather than read
                // from the message, so it is a different string on every call.
                String ava = String.format("http://avatar-host.example//avatar.php?uid=%s&size=small&time=%s", userId, "" + System.currentTimeMillis());
                String level = jsonObj.getString("headPic"); //获取发送者的等级

                //获得佩戴铭牌信息
                String wearNameplateLevel = "";
                // The badge and VIP fields are optional and default to empty strings, so senders
                // that omit them, such as sendRobotMessage, still parse.
                if (jsonObj.has("wearNameplateLevel")) {
                    wearNameplateLevel = jsonObj.getString("wearNameplateLevel");
                }
                String wearNameplateText = "";
                if (jsonObj.has("wearNameplateText")) {
                    wearNameplateText = jsonObj.getString("wearNameplateText");
                }
                String theNameplateLevel = "";
                if (jsonObj.has("theNameplateLevel")) {
                    theNameplateLevel = jsonObj.getString("theNameplateLevel");
                }
                String ldVipLevel = "";
                if (jsonObj.has("ldVipLevel")) {
                    ldVipLevel = jsonObj.getString("ldVipLevel");
                }
                String ldVipStatus = "";
                if (jsonObj.has("ldVipStatus")) {
                    ldVipStatus = jsonObj.getString("ldVipStatus");
                }
                String ldJinChangShow = "";
                if (jsonObj.has("ldJinChangShow")) {
                    ldJinChangShow = jsonObj.getString("ldJinChangShow");
                }
                int isRoomManager = 0;
                if (jsonObj.has("isRoomManager")) {
                    // Read as a string and converted, so both 1 and "1" in the JSON reach the same
                    // helper. It stays 0 when absent.
                    isRoomManager = UnitSociax.stringParseInt(jsonObj.getString("isRoomManager"));
                }
                // A cmd value not listed in any case matches nothing, and no callback is made.
                switch (cmd) {
                    // Enter and exit events have no text payload, so null is passed as msg.
                    case TCConstants.IMCMD_ENTER_LIVE:
                        if (mTCChatRoomListener != null) {
                            mTCChatRoomListener.onReceiveMsg(cmd,
                                    new TCSimpleUserInfo(userId, nickName, ava, level, wearNameplateLevel,
                                            wearNameplateText, theNameplateLevel, ldVipLevel, ldVipStatus,
                                            ldJinChangShow, isRoomManager), null);
                        }
                        break;

                    case TCConstants.IMCMD_EXIT_LIVE: {
                        if (mTCChatRoomListener != null) {
                            mTCChatRoomListener.onReceiveMsg(cmd,
                                    new TCSimpleUserInfo(userId, nickName, ava, level, wearNameplateLevel,
                                            wearNameplateText, theNameplateLevel, ldVipLevel, ldVipStatus,
                                            ldJinChangShow, isRoomManager), null);
                        }

                        break;
                    }

                    // Every command in this group must carry a "msg" string; if it is missing,
                    // getString throws and the message is dropped.
                    case TCConstants.IMCMD_PAILN_TEXT:
                    case TCConstants.IMCMD_PRAISE:
                    case TCConstants.IMCMD_DANMU:
                    case TCConstants.IMCMD_SILENCE:
                    case TCConstants.IMCMD_FLLOW:
                    case TCConstants.IMCMD_SEND_REDPOCKET:
                    case TCConstants.IMCMD_RECEIVE_REDPOCKET:
                    case TCConstants.IMCMD_AUCTION_BEGIN:
                    case TCConstants.IMCMD_OFFER_PRICE:
                    case TCConstants.IMCMD_DEAL_BY_HOST:
                    case TCConstants.IMCMD_DEAL_AUTO:
                    case TCConstants.IMCMD_DEAL_SUCCESS:
                    case TCConstants.IMCMD_DEAL_FAILED:
                    case TCConstants.IMCMD_SEND_MEMBERCOUNT:
                    case TCConstants.IMCMD_UPDATE_HOT:
                    case TCConstants.IMCMD_LINKMIC_BEAGIN:
                    case TCConstants.IMCMD_LINKMIC_END:
                    case TCConstants.IMCMD_DRAW_LOTTERY:
                    case TCConstants.IMCMD_DRAW_LOTTERY_END:
                    case TCConstants.IMCMD_JOIN_NUM:
                    case TCConstants.IMCMD_SHOW_GOODS:
                    case TCConstants.IMCMD_SHOW_COUPON:
                    case TCConstants.IMCMD_BUY_GOODS:
                    case TCConstants.IMCMD_BUY_GOODS_NUM: {
                        String msg = jsonObj.getString("msg");   //获取发送者的发送的消息内容
                        if (mTCChatRoomListener != null) {
                            mTCChatRoomListener.onReceiveMsg(cmd,
                                    new TCSimpleUserInfo(userId, nickName, ava, level, wearNameplateLevel,
                                            wearNameplateText, theNameplateLevel, ldVipLevel, ldVipStatus,
                                            ldJinChangShow, isRoomManager), msg);
                        }
                        break;
                    }
                    // Gifts are dispatched exactly like the group above, also with a required msg.
                    case TCConstants.IMCMD_GIFT: {
                        String msg = jsonObj.getString("msg");   //获取发送者的发送的消息内容
                        if (mTCChatRoomListener != null) {
                            mTCChatRoomListener.onReceiveMsg(cmd,
                                    new TCSimpleUserInfo(userId, nickName, ava, level, wearNameplateLevel,
                                            wearNameplateText, theNameplateLevel, ldVipLevel, ldVipStatus,
                                            ldJinChangShow, isRoomManager), msg);
                        }
                        break;
                    }
                    // Admin add and remove carry the affected value in msg, as sendAddAdmin and
                    // sendDelAdmin send it.
                    case TCConstants.IMCMD_ADD_ADMIN:
                    case TCConstants.IMCMD_DEL_ADMIN: {
                        String msg = jsonObj.getString("msg");   //获取发送者的发送的消息内容
                        if (mTCChatRoomListener != null) {
                            mTCChatRoomListener.onReceiveMsg(cmd,
                                    new TCSimpleUserInfo(userId, nickName, ava, level, wearNameplateLevel,
                                            wearNameplateText, theNameplateLevel, ldVipLevel, ldVipStatus,
                                            ldJinChangShow, isRoomManager), msg);
                        }
                        break;
                    }

                }
            } else {
                // The envelope path: text is parsed as {cmd, data} and only "linkmic" is
                // forwarded.
                printDebugLog("onNewMessage subType = Custom content = %s", new String(text));
                try {
                    CommonJson commonJson = new Gson().fromJson(new String(text), new TypeToken<CommonJson<Object>>() {
                    }.getType());
                    // The data is written back to JSON for the listener. For example,
                    // {"cmd":"linkmic","data":{"type":"req"}} becomes onC2CMessage("linkmic",
                    // "{\"type\":\"req\"}"). The cmd comparison ignores case.
                    if (commonJson != null && !NullUtil.isStringEmpty(commonJson.cmd) && "linkmic".equalsIgnoreCase(commonJson.cmd)) {
                        if (mMessageListener != null) {
                            mMessageListener.onC2CMessage(commonJson.cmd, new Gson().toJson(commonJson.data));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassCastException e) {
            // A ClassCastException falls back to treating the element as plain chat with cmd 1.
            // The identifier, nickname and face URL come from the sender profile, and an empty
            // nickname falls back to the identifier.
            String senderStr = sender.getIdentifier();
            String nickname = sender.getNickName();
            String ava = sender.getFaceUrl();
            if (TextUtils.isEmpty(nickname))
                nickname = senderStr;
            if (mTCChatRoomListener != null) {
                mTCChatRoomListener.onReceiveMsg(1,
                        new TCSimpleUserInfo(senderStr, nickname, ava, "1"), ((TIMTextElem) elem).getText());
            }
        } catch (JSONException e) {
            // Covers parse failures and missing required keys; the message is dropped after the
            // stack trace is printed.
            e.printStackTrace();
        }
    }

    // 获取当前的所有的群组员
    public interface GetMemberListListener {
        /**
         * Receives the member ids that are left after the length filter in getAllGroupMemberList.
         */
        void onGetGroupMembersListSuccess(List<String> list);

        void onGetGroupMembersListError(int errCode, String errMsg);
    }

    /**
     * Optional; when it is null, the member-list results are only logged.
     */
    private GetMemberListListener mGetMemberListListener;

    public void setGetMemberListListener(GetMemberListListener listener) {
        this.mGetMemberListListener = listener;
    }

    /**
     * The application context, so the singleton holds no Activity.
     */
    private Context mContext;
    /**
     * Bound to the main looper, so every posted join, quit, destroy and send task runs on the main
     * thread.
     */
    private Handler mHandler;

    /**
     * Requests the members of the given group directly on the calling thread and reports the ids
     * through mGetMemberListListener.
     */
    public void getAllGroupMemberList(String groupId) {
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {

            @Override
            public void onError(int i, String s) {
                LogUtil.e(TAG, "getMemberonError: [s]" + s);
                if (mGetMemberListListener != null) {
                    mGetMemberListListener.onGetGroupMembersListError(i, s);
                }
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                //取出userId，只保留长度小于15的
                List<String> listString = new ArrayList<>();
                for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                    // Only ids shorter than 15 characters are kept: "10234" is passed on, while
                    // any id of 15 or more characters is dropped.
                    if (info.getUser().length() < 15) {
                        listString.add(info.getUser());
                    }
                }
                if (mGetMemberListListener != null) {
                    mGetMemberListListener.onGetGroupMembersListSuccess(listString);
                }
                // The logged size counts all members, before filtering.
                LogUtil.e(TAG, "getMemberonSuccess: [size]" + timGroupMemberInfos.size());
            }
        });
    }

    // 监听新消息通知
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // For each message, it handles group system elements first, then parses at most once
        // either text that mentions cmd and linkmic or any message whose peer contains "@".
        LogUtil.d(TAG, "onNewMessages: 收到一条新消息");
        for (TIMMessage msg : list) {

            TIMConversation conversation = msg.getConversation();

            // Messages without a conversation cannot be classified and are skipped.
            if (conversation == null) {
                continue;
            }
            TIMConversationType convType = conversation.getType();
            // Set once the message has been parsed, so neither the linkmic check nor the peer
            // check below parses it a second time.
            boolean parsed = false;

            for (int i = 0; i < msg.getElementCount(); ++i) {
                TIMElem elem = msg.getElement(i);

                // A dissolve notice is parsed, which triggers onGroupDelete. The method then
                // returns at once, and the remaining elements and messages of the batch are not
                // processed.
                if (convType == TIMConversationType.System && elem.getType() == TIMElemType.GroupSystem) {
                    LogUtil.e(TAG, "parseIMMessage: systemMessage");
                    if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem).getSubtype()) {
                        parseIMMessage(msg);
                        return false;
                    }
                    // 自定义群系统消息，推流者变更通知
                    if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == ((TIMGroupSystemElem) elem).getSubtype()) {
                        // For a custom group system notice, the user data is read as a {cmd, data}
                        // JSON envelope, and only "notifyPusherChange" is acted on.
                        byte[] userData = ((TIMGroupSystemElem) elem).getUserData();
                        // Empty user data is skipped, and the loop goes on to the next element.
                        if (userData == null || userData.length == 0) {
                            printDebugLog("userData == null");
                            continue;
                        }
                        // Decoded with the platform default charset, which is UTF-8 on Android.
                        String jsonStr = new String(userData);

                        try {
                            CommonJson commonJson = new Gson().fromJson(jsonStr, new TypeToken<CommonJson<Object>>() {
                            }.getType());
                            if ("notifyPusherChange".equals(commonJson.cmd)) {
                                if (mMessageListener != null)
                                    mMessageListener.onPusherChanged();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (elem instanceof TIMTextElem) {
                    String message = ((TIMTextElem) elem).getText();
                    if (!NullUtil.isStringEmpty(message)) {
                        // Matches on plain substrings, so any text containing both "cmd" and
                        // "linkmic" is parsed, but only once per message.
                        if (!parsed && message.contains("cmd") && message.contains("linkmic")) {
                            parseIMMessage(msg);
                            parsed = true;
                        }
                    }
                }
            }

            // Messages not parsed above are parsed when their conversation peer contains "@".
            if (!parsed && conversation.getPeer().contains("@")) {
                parseIMMessage(msg);
            }
        }
        // The same false is returned on every path.
        return false;
    }

    /**
     * Walks every element and ignores those sent by the logged-in user. Other users' dissolve
     * notices raise onGroupDelete, and their text elements go to handleCustomTextMsg.
     */
    private void parseIMMessage(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); ++i) {
            if (msg.getElement(i) != null) {
                TIMElem elem = msg.getElement(i);

                //获取当前元素的类型
                TIMElemType elemType = elem.getType();

                //获取消息发送者的ID
                TIMUserProfile sender = new TIMUserProfile();
                // The sender id is compared with the logged-in uid as a string; for example, uid
                // 1024 matches the sender "1024".
                String senderStr = msg.getSender();

                //跳过自己发送的消息
                if (Thinksns.getMy() != null && String.valueOf(Thinksns.getMy().getUid()).equals(senderStr)) {
                    TXLog.d(TAG, "recevie a self-msg type:" + elemType.name());
                } else {
                    // Only the dissolve subtype is acted on; other group system subtypes are
                    // ignored here.
                    if (elemType == TIMElemType.GroupSystem) {
                        LogUtil.e(TAG, "parseIMMessage: systemMessage");
                        if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem).getSubtype()) {
                            if (mTCChatRoomListener != null) {
                                mTCChatRoomListener.onGroupDelete();
                            }
                        }
                    }

                    // The Custom test adds nothing once the type must be Text. In effect, text
                    // elements from conversations with a peer are forwarded.
                    if (elemType != TIMElemType.Custom && msg.getConversation() != null
                            && msg.getConversation().getPeer() != null && elemType == TIMElemType.Text) {
                        handleCustomTextMsg(elem, sender);
                    }
                }
            }
        }
    }

    // 发送消息
    private void sendMessage(int cmd, String msg, TIMValueCallBack<TIMMessage> callBack) {
        // Builds the userAction JSON from the logged-in user and locally stored preferences and
        // sends it as one text element on the shared group conversation.
        ModelUser my = Thinksns.getMy();
        // With no logged-in user, nothing is sent and the callback is never invoked.
        if (my == null) {
            return;
        }
        String senderName = my.getUserName();

        String level = "1";
        // The level defaults to "1" when the user has no level object.
        if (my.getUserLevel() != null) {
            level = "" + my.getUserLevel().getLevel();
        }

        JSONObject jsonObj;
        jsonObj = new JSONObject();
        try {
            jsonObj.put("userAction", cmd);
            jsonObj.put("userId", "" + my.getUid());
            jsonObj.put("nickName", senderName);
            jsonObj.put("headPic", level);
            jsonObj.put("msg", msg);
            // The room-manager flag is stored as an int and is read back by handleCustomTextMsg
            // through a string conversion.
            jsonObj.put("isRoomManager", PreferenceUtils.getInt("isRoomManager", 0));
            if (Thinksns.getMy() != null) {
                // Badge fields are added only when the current user name equals the stored
                // live_watch_name; otherwise they are omitted, and receivers default them to empty
                // strings.
                if (Thinksns.getMy().getUserName().equals(PreferenceUtils.getString("live_watch_name", ""))) {
                    jsonObj.put("wearNameplateLevel", PreferenceUtils.getString("wearNameplateLevel", ""));
                    jsonObj.put("wearNameplateText", PreferenceUtils.getString("wearNameplateText", ""));
                    jsonObj.put("theNameplateLevel", PreferenceUtils.getString("theNameplateLevel", ""));
                    jsonObj.put("ldVipLevel", PreferenceUtils.getString("ldVipLevel", ""));
                    jsonObj.put("ldVipStatus", PreferenceUtils.getString("ldVipStatus", ""));
                    jsonObj.put("ldJinChangShow", PreferenceUtils.getString("ldJinChangShow", ""));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonStr = jsonObj.toString();

        LogUtil.d("发送消息数据", jsonStr);
        if (null != mGroupConversation) {
            LogUtil.i(TAG, "send cmd : " + cmd + "|" + jsonStr + "|" + mGroupConversation.toString());
        }
        TIMMessage Tmsg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(jsonStr);

        //将elem添加到消息
        if (Tmsg.addElement(elem) != 0) {
            // A non-zero addElement result abandons the send, and the callback is never called.
            LogUtil.e(TAG, "addElement failed");
            return;
        }
        // Without a group conversation the callback is never invoked, so callers get neither
        // success nor error.
        if (mGroupConversation != null) {
            mGroupConversation.sendMessage(Tmsg, callBack);
        }
    }

    /**
     * Gson fills these fields from the JSON keys "cmd" and "data" by field name; data stays a
     * generic structure until it is written back to JSON.
     */
    private static class CommonJson<T> {
        String cmd;
        T data;
    }
}
