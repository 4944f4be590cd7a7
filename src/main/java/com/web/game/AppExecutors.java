package com.web.game;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * diskIO runs file work off the main thread, one task at a time; mainThread posts to the UI thread.
 */
public class AppExecutors {
    /**
     * A single thread runs disk tasks in the order they were submitted, so later work sees earlier
     * writes.
     */
    private final Executor diskIO = Executors.newSingleThreadExecutor();
    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Always posts, even from the main thread, so the command runs after the current
            // message.
            handler.post(command);
        }
    };

    public Executor diskIO() {
        return diskIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
