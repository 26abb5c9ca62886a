/*
 * Each returned Executor runs its tasks on one shared cached pool and renames the pool thread to
 * its name; the name stays after the task ends.
 */
package com.lorvelia.module.login.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台 IO 线程池；任务运行时线程以调用方给的名字命名
 */
public class ModuleLoginTSDKExecutor {

    private static final ExecutorService IO = Executors.newCachedThreadPool();

    public static Executor obtainIOExecutor(final String name) {
        return command -> IO.execute(() -> {
            Thread.currentThread().setName(name);
            command.run();
        });
    }
}
