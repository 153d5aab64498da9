/*
 * Lazily builds a shared TaskExecutor with 12 core, 12 maximum and 10 scheduled threads, then
 * forwards each static call to it. cancel maps to removeCallbacks, so it affects only tasks posted
 * to the main thread.
 */
package app.thread;

public abstract class ThreadPools {
    public static TaskExecutor instance;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (ThreadPools.class) {
                if (instance == null) {
                    instance = new TaskExecutor(12, 12, 10);
                }
            }
        }
        return instance;
    }

    public static void execute(Runnable command) {
        getInstance().execute(command);
    }

    public static void postToMain(Runnable task) {
        getInstance().postToMain(task);
    }

    public static void postDelayed(long delay, Runnable task) {
        getInstance().postDelayed(delay, task);
    }

    public static void cancel(Runnable task) {
        getInstance().removeCallbacks(task);
    }
}
