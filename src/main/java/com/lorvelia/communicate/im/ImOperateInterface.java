/*
 * Declares one callback taking an event name and user info as strings.
 */
package com.lorvelia.communicate.im;

public interface ImOperateInterface {
    void processEvent(String eventName,String userInfo);
}
