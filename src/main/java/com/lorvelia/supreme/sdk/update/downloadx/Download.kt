package com.lorvelia.supreme.sdk.update.downloadx

import com.lorvelia.supreme.sdk.update.downloadx.core.DownloadTask

import kotlinx.coroutines.CoroutineScope

/** A task downloading url into exDirPath/fileName, run in this scope once started. */
fun CoroutineScope.download(url: String, fileName: String, exDirPath: String): DownloadTask {
    return DownloadTask(this, url, fileName, exDirPath)
}
