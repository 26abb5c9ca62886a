/*
 * Stand-in for the uni-app SDK (not served): the JS callback handed to a native module's method. It
 * keeps the answers it got.
 */
package io.dcloud.feature.uniapp.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UniJSCallback {
    public final List<Object> answers = new CopyOnWriteArrayList<>();

    public void invoke(Object data) {
        answers.add(data);
    }

    public void invokeAndKeepAlive(Object data) {
        answers.add(data);
    }
}
