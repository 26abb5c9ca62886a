/*
 * Callback interface for download tasks, with one method that receives a task and its new state,
 * and another that receives a task and its progress information.
 */
package com.example.webcachelib.listenter;

import com.example.webcachelib.download.DownloadTask;
import com.example.webcachelib.download.DownloadTaskState;
import com.example.webcachelib.download.ProgressInfo;

public interface StateChangeListener {
    void onStateChanged(DownloadTask downloadTask, DownloadTaskState newState);
    void onProgressChanged(DownloadTask downloadTask, ProgressInfo progressInfo);
}
