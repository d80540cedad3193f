package com.calvelix.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background jobs, such as reading a cache file, one after another on a single thread.
 */
public class Initializer {
    private static ExecutorService executor;

    public interface Callback {
        void execute();
    }

    /**
     * Creates the background thread; later calls keep the existing one.
     */
    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * init must have run before.
     */
    public static void start(final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.execute();
            }
        });
    }
}
