/*
 * Keeps one static list of IAppLifecycle callbacks and forwards application lifecycle events to
 * each of them in turn. Callbacks are added either as instances or by class name; a class name is
 * loaded by reflection and built through its public no-arg constructor. onCreate sorts the list by
 * ascending priority before it dispatches. The other dispatch methods walk the list in whatever
 * order it already has.
 */
package com.lorvelia.annotation_api;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppLifecycleManager {
    /**
     * Shared by every dispatch method; duplicates are not rejected, so a callback registered twice
     * receives each event twice.
     */
    private static List<IAppLifecycle> LIFECYCLE_CALLBACKS = new ArrayList<>();

    public static void registerLifecycleCallback(IAppLifecycle appLifecycle) {
        LIFECYCLE_CALLBACKS.add(appLifecycle);
    }

    /**
     * Null or empty names are ignored. Reflection failures are printed and swallowed, so a bad
     * name leaves the list unchanged.
     */
    public static void registerLifecycleCallback(String className) {
        if (TextUtils.isEmpty(className))
            return;
        try {
            Class<?> clazz = Class.forName(className);
            Object obj = clazz.getConstructor().newInstance();
            // Instances of other types are dropped without any message.
            if (obj instanceof IAppLifecycle){
                registerLifecycleCallback((IAppLifecycle)obj);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void init() {

    }

    public static void onCreate(Context context) {
        if (LIFECYCLE_CALLBACKS.isEmpty()) {
            return;
        }

        // 按 priority(级别) 将 LIFECYCLE_CALLBACKS 升序排序
        Collections.sort(LIFECYCLE_CALLBACKS, new LifecycleComparator());

        // Collections.sort is stable, so callbacks with equal priority run in registration order.
        for (IAppLifecycle appLifecycle: LIFECYCLE_CALLBACKS) {
            appLifecycle.onCreate(context);
        }

    }

    public static void onTerminate() {
        if (LIFECYCLE_CALLBACKS.isEmpty()) {
            return;
        }

        // No sort here, so the order is the one left by the last onCreate, or registration order
        // if onCreate has not run.
        for (IAppLifecycle appLifecycle: LIFECYCLE_CALLBACKS) {
            appLifecycle.onTerminate();
        }

    }

    public static void onLowMemory() {
        if (LIFECYCLE_CALLBACKS.isEmpty()) {
            return;
        }

        for (IAppLifecycle appLifecycle: LIFECYCLE_CALLBACKS) {
            appLifecycle.onLowMemory();
        }
    }

    public static void onTrimMemory(int level) {
        if (LIFECYCLE_CALLBACKS.isEmpty()) {
            return;
        }

        for (IAppLifecycle appLifecycle: LIFECYCLE_CALLBACKS) {
            appLifecycle.onTrimMemory(level);
        }
    }

    /**
     * 按优先级(升序) 排序，优先级(priority)较小的IAppLifecycle会被优先执行。
     */
    private static class LifecycleComparator implements Comparator<IAppLifecycle> {

        @Override
        public int compare(IAppLifecycle lifecycle1, IAppLifecycle lifecycle2) {
            // Negative when the first priority is smaller. For example, 2 - 5 = -3, so priority 2
            // runs first; within the 0 to 10 range the difference cannot overflow.
            return lifecycle1.getPriority() - lifecycle2.getPriority();
        }
    }
}
