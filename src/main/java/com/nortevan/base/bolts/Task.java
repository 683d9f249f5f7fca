package com.nortevan.base.bolts;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台任务
 */
public class Task {
    private static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Runs the callable on a background thread and returns at once.
     */
    public static <T> Future<T> callInBackground(Callable<T> callable) {
        return BACKGROUND_EXECUTOR.submit(callable);
    }
}
