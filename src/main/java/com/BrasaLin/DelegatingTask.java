/*
 * Forwards the inherited x, y and z value arrays, weights, point size and alpha to a PointGrid's
 * addSample on each scanStep. When the scan finishes it asks the grid to release its entries.
 * Errors are logged to ExceptionMonitor and then rethrown to the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class DelegatingTask extends BaseColumnUpdater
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
  public void scanFinished() throws Exception
  {
	  try 
	  {
		  target.releaseEntries();
	    return;
	  }
	  
	  catch (Exception e) {
		  ExceptionMonitor.add(e);
		  throw e;
	  }
  }



  @Override
  public void scanStep() throws Exception
  {
	  try 
	  {
		    // The sample is skipped when pointSize is negative and ExceptionMonitor.a is 0.
		    if ((!(ExceptionMonitor.a != 0)) && (pointSize < 0.0F))
		        return;
		    
		    target.addSample(xValues, yValues, zValues, weights, pointSize, (float)alpha);
		  }
		  catch (Exception e) {
			  ExceptionMonitor.add(e);
			  throw e;
		  }
  	}
}
