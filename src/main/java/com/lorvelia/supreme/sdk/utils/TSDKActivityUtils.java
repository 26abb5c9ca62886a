package com.lorvelia.supreme.sdk.utils;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The application, and the activity on top (the last one created or resumed that is not finishing).
 */
public class TSDKActivityUtils {

    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);
    private static Application sFollowed;

    public static Application getApp() {
        return ActivityThread.currentApplication();
    }

    /**
     * Starts following the activities; called once by the application at its start (again for
     * another application, as each test of a run has its own).
     */
    public static synchronized void init(Application application) {
        if (sFollowed == application) {
            return;
        }
        sFollowed = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sTopActivity.get() == activity) {
                    sTopActivity.clear();
                }
            }
        });
    }

    public static Activity getTopActivity() {
        Activity activity = sTopActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
