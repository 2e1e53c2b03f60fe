package com.BrasaLin;

import java.util.TimerTask;

class PeriodicRefreshTask
  extends TimerTask
{
  final CacheStore owner;
  
  PeriodicRefreshTask(CacheStore store)
  {
    this.owner = store;
  }
  
  @Override
  public void run()
  {
    this.owner.refresh();
  }
}
