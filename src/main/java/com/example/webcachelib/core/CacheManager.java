/*
 * Keeps process-wide web app cache state in one lazily created instance: init stores the context
 * and cache directory once and opens a database in its "db" subfolder, and later calls write web
 * app and file records to that database while mirroring web app records in in-memory maps. Web
 * apps are keyed both by name and by each non-empty domain. These maps and the common-resource map
 * are passed by reference to a FileFetcher built on the first getResource call, so later updates
 * here are seen by the fetcher. Methods that use the database manager without checking it require
 * init to have run.
 */
package com.example.webcachelib.core;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.webcachelib.db.DatabaseManager;
import com.example.webcachelib.model.CommonResourceInfo;
import com.example.webcachelib.model.FileInfo;
import com.example.webcachelib.model.OperationRecordInfo;
import com.example.webcachelib.model.WebAppInfo;
import com.example.webcachelib.task.LoadLocalCacheInfoTask;
import com.example.webcachelib.task.LoadOperationRecordInfoTask;
import com.example.webcachelib.utils.FileUtils;
import com.example.webcachelib.utils.To8toCacheLog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {
  /**
   * Created lazily by getsInstance, which is synchronized so concurrent first calls share one
   * object.
   */
  private static CacheManager sInstance;

  /**
   * Volatile so hasInit() and getDatabaseManager on other threads see the flag that init sets,
   * without taking the lock.
   */
  private volatile boolean hasInit = false;

  public boolean hasInit() {
    return hasInit;
  }

  /**
   * Only the first call has any effect; later calls with another context or path are ignored.
   * Example: a path "/x/cache" gives the database path "/x/cache" plus the separator plus "db".
   */
  public synchronized void init(Context context, String cacheFilesPath) {
    if (!hasInit) {
      hasInit = true;
      mCacheFilesDirPath = cacheFilesPath;
      mContext = context;
      mDatabaseManager = new DatabaseManager(mContext, mCacheFilesDirPath + File.separator + "db");
    }
  }

  public DatabaseManager getDatabaseManager() {
    if (hasInit) {
      return mDatabaseManager;
    } else {
      throw new IllegalStateException("you should init first");
    }
  }

  public void startLoadLocalCacheInfo() {
    // Same folder as the database opened in init; tasks on the serial executor run one at a time,
    // so this load and the operation-record load never overlap.
    final String dbPath = new File(mCacheFilesDirPath, "db").getAbsolutePath();
    new LoadLocalCacheInfoTask(mContext, dbPath)
        .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
  }

  public void startLoadOperationRecordInfo() {
    final String dbPath = new File(mCacheFilesDirPath, "db").getAbsolutePath();
    new LoadOperationRecordInfoTask(mContext, dbPath)
        .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
  }

  /**
   * Result codes for applying a patch to a local file: 0 is success and the others name the kind
   * of failure.
   */
  public static final int DIFF_SUCCESS = 0;
  public static final int DIFF_ERROR_UNKNOWN = 1;
  public static final int DIFF_ERROR_INVALID_LOCAL_FILE = 2;
  public static final int DIFF_ERROR_INVALID_DIFF_FILE = 3;
  public static final int DIFF_ERROR_DIFF_FILE_UNSUPPORTED = 4;
  public static final int DIFF_ERROR_DIFF_APPLIED_FAILED = 5;
  public static final int DIFF_ERROR_INVALID_PATCHED_FILE = 6;


  /**
   * Set only in init, so it stays null until then.
   */
  DatabaseManager mDatabaseManager;

  private String mCacheFilesDirPath;

  private FileFetcher mFileFetcher;
  private Context mContext;
  /**
   * Keyed by web app name; the same objects are also reachable from mDomainWebAppInfos.
   */
  private Map<String, WebAppInfo> mWebAppInfos = new HashMap<String, WebAppInfo>();
  /**
   * Keyed by domain; FileFetcher checks request URLs for these keys as prefixes.
   */
  private Map<String, WebAppInfo> mDomainWebAppInfos = new HashMap<String, WebAppInfo>();
  /**
   * Maps a common resource name to a file path; FileFetcher looks it up with the full request URL
   * when no domain matches.
   */
  private Map<String, String> mCommonResourceInfo = new HashMap<>();

  private CacheManager() {
  }

  /**
   * 获取实例
   *
   * @return
   */
  public synchronized static CacheManager getsInstance() {
    if (sInstance == null) {
      sInstance = new CacheManager();
    }
    return sInstance;
  }

  /**
   * 检查数据库是否有效
   *
   * @return
   */
  public boolean checkDatabaseValidation() {
    // With no database manager there is nothing to check, so the result defaults to valid.
    if (checkDatabaseManager()) {
      return mDatabaseManager.checkDatabaseValidation();
    }
    //dbmanager is null, treat as valid
    return true;
  }

  /**
   * update webappinfo by webappname
   *
   * @param webappname
   */
  public void updateWebAppInfo(String webappname, WebAppInfo webappInfo) {
    // Changes memory only, unlike the one-argument overload, which also writes to the database.
    mWebAppInfos.put(webappname, webappInfo);

    /**
     * 更新domain 信息
     */
    for (String domain : webappInfo.mDomains) {
      // Null or empty domains never become keys; an empty key would prefix every URL in
      // FileFetcher's domain search.
      if (!TextUtils.isEmpty(domain)) {
        mDomainWebAppInfos.put(domain, webappInfo);
      }
    }
  }

  /**
   * update webappinfo with domain
   *
   * @param domain
   */
  public void updateDomainWebAppInfo(String domain, WebAppInfo info) {
    mDomainWebAppInfos.put(domain, info);
  }

  /**
   * get all webapp info that is not deleted
   *
   * @return
   */
  public List<WebAppInfo> getAllWebappInfo() {
    List<WebAppInfo> webappInfos = new ArrayList<>();
    for (String webappName : mWebAppInfos.keySet()) {
      WebAppInfo info = mWebAppInfos.get(webappName);
      // Status 7 is what deleteWebApp sets once resources are gone, so deleted apps are left out.
      if (info.mStatus != 7) {
        webappInfos.add(info);
      }
    }
    return webappInfos;
  }

  /**
   * @param webappname
   * @return
   */
  public synchronized WebAppInfo getWebAppInfo(String webappname) {
    // Applies the same status-7 filter as getAllWebappInfo, for one name, under the lock.
    WebAppInfo info = getWebappInfoLocked(webappname);
    if (info == null) {
      return null;
    }

    if (info.mStatus == 7) {
      return null;
    }
    return info;
  }

  /**
   * Takes no lock itself; the shown callers call it while holding this object's monitor.
   */
  public WebAppInfo getWebappInfoLocked(String webappname) {
    return mWebAppInfos.get(webappname);
  }

  /**
   * delete webapp resource
   *
   * @param webappName
   */
  public void deleteWebApp(String webappName) {
    To8toCacheLog.d("%s", "Start deleting:" + webappName);
    WebAppInfo info;

    // Checking the status and switching to 6 under one lock keeps two concurrent deletes from both
    // passing the check; the slow file removal then runs outside the lock.
    synchronized (this) {
      info = getWebappInfoLocked(webappName);
      if (info == null) {
        To8toCacheLog.d("%s", "Cannot find the webapp to delete:" + webappName);
        return;
      }

      // check the status
      int status = info.mStatus;
      // statuses in which the webapp cannot be deleted
      if (status == 7
          || status == 2
          || status == 4
          || status == 6) {
        // Status 6 is the in-progress mark set just below and 7 the finished mark, so a deletion
        // already running or done is refused; 2 and 4 are refused as well.
        To8toCacheLog.d("%s", "The webapp " + webappName + " cannot be deleted because its status is " + status);
        return;
      }

      // set the status to deleting
      info.updateStatus(6);
      // Persisting 6 before the work means a deletion cut short leaves the record marked as in
      // progress in the database.
      updateWebAppInfo(info);
    }

    // delete the file resources
    deleteWebappResource(webappName);

    // Set outside the lock; the write below goes through the synchronized overload.
    info.updateStatus(7);

    // update
    updateWebAppInfo(info);

    To8toCacheLog.d("%s", "Deleted:" + webappName);
  }

  /**
   * 更新webapp表。
   * 以webapp名为键，存在则修改，不存在则保存
   *
   * @param webappInfo
   * @return
   */
  public synchronized boolean updateWebAppInfo(WebAppInfo webappInfo) {
    // Example: a record with an empty name returns false without touching the database or the
    // maps.
    if (webappInfo == null || TextUtils.isEmpty(webappInfo.mWebappName)) {
      return false;
    }
    // Insert versus update is chosen from the in-memory map, not by querying the database, so the
    // map should mirror the stored rows.
    WebAppInfo webappInfoOld = mWebAppInfos.get(webappInfo.mWebappName);
    if (webappInfoOld == null) {
      if (!mDatabaseManager.insertWebappInfo(webappInfo)) {
        return false;
      }
    } else {
      if (!mDatabaseManager.updateWebappInfo(webappInfo)) {
        return false;
      }
    }
    // update memory
    mWebAppInfos.put(webappInfo.mWebappName, webappInfo);
    return true;
  }

  /**
   * 更新操作记录表
   */
  public synchronized boolean updateOperationRecordInfo(OperationRecordInfo recordInfo) {
    if (recordInfo == null) {
      return false;
    }
    // Always an insert, so each call adds a new record.
    if (!mDatabaseManager.insertOperationRecordInfo(recordInfo)) {
      return false;
    }
    return true;
  }

  /**
   * 获取文件资源
   *
   * @param url
   * @return
   */
  public InputStream getResource(String url) {
    if (mFileFetcher == null) {
      // The fetcher gets the live maps, so entries added here later are visible to it.
      mFileFetcher = new FileFetcher(mWebAppInfos, mDomainWebAppInfos, mCommonResourceInfo);
    }
    return mFileFetcher.fetchFileStream(url);
  }

  /**
   * 删除资源
   *
   * @param webappname
   */
  private void deleteWebappResource(String webappname) {
    /**
     * 移除内存数据
     */
    clearCache(webappname);
    // clearCache runs first because it walks mFileInfos to build the memory cache keys, which are
    // gone once the map is cleared below.
    WebAppInfo webappInfo;
    synchronized (this) {
      webappInfo = mWebAppInfos.get(webappname);
      if (webappInfo == null) {
        return;
      }
      /**
       * 移除所有fileinfo
       */
      webappInfo.mFileInfos.clear();

      /**
       * 删除文件数据
       */
      mDatabaseManager.deleteWebappFileInfos(webappname);

    }
    /**
     * 移除文件
     */
    FileUtils.deleteDir(webappInfo.mCachedDirPath);
  }

  public synchronized void clearCache(String webappname) {
    WebAppInfo webappInfo = mWebAppInfos.get(webappname);
    if (webappInfo == null) {
      return;
    }
    /**
     * 移除内存数据
     */
    for (String url : webappInfo.mFileInfos.keySet()) {
      // Each key is the app name, the separator and the mFileInfos key; with no fetcher built yet,
      // cleanCache does nothing.
      cleanCache(webappname + File.separator + url);
    }
  }

  /**
   * check db null
   *
   * @return
   */
  public boolean checkDatabaseManager() {
    // Lets callers skip database work before init instead of failing.
    return mDatabaseManager != null;
  }

  /**
   * delete webapp file info
   *
   * @param webappName
   */
  public void deleteWebappFileInfos(String webappName) {
    if (mDatabaseManager != null) {
      mDatabaseManager.deleteWebappFileInfos(webappName);
    }
  }

  /**
   * update file infos
   */
  public boolean updateFileInfos(List<FileInfo> fileInfos) {
    // Forwards with no null check, so init must have run.
    return mDatabaseManager.updateFileInfos(fileInfos);
  }

  /**
   * delete webapp info
   *
   * @param webapp_name
   */
  public void deleteWebappInfo(String webapp_name) {
    mDatabaseManager.deleteWebappInfo(webapp_name);
  }


  /**
   * @return
   */
  public String getCacheFilesDirPath() {
    return mCacheFilesDirPath;
  }


  /**
   * 关闭数据库
   */
  public void closeDB() {
    if (checkDatabaseManager()) {
      mDatabaseManager.closeDB();
    }
  }

  /**
   * @param fileInfo
   */
  public void updateFileInfo(FileInfo fileInfo) {
    mDatabaseManager.updateFileInfo(fileInfo);
  }


  /**
   * 清理缓存
   *
   * @param key
   */
  public void cleanCache(String key) {
    // Before the first getResource there is no fetcher and so no memory cache to clear.
    if (mFileFetcher != null) {
      mFileFetcher.cleanCache(key);
    }
  }

  //Update common resource info in memory
  public void updateCommonResourceInfo(List<CommonResourceInfo> commonResourceInfos) {
    // Adds or replaces by name; names not in the list keep their old paths, and nothing is
    // removed.
    for (int i = 0; i < commonResourceInfos.size(); i++) {
      CommonResourceInfo info = commonResourceInfos.get(i);
      mCommonResourceInfo.put(info.name, info.path);
    }
  }
}
