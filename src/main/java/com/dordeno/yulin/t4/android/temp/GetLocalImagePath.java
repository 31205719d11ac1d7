/*
 * Turns a content Uri into a readable file path, trying the cheapest source first. getPath returns
 * a file Uri's own path. A documents-provider Uri goes to documentPath, which chooses a lookup by
 * authority. Any other content Uri uses its _data column, kept only when that file exists. When
 * all of these give nothing, copyToCache copies the bytes into the cache folder. Handled failures
 * in the helpers return null instead of throwing, and that null moves getPath on to the next step.
 */
package com.dordeno.yulin.t4.android.temp;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a picked file's Uri (file://, content:// of the media store, or a documents provider's
 * Uri) into a file path. When the provider gives no path (e.g. a cloud document), the content is
 * copied into the app's cache folder and that copy's path is returned; null when the Uri cannot
 * be read at all.
 */
public class GetLocalImagePath {

    /**
     * Private, so no instances are made and only the static methods are used.
     */
    private GetLocalImagePath() {
    }

    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // The path is returned as it is, without checking that the file exists.
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String path = documentPath(context, uri);
            // A path from documentPath is trusted without an exists check. Null falls through to
            // the copy.
            if (path != null) {
                return path;
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = dataColumn(context, uri, null, null);
            if (path != null && new File(path).exists()) {
                return path;
            }
        }
        return copyToCache(context, uri);
    }

    private static String documentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // For example, "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg", giving the
            // external storage directory plus "/DCIM/a.jpg". Other volumes return null and are
            // copied instead.
            String[] split = docId.split(":");
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // For example, "image:42" selects the Images table with _id=? bound to "42". A prefix
            // other than image, video or audio queries the generic external files table.
            String[] split = docId.split(":");
            if (split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return dataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // An id beginning with "raw:" holds the path itself, so the first four characters are
            // removed.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            // Numeric ids are appended to the public downloads Uri. A non-numeric id returns null
            // and leads to the cache copy.
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return dataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, and only the first row is read.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The cursor is closed on every path, including the early return of the path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // Each call writes a new file, named by the current time, into the cache folder. The
            // file stays there after its path is returned.
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
            out = new FileOutputStream(file);
            // The bytes are copied in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
                // the copy is complete or null was returned
            }
        }
    }
}
