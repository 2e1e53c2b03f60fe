package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class BackgroundTask extends Thread  {
  public BackgroundTask (TaskRunner owner, BackgroundJob task) {
      super();
      this.owner = owner;
      this.task = task;
    }


  @Override
  public void run ()
    {
      try {
          task.execute();
        }
      catch (Exception e) { ExceptionMonitor.add (e); }
    }


  protected BackgroundJob task;
  final TaskRunner owner;
  }
