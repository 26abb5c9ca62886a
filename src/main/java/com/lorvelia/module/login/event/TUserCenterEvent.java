/*
 * Event holding an int state; EVENT_FINISH is the one state constant defined here.
 */
package com.lorvelia.module.login.event;

public class TUserCenterEvent {

    public static final int EVENT_FINISH = 1;

    public int state;

    public TUserCenterEvent(int state) {
        this.state = state;
    }
}
