/*
 * Resolves a request URL to cached bytes: it strips the scheme, finds a domain key of the shared
 * domain map that prefixes the URL, looks up the file record of that domain's web app, and returns
 * bytes from a memory cache or, on a miss, from disk after an MD5 check. URLs matching no domain
 * that end in "js" are served from the common-resource map instead, keyed by the full URL. The
 * three maps are the caller's live objects, and the url-to-domain memo is read and filled under
 * this object's lock. A file failing its checksum is marked status 2 and saved when a database
 * exists, so later requests skip it.
 */
package com.example.webcachelib.core;

import android.text.TextUtils;

import com.example.webcachelib.assist.MemBasedCache;
import com.example.webcachelib.model.FileInfo;
import com.example.webcachelib.model.WebAppInfo;
import com.example.webcachelib.utils.FileUtils;
import com.example.webcachelib.utils.Md5Utils;
import com.example.webcachelib.utils.To8toCacheLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 获取文件
 */
public class FileFetcher {
    private Map<String, WebAppInfo> mWebAppInfos = new HashMap();

  /**
   * Memo from scheme-less URL to matched domain; only matches are stored, so URLs with no domain
   * are searched again on each request.
   */
  private Map<String, String> mUrlToDomain = new HashMap<>();

    //domain map of webappinfo , mapkey is domain
    private Map<String, WebAppInfo> mDomainWebAppInfos = new HashMap<>();
  private Map<String, String> mCommonResourceInfo;
    //缓存
    private Cache mCache;

    /**
     * 不需要缓存的文件类型列表
     */
    private Set<String> mUnCachedFileTypes;


    /**
     * The cast applies before the division: a 256 MB heap gives 268435456 / 8 = 33554432 bytes.
     */
    private static final int DEFAULT_MAX_CACHE_SIZE_IN_BYTES = (int) Runtime.getRuntime().maxMemory() / 8;

    /**
     * @param webAppInfos
     */
    public FileFetcher(Map<String, WebAppInfo> webAppInfos, Map<String, WebAppInfo> domainWebAppInfos , Map<String, String> commonResourceInfo) {
        mWebAppInfos = webAppInfos;
        mDomainWebAppInfos = domainWebAppInfos;
        mCommonResourceInfo = commonResourceInfo;
        // CacheManager keeps one fetcher, so it holds one memory cache.
        mCache = new MemBasedCache(DEFAULT_MAX_CACHE_SIZE_IN_BYTES);
        // Extensions in this set are refused; it starts empty.
        mUnCachedFileTypes = new HashSet<>();
    }

    /**
     * @param url
     * @return
     */
    public InputStream fetchFileStream(String url) {
      String withoutSchemaUrl = getWithoutSchemaUrl(url);
        FileInfo fileInfo = null;
        String webappName = null;
      String suffix = "";
        ByteArrayInputStream inputStream = null;
        String domain;
        synchronized (this) {
            // containsKey and get run under the same lock as the put below, so the memo reads
            // consistently across threads.
            if (mUrlToDomain.containsKey(withoutSchemaUrl)) {
                domain = mUrlToDomain.get(withoutSchemaUrl);
            } else {
                domain = getDomainFromUrlLocked(withoutSchemaUrl);
                if (domain != null) {
                    mUrlToDomain.put(withoutSchemaUrl , domain);
                }
            }
        }

      // no webapp domain matched: try the common resources
      if (domain == null && url.endsWith("js")) {
        // The full URL, scheme included, is the lookup key, unlike the domain path below.
        byte[] data = fetchFromCommonPath(url);
        To8toCacheLog.d("hit in common:" + url);
        if (data == null) {
          return null;
        } else {
          inputStream = new ByteArrayInputStream(data);
          return inputStream;
        }
      }

      try {
        // Drops the domain and the one character after it: "a.test/js/x.js" with domain "a.test"
        // gives "js/x.js". A null domain, or a URL no longer than the domain plus one, throws and
        // returns null.
        suffix = withoutSchemaUrl.substring(domain.length() + 1);
      } catch (Exception e) {
        return null;
      }

      // check the webapp info
        synchronized (this) {
            WebAppInfo webAppInfo = mDomainWebAppInfos.get(domain);
            // Files are served only while the app is in status 8.
            if (webAppInfo == null || webAppInfo.mStatus != 8) {
                To8toCacheLog.d("The webapp is not available now...");
                return null;
            }
            webappName = webAppInfo.mWebappName;
            // File records are keyed by app name, "/" and the path after the domain, e.g.
            // "shop/js/x.js".
            fileInfo = webAppInfo.mFileInfos.get(webAppInfo.mWebappName + "/" + suffix);
        }

      // Status 2 is what loadFile sets on a checksum mismatch.
      if (fileInfo == null || fileInfo.getStatus() == 2) {
        To8toCacheLog.d("%s", "File not exist or broken: " + url);
        return null;
      }

      String extname = FileUtils.getExtName(fileInfo.mLocalPath);
      if (extname != null && mUnCachedFileTypes.contains(extname)) {
        To8toCacheLog.d("%s", "It is an uncachedFile: " + url);
        return null;
      }

      // Must match the key loadFile stores under, or every request reads the disk again.
      String key = webappName + File.separator + fileInfo.mUrl;
        Cache.Entry entry = mCache.get(key);
      if (entry == null) {
        To8toCacheLog.d("%s", "Load from file: " + url);
        entry = loadFile(fileInfo);
      }
      if (entry != null) {
            To8toCacheLog.i("%s", "Cache hit: " + url);
            // Counted for both memory hits and disk loads.
            fileInfo.increaseAccessCount();
            // Each call gets its own stream over the shared cached array.
            inputStream = new ByteArrayInputStream(entry.data);
        }
        return inputStream;
    }

