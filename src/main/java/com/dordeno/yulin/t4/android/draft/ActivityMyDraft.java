/*
 * Shows the stored drafts through AdapterDraftWeiboList and keeps the empty-state view in step
 * with the adapter's size. onCreate only wires the views and listeners; the first load happens in
 * onResume. onResume also runs on return from the composer, so drafts edited, saved or published
 * there appear without extra signalling. Deleting removes the draft from the draft store by id and
 * then reloads the whole list from it.
 */
package com.dordeno.yulin.t4.android.draft;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterDraftWeiboList;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.weibo.ActivityEditWeiboDraftNew;
import com.dordeno.yulin.t4.model.ModelDraft;

/**
 * 草稿箱：the logged-in user's post drafts (Thinksns.getWeiboDraftSQL()), newest first. A tap
 * reopens a draft in the composer (ActivityEditWeiboDraftNew, which saves it back or publishes
 * it); a long press deletes it after asking. The list is read again whenever the screen shows.
 */
public class ActivityMyDraft extends ThinksnsAbscractActivity {

    private ListView lv_draft;
    private View tv_empty;
    private AdapterDraftWeiboList adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lv_draft = (ListView) findViewById(R.id.lv_my_draft);
        tv_empty = findViewById(R.id.tv_my_draft_empty);
        adapter = new AdapterDraftWeiboList(this);
        lv_draft.setAdapter(adapter);
        lv_draft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as the adapter index; a header view added to
                // lv_draft would shift it by one.
                ModelDraft draft = adapter.getItem(position);
                Intent intent = new Intent(ActivityMyDraft.this, ActivityEditWeiboDraftNew.class);
                // The whole ModelDraft goes into the intent, so it has to stay a type that
                // putExtra accepts (Serializable or Parcelable).
                intent.putExtra("draft", draft);
                startActivity(intent);
            }
        });
        lv_draft.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                askDelete(adapter.getItem(position));
                // Returning true consumes the long press, so the item click does not also open the
                // draft.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up drafts that were changed or removed in
        // the composer after it finishes.
        loadDrafts();
    }

    private void loadDrafts() {
        // Called from onResume and the delete button, so the draft store is read on the UI thread.
        adapter.setData(Thinksns.getWeiboDraftSQL().getAllWeiboDraft(0, 0));
        // Checked after every load, so deleting the last draft brings the empty view back.
        tv_empty.setVisibility(adapter.getDataSize() == 0 ? View.VISIBLE : View.GONE);
    }

    private void askDelete(final ModelDraft draft) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage("确定要删除这条草稿吗?", 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The list is read again from the store instead of dropping the row from the
                // adapter, so the screen matches what is stored.
                Thinksns.getWeiboDraftSQL().delWeiboDraft(draft.getId());
                loadDrafts();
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

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "草稿箱";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_draft;
    }
}
