/*
 * Static entry point that passes a Callable and the background executor to one shared
 * taskimpl.TaskCompletionSource and returns the Task it gives back.
 */
package tasks;

import java.util.concurrent.Callable;

public class Tasks {
    //任务调度管理器
    private static taskimpl.TaskCompletionSource completionSource = new taskimpl.TaskCompletionSource();

    /**
     * 在后台线程执行Callable#call()
     */
    public static <TResult> Task<TResult> call(Callable<TResult> callable) {
        return completionSource
                .call(TaskExecutors.getBackgroundExecutor(), callable);
    }

}
