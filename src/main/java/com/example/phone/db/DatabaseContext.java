/*
 * Wraps a Context so that database opens made through it resolve their file via its own
 * getDatabasePath. That method returns the base context's path and creates missing parent
 * directories first. Both openOrCreateDatabase overrides then open that file directly.
 */
package com.example.phone.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class DatabaseContext extends ContextWrapper {

    private static final String DB_NAME = "callerloc.db";
    private static final String DATABASE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    +
                    "/ICALLBase";
    private Context base;

    public DatabaseContext(Context base) {
        super(base);
        this.base = base;
    }

    @Override
    public File getDatabasePath(String name) {

        // Returns the base path. For a database not yet created, its parent directory is
        // made so the file can be created there.
        String dbDir = base.getDatabasePath(name).getPath();
        File dir = new File(dbDir);
        if (dir.exists()) {
            return dir;
        } else {
            // mkdirs creates every missing level, so the later open can create the database file
            // itself.
            dir.getParentFile().mkdirs();
            return dir;
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        // mode and factory are ignored; the database always opens with the default cursor factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name),
                null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // Both calls return the same path; errorHandler is not passed on, so the default
        // corruption handling applies.
        getDatabasePath(name);
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name),
                null);
    }
}
