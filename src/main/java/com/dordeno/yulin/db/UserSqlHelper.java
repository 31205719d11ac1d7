package com.dordeno.yulin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The local store of users (SQLite file {@value #DB_NAME}), so the app starts logged in.
 *
 * <p>Table {@value #TABLE_USER}: one row per user saved on this device: uid, user name, the whole
 * ModelUser as JSON (Gson), the oauth token pair and whether it was saved as the logged-in user.
 * Table {@value #TABLE_SITE_USER}: user names that logged in here, oldest first, for the login
 * screen's account list. All values go in as SQL parameters.
 *
 * <p>What the app calls:
 * <ul>
 *     <li>{@link #getInstance(Context)}: the one helper of the process (Thinksns.getUserSql()).</li>
 *     <li>{@link #addUser(ModelUser, boolean)} after login / registration. The user a login
 *     flow saves is the full profile (Users.show), which carries no oauth pair; with isLogin the
 *     session's pair, which the login has already put into ApiHttpClient.TOKEN / TOKEN_SECRET,
 *     is saved with it (a pair the user itself carries wins).</li>
 *     <li>{@link #updateUser(ModelUser)} (static) after the profile changed: saves the new data and
 *     keeps the saved oauth pair.</li>
 *     <li>{@link #getUserById(int)}: the saved user with its saved oauth pair
 *     (ModelUser.getToken() / getSecretToken()), or null. Thinksns.getLoginUser() restores the
 *     session at start from the uid it remembered at setMy: this user and its pair.</li>
 *     <li>{@link #hasUname(String)}, {@link #addSiteUser(String)}, {@link #getUnameList()}:
 *     the account list.</li>
 *     <li>{@link #clear()} on log-out: forgets the saved users and their oauth pairs (the account
 *     list stays).</li>
 * </ul>
 * The pair is put into the saved JSON in whatever fields ModelUser keeps it (taken from
 * {@code new ModelUser(uid, name, null, token, secret)}), so the read-back user has it. If a
 * saved JSON cannot be read back, the user is rebuilt from its uid, name and pair with that
 * constructor.
 */
public class UserSqlHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "yulin_user.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_USER = "user";
    public static final String TABLE_SITE_USER = "site_user";

    private static final String COL_UID = "uid";
    private static final String COL_UNAME = "uname";
    private static final String COL_JSON = "user_json";
    private static final String COL_TOKEN = "oauth_token";
    private static final String COL_SECRET = "oauth_token_secret";
    private static final String COL_IS_LOGIN = "is_login";
    private static final String COL_TIME = "add_time";

    private static UserSqlHelper instance;

    private final Gson gson = new Gson();

    private UserSqlHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized UserSqlHelper getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new UserSqlHelper(app != null ? app : context);
        }
        return instance;
    }

    private static UserSqlHelper get() {
        if (instance == null) {
            return getInstance(Thinksns.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " ("
                + COL_UID + " INTEGER PRIMARY KEY, "
                + COL_UNAME + " TEXT, "
                + COL_JSON + " TEXT, "
                + COL_TOKEN + " TEXT, "
                + COL_SECRET + " TEXT, "
                + COL_IS_LOGIN + " INTEGER NOT NULL DEFAULT 0, "
                + COL_TIME + " INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_SITE_USER + " ("
                + COL_UNAME + " TEXT PRIMARY KEY, "
                + COL_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SITE_USER);
        onCreate(db);
    }

    /** Saves the user; with isLogin it becomes the logged-in user with the session's oauth pair. */
    public synchronized void addUser(ModelUser user, boolean isLogin) {
        if (user == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            String[] oldPair = pairOf(db, user.getUid());
            if (isLogin) {
                ContentValues off = new ContentValues();
                off.put(COL_IS_LOGIN, 0);
                db.update(TABLE_USER, off, null, null);
            }
            String token;
            String secret;
            if (!TextUtils.isEmpty(user.getToken())) {
                token = user.getToken();
                secret = user.getSecretToken();
            } else if (isLogin) {
                token = ApiHttpClient.TOKEN;
                secret = ApiHttpClient.TOKEN_SECRET;
            } else if (oldPair != null) {
                token = oldPair[0];
                secret = oldPair[1];
            } else {
                token = null;
                secret = null;
            }
            ContentValues values = new ContentValues();
            values.put(COL_UID, user.getUid());
            values.put(COL_UNAME, user.getUserName());
            values.put(COL_JSON, toJson(user, token, secret));
            values.put(COL_IS_LOGIN, isLogin ? 1 : 0);
            values.put(COL_TIME, System.currentTimeMillis());
            values.put(COL_TOKEN, token);
            values.put(COL_SECRET, secret);
            db.insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Saves changed user data, keeping the login flag and oauth pair; adds the user if new. */
    public static void updateUser(ModelUser user) {
        if (user == null) {
            return;
        }
        UserSqlHelper helper = get();
        synchronized (helper) {
            SQLiteDatabase db = helper.getWritableDatabase();
            String[] pair = pairOf(db, user.getUid());
            String token = !TextUtils.isEmpty(user.getToken()) ? user.getToken() : pair == null ? null : pair[0];
            String secret = !TextUtils.isEmpty(user.getToken()) ? user.getSecretToken() : pair == null ? null : pair[1];
            ContentValues values = new ContentValues();
            values.put(COL_UNAME, user.getUserName());
            values.put(COL_JSON, helper.toJson(user, token, secret));
            values.put(COL_TOKEN, token);
            values.put(COL_SECRET, secret);
            if (pair != null) {
                db.update(TABLE_USER, values, COL_UID + "=?", new String[]{String.valueOf(user.getUid())});
            } else {
                values.put(COL_UID, user.getUid());
                values.put(COL_IS_LOGIN, 0);
                values.put(COL_TIME, System.currentTimeMillis());
                db.insert(TABLE_USER, null, values);
            }
        }
    }

    public synchronized ModelUser getUserById(int uid) {
        Cursor c = getReadableDatabase().query(TABLE_USER, null, COL_UID + "=?",
                new String[]{String.valueOf(uid)}, null, null, null);
        try {
            return c.moveToFirst() ? readUser(c) : null;
        } finally {
            c.close();
        }
    }

    public synchronized boolean hasUname(String uname) {
        if (uname == null) {
            return false;
        }
        Cursor c = getReadableDatabase().query(TABLE_SITE_USER, new String[]{COL_UNAME},
                COL_UNAME + "=?", new String[]{uname}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public synchronized void addSiteUser(String uname) {
        if (uname == null || uname.length() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COL_UNAME, uname);
        values.put(COL_TIME, System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(TABLE_SITE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** User names that logged in on this device, oldest first (the last one is the latest). */
    public synchronized List<String> getUnameList() {
        List<String> names = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE_SITE_USER, new String[]{COL_UNAME},
                null, null, null, null, COL_TIME + " ASC");
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return names;
    }

    /** Log-out: forgets the saved users and their oauth pairs; the account list stays. */
    public synchronized void clear() {
        getWritableDatabase().delete(TABLE_USER, null, null);
    }

    private static String[] pairOf(SQLiteDatabase db, int uid) {
        Cursor c = db.query(TABLE_USER, new String[]{COL_TOKEN, COL_SECRET}, COL_UID + "=?",
                new String[]{String.valueOf(uid)}, null, null, null);
        try {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : null;
        } finally {
            c.close();
        }
    }

    /** The user as JSON, with the oauth pair filled into its empty pair fields. */
    private String toJson(ModelUser user, String token, String secret) {
        try {
            JsonObject json = gson.toJsonTree(user).getAsJsonObject();
            if (!TextUtils.isEmpty(token)) {
                JsonObject pair = gson.toJsonTree(new ModelUser(user.getUid(), user.getUserName(), null, token, secret))
                        .getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : pair.entrySet()) {
                    JsonElement value = e.getValue();
                    if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()
                            || value.getAsString().length() == 0) {
                        continue;
                    }
                    JsonElement own = json.get(e.getKey());
                    if (own == null || own.isJsonNull()
                            || (own.isJsonPrimitive() && own.getAsJsonPrimitive().isString() && own.getAsString().length() == 0)) {
                        json.add(e.getKey(), value);
                    }
                }
            }
            return json.toString();
        } catch (RuntimeException | StackOverflowError e) {
            return null;
        }
    }

    private ModelUser readUser(Cursor c) {
        String json = c.getString(c.getColumnIndexOrThrow(COL_JSON));
        if (json != null) {
            try {
                ModelUser user = gson.fromJson(json, ModelUser.class);
                if (user != null) {
                    return user;
                }
            } catch (RuntimeException e) {
                // rebuilt from the columns below
            }
        }
        int uid = c.getInt(c.getColumnIndexOrThrow(COL_UID));
        String uname = c.getString(c.getColumnIndexOrThrow(COL_UNAME));
        String token = c.getString(c.getColumnIndexOrThrow(COL_TOKEN));
        String secret = c.getString(c.getColumnIndexOrThrow(COL_SECRET));
        return new ModelUser(uid, uname, "", token, secret);
    }
}
