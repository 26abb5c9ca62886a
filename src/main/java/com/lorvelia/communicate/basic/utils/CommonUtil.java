/*
 * Checks that a service type is a standalone interface, and fills an object's TAutowired fields
 * with the application context before calling init on ICommunicate instances.
 */
package com.lorvelia.communicate.basic.utils;

import android.content.Context;

import com.lorvelia.communicate.basic.auto.TAutowired;
import com.lorvelia.communicate.basic.common.ICommunicate;

import java.lang.reflect.Field;

public class CommonUtil {
    /**
     * Rejects classes and also interfaces that extend any other interface.
     */
    public static <T> void validateServiceInterface(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Prevent API interfaces from extending other interfaces.
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    /**
     * Only fields declared on the instance's own class are scanned, not inherited ones, and each
     * annotated field must accept a Context value.
     */
    public static void invokeTAutowired(Object instance, Context context) {
        try {
            Field[] fields = instance.getClass().getDeclaredFields();
            for (Field field : fields) {
                TAutowired tAutowired = field.getAnnotation(TAutowired.class);
                if (tAutowired != null) {
                    field.setAccessible(true);
                    field.set(instance, context.getApplicationContext());
                }
            }

            // Runs after injection, so init sees the fields already set.
            if (instance instanceof ICommunicate) {
                ((ICommunicate) instance).init(context.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
