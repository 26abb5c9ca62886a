/*
 * Stand-in for the uni-app mini-program SDK (DCloud uni-MP, not served): the JS side's callback of
 * one event. It keeps the answers it got, as the mini-program would read them.
 */
package io.dcloud.feature.unimp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DCUniMPJSCallback {
    public final List<Object> answers = new CopyOnWriteArrayList<>();
    private volatile boolean alive = true;

    public void invoke(Object data) {
        if (alive) {
            answers.add(data);
            alive = false;
        }
    }

    public void invokeAndKeepAlive(Object data) {
        if (alive) {
            answers.add(data);
        }
    }
}
