/*
 * Builds one shared set of executors when the class loads: a background pool and a lightweight
 * executor from Executors2, and a DirectExecutor that runs each task on the calling thread. Only
 * the background pool is exposed, package-private, through getBackgroundExecutor.
 */
package tasks;

import taskimpl.Executors2;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutors {
    private final static TaskExecutors INSTANCE = new TaskExecutors();

    private final ExecutorService backgroundExecutor;
    private final Executor directExecutor;
    private final Executor lightweightExecutor;

    private TaskExecutors() {
        this.backgroundExecutor = Executors2.backgroundExecutor();
        this.directExecutor = new DirectExecutor();
        this.lightweightExecutor = Executors2.lightweightExecutor();
    }

    static ExecutorService getBackgroundExecutor() {
        return INSTANCE.backgroundExecutor;
    }

    static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable r) {
            r.run();
        }

    }

}
