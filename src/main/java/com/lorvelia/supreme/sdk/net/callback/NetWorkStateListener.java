package com.lorvelia.supreme.sdk.net.callback;

/**
 * Asked before each request is sent; while it answers false, requests fail at once with
 * RequestManager.CODE_NO_NETWORK.
 */
public interface NetWorkStateListener {

    boolean isConnected();
}
