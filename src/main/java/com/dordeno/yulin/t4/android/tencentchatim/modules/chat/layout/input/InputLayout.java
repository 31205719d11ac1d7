/*
 * Turns what the user types or picks into MessageInfo objects and hands them to the MessageHandler
 * set by the owner; with no handler set, sends do nothing. The face and more panels toggle against
 * each other and against the keyboard. Before opening a picker activity, each "more" button stores
 * one of four CardCallBack instances in that activity's static mCallBack field. When the picker
 * reports back, the callback builds a JSON card from the result intent and sends it with a short
 * text. releaseCallbacks undoes those static links when the chat closes.
 */
package com.dordeno.yulin.t4.android.tencentchatim.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.tencentchatim.base.IUIKitCallBack;
import com.dordeno.yulin.t4.android.tencentchatim.chat.ActivityImSendGoods;
import com.dordeno.yulin.t4.android.tencentchatim.chat.ActivitySendCoupon;
import com.dordeno.yulin.t4.android.tencentchatim.chat.ActivitySendFollowUser;
import com.dordeno.yulin.t4.android.tencentchatim.chat.ActivitySendWeiBo;
import com.dordeno.yulin.t4.android.tencentchatim.modules.message.MessageInfo;
import com.dordeno.yulin.t4.android.tencentchatim.utils.SoftKeyBoardUtil;
import com.dordeno.yulin.t4.android.tencentchatim.utils.ToastIMUtil;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.model.ModelImageAttach;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The input of a chat: a text box with its send button (a blank text is not sent), the emoji
 * panel, and the "more" panel that sends a card: a goods of my shop (ActivityImSendGoods), a coupon
 * (ActivitySendCoupon), a post (ActivitySendWeiBo) or a user I follow (ActivitySendFollowUser). Those
 * screens hand their choice to the static callback set here when they close.
 */
public class InputLayout extends LinearLayout {

    /** Sends what was written or chosen. */
    public interface MessageHandler {
        /**
         * Called with each text or card message built here; the owner decides where it goes.
         */
        void sendMessage(MessageInfo messageInfo);
    }

    private final EditText textInput;
    private final View faceButton;
    private final ListFaceView facePanel;
    private final View morePanel;
    private MessageHandler messageHandler;

    /**
     * Every goods field is read as a string extra. A missing extra is null, and JSONObject.put
     * with a null value leaves that key out of the card.
     */
    private final IUIKitCallBack goodsChosen = new CardCallBack() {
        @Override
        JSONObject card(Intent data) throws JSONException {
            return new JSONObject().put("type", "goods").put("goods_id", data.getStringExtra("goods_id"))
                    .put("title", data.getStringExtra("title")).put("img", data.getStringExtra("img"))
                    .put("price", data.getStringExtra("price"));
        }

        @Override
        String desc(JSONObject card) {
            // optString gives "" for a missing title, so the text is then just the prefix.
            return "[商品]" + card.optString("title");
        }
    };

    private final IUIKitCallBack couponChosen = new CardCallBack() {
        @Override
        JSONObject card(Intent data) throws JSONException {
            // Without the coupon extra no card is built, and CardCallBack then sends nothing.
            ModelCoupon coupon = (ModelCoupon) data.getSerializableExtra("modelCoupon");
            if (coupon == null) {
                return null;
            }
            return new JSONObject().put("type", "coupon").put("coupon_id", coupon.getCoupon_id())
                    .put("price_format", coupon.getPrice_format()).put("full_price_format", coupon.getFull_price_format())
                    .put("store_name", coupon.getStore_name()).put("starttime", coupon.getStarttime())
                    .put("endtime", coupon.getEndtime());
        }

        @Override
        String desc(JSONObject card) {
            return "[优惠券]";
        }
    };

    private final IUIKitCallBack postChosen = new CardCallBack() {
        @Override
        JSONObject card(Intent data) throws JSONException {
            WeiboBean weibo = (WeiboBean) data.getSerializableExtra("weiboBean");
            if (weibo == null) {
                return null;
            }
            // The card's image is the small version of the first attachment, or "" for a post
            // without attachments.
            String image = "";
            if (weibo.getAttach_info() != null && !weibo.getAttach_info().isEmpty()) {
                ModelImageAttach attach = weibo.getAttach_info().get(0);
                image = attach.getAttach_small();
            }
            // uname is "" when the post carries no user info.
            return new JSONObject().put("type", "weibo").put("feed_id", weibo.getFeed_id())
                    .put("post_id", weibo.getPost_id()).put("feed_type", weibo.getType())
                    .put("content", weibo.getContent()).put("img", image)
                    .put("uname", weibo.getUser_info() == null ? "" : weibo.getUser_info().getUname());
        }

        @Override
        String desc(JSONObject card) {
            return "[帖子]";
        }
    };

