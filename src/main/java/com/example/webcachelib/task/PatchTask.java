/*
 * Installs one downloaded package for the webapp named by a resource id. The result code is 0 on
 * success and 1 when the webapp's status shows it is already being processed. It is 2 when a full
 * package is required, 6 when an md5 check fails and 5 for the remaining failures. A new webapp is
 * unpacked straight into its directory. An existing one goes through temp files, backups and a
 * rename swap. Shared fields carry state between steps: mWebappInfo, mPkgExtName, mTmpPkgFile and
 * mTmpCacheDir are set during applyPatch and must be set before the steps that read them. Every
 * outcome publishes a WebAppInfo to CacheManager.
 */
package com.example.webcachelib.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.webcachelib.core.CacheManager;
import com.example.webcachelib.core.To8toWebCache;
import com.example.webcachelib.model.FileInfo;
import com.example.webcachelib.model.PkgType;
import com.example.webcachelib.model.ResponseResInfo;
import com.example.webcachelib.model.WebAppInfo;
import com.example.webcachelib.patcher.BsdiffPatcher;
import com.example.webcachelib.utils.EnDecryptionUtils;
import com.example.webcachelib.utils.FileUtils;
import com.example.webcachelib.utils.Md5Utils;
import com.example.webcachelib.utils.To8toCacheLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源更新任务，1.创建相应更新目录；2.移动或合并更新包到指定位置；3.验证更新包；4.解压缩更新包；
 * 5.清理原来的缓存内容；6.计算索引信息，并更新缓存信息到数据库和内存;
 */

