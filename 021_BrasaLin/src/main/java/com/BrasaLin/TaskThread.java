/*
 * Runs one task's execute on a separate thread and passes any Exception it throws to
 * ExceptionMonitor, so the exception does not end the thread uncaught.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/** Runs a task on its own thread. */
public class TaskThread extends Thread {

  protected Task task;
  final TaskRunner runner;

  //------------------------------------------------------------------------
  public TaskThread(TaskRunner runner, Task task) {
    this.runner = runner;
    this.task = task;
  }
  //------------------------------------------------------------------------
  @Override
  public void run() {
    try {
      task.execute();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
}
