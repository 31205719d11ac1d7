/*
 * Context wrapper that places database files in a directory chosen at construction instead of the
 * default database folder, and sends both openOrCreateDatabase overloads through that path.
 */
package com.dordeno.yulin.t4.android.calctools;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class MyContextWrapper extends ContextWrapper {

    private String mDirPath;

    public MyContextWrapper(Context base, String dirPath) {
        super(base);
        mDirPath = dirPath;
    }

    @Override
    public File getDatabasePath(String name) {
        // Joins directory and name, e.g. "dir" and "a.db" give "dir/a.db", creating missing parent
        // directories first; the mkdirs result is not checked.
        File file = new File(mDirPath + File.separator + name);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        // Both overloads ignore the mode argument and take their file from getDatabasePath, so its
        // directory exists before opening.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
                                               int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase
                .openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
    }
}
