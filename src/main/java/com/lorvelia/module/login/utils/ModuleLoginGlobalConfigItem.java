/*
 * Base for a cached configuration value of type T, read through three layers: the in-memory data
 * field, a string cache and a bundled asset. getConfig fills data once, from the cache or, when
 * the cache is empty, from assets. saveConfig fetches from the network when the version differs,
 * stores the result and its version, and re-parses only if data was already loaded. Subclasses
 * supply the parsing, storage and fetch steps.
 */
package com.lorvelia.module.login.utils;

import android.text.TextUtils;

import com.lorvelia.module.login.application.ModuleLoginApplication;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从服务器获取全局配置。<br/>
 * 优先级：内存——>缓存——本地Assets——>服务器端——>内存<br/>
 * 当 data 值不为null 时 为了提升效率，直接获取使用<br/>
 * 当 data 值 为null 时调用 getConfig ，内部会按顺序从下级获取数据存储到上级
 */
public abstract class ModuleLoginGlobalConfigItem<T> {
    public static String SP_CONFIG_FILENAME = "base_config";

    protected T data;

    public interface SuccessCallback {

        void onSuccess(final String jsonObject);
        void onSuccess(final String jsonObject, final String newVersionCode);
    }


    protected TSDKSPUtils getSPUtil() {
        return  TSDKSPUtils.getInstance(SP_CONFIG_FILENAME);
    }

    /**
     * Reads the whole asset into memory and decodes it with the platform default charset. Returns
     * null on a read failure, and needs ModuleLoginApplication.moduleContext to be set.
     */
    protected String getConfigInAsset(String fileName){
        String res ;
        try {
            InputStream in = ModuleLoginApplication.moduleContext.getAssets().open(fileName);
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte b[] = new byte[1024];
            int n=0;
            while((n=in.read(b))!=-1){
                sb.write(b, 0, n);
            }
            in.close();
            res =sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }

    public abstract String getVersionKey();

    public abstract String getVersionCode();

    protected abstract void notifyVersionCode(final String newVersionCode);

    public abstract void clean();

    protected abstract T notifyData(final String configObj);

    protected abstract String getConfigFromACache();

    protected abstract void setConfigToACache(final String configObj);

    protected abstract T getConfigFromAssets();

    protected abstract void getConfigFromNet(final String newVersionCode, SuccessCallback callback);

    public void saveConfig(final String newVersionCode){
        // A fetch happens when either version is empty or the two differ: stored "3" with new "3"
        // skips the network, while "3" with "4" fetches.
        if(TextUtils.isEmpty(newVersionCode)
                || TextUtils.isEmpty(getVersionCode())
                || !getVersionCode().equals(newVersionCode)){
            getConfigFromNet(newVersionCode, new SuccessCallback() {
                @Override
                public void onSuccess(String jsonObject) {
                    setConfigToACache(jsonObject);
                    notifyVersionCode(newVersionCode);
                    // Parsing is skipped while data is still null, so the next getConfig parses
                    // the new JSON from the cache instead.
                    if(data!=null) data = notifyData(jsonObject);
                }

                @Override
                public void onSuccess(String jsonObject, String newVersionCode) {
                    setConfigToACache(jsonObject);
                    notifyVersionCode(newVersionCode);
                    if(data!=null) data = notifyData(jsonObject);
                }
            });
        }
    }


    public T getConfig(){
        // Once data is non-null it is returned without re-reading; a null from parsing or assets
        // makes the next call try again.
        if(data==null){
            String jsonObject = getConfigFromACache();
            if(TextUtils.isEmpty(jsonObject)){
                data = getConfigFromAssets();
            }else{
                data = notifyData(jsonObject);
            }
        }
        return data;
    }

}
