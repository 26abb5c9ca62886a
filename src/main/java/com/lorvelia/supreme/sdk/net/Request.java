/*
 * Pairs a request's params with an untyped callback and a cancel flag. cancel only sets the flag,
 * which is volatile, so a worker thread reading isCanceled sees it. The nested DownLoadListener
 * carries a download's save path and its progress hooks.
 */
package com.lorvelia.supreme.sdk.net;

import java.io.File;

/**
 * One queued call: the request's params and the callback (a ReqCallback or a ReqListCallback) its
 * result goes to.
 */
public class Request {

    private final AbstractReqParams params;
    /**
     * Typed Object, so whoever receives it has to check its type and cast it.
     */
    private final Object callback;
    private volatile boolean canceled;

    public Request(AbstractReqParams params, Object callback) {
        this.params = params;
        this.callback = callback;
    }

    public AbstractReqParams getParams() {
        return params;
    }

    public Object getCallback() {
        return callback;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }

    /**
     * 文件下载监听：下载内容写入构造时给出的路径，回调在主线程
     */
    public static abstract class DownLoadListener {

        private final String savePath;

        public DownLoadListener(String savePath) {
            this.savePath = savePath;
        }

        public String getSavePath() {
            return savePath;
        }

        public abstract void start();

        /**
         * @param progress 0 到 1；长度未知时为 -1
         */
        public abstract void loading(float progress);

        public abstract void complete(File file);

        public abstract void error(String msg);
    }
}
