package app.net;

import android.os.Process;

/**
 * A pool task that runs at a thread priority (android.os.Process values: 0 default, positive
 * lower, negative higher); a subclass's run() calls super.run() before its work.
 */
public class PriorityRunnable implements Runnable {
    private final int priority;

    public PriorityRunnable(int priority) {
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
    }
}
