/*
 * Two callbacks that Connection fires right after it sets or clears its dispatcher.
 */
package com.lorvelia.communicate.basic.remote;

/**
 * 远程服务(DispatcherService)连接成功或断开的监听.
 */
public interface IConnListener {

    void connected();

    void disconnected();
}
