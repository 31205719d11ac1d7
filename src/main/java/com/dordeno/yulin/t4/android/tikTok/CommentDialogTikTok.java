/*
 * Presents a comment input dialog pinned to the bottom of the screen. onCreate inflates the
 * layout, sizes the window to full width with a dimmed background, finds the views, picks a random
 * hint and wires the listeners. Every text change goes through showPingLunNum, which updates the
 * remaining-characters label and the send button colour, and records the length that getSendLength
 * returns. Clicks either switch between the emoji panel and the soft keyboard, insert an "@" at
 * the cursor, or pass the edit box to the OnCommitListener. Views stay null until onCreate runs,
 * so show and setNormal check for that before touching them.
 */
package com.dordeno.yulin.t4.android.tikTok;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.ArrayList;
import java.util.Random;

/**
 * 评论输入框
 */

public class CommentDialogTikTok extends Dialog implements View.OnClickListener {
    /**
     * The emoji panel. It is linked to the edit box in onCreate, and it is hidden whenever the box
     * is tapped or the edit box's jump callback fires.
     */
    private ListFaceView face_view;
    private AtEdittext et_comment;
    private TextView img_face, tv_send, tv_num;
    private ImageView iv_at;
    /**
     * Set only by the two-argument constructor; the theme-only constructor leaves both context and
     * activity null.
     */
    private Context context;
    private Activity activity;
    /**
     * Empty until onCreate replaces it with a random pick from initCanSelectsArr.
     */
    private String etCommentHintStr = "";
    /**
     * initCanSelectsArr clears this list before refilling it, so calling onCreate again does not
     * duplicate the entries.
     */
    private ArrayList<String> canSelectStrList = new ArrayList<>();

    public CommentDialogTikTok(Context context, int theme) {
        super(context, theme);
    }

