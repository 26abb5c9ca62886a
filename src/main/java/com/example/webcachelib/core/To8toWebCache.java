/*
 * Keeps one shared instance that sets up a local web-resource cache, starts background
 * check-and-update runs, and answers WebView resource requests from cached files. init stores the
 * application context, the ids and the check URL, prepares CacheManager under the app files
 * directory and runs an InitTask on the serial executor with the main-thread handler. A HAS_INITED
 * message to that handler sets the initialized flag, which startCheckAndUpdate requires before it
 * posts START_CHECK_AND_UPDATE. getResponse returns null while the cache is disabled or not
 * initialized, or when no cached stream exists for the URL.
 */
package com.example.webcachelib.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.example.webcachelib.download.FileDownloadManager;
import com.example.webcachelib.task.CheckAndUpdateTask;
import com.example.webcachelib.task.InitTask;
import com.example.webcachelib.utils.To8toCacheLog;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class To8toWebCache {
    public static final String PLATFORM = "android";
    /**
     * Message codes for mHandler, which passes its own reference to InitTask.
     */
    public static final int START_CHECK_AND_UPDATE = 0x01;
    public static final int HAS_INITED = 0x02;
    private static To8toWebCache sInstance;
    private String mCacheFilesDirPath;
    /**
     * Volatile because the handler sets it on the main thread while other threads read it.
     */
    private volatile boolean mInitialized = false;
    private volatile boolean mWebCacheEnabled = true;
    private String mNativeId;
    private String mNativeVersion;
    private String mCheckUrl;

    private Context mContext;
    private InitTask mInitTask;
    private List<String> mDefaultDomains = new ArrayList<>();
    private CheckAndUpdateTask mCheckAndUpdateTask;
    /**
     * Optional one-shot task that runs right after the next CheckAndUpdateTask, then is cleared so
     * it runs only once.
     */
    AsyncTask<Void, Void, Void> mSerialTask;
    /**
     * Bound to the main looper, so the AsyncTask execute calls below happen on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_CHECK_AND_UPDATE:
                    synchronized (To8toWebCache.this) {
                        // An AsyncTask instance can execute only once, so a new CheckAndUpdateTask
                        // is built when none exists or the last one has FINISHED. Both tasks share
                        // SERIAL_EXECUTOR, so the serial task starts only after the check task
                        // completes.
                        if (mCheckAndUpdateTask == null) {
                            mCheckAndUpdateTask = new CheckAndUpdateTask(mCheckUrl, mCacheFilesDirPath, mNativeId, mNativeVersion);
                            mCheckAndUpdateTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            if (mSerialTask != null) {
                                mSerialTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                mSerialTask = null;
                            }
                        } else if (mCheckAndUpdateTask.getStatus() == AsyncTask.Status.FINISHED) {
                            mCheckAndUpdateTask = new CheckAndUpdateTask(mCheckUrl, mCacheFilesDirPath, mNativeId, mNativeVersion);
                            mCheckAndUpdateTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            if (mSerialTask != null) {
                                mSerialTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                mSerialTask = null;
                            }
                        } else {
                            To8toCacheLog.d("%s", "CheckAndUpdateTask is running...");
                        }
                    }
                    break;
                case HAS_INITED:
                    mInitialized = true;
                    break;
            }
        }
    };

    public List<String> getDefaultDomains() {
        return mDefaultDomains;
    }

    public void startCheckAndUpdate() {
        if (To8toCacheLog.DEBUG){
            To8toCacheLog.d("%s", "Check url = " + mCheckUrl);
        }
        // Callers must wait until the HAS_INITED message has set mInitialized, or this throws.
        if (!hasInited()) {
            throw new IllegalStateException("you should call init first");
        }
        synchronized (this) {
            if (!checkCacheManagerLocked()) {
                return;
            } else {
                // With a null check URL nothing is posted and no error is reported.
                if (mCheckUrl != null) {
                    mHandler.sendEmptyMessage(START_CHECK_AND_UPDATE);
                }
            }
        }


    }

    /**
     * Callers hold this object's monitor. Returns true only when caching is enabled, mInitialized
     * is set and CacheManager reports that it has been initialized.
     */
    private boolean checkCacheManagerLocked() {
        if (!mWebCacheEnabled) {
            To8toCacheLog.d("CandyWebCache was disabled...");
            return false;
        } else if (!mInitialized || !CacheManager.getsInstance().hasInit()) {
            To8toCacheLog.d("CandyWebCache need init first...");
            return false;
        } else {
            return true;
        }
    }

    public void startUpdateWithSerialTask(AsyncTask<Void, Void, Void> task) {
        // Stored before the checks, so if startCheckAndUpdate returns early or throws, the task
        // waits for the next successful run.
        this.mSerialTask = task;
        startCheckAndUpdate();
    }

    public static synchronized To8toWebCache getsInstance() {
        if (sInstance == null) {
            sInstance = new To8toWebCache();
        }

        return sInstance;
    }

    public void setDebugEnabled(boolean enabled) {
        // Sets a static flag on the log class, so it affects every user of that logger.
        To8toCacheLog.DEBUG = enabled;
    }

    public synchronized void init(Context context, CacheConfig config, String nativeId, String nativeVersion, String url) {
        // Returns early while an earlier InitTask or CheckAndUpdateTask is still running, or while
        // caching is disabled.
        if (mInitTask != null && mInitTask.getStatus() != AsyncTask.Status.FINISHED) {
            To8toCacheLog.d("%s","init failed,InitTask isRunning ...");
            return;
        }
        if (mCheckAndUpdateTask != null && mCheckAndUpdateTask.getStatus() != AsyncTask.Status.FINISHED) {
            To8toCacheLog.d("%s","init failed,CheckAndUpdateTask isRunning ...");
            return;
        }

        if (!mWebCacheEnabled){
            To8toCacheLog.d("%s","init failed,WebCacheEnabled false ...");
            return;
        }

        // Re-initializing is a no-op when both databases are valid. Otherwise both are closed and
        // the flag is cleared, so the full setup below runs again.
        if (hasInited()) {
            boolean cacheDbValid = CacheManager.getsInstance().checkDatabaseValidation();
            boolean downloadDbValid = FileDownloadManager.getInstance().isDownloadDbValid();
            if (cacheDbValid && downloadDbValid) {
                return;
            } else {
                FileDownloadManager.getInstance().closeDownloadDatabase();
                CacheManager.getsInstance().closeDB();
                mInitialized = false;
            }
        }

        mContext = context.getApplicationContext();
        mNativeId = nativeId;
        mNativeVersion = nativeVersion;
        mCheckUrl = url;
        // Resolves to <filesDir>/to8toWebCache/cache, the same directory handed to CacheManager
        // below.
        mCacheFilesDirPath = new File(mContext.getFilesDir(), "to8toWebCache" + File.separator + "cache").getPath();

        CacheManager.getsInstance().init(mContext, new File(mContext.getFilesDir(), "to8toWebCache" + File.separator + "cache")
                .getAbsolutePath());
        mInitTask = new InitTask(context, config, mHandler);
        mInitTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public Context getContext() {
        return mContext;
    }

    public boolean hasInited() {
        return mInitialized;
    }

    // 提供给native_platform对应的shouldInterceptRequest方法，直接返回
    public WebResourceResponse getResponse(WebView webView, String url) {
        // Only the state check holds the lock; the cache read below runs outside it.
        synchronized (this) {
            if (!checkCacheManagerLocked()) {
                return null;
            }
        }

        InputStream inputStream = CacheManager.getsInstance().getResource(url);
        WebResourceResponse response = null;

        if (inputStream != null) {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            response = new WebResourceResponse(mimeType, "UTF-8", inputStream);
        }
        return response;
    }


    public boolean isWebCacheEnabled() {
        return mWebCacheEnabled;
    }

    public void setWebCacheEnabled(boolean enabled) {
        mWebCacheEnabled = enabled;
    }

    public WebResourceResponse getResponse(WebView webView, WebResourceRequest request) {
        To8toCacheLog.d("%s","Get resource " + request.getUrl().toString());

        // Checks the flag before logging ends and delegates; the URL overload checks it again
        // under the lock.
        if (mWebCacheEnabled) {
            return getResponse(webView, request.getUrl().toString());
        } else {
            return null;
        }
    }
}
