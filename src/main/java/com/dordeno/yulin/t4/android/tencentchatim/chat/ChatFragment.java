/*
 * Builds the instant-messaging chat screen from its arguments: a required ChatInfo and an optional
 * commodity shown in the chat. onCreateView reads both and creates no view when ChatInfo is
 * missing. Otherwise initView sets up the chat layout, a scrolling notice that offers to open an
 * assistant chat, and the back button. It also sets a right title action that depends on the
 * conversation type (a user profile for one-to-one chats, a store page for groups) and handlers
 * for message long-press and avatar taps. onDestroy leaves the chat through the layout when one
 * was built.
 */
package com.dordeno.yulin.t4.android.tencentchatim.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordeno.tschat.bean.ModelCommodityInChat;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.tencentchatim.base.BaseFragment;
import com.dordeno.yulin.t4.android.tencentchatim.component.TitleBarLayout;
import com.dordeno.yulin.t4.android.tencentchatim.modules.chat.ChatLayout;
import com.dordeno.yulin.t4.android.tencentchatim.modules.chat.base.ChatInfo;
import com.dordeno.yulin.t4.android.tencentchatim.modules.chat.layout.message.MessageLayout;
import com.dordeno.yulin.t4.android.tencentchatim.modules.message.MessageInfo;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.MarqueeTextView;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

public class ChatFragment extends BaseFragment {

    private View mBaseView;
    private ChatLayout mChatLayout;
    private TitleBarLayout mTitleBar;

    private ChatInfo mChatInfo;
    private ModelCommodityInChat goodsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects "chatInfo" to hold a ChatInfo; "otherInfo" may be absent, but if present it must
        // be a ModelCommodityInChat, or the cast throws.
        Bundle bundle = getArguments();
        mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");

        Serializable serializableExtra = bundle.getSerializable("otherInfo");
        goodsInfo = (ModelCommodityInChat) serializableExtra;

        // Without chatInfo, initView never runs and mChatLayout stays null, which is why onDestroy
        // checks it.
        if (mChatInfo == null) {
            return null;
        }
        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        // 从布局文件中获取聊天面板组件 Get chat panel component from layout file
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        // 单聊组件的默认UI和交互初始化 Default UI and interaction initialization for 1v1 chat component
        mChatLayout.initDefault();
        mChatLayout.getMessageLayout().setAvatarRadius(50);
        mChatLayout.getInputLayout().disableEmojiInput(true);

        mTitleBar = mChatLayout.getTitleBar();

        MarqueeTextView mNoticeText = mChatLayout.getMarqueeTextView();
        // The notice text and the 2.0f factor are handed to initScrollTextView before scrolling
        // starts.
        mNoticeText.initScrollTextView(getActivity().getWindowManager(),
                "注意：以扫二维码/点链接/去微信/银行卡转账等名义让你付钱的都是骗子！",
                2.0f);
        mNoticeText.setText("");
        mNoticeText.starScroll();
        /**
         * 点击提示后询问是否前往小助手会话
         */
        mNoticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(getActivity());
                builder.setMessage("即将前往示例小助手会话页面", 18);
                builder.setTitle(null, 0);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens a one-to-one chat through UnitSociax.chatToIMC2C with a fixed id
                        // and a display name, then closes the dialog.
                        UnitSociax.chatToIMC2C(getActivity(), 2601190, "示例小助手");
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
            }
        });

        mChatLayout.setChatInfo(mChatInfo);
        // The commodity is passed on only when one was supplied, so chats with no goods leave the
        // layout's other info untouched.
        if (goodsInfo != null) {
            mChatLayout.setOtherInfo(goodsInfo);
        }

        // Stores the open conversation's id under the preference key "ing_identify"; it is
        // overwritten each time this view is built.
        PreferenceUtils.putString("ing_identify", mChatInfo.getId());

        // 标题栏返回逻辑
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing so that it does not stay on screen over the
                // previous activity.
                UnitSociax.hideSoftKeyboard(getActivity());
                getActivity().finish();
            }
        });
        if (mChatInfo.getType() == TIMConversationType.C2C) {
            mTitleBar.setRightIcon(R.drawable.icon_username);
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityUserInfo.class);
                    // For one-to-one chats, the conversation id is treated as the peer's user id
                    // and converted with stringParseInt.
                    intent.putExtra("uid", UnitSociax.stringParseInt(mChatInfo.getId()));
                    startActivity(intent);
                }
            });
        } else if (mChatInfo.getType() == TIMConversationType.Group) {
            mTitleBar.setRightIcon(R.drawable.ic_im_goto_store);
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the part after the first underscore as the store id, so an id of
                    // "x_12" opens store 12, and an id with no underscore does nothing.
                    String[] split = mChatInfo.getId().split("_");
                    if (split.length > 1) {
                        String shopIdChat = split[1];
                        Intent intent = new Intent(getActivity(), ActivityShopIndex.class);
                        intent.putExtra("store_id", UnitSociax.stringParseInt(shopIdChat));
                        startActivity(intent);
                    }
                }
            });
        }
        // 点击消息Item的逻辑处理
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // 因为adapter中第一条为加载条目，位置需减1
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // Avatar taps on placeholder items without an underlying message are ignored.
                if (messageInfo == null || messageInfo.getTIMMessage() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ActivityUserInfo.class);
                try {
                    // The sender id must be numeric: a non-numeric id throws
                    // NumberFormatException, which is caught, so no profile opens.
                    int parseInt = Integer.parseInt(messageInfo.getFromUser());
                    intent.putExtra("uid", parseInt);
                    startActivity(intent);
                } catch (NumberFormatException e) {

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the chat only when the layout was built, which does not happen when chatInfo was
        // missing.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
    }
}
