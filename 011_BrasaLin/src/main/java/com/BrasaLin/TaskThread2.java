/*
 * A thread that runs one task's execute method and sends any Exception to ExceptionMonitor, so the
 * exception does not leave run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread2 extends Thread {
  
  public TaskThread2(AzimuthalSearchTask owner_, Task task_) {
    super();
    owner = owner_;
    task = task_;
  }
  
  protected Task task;
  
  @Override
  public void run() {
    try {
      task.execute();
    } 
    
    catch (Exception ee) {
      ExceptionMonitor.add(ee);
    }
  }

  final AzimuthalSearchTask owner;
}
