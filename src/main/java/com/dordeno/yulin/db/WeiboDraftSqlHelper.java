package com.dordeno.yulin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.model.ModelDraft;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.google.gson.Gson;

/**
 * Post drafts kept on the device (SQLite file {@value #DB_NAME}), per logged-in user (uid 0 when
 * nobody is logged in). A row holds the draft as JSON (Gson) with its id, owner and save time.
 * <ul>
 *     <li>{@link #addWeiboDraft(boolean, boolean, ModelDraft)}: with isNew a new draft is
 *     written, its id is set on the ModelDraft and returned (above 0). Otherwise the draft with
 *     the ModelDraft's id is rewritten and that id returned: an edit of a draft from the draft
 *     box (isEdit) writes nothing (returns 0) when the draft is gone, a composer's later save
 *     writes it anew then. Every write stamps the save time.</li>
 *     <li>{@link #getAllWeiboDraft(int, int)}: the user's drafts, latest save first, count from
 *     offset (count 0: all); each with its id and its save time as Unix seconds text in ctime.</li>
 *     <li>{@link #delWeiboDraft(int)}: removes one draft.</li>
 * </ul>
 * Thinksns opens it as {@code new WeiboDraftSqlHelper(context)} and closes it with close().
 */
public class WeiboDraftSqlHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "yulin_draft.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE = "weibo_draft";
    private static final String COL_ID = "id";
    private static final String COL_UID = "uid";
    private static final String COL_TIME = "save_time";
    private static final String COL_JSON = "draft_json";

    private final Gson gson = new Gson();

    public WeiboDraftSqlHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_UID + " INTEGER NOT NULL, "
                + COL_TIME + " INTEGER NOT NULL, "
                + COL_JSON + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    private static int currentUid() {
        ModelUser my = Thinksns.getMy();
        return my == null ? 0 : my.getUid();
    }

    public synchronized long addWeiboDraft(boolean isNew, boolean isEdit, ModelDraft draft) {
        if (draft == null) {
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        long now = System.currentTimeMillis() / 1000;
        draft.setCtime(String.valueOf(now));
        if (!isNew && draft.getId() > 0) {
            ContentValues values = new ContentValues();
            values.put(COL_TIME, now);
            values.put(COL_JSON, gson.toJson(draft));
            int rows = db.update(TABLE, values, COL_ID + "=?", new String[]{String.valueOf(draft.getId())});
            if (rows > 0) {
                return draft.getId();
            }
        }
        if (isEdit && !isNew) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(COL_UID, currentUid());
        values.put(COL_TIME, now);
        values.put(COL_JSON, gson.toJson(draft));
        long id = db.insert(TABLE, null, values);
        if (id > 0) {
            draft.setId((int) id);
            ContentValues withId = new ContentValues();
            withId.put(COL_JSON, gson.toJson(draft));
            db.update(TABLE, withId, COL_ID + "=?", new String[]{String.valueOf(id)});
        }
        return id;
    }

    public synchronized ListData<ModelDraft> getAllWeiboDraft(int count, int offset) {
        ListData<ModelDraft> drafts = new ListData<>();
        String limit = count > 0 ? Math.max(offset, 0) + "," + count : null;
        Cursor c = getReadableDatabase().query(TABLE, new String[]{COL_ID, COL_TIME, COL_JSON},
                COL_UID + "=?", new String[]{String.valueOf(currentUid())}, null, null,
                COL_TIME + " DESC, " + COL_ID + " DESC", limit);
        try {
            while (c.moveToNext()) {
                ModelDraft draft = null;
                try {
                    draft = gson.fromJson(c.getString(2), ModelDraft.class);
                } catch (RuntimeException e) {
                    // an unreadable row is left out
                }
                if (draft != null) {
                    draft.setId(c.getInt(0));
                    draft.setCtime(String.valueOf(c.getLong(1)));
                    drafts.add(draft);
                }
            }
        } finally {
            c.close();
        }
        return drafts;
    }

    public synchronized void delWeiboDraft(int id) {
        getWritableDatabase().delete(TABLE, COL_ID + "=?", new String[]{String.valueOf(id)});
    }
}
