/*
 * One callback, handed each RemoteEvent whose name this listener was bound under.
 */
package com.lorvelia.communicate.basic.event;

/**
 * 远程消息监听，事件在主线程回调.
 */
public interface EventListener {

    void onEvent(RemoteEvent remoteEvent);
}
