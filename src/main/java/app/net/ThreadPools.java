/*
 * Holds three process-wide executors created when the class loads and sized from the CPU count: a
 * CPU pool, an I/O pool twice that size, and a scheduled pool for repeating tasks. Each pool names
 * its threads after itself. The scheduled pool can be shut down but is never recreated, so
 * scheduleRepeating after shutdownScheduled is rejected with RejectedExecutionException.
 */
package app.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    // 使用静态字段来持有单例
    private static ExecutorService cpuPool = Executors.newFixedThreadPool(cpuCount, ThreadPools::newCpuThread);
    /**
     * Sized for blocking work. With 8 cores this gives 16 I/O threads.
     */
    private static ExecutorService ioPool = Executors.newFixedThreadPool(cpuCount * 2, ThreadPools::newIoThread);
    private static ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(cpuCount, ThreadPools::newScheduledThread);

    // 提供静态工厂方法：
    private static Thread newCpuThread(Runnable r) {
        Thread t = new Thread(r);
        // Appending t uses Thread.toString, which includes the thread's default name (such as
        // Thread-3), so names within a pool stay distinct.
        t.setName("CPU_THREAD_POOL " + t);
        return t;
    }

    private static Thread newIoThread(Runnable r) {
        Thread t = new Thread(r);
        t.setName("IO_THREAD_POOL " + t);
        return t;
    }

    private static Thread newScheduledThread(Runnable r) {
        Thread t = new Thread(r);
        t.setName("SCHEDULE_THREAD_POOL " + t);
        return t;
    }

    public static void executeCpu(Runnable task) {
        cpuPool.execute(task);
    }

    public static void executeIo(Runnable task) {
        ioPool.execute(task);
    }

    public static void scheduleRepeating(Runnable task, long delay) {
        // The first run starts at once, then one runs every delay milliseconds. Runs never
        // overlap, and if one throws, all later runs are suppressed.
        scheduledPool.scheduleAtFixedRate(task, 0, delay, TimeUnit.MILLISECONDS);
    }

    public static void shutdownScheduled() {
        if (!scheduledPool.isShutdown()) {
            // shutdownNow interrupts running tasks and cancels all pending repeats. A shut-down
            // pool cannot be restarted.
            scheduledPool.shutdownNow();
        }
    }
}
