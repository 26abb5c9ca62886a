/*
 * A generic holder of one data payload of type T, with a getter and a setter.
 */
package com.lorvelia.api.network;

/**
 * 带数据的 PHP 应答（成功或失败都带 data）
 */
public class TDataResult<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