  private byte[] fetchFromCommonPath(String key) {
    File file = null;
    FileInputStream inputStream = null;
    try {
      String path = mCommonResourceInfo.get(key);
      if (TextUtils.isEmpty(path)) {
        return null;
      }
      file = new File(path);
      To8toCacheLog.i("%s", "Cache common hit: " + key);
      inputStream = new FileInputStream(file);
      // The whole file is read in one call; a short read returns null rather than partial data.
      byte[] data = new byte[(int) file.length()];
      //读取数据与文件大小不同
      if (inputStream.read(data) != file.length()) return null;
      return data;
    } catch (Exception e) {
      return null;
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
        }
      }
    }
  }

  private Cache.Entry loadFile(final FileInfo fileInfo) {
    Cache.Entry entry = null;
    DigestInputStream inputStream = null;
    try {
      File file = new File(fileInfo.mLocalPath);
      // The digest is fed as bytes pass through the stream, so after the read it covers exactly
      // the bytes in data.
      MessageDigest md = MessageDigest.getInstance("MD5");
      inputStream = new DigestInputStream(new FileInputStream(file), md);
      byte[] data = new byte[(int) file.length()];
      //读取数据与文件大小一致
      if (inputStream.read(data) == file.length()) {
        String fileMD5 = Md5Utils.toHexString(inputStream.getMessageDigest().digest());
        //check the md5
        if (fileMD5.equals(fileInfo.mMd5)) {
          entry = new Cache.Entry();
          // load the whole data
          entry.data = data;
          String key = fileInfo.mAppname + File.separator + fileInfo.mUrl;
          mCache.put(key, entry);
        } else {
          // With no database the broken state is not recorded, so the file is checked again on the
          // next request.
          if (CacheManager.getsInstance().checkDatabaseManager()) {
                // md5 mismatch: mark the file as broken
                fileInfo.setStatus(2);
                CacheManager.getsInstance().updateFileInfo(fileInfo);
            }
        }
      }
    } catch (FileNotFoundException e) {
      //do nothing
    } catch (NoSuchAlgorithmException e) {
        //do nothing
    } catch (IOException e) {
      //do nothing
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
        }
      }
    }
    // Null after a read error, a short read or a checksum mismatch; fetchFileStream then returns
    // no stream.
    return entry;
  }

  /**
   * @param url
   * @return
   */
  private String getWithoutSchemaUrl(String url) {
    if (url.startsWith("http://")) {
      url = url.substring("http://".length());
    } else if (url.startsWith("https://")) {
      url = url.substring("https://".length());
    }

    if (url.startsWith("//")) {
      url = url.substring("//".length());
    }
    return url;
  }


  /**
   * 查找mDomainWebAppInfos中是否有url以之开头的域名
   * @param url
   * @return 返回匹配的域名,没有包含返回null
   */
  private String getDomainFromUrlLocked(String url) {
      // Returns the first prefix match in HashMap iteration order, which is unspecified, so when
      // one domain prefixes another either may be returned.
      Set<String> domains = mDomainWebAppInfos.keySet();
      for (String domain : domains) {
          if (url.startsWith(domain)) {
              return domain;
          }
      }

      return null;
  }


    /**
     * 清理缓存
     * @param key
     */
  public void cleanCache(String key) {
    // Removes one entry; the next request for it reloads and rechecks the file from disk.
    mCache.remove(key);
  }
}
