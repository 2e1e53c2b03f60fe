package com.BrasaLin;

import com.ErrorLog;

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
		  ErrorLog.log(e);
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
		  ErrorLog.log(e);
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
			  ErrorLog.log(e);
			  throw e;
		  }
  	}
}
