/*
 * List-request callbacks: RequestManager calls onSuccess or onError on the main thread, then
 * onEnd.
 */
package com.lorvelia.supreme.sdk.net.callback;

import com.lorvelia.supreme.sdk.net.Error;

/**
 * 列表请求回调：数据取自请求的 depackArrayParams，total 取自 depackArrayTotalParams
 */
public abstract class ReqListCallback<T> {

    public abstract void onSuccess(T t, int total);

    public abstract void onError(Error error);

    public void onEnd() {
    }
}
