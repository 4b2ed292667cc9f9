// Stand-in for Play Core's tasks.OnCompleteListener (play-core 1.x is not served): hears that a task has finished.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
  void onComplete(Task<ResultT> task);
}
