/*
 * Reads every operation record from the database at the given path on a background thread and
 * returns the list as the task result. onPostExecute only calls the superclass, so nothing here
 * acts on the list.
 */
package com.example.webcachelib.task;

import android.content.Context;
import android.os.AsyncTask;

import com.example.webcachelib.db.DatabaseManager;
import com.example.webcachelib.model.OperationRecordInfo;
import com.example.webcachelib.utils.To8toCacheLog;

import java.util.List;

public class LoadOperationRecordInfoTask extends AsyncTask<Void, Void, List<OperationRecordInfo>> {
    Context mContext;
    private final String mDbPath;
    private DatabaseManager mDatabaseManager;

    public LoadOperationRecordInfoTask(Context context, String dbPath) {
        mContext = context;
        mDbPath = dbPath;
    }

    @Override
    protected void onPostExecute(List<OperationRecordInfo> operationRecordInfos) {
        super.onPostExecute(operationRecordInfos);

    }

    @Override
    protected List<OperationRecordInfo> doInBackground(Void... args) {
        To8toCacheLog.d("Load local cache file info start.");
        // This locks LoadOperationRecordInfoTask.class, not LoadLocalCacheInfoTask.class, so it
        // serialises only loads started by this task type. It does not exclude the cache-info
        // load.
        synchronized (LoadOperationRecordInfoTask.class) {
            mDatabaseManager = new DatabaseManager(mContext, mDbPath);
            List<OperationRecordInfo> OperationRecordList = mDatabaseManager.getAllOperationRecordInfo();
            To8toCacheLog.d("Load local cache file info end.");
            return OperationRecordList;
        }
    }

}
