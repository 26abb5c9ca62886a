/*
 * Runs the library's start-up work on a background thread. It makes sure the cache directory
 * exists and adds each configured default domain, with any path part removed, to the shared
 * default-domain collection. It then initialises the download manager and starts loading locally
 * cached info. After that it posts HAS_INITED to the handler and, when the config asked for it,
 * START_CHECK_AND_UPDATE. If the directory cannot be created, the task stops without posting
 * anything.
 */
package com.example.webcachelib.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.example.webcachelib.core.CacheConfig;
import com.example.webcachelib.core.CacheManager;
import com.example.webcachelib.core.To8toWebCache;
import com.example.webcachelib.download.FileDownloadManager;
import com.example.webcachelib.utils.To8toCacheLog;

import java.io.File;
import java.util.List;

public class InitTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "LoadLocalPackageTask";

    private CacheConfig mConfig;
    private Context mContext;

    private boolean autoCheckAndUpdate = false;

    private Handler mHandler;

    /**
     * A null config is rejected at once. The auto-update flag is read here once, so a later change
     * to the config object does not affect this task.
     */
    public InitTask(Context context,CacheConfig config, Handler handler) {
        if (config == null) {
            throw new IllegalArgumentException("mConfig cannot be null");
        }
        mConfig = config;
        mContext = context;
        mHandler = handler;
        autoCheckAndUpdate = config.isAutoCheckAndUpdate();
    }

    /**
     * Returns true both when the directory already exists and when mkdirs creates it together with
     * any missing parents. Only a failed mkdirs returns false, after logging a warning.
     */
    private boolean createDirs(String destDir) {
        File webcacheDir = new File(destDir);
        if (!webcacheDir.exists()) {
            if (!webcacheDir.mkdirs()) {
                To8toCacheLog.w(TAG, "Create webcacheDir failed: " + webcacheDir.getAbsolutePath());
                return false;
            }
        }
        return true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(To8toCacheLog.DEBUG){
            To8toCacheLog.d("Load local package start");
        }

        if (!loadConfig(mConfig)) {
            return null;
        }
        // HAS_INITED and START_CHECK_AND_UPDATE are both sent from this background thread, so the
        // handler always receives HAS_INITED first. Neither is sent if the directory could not be
        // created.
        mHandler.sendEmptyMessage(To8toWebCache.HAS_INITED);
        if (autoCheckAndUpdate){
            To8toCacheLog.d("init finished,start auto check and update...");
            startCheckAndUpdate();
        }
        return null;
    }

    /**
     * 开始执行自动检测任务
     */
    public void startCheckAndUpdate() {
        // Public so the check can also be started on demand. It only posts a message, and whatever
        // handles that message decides what runs.
        mHandler.sendEmptyMessage(To8toWebCache.START_CHECK_AND_UPDATE);
    }

    /**
     * Cuts everything from the first '/', so "m.example.com/app/index" becomes "m.example.com". A
     * value without a slash comes back unchanged.
     */
    private String formatDomain(String domain0){
        String domain = domain0;
        if(domain.indexOf('/') >=0 ){
            domain = domain.substring(0,domain.indexOf('/'));
        }
        return domain;
    }

    private boolean loadConfig(CacheConfig config) {
        if(To8toCacheLog.DEBUG){
            To8toCacheLog.d("Load config start");
        }
        String destDir = new File(mContext.getFilesDir(), "to8toWebCache" + File.separator + "cache").getAbsolutePath();

        // Everything below stores files inside this directory, so nothing else runs if it is
        // missing.
        if(!createDirs(destDir)){
            return false;
        }
        if (config != null) {
            List<String> list = config.getDefaultDomains();
            if(list != null && list.size() > 0){
                for (String domain0 : list) {
                    String domain = formatDomain(domain0);
                    To8toWebCache.getsInstance().getDefaultDomains().add(domain);
                }
            }
        }

        // The database goes in cache/db under the directory just created. Downloads go in the
        // sibling to8toWebCache/download, both inside the app's internal files directory.
        FileDownloadManager.init(mContext,
                destDir + File.separator + "db",
                 mContext.getFilesDir() + File.separator + "to8toWebCache"
                        + File.separator + "download");

        synchronized (this) {
            CacheManager.getsInstance().startLoadLocalCacheInfo();
        }
        return true;
    }

}
