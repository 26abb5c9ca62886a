/*
 * Restores the in-memory cache state from the database at the given path. Each stored webapp
 * record has any status listed below rewritten and saved back. It is then published to
 * CacheManager under its name and under each non-empty domain. Common resource info is loaded
 * next, and last the stored file entries are attached to their webapps, which only works because
 * the webapps are already published. The whole load holds a lock on this class, so two instances
 * never run it at once.
 */
package com.example.webcachelib.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.webcachelib.core.CacheManager;
import com.example.webcachelib.db.DatabaseManager;
import com.example.webcachelib.model.FileInfo;
import com.example.webcachelib.model.WebAppInfo;
import com.example.webcachelib.utils.To8toCacheLog;

import java.io.File;
import java.util.List;

public class LoadLocalCacheInfoTask extends AsyncTask<Void, Void, Void> {
    Context mContext;
    private final String mDbPath;
    private DatabaseManager mDatabaseManager;

    public LoadLocalCacheInfoTask(Context context, String dbPath) {
        mContext = context;
        mDbPath = dbPath;
    }

    /**
     * Each entry is put into its webapp's map keyed by URL, so a repeated URL keeps the last entry
     * read. Entries whose webapp is not in CacheManager are dropped.
     */
    private void cacheFileInfosLocked(List<FileInfo> fileInfoList) {
        for (FileInfo fileInfo : fileInfoList) {
            String resId = fileInfo.mAppname;
            WebAppInfo webAppInfo = CacheManager.getsInstance().getWebappInfoLocked(resId);
            if (webAppInfo != null) {
                webAppInfo.mFileInfos.put(fileInfo.mUrl, fileInfo);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... args) {
        To8toCacheLog.d("Load local cache file info start.");
        synchronized (LoadLocalCacheInfoTask.class) {
            mDatabaseManager = new DatabaseManager(mContext, mDbPath);
            List<WebAppInfo> webAppInfoList = mDatabaseManager.getAllWebappInfo();
            for (WebAppInfo webAppInfo : webAppInfoList) {
                // Status mapping: 2 becomes 3, 4 or 6 becomes 5, and 8 becomes 9 only when the
                // package file is missing from disk. Every other value, including 8 with its file
                // present, is left unchanged and not written back.
                int newStatus = 0;
                if (webAppInfo.mStatus == 2) {
                    newStatus = 3;
                } else if (webAppInfo.mStatus == 4 || webAppInfo.mStatus == 6) {
                    newStatus = 5;
                } else if (webAppInfo.mStatus == 8 && !new File(webAppInfo.mPkgFilePath).exists()) {
                    To8toCacheLog.d("Pkg file " + webAppInfo.mPkgFilePath + " is lost.");
                    newStatus = 9;
                }
                // The record is rebuilt with the same fields and existing file map, changing only
                // the status. It is saved to the database before the in-memory copy below is
                // replaced, so both hold the same status.
                if (newStatus != 0) {
                    webAppInfo = new WebAppInfo(webAppInfo.mDomains, webAppInfo.mFullUrl,webAppInfo.mWebappName,
                            webAppInfo.mVerStr, webAppInfo.mCachedDirPath,
                            webAppInfo.mCacheSize, webAppInfo.mPkgFilePath, webAppInfo.mPkgFileMd5,
                            newStatus, webAppInfo.mFileInfos);
                    /* 更新数据库的状态 */
                    mDatabaseManager.updateWebappInfo(webAppInfo);
                }

                /* 更新内存中的状态 */
                CacheManager.getsInstance().updateWebAppInfo(webAppInfo.mWebappName, webAppInfo);
                for(String domain: webAppInfo.mDomains){
                    if(!TextUtils.isEmpty(domain)){
                        CacheManager.getsInstance().updateDomainWebAppInfo(domain,webAppInfo);
                    }
                }

            }
            /* 加载公用资源 */
            CacheManager.getsInstance().updateCommonResourceInfo(mDatabaseManager.getCommonResourceInfo());

            // Must follow the webapp loop, because cacheFileInfosLocked finds each file's webapp
            // through CacheManager.
            List<FileInfo> fileInfoList = mDatabaseManager.getFileInfos();
            cacheFileInfosLocked(fileInfoList);
        }
        To8toCacheLog.d("Load local cache file info end.");
        return null;
    }

}
