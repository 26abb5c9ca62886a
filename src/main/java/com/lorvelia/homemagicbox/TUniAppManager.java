/*
 * Keeps downloaded uni mini-app packages (.wgt files) up to date in an UniAPP folder under the
 * external cache directory, and opens them through the DCloud uni-MP SDK. updateUniApp posts the
 * local app codes with their stored versions. Depending on the reply, it either starts every
 * returned download at once or feeds a FIFO queue limited by a 2 MiB running-size total. Each
 * verified or abandoned download releases its reserved size and pulls the next queued item through
 * downloadingNextTask. Diff packages are patched onto the existing .wgt and checked against the
 * full-package MD5, and any failure falls back to a full download. The queue state is static and
 * shared across rounds; a separate callback flow updates one fixed app, and opening releases the
 * stored .wgt into the SDK run path first.
 */
package com.lorvelia.homemagicbox;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.example.webcachelib.patcher.BsdiffPatcher;
import com.google.gson.reflect.TypeToken;
import com.taobao.weex.WXSDKEngine;
import com.lorvelia.homemagicbox.bean.TUniAppPackageInfo;
import com.lorvelia.homemagicbox.bean.TUniAppUpdateBean;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;
import com.lorvelia.supreme.sdk.update.TSDKUpgrade;
import com.lorvelia.supreme.sdk.update.TUpgradeQuickDownloadListener;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TUniAppManager
 * <p>
 * 负责 uni 微应用的打开、资源包的下载更新（全量/差分）以及本地文件维护。
 */
public class TUniAppManager {

    // --------------------------
    // 常量与静态变量
    // --------------------------

    // 当前缓存
    private Map<String, Object> uniCache;
    /**
     * 支持的最大并发下载大小（字节）
     * 默认 2M = 2 * 1024 * 1024 B
     */
    private static final int MAX_DOWNLOADING_SIZE = 2 * 1024 * 1024;

    /**
     * 当前待下载的队列 (FIFO)
     */
    private static final LinkedList<TUniAppUpdateBean> pendingDownloadQueue = new LinkedList<>();

    /**
     * 当前并发下载任务表 (appCode -> Bean)
     */
    private static final Map<String, TUniAppUpdateBean> downloadingMap = new HashMap<>();

    /**
     * 存储并发下载总和（字节）
     */
    private static int downloadingSize = 0;

    /**
     * 当前应用单例
     */
    private static TUniAppManager appManager;

    /**
     * 热更失败的集合
     */
    private static final Set<String> errorAppIdSet = new HashSet<>();

    // 单个更新业务专用
    private static UpdateCallback sUpdateCallback;
    /**
     * Target app code for updateUniAppWithCallback, set on each call. Its request callbacks read
     * it together with sUpdateCallback, and each outcome reports once and then sets the callback
     * to null.
     */
    private static String sTargetAppCode;


    // --------------------------
    // 实例变量
    // --------------------------

    public interface UpdateCallback {
        /**
         * Called with the app code once the target's full package matched its MD5, was renamed to
         * <appCode>.wgt and had its version stored.
         */
        void onDownloadSuccess(String appId);

        /**
         * Called when the request fails (with the fixed target code), or when the download fails,
         * leaves no file or fails the MD5 check; the exception only carries a message.
         */
        void onDownloadFailed(String appId, Exception e);

        /**
         * Called when the reply is empty or holds no entry with a full-package URL for the target
         * code.
         */
        void onNoUpdate(String appId);
    }

    /**
     * 全局上下文
     */
    private Context context;

    /**
     * 存储当前已打开的 uni 微应用映射（Key：appId，Value：IUniMP 实例）
     */
    private Map<String, IUniMP> uniMPMap;

    /**
     * 待打开的 uni 微应用信息
     */
    public static UniOenInfo uniappToOpen = null;

    // --------------------------
    // 单例构造
    // --------------------------

    private TUniAppManager() {
        // Creates both maps, so getUniMPMap and openLocalUniApp can rely on uniMPMap being
        // non-null once the instance exists.
        init();
    }

    /**
     * Lazily creates the single instance on first use. Static code such as the download callbacks
     * and openUniApp reaches instance methods (openDefaultUrl, openLocalUniApp) through here.
     */
    public static TUniAppManager getInstance() {
        if (appManager == null) {
            appManager = new TUniAppManager();
        }
        return appManager;
    }

    private void init() {
        uniMPMap = new HashMap<>();
        uniCache = new HashMap<>();
    }

    /**
     * 获取当前内存中的缓存，为空时新建
     */
    public Map<String, Object> getUniCache() {
        if (uniCache == null) {
            uniCache = new HashMap<>();
        }
        return uniCache;
    }

    /**
     * 注册 Weex 模块
     */
    public void initModule() {
        // Registers TUniAppJsModule with the Weex engine under exactly this string name.
        WXSDKEngine.registerModule("TUniAppJsModule", TUniAppJsModule.class);

    }

    // --------------------------
    // 事件上报 (Reporting)
    // --------------------------

    /**
     * 上报下载成功/失败事件
     */
    public static void reportUniAppSdkEvent(Context context, String appId, int type) {
        // Short form used at failure points with a bare type code. The context is not passed on,
        // and the event goes out as a full (non-diff) one with attempt 0 and no bundle. Call sites
        // use 2 for a failed wgt release, 3 for an exception while opening, 4 for a failed patch
        // and 5 for an MD5 mismatch.
        reportUniAppSdkEvent(appId, type, 0, false, null);
    }

    /**
     * @param appId      UniAPP 微应用appCode
     * @param type       1: 下载失败, 6: 下载成功
     * @param attemptNum 尝试次数
     */
    public static void reportUniAppSdkEvent(String appId, int type, int attemptNum, boolean isDiff, Bundle bundle) {
        // Only types 1 and 6 are told apart here, and isDiff picks the 增量 or 全量 prefix. Other
        // types, such as 7 and 8 sent by the open paths, build no label.
        String incremental = "增量";
        if (type != 1) {
            if (type == 6) {
                // 下载成功
                (!isDiff ? "全量" : incremental).concat("下载成功");
            }
        } else {
            // 下载失败
            (!isDiff ? "全量" : incremental).concat("下载失败");
        }
    }

    /**
     * 上报用户访问上报
     */
    public static void reportUniAppSdkLoadEvent(String appCode) {

    }

