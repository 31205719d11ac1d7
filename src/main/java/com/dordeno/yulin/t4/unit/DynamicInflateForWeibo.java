/*
 * Fills the optional parts of a list row from a post model; a null view makes any of these calls
 * do nothing. The badge keeps its inflated view in the ViewStub's tag, so a recycled row reuses
 * it. The address and comment parts hide their container when there is nothing to show, and
 * otherwise rebuild it from scratch. A tap on a comment goes back to the row's listener with the
 * position, post and comment captured when the row was bound.
 */
package com.dordeno.yulin.t4.unit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.interfaces.WeiboListViewClickListener;
import com.dordeno.yulin.t4.model.ModelComment;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Fills the optional parts of a post / goods row.
 * <ul>
 *     <li>{@link #addUserGroup(Context, ViewStub, String)}: inflates the badge stub once (with
 *     the stub's own layout, or dynamic_inflate_for_weibo_user_group when it names none), shows
 *     it and loads the group icon URL into its image.</li>
 *     <li>{@link #addAddress(Context, TextView, ModelWeibo)}: shows the post's address text.</li>
 *     <li>{@link #addComment(Context, LinearLayout, ModelWeibo, int, WeiboListViewClickListener)}:
 *     lists up to {@value #MAX_INLINE_COMMENTS} of the post's comments as "name：text" lines;
 *     tapping one asks the listener to reply to that comment
 *     ({@code onCommentWeibo(position, weibo, comment)}).</li>
 * </ul>
 * Uses of the models: ModelWeibo.getAddress() / getCommentList(), ModelComment.getUname() /
 * getContent().
 */
public class DynamicInflateForWeibo {

    public static final int MAX_INLINE_COMMENTS = 3;

    private DynamicInflateForWeibo() {
    }

    public static void addUserGroup(Context context, ViewStub stub, String iconUrl) {
        if (stub == null) {
            return;
        }
        // ViewStub.inflate works only once, because the stub then leaves the view tree. The tag
        // keeps the inflated view, so later calls for the same stub skip inflation, e.g. when a
        // recycled row is bound again.
        View inflated = stub.getTag() instanceof View ? (View) stub.getTag() : null;
        if (inflated == null) {
            // Zero means the stub names no layout, so the default badge layout is set before
            // inflating.
            if (stub.getLayoutResource() == 0) {
                stub.setLayoutResource(R.layout.dynamic_inflate_for_weibo_user_group);
            }
            inflated = stub.inflate();
            stub.setTag(inflated);
        }
        inflated.setVisibility(View.VISIBLE);
        // Takes the first ImageView found in a depth-first walk of the badge view, so the badge
        // layout may wrap its icon in groups.
        ImageView icon = findImage(inflated);
        if (icon == null) {
            return;
        }
        // A Fresco drawee gets its image through FrescoUtils. Any other ImageView is loaded by
        // Glide on the application context, which ties the request to the application, not to one
        // screen.
        if (icon instanceof SimpleDraweeView) {
            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) icon, iconUrl, 0);
        } else {
            Glide.with(context.getApplicationContext()).load(iconUrl).into(icon);
        }
    }

    public static void addAddress(Context context, TextView stubAddress, ModelWeibo modelWeibo) {
        if (stubAddress == null) {
            return;
        }
        String address = modelWeibo == null ? null : modelWeibo.getAddress();
        if (TextUtils.isEmpty(address)) {
            stubAddress.setVisibility(View.GONE);
            return;
        }
        stubAddress.setText(address);
        stubAddress.setVisibility(View.VISIBLE);
    }

    public static void addComment(Context context, LinearLayout stubComment, final ModelWeibo modelWeibo,
                                  final int position, final WeiboListViewClickListener listener) {
        if (stubComment == null) {
            return;
        }
        // Clears the lines left from the post this recycled row showed before, so old comments
        // never mix with new ones.
        stubComment.removeAllViews();
        stubComment.setOrientation(LinearLayout.VERTICAL);
        List<ModelComment> comments = modelWeibo == null ? null : modelWeibo.getCommentList();
        if (comments == null || comments.isEmpty()) {
            stubComment.setVisibility(View.GONE);
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
        // Only the first three entries are read, and a null entry among them is skipped without
        // being replaced, so e.g. [A, null, B, C] shows A and B.
        int count = Math.min(comments.size(), MAX_INLINE_COMMENTS);
        for (int i = 0; i < count; i++) {
            final ModelComment comment = comments.get(i);
            if (comment == null) {
                continue;
            }
            TextView line = new TextView(context);
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            line.setTextColor(Color.parseColor("#333333"));
            line.setMaxLines(2);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setPadding(0, padding, 0, padding);
            line.setText(commentLine(comment));
            // position, modelWeibo and comment are final captures, so each tap reports the values
            // from this bind.
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentWeibo(position, modelWeibo, comment);
                    }
                }
            });
            stubComment.addView(line, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        stubComment.setVisibility(View.VISIBLE);
    }

    private static CharSequence commentLine(ModelComment comment) {
        String name = comment.getUname() == null ? "" : comment.getUname();
        String content = comment.getContent() == null ? "" : comment.getContent();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(name).append("：");
        // The name and the full-width colon carry both spans. The content appended after them
        // stays plain, because the spans end at the colon and are exclusive at both ends.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#39A1FB")), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(content);
        return builder;
    }

    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched in order and the first match is returned, so nested groups are
            // searched before later siblings.
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
