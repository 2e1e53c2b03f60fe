package com.SoldeBex.Windows.Shared;

/**
 * Receives the progress of a running task: a description, two levels of message and the percentage done (0 to 100).
 */
public abstract interface IProgressMonitor
{
  public abstract void setDescription(String description);
  
  public abstract void setMessage_Level1(String message);
  
  public abstract void setMessage_Level2(String message);
  
  public abstract void setPercentDone(double percentDone);
}
