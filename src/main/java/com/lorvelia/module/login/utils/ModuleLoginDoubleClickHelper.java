/*
 * Debounces repeated calls by timestamp. Each method returns true and records the current time
 * only when more than the delay has passed since the last accepted call; otherwise it returns
 * false and leaves the stored time unchanged.
 */
package com.lorvelia.module.login.utils;

import java.util.HashMap;

public class ModuleLoginDoubleClickHelper {
    private static final int CLICK_DELAY = 500;
    private static long mLastClickTime = 0;
    /**
     * Holds the last accepted time per mark. Marks are never removed, and a new mark starts from
     * 0, so its first call passes.
     */
    private static HashMap<String,Object> sTimeGroup =new HashMap<>();

    @Deprecated
    public static boolean clickIntercept() {
        long time = System.currentTimeMillis();

        boolean result = false;
        // Math.abs also lets a call through after the clock moves back by more than the delay.
        if (CLICK_DELAY < Math.abs(time - mLastClickTime)) {
            result = true;
        }
        if (result) {
            mLastClickTime = time;
        }
        return result;
    }

    /**
     * 防止同一个时间内重复调用 单位 毫秒
     * @param mark 调用分组标记
     * @param clickDelay 间隔时间
     * @return 距上次调用超过间隔时返回 true
     */
    public static boolean intercept(String mark,long clickDelay){
        Object obj = sTimeGroup.get(mark);
        long lastTime =0;
        if(obj!=null){
            lastTime = (long) obj;
        }
        long time = System.currentTimeMillis();
        boolean result = false;
        // A gap of exactly clickDelay is rejected: with 500, a call 500 ms later returns false and
        // one 501 ms later returns true.
        if (clickDelay < Math.abs(time - lastTime)) {
            result = true;
        }
        if (result) {
            sTimeGroup.put(mark,time);
        }
        return result;
    }

    public  static  boolean intercept(String mark){
        return intercept(mark,CLICK_DELAY);
    }
}
