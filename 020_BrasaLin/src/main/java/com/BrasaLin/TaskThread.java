/*
 * Runs one Job on its own thread; any exception from execute is recorded with ExceptionMonitor, so
 * the thread still ends normally.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread
extends  Thread
{   final JobQueue owner;   
    protected Job task;      

    public TaskThread(JobQueue owner,Job    task)
    { super();    
      this.owner=owner;    
      this.task=task;
    }

    public void run()
    { try
      { task.execute();
      }
      catch (Exception e)
      { ExceptionMonitor.add(e);
      }      
    }
}
