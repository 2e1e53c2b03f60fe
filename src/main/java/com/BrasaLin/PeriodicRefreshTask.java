/*
 * Timer task that calls refresh on the Refreshable it was built with each time it runs.
 */
package com.BrasaLin;

import java.util.TimerTask;

class PeriodicRefreshTask
  extends TimerTask
{
  final Refreshable owner;
  
  PeriodicRefreshTask(Refreshable store)
  {
    this.owner = store;
  }
  
  @Override
  public void run()
  {
    this.owner.refresh();
  }
}
