package com.lorvelia.supreme.sdk.update

/** The status of a download task (see downloadx.core.DownloadTask.state()). */
class Status(val states: States) {

    enum class States {
        NEW, QUEUED, STARTED, PROGRESSING, SUCCEEDED, FAILED, CANCELED
    }
}
