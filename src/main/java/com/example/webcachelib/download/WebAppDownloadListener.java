/*
 * Logs download progress, and once a task reaches DONE, joins its download directory and filename
 * into a file path. It passes that path, the stored resource info and the package type to a
 * PatchTask on the shared AsyncTask thread pool.
 */
package com.example.webcachelib.download;

import android.os.AsyncTask;

import com.example.webcachelib.listenter.StateChangeListener;
import com.example.webcachelib.model.PkgType;
import com.example.webcachelib.model.ResponseResInfo;
import com.example.webcachelib.task.PatchTask;
import com.example.webcachelib.utils.To8toCacheLog;

import java.io.File;

public class WebAppDownloadListener implements StateChangeListener{
    private ResponseResInfo mVersionInfo;
    private PkgType mPkgType;

    /**
     * Both values are kept only for the patch step that runs after a completed download.
     */
    public WebAppDownloadListener(ResponseResInfo versionInfo,PkgType type) {
        super();
        mVersionInfo = versionInfo;
        mPkgType =type;

    }

    public void onProgressChanged(DownloadTask task,ProgressInfo progressInfo) {

        To8toCacheLog.d("%s","Download task " + task.getDownloadTaskData().getFilename() + " progress: " + progressInfo.getPercent());

    }

    public void onStateChanged(DownloadTask task, DownloadTaskState state) {

        // Only DONE starts patching; every other state is ignored.
        if (state == DownloadTaskState.DONE) {
                DownloadTask.DownloadTaskData downloadTaskData = task.getDownloadTaskData();

                To8toCacheLog.d("%s","Download task " +downloadTaskData.getFilename() + " for " + mVersionInfo.getResID() + " completed");

                // For example, a download path "/data/cache" and filename "a.zip" give
                // "/data/cache/a.zip".
                String path = downloadTaskData.getDownloadPath() + File.separator + downloadTaskData.getFilename();
                new File(path).length(); // 下载文件的大小，结果未使用
                To8toCacheLog.d("%s","File path = " + path);

                // The thread-pool executor lets patches run in parallel instead of queuing on
                // AsyncTask's default serial executor.
                new PatchTask(mVersionInfo,path, mPkgType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
