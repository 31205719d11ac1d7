/*
 * Abstract base screen for picking fish tags from a server-provided group and submitting the
 * choice. On create it loads all tag groups on a background thread (message 120) and keeps the
 * group that matches the subclass's tag type. It builds one bubble per entry, then fetches the
 * user's current tags (message 209) to pre-check bubbles before calling afterDataSeted. The next
 * button writes the selection to shared preferences and submits it on the single-thread executor;
 * a reply (message 210) with status 1 leads to doNext. list_my holds the live selection and is
 * shared by the click handlers, saveTags and the 209 reply.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.IntDef;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.TagBubble;
import com.dordeno.yulin.t4.model.ModelMyTag;
import com.dordeno.yulin.t4.model.ModelUserTagandVerify;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActivityFishTag extends ThinksnsAbscractActivity {

    /**
     * Limits getTagType to the two constants below; source retention means it only guides lint
     * checks and is gone at run time.
     */
    @IntDef( {FISH_TAG_SPECIES, FISH_TAG_STAGE})
    @Retention(RetentionPolicy.SOURCE)
    protected @interface TagType {
    }

    protected static final int FISH_TAG_STAGE = 1;
    protected static final int FISH_TAG_SPECIES = 2;

    /**
     * One attribute array per bubble, passed to TagBubble.setAtrrs; its length also caps how many
     * bubbles initTags builds.
     */
    protected int[][] tagAttrs;

    protected RelativeLayout rl_tags;
    protected Button        btn_next;
    private   int           tagType;

    /**
     * Current selection; replaced wholesale by the 209 reply, then edited by bubble clicks and
     * read by saveTags.
     */
    protected ArrayList<ModelMyTag>      list_my = new ArrayList<>();
    /**
     * Children of the matched group; entry i corresponds to child view i of rl_tags because
     * initTags adds bubbles in list order.
     */
    protected List<ModelUserTagandVerify.Child> tagList = new ArrayList<>();
    /**
     * Created in onCreate and used by the next button, so submit requests run one at a time off
     * the UI thread.
     */
    protected ExecutorService            single;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, "", "跳过");
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the species screen, skipping also closes the stage screen through its static
                // instance, and this one, before doNext runs.
                if (tagType == FISH_TAG_SPECIES) {
                    ActivityFishCultureStage.instance.finish();
                    finish();
                }
                doNext();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before getAllTag's reply reaches initTags, which indexes this array.
        tagAttrs = initTagAttrs();
        rl_tags = (RelativeLayout) findViewById(R.id.rl_tags);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is hidden again on the empty-selection branch, when the API call
                // fails, or after a non-empty reply is parsed.
                showDialog(smallDialog);
                saveTags();
                String tagName = Thinksns.getContext().getSharedPreferences("tag_cloud_mine", Context.MODE_PRIVATE).getString("title", "");
                if (null != tagName && !tagName.equals("null") && !tagName.equals("")) {
                    // Drops the trailing comma saveTags always appends, e.g. "carp,tilapia,"
                    // becomes "carp,tilapia".
                    final String substring = tagName.substring(0, tagName.lastIndexOf(","));
                    single.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Message msg = new Message();
                                msg.what = 210;
                                try {
                                    // On ApiException msg.obj stays null but the message is still
                                    // sent; the 210 branch does nothing with a null obj.
                                    msg.obj = ((Thinksns) getApplicationContext()).getTagsApi().addTag(substring);
                                } catch (ApiException e) {
                                    e.printStackTrace();
                                    hideDialog(smallDialog);
                                }
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                hideDialog(smallDialog);
                            }
                        }
                    });
                } else {
                    Toast.makeText(ActivityFishTag.this, "请选择标签", Toast.LENGTH_SHORT).show();
                    hideDialog(smallDialog);
                }
            }
        });
        // Read once here; the handler and click listeners compare against this cached value.
        tagType = getTagType();

        // Loading starts only after the executor exists, so the next button never finds it unset.
        single = Executors.newSingleThreadExecutor();
        showDialog(smallDialog);
        getAllTag();
    }

    /**
     * Writes the selected names joined as "name1,name2,". The editor is always committed, so an
     * empty selection clears the saved value.
     */
    private void saveTags() {
        SharedPreferences tag_cloud_mine = Thinksns.getContext().getSharedPreferences("tag_cloud_mine", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = tag_cloud_mine.edit();
        editor.putString("title", "");
        StringBuffer stringBuffer = new StringBuffer();
        if (null != list_my && list_my.size() > 0) {
            for (int y = 0; y < list_my.size(); y++) {
                stringBuffer.append(list_my.get(y).getTag_name() + ",");
            }
            editor.putString("title", stringBuffer.toString());
        }
        // commit writes synchronously, so the read in the next-button handler right after saveTags
        // sees the new value.
        editor.commit();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 210://执行提交
                    if (null != msg.obj) {
                        if (!NullUtil.isStringEmpty(msg.obj.toString())) {
                            JSONObject obj = null;
                            try {
                                // The reply must be JSON with "info" and "status"; a parse error
                                // is only logged and the dialog is still hidden below.
                                obj = new JSONObject((String) msg.obj);

                                String info = obj.getString("info");
                                int status = obj.getInt("status");
                                if (tagType == FISH_TAG_SPECIES) {
                                    Toast.makeText(ActivityFishTag.this, info, Toast.LENGTH_SHORT).show();
                                }

                                // Any status other than 1 leaves the user on this screen with the
                                // selection intact.
                                if (status == 1) {
                                    if (tagType == FISH_TAG_SPECIES) {
                                        ActivityFishCultureStage.instance.finish();
                                        finish();
                                    }

                                    doNext();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            hideDialog(smallDialog);
                        }
                    }
                    break;
                case 209:
                    // Replaces the local selection with the server's list, or an empty one when
                    // that is null.
                    list_my = (ArrayList<ModelMyTag>) msg.obj;
                    if (list_my == null) list_my = new ArrayList<>();
                    if (list_my != null && list_my.size() > 0) {
                        setMyTagCheckStatus();
                    }

                    afterDataSeted();

                    hideDialog(smallDialog);
                    break;
                case 120:
                    // If getTagList threw, obj is null, tagList keeps its earlier value (initially
                    // empty) and initTags builds nothing.
                    ListData list = (ListData) msg.obj;
                    if(null != list&&list.size()>0){
                        for (int i = 0; i < list.size(); i++) {
                            ModelUserTagandVerify modelUserTagandVerify = (ModelUserTagandVerify) list.get(i);
                            String type = modelUserTagandVerify.getTitle();
                            // The first group whose title matches is used.
                            if ("养鱼阶段".equals(type)&&tagType == FISH_TAG_STAGE) {
                                tagList = modelUserTagandVerify.getChild();
                                break;
                            } else if("正在养的鱼".equals(type)&&tagType==FISH_TAG_SPECIES){
                                tagList = modelUserTagandVerify.getChild();
                                break;
                            }
                        }
                    }

                    // Bubbles are built before getMyTag starts, so the 209 reply can address them
                    // by index.
                    initTags();
                    getMyTag();

                    break;
            }

        }
    };

    /**
     * 获取我的标签
     */
    public void getMyTag() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 209;
                    try {
                        // A failure leaves obj null, which the 209 branch turns into an empty
                        // list.
                        msg.obj = ((Thinksns) getApplicationContext()).getTagsApi().getMyTag();
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取所有标签
     */
    public void getAllTag() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 120;
                try {
                    msg.obj = ((Thinksns) getApplicationContext()).getUsers()
                            .getTagList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even after an exception, so the 120 branch always runs and loading
                // continues.
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void setMyTagCheckStatus() {
        for (int z = 0; z < list_my.size(); z++) {
            ModelMyTag myTag = list_my.get(z);
            // contains and indexOf rely on the elements' equals; the position found in tagList is
            // used as the child index in rl_tags.
            if (tagList.contains(myTag)) {
                int index = tagList.indexOf(myTag);
                TagBubble tempTag = (TagBubble) rl_tags.getChildAt(index);
                // Only the bubble state changes; the tag is already in list_my from the 209 reply.
                tempTag.setChecked(true);
            }
        }
    }

    private void initTags() {
        for (int i = 0; i < tagAttrs.length; i++) {
            // Stops at the shorter of the two lists: 8 attribute sets and 5 tags give 5 bubbles.
            if (tagList == null || i >= tagList.size()) break;
            final ModelUserTagandVerify.Child tag = tagList.get(i);
            final TagBubble tagBubble = new TagBubble(this);
            tagBubble.setAtrrs(tagAttrs[i]);
            setTagOtherAttr(tagBubble, tag, i);
            tagBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Species bubbles toggle freely (multi-select); stage bubbles behave as
                    // single-select.
                    if (tagType == FISH_TAG_SPECIES) {// 多选
                        tagBubble.toggle();
                    } else if (tagType == FISH_TAG_STAGE) {// 单选
                        if (!tagBubble.isChecked()) {// 当前未选择
                            // 把所有项都恢复成未选中
                            // 把当前项选中
                            for (int j = 0; j < rl_tags.getChildCount()
                                    && j < tagList.size(); j++) {
                                TagBubble child = ((TagBubble) rl_tags.getChildAt(j));
                                child.setChecked(false);
                                ModelUserTagandVerify.Child childTag = tagList
                                        .get(j);
                                if (list_my.contains(childTag))
                                    list_my.remove(childTag);
                            }
                            tagBubble.setChecked(true);
                        } else {
                            // Tapping the already-checked stage bubble does nothing, so a stage
                            // cannot be deselected this way.
                            return;
                        }
                    }
                    // The bubble's state after the toggle or select decides whether the tag is
                    // added or removed.
                    if (tagBubble.isChecked()) {
                        ModelMyTag modelMyTag = new ModelMyTag();
                        // Integer.parseInt throws NumberFormatException if the id string is not a
                        // whole number.
                        modelMyTag.setTag_id(Integer.parseInt(tag.getId()));
                        modelMyTag.setTag_name(tag.getTitle());
                        list_my.add(modelMyTag);
                    } else {
                        list_my.remove(tag);
                    }
                }
            });
            rl_tags.addView(tagBubble);
        }
    }

    public int dp2px(int dip) {
        // The cast truncates: at density 1.5, 3 dp gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, getResources().getDisplayMetrics());
    }

    /**
     * Scales by the user's font-size setting as well as density, then truncates like dp2px.
     */
    public int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }

    @TagType
    protected abstract int getTagType();

    /**
     * Called for each bubble after its attributes are applied and before it is added to rl_tags;
     * index is its position in tagList.
     */
    protected abstract void setTagOtherAttr(TagBubble tagBubble, ModelUserTagandVerify.Child tag, int index);

    /**
     * Called in onCreate before loading starts; each inner array styles the bubble at the same
     * index.
     */
    protected abstract int[][] initTagAttrs();

    /**
     * Called after a submit with status 1 or when skip is pressed.
     */
    protected abstract void doNext();

    /**
     * Called after the user's tags are applied, even when none were returned.
     */
    protected abstract void afterDataSeted();
}