    /**
     * 在APP启动的时候检查并更新UniAPP
     *
     * @param context 全局 Context
     */
    public static void updateUniApp(Context context) {
        // Computed once and captured by the response callback, so every download of this round
        // writes into the same folder.
        final String savePath = getSavePath(context);

        Map<String, Object> params = new HashMap<>();
        // Fixed native app identifier sent with every batch request; updateUniAppWithCallback
        // sends the same value.
        params.put("nativeAppId", 3);

        // 获取本地微应用
        List<String> uniAPPIdList = getUniAPPIdList(context);
        // One entry per local .wgt file, carrying its stored version, or "0" when none was stored.
        // For example, files a.wgt and b.wgt give two entries.
        List<TUniAppPackageInfo> appInfoList = new ArrayList<>();
        if (!uniAPPIdList.isEmpty()) {
            for (String appCodeItem : uniAPPIdList) {
                if (TextUtils.isEmpty(appCodeItem)) continue;
                // 组装版本信息
                String version = TUniAppManager.getUniAppVersion(appCodeItem);
                appInfoList.add(new TUniAppPackageInfo(appCodeItem, version));
                Log.d("TUniAppManager", "接口请求===添加[" + appCodeItem + "]的版本入参,本地版本号： [" + version + "]");
            }
        }

        // 拼接请求参数
        if (!appInfoList.isEmpty()) {
            // When no local package exists, the key is left out rather than sent as an empty list.
            params.put("getUniAppOfflineFrontendListDTO", appInfoList);
        } else {
            // 首次下载逻辑
            Log.d("TUniAppManager", "接口请求===本地下载地址没有UniAPP资源包，入参为空");
        }

        // Relative endpoint; the single-app callback flow posts to the same path.
        final String requestUrl = "ias/batchGet/uniapp/resource/package";

        // 创建请求
        // 注意：这里需要匿名内部类来捕获泛型类型，不能直接用 .class
        TSDKHttpEngine.with().add(new TCommonJavaC2PostRequest(params, requestUrl, new TypeToken<List<TUniAppUpdateBean>>() {
        }.getType()) {
        }, new ReqCallback<List<TUniAppUpdateBean>>() {
            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                // A failed request changes no download state, so queued and running work from an
                // earlier round carries on.
                Log.d("TUniAppManager", "接口返回失败: " + error.getErrorMsg());
            }

            @Override
            public void onSuccess(List<TUniAppUpdateBean> updatePackageBeans) {
                Log.d("TUniAppManager", "接口返回成功");

                // 清空下载相关的集合
                pendingDownloadQueue.clear();
                // Each response resets the queue, the running map and the failure set. The size
                // total is kept, as downloads from an earlier round still release their sizes when
                // they end. Callbacks from an earlier round that are still in flight then no longer
                // find their bean in downloadingMap.
                downloadingMap.clear();
                // Clearing the failure set lets apps that failed in an earlier round be tried
                // again in this one.
                errorAppIdSet.clear();

                // An empty reply still clears the queue, map and failure set above, so it also
                // drops work queued by an earlier round.
                if (updatePackageBeans == null || updatePackageBeans.isEmpty()) {
                    // 无更新或返回为空
                    return;
                }

                // Drops null entries and any appCode that is not a bare file name, because appCode
                // is joined into local file paths below.
                updatePackageBeans = filterByAppCodeFileName(updatePackageBeans);
                if (updatePackageBeans.isEmpty()) {
                    return;
                }

                // Estimated total for the round. Each item with any URL adds its diff size when a
                // diff URL exists, otherwise its full size; items with no URL add nothing. For
                // example, a 300 KB diff plus an 800 KB full package gives 1,100 KB. Whether the
                // local .wgt exists is not considered here.
                int waitingDownloadPackageSize = 0;
                for (TUniAppUpdateBean item : updatePackageBeans) {
                    // 上报数据建联事件
                    if (!TextUtils.isEmpty(item.diffPackageUrl) || !TextUtils.isEmpty(item.packageUrl)) {
                        // Called once for each item that has a download URL, before any download
                        // starts.
                        TUniAppManager.reportUniAppSdkLoadEvent(item.appCode);
                        int itemDownloadSize = !TextUtils.isEmpty(item.diffPackageUrl) ? item.diffPackageSize : item.packageSize;
                        waitingDownloadPackageSize += itemDownloadSize;
                    }
                }
                Log.d("TUniAppManager", "下载判断===待下载包总大小为：" + waitingDownloadPackageSize + "B");

                // Both limits must hold for the direct path. Four items totalling 1.5 MiB start at
                // once, while five tiny items, or two items of 1.5 MiB each (3 MiB), go through
                // the queue.
                if (updatePackageBeans.size() < 5 && waitingDownloadPackageSize < MAX_DOWNLOADING_SIZE) {
                    // 场景一：直接下载
                    Log.d("TUniAppManager", "下载判断===不受下载队列限制");
                    // Every item starts immediately here. The sizes added follow the download
                    // actually chosen, which can differ from the estimate above: a diff that was
                    // counted but has no local .wgt adds the full size.
                    for (TUniAppUpdateBean item : updatePackageBeans) {
                        String code = item.appCode;
                        String wgtFilePath = savePath + File.separator + code + ".wgt";
                        File file = new File(wgtFilePath);
                        // A diff can only be applied onto an existing <appCode>.wgt, so the diff
                        // branch is reachable only when that file exists.
                        if (file.exists()) {
                            // 判断是增量还是全量
                            int downloadType = item.getDownloadType();
                            // getDownloadType returning neither type means there is no usable URL.
                            // The item is skipped without entering downloadingMap or the size
                            // total.
                            if (downloadType != TUniAppUpdateBean.TYPE_DIFF && downloadType != TUniAppUpdateBean.TYPE_FULL) {
                                Log.d("TUniAppManager", "下载判断===[" + code + "]差分和全量下载地址皆为空： ====  " + "跳过此条更新");
                            } else if (downloadType == TUniAppUpdateBean.TYPE_DIFF) {
                                Log.d("TUniAppManager", "下载判断===[" + code + "]差分地址不为空： ====  " + "下载差分包进行合成");
                                // 下载差分包
                                downloadDiffPackage(context, wgtFilePath, savePath, item);
                                // The task is registered after its download is started. The size
                                // added must match what removeDownloadingTask later subtracts,
                                // which is diffPackageSize for a diff that succeeds.
                                downloadingMap.put(item.appCode, item);
                                downloadingSize += item.diffPackageSize;
                            } else {
                                Log.d("TUniAppManager", "下载判断===[" + code + "]差分包为空： ====  " + "下载全量包");
                                // 全量下载
                                downloadFullPackage(context, savePath, item);
                                downloadingMap.put(item.appCode, item);
                                downloadingSize += item.packageSize;
                            }
                        } else {
                            // 全量下载
                            Log.d("TUniAppManager", "下载判断===[" + code + "]该版本本地不存在： ====  " + "下载全量包");
                            // Without a local .wgt the full package is fetched whatever
                            // getDownloadType reports; an empty packageUrl is then handled inside
                            // downloadFullPackage.
                            downloadFullPackage(context, savePath, item);
                            downloadingMap.put(item.appCode, item);
                            // Unlike the queued path, remainAttemptNum is not decremented when
                            // starting here. A bean with 3 attempts can therefore be downloaded 4
                            // times on this path, against 3 from the queue.
                            downloadingSize += item.packageSize;
                        }
                    }
                } else {
                    // 场景二：队列下载
                    Log.d("TUniAppManager", "下载判断===达到优先级排序下载条件");
                    // Items are queued in reply order. Once the loop below fills the budget, each
                    // finished task pulls the next item through downloadingNextTask.
                    pendingDownloadQueue.addAll(updatePackageBeans);
                    // The limit is checked before each start, so the last task started can push
                    // the total past 2 MiB. With 1.8 MiB running, a 1 MiB item still starts and
                    // the total becomes 2.8 MiB.
                    while (!pendingDownloadQueue.isEmpty() && downloadingSize < MAX_DOWNLOADING_SIZE) {
                        TUniAppUpdateBean nextApp = pendingDownloadQueue.poll();
                        // Items with no attempts left are dropped from the queue rather than put
                        // back.
                        if (nextApp != null && nextApp.remainAttemptNum > 0) {
                            pendingDownloadResourceEnqueue(context, nextApp, savePath);
                        }
                    }
                }
            }
        }).queue();
    }

    /**
     * 添加下载任务到队列
     */
    private static void pendingDownloadResourceEnqueue(Context context, TUniAppUpdateBean updateBean, String savePath) {
        Log.d("TUniAppManager", "队列下载===" + "开始添加下载队列");
        // The type decides the mode. A diff is used only when the local .wgt also exists; any
        // other diff item, and every full item, is fetched as a full package. Other types are
        // dropped without being counted.
        int downloadType = updateBean.getDownloadType();
        if (downloadType == TUniAppUpdateBean.TYPE_DIFF && new File(savePath + File.separator + updateBean.appCode + ".wgt").exists()) {
            // 增量下载
            downloadingSize += updateBean.diffPackageSize;
            // The diff size is reserved before the download starts and is released by
            // removeDownloadingTask once the patch succeeds.
            downloadDiffPackage(context, savePath + File.separator + updateBean.appCode + ".wgt", savePath, updateBean);
            // Each start from the queue costs one attempt, and each retry inside the full-download
            // callbacks costs one more. A bean arriving with 3 attempts therefore gets at most 3
            // full downloads: the start, then retries at 2 and 1.
            updateBean.remainAttemptNum--;
            // Keyed by appCode, so a second bean with the same code in one reply replaces the
            // first entry while both sizes stay added.
            downloadingMap.put(updateBean.appCode, updateBean);
            Log.d("TUniAppManager", "队列下载===" +
                    "添加了下载任务：" +
                    "[" + updateBean.appCode + "]" +
                    "\n下载模式为差分下载" +
                    "\n当前剩余下载尝试次数" + updateBean.remainAttemptNum);
        } else if (downloadType == TUniAppUpdateBean.TYPE_DIFF || downloadType == TUniAppUpdateBean.TYPE_FULL) {
            // 全量下载
            downloadingSize += updateBean.packageSize;
            // packageSize is reserved before this call, so the empty-URL branch of
            // downloadFullPackage, which releases packageSize immediately, leaves the total
            // balanced.
            downloadFullPackage(context, savePath, updateBean);
            updateBean.remainAttemptNum--;
            downloadingMap.put(updateBean.appCode, updateBean);
            Log.d("TUniAppManager", "队列下载===" +
                    "添加了下载任务：" +
                    "[" + updateBean.appCode + "]" +
                    "\n下载模式为全量下载" +
                    "\n当前剩余下载尝试次数" + updateBean.remainAttemptNum);
        }
    }

    /**
     * 标记下载成功的任务，移除并发集合并消除累加并发大小
     *
     * @param appCode     UniAPP的appCode
     * @param packageSize UniAPP的packageSize或diffPackageSize
     */
    private static void removeDownloadingTask(String appCode, int packageSize) {
        // Removal and subtraction are unconditional: a code that is no longer in the map still
        // lowers downloadingSize.
        downloadingMap.remove(appCode);
        Log.d("TUniAppManager", "下载逻辑===" +
                "[" + appCode + "] " + "移除出下载队列");
        // Callers pass the size that is currently reserved. That is diffPackageSize after a
        // patched diff, and packageSize after a full download, including one reached from a diff,
        // since the fallback raised the reservation to packageSize.
        downloadingSize -= packageSize;
        Log.d("TUniAppManager", "下载逻辑===" +
                "[" + appCode + "] " +
                "减去当前并发下载的大小：" + packageSize);
    }

    /**
     * 下载全量包
     *
     * @param context  Android 上下文
     * @param saveDir  保存目录
     * @param updateInfo 更新包信息（包含appCode, url, md5, version等）
     */
    private static void downloadFullPackage(Context context, String saveDir, TUniAppUpdateBean updateInfo) {
        String url = updateInfo.packageUrl;
        String appCode = updateInfo.appCode;
        String serverMd5 = updateInfo.fileMd5;

        if (TextUtils.isEmpty(url)) {
            // A diff-only item has no full package to fall back to: it counts as failed, as when
            // its attempts are used up, and releases its slot.
            errorAppIdSet.add(appCode);
            // Releases packageSize, the amount the callers reserved for a full download, and frees
            // the slot at once so the next queued item can start.
            removeDownloadingTask(appCode, updateInfo.packageSize);
            downloadingNextTask(context, saveDir);
            return;
        }

        // Downloads to a unique temp name, <appCode>.wgt-<millis>.temp, so an existing
        // <appCode>.wgt stays usable until the new file passes its MD5 check.
        // clearDownloadTempFiles removes leftovers that match this pattern.
        TSDKUpgrade.INSTANCE.downloadQuickStart(url, saveDir, appCode + ".wgt-" + System.currentTimeMillis() + ".temp", new TUpgradeQuickDownloadListener() {
            @Override
            public void onDownLoadComplete(String fileName, String savePath) {
                Log.d("TUniAppManager", "全量包===" + "[" + appCode + "]下载完成： ====  " + url + "" + "\n文件名： ====  " + fileName + "\n保存路径： ====  " + savePath);

                // 1. 上报全量下载成功
                TUniAppManager.reportUniAppSdkEvent(appCode, 6, 0, false, null);

                // 2. 构造文件路径并检查文件是否存在
                String downloadedFilePath = savePath + File.separator + fileName;
                File downloadedFile = new File(downloadedFilePath);

                // Ends here, leaving downloadingMap and downloadingSize as they are; no rename,
                // version update or next task follows.
                if (!downloadedFile.exists()) {
                    // 文件不存在时直接终止校验流程
                    Log.d("TUniAppManager", "全量包===" + "[" + appCode + "]下载完成但路径  [" + downloadedFilePath + "] 不存在，接口可能存在重复的文件，校验流程终止");
                    return;
                }

                // 3. 计算新文件 MD5
                String downloadedMd5 = getMD5Str(downloadedFilePath);
                Log.d("TUniAppManager", "全量包===" + "[" + appCode + "]校验值： ====  " + downloadedMd5);

                // 4. 比较 MD5
                if (TextUtils.equals(downloadedMd5, serverMd5)) {
                    // 校验通过，重命名为标准的 .wgt 文件
                    String targetRenamePath = savePath + File.separator + appCode + ".wgt";
                    // renameFile deletes any existing <appCode>.wgt first, so the old package is
                    // only replaced after the new one has been verified.
                    renameFile(savePath + File.separator + fileName, targetRenamePath);
                    // The stored version is what the next updateUniApp request reports for this
                    // app.
                    setUniAppVersion(appCode, updateInfo.packageLatestVersion);

                    Log.d("TUniAppManager", "全量包===" + "[" + appCode + "] MD5校验通过： ====  " + downloadedMd5);

                    // 处理打开的APP id相等的情况
                    if (uniappToOpen != null && TextUtils.equals(uniappToOpen.appId, appCode)) {
                        // A pending open request for this same app is cleared once its package is
                        // in place.
                        uniappToOpen = null;
                    }

                    // Releases packageSize, the size reserved for a full download, including one
                    // reached through downloadFullPackageInsteadOfDiff.
                    removeDownloadingTask(updateInfo.appCode, updateInfo.packageSize);
                    Log.d("TUniAppManager", "全量包===" + "[" + appCode + "]流程结束，撒花===");
                    downloadingNextTask(context, savePath);
                } else {
                    // 校验失败
                    Log.d("TUniAppManager", "全量包===" + "[" + appCode + "] MD5校验不通过： ====  " + "\n当前文件MD5： ====  " + downloadedMd5 + "\n服务器返回MD5： ====  " + serverMd5);

                    // 5. 删除文件
                    TUniAppManager.reportUniAppSdkEvent(context, appCode, 5);
                    String filePath = savePath + File.separator + fileName;
                    Log.d("TUniAppManager", "全量包===" + "[" + appCode + "] 开始删除文件： ====  " + filePath);
                    // Only the temp file is removed; an earlier <appCode>.wgt stays untouched.
                    TUniAppManager.deleteDir(new File(filePath));

                    // 6. 尝试重新下载
                    TUniAppUpdateBean updateBean = downloadingMap.get(updateInfo.appCode);
                    // A missing entry means a newer reply cleared downloadingMap while this
                    // download ran. The size is still released, because downloadingSize is not
                    // reset between rounds, and no retry happens.
                    if (updateBean == null) {
                        Log.d("TUniAppManager", "下载判断===" + "[" + appCode + "] 找不到原始文件了 下载中的任务大小减去它");
                        downloadingSize -= updateInfo.packageSize;
                        downloadingNextTask(context, savePath);
                    } else {
                        // 仍然有重试机会
                        if (updateBean.remainAttemptNum > 0) {
                            // The retry reuses updateInfo and its reserved size. The counter
                            // decremented is the one on the bean now in downloadingMap for this
                            // code.
                            downloadFullPackage(context, savePath, updateInfo);
                            updateBean.remainAttemptNum--;
                            Log.d("TUniAppManager", "重新下载===" + "[" + appCode + "] 再次尝试下载全量包");
                        } else {
                            // 没有重试机会了，判断上层的app是否马上打开
                            // openDefaultUrl 会清空 uniappToOpen，先保存一份
                            TUniAppManager.UniOenInfo openInfo = uniappToOpen;

                            // The H5 fallback runs only when the waiting open request is for this
                            // app. openDefaultUrl returns true, so the report branch is taken
                            // here.
                            if (openInfo != null && TextUtils.equals(openInfo.appId, appCode)) {
                                // 需要打开 H5
                                boolean isOpenDefaultUrl = TUniAppManager.getInstance().openDefaultUrl(openInfo.h5url);
                                // 仅当无法打开 H5 时才显示错误弹窗
                                if (!isOpenDefaultUrl) {
                                    showOpenErrorDialog();
                                } else {
                                    Bundle bundle = new Bundle();
                                    if (!TextUtils.isEmpty(openInfo.path)) {
                                        bundle.putString("page_url", openInfo.path);
                                    }
                                    if (!TextUtils.isEmpty(openInfo.h5url)) {
                                        bundle.putString("widget_href", openInfo.h5url);
                                    }
                                    // Type 8 with attempt value 3 is sent when the H5 page was
                                    // opened after the download gave up; the open path sends 4
                                    // after a failed release.
                                    TUniAppManager.reportUniAppSdkEvent(
                                            appCode,
                                            8,
                                            3,
                                            false,
                                            bundle);
                                }

                            }

                            // The failure set is cleared again by the next successful updateUniApp
                            // reply.
                            errorAppIdSet.add(appCode); // 接口返回下载失败的集合

                            Log.d("TUniAppManager", "下载失败===" + "[" + appCode + "] 添加到下载失败集合，并尝试从下载队列中删除");
                            removeDownloadingTask(updateInfo.appCode, updateInfo.packageSize);
                            // Releasing the slot and pulling the next task happen on every final
                            // outcome of a full download: success, last failure or lost map entry.
                            downloadingNextTask(context, savePath);
                        }
                    }
                }
            }

            @Override
            public void onDownLoadFailed() {
                // 下载失败：尝试重新下载
                Log.d("TUniAppManager", "全量包===" + "[" + appCode + "] 文件下载失败了");
                TUniAppUpdateBean updateBean = downloadingMap.get(updateInfo.appCode);

                if (updateBean == null) {
                    Log.d("TUniAppManager", "下载判断===" + "[" + appCode + "] 找不到原始文件了 下载中的任务大小减去它");
                    downloadingSize -= updateInfo.packageSize;
                    downloadingNextTask(context, saveDir);
                } else {
                    // getAttemptNum's value is only reported with the failure event;
                    // remainAttemptNum decides whether to retry.
                    int alreadyAttemptNum = updateBean.getAttemptNum();
                    String reDownloadMessage = "重新下载===" +
                            "[" + appCode + "] 已经尝试次数" + alreadyAttemptNum + "" +
                            "\n 剩余尝试次数" + updateBean.remainAttemptNum;
                    Log.d("TUniAppManager", reDownloadMessage);

                    // Reported as a full-package failure (isDiff false) on every failed attempt,
                    // the last one included.
                    TUniAppManager.reportUniAppSdkEvent(appCode, 1, alreadyAttemptNum, false, null);

                    // Same countdown as the MD5 failure branch. With remainAttemptNum 1, one more
                    // download starts and the counter drops to 0; the next failure then gives up.
                    if (updateBean.remainAttemptNum > 0) {
                        downloadFullPackage(context, saveDir, updateInfo);
                        updateBean.remainAttemptNum--;
                        Log.d("TUniAppManager", "重新下载===" + "[" + appCode + "] 再次尝试下载全量包");
                    } else {

                        // 判断上层的app是否马上打开
                        // openDefaultUrl 会清空 uniappToOpen，先保存一份
                        TUniAppManager.UniOenInfo openInfo = uniappToOpen;

                        if (openInfo != null && TextUtils.equals(openInfo.appId, appCode)) {
                            // 需要打开 H5
                            boolean isOpenDefaultUrl = TUniAppManager.getInstance().openDefaultUrl(openInfo.h5url);
                            // 仅当无法打开 H5 时才显示错误弹窗
                            if (!isOpenDefaultUrl) {
                                showOpenErrorDialog();
                            } else {
                                Bundle bundle = new Bundle();
                                if (!TextUtils.isEmpty(openInfo.path)) {
                                    bundle.putString("page_url", openInfo.path);
                                }
                                if (!TextUtils.isEmpty(openInfo.h5url)) {
                                    bundle.putString("widget_href", openInfo.h5url);
                                }
                                TUniAppManager.reportUniAppSdkEvent(
                                        appCode,
                                        8,
                                        3,
                                        false,
                                        bundle);
                            }
                        }


                        // 没有重试机会了
                        errorAppIdSet.add(appCode); // 接口返回下载失败的集合
                        Log.d("TUniAppManager", "下载失败===" + "[" + appCode + "] 添加到下载失败集合，并尝试从下载队列中删除");
                        removeDownloadingTask(updateInfo.appCode, updateInfo.packageSize);
                        downloadingNextTask(context, saveDir);
                    }
                }
            }

            @Override
            public void onDownLoadState(String fileName, double progress) {
                // Progress is only logged; nothing else here depends on it.
                Log.d("TUniAppManager", "全量包===" + "[" + appCode + "]正在下载： ====  " + url + " ==== 状态: " + fileName + "  ==进度==" + progress);
            }
        });
    }

    /**
     * 下载完成后，进行后续维护队列的逻辑
     *
     * @param context 全局 Context 对象
     */
    private static void downloadingNextTask(Context context, String savePath) {
        // 已达到最大并发大小且仍有下载中的任务时，暂不添加新任务
        if (downloadingSize >= MAX_DOWNLOADING_SIZE && downloadingMap.size() > 0) {
            // Waiting needs both conditions: the total is at or over the cap, and something is
            // still running whose end will call back here. With 2.5 MiB reserved and one task
            // running, it waits. With 2.5 MiB reserved and an empty map, one task still starts, so
            // a leftover total cannot hold the queue back forever.
            Log.d("TUniAppManager", "下载判断===" + "当前下载中的任务数不为0或并行下载大小大于最大值，暂不添加新任务");
        } else {
            // 计算下载中队列的大小并添加新的任务
            if (downloadingSize < MAX_DOWNLOADING_SIZE) {
                Log.d("TUniAppManager", "下载判断===" + "当前下载中的任务大小小于最大并发大小，可以添加新的下载任务");
            } else {
                Log.d("TUniAppManager", "下载判断===" + "当前下载中的任务数量为0，可以添加新的下载任务");
            }
            // 添加新的任务
            TUniAppUpdateBean nextApp = pendingDownloadQueue.poll();
            // Only one item is taken per call, since each finished task calls back here once. An
            // item with no attempts left is dropped, and this call then starts nothing even if
            // more items are queued.
            if (nextApp != null && nextApp.remainAttemptNum > 0) {
                Log.d("TUniAppManager", "下载判断===" + "当前准备下载的任务还有尝试的机会，准备添加新的下载任务");
                pendingDownloadResourceEnqueue(context, nextApp, savePath);
            }
        }
    }

    /**
     * A diff that cannot be used falls back to the full package, which then takes the diff's slot
     * at its own size.
     */
    private static void downloadFullPackageInsteadOfDiff(Context context, String saveDir, TUniAppUpdateBean updateInfo) {
        // Adds only the difference between the two sizes. For a 300 KB diff and a 1,200 KB full
        // package, the reservation rises by 900 KB to 1,200 KB, which a full-download release
        // later subtracts. The attempt counter is not changed by the fallback.
        downloadingSize += updateInfo.packageSize - updateInfo.diffPackageSize;
        downloadFullPackage(context, saveDir, updateInfo);
    }

    /**
     * 下载差分包
     *
     * @param context          Android 上下文
     * @param currentFilePath  本地旧版本文件的绝对路径 (用于合并)
     * @param saveDir          保存目录
     * @param updateInfo       完整的更新包信息 (包含 diffUrl, diffMd5, url, version 等)
     */
    private static void downloadDiffPackage(Context context, String currentFilePath, String saveDir, TUniAppUpdateBean updateInfo) {
        String fullUrl = updateInfo.packageUrl;
        String appCode = updateInfo.appCode;
        String fullServerMd5 = updateInfo.fileMd5;

        String diffUrl = updateInfo.diffPackageUrl;
        String diffServerMd5 = updateInfo.diffFileMd5;
        String targetVersion = updateInfo.packageLatestVersion;

        // The diff is saved as <appCode>_diff.zip-<millis>.temp. After its MD5 matches it becomes
        // <appCode>_diff.zip, and the patch output is <appCode>_<millis>_patch.wgt;
        // clearDownloadTempFiles matches all three names.
        TSDKUpgrade.INSTANCE.downloadQuickStart(diffUrl, saveDir, appCode + "_diff.zip-" + System.currentTimeMillis() + ".temp", new TUpgradeQuickDownloadListener() {
            @Override
            public void onDownLoadComplete(String fileName, String savePath) {
                // 构造路径并检查文件存在性
                String downloadedDiffPath = savePath + File.separator + fileName;
                File downloadedDiffFile = new File(downloadedDiffPath);

                // A missing file ends processing with the task still counted, and no full-package
                // fallback is started.
                if (!downloadedDiffFile.exists()) {
                    // 文件不存在，直接忽略后续处理
                    return;
                }

                Log.d("TUniAppManager", "差分包===" + "[" + appCode + "]下载完成： ====  " + diffUrl + "\n文件名： ====  [" + fileName + "]" + "\n保存路径： ====  " + savePath);
                // Reported as a diff success as soon as the file exists, before its MD5 is
                // checked.
                TUniAppManager.reportUniAppSdkEvent(appCode, 6, 0, true, null);

                // 2. 校验差分包 MD5
                String diffMd5Local = getMD5Str(downloadedDiffPath);
                Log.d("TUniAppManager", "差分包===" + "[" + appCode + "]校验值： ====  " + diffMd5Local);

                // diffFileMd5 checks the patch file itself; the patched result is checked further
                // down against fileMd5, the full-package hash.
                if (TextUtils.equals(diffMd5Local, diffServerMd5)) {
                    // 增量校验通过，重命名差分文件以便后续操作
                    String validDiffFileName = appCode + "_diff.zip";
                    String validDiffPath = savePath + File.separator + validDiffFileName;
                    // The target name is fixed per app, so renameFile replaces any earlier diff
                    // left under that name.
                    renameFile(savePath + File.separator + fileName, validDiffPath); // 重命名后

                    // 3. 合并差分包
                    Log.d("TUniAppManager", "差分包===" + "[" + appCode + "]MD5校验通过： ====  " + diffMd5Local + "\n开始给源文件 [" + fileName + "] 打补丁=====");

                    // 准备合并后的新文件路径
                    String patchedFileName = appCode + "_" + System.currentTimeMillis() + "_patch.wgt";
                    String newPatchedFilePath = savePath + File.separator + patchedFileName;

                    // 合并过程: 原始包(currentFilePath) + 增量包(validDiffPath) = 新文件(newPatchedFilePath)
                    String finalFilePath = TUniAppManager.applyPatch(currentFilePath, validDiffPath, newPatchedFilePath);

                    // An empty or null result means the patcher failed; the else branch then falls
                    // back to a full download.
                    if (!TextUtils.isEmpty(finalFilePath)) {
                        Log.d("TUniAppManager", "差分包===" + "[" + appCode + "]打补丁操作成功！开始校验合并后的包的完整性=====  ");

                        // 4. 校验合并后的文件 MD5
                        String finalMd5 = getMD5Str(finalFilePath);

                        // Matching the full-package hash shows the patched file equals what a full
                        // download would give, so it can take the old package's place.
                        if (TextUtils.equals(finalMd5, fullServerMd5)) {
                            Log.d("TUniAppManager", "差分包===" + "[" + appCode + "]校验合并后的包的完整性成功=====  ");

                            // The old .wgt is removed and the patched file takes its exact path,
                            // so getUniAPPIdList and openUniApp find the new version under the
                            // same name.
                            TUniAppManager.deleteDir(new File(currentFilePath));    // 删除原始旧包
                            TUniAppManager.deleteDir(new File(validDiffPath));      // 删除差分包
                            TUniAppManager.renameFile(finalFilePath, currentFilePath); // 将合并后的文件重命名为标准名称

                            TUniAppManager.setUniAppVersion(appCode, targetVersion);
                            Log.d("TUniAppManager", "差分包===" + "[" + appCode + "]流程结束，撒花=====  ");
                            // A successful diff releases diffPackageSize, the amount reserved when
                            // it started.
                            removeDownloadingTask(updateInfo.appCode, updateInfo.diffPackageSize);
                            downloadingNextTask(context, savePath);
                        } else {
                            // 合并后校验失败，删除差分包，走全量下载
                            Log.d("TUniAppManager", "差分包===" + "[" + appCode + "]校验失败 删除补丁文件 走全量下载=====  ");
                            // Code 5 is reported for a mismatched merged file, just as for a
                            // mismatched download.
                            TUniAppManager.reportUniAppSdkEvent(context, appCode, 5);

                            TUniAppManager.deleteDir(new File(validDiffPath)); // 删除差分包
                            // Raises the reservation from the diff size to the full size before
                            // the full download starts. The old .wgt stays in place, and the
                            // merged _patch.wgt file remains until clearDownloadTempFiles removes
                            // it.
                            TUniAppManager.downloadFullPackageInsteadOfDiff(context, savePath, updateInfo);
                        }
                    } else {
                        // 合并失败，删除差分包文件，走全量下载
                        Log.d("TUniAppManager", "差分包===" + "[" + appCode + "]合并失败 删除补丁文件 走全量下载=====  ");
                        // Code 4 is reported when the merge itself failed.
                        TUniAppManager.reportUniAppSdkEvent(context, appCode, 4);

                        TUniAppManager.deleteDir(new File(validDiffPath));
                        TUniAppManager.downloadFullPackageInsteadOfDiff(context, savePath, updateInfo);
                    }

                } else {
                    // 增量校验失败，移除差分包，执行全量下载
                    Log.d("TUniAppManager", "差分包===" + "[" + appCode + "]MD5校验不通过： ====  " + "\n当前文件MD5： ====  " + diffMd5Local + "\n服务器返回MD5： ====  " + diffServerMd5);

                    TUniAppManager.reportUniAppSdkEvent(context, appCode, 5);

                    String filePath = savePath + File.separator + fileName;
                    Log.d("TUniAppManager", "差分包===" + "[" + appCode + "]开始删除文件： ====  " + filePath);
                    // Deletes the download under its temp name, which was never changed because
                    // the MD5 did not match.
                    TUniAppManager.deleteDir(new File(filePath));
                    // 走全量下载
                    TUniAppManager.downloadFullPackageInsteadOfDiff(context, savePath, updateInfo);
                }
            }

            @Override
            public void onDownLoadFailed() {
                Log.d("TUniAppManager", "差分下载失败： ====  " + diffUrl + "\n开始尝试全量下载： ====  " + fullUrl);
                // A failed diff download is reported with attempt value 1 and is not retried as a
                // diff; the full package is tried at once.
                TUniAppManager.reportUniAppSdkEvent(appCode, 1, 1, true, null);

                TUniAppManager.downloadFullPackageInsteadOfDiff(context, saveDir, updateInfo);
            }

            @Override
            public void onDownLoadState(String fileName, double progress) {
                Log.d("TUniAppManager", "差分包===" + "[" + appCode + "]正在下载： ====  " + diffUrl + " ==== 状态: " + fileName + "  ==进度==" + progress);
            }
        });
    }


    /**
     * 仅保留 appCode 可作为保存目录下文件名的更新包
     *
     * @param beans 接口返回的更新包列表
     */
    private static List<TUniAppUpdateBean> filterByAppCodeFileName(List<TUniAppUpdateBean> beans) {
        List<TUniAppUpdateBean> result = new ArrayList<>();
        for (TUniAppUpdateBean bean : beans) {
            if (bean == null) continue;
            String wgtName = bean.appCode + ".wgt";
            // A name containing a path separator fails the check: "a/b" gives "a/b.wgt", but
            // getName returns "b.wgt", so the item is skipped. A null appCode becomes "null.wgt",
            // which passes.
            if (wgtName.equals(new File(wgtName).getName())) {
                result.add(bean);
            } else {
                Log.d("TUniAppManager", "下载判断===[" + bean.appCode + "]appCode 不能作为文件名，跳过此条更新");
            }
        }
        return result;
    }

    /**
     * 下载判断,如果当前本地路径不存在UniAPP的wgt资源包的任务或者不需要增量下载，就直接下载
     *
     * @param savePath   保存路径
     * @param updateBean 下载的包的资源
     */
    private static boolean needToUpdateUniApp(String savePath, TUniAppUpdateBean updateBean) {
        // Returns false only when a save path is given, there is no diff URL and <appCode>.wgt
        // already exists. With a diff URL or an empty path it returns true.
        if (!TextUtils.isEmpty(savePath) && TextUtils.isEmpty(updateBean.diffPackageUrl)) {
            String filePath = savePath + File.separator + updateBean.appCode + ".wgt";
            File file = new File(filePath);
            return !file.exists();
        }
        return true;
    }


    /**
     * 比较两个版本号
     *
     * @param v1 版本1
     * @param v2 版本2
     * @return -1 if v1 < v2, 0 if v1 = v2, 1 if v1 > v2
     */
    private static int compareVersion(String v1, String v2) {
        int len1 = v1.length();
        int len2 = v2.length();
        int i = 0, j = 0;

        // Walks both strings one dot-separated part at a time, turning each part into a number. A
        // part missing from the shorter string counts as 0, so "1.2" and "1.2.0" compare equal.
        while (i < len1 || j < len2) {
            int num1 = 0;
            while (i < len1 && v1.charAt(i) != '.') {
                num1 = num1 * 10 + v1.charAt(i) - '0';
                i++;
            }
            // Steps past the dot, or past the end, so the next round starts on the following part.
            i++;

            int num2 = 0;
            while (j < len2 && v2.charAt(j) != '.') {
                num2 = num2 * 10 + v2.charAt(j) - '0';
                j++;
            }
            j++;

            // Numbers are compared, not text: "1.10" against "1.9" compares 10 with 9 and returns
            // 1.
            if (num1 != num2) {
                return num1 > num2 ? 1 : -1;
            }
        }
        return 0;
    }

    public void loginByUniApp(Context context) {

    }

    public void setContext(Context context){
        // Stores the given context as is; within this class only getContext reads it back.
        this.context = context;
    }

    public Context getContext(){
        return context;
    }

    /***
     * 记录本地版本号
     * @param appid
     * @param version
     */
    private static void setUniAppVersion(String appid, String version) {
        // The app code itself is the key in TSDKSPUtils storage, with the version string as the
        // value.
        TSDKSPUtils.getInstance().put(appid, version);
        Log.d("TUniAppManager", "版本管理：记录[" + appid + "]的本地版本号：[" + version + "]");
    }

    /***
     * 获取当前版本号
     * @param appid
     * @return
     */
    private static String getUniAppVersion(String appid) {
        // Falls back to "0" for an app with no stored version, and that value is then sent as its
        // local version.
        return TSDKSPUtils.getInstance().getString(appid, "0");
    }


    /***
     * 保存文件路径
     * @param context
     * @return
     */
    private static String getSavePath(Context context) {
        // Every .wgt, temp, diff and patch file handled by this class lives in this one folder.
        return context.getExternalCacheDir().getPath() + "/UniAPP";
    }

    /***
     * 获取本地已下载 wgt 包对应的 appId 列表
     * @param context
     * @return
     */
    private static List<String> getUniAPPIdList(Context context) {


        List<String> uniAppIdList = new ArrayList<>();
        // 判断文件是否存在
        File file = new File(getSavePath(context));
        // A missing folder yields an empty list, and updateUniApp then sends no package list.
        if (file.exists() && file.isDirectory()) {
            // 判断文件为文件夹时
            File[] files = file.listFiles();
            if (files != null) {
                for (File file2 : files) {
                    if (file2.isFile()) {
                        String fileName = file2.getName();
                        // Temp downloads end in .temp and are excluded. Leftover
                        // <appCode>_<millis>_patch.wgt files also end in .wgt, so they are listed
                        // under that name.
                        if (fileName.endsWith(".wgt")) {
                            // replace removes every occurrence of .wgt, not only the suffix:
                            // "x.wgt.wgt" becomes "x".
                            fileName = fileName.replace(".wgt", "");
                            uniAppIdList.add(fileName);
                        }
                    }
                }
            }
        }
        return uniAppIdList;
    }

    /**
     * 重命名文件
     *
     * @param oldPath 旧文件路径
     * @param newPath 新文件路径
     */
    private static boolean renameFile(String oldPath, String newPath) {
        // 创建一个File对象，指向旧路径
        File oldFile = new File(oldPath);

        // 首先判断旧文件是否存在
        if (!oldFile.exists()) {
            // Returns false when the source is missing and leaves the target untouched.
            Log.d("TUniAppManager", "文件不存在： ====  " + oldPath);
            return false;
        }

        // 创建一个File对象，指向新路径
        File newFile = new File(newPath);

        // 判断新文件是否存在
        if (newFile.exists()) {
            Log.d("TUniAppManager", "文件存在： ====  " + newPath);
            // 如果新文件存在，先删除它
            boolean isDelete = newFile.delete();
            // An existing target is deleted first, because File.renameTo can fail when the target
            // exists. If that delete fails, the old target stays and false is returned.
            if (!isDelete) {
                Log.d("TUniAppManager", "删除失败： ====  " + newPath);
                return false;
            }
            Log.d("TUniAppManager", "删除成功： ====  " + newPath);
            // 删除成功后重新创建 File 对象
            newFile = new File(newPath);
            Log.d("TUniAppManager", "newFile是否存在： ====  " + newFile.exists());
        }

        // 使用File类的renameTo方法进行重命名
        Log.d("TUniAppManager", "开始重命名： ====  " + newPath);
        // renameTo 返回一个布尔值，表示操作是否成功
        boolean success = oldFile.renameTo(newFile);
        Log.d("TUniAppManager", "重命名结果： ====  " + success);
        return success;
    }

    /**
     * 获取本地文件的MD5值（分块读取）
     *
     * @param filePath
     * @return
     */
    public static String getMD5Str(String filePath) {
        BigInteger bigInt = null;

        try {
            // Reads the file in 8 KB chunks, so large packages are never held in memory whole.
            byte[] buffer = new byte[8192];
            int len = 0;
            MessageDigest md = MessageDigest.getInstance("MD5");
            File f = new File(filePath);
            FileInputStream fis = new FileInputStream(f);
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            fis.close();
            byte[] d = md.digest();
            // Signum 1 keeps the 16-byte digest non-negative, so its hex form has no minus sign.
            bigInt = new BigInteger(1, d);
        } catch (Exception e) {

        }
        // Any failure, such as a missing file or a read error, leaves bigInt null, and the empty
        // string is returned for callers to compare with the server hash.
        String resultMd5Str = "";
        if (bigInt != null) {
            resultMd5Str = bigInt.toString(16);
            // toString(16) drops leading zeros. A digest whose first byte is 0x0a gives 31 digits,
            // so one 0 is prepended to reach 32.
            while (resultMd5Str != null && resultMd5Str.length() < 32) { // MD5的长度应该为32
                resultMd5Str = "0" + resultMd5Str;
            }
        }
        return resultMd5Str;
    }

    /**
     * 检查目标 uni 微应用的更新并通过回调通知结果
     */
    public static void updateUniAppWithCallback(Context context, UpdateCallback callback) {
        Log.d("TUniAppManager", "updateUniAppWithCallback() bbc>> with: 开始更新检测");
        // Each call replaces the stored callback and target, so an earlier call still in flight
        // reports to the new callback or to nobody.
        sUpdateCallback = callback;
        // The target is a fixed constant; this flow never updates any other app.
        sTargetAppCode = UniAppIndex.UNI_ID_JIANG_MAP;

        final String savePath = getSavePath(context);

        Map<String, Object> params = new HashMap<>();
        params.put("nativeAppId", 3);

        // Builds the same request body as updateUniApp, listing every local package, although only
        // the target's entry is used.
        List<String> uniAPPIdList = getUniAPPIdList(context);
        List<TUniAppPackageInfo> appInfoList = new ArrayList<>();
        if (!uniAPPIdList.isEmpty()) {
            for (String appCodeItem : uniAPPIdList) {
                if (TextUtils.isEmpty(appCodeItem)) continue;
                String version = getUniAppVersion(appCodeItem);
                appInfoList.add(new TUniAppPackageInfo(appCodeItem, version));
                Log.d("TUniAppManager", "updateUniAppWithCallback() bbc>> with: 添加版本入参 = [appId:" + appCodeItem + ", localVersion:" + version + "]");
            }
        }

        if (!appInfoList.isEmpty()) {
            params.put("getUniAppOfflineFrontendListDTO", appInfoList);
        } else {
            Log.d("TUniAppManager", "updateUniAppWithCallback() bbc>> with: 本地无资源包入参为空");
        }

        final String requestUrl = "ias/batchGet/uniapp/resource/package";

        TSDKHttpEngine.with().add(new TCommonJavaC2PostRequest(params, requestUrl, new TypeToken<List<TUniAppUpdateBean>>() {
        }.getType()) {
        }, new ReqCallback<List<TUniAppUpdateBean>>() {
            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                // A request error is reported with the target code and an exception carrying the
                // error message.
                Log.d("TUniAppManager", "updateUniAppWithCallback() bbc>> with: 接口返回失败 = [" + error.getErrorMsg() + "]");
                if (sUpdateCallback != null) {
                    sUpdateCallback.onDownloadFailed(sTargetAppCode, new Exception(error.getErrorMsg()));
                    sUpdateCallback = null;
                }
            }

            @Override
            public void onSuccess(List<TUniAppUpdateBean> updatePackageBeans) {
                // This flow does not touch pendingDownloadQueue, downloadingMap, downloadingSize
                // or errorAppIdSet.
                Log.d("TUniAppManager", "updateUniAppWithCallback() bbc>> with: 接口返回成功");

                if (updatePackageBeans == null || updatePackageBeans.isEmpty()) {
                    if (sUpdateCallback != null) {
                        Log.d("TUniAppManager", "updateUniAppWithCallback() bbc>> with: 接口返回空");
                        sUpdateCallback.onNoUpdate(sTargetAppCode);
                        sUpdateCallback = null;
                    }
                    return;
                }

                boolean targetFound = false;
                for (TUniAppUpdateBean item : updatePackageBeans) {
                    if (!TextUtils.isEmpty(item.packageUrl)) {
                        // Only items with a full package count as updates here, and only the fixed
                        // target appCode is acted on. Updates for other apps are ignored here.
                        if (sTargetAppCode.equals(item.appCode)) {
                            targetFound = true;
                            Log.d("TUniAppManager", "updateUniAppWithCallback() bbc>> with: 发现更新 = [appCode:" + item.appCode + ", version:" + item.packageLatestVersion + "]");
                            downloadFullPackageWithCallback(context, savePath, item);
                            // Only the first matching entry is downloaded; that download then
                            // reports through its own callbacks.
                            break;
                        }
                    }
                }

                // Skipped once a download has started, because targetFound is then true.
                if (!targetFound && sUpdateCallback != null) {
                    Log.d("TUniAppManager", "updateUniAppWithCallback() bbc>> with: 无需更新");
                    sUpdateCallback.onNoUpdate(sTargetAppCode);
                    sUpdateCallback = null;
                }
            }
        }).queue();
    }

    /**
     * 下载全量包（支持回调）
     */
    private static void downloadFullPackageWithCallback(Context context, String saveDir, TUniAppUpdateBean updateInfo) {
        String url = updateInfo.packageUrl;
        String appCode = updateInfo.appCode;
        String serverMd5 = updateInfo.fileMd5;

        Log.d("TUniAppManager", "downloadFullPackageWithCallback() bbc>> with: 开始下载 = [appId:" + appCode + ", url:" + url + "]");

        // Same temp naming as downloadFullPackage, but without an attempt counter: any failure is
        // reported once and not retried.
        TSDKUpgrade.INSTANCE.downloadQuickStart(url, saveDir, appCode + ".wgt-" + System.currentTimeMillis() + ".temp", new TUpgradeQuickDownloadListener() {
            @Override
            public void onDownLoadComplete(String fileName, String savePath) {
                Log.d("TUniAppManager", "downloadFullPackageWithCallback() bbc>> with: 下载完成 = [fileName:" + fileName + "]");

                String downloadedFilePath = savePath + File.separator + fileName;
                File downloadedFile = new File(downloadedFilePath);

                if (!downloadedFile.exists()) {
                    Log.d("TUniAppManager", "downloadFullPackageWithCallback() bbc>> with: 文件不存在 = [" + downloadedFilePath + "]");
                    if (sUpdateCallback != null) {
                        sUpdateCallback.onDownloadFailed(appCode, new Exception("文件不存在"));
                        sUpdateCallback = null;
                    }
                    return;
                }

                String downloadedMd5 = getMD5Str(downloadedFilePath);
                Log.d("TUniAppManager", "downloadFullPackageWithCallback() bbc>> with: MD5校验 = [actual:" + downloadedMd5 + ", expected:" + serverMd5 + "]");

                if (TextUtils.equals(downloadedMd5, serverMd5)) {
                    String targetRenamePath = savePath + File.separator + appCode + ".wgt";
                    renameFile(savePath + File.separator + fileName, targetRenamePath);
                    // The version is stored right after the rename, so the next request reports
                    // the new version for this app.
                    setUniAppVersion(appCode, updateInfo.packageLatestVersion);
                    
                    Log.d("TUniAppManager", "downloadFullPackageWithCallback() bbc>> with: 下载成功 = [appId:" + appCode + ", version:" + updateInfo.packageLatestVersion + "]");
                    
                    if (sUpdateCallback != null) {
                        sUpdateCallback.onDownloadSuccess(appCode);
                        sUpdateCallback = null;
                    }
                } else {
                    Log.d("TUniAppManager", "downloadFullPackageWithCallback() bbc>> with: MD5校验失败，删除文件");
                    // Only the temp file is deleted; the existing <appCode>.wgt and its stored
                    // version stay as they were.
                    deleteDir(new File(downloadedFilePath));
                    if (sUpdateCallback != null) {
                        sUpdateCallback.onDownloadFailed(appCode, new Exception("MD5校验失败"));
                        sUpdateCallback = null;
                    }
                }
            }

            @Override
            public void onDownLoadFailed() {
                Log.d("TUniAppManager", "downloadFullPackageWithCallback() bbc>> with: 下载失败 = [" + appCode + "]");
                if (sUpdateCallback != null) {
                    sUpdateCallback.onDownloadFailed(appCode, new Exception("下载失败"));
                    sUpdateCallback = null;
                }
            }

            @Override
            public void onDownLoadState(String fileName, double progress) {
                // Progress is multiplied by 100 and truncated for the log only.
                Log.d("TUniAppManager", "downloadFullPackageWithCallback() bbc>> with: 下载进度 = [" + appCode + ", state:" + fileName + ", progress:" + ((int) (progress * 100)) + "%]");
            }
        });
    }

    /**
     * 执行二进制差分合并
     *
     * @param oldFilePath  当前本地的文件 (源文件)
     * @param diffFilePath 增量包
     * @param newFilePath  目标文件
     * @return 如果合并成功，返回合并后的结果文件路径；如果失败，返回空
     */
    public static String applyPatch(String oldFilePath, String diffFilePath, String newFilePath) {
        Log.d("TUniAppManager", "开始合并文件========");
        // A new patcher is made on each call. Its result path is returned unchanged, empty or null
        // on failure, which downloadDiffPackage treats as a failed merge.
        BsdiffPatcher bsdiffPatcher = new BsdiffPatcher();
        String resultFilePath = bsdiffPatcher.applyPatch(oldFilePath, diffFilePath, newFilePath);
        if (!TextUtils.isEmpty(resultFilePath)) {
            Log.d("TUniAppManager", "合并成功====" + "\n新文件路径：" + resultFilePath);
        } else {
            Log.d("TUniAppManager", "合并失败====");
        }
        return resultFilePath;
    }


    /**
     * 清除UniAPP的运行时缓存，返回值如果为1就成功，0代表未进行清理，-1代表清理不成功
     *
     * @param context
     * @return
     */
    public static int clearDownloadRuntimePath(Context context) {
        // The apps folder sits beside the external cache directory, not inside UniAPP, so
        // downloaded .wgt packages are not affected.
        String rootFilePath = context.getExternalCacheDir().getParent();
        String uniAPPRuntimeCachePath = rootFilePath + "/apps";
        File file = new File(uniAPPRuntimeCachePath);

        // Returns 0 when there is nothing to delete, 1 when deleteDir succeeded, and -1 when it
        // stopped on some entry.
        if (file.exists()) {
            // 1.判断文件存在，直接clean这个文件夹
            boolean isDelete = deleteDir(file);
            if (isDelete) {
                return 1;
            } else {
                return -1;
            }
        }
        return 0;
    }

    /**
     * 清除压缩包下载的临时文件
     *
     * @param context
     */
    public static void clearDownloadTempFiles(Context context) {
        Log.d("TUniAppManager", "清空临时文件====" + "开始");

        String savePath = getSavePath(context);
        File root = new File(savePath);

        if (root.exists() && root.isDirectory()) {
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only plain files directly inside UniAPP are checked; subfolders are left
                    // alone.
                    if (file.isFile()) {
                        String fileName = file.getName();

                        // 1. 空指针保护
                        if (TextUtils.isEmpty(fileName)) continue;

                        // 删除所有 .temp 临时下载文件
                        // 删除所有 _diff.zip 增量包
                        // 删除所有 _patch.wgt 临时合并文件
                        if (fileName.endsWith(".temp")
                                || fileName.endsWith("_diff.zip")
                                || fileName.endsWith("_patch.wgt")) {

                            // The temp names given to downloadQuickStart also end in .temp, so
                            // this matches them while downloads are still running too.
                            deleteDir(file);
                        }
                    }
                }
            }
        }

        Log.d("TUniAppManager", "清空临时文件====" + "结束");
    }


    /**
     * 删除文件或目录(包含非空目录)
     *
     * @param dir 目录路径 or 文件地址
     * @return 是否删除成功
     */
    public static boolean deleteDir(File dir) {
        // Directories are emptied depth-first before being deleted. The first child that cannot be
        // deleted stops the walk and returns false, leaving the remaining entries in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // 递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        Log.d("TUniAppManager", "=====" + "正在删除" + "=====" + dir.getAbsolutePath());
        // For a file or an emptied directory, the result of File.delete is returned.
        if (dir.delete()) {
            Log.d("TUniAppManager", "=====" + "目录已被删除！");
            return true;
        } else {
            Log.d("TUniAppManager", "=====" + "目录删除失败！");
            return false;
        }
    }


    /**
     * 获取当前进程的名称
     *
     * @param context 上下文
     * @return 进程名称
     */
    public static String getCurProcessName(Context context) {

        // Matches this process id against the running app processes and returns null when no entry
        // matches.
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                Log.d("TUniAppManager", "getCurProcessName() bbc>> with: appProcess.processName = [" + appProcess.processName + "]");
                return appProcess.processName;
            }
        }

        return null;

    }

    /**
     * 获取主线程的 Handler
     */
    public static Handler getMainThreadHandler() {
        // Returns a new Handler on each call, bound to the main looper, so work posted through it
        // runs on the main thread.
        return new Handler(Looper.getMainLooper());
    }

    public void registerReceiver(Context context) {
    }

    public void startActivity(String jumpUrl) {
    }

    /**
     * 清除待打开的微应用信息，并视为网页打开成功
     *
     * @param url
     * @return
     */
    private boolean openDefaultUrl(String url) {
        // Clears the pending open request and reports success without opening anything. Its
        // callers therefore take their reporting branch rather than showOpenErrorDialog.
        uniappToOpen = null;
        return true;
    }

    /**
     * 弹出跳转失败
     */
    public static void showOpenErrorDialog() {

    }

    public static void sendReceiver(Context mContext, String action, int haiCircleId) {

    }

    /**
     * uni 微应用的打开配置信息
     */
    public static class UniOenInfo {
        String appId;
        String path;
        String h5url;

        /**
         * The fields are package-private; the download give-up handlers read them to decide on the
         * H5 fallback.
         */
        public UniOenInfo(String appId, String path, String h5url) {
            this.appId = appId;
            this.path = path;
            this.h5url = h5url;
        }
    }

    public IUniMP getUniMPMap(String pendingId) {
        // Returns null for an empty id or for an app never opened through openLocalUniApp.
        if (uniMPMap != null && !TextUtils.isEmpty(pendingId)) {
            return uniMPMap.get(pendingId);
        }
        return null;
    }

    /**
     * 打开 uni-app 微应用
     *
     * @param uniAppId 发布到 dcloud 后台的微应用 appid
     * @param path     微应用的启动页面，也即对应 page.json 中 pages 的页面地址
     * @param h5url    若无法打开该 uni-app，将跳转访问的网页
     */
    public void openUniApp(Context context, String uniAppId, String path, String h5url) {

        // 开启小程序
        if (context == null || TextUtils.isEmpty(uniAppId)) {
            // Without a context or an app id nothing happens, not even a report.
            return;
        }


        // 先检测下载到本地的wgt包，存在则先释放到运行目录
        String fileName = uniAppId + ".wgt";
        String absoluteFileName = getSavePath(context) + File.separator + fileName;
        File uniAppLocalWgtFile = new File(absoluteFileName);

        // When a downloaded package exists, it is released to the SDK run path before every open.
        if (uniAppLocalWgtFile.exists()) {

            UniMPReleaseConfiguration uniMPReleaseConfiguration = new UniMPReleaseConfiguration();
            uniMPReleaseConfiguration.wgtPath = absoluteFileName;

            // The release call is posted to the main thread, and its callback either opens the app
            // or falls back.
            TUniAppManager.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    DCUniMPSDK.getInstance().releaseWgtToRunPath(uniAppId, uniMPReleaseConfiguration, new IUniMPReleaseCallBack() {
                        @Override
                        public void onCallBack(int pCode, Object pArgs) {
                            Log.e("unimp", "code ---  " + pCode + "  pArgs --" + pArgs);
                            // Code 1 means the release worked. Any other code takes the H5
                            // fallback and then reports event 2.
                            if (pCode == 1) {
                                // 2.正常打开应用
                                TUniAppManager.getInstance().openLocalUniApp(context, uniAppId, path);
                            } else {
                                // 释放失败，需要打开网页
                                boolean isOpenDefaultUrl = TUniAppManager.getInstance().openDefaultUrl(h5url);
                                // 3.如果确认网页打开成功，则没有默认失败弹窗，否则显示默认失败弹窗
                                if (!isOpenDefaultUrl) {
                                    TUniAppManager.showOpenErrorDialog();
                                } else {
                                    // 发起埋点，打开H5成功
                                    Bundle bundle = new Bundle();
                                    if (!TextUtils.isEmpty(path)) {
                                        bundle.putString("page_url", path);
                                    }
                                    if (!TextUtils.isEmpty(h5url)) {
                                        bundle.putString("widget_href", h5url);
                                    }
                                    // Attempt value 4 is sent for an H5 page opened after a failed
                                    // release; the download give-up paths send 3.
                                    TUniAppManager.reportUniAppSdkEvent(
                                            uniAppId,
                                            8,
                                            4,
                                            false,
                                            bundle);
                                }
                                // 上报加载失败
                                TUniAppManager.reportUniAppSdkEvent(context, uniAppId, 2);
                            }
                        }
                    });
                }
            });
        } else {
                // Without a downloaded package the app opens only if the SDK already holds it;
                // otherwise the call does nothing.
                if (DCUniMPSDK.getInstance().isExistsApp(uniAppId)) {
                    TUniAppManager.getInstance().openLocalUniApp(context, uniAppId, path);
                }

        }
    }

    /**
     * -需要确保有对应的 appId 的小程序的 wgt 已经在 SDK 运行目录中了，否则仍为失败
     *
     * @param context  上下文
     * @param uniAppId appId
     * @param path     启动页面路径，如： pages/main/main
     */
    public void openLocalUniApp(Context context, String uniAppId, String path) {

        // 1,路径拼接逻辑
        UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
        // With no path, the configuration keeps its default start page.
        if (!TextUtils.isEmpty(path)) {
            configuration.path = path;
        }
        // 开起小程序
        try {
            IUniMP iUniMP = DCUniMPSDK.getInstance().openUniMP(context, uniAppId, configuration);
            // The event callback and the close callback are set on the SDK instance again on every
            // open.
            DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new UniAppEvent());
            // 2,持有已打开的 uni 应用实例
            uniMPMap.put(uniAppId, iUniMP);

            DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(new IUniMPOnCloseCallBack() {
                // 小程序关闭时回调的类
                @Override
                public void onClose(String s) {
                    Log.d("TUniAppManager", "onClose() bbc>> with: s = [" + s + "]");
                }
            });

            // 3.埋点：加载成功正常打开uniapp
            Bundle bundle = new Bundle();
            // path is stored even when it is empty or null.
            bundle.putString("page_url", path);
            // Event 7 marks a successful open. An exception from openUniMP or from the callback
            // setup reports 3 instead, and nothing is stored if openUniMP itself threw.
            TUniAppManager.reportUniAppSdkEvent(uniAppId, 7, 0, false, bundle);
        } catch (Exception e) {
            // 4.打开小程序报错，上报 SDK 加载异常
            TUniAppManager.reportUniAppSdkEvent(context, uniAppId, 3);
        }
    }

    /**
     * 判断是否有正在运行的微应用
     *
     * @return
     */
    public boolean isRunIng() {
        // Checks every stored instance. This class never removes entries from uniMPMap, so
        // instances that have stopped running are simply skipped.
        if (uniMPMap != null) {
            for (String key : uniMPMap.keySet()) {
                IUniMP iUniMP = uniMPMap.get(key);
                if (iUniMP != null) {
                    if (iUniMP.isRuning()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
