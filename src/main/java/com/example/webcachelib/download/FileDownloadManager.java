/*
 * Holds one shared manager that queues download tasks on a pool of two threads and sits between
 * each task and its caller's listener. Every state change is first written to download.db, one row
 * per URL holding the latest state, and then forwarded; progress is only forwarded. init must run
 * before download, because tasks take the download folder from it and onStateChanged writes
 * through the database helper it creates.
 */
package com.example.webcachelib.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.webcachelib.listenter.StateChangeListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs download tasks (two at a time) into the download folder given to init, keeps each task's
 * last state in download.db next to the cache database, and passes states and progress on to the
 * task's StateChangeListener.
 */
public class FileDownloadManager implements InnerStateChangeListener {
    private static final String DATABASE_NAME = "download.db";
    private static final String TABLE = "download_task";
    private static final FileDownloadManager INSTANCE = new FileDownloadManager();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    /**
     * Caller listener per task; DownloadTask does not override equals, so each task is its own
     * key. The entry is removed once the task reaches DONE or FAILED.
     */
    private final Map<DownloadTask, StateChangeListener> mListeners = new ConcurrentHashMap<>();
    /**
     * Volatile because init may run on a different thread from the workers that read these fields.
     */
    private volatile DownloadDatabaseHelper mDbHelper;
    private volatile String mDownloadPath;

    private FileDownloadManager() {
    }

    public static FileDownloadManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String dbFolder, String downloadPath) {
        new File(dbFolder).mkdirs();
        new File(downloadPath).mkdirs();
        INSTANCE.mDbHelper = new DownloadDatabaseHelper(context, dbFolder + File.separator + DATABASE_NAME);
        // Opening at once creates download.db, which isDownloadDbValid tests for.
        INSTANCE.mDbHelper.getWritableDatabase();
        INSTANCE.mDownloadPath = downloadPath;
    }

    /** Queues the download of url into the download folder as filename. */
    public DownloadTask download(String url, String filename, StateChangeListener listener) {
        DownloadTask task = new DownloadTask(new DownloadTask.DownloadTaskData(url, filename, mDownloadPath), this);
        mListeners.put(task, listener);
        // WAITING is recorded before the task is queued, so its row exists before a worker can
        // write DOWNLOADING.
        onStateChanged(task, DownloadTaskState.WAITING);
        mExecutor.execute(task);
        return task;
    }

    public boolean isDownloadDbValid() {
        return mDbHelper != null && mDbHelper.mPath.exists();
    }

    public void closeDownloadDatabase() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    @Override
    public void onProgressChanged(DownloadTask task, ProgressInfo progressInfo) {
        StateChangeListener listener = mListeners.get(task);
        if (listener != null) {
            listener.onProgressChanged(task, progressInfo);
        }
    }

    @Override
    public void onStateChanged(DownloadTask task, DownloadTaskState newState) {
        DownloadTask.DownloadTaskData data = task.getDownloadTaskData();
        ContentValues values = new ContentValues();
        values.put("url", data.getUrl());
        values.put("filename", data.getFilename());
        values.put("path", data.getDownloadPath());
        values.put("state", newState.name());
        synchronized (this) {
            // url is the primary key and CONFLICT_REPLACE replaces its row, so a second download
            // of the same URL overwrites the first task's state. The lock serializes writes coming
            // from the two worker threads.
            mDbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        StateChangeListener listener = newState == DownloadTaskState.DONE || newState == DownloadTaskState.FAILED
                ? mListeners.remove(task) : mListeners.get(task);
        if (listener != null) {
            listener.onStateChanged(task, newState);
        }
    }

    private static class DownloadDatabaseHelper extends SQLiteOpenHelper {
        final File mPath;

        DownloadDatabaseHelper(Context context, String path) {
            super(context, path, null, 1);
            mPath = new File(path);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + "(url VARCHAR PRIMARY KEY, filename VARCHAR, path VARCHAR, state VARCHAR)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
