package com.lorvelia.social.share;

/**
 * 分享的结果；onError 的 code 见 TSConstans.ErrorCode_*
 */
public interface ShareCallBack {

    void onStart();

    void onSuccess();

    void onError(int code, String msg);

    void onCancel();
}
