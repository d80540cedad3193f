/*
 * Runs Bluetooth LE work items one at a time on a shared background thread. A subclass supplies
 * onExecute and schedule queues the task; run then either reports failure through the callback or
 * calls onExecute, depending on whether the task needs a connection and one exists.
 */
package com.calvelix.app.ble.task;

import com.calvelix.app.ble.BleManager;
import com.calvelix.app.util.UiUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BleTask implements Runnable {

    public static String TAG = "BleTask";

    /**
     * A static single-thread executor, so tasks from every subclass run in the order they were
     * scheduled and never overlap.
     */
    private static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    protected TaskCallback callback;

    private boolean requireConnected = true;

    public BleTask(TaskCallback callback, boolean requireConnected) {
        this.callback = callback;

        this.requireConnected = requireConnected;
    }

    public abstract void onExecute(TaskCallback callback);

    @Override
    public void run() {
        UiUtils.logInfo("BleTask Run..........................................in:" + getClass().getName());
        // When a connection is required but absent, onExecute is skipped and the callback only
        // gets onResult(false).
        if (requireConnected && !BleManager.getInstance().isConnected()) {
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            onExecute(callback);
        }
        UiUtils.logInfo("BleTask Run..........................................out:" + getClass().getName());
    }

    public void schedule() {
        EXECUTOR.execute(this);
    }
}
