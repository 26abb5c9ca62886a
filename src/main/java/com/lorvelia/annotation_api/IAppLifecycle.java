/*
 * Contract for components that receive application lifecycle events and report a priority that
 * orders their onCreate calls.
 */
package com.lorvelia.annotation_api;

import android.content.Context;

public interface IAppLifecycle {
    int MAX_PRIORITY = 10;
    int MIN_PRIORITY = 0;
    int NORMAL_PRIORITY = 5;

    void onCreate(Context context);

    void onTerminate();

    void onLowMemory();

    void onTrimMemory(int level);

    /**
     * 组件的加载优先级，数值越小越先执行
     */
    int getPriority();
}
