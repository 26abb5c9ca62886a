package com.example.webcachelib.model;

/**
 * One unpacked file of a web app. mUrl is its path inside the package, mAppname the web app's
 * resource id. Status 1 = usable, 2 = broken (MD5 mismatch on load).
 */
public class FileInfo {
    public final String mMd5;
    public final String mLocalPath;
    public final String mAppname;
    public final String mUrl;
    private int mAccessCount;
    private volatile int mStatus;

    public FileInfo(String md5, String localPath, String appname, String url, int accessCount, int status) {
        mMd5 = md5;
        mLocalPath = localPath;
        mAppname = appname;
        mUrl = url;
        mAccessCount = accessCount;
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public synchronized int getAccessCount() {
        return mAccessCount;
    }

    public synchronized void increaseAccessCount() {
        mAccessCount++;
    }
}
