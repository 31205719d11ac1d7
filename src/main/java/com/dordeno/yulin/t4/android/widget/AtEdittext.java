/*
 * Text input that caps its length, reacts to a typed @, and turns @names and bracketed face codes
 * into spans. MyInputFilter enforces mMax and, when @ is typed, asks the OnJumpListener to open a
 * contact picker. The picker's result comes back through handleResult, which removes the typed @
 * and has setImageSpan insert "@name " and then rescan the whole text. getAtNum counts the
 * resulting LDSpans.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dordeno.tschat.unit.ImageUtil;
import com.dordeno.tschat.unit.UnitSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.record.ActivityCreateArchives;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtEdittext extends EditText{

    /**
     * Character limit enforced by MyInputFilter; 300 unless changed by setMax or by the uid check
     * in the constructor.
     */
    private int mMax = 300;

    public AtEdittext(Context context) {
        this(context, null);
    }

    public AtEdittext(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AtEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setFilters replaces any filters set from XML attributes, such as android:maxLength, so
        // only MyInputFilter limits input.
        setFilters(new InputFilter[]{new MyInputFilter()});
        requestFocus();

        // For a signed-in user whose uid is one of these four values, the length limit is lifted
        // entirely.
        if(Thinksns.getMy() != null && (Thinksns.getMy().getUid() == 41549 || Thinksns.getMy().getUid() == 2601190 || Thinksns.getMy().getUid() == 4052590 || Thinksns.getMy().getUid() == 7604644)){
            mMax = Integer.MAX_VALUE;
        }
    }

    public void setMax(int max) {
        mMax = max;
    }

    private class MyInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            LogUtil.e("AtEdittext输入了：", source.toString());
            // A lone @, ASCII or full-width, is accepted as typed without the length check, and
            // opens the contact picker except inside ActivityCreateArchives.
            if(source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")){
                LogUtil.e("AtEdittext", "输入了@");
                if (onJumpListener != null && !(AtEdittext.this.getContext() instanceof ActivityCreateArchives)) {
                    onJumpListener.goToChooseContact();
                }
                return source;
            }
            // Room left once the replaced range is removed: with mMax 300, 298 chars present and
            // nothing selected, keep is 2, so a 5-char paste is cut to its first 2 chars.
            int keep = mMax - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                keep += start;
                // Avoids splitting a surrogate pair; if dropping the lone high surrogate leaves
                // nothing, nothing is inserted.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

    /**
     * 处理@用户操作的逻辑处理
     *
     */
    public void handleResult(Intent data) {
        if (data == null) {
            return;
        }
        UserInfoBean userinfo = (UserInfoBean) data.getSerializableExtra("userInfo");
        if (userinfo == null) {
            return;
        }

        // 光标位置
        int selection = getSelectionStart();

        // 删除选择联系人字符
        if (selection >= 1) {
            // Drops the one character before the cursor, which after a typed @ is that @, so the
            // inserted "@name " does not double it; at position 0 nothing is removed.
            getText().replace(selection - 1, selection, "");
        }
        setImageSpan(userinfo);
    }

    /**
     * @功能 设置@用户对象
     * @param userinfo
     */
    private void setImageSpan(UserInfoBean userinfo) {
        int selection = getSelectionStart();

        getText().insert(selection, "@" + userinfo.getUname() + " ");

        // Matches @ followed by CJK ideographs, word characters or hyphens, so the trailing space
        // inserted above ends the name.
        Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");

        Matcher m = p.matcher(getText().toString());

        List<String> data = new LinkedList<String>();
        while (m.find()) {
            data.add(m.group());
        }

        // 当前查询到的位置
        int nowIndex = 0;
        // Built from a plain String, so spans already in the text are dropped and every @name and
        // face is rebuilt.
        SpannableString spanString = new SpannableString(getText().toString());

        for (String atName : data) {
            // 查找@的位置
            int searchIndex = getText().toString().indexOf(atName, nowIndex);

            // Searching on from past the previous match pairs repeated names with successive
            // occurrences: for "@ab @ab" the first is found at 0, nowIndex becomes 3, and the
            // second is found at 4.
            nowIndex = searchIndex;

            // 构建一个图片
            UserInfoBean atUserinfo = new UserInfoBean();
            atUserinfo.setAtUname(atName);
            atUserinfo.setStartIndex(searchIndex);
            atUserinfo.setEndIndex(searchIndex + atName.length());
            spanString.setSpan(new LDSpan(getContext(), atUserinfo), atUserinfo.getStartIndex(), atUserinfo.getEndIndex(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nowIndex += atName.length();
        }
        // Only keys present in ListFaceView.facesKeyString with a positive resource id become
        // images; other bracketed text stays as text.
        Matcher matcher = Pattern.compile("\\[(\\S+?)\\]").matcher(spanString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String key = matcher.group(1);
            Integer imgRes = ListFaceView.facesKeyString.get(key);
            if(imgRes != null && imgRes > 0) {
                // 设置缩放倍数
                Bitmap newBitmap = UnitSociax.scale2Bitmap(0.6f, ((BitmapDrawable) (getContext().getResources().getDrawable(imgRes))).getBitmap());
                // The drawable must be a BitmapDrawable; it is scaled to 0.6 before being shown
                // inline.
                spanString.setSpan(new ImageSpan(getContext(), ImageUtil.makeGifTransparent(newBitmap)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // setTextKeepState keeps the cursor where it was across the text replacement.
        setTextKeepState(spanString);

    }

    /**
     * 当编辑框设置新的文本的时候，使用该方法处理一下
     *
     * @param spanString
     */
    public void resetAtSpan(Spannable spanString) {

        // Names are taken from spanString and located in spanString, so the indexes line up.
        Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");

        // Same @name scan as setImageSpan, but spans are set on the caller's Spannable and face
        // codes are left alone.
        Matcher m = p.matcher(spanString.toString());

        List<String> data = new LinkedList<String>();
        while (m.find()) {
            data.add(m.group());
        }

        // 当前查询到的位置
        int nowIndex = 0;

        for (String atName : data) {
            // 查找@的位置
            int searchIndex = spanString.toString().indexOf(atName, nowIndex);

            nowIndex = searchIndex;

            UserInfoBean atUserinfo = new UserInfoBean();
            atUserinfo.setAtUname(atName);
            atUserinfo.setStartIndex(searchIndex);
            atUserinfo.setEndIndex(searchIndex + atName.length());

            spanString.setSpan(new LDSpan(getContext(), atUserinfo), atUserinfo.getStartIndex(),
                    atUserinfo.getEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            nowIndex += atName.length();
        }
    }
    /**
     * 当在EditView上输入 "@" 时，回调该监听
     */
    public interface OnJumpListener {
        public void goToChooseContact();
    }

    /**
     * Null by default, in which case typing @ opens nothing.
     */
    private OnJumpListener onJumpListener;

    public void setOnJumpListener(OnJumpListener onJumpListener) {
        this.onJumpListener = onJumpListener;
    }

    /**
     *  获取编辑框中的所有@的个数
     */
    public int getAtNum() {
        // Counts LDSpans only, so @names typed by hand without passing through setImageSpan or
        // resetAtSpan are not counted.
        return getText().getSpans(0, getText().length(), LDSpan.class).length;
    }
}
