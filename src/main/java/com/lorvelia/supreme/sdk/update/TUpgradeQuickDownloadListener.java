package com.lorvelia.supreme.sdk.update;

/**
 * Listener of TSDKUpgrade.downloadQuickStart. TSDKUpgrade calls the onDownload* methods; their
 * defaults hand on to the onDownLoad* methods that the app's listeners (TUniAppManager) implement.
 */
public interface TUpgradeQuickDownloadListener {

    void onDownLoadComplete(String fileName, String savePath);

    void onDownLoadFailed();

    /** @param progress the part downloaded, 0..1 */
    void onDownLoadState(String state, double progress);

    default void onDownloadStart() {
    }

    default void onDownloadSuccess(String savePath, String fileName) {
        onDownLoadComplete(fileName, savePath);
    }

    default void onDownloadFailed() {
        onDownLoadFailed();
    }

    default void onDownloadProgress(long total, long current, int percent) {
        onDownLoadState(Status.States.PROGRESSING.name(), percent / 100.0);
    }
}
