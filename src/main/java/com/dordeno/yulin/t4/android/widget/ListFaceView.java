package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Emoji panel. A face is written into text as "[key]"; {@link #facesKeyString} maps each key to its
 * image. Tapping a face either hands its key to the FaceAdapter, or, with an EditText set, inserts
 * "[key]" (shown as the image) at the cursor; the last cell then deletes backwards.
 */
public class ListFaceView extends GridView {

    /** Receives the key of a tapped face (action {@link #ACTION_FACE}). */
    public interface FaceAdapter {
        void doAction(int action, String source);
    }

    public static final int ACTION_FACE = 0;

    /** Face key (the text between the brackets) to drawable resource, filled by initFaces. */
    public static final Map<String, Integer> facesKeyString = new LinkedHashMap<>();

    /**
     * Loads the face set (once): key i has the picture drawable/list_face_NN (NN = i + 1). The
     * panels and the text views showing [key] codes read it.
     */
    public static synchronized void initFaces(Context context) {
        if (!facesKeyString.isEmpty()) return;
        String[] keys = {"微笑", "大笑", "难过", "生气", "惊讶", "害羞", "酷", "疑问",
                "困", "得意", "流泪", "爱心", "赞", "鼓掌", "鲜花", "鱼"};
        for (int i = 0; i < keys.length; i++) {
            int image = context.getResources().getIdentifier(String.format(Locale.ROOT, "list_face_%02d", i + 1),
                    "drawable", context.getPackageName());
            // Only faces whose picture the app holds are offered.
            if (image != 0) facesKeyString.put(keys[i], image);
        }
    }

    private final List<String> keys = new ArrayList<>();
    private FaceAdapter faceAdapter;
    private EditText editText;
    private final BaseAdapter gridAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The delete cell is there only when this view edits an EditText itself.
            return keys.size() + (editText != null ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position < keys.size() ? keys.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            int size = (int) (36 * getResources().getDisplayMetrics().density);
            iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (position < keys.size()) {
                iv.setImageResource(facesKeyString.get(keys.get(position)));
            } else {
                iv.setImageResource(android.R.drawable.ic_input_delete);
            }
            return iv;
        }
    };

    public ListFaceView(Context context) {
        this(context, null);
    }

    public ListFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFaces(context);
        keys.addAll(facesKeyString.keySet());
        setNumColumns(7);
        setGravity(Gravity.CENTER);
        setSelector(android.R.color.transparent);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setVerticalSpacing(pad);
        setAdapter(gridAdapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < keys.size()) {
                    onFace(keys.get(position));
                } else if (editText != null) {
                    Editable text = editText.getText();
                    int cursor = editText.getSelectionStart();
                    if (cursor > 0 && cursor == editText.getSelectionEnd()) {
                        for (ImageSpan span : text.getSpans(cursor - 1, cursor, ImageSpan.class)) {
                            if (text.getSpanEnd(span) == cursor) {
                                text.delete(text.getSpanStart(span), cursor);
                                return;
                            }
                        }
                    }
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        });
    }

    /** Faces tapped are inserted into this EditText. */
    public void setEditText(EditText editText) {
        this.editText = editText;
        gridAdapter.notifyDataSetChanged();
    }

    /** Faces tapped go to this adapter instead of an EditText. */
    public void setFaceAdapter(FaceAdapter faceAdapter) {
        this.faceAdapter = faceAdapter;
    }

    private void onFace(String key) {
        if (faceAdapter != null) {
            faceAdapter.doAction(ACTION_FACE, key);
            return;
        }
        if (editText == null) return;
        String token = "[" + key + "]";
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), start);
        text.replace(start, end, token);
        Drawable d = getResources().getDrawable(facesKeyString.get(key));
        int size = (int) (editText.getTextSize() * 1.2f);
        d.setBounds(0, 0, size, size);
        text.setSpan(new ImageSpan(d), start, start + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setSelection(start + token.length());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shows every row; the panel sits at the bottom of the screen under the input.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
