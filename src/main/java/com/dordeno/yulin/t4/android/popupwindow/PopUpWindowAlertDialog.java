/*
 * Builds the app's alert dialog in code, without a layout file. create() stacks an optional title,
 * the message, a hairline and a row of up to two buttons in a white box with 10 dp corners, sizes
 * it to four fifths of the screen width and shows it. The Builder only stores settings until
 * create() reads them, so setters called after create() do not change the shown dialog. Sizes and
 * colours left unset get their defaults inside create().
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert: an optional title, a message and one or two buttons, in a rounded white box.
 * <p>
 * Built with {@link Builder}; {@link Builder#create()} shows it. A button closes the dialog and
 * then runs its listener. Unless setCanCancelable(true) is called, back and a tap outside do not
 * close it. Also used as a plain themed dialog for other content (PopupWindowListDialog).
 */
public class PopUpWindowAlertDialog extends Dialog {

    /**
     * create() always passes android.R.style.Theme_Dialog here.
     */
    public PopUpWindowAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        /**
         * Stays 0 unless setTitle sets it; create() turns 0 or less into 18 sp.
         */
        private int titleSize;
        private CharSequence message;
        /**
         * setMessage replaces this default, and create() turns a value of 0 or less back into 16
         * sp.
         */
        private int messageSize = 16;
        /**
         * Set by the span setters and cleared by setMessage; it decides whether the message reacts
         * to clickable spans.
         */
        private boolean messageLinks;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * 0 means unset; the button then uses its default grey (#999999) for negative or blue
         * (#39A1FB) for positive.
         */
        private int positiveColorRes;
        private int negativeColorRes;
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        /** The message, at {@code textSize} sp (0 or less: the default 16 sp). */
        public Builder setMessage(CharSequence message, int textSize) {
            this.message = message;
            this.messageSize = textSize;
            // Clears the flag, so calling setMessage after a span setter turns clickable spans off
            // again.
            this.messageLinks = false;
            return this;
        }

        /** A styled message (spans kept, clickable spans active). */
        public Builder setSpannnMessage(CharSequence message, int textSize) {
            this.message = message;
            this.messageSize = textSize;
            this.messageLinks = true;
            return this;
        }

        /** A styled message made of several parts (spans kept, clickable spans active). */
        public Builder setSpannnMoreMessage(CharSequence message, int textSize) {
            return setSpannnMessage(message, textSize);
        }

        /** The title at {@code textSize} sp; a null or empty title shows none. */
        public Builder setTitle(String title, int textSize) {
            this.title = title;
            this.titleSize = textSize;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** @param colorRes a colour resource for the positive button's text */
        public Builder setPositiveBtnColor(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        /** @param colorRes a colour resource for the negative button's text */
        public Builder setNegativeBtnColor(int colorRes) {
            this.negativeColorRes = colorRes;
            return this;
        }

        /** Whether back and a tap outside close the dialog (default: no). */
        public Builder setCanCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Same as setCanCancelable. */
        public Builder setCancelable(boolean cancelable) {
            return setCanCancelable(cancelable);
        }

        /** Builds and shows the dialog (not over a screen that is closing). */
        public PopUpWindowAlertDialog create() {
            final PopUpWindowAlertDialog dialog = new PopUpWindowAlertDialog(context, android.R.style.Theme_Dialog);
            // Must come before setContentView, because Android only accepts window features before
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(10));
            box.setBackground(background);

            // TextUtils.isEmpty treats null and "" alike, so neither adds a title view.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextColor(Color.parseColor("#333333"));
                // A titleSize of 0 gives 18 sp, and 20 gives 20 sp.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize > 0 ? titleSize : 18);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setPadding(dp(20), dp(20), dp(20), 0);
                box.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            messageView.setTextColor(Color.parseColor("#666666"));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize > 0 ? messageSize : 16);
            // Adds 3 dp between lines, with a multiplier of 1.
            messageView.setLineSpacing(dp(3), 1f);
            messageView.setPadding(dp(20), dp(20), dp(20), dp(20));
            // LinkMovementMethod passes taps to ClickableSpans, and the transparent highlight
            // keeps a tapped span from being painted with a coloured block.
            if (messageLinks) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                messageView.setHighlightColor(Color.TRANSPARENT);
            }
            box.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A 1 px rule under the message, added even when no button is set.
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#EEEEEE"));
            box.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button goes on the left and the positive on the right, and the 1 px
            // divider is added only when both texts are set. Each button has width 0 and weight 1,
            // so a lone button fills the whole row.
            if (!TextUtils.isEmpty(negativeText)) {
                buttons.addView(button(dialog, negativeText, negativeColorRes, "#999999", negativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, dp(48), 1));
                if (!TextUtils.isEmpty(positiveText)) {
                    View divider = new View(context);
                    divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            if (!TextUtils.isEmpty(positiveText)) {
                buttons.addView(button(dialog, positiveText, positiveColorRes, "#39A1FB", positiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, dp(48), 1));
            }
            box.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Width is 4/5 of the screen width in pixels; for example, 1080 px gives 864, and
            // integer division rounds down.
            dialog.setContentView(box, new ViewGroup.LayoutParams(
                    context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the rounded white box visible, not
                // the theme's frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Both follow the same flag, so back and tap-outside are either both enabled or both
            // disabled.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            // A context that is not an Activity always shows the dialog. An Activity that is
            // finishing skips show(), but the dialog is still returned, unshown.
            if (!(context instanceof android.app.Activity) || !((android.app.Activity) context).isFinishing()) {
                dialog.show();
            }
            return dialog;
        }

        private TextView button(final PopUpWindowAlertDialog dialog, String text, int colorRes, String defaultColor,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // colorRes 0 means no resource was given, so the defaultColor hex string is parsed
            // instead.
            button.setTextColor(colorRes != 0 ? context.getResources().getColor(colorRes) : Color.parseColor(defaultColor));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the listener runs with the dialog already closed and
                    // gets it with BUTTON_NEGATIVE or BUTTON_POSITIVE as which; a null listener
                    // just closes the dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            return button;
        }

        /**
         * Rounds to the nearest pixel: 10 dp at density 3 gives 30.5, which the cast truncates to
         * 30, and at density 1.5 it gives 15.5, truncated to 15.
         */
        private int dp(float value) {
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
