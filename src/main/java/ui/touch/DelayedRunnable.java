/*
 * Runs the wrapped task and then drops it, so later run calls do nothing. If the task throws, the
 * Throwable is swallowed and the task is kept for another try.
 */
package ui.touch;

public class DelayedRunnable implements Runnable {
    public Runnable task;
    public long delayMillis;

    public DelayedRunnable(Runnable r) {
        this.task = r;
    }
    public DelayedRunnable(Runnable r, long delayMillis) {
        this.task = r;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            if (task != null) {
                task.run();
                task = null;
            }
        } catch (Throwable t) {
        }
    }
}