    private final IUIKitCallBack userChosen = new CardCallBack() {
        @Override
        JSONObject card(Intent data) throws JSONException {
            // A missing uid extra puts 0 in the card; missing string extras are left out.
            return new JSONObject().put("type", "user").put("uid", data.getIntExtra("uid", 0))
                    .put("uname", data.getStringExtra("uname")).put("intro", data.getStringExtra("intro"))
                    .put("avatar", data.getStringExtra("avatar"));
        }

        @Override
        String desc(JSONObject card) {
            return "[名片]" + card.optString("uname");
        }
    };

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.input_layout_im, this, true);
        textInput = findViewById(R.id.chat_input_text);
        faceButton = findViewById(R.id.chat_input_face);
        facePanel = findViewById(R.id.chat_input_face_panel);
        morePanel = findViewById(R.id.chat_input_more_panel);
        facePanel.setEditText(textInput);

        findViewById(R.id.chat_input_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        faceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: an open panel closes and a closed one opens. The more panel
                // always closes, so only one panel is open at a time, and the keyboard hides when
                // a panel opens so the two don't stack.
                boolean show = facePanel.getVisibility() != VISIBLE;
                morePanel.setVisibility(GONE);
                facePanel.setVisibility(show ? VISIBLE : GONE);
                if (show) {
                    SoftKeyBoardUtil.hideKeyBoard(textInput);
                }
            }
        });
        findViewById(R.id.chat_input_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = morePanel.getVisibility() != VISIBLE;
                facePanel.setVisibility(GONE);
                morePanel.setVisibility(show ? VISIBLE : GONE);
                if (show) {
                    SoftKeyBoardUtil.hideKeyBoard(textInput);
                }
            }
        });
        textInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text box closes both panels so the keyboard has the space.
                if (hasFocus) {
                    facePanel.setVisibility(GONE);
                    morePanel.setVisibility(GONE);
                }
            }
        });
        findViewById(R.id.chat_input_more_goods).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static callback is set before the picker opens, so the picker reports to
                // this input. Any later assignment, e.g. from another chat's input, replaces it.
                ActivityImSendGoods.mCallBack = goodsChosen;
                open(new Intent(getContext(), ActivityImSendGoods.class).putExtra("type", 0));
            }
        });
        findViewById(R.id.chat_input_more_coupon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySendCoupon.mCallBack = couponChosen;
                open(new Intent(getContext(), ActivitySendCoupon.class));
            }
        });
        findViewById(R.id.chat_input_more_post).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySendWeiBo.mCallBack = postChosen;
                open(new Intent(getContext(), ActivitySendWeiBo.class));
            }
        });
        findViewById(R.id.chat_input_more_card).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySendFollowUser.mCallBack = userChosen;
                Intent intent = new Intent(getContext(), ActivitySendFollowUser.class);
                // Passes my uid to the follow picker only when a current user exists.
                if (Thinksns.getMy() != null) {
                    intent.putExtra("uid", Thinksns.getMy().getUid());
                }
                open(intent);
            }
        });
    }

    /** Hides (true) or shows the emoji button and panel. */
    public void disableEmojiInput(boolean disable) {
        // Disabling also closes an open face panel; enabling does not open it.
        faceButton.setVisibility(disable ? GONE : VISIBLE);
        if (disable) {
            facePanel.setVisibility(GONE);
        }
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    /** Drops the card screens' callbacks that still point here (the chat is closing). */
    public void releaseCallbacks() {
        // Each link is cleared only if it still holds this input's callback, so a callback set by
        // another input stays.
        if (ActivityImSendGoods.mCallBack == goodsChosen) {
            ActivityImSendGoods.mCallBack = null;
        }
        if (ActivitySendCoupon.mCallBack == couponChosen) {
            ActivitySendCoupon.mCallBack = null;
        }
        if (ActivitySendWeiBo.mCallBack == postChosen) {
            ActivitySendWeiBo.mCallBack = null;
        }
        if (ActivitySendFollowUser.mCallBack == userChosen) {
            ActivitySendFollowUser.mCallBack = null;
        }
    }

    /** Sends the text written unless it is blank. */
    private void sendText() {
        String text = textInput.getText().toString();
        // Blank means empty after trimming, so "   " is refused with a toast. A text with content
        // is sent untrimmed, spaces included.
        if (TextUtils.isEmpty(text.trim())) {
            ToastIMUtil.toastLongMessage("不能发送空白消息");
            return;
        }
        // The box is cleared only when a handler took the text, so without a handler the draft
        // stays.
        if (messageHandler != null) {
            messageHandler.sendMessage(MessageInfo.buildTextMessage(text));
            textInput.setText("");
        }
    }

    private void open(Intent intent) {
        // The more panel closes first, so it is not open when the user returns from the picker.
        morePanel.setVisibility(GONE);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. From
        // an Activity, the picker opens in the current task.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    /** A card screen's choice (its result intent) made into a card and sent. */
    private abstract class CardCallBack implements IUIKitCallBack {

        /**
         * Returns the card built from the result intent, or null to send nothing.
         */
        abstract JSONObject card(Intent data) throws JSONException;

        /**
         * Text sent with the card as its description.
         */
        abstract String desc(JSONObject card);

        @Override
        public void onSuccess(Object data) {
            // Results that are not Intents, or that arrive when no handler is set, are ignored.
            if (!(data instanceof Intent) || messageHandler == null) {
                return;
            }
            try {
                JSONObject card = card((Intent) data);
                if (card != null) {
                    messageHandler.sendMessage(MessageInfo.buildCardMessage(card, desc(card)));
                }
            } catch (JSONException e) {
                // A JSON error while building the card sends nothing and only shows a toast.
                ToastIMUtil.toastLongMessage("发送失败");
            }
        }

        @Override
        public void onError(String module, int errCode, String errMsg) {
            // A picker error is shown as its message in a toast.
            ToastIMUtil.toastLongMessage(errMsg);
        }
    }
}
