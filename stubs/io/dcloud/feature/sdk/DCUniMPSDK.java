/*
 * Stand-in for the uni-app mini-program SDK (DCloud uni-MP, not served). It keeps the settings and
 * callbacks the app gives it, releases a .wgt (a zip whose root holds manifest.json) into its run
 * path "<external cache's parent>/apps/<appId>/www" and opens a released mini-program as
 * UniMPActivity. fireEvent and callModule play the mini-program's side for runs and tests: its
 * events to the app's callback, its calls of the native modules registered with WXSDKEngine.
 */
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A singleton that holds the app context, settings and callbacks given by initialize and the
 * setters; initialize must run first, since getAppBasePath reads the stored context.
 * releaseWgtToRunPath unpacks a .wgt into the run path. openUniMP starts UniMPActivity and records
 * a running UniMP per appId. That activity's onDestroy calls onClosed, which marks the UniMP
 * stopped and tells the close callback.
 */
public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private volatile Context context;
    private volatile DCSDKInitConfig config;
    private volatile IOnUniMPEventCallBack eventCallBack;
    private volatile IUniMPOnCloseCallBack closeCallBack;
    private final Map<String, UniMP> opened = new ConcurrentHashMap<>();

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        this.context = context.getApplicationContext();
        this.config = config;
        if (callback != null) {
            callback.onInitFinished(true);
        }
    }

    public boolean isInitialize() {
        return context != null;
    }

    public DCSDKInitConfig getConfig() {
        return config;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    public File getAppBasePath(String appId) {
        return new File(context.getExternalCacheDir().getParent(), "apps/" + appId + "/www");
    }

    /** Code 1: released; -1: not initialised, not a zip, or no manifest.json in it. */
    public void releaseWgtToRunPath(String appId, UniMPReleaseConfiguration configuration, IUniMPReleaseCallBack callBack) {
        int code = -1;
        Object args = null;
        if (isInitialize()) {
            File dir = getAppBasePath(appId);
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(configuration.wgtPath))) {
                // The earlier release is cleared first, so no file of an older package survives;
                // an entry failing after this leaves the folder partly written and the code -1.
                deleteAll(dir);
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    File out = new File(dir, entry.getName());
                    // Entries whose path leaves the run folder, e.g. "../x", are rejected; the
                    // trailing separator keeps a sibling folder such as www2 from passing.
                    if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        throw new IOException("bad entry " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(zip, os);
                    }
                }
                code = isExistsApp(appId) ? 1 : -1;
            } catch (IOException e) {
                args = e.getMessage();
            }
        }
        if (callBack != null) {
            callBack.onCallBack(code, args);
        }
    }

    public boolean isExistsApp(String appId) {
        return isInitialize() && new File(getAppBasePath(appId), "manifest.json").isFile();
    }

    /** The released package's version: {"name":..., "code":...}. */
    public JSONObject getAppVersionInfo(String appId) {
        try {
            return manifest(appId).optJSONObject("version");
        } catch (Exception e) {
            return null;
        }
    }

    JSONObject manifest(String appId) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(getAppBasePath(appId), "manifest.json").toPath());
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    public IUniMP openUniMP(Context context, String appId, UniMPOpenConfiguration configuration) throws Exception {
        if (!isExistsApp(appId)) {
            throw new Exception("mini-program not released: " + appId);
        }
        Intent intent = new Intent(context, UniMPActivity.class)
                .putExtra(UniMPActivity.EXTRA_APP_ID, appId)
                .putExtra(UniMPActivity.EXTRA_PATH, configuration.path)
                .putExtra(UniMPActivity.EXTRA_ARGS, configuration.extraData.toString());
        if (configuration.splashClass != null) {
            intent.putExtra(UniMPActivity.EXTRA_SPLASH, configuration.splashClass.getName());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        UniMP mp = new UniMP(appId);
        opened.put(appId, mp);
        return mp;
    }

    void onClosed(String appId) {
        UniMP mp = opened.remove(appId);
        if (mp != null) {
            mp.running = false;
        }
        if (closeCallBack != null) {
            closeCallBack.onClose(appId);
        }
    }

    /** The mini-program sends an event to the app. */
    public void fireEvent(String appId, String event, Object data, DCUniMPJSCallback callback) {
        if (eventCallBack != null) {
            eventCallBack.onUniMPEventReceive(appId, event, data, callback);
        }
    }

    /** The mini-program calls a method of a registered native module, in its open screen. */
    public Object callModule(String module, String method, Object... args) throws Exception {
        Class<?> type = WXSDKEngine.getModule(module);
        if (type == null) {
            throw new IllegalStateException("no module " + module);
        }
        // Each call makes a fresh module instance, so no field state carries between calls; the
        // first public @UniJSMethod method with this name and argument count wins.
        UniModule instance = (UniModule) type.getConstructor().newInstance();
        instance.mWXSDKInstance = new WXSDKInstance(UniMPActivity.current != null ? UniMPActivity.current : context);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(UniJSMethod.class)
                    && m.getParameterCount() == args.length) {
                return m.invoke(instance, args);
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    static final class UniMP implements IUniMP {
        private final String appId;
        volatile boolean running = true;

        UniMP(String appId) {
            this.appId = appId;
        }

        @Override
        public String getAppid() {
            return appId;
        }

        @Override
        public boolean isRuning() {
            return running;
        }
    }
}
