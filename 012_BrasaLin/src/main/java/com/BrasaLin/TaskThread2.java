/*
 * Runs a SearchWorker's execute method on its own thread, sending any exception to
 * ExceptionMonitor instead of letting it end the thread. Calling start, not run, gives the
 * separate thread.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread2 extends Thread
{
   protected SearchWorker task;
   final TraceAnalysisTask owner;

   public TaskThread2(TraceAnalysisTask owner,SearchWorker task)
   {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public void run()
   {
      try{
      task.execute();
      }catch(Exception ex){ExceptionMonitor.add(ex);}
   }
}
