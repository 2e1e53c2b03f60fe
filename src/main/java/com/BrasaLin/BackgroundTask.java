/*
 * Runs a given Runnable on its own thread once started, and reports any exception it throws to
 * ExceptionMonitor so the thread ends quietly.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class BackgroundTask extends Thread  {
  public BackgroundTask (TaskRunner owner, Runnable task) {
      super();
      this.owner = owner;
      this.task = task;
    }


  @Override
  public void run ()
    {
      try {
          task.run();
        }
      catch (Exception e) { ExceptionMonitor.add (e); }
    }


  protected Runnable task;
  final TaskRunner owner;
  }
