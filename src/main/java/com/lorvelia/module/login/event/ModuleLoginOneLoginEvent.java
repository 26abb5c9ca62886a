/*
 * Immutable event carrying one int type, set at construction and read with getType.
 */
package com.lorvelia.module.login.event;

/**
 * 一键登录的事件（EventBus），type 由发送方给出
 */
public class ModuleLoginOneLoginEvent {

    private final int type;

    public ModuleLoginOneLoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
