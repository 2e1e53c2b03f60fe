package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class DelegatingTask extends Job
{
  protected PointGrid target;
  
  public DelegatingTask(PointGrid target)
  {
	  try 
	  {  
	    this.target = target;
	  }
	  catch (Exception e) {
		  ExceptionMonitor.add(e);
	  }
  }
  
  @Override
  public void finish() throws Exception
  {
	  try 
	  {
		  target.updateAll();
	    return;
	  }
	  
	  catch (Exception e) {
		  ExceptionMonitor.add(e);
		  throw e;
	  }
  }



  @Override
  public void execute() throws Exception
  {
	  try 
	  {
		    if ((!Job.flag) && (pointSize < 0.0F))
		        return;
		    
		    target.updatePoints(xValues, yValues, zValues, weights, pointSize, (float)alpha);
		  }
		  catch (Exception e) {
			  ExceptionMonitor.add(e);
			  throw e;
		  }
  	}
}
