package xyz.zenrino.xiaole.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide runner: posts to the main thread, and runs AsyncRunnables on worker threads with
 * their result handed back on the main thread.
 */
public class TaskPool {

    private static TaskPool pool;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskPool() {
    }

    public static synchronized TaskPool myPool() {
        if (pool == null) {
            pool = new TaskPool();
        }
        return pool;
    }

    public void postTaskOnMain(Runnable task) {
        mainHandler.post(task);
    }

    public void postTaskOnMainDelay(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Drops every pending main-thread post of this runnable.
     */
    public void removeTask(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    public <T> void post(final AsyncRunnable<T> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final T result = task.run();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.postForeground(result);
                    }
                });
            }
        });
    }

    /**
     * Work split in two: run on a worker thread, then postForeground with its result on the main
     * thread.
     */
    public interface AsyncRunnable<T> {

        T run();

        void postForeground(T result);
    }
}
