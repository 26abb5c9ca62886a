/*
 * Runs one HTTP download on the IO dispatcher and publishes every step through a shared flow that
 * replays all of them. start() records QUEUED and launches fetch(), which streams the body into
 * filePath in 8 KB chunks, emits PROGRESSING only when the whole percent changes, then emits
 * SUCCEEDED; any other exception deletes the file and emits FAILED. stop() cancels the job and
 * records CANCELED. start(), stop() and report() all change state through update() while holding
 * the task's lock, so no step from the job can follow CANCELED.
 */
package com.lorvelia.supreme.sdk.update.downloadx.core

import com.lorvelia.supreme.sdk.update.Status

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads url into exDirPath/fileName. state() goes NEW → QUEUED → STARTED → PROGRESSING… and ends
 * in SUCCEEDED, FAILED or CANCELED.
 */
class DownloadTask(
        private val coroutineScope: CoroutineScope,
        val url: String,
        val fileName: String,
        val exDirPath: String
) {
    val filePath: String = File(exDirPath, fileName).path

    // every step is kept, so a collector that subscribes after start() still sees each one
    private val states = MutableSharedFlow<DownloadState>(replay = Int.MAX_VALUE)
    /**
     * Volatile because canStart() can be called without the lock from any thread.
     */
    @Volatile
    private var current = DownloadState(Status(Status.States.NEW))
    private var job: Job? = null

    init {
        states.tryEmit(current)
    }

    fun state(): Flow<DownloadState> = states

    /**
     * True for NEW and the three end states, so a finished task can start again; the flow still
     * replays the earlier run's steps first.
     */
    fun canStart(): Boolean = current.status.states !in RUNNING

    @Synchronized
    fun start() {
        if (!canStart()) return
        update(Status.States.QUEUED)
        job = coroutineScope.launch(Dispatchers.IO) {
            try {
                fetch()
            } catch (e: CancellationException) {
                // Rethrown so a stopped job is not reported as FAILED, and its partial file stays
                // until remove().
                throw e
            } catch (e: Exception) {
                File(filePath).delete()
                report(Status.States.FAILED, current.progress)
            }
        }
    }

    @Synchronized
    fun stop() {
        if (current.status.states !in RUNNING) return
        // Cancelling inside the lock makes report() drop any later step; the loop itself stops at
        // its next ensureActive().
        job?.cancel()
        update(Status.States.CANCELED, current.progress)
    }

    fun remove() {
        stop()
        File(filePath).delete()
    }

    private fun CoroutineScope.fetch() {
        report(Status.States.STARTED)
        CLIENT.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            val body = response.body ?: throw IOException("no body for $url")
            // contentLength() is -1 when the size is unknown; 0 keeps percent at 0.
            val total = body.contentLength().coerceAtLeast(0)
            File(exDirPath).mkdirs()
            var done = 0L
            // Starting at -1 forces a report on the first chunk. With total 100000, 8192-byte
            // reads report 8, 16, 24 percent; with an unknown total only the first chunk reports.
            var percent = -1
            body.byteStream().use { input ->
                FileOutputStream(filePath).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        val progress = Progress(done, total)
                        if (progress.percent != percent) {
                            percent = progress.percent
                            report(Status.States.PROGRESSING, progress)
                        }
                    }
                }
            }
            // An unknown size becomes the byte count, so the last step reads 100 percent, e.g.
            // 5000 of 5000.
            report(Status.States.SUCCEEDED, Progress(done, if (total > 0) total else done))
        }
    }

    // a step of the running job; none after stop()
    private fun CoroutineScope.report(states: Status.States, progress: Progress = Progress()) {
        synchronized(this@DownloadTask) {
            if (isActive) update(states, progress)
        }
    }

    private fun update(states: Status.States, progress: Progress = Progress()) {
        current = DownloadState(Status(states), progress)
        this.states.tryEmit(current)
    }

    private companion object {
        val RUNNING = setOf(Status.States.QUEUED, Status.States.STARTED, Status.States.PROGRESSING)
        val CLIENT = OkHttpClient()
    }
}
