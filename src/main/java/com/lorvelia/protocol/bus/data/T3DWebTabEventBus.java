/*
 * Event object carrying one integer type for the bottom tab prompt on the 3D page.
 */
package com.lorvelia.protocol.bus.data;

/**
 * 展示3D页面底部提示tab事件
 */
public class T3DWebTabEventBus {
    public int type;

    public T3DWebTabEventBus(int type) {
        this.type = type;
    }
}
