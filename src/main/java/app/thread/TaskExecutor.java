/*
 * Bundles a thread pool, an optional scheduled pool, a main-thread Handler and a dedicated
 * QueueThread started at construction. execute hands work to the pool, while postToMain,
 * postDelayed and removeCallbacks go through the Handler on the main looper; each of these four
 * silently ignores a null task.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public static final Long KEEP_ALIVE_SECONDS = 60L;
    // Worker thread that runs tasks taken from its own queue.
    public final QueueThread workerThread;
    public final Map pending;
    public final Object lock;
    public final Handler mainHandler;
    public ExecutorService executor;
    public ScheduledThreadPoolExecutor scheduler;

    public TaskExecutor(int coreSize, /** 核心线程数 */
                 int maxSize /** 最大线程数 */,
                 int schedSize /** 定时线程数 */) {
        this.pending = new HashMap<>();
        this.lock = new Object();
        // Idle threads above the core size are disposed after 60s.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                coreSize /* corePoolSize */,
                maxSize, /* maximumPoolSize */
                KEEP_ALIVE_SECONDS, /* keepAliveTime */
                TimeUnit.SECONDS, /* keepAliveTimeUnit */
                new LinkedBlockingQueue/* workQueue */());
        this.executor = pool;
        // With schedSize 0 or less, scheduler stays null.
        if (schedSize > 0) {
            ScheduledThreadPoolExecutor schedPool = new ScheduledThreadPoolExecutor(schedSize /* corePoolSize*/);
            this.scheduler = schedPool;
        }
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.workerThread = new QueueThread(ThreadPools.class.getName());
        this.workerThread.start();
    }

    public void execute(Runnable command) {
        if (command == null)
            return;
        this.executor.execute(command);
    }

    public void postToMain(Runnable task) {
        if (task == null)
            return;
        this.mainHandler.post(task);
    }

    public void postDelayed(long delay, Runnable task) {
        if (task == null)
            return;
        // The delay is in milliseconds, counted from now.
        this.mainHandler.postDelayed(task, delay);
    }

    public void removeCallbacks(Runnable task) {
        if (task == null)
            return;
        // Removes only pending main-thread posts of this same Runnable instance; tasks already
        // handed to execute are not affected.
        this.mainHandler.removeCallbacks(task);
    }
}
