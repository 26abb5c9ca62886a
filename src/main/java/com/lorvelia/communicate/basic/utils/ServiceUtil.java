/*
 * Wraps starting, binding and unbinding services so that exceptions from the Context call are
 * printed instead of thrown, leaving callers no failure signal.
 */
package com.lorvelia.communicate.basic.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class ServiceUtil {
    private ServiceUtil() {
    }

    public static void startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void bindSafely(Context context, Intent intent, ServiceConnection serviceConnection) {
        try {
            // BIND_AUTO_CREATE creates the service if needed; BIND_IMPORTANT raises the service's
            // priority to the client's.
            context.bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unbindSafely(Context context, ServiceConnection serviceConnection) {
        try {
            // Unbinding a connection that is not bound throws, which lands here.
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