    public CommentDialogTikTok(Context context, Activity activity) {
        this(context, R.style.inputDialogComment);
        this.context = context;
        this.activity = activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_layout_comment_tiktok);
        // These attributes are applied after setContentView. BOTTOM gravity with FILL_PARENT width
        // makes the dialog span the bottom edge, and FLAG_DIM_BEHIND shades the content behind it.
        Window windowClose = this.getWindow();
        WindowManager.LayoutParams lp = windowClose.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        windowClose.setAttributes(lp);
        windowClose.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        face_view = (ListFaceView) findViewById(R.id.face_view);
        img_face = (TextView) findViewById(R.id.img_face);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_num = findViewById(R.id.tv_num);
        iv_at = findViewById(R.id.iv_at);
        et_comment = (AtEdittext) findViewById(R.id.et_comment);
        et_comment.clearFocus();
        et_comment.setHint(etCommentHintStr);
        // 500 is the same limit that showPingLunNum counts down from.
        et_comment.setMax(500);
        etCommentHintStr = initCanSelectsArr();
        et_comment.setHint(etCommentHintStr);
        if (face_view != null) {
            face_view.setEditText(et_comment);
        }
        ButterKnife.bind(this);
        initListener();
    }

    private void initListener() {
        // On the first press of the back key (repeat count 0) the dialog cancels itself. Returning
        // false still lets the default key handling run.
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 监控/拦截/屏蔽返回键
                    cancel();
                }
                return false;
            }
        });
        // All three callbacks pass the current length to showPingLunNum. beforeTextChanged sees
        // the old text, so send_length ends up holding the new length only because
        // afterTextChanged runs last.
        et_comment.addTextChangedListener(new TextWatcher() { // 添加输入监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  //判断输入的字数
                showPingLunNum(s.length(), tv_num, tv_send);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showPingLunNum(s.length(), tv_num, tv_send);
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPingLunNum(s.length(), tv_num, tv_send);
            }
        });

        // When the edit box reports a jump to contact selection, this forwards the event to
        // listener.onInputA and hides the emoji panel.
        et_comment.setOnJumpListener(new AtEdittext.OnJumpListener() {
            @Override
            public void goToChooseContact() {
                if (listener != null) {
                    listener.onInputA();
                }

                if (face_view != null && face_view.getVisibility() == View.VISIBLE) {
                    face_view.setVisibility(View.GONE);
                }
            }
        });
        // Clicks on all four views are handled by this dialog's onClick, which switches on the
        // view id.
        tv_send.setOnClickListener(this);
        img_face.setOnClickListener(this);
        et_comment.setOnClickListener(this);
        iv_at.setOnClickListener(this);
    }

    /**
     * Null until setOnCommitListener is called. Every use is null-checked, so without a listener
     * the send tap and the @ jump do nothing beyond hiding the panel.
     */
    private CommentDialogTikTok.OnCommitListener listener;

    public void setOnCommitListener(CommentDialogTikTok.OnCommitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_comment:
                if (face_view != null && face_view.getVisibility() == View.VISIBLE) {
                    face_view.setVisibility(View.GONE);
                }
                break;

            case R.id.img_face:

                // Switches between the emoji panel and the keyboard. If the panel is visible, it
                // is hidden and the keyboard returns with focus on the edit box. Otherwise the
                // panel is shown and the keyboard is hidden, so the two are never open together.
                if (face_view.getVisibility() == View.VISIBLE) {
                    face_view.setVisibility(View.GONE);
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    UnitSociax.showSoftKeyborad(getContext(), et_comment);
                } else {
                    face_view.setVisibility(View.VISIBLE);
                    UnitSociax.hideSoftKeyboard(getContext(), et_comment);

                }
                break;
            case R.id.iv_at:

                if (et_comment != null) {
                    // Inserts at the selection start, for example "hi" with the cursor at 2
                    // becomes "hi@".
                    et_comment.getText().insert(et_comment.getSelectionStart(), "@");
                }
                break;
            case R.id.tv_send:
                // 加一个回调，留个判断
                if (listener != null) {
                    // Passes the edit box and the clicked view. The dialog neither clears the text
                    // nor dismisses itself here; setNormal does that for a caller.
                    listener.onCommit(et_comment, v);
                }
                break;
        }
    }
    
    /**
     * Rebuilds the five fixed hints and returns one chosen uniformly by a new Random, logging the
     * choice.
     */
    private String initCanSelectsArr() {
        canSelectStrList.clear();
        canSelectStrList.add("高手都是在言语中切磋出来的");
        canSelectStrList.add("精彩评论将被优先展示");
        canSelectStrList.add("默默观看不如留下您的高见");
        canSelectStrList.add("点赞都是套路，评论才叫真诚");
        canSelectStrList.add("友善发言是良好沟通的起点");
        int i = new Random().nextInt(canSelectStrList.size());
        Log.d("随机的评论提示", canSelectStrList.get(i));
        return canSelectStrList.get(i);
    }

    /**
     * Holds the last length passed to showPingLunNum, which getSendLength returns; it is 0 until
     * the text first changes.
     */
    private int send_length;

    /**
     * Handles four ranges. At 0 the counter is hidden and the send colour is left unchanged. From
     * 1 to 479 the counter is hidden and the send button is blue. From 480 to 500 the counter
     * shows 500 minus the length and the button stays blue, for example 490 shows "10". Above 500
     * the counter goes negative and the button turns gray, for example 505 shows "-5".
     */
    public void showPingLunNum(int length, TextView tvNum, TextView send) {
        send_length = length;
        if (length == 0) {
            tvNum.setVisibility(View.GONE);
        } else if (length > 0 && length < 480) {
            tvNum.setVisibility(View.GONE);
            send.setTextColor(getContext().getResources().getColorStateList(com.dordeno.tschat.R.color.bg_text_blue));
        } else if (length >= 480 && length <= 500) {
            tvNum.setVisibility(View.VISIBLE);
            int difference = 500 - length;
            // This local String shadows the int field, which was already set at the top of the
            // method.
            String send_length = difference + "";
            tvNum.setText(send_length);
            send.setTextColor(getContext().getResources().getColorStateList(com.dordeno.tschat.R.color.bg_text_blue));
        } else {
            tvNum.setVisibility(View.VISIBLE);
            int difference = 500 - length;
            String send_length = difference + "";
            tvNum.setText(send_length);
            send.setTextColor(getContext().getResources().getColorStateList(com.dordeno.tschat.R.color.gray));
        }
    }

    /**
     * 暴露评论框
     */
    public AtEdittext getAtEdittext() {
        return et_comment;
    }


    /**
     * 暴露表情布局
     */
    public ListFaceView getListFaceView() {
        return face_view;
    }

    /**
     * Does nothing before onCreate. Otherwise it clears the text, which also runs the watcher and
     * sets send_length to 0, then drops focus, hides the panel and dismisses the dialog.
     */
    public void setNormal() {
        if (et_comment == null || face_view == null) {
            return;

        }
        et_comment.setText("");
        et_comment.clearFocus();
        face_view.setVisibility(View.GONE);
        dismiss();
    }

    @Override
    public void show() {
        // super.show runs first so that onCreate has built et_comment on the first show; after
        // that the edit box is given focus.
        super.show();
        if (et_comment == null) {
            return;
        }
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
    }

    /**
     * onCommit fires on a send tap, and onInputA fires when the edit box jumps to contact
     * selection.
     */
    public interface OnCommitListener {
        void onCommit(EditText et_comment, View v);

        void onInputA();
    }

    public int getSendLength() {
        return send_length;
    }
}
