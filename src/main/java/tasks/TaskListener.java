/*
 * Listener that receives a Task through onComplete and also exposes cancel.
 */
package tasks;

public interface TaskListener<TResult> {
    void onComplete(Task<TResult> task);

    void cancel();
}
