package com.lorvelia.supreme.sdk.net.callback;

import com.lorvelia.supreme.sdk.net.Error;

/**
 * 请求回调，在主线程：onSuccess 收到按请求的 backType 解析的数据，或 onError；之后总是 onEnd
 */
public abstract class ReqCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(Error error);

    public void onEnd() {
    }
}
