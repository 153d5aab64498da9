/*
 * Runs Runnables taken from its own FIFO blocking queue one after another on this thread, until a
 * non-Runnable item is taken.
 */
package app.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class QueueThread extends Thread {
    public final BlockingQueue taskQueue = new LinkedBlockingQueue();

    public QueueThread() {
    }

    public QueueThread(String name) {
        this();
        setName(name);
    }

    @Override
    public void run() {
        while (true) {
            Object cmd;
            try {
                cmd = this.taskQueue.take();
            } catch (InterruptedException e) {
                // An interrupt during take is swallowed and the wait resumes, so interrupting
                // alone does not stop the thread.
                continue;
            }

            // Anything other than a Runnable ends the thread.
            if (!(cmd instanceof Runnable)) {
                return;
            }

            ((Runnable) cmd).run();
        }
    }
}
