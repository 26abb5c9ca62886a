/*
 * Checks that AppLifecycleManager runs registered callbacks in priority order and skips names it
 * cannot use, recording each call in a shared list.
 */
package com.lorvelia.annotation_api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AppLifecycleManagerTest {

    /**
     * Static because the manager builds Late from its name, so calls from that instance are
     * visible only through this list.
     */
    static final List<String> CALLS = new ArrayList<>();

    public static class Late implements IAppLifecycle {
        @Override
        public void onCreate(Context context) {
            CALLS.add("late.create");
        }

        @Override
        public void onTerminate() {
            CALLS.add("late.terminate");
        }

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onTrimMemory(int level) {
            CALLS.add("late.trim" + level);
        }

        @Override
        public int getPriority() {
            return MAX_PRIORITY;
        }
    }

    public static class Early extends Late {
        @Override
        public void onCreate(Context context) {
            CALLS.add("early.create");
        }

        @Override
        public void onTerminate() {
            CALLS.add("early.terminate");
        }

        @Override
        public int getPriority() {
            return MIN_PRIORITY;
        }
    }

    @Test
    public void callbacksRunByPriorityAndUnknownNamesAreIgnored() {
        // Registered by name, so the manager creates the instance itself.
        AppLifecycleManager.registerLifecycleCallback(Late.class.getName());
        AppLifecycleManager.registerLifecycleCallback(new Early());
        // A class that does not exist and a class that is not an IAppLifecycle; neither adds a
        // call.
        AppLifecycleManager.registerLifecycleCallback("no.such.Lifecycle");
        AppLifecycleManager.registerLifecycleCallback("java.lang.Object");

        AppLifecycleManager.onCreate(null);
        AppLifecycleManager.onTerminate();
        AppLifecycleManager.onTrimMemory(20);

        // Early, with MIN_PRIORITY, runs before Late in each phase; both trim entries read late
        // because Early inherits onTrimMemory.
        assertEquals(List.of("early.create", "late.create", "early.terminate", "late.terminate", "late.trim20", "late.trim20"), CALLS);
    }
}
