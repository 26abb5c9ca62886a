/*
 * Stores web app records, their unpacked files and common resources in webcache.db, and operation
 * records through OperationRecordDatabaseHelper, both in one folder. Each read loads a whole table
 * into model objects, and each write turns a model into ContentValues through the matching
 * toValues. The public data methods are synchronized on the manager, so one call at a time runs
 * across both databases. The constructor opens both databases at once, and checkDatabaseValidation
 * later only tests that their files still exist.
 */
package com.example.webcachelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.webcachelib.model.CommonResourceInfo;
import com.example.webcachelib.model.FileInfo;
import com.example.webcachelib.model.OperationRecordInfo;
import com.example.webcachelib.model.WebAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The cache's databases in one folder: webcache.db (web apps, their files, common resources) and
 * the operation records of OperationRecordDatabaseHelper.
 */
public class DatabaseManager {
    private static final String DATABASE_NAME = "webcache.db";
    private static final String WEBAPP_TABLE = "webapp_info";
    private static final String FILE_TABLE = "file_info";
    private static final String COMMON_TABLE = "common_resource";

    private final WebCacheDatabaseHelper mHelper;
    private final OperationRecordDatabaseHelper mRecordHelper;

    public DatabaseManager(Context context, String databaseFolder) {
        // SQLiteOpenHelper gets an absolute path here, so the folder has to exist before the
        // database file can be created in it.
        new File(databaseFolder).mkdirs();
        mHelper = new WebCacheDatabaseHelper(context, databaseFolder + File.separator + DATABASE_NAME);
        mRecordHelper = new OperationRecordDatabaseHelper(context, databaseFolder);
        // opening creates the files that checkDatabaseValidation looks for
        mHelper.getWritableDatabase();
        mRecordHelper.getWritableDatabase();
    }

    public boolean checkDatabaseValidation() {
        // Validity means only that the files exist; their tables and contents are not checked.
        return mHelper.mPath.exists() && mRecordHelper.checkDatabaseValidation();
    }

    public void closeDB() {
        mHelper.close();
        mRecordHelper.close();
    }

    public synchronized boolean insertWebappInfo(WebAppInfo info) {
        // insert returns -1 on failure, for instance when a row with the same name (the primary
        // key) is already there, so a second insert of one app gives false rather than replacing
        // it.
        return mHelper.getWritableDatabase().insert(WEBAPP_TABLE, null, toValues(info)) != -1;
    }

    public synchronized boolean updateWebappInfo(WebAppInfo info) {
        // True only when a row with this name existed and was changed; an unknown app gives false
        // and inserts nothing.
        return mHelper.getWritableDatabase().update(WEBAPP_TABLE, toValues(info), "name = ?",
                new String[]{info.mWebappName}) > 0;
    }

    public synchronized void deleteWebappInfo(String webappName) {
        mHelper.getWritableDatabase().delete(WEBAPP_TABLE, "name = ?", new String[]{webappName});
    }

    public synchronized List<WebAppInfo> getAllWebappInfo() {
        List<WebAppInfo> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().query(WEBAPP_TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                List<String> domains = new ArrayList<>();
                try {
                    // The column holds the JSON array text written by toValues, e.g.
                    // ["a.com","b.com"] becomes the list a.com, b.com.
                    JSONArray array = new JSONArray(c.getString(c.getColumnIndexOrThrow("domains")));
                    for (int i = 0; i < array.length(); i++) {
                        domains.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    // no domains
                }
                list.add(new WebAppInfo(domains, str(c, "full_url"), str(c, "name"), str(c, "version"),
                        str(c, "cache_dir"), c.getLong(c.getColumnIndexOrThrow("cache_size")),
                        str(c, "pkg_path"), str(c, "pkg_md5"), c.getInt(c.getColumnIndexOrThrow("status"))));
            }
        }
        return list;
    }

