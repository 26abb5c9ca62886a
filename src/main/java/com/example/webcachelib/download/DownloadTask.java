/*
 * Runs on a FileDownloadManager worker thread: reports DOWNLOADING, streams the response body of
 * the URL into downloadPath/filename, reports progress after each buffer written, and ends with
 * DONE or FAILED. Any exception deletes what was written, so no partial file stays after FAILED.
 */
package com.example.webcachelib.download;

import com.example.webcachelib.OkHttpHelper;
import com.example.webcachelib.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL to downloadPath/filename with the library's OkHttp client, reporting progress
 * and state to its InnerStateChangeListener.
 */
public class DownloadTask implements Runnable {
    private final DownloadTaskData mData;
    private final InnerStateChangeListener mListener;

    DownloadTask(DownloadTaskData data, InnerStateChangeListener listener) {
        mData = data;
        mListener = listener;
    }

    public DownloadTaskData getDownloadTaskData() {
        return mData;
    }

    @Override
    public void run() {
        mListener.onStateChanged(this, DownloadTaskState.DOWNLOADING);
        File file = new File(mData.getDownloadPath(), mData.getFilename());
        // The folder may not exist yet, and FileOutputStream cannot create the file without it.
        file.getParentFile().mkdirs();
        Request request = new Request.Builder().url(mData.getUrl()).build();
        try (Response response = OkHttpHelper.defaultClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx code or a missing body goes to the catch below like a network error, e.g.
            // a 404 ends as FAILED.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length, which ProgressInfo turns into a
            // percent of -1.
            long total = body.contentLength();
            long current = 0;
            byte[] buffer = new byte[Constants.DATA_BUFFER_SIZE];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    mListener.onProgressChanged(this, new ProgressInfo(current, total));
                }
            }
            // DONE comes only after the inner try has closed both streams, so the file is fully
            // written when listeners see it.
            mListener.onStateChanged(this, DownloadTaskState.DONE);
        } catch (Exception e) {
            // Removes the bytes written so far before FAILED is reported.
            file.delete();
            mListener.onStateChanged(this, DownloadTaskState.FAILED);
        }
    }

    public static class DownloadTaskData {
        private final String mUrl;
        private final String mFilename;
        private final String mDownloadPath;

        DownloadTaskData(String url, String filename, String downloadPath) {
            mUrl = url;
            mFilename = filename;
            mDownloadPath = downloadPath;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getFilename() {
            return mFilename;
        }

        public String getDownloadPath() {
            return mDownloadPath;
        }
    }
}
