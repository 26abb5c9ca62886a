package com.example.webcachelib.model;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Record of one web app (an offline package). Status, as the tasks set and read it:
 * 2 downloading, 3 download broken off, 4 updating, 5 update failed, 6 deleting, 7 deleted,
 * 8 ready (served), 9 package file lost.
 */
public class WebAppInfo {
    public final Set<String> mDomains;
    public final String mFullUrl;
    public final String mWebappName;
    public final String mVerStr;
    public final String mCachedDirPath;
    public final long mCacheSize;
    public final String mPkgFilePath;
    public final String mPkgFileMd5;
    public volatile int mStatus;
    /** Files of the app keyed by their path inside the package. */
    public final Map<String, FileInfo> mFileInfos;

    public WebAppInfo(Collection<String> domains, String fullUrl, String webappName, String verStr,
                      String cachedDirPath, long cacheSize, String pkgFilePath, String pkgFileMd5,
                      int status) {
        this(domains, fullUrl, webappName, verStr, cachedDirPath, cacheSize, pkgFilePath, pkgFileMd5,
                status, new ConcurrentHashMap<String, FileInfo>());
    }

    public WebAppInfo(Collection<String> domains, String fullUrl, String webappName, String verStr,
                      String cachedDirPath, long cacheSize, String pkgFilePath, String pkgFileMd5,
                      int status, Map<String, FileInfo> fileInfos) {
        mDomains = domains == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(domains);
        mFullUrl = fullUrl;
        mWebappName = webappName;
        mVerStr = verStr;
        mCachedDirPath = cachedDirPath;
        mCacheSize = cacheSize;
        mPkgFilePath = pkgFilePath;
        mPkgFileMd5 = pkgFileMd5;
        mStatus = status;
        mFileInfos = fileInfos;
    }

    public void updateStatus(int status) {
        mStatus = status;
    }

    /** Downloading, updating or deleting. */
    public boolean inProcessStatus() {
        return mStatus == 2 || mStatus == 4 || mStatus == 6;
    }

    /** No usable package on disk: only a full package can bring the app back. */
    public boolean isInvalid() {
        return mStatus == 5 || mStatus == 7 || mStatus == 9;
    }
}
