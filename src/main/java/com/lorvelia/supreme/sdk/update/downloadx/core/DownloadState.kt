package com.lorvelia.supreme.sdk.update.downloadx.core

import com.lorvelia.supreme.sdk.update.Status

/** One step of a download task: its status and how far it is. */
class DownloadState(val status: Status, val progress: Progress = Progress())

/** Bytes written so far and the size the server gave (0 when unknown). */
class Progress(val current: Long = 0, val total: Long = 0) {
    val percent: Int
        get() = if (total > 0) (current * 100 / total).toInt() else 0
}