    /** Replaces the rows of these files (same app and url) in one transaction. */
    public synchronized boolean updateFileInfos(List<FileInfo> fileInfos) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (FileInfo fileInfo : fileInfos) {
                // CONFLICT_REPLACE deletes a row with the same appname and url before inserting,
                // so calling this again for one file overwrites its md5, path, count and status.
                if (db.insertWithOnConflict(FILE_TABLE, null, toValues(fileInfo), SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    // Returning before setTransactionSuccessful makes endTransaction roll back, so
                    // rows written earlier in this call are undone and the table keeps its state
                    // from before the call.
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void updateFileInfo(FileInfo fileInfo) {
        // Unlike updateFileInfos, this changes nothing when the file has no row yet.
        mHelper.getWritableDatabase().update(FILE_TABLE, toValues(fileInfo), "appname = ? AND url = ?",
                new String[]{fileInfo.mAppname, fileInfo.mUrl});
    }

    public synchronized void deleteWebappFileInfos(String webappName) {
        mHelper.getWritableDatabase().delete(FILE_TABLE, "appname = ?", new String[]{webappName});
    }

    public synchronized List<FileInfo> getFileInfos() {
        List<FileInfo> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().query(FILE_TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                list.add(new FileInfo(str(c, "md5"), str(c, "local_path"), str(c, "appname"), str(c, "url"),
                        c.getInt(c.getColumnIndexOrThrow("access_count")), c.getInt(c.getColumnIndexOrThrow("status"))));
            }
        }
        return list;
    }

    public synchronized boolean queryCommonResourceInfo(CommonResourceInfo info) {
        try (Cursor c = mHelper.getReadableDatabase().query(COMMON_TABLE, null, "name = ?",
                new String[]{info.name}, null, null, null)) {
            // Only tells whether a row with this name exists; info is not filled from it.
            return c.moveToFirst();
        }
    }

    public synchronized void insertCommonResourceInfo(CommonResourceInfo info) {
        // A name already present makes the insert fail and leaves the existing row;
        // updateCommonResourceInfo changes it instead.
        mHelper.getWritableDatabase().insert(COMMON_TABLE, null, toValues(info));
    }

    public synchronized void updateCommonResourceInfo(CommonResourceInfo info) {
        mHelper.getWritableDatabase().update(COMMON_TABLE, toValues(info), "name = ?", new String[]{info.name});
    }

    public synchronized List<CommonResourceInfo> getCommonResourceInfo() {
        List<CommonResourceInfo> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().query(COMMON_TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                list.add(new CommonResourceInfo(str(c, "name"), str(c, "path")));
            }
        }
        return list;
    }

    public synchronized boolean insertOperationRecordInfo(OperationRecordInfo info) {
        ContentValues values = new ContentValues();
        values.put("name", info.name);
        values.put("indexUrl", info.indexUrl);
        values.put("startTime", info.startTime);
        values.put("startTimeStr", info.startTimeStr);
        values.put("consuming", info.consuming);
        values.put("totalRequestNum", info.totalRequestNum);
        values.put("interceptRequestNum", info.interceptRequestNum);
        // The boolean is stored as an integer and read back in getAllOperationRecordInfo as true
        // when nonzero.
        values.put("isCacheOn", info.isCacheOn);
        return mRecordHelper.getWritableDatabase().insert(OperationRecordDatabaseHelper.RECORD_INFO_TABLE_NAME,
                null, values) != -1;
    }

    public synchronized List<OperationRecordInfo> getAllOperationRecordInfo() {
        List<OperationRecordInfo> list = new ArrayList<>();
        try (Cursor c = mRecordHelper.getReadableDatabase().query(OperationRecordDatabaseHelper.RECORD_INFO_TABLE_NAME,
                null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(new OperationRecordInfo(str(c, "name"), str(c, "indexUrl"),
                        c.getLong(c.getColumnIndexOrThrow("startTime")), str(c, "startTimeStr"),
                        c.getLong(c.getColumnIndexOrThrow("consuming")),
                        c.getInt(c.getColumnIndexOrThrow("totalRequestNum")),
                        c.getInt(c.getColumnIndexOrThrow("interceptRequestNum")),
                        c.getInt(c.getColumnIndexOrThrow("isCacheOn")) != 0));
            }
        }
        return list;
    }

    private static String str(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, so a
        // table without an expected column fails the read rather than yielding null.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static ContentValues toValues(WebAppInfo info) {
        ContentValues values = new ContentValues();
        values.put("name", info.mWebappName);
        // The set is written as JSON array text; getAllWebappInfo parses it back in the same
        // order.
        values.put("domains", new JSONArray(info.mDomains).toString());
        values.put("full_url", info.mFullUrl);
        values.put("version", info.mVerStr);
        values.put("cache_dir", info.mCachedDirPath);
        values.put("cache_size", info.mCacheSize);
        values.put("pkg_path", info.mPkgFilePath);
        values.put("pkg_md5", info.mPkgFileMd5);
        values.put("status", info.mStatus);
        return values;
    }

    private static ContentValues toValues(FileInfo info) {
        ContentValues values = new ContentValues();
        values.put("appname", info.mAppname);
        values.put("url", info.mUrl);
        values.put("md5", info.mMd5);
        values.put("local_path", info.mLocalPath);
        // Read through the synchronized getter so a count raised on another thread is seen.
        values.put("access_count", info.getAccessCount());
        values.put("status", info.getStatus());
        return values;
    }

    private static ContentValues toValues(CommonResourceInfo info) {
        ContentValues values = new ContentValues();
        values.put("name", info.name);
        values.put("path", info.path);
        return values;
    }

    private static class WebCacheDatabaseHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 1;
        /**
         * Database file that checkDatabaseValidation tests for.
         */
        final File mPath;

        WebCacheDatabaseHelper(Context context, String path) {
            super(context, path, null, DATABASE_VERSION);
            mPath = new File(path);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // name is the primary key, so there is one row per web app; domains holds the JSON
            // text from toValues.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + WEBAPP_TABLE + "(name VARCHAR PRIMARY KEY, domains VARCHAR,"
                    + " full_url VARCHAR, version VARCHAR, cache_dir VARCHAR, cache_size INTEGER, pkg_path VARCHAR,"
                    + " pkg_md5 VARCHAR, status INTEGER)");
            // The composite key (appname, url) lets updateFileInfos replace a file's row and
            // deleteWebappFileInfos remove all rows of one app.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + FILE_TABLE + "(appname VARCHAR, url VARCHAR, md5 VARCHAR,"
                    + " local_path VARCHAR, access_count INTEGER, status INTEGER, PRIMARY KEY(appname, url))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + COMMON_TABLE + "(name VARCHAR PRIMARY KEY, path VARCHAR)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
