/*
 * Creates one taskimpl.Task per instance, hands it out as a tasks.Task, and forwards setResult and
 * setException to it.
 */
package tasks;

public class TaskCompletionSource<TResult> {
    private final taskimpl.Task<TResult> task;

    public TaskCompletionSource(){
        task = new taskimpl.Task<>();
    }

    public Task<TResult> getTask(){
        return this.task;
    }

    public void setException(Exception e){
        task.setException(e);
    }

    public void setResult(TResult result){
        task.setResult(result);
    }

}
