/*
 * Detects screenshots by watching the media store, not the screen. startListen registers two
 * MediaObserver instances, one on the internal and one on the external image table, and their
 * callbacks run on the main-thread handler. Each change hands that table's URI to
 * handleMediaChange, which reads only the newest row and passes it to handleMediaRow. That method
 * checks age, keywords and repeats before calling the listener through the same handler. mReported
 * is the state the two observers share, and a non-null mExternalObserver marks the manager as
 * started; set the listener before shots arrive and call stopListen before the page goes away.
 */
package com.dordeno.yulin.t4.unit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Notices screenshots taken while a page is in front, so the page can offer to share it.
 * <p>
 * {@link #startListen()} watches the media store's image tables; on each change the newest image
 * is checked: it counts as a screenshot when it was added at most {@value #MAX_AGE_SECONDS} s
 * ago and its path or name contains one of the usual screenshot words ("screenshot",
 * "screen_shot", "截屏", ...). Each screenshot is reported once, to the listener, on the main
 * thread, with its file path. {@link #stopListen()} stops watching (pages call it in onPause).
 */
public class ScreenShotListenManager {

    /**
     * Compared with the absolute gap to the current time, so a row dated slightly in the future
     * also passes; e.g. added at 1000 s, now 1011 s gives 11 > 10 and the row is ignored.
     */
    private static final long MAX_AGE_SECONDS = 10;

    /**
     * All entries are lower case because they are matched against text lower-cased with Locale.US;
     * the two Chinese entries are unaffected by lower-casing.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏", "截图"
    };

    /**
     * Only these three columns are fetched; handleMediaChange reads each of them back by name.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    private final Context mContext;
    /**
     * Bound to the main looper: the observers receive their callbacks here, and listener calls are
     * posted here.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Paths already reported, at most 20. The same file can trigger several change callbacks, from
     * both tables or repeated notifications, and this list makes it count once.
     */
    private final List<String> mReported = new ArrayList<>();
    /**
     * May stay null; detected shots are then filtered and remembered but reported to no one.
     */
    private OnScreenShotListener mListener;
    /**
     * Null while not listening; set and cleared together with mExternalObserver.
     */
    private MediaObserver mInternalObserver;
    /**
     * Also serves as the started flag checked by startListen.
     */
    private MediaObserver mExternalObserver;

    private ScreenShotListenManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        // The application context is kept when there is one, so a manager left registered does not
        // hold on to the page that created it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // A second startListen without stopListen in between does nothing, so observers are never
        // registered twice.
        if (mExternalObserver != null) {
            return;
        }
        ContentResolver resolver = mContext.getContentResolver();
        mInternalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // notifyForDescendants is true, so a change reported on a single image's URI under the
        // table also triggers the observer.
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    /**
     * Each observer is unregistered only if set, so calling this twice or before startListen does
     * nothing.
     */
    public void stopListen() {
        ContentResolver resolver = mContext.getContentResolver();
        if (mInternalObserver != null) {
            resolver.unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            resolver.unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
    }

    private void handleMediaChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending makes the first row the most recently added image;
            // only that row is examined.
            cursor = mContext.getContentResolver().query(contentUri, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            // A null cursor or an empty table ends the check without a report.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            handleMediaRow(path, name, dateAdded);
        } catch (RuntimeException e) {
            // Without storage permission the query is refused; nothing is reported then.
        } finally {
            // Runs on every path, including the early return and a refused query, so the cursor is
            // always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void handleMediaRow(final String path, String name, long dateAddedSeconds) {
        if (path == null) {
            return;
        }
        // DATE_ADDED is in seconds, so the current time is converted from milliseconds before
        // comparing.
        long nowSeconds = System.currentTimeMillis() / 1000;
        if (Math.abs(nowSeconds - dateAddedSeconds) > MAX_AGE_SECONDS) {
            return;
        }
        // Either the full path or the display name may carry the keyword; a match in one is
        // enough.
        if (!looksLikeScreenShot(path) && !looksLikeScreenShot(name)) {
            return;
        }
        // Locked so the contains/add/trim sequence is one step if callbacks ever arrive from more
        // than one thread.
        synchronized (mReported) {
            if (mReported.contains(path)) {
                return;
            }
            mReported.add(path);
            // Keeps the list to 20 by dropping the oldest entry; a path that has been pushed out
            // could be reported again.
            if (mReported.size() > 20) {
                mReported.remove(0);
            }
        }
        // Read once into a local, so the posted task uses the listener set at detection time even
        // if setListener changes it before the task runs.
        final OnScreenShotListener listener = mListener;
        if (listener != null) {
            // Posting keeps delivery on the main thread regardless of which thread ran the check.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onShot(path);
                }
            });
        }
    }

    /**
     * Null text never matches; a match is any keyword appearing anywhere in the lower-cased text.
     */
    private static boolean looksLikeScreenShot(String text) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase(Locale.US);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaObserver(Uri contentUri) {
            // Passing mUiHandler means onChange, and with it the media-store query, runs on the
            // main thread.
            super(mUiHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each observer reports its own table's URI, so the query targets the table that
            // changed.
            handleMediaChange(mContentUri);
        }
    }

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }
}
