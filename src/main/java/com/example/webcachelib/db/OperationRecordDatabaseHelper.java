/*
 * Opens a SQLite database file in a caller-chosen folder and creates one table, record_info,
 * holding a row per operation with its timing, request counts and cache flag.
 */
package com.example.webcachelib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * @description 操作记录数据库
 */
public class OperationRecordDatabaseHelper extends SQLiteOpenHelper {
    public static final String RECORD_INFO_TABLE_NAME = "record_info";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "operation_record_info.db";
    private final String mDatabaseFilePath;

    public OperationRecordDatabaseHelper(Context context, String databaseFolder) {
        super(context, databaseFolder + File.separator + DATABASE_NAME, null, DATABASE_VERSION);
        // The same joined path is kept so checkDatabaseValidation tests exactly the file the
        // helper opens.
        mDatabaseFilePath = databaseFolder + File.separator + DATABASE_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        // Runs only when the database file is first created, so IF NOT EXISTS just guards a repeat
        // call.
        sql = "CREATE TABLE IF NOT EXISTS " + RECORD_INFO_TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,  name VARCHAR,indexUrl VARCHAR,startTime INTEGER,startTimeStr VARCHAR,consuming INTEGER,totalRequestNum INTEGER, interceptRequestNum INTEGER,isCacheOn BOOLEAN)";
        db.execSQL(sql);
    }

    /**
     * With DATABASE_VERSION at 1 nothing runs here; raising the version without adding steps
     * leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns true whenever the file exists, without opening it or checking the table.
     */
    boolean checkDatabaseValidation() {
        File databsae = new File(mDatabaseFilePath);
        return databsae.exists();
    }
}
