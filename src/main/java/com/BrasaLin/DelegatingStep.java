/*
 * Feeds each scan step whose trace value is not negative into a PointGrid as a weighted sample,
 * and releases the grid's entries when the scan ends. Each exception is logged to ExceptionMonitor
 * and then rethrown, so the scan still sees the failure.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class DelegatingStep extends BaseTask2
{
	protected PointGrid target;
	
	
	// Constructor
	
	public DelegatingStep(PointGrid target)
	{
		try
		{
			this.target = target;
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	
	// Overrides / Overlays
	
	@Override
	public void scanFinished() throws Exception
	{
		try
		{
			target.releaseEntries();
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			
			throw ex;
		}
	}
	
	@Override
	public void scanStep() throws Exception
	{
		try
		{
			if (traceValue >= 0)
				target.addSample(posX, posY, trace, channel, traceValue, (float)weight);
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			
			throw ex;
		}
	}
}
