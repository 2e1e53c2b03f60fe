/*
 * Runs a Task on its own thread; any Exception from execute is logged and ends run without
 * escaping the thread.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread extends Thread {
   protected Task task;
   final Host owner;
   public TaskThread(Host body, Task t) {
      owner = body;
      task = t;
   }
   @Override
   public void run() {
      try {
         task.execute();
      }
      catch(Exception e) { ExceptionMonitor.add(e); }
   }//run
}//TaskThread
