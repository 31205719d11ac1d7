// Stand-in for Tencent UGCKit's PickerManagerKit (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.picker.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures and videos, read from MediaStore, newest first. Call off the main thread;
 * needs the storage / media read permission (without it the lists are empty).
 */
public class PickerManagerKit {
    private static PickerManagerKit instance;

    private final ContentResolver resolver;

    private PickerManagerKit(Context context) {
        this.resolver = context.getApplicationContext().getContentResolver();
    }

    public static synchronized PickerManagerKit getInstance(Context context) {
        if (instance == null) {
            instance = new PickerManagerKit(context);
        }
        return instance;
    }

    public List<TCVideoFileInfo> getAllVideo() {
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
    }

    public List<TCVideoFileInfo> getAllPictrue() {
        return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
    }

    /** The items grouped by the name of the folder they are in, folders in the order first met. */
    public Map<String, List<TCVideoFileInfo>> getMapByDirName(List<TCVideoFileInfo> items) {
        Map<String, List<TCVideoFileInfo>> map = new LinkedHashMap<>();
        if (items == null) {
            return map;
        }
        for (TCVideoFileInfo item : items) {
            String path = item.getFilePath();
            File parent = path == null ? null : new File(path).getParentFile();
            String dir = parent == null ? "" : parent.getName();
            List<TCVideoFileInfo> list = map.get(dir);
            if (list == null) {
                list = new ArrayList<>();
                map.put(dir, list);
            }
            list.add(item);
        }
        return map;
    }

    @SuppressWarnings("deprecation")
    private List<TCVideoFileInfo> query(Uri table, boolean video) {
        List<TCVideoFileInfo> result = new ArrayList<>();
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = resolver.query(table, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                long duration = video ? cursor.getLong(2) : 0;
                result.add(new TCVideoFileInfo(path, ContentUris.withAppendedId(table, id), duration));
            }
        } catch (RuntimeException e) {
            // no permission or no media provider: nothing to list
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
