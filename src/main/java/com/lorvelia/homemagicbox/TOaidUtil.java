/*
 * Initialises the MSA SDK and keeps its OAID certificate file current. The CertState returned by
 * initMsaSDK goes to syncOaidCertState. For asset_state, a cert file saved earlier triggers a
 * re-init; when there is no such file, and always for file_state, the server is asked for a
 * download URL. Other states are only logged. A finished download calls retryInitMsaSDK, whose
 * state goes through the same check, so the static CALL_METHOD_COUNT caps that loop for the life
 * of the process.
 */
package com.lorvelia.homemagicbox;

import android.util.Log;

import com.lorvelia.supreme.sdk.net.Request;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.net.callback.ReqListCallback;
import com.lorvelia.module.login.net.TCommonJavaC2PostRequest;
import com.lorvelia.supreme.sdk.net.to8tosupport.more.FileDownloadRequest;
import com.lorvelia.tianeye.util.CertState;
import com.lorvelia.tianeye.util.OpenDeviceId;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TOaidUtil {


    private static final int MAX_COUNT = 10;
    private static int CALL_METHOD_COUNT = 0;

    /**
     * Both paths are built when the class loads, so AppCat's context must be available before
     * anything here is first used.
     */
    private static final String CERT_FILE_NAME = AppCat.getAppCatContext().getPackageName() + ".cert.pem";
    private static final String CERT_FILE_PATH = AppCat.getAppCatContext().getFilesDir().getAbsolutePath() + File.separator + CERT_FILE_NAME;
    // 初始化MSA SDK，并根据证书状态同步证书
    public static void initMsaSDK() {
        CertState certState = OpenDeviceId.initMsaSDK(AppCat.getAppCatContext());
        syncOaidCertState(certState);
    }

    private static void retryInitMsaSDK() {
        CertState certState = OpenDeviceId.retryInitMsaSDK(AppCat.getAppCatContext());
        syncOaidCertState(certState);
    }

    private static void syncOaidCertState(CertState certState) {
        if (!Utils.isMainProcess()) {
            return;
        }
        // The post-increment compares the old value: counts 0 through 10 pass, so eleven syncs run
        // and every later one returns at once. The main-process check comes first, so other
        // processes do not use up the count.
        if (CALL_METHOD_COUNT++ > MAX_COUNT) {
            return;
        }
        if (certState == CertState.asset_state) {
            handleAssetState();
        } else if (certState == CertState.file_state){
            handleFileState();
        }
        Log.d("TianEyeInitTask", "syncOaidCertState: " + certState);
    }

    private static void handleFileState() {
        File oaidCertFile = new File(CERT_FILE_PATH);
        // Any existing file is deleted before the refetch; the result of the delete is only
        // logged.
        if (oaidCertFile.exists()) {
            boolean delete = oaidCertFile.delete();
            Log.d("TianEyeInitTask", "handleFileState: " + delete);
        }
        // 联系后台异步获取url地址，再下载保存
        syncOaidCertUrl();
    }

    private static void handleAssetState() {
        File oaidCertFile = new File(CERT_FILE_PATH);
        if (oaidCertFile.exists()){
            // 初始化
            retryInitMsaSDK();
        } else {
            // 联系后台异步获取url地址，再下载保存
            syncOaidCertUrl();
        }
    }

    private static void syncOaidCertUrl() {
        Map<String, Object> params = new HashMap<>();
        params.put("oaidName", CERT_FILE_NAME);
        // The server receives the expected file name, and its success result is used as the
        // download URL.
        TCommonJavaC2PostRequest request = new TCommonJavaC2PostRequest(params, "eas/oaid/url/get", String.class);
        ReqListCallback<String> callback = new ReqListCallback<String>() {
            @Override
            public void onSuccess(String result, int totalPage) {
                Log.d("TianEyeInitTask", "onSuccess: " + result);
                downloadOaidCert(result);
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                Log.d("TianEyeInitTask", "onError: " + error.getErrorMsg());
            }
        };
        TSDKHttpEngine.with().add(request, callback).queue();
    }

    private static void downloadOaidCert(String url) {
        // CERT_FILE_PATH here is the same path the state handlers check for an existing cert.
        FileDownloadRequest oaidCertFileRequest = new FileDownloadRequest(url, new Request.DownLoadListener(CERT_FILE_PATH) {
            @Override
            public void complete(File file) {
                if (file != null && file.exists()) {
                    Log.d("TianEyeInitTask", "complete: " + file.getAbsolutePath());
                    // 下载完成后重新初始化
                    retryInitMsaSDK();
                }
            }

            @Override
            public void error(String msg) {
                Log.d("TianEyeInitTask", "error: " + msg);
            }

            @Override
            public void start() {

            }

            @Override
            public void loading(float progress) {

            }
        });
        // The download outcome is handled by the listener above; this callback does nothing.
        ReqCallback<String> reqCallback = new ReqCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {

            }
        };
        TSDKHttpEngine.with(AppCat.getAppCatContext()).add(oaidCertFileRequest, reqCallback).queue();
    }
}