public class PatchTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Domains parsed from the version's user data. They are set in applyPatch before
     * enterUpdatingStatus, which uses them for a new webapp's record.
     */
    private List<String> mDomains;

    PkgType mPkgType;

    private ResponseResInfo mVersionInfo;

    private WebAppInfo mWebappInfo;
    private String mResId;
    private String mPatchFilePath;
    /**
     * The decoded full-package md5. Every package check compares against it, and it is stored in
     * the new record.
     */
    private String mDecodeFullMd5;

    /* 新包需要更新的目录、包文件名等 */
    private File mAppDir;
    /**
     * Temp package and temp unpack directory inside the app directory. clearOldTmpFiles assigns
     * both, so they are null until then.
     */
    private File mTmpPkgFile;
    private File mTmpCacheDir;
    /**
     * Extension taken from the current package path, or from the downloaded file for a new webapp.
     * It is set in enterUpdatingStatus and used in package and backup file names.
     */
    private String mPkgExtName;

    /**
     * fileName is the path of the downloaded file. It is treated as a bsdiff patch or a full
     * package depending on pkgType.
     */
    public PatchTask(ResponseResInfo versionInfo, String fileName, PkgType pkgType) {
        mVersionInfo = versionInfo;
        mPatchFilePath = fileName;
        mPkgType = pkgType;
        mResId = versionInfo.getResID();
        mAppDir = getAppDir(mResId);
    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        To8toCacheLog.d("%s", "Apply patch for " + mVersionInfo.getResID() + " start...");
        // The id is joined onto the cache root. An id such as "../other" resolves to a sibling of
        // the cache root, so it returns 5 before any file is touched.
        if (!isInsideCacheDir(mAppDir)) {
            To8toCacheLog.d("%s", "Apply patch for " + mResId + " failed: invalid resource id.");
            return 5;
        }
        return applyPatch(mVersionInfo.getDiffMd5(), mVersionInfo.getFullMd5(),
                        mVersionInfo.getFullUrl(), mVersionInfo.getResVersion(),
                        getDomainsFromUserData(mVersionInfo.getUserData()),mPkgType);
    }

    private int applyPatch(String diffMd5, String fullMd5, String fullUrl, String version
                            ,List<String> domains,PkgType pkgType) {
        mWebappInfo = CacheManager.getsInstance().getWebappInfoLocked(mResId);
        this.mDomains = domains;
        // With no existing record, only a full ZIP package can be installed; any other package
        // type returns 2.
        if (mWebappInfo == null) {
            if (!mPkgType.equals(PkgType.PKG_ZIP)){
                To8toCacheLog.d("%s",
                        "Apply patch for " + mResId + " failed: the webapp is not existed, need full update.");
                return 2;
            }
        } else {
            FileUtils.getExtName(mWebappInfo.mPkgFilePath);
            if (mWebappInfo.inProcessStatus()) {
                /* 正在处理，跳过 */
                To8toCacheLog.d("%s",
                        "Apply patch for " + mResId + " failed: error status " + mWebappInfo.mStatus);
                return 1;
            }  else if (mWebappInfo.isInvalid() && mPkgType.equals(PkgType.PKG_DIFF)) {
                /* 必须完整更新的状态 */
                To8toCacheLog.d("%s",
                        "Apply patch for " + mResId + " failed: status " + mWebappInfo.mStatus +" need full update");
                return 2;
            }

        }

        mDecodeFullMd5 = EnDecryptionUtils.decode(fullMd5);

        // The record is switched to status 4 and published before any file changes. The status-1
        // guard above reads this in-progress state.
        boolean isNewApp = enterUpdatingStatus();
        CacheManager.getsInstance().updateWebAppInfo(mWebappInfo);
        if (isNewApp) {
            /* 新应用 */
            return installNewApp();
        }

        // Must run before applyDiff and the rename below, because it assigns mTmpPkgFile and
        // mTmpCacheDir.
        clearOldTmpFiles();


        // Fallback record with status 5 that keeps the old fields and file map. Every failure path
        // below publishes it.
        WebAppInfo webAppInfoUpdate = new WebAppInfo(mWebappInfo.mDomains,mWebappInfo.mFullUrl,
                mWebappInfo.mWebappName, mWebappInfo.mVerStr,
                mWebappInfo.mCachedDirPath, mWebappInfo.mCacheSize,
                mWebappInfo.mPkgFilePath, mWebappInfo.mPkgFileMd5, 5, mWebappInfo.mFileInfos);

        if (mPkgType == PkgType.PKG_DIFF) {
            int result = applyDiff();
            if (result != 0) {
                CacheManager.getsInstance().updateWebAppInfo(webAppInfoUpdate);
                return result;
            }
        } else {
            File onlineFile = new File(mPatchFilePath);
            // File.renameTo can fail, for example across filesystems. The downloaded file is then
            // deleted and the result is 5.
            if (!onlineFile.renameTo(mTmpPkgFile)) {
                To8toCacheLog.d("%s",
                        "Apply full package for " + mResId + " failed: move downloaded file failed.");
                onlineFile.delete();
                CacheManager.getsInstance().updateWebAppInfo(webAppInfoUpdate);
                return 5;
            }

            if (!Md5Utils.checkFileValidation(mTmpPkgFile.getAbsolutePath(), mDecodeFullMd5)) {
                To8toCacheLog.d("%s", "Apply full package for " + mResId + " failed: full package md5 check failed.");
                mTmpPkgFile.delete();
                CacheManager.getsInstance().updateWebAppInfo(webAppInfoUpdate);
                return 6;
            }
        }

        To8toCacheLog.d("%s", "Unpack package " + mTmpPkgFile.getAbsolutePath()
                            + " to " + mTmpCacheDir.getAbsolutePath() + " start...");
        // unpackPackage fills this map with each unpacked file's relative path and md5, which
        // createIndex turns into index entries.
        Map<String, String> fileMd5Map = new HashMap<String, String>();
        if (!FileUtils.unpackPackage(mTmpCacheDir, mTmpPkgFile.getAbsolutePath(),
                fileMd5Map)) {
            To8toCacheLog.d("%s", "Unpack package " + mTmpPkgFile.getAbsolutePath()
                    + " to " + mTmpCacheDir.getAbsolutePath() + " failed...");
            FileUtils.deleteDir(mTmpCacheDir);
            mTmpPkgFile.delete();
            CacheManager.getsInstance().updateWebAppInfo(webAppInfoUpdate);
            return 5;
        }

        // Moves the current package and res directory to their _bak names, so the renames below
        // can take the live names. The backups are deleted at the end, on success or on index
        // failure.
        backupOldFiles();

        /* 更改临时包名为上线名称 */
        File pkgFile = new File(mWebappInfo.mPkgFilePath);
        mTmpPkgFile.renameTo(pkgFile);

        File oldCacheDir = getAppFilesDir();
        mTmpCacheDir.renameTo(oldCacheDir);

        // Reads the live res directory, so it must run after the temp directory has been renamed
        // into place.
        long indexSize = createIndex(fileMd5Map);
        if (indexSize < 0) {
            deleteBackUpOldFiles();
            CacheManager.getsInstance().updateWebAppInfo(webAppInfoUpdate);
            return 5;
        }
        // The reported size is the unpacked files plus the package. For example, 1,200 bytes of
        // files and an 800-byte package give 2,000.
        long cacheSize = indexSize + pkgFile.length();

        // The final record takes the new version, full URL and decoded md5, status 8 and a set
        // copy of the parsed domains. It keeps the file map that createIndex just filled.
        mWebappInfo = new WebAppInfo(new HashSet<String>(mDomains),mVersionInfo.getFullUrl(), mResId,
                                    mVersionInfo.getResVersion(), mAppDir.getAbsolutePath(), cacheSize,mWebappInfo.mPkgFilePath,
                                    mDecodeFullMd5, 8,mWebappInfo.mFileInfos);


        CacheManager.getsInstance().updateWebAppInfo(mWebappInfo);

        deleteBackUpOldFiles();
        if (To8toCacheLog.DEBUG) {
            To8toCacheLog.d("%s", "Apply patch for " + mResId + " end successfully.");
        }
        return 0;
    }

    /**
     * Reads user data shaped like {"domains":["a.com","b.com"]} into ["a.com","b.com"]. A JSON
     * error keeps whatever was added before it. An empty result falls back to a copy of the
     * default domains; if those are empty too, an empty list is returned.
     */
    private List<String> getDomainsFromUserData(String userData){
        List<String> domains = null;
        try{
            domains = new ArrayList<>();
            if(!TextUtils.isEmpty(userData)){
                JSONObject jsonObject = new JSONObject(userData);
                if(jsonObject.has("domains")){
                    JSONArray jsonArray = jsonObject.getJSONArray("domains");
                    if(jsonArray != null){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String domain = jsonArray.getString(i);
                            domains.add(formatDomain(domain));
                        }
                    }
                }
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }

        /*如果解析string不出信息,则返回apk默认的*/
        if((domains == null || domains.size() == 0) && To8toWebCache.getsInstance().getDefaultDomains() != null
                && To8toWebCache.getsInstance().getDefaultDomains().size() > 0){
            domains = new ArrayList<>();
            domains.addAll(To8toWebCache.getsInstance().getDefaultDomains());
        }
        return domains;
    }

    /**
     * Removes a tmp_<resId><ext> package and a tmp_cache_<resId> directory left behind by an
     * interrupted run, then recreates the temp directory empty.
     */
    private void clearOldTmpFiles() {
        /* 删除遗留的临时文件 */
        mTmpPkgFile = new File(mAppDir, "tmp_" + mResId + mPkgExtName);
        if (mTmpPkgFile.exists()) {
            mTmpPkgFile.delete();
        }

        mTmpCacheDir = new File(mAppDir, "tmp_cache_" + mResId);
        if (mTmpCacheDir.exists()) {
            FileUtils.deleteDir(mTmpCacheDir);
        }

        mTmpCacheDir.mkdirs();
    }

    /**
     * Deletes only subdirectories, so top-level files in the directory, such as the package, stay.
     */
    private void clearWebappCacheDir(String cacheDirPath) {
        /* 清除旧数据 */
        File dir = new File(cacheDirPath);
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    FileUtils.deleteDir(file);
                }
            }
        }
    }

    /**
     * deleteBackUpOldFiles rebuilds these same two names, so both methods must stay in step.
     */
    private void backupOldFiles() {
        File pkgFile = new File(mWebappInfo.mPkgFilePath);
        String primaryName = FileUtils.getPrimaryFileName(mWebappInfo.mPkgFilePath);
        File pkgBakFile = new File(mAppDir, primaryName + "_bak" + mPkgExtName);
        if (pkgFile.exists()) {
            pkgFile.renameTo(pkgBakFile);
        }

        File cacheBakFile = new File(mAppDir, mResId + "_bak");
        File cacheFile = getAppFilesDir();
        if (cacheFile.exists()) {
            cacheFile.renameTo(cacheBakFile);
        }
    }

    private void deleteBackUpOldFiles() {
        String primaryName = FileUtils.getPrimaryFileName(mWebappInfo.mPkgFilePath);
        File pkgBakFile = new File(mAppDir, primaryName + "_bak" + mPkgExtName);
        if (pkgBakFile.exists()) {
            pkgBakFile.delete();
        }

        File cacheBakFile = new File(mAppDir, mResId + "_bak");
        FileUtils.deleteDir(cacheBakFile);
    }

    /**
     * Used only for a new webapp. It clears the app directory's subdirectories and unpacks the
     * package straight into res with no temp copy. It returns -1 if unpacking fails, otherwise the
     * createIndex result.
     */
    private long unpackAndCreateIndex() {
        File cacheRootDir = getAppDir(mResId);
        clearWebappCacheDir(cacheRootDir.getAbsolutePath());
        File cacheDir = getAppFilesDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        To8toCacheLog.d("%s", "Unpack package " + mWebappInfo.mPkgFilePath + " start.");
        Map<String, String> fileMd5Map = new HashMap<String, String>();
        if (!FileUtils.unpackPackage(cacheDir, mWebappInfo.mPkgFilePath,
                fileMd5Map)) {
            To8toCacheLog.d("%s", "Unpack package " + mWebappInfo.mPkgFilePath + " failed.");
            clearWebappCacheDir(cacheRootDir.getAbsolutePath());
            return -1;
        }

        if (To8toCacheLog.DEBUG) {
            To8toCacheLog.d("%s", "Unpack package " + mWebappInfo.mPkgFilePath + " end.");
        }
        return createIndex(fileMd5Map);
    }

    /**
     * The downloaded file is checked against the decoded md5 first. It is then moved to
     * <appDir>/<resId><ext>, the same path enterUpdatingStatus stored, which is why
     * unpackAndCreateIndex finds it through mWebappInfo.mPkgFilePath. Only a size above 0 counts
     * as success, so an index of 0 bytes falls through to the failure record with status 5.
     */
    private int installNewApp() {
        if (Md5Utils.checkFileValidation(mPatchFilePath, mDecodeFullMd5)) {
            FileUtils.deleteDir(mAppDir);
            mAppDir.mkdirs();

            File pkgFile = new File(mAppDir, mResId + mPkgExtName);
            if (new File(mPatchFilePath).renameTo(pkgFile)) {
                long cacheSize = unpackAndCreateIndex();
                if (cacheSize > 0) {
                    cacheSize += pkgFile.length();
                    mWebappInfo = new WebAppInfo(mWebappInfo.mDomains, mWebappInfo.mFullUrl ,mWebappInfo.mWebappName
                            , mWebappInfo.mVerStr, mWebappInfo.mCachedDirPath, cacheSize,
                            mWebappInfo.mPkgFilePath, mWebappInfo.mPkgFileMd5, 8
                            , mWebappInfo.mFileInfos);
                    CacheManager.getsInstance().updateWebAppInfo(mWebappInfo);
                    To8toCacheLog.d("%s", "New webapp " + mResId + " update end successfully.");
                    return 0;
                }
            }
        }
        /* 更新失败 */
        clearWebappCacheDir(mWebappInfo.mCachedDirPath);
        mWebappInfo = new WebAppInfo(mDomains, mVersionInfo.getFullUrl(), mResId,
                mVersionInfo.getResVersion(), mWebappInfo.mCachedDirPath,
                mWebappInfo.mCacheSize, mWebappInfo.mPkgFilePath, mDecodeFullMd5,
                                        5);
        CacheManager.getsInstance().updateWebAppInfo(mWebappInfo);
        return 5;
    }

    /**
     * Builds one FileInfo for each unpacked file, keyed by a '/'-separated URL relative to res. It
     * adds them to the webapp's map, persists them through CacheManager and returns the sum of
     * their sizes. It returns -1 when there is no record or res directory, or when persisting
     * fails.
     */
    private long createIndex(Map<String, String> fileMd5Map) {
        if (To8toCacheLog.DEBUG) {
            To8toCacheLog.d("%s", "Create index for " + mResId + " start.");
        }
        File dir = getAppFilesDir();
        if (mWebappInfo == null || !dir.exists()) {
            return -1;
        }

        String resourcePath = dir.getAbsolutePath();
        List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
        String localPath;
        long cacheSize = 0;
        for (String url : fileMd5Map.keySet()) {
            String md5 = fileMd5Map.get(url);
            localPath = resourcePath + File.separator + url;
            // On Android File.separator is "/", so this rewrite is skipped there.
            if (!File.separator.equals("/")) {
                String[] tmpArr = url.split(File.separator);
                StringBuilder sb = new StringBuilder(tmpArr[0]);
                for (int i = 1; i < tmpArr.length; i++) {
                    sb.append('/');
                    sb.append(tmpArr[i]);
                }
                url = sb.toString();
            }

            // A file whose path contains this config name also starts a CommonDomainParseTask on
            // its local path. This happens once for each match.
            if(localPath.contains("tbt_offlinePackage_config.json")){
                CommonDomainParseTask task = new CommonDomainParseTask();
                task.execute(localPath);
            }
            FileInfo fileInfo = new FileInfo(md5, localPath, mResId, url, 0,
                    1);
            fileInfoList.add(fileInfo);
            cacheSize += new File(localPath).length();
        }

        synchronized (this) {
            for (FileInfo fileInfo : fileInfoList) {
                mWebappInfo.mFileInfos.put(fileInfo.mUrl, fileInfo);
            }
        }

        if (To8toCacheLog.DEBUG) {
            To8toCacheLog.d("%s", "Create index for " + mResId + " end, begin to insert to database.");
        }
        if (!CacheManager.getsInstance().updateFileInfos(fileInfoList)) {
            cacheSize = -1;
        }

        if (To8toCacheLog.DEBUG) {
            To8toCacheLog.d("%s", "Create index for " + mResId + " end, total size " + cacheSize);
        }
        return cacheSize;
    }

    /**
     * The local package must match its stored md5 before patching. On a mismatch the webapp's
     * resources and record are removed and the result is 2, forcing a full update. The patch file
     * is deleted on every path past that check. A failed merge returns 5, and a merged file that
     * fails the md5 check is deleted and returns 6.
     */
    private int applyDiff() {

        File patchFile = new File(mPatchFilePath);

        /* 检查本地包文件的md5 */
        String localPkgFile = mWebappInfo.mPkgFilePath;
        if (!Md5Utils.checkFileValidation(localPkgFile, mWebappInfo.mPkgFileMd5)) {
            /* 删除已有包文件 */
            To8toCacheLog.d("%s", "Apply diff patch for " + mResId
                    + " failed: check local package md5 failed");
            // Runs before deleteWebappInfo because it looks up the record to find the cached
            // entries and directory.
            deleteWebappResource(mResId);
            CacheManager.getsInstance().deleteWebappInfo(mResId);
            patchFile.delete();
            return 2;
        }


        String patchedPath = new BsdiffPatcher().applyPatch(localPkgFile, mPatchFilePath,
                mTmpPkgFile.getAbsolutePath());
        patchFile.delete();
        if (patchedPath == null) {
            To8toCacheLog.d("%s", "Apply diff patch for " + mResId
                    + " failed: merge patch file failed");
            return 5;
        }

        if (!Md5Utils.checkFileValidation(patchedPath, mDecodeFullMd5)) {
            To8toCacheLog.d("%s", "Apply diff patch for " + mResId
                    + " failed: patched(full package) file md5 check failed");
            new File(patchedPath).delete();
            return 6;
        }

        return 0;
    }

    /**
     * Clears the cached entries, then empties the file map in memory and in storage, then deletes
     * the cached directory. A missing record stops it after the cache clearing.
     */
    private void deleteWebappResource(String resId) {
        clearCache(resId);
        WebAppInfo webappInfo ;
        synchronized (this) {
            webappInfo = CacheManager.getsInstance().getWebappInfoLocked(resId);
            if (webappInfo == null) {
                return;
            }
            webappInfo.mFileInfos.clear();
            CacheManager.getsInstance().deleteWebappFileInfos(resId);
        }
        FileUtils.deleteDir(webappInfo.mCachedDirPath);
    }

    private File getAppFilesDir() {
        return new File(mAppDir, "res");
    }

    /**
     * Cleans one cache key per indexed URL, formed as resId + File.separator + URL. For example,
     * "shop" and "js/app.js" give "shop/js/app.js".
     */
    public synchronized void clearCache(String resourceId) {
        WebAppInfo webappInfo = CacheManager.getsInstance().getWebappInfoLocked(resourceId);
        if (webappInfo == null) {
            return;
        }
        Set<String> keys = webappInfo.mFileInfos.keySet();
        for (String key : keys) {
            CacheManager.getsInstance().cleanCache(resourceId + File.separator + key);
        }
    }



    /**
     * A webapp counts as new when it has no record or an empty package path. Its new record gets
     * the package path <appDir>/<resId><ext>, size 0 and status 4. An existing record is copied
     * with only the status changed to 4. The method returns true only in the new case.
     */
    private boolean enterUpdatingStatus() {
        boolean isNewApp = false;
        if (mWebappInfo == null || TextUtils.isEmpty(mWebappInfo.mPkgFilePath)) {
            /* 新应用 */
            mPkgExtName = FileUtils.getExtName(mPatchFilePath);
            File pkgFile = new File(mAppDir, mResId + mPkgExtName);
            mWebappInfo = new WebAppInfo(mDomains, mVersionInfo.getFullUrl(), mResId,
                    mVersionInfo.getResVersion(),  mAppDir.getAbsolutePath(), 0,
                    pkgFile.getAbsolutePath(), mDecodeFullMd5, 4);
            if (To8toCacheLog.DEBUG) {
                To8toCacheLog.d("%s", "New webapp " + mResId + " update start ");
            }
            isNewApp = true;
        } else {
            mPkgExtName = FileUtils.getExtName(mWebappInfo.mPkgFilePath);
            mWebappInfo = new WebAppInfo(mWebappInfo.mDomains, mWebappInfo.mFullUrl, mWebappInfo.mWebappName,
                    mWebappInfo.mVerStr, mWebappInfo.mCachedDirPath, mWebappInfo.mCacheSize,
                    mWebappInfo.mPkgFilePath, mWebappInfo.mPkgFileMd5, 4, mWebappInfo.mFileInfos);
            if (To8toCacheLog.DEBUG) {
                To8toCacheLog.d("%s", "Exist webapp " + mResId + " update start ");
            }
        }
        return isNewApp;
    }

    /**
     * 获取web应用的根目录
     */
    private File getAppDir(String resId) {
        return new File(CacheManager.getsInstance().getCacheFilesDirPath(), resId);
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Adding a trailing separator keeps a sibling
     * such as ".../cache2" from matching the base ".../cache". An IOException counts as outside.
     */
    private boolean isInsideCacheDir(File dir) {
        try {
            String base = new File(CacheManager.getsInstance().getCacheFilesDirPath()).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return dir.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the domain unchanged, so domains from user data keep any path part, unlike
     * InitTask's version.
     */
    private String formatDomain(String domain){
        return domain;
    }
}
