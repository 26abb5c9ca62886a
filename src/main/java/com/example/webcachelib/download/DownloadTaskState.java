package com.example.webcachelib.download;

/**
 * States of a download task, in the order a task goes through them.
 */
public enum DownloadTaskState {
    WAITING,
    DOWNLOADING,
    DONE,
    FAILED
}
