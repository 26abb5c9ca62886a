/*
 * Runs off the main thread: collects every local web app record, posts their names and versions to
 * the check URL, and queues one download per resource the answer lists. A patch is chosen when the
 * local record exists, is not invalid and the answer gives a diff URL; otherwise the full package
 * is fetched. Then each invalid local app not already queued that has a full URL is queued again
 * from its own record. A failed check still leads to this second step.
 */
package com.example.webcachelib.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.webcachelib.IHttpCommParam;
import com.example.webcachelib.OkHttpHelper;
import com.example.webcachelib.core.CacheManager;
import com.example.webcachelib.core.To8toWebCache;
import com.example.webcachelib.download.FileDownloadManager;
import com.example.webcachelib.download.WebAppDownloadListener;
import com.example.webcachelib.model.PkgType;
import com.example.webcachelib.model.RequestResInfo;
import com.example.webcachelib.model.ResponseResInfo;
import com.example.webcachelib.model.VersionCheckResponseModel;
import com.example.webcachelib.model.WebAppInfo;
import com.example.webcachelib.utils.EnDecryptionUtils;
import com.example.webcachelib.utils.FileUtils;
import com.example.webcachelib.utils.To8toCacheLog;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the local web app versions to the check URL and downloads what the answer lists (a patch
 * when the local package is usable and a diff is offered, else the full package). Web apps whose
 * record has no usable package (isInvalid) and that the answer does not list are fetched again
 * from the full package their record holds. WebAppDownloadListener then starts a PatchTask.
 */
public class CheckAndUpdateTask extends AsyncTask<Void, Void, Void> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String mCheckUrl;
    private final String mCacheDirPath;
    private final String mNativeId;
    private final String mNativeVersion;

    public CheckAndUpdateTask(String checkUrl, String cacheDirPath, String nativeId, String nativeVersion) {
        mCheckUrl = checkUrl;
        mCacheDirPath = cacheDirPath;
        mNativeId = nativeId;
        mNativeVersion = nativeVersion;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        To8toCacheLog.d("%s", "Check and update start, cache dir " + mCacheDirPath);
        List<WebAppInfo> localApps = CacheManager.getsInstance().getAllWebappInfo();
        // Names queued from the answer, so the step below does not queue the same app twice.
        Set<String> downloading = new HashSet<>();
        List<ResponseResInfo> resInfos = checkVersions(localApps);
        if (resInfos != null) {
            for (ResponseResInfo resInfo : resInfos) {
                WebAppInfo local = CacheManager.getsInstance().getWebAppInfo(resInfo.getResID());
                // Example: a local app at status 8 with a non-empty diffUrl gets PKG_DIFF; at
                // status 7 (invalid), or with no local record, it gets PKG_ZIP even when a diff is
                // offered.
                boolean diff = local != null && !local.isInvalid() && !TextUtils.isEmpty(resInfo.getDiffUrl());
                download(resInfo, diff ? PkgType.PKG_DIFF : PkgType.PKG_ZIP);
                downloading.add(resInfo.getResID());
            }
        }
        for (WebAppInfo app : localApps) {
            // Also runs when the check failed, so invalid apps can be fetched again without a
            // server answer.
            if (app.isInvalid() && !downloading.contains(app.mWebappName) && !TextUtils.isEmpty(app.mFullUrl)) {
                // Rebuilds userData in the answer's form, e.g. domains a.com and b.com give
                // {"domains":["a.com","b.com"]}.
                String userData = "{\"domains\":" + new JSONArray(app.mDomains) + "}";
                // No diff URL or MD5; the record's own name, version and full URL are used, with
                // its package MD5 passed through EnDecryptionUtils.encode.
                download(new ResponseResInfo(app.mWebappName, app.mVerStr, app.mFullUrl,
                        EnDecryptionUtils.encode(app.mPkgFileMd5), null, null, userData), PkgType.PKG_ZIP);
            }
        }
        return null;
    }

    /** The resources of the answer, or null when the check failed or its data could not be read. */
    private List<ResponseResInfo> checkVersions(List<WebAppInfo> localApps) {
        try {
            JSONArray local = new JSONArray();
            for (WebAppInfo app : localApps) {
                RequestResInfo requestResInfo = new RequestResInfo();
                requestResInfo.setResID(app.mWebappName);
                requestResInfo.setResVersion(app.mVerStr);
                local.put(requestResInfo.toJsonObject());
            }
            JSONObject body = new JSONObject();
            Map<String, Object> commonParams = IHttpCommParam.DEFAULT.httpGetCommonParam();
            if (commonParams != null) {
                for (Map.Entry<String, Object> param : commonParams.entrySet()) {
                    // Common parameters go in first, so platform, nativeId, nativeVersion and
                    // resInfos written after them win on a shared key.
                    body.put(param.getKey(), param.getValue());
                }
            }
            body.put("platform", To8toWebCache.PLATFORM);
            body.put("nativeId", mNativeId);
            body.put("nativeVersion", mNativeVersion);
            body.put("resInfos", local);

            Request.Builder builder = new Request.Builder().url(mCheckUrl)
                    .post(RequestBody.create(body.toString(), JSON));
            Map<String, String> headers = IHttpCommParam.DEFAULT.httpGetCommonHeader();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // header replaces any earlier value of the same name.
                    builder.header(header.getKey(), header.getValue());
                }
            }
            try (Response response = OkHttpHelper.defaultClient().newCall(builder.build()).execute()) {
                VersionCheckResponseModel model = VersionCheckResponseModel.fromJsonString(response.body().string());
                // Any code but 200, or an answer without data, counts as a failed check.
                if (model.getCode() != 200 || model.getData() == null) {
                    To8toCacheLog.d("%s", "Check failed: " + model.getCode() + " " + model.getErrMsg());
                    return null;
                }
                return model.getData().getResInfos();
            }
        } catch (Exception e) {
            // Network, parse and null-body errors all end here, and doInBackground then skips the
            // answer loop.
            To8toCacheLog.d("%s", "Check failed: " + e);
            return null;
        }
    }

    private void download(ResponseResInfo resInfo, PkgType pkgType) {
        String url = pkgType == PkgType.PKG_DIFF ? resInfo.getDiffUrl() : resInfo.getFullUrl();
        String path = Uri.parse(url).getPath();
        // the extension of a full package becomes that of the installed package (PatchTask)
        String filename = resInfo.getResID() + "_" + resInfo.getResVersion()
                + (pkgType == PkgType.PKG_DIFF ? ".diff" : FileUtils.getExtName(path == null ? "" : path));
        To8toCacheLog.d("%s", "Download " + pkgType + " of " + resInfo.getResID() + ": " + url);
        // The listener carries the resource and the package type so the finished file can be
        // handled as a patch or a full package.
        FileDownloadManager.getInstance().download(url, filename, new WebAppDownloadListener(resInfo, pkgType));
    }
}
