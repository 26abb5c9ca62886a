/*
 * Callback contract through which a download task reports progress updates and state transitions.
 */
package com.example.webcachelib.download;

interface InnerStateChangeListener {
    void onProgressChanged(DownloadTask task, ProgressInfo progressInfo);

    void onStateChanged(DownloadTask task, DownloadTaskState newState);
}
