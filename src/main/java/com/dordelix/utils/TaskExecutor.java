/*
 * Runs HttpTask instances on one shared thread pool. From Honeycomb on, tasks go to this pool
 * through executeOnExecutor; older releases use the task's own execute.
 */
package com.dordelix.utils;

import android.os.Build;

import com.dordelix.accesser.task.HttpTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue(200);
    /**
     * 20 core threads; extra threads, up to 200, start only once the 200-slot queue is full and
     * stop after 20 idle seconds. With the queue full and 200 threads busy, the default handler
     * throws RejectedExecutionException.
     */
    private static final Executor executor = new ThreadPoolExecutor(20, 200, 20, TimeUnit.SECONDS, taskQueue);
    static TaskExecutor instance;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public static void execute(HttpTask task, Object... params){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executor, params);
        } else {
            task.execute(params);
        }
    }
}
