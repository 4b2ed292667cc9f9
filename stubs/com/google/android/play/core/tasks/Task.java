// Stand-in for Play Core's tasks.Task (play-core 1.x is not served): hands on to a task of the served play-services-tasks.
package com.google.android.play.core.tasks;

/**
 * The result of an asynchronous call. Listeners run on the main thread once the task has finished.
 */
public class Task<ResultT> {
  private final com.google.android.gms.tasks.Task<ResultT> task;

  public Task(com.google.android.gms.tasks.Task<ResultT> task) {
    this.task = task;
  }

  public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
    task.addOnCompleteListener(finished -> listener.onComplete(this));
    return this;
  }

  public boolean isSuccessful() {
    return task.isSuccessful();
  }

  public ResultT getResult() {
    return task.getResult();
  }

  public Exception getException() {
    return task.getException();
  }
}
